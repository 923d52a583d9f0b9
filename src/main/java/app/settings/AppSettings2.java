/*
 * Holds the app's process-wide language, country and units in static fields and persists them
 * through AppSettings, with the video subtitle language kept in AppPrefs. getInstance builds the
 * single instance once. It records the context, copies package and device details into
 * AppSettings, then loadDefaults ensures the device and user uuids and initLocale fills language,
 * country and units from stored values or from the device. Until initLocale runs, the static
 * fields hold their EN/US defaults, and appContext must be set before detectCountry or initLocale
 * can succeed. Each setter updates both the static field and the stored setting; a language change
 * also re-resolves the subtitle language.
 */
package app.settings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.server.api.RegisterUserManager;
import app.util.LogUtil;
import app.util.UuidUtil;

import java.util.Locale;

public class AppSettings2 {

    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static AppSettings2 instance = null;

    /**
     * Captured on the first getInstance call; detectCountry and initLocale reach resources and the
     * telephony service through it.
     */
    private static Context appContext;

    /**
     * Both flags are constants, so isSyncEnabled always returns true and the logging block in
     * getInstance never runs.
     */
    public static boolean isLoggingEnabled() {
        return false;
    }
    public static boolean isProductionBuild() {
        return true;
    }

    // Content and user syncs run on production builds.
    public static boolean isSyncEnabled() {
        return isProductionBuild();
    }

    // Ingredient quantities are shown to premium users; free users see them only with the
    // enableQuantitiesOnFree pref.
    public static boolean isQuantitiesEnabled() {
        return isUserPremium();
    }

    /**
     * initLocale never picks NOSUB or SUB. NOSUB is the stored subtitle value that
     * resolveSubtitleLanguage leaves untouched, and loadLanguage can return either name if it is
     * stored.
     */
    public enum Language {
        EN, DA, DE, ES, FR, NL, NOSUB, SUB, SV
    }

    /**
     * Defaults in effect before initLocale runs; initLocale replaces them from stored settings or
     * the device, and country can end up null when neither yields one.
     */
    private static Language language = Language.EN;
    private static String languageCode = "EN";
    private static String country = "US";
    private static String units = "US";

    /**
     * A uuid is generated only when none is stored, so once written the device uuid stays the same
     * across launches.
     */
    public static void ensureDefaultToken() {
        if (AppSettings.getString(AppSettings.deviceUuidKey) == null) {
            AppSettings.setString(AppSettings.deviceUuidKey, UuidUtil.generate());
        }
    }

    /**
     * Same rule as the device uuid: the user uuid is created once and then kept.
     */
    public static void ensureDefaultIdentifier() {
        if (AppSettings.getString(AppSettings.userUuidKey) == null) {
            AppSettings.setString(AppSettings.userUuidKey, UuidUtil.generate());
        }
    }

    private AppSettings2(Context context) {
        LogUtil.debug("Settings init");
        readManifest(context);
        loadDefaults();
    }

    /**
     * appContext is assigned before the constructor runs because the constructor reaches
     * initLocale and detectCountry, which dereference it.
     */
    public static AppSettings2 getInstance(Context context) {
        if (AppSettings2.isLoggingEnabled()) {
            Log.d("Settings", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
            Log.d("Settings", "createInstance ");
            Log.d("Settings", "xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
        }

        if (instance == null) {
            appContext = context;
            instance = new AppSettings2(context);
        }

        return instance;
    }

    /**
     * Tries three sources in order and returns the first two-letter code, upper-cased with
     * Locale.US: the SIM country, then the network country on phones that are not CDMA, then the
     * configured locale's country. For example, SIM "dk" gives "DK", and a CDMA phone without a
     * SIM country goes straight to the locale. Returns null if no source qualifies or any call
     * throws, as with a null appContext.
     */
    private static String detectCountry() {

        try {
            TelephonyManager telephoneManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);

            String simCountry = telephoneManager.getSimCountryIso();

            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                LogUtil.debug("Settings: simCountry = " + simCountry);
                return simCountry.toUpperCase(Locale.US);
            } else {
                if (telephoneManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // Device is not CDMA
                    // If carrier SIM based country code is not available,
                    // look at carrier network country.
                    String networkCountry = telephoneManager.getNetworkCountryIso();
                    if (networkCountry != null && networkCountry.length() == 2) {
                        LogUtil.debug("Settings: networkCountry = " + networkCountry);
                        return networkCountry.toUpperCase(Locale.US);
                    }
                }
            }

            String confCountry = appContext.getResources().getConfiguration().locale.getCountry();

            if (confCountry != null && confCountry.length() == 2) { // Configured locale country is available
                LogUtil.debug("Settings: confCountry = " + confCountry);
                return confCountry.toUpperCase(Locale.US);
            }
        } catch (Exception ex) {
            LogUtil.logException(ex);
            return null;
        }

        return null;
    }

