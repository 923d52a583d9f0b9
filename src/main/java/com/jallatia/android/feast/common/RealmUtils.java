package com.jallatia.android.feast.common;

import androidx.annotation.NonNull;

import io.realm.a0;
import io.realm.e0;
import io.realm.h0;
import io.realm.j0;
import io.realm.v;

import app.util.LogUtil;

import java.util.ArrayList;

public class RealmUtils {


    // Only for debugging
    private static boolean debugLogging = false;

    // Copies the elements of a Realm collection into a plain list.
    public static ArrayList realmResultsToList(a0 rlmArray) {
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


    public static <E extends e0> j0 findAll(@NonNull Class<E> clazz, @NonNull v realm) {
        return realm.k0(clazz).p();
    }


    /**
     * @return true, iff we began a new transaction block.
     */
    public static boolean beginIfNotInTransaction(@NonNull v realm) {
        boolean didBegin = false;
        if (!realm.Q()) {
            realm.a();
            didBegin = true;
        }
        return didBegin;
    }


    public static <E extends e0> void deleteAllOf(@NonNull Class<E> clazz, @NonNull v realm) {
        // realm.p() runs only when this call opened the block, so inside a caller's open block the
        // caller stays responsible for closing it.
        boolean didBegin = beginIfNotInTransaction(realm);
        findAll(clazz, realm).d();
        if (didBegin) {
            realm.p();
        }
    }


    public static <E extends e0> e0 findByUuid(@NonNull Class<E> clazz, @NonNull v realm, @NonNull String uuid) {
        if (debugLogging) LogUtil.debug(("REALM: search 8"));
        h0<E> query = realm.k0(clazz);
        // Matches on the field literally named "uuid".
        query.l("uuid", uuid);
        return query.q();
    }


}
