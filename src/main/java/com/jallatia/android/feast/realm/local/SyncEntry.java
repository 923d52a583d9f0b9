/*
 * Realm model for an id and timestamp kept in the user realm and mirrored through
 * ExtraShoppingIngredientSyncAction. saveAndSync inserts a row, and deleteAllEntries or
 * deleteByUuid remove rows, each in its own realm that is closed afterwards. With sync true, every
 * insert or removed row queues the matching add or delete.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.ExtraShoppingIngredientSyncAction;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Locally stored entry, optionally synced through
 * {@link ExtraShoppingIngredientSyncAction}.
 */
public class SyncEntry extends RealmObject {

    /**
     * UUID.
     */
    public String uuid;


    /**
     * Timestamp.
     */
    public Long timeMs;


    /**
     * No check for an existing uuid, so repeating a call adds a second row. The add is queued only
     * after the commit.
     */
    public static void saveAndSync(String id, Long time, boolean sync) {
        Realm realm = getRealm();
        realm.beginTransaction();
        SyncEntry item = realm.createObject(SyncEntry.class);
        item.setUuid(id);
        item.setTimeMs(time);
        realm.commitTransaction();
        realm.close();
        if (sync) ExtraShoppingIngredientSyncAction.enqueueAdd(id, time);
    }

    public static void deleteAllEntries(boolean sync) {
        Realm realm = getRealm();
        RealmResults<SyncEntry> items = realm.where(SyncEntry.class).findAll();
        for (SyncEntry i : items) {
            // The uuid is read before deletion because a deleted object can no longer be accessed.
            // Every row is committed separately.
            if (sync) ExtraShoppingIngredientSyncAction.enqueueDelete(i.getUuid());
            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static void deleteByUuid(String uuid, boolean sync) {
        Realm realm = getRealm();
        RealmResults<SyncEntry> items = realm.where(SyncEntry.class).equalTo("uuid", uuid).findAll();
        for (SyncEntry i : items) {
            if (sync) ExtraShoppingIngredientSyncAction.enqueueDelete(i.getUuid());
            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static Realm getRealm() {
        return RealmManager.userRealm2();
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
}
