/*
 * Stores a like count and a revision for each uuid in the user realm. increment and decrement each
 * adjust a single row in one transaction; increment creates the row with 1 like and revision 1
 * when none exists. mergeFromJson applies an array of uuid, likes and revision objects onto rows.
 * getLatestRevision reports the highest stored revision, or 0 when the table is empty, and
 * getCount reads the likes for one uuid. No method here queues a sync action, and each method
 * opens and closes its own realm.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.realm.RealmManager;

import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalLikes extends RealmObject
{
    public String uuid;
    public Integer likes;
    /**
     * Overwritten by mergeFromJson and sorted on by getLatestRevision.
     */
    public Long revision;

    public LocalLikes() {
    }

    public static void decrement(String uuid) {
        Realm realm = getRealm();
        realm.beginTransaction();

        RealmQuery<LocalLikes> query = realm.where(LocalLikes.class);

        query.equalTo("uuid", uuid);

        // A uuid with no row is left alone; the transaction still commits, with no change.
        LocalLikes localLikes = query.findFirst();

        if(localLikes != null) {
            // Clamps at zero: a row at 0 likes or below is written as 0 instead of going lower.
            if(localLikes.getLikes() > 0) {
                localLikes.setLikes(localLikes.getLikes() - 1);
            } else {
                localLikes.setLikes(0);
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    public static int getCount(String uuid) {
        Realm realm = getRealm();

        RealmQuery<LocalLikes> query = realm.where(LocalLikes.class);
        query.equalTo("uuid", uuid);
        LocalLikes localLikes = query.findFirst();

        // Stays 0 when the uuid has no row.
        int count = 0;
        if(localLikes != null) {
            count = localLikes.getLikes();
        }
        realm.close();
        return count;
    }

    public static Realm getRealm()
    {
        return RealmManager.userRealm2();
    }

    public static Long getLatestRevision() {
        Realm realm = getRealm();

        RealmQuery<LocalLikes> query = realm.where(LocalLikes.class);

        // Descending order puts the highest revision first, so the first result is the maximum.
        // Example: stored revisions 3, 9 and 5 give 9.
        query.sort("revision", Sort.DESCENDING);

        RealmResults<LocalLikes> results = query.findAll();

        long revision = 0;
        if(results != null && results.size() > 0) {
            LocalLikes localLikes = results.get(0);
            revision = localLikes.getRevision();
        }
        realm.close();

        return revision;
    }

    public static void increment(String uuid) {
        Realm realm = getRealm();
        realm.beginTransaction();

        RealmQuery<LocalLikes> query = realm.where(LocalLikes.class);

        query.equalTo("uuid", uuid);

        LocalLikes localLikes = query.findFirst();

        if(localLikes != null) {
            localLikes.setLikes(localLikes.getLikes() + 1);
        } else {
            // The first like for a uuid creates its row with one like and revision 1.
            LocalLikes liks = realm.createObject(LocalLikes.class);

            liks.setUuid(uuid);
            liks.setLikes(1);
            liks.setRevision(1L);
        }

        realm.commitTransaction();
        realm.close();
    }

    public static void mergeFromJson(JSONArray message) {
        Realm realm = getRealm();
        realm.beginTransaction();

        // A null or empty array still opens and commits an empty transaction.
        if(message != null && message.length()>0) {
            try {
                // All entries are applied in one transaction: existing rows are overwritten in
                // place, and a uuid not yet stored gets a new row.
                for (int i = 0; i < message.length(); i++) {
                    JSONObject jLike = message.getJSONObject(i);
                    // getString, getInt and getLong throw JSONException when a key is missing or
                    // can't be converted. The catch ends the loop, but entries already applied in
                    // this transaction are still committed below.
                    String uuid = jLike.getString("uuid");
                    Integer likes = jLike.getInt("likes");
                    Long revision = jLike.getLong("revision");

                    RealmQuery<LocalLikes> query = realm.where(LocalLikes.class);
                    query.equalTo("uuid", uuid);
                    LocalLikes localLikes = query.findFirst();

                    if (localLikes != null) {
                        if (likes != localLikes.getLikes()) {
                            localLikes.setLikes(likes);
                        }
                        if (revision != localLikes.getRevision()) {
                            localLikes.setRevision(revision);
                        }
                    } else {
                        LocalLikes liks = realm.createObject(LocalLikes.class);

                        liks.setUuid(uuid);
                        liks.setLikes(likes);
                        liks.setRevision(revision);
                    }
                }
            } catch (JSONException e) {
                LogUtil.logException(e);
            }
        }
        realm.commitTransaction();
        realm.close();
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getLikes() {
        return likes;
    }

    public Long getRevision() {
        return revision;
    }

    public void setRevision(Long revision) {
        this.revision = revision;
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String s)
    {
        this.uuid = s;
    }

}
