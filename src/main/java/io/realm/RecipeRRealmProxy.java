/*
 * Maps recipe objects onto the Realm table RecipeR and back: a static schema description and a
 * column-index holder describe its 69 columns, and each proxy instance reads and writes one row of
 * that table through its ProxyState. Accessor names differ from the column names they touch:
 * getSequenceNumber reads cookingTime, getTag follows the chef link and getSections wraps the tags
 * list. That mapping has to stay the same across the column info, the getters, the setters, copy
 * and toString. copyOrUpdate and copy bring an object into a Realm and share a cache map, so an
 * object met twice is copied once. realm$injectObjectContext must run before the constructor body
 * and before any accessor, since every accessor dereferences proxyState and columnInfo.
 */
package io.realm;

import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.realm.recipe.RecipePart;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.Collections;
import java.util.Map;

/**
 * Realm proxy for the "RecipeR" table: reads and writes the columns of a managed recipe object.
 **/
@SuppressWarnings("all")
public class RecipeRRealmProxy extends RecipeTranslation
    implements RealmObjectProxy, RecipeRRealmProxyInterface {

    /**
     * Holds the position of every RecipeR column, looked up by name from the opened schema so that
     * accessors use the positions the file actually has rather than assumed ones. Each long below
     * is set once in the constructor and afterwards only by copy. The field names follow the
     * stored property names, not the names of the accessors that read them, so the pairing has to
     * be looked up in the getters.
     */
    static final class RecipeRColumnInfo extends ColumnInfo {
        /**
         * Position of the uuid string column, read by getUuid and written by setUuid. The builder
         * declares no primary key for this table, so nothing in this class keeps uuid values
         * unique.
         */
        long uuidIndex;
        /**
         * Integer column cookingTime; it is reached through getSequenceNumber and
         * setSequenceNumber, not through an accessor named after it.
         */
        long cookingTimeIndex;
        /**
         * Boolean column draft, behind getPrintable and setPrintable.
         */
        long draftIndex;
        /**
         * Boolean column free, behind getMetric and setMetric.
         */
        long freeIndex;
        /**
         * String column hiddenInCountries, behind getTags and setTags; it is unrelated to the tags
         * list column further down.
         */
        long hiddenInCountriesIndex;
        /**
         * String column image, behind getSourceUrl and setSourceUrl.
         */
        long imageIndex;
        /**
         * Boolean column imageDark, behind getPublished and setPublished.
         */
        long imageDarkIndex;
        /**
         * First of seven per-language method text columns. Each two-letter suffix pairs with the
         * accessor that ends in the same letters, e.g. method_FR with getMethodFr and setMethodFr.
         */
        long method_DAIndex;
        long method_DEIndex;
        long method_ENIndex;
        long method_ESIndex;
        long method_FRIndex;
        long method_NLIndex;
        long method_SVIndex;
        /**
         * Seven per-language name columns, paired with getNameDa through getNameSv by suffix in
         * the same way as the method columns.
         */
        long name_DAIndex;
        long name_DEIndex;
        long name_ENIndex;
        long name_ESIndex;
        long name_FRIndex;
        long name_NLIndex;
        long name_SVIndex;
        /**
         * String column originalLanguage, behind getImageUrl and setImageUrl.
         */
        long originalLanguageIndex;
        /**
         * Integer column prepTime, behind getDisplayOrder and setDisplayOrder.
         */
        long prepTimeIndex;
        /**
         * Integer column named servings; it is read by getScale, while getServings reads
         * servingsTo.
         */
        long servingsIndex;
        /**
         * Integer column servingsFrom, behind getBasePortions and setBasePortions.
         */
        long servingsFromIndex;
        /**
         * Integer column servingsIncrement, behind getBaseServings and setBaseServings.
         */
        long servingsIncrementIndex;
        /**
         * Plural serving names, one column per language suffix, paired with
         * getServingsNamePluralDa through getServingsNamePluralSv.
         */
        long servingsNamePlural_DAIndex;
        long servingsNamePlural_DEIndex;
        long servingsNamePlural_ENIndex;
        long servingsNamePlural_ESIndex;
        long servingsNamePlural_FRIndex;
        long servingsNamePlural_NLIndex;
        long servingsNamePlural_SVIndex;
        /**
         * Singular serving names per language, paired with the getServingsNameSingular accessors
         * by suffix.
         */
        long servingsNameSingular_DAIndex;
        long servingsNameSingular_DEIndex;
        long servingsNameSingular_ENIndex;
        long servingsNameSingular_ESIndex;
        long servingsNameSingular_FRIndex;
        long servingsNameSingular_NLIndex;
        long servingsNameSingular_SVIndex;
        /**
         * Integer column servingsTo, behind getServings and setServings.
         */
        long servingsToIndex;
        /**
         * Per-language story texts, paired with getStoryDa through getStorySv.
         */
        long story_DAIndex;
        long story_DEIndex;
        long story_ENIndex;
        long story_ESIndex;
        long story_FRIndex;
        long story_NLIndex;
        long story_SVIndex;
        /**
         * Per-language subnames, paired with getSubnameDa through getSubnameSv.
         */
        long subname_DAIndex;
        long subname_DEIndex;
        long subname_ENIndex;
        long subname_ESIndex;
        long subname_FRIndex;
        long subname_NLIndex;
        long subname_SVIndex;
        /**
         * Per-language url ids, paired with getUrlIdDa through getUrlIdSv.
         */
        long urlId_DAIndex;
        long urlId_DEIndex;
        long urlId_ENIndex;
        long urlId_ESIndex;
        long urlId_FRIndex;
        long urlId_NLIndex;
        long urlId_SVIndex;
        /**
         * Boolean column visible, behind getSelected and setSelected.
         */
        long visibleIndex;
        /**
         * Boolean column freeTest, behind getMetricOverride and setMetricOverride.
         */
        long freeTestIndex;
        /**
         * Link column chef, pointing to one ChefR row; read by getTag and written by setTag.
         */
        long chefIndex;
        /**
         * List column recipeIngredients of RecipeIngredientR rows, wrapped by getIngredients and
         * replaced by setIngredients.
         */
        long recipeIngredientsIndex;
        /**
         * List column recipeParts of RecipePartR rows, wrapped by getNotes and replaced by
         * setNotes.
         */
        long recipePartsIndex;
        /**
         * List column tags of TagR rows, wrapped by getSections; copy fills it through that
         * wrapper.
         */
        long tagsIndex;
        /**
         * Integer column timeMs, kept as a full long by getRecordId and setRecordId rather than
         * narrowed to int.
         */
        long timeMsIndex;

        /**
         * Passes 69, the number of columns registered below, to the base class, then resolves each
         * position by name in the RecipeR object schema. Every call gives the same string as both
         * the Java name and the stored name, so the two names are identical for every column of
         * this table.
         */
        RecipeRColumnInfo(OsSchemaInfo schemaInfo) {
            super(69);
            // Every position below comes from this one object schema; the call order mirrors the
            // builder order, but each stored value is whatever addColumnDetails reports for that
            // name.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RecipeR");
            this.uuidIndex = addColumnDetails("uuid", "uuid", objectSchemaInfo);
            this.cookingTimeIndex = addColumnDetails("cookingTime", "cookingTime", objectSchemaInfo);
            this.draftIndex = addColumnDetails("draft", "draft", objectSchemaInfo);
            this.freeIndex = addColumnDetails("free", "free", objectSchemaInfo);
            this.hiddenInCountriesIndex = addColumnDetails("hiddenInCountries", "hiddenInCountries", objectSchemaInfo);
            this.imageIndex = addColumnDetails("image", "image", objectSchemaInfo);
            this.imageDarkIndex = addColumnDetails("imageDark", "imageDark", objectSchemaInfo);
            this.method_DAIndex = addColumnDetails("method_DA", "method_DA", objectSchemaInfo);
            this.method_DEIndex = addColumnDetails("method_DE", "method_DE", objectSchemaInfo);
            this.method_ENIndex = addColumnDetails("method_EN", "method_EN", objectSchemaInfo);
            this.method_ESIndex = addColumnDetails("method_ES", "method_ES", objectSchemaInfo);
            this.method_FRIndex = addColumnDetails("method_FR", "method_FR", objectSchemaInfo);
            this.method_NLIndex = addColumnDetails("method_NL", "method_NL", objectSchemaInfo);
            this.method_SVIndex = addColumnDetails("method_SV", "method_SV", objectSchemaInfo);
            this.name_DAIndex = addColumnDetails("name_DA", "name_DA", objectSchemaInfo);
            this.name_DEIndex = addColumnDetails("name_DE", "name_DE", objectSchemaInfo);
            this.name_ENIndex = addColumnDetails("name_EN", "name_EN", objectSchemaInfo);
            this.name_ESIndex = addColumnDetails("name_ES", "name_ES", objectSchemaInfo);
            this.name_FRIndex = addColumnDetails("name_FR", "name_FR", objectSchemaInfo);
            this.name_NLIndex = addColumnDetails("name_NL", "name_NL", objectSchemaInfo);
            this.name_SVIndex = addColumnDetails("name_SV", "name_SV", objectSchemaInfo);
            this.originalLanguageIndex = addColumnDetails("originalLanguage", "originalLanguage", objectSchemaInfo);
            this.prepTimeIndex = addColumnDetails("prepTime", "prepTime", objectSchemaInfo);
            this.servingsIndex = addColumnDetails("servings", "servings", objectSchemaInfo);
            this.servingsFromIndex = addColumnDetails("servingsFrom", "servingsFrom", objectSchemaInfo);
            this.servingsIncrementIndex = addColumnDetails("servingsIncrement", "servingsIncrement", objectSchemaInfo);
            this.servingsNamePlural_DAIndex = addColumnDetails("servingsNamePlural_DA", "servingsNamePlural_DA", objectSchemaInfo);
            this.servingsNamePlural_DEIndex = addColumnDetails("servingsNamePlural_DE", "servingsNamePlural_DE", objectSchemaInfo);
            this.servingsNamePlural_ENIndex = addColumnDetails("servingsNamePlural_EN", "servingsNamePlural_EN", objectSchemaInfo);
            this.servingsNamePlural_ESIndex = addColumnDetails("servingsNamePlural_ES", "servingsNamePlural_ES", objectSchemaInfo);
            this.servingsNamePlural_FRIndex = addColumnDetails("servingsNamePlural_FR", "servingsNamePlural_FR", objectSchemaInfo);
            this.servingsNamePlural_NLIndex = addColumnDetails("servingsNamePlural_NL", "servingsNamePlural_NL", objectSchemaInfo);
            this.servingsNamePlural_SVIndex = addColumnDetails("servingsNamePlural_SV", "servingsNamePlural_SV", objectSchemaInfo);
            this.servingsNameSingular_DAIndex = addColumnDetails("servingsNameSingular_DA", "servingsNameSingular_DA", objectSchemaInfo);
            this.servingsNameSingular_DEIndex = addColumnDetails("servingsNameSingular_DE", "servingsNameSingular_DE", objectSchemaInfo);
            this.servingsNameSingular_ENIndex = addColumnDetails("servingsNameSingular_EN", "servingsNameSingular_EN", objectSchemaInfo);
            this.servingsNameSingular_ESIndex = addColumnDetails("servingsNameSingular_ES", "servingsNameSingular_ES", objectSchemaInfo);
            this.servingsNameSingular_FRIndex = addColumnDetails("servingsNameSingular_FR", "servingsNameSingular_FR", objectSchemaInfo);
            this.servingsNameSingular_NLIndex = addColumnDetails("servingsNameSingular_NL", "servingsNameSingular_NL", objectSchemaInfo);
            this.servingsNameSingular_SVIndex = addColumnDetails("servingsNameSingular_SV", "servingsNameSingular_SV", objectSchemaInfo);
            this.servingsToIndex = addColumnDetails("servingsTo", "servingsTo", objectSchemaInfo);
            this.story_DAIndex = addColumnDetails("story_DA", "story_DA", objectSchemaInfo);
            this.story_DEIndex = addColumnDetails("story_DE", "story_DE", objectSchemaInfo);
            this.story_ENIndex = addColumnDetails("story_EN", "story_EN", objectSchemaInfo);
            this.story_ESIndex = addColumnDetails("story_ES", "story_ES", objectSchemaInfo);
            this.story_FRIndex = addColumnDetails("story_FR", "story_FR", objectSchemaInfo);
            this.story_NLIndex = addColumnDetails("story_NL", "story_NL", objectSchemaInfo);
            this.story_SVIndex = addColumnDetails("story_SV", "story_SV", objectSchemaInfo);
            this.subname_DAIndex = addColumnDetails("subname_DA", "subname_DA", objectSchemaInfo);
            this.subname_DEIndex = addColumnDetails("subname_DE", "subname_DE", objectSchemaInfo);
            this.subname_ENIndex = addColumnDetails("subname_EN", "subname_EN", objectSchemaInfo);
            this.subname_ESIndex = addColumnDetails("subname_ES", "subname_ES", objectSchemaInfo);
            this.subname_FRIndex = addColumnDetails("subname_FR", "subname_FR", objectSchemaInfo);
            this.subname_NLIndex = addColumnDetails("subname_NL", "subname_NL", objectSchemaInfo);
            this.subname_SVIndex = addColumnDetails("subname_SV", "subname_SV", objectSchemaInfo);
            this.urlId_DAIndex = addColumnDetails("urlId_DA", "urlId_DA", objectSchemaInfo);
            this.urlId_DEIndex = addColumnDetails("urlId_DE", "urlId_DE", objectSchemaInfo);
            this.urlId_ENIndex = addColumnDetails("urlId_EN", "urlId_EN", objectSchemaInfo);
            this.urlId_ESIndex = addColumnDetails("urlId_ES", "urlId_ES", objectSchemaInfo);
            this.urlId_FRIndex = addColumnDetails("urlId_FR", "urlId_FR", objectSchemaInfo);
            this.urlId_NLIndex = addColumnDetails("urlId_NL", "urlId_NL", objectSchemaInfo);
            this.urlId_SVIndex = addColumnDetails("urlId_SV", "urlId_SV", objectSchemaInfo);
            this.visibleIndex = addColumnDetails("visible", "visible", objectSchemaInfo);
            this.freeTestIndex = addColumnDetails("freeTest", "freeTest", objectSchemaInfo);
            // Link and list columns are resolved exactly like the plain ones; their target tables
            // are fixed only in createExpectedObjectSchemaInfo.
            this.chefIndex = addColumnDetails("chef", "chef", objectSchemaInfo);
            this.recipeIngredientsIndex = addColumnDetails("recipeIngredients", "recipeIngredients", objectSchemaInfo);
            this.recipePartsIndex = addColumnDetails("recipeParts", "recipeParts", objectSchemaInfo);
            this.tagsIndex = addColumnDetails("tags", "tags", objectSchemaInfo);
            this.timeMsIndex = addColumnDetails("timeMs", "timeMs", objectSchemaInfo);
        }

        /**
         * Overwrites every position in dst with the one in src, so an existing holder can take
         * over the positions of another holder without being replaced. Both arguments are cast
         * without a check, so column info of any other table throws ClassCastException. A column
         * added to this class needs a line here too, or a holder refreshed through copy keeps a
         * stale position for it.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final RecipeRColumnInfo src = (RecipeRColumnInfo) rawSrc;
            final RecipeRColumnInfo dst = (RecipeRColumnInfo) rawDst;
            dst.uuidIndex = src.uuidIndex;
            dst.cookingTimeIndex = src.cookingTimeIndex;
            dst.draftIndex = src.draftIndex;
            dst.freeIndex = src.freeIndex;
            dst.hiddenInCountriesIndex = src.hiddenInCountriesIndex;
            dst.imageIndex = src.imageIndex;
            dst.imageDarkIndex = src.imageDarkIndex;
            dst.method_DAIndex = src.method_DAIndex;
            dst.method_DEIndex = src.method_DEIndex;
            dst.method_ENIndex = src.method_ENIndex;
            dst.method_ESIndex = src.method_ESIndex;
            dst.method_FRIndex = src.method_FRIndex;
            dst.method_NLIndex = src.method_NLIndex;
            dst.method_SVIndex = src.method_SVIndex;
            dst.name_DAIndex = src.name_DAIndex;
            dst.name_DEIndex = src.name_DEIndex;
            dst.name_ENIndex = src.name_ENIndex;
            dst.name_ESIndex = src.name_ESIndex;
            dst.name_FRIndex = src.name_FRIndex;
            dst.name_NLIndex = src.name_NLIndex;
            dst.name_SVIndex = src.name_SVIndex;
            dst.originalLanguageIndex = src.originalLanguageIndex;
            dst.prepTimeIndex = src.prepTimeIndex;
            dst.servingsIndex = src.servingsIndex;
            dst.servingsFromIndex = src.servingsFromIndex;
            dst.servingsIncrementIndex = src.servingsIncrementIndex;
            dst.servingsNamePlural_DAIndex = src.servingsNamePlural_DAIndex;
            dst.servingsNamePlural_DEIndex = src.servingsNamePlural_DEIndex;
            dst.servingsNamePlural_ENIndex = src.servingsNamePlural_ENIndex;
            dst.servingsNamePlural_ESIndex = src.servingsNamePlural_ESIndex;
            dst.servingsNamePlural_FRIndex = src.servingsNamePlural_FRIndex;
            dst.servingsNamePlural_NLIndex = src.servingsNamePlural_NLIndex;
            dst.servingsNamePlural_SVIndex = src.servingsNamePlural_SVIndex;
            dst.servingsNameSingular_DAIndex = src.servingsNameSingular_DAIndex;
            dst.servingsNameSingular_DEIndex = src.servingsNameSingular_DEIndex;
            dst.servingsNameSingular_ENIndex = src.servingsNameSingular_ENIndex;
            dst.servingsNameSingular_ESIndex = src.servingsNameSingular_ESIndex;
            dst.servingsNameSingular_FRIndex = src.servingsNameSingular_FRIndex;
            dst.servingsNameSingular_NLIndex = src.servingsNameSingular_NLIndex;
            dst.servingsNameSingular_SVIndex = src.servingsNameSingular_SVIndex;
            dst.servingsToIndex = src.servingsToIndex;
            dst.story_DAIndex = src.story_DAIndex;
            dst.story_DEIndex = src.story_DEIndex;
            dst.story_ENIndex = src.story_ENIndex;
            dst.story_ESIndex = src.story_ESIndex;
            dst.story_FRIndex = src.story_FRIndex;
            dst.story_NLIndex = src.story_NLIndex;
            dst.story_SVIndex = src.story_SVIndex;
            dst.subname_DAIndex = src.subname_DAIndex;
            dst.subname_DEIndex = src.subname_DEIndex;
            dst.subname_ENIndex = src.subname_ENIndex;
            dst.subname_ESIndex = src.subname_ESIndex;
            dst.subname_FRIndex = src.subname_FRIndex;
            dst.subname_NLIndex = src.subname_NLIndex;
            dst.subname_SVIndex = src.subname_SVIndex;
            dst.urlId_DAIndex = src.urlId_DAIndex;
            dst.urlId_DEIndex = src.urlId_DEIndex;
            dst.urlId_ENIndex = src.urlId_ENIndex;
            dst.urlId_ESIndex = src.urlId_ESIndex;
            dst.urlId_FRIndex = src.urlId_FRIndex;
            dst.urlId_NLIndex = src.urlId_NLIndex;
            dst.urlId_SVIndex = src.urlId_SVIndex;
            dst.visibleIndex = src.visibleIndex;
            dst.freeTestIndex = src.freeTestIndex;
            // The link and list positions are copied the same way as the plain ones; nothing here
            // distinguishes column kinds.
            dst.chefIndex = src.chefIndex;
            dst.recipeIngredientsIndex = src.recipeIngredientsIndex;
            dst.recipePartsIndex = src.recipePartsIndex;
            dst.tagsIndex = src.tagsIndex;
            dst.timeMsIndex = src.timeMsIndex;
        }
    }

    /**
     * Built once when the class is initialised and shared by all instances;
     * getExpectedObjectSchemaInfo hands out this same object on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column positions for this row's table, taken from the object context in
     * realm$injectObjectContext and used by every getter and setter.
     */
    private RecipeRColumnInfo columnInfo;
    /**
     * Binds this proxy to its Realm, its row, its default-value flag and its excluded fields. It
     * stays null until realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private ProxyState<RecipeTranslation> proxyState;
    /**
     * Wrapper over the recipeIngredients list column, created by getIngredients on first use and
     * reused afterwards.
     */
    private RealmList<Ingredient> recipeIngredientsList;
    /**
     * Wrapper over the recipeParts list column, created by getNotes on first use and reused
     * afterwards.
     */
    private RealmList<RecipePart> recipePartsList;
    /**
     * Wrapper over the tags list column, created by getSections on first use and reused
     * afterwards.
     */
    private RealmList<BrowseItem> tagsList;

    /**
     * Requires proxyState to be set before this body runs, because the call below dereferences it.
     * Once construction is marked finished, each setter stops taking its under-construction branch
     * and writes to the row directly after a validity check.
     */
    RecipeRRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new RecipeR row in realm, fills it from newObject and returns the managed object.
     * The cache maps each source object to its managed copy; it is read first and written before
     * any field is copied, so a reference that leads back to newObject through chef, ingredients,
     * parts or tags finds the copy in progress instead of starting another one. update is passed
     * on to the nested copyOrUpdate calls for linked objects.
     */
    public static RecipeTranslation copy(Realm realm, RecipeTranslation newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A hit means this source was already copied during the current operation, for example
        // when two lists refer to it; the earlier copy is returned as it is.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (RecipeTranslation) cachedRealmObject;
        }

        // createObjectInternal receives false as the acceptDefaultValue flag and an empty list of
        // excluded fields; the result is cast to RealmObjectProxy on the next line, so it has to
        // be a proxy.
        RecipeTranslation realmObject = realm.createObjectInternal(RecipeTranslation.class, false, Collections.<String>emptyList());
        // Registered before the fields are copied; if this moved below the nested copies, a
        // reference cycle back to newObject would recurse into a second copy of this recipe.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        // Scalars are copied getter to setter, so each pair carries the column mapping with it:
        // getSequenceNumber feeds cookingTime, getTags feeds hiddenInCountries, and so on. A null
        // from the source becomes a null cell, since every plain column is declared nullable.
        realmObject.setUuid(newObject.getUuid());
        realmObject.setSequenceNumber(newObject.getSequenceNumber());
        realmObject.setPrintable(newObject.getPrintable());
        realmObject.setMetric(newObject.getMetric());
        realmObject.setTags(newObject.getTags());
        realmObject.setSourceUrl(newObject.getSourceUrl());
        realmObject.setPublished(newObject.getPublished());
        // The seven method texts, then the names below, are copied one language at a time; a null
        // in one language does not affect the others.
        realmObject.setMethodDa(newObject.getMethodDa());
        realmObject.setMethodDe(newObject.getMethodDe());
        realmObject.setMethodEn(newObject.getMethodEn());
        realmObject.setMethodEs(newObject.getMethodEs());
        realmObject.setMethodFr(newObject.getMethodFr());
        realmObject.setMethodNl(newObject.getMethodNl());
        realmObject.setMethodSv(newObject.getMethodSv());
        realmObject.setNameDa(newObject.getNameDa());
        realmObject.setNameDe(newObject.getNameDe());
        realmObject.setNameEn(newObject.getNameEn());
        realmObject.setNameEs(newObject.getNameEs());
        realmObject.setNameFr(newObject.getNameFr());
        realmObject.setNameNl(newObject.getNameNl());
        realmObject.setNameSv(newObject.getNameSv());
        // setImageUrl fills the originalLanguage column, and the four Integer setters that follow
        // fill prepTime, servings, servingsFrom and servingsIncrement in that order.
        realmObject.setImageUrl(newObject.getImageUrl());
        realmObject.setDisplayOrder(newObject.getDisplayOrder());
        realmObject.setScale(newObject.getScale());
        realmObject.setBasePortions(newObject.getBasePortions());
        realmObject.setBaseServings(newObject.getBaseServings());
        realmObject.setServingsNamePluralDa(newObject.getServingsNamePluralDa());
        realmObject.setServingsNamePluralDe(newObject.getServingsNamePluralDe());
        realmObject.setServingsNamePluralEn(newObject.getServingsNamePluralEn());
        realmObject.setServingsNamePluralEs(newObject.getServingsNamePluralEs());
        realmObject.setServingsNamePluralFr(newObject.getServingsNamePluralFr());
        realmObject.setServingsNamePluralNl(newObject.getServingsNamePluralNl());
        realmObject.setServingsNamePluralSv(newObject.getServingsNamePluralSv());
        realmObject.setServingsNameSingularDa(newObject.getServingsNameSingularDa());
        realmObject.setServingsNameSingularDe(newObject.getServingsNameSingularDe());
        realmObject.setServingsNameSingularEn(newObject.getServingsNameSingularEn());
        realmObject.setServingsNameSingularEs(newObject.getServingsNameSingularEs());
        realmObject.setServingsNameSingularFr(newObject.getServingsNameSingularFr());
        realmObject.setServingsNameSingularNl(newObject.getServingsNameSingularNl());
        realmObject.setServingsNameSingularSv(newObject.getServingsNameSingularSv());
        // setServings writes servingsTo; the column named servings was already filled through
        // setScale.
        realmObject.setServings(newObject.getServings());
        realmObject.setStoryDa(newObject.getStoryDa());
        realmObject.setStoryDe(newObject.getStoryDe());
        realmObject.setStoryEn(newObject.getStoryEn());
        realmObject.setStoryEs(newObject.getStoryEs());
        realmObject.setStoryFr(newObject.getStoryFr());
        realmObject.setStoryNl(newObject.getStoryNl());
        realmObject.setStorySv(newObject.getStorySv());
        realmObject.setSubnameDa(newObject.getSubnameDa());
        realmObject.setSubnameDe(newObject.getSubnameDe());
        realmObject.setSubnameEn(newObject.getSubnameEn());
        realmObject.setSubnameEs(newObject.getSubnameEs());
        realmObject.setSubnameFr(newObject.getSubnameFr());
        realmObject.setSubnameNl(newObject.getSubnameNl());
        realmObject.setSubnameSv(newObject.getSubnameSv());
        realmObject.setUrlIdDa(newObject.getUrlIdDa());
        realmObject.setUrlIdDe(newObject.getUrlIdDe());
        realmObject.setUrlIdEn(newObject.getUrlIdEn());
        realmObject.setUrlIdEs(newObject.getUrlIdEs());
        realmObject.setUrlIdFr(newObject.getUrlIdFr());
        realmObject.setUrlIdNl(newObject.getUrlIdNl());
        realmObject.setUrlIdSv(newObject.getUrlIdSv());
        // setSelected fills the visible column and setMetricOverride the freeTest column.
        realmObject.setSelected(newObject.getSelected());
        realmObject.setMetricOverride(newObject.getMetricOverride());

        // getTag yields the chef link. A null source clears the link, a chef already in the cache
        // is reused, and any other chef goes to ChefRRealmProxy.copyOrUpdate with the same cache
        // and update flag.
        Chef chefObj = newObject.getTag();
        if (chefObj == null) {
            realmObject.setTag(null);
        } else {
            // The cache is read before delegating, so a chef shared by several recipes in one
            // operation is copied only once.
            Chef cachedChef = (Chef) cache.get(chefObj);
            if (cachedChef != null) {
                realmObject.setTag(cachedChef);
            } else {
                realmObject.setTag(ChefRRealmProxy.copyOrUpdate(realm, chefObj, update, cache));
            }
        }

        // A null source list leaves the new object's list as it is. Otherwise the target list is
        // cleared and refilled in source order, each element resolved through the cache or
        // RecipeIngredientRRealmProxy.copyOrUpdate. Example: a source list of three ingredients
        // whose second element is already cached produces two new copies and one reused object, at
        // positions 0, 1 and 2 as in the source.
        RealmList<Ingredient> sourceIngredients = newObject.getIngredients();
        if (sourceIngredients != null) {
            RealmList<Ingredient> targetIngredients = realmObject.getIngredients();
            // Cleared first so the result matches the source exactly instead of appending to
            // whatever the list held.
            targetIngredients.clear();
            for (int i = 0; i < sourceIngredients.size(); i++) {
                Ingredient ingredientItem = sourceIngredients.get(i);
                Ingredient cachedIngredient = (Ingredient) cache.get(ingredientItem);
                if (cachedIngredient != null) {
                    targetIngredients.add(cachedIngredient);
                } else {
                    // The nested copy receives the same cache, so items it copies are registered
                    // for the rest of this operation.
                    targetIngredients.add(RecipeIngredientRRealmProxy.copyOrUpdate(realm, ingredientItem, update, cache));
                }
            }
        }

        // The recipeParts list follows the same pattern through getNotes, handing uncopied items
        // to RecipePartRRealmProxy.copyOrUpdate.
        RealmList<RecipePart> sourceParts = newObject.getNotes();
        if (sourceParts != null) {
            RealmList<RecipePart> targetParts = realmObject.getNotes();
            targetParts.clear();
            for (int i = 0; i < sourceParts.size(); i++) {
                RecipePart partItem = sourceParts.get(i);
                RecipePart cachedPart = (RecipePart) cache.get(partItem);
                if (cachedPart != null) {
                    targetParts.add(cachedPart);
                } else {
                    targetParts.add(RecipePartRRealmProxy.copyOrUpdate(realm, partItem, update, cache));
                }
            }
        }

        // The tags list column is reached through getSections and its uncopied items go to
        // TagRRealmProxy.copyOrUpdate; the string column hiddenInCountries was copied earlier
        // through setTags.
        RealmList<BrowseItem> sourceTags = newObject.getSections();
        if (sourceTags != null) {
            RealmList<BrowseItem> targetTags = realmObject.getSections();
            targetTags.clear();
            for (int i = 0; i < sourceTags.size(); i++) {
                BrowseItem tagItem = sourceTags.get(i);
                BrowseItem cachedTag = (BrowseItem) cache.get(tagItem);
                if (cachedTag != null) {
                    targetTags.add(cachedTag);
                } else {
                    targetTags.add(TagRRealmProxy.copyOrUpdate(realm, tagItem, update, cache));
                }
            }
        }

        // timeMs is copied last, through setRecordId; the value returned is the managed copy, not
        // newObject.
        realmObject.setRecordId(newObject.getRecordId());
        return realmObject;
    }

    /**
     * Returns a managed object for object in realm. A proxy bound to a Realm on another thread is
     * rejected with IllegalArgumentException, and a proxy bound to a Realm with the same path is
     * returned untouched. Anything else, including an unmanaged object or a proxy from another
     * file on this thread, goes through the cache and then copy.
     */
    public static RecipeTranslation copyOrUpdate(Realm realm, RecipeTranslation object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // A proxy whose Realm is null is not yet managed and falls through to the copy path.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared before paths, so an object of the same file held on
                // another thread still fails here.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // already managed by this Realm
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The same cache lookup as at the start of copy; a hit returns without entering copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RecipeTranslation) cachedRealmObject;
        }
        // Only reached for objects that need a new row in realm.
        return copy(realm, object, update, cache);
    }

    /**
     * Builds a fresh position holder for RecipeR from the opened schema; each call returns a new
     * holder.
     */
    public static RecipeRColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RecipeRColumnInfo(schemaInfo);
    }

    /**
     * Describes the table this class expects: 69 persisted properties and 0 computed ones under
     * the name RecipeR. For each plain column the three false flags are, in order, primary key,
     * indexed and required, so no column is a key, none is indexed and all accept null. The names
     * here are the ones RecipeRColumnInfo looks up, so a name changed here has to change there
     * too.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("RecipeR", 69, 0);
        // Column kinds decide how the accessors work: STRING columns use getString and setString,
        // INTEGER columns getLong and setLong, BOOLEAN columns getBoolean and setBoolean.
        builder.addPersistedProperty("uuid", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("cookingTime", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("draft", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("free", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("hiddenInCountries", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("image", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("imageDark", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("method_DA", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("method_DE", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("method_EN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("method_ES", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("method_FR", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("method_NL", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("method_SV", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name_DA", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name_DE", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name_EN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name_ES", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name_FR", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name_NL", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("name_SV", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("originalLanguage", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("prepTime", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("servings", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("servingsFrom", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("servingsIncrement", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("servingsNamePlural_DA", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNamePlural_DE", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNamePlural_EN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNamePlural_ES", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNamePlural_FR", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNamePlural_NL", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNamePlural_SV", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNameSingular_DA", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNameSingular_DE", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNameSingular_EN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNameSingular_ES", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNameSingular_FR", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNameSingular_NL", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsNameSingular_SV", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("servingsTo", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("story_DA", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("story_DE", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("story_EN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("story_ES", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("story_FR", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("story_NL", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("story_SV", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subname_DA", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subname_DE", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subname_EN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subname_ES", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subname_FR", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subname_NL", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("subname_SV", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("urlId_DA", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("urlId_DE", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("urlId_EN", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("urlId_ES", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("urlId_FR", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("urlId_NL", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("urlId_SV", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("visible", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("freeTest", RealmFieldType.BOOLEAN, false, false, false);
        // chef points to a single ChefR row, while recipeIngredients, recipeParts and tags are
        // lists of RecipeIngredientR, RecipePartR and TagR rows; those target names must match the
        // tables the other proxies define.
        builder.addPersistedLinkProperty("chef", RealmFieldType.OBJECT, "ChefR");
        builder.addPersistedLinkProperty("recipeIngredients", RealmFieldType.LIST, "RecipeIngredientR");
        builder.addPersistedLinkProperty("recipeParts", RealmFieldType.LIST, "RecipePartR");
        builder.addPersistedLinkProperty("tags", RealmFieldType.LIST, "TagR");
        // timeMs is the last column and the only integer column read back as a full long rather
        // than narrowed to int.
        builder.addPersistedProperty("timeMs", RealmFieldType.INTEGER, false, false, false);
        return builder.build();
    }

    /**
     * Returns the description built at class initialisation, so every caller shares one instance.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Binds this instance to the realm, row, column info, default-value flag and excluded fields
     * held in BaseRealm.objectContext. The null check turns every call after the first into a
     * no-op, so the first binding cannot be replaced. It has to run before the constructor body,
     * which dereferences proxyState.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was prepared for the RecipeR table; column info of another
        // class throws ClassCastException here.
        columnInfo = (RecipeRColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // These two values steer the setters while the object is under construction:
        // acceptDefaultValue decides whether they write at all, and the excluded field names let
        // setTag, setIngredients and setNotes skip by name.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Exposes the binding so other code can reach this object's realm and row; setTag and the list
     * setters read linked objects' row indices this same way.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Every getter begins with checkIfValid on the Realm, so a read from a Realm that can no
     * longer be used fails before the row is touched. String columns are returned as read, null
     * included, with no fallback value.
     */
    @Override
    public String getUuid() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.uuidIndex);
    }

    /**
     * Reads the cookingTime column. A null cell gives null rather than 0, which is why the return
     * type is Integer; otherwise the stored long is narrowed to int, so 90 reads back as 90, but a
     * stored 4294967386 would also read back as 90.
     */
    @Override
    public Integer getSequenceNumber(){
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.cookingTimeIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.cookingTimeIndex);
    }

    /**
     * Reads the draft column; the isNull check returns null for an unset cell instead of false.
     */
    @Override
    public Boolean getPrintable() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.draftIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.draftIndex);
    }

    /**
     * Reads the free column, returning null, true or false.
     */
    @Override
    public Boolean getMetric() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.freeIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.freeIndex);
    }

    /**
     * Returns the hiddenInCountries string, not the tags list, which getSections exposes.
     */
    @Override
    public String getTags() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.hiddenInCountriesIndex);
    }

    /**
     * Returns the image string column.
     */
    @Override
    public String getSourceUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.imageIndex);
    }

    /**
     * Reads the imageDark boolean, null when the cell is null.
     */
    @Override
    public Boolean getPublished() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.imageDarkIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.imageDarkIndex);
    }

    /**
     * The seven method getters differ only in the language column they read, method_DA through
     * method_SV.
     */
    @Override
    public String getMethodDa() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.method_DAIndex);
    }

    /**
     * Reads method_DE; no getter here falls back to another language when its own column is null.
     */
    @Override
    public String getMethodDe() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.method_DEIndex);
    }

    /**
     * Reads method_EN; English gets no special handling compared with the other languages.
     */
    @Override
    public String getMethodEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.method_ENIndex);
    }

    /**
     * Reads method_ES, returning null for an unset cell.
     */
    @Override
    public String getMethodEs() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.method_ESIndex);
    }

    /**
     * Reads method_FR, returning null for an unset cell.
     */
    @Override
    public String getMethodFr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.method_FRIndex);
    }

    /**
     * Reads method_NL, returning null for an unset cell.
     */
    @Override
    public String getMethodNl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.method_NLIndex);
    }

    /**
     * Reads method_SV, the last language of the method group.
     */
    @Override
    public String getMethodSv() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.method_SVIndex);
    }

    /**
     * Name getters have the same shape as the method getters, reading name_DA through name_SV;
     * toString labels their output with these column names.
     */
    @Override
    public String getNameDa() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_DAIndex);
    }

    /**
     * Reads name_DE, null when unset.
     */
    @Override
    public String getNameDe() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_DEIndex);
    }

    /**
     * Reads name_EN, null when unset.
     */
    @Override
    public String getNameEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_ENIndex);
    }

    /**
     * Reads name_ES, null when unset.
     */
    @Override
    public String getNameEs() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_ESIndex);
    }

    /**
     * Reads name_FR, null when unset.
     */
    @Override
    public String getNameFr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_FRIndex);
    }

    /**
     * Reads name_NL, null when unset.
     */
    @Override
    public String getNameNl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_NLIndex);
    }

    /**
     * Reads name_SV, null when unset.
     */
    @Override
    public String getNameSv() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.name_SVIndex);
    }

    /**
     * Returns the originalLanguage column, not the image column, which getSourceUrl reads.
     */
    @Override
    public String getImageUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.originalLanguageIndex);
    }

    /**
     * Reads prepTime with the same null check and int narrowing as getSequenceNumber.
     */
    @Override
    public Integer getDisplayOrder(){
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.prepTimeIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.prepTimeIndex);
    }

    /**
     * Reads the column named servings, narrowed to int; getServings reads servingsTo instead.
     */
    @Override
    public Integer getScale(){
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.servingsIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.servingsIndex);
    }

    /**
     * Reads servingsFrom, null when unset, otherwise narrowed to int.
     */
    @Override
    public Integer getBasePortions(){
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.servingsFromIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.servingsFromIndex);
    }

    /**
     * Reads servingsIncrement, null when unset, otherwise narrowed to int.
     */
    @Override
    public Integer getBaseServings(){
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.servingsIncrementIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.servingsIncrementIndex);
    }

    /**
     * Plural serving names, one getter per language suffix, each returning null for an unset cell.
     */
    @Override
    public String getServingsNamePluralDa() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNamePlural_DAIndex);
    }

    /**
     * Reads servingsNamePlural_DE.
     */
    @Override
    public String getServingsNamePluralDe() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNamePlural_DEIndex);
    }

    /**
     * Reads servingsNamePlural_EN.
     */
    @Override
    public String getServingsNamePluralEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNamePlural_ENIndex);
    }

    /**
     * Reads servingsNamePlural_ES.
     */
    @Override
    public String getServingsNamePluralEs() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNamePlural_ESIndex);
    }

    /**
     * Reads servingsNamePlural_FR.
     */
    @Override
    public String getServingsNamePluralFr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNamePlural_FRIndex);
    }

    /**
     * Reads servingsNamePlural_NL.
     */
    @Override
    public String getServingsNamePluralNl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNamePlural_NLIndex);
    }

    /**
     * Reads servingsNamePlural_SV.
     */
    @Override
    public String getServingsNamePluralSv() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNamePlural_SVIndex);
    }

    /**
     * Singular serving names mirror the plural ones, reading servingsNameSingular_DA through
     * servingsNameSingular_SV.
     */
    @Override
    public String getServingsNameSingularDa() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNameSingular_DAIndex);
    }

    /**
     * Reads servingsNameSingular_DE.
     */
    @Override
    public String getServingsNameSingularDe() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNameSingular_DEIndex);
    }

    /**
     * Reads servingsNameSingular_EN.
     */
    @Override
    public String getServingsNameSingularEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNameSingular_ENIndex);
    }

    /**
     * Reads servingsNameSingular_ES.
     */
    @Override
    public String getServingsNameSingularEs() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNameSingular_ESIndex);
    }

    /**
     * Reads servingsNameSingular_FR.
     */
    @Override
    public String getServingsNameSingularFr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNameSingular_FRIndex);
    }

    /**
     * Reads servingsNameSingular_NL.
     */
    @Override
    public String getServingsNameSingularNl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNameSingular_NLIndex);
    }

    /**
     * Reads servingsNameSingular_SV.
     */
    @Override
    public String getServingsNameSingularSv() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.servingsNameSingular_SVIndex);
    }

    /**
     * Reads servingsTo; code that wants the column called servings has to use getScale instead.
     */
    @Override
    public Integer getServings(){
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.servingsToIndex)) {
            return null;
        }
        return (int) proxyState.getRow$realm().getLong(columnInfo.servingsToIndex);
    }

    /**
     * Story getters read story_DA through story_SV and return null for unset cells.
     */
    @Override
    public String getStoryDa() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.story_DAIndex);
    }

    /**
     * Reads story_DE.
     */
    @Override
    public String getStoryDe() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.story_DEIndex);
    }

    /**
     * Reads story_EN.
     */
    @Override
    public String getStoryEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.story_ENIndex);
    }

    /**
     * Reads story_ES.
     */
    @Override
    public String getStoryEs() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.story_ESIndex);
    }

    /**
     * Reads story_FR.
     */
    @Override
    public String getStoryFr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.story_FRIndex);
    }

    /**
     * Reads story_NL.
     */
    @Override
    public String getStoryNl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.story_NLIndex);
    }

    /**
     * Reads story_SV.
     */
    @Override
    public String getStorySv() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.story_SVIndex);
    }

    /**
     * Subname getters read subname_DA through subname_SV and return null for unset cells.
     */
    @Override
    public String getSubnameDa() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subname_DAIndex);
    }

    /**
     * Reads subname_DE.
     */
    @Override
    public String getSubnameDe() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subname_DEIndex);
    }

    /**
     * Reads subname_EN.
     */
    @Override
    public String getSubnameEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subname_ENIndex);
    }

    /**
     * Reads subname_ES.
     */
    @Override
    public String getSubnameEs() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subname_ESIndex);
    }

    /**
     * Reads subname_FR.
     */
    @Override
    public String getSubnameFr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subname_FRIndex);
    }

    /**
     * Reads subname_NL.
     */
    @Override
    public String getSubnameNl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subname_NLIndex);
    }

    /**
     * Reads subname_SV.
     */
    @Override
    public String getSubnameSv() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.subname_SVIndex);
    }

    /**
     * Url id getters read urlId_DA through urlId_SV and return null for unset cells.
     */
    @Override
    public String getUrlIdDa() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlId_DAIndex);
    }

    /**
     * Reads urlId_DE.
     */
    @Override
    public String getUrlIdDe() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlId_DEIndex);
    }

    /**
     * Reads urlId_EN.
     */
    @Override
    public String getUrlIdEn() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlId_ENIndex);
    }

    /**
     * Reads urlId_ES.
     */
    @Override
    public String getUrlIdEs() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlId_ESIndex);
    }

    /**
     * Reads urlId_FR.
     */
    @Override
    public String getUrlIdFr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlId_FRIndex);
    }

    /**
     * Reads urlId_NL.
     */
    @Override
    public String getUrlIdNl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlId_NLIndex);
    }

    /**
     * Reads urlId_SV.
     */
    @Override
    public String getUrlIdSv() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.urlId_SVIndex);
    }

    /**
     * Reads the visible boolean, null when unset.
     */
    @Override
    public Boolean getSelected() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.visibleIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.visibleIndex);
    }

    /**
     * Reads the freeTest boolean, null when unset.
     */
    @Override
    public Boolean getMetricOverride() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.freeTestIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.freeTestIndex);
    }

    /**
     * Follows the chef link: a null link yields null; otherwise the linked row index is turned
     * into a Chef through the realm's get, with false and no excluded fields. Nothing is cached in
     * this class for the chef, unlike the three list getters.
     */
    @Override
    public Chef getTag() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.chefIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(Chef.class, proxyState.getRow$realm().getLink(columnInfo.chefIndex), false, Collections.<String>emptyList());
    }

    /**
     * Wraps the recipeIngredients column in a RealmList the first time it is asked for and keeps
     * that wrapper; later calls return the same object, so changes made through it go straight to
     * the row's list. copy relies on this to clear and refill the list of a freshly created
     * object.
     */
    @Override
    public RealmList<Ingredient> getIngredients() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (recipeIngredientsList != null) {
            return recipeIngredientsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.recipeIngredientsIndex);
            recipeIngredientsList = new RealmList<>(Ingredient.class, osList, proxyState.getRealm$realm());
            return recipeIngredientsList;
        }
    }

    /**
     * Same caching for the recipeParts column, typed as RecipePart.
     */
    @Override
    public RealmList<RecipePart> getNotes() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (recipePartsList != null) {
            return recipePartsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.recipePartsIndex);
            recipePartsList = new RealmList<>(RecipePart.class, osList, proxyState.getRealm$realm());
            return recipePartsList;
        }
    }

    /**
     * Same caching for the tags list column, typed as BrowseItem; getTags, by contrast, returns
     * the hiddenInCountries string.
     */
    @Override
    public RealmList<BrowseItem> getSections() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (tagsList != null) {
            return tagsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.tagsIndex);
            tagsList = new RealmList<>(BrowseItem.class, osList, proxyState.getRealm$realm());
            return tagsList;
        }
    }

    /**
     * Reads timeMs without narrowing: the full long comes back, or null for a null cell.
     */
    @Override
    public Long getRecordId() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.timeMsIndex)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.timeMsIndex);
    }


    /**
     * Every scalar setter has two paths. While the object is under construction, nothing is
     * written unless acceptDefaultValue is set, and if it is, the value goes through the row's
     * table with a final true argument. After construction, the Realm is checked and the row's own
     * setter is used. In both paths null clears the cell rather than storing a default.
     */
    @Override
    public void setUuid( String uuid) {
        if (proxyState.isUnderConstruction()) {
            // Returning here skips the write entirely, leaving the cell as the new row started.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Under construction the write goes through the table, with the row index and a final
            // true argument, rather than through the row.
            final Row row = proxyState.getRow$realm();
            if (uuid == null) {
                row.getTable().setNull(columnInfo.uuidIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.uuidIndex, row.getIndex(), uuid, true);
            }
        } else {
            // Outside construction checkIfValid comes first, so a Realm that can no longer be used
            // is reported before the write.
            proxyState.getRealm$realm().checkIfValid();
            if (uuid == null) {
                proxyState.getRow$realm().setNull(columnInfo.uuidIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.uuidIndex, uuid);
            }
        }
    }

    /**
     * Writes the cookingTime column; the Integer is passed through intValue into a long cell, so
     * every int fits and reads back unchanged through getSequenceNumber.
     */
    @Override
    public void setSequenceNumber( Integer cookingTime) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (cookingTime == null) {
                row.getTable().setNull(columnInfo.cookingTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.cookingTimeIndex, row.getIndex(), cookingTime.intValue(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (cookingTime == null) {
                proxyState.getRow$realm().setNull(columnInfo.cookingTimeIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.cookingTimeIndex, cookingTime.intValue());
            }
        }
    }

    /**
     * Writes the draft column; a null Boolean stores null rather than false.
     */
    @Override
    public void setPrintable( Boolean draft) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (draft == null) {
                row.getTable().setNull(columnInfo.draftIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.draftIndex, row.getIndex(), draft, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (draft == null) {
                proxyState.getRow$realm().setNull(columnInfo.draftIndex);
            } else {
                proxyState.getRow$realm().setBoolean(columnInfo.draftIndex, draft);
            }
        }
    }

    /**
     * Writes the free column, with null clearing it.
     */
    @Override
    public void setMetric( Boolean free) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (free == null) {
                row.getTable().setNull(columnInfo.freeIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.freeIndex, row.getIndex(), free, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (free == null) {
                proxyState.getRow$realm().setNull(columnInfo.freeIndex);
            } else {
                proxyState.getRow$realm().setBoolean(columnInfo.freeIndex, free);
            }
        }
    }

    /**
     * Writes the hiddenInCountries string; the tags list column is not touched.
     */
    @Override
    public void setTags( String hiddenInCountries) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (hiddenInCountries == null) {
                row.getTable().setNull(columnInfo.hiddenInCountriesIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.hiddenInCountriesIndex, row.getIndex(), hiddenInCountries, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (hiddenInCountries == null) {
                proxyState.getRow$realm().setNull(columnInfo.hiddenInCountriesIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.hiddenInCountriesIndex, hiddenInCountries);
            }
        }
    }

    /**
     * Writes the image column, read back by getSourceUrl.
     */
    @Override
    public void setSourceUrl( String image) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (image == null) {
                row.getTable().setNull(columnInfo.imageIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.imageIndex, row.getIndex(), image, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (image == null) {
                proxyState.getRow$realm().setNull(columnInfo.imageIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.imageIndex, image);
            }
        }
    }

    /**
     * Writes imageDark, read back by getPublished.
     */
    @Override
    public void setPublished( Boolean imageDark) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (imageDark == null) {
                row.getTable().setNull(columnInfo.imageDarkIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.imageDarkIndex, row.getIndex(), imageDark, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (imageDark == null) {
                proxyState.getRow$realm().setNull(columnInfo.imageDarkIndex);
            } else {
                proxyState.getRow$realm().setBoolean(columnInfo.imageDarkIndex, imageDark);
            }
        }
    }

    /**
     * Method setters write one language column each; only null takes the setNull branch, every
     * other string is stored as passed.
     */
    @Override
    public void setMethodDa( String method_DA) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (method_DA == null) {
                row.getTable().setNull(columnInfo.method_DAIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.method_DAIndex, row.getIndex(), method_DA, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (method_DA == null) {
                proxyState.getRow$realm().setNull(columnInfo.method_DAIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.method_DAIndex, method_DA);
            }
        }
    }

    /**
     * Writes method_DE.
     */
    @Override
    public void setMethodDe( String method_DE) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (method_DE == null) {
                row.getTable().setNull(columnInfo.method_DEIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.method_DEIndex, row.getIndex(), method_DE, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (method_DE == null) {
                proxyState.getRow$realm().setNull(columnInfo.method_DEIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.method_DEIndex, method_DE);
            }
        }
    }

    /**
     * Writes method_EN.
     */
    @Override
    public void setMethodEn( String method_EN) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (method_EN == null) {
                row.getTable().setNull(columnInfo.method_ENIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.method_ENIndex, row.getIndex(), method_EN, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (method_EN == null) {
                proxyState.getRow$realm().setNull(columnInfo.method_ENIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.method_ENIndex, method_EN);
            }
        }
    }

    /**
     * Writes method_ES.
     */
    @Override
    public void setMethodEs( String method_ES) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (method_ES == null) {
                row.getTable().setNull(columnInfo.method_ESIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.method_ESIndex, row.getIndex(), method_ES, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (method_ES == null) {
                proxyState.getRow$realm().setNull(columnInfo.method_ESIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.method_ESIndex, method_ES);
            }
        }
    }

    /**
     * Writes method_FR.
     */
    @Override
    public void setMethodFr( String method_FR) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (method_FR == null) {
                row.getTable().setNull(columnInfo.method_FRIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.method_FRIndex, row.getIndex(), method_FR, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (method_FR == null) {
                proxyState.getRow$realm().setNull(columnInfo.method_FRIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.method_FRIndex, method_FR);
            }
        }
    }

    /**
     * Writes method_NL.
     */
    @Override
    public void setMethodNl( String method_NL) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (method_NL == null) {
                row.getTable().setNull(columnInfo.method_NLIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.method_NLIndex, row.getIndex(), method_NL, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (method_NL == null) {
                proxyState.getRow$realm().setNull(columnInfo.method_NLIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.method_NLIndex, method_NL);
            }
        }
    }

    /**
     * Writes method_SV.
     */
    @Override
    public void setMethodSv( String method_SV) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (method_SV == null) {
                row.getTable().setNull(columnInfo.method_SVIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.method_SVIndex, row.getIndex(), method_SV, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (method_SV == null) {
                proxyState.getRow$realm().setNull(columnInfo.method_SVIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.method_SVIndex, method_SV);
            }
        }
    }

    /**
     * Name setters write name_DA through name_SV with the same two-path logic as setUuid.
     */
    @Override
    public void setNameDa( String name_DA) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (name_DA == null) {
                row.getTable().setNull(columnInfo.name_DAIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.name_DAIndex, row.getIndex(), name_DA, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (name_DA == null) {
                proxyState.getRow$realm().setNull(columnInfo.name_DAIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.name_DAIndex, name_DA);
            }
        }
    }

    /**
     * Writes name_DE.
     */
    @Override
    public void setNameDe( String name_DE) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (name_DE == null) {
                row.getTable().setNull(columnInfo.name_DEIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.name_DEIndex, row.getIndex(), name_DE, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (name_DE == null) {
                proxyState.getRow$realm().setNull(columnInfo.name_DEIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.name_DEIndex, name_DE);
            }
        }
    }

    /**
     * Writes name_EN.
     */
    @Override
    public void setNameEn( String name_EN) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (name_EN == null) {
                row.getTable().setNull(columnInfo.name_ENIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.name_ENIndex, row.getIndex(), name_EN, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (name_EN == null) {
                proxyState.getRow$realm().setNull(columnInfo.name_ENIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.name_ENIndex, name_EN);
            }
        }
    }

    /**
     * Writes name_ES.
     */
    @Override
    public void setNameEs( String name_ES) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (name_ES == null) {
                row.getTable().setNull(columnInfo.name_ESIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.name_ESIndex, row.getIndex(), name_ES, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (name_ES == null) {
                proxyState.getRow$realm().setNull(columnInfo.name_ESIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.name_ESIndex, name_ES);
            }
        }
    }

    /**
     * Writes name_FR.
     */
    @Override
    public void setNameFr( String name_FR) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (name_FR == null) {
                row.getTable().setNull(columnInfo.name_FRIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.name_FRIndex, row.getIndex(), name_FR, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (name_FR == null) {
                proxyState.getRow$realm().setNull(columnInfo.name_FRIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.name_FRIndex, name_FR);
            }
        }
    }

    /**
     * Writes name_NL.
     */
    @Override
    public void setNameNl( String name_NL) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (name_NL == null) {
                row.getTable().setNull(columnInfo.name_NLIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.name_NLIndex, row.getIndex(), name_NL, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (name_NL == null) {
                proxyState.getRow$realm().setNull(columnInfo.name_NLIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.name_NLIndex, name_NL);
            }
        }
    }

    /**
     * Writes name_SV.
     */
    @Override
    public void setNameSv( String name_SV) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (name_SV == null) {
                row.getTable().setNull(columnInfo.name_SVIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.name_SVIndex, row.getIndex(), name_SV, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (name_SV == null) {
                proxyState.getRow$realm().setNull(columnInfo.name_SVIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.name_SVIndex, name_SV);
            }
        }
    }

    /**
     * Writes the originalLanguage column, which getImageUrl reads back.
     */
    @Override
    public void setImageUrl( String originalLanguage) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (originalLanguage == null) {
                row.getTable().setNull(columnInfo.originalLanguageIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.originalLanguageIndex, row.getIndex(), originalLanguage, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (originalLanguage == null) {
                proxyState.getRow$realm().setNull(columnInfo.originalLanguageIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.originalLanguageIndex, originalLanguage);
            }
        }
    }

    /**
     * Writes prepTime as a long taken from intValue; null clears the cell.
     */
    @Override
    public void setDisplayOrder( Integer prepTime) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (prepTime == null) {
                row.getTable().setNull(columnInfo.prepTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.prepTimeIndex, row.getIndex(), prepTime.intValue(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (prepTime == null) {
                proxyState.getRow$realm().setNull(columnInfo.prepTimeIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.prepTimeIndex, prepTime.intValue());
            }
        }
    }

    /**
     * Writes the column named servings, which getScale reads back.
     */
    @Override
    public void setScale( Integer servings) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servings == null) {
                row.getTable().setNull(columnInfo.servingsIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.servingsIndex, row.getIndex(), servings.intValue(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servings == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.servingsIndex, servings.intValue());
            }
        }
    }

    /**
     * Writes servingsFrom, which getBasePortions reads back.
     */
    @Override
    public void setBasePortions( Integer servingsFrom) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsFrom == null) {
                row.getTable().setNull(columnInfo.servingsFromIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.servingsFromIndex, row.getIndex(), servingsFrom.intValue(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsFrom == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsFromIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.servingsFromIndex, servingsFrom.intValue());
            }
        }
    }

    /**
     * Writes servingsIncrement, which getBaseServings reads back.
     */
    @Override
    public void setBaseServings( Integer servingsIncrement) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsIncrement == null) {
                row.getTable().setNull(columnInfo.servingsIncrementIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.servingsIncrementIndex, row.getIndex(), servingsIncrement.intValue(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsIncrement == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsIncrementIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.servingsIncrementIndex, servingsIncrement.intValue());
            }
        }
    }

    /**
     * Plural serving-name setters write one language column each, servingsNamePlural_DA through
     * servingsNamePlural_SV.
     */
    @Override
    public void setServingsNamePluralDa( String servingsNamePlural_DA) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNamePlural_DA == null) {
                row.getTable().setNull(columnInfo.servingsNamePlural_DAIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNamePlural_DAIndex, row.getIndex(), servingsNamePlural_DA, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNamePlural_DA == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNamePlural_DAIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNamePlural_DAIndex, servingsNamePlural_DA);
            }
        }
    }

    /**
     * Writes servingsNamePlural_DE.
     */
    @Override
    public void setServingsNamePluralDe( String servingsNamePlural_DE) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNamePlural_DE == null) {
                row.getTable().setNull(columnInfo.servingsNamePlural_DEIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNamePlural_DEIndex, row.getIndex(), servingsNamePlural_DE, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNamePlural_DE == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNamePlural_DEIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNamePlural_DEIndex, servingsNamePlural_DE);
            }
        }
    }

    /**
     * Writes servingsNamePlural_EN.
     */
    @Override
    public void setServingsNamePluralEn( String servingsNamePlural_EN) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNamePlural_EN == null) {
                row.getTable().setNull(columnInfo.servingsNamePlural_ENIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNamePlural_ENIndex, row.getIndex(), servingsNamePlural_EN, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNamePlural_EN == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNamePlural_ENIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNamePlural_ENIndex, servingsNamePlural_EN);
            }
        }
    }

    /**
     * Writes servingsNamePlural_ES.
     */
    @Override
    public void setServingsNamePluralEs( String servingsNamePlural_ES) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNamePlural_ES == null) {
                row.getTable().setNull(columnInfo.servingsNamePlural_ESIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNamePlural_ESIndex, row.getIndex(), servingsNamePlural_ES, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNamePlural_ES == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNamePlural_ESIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNamePlural_ESIndex, servingsNamePlural_ES);
            }
        }
    }

    /**
     * Writes servingsNamePlural_FR.
     */
    @Override
    public void setServingsNamePluralFr( String servingsNamePlural_FR) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNamePlural_FR == null) {
                row.getTable().setNull(columnInfo.servingsNamePlural_FRIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNamePlural_FRIndex, row.getIndex(), servingsNamePlural_FR, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNamePlural_FR == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNamePlural_FRIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNamePlural_FRIndex, servingsNamePlural_FR);
            }
        }
    }

    /**
     * Writes servingsNamePlural_NL.
     */
    @Override
    public void setServingsNamePluralNl( String servingsNamePlural_NL) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNamePlural_NL == null) {
                row.getTable().setNull(columnInfo.servingsNamePlural_NLIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNamePlural_NLIndex, row.getIndex(), servingsNamePlural_NL, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNamePlural_NL == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNamePlural_NLIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNamePlural_NLIndex, servingsNamePlural_NL);
            }
        }
    }

    /**
     * Writes servingsNamePlural_SV.
     */
    @Override
    public void setServingsNamePluralSv( String servingsNamePlural_SV) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNamePlural_SV == null) {
                row.getTable().setNull(columnInfo.servingsNamePlural_SVIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNamePlural_SVIndex, row.getIndex(), servingsNamePlural_SV, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNamePlural_SV == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNamePlural_SVIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNamePlural_SVIndex, servingsNamePlural_SV);
            }
        }
    }

    /**
     * Singular serving-name setters mirror the plural ones column for column.
     */
    @Override
    public void setServingsNameSingularDa( String servingsNameSingular_DA) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNameSingular_DA == null) {
                row.getTable().setNull(columnInfo.servingsNameSingular_DAIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNameSingular_DAIndex, row.getIndex(), servingsNameSingular_DA, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNameSingular_DA == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNameSingular_DAIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNameSingular_DAIndex, servingsNameSingular_DA);
            }
        }
    }

    /**
     * Writes servingsNameSingular_DE.
     */
    @Override
    public void setServingsNameSingularDe( String servingsNameSingular_DE) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNameSingular_DE == null) {
                row.getTable().setNull(columnInfo.servingsNameSingular_DEIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNameSingular_DEIndex, row.getIndex(), servingsNameSingular_DE, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNameSingular_DE == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNameSingular_DEIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNameSingular_DEIndex, servingsNameSingular_DE);
            }
        }
    }

    /**
     * Writes servingsNameSingular_EN.
     */
    @Override
    public void setServingsNameSingularEn( String servingsNameSingular_EN) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNameSingular_EN == null) {
                row.getTable().setNull(columnInfo.servingsNameSingular_ENIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNameSingular_ENIndex, row.getIndex(), servingsNameSingular_EN, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNameSingular_EN == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNameSingular_ENIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNameSingular_ENIndex, servingsNameSingular_EN);
            }
        }
    }

    /**
     * Writes servingsNameSingular_ES.
     */
    @Override
    public void setServingsNameSingularEs( String servingsNameSingular_ES) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNameSingular_ES == null) {
                row.getTable().setNull(columnInfo.servingsNameSingular_ESIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNameSingular_ESIndex, row.getIndex(), servingsNameSingular_ES, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNameSingular_ES == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNameSingular_ESIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNameSingular_ESIndex, servingsNameSingular_ES);
            }
        }
    }

    /**
     * Writes servingsNameSingular_FR.
     */
    @Override
    public void setServingsNameSingularFr( String servingsNameSingular_FR) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNameSingular_FR == null) {
                row.getTable().setNull(columnInfo.servingsNameSingular_FRIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNameSingular_FRIndex, row.getIndex(), servingsNameSingular_FR, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNameSingular_FR == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNameSingular_FRIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNameSingular_FRIndex, servingsNameSingular_FR);
            }
        }
    }

    /**
     * Writes servingsNameSingular_NL.
     */
    @Override
    public void setServingsNameSingularNl( String servingsNameSingular_NL) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNameSingular_NL == null) {
                row.getTable().setNull(columnInfo.servingsNameSingular_NLIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNameSingular_NLIndex, row.getIndex(), servingsNameSingular_NL, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNameSingular_NL == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNameSingular_NLIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNameSingular_NLIndex, servingsNameSingular_NL);
            }
        }
    }

    /**
     * Writes servingsNameSingular_SV.
     */
    @Override
    public void setServingsNameSingularSv( String servingsNameSingular_SV) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsNameSingular_SV == null) {
                row.getTable().setNull(columnInfo.servingsNameSingular_SVIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.servingsNameSingular_SVIndex, row.getIndex(), servingsNameSingular_SV, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsNameSingular_SV == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsNameSingular_SVIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.servingsNameSingular_SVIndex, servingsNameSingular_SV);
            }
        }
    }

    /**
     * Writes servingsTo, not the column called servings, which setScale writes.
     */
    @Override
    public void setServings( Integer servingsTo) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (servingsTo == null) {
                row.getTable().setNull(columnInfo.servingsToIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.servingsToIndex, row.getIndex(), servingsTo.intValue(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (servingsTo == null) {
                proxyState.getRow$realm().setNull(columnInfo.servingsToIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.servingsToIndex, servingsTo.intValue());
            }
        }
    }

    /**
     * Story setters write story_DA through story_SV with the same two-path logic.
     */
    @Override
    public void setStoryDa( String story_DA) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (story_DA == null) {
                row.getTable().setNull(columnInfo.story_DAIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.story_DAIndex, row.getIndex(), story_DA, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (story_DA == null) {
                proxyState.getRow$realm().setNull(columnInfo.story_DAIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.story_DAIndex, story_DA);
            }
        }
    }

    /**
     * Writes story_DE.
     */
    @Override
    public void setStoryDe( String story_DE) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (story_DE == null) {
                row.getTable().setNull(columnInfo.story_DEIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.story_DEIndex, row.getIndex(), story_DE, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (story_DE == null) {
                proxyState.getRow$realm().setNull(columnInfo.story_DEIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.story_DEIndex, story_DE);
            }
        }
    }

    /**
     * Writes story_EN.
     */
    @Override
    public void setStoryEn( String story_EN) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (story_EN == null) {
                row.getTable().setNull(columnInfo.story_ENIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.story_ENIndex, row.getIndex(), story_EN, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (story_EN == null) {
                proxyState.getRow$realm().setNull(columnInfo.story_ENIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.story_ENIndex, story_EN);
            }
        }
    }

    /**
     * Writes story_ES.
     */
    @Override
    public void setStoryEs( String story_ES) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (story_ES == null) {
                row.getTable().setNull(columnInfo.story_ESIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.story_ESIndex, row.getIndex(), story_ES, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (story_ES == null) {
                proxyState.getRow$realm().setNull(columnInfo.story_ESIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.story_ESIndex, story_ES);
            }
        }
    }

    /**
     * Writes story_FR.
     */
    @Override
    public void setStoryFr( String story_FR) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (story_FR == null) {
                row.getTable().setNull(columnInfo.story_FRIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.story_FRIndex, row.getIndex(), story_FR, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (story_FR == null) {
                proxyState.getRow$realm().setNull(columnInfo.story_FRIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.story_FRIndex, story_FR);
            }
        }
    }

    /**
     * Writes story_NL.
     */
    @Override
    public void setStoryNl( String story_NL) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (story_NL == null) {
                row.getTable().setNull(columnInfo.story_NLIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.story_NLIndex, row.getIndex(), story_NL, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (story_NL == null) {
                proxyState.getRow$realm().setNull(columnInfo.story_NLIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.story_NLIndex, story_NL);
            }
        }
    }

    /**
     * Writes story_SV.
     */
    @Override
    public void setStorySv( String story_SV) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (story_SV == null) {
                row.getTable().setNull(columnInfo.story_SVIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.story_SVIndex, row.getIndex(), story_SV, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (story_SV == null) {
                proxyState.getRow$realm().setNull(columnInfo.story_SVIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.story_SVIndex, story_SV);
            }
        }
    }

    /**
     * Subname setters write subname_DA through subname_SV with the same two-path logic.
     */
    @Override
    public void setSubnameDa( String subname_DA) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (subname_DA == null) {
                row.getTable().setNull(columnInfo.subname_DAIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subname_DAIndex, row.getIndex(), subname_DA, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (subname_DA == null) {
                proxyState.getRow$realm().setNull(columnInfo.subname_DAIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subname_DAIndex, subname_DA);
            }
        }
    }

    /**
     * Writes subname_DE.
     */
    @Override
    public void setSubnameDe( String subname_DE) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (subname_DE == null) {
                row.getTable().setNull(columnInfo.subname_DEIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subname_DEIndex, row.getIndex(), subname_DE, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (subname_DE == null) {
                proxyState.getRow$realm().setNull(columnInfo.subname_DEIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subname_DEIndex, subname_DE);
            }
        }
    }

    /**
     * Writes subname_EN.
     */
    @Override
    public void setSubnameEn( String subname_EN) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (subname_EN == null) {
                row.getTable().setNull(columnInfo.subname_ENIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subname_ENIndex, row.getIndex(), subname_EN, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (subname_EN == null) {
                proxyState.getRow$realm().setNull(columnInfo.subname_ENIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subname_ENIndex, subname_EN);
            }
        }
    }

    /**
     * Writes subname_ES.
     */
    @Override
    public void setSubnameEs( String subname_ES) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (subname_ES == null) {
                row.getTable().setNull(columnInfo.subname_ESIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subname_ESIndex, row.getIndex(), subname_ES, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (subname_ES == null) {
                proxyState.getRow$realm().setNull(columnInfo.subname_ESIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subname_ESIndex, subname_ES);
            }
        }
    }

    /**
     * Writes subname_FR.
     */
    @Override
    public void setSubnameFr( String subname_FR) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (subname_FR == null) {
                row.getTable().setNull(columnInfo.subname_FRIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subname_FRIndex, row.getIndex(), subname_FR, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (subname_FR == null) {
                proxyState.getRow$realm().setNull(columnInfo.subname_FRIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subname_FRIndex, subname_FR);
            }
        }
    }

    /**
     * Writes subname_NL.
     */
    @Override
    public void setSubnameNl( String subname_NL) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (subname_NL == null) {
                row.getTable().setNull(columnInfo.subname_NLIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subname_NLIndex, row.getIndex(), subname_NL, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (subname_NL == null) {
                proxyState.getRow$realm().setNull(columnInfo.subname_NLIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subname_NLIndex, subname_NL);
            }
        }
    }

    /**
     * Writes subname_SV.
     */
    @Override
    public void setSubnameSv( String subname_SV) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (subname_SV == null) {
                row.getTable().setNull(columnInfo.subname_SVIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.subname_SVIndex, row.getIndex(), subname_SV, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (subname_SV == null) {
                proxyState.getRow$realm().setNull(columnInfo.subname_SVIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.subname_SVIndex, subname_SV);
            }
        }
    }

    /**
     * Url id setters write urlId_DA through urlId_SV with the same two-path logic.
     */
    @Override
    public void setUrlIdDa( String urlId_DA) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (urlId_DA == null) {
                row.getTable().setNull(columnInfo.urlId_DAIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlId_DAIndex, row.getIndex(), urlId_DA, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (urlId_DA == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlId_DAIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlId_DAIndex, urlId_DA);
            }
        }
    }

    /**
     * Writes urlId_DE.
     */
    @Override
    public void setUrlIdDe( String urlId_DE) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (urlId_DE == null) {
                row.getTable().setNull(columnInfo.urlId_DEIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlId_DEIndex, row.getIndex(), urlId_DE, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (urlId_DE == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlId_DEIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlId_DEIndex, urlId_DE);
            }
        }
    }

    /**
     * Writes urlId_EN.
     */
    @Override
    public void setUrlIdEn( String urlId_EN) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (urlId_EN == null) {
                row.getTable().setNull(columnInfo.urlId_ENIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlId_ENIndex, row.getIndex(), urlId_EN, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (urlId_EN == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlId_ENIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlId_ENIndex, urlId_EN);
            }
        }
    }

    /**
     * Writes urlId_ES.
     */
    @Override
    public void setUrlIdEs( String urlId_ES) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (urlId_ES == null) {
                row.getTable().setNull(columnInfo.urlId_ESIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlId_ESIndex, row.getIndex(), urlId_ES, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (urlId_ES == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlId_ESIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlId_ESIndex, urlId_ES);
            }
        }
    }

    /**
     * Writes urlId_FR.
     */
    @Override
    public void setUrlIdFr( String urlId_FR) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (urlId_FR == null) {
                row.getTable().setNull(columnInfo.urlId_FRIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlId_FRIndex, row.getIndex(), urlId_FR, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (urlId_FR == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlId_FRIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlId_FRIndex, urlId_FR);
            }
        }
    }

    /**
     * Writes urlId_NL.
     */
    @Override
    public void setUrlIdNl( String urlId_NL) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (urlId_NL == null) {
                row.getTable().setNull(columnInfo.urlId_NLIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlId_NLIndex, row.getIndex(), urlId_NL, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (urlId_NL == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlId_NLIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlId_NLIndex, urlId_NL);
            }
        }
    }

    /**
     * Writes urlId_SV.
     */
    @Override
    public void setUrlIdSv( String urlId_SV) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (urlId_SV == null) {
                row.getTable().setNull(columnInfo.urlId_SVIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.urlId_SVIndex, row.getIndex(), urlId_SV, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (urlId_SV == null) {
                proxyState.getRow$realm().setNull(columnInfo.urlId_SVIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.urlId_SVIndex, urlId_SV);
            }
        }
    }

    /**
     * Writes the visible boolean, which getSelected reads back.
     */
    @Override
    public void setSelected( Boolean visible) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (visible == null) {
                row.getTable().setNull(columnInfo.visibleIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.visibleIndex, row.getIndex(), visible, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (visible == null) {
                proxyState.getRow$realm().setNull(columnInfo.visibleIndex);
            } else {
                proxyState.getRow$realm().setBoolean(columnInfo.visibleIndex, visible);
            }
        }
    }

    /**
     * Writes the freeTest boolean, which getMetricOverride reads back.
     */
    @Override
    public void setMetricOverride( Boolean freeTest) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (freeTest == null) {
                row.getTable().setNull(columnInfo.freeTestIndex, row.getIndex(), true);
            } else {
                row.getTable().setBoolean(columnInfo.freeTestIndex, row.getIndex(), freeTest, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (freeTest == null) {
                proxyState.getRow$realm().setNull(columnInfo.freeTestIndex);
            } else {
                proxyState.getRow$realm().setBoolean(columnInfo.freeTestIndex, freeTest);
            }
        }
    }

    /**
     * Stores or clears the chef link. Under construction the write is skipped when
     * acceptDefaultValue is off or when chef is among the excluded fields, and an unmanaged chef
     * is copied in so there is a row to point at. Outside construction no copy is made; the chef
     * goes to checkValidObject as passed.
     */
    @Override
    public void setTag( Chef chef) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The excluded-field check uses the stored column name chef, not the accessor name.
            if (proxyState.getExcludeFields$realm().contains("chef")) {
                return;
            }
            // an unmanaged chef is copied into the Realm first
            if (chef != null && !RealmObject.isManaged(chef)) {
                // The cast to Realm throws ClassCastException if the bound realm is some other
                // BaseRealm type; the copy replaces the parameter so the link below refers to the
                // managed row.
                chef = ((Realm) proxyState.getRealm$realm()).copyToRealm(chef);
            }

            final Row row = proxyState.getRow$realm();
            if (chef == null) {
                row.nullifyLink(columnInfo.chefIndex);
            } else {
                proxyState.checkValidObject(chef);
                // A link is stored as the target's row index, read from the chef's own proxy
                // state, which is why the chef has to be a RealmObjectProxy by this point.
                row.getTable().setLink(columnInfo.chefIndex, row.getIndex(), ((RealmObjectProxy) chef).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (chef == null) {
                // Clearing uses nullifyLink rather than setNull, since chef is a link column.
                proxyState.getRow$realm().nullifyLink(columnInfo.chefIndex);
            } else {
                proxyState.checkValidObject(chef);
                proxyState.getRow$realm().setLink(columnInfo.chefIndex, ((RealmObjectProxy) chef).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Replaces the contents of the recipeIngredients list with the given items. Under
     * construction, the acceptDefaultValue and excluded-field checks of setTag apply, and an
     * unmanaged list is rebuilt so that unmanaged items become their copyToRealm copies while
     * nulls and managed items are kept. Unlike the scalar setters, both paths then continue into
     * the shared write below.
     */
    @Override
    public void setIngredients( RealmList<Ingredient> recipeIngredients) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("recipeIngredients")) {
                return;
            }
            // unmanaged items are copied into the Realm first
            if (recipeIngredients != null && !recipeIngredients.isManaged()) {
                Realm realm = (Realm) this.proxyState.getRealm$realm();
                RealmList<Ingredient> original = recipeIngredients;
                // A new list is built rather than editing the caller's list, so the caller's
                // unmanaged list keeps its original items.
                recipeIngredients = new RealmList<>();
                for (Ingredient item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        recipeIngredients.add(item);
                    } else {
                        recipeIngredients.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Reached both during and after construction; the validity check and list lookup are
        // common to both.
        proxyState.getRealm$realm().checkIfValid();
        OsList link = proxyState.getRow$realm().getModelList(columnInfo.recipeIngredientsIndex);
        // Equal sizes take the overwrite branch: with 3 stored and 3 given, setRow replaces
        // positions 0 to 2 and the length stays 3. Any other case, including null, goes to the
        // rebuild branch.
        if (recipeIngredients != null && recipeIngredients.size() == link.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = recipeIngredients.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = (RealmModel) recipeIngredients.get(i);
                // checkValidObject vets each item before its row index is read from its proxy
                // state.
                this.proxyState.checkValidObject(linkedObject);
                link.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Otherwise, the easiest is to clear the list and re-populate using the link add method
            link.removeAll();
            // A null argument therefore leaves the list empty rather than unchanged.
            if (recipeIngredients == null) {
                return;
            }
            // Example: with 3 stored and 2 given, all 3 are removed and the 2 are appended in
            // order, leaving a list of length 2.
            int objects = recipeIngredients.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = (RealmModel) recipeIngredients.get(i);
                this.proxyState.checkValidObject(linkedObject);
                link.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Same procedure as setIngredients for the recipeParts list, with recipeParts as the
     * excluded-field name checked under construction.
     */
    @Override
    public void setNotes( RealmList<RecipePart> recipeParts) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("recipeParts")) {
                return;
            }
            // unmanaged items are copied into the Realm first
            if (recipeParts != null && !recipeParts.isManaged()) {
                Realm realm = (Realm) this.proxyState.getRealm$realm();
                RealmList<RecipePart> original = recipeParts;
                // As in setIngredients, a fresh list receives the items so the caller's list is
                // left as it was.
                recipeParts = new RealmList<>();
                for (RecipePart item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        recipeParts.add(item);
                    } else {
                        recipeParts.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList link = proxyState.getRow$realm().getModelList(columnInfo.recipePartsIndex);
        // Example: 4 stored and 4 given overwrite in place; an empty list given against 4 stored
        // removes all 4 and adds none.
        if (recipeParts != null && recipeParts.size() == link.size()) {
            // For lists of equal lengths, we need to set each element directly
            int objects = recipeParts.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = (RealmModel) recipeParts.get(i);
                this.proxyState.checkValidObject(linkedObject);
                link.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Otherwise, the easiest is to clear the list and re-populate using the link add method
            link.removeAll();
            // Null empties the list, matching setIngredients.
            if (recipeParts == null) {
                return;
            }
            int objects = recipeParts.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = (RealmModel) recipeParts.get(i);
                this.proxyState.checkValidObject(linkedObject);
                link.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Writes timeMs through longValue, so the full long range is kept, unlike the Integer setters
     * whose values are ints.
     */
    @Override
    public void setRecordId( Long timeMs) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (timeMs == null) {
                row.getTable().setNull(columnInfo.timeMsIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.timeMsIndex, row.getIndex(), timeMs.longValue(), true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (timeMs == null) {
                proxyState.getRow$realm().setNull(columnInfo.timeMsIndex);
            } else {
                proxyState.getRow$realm().setLong(columnInfo.timeMsIndex, timeMs.longValue());
            }
        }
    }

    /**
     * Returns Invalid object when the object is not valid; otherwise lists every column under its
     * schema name in schema order, e.g. RecipeR = proxy[{uuid:abc},{cookingTime:null},...]. Each
     * non-null value is fetched twice, once for the check and once to append. The chef link shows
     * only as ChefR or null, and lists show only their size, such as RealmList<TagR>[2].
     */
    @SuppressWarnings("ArrayToString")
    @Override
    public String toString() {
        // Checked first so that no getter below runs against an invalid object.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RecipeR = proxy[");
        stringBuilder.append("{uuid:");
        // Labels are the column names, so getSequenceNumber's value appears under cookingTime,
        // getTags's under hiddenInCountries, and so on.
        stringBuilder.append(getUuid() != null ? getUuid() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{cookingTime:");
        stringBuilder.append(getSequenceNumber() != null ? getSequenceNumber() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{draft:");
        stringBuilder.append(getPrintable() != null ? getPrintable() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{free:");
        stringBuilder.append(getMetric() != null ? getMetric() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hiddenInCountries:");
        stringBuilder.append(getTags() != null ? getTags() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{image:");
        stringBuilder.append(getSourceUrl() != null ? getSourceUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{imageDark:");
        stringBuilder.append(getPublished() != null ? getPublished() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{method_DA:");
        stringBuilder.append(getMethodDa() != null ? getMethodDa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{method_DE:");
        stringBuilder.append(getMethodDe() != null ? getMethodDe() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{method_EN:");
        stringBuilder.append(getMethodEn() != null ? getMethodEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{method_ES:");
        stringBuilder.append(getMethodEs() != null ? getMethodEs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{method_FR:");
        stringBuilder.append(getMethodFr() != null ? getMethodFr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{method_NL:");
        stringBuilder.append(getMethodNl() != null ? getMethodNl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{method_SV:");
        stringBuilder.append(getMethodSv() != null ? getMethodSv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_DA:");
        stringBuilder.append(getNameDa() != null ? getNameDa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_DE:");
        stringBuilder.append(getNameDe() != null ? getNameDe() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_EN:");
        stringBuilder.append(getNameEn() != null ? getNameEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_ES:");
        stringBuilder.append(getNameEs() != null ? getNameEs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_FR:");
        stringBuilder.append(getNameFr() != null ? getNameFr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_NL:");
        stringBuilder.append(getNameNl() != null ? getNameNl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{name_SV:");
        stringBuilder.append(getNameSv() != null ? getNameSv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originalLanguage:");
        stringBuilder.append(getImageUrl() != null ? getImageUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{prepTime:");
        stringBuilder.append(getDisplayOrder() != null ? getDisplayOrder() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servings:");
        stringBuilder.append(getScale() != null ? getScale() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsFrom:");
        stringBuilder.append(getBasePortions() != null ? getBasePortions() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsIncrement:");
        stringBuilder.append(getBaseServings() != null ? getBaseServings() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNamePlural_DA:");
        stringBuilder.append(getServingsNamePluralDa() != null ? getServingsNamePluralDa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNamePlural_DE:");
        stringBuilder.append(getServingsNamePluralDe() != null ? getServingsNamePluralDe() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNamePlural_EN:");
        stringBuilder.append(getServingsNamePluralEn() != null ? getServingsNamePluralEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNamePlural_ES:");
        stringBuilder.append(getServingsNamePluralEs() != null ? getServingsNamePluralEs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNamePlural_FR:");
        stringBuilder.append(getServingsNamePluralFr() != null ? getServingsNamePluralFr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNamePlural_NL:");
        stringBuilder.append(getServingsNamePluralNl() != null ? getServingsNamePluralNl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNamePlural_SV:");
        stringBuilder.append(getServingsNamePluralSv() != null ? getServingsNamePluralSv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNameSingular_DA:");
        stringBuilder.append(getServingsNameSingularDa() != null ? getServingsNameSingularDa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNameSingular_DE:");
        stringBuilder.append(getServingsNameSingularDe() != null ? getServingsNameSingularDe() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNameSingular_EN:");
        stringBuilder.append(getServingsNameSingularEn() != null ? getServingsNameSingularEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNameSingular_ES:");
        stringBuilder.append(getServingsNameSingularEs() != null ? getServingsNameSingularEs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNameSingular_FR:");
        stringBuilder.append(getServingsNameSingularFr() != null ? getServingsNameSingularFr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNameSingular_NL:");
        stringBuilder.append(getServingsNameSingularNl() != null ? getServingsNameSingularNl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsNameSingular_SV:");
        stringBuilder.append(getServingsNameSingularSv() != null ? getServingsNameSingularSv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{servingsTo:");
        stringBuilder.append(getServings() != null ? getServings() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{story_DA:");
        stringBuilder.append(getStoryDa() != null ? getStoryDa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{story_DE:");
        stringBuilder.append(getStoryDe() != null ? getStoryDe() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{story_EN:");
        stringBuilder.append(getStoryEn() != null ? getStoryEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{story_ES:");
        stringBuilder.append(getStoryEs() != null ? getStoryEs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{story_FR:");
        stringBuilder.append(getStoryFr() != null ? getStoryFr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{story_NL:");
        stringBuilder.append(getStoryNl() != null ? getStoryNl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{story_SV:");
        stringBuilder.append(getStorySv() != null ? getStorySv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subname_DA:");
        stringBuilder.append(getSubnameDa() != null ? getSubnameDa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subname_DE:");
        stringBuilder.append(getSubnameDe() != null ? getSubnameDe() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subname_EN:");
        stringBuilder.append(getSubnameEn() != null ? getSubnameEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subname_ES:");
        stringBuilder.append(getSubnameEs() != null ? getSubnameEs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subname_FR:");
        stringBuilder.append(getSubnameFr() != null ? getSubnameFr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subname_NL:");
        stringBuilder.append(getSubnameNl() != null ? getSubnameNl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subname_SV:");
        stringBuilder.append(getSubnameSv() != null ? getSubnameSv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlId_DA:");
        stringBuilder.append(getUrlIdDa() != null ? getUrlIdDa() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlId_DE:");
        stringBuilder.append(getUrlIdDe() != null ? getUrlIdDe() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlId_EN:");
        stringBuilder.append(getUrlIdEn() != null ? getUrlIdEn() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlId_ES:");
        stringBuilder.append(getUrlIdEs() != null ? getUrlIdEs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlId_FR:");
        stringBuilder.append(getUrlIdFr() != null ? getUrlIdFr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlId_NL:");
        stringBuilder.append(getUrlIdNl() != null ? getUrlIdNl() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{urlId_SV:");
        stringBuilder.append(getUrlIdSv() != null ? getUrlIdSv() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{visible:");
        stringBuilder.append(getSelected() != null ? getSelected() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{freeTest:");
        stringBuilder.append(getMetricOverride() != null ? getMetricOverride() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{chef:");
        // Only whether a chef is linked is shown; none of the chef's own fields are read.
        stringBuilder.append(getTag() != null ? "ChefR" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recipeIngredients:");
        // getIngredients creates and caches the list wrapper here if it did not exist yet; the
        // same holds for the two lists below.
        stringBuilder.append("RealmList<RecipeIngredientR>[").append(getIngredients().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recipeParts:");
        stringBuilder.append("RealmList<RecipePartR>[").append(getNotes().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tags:");
        stringBuilder.append("RealmList<TagR>[").append(getSections().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timeMs:");
        // timeMs closes the list, followed by the closing bracket.
        stringBuilder.append(getRecordId() != null ? getRecordId() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the Realm file path, the table name and the row index, the same three things equals
     * compares, so equal proxies hash alike. It starts from 17 and multiplies by 31 before each
     * part is added; the row index is folded to an int by XOR of its high and low halves, e.g.
     * index 5 gives 5, and index 4294967297 gives (4294967297 ^ 1) cast to int, which is 0.
     */
    @Override
    public int hashCode() {
        // A null path or table name counts as 0 in the sum below rather than throwing.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        // Read at call time, so the hash follows the row's current index and changes if that index
        // changes.
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they have the same class and point at the same row index of the
     * same table in a Realm with the same path; field values are not compared. Any object whose
     * class is not exactly RecipeRRealmProxy is unequal, including an unmanaged RecipeTranslation.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || RecipeRRealmProxy.class != o.getClass()) return false;

        RecipeRRealmProxy aRecipeR = (RecipeRRealmProxy) o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aRecipeR.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        // Paths are compared with null equal only to null.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRecipeR.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index decides last, so two proxies on the same row from different Realm
        // instances with the same path compare equal.
        if (proxyState.getRow$realm().getIndex() != aRecipeR.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
