/*
 * Stores the poly feed from a sync response. A non-empty array with a positive revision replaces
 * the stored PolyFeed and records that revision; otherwise only the visibility of existing poly
 * feed items is recomputed.
 */
package com.jallatia.android.feast.net.content;

import com.jallatia.android.feast.realm.recipe.PolyFeed;

import app.settings.SyncSettings;
import app.util.LogUtil;

import io.realm.Realm;

import org.json.JSONArray;

public class ContentHandlerPolyFeed {
	public ContentHandlerPolyFeed(Realm realm, String errorLog, JSONArray polyFeed, long polyFeedRev, boolean calculateVisibility) {
		LogUtil.debug("ContentHandlerPolyFeed polyFeed length: " + ((polyFeed != null) ? polyFeed.length() : 0));
		LogUtil.debug("ContentHandlerPolyFeed polyFeedRev = " + polyFeedRev);

		if ((polyFeed.length() > 0) && (polyFeedRev > 0)) {
			PolyFeed.replacePolyFeed(realm, polyFeed, calculateVisibility);
			// The revision is saved only when the feed was replaced, and buildSyncRequest sends it
			// back as polyFeedRev.
			SyncSettings.setLongWithRealm(realm, SyncSettings.polyfeedRevisionKey, polyFeedRev);
		} else {
			PolyFeed.updateItemVisibility(realm);
		}
	}
}
