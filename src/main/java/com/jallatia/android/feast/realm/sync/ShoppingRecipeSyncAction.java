/*
 * Keeps a local queue of shopping-list recipe changes as Realm rows and asks for a shopping sync
 * whenever one is added. addAction and addDeleteAction each write one row in a write transaction,
 * numbered from the shoppingRecipeDeviceSN counter, then commit, close and call
 * UserContentSync.syncShopping. toJson and fromJson carry uuid, timeMs, command and optional
 * servings, never the sequence number. processForDevice removes every row at or below a given
 * sequence number, so rows leave the queue in counter order.
 */
package com.jallatia.android.feast.realm.sync;

import com.jallatia.android.feast.realm.RealmManager;

import app.util.LogUtil;
import app.util.Clock;
import app.settings.SyncPrefs;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONException;
import org.json.JSONObject;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.net.usercontent.UserContentSync;

/**
 * Queued sync action recording a recipe added to or removed from the shopping list.
 */
public class ShoppingRecipeSyncAction extends RealmObject {

    public String uuid;

    public Long timeMs;                // time of action
    /**
     * Filled from the shoppingRecipeDeviceSN counter; processForDevice filters on this value,
     * never on timeMs.
     */
    public Integer deviceSN;           // indicates order of processing
    public String command;             // the action: add, delete
    public Integer servings;           // number of servings in the shopping list,
                                                // null if recipe deleted (action="DELETE")

    public static RealmResults<ShoppingRecipeSyncAction> findAll(Realm realm) {
        // Returns every queued row; the results stay valid only while the passed realm is open.
        return realm.where(ShoppingRecipeSyncAction.class)
                .findAll();
    }

    public static void addAction(String uuid, Integer servings, Long timeMs) {
        // Gated on shoppingServerSyncReady, while addDeleteAction checks recipesSyncReady; with
        // either flag false or a null uuid, nothing is queued and no sync is requested.
        if (!SyncPrefs.shoppingServerSyncReady || uuid == null) return;

        Realm realm = getRealm();
        // createObject and the counter increment both run inside this one write transaction.
        realm.beginTransaction();       // write transaction
        ShoppingRecipeSyncAction action = realm.createObject(ShoppingRecipeSyncAction.class);
        action.setUuid(uuid);
        action.setTimeMs(timeMs);
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.shoppingRecipeDeviceSN, realm));
        action.setCommand("ADD");
        // servings is an Integer here, so an ADD row may carry null, and toJson then leaves the
        // key out.
        action.setServings(servings);
        realm.commitTransaction();           // end transaction
        // The sync is requested only after commit and close, so the new row is already stored when
        // it is requested.
        realm.close();

        // trigger a sync
        UserContentSync.syncShopping();
    }

    public static void addDeleteAction(String uuid) {
        if (!SyncPrefs.recipesSyncReady || uuid == null) return;

        Realm realm = getRealm();
        realm.beginTransaction();       // write transaction
        ShoppingRecipeSyncAction action = realm.createObject(ShoppingRecipeSyncAction.class);
        action.setUuid(uuid);
        // Delete rows take the current clock time and never set servings, so their JSON has no
        // servings key.
        action.setTimeMs(Clock.now());
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.shoppingRecipeDeviceSN, realm));
        action.setCommand("DELETE");
        realm.commitTransaction();           // end transaction
        realm.close();

        // trigger a sync
        UserContentSync.syncShopping();
    }

    public static void processForDevice(int thisDeviceSN) {
        Realm realm = getRealm();
        realm.beginTransaction();       // write transaction
        RealmQuery<ShoppingRecipeSyncAction> result = realm
                .where(ShoppingRecipeSyncAction.class);
        // The bound is inclusive: with queued numbers 7, 8 and 9, processForDevice(8) deletes 7
        // and 8 and keeps 9.
        result.lessThanOrEqualTo("deviceSN", thisDeviceSN);

        // must iterate and delete everyone; RealmQuery does not have the function to delete all
        for (ShoppingRecipeSyncAction action : result.findAll())
            action.deleteFromRealm();
        // None of the deletions are stored until this commit, and then they are stored together.
        realm.commitTransaction();           // end transaction
        realm.close();
    }

    public static Realm getRealm() {
        return RealmManager.userRealm2();
    }

    public static void logAll() {
        Realm realm = getRealm();

        // Rows are logged newest first by timeMs; a null servings is formatted as null.
        for (ShoppingRecipeSyncAction action : RealmUtils.findAll(ShoppingRecipeSyncAction.class, realm).sort("timeMs", Sort.DESCENDING))
            LogUtil.debug(String.format("USERSYNC ShoppingRecipeSyncActionR: %s, command %s, time %d, deviceSN %d, servings %d",
                    action.getUuid(), action.getCommand(), action.getTimeMs(), action.getDeviceSN(),
                    action.getServings()));

        realm.close();
    }

    public static ShoppingRecipeSyncAction fromJson(JSONObject json) {

        // The result is an unmanaged object, not stored in any realm here.
        ShoppingRecipeSyncAction action = new ShoppingRecipeSyncAction();

        // A missing uuid, timeMs or command throws, is logged, and leaves the later fields unset;
        // the partly filled object is still returned.
        try {
            action.setUuid(json.getString("uuid"));
            action.setTimeMs(json.getLong("timeMs"));
            action.setCommand(json.getString("command"));

            // optInt yields 0 when servings is present but not a number.
            if (json.has("servings"))
                action.setServings(json.optInt("servings"));

        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        return action;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("uuid", getUuid());
            object.put("timeMs", getTimeMs());
            object.put("command", getCommand());
            // Omitted when servings is null, which covers DELETE rows and ADD rows queued with
            // null.
            if (getServings() != null)
                object.put("servings", getServings());
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
        return object;
    }

    // getters and setters from here on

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

    public void setDeviceSN(Integer deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Integer getDeviceSN() {
        return deviceSN;
    }

    public String getCommand() {
        return command;
    }

    public void setServings(Integer servings) {
        this.servings = servings;
    }

    public Integer getServings() {
        return servings;
    }
}
