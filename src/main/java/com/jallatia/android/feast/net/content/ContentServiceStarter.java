/*
 * Starts ContentService when sync is enabled in AppSettings2, always asking it to recompute
 * visibility after applying changes.
 */
package com.jallatia.android.feast.net.content;

import android.content.Context;
import android.content.Intent;

import app.settings.AppSettings2;

public class ContentServiceStarter {
	public static void startContentService(Context context) {
		if (!AppSettings2.isSyncEnabled()) {
			return;
		}
		Intent terrorService = new Intent(context, ContentService.class);
		// Without this extra the service would default calculateVisibility to false.
		terrorService.putExtra(ContentService.CALCULATE_VISIBILITY_EXTRA, true);

		context.startService(terrorService);
	}
}
