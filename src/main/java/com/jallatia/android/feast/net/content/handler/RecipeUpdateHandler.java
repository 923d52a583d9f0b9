/*
 * Copies one recipe from a content JSON object into Realm, all inside the constructor. It reads
 * every field first, then stops without changes when uuid or chef is missing or the chef is not
 * stored. Otherwise it finds the RecipeTranslation by uuid or creates one. For an existing recipe
 * it deletes the old parts and ingredients and clears the tag list, so the parts, ingredients and
 * tags built afterwards replace the old ones rather than adding to them. Tags are attached by
 * looking up existing BrowseItem rows, and the caller must hold a Realm write transaction because
 * createObject and the setters need one.
 */
package com.jallatia.android.feast.net.content.handler;

import app.settings.AppSettings2;
import app.util.JsonUtils;
import app.util.LogUtil;
import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.realm.recipe.RecipePart;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import io.realm.Realm;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state: all of the work happens in the constructor, so building an instance is the whole
 * operation.
 */
public class RecipeUpdateHandler {
    /**
     * recipeJson must not be null because it is read directly. The updateAvailability flag is not
     * consulted anywhere in this constructor.
     */
    public RecipeUpdateHandler(Realm realm, String log, JSONObject recipeJson, boolean updateAvailability) {

        // get the logged in user's country and language so we can determine availability
        AppSettings2.Language lang = AppSettings2.getLanguage2();
        // Country and language are read before parsing and used only when the selected flag is
        // computed by matchesTags further down.
        String country = AppSettings2.getCountry();

        // Read the recipe's main attributes from the json
        String recipeUuid = cleanString(recipeJson.optString("uuid", null));
        // Each localized field has its own key per language suffix (EN, DA, DE, ES, FR, NL, SV).
        // Each value is stored in the matching setter without any fallback between languages.
        String urlIdEn = cleanString(recipeJson.optString("urlId_EN", null));
        String urlIdDa = cleanString(recipeJson.optString("urlId_DA", null));
        String urlIdDe = cleanString(recipeJson.optString("urlId_DE", null));
        String urlIdEs = cleanString(recipeJson.optString("urlId_ES", null));
        String urlIdFr = cleanString(recipeJson.optString("urlId_FR", null));
        String urlIdNl = cleanString(recipeJson.optString("urlId_NL", null));
        String urlIdSv = cleanString(recipeJson.optString("urlId_SV", null));
        String chefUuid = cleanString(recipeJson.optString("chef", null));
        // Booleans stay null when the key is absent and are defaulted to false further down. The
        // keys map as follows: free to isMetric, freeTest to isMetricOverride, draft to
        // isPrintable, and imageDark to isPublished.
        Boolean isMetric = recipeJson.has("free") ? recipeJson.optBoolean("free") : null;
        Boolean isMetricOverride = recipeJson.has("freeTest") ? recipeJson.optBoolean("freeTest") : null;
        Boolean isPrintable = recipeJson.has("draft") ? recipeJson.optBoolean("draft") : null;
        Boolean isPublished = recipeJson.has("imageDark") ? recipeJson.optBoolean("imageDark") : null;
        // The image key feeds sourceUrl, which is only checked and logged when missing. The value
        // later stored through setImageUrl comes from the lang key.
        String sourceUrl = cleanString(recipeJson.optString("image", null));
        if (recipeJson.has("hiddenCountries")) {
            // Prints the raw hiddenCountries value whenever the key exists, independent of the
            // verboseLogging switch used elsewhere.
            LogUtil.debug("hiddenCountries (" + recipeUuid + ") = " + recipeJson.opt("hiddenCountries").toString());
        }
        // The array form of hiddenCountries is what becomes the filter tags. The joining step
        // below overwrites tags in every case: with the joined list, or with null when there is no
        // usable array.
        JSONArray tagsJson = recipeJson.optJSONArray("hiddenCountries");
        String tags = recipeJson.optString("hiddenCountries", null);
        String image = cleanString(recipeJson.optString("lang", null));
        // These numbers are stored as read, with no defaults. The mapping is servings to scale,
        // from to basePortions, to to servings, and inc to baseServings.
        Integer scale = JsonUtils.getInteger(recipeJson, "servings");
        Integer basePortions = JsonUtils.getInteger(recipeJson, "from");
        Integer servings = JsonUtils.getInteger(recipeJson, "to");
        Integer baseServings = JsonUtils.getInteger(recipeJson, "inc");
        String servingsNameSingularEn = cleanString(recipeJson.optString("servingsSingular_EN", null));
        String servingsNameSingularDa = cleanString(recipeJson.optString("servingsSingular_DA", null));
        String servingsNameSingularDe = cleanString(recipeJson.optString("servingsSingular_DE", null));
        String servingsNameSingularEs = cleanString(recipeJson.optString("servingsSingular_ES", null));
        String servingsNameSingularFr = cleanString(recipeJson.optString("servingsSingular_FR", null));
        String servingsNameSingularNl = cleanString(recipeJson.optString("servingsSingular_NL", null));
        String servingsNameSingularSv = cleanString(recipeJson.optString("servingsSingular_SV", null));
        String servingsNamePluralEn = cleanString(recipeJson.optString("servingsPlural_EN", null));
        String servingsNamePluralDa = cleanString(recipeJson.optString("servingsPlural_DA", null));
        String servingsNamePluralDe = cleanString(recipeJson.optString("servingsPlural_DE", null));
        String servingsNamePluralEs = cleanString(recipeJson.optString("servingsPlural_ES", null));
        String servingsNamePluralFr = cleanString(recipeJson.optString("servingsPlural_FR", null));
        String servingsNamePluralNl = cleanString(recipeJson.optString("servingsPlural_NL", null));
        String servingsNamePluralSv = cleanString(recipeJson.optString("servingsPlural_SV", null));
        Integer prepTime = JsonUtils.getInteger(recipeJson, "prepTime");
        // cookingTime is the key that fills the recipe's sequenceNumber.
        Integer sequenceNumber = JsonUtils.getInteger(recipeJson, "cookingTime");
        String nameEn = cleanString(recipeJson.optString("name_EN", null));
        String nameDa = cleanString(recipeJson.optString("name_DA", null));
        String nameDe = cleanString(recipeJson.optString("name_DE", null));
        String nameEs = cleanString(recipeJson.optString("name_ES", null));
        String nameFr = cleanString(recipeJson.optString("name_FR", null));
        String nameNl = cleanString(recipeJson.optString("name_NL", null));
        String nameSv = cleanString(recipeJson.optString("name_SV", null));
        String subnameEn = cleanString(recipeJson.optString("subname_EN", null));
        String subnameDa = cleanString(recipeJson.optString("subname_DA", null));
        String subnameDe = cleanString(recipeJson.optString("subname_DE", null));
        String subnameEs = cleanString(recipeJson.optString("subname_ES", null));
        String subnameFr = cleanString(recipeJson.optString("subname_FR", null));
        String subnameNl = cleanString(recipeJson.optString("subname_NL", null));
        String subnameSv = cleanString(recipeJson.optString("subname_SV", null));
        String storyEn = cleanString(recipeJson.optString("story_EN", null));
        String storyDa = cleanString(recipeJson.optString("story_DA", null));
        String storyDe = cleanString(recipeJson.optString("story_DE", null));
        String storyEs = cleanString(recipeJson.optString("story_ES", null));
        String storyFr = cleanString(recipeJson.optString("story_FR", null));
        String storyNl = cleanString(recipeJson.optString("story_NL", null));
        String storySv = cleanString(recipeJson.optString("story_SV", null));
        String methodEn = cleanString(recipeJson.optString("method_EN", null));
        String methodDa = cleanString(recipeJson.optString("method_DA", null));
        String methodDe = cleanString(recipeJson.optString("method_DE", null));
        String methodEs = cleanString(recipeJson.optString("method_ES", null));
        String methodFr = cleanString(recipeJson.optString("method_FR", null));
        String methodNl = cleanString(recipeJson.optString("method_NL", null));
        String methodSv = cleanString(recipeJson.optString("method_SV", null));
        // The parts array drives the part and ingredient rebuild. The tags array holds BrowseItem
        // uuids that are attached at the very end.
        JSONArray partsJson = recipeJson.optJSONArray("parts");
        JSONArray sectionsJson = recipeJson.optJSONArray("tags");

        // Check the json for required values
        if (recipeUuid == null) {
            // The message is appended to the local log string; the debug log line is printed only
            // when verboseLogging is on.
            log = log + "\n" + "[ContentHandlerUpdateRecipe] No uuid in Recipe json";
            if (ContentService.verboseLogging)
                LogUtil.debug("[ContentHandlerUpdateRecipe] No uuid in Recipe json");
            return;
        }
        if (chefUuid == null) {
            log = log + "\n" + "[ContentHandlerUpdateRecipe] No chef in Recipe json";
            if (ContentService.verboseLogging)
                LogUtil.debug("[ContentHandlerUpdateRecipe] No chef in Recipe json");
            return;
        }

        // A missing image does not stop the update; the recipe is still saved, with a null
        // sourceUrl.
        if (sourceUrl == null) {
            log = log + "\n" + "[ContentHandlerUpdateRecipe] No image in Recipe json";
            if (ContentService.verboseLogging)
                LogUtil.debug("[ContentHandlerUpdateRecipe] No image in Recipe json");
        }
        // An empty or missing parts array is allowed here. The final else branch then leaves the
        // recipe with no parts and no ingredients.
        if ((partsJson == null)||(partsJson.length() == 0)) {
            log = log + "\n" + "[ContentHandlerUpdateRecipe] No parts in Recipe json";
            if (ContentService.verboseLogging)
                LogUtil.debug("[ContentHandlerUpdateRecipe] No parts in Recipe json");
        }

        // Ensure we have non-null values for boolean attributes
        if (isMetric == null) isMetric = false;
        // With these defaults every setter receives a real false for a missing key. It also lets
        // isPrintable be unboxed without a null check in the draft logging below.
        if (isMetricOverride == null) isMetricOverride = false;
        if (isPrintable == null) isPrintable = false;
        if (isPublished == null) isPublished = false;

        // Read the chef
        Chef chef = Chef.findByUuid(chefUuid, realm);
        // The chef must already be stored. This handler never creates chefs, so a recipe whose
        // chef has not been synced yet is skipped entirely.
        if (chef == null) {
            log = log + "\n" + String.format("[ContentHandlerUpdateRecipe] Chef %s not found for recipe %s", chefUuid, recipeUuid);
            if (ContentService.verboseLogging)
                LogUtil.debug(String.format("[ContentHandlerUpdateRecipe] Chef %s not found for recipe %s", chefUuid, recipeUuid));
            return;
        }

        // Read the recipe if it exists, or create a new one
        RecipeTranslation recipe = RecipeTranslation.findByUuid(recipeUuid, realm);
        if (recipe == null) {
            if (ContentService.logDeletes)
                LogUtil.debug(String.format("[ContentHandlerUpdateRecipe] Creating Recipe with uuid=%s, name_DA=%s, name_EN=%s", recipeUuid, nameDa, nameEn));
            // A new recipe gets only its uuid here. All other fields are set further down along
            // the same path used for updates.
            recipe = realm.createObject(RecipeTranslation.class);
            recipe.setUuid(recipeUuid);
        }
        else {
            // The create and update messages are gated by logDeletes, not by verboseLogging.
            if (ContentService.logDeletes)
                LogUtil.debug(String.format("[ContentHandlerUpdateRecipe] Updating Recipe with uuid=%s, name_DA=%s, name_EN=%s", recipeUuid, nameDa, nameEn));

            // Remove existing parts and ingredients
            RecipePart.deleteForRecipe(recipeUuid, realm);
            // Old parts and ingredients are deleted by recipe uuid. Then the notes list (which
            // holds the parts), the ingredient list and the tag list are emptied, so the rebuild
            // below does not append duplicates to the old content.
            Ingredient.deleteForRecipe(recipeUuid, realm);
            recipe.setNotes(null);
            recipe.setIngredients(null);
            recipe.getTags().clear();
        }

        // Check whether the recipe is marked as private from certain countries (comma separated list in the text)
        if ((tagsJson != null)&&(tagsJson.length() > 0)) {
            tags = "";
            for (int j = 0; j < tagsJson.length(); j++)
            {
                String tag = cleanString(tagsJson.optString(j, null));
                if ((tag != null) && (tag.length() > 0)) {
                    if (tags.length() > 0) tags += ",";
                    tags += tag;
                }
            }
            // An array whose entries are all empty leaves tags as "", which is reset to null. The
            // stored value is therefore either a non-empty list or null.
            if (tags != null)
                if (tags.length() <= 0) tags = null;
        }
        else tags = null;

        // Store the properties from the content json into to the realm recipe
        recipe.setUrlIdEn(urlIdEn);
        recipe.setUrlIdDa(urlIdDa);
        recipe.setUrlIdDe(urlIdDe);
        recipe.setUrlIdEs(urlIdEs);
        recipe.setUrlIdFr(urlIdFr);
        recipe.setUrlIdNl(urlIdNl);
        recipe.setUrlIdSv(urlIdSv);
        // The chef was verified above, so the recipe always links to an existing Chef row.
        recipe.setChef(chef);
        recipe.setMetric(isMetric);
        recipe.setMetricOverride(isMetricOverride);
        recipe.setPrintable(isPrintable);
        recipe.setPublished(isPublished);
        recipe.setSourceUrl(sourceUrl);
        // filterTags receives the comma-joined hiddenCountries list built above, or null.
        recipe.setFilterTags(tags);
        recipe.setImageUrl(image);
        recipe.setScale(scale);
        recipe.setBasePortions(basePortions);
        recipe.setServings(servings);
        recipe.setBaseServings(baseServings);
        recipe.setServingsNameSingularEn(servingsNameSingularEn);
        recipe.setServingsNameSingularDa(servingsNameSingularDa);
        recipe.setServingsNameSingularDe(servingsNameSingularDe);
        recipe.setServingsNameSingularEs(servingsNameSingularEs);
        recipe.setServingsNameSingularFr(servingsNameSingularFr);
        recipe.setServingsNameSingularNl(servingsNameSingularNl);
        recipe.setServingsNameSingularSv(servingsNameSingularSv);
        recipe.setServingsNamePluralEn(servingsNamePluralEn);
        recipe.setServingsNamePluralDa(servingsNamePluralDa);
        recipe.setServingsNamePluralDe(servingsNamePluralDe);
        recipe.setServingsNamePluralEs(servingsNamePluralEs);
        recipe.setServingsNamePluralFr(servingsNamePluralFr);
        recipe.setServingsNamePluralNl(servingsNamePluralNl);
        recipe.setServingsNamePluralSv(servingsNamePluralSv);
        recipe.setPrepTime(prepTime);
        recipe.setSequenceNumber(sequenceNumber);
        recipe.setNameEn(nameEn);
        recipe.setNameDa(nameDa);
        recipe.setNameDe(nameDe);
        recipe.setNameEs(nameEs);
        recipe.setNameFr(nameFr);
        recipe.setNameNl(nameNl);
        recipe.setNameSv(nameSv);
        recipe.setSubnameEn(subnameEn);
        recipe.setSubnameDa(subnameDa);
        recipe.setSubnameDe(subnameDe);
        recipe.setSubnameEs(subnameEs);
        recipe.setSubnameFr(subnameFr);
        recipe.setSubnameNl(subnameNl);
        recipe.setSubnameSv(subnameSv);
        recipe.setStoryEn(storyEn);
        recipe.setStoryDa(storyDa);
        recipe.setStoryDe(storyDe);
        recipe.setStoryEs(storyEs);
        recipe.setStoryFr(storyFr);
        recipe.setStoryNl(storyNl);
        recipe.setStorySv(storySv);
        recipe.setMethodEn(methodEn);
        recipe.setMethodDa(methodDa);
        recipe.setMethodDe(methodDe);
        recipe.setMethodEs(methodEs);
        recipe.setMethodFr(methodFr);
        recipe.setMethodNl(methodNl);
        recipe.setMethodSv(methodSv);

        // Draft logging runs only when logging is enabled and the draft key was true.
        if (AppSettings2.isLoggingEnabled()) {
            if (isPrintable) {
                // Picks the first non-null name in the order EN, DA, DE, FR, SV. ES and NL are not
                // consulted, and if every checked name is null the log line shows an empty name.
                String recipeName = nameEn;
                if (recipeName == null)
                    if (nameDa != null) recipeName = nameDa;
                    else if (nameDe != null) recipeName = nameDe;
                    else if (nameFr != null) recipeName = nameFr;
                    else if (nameSv != null) recipeName = nameSv;
                    else recipeName = "";
                LogUtil.debug("Draft Recipe: " + recipeUuid + " " + recipeName);
            }
        }
        // selected is computed only after all the fields above have been set on the recipe, using
        // the country and language read at the start.
        recipe.setSelected(recipe.matchesTags(realm, country, lang));

        // Update the chef's visibility
        if (recipe.getSelected() && (!chef.getVisible())) chef.setVisible(true);

        // Now create the parts and ingredients
        if ((partsJson != null)&&(partsJson.length() > 0)) {

            // Loop through the parts
            for (int i = 0; i < partsJson.length(); i++)
            {
                // Entries that are not JSON objects are skipped without any log.
                JSONObject partJson = partsJson.optJSONObject(i);
                if (partJson != null) {

                    // Read uuid, index, and part name
                    String partUuid = partJson.optString("uuid", null);
                    // Unlike the names, the part uuid does not go through cleanString. A missing i
                    // value defaults to sort order 1, so several parts without an index share that
                    // order.
                    Integer partIndex = JsonUtils.getInteger(partJson, "i");
                    String partNameEn = cleanString(partJson.optString("name_EN", null));
                    String partNameDa = cleanString(partJson.optString("name_DA", null));
                    String partNameDe = cleanString(partJson.optString("name_DE", null));
                    String partNameEs = cleanString(partJson.optString("name_ES", null));
                    String partNameFr = cleanString(partJson.optString("name_FR", null));
                    String partNameNl = cleanString(partJson.optString("name_NL", null));
                    String partNameSv = cleanString(partJson.optString("name_SV", null));
                    JSONArray ingredientsJson = partJson.optJSONArray("ingredients");

                    // Ensure we have non-null values for int attributes
                    if (partIndex == null) partIndex = 1;

                    // Create the realm RecipePart
                    RecipePart part = realm.createObject(RecipePart.class);
                    part.setUuid(partUuid);
                    part.setSortOrder(partIndex);
                    part.setPartNameEn(partNameEn);
                    part.setPartNameDa(partNameDa);
                    part.setPartNameDe(partNameDe);
                    part.setPartNameEs(partNameEs);
                    part.setPartNameFr(partNameFr);
                    part.setPartNameNl(partNameNl);
                    part.setPartNameSv(partNameSv);
                    part.setRecipeUuid(recipeUuid);

                    // Now the ingredients, if there any
                    if ((ingredientsJson != null)&&(ingredientsJson.length() > 0)) {

                        // Loop through the ingredients
                        HashMap ingredientsWithAllPortionSizes = new HashMap<>(ingredientsJson.length());
                        for (int k = 0; k < ingredientsJson.length(); k++)
                        {
                            JSONObject ingredientJson = ingredientsJson.optJSONObject(k);
                            // i becomes the ingredient's sequence number; for is the portion size
                            // it applies to, where null or 0 means all sizes.
                            Integer ingredientIndex = JsonUtils.getInteger(ingredientJson, "i");
                            Integer portionSize = JsonUtils.getInteger(ingredientJson, "for");
                            String ingredientUuid = cleanString(ingredientJson.optString("ingredient", null));
                            // quantity and unit are stored as the metric amount and text;
                            // quantity_US and unit_US are stored as the imperial ones.
                            Float qty = JsonUtils.getFloat(ingredientJson, "quantity");
                            Float qty2 = JsonUtils.getFloat(ingredientJson, "quantity_US");
                            String unitText = cleanString(ingredientJson.optString("unit", null));
                            String unitText2 = cleanString(ingredientJson.optString("unit_US", null));
                            // The ingredient's own uuid is stored without cleanString, unlike its
                            // names.
                            String uuid = ingredientJson.optString("uuid", null);
                            String nameSingularEn = cleanString(ingredientJson.optString("nameSingular_EN", null));
                            String nameSingularDa = cleanString(ingredientJson.optString("nameSingular_DA", null));
                            String nameSingularDe = cleanString(ingredientJson.optString("nameSingular_DE", null));
                            String nameSingularEs = cleanString(ingredientJson.optString("nameSingular_ES", null));
                            String nameSingularFr = cleanString(ingredientJson.optString("nameSingular_FR", null));
                            String nameSingularNl = cleanString(ingredientJson.optString("nameSingular_NL", null));
                            String nameSingularSv = cleanString(ingredientJson.optString("nameSingular_SV", null));
                            String namePluralEn = cleanString(ingredientJson.optString("namePlural_EN", null));
                            String namePluralDa = cleanString(ingredientJson.optString("namePlural_DA", null));
                            String namePluralDe = cleanString(ingredientJson.optString("namePlural_DE", null));
                            String namePluralEs = cleanString(ingredientJson.optString("namePlural_ES", null));
                            String namePluralFr = cleanString(ingredientJson.optString("namePlural_FR", null));
                            String namePluralNl = cleanString(ingredientJson.optString("namePlural_NL", null));
                            String namePluralSv = cleanString(ingredientJson.optString("namePlural_SV", null));

                            // Try to read the master custom ingredient
                            CustomIngredient master = CustomIngredient.findByUuid(ingredientUuid, realm);
                            if (master == null) {
                                log = log + "\n" + String.format("[ContentHandlerUpdateRecipe] Ingredient %s not found in recipe %s", ingredientUuid, recipeUuid);
                                if (ContentService.verboseLogging)
                                    LogUtil.debug(String.format("[ContentHandlerUpdateRecipe] Ingredient %s not found in recipe %s", ingredientUuid, recipeUuid));
                            }
                            else {

                                // Create the ingredient
                                Ingredient ingredient = realm.createObject(Ingredient.class);
                                ingredient.setRecipeUuid(recipe.getUuid());
                                ingredient.setIngredient(master);
                                // Both i and for are stored as read and may be null.
                                ingredient.setSequenceNumber(ingredientIndex);
                                ingredient.setForServings(portionSize);
                                ingredient.setMetricAmount(qty);
                                ingredient.setImperialAmount(qty2);
                                ingredient.setMetricText(unitText);
                                ingredient.setImperialText(unitText2);
                                ingredient.setUuid(uuid);
                                ingredient.setNameSingularEn(nameSingularEn);
                                ingredient.setNameSingularDa(nameSingularDa);
                                ingredient.setNameSingularDe(nameSingularDe);
                                ingredient.setNameSingularEs(nameSingularEs);
                                ingredient.setNameSingularFr(nameSingularFr);
                                ingredient.setNameSingularNl(nameSingularNl);
                                ingredient.setNameSingularSv(nameSingularSv);
                                ingredient.setNamePluralEn(namePluralEn);
                                ingredient.setNamePluralDa(namePluralDa);
                                ingredient.setNamePluralDe(namePluralDe);
                                ingredient.setNamePluralEs(namePluralEs);
                                ingredient.setNamePluralFr(namePluralFr);
                                ingredient.setNamePluralNl(namePluralNl);
                                ingredient.setNamePluralSv(namePluralSv);
                                // Each ingredient is linked from both its part and the recipe's
                                // flat ingredient list. Clearing one list does not empty the
                                // other.
                                part.getIngredients().add(ingredient);
                                recipe.getIngredients().add(ingredient);

                                // Flag if this ingredient is present for all portion sizes
                                if ((portionSize == null)||(portionSize == 0)) {
                                    // For example, an entry with i=3 and no for value is recorded
                                    // under 3, while an entry with i=3 and for=4 is not recorded.
                                    ingredientsWithAllPortionSizes.put(ingredientIndex, ingredient);
                                }
                            }
                        }

                        // fill in missing names of portion-specific ingredients from the default ingredient with the same index
                        for (Ingredient ingredient : part.getIngredients()) {
                            // Only portion-specific rows, meaning those with a for value that is
                            // neither null nor 0, are filled in. Rows meant for all sizes keep
                            // their names unchanged.
                            if ((ingredient.getForServings() != null) && (ingredient.getForServings() != 0)) {
                                // The default is looked up by the value returned from
                                // getIngredientId(). A row with no matching map entry keeps its
                                // names as they are.
                                Ingredient defaultIngredient = (Ingredient) ingredientsWithAllPortionSizes.get(ingredient.getIngredientId());
                                if (defaultIngredient != null) {
                                    // Each name is copied only when it is still null, so names
                                    // given explicitly in the JSON are never overwritten.
                                    if (ingredient.getNameSingularEn() == null) ingredient.setNameSingularEn(defaultIngredient.getNameSingularEn());
                                    if (ingredient.getNameSingularDa() == null) ingredient.setNameSingularDa(defaultIngredient.getNameSingularDa());
                                    if (ingredient.getNameSingularDe() == null) ingredient.setNameSingularDe(defaultIngredient.getNameSingularDe());
                                    if (ingredient.getNameSingularEs() == null) ingredient.setNameSingularEs(defaultIngredient.getNameSingularEs());
                                    if (ingredient.getNameSingularFr() == null) ingredient.setNameSingularFr(defaultIngredient.getNameSingularFr());
                                    if (ingredient.getNameSingularNl() == null) ingredient.setNameSingularNl(defaultIngredient.getNameSingularNl());
                                    if (ingredient.getNameSingularSv() == null) ingredient.setNameSingularSv(defaultIngredient.getNameSingularSv());
                                    if (ingredient.getNamePluralEn() == null) ingredient.setNamePluralEn(defaultIngredient.getNamePluralEn());
                                    if (ingredient.getNamePluralDa() == null) ingredient.setNamePluralDa(defaultIngredient.getNamePluralDa());
                                    if (ingredient.getNamePluralDe()  == null) ingredient.setNamePluralDe(defaultIngredient.getNamePluralDe());
                                    if (ingredient.getNamePluralEs() == null) ingredient.setNamePluralEs(defaultIngredient.getNamePluralEs());
                                    if (ingredient.getNamePluralFr() == null) ingredient.setNamePluralFr(defaultIngredient.getNamePluralFr());
                                    if (ingredient.getNamePluralNl() == null) ingredient.setNamePluralNl(defaultIngredient.getNamePluralNl());
                                    if (ingredient.getNamePluralSv() == null) ingredient.setNamePluralSv(defaultIngredient.getNamePluralSv());
                                }
                            }
                        }
                    }
                    else part.setIngredients(null);

                    // add the part to the recipe
                    recipe.getNotes().add(part);
                }
            }
        }
        else {
            // With no parts, the recipe's notes and ingredient lists are emptied. For an existing
            // recipe this repeats the clearing already done above.
            log = log + "\n" + "[ContentHandlerUpdateRecipe] No RecipeParts for recipe " + recipeUuid;
            if (ContentService.verboseLogging)
                LogUtil.debug("[ContentHandlerUpdateRecipe] No RecipeParts for recipe " + recipeUuid);

            // Remove existing parts and ingredients
            recipe.setNotes(null);
            recipe.setIngredients(null);
        }

        // Finally read the Sections
        if ((sectionsJson != null)&&(sectionsJson.length() > 0)) {

            // Loop through the tag uuids
            for (int i = 0; i < sectionsJson.length(); i++)
            {
                // Each entry is read as a string uuid and matched against stored BrowseItem rows.
                String sectionUuid = sectionsJson.optString(i, "");
                BrowseItem section = BrowseItem.findByUuid(sectionUuid, realm);

                // Attach the section to the recipe if it was found
                if (section != null)
                    recipe.getTags().add(section);
                else {
                    log = log + "\n" + String.format("[ContentHandlerUpdateRecipe] Tag with uuid %s not found for recipe %s", sectionUuid, recipeUuid);
                    if (ContentService.verboseLogging)
                        LogUtil.debug(String.format("[ContentHandlerUpdateRecipe] Tag with uuid %s not found for recipe %s", sectionUuid, recipeUuid));
                }
            }
        }
    }

    /**
     * The one place that normalizes text for this handler. Every field read through it follows
     * ContentService.trimToNullOrEmpty.
     */
    private String cleanString(String str) {
        return ContentService.trimToNullOrEmpty(str);
    }
}
