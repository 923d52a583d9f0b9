/*
 * Stores app-wide settings as typed key-value entries in the realm that RealmManager.deviceRealm2
 * returns, through static getters and setters that hand the work to TypedEntry. Each accessor
 * opens its own realm, does one read or write, and closes it before returning, so no caller holds
 * a realm afterwards. Most getters come in pairs: one takes a caller default, the other passes
 * null as the default. setDefaults seeds a fresh identity, counters and flags by calling the
 * setters one after another, and isNewUser and getPremiumLabel read entries to answer app-level
 * questions.
 */
package app.settings;

import android.content.Context;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.entry.TypedEntry;
import app.util.Clock;
import app.util.UuidUtil;

import io.realm.Realm;

public class AppSettings {
    /**
     * Each constant is the string handed to TypedEntry as the entry key, so changing a value
     * points reads and writes at a different entry than the one already stored under the old
     * string.
     */
    public static String enableAmplitudeKey = "enableAmplitude";
    public static String hasShownWelcomeKey = "hasShownWelcome";
    public static String androidProductIdMonthlySubscriptionKey = "androidProductIdMonthlySubscription";
    public static String androidProductIdYearlySubscriptionKey = "androidProductIdYearlySubscription";
    public static String androidProductIdForeverKey = "androidProductIdForever";
    public static String showRestorePurchasesKey = "showRestorePurchases";
    public static String showManageSubscriptionKey = "showManageSubscription";
    public static String enableBuyLifetimeKey = "enableBuyLifetime";
    public static String enableBuyTrialKey = "enableBuyTrial";
    public static String buyTrialPeriodKey = "buyTrialPeriod";
    public static String userPremiumWillStopAtPeriodEndKey = "userPremiumWillStopAtPeriodEnd";
    public static String paymentSourceKey = "paymentSource";
    public static String userPremiumKey = "userPremium";
    public static String userPremiumExpiresKey = "userPremiumExpires";
    public static String paymentTransactionStateKey = "paymentTransactionState";
    public static String paymentTransactionStateLastChangedKey = "paymentTransactionStateLastChanged";
    public static String subscriptionKey = "subscription";
    public static String subscriptionProductIdKey = "subscriptionProductId";
    public static String subscriptionTransactionIdKey = "subscriptionTransactionId";
    public static String subscriptionReceiptKey = "subscriptionReceipt";
    public static String subscriptionCurrencyKey = "subscriptionCurrency";
    public static String subscriptionPriceKey = "subscriptionPrice";
    public static String previousReviewPromptKey = "previousReviewPrompt";
    public static String reviewPromptsShownKey = "reviewPromptsShown";
    public static String didReviewKey = "didReview";
    public static String didRefuseReviewKey = "didRefuseReview";
    public static String forceAppUpdateKey = "forceAppUpdate";
    public static String reviewBasePeriodKey = "reviewBasePeriod";
    public static String forceAppUpdateVersionKey = "forceAppUpdateVersion";
    public static String reviewPeriodChangeKey = "reviewPeriodChange";
    public static String registerForceAppUpdateKey = "registerForceAppUpdate";
    public static String reviewMaxPeriodKey = "reviewMaxPeriod";
    public static String registerForceAppUpdateVersionKey = "registerForceAppUpdateVersion";
    public static String reviewMaxPromptsKey = "reviewMaxPrompts";
    public static String loggedInKey = "loggedIn";
    public static String deutcheTelekomStatusKey = "deutcheTelekomStatus";
    public static String loggedOutKey = "loggedOut";
    public static String deutcheTelekomPromotionOngoingKey = "deutcheTelekomPromotionOngoing";
    public static String userUuidKey = "userUuid";
    public static String deutcheTelekomPremiumResponseKey = "deutcheTelekomPremiumResponse";
    public static String deviceUuidKey = "deviceUuid";
    public static String enableRealFoodKey = "enableRealFood";
    public static String creationTimeKey = "creationTime";
    public static String enableAppsFlyerKey = "enableAppsFlyer";
    public static String firstTimeStart2Key = "firstTimeStart2";
    public static String cloudfrontSignatureKey = "cloudfrontSignature";
    public static String countryKey = "country";
    public static String enableMeatKey = "enableMeat";
    public static String recipeLanguageKey = "recipeLanguage";
    public static String unitsKey = "units";
    public static String mealContentRegionKey = "mealContentRegion";
    public static String mealContentRegionLockedKey = "mealContentRegionLocked";
    public static String callKey = "call";

    public static String appKey = "app";
    public static String appVersionKey = "appVersion";
    public static String appBuildKey = "appBuild";
    public static String appPackageNameKey = "appPackageName";

    public static String osKey = "os";
    public static String osVersionKey = "osVersion";

    public static String sdkIntKey = "sdkInt";

    public static String vendorKey = "vendor";
    public static String brandKey = "brand";
    public static String modelKey = "model";

    /**
     * Passes null as the default to TypedEntry, so the boxed result may be null. The realm is
     * closed after the read and before the return, and every other getter here follows the same
     * open, read, close order.
     */
    public static Boolean getBooleanOrNull(String key) {
        Realm realm = getRealm();
        Boolean result = TypedEntry.getBoolean(realm, key, null);
        realm.close();
        return result;
    }

