/*
 * Replaces the stored RecipeSeason data with the contents of a user-data JSON array, then records
 * its revision in SyncSettings through the same Realm. Nothing is written when the array is null
 * or the revision is zero or negative.
 */
package com.jallatia.android.feast.net.content.handler;

import app.settings.SyncSettings;
import app.util.LogUtil;
import com.jallatia.android.feast.realm.recipe.RecipeSeason;

import io.realm.Realm;

import org.json.JSONArray;

public class RecipeUserDataHandler {
    public RecipeUserDataHandler(Realm realm, String logstatus, JSONArray userdata, long userdataRev) {

        LogUtil.debug("ContentHandlerUpdateRecipeUserData userdata length: " + (userdata != null ? userdata.length() : 0));
        LogUtil.debug("ContentHandlerUpdateRecipeUserData userdataRev = " + userdataRev);

        if ((userdata != null)&&(userdataRev > 0)) {
            RecipeSeason.replaceFromJson(realm, userdata);
            SyncSettings.setLongWithRealm(realm, SyncSettings.recipeUserDataRevisionKey, userdataRev);
        }
    }
}
