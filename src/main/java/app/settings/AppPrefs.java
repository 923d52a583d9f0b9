/*
 * Stores user-scoped preferences as scalar key/value entries in the user's Realm, with the string
 * constants below naming the keys. Every read or write opens a realm from
 * RealmManager.userRealm2(), hands it to ScalarEntry with the key, and closes it before returning,
 * so no caller ever holds a realm from here. Typed helpers build on that. Arrays and lists are
 * joined into one string with a three-bullet delimiter. Per-content flags and last-lesson values
 * use a key prefix plus a uuid. clearUserData writes back null or fixed values for account, role
 * and preference keys.
 */
package app.settings;

import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.entry.ScalarEntry;
import app.util.LogUtil;

import io.realm.Realm;

import java.util.ArrayList;

public class AppPrefs {

    public static String recipesShared = "recipesShared";

    // Multi Profile selection
    public static String activeProfiles                         = "activeProfiles";

    // Preference selection
    public static String questionInteractions                   = "questionInteractions";
    /**
     * Each _changed2 key pairs with the selection key above it, and clearUserData resets every
     * selection together with its pair.
     */
    public static String questionInteractionsChanged2           = "questionInteractions_changed2";


    public static String selectedProfiles                       = "selectedProfiles";
    public static String selectedProfilesChanged2               = "selectedProfiles_changed2";
    public static String selectedMeatPreferences                = "selectedMeatPreferences";
    public static String selectedMeatPreferencesChanged2        = "selectedMeatPreferences_changed2";
    public static String selectedAllergies                      = "selectedAllergies";
    public static String selectedAllergiesChanged2              = "selectedAllergies_changed2";
    public static String selectedSeasonalityLocation            = "selectedSeasonalityLocation";
    public static String selectedSeasonalityLocationChanged2    = "selectedSeasonalityLocation_changed2";

    public static String instacartAvailable                     = "instacartAvailable";
    public static String deliveryLocationMissing                = "deliveryLocationMissing";

    /**
     * Prefixes are joined with a uuid to form one entry per uuid, e.g. contentUuidSeenPrefix +
     * "abc" gives the key "contentUuidSeen-abc".
     */
    public static String contentUuidSeenPrefix                  = "contentUuidSeen-";
    public static String mcLastLessonPlayedPrefix               = "mcLastLessonPlayed-";

    // Video Language
    public static String videoLanguage                          = "videoLanguage";

    public static String authToken                              = "authToken";

    public static String mealUserRevision                       = "mealUserRevision";

    public static String realfoodCustomer                       = "realfoodCustomer";
    public static String testGroup                              = "testGroup";
    public static String enableDraft                            = "enableDraft";
    public static String enableTechRole                         = "enableTechRole";
    public static String enableEditorRole                       = "enableEditorRole";
    /**
     * Stored under an upper-case key that differs from the field name, unlike the other keys here;
     * clearUserData resets it to true while the other role flags go to false.
     */
    public static String enableProfiles                         = "KEY_ENABLE_PROFILES";
    public static String enableQuantitiesOnFree                 = "enableQuantitiesOnFree";
    public static String enableFreeTest                         = "enableFreeTest";
    public static String enableRecipeDetailedTracking           = "enableRecipeDetailedTracking";

    public static String email                                  = "email";
    public static String facebookUserId                         = "facebookUserId";
    public static String facebookAccessToken                    = "facebookAccessToken";
    public static String firstName                              = "firstName";
    public static String lastName                               = "lastName";

    public static String firstTimeFavoriteButtonFeedback        = "firstTimeFavoriteButtonFeedback";
    public static String firstTimeAddToShoppingListFeedback     = "firstTimeAddToShoppingListFeedback";

    public static String defaultServings                        = "defaultServings";

    public static String recipesViewed                          = "recipesViewed";
    public static String recipeActiveEngagements                = "recipeActiveEngagements";
    public static String recipePlanningEngagements              = "recipePlanningEngagements";
    public static String videosViewed                           = "videosViewed";
    public static String appOpens                               = "appOpens";
    public static String recipesLiked                           = "recipesLiked";
    public static String recipesShopped                         = "recipesShopped";

