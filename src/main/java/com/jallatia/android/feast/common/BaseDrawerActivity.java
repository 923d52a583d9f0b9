/*
 * Base activity that builds, for each subclass, the layout named by getContentViewResId, an
 * optional toolbar with its own title view and an optional left navigation drawer, then checks
 * stored update flags to decide whether to show an update dialog. Lifecycle callbacks write
 * crash-report keys and keep the resumed instance in a static field that getActiveContext reads.
 * Subclasses must return a non-zero layout id, or setup stops before the toolbar and drawer exist.
 * The drawer is rebuilt on each resume, and back presses go to the drawer first, then an optional
 * listener, then the default.
 */
package com.jallatia.android.feast.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.logging.AnalyticsTracker;
import app.logging.CrashReporter;
import app.navigation.NavigationAdapter;
import app.navigation.NavigationDrawerToggle;
import app.navigation.NavigationItem;
import app.navigation.NavigationMenu;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.LogUtil;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.app.AppEventTracker;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;
import com.jallatia.android.feast.settings.ui.SettingsActivity;

import java.util.List;

public class BaseDrawerActivity extends BaseActivity {

  public static String deepLinkKey = "DEEPLINK";

  /**
   * Set in onResume and cleared in onPause, so it points to an instance only while one is resumed.
   */
  private static BaseDrawerActivity currentActivity;

  protected Toolbar toolbar;
  protected FeastTextView toolbarTitle;
  protected DrawerLayout drawerLayout;
  protected ListView drawerList;
  protected NavigationDrawerToggle drawerToggle;
  /**
   * Set by setBackListener and cleared in onDestroy.
   */
  protected BackPressListener backListener;
  private NavigationAdapter drawerAdapter;

  TextView emailTextView;
  TextView nameTextView;
  ImageView profileImageView;
  private View drawerView;
  private List<NavigationItem> drawerItems;
  protected int contentViewId = 0; // 0 is illegal

  /**
   * Read once in onCreate, so enableFullscreen has effect only if it is called before that point.
   */
  private boolean fullscreen = false;

  /**
   * Needs the toolbar to have been installed as the support action bar in onCreate; without a
   * toolbar nothing changes.
   */
  public void enableHomeUp() {
    if (toolbar != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
  }

  /**
   * Adds the fragment only on a fresh start; after recreation the fragment manager restores the
   * earlier fragment itself, and adding it again would stack a second copy in fragment_container.
   */
  public void showFragment(Fragment fragment, Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ft.add(R.id.fragment_container, fragment);
      ft.commit();
    }
  }

  /**
   * Returns the resumed activity while it is alive, else the passed context c unchanged; any
   * exception during the check is logged and c is returned.
   */
  public static Context getActiveContext(Context c) {
    Context context = c;
    try {
      if ((currentActivity != null) && (currentActivity.isAlive())) {
        context = currentActivity;
      }
    }
    catch (Exception e) {
      LogUtil.logException(e);
    }
    return context;
  }

  /**
   * Subclasses override this with their layout id; the default 0 makes onCreate stop after
   * logging.
   */
  public int getContentViewResId() {
    return 0;
  }

  // convenience method
  public boolean isAlive() {
    return (!isFinishing() && !isDestroyed());
  }

