/*
 * Tests SearchFilterRecord's static storage directly: filters keyed by type and uuid, their joined
 * labels, the single stored time with its label and slider position, and the language-dependent
 * default label. It starts with deleteAll so records from earlier tests do not count, and it
 * restores the language code in a finally block.
 */
package com.jallatia.android.feast.search.storage;

import static com.jallatia.android.feast.search.storage.SearchFilterRecord.CHEF_TYPE;
import static com.jallatia.android.feast.search.storage.SearchFilterRecord.DIET_TYPE;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jallatia.android.app.R;

import app.settings.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchFilterRecordTest {

    /** Jobs 18, 19 rules: filters upserted per type and uuid, joined labels or "any", one time row with label and slider position. */
    @Test
    public void filtersAreUpsertedLabelledAndTimed() {
        Context context = RuntimeEnvironment.getApplication();
        SearchFilterRecord.deleteAll();
        // With no filters of a type, the label is the Any string.
        assertEquals(context.getString(R.string.Any), SearchFilterRecord.getSelectedLabels(context, CHEF_TYPE));

        SearchFilterRecord.upsertByUuid(CHEF_TYPE, "C.1", "Anna", false);
        SearchFilterRecord.upsertByUuid(CHEF_TYPE, "C.2", "Tom", false);
        // The same uuid under another type is a separate record.
        SearchFilterRecord.upsertByUuid(DIET_TYPE, "C.1", "Vegan", false);
        // Upserting an existing type and uuid replaces the label rather than adding a row, so
        // there are still two chef filters, joined with ", ".
        SearchFilterRecord.upsertByUuid(CHEF_TYPE, "C.1", "Anna Berg", false);
        assertEquals("Anna Berg, Tom", SearchFilterRecord.getSelectedLabels(context, CHEF_TYPE));
        // Passing true as the last argument removes the record.
        SearchFilterRecord.upsertByUuid(CHEF_TYPE, "C.2", "Tom", true);
        assertEquals("Anna Berg", SearchFilterRecord.getSelectedLabels(context, CHEF_TYPE));
        assertEquals("Vegan", SearchFilterRecord.getSelectedLabels(context, DIET_TYPE));

        SearchFilterRecord.saveTime(context, 45);
        assertEquals(45, SearchFilterRecord.getTimeInMinutes());
        // The slider position for 45 minutes is 6, and for 120 minutes it is 10.
        assertEquals(6, SearchFilterRecord.getTimeProgress());
        assertEquals("< 45 " + context.getString(R.string.mins), SearchFilterRecord.getTimeLabel(context));
        SearchFilterRecord.saveTime(context, 120);
        assertEquals(10, SearchFilterRecord.getTimeProgress());
        // 120 minutes is labelled in hours, as "< 2".
        assertEquals("< 2 " + context.getString(R.string.hours), SearchFilterRecord.getTimeLabel(context));
        SearchFilterRecord.saveTime(context, 0);
        assertEquals(0, SearchFilterRecord.getTimeInMinutes());
        // A stored time of 0 sets the slider to 12 and the label to the Any string.
        assertEquals(12, SearchFilterRecord.getTimeProgress());
        assertEquals(context.getString(R.string.Any), SearchFilterRecord.getTimeLabel(context));

        // Spanish "any" agrees with the filter's noun.
        String language = AppSettings2.getLanguageCode();
        // In Spanish the default label has a feminine and a masculine form, chosen by filter type;
        // the previous language is restored afterwards.
        AppSettings2.setLanguageCode("ES");
        try {
            assertEquals(R.string.Any_ES_Female, SearchFilterRecord.getDefaultLabelRes(DIET_TYPE));
            assertEquals(R.string.Any_ES_Male, SearchFilterRecord.getDefaultLabelRes(CHEF_TYPE));
        } finally {
            AppSettings2.setLanguageCode(language);
        }
    }
}
