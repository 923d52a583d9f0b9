/*
 * Hosts the settings picker fragment and restarts the app when the recipe language has changed
 * since the screen was created. onCreate records the language, or restores it from saved state,
 * and then shows the picker fragment built from the launching intent's extras. The back and home
 * buttons compare that recorded value with the current setting. On a change they show a dialog
 * instead of leaving. In production builds its OK button refreshes content visibility in the realm
 * and resets sync settings, then finishes the screen and restarts the app.
 */
package com.jallatia.android.feast.settings.ui.selector;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.MenuItem;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.auth.AccountManager;
import app.logging.AnalyticsTracker;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.settings.AppSettings2.Language;
import app.settings.SyncSettings;

import io.realm.Realm;

public class SettingsSelectorActivity extends BaseDrawerActivity {

    /**
     * Language in effect when the screen was first created. Back and home navigation compare it
     * with the current setting using !=.
     */
    Language currentLanguage;

    private static final String STATE_CURRENT_LANGUAGE = "currentLanguage";

    @Override
    public int getContentViewResId() {
        return R.layout.activity_settings_selector;
    }

    /**
     * Returns true after asking for the restart dialog, so callers skip their normal navigation.
     * False means the language is unchanged and they carry on.
     */
    private boolean restartIfLanguageChanged() {
        if(currentLanguage != AppSettings2.getLanguage2()) {
            showRestartDialog(R.string.Language_changed_Restarting_app);
            return true;
        }
        return false;
    }

    void showRestartDialog(int restartResId) {
        // The event carries the language code read now, before the user confirms, so it reports
        // the newly chosen language.
        AnalyticsTracker.getInstance().trackEventWithProperty("Popup Language Changed", "Language", AppSettings2.getLanguageCode());
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingsSelectorActivity.this);
            builder.setMessage(restartResId);
            builder.setNeutralButton("OK", (dialog, which) -> {
                if(AppSettings2.isProductionBuild()) {
                    // This local shadows the field and holds the new language, which the realm
                    // updates use together with the current country.
                    Language currentLanguage = AppSettings2.getLanguage2();
                    String country = AppSettings2.getCountry();
                    // The three updates run between beginTransaction() and commitTransaction(), and
                    // the realm is closed before sync state is reset.
                    Realm contentRealm = RealmManager.contentRealm2();
                    contentRealm.beginTransaction();
                    RecipeTranslation.updateTagSelection(currentLanguage, country, contentRealm);
                    BrowseItem.updateVisibility(currentLanguage, country, contentRealm);
                    PolyFeed.updateItemVisibility(contentRealm);
                    contentRealm.commitTransaction();
                    contentRealm.close();
                    SyncSettings.resetAll();
                }
                //Restart app
                finish();
                AccountManager.openSplashScreen( this, false);
                AccountManager.restartApp( this);
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

    @Override
    public void onBackPressed() {
        if (!restartIfLanguageChanged()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the fragment is shown, so any change made in the fragment counts against
        // this value. A recreated screen keeps the value seen when it was first created.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_CURRENT_LANGUAGE)) {
            currentLanguage = (Language) savedInstanceState.getSerializable(STATE_CURRENT_LANGUAGE);
        } else {
            currentLanguage = AppSettings2.getLanguage2();
        }
        AppSettings.getStringOrDefault(AppSettings.mealContentRegionKey, null);
        SettingsSelectorKeys fragment = SettingsSelectorKeys.newInstance(getIntent().getExtras());
        showFragment(fragment, savedInstanceState);
        enableHomeUp();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that a recreated screen, for example after rotation, still compares with the
        // language it first saw.
        outState.putSerializable(STATE_CURRENT_LANGUAGE, currentLanguage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Only the home button is intercepted. When the language is unchanged, control
                // falls through to the default handling.
                if (restartIfLanguageChanged()) {
                    return true;
                }
        }
        return super.onOptionsItemSelected(item);
    }
}