  /**
   * Stores "<SimpleClassName>:<intent>" under the tag and appends "::<requestCode>" when a request
   * code is given, so class Foo with request code 7 gives "Foo:<intent>::7". Any exception is
   * ignored, so the launch that follows still runs.
   */
  private void logIntent(String tag, Intent intent, int requestCode) {
    try {

      String className = "null";
      if (getClass() != null) {
        className = getClass().getSimpleName();
      }
      String intentStr = "null";
      if (intent != null) {
        intentStr = intent.toString();
      }

      // -9999 marks a call without a request code
      if (requestCode == -9999) {
        CrashReporter.setStringKey(tag, className + ":" + intentStr);
      }
      else {
        CrashReporter.setStringKey(tag, className + ":" + intentStr + "::" + requestCode);
      }
    }
    catch (Exception e) {
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    String locale = AppSettings2.getLanguageCode();
    Context context = LocaleHelper.applyLocale(base, locale);
    super.attachBaseContext(context);
  }

  /**
   * The order matters: an open drawer is closed first, then a listener gets the press, and only
   * then does the default back run. An IllegalStateException from any branch is swallowed and that
   * press is dropped.
   */
  public void onBackPressed() {
    try {
      if ((drawerLayout != null) && drawerLayout.isDrawerOpen(GravityCompat.START)) {
        drawerLayout.closeDrawer(GravityCompat.START);
      }
      else if (backListener != null) {
        backListener.handleBack();
      }
      else {
        super.onBackPressed();
      }
    }
    catch (IllegalStateException ise) {
    }
  }

  /**
   * drawerToggle is created in the same block that sets drawerLayout, so the null check on
   * drawerLayout covers it.
   */
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (drawerLayout != null) {
      drawerToggle.onConfigurationChanged(newConfig);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Written before super.onCreate so the key names this activity even if setup fails partway.
    CrashReporter.setStringKey("Act_onCreate", getClass().getSimpleName());

    super.onCreate(savedInstanceState);

    CrashReporter.warnUnsupportedVersion(this, new Handler());

    if (fullscreen) {
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
          WindowManager.LayoutParams.FLAG_FULLSCREEN);

      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // A zero id leaves the toolbar and drawer fields null; later methods check them for null, and
    // refreshDrawer then does nothing.
    contentViewId = getContentViewResId();
    if (contentViewId == 0) {
      if (AppSettings2.isLoggingEnabled()) {
        LogUtil.logException(new Throwable("no contentViewResId()!"));
      }
      return;
    }

    setContentView(contentViewId);

    // get display metrics
    DisplayUtils.initDimensions(this);

    // The toolbar is optional; when it holds a toolbar_title view, setTitle writes there instead
    // of the toolbar's own title.
    toolbar = (Toolbar)findViewById(R.id.toolbar);
    if (toolbar != null) {

      toolbar.setTitleTextColor(getResources().getColor(R.color.feastTextBlack));

      toolbarTitle = (FeastTextView)toolbar.findViewById(R.id.toolbar_title);
      if (toolbarTitle != null) {
        toolbarTitle.setTextColor(getResources().getColor(R.color.feastTextBlack));
      }
      else {
        toolbar.setTitleTextColor(getResources().getColor(R.color.feastTextBlack));
      }
      setSupportActionBar(toolbar);
    }

    drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
    if (drawerLayout != null) {

      // Drawer items are built fresh from NavigationMenu here and again on every refreshDrawer.
      drawerItems = NavigationMenu.createMenuItems();

      drawerView = (LinearLayout)findViewById(R.id.leftDrawer);
      drawerList = (ListView)findViewById(R.id.drawerItemsList);

      drawerAdapter = new NavigationAdapter(this, drawerItems, drawerLayout);
      drawerList.setAdapter(drawerAdapter);
      // Taps on rows without an activity class are ignored; the others go through
      // onDrawerItemSelected as drawer type 1.
      drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          final NavigationItem item = (NavigationItem)parent.getItemAtPosition(position);
          if (item.getActivityClass() != null) {
            onDrawerItemSelected(parent, position, 1, 0);
          }
        }
      });

      profileImageView = (ImageView)drawerView.findViewById(R.id.drawerProfileView);
      nameTextView = (TextView)drawerView.findViewById(R.id.drawerNameTextView);

      // Both overrides only call super; the toggle links the action bar's home icon to whether the
      // drawer is open.
      drawerToggle = new NavigationDrawerToggle(this, drawerLayout,
          R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

        @Override
        public void onDrawerClosed(View view) {
          super.onDrawerClosed(view);
        }

        @Override
        public void onDrawerOpened(View drawerView) {
          super.onDrawerOpened(drawerView);
        }
      };

      drawerLayout.addDrawerListener(drawerToggle);

      // Relies on setSupportActionBar above having run.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);

      drawerToggle.syncState();

