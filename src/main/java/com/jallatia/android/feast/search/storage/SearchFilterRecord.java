/*
 * Stores the user's search filters as Realm rows, one row per selected value. Each row is keyed by
 * a type string and a uuid column that holds an item id, the entered text or a minute count. The
 * Realm-using static helpers each open a Realm with getRealm, wrap any writes in a transaction,
 * and close the Realm before returning only strings or numbers. saveTime and saveTextQuery each
 * create at most one row of their type, while selection types may hold many rows, which
 * getSelectedLabels joins for display. When nothing is stored, the readers fall back to a
 * language-dependent default label.
 */
package com.jallatia.android.feast.search.storage;

import android.content.Context;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2;
import app.util.Clock;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.Locale;

public class SearchFilterRecord extends RealmObject {

    // /////// filter types ///////////////
    public static String TEXT_TYPE = "TEXT";
    public static String TIME_TYPE = "TIME";
    public static String CHEF_TYPE = "CHEF";
    public static String DIFFICULTY_TYPE = "DIFFICULTY";
    public static String COURSE_TYPE = "COURSE";
    public static String DIET_TYPE = "DIET";
    public static String INGREDIENT_TYPE = "INGREDIENT";

    /**
     * Source of the Realm for every helper below; each closes the instance it gets before
     * returning.
     */
    public static Realm getRealm() {
        return RealmManager.userRealm2();
    }

    public static int getTimeInMinutes() {
        Realm realm = getRealm();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", TIME_TYPE);
        // The TIME row keeps the minute count as a decimal string in uuid, while text holds its
        // display label.
        SearchFilterRecord minuteRecord = query.findFirst();
        int minutes = 0;

        if (minuteRecord != null) {
            try {
                // A missing row or an unparseable uuid leaves the result 0, the same value
                // saveTime uses for no time filter.
                minutes = Integer.valueOf(minuteRecord.getUuid());

            } catch (NumberFormatException e) {
                LogUtil.logException(e);
            }
        }
        realm.close();
        return minutes;
    }

    public static int getTimeProgress() {
        Realm realm = getRealm();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", TIME_TYPE);
        SearchFilterRecord minuteRecord = query.findFirst();
        // 12 is the slider's no-limit end. It is returned when no row exists, the value is null or
        // unparseable, it is under 15, or the mapped position falls outside 0 to 12.
        int progress = 12;

        if (minuteRecord != null) {
            String minuteString = minuteRecord.getUuid();
            if (minuteString != null) {
                try {
                    int minutes = Integer.valueOf(minuteString);
                    if (minutes >= 60) {
                        // 60 -> 9, 120 -> 10, 180 -> 11
                        progress = 8 + (minutes / 60);

                    } else if (minutes >= 15) {
                        // 15 -> 0, 45 -> 6
                        progress = (minutes / 5) - 3;
                    }

                    // Only large counts reach this: 300 minutes gives 8 + 5 = 13, which is reset
                    // to 12.
                    if (progress < 0 || progress > 12) {
                        progress = 12;
                    }

                } catch (NumberFormatException e) {
                    LogUtil.logException(e);
                }
            }
        }
        realm.close();
        return progress;
    }


    public static String getTimeLabel(Context context) {
        Realm realm = getRealm();

        // if record exists, get label, otherwise -> default label
        int defaultResId = getDefaultLabelRes(TIME_TYPE);
        String label = context.getString(defaultResId);
        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", TIME_TYPE);
        SearchFilterRecord minuteRecord = query.findFirst();

        // The stored text replaces the default; saveTime wrote it already formatted, e.g. "< 30 "
        // followed by the mins string.
        if (minuteRecord != null) {
            label = minuteRecord.getText();
        }
        realm.close();
        return label;
    }

