/*
 * Keeps a Realm-backed queue of add and delete actions for custom ingredients, where add rows also
 * carry a name and a food type uuid. Each enqueue call writes one row in its own transaction,
 * numbers it from the custom-ingredient sequence counter and then requests a shopping sync.
 * processForDevice deletes rows up to a given number, and fromJson and toJson include name and
 * foodtypeUuid only when they have values. Every static method opens its realm via getRealm and
 * closes it before returning.
 */
package com.jallatia.android.feast.realm.sync;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.SyncPrefs;
import app.util.Clock;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONException;
import org.json.JSONObject;

public class IngredientCustomSyncActionR extends RealmObject {

    public String uuid;

    public Long timeMs;

    public Integer deviceSN;

    public String command;

    /**
     * Set only by enqueueAdd; delete rows keep it null.
     */
    public String name;

    /**
     * Set only by enqueueAdd and may be null there too, since it is stored as given.
     */
    public String foodtypeUuid;

    public IngredientCustomSyncActionR() {
    }


    public static RealmResults<IngredientCustomSyncActionR> findAll(Realm realm) {
        return realm.where(IngredientCustomSyncActionR.class)
                .findAll();
        // No specified order
    }

    /**
     * Does nothing if SyncPrefs.customSyncReady is off or the uuid is null; name and food type
     * uuid are stored as given, null included.
     */
    public static void enqueueAdd(final String inUuid, final String name, final String foodtypeUuid, final Long timeMs) {
        if (SyncPrefs.customSyncReady) {
            if (inUuid == null) return;;

            Realm realm = getRealm();
            realm.beginTransaction();

            IngredientCustomSyncActionR action = realm.createObject(IngredientCustomSyncActionR.class);
            action.setUuid(inUuid);
            action.setTimeMs(timeMs);
            // Incremented through the same realm inside the open transaction, so each row gets the
            // next value.
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.ingredientCustomDeviceSN, realm));
            action.setCommand(CMD_ADD);
            action.setName(name);
            action.setFoodtypeUuid(foodtypeUuid);

            realm.commitTransaction();
            realm.close();

            // Comes after commit and close, so the row is stored before the sync runs.
            UserContentSync.syncShopping();
        }
    }

    /**
     * Guarded by the general action-sync flag; the row gets a Clock.now() time and no name or food
     * type.
     */
    public static void enqueueDelete(final String inUuid) {
        if (SyncPrefs.actionSyncReady) {
            Realm realm = getRealm();
            realm.beginTransaction();

            IngredientCustomSyncActionR action = realm.createObject(IngredientCustomSyncActionR.class);
            action.setUuid(inUuid);
            action.setTimeMs(Clock.now());
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.ingredientCustomDeviceSN, realm));
            action.setCommand(CMD_DELETE);

            realm.commitTransaction();
            realm.close();

            UserContentSync.syncShopping();
        }
    }

    /**
     * Removes every queued row up to and including this deviceSN in one transaction.
     */
    public static void processForDevice(final int deviceSN) {
        Realm realm = IngredientCustomSyncActionR.getRealm();
        realm.beginTransaction();

        // Example: rows at deviceSN 5, 6 and 9 with a cutoff of 6 leave only 9.
        RealmResults<IngredientCustomSyncActionR> actions = realm.where(IngredientCustomSyncActionR.class)
                .lessThanOrEqualTo("deviceSN", deviceSN)
                .findAll();
        for (IngredientCustomSyncActionR action : actions) {
            action.deleteFromRealm();
        }

        realm.commitTransaction();
        realm.close();
    }


    public static Realm getRealm() {
        return RealmManager.userRealm2();
    }

    public static void logAll() {
        Realm realm = getRealm();
        // Newest first by timeMs.
        RealmResults<IngredientCustomSyncActionR> actions = RealmUtils.findAll(IngredientCustomSyncActionR.class, realm).sort("timeMs", Sort.DESCENDING);
        for (IngredientCustomSyncActionR action : actions) {
            LogUtil.debug(String.format("USERSYNC IngredientCustomSyncActionR: %s, command %s, time %d, deviceSN %d, name %s, foodtypeUuid %s", action.getUuid(),
                    action.getCommand(), action.getTimeMs(), action.getDeviceSN(), action.getName(), action.getFoodtypeUuid()));
        }
        realm.close();
    }



    public static final String FIELD_UUID = "uuid";
    public static final String FIELD_FOODTYPE = "foodtypeUuid";
    public static final String FIELD_NAME = "name";
    private static final String FIELD_TIME = "timeMs";
    public static final String CMD_ADD = "ADD";
    public static final String CMD_DELETE = "DELETE";


    /**
     * Builds an unmanaged object with no deviceSN. uuid, timeMs and command are required: if one
     * is missing, the exception is logged and the fields after it stay unset.
     */
    public static IngredientCustomSyncActionR fromJson(JSONObject json) {
        IngredientCustomSyncActionR action = new IngredientCustomSyncActionR();
        try {
            action.setUuid(json.getString(FIELD_UUID));
            action.setTimeMs(json.getLong(FIELD_TIME));
            action.setCommand(json.getString("command"));
            // An absent name becomes null through the fallback instead of raising an exception.
            action.setName(json.optString(FIELD_NAME, null));

            // Read only when present, so an absent key leaves foodtypeUuid null.
            if (json.has(FIELD_FOODTYPE)) {
                action.setFoodtypeUuid(json.optString(FIELD_FOODTYPE, null));
            }

        } catch (JSONException err) {
            LogUtil.logException(err);
        }

        return action;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put(FIELD_UUID, getUuid());
            json.put(FIELD_TIME, getTimeMs());
            json.put("command", getCommand());

            // Optional fields are written only when non-null, so delete rows serialise with just
            // uuid, timeMs and command.
            if (getName() != null) {
                json.put(FIELD_NAME, getName());
            }
            if (getFoodtypeUuid() != null) {
                json.put(FIELD_FOODTYPE, getFoodtypeUuid());
            }
        } catch (JSONException err) {
            LogUtil.logException(err);
        }

        return json;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(Long timeMs) {
        this.timeMs = timeMs;
    }

    public Integer getDeviceSN() {
        return deviceSN;
    }

    public String getCommand() {
        return command;
    }

    public void setDeviceSN(Integer deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getFoodtypeUuid() {
        return foodtypeUuid;
    }

    public void setFoodtypeUuid(String foodtypeUuid) {
        this.foodtypeUuid = foodtypeUuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
