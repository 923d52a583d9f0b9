/*
 * Turns one unit item from content JSON into a stored CategoryName. The constructor reads the uuid
 * and the singular and plural names in seven languages, trimming each through sanitize. It then
 * finds the CategoryName with that uuid in the given Realm, or creates one, and writes all
 * fourteen name fields. Because it calls realm.createObject, the caller must already be inside a
 * Realm write transaction.
 */
package com.jallatia.android.feast.net.content.handler;

import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.CategoryName;

import app.util.LogUtil;

import io.realm.Realm;

import org.json.JSONObject;

public class ContentHandlerUpdateUnit {

	public ContentHandlerUpdateUnit(Realm realm, String body, JSONObject item)
	{
		// Every value is read before the uuid check, but nothing is written unless a uuid survives
		// sanitizing.
		String uuid = sanitize(item.optString("uuid", null));
		String nameSingularEn = sanitize(item.optString("nameSingular_EN", null));
		String nameSingularDa = sanitize(item.optString("nameSingular_DA", null));
		String nameSingularDe = sanitize(item.optString("nameSingular_DE", null));
		String nameSingularEs = sanitize(item.optString("nameSingular_ES", null));
		String nameSingularFr = sanitize(item.optString("nameSingular_FR", null));
		String nameSingularNl = sanitize(item.optString("nameSingular_NL", null));
		String nameSingularSv = sanitize(item.optString("nameSingular_SV", null));

		String namePluralEn = sanitize(item.optString("namePlural_EN", null));
		String namePluralDa = sanitize(item.optString("namePlural_DA", null));
		String namePluralDe = sanitize(item.optString("namePlural_DE", null));
		String namePluralEs = sanitize(item.optString("namePlural_ES", null));
		String namePluralFr = sanitize(item.optString("namePlural_FR", null));
		String namePluralNl = sanitize(item.optString("namePlural_NL", null));
		String namePluralSv = sanitize(item.optString("namePlural_SV", null));

		// Required
		if (uuid == null) {
			// Error: invalid object
			String logMessage = body + "\n[ContentHandlerUpdateUnit] No uuid in Unit json";
			// The item is dropped without any write and without an exception. The message is
			// logged only when verbose logging is on.
			if (ContentService.verboseLogging) {
				LogUtil.debug("[ContentHandlerUpdateUnit] No uuid in Unit json");
			}
			return;
		}

		// Create or update
		CategoryName name = CategoryName.findByUuid(uuid, realm);
		// An existing record with the same uuid is reused, so syncing a unit again updates it
		// instead of adding a duplicate.
		if (name == null) {
			// Create CategoryName
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerUpdateUnit] Creating Unit with uuid=" + uuid);
			}
			name = realm.createObject(CategoryName.class);
			name.setUuid(uuid);
		}
		else {
			// Update CategoryName
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerUpdateUnit] Updating Unit with uuid=" + uuid);
			}
		}

		// Update fields
		name.setNameSingularEn(nameSingularEn);
		// Each name is set from this item alone, so a language missing from the JSON replaces the
		// stored value instead of keeping it.
		name.setNameSingularDa(nameSingularDa);
		name.setNameSingularDe(nameSingularDe);
		name.setNameSingularEs(nameSingularEs);
		name.setNameSingularFr(nameSingularFr);
		name.setNameSingularNl(nameSingularNl);
		name.setNameSingularSv(nameSingularSv);

		name.setNamePluralEn(namePluralEn);
		name.setNamePluralDa(namePluralDa);
		name.setNamePluralDe(namePluralDe);
		name.setNamePluralEs(namePluralEs);
		name.setNamePluralFr(namePluralFr);
		name.setNamePluralNl(namePluralNl);
		name.setNamePluralSv(namePluralSv);
	}

	/**
	 * Every string field passes through ContentService.trimToNullOrEmpty, so values are stored in
	 * one trimmed form.
	 */
	private String sanitize(String s)
	{
		return ContentService.trimToNullOrEmpty(s);
	}

}
