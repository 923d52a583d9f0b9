/*
 * Checks the master-class list against synced content plus one draft master class written straight
 * into the content realm. It then checks that tapping the published row opens that class, and that
 * the subtitles menu item opens the settings selector with the subtitles type.
 */
package com.jallatia.android.feast.masterclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.MasterClass;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorKeys;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasterClassesActivityTest {

    /** Job 10: published master classes are listed and open; a draft one is hidden; subtitles menu. */
    @Test
    public void listsPublishedMasterClassesAndOpensSubtitles() throws Exception {
        AppHost.syncContent();
        Realm realm = RealmManager.contentRealm2();
        realm.executeTransaction(r -> {
            // Removes a draft left by an earlier run, so the list holds only one draft row.
            r.where(MasterClass.class).equalTo("uuid", "MC.draft").findAll().deleteAllFromRealm();
            MasterClass draft = r.createObject(MasterClass.class);
            draft.setUuid("MC.draft");
            draft.setTitleEn("Unfinished class");
            // Sort order 0 puts the draft first, which is why row 0 is the one expected to be
            // hidden.
            draft.setSortOrder(0);
            draft.setDraft(true);
        });
        // Closed after the write; the activity reads the realm on its own.
        realm.close();

        MasterClassesActivity activity = Robolectric.buildActivity(MasterClassesActivity.class).setup().visible().get();
        RecyclerView list = AppHost.laidOut(activity.findViewById(R.id.recycler_view));
        // The count of 2 includes the hidden draft: it is hidden by visibility GONE, not left out
        // of the adapter.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.getChildAt(0).getVisibility());
        View published = list.getChildAt(1);
        assertEquals(View.VISIBLE, published.getVisibility());
        published.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterClassActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("MC.1", opened.getStringExtra(MasterClassActivity.MC_UUID_EXTRA));

        // clickMenuItem fires the options item as if it had been tapped in the toolbar menu.
        shadowOf(activity).clickMenuItem(R.id.subtitles);
        Intent subtitles = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsSelectorActivity.class.getName(), subtitles.getComponent().getClassName());
        assertEquals(SettingsSelectorKeys.SUBTITLES_ARG, subtitles.getStringExtra(SettingsSelectorKeys.TYPE_ARG));
    }
}
