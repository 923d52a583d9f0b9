/*
 * Checks that favouriting a recipe is idempotent and moves the locally held like count in step
 * with it, and that an unlike never takes that count below zero. Favourites are counted straight
 * from a Realm query, so a duplicate row would show up.
 */
package com.jallatia.android.feast.realm.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import io.realm.Realm;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteRecipeTest {

    /**
     * Counts matching rows rather than asking existsByUuid, so a second row from a repeated add
     * would give 2 and fail the test; the realm is closed once the count is taken.
     */
    private static long favorites(String uuid) {
        Realm realm = FavoriteRecipe.getRealm();
        long count = realm.where(FavoriteRecipe.class).equalTo("uuid", uuid).count();
        realm.close();
        return count;
    }

    /** Job 3: a like stores one favourite and adds one to the server's like count; an unlike takes one off, never below zero. */
    @Test
    public void likesCountOncePerFavoriteAndNeverBelowZero() throws Exception {
        // The nanoTime suffix gives each run a uuid that no earlier run stored, so leftover
        // favourites or likes cannot change the counts.
        String uuid = "R.likes-" + System.nanoTime();
        LocalLikes.mergeFromJson(new JSONArray("[{\"uuid\":\"" + uuid + "\",\"likes\":4,\"revision\":9}]"));
        FavoriteRecipe.addIfMissing(uuid);
        // The repeated add must do nothing: rows stay at 1 and the likes go from 4 to 5, not 6.
        FavoriteRecipe.addIfMissing(uuid);
        assertEquals(1, favorites(uuid));
        assertEquals(5, LocalLikes.getCount(uuid));

        FavoriteRecipe.removeFavorite(uuid);
        assertFalse(FavoriteRecipe.existsByUuid(uuid));
        assertEquals(4, LocalLikes.getCount(uuid));

        // The merged count of 0 is what the next unlike starts from; the assertions then expect 0,
        // not -1, and still no favourite row.
        LocalLikes.mergeFromJson(new JSONArray("[{\"uuid\":\"" + uuid + "\",\"likes\":0,\"revision\":10}]"));
        FavoriteRecipe.removeFavorite(uuid);
        assertEquals(0, LocalLikes.getCount(uuid));
        assertEquals(0, favorites(uuid));
    }
}
