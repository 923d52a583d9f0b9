/*
 * Realm model for an entry linking an id to a recipe id, with a synced flag and a time, stored in
 * the user realm. Static helpers insert entries or delete them in four ways: all rows, by recipe,
 * by id, or by both. Each helper opens and closes its own realm and commits one transaction per
 * row. When sync is true, each insert or deleted row also queues a matching add or delete in
 * GottenIngredientSyncActionR. saveOrReplace toggles an entry, and markSynced updates one already
 * held.
 */
package com.jallatia.android.feast.realm.local;

import app.util.Clock;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.GottenIngredientSyncActionR;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Locally stored entry tied to a recipe, optionally synced through
 * {@link GottenIngredientSyncActionR}.
 */
public class RecipeSyncEntry extends RealmObject {

    /**
     * UUID.
     */
    public String uuid;

    /**
     * Recipe UUID.
     */
    public String recipeUuid;

    /**
     * Timestamp.
     */
    public Long timeMs;

    /**
     * Whether synced.
     */
    public Boolean synced;


    /**
     * No existence check, so repeated calls create duplicate rows. The queued add carries the same
     * four values and is sent only after the local commit.
     */
    public static void saveAndSync(String id, String recipeId, Boolean synced, Long time, boolean sync) {
        Realm realm = getRealm();
        realm.beginTransaction();
        RecipeSyncEntry item = realm.createObject(RecipeSyncEntry.class);
        item.setUuid(id);
        item.setRecipeUuid(recipeId);
        item.setSynced(synced);
        item.setTimeMs(time);
        realm.commitTransaction();
        realm.close();
        if (sync) GottenIngredientSyncActionR.enqueueAdd(id, recipeId, synced, time);
    }

    public static void deleteAllEntries(boolean sync) {
        Realm realm = getRealm();
        RealmResults<RecipeSyncEntry> items = realm.where(RecipeSyncEntry.class).findAll();
        for (RecipeSyncEntry i : items) {
            // Both ids are read for the queued delete before the row is removed, since a deleted
            // Realm object cannot be read. Each row is deleted in its own transaction.
            if (sync) GottenIngredientSyncActionR.enqueueDelete(i.getUuid(), i.getRecipeUuid());
            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static void deleteByRecipeUuid(String recipeUuid, boolean sync) {
        Realm realm = getRealm();
        RealmResults<RecipeSyncEntry> items = realm.where(RecipeSyncEntry.class).equalTo("recipeUuid", recipeUuid).findAll();
        for (RecipeSyncEntry i : items) {
            if (sync) GottenIngredientSyncActionR.enqueueDelete(i.getUuid(), i.getRecipeUuid());
            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static void deleteByUuid(String uuid, boolean sync) {
        Realm realm = getRealm();
        RealmResults<RecipeSyncEntry> items = realm.where(RecipeSyncEntry.class).equalTo("uuid", uuid).findAll();
        for (RecipeSyncEntry i : items) {
            if (sync) GottenIngredientSyncActionR.enqueueDelete(i.getUuid(), i.getRecipeUuid());
            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Matches only rows where both uuid and recipeUuid are equal; rows sharing just one of the two
     * are kept.
     */
    public static void deleteByUuidAndRecipe(String uuid, String recipeUuid, boolean sync) {
        Realm realm = getRealm();
        RealmResults<RecipeSyncEntry> items = realm.where(RecipeSyncEntry.class)
                .equalTo("uuid", uuid)
                .equalTo("recipeUuid", recipeUuid)
                .findAll();
        for (RecipeSyncEntry i : items) {
            if (sync) GottenIngredientSyncActionR.enqueueDelete(i.getUuid(), i.getRecipeUuid());
            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static void saveOrReplace(String shoppingUuid, String recipeUuid) {
        Realm realm = getRealm();
        RealmResults<RecipeSyncEntry> entries = realm
                .where(RecipeSyncEntry.class)
                .equalTo("uuid", shoppingUuid)
                .equalTo("recipeUuid", recipeUuid)
                .findAll();

        // Toggles the pair. With no matching row it inserts one, unsynced and stamped now, and
        // queues an add; with one or more it deletes them all and queues deletes. Example: the
        // first call for (s1, r1) adds a row, the second removes it, and the third adds it again.
        if (entries == null || entries.size() <= 0) {
            saveAndSync(shoppingUuid, recipeUuid, false, Clock.now(), true);
        } else {
            RecipeSyncEntry.deleteByUuidAndRecipe(shoppingUuid, recipeUuid, true);
        }
        realm.close();
    }

    public static Realm getRealm() {
        return RealmManager.userRealm2();
    }


    /**
     * Sets synced to true and timeMs to now in one transaction. The queued add sends remove as its
     * synced value, not the true stored locally, together with the same timestamp.
     */
    public void markSynced(boolean remove, boolean sync) {
        Realm realm = getRealm();
        long syncTime = Clock.now();
        realm.beginTransaction();
        setSynced(true);
        setTimeMs(syncTime);
        realm.commitTransaction();
        realm.close();
        if (sync) {
            GottenIngredientSyncActionR.enqueueAdd(getUuid(), getRecipeUuid(), remove, syncTime);
        }
    }

    public void setRecipeUuid(String recipeUuid) {
        this.recipeUuid = recipeUuid;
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

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    public Boolean isSynced() {
        return synced;
    }

    public String getRecipeUuid() {
        return recipeUuid;
    }
}
