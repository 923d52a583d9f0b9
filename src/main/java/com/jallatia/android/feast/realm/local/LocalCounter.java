/*
 * Keeps a popularity number and a timestamp for each uuid in the user realm, and mirrors changes
 * to IngredientPopularitySyncAction when asked. increment is the main entry point: it finds the
 * first row for the uuid and either raises its popularity by one through updateCount or creates a
 * row holding 1 through save. Both of those paths queue an add action. save, deleteByUuid and
 * updateCount each open and close their own realm, while count uses the realm it is given.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.IngredientPopularitySyncAction;

import app.util.Clock;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class LocalCounter extends RealmObject
{
    public String uuid;

    public Long timestamp;

    /**
     * Read back through getCount, so "count" and "popularity" both refer to this one field.
     */
    public Integer popularity;

    public LocalCounter() {
    }

    public static long count( Realm realm )
    {
        // Uses the query's count rather than loading the rows.
        long count = realm.where(LocalCounter.class).count();
        return count;
    }

    public static void save( String uuid, Integer count, Long timestamp,
                             boolean addToQueue )
    {
        Realm realm = getRealm();
        realm.beginTransaction();

        LocalCounter localCount = realm.createObject(
                LocalCounter.class );

        localCount.setUuid( uuid );
        localCount.setPopularity( count );
        localCount.setTimestamp( timestamp );

        realm.commitTransaction();
        realm.close();

        if ( addToQueue )
        {
            IngredientPopularitySyncAction.enqueueAdd( uuid, count, timestamp );
        }
    }

    public static void deleteByUuid(String uuid, boolean addToQueue)
    {
        Realm realm = getRealm();

        RealmQuery<LocalCounter> query = realm.where(LocalCounter.class);
        query.equalTo( "uuid", uuid );

        RealmResults<LocalCounter> results = query.findAll();
        for (LocalCounter r : results)
        {
            if ( addToQueue )
            {
                // Queues a delete for each matching row before that row is removed in its own
                // transaction.
                IngredientPopularitySyncAction.enqueueDelete( r.getUuid() );
            }
            realm.beginTransaction();
            r.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static void increment(String uuid) {
        Realm realm = LocalCounter.getRealm();
        RealmQuery<LocalCounter> query = realm.where(LocalCounter.class);

        query.equalTo("uuid", uuid);

        LocalCounter localCounter = query.findFirst();

        if (localCounter != null) {
            // Example: a stored popularity of 4 is written as 5 with a fresh Clock.now() timestamp
            // and queued for sync.
            localCounter.updateCount(localCounter.getCount() + 1, true);
        } else {
            // The first increment for a uuid starts it at 1 with the current time.
            save(uuid, 1, Clock.now(), true);
        }
        realm.close();
    }

    private void updateCount(Integer count, boolean addToQueue) {
        Realm realm = getRealm();
        realm.beginTransaction();

        // One timestamp is used for both the stored row and the queued add action.
        long timestamp = Clock.now();

        setPopularity(count);
        setTimestamp(timestamp);

        realm.commitTransaction();
        realm.close();

        if(addToQueue) {
            IngredientPopularitySyncAction.enqueueAdd(getUuid(), count, timestamp);
        }
    }

    public static Realm getRealm()
    {
        return RealmManager.userRealm2();
    }

    public Integer getCount() {
        return popularity;
    }

    public String getUuid()
    {
        return uuid;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setUuid(String s)
    {
        this.uuid = s;
    }

    public void setTimestamp( Long timestamp )
    {
        this.timestamp = timestamp;
    }

    public void setPopularity(Integer popularity)
    {
        this.popularity = popularity;
    }

}