    /**
     * Goes through putLong, so the entry holds a Long value of 0 rather than an Integer.
     */
    public static void resetMealUserRevision() {
        AppPrefs.putLong(mealUserRevision, 0L);
    }

    /**
     * dflt is passed to ScalarEntry as the fallback for the key, and the Boolean it returns is
     * unboxed after the realm is closed.
     */
    public static boolean getBoolean(String key, boolean dflt) {
        Realm realm = openRealm();
        Boolean value = ScalarEntry.getBoolean(realm, key, dflt);
        realm.close();
        return value.booleanValue();
    }

    public static int getInt(String key, int dflt) {
        Realm realm = openRealm();
        Integer value = ScalarEntry.getInteger(realm, key, dflt);
        realm.close();
        return value.intValue();
    }

    /**
     * Passes null as the fallback so callers can tell a missing entry from any stored number,
     * which getInt cannot do because it must return some int.
     */
    public static Integer getIntegerOrNull(String key) {
        Realm realm = openRealm();
        Integer value = ScalarEntry.getInteger(realm, key, null);
        realm.close();
        return value;
    }

    public static String getString(String key) {
        Realm realm = openRealm();
        String value = ScalarEntry.getString(realm, key, null);
        realm.close();
        return value;
    }

    public static String getStringOr(String key, String dflt) {
        Realm realm = openRealm();
        String value = ScalarEntry.getString(realm, key, dflt);
        realm.close();
        return value;
    }

    /**
     * Returns null, not an empty array, when nothing is stored, which is also what putStringArray
     * and putStringList leave for empty input.
     */
    public static String[] getStringArray(String key) {
        return getStringArrayOr(key, null);
    }

    /**
     * The fallback is a joined string, not an array: when ScalarEntry falls back to dflt it is
     * split like a stored value, e.g. dflt "a•••b" gives {"a", "b"}. A stored element that itself
     * contains the delimiter comes back as extra entries.
     */
    public static String[] getStringArrayOr(String key, String dflt) {
        Realm realm = openRealm();
        String joined = ScalarEntry.getString(realm, key, dflt);
        String[] split = null;
        if (joined != null) {
            split = joined.split("•••");
        }

        realm.close();
        return split;
    }

    public static String getAuthToken() {
        return getString(authToken);
    }

    public static String getEmail() {
        return getString(email);
    }

    /**
     * A null or empty uuid returns null before any realm is opened; otherwise the prefixed key is
     * read, e.g. mcUuid "x1" reads "mcLastLessonPlayed-x1".
     */
    public static String getMcLastLessonPlayed(String mcUuid) {
        if(mcUuid == null || mcUuid.length() == 0)
            return null;

        return getStringOr(mcLastLessonPlayedPrefix + mcUuid, null);
    }

    /**
     * The last name is appended only when a first name exists: first "First" and last "Last" give
     * "First Last", a first name alone gives "First", and a last name alone gives null. Each
     * getString opens its own realm, so this makes up to three realm round trips.
     */
    public static String getFullName() {
        String fullName = getString(firstName);
        if (fullName != null && getString(lastName) != null) {
            fullName += " ";
            fullName += getString(lastName);
        }
        return fullName;
    }

    /**
     * Every accessor here gets a fresh realm from this and closes it itself, so whoever calls
     * openRealm owns closing it.
     */
    static Realm openRealm() {
        return RealmManager.userRealm2();
    }

    /**
     * A null or empty uuid counts as not seen; otherwise false is the fallback, so a uuid that was
     * never marked reads false.
     */
    public static boolean isContentUuidSeen(String uuid) {
        if(uuid == null || uuid.length() == 0)
            return false;

        return getBoolean(contentUuidSeenPrefix + uuid, false);
    }