      updateDrawerHeader();
    }

    // Two stored flags, each paired with a version code, are checked, and the register flag wins
    // if both are set. An installed versionCode greater than the stored one means the app was
    // updated after the flag was set, so the flag and version are cleared; otherwise a dialog
    // shows. For example, a stored 40 with 41 installed clears the flag, while 40 installed shows
    // the required-update dialog.
    if (AppSettings.getBoolean(AppSettings.registerForceAppUpdateKey, false)) {
      try {
        final Context c = getApplicationContext();
        final String packageName = c.getPackageName();
        final PackageInfo info = c.getPackageManager().getPackageInfo(packageName, 0);
        boolean forceUpdate = info.versionCode
            > AppSettings.getInt(AppSettings.registerForceAppUpdateVersionKey, 0);
        if (forceUpdate) {
          LogUtil.debug("App updated: clear forceAppUpdate!");
          AppSettings.setBoolean(AppSettings.registerForceAppUpdateKey, Boolean.FALSE);
          AppSettings.setInt(AppSettings.registerForceAppUpdateVersionKey, 0);
        }
        else {
          showForcedUpdateDialog();
        }
      }
      catch (PackageManager.NameNotFoundException e) {
        LogUtil.logException(e);
        AppSettings.setBoolean(AppSettings.registerForceAppUpdateKey, Boolean.FALSE);
        AppSettings.setInt(AppSettings.registerForceAppUpdateVersionKey, 0);
      }
    }
    else if (AppSettings.getBoolean(AppSettings.forceAppUpdateKey, false)) {
      try {
        final Context c = getApplicationContext();
        final String packageName = c.getPackageName();
        final PackageInfo info = c.getPackageManager().getPackageInfo(packageName, 0);
        boolean forceUpdate = info.versionCode
            > AppSettings.getInt(AppSettings.forceAppUpdateVersionKey, 0);
        if (forceUpdate) {
          LogUtil.debug("App updated: clear forceAppUpdate!");
          AppSettings.setBoolean(AppSettings.forceAppUpdateKey, Boolean.FALSE);
          AppSettings.setInt(AppSettings.forceAppUpdateVersionKey, 0);
        }
        else {
          showUpdateAvailableDialog();
        }
      }
      catch (PackageManager.NameNotFoundException e) {
        LogUtil.logException(e);
        AppSettings.setBoolean(AppSettings.forceAppUpdateKey, Boolean.FALSE);
        AppSettings.setInt(AppSettings.forceAppUpdateVersionKey, 0);
      }
    }
  }

  @Override
  protected void onDestroy() {
    CrashReporter.setStringKey("Act_onDestroy", getClass().getSimpleName());
    // Drops the listener so this destroyed activity no longer calls into it.
    backListener = null;
    super.onDestroy();
  }

  /**
   * The toggle consumes taps on the drawer icon first; otherwise the home/up item finishes this
   * activity.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    if ((drawerLayout != null) && drawerToggle.onOptionsItemSelected(item)) {
      return true;
    }
    else if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    CrashReporter.setStringKey("Act_onPause", getClass().getSimpleName());
    // Cleared so getActiveContext stops returning this activity once it is no longer in front.
    currentActivity = null;
    AppEventTracker.markActivity(getClass().getSimpleName());
    super.onPause();
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    // Syncs the toggle again after the restored state is applied, so its icon matches whether the
    // drawer is open.
    super.onPostCreate(savedInstanceState);
    if (drawerLayout != null) {
      drawerToggle.syncState();
    }
  }

  public void onResume() {
    CrashReporter.setStringKey("Act_onResume", getClass().getSimpleName());
    super.onResume();
    currentActivity = this;
    AppEventTracker.trackAppStart(getClass().getSimpleName());
    // Rebuilds the drawer items and header on every resume, so they reflect the current prefs.
    refreshDrawer();
  }

  @Override
  protected void onStart() {
    CrashReporter.setStringKey("Act_onStart", getClass().getSimpleName());

    super.onStart();

  }

  @Override
  protected void onStop() {
    CrashReporter.setStringKey("Act_onStop", getClass().getSimpleName());
    super.onStop();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    AppEventTracker.setAppFocus(hasFocus);
  }

  /**
   * drawerType 0 builds an item for SettingsActivity, 1 takes the tapped list row, and any other
   * value returns without closing the drawer. An item with an activity class is handed to the
   * toggle as pending along with groupId, and then the drawer is closed on the UI thread.
   */
  public void onDrawerItemSelected(AdapterView<?> parent, int position, int drawerType, int groupId) {
    NavigationItem item = null;

    switch(drawerType) {
      case 0:
        item = new NavigationItem(SettingsActivity.class, 0, 0);
        break;

      case 1:
        item = (NavigationItem)parent.getItemAtPosition(position);
        break;

      default:
        return;
    }

    if ((item != null) && (item.getActivityClass() != null)) {
      drawerToggle.setPendingItem(item, groupId);
    }

    runOnUiThread(new Runnable() {
      public void run() {
          drawerLayout.closeDrawer(Gravity.LEFT);
      }
    });
  }

  /**
   * Final, so every subclass title goes to the custom title view when the toolbar has one, and to
   * the standard title otherwise.
   */
  @Override
  public final void setTitle(CharSequence title) {
    if (toolbarTitle != null) {
      toolbarTitle.setText(title);
    }
    else {
      super.setTitle(title);
    }
  }

  @Override
  public final void setTitle(int resid) {
    if (toolbarTitle != null) {
      toolbarTitle.setText(resid);
    }
    else {
      super.setTitle(resid);
    }
  }

  /**
   * Must be called before this class's onCreate reads the flag, for example in a subclass's
   * onCreate before it calls super.
   */
  protected void enableFullscreen() {
    fullscreen = true;
  }

  public void setBackListener(BackPressListener listener) {
    backListener = listener;
  }

  /**
   * Routes the toolbar's navigation icon through onBackPressed, so the drawer, listener, default
   * order applies.
   */
  public void setBackNavigation() {
    if (toolbar != null) {
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onBackPressed();
        }
      });
    }
  }

  /**
   * The isAlive check ignores taps while finishing; CLEAR_TOP brings an existing PolyFeedActivity
   * forward and removes the activities above it, and then this one finishes.
   */
  public void setPolyFeedNavigation() {
    if (toolbar != null) {
      toolbar.setNavigationOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (isAlive()) {
            Intent intent = new Intent(BaseDrawerActivity.this, PolyFeedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseDrawerActivity.this.startActivity(intent);
            BaseDrawerActivity.this.finish();
          }
        }
      });
    }
  }

  /**
   * Both launch paths record the intent in crash-report keys before starting.
   */
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    logIntent("Act_startActivityForResult", intent, requestCode);
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  public void startActivity(Intent intent) {
    logIntent("Act_startActivity", intent, -9999);
    super.startActivity(intent);
  }

  /**
   * Builds a new adapter instead of updating the old one; it does nothing when onCreate found no
   * drawer.
   */
  protected void refreshDrawer() {
    if (drawerLayout != null) {
      drawerItems = NavigationMenu.createMenuItems();
      drawerAdapter = new NavigationAdapter(this, drawerItems, drawerLayout);
      drawerList.setAdapter(drawerAdapter);
      updateDrawerHeader();
    }
  }

  /**
   * Reuses the shopping-list dialog fragment as a plain title-and-message dialog. Positive opens
   * the app's store listing; negative clears the flag and version, so this dialog stops appearing
   * until the flag is set again.
   */
  private void showUpdateAvailableDialog() {
    AddToShoppingListDialogFragment dialog = new AddToShoppingListDialogFragment();
    Bundle args = new Bundle();
    args.putString(AddToShoppingListDialogFragment.TITLE_KEY, getString(R.string.Update_Available));
    args.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, getString(R.string.An_update_for_Simple_Feast_is_available_with_impor));
    dialog.setArguments(args);
    dialog.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
      @Override
      public void onPositive(androidx.fragment.app.DialogFragment dialog) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.jallatia.android.app"));
        startActivity(i);
      }

      @Override
      public void onNegative(androidx.fragment.app.DialogFragment dialog) {
        AppSettings.setBoolean(AppSettings.forceAppUpdateKey, Boolean.FALSE);
        AppSettings.setInt(AppSettings.forceAppUpdateVersionKey, 0);
      }

    });
    dialog.show(getSupportFragmentManager(), "retryPremium");
    AnalyticsTracker.getInstance().trackEvent("Forced Update Screen");
  }

  /**
   * The negative button is hidden and both callbacks open the store listing. The flags are not
   * cleared, so the dialog returns on each onCreate until the installed version exceeds the stored
   * one.
   */
  private void showForcedUpdateDialog() {
    AddToShoppingListDialogFragment dialog = new AddToShoppingListDialogFragment();
    Bundle args = new Bundle();
    args.putString(AddToShoppingListDialogFragment.TITLE_KEY, getString(R.string.Update_Required));
    args.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, getString(R.string.An_update_for_Simple_Feast_is_available_with_impor));
    args.putBoolean(AddToShoppingListDialogFragment.HIDE_NEGATIVE_KEY, true);

    dialog.setArguments(args);
    dialog.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
      @Override
      public void onPositive(androidx.fragment.app.DialogFragment dialog) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.jallatia.android.app"));
        startActivity(i);
      }

      public void onNegative(androidx.fragment.app.DialogFragment dialog) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://details?id=com.jallatia.android.app"));
        startActivity(i);
      }
    });
    dialog.show(getSupportFragmentManager(), "retryPremium");
    AnalyticsTracker.getInstance().trackEvent("Forced (required) Update Screen");
  }

  /**
   * Called only after drawerView is found in onCreate, and the profile image is always hidden. A
   * null name hides the name view but keeps its space, and an email shows only when it is non-null
   * and non-empty, so an empty name string is still shown while an empty email is not.
   */
  private void updateDrawerHeader() {
    profileImageView.setVisibility(View.GONE);

    // set name first
    String nameStr = AppPrefs.getFullName();
    if (nameStr != null) {
      nameTextView.setText(nameStr);
      nameTextView.setVisibility(View.VISIBLE);
    }
    else {
      nameTextView.setVisibility(View.INVISIBLE);
    }

    // The email view is looked up here on each call, not in onCreate.
    emailTextView = (TextView)drawerView.findViewById(R.id.drawerEmailTextView);
    final String emailStr = AppPrefs.getEmail();
    if ((emailStr != null) && (emailStr.length() > 0)) {
      emailTextView.setText(emailStr);
      emailTextView.setVisibility(View.VISIBLE);
    }
    else {
      emailTextView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Receives back presses in place of the default behavior once the drawer is closed.
   */
  public interface BackPressListener {
    public abstract void handleBack();
  }
}
