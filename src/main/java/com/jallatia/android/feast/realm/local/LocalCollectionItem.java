/*
 * Stores rows of uuid, count and timestamp in the realm returned by RealmManager.userRealm2().
 * Each static helper opens that realm itself and closes it before returning. Writes run inside a
 * begin/commit pair, and when the caller passes saveToSync the uuid, along with count and
 * timestamp on writes, goes to ShoppingRecipeSyncAction after the local commit. save always
 * creates a new row, so two saves for one uuid leave two rows: findByUuid returns the first match
 * and deleteByUuid removes them all. findByUuid works on the caller's realm and leaves closing it
 * to the caller.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.ShoppingRecipeSyncAction;

import app.util.Clock;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

@SuppressWarnings("unchecked")
public class LocalCollectionItem extends RealmObject
{

    /**
     * Key matched by findByUuid and deleteByUuid; it is not unique, because save never checks for
     * an existing row.
     */
    public String uuid;

    /**
     * Set by save from the caller's value and by updateCount from Clock.now(); the same value is
     * handed to the sync action.
     */
    public Long timestamp;

    public Integer count;

    public LocalCollectionItem() {
    }

    public static Integer count()
    {
        Realm r = getRealm();

        // Loads every row only to take its size; an empty table gives 0.
        Integer c = r.where(LocalCollectionItem.class).findAll().size();

        r.close();
        return c;
    }

    public static void save(String uuid, Integer count, Long timestamp,
                            boolean saveToSync)
    {
        Realm realm = getRealm();
        realm.beginTransaction();

        LocalCollectionItem localShoppingRecipe = realm.createObject(
                LocalCollectionItem.class );

        localShoppingRecipe.setUuid( uuid );
        localShoppingRecipe.setCount( count );
        localShoppingRecipe.setTimestamp( timestamp );

        realm.commitTransaction();
        realm.close();

        if ( saveToSync )
        {
            // Runs after the realm is closed, so the sync record is made only once the local row
            // is committed.
            ShoppingRecipeSyncAction.addAction( uuid, count, timestamp );
        }
    }

    public static void deleteAll(final boolean saveToSync)
    {
        Realm realm = getRealm();
        List<LocalCollectionItem> results = RealmUtils.findAll(LocalCollectionItem.class,
                realm);
        // When saveToSync is set, a delete action is queued for each row before that row is
        // removed, while its uuid can still be read.
        for (final LocalCollectionItem r : results)
        {
            if ( saveToSync )
            {
                ShoppingRecipeSyncAction.addDeleteAction( r.getUuid() );
            }
            // Each row is removed in its own transaction, so a failure partway leaves the earlier
            // deletions committed.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    r.deleteFromRealm();
                }
            });
        }
        realm.close();
    }

    public static void deleteByUuid(String uuid, boolean saveToSync)
    {
        Realm realm = getRealm();
        RealmQuery<LocalCollectionItem> query = realm.where(LocalCollectionItem.class);
        query.equalTo( "uuid", uuid );
        RealmResults<LocalCollectionItem> results = query.findAll();
        for (LocalCollectionItem r : results)
        {
            if ( saveToSync )
            {
                ShoppingRecipeSyncAction.addDeleteAction( r.getUuid() );
            }
            realm.beginTransaction();
            r.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static Realm getRealm()
    {
        return RealmManager.userRealm2();
    }

    public static LocalCollectionItem findByUuid( String uuid, Realm realm )
    {
        RealmQuery<LocalCollectionItem> query = realm.where(LocalCollectionItem.class);
        query.equalTo( "uuid", uuid );

        // Returns null when no row has this uuid.
        LocalCollectionItem result = query.findFirst();

        return result;
    }

    public void updateCount( Integer count, boolean saveToSync )
    {
        // The timestamp is taken once, so the stored row and the queued action carry the same
        // value.
        Long timestamp = Clock.now();
        Realm realm = getRealm();
        realm.beginTransaction();

        setCount(count);
        setTimestamp(timestamp);

        realm.commitTransaction();
        realm.close();
        if (saveToSync)
        {
            ShoppingRecipeSyncAction.addAction( getUuid(), count, timestamp );
        }
    }

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public Long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp( Long timestamp )
    {
        this.timestamp = timestamp;
    }

	public void setCount(Integer count) {
		this.count = count;
	}

	public Integer getCount() {
		return count;
	}

}
