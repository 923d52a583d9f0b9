/*
 * Creates or updates a CustomIngredient record in Realm from one JSON object, inside the
 * constructor. It requires a uuid and a foodType uuid, and the food type must already exist as a
 * BrowseItem. If any of these checks fails, it returns before creating anything. The existing
 * ingredient is looked up first, but a new one is created only after the food type has been
 * resolved. Every field is then overwritten from the JSON, so absent keys become null on the
 * stored ingredient.
 */
package com.jallatia.android.feast.net.content.handler;

import app.util.JsonUtils;
import app.util.LogUtil;
import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;

import io.realm.Realm;

import org.json.JSONObject;

public class IngredientUpdater {
    public IngredientUpdater(Realm realm, String eventsList, JSONObject json) {
        final String uuid = clean(json.optString("uuid", null));
        final String foodTypeUuid = clean(json.optString("foodType", null));
        final String parentUuid = clean(json.optString("parent", null));
        final String significance = clean(json.optString("significance", null));
        final String canonicalUnit = clean(json.optString("canonicalUnit", null));
        final String canonicalUnitUs = clean(json.optString("canonicalUnit_US", null));
        // Three-state value: with no alwaysCanonical key it is null rather than false, and
        // setAlwaysCanonical below stores that null. For example {"alwaysCanonical":true} gives
        // true and {} gives null.
        final Boolean addRecipeToWeekMealPlanOnly = json.has("alwaysCanonical") ? json.optBoolean("alwaysCanonical") : null;
        final String conversions = clean(json.optString("conversions", null));
        final String nameSingular_EN = clean(json.optString("nameSingular_EN", null));
        final String nameSingular_DA = clean(json.optString("nameSingular_DA", null));
        final String nameSingular_DE = clean(json.optString("nameSingular_DE", null));
        final String nameSingular_ES = clean(json.optString("nameSingular_ES", null));
        final String nameSingular_FR = clean(json.optString("nameSingular_FR", null));
        final String nameSingular_NL = clean(json.optString("nameSingular_NL", null));
        final String nameSingular_SV = clean(json.optString("nameSingular_SV", null));
        final String namePlural_EN = clean(json.optString("namePlural_EN", null));
        final String namePlural_DA = clean(json.optString("namePlural_DA", null));
        final String namePlural_DE = clean(json.optString("namePlural_DE", null));
        final String namePlural_ES = clean(json.optString("namePlural_ES", null));
        final String namePlural_FR = clean(json.optString("namePlural_FR", null));
        final String namePlural_NL = clean(json.optString("namePlural_NL", null));
        final String namePlural_SV = clean(json.optString("namePlural_SV", null));
        // Both grammar values come from JsonUtils.getInteger without a fallback argument, unlike
        // the lesson sortOrder read elsewhere in this package.
        final Integer nounGenderTaste = JsonUtils.getInteger(json, "tasteGrammar");
        final Integer nounGenderMeasured = JsonUtils.getInteger(json, "measuredGrammar");

        if (uuid == null) {
            eventsList += "\n[ContentHandlerUpdateIngredient] No uuid in Ingredient json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateIngredient] No uuid in Ingredient json");
            }
            return;
        }

        if (foodTypeUuid == null) {
            eventsList += "\n[ContentHandlerUpdateIngredient] No foodType in Ingredient json";
            if(ContentService.verboseLogging) {
                LogUtil.debug("[ContentHandlerUpdateIngredient] No foodType in Ingredient json");
            }
            return;
        }

        // The lookup happens before the food type check, but nothing is created until the tag is
        // found, so an unknown food type leaves no half-built ingredient.
        CustomIngredient ingredient = CustomIngredient.findByUuid(uuid, realm);

        BrowseItem foodTypeTag = BrowseItem.findByUuid(foodTypeUuid, realm);
        if (foodTypeTag == null) {
            eventsList += String.format("\n[ContentHandlerUpdateIngredient] foodType Tag with uuid %s not found for ingredient %s",
                    foodTypeUuid,
                    uuid);
            if(ContentService.verboseLogging) {
                LogUtil.debug(String.format("[ContentHandlerUpdateIngredient] foodType Tag with uuid %s not found for ingredient %s",
                        foodTypeUuid,
                        uuid));
            }
            return;
        }

        // A newly created ingredient starts with visible set to false; the update branch leaves
        // visibility as stored.
        if (ingredient == null) {
            if(ContentService.logDeletes) {
                LogUtil.debug(String.format("[ContentHandlerUpdateIngredient] Creating Ingredient with uuid=%s, namePlural_DA=%s, namePlural_EN=%s", uuid, namePlural_DA, namePlural_EN));
            }

            ingredient = realm.createObject(CustomIngredient.class);
            ingredient.setUuid(uuid);
            ingredient.setVisible(false);
        } else {
            if(ContentService.logDeletes) {
                LogUtil.debug(String.format("[ContentHandlerUpdateIngredient] Updating Ingredient with uuid=%s, namePlural_DA=%s, namePlural_EN=%s", uuid, namePlural_DA, namePlural_EN));
            }
        }

        // foodTypeTag cannot be null here because the null case returned above.
        ingredient.setFoodType(foodTypeTag);
        // The parent is stored as the raw uuid string and is not resolved to an object, so it is
        // kept even when no record with that uuid exists.
        ingredient.setParent(parentUuid);
        ingredient.setSignificance(significance);

        ingredient.setCanonicalUnit(canonicalUnit);
        ingredient.setCanonicalUnitUs(canonicalUnitUs);
        ingredient.setAlwaysCanonical(addRecipeToWeekMealPlanOnly);
        ingredient.setConversions(conversions);
        ingredient.setNameSingularEn(nameSingular_EN);
        ingredient.setNameSingularDa(nameSingular_DA);
        ingredient.setNameSingularDe(nameSingular_DE);
        ingredient.setNameSingularEs(nameSingular_ES);
        ingredient.setNameSingularFr(nameSingular_FR);
        ingredient.setNameSingularNl(nameSingular_NL);
        ingredient.setNameSingularSv(nameSingular_SV);
        ingredient.setNamePluralEn(namePlural_EN);
        ingredient.setNamePluralDa(namePlural_DA);
        ingredient.setNamePluralDe(namePlural_DE);
        ingredient.setNamePluralEs(namePlural_ES);
        ingredient.setNamePluralFr(namePlural_FR);
        ingredient.setNamePluralNl(namePlural_NL);
        ingredient.setNamePluralSv(namePlural_SV);
        ingredient.setTasteGrammar(nounGenderTaste);
        ingredient.setMeasuredGrammar(nounGenderMeasured);

    }

    private String clean(String s) {
        return ContentService.trimToNullOrEmpty(s);
    }

}
