/*
 * Stores one number per recipe uuid in the user realm and mirrors changes to
 * RecipeServingSyncAction; getRating and setRating treat the stored value as a servings count.
 * getRating uses a stored row first. For recipes where hasNoServingsNamePlural is true, it next
 * falls back to the defaultServings preference, clamped to the recipe's base portions and
 * servings. Other recipes use their scale, or 4. setRating creates or updates the row, both of
 * which queue a sync action. For the hasNoServingsNamePlural recipes it also writes the value to
 * the defaultServings preference, which makes it the starting value for other such recipes.
 */
package com.jallatia.android.feast.realm.local;

import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.sync.RecipeServingSyncAction;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.settings.AppPrefs;
import app.util.Clock;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class LocalRating extends RealmObject
{
    /**
     * The fallback of 4 serves both as the preference default and as the value for a recipe with
     * no scale.
     */
    private static int defaultRating = 4;
    public String uuid;

    public Long timestamp;

    public Integer rating;

    public LocalRating() {
    }

    public static void save( String uuid, Integer rating, Long timestamp, boolean saveToSyncQueue )
    {
        Realm realm = getRealm();
        realm.beginTransaction();

        LocalRating localRating = realm.createObject(LocalRating.class);

        localRating.setUuid( uuid );
        localRating.setSavedRating( rating );
        localRating.setTimestamp( timestamp );

        realm.commitTransaction();
        realm.close();

        if ( saveToSyncQueue )
        {
            RecipeServingSyncAction.addAction( uuid, rating, timestamp );
        }
    }

    public static void deleteByUuid(String uuid, boolean saveToSyncQueue)
    {
        Realm realm = getRealm();

        RealmQuery<LocalRating> query = realm.where(LocalRating.class);
        query.equalTo( "uuid", uuid );

        RealmResults<LocalRating> results = query.findAll();
        for (LocalRating r : results)
        {
            if ( saveToSyncQueue )
            {
                RecipeServingSyncAction.addDeleteAction( r.getUuid() );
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

    public static int getRating( RecipeTranslation recipe )
    {
        int savedServings;
        Realm realm = getRealm();
        LocalRating r = (LocalRating) RealmUtils.findByUuid( LocalRating.class,
                realm, recipe.getUuid() );

        if ( r != null )
        {
            // A stored value is returned as is, without applying the recipe's bounds.
            savedServings = r.getSavedRating();
        }
        else if ( recipe.hasNoServingsNamePlural() )
        {
            // Example: a preference of 4 with base portions 2 and servings 8 stays 4, 10 becomes 8
            // and 1 becomes 2. The lower bound is checked first, so a value below base portions is
            // raised to it even if that exceeds the maximum.
            savedServings = AppPrefs.getInt( AppPrefs.defaultServings, defaultRating);

            int basePortions = recipe.getBasePortionsOrDefault();
            int maxServings = recipe.getServingsOrDefault();

            // Apply low & high constraints
            if ( savedServings < basePortions )
            {
                savedServings = basePortions;
            }
            else if ( savedServings > maxServings )
            {
                savedServings = maxServings;
            }
        }
        else
        {
            // Recipes outside that case use their scale when it is set, and 4 otherwise.
            if ( recipe.getScale() != null )
            {
                savedServings = recipe.getScale();
            }
            else
            {
                savedServings = defaultRating;
            }
        }
        realm.close();
        return savedServings;
    }

    public static void setRating (RecipeTranslation recipe, Integer rating )
    {
        Realm realm = getRealm();
        LocalRating r = (LocalRating) RealmUtils.findByUuid( LocalRating.class,
                realm, recipe.getUuid() );
        if ( r == null )
        {
            // With no stored row yet, a new row is created with the current time and queued for
            // sync.
            LocalRating.save( recipe.getUuid(), rating, Clock.now(), true );
        }
        else
        {
            r.updateRating( rating, true );
        }
        realm.close();

        // The preference is updated after the row is written, and only for recipes that take the
        // clamped-default path in getRating.
        if ( recipe.hasNoServingsNamePlural() ) {
            AppPrefs.putInteger( AppPrefs.defaultServings, rating );
        }
    }

    private void updateRating(Integer rating, boolean addToQueue)
    {
        // One timestamp is shared by the stored row and the queued action.
        Long timestamp = Clock.now();

        Realm realm = getRealm();
        realm.beginTransaction();

        setSavedRating( rating );
        setTimestamp(timestamp);

        realm.commitTransaction();
        realm.close();

        if ( addToQueue )
        {
            RecipeServingSyncAction.addAction( getUuid(), rating, timestamp );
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

    public void setSavedRating(Integer rating)
    {
        this.rating = rating;
    }

    public Integer getSavedRating()
    {
        return rating;
    }

}
