/*
 * Rebuilds the stored RecipeFeed list inside the caller's transaction when the sync response
 * carries a non-empty feed and a revision. Recipes named by uuid in the feed array come first, in
 * that order, and uuids with no stored recipe are skipped. Every other stored RecipeTranslation is
 * then appended, so the list ends up holding all stored recipes.
 */
package com.jallatia.android.feast.net.content;

import com.jallatia.android.feast.realm.recipe.RecipeFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONException;

public class ContentHandlerFeed {
	public ContentHandlerFeed(Realm realm, String errorLog, JSONArray feedArray, Integer feedRev) throws JSONException {
		if ((feedArray.length() > 0) && (feedRev != null)) {
			RecipeFeed feed = RecipeFeed.getOrCreate(realm);
			feed.setRecipes(null);

			for (int i = 0; i < feedArray.length(); i++) {
				// The lookup runs inside the open transaction, so recipes written earlier in the
				// same sync are found.
				RecipeTranslation recipe = RecipeTranslation.findByUuid(feedArray.getString(i), realm);
				if (recipe != null) {
					feed.getRecipes().add(recipe);
				}
			}

			LogUtil.debug("CHF FeedR size = " + feed.getRecipes().size());

			feed.getRecipes().where();
			RealmResults<RecipeTranslation> resultsAll = realm.where(RecipeTranslation.class).findAll();
			LogUtil.debug("CHF FeedR recipes size = " + resultsAll.size());

			// For example, feed ["A","C"] with stored recipes A, B and C gives A, C, B: A and C
			// match by uuid and are skipped here, and B is appended.
			for (RecipeTranslation newrt : resultsAll) {
				RealmQuery<RecipeTranslation> query = feed.getRecipes().where();
				query.equalTo("uuid", newrt.getUuid());
				RecipeTranslation match = query.findFirst();

				if (match == null) {
					feed.getRecipes().add(newrt);
				}
			}
			LogUtil.debug("CHF FeedR size all = " + feed.getRecipes().size());

			// ContentService passes optInt with a default of 0, so a response without feedRev
			// stores 0 here.
			feed.setCount(feedRev);
		}
	}
}
