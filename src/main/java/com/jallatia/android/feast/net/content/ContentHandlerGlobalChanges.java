/*
 * Applies a sync response's revision log, an array of change entries, to the content realm inside
 * the caller's transaction. Each entry names a type. An entry flagged "deleted" is passed by uuid
 * to ContentHandlerDeleteEntity, and any other has its "value" object handed to the updater for
 * that type, chosen by a case-insensitive match. Entries are applied in array order, so a later
 * entry for the same uuid acts on what earlier ones left. calculateVisibility is passed only to
 * the Tag and Recipe handlers. A JSONException from any entry stops the loop and goes to the
 * caller, which in ContentService cancels the whole transaction.
 */
package com.jallatia.android.feast.net.content;

import com.jallatia.android.feast.net.content.handler.ChefDataItemUpdater;
import com.jallatia.android.feast.net.content.handler.ChefUpdater;
import com.jallatia.android.feast.net.content.handler.ContentHandlerUpdateUnit;
import com.jallatia.android.feast.net.content.handler.ContentHandlerUpdateVideo;
import com.jallatia.android.feast.net.content.handler.IngredientUpdater;
import com.jallatia.android.feast.net.content.handler.MasterClassLessonUpdater;
import com.jallatia.android.feast.net.content.handler.MasterClassUpdater;
import com.jallatia.android.feast.net.content.handler.RecipeUpdateHandler;
import com.jallatia.android.feast.net.content.handler.TagUpdateHandler;
import com.jallatia.android.feast.net.content.handler.ValueUpdater;

import app.settings.AppSettings2;
import app.util.LogUtil;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentHandlerGlobalChanges {
	public ContentHandlerGlobalChanges(Realm realm, String errorLog, JSONArray revisionLog, boolean calculateVisibility) throws JSONException {
		LogUtil.debug("ContentHandlerGlobalChanges revisionLog.length() = " + ((revisionLog != null) ? revisionLog.length() : 0));

		// Nothing applied so far is undone here on an exception; undoing relies on the caller
		// cancelling the transaction.
		for (int i = 0; i < revisionLog.length(); i++) {
			JSONObject revisionEntry = revisionLog.getJSONObject(i);
			String dataType = revisionEntry.getString("type");

			// An entry counts as a delete only when "deleted" is present and true; "deleted":
			// false or a missing key takes the update path.
			if (revisionEntry.has("deleted") && revisionEntry.getBoolean("deleted"))  {
				String uuid = revisionEntry.getString("uuid");

				if (uuid != null) {
					LogUtil.debug("Content delete entity: " + uuid);
					new ContentHandlerDeleteEntity(realm, errorLog, dataType, uuid);
				} else {
					String msg = "No uuid for deleted entity of type " + dataType;
					errorLog = errorLog + "\n" + msg;
					LogUtil.debug(msg);
				}
			} else {
				//These events have additional data so we need to process it.
				JSONObject json = revisionEntry.getJSONObject("value");

				if (AppSettings2.isLoggingEnabled() && json != null && ContentService.logChanges) {
					LogUtil.debug("type=" + dataType + ", json=" + json.toString());
				}

				// The type names match those in ContentHandlerDeleteEntity, plus MasterClass and
				// MasterClassLesson, which are updated here but have no delete branch there.
				if ("Tag".equalsIgnoreCase(dataType)) {
					new TagUpdateHandler(realm, errorLog, json, calculateVisibility);
				} else if ("Chef".equalsIgnoreCase(dataType)) {
					new ChefUpdater(realm, errorLog, json);
				} else if ("ChefDataItem".equalsIgnoreCase(dataType)) {
					new ChefDataItemUpdater(realm, errorLog, json);
				} else if ("Ingredient".equalsIgnoreCase(dataType)) {
					new IngredientUpdater(realm, errorLog, json);
				} else if ("Recipe".equalsIgnoreCase(dataType)) {
					new RecipeUpdateHandler(realm, errorLog, json, calculateVisibility);
				} else if ("Unit".equalsIgnoreCase(dataType)) {
					new ContentHandlerUpdateUnit(realm, errorLog, json);
				} else if ("Video".equalsIgnoreCase(dataType)) {
					new ContentHandlerUpdateVideo(realm, errorLog, json);
				} else if ("MasterClass".equalsIgnoreCase(dataType)) {
					new MasterClassUpdater(realm, errorLog, json);
				} else if ("MasterClassLesson".equalsIgnoreCase(dataType)) {
					new MasterClassLessonUpdater(realm, errorLog, json);
				} else if ("Property".equalsIgnoreCase(dataType)) {
					new ValueUpdater(realm, errorLog, json);
				} else {
					// Unknown types are skipped so later entries still apply; the message is
					// printed only when ContentService.logDeletes is set.
					String msg = "Unknown modified type received: " + dataType;
					errorLog = errorLog + "\n" + msg;
					if (ContentService.logDeletes) LogUtil.debug(msg);
				}
			}
		}
	}
}
