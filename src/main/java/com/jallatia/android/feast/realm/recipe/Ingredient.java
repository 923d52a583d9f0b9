/*
 * Stores one recipe ingredient in Realm: its singular and plural names in seven languages, metric
 * and imperial amounts with their unit texts, a linked CustomIngredient, a servings count and a
 * sort position. lookup gives LocalizationUtil.findTranslation access to the per-language names.
 * getLocalizedNamePlural and getLocalizedNameSingular each fall back to the other form, and
 * formatIngredient and formatQuantity pass the resulting text to RecipeTextFormatter.
 * getPreferredAmount and getPreferredUnitText choose between the metric and imperial values using
 * AppSettings2.getUnits(), falling back to the other system when the preferred value is null.
 * deleteForRecipe removes every row linked to a recipe uuid.
 */
package com.jallatia.android.feast.realm.recipe;

import android.content.Context;
import android.text.SpannableStringBuilder;

import app.settings.AppPrefs;
import app.settings.AppSettings2;
import app.util.IngredientFormatter;
import app.util.LocalizationUtil;
import com.jallatia.android.feast.recipe.filter.RecipeCallback;
import com.jallatia.android.feast.recipe.filter.RecipeTextFormatter;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

/**
 * ingredients (content)
 *
 */
public class Ingredient extends RealmObject implements LocalizationUtil.TranslationSource {

	/**
	 * Maps a base key and a language to one of the fourteen name fields. Any base other than
	 * "namePlural" or "nameSingular", or a language with no case here, falls through to null. A
	 * null lang throws NullPointerException at the switch.
	 */
	@Override
	public String lookup(String base, AppSettings2.Language lang) {
		if ("namePlural".equals(base)) {
			switch (lang) {
				case ES:
					return this.getNamePluralEs();
				case FR:
					return this.getNamePluralFr();
				case NL:
					return this.getNamePluralNl();
				case DE:
					return this.getNamePluralDe();
				case DA:
					return this.getNamePluralDa();
				case SV:
					return this.getNamePluralSv();
				case EN:
					return this.getNamePluralEn();
			}
		} else if ("nameSingular".equals(base)) {
			switch (lang) {
				case ES:
					return this.getNameSingularEs();
				case FR:
					return this.getNameSingularFr();
				case NL:
					return this.getNameSingularNl();
				case DE:
					return this.getNameSingularDe();
				case DA:
					return this.getNameSingularDa();
				case SV:
					return this.getNameSingularSv();
				case EN:
					return this.getNameSingularEn();
			}
		}

		return null;
	}

	/**
	 * Deletes each Ingredient whose recipeUuid equals uuid. Realm allows deleteFromRealm only
	 * inside a write transaction, so the caller must already have one open on realm. This method
	 * neither begins nor commits a transaction. When nothing matches, the loop does nothing.
	 */
	static public void deleteForRecipe(String uuid, Realm realm) {
		RealmQuery<Ingredient> ingredients = realm.where(Ingredient.class);
		ingredients.equalTo("recipeUuid", uuid);
		RealmResults<Ingredient> ingredientList = ingredients.findAll();
		for (Ingredient ingredient : ingredientList) {
			ingredient.deleteFromRealm();
		}
	}

	/**
	 * The amount, if one is set, is shown when addIgnore is set, when quantities are enabled
	 * globally, or when the enableQuantitiesOnFree pref is true (it defaults to false). Otherwise
	 * only the unit name is returned. Both branches need a non-null unit.
	 */
	public String getFormattedAmount(Context ctx, float scale, boolean addIgnore) {
		// The preferred amount is multiplied by scale before formatting. For example, a stored 200
		// with scale 0.5 reaches formatIngredient as 100. The unit text passed along may be null
		// when neither metric nor imperial text is set.
		Float amount = getPreferredAmount();
		// Are we globally allowing quantities?
		if (amount != null && (addIgnore ||
				AppSettings2.isQuantitiesEnabled() ||
				AppPrefs.getBoolean(AppPrefs.enableQuantitiesOnFree, false))) {
			return IngredientFormatter.getInstance().formatIngredient(ctx,
					amount * scale,
					getPreferredUnitText(),
					getUnit().getLocalizedNameSingular(),
					getUnit().getLocalizedNamePlural(),
					getUnit().getMeasuredGrammar(),
					getUnit().getTasteGrammar());
		}
		// Without a shown amount, the result comes only from the linked CustomIngredient's names
		// and grammar, not from this ingredient's own names.
		return IngredientFormatter.getInstance().formatName(getUnit().getLocalizedNameSingular(), getUnit().getLocalizedNamePlural(), getUnit().getTasteGrammar());
	}

