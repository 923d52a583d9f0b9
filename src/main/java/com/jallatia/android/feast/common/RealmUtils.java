package com.jallatia.android.feast.common;

import androidx.annotation.NonNull;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Realm;

import app.util.LogUtil;

import java.util.ArrayList;

public class RealmUtils {


    // Only for debugging
    private static boolean debugLogging = false;

    // Copies the elements of a Realm collection into a plain list.
    public static ArrayList realmResultsToList(RealmList rlmArray) {
        if (debugLogging) LogUtil.debug(("REALM: RLMArrayToNSArray"));
        // A null collection yields an empty list; otherwise the list is presized to the
        // collection's size.
        ArrayList returner = new ArrayList((rlmArray != null) ? rlmArray.size() : 0);
        if (rlmArray != null) {
            for (Object rlmObject : rlmArray) {
                returner.add(rlmObject);
            }
        }
        return returner;
    }


    // ------------------ Transaction & query helpers helpers   ----------------//


    public static <E extends RealmObject> RealmResults<E> findAll(@NonNull Class<E> clazz, @NonNull Realm realm) {
        return realm.where(clazz).findAll();
    }


    /**
     * @return true, iff we began a new transaction block.
     */
    public static boolean beginIfNotInTransaction(@NonNull Realm realm) {
        boolean didBegin = false;
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
            didBegin = true;
        }
        return didBegin;
    }


    public static <E extends RealmObject> void deleteAllOf(@NonNull Class<E> clazz, @NonNull Realm realm) {
        // realm.commitTransaction() runs only when this call opened the block, so inside a caller's
        // open block the caller stays responsible for closing it.
        boolean didBegin = beginIfNotInTransaction(realm);
        findAll(clazz, realm).deleteAllFromRealm();
        if (didBegin) {
            realm.commitTransaction();
        }
    }


    public static <E extends RealmObject> RealmObject findByUuid(@NonNull Class<E> clazz, @NonNull Realm realm, @NonNull String uuid) {
        if (debugLogging) LogUtil.debug(("REALM: search 8"));
        RealmQuery<E> query = realm.where(clazz);
        // Matches on the field literally named "uuid".
        query.equalTo("uuid", uuid);
        return query.findFirst();
    }


}
