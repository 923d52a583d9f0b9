/*
 * Keeps named integer counters for sync in the user's Realm through IntegerEntry, along with
 * in-memory readiness flags. The key constants come in device/server pairs per synced data type.
 * readInt and writeInt open and close their own realm on each call. The WithRealm variants and
 * incrementInt use a realm the caller already holds and leave closing it to that caller.
 */
package app.settings;

import com.jallatia.android.feast.realm.RealmManager;

import app.settings.entry.IntegerEntry;

import io.realm.Realm;

public class SyncPrefs {

    public static void initialize() {
    }

    /**
     * Takes the value first and the key second, the reverse of writeInt.
     */
    public static void storeInt(Integer integer, String key) {
        writeInt(key, integer);
    }


    /**
     * Plain static fields, not stored in Realm, so each flag starts as true on every process start
     * and holds whatever value was last assigned to it.
     */
    public static boolean recipesSyncReady                  = true;
    public static boolean ingredientsSyncReady              = true;
    public static boolean videoSyncReady                    = true;
    public static boolean shoppingSyncReady                 = true;
    public static boolean servingSyncReady                  = true;
    public static boolean popularitySyncReady               = true;
    public static boolean historicSyncReady                 = true;
    public static boolean customSyncReady                   = true;
    public static boolean favoriteSyncReady                 = true;
    public static boolean extraShoppingSyncReady            = true;
    public static boolean gottenSyncReady                   = true;
    public static boolean actionSyncReady                   = true;
    public static boolean engagementSyncReady               = true;

    public static boolean favoriteServerSyncReady           = true;
    public static boolean shoppingServerSyncReady           = true;
    public static boolean ingredientServerSyncReady         = true;
    public static boolean servingServerSyncReady            = true;
    public static boolean videoServerSyncReady              = true;

    /**
     * Counter key names, paired per data type as a device SN and a server SN, each stored under a
     * "sync"-prefixed name.
     */
    public static String shoppingRecipeDeviceSN                 = "syncShoppingRecipeDeviceSN";
    public static String shoppingRecipeServerSN                 = "syncShoppingRecipeServerSN";
    public static String recipeServingDeviceSN                  = "syncRecipeServingDeviceSN";
    public static String recipeServingServerSN                  = "syncRecipeServingServerSN";
    public static String ingredientPopularityDeviceSN           = "syncIngredientPopularityDeviceSN";
    public static String ingredientPopularityServerSN           = "syncIngredientPopularityServerSN";
    public static String historicShoppedRecipeDeviceSN          = "syncHistoricShoppedRecipeDeviceSN";
    public static String historicShoppedRecipeServerSN          = "syncHistoricShoppedRecipeServerSN";
    public static String ingredientCustomDeviceSN               = "syncIngredientCustomDeviceSN";
    public static String ingredientCustomServerSN               = "syncIngredientCustomServerSN";

    public static String favoriteRecipeDeviceSN                = "syncFavoriteRecipeDeviceSN";
    public static String favoriteRecipeServerSN                = "syncFavoriteRecipeServerSN";
    public static String extraShoppingIngredientDeviceSN       = "syncExtraShoppingIngredientDeviceSN";
    public static String extraShoppingIngredientServerSN       = "syncExtraShoppingIngredientServerSN";
    public static String gottenIngredientDeviceSN              = "syncGottenIngredientDeviceSN";
    public static String gottenIngredientServerSN              = "syncGottenIngredientServerSN";
    public static String videoStatusDeviceSN                   = "syncVideoStatusDeviceSN";
    public static String videoStatusServerSN                   = "syncVideoStatusServerSN";

    /**
     * Has no matching server key and no "sync" prefix, unlike the pairs above.
     */
    public static String actionRecipeEngagementDeviceSN                 = "actionRecipeEngagementDeviceSN";

    /**
     * dflt is the fallback passed to IntegerEntry, and the boxed result is unboxed after the realm
     * is closed.
     */
    public static int readInt(String key, int dflt) {
        Realm realm = openRealm();
        Integer value = IntegerEntry.getAsInteger(realm, key, dflt);
        realm.close();
        return value;
    }

    /**
     * Uses the caller's realm and leaves it open, so it can run inside work the caller is already
     * doing on that realm.
     */
    public static int readIntWithRealm(String key, int dflt, Realm realm) {
        Integer value = IntegerEntry.getAsInteger(realm, key, dflt);
        return value;
    }

    static Realm openRealm() {
        return RealmManager.userRealm2();
    }

    /**
     * Returns a boxed int, so the result is never null, unlike AppPrefs.getIntegerOrNull.
     */
    public static Integer readIntOrZero(String key) {
        return SyncPrefs.readInt(key, 0);
    }

    /**
     * Read-modify-write on the caller's realm: a stored 4 becomes 5 and 5 is returned, and a
     * missing key counts as 0, so the first call returns 1.
     */
    public static Integer incrementInt(String key, Realm realm) {
        int rev = SyncPrefs.readIntWithRealm(key, 0, realm);
        rev++;
        SyncPrefs.writeIntWithRealm(key, rev, realm);
        return rev;
    }

    public static void writeInt(String key, Integer value) {
        Realm realm = openRealm();
        IntegerEntry.putAsInteger(realm, key, value);
        realm.close();
    }

    /**
     * Writes through the caller's realm without closing it; incrementInt relies on this to read
     * and write on the same realm.
     */
    public static void writeIntWithRealm(String key, Integer value, Realm realm) {
        IntegerEntry.putAsInteger(realm, key, value);
    }
}
