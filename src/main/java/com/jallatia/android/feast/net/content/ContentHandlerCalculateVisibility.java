package com.jallatia.android.feast.net.content;

import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.settings.AppSettings2;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Recomputes which recipes are visible now that their tags are stored, then sets each
 * BrowseItem's visible flag to whether it is available for the current country and language.
 */
public class ContentHandlerCalculateVisibility {
	public ContentHandlerCalculateVisibility(Realm realm, String errorLog) {
		RealmResults<BrowseItem> results = realm.where(BrowseItem.class).findAll();
		AppSettings2.Language locale = AppSettings2.getLanguage2();
        String country =  AppSettings2.getCountry();
		RecipeTranslation.updateTagSelection(locale, country, realm);

		for (BrowseItem item : results) {
		    boolean availableNow = item.isAvailableIn(country, locale);

            // Writes only when the flag is unset or differs, so unchanged items get no write.
            if (item.getVisible() == null || item.getVisible() != availableNow) {
                item.setVisible(availableNow);
            }
		}
	}
}
