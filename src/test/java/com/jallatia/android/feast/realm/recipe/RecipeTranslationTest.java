package com.jallatia.android.feast.realm.recipe;

import static org.junit.Assert.assertEquals;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings;
import app.settings.AppSettings2.Language;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeTranslationTest {

    /** The visible recipes, then the visible chefs by name. */
    private static List<String> shown(Realm realm, Language language, String country) {
        RecipeTranslation.updateTagSelection(language, country, realm);
        List<String> shown = new ArrayList<>();
        for (RecipeTranslation recipe : realm.where(RecipeTranslation.class).equalTo("visible", true).sort("uuid").findAll()) {
            shown.add(recipe.getUuid());
        }
        for (Chef chef : Chef.findVisibleSorted(realm)) {
            shown.add(chef.getDisplayName());
        }
        return shown;
    }

    /** Jobs 5, 9: recipes show as their country tags, the meat setting and their name allow; a chef shows while one of its recipes does. */
    @Test
    public void recipeAndChefVisibilityFollowCountryMeatAndName() throws Exception {
        AppHost.syncContent();
        Boolean meat = AppSettings.getBooleanOrNull(AppSettings.enableMeatKey);
        Realm realm = RealmManager.contentRealm2();
        realm.beginTransaction();
        try {
            RecipeTranslation.findByUuid("R.1", realm).setTags("+US");
            RecipeTranslation.findByUuid("R.2", realm).setTags("GB");
            AppSettings.setBoolean(AppSettings.enableMeatKey, true);
            assertEquals(List.of("R.3", "R.4", "Anna Berg", "Tom Reyes"), shown(realm, Language.EN, "GB"));
            AppSettings.setBoolean(AppSettings.enableMeatKey, false);
            assertEquals(List.of("R.4", "Anna Berg"), shown(realm, Language.EN, "GB"));
            assertEquals(List.of("R.1", "R.2", "R.4", "Anna Berg", "Tom Reyes"), shown(realm, Language.EN, "us"));
            assertEquals(List.of(), shown(realm, Language.DE, "US"));
        } finally {
            realm.cancelTransaction();
            realm.close();
            AppSettings.setBoolean(AppSettings.enableMeatKey, meat);
        }
    }
}
