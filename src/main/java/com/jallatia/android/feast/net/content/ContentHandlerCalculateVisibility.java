package com.jallatia.android.feast.net.content;

import com.jallatia.android.feast.realm.recipe.BrowseItem;

import app.core.common.shared.settings.AppConfig;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Sets each BrowseItem's featured flag to whether it is available for the current country and
 * language.
 */
public class ContentHandlerCalculateVisibility {
	public ContentHandlerCalculateVisibility(Realm realm, String errorLog) {
		RealmResults<BrowseItem> results = realm.where(BrowseItem.class).findAll();
		AppConfig.Language locale = AppConfig.getLanguage2();
        String country =  AppConfig.getCountry();

		for (BrowseItem item : results) {
		    boolean availableNow = item.isAvailableIn(country, locale);

            // Writes only when the flag is unset or differs, so unchanged items get no write.
            if (item.isFeatured() == null || item.isFeatured() != availableNow) {
                item.setFeatured(availableNow);
            }
		}
	}
}
