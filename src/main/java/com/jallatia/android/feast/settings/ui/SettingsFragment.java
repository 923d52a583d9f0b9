/*
 * Builds the settings screen. onCreateView finds each row and attaches a click handler, and most
 * handlers open a screen: a selector, a profile page, login, a subscription page or a web sign-up.
 * Rows that depend on login, premium status, country or internal flags are updated together in
 * refreshViews. Between onResume and onPause the fragment is registered with EventBus, taking
 * ContentSyncEvent (shown as a message only in draft mode) and DataChangedEvent (which calls
 * refreshViews). The options menu offers logout only to logged-in users. The reload-content row
 * opens a confirmation dialog that SettingsResetListener handles.
 */
package com.jallatia.android.feast.settings.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.app.FeastSplashActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.login.LoginActivity;
import com.jallatia.android.feast.login.LoginFragment;
import com.jallatia.android.feast.net.content.ContentSyncEvent;
import com.jallatia.android.feast.premium.PremiumManager;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.profile.ProfileCoachActivity;
import com.jallatia.android.feast.profile.ProfileLocationActivity;
import com.jallatia.android.feast.profile.ProfileSelectorActivity;
import com.jallatia.android.feast.profile.ProfileSelectorFragment;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorKeys;
import com.jallatia.android.feast.web.PreventomicsSignUpActivity;

import app.auth.AccountManager;
import app.logging.AnalyticsTracker;
import app.server.api.DataChangedEvent;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Settings screen. Every row's visibility and value are recomputed in refreshViews from
 * AppSettings2 and AppPrefs on each onResume call and on each DataChangedEvent.
 */
public class SettingsFragment extends BaseFragment {

    /**
     * Every cell field is assigned in onCreateView and is null before then.
     */
    SettingsUserCell userCell;
    /**
     * Shown in place of the user cell when no one is logged in.
     */
    View paddingView;
    SettingsTextCell unitsCell;
    SettingsTextCell languageCell;
    SettingsTextCell subtitlesCell;
    SettingsTextCell allergyCell;
    SettingsTextCell meatCell;
    SettingsTextCell locationCell;
    SettingsTextCell signUpCell;
    SettingsTextCell logInCell;
    SettingsTextCell goPremiumCell;
    SettingsTextCell restorePurchasesCell;
    SettingsTextCell membershipCell;
    SettingsTextCell manageSubscriptionCell;
    SettingsTextCell reloadContentCell;
    SettingsTextCell preventomicsCell;
    SettingsTextCell coachCell;
    SettingsTextCell countrySelectionCell;

    /**
     * Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
     */
    public SettingsFragment() {
        setHasOptionsMenu(true);
    }

