/*
 * Keeps a Realm-backed queue of add and delete actions for favorite recipes, each row holding a
 * recipe uuid, a time, a command and a per-type device sequence number. Both enqueue methods
 * return at once when SyncPrefs.actionSyncReady is false. Otherwise they write one row in their
 * own transaction and then ask UserContentSync to sync favorites. processForDevice removes rows up
 * to a sequence number, and fromJson and toJson cover only uuid, timeMs and command.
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

public class FavoriteRecipeSyncActionR extends RealmObject {

    public FavoriteRecipeSyncActionR() {
    }

    public String uuid;

    public Long timeMs;

    /**
     * Ordering key for processForDevice; it never appears in JSON, so it only matters on this
     * device.
     */
    public Integer deviceSN;

    // ADD, DELETE
    public String command;


    
    
    /**
     * No order is applied; sort the results if queue order matters.
     */
    public static RealmResults<FavoriteRecipeSyncActionR> findAll(Realm realm) {
        return realm.where(FavoriteRecipeSyncActionR.class)
                .findAll();
        // No specified order
    }

    /**
     * The caller supplies the time, while enqueueDelete uses Clock.now(); the recipe uuid is
     * stored as given.
     */
    public static void enqueueAdd(final String recipeUuid, final Long millis) {
        if (!SyncPrefs.actionSyncReady) {
            return;
        }
        Realm realm = getRealm();
        realm.beginTransaction();

        FavoriteRecipeSyncActionR action = realm.createObject(FavoriteRecipeSyncActionR.class);
        action.setUuid(recipeUuid);
        action.setTimeMs(millis);
        // The favorite counter is bumped through the same realm inside the open transaction,
        // giving each row the next sequence value.
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.favoriteRecipeDeviceSN, realm));
        action.setCommand(CMD_ADD);

        realm.commitTransaction();
        realm.close();

        // Runs after commit and close, so the row is stored when the favorites sync begins.
        UserContentSync.syncFavorites();
    }

    public static void enqueueDelete(final String recipeUuid) {
        if (!SyncPrefs.actionSyncReady) {
            return;
        }
        Realm realm = getRealm();
        realm.beginTransaction();

        FavoriteRecipeSyncActionR action = realm.createObject(FavoriteRecipeSyncActionR.class);
        action.setUuid(recipeUuid);
        action.setTimeMs(Clock.now());
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.favoriteRecipeDeviceSN, realm));
        action.setCommand(CMD_DELETE);

        realm.commitTransaction();
        realm.close();

        UserContentSync.syncFavorites();
    }

    /**
     * Removes all queued rows up to and including this deviceSN in a single transaction.
     */
    public static void processForDevice(final int deviceSN) {
        Realm realm = FavoriteRecipeSyncActionR.getRealm();
        realm.beginTransaction();

        // Example: queued deviceSN values 10, 11 and 12 with a cutoff of 11 leave only 12.
        RealmResults<FavoriteRecipeSyncActionR> actions = realm.where(FavoriteRecipeSyncActionR.class)
                .lessThanOrEqualTo("deviceSN", deviceSN)
                .findAll();
        for (FavoriteRecipeSyncActionR action : actions) {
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
        // Newest first by timeMs; the %s placeholders print null values as "null".
        RealmResults<FavoriteRecipeSyncActionR> actions = RealmUtils.findAll(FavoriteRecipeSyncActionR.class, realm).sort("timeMs", Sort.DESCENDING);
        for (FavoriteRecipeSyncActionR action : actions) {
            LogUtil.debug(String.format("USERSYNC FavoriteRecipeSyncActionR: %s, command %s, time %s, deviceSN %s", action.getUuid(), 
                    action.getCommand(), action.getTimeMs(), action.getDeviceSN()));
        }
        realm.close();
    }



    public static final String FIELD_UUID = "uuid";
    private static final String FIELD_TIME = "timeMs";
    public static final String CMD_ADD = "ADD";
    public static final String CMD_DELETE = "DELETE";


    /**
     * Builds an unmanaged, unsaved object with deviceSN null. A missing or mistyped key is logged
     * rather than thrown, leaving the fields after it unset.
     */
    public static FavoriteRecipeSyncActionR fromJson(JSONObject json) {
        FavoriteRecipeSyncActionR action = new FavoriteRecipeSyncActionR();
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
     * deviceSN is left out; a JSONException is logged and the object built so far is returned.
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

    public void setDeviceSN(Integer deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setCommand(String command) {
        this.command = command;
    }
}
