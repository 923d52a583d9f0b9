/*
 * Realm model for a favourited recipe id and its timestamp, stored in the user realm from
 * RealmManager.userRealm2. Each static helper opens its own realm, runs its query or transaction,
 * and closes it, so callers pass a realm only to queryAllByTime and logAllByTime. Writes can also
 * push matching add or delete actions through FavoriteRecipeSyncActionR. addIfMissing and
 * removeFavorite pair those writes with LocalLikes counter changes.
 */
package com.jallatia.android.feast.realm.local;

import app.util.Clock;
import app.util.LogUtil;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.FavoriteRecipeSyncActionR;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Locally stored favorite recipe, optionally synced through
 * {@link FavoriteRecipeSyncActionR}.
 */
public class FavoriteRecipe extends RealmObject {

    /**
     * UUID.
     */
    public String uuid;


    /**
     * Timestamp.
     */
    public Long timeMs;


    public static Realm getRealm() {
        return RealmManager.userRealm2();
    }


    public static boolean existsByUuid(String uuid) {
        Realm realm = getRealm();
        boolean exists = realm.where(FavoriteRecipe.class)
                .equalTo("uuid", uuid)
                .findFirst() != null;
        realm.close();
        return exists;
    }

    public static Integer countAll() {
        Realm realm = getRealm();
        int count = RealmUtils.findAll(FavoriteRecipe.class, realm).size();
        realm.close();
        return count;
    }

    /**
     * Always inserts a new row without checking for an existing uuid, so two calls give two rows;
     * addIfMissing is the guarded path. The sync add is enqueued only after the local commit and
     * close, with the same id and time.
     */
    public static void saveAndSync(String id, Long time, boolean sync) {
        Realm realm = getRealm();
        realm.beginTransaction();
        FavoriteRecipe item = realm.createObject(FavoriteRecipe.class);
        item.setUuid(id);
        item.setTimeMs(time);
        realm.commitTransaction();
        realm.close();
        if (sync) FavoriteRecipeSyncActionR.enqueueAdd(id, time);
    }

    /**
     * LocalLikes.decrement runs whether or not any row matched, after the local delete and its
     * queued sync deletes.
     */
    public static void removeFavorite(String uuid) {
        deleteByUuid(uuid, true);
        LocalLikes.decrement(uuid);
    }

    public static void deleteByUuid(String uuid, boolean sync) {
        Realm realm = getRealm();
        RealmResults<FavoriteRecipe> items = realm
                .where(FavoriteRecipe.class)
                .equalTo("uuid", uuid)
                .findAll();

        for (FavoriteRecipe i : items) {
            // The uuid is read and the delete queued before deleteFromRealm, because a deleted
            // Realm object can no longer be read. Each match is removed in its own transaction, so
            // an exception part way through leaves the earlier rows deleted.
            if (sync) FavoriteRecipeSyncActionR.enqueueDelete(i.getUuid());

            realm.beginTransaction();
            i.deleteFromRealm();
            realm.commitTransaction();
        }

        realm.close();
    }

    /**
     * It acts only when no row has this uuid: it inserts one stamped with Clock.now, queues a sync
     * add and increments LocalLikes. A second call for the same uuid changes nothing.
     */
    public static void addIfMissing(String uuid) {
        Realm realm = getRealm();
        FavoriteRecipe favorite = realm
                .where(FavoriteRecipe.class)
                .equalTo("uuid", uuid)
                .findFirst();

        if (favorite == null) {
            saveAndSync(uuid, Clock.now(), true);
            LocalLikes.increment(uuid);
        }

        realm.close();
    }

    /**
     * Newest first by timeMs. The caller owns realm and must keep it open while using the returned
     * live results.
     */
    public static RealmResults<FavoriteRecipe> queryAllByTime(Realm realm) {
        return realm.where(FavoriteRecipe.class).sort("timeMs", Sort.DESCENDING).findAll();
    }

    public static long logAllByTime(Realm realm) {
        RealmResults<FavoriteRecipe> items = RealmUtils.findAll(FavoriteRecipe.class, realm)
                .sort("timeMs", Sort.DESCENDING);

        for (FavoriteRecipe item : items) {
            String msg = String.format("USERSYNC FavoriteRecipe: %s, time %s", item.getUuid(), item.getTimeMs());
            LogUtil.debug(msg);
        }

        return realm.where(FavoriteRecipe.class).count();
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
