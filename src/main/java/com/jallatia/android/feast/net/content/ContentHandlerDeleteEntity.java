/*
 * Deletes one stored entity, named by a type string and a uuid, inside whatever Realm transaction
 * the caller has open. The type is compared ignoring case against a fixed set of names, each
 * mapped to one model's delete-by-uuid helper, so "tag" and "TAG" both reach the same branch.
 * Several names map to models with other names: "Tag" deletes a BrowseItem, "ChefDataItem" a
 * ChefHighlight, "Ingredient" a CustomIngredient, "Recipe" a RecipeTranslation and "Unit" a
 * CategoryName. Debug lines for each delete are printed only when ContentService.logDeletes is
 * set.
 */
package com.jallatia.android.feast.net.content;

import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.CategoryName;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.ChefHighlight;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import app.util.LogUtil;

import io.realm.Realm;

public class ContentHandlerDeleteEntity {
	public ContentHandlerDeleteEntity(Realm realm, String errorLog, String type, String uuid) {
		// Only the first matching branch runs, so each call removes entities of at most one model.
		if ("Tag".equalsIgnoreCase(type)) {
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerDeleteEntity] Deleting TagR with uuid=" + uuid);
			}
			BrowseItem.deleteByUuid(uuid, realm);
		} else if ("Chef".equalsIgnoreCase(type)) {
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerDeleteEntity] Deleting ChefR with uuid=" + uuid);
			}
			Chef.deleteByUuid(uuid, realm);
		} else if ("ChefDataItem".equalsIgnoreCase(type)) {
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerDeleteEntity] Deleting ChefDataItemR with uuid=" + uuid);
			}
			ChefHighlight.deleteByUuid(uuid, realm);
		} else if ("Ingredient".equalsIgnoreCase(type)) {
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerDeleteEntity] Deleting IngredientR with uuid=" + uuid);
			}
			CustomIngredient.deleteByUuid(uuid, realm);
		} else if ("Recipe".equalsIgnoreCase(type)) {
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerDeleteEntity] Deleting RecipeR with uuid=" + uuid);
			}
			RecipeTranslation.deleteByUuid(uuid, realm);
		} else if ("Unit".equalsIgnoreCase(type)) {
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerDeleteEntity] Deleting UnitR with uuid=" + uuid);
			}
			CategoryName.deleteByUuid(uuid, realm);
		} else if ("Video".equalsIgnoreCase(type)) {
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerDeleteEntity] Deleting VideoR with uuid=" + uuid);
			}
			// Video is the one branch that goes through deleteAllByUuid rather than deleteByUuid.
			VideoItem.deleteAllByUuid(uuid, realm);
		} else if ("Property".equalsIgnoreCase(type)) {
			// A "Property" delete changes nothing in the realm; it is only reported as a Throwable
			// through LogUtil, with its type and uuid.
			LogUtil.logException(new Throwable(String.format("ContentHandlerDeleteEntity NOT IMPLEMENTED for type received: %s with uuid %s", type, uuid)));
		} else {
			// Any other type also leaves the realm untouched, and the message is printed only when
			// verboseLogging is set.
			String msg = String.format("[ContentHandlerDeleteEntity] REALM Unknown delete type received: %s with uuid %s", type, uuid);
			errorLog = errorLog + "\n" + msg;
			if (ContentService.verboseLogging) {
				LogUtil.debug(msg);
			}
		}
	}
}