    public static String getCountry() {
        return country;
    }

    public static Language getLanguage2() {
        return language;
    }

    public static String getLanguageCode() {
        return languageCode;
    }

    /**
     * Only DE, FR and EN map to a fixed Locale; every other language, including NOSUB and SUB,
     * uses the device default.
     */
    public static Locale getLocale() {
        switch (language) {
            case DA: return Locale.getDefault();
            case SV: return Locale.getDefault();
            case DE: return Locale.GERMAN;
            case ES: return Locale.getDefault();
            case FR: return Locale.FRENCH;
            case NL: return Locale.getDefault();
            case EN: return Locale.US;
            default: return Locale.getDefault();
        }
    }

    /**
     * Reads the stored subtitle language. If none is stored, resolveSubtitleLanguage first stores
     * one derived from languageCode, and the value is then read back with EN as fallback. A stored
     * name that is not a Language constant is logged and EN is returned; valueOf is
     * case-sensitive, so "de" fails.
     */
    public static Language loadLanguage() {
        Language language = Language.EN; // Default is English

        String storedLanguage = AppPrefs.getStringOr(AppPrefs.videoLanguage, null);
        if (storedLanguage == null){
            // Get default based on language
            resolveSubtitleLanguage();
            storedLanguage = AppPrefs.getStringOr(AppPrefs.videoLanguage, "EN");
        }

        try {
            language = Language.valueOf(storedLanguage);

        } catch(Exception e) {
            LogUtil.logException(e);
        }

        return language;
    }

    public static String getUnits() {
        return units;
    }

    /**
     * The uuids are ensured before initLocale. Inside initLocale, language is set before country
     * and country before units, because units derive from country.
     */
    public static void loadDefaults() {
        ensureDefaultToken();
        ensureDefaultIdentifier();
        initLocale();
    }

    public static boolean isLoggedIn() {
        boolean val = AppSettings.getBoolean(AppSettings.loggedInKey, false);

        return val;
    }

    public static boolean isUserPremium() {
        boolean val = AppSettings.getBoolean(AppSettings.userPremiumKey, false);

        return val;
    }