    /**
     * Resets identity, roles and preference selections one key at a time, each through its own
     * realm open and close, with the selection changed flags cleared to null alongside their
     * values.
     */
    public static void clearUserData() {
        AppPrefs.putString(facebookAccessToken, null);
        AppPrefs.putString(authToken, null);
        AppPrefs.putString(email, null);
        AppPrefs.putString(firstName, null);
        AppPrefs.putString(lastName, null);
        AppPrefs.putString(facebookUserId, null);
        AppPrefs.putInteger(defaultServings, null);

        AppPrefs.putBoolean(enableDraft, false);
        AppPrefs.putBoolean(enableTechRole, false);
        AppPrefs.putBoolean(enableEditorRole, false);
        AppPrefs.putBoolean(enableProfiles, true);


        AppPrefs.putString(questionInteractions, null);
        AppPrefs.putBoolean(questionInteractionsChanged2, null);

        AppPrefs.putString(selectedProfiles, null);
        AppPrefs.putBoolean(selectedProfilesChanged2, null);

        AppPrefs.putString(selectedMeatPreferences, null);
        AppPrefs.putBoolean(selectedMeatPreferencesChanged2, null);

        AppPrefs.putString(selectedAllergies, null);
        AppPrefs.putBoolean(selectedAllergiesChanged2, null);

        AppPrefs.putString(selectedSeasonalityLocation, null);
        AppPrefs.putBoolean(selectedSeasonalityLocationChanged2, null);

        AppPrefs.putBoolean(instacartAvailable, null);
        AppPrefs.putBoolean(deliveryLocationMissing, null);

        // Log out of Facebook if a Facebook session is present
        if (com.facebook.AccessToken.getCurrentAccessToken() != null){
            // After LoginManager logs out, the Facebook id and token keys are written null once
            // more.
            LoginManager.getInstance().logOut();
            AppPrefs.putString(facebookUserId, null);
            AppPrefs.putString(facebookAccessToken, null);
        }

        // The meal revision is zeroed last, after every other key and the Facebook logout.
        resetMealUserRevision();
    }

    /**
     * A null or empty uuid is ignored. Marking only ever writes true, so nothing here unmarks
     * content.
     */
    public static void markContentUuidSeen(String uuid) {

        if(uuid == null || uuid.length() == 0)
            return;

        putBoolean(contentUuidSeenPrefix + uuid, true);
    }

    public static void putBoolean(String key, Boolean value) {
        Realm realm = openRealm();
        ScalarEntry.putBoolean(realm, key, value);
        realm.close();
    }

    public static void putInteger(String key, Integer value) {
        Realm realm = openRealm();
        ScalarEntry.putInteger(realm, key, value);
        realm.close();
    }

    public static void putInt(String key, Integer value) {
        Realm realm = openRealm();
        ScalarEntry.putIntegerAsync(realm, key, value);
        realm.close();
    }

    public static void putLong(String key, Long value) {
        Realm realm = openRealm();
        ScalarEntry.putLong(realm, key, value);
        realm.close();
    }

    public static void putString(String key, String value) {
        Realm realm = openRealm();
        ScalarEntry.putString(realm, key, value);
        realm.close();
    }

    /**
     * A null or empty list is stored as null rather than an empty string, so getStringArray
     * returns null for it; ["a","b"] is stored as "a•••b".
     */
    public static void putStringList(String key, ArrayList<String> value) {
        Realm realm = openRealm();
        String joined = null;
        if (value != null && value.size() > 0) {
            joined = TextUtils.join("•••", value);
        }
        LogUtil.debug("putAsStringArray joined: " + joined);

        ScalarEntry.putString(realm, key, joined);
        realm.close();
    }

    /**
     * Same joining rule as putStringList, for arrays: {"a","b"} is stored as "a•••b", and null or
     * an empty array is stored as null.
     */
    public static void putStringArray(String key, String[] value) {
        Realm realm = openRealm();
        String joined = null;
        if (value != null && value.length > 0) {
            joined = TextUtils.join("•••", value);
        }
        LogUtil.debug("putAsStringArray joined: " + joined);

        ScalarEntry.putString(realm, key, joined);
        realm.close();
    }

    /**
     * Both uuids must be non-empty; if either is null or empty the stored value stays as it was.
     */
    public static void setMcLastLessonPlayed(String mcUuid, String contentUuid) {

        if(mcUuid == null || mcUuid.length() == 0)
            return;

        if(contentUuid == null || contentUuid.length() == 0)
            return;

        putString(mcLastLessonPlayedPrefix + mcUuid, contentUuid);
    }

}