    private void showMessage(final String message) {
        // isActivityAlive is checked again inside the runnable because runOnUiThread posts the
        // runnable when called off the UI thread, and the activity may finish before it runs.
        if (getContext() != null && isActivityAlive()) {
            getActivity().runOnUiThread(()->{
                if (isActivityAlive()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(message);
                    // The OK handler is empty. Pressing OK closes the dialog without doing
                    // anything else.
                    builder.setNeutralButton("OK", (DialogInterface dialog, int ok) -> {
                    });
                    final AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
    }

    /**
     * Maps the language from getLanguage2 to a localized name. For example, DA gives
     * R.string.Danish. Any value without its own case, including EN, gives English.
     */
    private String getLanguageName() {
        String nameString = null;
        switch (AppSettings2.getLanguage2()) {
            case DE:
                nameString = getString(R.string.German);
                break;
            case FR:
                nameString = getString(R.string.French);
                break;
            case ES:
                nameString = getString(R.string.Spanish);
                break;
            case DA:
                nameString = getString(R.string.Danish);
                break;
            case NL:
                nameString = getString(R.string.Dutch);
                break;
            case SV:
                nameString = getString(R.string.Swedish);
                break;
            default:
                nameString = getString(R.string.English);
                break;
        }
        return nameString;
    }

    /**
     * Unlike getLanguageName, this reads loadLanguage and has a NOSUB case, which gives
     * R.string.NoneSubs. Other values map as in getLanguageName.
     */
    private String getSubtitleName() {
        String nameString = null;
        switch (AppSettings2.loadLanguage()) {
            case DE:
                nameString = getString(R.string.German);
                break;
            case FR:
                nameString = getString(R.string.French);
                break;
            case ES:
                nameString = getString(R.string.Spanish);
                break;
            case DA:
                nameString = getString(R.string.Danish);
                break;
            case NL:
                nameString = getString(R.string.Dutch);
                break;
            case SV:
                nameString = getString(R.string.Swedish);
                break;
            case NOSUB:
                nameString = getString(R.string.NoneSubs);
                break;
            default:
                nameString = getString(R.string.English);
                break;
        }
        return nameString;
    }

    /**
     * args may be null when the launching intent had no extras.
     */
    public static SettingsFragment newInstance(Bundle args) {
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All cell fields must already be assigned by onCreateView. Every conditional row sets its
     * visibility in both branches, so rows follow changes in login, premium or country.
     */
    private void refreshViews() {
        // The title is set again on each refresh, so it is back in place after another screen
        // changes it.
        setActivityTitleRes(R.string.Settings);

        if (AppSettings2.isLoggedIn()) {
            userCell.setVisibility(View.VISIBLE);
            paddingView.setVisibility (View.GONE);

            // The icon URL is always null, so SettingsUserCell.setData hides the icon view.
            String iconUrl = null;
            userCell.setData(iconUrl, AppPrefs.getFullName(), AppPrefs.getEmail());
        } else {
            userCell.setVisibility(View.GONE);
            paddingView.setVisibility (View.VISIBLE);
        }

        // Only enable for Denmark
        if (AppSettings2.isLoggedIn() && "DK".equals(AppSettings2.getCountry())) {
            preventomicsCell.setVisibility (View.VISIBLE);
        } else {
            preventomicsCell.setVisibility (View.GONE);
        }

        unitsCell.setData (getString(R.string.Units), getUnitsName(getContext()));
        languageCell.setData (getString(R.string.Language), getLanguageName());
        subtitlesCell.setData (getString(R.string.Subtitles), getSubtitleName());

        // Fixed label with a null value.
        preventomicsCell.setData ("Tilknyt Preventomics", null);

        subtitlesCell.setData (getString(R.string.Subtitles), getSubtitleName());

        // An empty value leaves the value text blank. Rows like this only lead to another screen.
        coachCell.setData (getString(R.string.Nutrition_Coach), "");

        allergyCell.setData (getString(R.string.Allergies), "");

        meatCell.setData (getString(R.string.Lifestyle_preferences), "");

        // The location row appears only for the US country. A missing saved location is shown as
        // an empty value.
        if ("US".equals(AppSettings2.getCountry())) {
            String selectedLocationName = AppPrefs.getString(AppPrefs.selectedSeasonalityLocation);
            if (selectedLocationName == null) {
                selectedLocationName = "";
            }

            locationCell.setData(getString(R.string.Select_location), selectedLocationName);
            locationCell.setVisibility(View.VISIBLE);
        } else {
            locationCell.setVisibility(View.GONE);
        }

        // Sign-up and log-in rows are shown only to logged-out users. Their labels are set once in
        // onCreateView.
        signUpCell.setVisibility(AppSettings2.isLoggedIn() ? View.GONE : View.VISIBLE);
        logInCell.setVisibility(AppSettings2.isLoggedIn() ? View.GONE : View.VISIBLE);

        // Premium users get manage-subscription in place of go-premium and restore-purchases. Each
        // branch sets all three rows, so a change in status switches them cleanly.
        if (AppSettings2.isUserPremium()) {
            goPremiumCell.setVisibility(View.GONE);
            restorePurchasesCell.setVisibility(View.GONE);
            manageSubscriptionCell.setVisibility(View.VISIBLE);
            manageSubscriptionCell.setData(getString(R.string.Manage_Subscription), "");
        } else {
            goPremiumCell.setVisibility(View.VISIBLE);
            restorePurchasesCell.setVisibility(View.VISIBLE);
            manageSubscriptionCell.setVisibility(View.GONE);
        }

        // The membership value is shown for all users, premium or not.
        membershipCell.setData(getString(R.string.Membership), AppSettings.getPremiumLabel(getContext()));

        // Defaults to false when the preference has never been saved, which hides the reload row.
        boolean isDraftVersion = AppPrefs.getBoolean(AppPrefs.enableDraft, false);
        if (isDraftVersion) {
            reloadContentCell.setVisibility (View.VISIBLE);
            reloadContentCell.setData ("Reload Content - Carefull!", "");
            reloadContentCell.setTextColor(getResources().getColor(R.color.feastPinkColor));
        } else {
            reloadContentCell.setVisibility (View.GONE);
        }

        // The editor-role flag, not the draft flag, controls the internal country selector. The
        // selector shows the current country code as its value.
        boolean draftSelectionEnabled = AppPrefs.getBoolean(AppPrefs.enableEditorRole, false);

        if (!draftSelectionEnabled) {
            countrySelectionCell.setVisibility(View.GONE);
        } else {
            countrySelectionCell.setVisibility(View.VISIBLE);
            countrySelectionCell.setData ("Change Country (internal!)", AppSettings2.getCountry());
            countrySelectionCell.setTextColor(getResources().getColor(R.color.feastPinkColor));
        }

        // Invalidating the options menu makes onCreateOptionsMenu run again, so the logout item
        // follows the current login state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return "SettingsFragment";
    }

    /**
     * Compares without regard to case, so "us" or "US" gives US_Customary. Any other value,
     * including null, gives Metric.
     */
    public String getUnitsName(Context context) {
        String units = AppSettings2.getUnits();
        if ("US".equalsIgnoreCase(units)) {
            return context.getString(R.string.US_Customary);
        } else {
            return context.getString(R.string.Metric);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Logged-out users get no settings menu, so the logout branch in onOptionsItemSelected
        // cannot be reached.
        if (AppSettings2.isLoggedIn()) {
            // The logout title is set here in code, whatever title the menu resource holds.
            inflater.inflate(R.menu.menu_settings, menu);

            MenuItem item = menu.findItem(R.id.settingsLogout);
            // The null check keeps this from failing if the menu resource has no settingsLogout
            // item.
            if (item != null) {
                item.setTitle(R.string.Log_Out);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the fragment manager attaches the root view. The root's
        // layout parameters from the XML are not applied.
        View rootView = inflater.inflate(R.layout.fragment_settings, null);

        userCell = (SettingsUserCell) rootView.findViewById (R.id.SettingsUser);
        paddingView = rootView.findViewById(R.id.Padding);
        unitsCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsUnits);
        // The units, language and subtitles rows all open SettingsSelectorActivity. The TYPE_ARG
        // extra tells that screen which setting to edit.
        unitsCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), SettingsSelectorActivity.class);
            intent.putExtra (SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.UNITS_ARG);
            startActivity(intent);
        });
        languageCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsLanguage);
        languageCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), SettingsSelectorActivity.class);
            intent.putExtra (SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.LANGUAGE_ARG);
            startActivity(intent);
        });
        subtitlesCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsSubtitles);
        subtitlesCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), SettingsSelectorActivity.class);
            intent.putExtra (SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.SUBTITLES_ARG);
            startActivity(intent);
        });
        preventomicsCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsPreventomics);
        preventomicsCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), PreventomicsSignUpActivity.class);
            startActivity(intent);
        });
        coachCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsCoach);
        coachCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), ProfileCoachActivity.class);
            startActivity(intent);
        });

        allergyCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsAllergy);
        allergyCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), ProfileSelectorActivity.class);
            // The allergy and lifestyle rows open the same profile selector. They differ only in
            // the title extra and the tag uuid extra.
            intent.putExtra (ProfileSelectorFragment.TITLE_KEY, getString(R.string.Allergies));
            intent.putExtra(ProfileSelectorFragment.TAG_UUID_KEY, ProfileSelectorFragment.ALLERGIES_TAG);
            startActivity(intent);
        });
        meatCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsMeat);
        meatCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), ProfileSelectorActivity.class);
            intent.putExtra (ProfileSelectorFragment.TITLE_KEY, getString(R.string.Lifestyle_preferences));
            intent.putExtra(ProfileSelectorFragment.TAG_UUID_KEY, ProfileSelectorFragment.MEAT_PREFERENCE_TAG);
            startActivity(intent);
        });
        locationCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsSeasonality);
        locationCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), ProfileLocationActivity.class);
            startActivity(intent);
        });

        signUpCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsSignUp);
        // Static labels are set once here. refreshViews changes only the visibility of these rows.
        signUpCell.setData (getString(R.string.Sign_Up), "");
        signUpCell.setOnClickListener (view -> {
            AnalyticsTracker.getInstance().trackEvent("Settings Signup");

            Intent intent = new Intent (getActivity(), LoginActivity.class);
            intent.putExtra (LoginFragment.KEY_TYPE, LoginFragment.MODE_SIGNUP);
            startActivity(intent);
        });
        logInCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsLogIn);
        logInCell.setData (getString(R.string.Log_In), "");
        logInCell.setOnClickListener (view -> {
            AnalyticsTracker.getInstance().trackEvent("Settings Login");

            Intent intent = new Intent (getActivity(), LoginActivity.class);
            intent.putExtra (LoginFragment.KEY_TYPE, LoginFragment.MODE_LOGIN);
            startActivity(intent);
        });
        goPremiumCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsGoPremium);
        goPremiumCell.setData (getString(R.string.Go_Premium), "");
        goPremiumCell.setOnClickListener (view -> {
            // Premium status is checked again at click time in case it has changed since the last
            // refresh.
            if (!AppSettings2.isUserPremium()) {
                Intent intent = new Intent (getContext(), SubscriptionBuyActivity.class);
                startActivity(intent);
            }
        });
        restorePurchasesCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsRestorePurchases);
        restorePurchasesCell.setData (getString(R.string.Restore_Purchases), "");
        restorePurchasesCell.setOnClickListener (view -> {
            PremiumManager.getInstance().restorePurchase2();
        });


        membershipCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsMembership);
        membershipCell.setClickable (false);
        membershipCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), SubscriptionBuyActivity.class);
            startActivity(intent);
        });
        manageSubscriptionCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsManageSubscription);
        manageSubscriptionCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), SubscriptionBuyActivity.class);
            startActivity(intent);
        });

        reloadContentCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsReloadContent);
        // Asks for confirmation first, using AddToShoppingListDialogFragment with a custom title
        // and message. On confirm, SettingsResetListener, which holds this fragment, starts the
        // reload. The dialog goes into the child fragment manager under the tag "ResetAll".
        reloadContentCell.setOnClickListener (view -> {
            AddToShoppingListDialogFragment dialog = new AddToShoppingListDialogFragment();
            Bundle args = new Bundle();
            args.putString(AddToShoppingListDialogFragment.TITLE_KEY, "Reload Content");
            args.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, "Reloading content will begin. This might take a while. Please let the app remain here on Settings until you're informed that it has finished");
            dialog.setArguments(args);
            dialog.setListener(new SettingsResetListener (this));
            dialog.show(getChildFragmentManager(), "ResetAll");
        });

        countrySelectionCell = (SettingsTextCell) rootView.findViewById (R.id.SettingsCountrySelection);
        countrySelectionCell.setOnClickListener (view -> {
            Intent intent = new Intent (getContext(), SettingsSelectorActivity.class);
            intent.putExtra (SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.COUNTRY_ARG);
            startActivity(intent);
        });

        // The version line is filled only if the layout has a version view. The version text comes
        // from AppSettings.
        final FeastTextView versionTextView = (FeastTextView) rootView.findViewById(R.id.version);
        // Get version string
        String versionString = AppSettings.getString(AppSettings.appVersionKey);
        if (versionTextView != null) {
            versionTextView.setText(getString(R.string.Version) + " " + versionString);
            versionTextView.setVisibility(View.VISIBLE);
        }


        // Defaults to true when the preference is missing, so the coach row is shown. refreshViews
        // never changes this row's visibility, so this choice lasts for the life of the view.
        if (!AppPrefs.getBoolean(AppPrefs.enableProfiles, true)) {
            coachCell.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Delivered on the main thread. Outside draft mode the sync result is ignored without notice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final ContentSyncEvent event) {
        // Show a message if this is a draft version
        if (AppPrefs.getBoolean(AppPrefs.enableDraft, false)) {
            if (event.success) {
                showMessage ("Content synced succesfully :-)");
            } else {
                showMessage("Content sync error!");
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the logout item is handled here. Any other item goes to the superclass.
        switch (id) {
            case R.id.settingsLogout:
                performLogout();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the user out, then ends this activity and starts the splash screen with
     * FLAG_ACTIVITY_CLEAR_TOP. Because the activity is finished, Back does not return to settings.
     */
    private void performLogout() {
        AnalyticsTracker.getInstance().trackEvent("Logout Button Pushed");

        AccountManager.getInstance().logout(getContext());

        Intent intent = new Intent (getContext(), FeastSplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getActivity().finish();
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the register call in onResume. EventBus throws when an object already registered
        // is registered again, so each resume must be paired with this unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because refreshViews runs on every onResume call, values changed in the selector screens
        // appear when that call happens.
        refreshViews();
        // Logged on every resume, including a return from a selector screen.
        AnalyticsTracker.getInstance().trackEvent("Settings Screen");
        // Registration comes after refreshViews, so any event delivered from here on refreshes
        // views that are already up to date.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DataChangedEvent event) {
        // Events that arrive while the fragment is inactive are ignored. The next onResume call
        // refreshes the views instead.
        if (isActivityAlive()) {
            refreshViews();
        }
    }
}
