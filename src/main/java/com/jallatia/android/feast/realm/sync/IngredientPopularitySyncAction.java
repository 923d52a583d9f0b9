/*
 * Keeps a Realm-backed queue of add and delete actions for ingredient popularity, where an add row
 * carries a popularity value. Each enqueue call writes one row in its own transaction, numbers it
 * from the popularity sequence counter and then requests a shopping sync. processForDevice deletes
 * rows up to a given number. fromJson and toJson map uuid, timeMs, command and, when present,
 * popularity. Every static method opens its realm via getRealm and closes it before returning.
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

public class IngredientPopularitySyncAction extends RealmObject {

    public String uuid;

    public Long timeMs;

    public Integer deviceSN;

    // ADD, DELETE
    public String command;

    /**
     * Set only by enqueueAdd, whose int argument is boxed, so add rows always have a value and
     * delete rows keep null.
     */
    public Integer popularity;



    public IngredientPopularitySyncAction() {
    }

    
    /**
     * No order is applied; sort on timeMs or deviceSN if needed.
     */
    public static RealmResults<IngredientPopularitySyncAction> findAll(Realm realm) {
        return realm.where(IngredientPopularitySyncAction.class)
                .findAll();
        // No specified order
    }

    /**
     * Does nothing, sync request included, when SyncPrefs.popularitySyncReady is off or the uuid
     * is null.
     */
    public static void enqueueAdd(final String inUuid, final int popularity, final Long timeMs) {
        if (SyncPrefs.popularitySyncReady) {
            if (inUuid == null) return;;

            Realm realm = getRealm();
            realm.beginTransaction();

            IngredientPopularitySyncAction action = realm.createObject(IngredientPopularitySyncAction.class);
            action.setUuid(inUuid);
            action.setTimeMs(timeMs);
            // Bumped through the same realm inside the open transaction, so each row gets the next
            // value.
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.ingredientPopularityDeviceSN, realm));
            action.setCommand(CMD_ADD);
            action.setPopularity(popularity);

            realm.commitTransaction();
            realm.close();

            // Requested after commit and close, so the new row is already stored.
            UserContentSync.syncShopping();
        }
    }

    /**
     * Guarded by the general action-sync flag rather than the popularity one; the time comes from
     * Clock.now().
     */
    public static void enqueueDelete(final String inUuid) {
        if (SyncPrefs.actionSyncReady) {
            if (inUuid == null) return;

            Realm realm = getRealm();
            realm.beginTransaction();

            IngredientPopularitySyncAction action = realm.createObject(IngredientPopularitySyncAction.class);
            action.setUuid(inUuid);
            action.setTimeMs(Clock.now());
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.ingredientPopularityDeviceSN, realm));
            action.setCommand(CMD_DELETE);

            realm.commitTransaction();
            realm.close();

            UserContentSync.syncShopping();
        }
    }

    /**
     * Deletes every queued row up to this deviceSN in one transaction. If none match, nothing
     * changes.
     */
    public static void processForDevice(final int deviceSN) {
        Realm realm = IngredientPopularitySyncAction.getRealm();
        realm.beginTransaction();

        // Example: rows at deviceSN 40, 41 and 42 with a cutoff of 42 are all removed, leaving an
        // empty queue.
        RealmResults<IngredientPopularitySyncAction> actions = realm.where(IngredientPopularitySyncAction.class)
                .lessThanOrEqualTo("deviceSN", deviceSN)
                .findAll();
        for (IngredientPopularitySyncAction action : actions) {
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
        RealmResults<IngredientPopularitySyncAction> actions = RealmUtils.findAll(IngredientPopularitySyncAction.class, realm).sort("timeMs", Sort.DESCENDING);
        for (IngredientPopularitySyncAction action : actions) {
            LogUtil.debug(String.format("USERSYNC IngredientPopularitySyncAction: %s, command %s, time %d, deviceSN %d, popularity %d", action.getUuid(), 
                    action.getCommand(), action.getTimeMs(), action.getDeviceSN(), action.getPopularity()));
        }
        realm.close();
    }



    public static final String FIELD_UUID = "uuid";
    public static final String FIELD_POPULARITY = "popularity";
    private static final String FIELD_TIME = "timeMs";
    public static final String CMD_ADD = "ADD";
    public static final String CMD_DELETE = "DELETE";


    /**
     * Builds an unmanaged object with no deviceSN; a missing required key is logged and leaves the
     * later fields unset.
     */
    public static IngredientPopularitySyncAction fromJson(JSONObject json) {
        IngredientPopularitySyncAction action = new IngredientPopularitySyncAction();
        try {
            action.setUuid(json.getString(FIELD_UUID));
            action.setTimeMs(json.getLong(FIELD_TIME));
            action.setCommand(json.getString("command"));
            
            // Read only when present, so an absent key leaves popularity null rather than 0;
            // optInt gives 0 for a value that cannot be read as a number.
            if (json.has(FIELD_POPULARITY)) {
                action.setPopularity(json.optInt(FIELD_POPULARITY));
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

            // Omitted when null, so delete rows serialise without a popularity key.
            if (getPopularity() != null) {
                json.put(FIELD_POPULARITY, getPopularity());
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

    public Integer getPopularity() {
        return popularity;
    }

    /**
     * Set only by enqueueAdd and fromJson.
     */
    public void setPopularity(Integer popularity) {
        this.popularity = popularity;
    }
}
