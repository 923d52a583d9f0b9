/*
 * Startup for the process. It starts Realm and settings, consumes the first-start and logout
 * flags, moves three old preference values into AppSettings2, optionally starts AppsFlyer, and
 * initialises the managers. It then passes the first-start flag to AppEventTracker. On a first
 * start or after logout, a production build also recomputes content visibility in one Realm
 * transaction. AppSettings2 is given the context before any of its other calls here.
 */
package com.jallatia.android.feast.app;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.net.media.CacheManager;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.premium.PremiumManager;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import android.app.Application;

import app.auth.AccountManager;
import app.engagement.RecipeEngagementTracker;
import app.logging.AnalyticsTracker;
import app.logging.CrashReporter;
import app.promotion.PromotionManager;
import app.server.api.RegisterUserManager;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.settings.AppPrefs;
import app.util.LogUtil;
import app.util.FontLoader;

import io.realm.Realm;

import java.util.Map;

/** Application class that initializes settings, tracking and managers at startup. */
public class FeastApplication extends Application {
  private AppEventTracker appEventTracker;

  @Override public void onCreate() {
    super.onCreate();
    LogUtil.debug("app onCreate start");

    RealmManager.getInstance().onAppStarted(getApplicationContext());

    AppSettings2.getInstance(this);

    if (AnalyticsTracker.isDisabled() && AppSettings2.isProductionBuild()) {
      AppEventsLogger.activateApp(this, getString(R.string.facebook_app_id));
    }

    // The key defaults to true when it is absent. The local value is kept after the stored flag is
    // cleared, because it is used again for the media flag and the first-start event.
    boolean firstTime = AppSettings.getBoolean(AppSettings.firstTimeStart2Key, true);
    if (firstTime) {
      LogUtil.debug("firstTime!");
      AppSettings.setBoolean(AppSettings.firstTimeStart2Key, Boolean.FALSE);
      if (AppSettings2.isProductionBuild()) {
        RecipeFeed.updateCount(0, null);
      }
    }
    // Read and reset like the first-start flag; the local copy later triggers the same first-start
    // work.
    boolean loggedOut = AppSettings.getBoolean(AppSettings.loggedOutKey, false);
    if (loggedOut) {
      AppSettings.setBoolean(AppSettings.loggedOutKey, Boolean.FALSE);
    }
    // Each of these three old keys is copied into AppSettings2 and then overwritten with null, so
    // the copy runs only once.
    String recipeLanguage = AppPrefs.getStringOr(AppSettings.recipeLanguageKey, null);
    if (recipeLanguage != null) {
      AppSettings2.setLanguageCode(recipeLanguage);
      AppPrefs.putString(AppSettings.recipeLanguageKey, null);
    }
    String country = AppPrefs.getStringOr(AppSettings.countryKey, null);
    if (country != null) {
      AppSettings2.setCountry(country, false);
      AppPrefs.putString(AppSettings.countryKey, null);
    }
    String units = AppPrefs.getStringOr(AppSettings.unitsKey, null);
    if (units != null) {
      AppSettings2.setUnits(units);
      AppPrefs.putString(AppSettings.unitsKey, null);
    }
    FontLoader.loadFonts(this);
    LogUtil.debug("init managers");
    // Starts only when logging is disabled and the enable key is not false, which is the default.
    // The listener's callbacks do nothing.
    if (!AppSettings2.isLoggingEnabled() && AppSettings.getBoolean(AppSettings.enableAppsFlyerKey, true)) {
      AppsFlyerConversionListener afListener = new AppsFlyerConversionListener() {
        @Override public void onInstallConversionDataLoaded(Map<String, String> map) {
        }
        @Override public void onInstallConversionFailure(String s) {
        }
        @Override public void onAppOpenAttribution(Map<String, String> map) {
        }
        @Override public void onAttributionFailure(String s) {
        }
      };
      AppsFlyerLib.getInstance().startTracking(this, "YOUR_APPSFLYER_DEV_KEY");
      AppsFlyerLib.getInstance().registerConversionListener(this, afListener);
    }

    // Each manager is fetched with getInstance and then initialised with the application context.
    AnalyticsTracker.getInstance();
    AnalyticsTracker.init(getApplicationContext(), this);
    CacheManager.getInstance();
    CacheManager.init(getApplicationContext());
    AccountManager.getInstance();
    AccountManager.init(getApplicationContext());
    RegisterUserManager.getInstance();
    RegisterUserManager.init(getApplicationContext());

    // These managers are set up only in production builds.
    if (AppSettings2.isProductionBuild()) {
      PremiumManager.getInstance();
      PremiumManager.init(getApplicationContext());
      PromotionManager.getInstance();
      PromotionManager.init(getApplicationContext());
      UserContentSync.getInstance();
      UserContentSync.initialize(getApplicationContext());
      RecipeEngagementTracker.getInstance();
      RecipeEngagementTracker.init(getApplicationContext());
      ShoppingListSync.getInstance();
      ShoppingListSync.init(getApplicationContext());
    }

    CrashReporter.setUserInfo(this);
    // Creating the tracker here stores the application context that trackAppStart needs later.
    appEventTracker = AppEventTracker.getInstance(this);
    appEventTracker.setMediaFirstTime(firstTime);

    if (firstTime || loggedOut) {
      AnalyticsTracker.getInstance().trackEvent("First app start");
      if (AppSettings2.isProductionBuild()) {
        Realm realm = RealmManager.contentRealm2();
        // The three visibility updates run in one transaction against the same language and
        // country.
        realm.executeTransaction(r -> {
          AppSettings2.Language language = AppSettings2.getLanguage2();
          String country2 = AppSettings2.getCountry();
          RecipeTranslation.updateTagSelection(language, country2, r);
          BrowseItem.updateVisibility(language, country2, r);
          PolyFeed.updateItemVisibility(r);
        });
        // executeTransaction runs synchronously, so the Realm can be closed right after it.
        realm.close();
      }
    }
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    CrashReporter.log("Low memory triggered log");
    LogUtil.logException(new Throwable("Low memory triggered"));
  }
}
