/*
 * Copies one tag from a content JSON object into a BrowseItem row in Realm, all inside the
 * constructor. It reads every field, stops if uuid is missing, and finds the BrowseItem by uuid or
 * creates one. It then overwrites every field with the parsed values. Finally it sets visibility,
 * either from the user's country and language or forced to true, depending on updateAvailability.
 * RecipeUpdateHandler attaches recipes to these rows by uuid, so a recipe handled before its tag
 * exists is not linked to that tag.
 */
package com.jallatia.android.feast.net.content.handler;

import app.settings.AppSettings2;
import app.util.JsonUtils;
import app.util.LogUtil;
import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.BrowseItem;

import io.realm.Realm;

import org.json.JSONObject;

public class TagUpdateHandler {
    /**
     * tagJson must not be null, and realm must be inside a write transaction for createObject and
     * the setters to work.
     */
    public TagUpdateHandler(Realm realm, String logstatus, JSONObject tagJson, boolean updateAvailability) {

        // Read the section's main attributes from the json
        String uuid = cleanString(tagJson.optString("uuid", null));
        String urlIdEn = cleanString(tagJson.optString("urlId_EN", null));
        String urlIdDa = cleanString(tagJson.optString("urlId_DA", null));
        String urlIdDe = cleanString(tagJson.optString("urlId_DE", null));
        String urlIdEs = cleanString(tagJson.optString("urlId_ES", null));
        String urlIdFr = cleanString(tagJson.optString("urlId_FR", null));
        String urlIdNl = cleanString(tagJson.optString("urlId_NL", null));
        String urlIdSv = cleanString(tagJson.optString("urlId_SV", null));
        String nameEn = cleanString(tagJson.optString("name_EN", null));
        String nameDa = cleanString(tagJson.optString("name_DA", null));
        String nameDe = cleanString(tagJson.optString("name_DE", null));
        String nameEs = cleanString(tagJson.optString("name_ES", null));
        String nameFr = cleanString(tagJson.optString("name_FR", null));
        String nameNl = cleanString(tagJson.optString("name_NL", null));
        String nameSv = cleanString(tagJson.optString("name_SV", null));
        String browseNameEn = cleanString(tagJson.optString("browseName_EN", null));
        String browseNameDa = cleanString(tagJson.optString("browseName_DA", null));
        String browseNameDe = cleanString(tagJson.optString("browseName_DE", null));
        String browseNameEs = cleanString(tagJson.optString("browseName_ES", null));
        String browseNameFr = cleanString(tagJson.optString("browseName_FR", null));
        String browseNameNl = cleanString(tagJson.optString("browseName_NL", null));
        String browseNameSv = cleanString(tagJson.optString("browseName_SV", null));
        String tagGroup = cleanString(tagJson.optString("tagGroup", null));
        Integer sortPriority = JsonUtils.getInteger(tagJson, "sortPriority");
        Integer browseOrder = JsonUtils.getInteger(tagJson, "browseOrder");
        // Unlike the recipe handler, these booleans are not defaulted: a missing key is passed to
        // its setter as null.
        Boolean isFilter = tagJson.has("isFilter") ? tagJson.optBoolean("isFilter") : null;
        Boolean isBrowsable = tagJson.has("isBrowsable") ? tagJson.optBoolean("isBrowsable") : null;
        Boolean isFeatured = tagJson.has("isFeatured") ? tagJson.optBoolean("isFeatured") : null;
        Boolean printOnRecipe = tagJson.has("printOnRecipe") ? tagJson.optBoolean("printOnRecipe") : null;
        String image = cleanString(tagJson.optString("image", null));
        String featuredImage = cleanString(tagJson.optString("featuredImage", null));
        // hiddenInCountries does not go through cleanString; instead its spaces are stripped
        // further down.
        String hiddenInCountries = tagJson.optString("hiddenInCountries", null);

        // Check the json for required values
        if (uuid == null) {
            String msg = logstatus + "\n" + "[ContentHandlerUpdateTag] No uuid in Tag json";
            LogUtil.logException(new Throwable("[ContentHandlerUpdateTag] No uuid in Tag json"));
            return;
        }

        // Read the section if it exists, or create a new one
        BrowseItem section = BrowseItem.findByUuid(uuid, realm);
        // New rows get only their uuid here. Both new and existing rows then follow the same path
        // through the setters below.
        if (section == null) {
            if (ContentService.logDeletes)
                LogUtil.debug("[ContentHandlerUpdateTag] Creating Tag with uuid=" + uuid);
            section = realm.createObject(BrowseItem.class);
            section.setUuid(uuid);
        }
        else {
            if (ContentService.logDeletes)
                LogUtil.debug("[ContentHandlerUpdateTag] Updating Tag with uuid=" + uuid);
        }

        // Removes every space, so "DK, SE" becomes "DK,SE", and a value made only of spaces
        // becomes null. An empty string from the JSON skips this block and is stored as it is.
        if ((hiddenInCountries != null)&&(hiddenInCountries.length() > 0)) {
            hiddenInCountries = hiddenInCountries.replace(" ", "");
            if (hiddenInCountries.length() == 0)
                hiddenInCountries = null;
        }

        // Update the realm Section with the values from the json
        section.setTagGroup(tagGroup);
        section.setSortPriority(sortPriority);
        section.setBrowseOrder(browseOrder);
        section.setImage(image);
        section.setFeaturedImage(featuredImage);
        section.setFilter(isFilter);
        section.setBrowsable(isBrowsable);
        section.setFeatured(isFeatured);
        section.setPrintOnRecipe(printOnRecipe);
        section.setHiddenInCountries(hiddenInCountries);
        section.setUrlIdEn(urlIdEn);
        section.setUrlIdDa(urlIdDa);
        section.setUrlIdDe(urlIdDe);
        section.setUrlIdEs(urlIdEs);
        section.setUrlIdFr(urlIdFr);
        section.setUrlIdNl(urlIdNl);
        section.setUrlIdSv(urlIdSv);
        section.setNameEn  (nameEn);
        section.setNameDa  (nameDa);
        section.setNameDe  (nameDe);
        section.setNameEs  (nameEs);
        section.setNameFr  (nameFr);
        section.setNameNl  (nameNl);
        section.setNameSv  (nameSv);
        section.setBrowseNameEn(browseNameEn);
        section.setBrowseNameDa(browseNameDa);
        section.setBrowseNameDe(browseNameDe);
        section.setBrowseNameEs(browseNameEs);
        section.setBrowseNameFr(browseNameFr);
        section.setBrowseNameNl(browseNameNl);
        section.setBrowseNameSv(browseNameSv);

        // Update the tag's availability
        if (updateAvailability) {
            AppSettings2.Language language = AppSettings2.getLanguage2();
            String country = AppSettings2.getCountry();
            section.setVisible(section.isAvailableIn(country, language));
        }
        else
            section.setVisible(true);
    }

    /**
     * Routes every cleaned text field through ContentService.trimToNullOrEmpty, the same
     * normalization the recipe handler uses.
     */
    private String cleanString(String str) {
        return ContentService.trimToNullOrEmpty(str);
    }
}