    /**
     * Copies version name, build code, package name, OS release, SDK level, manufacturer, brand
     * and model into AppSettings. Each is written only when it differs from the stored value,
     * ignoring case for strings, while the SDK level is written on every call. A
     * NullPointerException, such as from a null versionName, or a missing package is logged and
     * skips the remaining copies.
     */
    private void readManifest(Context context) {
        try {
            String pckName = context.getApplicationContext().getPackageName();

            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            packageManager.getApplicationInfo(pckName, 0);
            String versionName = packageManager.getPackageInfo(pckName, 0).versionName;

            if(!versionName.equalsIgnoreCase(AppSettings.getString(AppSettings.appVersionKey))) {
                AppSettings.setString(AppSettings.appVersionKey, versionName);
            }

            int versionCode = packageManager.getPackageInfo(pckName, 0).versionCode;

            if(versionCode != AppSettings.getInt(AppSettings.appBuildKey, 0)) {
                AppSettings.setInt(AppSettings.appBuildKey, versionCode);
            }

            String packageName = packageManager.getPackageInfo(pckName, 0).packageName;

            if(!packageName.equalsIgnoreCase(AppSettings.getString(AppSettings.appPackageNameKey))) {
                AppSettings.setString(AppSettings.appPackageNameKey, packageName);
            }

            String osVersion = android.os.Build.VERSION.RELEASE;

            if(!osVersion.equalsIgnoreCase(AppSettings.getString(AppSettings.osVersionKey))) {
                AppSettings.setString(AppSettings.osVersionKey, osVersion);
            }

            Integer sdkInt = android.os.Build.VERSION.SDK_INT;

            if(sdkInt != null) {
                AppSettings.setInt(AppSettings.sdkIntKey, sdkInt);
            }

            String vendor = android.os.Build.MANUFACTURER;

            if(!vendor.equalsIgnoreCase(AppSettings.getString(AppSettings.vendorKey))) {
                AppSettings.setString(AppSettings.vendorKey, vendor);
            }

            String brand = android.os.Build.BRAND;

            if(!brand.equalsIgnoreCase(AppSettings.getString(AppSettings.brandKey))) {
                AppSettings.setString(AppSettings.brandKey, brand);
            }

            String model = android.os.Build.MODEL;

            if(!model.equalsIgnoreCase(AppSettings.getString(AppSettings.modelKey))) {
                AppSettings.setString(AppSettings.modelKey, model);
            }

            LogUtil.debug("readManifest: pckName = "+pckName);
            LogUtil.debug("readManifest: versionName = "+versionName);
            LogUtil.debug("readManifest: versionCode = "+versionCode);
            LogUtil.debug("readManifest: packageName = "+packageName);
        } catch( NullPointerException e){
            LogUtil.logException(e);
        } catch( PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Updates the static country and the stored countryKey. With refreshUserAndSync, the stored
     * recipe user-data revision is zeroed before RegisterUserManager's refresh call. initLocale
     * passes false, so first-run detection neither zeroes the revision nor refreshes the user.
     */
    public static void setCountry(String country, boolean refreshUserAndSync) {

        AppSettings2.country = country;
        LogUtil.debug("Settings: setCountry = "+ country);
        AppSettings.setString(AppSettings.countryKey, country);

        if(refreshUserAndSync) {
            // Reset the sync revision and refresh the user right away
            SyncSettings.setLong(SyncSettings.recipeUserDataRevisionKey, 0L);
            RegisterUserManager.getInstance().refreshUserAndSync();
        }
    }

    /**
     * Always updates the static fields, but writes recipeLanguageKey and re-resolves the subtitle
     * language only when the code differs from the stored one; calling setLanguage(DE) twice
     * writes once.
     */
    public static void setLanguage(Language language) {
        AppSettings2.language = language;
        AppSettings2.languageCode = language.name();
        LogUtil.debug("Settings: setLang = " + AppSettings2.languageCode);

        String prevLang = AppSettings.getString(AppSettings.recipeLanguageKey);

        if(!AppSettings2.languageCode.equals(prevLang)) {
            AppSettings.setString(AppSettings.recipeLanguageKey, AppSettings2.languageCode);
            resolveSubtitleLanguage();
        }
    }

    /**
     * languageCode must be non-null. An unknown code such as "it" logs the valueOf failure and
     * leaves language at its previous value, while languageCode still becomes "IT" and is stored.
     */
    public static void setLanguageCode(String languageCode) {
        try {
            AppSettings2.language = Language.valueOf(languageCode.toUpperCase(Locale.US));
        }catch(Exception e) {
            LogUtil.logException(e);
        }
        AppSettings2.languageCode = languageCode.toUpperCase(Locale.US);

        LogUtil.debug("Settings: setLanguage = " + AppSettings2.languageCode);

        String prevLang = AppSettings.getString(AppSettings.recipeLanguageKey);

        if(!AppSettings2.languageCode.equals(prevLang)) {
            AppSettings.setString(AppSettings.recipeLanguageKey, AppSettings2.languageCode.toUpperCase(Locale.US));
            resolveSubtitleLanguage();
        }
    }

    /**
     * Three separate try blocks, each with its own fallback, so a failure in one does not stop the
     * next. With nothing stored, a German device locale and a SIM reporting "at", this sets
     * languageCode to "DE", the subtitle language to "DE" unless NOSUB was chosen, country to "AT"
     * and units to "METRIC".
     */
    public static void initLocale() {

        try {
            Configuration config = appContext.getResources().getConfiguration();
            Locale locale = config.locale;

            AppSettings2.languageCode = AppSettings.getStringOrDefault(AppSettings.recipeLanguageKey, null);

            // No stored language: derive it from the device locale
            if (AppSettings2.languageCode == null) {

                // Each branch sets languageCode and language itself before calling setLanguage,
                // which then stores the code because no recipe language is stored yet.
                if(locale == null || locale.getLanguage() == null) {
                    AppSettings2.languageCode = "EN";
                    AppSettings2.setLanguage(AppSettings2.language = Language.EN);
                } else if (locale.getLanguage().equals((new Locale("da")).getLanguage())) {
                    AppSettings2.languageCode = "DA";
                    AppSettings2.setLanguage(AppSettings2.language = Language.DA);
                } else if (locale.getLanguage().equals((new Locale("sv")).getLanguage())) {
                    AppSettings2.languageCode = "SV";
                    AppSettings2.setLanguage(AppSettings2.language = Language.SV);
                } else if (locale.getLanguage().equals((new Locale("de")).getLanguage())) {
                    AppSettings2.languageCode = "DE";
                    AppSettings2.setLanguage(AppSettings2.language = Language.DE);
                } else if (locale.getLanguage().equals((new Locale("fr")).getLanguage())) {
                    AppSettings2.languageCode = "FR";
                    AppSettings2.setLanguage(AppSettings2.language = Language.FR);
                } else if (locale.getLanguage().equals((new Locale("es")).getLanguage())) {
                    AppSettings2.languageCode = "ES";
                    AppSettings2.setLanguage(AppSettings2.language = Language.ES);
                } else {
                    // Default English
                    AppSettings2.languageCode = "EN";
                    AppSettings2.setLanguage(AppSettings2.language = Language.EN);
                }
            } else {
                // A stored code goes through setLanguageCode, which upper-cases it and sets the
                // enum; when the stored code is already upper case, nothing is rewritten.
                AppSettings2.setLanguageCode(AppSettings2.languageCode);
            }
        } catch (Exception ex) {
            // Any failure in the language block, such as a null appContext, falls back to English.
            AppSettings2.setLanguage(AppSettings2.language = Language.EN);
            AppSettings2.languageCode = "EN";
            LogUtil.logException(ex);
        }

        try{
            // A stored country wins. Detection runs only when none is stored, and its result is
            // persisted without a user refresh; if detection returns null, country stays null.
            AppSettings2.country = AppSettings.getStringOrDefault(AppSettings.countryKey, null);

            if(AppSettings2.country == null) {
                String iso = detectCountry();

                if(iso != null) {
                    AppSettings2.country = iso;
                    AppSettings2.setCountry(AppSettings2.country, false);
                }
            }
        } catch(Exception ex) {
            AppSettings2.country = null;
            LogUtil.logException(ex);
        }

        try{
            // Units default from country: "US" only when country is "US", and "METRIC" otherwise,
            // including a null country. The choice is persisted so later launches read it back.
            AppSettings2.units = AppSettings.getStringOrDefault(AppSettings.unitsKey, null);

            if(AppSettings2.units == null) {
                if("US".equals(AppSettings2.country)) {
                    AppSettings2.units = "US";
                    AppSettings2.setUnits(AppSettings2.units);
                } else {
                    AppSettings2.units = "METRIC";
                    AppSettings2.setUnits(AppSettings2.units);
                }
            }
        } catch(Exception ex) {
            AppSettings2.units = "METRIC";
            LogUtil.logException(ex);
        }

    }

    /**
     * Stores the enum name, e.g. NOSUB as "NOSUB", which resolveSubtitleLanguage then keeps.
     */
    public static void setSubtitleLanguage(Language videoLanguage) {
        AppPrefs.putString(AppPrefs.videoLanguage, videoLanguage.name());
    }

    public static void setUnits(String units) {
        AppSettings2.units = units;
        AppSettings.setString(AppSettings.unitsKey, AppSettings2.units);
    }

    /**
     * Keeps an explicit NOSUB choice. Otherwise it overwrites the stored subtitle language with DA
     * or DE when the app language matches, and EN for any other language. For example,
     * languageCode "FR" stores "EN", and a stored "DE" becomes "EN" after a switch to "SV".
     */
    public static String resolveSubtitleLanguage() {

        String videoLanguage = AppPrefs.getStringOr(AppPrefs.videoLanguage, null);

        if("NOSUB".equals(videoLanguage)) {
            return "NOSUB";
        }

        // Set default


        if("DA".equals(AppSettings2.languageCode)){
            videoLanguage = "DA";
        } else if("DE".equals(AppSettings2.languageCode)) {
            videoLanguage = "DE";
        } else {
            videoLanguage = "EN";
        }

        AppPrefs.putString(AppPrefs.videoLanguage, videoLanguage);

        return videoLanguage;
    }

}
