/*
 * Turns one JSON object into a ChefHighlight record in Realm, and all of the work happens in the
 * constructor. It reads every field first. It then checks uuid, type and chef in that order and
 * stops at the first one that is missing, or, for chef, not found in Realm, so bad input creates
 * nothing. Otherwise it finds the highlight by uuid or creates it, then overwrites every field
 * from the JSON and links it to the resolved Chef. Realm requires the caller to hold an open write
 * transaction for createObject and for the setters on managed objects.
 */
package com.jallatia.android.feast.net.content.handler;

import app.util.JsonUtils;
import app.util.LogUtil;
import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.ChefHighlight;

import io.realm.Realm;

import org.json.JSONObject;

/**
 * Used only for the side effects of its constructor on the Realm; it has no fields.
 */
public class ChefDataItemUpdater {
    public ChefDataItemUpdater(Realm realm, String eventsList, JSONObject json) {
        // uuid, type and chef are read without clean, unlike the text fields below, so here only a
        // missing key makes them null.
        final String uuid = json.optString("uuid", null);
        final String type = json.optString("type", null);
        final String chefUuid = json.optString("chef", null);
        final Integer sortPriority = JsonUtils.getInteger(json, "sortPriority");
        // Each name and description goes through clean; a key absent from the JSON arrives from
        // optString as null.
        final String name_EN = clean(json.optString("name_EN", null));
        final String name_DA = clean(json.optString("name_DA", null));
        final String name_DE = clean(json.optString("name_DE", null));
        final String name_ES = clean(json.optString("name_ES", null));
        final String name_FR = clean(json.optString("name_FR", null));
        final String name_NL = clean(json.optString("name_NL", null));
        final String name_SV = clean(json.optString("name_SV", null));
        final String description_EN = clean(json.optString("description_EN", null));
        final String description_DA = clean(json.optString("description_DA", null));
        final String description_DE = clean(json.optString("description_DE", null));
        final String description_ES = clean(json.optString("description_ES", null));
        final String description_FR = clean(json.optString("description_FR", null));
        final String description_NL = clean(json.optString("description_NL", null));
        final String description_SV = clean(json.optString("description_SV", null));
        final String url = clean(json.optString("url", null));
        final String image = clean(json.optString("image", null));

        if (uuid == null) {
            eventsList += "\n[ContentHandlerUpdateChefDataItem] No uuid in ChefDataItem json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateChefDataItem] No uuid in ChefDataItem json");
            }
            return;
        }

        if (type == null) {
            eventsList += "\n[ContentHandlerUpdateChefDataItem] No type in ChefDataItem json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateChefDataItem] No type in ChefDataItem json");
            }
            return;
        }

        if (chefUuid == null) {
            eventsList += "\n[ContentHandlerUpdateChefDataItem] No chef in ChefDataItem json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateChefDataItem] No chef in ChefDataItem json");
            }
            return;
        }

        // The chef is resolved before the highlight is looked up or created, so a chef uuid with
        // no matching record leaves the Realm unchanged.
        final Chef chef = Chef.findByUuid(chefUuid, realm);
        if (chef == null) {
            eventsList += String.format("\n[ContentHandlerUpdateChefDataItem] Chef with uuid '%s' from ChefDataItem json was not found", chefUuid);

            if(ContentService.verboseLogging) {
                LogUtil.debug(String.format("[ContentHandlerUpdateChefDataItem] Chef with uuid '%s' from ChefDataItem json was not found", chefUuid));
            }
            return;
        }

        ChefHighlight dataItem = ChefHighlight.findByUuid(uuid, realm);
        if (dataItem == null) {
            if(ContentService.logDeletes) {
                LogUtil.debugWithTag("[ContentHandlerUpdateChefDataItem] Creating ChefDataItem with uuid=%s", uuid);
            }

            // Only a new record gets its uuid set; an existing one keeps the uuid it was found by.
            dataItem = realm.createObject(ChefHighlight.class);
            dataItem.setUuid(uuid);
        } else {
            if(ContentService.logDeletes) {
                LogUtil.debugWithTag("[ContentHandlerUpdateChefDataItem] Updating ChefDataItem with uuid=%s", uuid);
            }
        }


        // Every field is overwritten, null included, so a language key dropped from the JSON
        // clears that stored text on update instead of keeping the old value.
        dataItem.setType(type);
        dataItem.setChef(chef);
        dataItem.setSortPriority(sortPriority);
        dataItem.setNameEn(name_EN);
        dataItem.setNameDa(name_DA);
        dataItem.setNameDe(name_DE);
        dataItem.setNameEs(name_ES);
        dataItem.setNameFr(name_FR);
        dataItem.setNameNl(name_NL);
        dataItem.setNameSv(name_SV);
        dataItem.setDescriptionEn(description_EN);
        dataItem.setDescriptionDa(description_DA);
        dataItem.setDescriptionDe(description_DE);
        dataItem.setDescriptionEs(description_ES);
        dataItem.setDescriptionFr(description_FR);
        dataItem.setDescriptionNl(description_NL);
        dataItem.setDescriptionSv(description_SV);
        dataItem.setUrl(url);
        dataItem.setImage(image);
    }

    /**
     * Delegates to ContentService.trimToNullOrEmpty; each updater in this package keeps its own
     * copy of this helper.
     */
    private String clean(String s) {
        return ContentService.trimToNullOrEmpty(s);
    }
}
