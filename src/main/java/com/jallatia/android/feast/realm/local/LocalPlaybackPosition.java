/*
 * Tracks how far each video, keyed by uuid, has been played and whether it counts as completed,
 * stored in the user realm and mirrored to VideoStatusSyncAction. setPosition is the main path: it
 * finds the stored row, reads the VideoItem with the same uuid from the content realm to get a
 * length, and decides completion through isCompleted. It then either creates a row with save or
 * rewrites the existing one with updatePosition, and both queue an upsert. getPosition reads the
 * stored position back, and deleteByUuid removes rows and can queue deletes.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.VideoStatusSyncAction;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import app.util.Clock;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class LocalPlaybackPosition extends RealmObject
{
    public String uuid;

    public Long timestamp;

    /**
     * Written through setSavedPosition and read through getSavedPosition; its units are whatever
     * the callers and VideoItem.getDuration share.
     */
    public Integer position;

    /**
     * May be null for rows saved with a null flag; setPosition treats null as not completed.
     */
    public Boolean completed;

    public LocalPlaybackPosition() {
    }

    // More than 95% watched counts as completed
    public static Boolean isCompleted( Integer pos, Integer dur)
    {
        // A null or non-positive position or duration returns false. The float cast keeps the
        // ratio from being truncated by integer division. Example: 96 of 100 gives 0.96, which is
        // completed; 95 of 100 gives exactly 0.95, which is not above the threshold.
        if ( pos != null && dur != null )
        {
            float position = (float) pos;
            float duration = (float) dur;

            return position > 0 && duration > 0 && position/duration > 0.95f;
        }
        return false; // Default
    }

    public static void save(String uuid, Integer position,
                             Boolean completed, Long timestamp,
                             boolean saveToSyncQueue)
    {
        Realm realm = getRealm();
        realm.beginTransaction();

        // Creates a new row without checking for an existing one; setPosition calls save only when
        // findByUuid found nothing.
        LocalPlaybackPosition localPlaybackPosition = realm.createObject(
                LocalPlaybackPosition.class );

        localPlaybackPosition.setUuid( uuid );
        localPlaybackPosition.setSavedPosition( position );
        localPlaybackPosition.setCompleted( completed );
        localPlaybackPosition.setTimestamp( timestamp );

        realm.commitTransaction();
        realm.close();

        if ( saveToSyncQueue )
        {
            VideoStatusSyncAction.upsertAction( uuid, position, completed,
                    timestamp );
        }
    }

    public static void deleteByUuid(String uuid, boolean saveToSyncQueue )
    {
        Realm realm = getRealm();

        RealmQuery<LocalPlaybackPosition> query = realm.where(LocalPlaybackPosition.class);
        query.equalTo("uuid", uuid);

        RealmResults<LocalPlaybackPosition> results = query.findAll();
        // Each matching row gets its own delete action, queued before removal, and its own
        // transaction.
        for (LocalPlaybackPosition r : results)
        {
            if ( saveToSyncQueue )
            {
                VideoStatusSyncAction.addDeleteAction( r.getUuid() );
            }
            realm.beginTransaction();
            r.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public static Integer getPosition( String uuid )
    {
        LogUtil.debug( "getPosition: uuid=" + uuid );
        // A null uuid returns null without opening a realm, and a uuid with no row also returns
        // null, so null means no saved position.
        if ( uuid == null )
        {
            return null;
        }

        Integer result = null;
        Realm realm = getRealm();

        LocalPlaybackPosition localPlaybackPosition = (LocalPlaybackPosition) RealmUtils.findByUuid(
                LocalPlaybackPosition.class, realm, uuid );

        if ( localPlaybackPosition != null )
        {
            result = localPlaybackPosition.getSavedPosition();
        }
        realm.close();

        LogUtil.debug( "getPosition: position=" + result );
        return result;
    }

    public static Realm getRealm()
    {
        return RealmManager.userRealm2();
    }

    public static void setPosition( String uuid, Integer position,
                                    int duration )
    {
        LogUtil.debug( "setPosition: uuid=" + uuid + " position=" + position +
                " durationFromPlayingVideo=" + duration );

        // Nothing is stored or queued when uuid or position is null.
        if ( uuid == null || position == null )
        {
            return;
        }

        Realm realm = getRealm();
        LocalPlaybackPosition localPlaybackPosition = (LocalPlaybackPosition) RealmUtils.findByUuid(
                LocalPlaybackPosition.class, realm, uuid );
        // The content realm is separate from the user realm and is only read here, for the video's
        // length; it is closed at the end together with the user realm.
        Realm contentRealm = RealmManager.contentRealm2();
        VideoItem videoItem = (VideoItem) RealmUtils.findByUuid(VideoItem.class
                , contentRealm, uuid);

        // The length comes from the video item's getDuration when positive, otherwise from the
        // player's duration when positive. If neither is positive it stays null, and isCompleted
        // returns false. Example: a length of 200 and position 195 gives 0.975, which counts as
        // completed.
        Integer length = null;
        if (videoItem != null && videoItem.getDuration() != null
                && videoItem.getDuration() > 0)
        {
            length = videoItem.getDuration();
        }
        else if ( duration > 0 )
        {
            length = duration;
        }

        // Once completed, a video stays completed
        Boolean completed = null;
        if ( localPlaybackPosition != null
                && localPlaybackPosition.getCompleted() != null
                && localPlaybackPosition.getCompleted())
        {
            completed = true;
        }
        else
        {
            // Otherwise completion is recomputed from this position and length; with a null length
            // it comes out false.
            completed = LocalPlaybackPosition.isCompleted( position, length );
        }

        if ( localPlaybackPosition == null )
        {
            LocalPlaybackPosition.save( uuid, position, completed,
                    Clock.now(), true );
        }
        else
        {
            // updatePosition opens its own user realm for the write, while this method's realm
            // stays open until the end.
            localPlaybackPosition.updatePosition( position, completed, true );
        }
        realm.close();
        contentRealm.close();
    }

    private void updatePosition( Integer position, Boolean completed,
                                 boolean saveToSyncQueue )
    {
        // One timestamp is shared by the stored row and the queued upsert.
        Long timestamp = Clock.now();
        Realm realm = getRealm();
        realm.beginTransaction();

        setSavedPosition( position );
        setCompleted( completed );
        setTimestamp( timestamp );

        realm.commitTransaction();
        realm.close();

        if ( saveToSyncQueue )
        {
            VideoStatusSyncAction.upsertAction( getUuid(), position, completed,
                    timestamp );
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

    public void setCompleted(Boolean completed)
    {
        this.completed = completed;
    }

    public Boolean getCompleted()
    {
        return completed;
    }

    public void setSavedPosition(Integer position)
    {
        this.position = position;
    }

    public Integer getSavedPosition()
    {
        return position;
    }

}
