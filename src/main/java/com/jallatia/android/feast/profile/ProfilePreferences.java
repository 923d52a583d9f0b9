/*
 * Maps fixed profile and question ids to localized string resources, and keeps the user's
 * selections as string arrays in AppPrefs. The getters return those arrays, the has* checks scan
 * one of them for a single id, and the save and update methods write an array, raise a matching
 * "Changed2" flag, then ask RegisterUserManager to refresh the user, with or without a sync. The
 * stored arrays are the only shared state, and each read goes back to AppPrefs. Unknown ids fall
 * through to an empty string or QuestionTypeNotFound rather than throwing.
 */
package com.jallatia.android.feast.profile;

import android.content.Context;

import com.jallatia.android.app.R;

import app.server.api.RegisterUserManager;

import app.settings.AppPrefs;

import java.util.ArrayList;

public class ProfilePreferences {
    /**
     * Resolves one of six known ids to its name resource. A null or unrecognized id yields ""
     * because equals is called on the literal, so no null check is needed.
     */
    public static String getNutritionProfileName(Context context, String profileUUID) {
        if ("T.379".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_379_name);
        }

        if ("T.380".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_380_name);
        }

        if ("T.381".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_381_name);
        }

        if ("T.382".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_382_name);
        }

        if ("T.383".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_383_name);
        }

        if ("T.384".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_384_name);
        }

        return "";
    }

    /**
     * Same six-id chain as the name lookup, returning the image-name string resource rather than a
     * drawable id.
     */
    public static String getNutritionProfileImageName(Context context, String profileUUID) {
        if ("T.379".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_379_image_name);
        }

        if ("T.380".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_380_image_name);
        }

        if ("T.381".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_381_image_name);
        }

        if ("T.382".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_382_image_name);
        }

        if ("T.383".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_383_image_name);
        }

        if ("T.384".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_384_image_name);
        }

        return "";
    }

    /**
     * The four lookup methods share the same chain of ids. When an id is added to one but not the
     * others, that profile shows "" in the missing fields.
     */
    public static String getNutritionProfileLongDescription(Context context, String profileUUID) {
        if ("T.379".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_379_long_description);
        }

        if ("T.380".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_380_long_description);
        }

        if ("T.381".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_381_long_description);
        }

        if ("T.382".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_382_long_description);
        }

        if ("T.383".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_383_long_description);
        }

        if ("T.384".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_384_long_description);
        }

        return "";
    }

    public static String getNutritionProfileShortDescription(Context context, String profileUUID) {
        if ("T.379".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_379_short_description);
        }

        if ("T.380".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_380_short_description);
        }

        if ("T.381".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_381_short_description);
        }

        if ("T.382".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_382_short_description);
        }

        if ("T.383".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_383_short_description);
        }

        if ("T.384".equals(profileUUID)) {
            return context.getString(R.string.nutrition_profile_T_384_short_description);
        }

        return "";
    }

    /**
     * Returns null, not an empty array, when nothing is stored, so callers must check for null;
     * the has* methods and sameSelection already handle that case.
     */
    public static String[] getAllergies() {
        return AppPrefs.getStringArrayOr(AppPrefs.selectedAllergies, null);
    }

    public static String[] getMeatPreferences() {
        return AppPrefs.getStringArrayOr(AppPrefs.selectedMeatPreferences, null);
    }

    /**
     * Reads the array stored under selectedProfiles, the same key that saveSeasonalityLocations
     * writes.
     */
    public static String[] getSeasonalityLocations() {
        return AppPrefs.getStringArrayOr(AppPrefs.selectedProfiles, null);
    }

    /**
     * Linear scan of the stored array. Null entries are skipped and a missing array means false.
     * Example: with stored {"T.282","T.286"}, areaUUID "T.286" matches on the second entry and
     * returns true.
     */
    public static boolean hasAllergy(String areaUUID) {
        String[] allergies = getAllergies();
        if (allergies != null) {
            for (String aud : allergies) {
                if (aud != null && aud.equals(areaUUID)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean hasMeatPreference(String areaUUID) {
        String[] allergies = getMeatPreferences();
        if (allergies != null) {
            for (String aud : allergies) {
                if (aud != null && aud.equals(areaUUID)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean hasSeasonalityLocation(String areaUUID) {
        String[] allergies = getSeasonalityLocations();
        if (allergies != null) {
            for (String aud : allergies) {
                if (aud != null && aud.equals(areaUUID)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Unlike the other checks, reads the questionInteractions array directly;
     * updateDeliveryLocation is what writes that key.
     */
    public static boolean hasDeliveryLocation(String areaUUID) {
        String[] allergies = AppPrefs.getStringArrayOr(AppPrefs.questionInteractions, null);
        if (allergies != null) {
            for (String aud : allergies) {
                if (aud != null && aud.equals(areaUUID)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Maps a question id to the kind of answer it collects. Six different ids all map to
     * QuestionTypeProfile, and any other value, including null, gives QuestionTypeNotFound.
     * QuestionTypeGenericLocation is never returned here.
     */
    public static QuestionType getQuestionType(String questionUuid) {
        if ("T.389".equals(questionUuid)) {
            return QuestionType.QuestionTypeMeatPreference;
        }

        if ("T.388".equals(questionUuid)) {
            return QuestionType.QuestionTypeAllergies;
        }

        if ("T.390".equals(questionUuid)) {
            return QuestionType.QuestionTypeProfile;
        }

        if ("T.391".equals(questionUuid)) {
            return QuestionType.QuestionTypeSeasonalityLocation;
        }

        if ("T.392".equals(questionUuid)) {
            return QuestionType.QuestionTypeDeliveryLocation;
        }

        if ("T.393".equals(questionUuid)) {
            return QuestionType.QuestionTypeProfile;
        }

        if ("T.394".equals(questionUuid)) {
            return QuestionType.QuestionTypeProfile;
        }

        if ("T.395".equals(questionUuid)) {
            return QuestionType.QuestionTypeProfile;
        }

        if ("T.396".equals(questionUuid)) {
            return QuestionType.QuestionTypeProfile;
        }

        if ("T.397".equals(questionUuid)) {
            return QuestionType.QuestionTypeProfile;
        }

        return QuestionType.QuestionTypeNotFound;
    }

    // Adds (when selected) or removes uuid from the string array stored under key.
    public static void updateSelection(String key, String uuid, boolean selected) {
        // Null when nothing has been stored under key yet.
        String[] current = AppPrefs.getStringArrayOr(key, null);

        ArrayList<String> updated = new ArrayList<String>();
        // The selected uuid goes first and the loop below drops any existing copy, so selecting
        // twice does not duplicate it. Deselecting with nothing stored returns before anything is
        // written.
        if (selected) {
            updated.add(uuid);
        } else {
            if (current == null) return;
        }

        // Copies the other entries in their stored order and drops nulls. Example: current
        // {"a","b"} with uuid "a" gives {"a","b"} when selected and {"b"} when not.
        if (current != null) {
            for (String entry : current) {
                if (entry != null && !entry.equals(uuid)) {
                    updated.add(entry);
                }
            }
        }

        // The list is written back even when it ends up empty, as after deselecting the only
        // entry.
        AppPrefs.putStringList(key, updated);
    }

    // Order-insensitive comparison; null inputs count as empty.
    public static boolean sameSelection(ArrayList<String> list1, String[] arr) {
        if (list1 == null) {
            list1 = new ArrayList<>();
        }
        // A null array becomes this empty one, so a null stored selection equals an empty current
        // selection.
        String[] pet = new String[0];
        if (arr == null) arr = pet;

        if (list1.size() != arr.length) {
            return false;
        }

        for (String l1 : arr) {
            boolean found = false;
            for (String a : list1) {
                if (l1.equals(a)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }

    /**
     * Replaces the whole stored array, sets the change flag, then calls refreshUserAndSync. The
     * other save methods keep the same store, flag, refresh order.
     */
    public static void saveMeatPreferences(String[] uuids) {
        AppPrefs.putStringArray(AppPrefs.selectedMeatPreferences, uuids);
        AppPrefs.putBoolean(AppPrefs.selectedMeatPreferencesChanged2, Boolean.TRUE);

        RegisterUserManager.getInstance().refreshUserAndSync();
    }

    public static void saveSeasonalityLocations(String[] uuids) {
        AppPrefs.putStringArray(AppPrefs.selectedProfiles, uuids);
        AppPrefs.putBoolean(AppPrefs.selectedProfilesChanged2, Boolean.TRUE);

        RegisterUserManager.getInstance().refreshUserAndSync();
    }

    public static void saveAllergies(String[] uuids) {
        AppPrefs.putStringArray(AppPrefs.selectedAllergies, uuids);
        AppPrefs.putBoolean(AppPrefs.selectedAllergiesChanged2, Boolean.TRUE);

        RegisterUserManager.getInstance().refreshUserAndSync();
    }

    /**
     * Toggles one id inside the existing array instead of replacing it, and calls
     * refreshUser(null) rather than refreshUserAndSync. The Changed2 flag is set even when
     * updateSelection returned without writing.
     */
    public static void updateDeliveryLocation(String locationUUID, boolean selected) {
        updateSelection(AppPrefs.questionInteractions, locationUUID, selected);

        AppPrefs.putBoolean(AppPrefs.questionInteractionsChanged2, Boolean.TRUE);

        RegisterUserManager.getInstance().refreshUser(null);
    }

    /**
     * Wraps the single id in a one-element array, replacing whatever was stored under
     * selectedSeasonalityLocation.
     */
    public static void saveGenericLocation(String locationUUID) {
        ArrayList<String> list = new ArrayList<>();
        list.add(locationUUID);
        String[] arr = list.toArray(new String[list.size()]);
        AppPrefs.putStringArray(AppPrefs.selectedSeasonalityLocation, arr);

        AppPrefs.putBoolean(AppPrefs.selectedSeasonalityLocationChanged2, Boolean.TRUE);

        RegisterUserManager.getInstance().refreshUserAndSync();
    }
}
