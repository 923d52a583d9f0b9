/*
 * Checks which home feed rows PolyFeed.updateItemVisibility marks visible once synced content has
 * been edited inside a cancelled Realm transaction. Seen flags live in AppPrefs, outside the
 * realm, so cancelling the transaction does not undo them. The test saves the two flags it touches
 * first and writes them back in the finally block.
 */
package com.jallatia.android.feast.realm.recipe;

import static org.junit.Assert.assertEquals;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppPrefs;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolyFeedTest {

    /**
     * Recomputes visibility first, then lists the visible rows by sortOrder, so the result is in
     * feed order.
     */
    private static List<String> shown(Realm realm) {
        PolyFeed.updateItemVisibility(realm);
        List<String> shown = new ArrayList<>();
        for (PolyFeed row : realm.where(PolyFeed.class).equalTo("visible", true).sort("sortOrder").findAll()) {
            shown.add(row.getUuid());
        }
        return shown;
    }

    /** Job 2 rules: a home feed row shows while its recipe or tag is visible and its content exists; a HIDE_SEEN row goes once seen. */
    @Test
    public void rowsFollowTheirContentAndSeenPolicy() throws Exception {
        AppHost.syncContent();
        // Saved here because preference writes survive cancelTransaction and must be restored by
        // hand.
        boolean videoSeen = AppPrefs.isContentUuidSeen("V.4");
        boolean dialogSeen = AppPrefs.isContentUuidSeen("T.388");
        Realm realm = RealmManager.contentRealm2();
        realm.beginTransaction();
        try {
            // Both content items start unseen, so a HIDE_SEEN row cannot be missing only because
            // an earlier run marked it.
            AppPrefs.putBoolean(AppPrefs.contentUuidSeenPrefix + "V.4", false);
            AppPrefs.putBoolean(AppPrefs.contentUuidSeenPrefix + "T.388", false);
            for (RecipeTranslation recipe : realm.where(RecipeTranslation.class).findAll()) {
                // Every recipe is selected except R.2, so R.2's row must be absent.
                recipe.setSelected(!"R.2".equals(recipe.getUuid()));
            }
            BrowseItem.findByUuid("T.320", realm).setVisible(false);
            // T.320 is missing because its tag was hidden, while the unseen V.4 and T.388 rows are
            // present.
            assertEquals(List.of("R.1", "MC.1", "V.4", "T.388", "R.4", "R.3"), shown(realm));

            // Marking V.4 seen drops its row, and deleting MC.1 drops its row because its content
            // no longer exists. Making T.320 visible again returns its row at its sort position.
            // T.388 stays because it was never marked seen.
            AppPrefs.markContentUuidSeen("V.4");
            realm.where(MasterClass.class).equalTo("uuid", "MC.1").findFirst().deleteFromRealm();
            BrowseItem.findByUuid("T.320", realm).setVisible(true);
            assertEquals(List.of("R.1", "T.320", "T.388", "R.4", "R.3"), shown(realm));
        } finally {
            realm.cancelTransaction();
            realm.close();
            AppPrefs.putBoolean(AppPrefs.contentUuidSeenPrefix + "V.4", videoSeen);
            AppPrefs.putBoolean(AppPrefs.contentUuidSeenPrefix + "T.388", dialogSeen);
        }
    }
}