    /**
     * Applies one selection toggle for a (type, uuid) pair. Selecting an absent item creates a
     * row, and selecting a present one refreshes its label and timestamp. Deselecting a present
     * item deletes it, and deselecting an absent one changes nothing. The transaction is committed
     * in every case, including the one that changes nothing.
     */
    public static void upsertByUuid(String type, String uuid, String label, boolean isNotSelected) {
        Realm realm = getRealm();
        realm.beginTransaction();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", type);
        query.equalTo("uuid", uuid);
        SearchFilterRecord recordToUpdate = query.findFirst();

        if (recordToUpdate == null) {
            // add if selected
            if (!isNotSelected) {
                recordToUpdate = realm.createObject(SearchFilterRecord.class);
                recordToUpdate.setUuid(uuid);
                recordToUpdate.setType(type);
                recordToUpdate.setText(label);
                recordToUpdate.setUpdatedAt(Clock.now());

                // no action if unselected and not found
            }

        } else {
            if (!isNotSelected) {
                // update
                recordToUpdate.setUuid(uuid);
                recordToUpdate.setText(label);
                recordToUpdate.setUpdatedAt(Clock.now());

            } else {
                // delete
                recordToUpdate.deleteFromRealm();
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Keeps the single free-text query. Non-empty text creates or overwrites the TEXT row, storing
     * the text in both uuid and text, while null or empty text deletes that row.
     */
    public static void saveTextQuery(String text) {
        Realm realm = getRealm();
        realm.beginTransaction();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", "TEXT");
        SearchFilterRecord textRecord = query.findFirst();

        if (textRecord == null) {
            // add only if not empty
            if (text != null && text.length() > 0) {
                textRecord = realm.createObject(SearchFilterRecord.class);
                textRecord.setType("TEXT");
                textRecord.setUuid(text);
                textRecord.setText(text);
                textRecord.setUpdatedAt(Clock.now());
            }
        } else {
            if (text != null && text.length() > 0) {
                // update
                textRecord.setUuid(text);
                textRecord.setText(text);
                textRecord.setUpdatedAt(Clock.now());

            } else {
                // delete
                textRecord.deleteFromRealm();
            }
        }
        realm.commitTransaction();
        realm.close();
    }


    public static void saveTime(Context context, int minutes) {
        Realm realm = getRealm();
        realm.beginTransaction();

        String label;

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", TIME_TYPE);
        SearchFilterRecord timeRecord = query.findFirst();

        // Formats the minute values the slider produces. 0 gives the default "any" label, and the
        // three hour steps get hour wording. Any other count, e.g. 45, becomes "< 45 " plus the
        // mins string.
        label = switch (minutes) {
            case 0 -> context.getString(getDefaultLabelRes(TIME_TYPE));
            case 60 -> "< 1 " + context.getString(R.string.hour);
            case 120 -> "< 2 " + context.getString(R.string.hours);
            case 180 -> "< 3 " + context.getString(R.string.hours);
            default -> "< " + minutes + " " + context.getString(R.string.mins);
        };

        // A count of 0 never creates a row and deletes an existing one. An absent TIME row
        // therefore stands for no limit, which getTimeProgress maps back to 12.
        if (timeRecord == null) {
            // add only if not empty
            if (minutes > 0) {
                timeRecord = realm.createObject(SearchFilterRecord.class);
                timeRecord.setType("TIME");
                timeRecord.setUuid(Integer.toString(minutes));
                timeRecord.setText(label);
                timeRecord.setUpdatedAt(Clock.now());
            }
        } else {
            if (minutes > 0) {
                // update
                timeRecord.setUuid(Integer.toString(minutes));
                timeRecord.setText(label);
                timeRecord.setUpdatedAt(Clock.now());

            } else {
                // delete
                timeRecord.deleteFromRealm();
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    // stores the entered text once
    public static void saveEnteredText(String text) {
        // Unlike TEXT, TEXT_ENTERED rows accumulate, one per distinct text. The lookup by exact
        // text skips duplicates, and null or empty input is never stored.
        Realm realm = getRealm();
        realm.beginTransaction();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", "TEXT_ENTERED");
        query.equalTo("text", text);
        SearchFilterRecord textRecord = query.findFirst();

        if (textRecord == null && text != null && text.length() > 0) {
            textRecord = realm.createObject(SearchFilterRecord.class);
            textRecord.setType("TEXT_ENTERED");
            textRecord.setUuid(text);
            textRecord.setText(text);
            textRecord.setUpdatedAt(Clock.now());
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes every row of every type, including the TEXT_ENTERED history.
     */
    public static void deleteAll() {
        Realm realm = getRealm();
        realm.beginTransaction();
        for (SearchFilterRecord record : realm.where(SearchFilterRecord.class).findAll()) {
            record.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Matches on uuid alone, across all types, and deletes only the first match.
     */
    public static void deleteByUuid(String uuid) {
        Realm realm = getRealm();
        realm.beginTransaction();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("uuid", uuid);
        SearchFilterRecord r = query.findFirst();

        if (r!=null) {
            r.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Clears every row of one type, e.g. all selected chefs for CHEF_TYPE.
     */
    public static void deleteByType(String type) {
        Realm realm = getRealm();
        realm.beginTransaction();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", type);
        for (SearchFilterRecord r : query.findAll()) {
            r.deleteFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * @param type filter type
     * @return string resource of the default "any" label
     */
    public static int getDefaultLabelRes(String type) {
        // Male/Female default
        int defaultResId;
        // Upper-casing with Locale.US keeps the comparison independent of the device locale.
        String languageCode = AppSettings2.getLanguageCode().toUpperCase(Locale.US);
        // Spanish gets a gendered "any": difficulty and diet use the female form and every other
        // type the male one. All other languages use the plain Any string.
        if ("ES".equals(languageCode)
                && !DIFFICULTY_TYPE.equals(type)
                && !DIET_TYPE.equals(type)) {
            defaultResId = R.string.Any_ES_Male;
        } else if ("ES".equals(languageCode)) {
            defaultResId = R.string.Any_ES_Female;
        } else {
            defaultResId = R.string.Any;
        }
        return defaultResId;
    }

    /**
     * @param context context required for getString
     * @param type    filter type
     * @return default label or the selected labels, comma separated
     */
    public static String getSelectedLabels(Context context, String type) {
        Realm realm = getRealm();

        // if records exist, join their labels, otherwise -> default label
        int defaultResId = getDefaultLabelRes(type);
        String label = context.getString(defaultResId);
        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        query.equalTo("type", type);
        RealmResults<SearchFilterRecord> records = query.findAll();
        // With stored labels A and B the loop yields "A, B"; with none, the default label from
        // above stays.
        if (records != null && records.size() > 0) {
            label = "";
            // add, separate with comma and space: "1, 2, 3"
            for (int ii = 0; ii < records.size(); ii++) {
                SearchFilterRecord record = records.get(ii);
                label += record.getText();
                if (ii < records.size() - 1) {
                    label += ", ";
                }
            }
        }
        realm.close();
        return label;
    }

    // ////////////////// RealmObject ////////////////////////////////

    // filter type: TEXT, TIME, CHEF, DIET, etc.
    public String type;

    // display label
    public String text;

    // selected item uuid, entered text or minutes
    public String uuid;

    // date
    public Long timeMs;

    public void setText(String text) {
        this.text = text;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Returns timeMs, which the save helpers set from Clock.now() on each create or update.
     */
    public Long getUpdatedAt() {
        return timeMs;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.timeMs = updatedAt;
    }

    public String getText() {
        return text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
