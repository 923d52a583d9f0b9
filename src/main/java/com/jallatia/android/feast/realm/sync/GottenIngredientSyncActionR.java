/*
 * Keeps a Realm-backed queue of add and delete actions for gotten ingredients, each tied to an
 * optional recipe uuid and, for adds, a cleared flag. The two enqueue methods write one row per
 * call in their own transaction and stamp it with the next value of the gotten-ingredient sequence
 * counter. They then request a shopping sync. processForDevice deletes rows at or below a sequence
 * number, and fromJson and toJson carry recipeUuid and cleared only when present.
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

public class GottenIngredientSyncActionR extends RealmObject {

    public String uuid;

    public Long timeMs;

    public Integer deviceSN;

    public String command;

    /**
     * Set by both enqueue methods and may be null, since neither checks it.
     */
    public String recipeUuid;

    /**
     * Set only by enqueueAdd, so delete rows keep null here and toJson leaves the key out.
     */
    public Boolean cleared;


    public GottenIngredientSyncActionR() {
    }


    public static RealmResults<GottenIngredientSyncActionR> findAll(Realm realm) {
        return realm.where(GottenIngredientSyncActionR.class)
                .findAll();
        // No specified order
    }

    /**
     * Runs only when SyncPrefs.gottenSyncReady is set and the uuid is non-null; the primitive
     * cleared is boxed, so add rows always have a non-null cleared.
     */
    public static void enqueueAdd(final String inUuid, final String inRecipeUuid, final boolean cleared, final Long timeMs) {
        if (SyncPrefs.gottenSyncReady) {
            if (inUuid == null) return;;

            Realm realm = getRealm();
            realm.beginTransaction();

            GottenIngredientSyncActionR action = realm.createObject(GottenIngredientSyncActionR.class);
            action.setUuid(inUuid);
            action.setTimeMs(timeMs);
            // Incremented through the same realm inside the open transaction, so each row gets the
            // next counter value.
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.gottenIngredientDeviceSN, realm));
            action.setCommand(CMD_ADD);
            action.setRecipeUuid(inRecipeUuid);
            action.setCleared(cleared);

            realm.commitTransaction();
            realm.close();

            // Called after commit and close, so the new row is already stored when the sync
            // starts.
            UserContentSync.syncShopping();
        }
    }

    /**
     * Guarded by the general action-sync flag rather than the gotten one; the time is Clock.now()
     * and cleared is left null.
     */
    public static void enqueueDelete(final String inUuid, final String inRecipeUuid) {
        if (SyncPrefs.actionSyncReady) {
            if (inUuid == null) return;

            Realm realm = getRealm();
            realm.beginTransaction();

            GottenIngredientSyncActionR action = realm.createObject(GottenIngredientSyncActionR.class);
            action.setUuid(inUuid);
            action.setRecipeUuid(inRecipeUuid);
            action.setTimeMs(Clock.now());
            action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.gottenIngredientDeviceSN, realm));
            action.setCommand(CMD_DELETE);

            realm.commitTransaction();
            realm.close();

            UserContentSync.syncShopping();
        }
    }

    /**
     * Drops every queued row up to and including this deviceSN in one transaction.
     */
    public static void processForDevice(final int deviceSN) {
        Realm realm = GottenIngredientSyncActionR.getRealm();
        realm.beginTransaction();

        // Example: rows at deviceSN 1, 2 and 3 with a cutoff of 2 leave only the row at 3.
        RealmResults<GottenIngredientSyncActionR> actions = realm.where(GottenIngredientSyncActionR.class)
                .lessThanOrEqualTo("deviceSN", deviceSN)
                .findAll();
        for (GottenIngredientSyncActionR action : actions) {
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
        // Newest first by timeMs; this only reads, so no transaction is opened.
        RealmResults<GottenIngredientSyncActionR> actions = RealmUtils.findAll(GottenIngredientSyncActionR.class, realm).sort("timeMs", Sort.DESCENDING);
        for (GottenIngredientSyncActionR action : actions) {
            LogUtil.debug(String.format("USERSYNC GottenIngredientSyncActionR: %s, command %s, time %d, deviceSN %d, recipeUuid %s, cleared %s", action.getUuid(),
                    action.getCommand(), action.getTimeMs(), action.getDeviceSN(), action.getRecipeUuid(), action.getCleared()));
        }
        realm.close();
    }



    public static final String FIELD_UUID = "uuid";
    public static final String FIELD_RECIPE_UUID = "recipeUuid";
    public static final String FIELD_CLEARED = "cleared";
    public static final String FIELD_TIME = "timeMs";
    public static final String CMD_ADD = "ADD";
    public static final String CMD_DELETE = "DELETE";

    /**
     * Builds an unmanaged object with no deviceSN. If a required key (uuid, timeMs or command) is
     * missing, the exception is logged and the partly filled object is returned.
     */
    public static GottenIngredientSyncActionR fromJson(JSONObject json) {
        GottenIngredientSyncActionR action = new GottenIngredientSyncActionR();
        try {
            action.setUuid(json.getString(FIELD_UUID));
            action.setTimeMs(json.getLong(FIELD_TIME));
            action.setCommand(json.getString("command"));
            // The null fallback gives null when the key is absent instead of throwing.
            action.setRecipeUuid(json.optString(FIELD_RECIPE_UUID, null));
            // The has check keeps an absent key as null rather than false; e.g. {"cleared": true}
            // sets true, while no key leaves cleared null.
            if (json.has(FIELD_CLEARED)) {
                action.setCleared(json.optBoolean(FIELD_CLEARED));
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
            // Optional fields are written only when set, so a delete row serialises without
            // cleared and possibly without recipeUuid.
            if (getRecipeUuid() != null) {
                json.put(FIELD_RECIPE_UUID, getRecipeUuid());
            }
            if (getCleared() != null) {
                json.put(FIELD_CLEARED, getCleared());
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


    public String getRecipeUuid() {
        return recipeUuid;
    }

    public void setRecipeUuid(String recipeUuid) {
        this.recipeUuid = recipeUuid;
    }

    public Boolean getCleared() {
        return cleared;
    }

    public void setCleared(Boolean cleared) {
        this.cleared = cleared;
    }
}
