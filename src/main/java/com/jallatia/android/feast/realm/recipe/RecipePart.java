/*
 * Stores one named section of a recipe in Realm: its part name in seven languages, a sort
 * position, the owning recipe's uuid and its list of Ingredient rows. lookup exposes the
 * per-language names to LocalizationUtil.getTranslation through getLocalizedPartName.
 * getIngredients(portions) reads the owning recipe's scale from RecipeTranslation and passes this
 * part's list to RecipeList.filterRealmRecipes. deleteForRecipe removes all parts linked to a
 * recipe uuid.
 */
package com.jallatia.android.feast.realm.recipe;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import com.jallatia.android.feast.recipe.filter.RecipeList;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class RecipePart extends RealmObject implements LocalizationUtil.TranslationSource {

	/**
	 * Handles only the base "partName". Any other base, or a language with no case, returns null.
	 */
	@Override
	public String lookup(String base, AppSettings2.Language lang) {
		if ("partName".equals(base)) {
			switch (lang) {
				case ES:
					return this.getPartNameEs();
				case FR:
					return this.getPartNameFr();
				case NL:
					return this.getPartNameNl();
				case DE:
					return this.getPartNameDe();
				case DA:
					return this.getPartNameDa();
				case SV:
					return this.getPartNameSv();
				case EN:
					return this.getPartNameEn();
			}
		}

		return null;
	}

	public RecipePart() {
	}

	/**
	 * Deletes each RecipePart whose recipeUuid equals uuid. The caller must already have a write
	 * transaction open on r, as Realm requires for deleteFromRealm. Ingredients in each part's
	 * list are separate Realm objects and are not removed by this loop.
	 */
	public static void deleteForRecipe(String uuid, Realm r) {
		RealmQuery<RecipePart> ingredients = r.where(RecipePart.class);
		ingredients.equalTo("recipeUuid", uuid);
		RealmResults<RecipePart> ingredientList = ingredients.findAll();
		for (RecipePart ingredient : ingredientList) {
			ingredient.deleteFromRealm();
		}
	}

	public String getLocalizedPartName() {
		return LocalizationUtil.getTranslation("partName", this);
	}

	/**
	 * Opens the recipe realm only to read the parent's scale, then closes it before filtering. A
	 * missing recipe or a null scale gives 0, so a part whose recipeUuid matches nothing is
	 * filtered with scale 0.
	 */
	public ArrayList<Ingredient> getIngredients(Integer portions) {
		Realm realm = RecipeTranslation.getDefaultRealm();
		RecipeTranslation rt = RecipeTranslation.findByUuid(this.getRecipeUuid(), realm);
		int scale = (rt == null || rt.getScale() == null) ? 0 : rt.getScale();
		realm.close();

		return RecipeList.filterRealmRecipes(this.getIngredients(), portions, scale, true);
	}

	public void setRecipeUuid(String recipeUuid) {
		this.recipeUuid = recipeUuid;
	}

	public void setPartNameDe(String e) {
		this.partNameDe = e;
	}

	public RealmList<Ingredient> getIngredients() {
		return ingredients;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setPartNameNl(String partNameNl) {
		this.partNameNl = partNameNl;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getPartNameDe() {
		return partNameDe;
	}

	public void setPartNameEn(String partNameEn) {
		this.partNameEn = partNameEn;
	}

	public String getPartNameNl() {
		return partNameNl;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getPartNameDa() {
		return partNameDa;
	}

	public String getPartNameEs() {
		return partNameEs;
	}

	public String getPartNameEn() {
		return partNameEn;
	}

	public void setPartNameFr(String partNameFr) {
		this.partNameFr = partNameFr;
	}

	public void setPartNameDa(String partNameDa) {
		this.partNameDa = partNameDa;
	}

	public String getPartNameFr() {
		return partNameFr;
	}

	public void setPartNameEs(String partNameEs) {
		this.partNameEs = partNameEs;
	}

	public void setPartNameSv(String partNameSv) {
		this.partNameSv = partNameSv;
	}

	public String getPartNameSv() {
		return partNameSv;
	}

	public void setIngredients(RealmList<Ingredient> ingredients) {
		// A non-null list replaces the reference. A null list empties the existing list in place,
		// leaving an empty list rather than null. If no list was set before, the field stays null.
		if (ingredients != null) this.ingredients = ingredients; else if (this.ingredients != null) this.ingredients.clear();
	}

	public String getRecipeUuid() {
		return recipeUuid;
	}

	private Long recordId;

	private String uuid;

	private String partNameEn;
	private String partNameDa;
	private String partNameDe;
	private String partNameEs;
	private String partNameFr;
	private String partNameNl;
	private String partNameSv;
	/**
	 * Links the part to its recipe. deleteForRecipe matches on this value, and getIngredients uses
	 * it to find the recipe's scale.
	 */
	private String recipeUuid;
	private Integer sortOrder;

	// One-To-Many
	private RealmList<Ingredient> ingredients;

} // end class RecipePart
