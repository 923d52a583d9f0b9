/*
 * Keeps a Realm-backed queue of add and delete actions for historic shopped recipes. Each enqueue
 * call writes one row in its own transaction, numbers it from the historic-shopped-recipe sequence
 * counter and then requests a shopping sync. processForDevice later deletes rows up to a given
 * number. fromJson and toJson map a row to and from uuid, timeMs and command, while deviceSN stays
 * local. Every static method opens its realm through getRealm and closes it before returning.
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

public class HistoricShoppedRecipeSyncAction extends RealmObject {

    public HistoricShoppedRecipeSyncAction() {
    }

    public String uuid;

    public Long timeMs;

    /**
     * Compared against the cutoff in processForDevice; never serialised.
     */
    public Integer deviceSN;

    public String command;


    
    /**
     * No order is applied; sort on timeMs or deviceSN when order matters.
     */
    public static RealmResults<HistoricShoppedRecipeSyncAction> findAll(Realm realm) {
        return realm.where(HistoricShoppedRecipeSyncAction.class)
                .findAll();
        // No specified order
    }

    /**
     * Skips everything, sync request included, if SyncPrefs.historicSyncReady is off or the uuid
     * is null; the time comes from the caller.
     */
    public static void enqueueAdd(final String inUuid, final Long timeMs) {
        if (SyncPrefs.historicSyncReady) {
            if (inUuid == null) return;;

            Realm realm = getRealm();
            realm.beginTransaction();

            HistoricShoppedRecipeSyncAction action = realm.createObject(HistoricShoppedRecipeSyncAction.class);
            action.setUuid(inUuid);
            action.setTimeMs(timeMs);
            // Incremented through the same realm while the transaction is open.
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.historicShoppedRecipeDeviceSN, realm));
            action.setCommand(CMD_ADD);

            realm.commitTransaction();
            realm.close();

            // Requested only after the commit, so the new row is already stored.
            UserContentSync.syncShopping();
        }
    }

    /**
     * Checks the general action-sync flag, not the historic one, and stamps the row with
     * Clock.now().
     */
    public static void enqueueDelete(final String inUuid) {
        if (SyncPrefs.actionSyncReady) {
            if (inUuid == null) return;

            Realm realm = getRealm();
            realm.beginTransaction();

            HistoricShoppedRecipeSyncAction action = realm.createObject(HistoricShoppedRecipeSyncAction.class);
            action.setUuid(inUuid);
            action.setTimeMs(Clock.now());
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.historicShoppedRecipeDeviceSN, realm));
            action.setCommand(CMD_DELETE);

            realm.commitTransaction();
            realm.close();

            UserContentSync.syncShopping();
        }
    }

    /**
     * Deletes all queued rows up to this deviceSN in one transaction. No match leaves the realm
     * unchanged.
     */
    public static void processForDevice(final int deviceSN) {
        Realm realm = HistoricShoppedRecipeSyncAction.getRealm();
        realm.beginTransaction();

        // Example: with rows at deviceSN 20, 21 and 22, a cutoff of 20 removes only the first; a
        // cutoff below all of them removes nothing.
        RealmResults<HistoricShoppedRecipeSyncAction> actions = realm.where(HistoricShoppedRecipeSyncAction.class)
                .lessThanOrEqualTo("deviceSN", deviceSN)
                .findAll();
        for (HistoricShoppedRecipeSyncAction action : actions) {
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
        RealmResults<HistoricShoppedRecipeSyncAction> actions = RealmUtils.findAll(HistoricShoppedRecipeSyncAction.class, realm).sort("timeMs", Sort.DESCENDING);
        for (HistoricShoppedRecipeSyncAction action : actions) {
            LogUtil.debug(String.format("USERSYNC HistoricShoppedRecipeSyncAction: %s, command %s, time %d, deviceSN %d", action.getUuid(),
                    action.getCommand(), action.getTimeMs(), action.getDeviceSN()));
        }
        realm.close();
    }



    public static final String FIELD_UUID = "uuid";
    private static final String FIELD_TIME = "timeMs";
    public static final String CMD_ADD = "ADD";
    public static final String CMD_DELETE = "DELETE";


    /**
     * Returns an unmanaged object that is not stored and has no deviceSN. A missing or mistyped
     * key is logged, not thrown: lacking "timeMs", only uuid is set.
     */
    public static HistoricShoppedRecipeSyncAction fromJson(JSONObject json) {
        HistoricShoppedRecipeSyncAction action = new HistoricShoppedRecipeSyncAction();
        try {
            action.setUuid(json.getString(FIELD_UUID));
            action.setTimeMs(json.getLong(FIELD_TIME));
            action.setCommand(json.getString("command"));
        } catch (JSONException err) {
            LogUtil.logException(err);
        }

        return action;
    }

    /**
     * Writes uuid, timeMs and command; a JSONException is logged and the partial object is
     * returned.
     */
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

    /**
     * Set only by the enqueue methods.
     */
    public void setDeviceSN(Integer deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setCommand(String command) {
        this.command = command;
    }


}