	public SpannableStringBuilder formatIngredient(String linkUrl, String linkText,
												   RecipeCallback clickListener) {
		// See if we can find a plural translation
		String text = getLocalizedNamePlural();
		// getLocalizedNamePlural already falls back to the singular, so this check only takes
		// effect when both forms are null or empty. In that case the text stays null or empty,
		// because getLocalizedNameSingular falls back to the plural in turn.
		if (text == null || text.length() == 0) {
			// Couldn't find a plural translation, use the singular instead
			text = getLocalizedNameSingular();
		}

		return RecipeTextFormatter.buildVideoSpannable(text, linkUrl, linkText, clickListener);
	}

	public SpannableStringBuilder formatQuantity(Integer portions, float scale,
												 RecipeCallback clickListener) {
		Float amount = getPreferredAmount();
		// A null amount becomes 0, so scale has no effect and the singular name is chosen below.
		float n = (amount != null ? amount : 0f) * scale;

		String text;
		// Round to two decimals before deciding on plural
		if ((int) Math.round(n * 100.0) / 100.0 > 1) {
			// Plural
			text = getLocalizedNamePlural();
		} else {
			text = getLocalizedNameSingular();
		}

		// The unrounded n is passed on. Only the choice between singular and plural uses the
		// rounded value.
		return RecipeTextFormatter.formatRecipeText(text, portions, n, clickListener);
	}

	/**
	 * Any units setting other than exactly "METRIC", including null, prefers imperial. The result
	 * is null only when both amounts are null.
	 */
	public Float getPreferredAmount() {
		if ("METRIC".equals(AppSettings2.getUnits())) {
			// Preferred is metric
			Float m = getMetricAmount();
			return m != null ? m : getImperialAmount();
		} else {
			// Preferred is imperial
			Float m = getImperialAmount();
			return m != null ? m : getMetricAmount();
		}
	}

	/**
	 * Follows the same preference and fallback as getPreferredAmount, applied to the unit texts.
	 */
	public String getPreferredUnitText() {
		if ("METRIC".equals(AppSettings2.getUnits())) {
			// Preferred is metric
			String m = getMetricText();
			return m != null ? m : getImperialText();
		} else {
			// Preferred is imperial
			String m = getImperialText();
			return m != null ? m : getMetricText();
		}
	}

	public String getLocalizedNamePlural() {
		// A null or empty plural translation triggers the singular lookup, and the result can
		// still be null or empty when both are missing.
		String text = LocalizationUtil.findTranslation("namePlural", this, false);
		if (text == null || text.length() == 0) {
			// Couldn't find a plural translation, use the singular instead
			text = LocalizationUtil.findTranslation("nameSingular", this, false);
		}

		return text;
	}

	public String getLocalizedNameSingular() {
		// Mirrors getLocalizedNamePlural with the two forms swapped.
		String text = LocalizationUtil.findTranslation("nameSingular", this, false);
		if (text == null || text.length() == 0) {
			// Couldn't find a singular translation, use the plural instead
			text = LocalizationUtil.findTranslation("namePlural", this, false);
		}

		return text;
	}

	public String getNameSingularEs() {
		return nameSingularEs;
	}

	public void setNameSingularDe(String nameSingularDe) {
		this.nameSingularDe = nameSingularDe;
	}

	public String getNamePluralDe() {
		return namePluralDe;
	}

	public void setRecipeUuid(String recipeUuid) {
		this.recipeUuid = recipeUuid;
	}

	public void setNameSingularDa(String nameSingularDa) {
		this.nameSingularDa = nameSingularDa;
	}

	public void setNameSingularSv(String nameSingularSv) {
		this.nameSingularSv = nameSingularSv;
	}

	public void setMetricText(String metricText) {
		this.metricText = metricText;
	}

	public Float getImperialAmount() {
		return imperialAmount;
	}

	public Integer getAmountOrZero() {
		// Clamps a null or non-positive servings count to 0. For example, -2 returns 0 and 4
		// returns 4.
		return this.getForServings() == null || this.getForServings() <= 0 ? 0 : this.getForServings();
	}

