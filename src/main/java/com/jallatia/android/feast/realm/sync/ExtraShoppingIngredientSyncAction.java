/*
 * Keeps a Realm-backed queue of add and delete actions for extra shopping ingredients. Each
 * enqueue call writes one row in its own transaction and stamps it with the next value of a
 * per-type device sequence counter. It then asks UserContentSync to sync shopping data.
 * processForDevice later deletes rows at or below a given sequence number, and fromJson and toJson
 * map a row to and from uuid, timeMs and command. Every static method opens its own realm through
 * getRealm and closes it before returning.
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

public class ExtraShoppingIngredientSyncAction extends RealmObject {

    public String uuid;

    public Long timeMs;

    /**
     * Set from SyncPrefs.incrementInt when a row is queued and used as the cutoff in
     * processForDevice; it is not part of the JSON form.
     */
    public Integer deviceSN;

    public String command;


    public ExtraShoppingIngredientSyncAction() {
    }


    /**
     * Order is whatever Realm yields, so callers that need queue order have to sort the results
     * themselves.
     */
    public static RealmResults<ExtraShoppingIngredientSyncAction> findAll(Realm realm) {
        return realm.where(ExtraShoppingIngredientSyncAction.class)
                .findAll();
        // No specified order
    }

    /**
     * Does nothing, not even a sync request, when the extra-shopping ready flag is off or the uuid
     * is null; the time comes from the caller.
     */
    public static void enqueueAdd(final String inUuid, final Long timeMs) {
        if (SyncPrefs.extraShoppingSyncReady) {
            if (inUuid == null) return;;

            Realm realm = getRealm();
            realm.beginTransaction();

            ExtraShoppingIngredientSyncAction action = realm.createObject(ExtraShoppingIngredientSyncAction.class);
            action.setUuid(inUuid);
            action.setTimeMs(timeMs);
            // Called with the same realm while the transaction is open, so successive rows get
            // successive counter values.
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.extraShoppingIngredientDeviceSN, realm));
            action.setCommand(CMD_ADD);

            realm.commitTransaction();
            realm.close();

            // Requested only after commit and close, so the new row is already stored when the
            // sync starts.
            UserContentSync.syncShopping();
        }
    }

    /**
     * Guarded by the general action-sync flag, not the one enqueueAdd checks, and stamped with
     * Clock.now() rather than a caller-supplied time.
     */
    public static void enqueueDelete(final String inUuid) {
        if (SyncPrefs.actionSyncReady) {
            if (inUuid == null) return;

            Realm realm = getRealm();
            realm.beginTransaction();

            ExtraShoppingIngredientSyncAction action = realm.createObject(ExtraShoppingIngredientSyncAction.class);
            action.setUuid(inUuid);
            action.setTimeMs(Clock.now());
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.extraShoppingIngredientDeviceSN, realm));
            action.setCommand(CMD_DELETE);

            realm.commitTransaction();
            realm.close();

            UserContentSync.syncShopping();
        }
    }

    /**
     * Deletes every queued row whose deviceSN is at most the given number in one transaction. If none
     * match, the commit changes nothing.
     */
    public static void processForDevice(final int deviceSN) {
        Realm realm = ExtraShoppingIngredientSyncAction.getRealm();
        realm.beginTransaction();

        // Example: rows at deviceSN 3, 4 and 5 with a cutoff of 4 lose 3 and 4, while 5 stays
        // queued.
        RealmResults<ExtraShoppingIngredientSyncAction> actions = realm.where(ExtraShoppingIngredientSyncAction.class)
                .lessThanOrEqualTo("deviceSN", deviceSN)
                .findAll();
        for (ExtraShoppingIngredientSyncAction action : actions) {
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
        // Newest first by timeMs; reading needs no transaction.
        RealmResults<ExtraShoppingIngredientSyncAction> actions = RealmUtils.findAll(ExtraShoppingIngredientSyncAction.class, realm).sort("timeMs", Sort.DESCENDING);
        for (ExtraShoppingIngredientSyncAction action : actions) {
            LogUtil.debug(String.format("USERSYNC ExtraShoppingIngredientSyncAction: %s, command %s, time %d, deviceSN %d", action.getUuid(),
                    action.getCommand(), action.getTimeMs(), action.getDeviceSN()));
        }
        realm.close();
    }



    public static final String FIELD_UUID = "uuid";
    public static final String FIELD_TIME = "timeMs";
    public static final String CMD_ADD = "ADD";
    public static final String CMD_DELETE = "DELETE";


    /**
     * Returns an unmanaged object with no deviceSN. A missing key is logged, not thrown, so the
     * result may be partly filled: without "command", uuid and timeMs are set and command stays
     * null.
     */
    public static ExtraShoppingIngredientSyncAction fromJson(JSONObject json) {
        ExtraShoppingIngredientSyncAction action = new ExtraShoppingIngredientSyncAction();
        try {
            action.setUuid(json.getString(FIELD_UUID));
            action.setTimeMs(json.getLong(FIELD_TIME));
            action.setCommand(json.getString("command"));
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
}