    /**
     * Primitive variant: the caller's default goes to TypedEntry in place of null, so the result
     * comes back as a plain boolean.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        Realm realm = getRealm();
        boolean result = TypedEntry.getBoolean(realm, key, defaultValue);
        realm.close();
        return result;
    }

    public static Double getDoubleOrNull(String key) {
        Realm realm = getRealm();
        Double result = TypedEntry.getDouble(realm, key, null);
        realm.close();
        return result;
    }

    /**
     * The caller's int default is boxed for TypedEntry, and the Integer it returns is unboxed into
     * i before the realm is closed.
     */
    public static int getInt(String key, int defaultValue) {
        Realm realm = getRealm();
        int i = TypedEntry.getInteger(realm, key, defaultValue);
        realm.close();
        return i;
    }

    public static Integer getIntOrNull(String key) {
        Realm realm = getRealm();
        Integer result = TypedEntry.getInteger(realm, key, null);
        realm.close();
        return result;
    }

    public static long getLong(String key, long defaultValue) {
        Realm realm = getRealm();
        long result = TypedEntry.getLong(realm, key, defaultValue);
        realm.close();
        return result;
    }

    public static Long getLongOrNull(String key) {
        Realm realm = getRealm();
        Long result = TypedEntry.getLong(realm, key, null);
        realm.close();
        return result;
    }

    /**
     * Although it has no OrNull suffix, this passes null as the default, so it behaves like
     * getStringOrDefault(key, null).
     */
    public static String getString(String key) {
        Realm realm = getRealm();
        String result = TypedEntry.getString(realm, key, null);
        realm.close();
        return result;
    }

    public static String getStringOrDefault(String key, String defaultValue) {
        Realm realm = getRealm();
        String result = TypedEntry.getString(realm, key, defaultValue);
        realm.close();
        return result;
    }

    /**
     * True until the first start of the app has run: FeastApplication clears firstTimeStart2 at
     * that start.
     */
    public static boolean isNewUser() {
        return getBoolean(firstTimeStart2Key, true);
    }

    /**
     * The label depends only on AppSettings2.isUserPremium() and picks between the Premium and Free
     * string resources.
     */
    public static String getPremiumLabel(Context context) {
        if (AppSettings2.isUserPremium()) {
            return context.getString(R.string.Premium);
        }
        return context.getString(R.string.Free);
    }

    /**
     * Package-private, so other classes in app.settings can reach it too; each call site in this
     * class closes the instance it gets.
     */
    static Realm getRealm() {
        return RealmManager.deviceRealm2();
    }

    /**
     * Every line goes through its own setter, so each write opens and closes a realm separately.
     * Identity comes first: two separate UUIDs from UuidUtil.generate, for user and device, and
     * the creation time from Clock.now.
     */
    public static void setDefaults() {
        setBoolean(loggedInKey, Boolean.FALSE);
        setBoolean(loggedOutKey, Boolean.TRUE);
        setString(userUuidKey, UuidUtil.generate());
        setString(deviceUuidKey, UuidUtil.generate());
        setLong(creationTimeKey, Clock.now());
        // The call counter starts at 0, not null; the literal must be 0L because setLong takes a
        // boxed Long.
        setLong(callKey, 0L);
        // The review-prompt entries from here down, like the promotion and meal-region entries
        // further on, are written with a null value rather than a default. Premium and the two
        // purchase-screen flags get an explicit false.
        setLong(previousReviewPromptKey, null);
        setInt(reviewPromptsShownKey, null);
        setBoolean(didReviewKey, null);
        setBoolean(didRefuseReviewKey, null);
        setInt(reviewBasePeriodKey, null);
        setDouble(reviewPeriodChangeKey, null);
        setInt(reviewMaxPeriodKey, null);
        setInt(reviewMaxPromptsKey, null);
        setBoolean(userPremiumKey, Boolean.FALSE);
        setLong(userPremiumExpiresKey, null);
        setBoolean(showRestorePurchasesKey, Boolean.FALSE);
        setBoolean(showManageSubscriptionKey, Boolean.FALSE);
        setBoolean(deutcheTelekomPromotionOngoingKey, null);
        setString(deutcheTelekomPremiumResponseKey, null);
        setBoolean(enableMeatKey, null);
        setString(mealContentRegionKey, null);
        setBoolean(mealContentRegionLockedKey, null);
    }

    /**
     * Writes through TypedEntry.putBoolean with the boxed value as given, so null is passed on, as
     * setDefaults relies on.
     */
    public static void setBoolean(String key, Boolean value) {
        Realm realm = getRealm();
        TypedEntry.putBoolean(realm, key, value);
        realm.close();
    }

    /**
     * Same shape as setBoolean, but calls TypedEntry.putBooleanAsync, and the realm is closed as
     * soon as that call returns.
     */
    public static void setBooleanPersisted(String key, Boolean value) {
        Realm realm = getRealm();
        TypedEntry.putBooleanAsync(realm, key, value);
        realm.close();
    }

    public static void setDouble(String key, Double value) {
        Realm realm = getRealm();
        TypedEntry.putDouble(realm, key, value);
        realm.close();
    }

    public static void setInt(String key, Integer value) {
        Realm realm = getRealm();
        TypedEntry.putInteger(realm, key, value);
        realm.close();
    }

    public static void setLong(String key, Long value) {
        Realm realm = getRealm();
        TypedEntry.putLong(realm, key, value);
        realm.close();
    }

    public static void setString(String key, String value) {
        Realm realm = getRealm();
        TypedEntry.putString(realm, key, value);
        realm.close();
    }
}
