/*
 * Realm model pairing an id with a time, held in the user realm and mirrored through
 * HistoricShoppedRecipeSyncAction. Rows are inserted by saveAndSync, retimed by markTimestamp and
 * removed by deleteByUuid, each in a realm opened and closed inside the call. findByUuid,
 * queryAllByTime and countAll instead work on a realm the caller supplies and keeps open.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.HistoricShoppedRecipeSyncAction;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Locally stored timestamped entry, optionally synced through
 * {@link HistoricShoppedRecipeSyncAction}.
 */
public class TimestampEntry extends RealmObject {

    /**
     * Not unique here: saveAndSync never checks for an existing row, and findByUuid returns only
     * the first match.
     */
    public String uuid;
    public Long timeMs;


    public static void saveAndSync(String id, long time, boolean sync) {
        Realm realm = getRealm();
        realm.beginTransaction();
        TimestampEntry item = realm.createObject(TimestampEntry.class);
        item.setUuid(id);
        item.setTimeMs(time);
        realm.commitTransaction();
        realm.close();
        // The sync add is queued after the realm is closed, using the same id and time as the
        // stored row.
        if (sync) HistoricShoppedRecipeSyncAction.enqueueAdd(id, time);
    }

    public static void deleteByUuid(String uuid, boolean sync) {
        Realm realm = getRealm();
        RealmResults<TimestampEntry> items = realm.where(TimestampEntry.class).equalTo("uuid", uuid).findAll();
        for (TimestampEntry i : items) {
            // The uuid is read before deleteFromRealm, because a deleted object can no longer be
            // accessed; each row gets its own transaction.
            if (sync) HistoricShoppedRecipeSyncAction.enqueueDelete(i.getUuid());
            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static TimestampEntry findByUuid(String uuid, Realm realm) {
        return realm.where(TimestampEntry.class).equalTo("uuid", uuid).findFirst();
    }

    public static Realm getRealm() {
        return RealmManager.userRealm2();
    }

    /**
     * Overwrites this row's timeMs and, with sync, queues another add for the same uuid and time
     * rather than a separate update.
     */
    public void markTimestamp(long time, boolean sync) {
        Realm realm = getRealm();
        realm.beginTransaction();
        setTimeMs(time);
        realm.commitTransaction();
        realm.close();
        if (sync) {
            HistoricShoppedRecipeSyncAction.enqueueAdd(getUuid(), time);
        }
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

    /**
     * Newest first; the live results need the caller's realm to stay open.
     */
    public static RealmResults<TimestampEntry> queryAllByTime(Realm realm) {
        return realm
                .where(TimestampEntry.class)
                .sort("timeMs", Sort.DESCENDING)
                .findAll();
    }

    public static long countAll(Realm realm) {
        return realm
                .where(TimestampEntry.class)
                .count();
    }
}
