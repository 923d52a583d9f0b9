/*
 * Creates or updates a Chef record in Realm from one JSON object, inside the constructor. The uuid
 * and name are required, and the constructor returns early if either is missing. A missing country
 * or image is only reported, so the chef is still saved with those fields null. A chef not yet
 * stored is created hidden, while an existing one keeps its visibility. Scalar fields are always
 * overwritten, but the title tag and profile video links change only when the JSON gives a uuid
 * for them.
 */
package com.jallatia.android.feast.net.content.handler;

import app.util.JsonUtils;
import app.util.LogUtil;
import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import io.realm.Realm;

import org.json.JSONObject;

public class ChefUpdater {
    public ChefUpdater(Realm realm, String eventsList, JSONObject json) {
        // Every string here, uuid included, goes through clean before the null checks.
        final String uuid = clean(json.optString("uuid", null));
        final String titleTagUuid = clean(json.optString("titleTag", null));
        final String name = clean(json.optString("name", null));
        final String urlId_EN = clean(json.optString("urlId_EN", null));
        final String urlId_DA = clean(json.optString("urlId_DA", null));
        final String urlId_DE = clean(json.optString("urlId_DE", null));
        final String urlId_ES = clean(json.optString("urlId_ES", null));
        final String urlId_FR = clean(json.optString("urlId_FR", null));
        final String urlId_NL = clean(json.optString("urlId_NL", null));
        final String urlId_SV = clean(json.optString("urlId_SV", null));
        final String country = clean(json.optString("country", null));
        final Integer browseOrder = JsonUtils.getInteger(json, "browseOrder");
        final String image = clean(json.optString("image", null));
        final String bio_EN = clean(json.optString("bio_EN", null));
        final String bio_DA = clean(json.optString("bio_DA", null));
        final String bio_DE = clean(json.optString("bio_DE", null));
        final String bio_ES = clean(json.optString("bio_ES", null));
        final String bio_FR = clean(json.optString("bio_FR", null));
        final String bio_NL = clean(json.optString("bio_NL", null));
        final String bio_SV = clean(json.optString("bio_SV", null));
        final String profileVideoUuid = clean(json.optString("profileVideo", null));

        if (uuid == null) {
            eventsList += "\n[ContentHandlerUpdateChef] No uuid in Chef json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateChef] No uuid in Chef json");
            }
            return;
        }

        if (name == null) {
            eventsList += "\n[ContentHandlerUpdateChef] No name in Chef json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateChef] No name in Chef json");
            }
            return;
        }

        // No return here: a missing country is logged and the chef is still saved, with country
        // stored as null.
        if (country == null) {
            eventsList += "\n[ContentHandlerUpdateChef] No country in Chef json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateChef] No country in Chef json");
            }
        }

        // Same as country: only logged, and the image is then stored as null.
        if (image == null) {
            eventsList += "\n[ContentHandlerUpdateChef] No image in Chef json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateChef] No image in Chef json");
            }
        }

        Chef chef = Chef.findByUuid(uuid, realm);
        if (chef == null) {
            if(ContentService.logDeletes) {
                LogUtil.debug(String.format("[ContentHandlerUpdateChef] Creating Chef with uuid=%s, name=%s", uuid, name));
            }

            // New chefs start invisible; the update branch never touches visibility, so an
            // existing chef keeps its stored flag.
            chef = realm.createObject(Chef.class);
            chef.setUuid(uuid);
            chef.setVisible(false);
        } else {
            if(ContentService.logDeletes) {
                LogUtil.debug(String.format("[ContentHandlerUpdateChef] Updating Chef with uuid=%s, name=%s", uuid, name));
            }
        }

        // Without a titleTag key the existing link is kept. With a uuid that BrowseItem.findByUuid
        // cannot resolve, the null result is stored and the link is cleared.
        if (titleTagUuid != null) {
            BrowseItem titleTag = BrowseItem.findByUuid(titleTagUuid, realm);
            chef.setTitleTag(titleTag);
        }
        chef.setName(name);
        chef.setUrlIdEn(urlId_EN);
        chef.setUrlIdDa(urlId_DA);
        chef.setUrlIdDe(urlId_DE);
        chef.setUrlIdEs(urlId_ES);
        chef.setUrlIdFr(urlId_FR);
        chef.setUrlIdNl(urlId_NL);
        chef.setUrlIdSv(urlId_SV);
        chef.setCountry(country);
        chef.setBrowseOrder(browseOrder);
        chef.setImage(image);
        chef.setBioEn(bio_EN);
        chef.setBioDa(bio_DA);
        chef.setBioDe(bio_DE);
        chef.setBioEs(bio_ES);
        chef.setBioFr(bio_FR);
        chef.setBioNl(bio_NL);
        chef.setBioSv(bio_SV);

        // Same rule as the title tag: the profile video link is replaced only when the JSON names
        // a video uuid.
        if (profileVideoUuid  != null) {
            VideoItem profileVideo = VideoItem.findByUuid(profileVideoUuid, realm);
            chef.setProfile(profileVideo);
        }

    }

    private String clean(String s) {
        return ContentService.trimToNullOrEmpty(s);
    }
}