	/**
	 * The servings count is stored in the field named amount. That field is separate from the
	 * metric and imperial amounts that getPreferredAmount reads.
	 */
	public void setForServings(Integer amount) {
		this.amount = amount;
	}

	public Integer getForServings() {
		return amount;
	}

	/**
	 * Returns the linked CustomIngredient. getFormattedAmount dereferences it on both branches
	 * without a null check.
	 */
	public CustomIngredient getUnit() {
		return ingredient;
	}

	public void setMetricAmount(Float metricAmount) {
		this.metricAmount = metricAmount;
	}

	public String getNamePluralFr() {
		return namePluralFr;
	}

	public String getUuid() {
		return uuid;
	}

	public String getNamePluralEs() {
		return namePluralEs;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setNamePluralFr(String namePluralFr) {
		this.namePluralFr = namePluralFr;
	}

	public void setNamePluralEs(String namePluralEs) {
		this.namePluralEs = namePluralEs;
	}

	public Long getRecordId() {
		return recordId;
	}

	/**
	 * Returns sortOrder, the same field that setSequenceNumber writes.
	 */
	public Integer getIngredientId() {
		return sortOrder;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public void setNamePluralEn(String namePluralEn) {
		this.namePluralEn = namePluralEn;
	}

	public void setNamePluralNl(String namePluralNl) {
		this.namePluralNl = namePluralNl;
	}

	public void setImperialText(String imperialText) {
		this.imperialText = imperialText;
	}

	public String getNameSingularDe() {
		return nameSingularDe;
	}

	public void setIngredient(CustomIngredient ingredient) {
		this.ingredient = ingredient;
	}

	public String getNameSingularSv() {
		return nameSingularSv;
	}

	public void setNameSingularNl(String nameSingularNl) {
		this.nameSingularNl = nameSingularNl;
	}

	public Float getMetricAmount() {
		return metricAmount;
	}

	/**
	 * Writes sortOrder, which getIngredientId reads back.
	 */
	public void setSequenceNumber(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getNameSingularDa() {
		return nameSingularDa;
	}

	public String getNamePluralNl() {
		return namePluralNl;
	}

	public void setNameSingularEn(String nameSingularEn) {
		this.nameSingularEn = nameSingularEn;
	}

	public String getNameSingularFr() {
		return nameSingularFr;
	}

	public String getImperialText() {
		return imperialText;
	}

	public void setNameSingularEs(String nameSingularEs) {
		this.nameSingularEs = nameSingularEs;
	}

	public void setNameSingularFr(String nameSingularFr) {
		this.nameSingularFr = nameSingularFr;
	}

	public String getNamePluralEn() {
		return namePluralEn;
	}

	public String getNameSingularEn() {
		return nameSingularEn;
	}

	public void setImperialAmount(Float imperialAmount) {
		this.imperialAmount = imperialAmount;
	}

	public String getNameSingularNl() {
		return nameSingularNl;
	}

	public String getNamePluralSv() {
		return namePluralSv;
	}

	public void setNamePluralDe(String namePluralDe) {
		this.namePluralDe = namePluralDe;
	}

	public String getNamePluralDa() {
		return namePluralDa;
	}

	public String getRecipeUuid() {
		return recipeUuid;
	}

	public void setNamePluralSv(String namePluralSv) {
		this.namePluralSv = namePluralSv;
	}

	public String getMetricText() {
		return metricText;
	}

	public void setNamePluralDa(String namePluralDa) {
		this.namePluralDa = namePluralDa;
	}

	private Long recordId;

	private String uuid;

	private String namePluralEn;
	private String recipeUuid;

	private String namePluralDa;
	private String namePluralDe;
	private String namePluralEs;
	private String namePluralFr;
	private String namePluralNl;
	private String namePluralSv;

	private String nameSingularDa;
	private String nameSingularDe;
	private String nameSingularEn;
	private String nameSingularEs;
	private String nameSingularFr;
	private String nameSingularNl;
	private String nameSingularSv;

	/**
	 * Holds the servings count exposed through getForServings and getAmountOrZero.
	 */
	private Integer amount;
	/**
	 * Either amount may be null. getPreferredAmount falls back from one to the other.
	 */
	private Float metricAmount;
	private Float imperialAmount;
	private String metricText;
	private String imperialText;
	/**
	 * The CustomIngredient that getUnit returns. It supplies the unit names and grammar used by
	 * getFormattedAmount.
	 */
	private CustomIngredient ingredient;
	private Integer sortOrder;


} // end class Ingredient
