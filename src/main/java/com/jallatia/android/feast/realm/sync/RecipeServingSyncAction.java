/*
 * Keeps a local queue of recipe serving-count changes as Realm rows, one row per change. addAction
 * and addDeleteAction each open the user realm, write one row inside a write transaction with the
 * next number from the recipeServingDeviceSN counter, commit and close. toJson and fromJson
 * convert rows to and from a JSON shape with uuid, timeMs, command and optional servings, which
 * never includes the sequence number. processForDevice later removes every row at or below a given
 * sequence number, so the counter's order, not timeMs, decides which rows go.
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

/**
 * Queued sync action recording a change to a recipe's number of servings.
 */
public class RecipeServingSyncAction extends RealmObject {

    public String uuid;

    public Long timeMs;                // time of action
    /**
     * Filled from the recipeServingDeviceSN counter when the row is created; processForDevice
     * filters on this value, never on timeMs.
     */
    public Integer deviceSN;           // indicates order of processing
    public String command;             // the action: add, delete
    public Integer servings;           // number of servings,
                                                // null if recipe deleted (action="DELETE")

    public static RealmResults<RecipeServingSyncAction> findAll(Realm realm) {
        // Returns every queued row whatever its command or number; the results are tied to the
        // passed realm, so the caller must keep it open while reading them.
        return realm.where(RecipeServingSyncAction.class)
                .findAll();
    }

    public static void addAction(String uuid, int servings, Long timeMs) {
        // Queues nothing when engagement sync is not ready or uuid is null; the delete path checks
        // recipesSyncReady instead.
        if (!SyncPrefs.engagementSyncReady || uuid == null) return;

        Realm realm = getRealm();
        // createObject needs an open write transaction, and the counter is incremented inside the
        // same transaction with the same realm.
        realm.beginTransaction();       // write transaction
        RecipeServingSyncAction action = realm.createObject(RecipeServingSyncAction.class);
        action.setUuid(uuid);
        action.setTimeMs(timeMs);
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.recipeServingDeviceSN, realm));
        action.setCommand("ADD");
        // servings is a primitive int here, so ADD rows always carry a value and toJson always
        // writes it.
        action.setServings(servings);
        realm.commitTransaction();           // end transaction
        realm.close();
    }

    public static void addDeleteAction(String uuid) {
        if (!SyncPrefs.recipesSyncReady || uuid == null) return;

        Realm realm = getRealm();
        realm.beginTransaction();       // write transaction
        RecipeServingSyncAction action = realm.createObject(RecipeServingSyncAction.class);
        action.setUuid(uuid);
        // Delete rows take the current clock time rather than a caller-supplied one and leave
        // servings null, so toJson leaves that key out.
        action.setTimeMs(Clock.now());
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.recipeServingDeviceSN, realm));
        action.setCommand("DELETE");
        realm.commitTransaction();           // end transaction
        realm.close();
    }

    public static void processForDevice(int thisDeviceSN) {
        Realm realm = getRealm();
        realm.beginTransaction();       // write transaction
        RealmQuery<RecipeServingSyncAction> result = realm
                .where(RecipeServingSyncAction.class);
        // The bound is inclusive: with queued numbers 3, 4 and 5, processForDevice(4) deletes 3
        // and 4 and keeps 5.
        result.lessThanOrEqualTo("deviceSN", thisDeviceSN);

        // must iterate and delete everyone; RealmQuery does not have the function to delete all
        for (RecipeServingSyncAction action : result.findAll())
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

        // Rows are logged newest first by timeMs; a null servings on a DELETE row is formatted as
        // null.
        for (RecipeServingSyncAction action : RealmUtils.findAll(RecipeServingSyncAction.class, realm).sort("timeMs", Sort.DESCENDING))
            LogUtil.debug(String.format("USERSYNC RecipeServingSyncAction: %s, command %s, time %d, deviceSN %d, servings %d",
                    action.getUuid(), action.getCommand(), action.getTimeMs(), action.getDeviceSN(),
                    action.getServings()));

        realm.close();
    }

    public static RecipeServingSyncAction fromJson(JSONObject json) {

        // The result is an unmanaged object, not a realm row, and nothing here stores it.
        RecipeServingSyncAction action = new RecipeServingSyncAction();

        // If uuid, timeMs or command is missing, getString or getLong throws, the exception is
        // logged, and the fields after it stay unset, so a partly filled object is still returned.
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
            // Omitted for DELETE rows.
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
