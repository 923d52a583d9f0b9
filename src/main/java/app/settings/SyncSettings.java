/*
 * Keeps sync bookkeeping numbers, such as revisions, sync attempt and success times and the last
 * synced build, as numeric entries via NumericEntry, in the realm from RealmManager.contentRealm2
 * rather than the device realm AppSettings uses. As in AppSettings, each accessor opens a realm,
 * does one read or write and closes it. setLongWithRealm is the one exception: it works on a realm
 * the caller already holds. reset zeroes the sync times, the recipe feed count and two revisions,
 * and resetAll and resetDefaults both lead to it.
 */
package app.settings;

import app.settings.entry.NumericEntry;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;

import io.realm.Realm;

public class SyncSettings {
    public static String revisionKey = "revision";
    public static String subRevisionKey = "subRevision";
    public static String contentSyncAttemptMsKey = "contentSyncAttemptMs";
    public static String contentSyncSuccessMsKey = "contentSyncSuccessMs";
    public static String polyfeedRevisionKey = "polyfeedRevision";
    public static String recipeUserDataRevisionKey = "recipeUserDataRevision";
    public static String lastSyncedAppBuildKey = "lastSyncedAppBuild";

    /**
     * revision, subRevision and lastSyncedAppBuild are left untouched. The feed count is reset
     * through RecipeFeed.updateCount alongside the timestamps.
     */
    public static void reset() {
        setContentSyncAttemptMs(0);
        setContentSyncSuccessMs(0);
        RecipeFeed.updateCount(0, null);
        // The (long) cast is required: setLong takes a Long, and a plain 0 would box to Integer
        // and not compile.
        setLong(polyfeedRevisionKey, (long) 0);
        setLong(recipeUserDataRevisionKey, (long) 0);
    }

    /**
     * NumericEntry returns a boxed Integer, which is unboxed on return.
     */
    public static int getInt(String key, int defaultValue) {
        Realm realm = getRealm();
        Integer result = NumericEntry.getAsInteger(realm, key, defaultValue);
        realm.close();
        return result;
    }

    public static long getLong(String key, long defaultValue) {
        Realm realm = getRealm();
        Long result = NumericEntry.getAsLong(realm, key, defaultValue);
        realm.close();
        return result;
    }

    static Realm getRealm() {
        return RealmManager.contentRealm2();
    }

    public static void resetAll() {
        resetDefaults();
    }

    public static void resetDefaults() {
        reset();
    }

    public static void setInt(String key, Integer value) {
        Realm realm = getRealm();
        NumericEntry.putAsInteger(realm, key, value);
        realm.close();
    }

    /**
     * Opens and closes nothing: the caller owns realm and must close it, which lets several writes
     * share one instance.
     */
    public static void setLongWithRealm(Realm realm, String key, Long value) {
        NumericEntry.putAsLong(realm, key, value);
    }

    public static void setLong(String key, Long value) {
        Realm realm = getRealm();
        NumericEntry.putAsLong(realm, key, value);
        realm.close();
    }

    public static void setContentSyncAttemptMs(long contentSyncAttemptMs) {
        setLong(contentSyncAttemptMsKey, contentSyncAttemptMs);
    }

    public static void setContentSyncSuccessMs(long contentSyncSuccessMs) {
        setLong(contentSyncSuccessMsKey, contentSyncSuccessMs);
    }
}
