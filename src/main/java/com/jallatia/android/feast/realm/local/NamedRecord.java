/*
 * Keeps records of uuid, name, description and timestamp in the user realm, and mirrors additions
 * and deletions to IngredientCustomSyncActionR when the caller asks. save always creates a new
 * row. deleteAll and deleteByUuid remove rows one transaction at a time, queuing a delete for each
 * row first. findByName returns the first row whose name matches regardless of case, using the
 * caller's realm or its own. Each write method opens and closes its own realm.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.IngredientCustomSyncActionR;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class NamedRecord extends RealmObject
{
    public String uuid;

    public Long timestamp;

    /**
     * name is the field findByName matches against; both fields are set and read through the
     * accessors below.
     */
    String name;
    String description;

    public NamedRecord() {
    }

    public static void save( String uuid, String name, String description,
                             Long timestamp, boolean saveToSyncQueue )
    {
        Realm realm = getRealm();

        realm.beginTransaction();

        NamedRecord namedRecord = realm.createObject(NamedRecord.class);
        namedRecord.setUuid(uuid);
        namedRecord.setName(name);
        namedRecord.setDescription(description);
        namedRecord.setTimestamp(timestamp);

        realm.commitTransaction();
        realm.close();

        if ( saveToSyncQueue )
        {
            // Queued only after the local commit, carrying the same values that were stored.
            IngredientCustomSyncActionR.enqueueAdd( uuid, name, description,
                    timestamp );
        }
    }

    public static void deleteAll(boolean saveToSyncQueue)
    {
        Realm realm = getRealm();
        RealmResults<NamedRecord> results = realm.where(NamedRecord.class).findAll();
        // Each row is deleted in its own transaction, with its delete action queued first while
        // its uuid can still be read.
        for (NamedRecord r : results)
        {
            if ( saveToSyncQueue )
            {
                IngredientCustomSyncActionR.enqueueDelete( r.getUuid() );
            }
            realm.beginTransaction();
            r.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static void deleteByUuid(String uuid, boolean saveToSyncQueue)
    {
        Realm realm = getRealm();
        RealmQuery<NamedRecord> query = realm.where(NamedRecord.class);
        query.equalTo( "uuid", uuid );
        RealmResults<NamedRecord> results = query.findAll();
        for (NamedRecord r : results)
        {
            if ( saveToSyncQueue )
            {
                IngredientCustomSyncActionR.enqueueDelete( r.getUuid() );
            }
            realm.beginTransaction();
            r.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static NamedRecord findByName( String name, Realm realm )
    {
        // With a null realm the method opens its own and closes it before returning; otherwise it
        // uses the caller's realm and leaves it open.
        boolean closeInternal = false;
        if ( realm == null )
        {
            realm = getRealm();
            closeInternal = true;
        }
        RealmQuery<NamedRecord> query = realm.where(NamedRecord.class);
        // Case.INSENSITIVE treats "Salt" and "salt" as the same name; with several matches the
        // first is returned, and with none, null.
        query.equalTo( "name", name, Case.INSENSITIVE );
        NamedRecord result = query.findFirst();
        if ( closeInternal )
        {
            realm.close();
        }
        return result;
    }

    public static Realm getRealm()
    {
        return RealmManager.userRealm2();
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

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getDescription()
    {
        return description;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

}
