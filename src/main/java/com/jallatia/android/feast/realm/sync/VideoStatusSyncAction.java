/*
 * Keeps a local queue of video playback updates as Realm rows, holding at most one pending ADD per
 * video when only upsertAction writes for that uuid. upsertAction replaces any earlier row for the
 * uuid, while addDeleteAction appends a DELETE row; both number rows from the videoStatusDeviceSN
 * counter inside a write transaction. toJson and fromJson carry uuid, timeMs, command and optional
 * position and watched, never the sequence number. processForDevice removes every row at or below
 * a given sequence number.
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
 * Queued sync action recording a video's playback position and watched state.
 */
public class VideoStatusSyncAction extends RealmObject {

    public String uuid;

    public Long timeMs;                // time of action
    /**
     * Filled from the videoStatusDeviceSN counter; processForDevice filters on this value, never
     * on timeMs.
     */
    public Integer deviceSN;           // indicates order of processing
    public String command;             // the action: add, delete
    public Integer position;           // position in video
    /**
     * Stays null when no watched value was given, and toJson then omits it.
     */
    public Boolean watched;            // whether the video was watched

    public static RealmResults<VideoStatusSyncAction> findAll(Realm realm) {
        // Returns every queued row; the results stay valid only while the passed realm is open.
        return realm.where(VideoStatusSyncAction.class)
                .findAll();
    }

    public static void upsertAction(String uuid, int position, Boolean watched, Long timeMs) {
        // There is no readiness flag here, unlike addDeleteAction, so updates are queued whenever
        // uuid is non-null.
        if (uuid == null) return;

        Realm realm = getRealm();
        realm.beginTransaction();       // write transaction

        // delete the old
        RealmQuery<VideoStatusSyncAction> result = realm
                .where(VideoStatusSyncAction.class);
        result.equalTo("uuid", uuid);
        // findFirst removes at most one row per call; if a DELETE row and an ADD row share the
        // uuid, one of them stays.
        VideoStatusSyncAction entry = result.findFirst();
        if (entry != null) entry.deleteFromRealm();

        // add a new one
        VideoStatusSyncAction action = realm.createObject(VideoStatusSyncAction.class);
        action.setUuid(uuid);
        action.setTimeMs(timeMs);
        // The replacement gets a new, higher number, so an updated video moves to the back of the
        // queue order.
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.videoStatusDeviceSN, realm));
        action.setCommand("ADD");
        // position is a primitive int, so ADD rows always carry it.
        action.setPosition(position);
        // A null watched leaves the field null rather than false, keeping "unknown" apart from
        // "not watched".
        if (watched != null) action.setWatched(watched);
        realm.commitTransaction();           // end transaction
        realm.close();
    }

    public static void addDeleteAction(String uuid) {
        // Gated on recipesSyncReady; this appends a row without removing earlier rows for the same
        // uuid.
        if (!SyncPrefs.recipesSyncReady || uuid == null) return;

        Realm realm = getRealm();
        realm.beginTransaction();       // write transaction
        VideoStatusSyncAction action = realm.createObject(VideoStatusSyncAction.class);
        action.setUuid(uuid);
        // Delete rows take the current clock time and leave position and watched null, so their
        // JSON has only uuid, timeMs and command.
        action.setTimeMs(Clock.now());
        action.setDeviceSN(SyncPrefs.incrementInt(SyncPrefs.videoStatusDeviceSN, realm));
        action.setCommand("DELETE");
        realm.commitTransaction();           // end transaction
        realm.close();
    }

    public static void processForDevice(int thisDeviceSN) {
        Realm realm = getRealm();
        realm.beginTransaction();       // write transaction
        RealmQuery<VideoStatusSyncAction> result = realm
                .where(VideoStatusSyncAction.class);
        // The bound is inclusive: with queued numbers 2, 3 and 4, processForDevice(3) deletes 2
        // and 3 and keeps 4.
        result.lessThanOrEqualTo("deviceSN", thisDeviceSN);

        // must iterate and delete everyone; RealmQuery does not have the function to delete all
        for (VideoStatusSyncAction action : result.findAll())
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

        // Rows are logged newest first by timeMs; a null watched is logged as false, and a null
        // position is formatted as null.
        for (VideoStatusSyncAction action : RealmUtils.findAll(VideoStatusSyncAction.class, realm).sort("timeMs", Sort.DESCENDING))
            LogUtil.debug(String.format("USERSYNC VideoStatusSyncAction: %s, command %s, time %d, deviceSN %d, position %d, watched %s",
                    action.getUuid(), action.getCommand(), action.getTimeMs(), action.getDeviceSN(),
                    action.getPosition(), action.getWatched() != null && action.getWatched() ? "true" : "false"));

        realm.close();
    }

    public static VideoStatusSyncAction fromJson(JSONObject json) {

        // The result is an unmanaged object, not stored in any realm here.
        VideoStatusSyncAction action = new VideoStatusSyncAction();

        // A missing uuid, timeMs or command throws, is logged, and leaves the later fields unset,
        // so a partly filled object is returned.
        try {
            action.setUuid(json.getString("uuid"));
            action.setTimeMs(json.getLong("timeMs"));
            action.setCommand(json.getString("command"));

            // optInt yields 0 and optBoolean yields false when the key is present but its value
            // has the wrong type.
            if ((json.has("position")))
                action.setPosition(json.optInt("position"));

            if ((json.has("watched")))
                action.setWatched(json.optBoolean("watched"));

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
            // Each optional key is written only when its field is set, so a null field and a
            // missing key mean the same thing on both sides.
            if (getPosition() != null)
                object.put("position", getPosition());
            if (getWatched() != null)
                object.put("watched", getWatched());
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

    public void setWatched(Boolean watched) {
        this.watched = watched;
    }

    public Boolean getWatched() {
        return watched;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }
}
