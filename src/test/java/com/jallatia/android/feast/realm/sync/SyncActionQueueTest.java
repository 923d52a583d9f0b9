/*
 * Runs one shared queue check over every sync action type in the user realm. Each enqueue takes
 * the next number from a device SN kept per type in SyncPrefs, and processForDevice, given an
 * acknowledged SN, removes the queued rows up to it. The check starts from whatever SN earlier
 * runs left and acknowledges it first to empty the queue. It then asserts counts and numbers
 * relative to that start, so it does not need fresh storage.
 */
package com.jallatia.android.feast.realm.sync;

import static org.junit.Assert.assertEquals;

import com.jallatia.android.feast.realm.RealmManager;

import app.settings.SyncPrefs;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;
import java.util.function.IntConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncActionQueueTest {

    /** Job 39 rules: each queued action takes its type's next upload device SN; an acknowledged SN drops those up to it. */
    @Test
    public void actionsAreNumberedAndDroppedUpToTheAcknowledgedSN() throws Exception {
        // A queued count of 3 means both adds of the same key stay as separate rows, each with its
        // own SN.
        check(3, FavoriteRecipeSyncActionR.class, SyncPrefs.favoriteRecipeDeviceSN, () -> FavoriteRecipeSyncActionR.enqueueAdd("R.1", 1L),
                () -> FavoriteRecipeSyncActionR.enqueueDelete("R.1"), FavoriteRecipeSyncActionR::processForDevice);
        check(3, ExtraShoppingIngredientSyncAction.class, SyncPrefs.extraShoppingIngredientDeviceSN, () -> ExtraShoppingIngredientSyncAction.enqueueAdd("I.1", 1L),
                () -> ExtraShoppingIngredientSyncAction.enqueueDelete("I.1"), ExtraShoppingIngredientSyncAction::processForDevice);
        check(3, GottenIngredientSyncActionR.class, SyncPrefs.gottenIngredientDeviceSN, () -> GottenIngredientSyncActionR.enqueueAdd("I.1", "R.1", false, 1L),
                () -> GottenIngredientSyncActionR.enqueueDelete("I.1", "R.1"), GottenIngredientSyncActionR::processForDevice);
        check(3, HistoricShoppedRecipeSyncAction.class, SyncPrefs.historicShoppedRecipeDeviceSN, () -> HistoricShoppedRecipeSyncAction.enqueueAdd("R.1", 1L),
                () -> HistoricShoppedRecipeSyncAction.enqueueDelete("R.1"), HistoricShoppedRecipeSyncAction::processForDevice);
        check(3, IngredientCustomSyncActionR.class, SyncPrefs.ingredientCustomDeviceSN, () -> IngredientCustomSyncActionR.enqueueAdd("X.1", "kale", "T.257", 1L),
                () -> IngredientCustomSyncActionR.enqueueDelete("X.1"), IngredientCustomSyncActionR::processForDevice);
        check(3, IngredientPopularitySyncAction.class, SyncPrefs.ingredientPopularityDeviceSN, () -> IngredientPopularitySyncAction.enqueueAdd("I.1", 3, 1L),
                () -> IngredientPopularitySyncAction.enqueueDelete("I.1"), IngredientPopularitySyncAction::processForDevice);
        check(3, RecipeServingSyncAction.class, SyncPrefs.recipeServingDeviceSN, () -> RecipeServingSyncAction.addAction("R.1", 4, 1L),
                () -> RecipeServingSyncAction.addDeleteAction("R.1"), RecipeServingSyncAction::processForDevice);
        check(3, ShoppingRecipeSyncAction.class, SyncPrefs.shoppingRecipeDeviceSN, () -> ShoppingRecipeSyncAction.addAction("R.1", 4, 1L),
                () -> ShoppingRecipeSyncAction.addDeleteAction("R.1"), ShoppingRecipeSyncAction::processForDevice);
        // A second status of the same video replaces the queued one.
        check(2, VideoStatusSyncAction.class, SyncPrefs.videoStatusDeviceSN, () -> VideoStatusSyncAction.upsertAction("V.1", 10, false, 1L),
                () -> VideoStatusSyncAction.addDeleteAction("V.1"), VideoStatusSyncAction::processForDevice);
    }

    /** Queues add, add, delete (queued rows then); acknowledges the second; the delete alone stays, with the last SN. */
    private static void check(int queued, Class<? extends RealmObject> type, String snKey, Runnable add, Runnable delete, IntConsumer acknowledge)
            throws Exception {
        // readIntOrZero returns a boxed number, 0 when the key was never written; acknowledging it
        // first clears rows left by earlier runs so the queue starts empty.
        int sn = SyncPrefs.readIntOrZero(snKey);
        acknowledge.accept(sn);
        add.run();
        add.run();
        delete.run();
        // The SN moves up by 3 for the three calls even when a row is replaced, as in the video
        // case, which ends at sn + 3 with only two rows.
        assertEquals(type.getSimpleName(), sn + 3, SyncPrefs.readIntOrZero(snKey).intValue());
        assertEquals(type.getSimpleName(), queued, rows(type).size());
        // Acknowledging sn + 2 must remove every row numbered up to it, the adds or the single
        // replaced video status, and keep the delete numbered sn + 3.
        acknowledge.accept(sn + 2);
        List<? extends RealmObject> left = rows(type);
        assertEquals(type.getSimpleName(), 1, left.size());
        // Fields are read by reflection under these public names. The expected value sn + 3 boxes
        // to an Integer, so the assertion passes only if deviceSN also holds an Integer.
        assertEquals(type.getSimpleName(), sn + 3, type.getField("deviceSN").get(left.get(0)));
        assertEquals(type.getSimpleName(), "DELETE", type.getField("command").get(left.get(0)));
    }

    private static List<? extends RealmObject> rows(Class<? extends RealmObject> type) {
        // Queued actions are kept in the user realm, not the content realm.
        Realm realm = RealmManager.userRealm2();
        try {
            return realm.where(type).findAll();
        } finally {
            realm.close();
        }
    }
}
