/*
 * Creates or updates a MasterClass record in Realm from one JSON object, inside the constructor.
 * Only the uuid is required; a missing image is reported, but the record is still saved. Titles,
 * subtitles, descriptions and URL ids in seven languages are cleaned and written, and each
 * overwrites the stored value even when it is null. The chef link is looked up and set again on
 * every call.
 */
package com.jallatia.android.feast.net.content.handler;

import app.util.JsonUtils;
import app.util.LogUtil;
import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.MasterClass;

import io.realm.Realm;

import org.json.JSONObject;

public class MasterClassUpdater {
    public MasterClassUpdater(Realm realm, String eventsList, JSONObject json) {
        final String uuid = clean(json.optString("uuid", null));

        // This runs before the uuid check, so the raw JSON is logged even for input that is
        // rejected afterwards.
        LogUtil.debug("ContentHandlerUpdateMasterClass: " + uuid + ", json = " + json.toString());

        final String title_EN = clean(json.optString("title_EN", null));
        final String title_DA = clean(json.optString("title_DA", null));
        final String title_DE = clean(json.optString("title_DE", null));
        final String title_ES = clean(json.optString("title_ES", null));
        final String title_FR = clean(json.optString("title_FR", null));
        final String title_NL = clean(json.optString("title_NL", null));
        final String title_SV = clean(json.optString("title_SV", null));

        final String subTitle_EN = clean(json.optString("subTitle_EN", null));
        final String subTitle_DA = clean(json.optString("subTitle_DA", null));
        final String subTitle_DE = clean(json.optString("subTitle_DE", null));
        final String subTitle_ES = clean(json.optString("subTitle_ES", null));
        final String subTitle_FR = clean(json.optString("subTitle_FR", null));
        final String subTitle_NL = clean(json.optString("subTitle_NL", null));
        final String subTitle_SV = clean(json.optString("subTitle_SV", null));


        final String description_EN = clean(json.optString("description_EN", null));
        final String description_DA = clean(json.optString("description_DA", null));
        final String description_DE = clean(json.optString("description_DE", null));
        final String description_ES = clean(json.optString("description_ES", null));
        final String description_FR = clean(json.optString("description_FR", null));
        final String description_NL = clean(json.optString("description_NL", null));
        final String description_SV = clean(json.optString("description_SV", null));

        final String urlId_EN = clean(json.optString("urlId_EN", null));
        final String urlId_DA = clean(json.optString("urlId_DA", null));
        final String urlId_DE = clean(json.optString("urlId_DE", null));
        final String urlId_ES = clean(json.optString("urlId_ES", null));
        final String urlId_FR = clean(json.optString("urlId_FR", null));
        final String urlId_NL = clean(json.optString("urlId_NL", null));
        final String urlId_SV = clean(json.optString("urlId_SV", null));

        final String image = clean(json.optString("image", null));
        final Integer sortOrder = JsonUtils.getInteger(json, "sortOrder");
        // Null when the draft key is absent, so missing can be told apart from false.
        final Boolean draft = json.has("draft") ? json.optBoolean("draft") : null;
        final String chefUuid = clean(json.optString("chefUuid", null));

        if (uuid == null) {
            eventsList += "\n[ContentHandlerUpdateMasterClass] No uuid in MasterClass json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateMasterClass] No uuid in MasterClass json");
            }
            return;
        }
        // No return: the master class is still saved, with image set to null.
        if (image == null) {
            eventsList += "\n[ContentHandlerUpdateMasterClass] No image in MasterClass json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateMasterClass] No image in MasterClass json");
            }
        }

        // Reduces the three-state draft to a plain boolean: an absent key gives false,
        // {"draft":true} gives true and {"draft":false} gives false.
        boolean draft2 = draft != null ? draft.booleanValue() : false;

        MasterClass c = MasterClass.findByUuid(uuid, realm);
        if (c == null) {
            if(ContentService.logDeletes) {
                LogUtil.debug(String.format("[ContentHandlerUpdateMasterClass] Creating MasterClassR with uuid=%s", uuid));
            }
            c = realm.createObject(MasterClass.class);
            c.setUuid(uuid);
        } else {
            if(ContentService.logDeletes) {
                LogUtil.debug(String.format("[ContentHandlerUpdateMasterClass] Updating MasterClassR with uuid=%s", uuid));
            }
        }
        c.setImage(image);
        c.setSortOrder(sortOrder);
        c.setDraft(draft2);
        c.setTitleEn(title_EN);
        c.setTitleDa(title_DA);
        c.setTitleDe(title_DE);
        c.setTitleEs(title_ES);
        c.setTitleFr(title_FR);
        c.setTitleNl(title_NL);
        c.setTitleSv(title_SV);
        c.setSubTitleEn(subTitle_EN);
        c.setSubTitleDa(subTitle_DA);
        c.setSubTitleDe(subTitle_DE);
        c.setSubTitleEs(subTitle_ES);
        c.setSubTitleFr(subTitle_FR);
        c.setSubTitleNl(subTitle_NL);
        c.setSubTitleSv(subTitle_SV);
        c.setDescriptionEn(description_EN);
        c.setDescriptionDa(description_DA);
        c.setDescriptionDe(description_DE);
        c.setDescriptionEs(description_ES);
        c.setDescriptionFr(description_FR);
        c.setDescriptionNl(description_NL);
        c.setDescriptionSv(description_SV);
        c.setUrlIdEn(urlId_EN);
        c.setUrlIdDa(urlId_DA);
        c.setUrlIdDe(urlId_DE);
        c.setUrlIdEs(urlId_ES);
        c.setUrlIdFr(urlId_FR);
        c.setUrlIdNl(urlId_NL);
        c.setUrlIdSv(urlId_SV);

        // Unlike the optional links in ChefUpdater, the chef is replaced on every update with
        // whatever Chef.findByUuid returns for chefUuid, even when that key was missing from the
        // JSON.
        c.setChef(Chef.findByUuid(chefUuid, realm));
    }

    private String clean(String s) {
        return ContentService.trimToNullOrEmpty(s);
    }
}
