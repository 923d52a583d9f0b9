/*
 * Persists one recipe as a Realm object with per-language text columns for seven languages (name,
 * method, subname, story, servings names and web URL id), alongside ingredients, tags, chef and
 * scaling numbers. LocalizationUtil reads the language columns through lookup, which is how
 * getName, getMethod, getUrlId and the servings-name getters pick their text. Static helpers query
 * a content Realm by uuid or urlId, delete by uuid, and set the visible flag on every recipe and
 * chef for a chosen filter tag; Realm accepts such writes only inside a write transaction, so
 * callers must open one first. The localized method text flows through parseSteps into
 * parseSubsection, producing titled sections of numbered steps linked to ingredients, and
 * hasSearchMatch, searchAll and getFirstStep all build on that parse together with
 * getScaledIngredients.
 */
package com.jallatia.android.feast.realm.recipe;

import android.content.Context;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.RealmUtils;
import com.jallatia.android.feast.profile.ProfilePreferences;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.recipe.filter.RecipeCallback;
import com.jallatia.android.feast.recipe.filter.RecipeList;
import com.jallatia.android.feast.recipe.filter.RecipeStep;

import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.settings.AppSettings2.Language;
import app.util.Codes;
import app.util.LocalizationUtil;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeTranslation extends RealmObject implements LocalizationUtil.TranslationSource {
    /**
     * Package-private, unlike the other columns; reached from outside the package only through
     * getRecordId and setRecordId.
     */
    Long recordId;
    public Boolean published;
    /**
     * Selection flag written by setSelected and read by getSelected and isActive;
     * updateTagSelection sets it on every recipe from the matchesTags result.
     */
    public Boolean visible;
    public String uuid;
    /**
     * Returned by getIngredients; parseSubsection matches step references against each element's
     * getIngredientId(), and getScaledIngredients copies the list into an ArrayList before
     * scaling.
     */
    public RealmList<Ingredient> recipeIngredients;
    public Boolean printable;
    /**
     * isMetric reads this only when the AppPrefs enableFreeTest flag is off; when it is on,
     * metricOverride is used instead.
     */
    public Boolean metric;
    /**
     * The name_XX fields carry an underscore suffix while their accessors (getNameEn, setNameEn
     * and so on) do not; lookup maps the key "name" to them.
     */
    public String name_EN;
    public String name_DE;
    public String name_FR;
    public String name_ES;
    public String name_DA;
    public String name_NL;
    public String name_SV;
    public Chef chef;
    /**
     * Comma-separated list read by matchesTags after upper-casing; an entry equal to the selected
     * tag excludes the recipe, and an entry starting with '+' and at least three characters long
     * limits the recipe to the tags such entries name.
     */
    public String filterTags;
    public String sourceUrl;
    public String methodEn;
    public String methodDe;
    public String methodFr;
    public String methodEs;
    public String methodDa;
    public String methodNl;
    public String methodSv;
    public String subnameEn;
    public String subnameDe;
    public String subnameFr;
    public String subnameEs;
    public String subnameDa;
    public String subnameNl;
    public String subnameSv;
    /**
     * Unboxed with intValue() without a null check in parseSubsection, getScaledIngredients,
     * hasSearchMatch and searchAll, so those calls need scale set. It is passed to
     * RecipeList.filterRecipes next to the target quantity, is the fallback base amount in the
     * search scale factor, and fills each parsed step's totalSteps.
     */
    public Integer scale;
    public Integer servings;
    public Integer baseServings;
    public Integer prepTime;
    public Integer sequenceNumber;
    public String servingsNamePluralEn;
    public String servingsNamePluralDe;
    public String servingsNamePluralFr;
    public String servingsNamePluralEs;
    public String servingsNamePluralDa;
    public String servingsNamePluralNl;
    public String servingsNamePluralSv;
    public String servingsNameSingularEn;
    public String servingsNameSingularDe;
    public String servingsNameSingularFr;
    public String servingsNameSingularEs;
    public String servingsNameSingularDa;
    public String servingsNameSingularNl;
    public String servingsNameSingularSv;
    public String storyEn;
    public String storyDe;
    public String storyFr;
    public String storyEs;
    public String storyDa;
    public String storyNl;
    public String storySv;
    public String imageUrl;
    /**
     * Queried by loadSections on its printOnRecipe, group and sortPriority fields, and by
     * matchesTags through the link path tags.uuid.
     */
    public RealmList<BrowseItem> tags;
    public RealmList<RecipePart> notes;
    /**
     * findByUrlId queries the seven urlId_XX columns by these exact field-name strings, so
     * renaming any of them breaks that query without a compile error.
     */
    public String urlId_EN;
    public String urlId_DE;
    public String urlId_FR;
    public String urlId_ES;
    public String urlId_DA;
    public String urlId_NL;
    public String urlId_SV;
    public Integer basePortions;
    /**
     * Consulted only by isMetric, and only while the AppPrefs enableFreeTest flag is true.
     */
    public Boolean metricOverride;


    /**
     * Returns the first recipe whose urlId in any of the seven languages equals urlId, or null
     * when none does.
     */
    public static RecipeTranslation findByUrlId(Realm contentRealm, String urlId) {
        // When several recipes share the id, in the same or in different languages, findFirst
        // picks one by query order with no preference for any particular language.
        RealmQuery<RecipeTranslation> query = contentRealm.where(RecipeTranslation.class);
        query.beginGroup();
        query.equalTo("urlId_EN", urlId).or().equalTo("urlId_DA", urlId).or().equalTo("urlId_DE", urlId).or()
                .equalTo("urlId_ES", urlId).or().equalTo("urlId_FR", urlId).or().equalTo("urlId_NL", urlId).or()
                .equalTo("urlId_SV", urlId);
        query.endGroup();

        RecipeTranslation recipeTranslation = null;
        recipeTranslation = query.findFirst();

        return recipeTranslation;
    }

    /**
     * Sets visible on every recipe to its matchesTags result, then makes each Chef visible exactly
     * when at least one matching recipe has that chef. Example: recipe A by chef X matches and
     * recipe B by chef Y does not, so X becomes visible and Y hidden, and a chef with no recipes
     * at all is hidden too. Every matching recipe must have a non-null chef, since its uuid is
     * read directly.
     */
    public static void updateTagSelection(Language filterLanguage, String filterTag, Realm contentRealm) {
        RealmResults<RecipeTranslation> recipes = contentRealm.where(RecipeTranslation.class).findAll();
        ArrayList<String> enabledChefIds = new ArrayList();
        for (RecipeTranslation r : recipes) {
            boolean match = r.matchesTags(contentRealm, filterTag, filterLanguage);
            r.setSelected(match);
            if (match == true) {
                Chef chef = r.getChef();
                enabledChefIds.add(chef.getUuid());
            }
        }

        // Runs over all chefs, not only those seen in the loop, so chefs enabled by an earlier
        // selection are switched off here; duplicates in enabledChefIds do no harm because only
        // contains is used.
        for (Chef t : contentRealm.where(Chef.class).findAll()) {
            if (enabledChefIds.contains(t.getUuid())) {
                t.setVisible(true);
            } else {
                t.setVisible(false);
            }
        }
    }

    /**
     * Trims both ends and collapses runs of plain spaces into one space; tabs and newlines inside
     * the text are kept. Example: "  a   b\n\n c " gives "a b\n\n c". Null stays null, and
     * whitespace-only input gives the empty string, which every caller treats as nothing to add.
     */
    private String normalizeWhitespace(String input) {
        if (input == null) {
            return null;
        }

        String result = input.trim();
        if (result.length() == 0) {
            return "";
        }

        result = result.replaceAll("[ ]+", " ");

        return result;
    }

    /**
     * Deletes every record whose uuid equals the argument, so duplicates go too, and no match
     * deletes nothing. The caller must hold a write transaction on contentRealm.
     */
    public static void deleteByUuid(String uuid, Realm contentRealm) {
        RealmQuery<RecipeTranslation> query = contentRealm.where(RecipeTranslation.class);
        query.equalTo("uuid", uuid);
        RealmResults<RecipeTranslation> items = query.findAll();
        for (RecipeTranslation recipe : items) {
            recipe.deleteFromRealm();
        }
    }

    /**
     * With a non-null contentRealm the query runs there, and that Realm stays open and owned by
     * the caller. With null, it takes the Realm from getDefaultRealm() and closes it before
     * returning.
     */
    public static RecipeTranslation findByUuid(String uuid, Realm contentRealm) {
        Realm realm;
        if (contentRealm != null) {
            realm = contentRealm;
        } else {
            realm = RecipeTranslation.getDefaultRealm();
        }

        RealmQuery<RecipeTranslation> query = realm.where(RecipeTranslation.class);
        query.equalTo("uuid", uuid);

        RecipeTranslation recipe = null;

        recipe = query.findFirst();

        if (contentRealm == null) {
            realm.close();
        }
        return recipe;
    }

    /**
     * Each call obtains a Realm from RealmManager.contentRealm2(); findByUuid closes the Realm it
     * gets from here.
     */
    public static Realm getDefaultRealm() {
        return RealmManager.contentRealm2();
    }

    /**
     * Realm needs a public no-argument constructor to create instances of model classes.
     */
    public RecipeTranslation() {
    }

    /**
     * Returns true only when three checks pass in this order: the filterTags rules against
     * selectedTag, the meat check, and a non-empty name in locale. A null or empty selectedTag, or
     * null or empty filterTags, passes the first check.
     */
    public boolean matchesTags(Realm contentRealm, String selectedTag, Language locale) {
        boolean match = true;
        if (selectedTag != null && selectedTag.length() > 0 && this.getFilterTags() != null && this.getFilterTags().length() > 0) {
            // an exact tag excludes the recipe; "+" tags restrict it to the filters they name
            boolean hasPlusTag = false;
            boolean plusTagMatch = false;
            // Both sides are upper-cased with Locale.US, so matching ignores case whatever the
            // device locale. Entries are split on commas without trimming, so "VEG, FISH" yields "
            // FISH", which never equals "FISH".
            selectedTag = selectedTag.toUpperCase(Locale.US);
            String recipeTags = this.getFilterTags().toUpperCase(Locale.US);
            String[] tags = recipeTags.split(",");
            for (String tag : tags) {
                // An exact hit sets match to false, but the loop keeps going, so a later '+' entry
                // naming the same tag can still set it back to true and end the scan.
                if (tag.equals(selectedTag)) {
                    match = false;
                } else {
                    // Entries under three characters skip only the '+' check; the exact comparison
                    // above has already run for them.
                    if (tag.length() < 3) {
                        continue;
                    }
                    char plus = tag.charAt(0);
                    if (plus == '+') {
                        hasPlusTag = true;
                        String plusTag = tag.substring(1);
                        if (plusTag.equals(selectedTag)) {
                            plusTagMatch = true;
                            match = true;
                            break;
                        }
                    }
                }
            }

            // Example with filterTags "veg,+FISH,+MEAT": selecting "fish" hits "+FISH" and leaves
            // the loop with true. Selecting "veg" hits "VEG" (false) and then sees '+' entries
            // without a hit, so the result is false. Selecting "dairy" sees '+' entries but none
            // match, so false. With filterTags "VEG" alone, "dairy" stays true.
            if (hasPlusTag == true && plusTagMatch == false) {
                match = false;
            }
        } else {
            match = true;
        }

        // When the AppSettings enableMeatKey value is not true, the recipe passes only if its own
        // tags list holds a BrowseItem whose uuid is "T.236"; the query narrows to this recipe by
        // uuid and checks the link through tags.uuid.
        if (match != false && AppSettings.getBoolean(AppSettings.enableMeatKey, false) != true) {
            RealmQuery<RecipeTranslation> query = contentRealm.where(RecipeTranslation.class);
            query.equalTo("uuid", this.getUuid());
            query.equalTo("tags.uuid", "T.236");

            RecipeTranslation test = null;

            test = query.findFirst();
            if (test == null) {
                match = false;
            }
        }

        // Final check: a recipe with no name in the requested language never matches, whatever its
        // tags.
        if (match != false) {
            String name = LocalizationUtil.getTranslationIn("name", this, locale);
            if (name == null || name.length() <= 0) {
                match = false;
            }
        }
        return match;
    }

    /**
     * A null printable counts as not printable.
     */
    public boolean isPrintable() {
        return getPrintable() != null ? getPrintable().booleanValue() : false;
    }

    /**
     * Chooses the column by the AppPrefs enableFreeTest flag: metricOverride when it is true,
     * metric otherwise. A null in the chosen column gives false.
     */
    public boolean isMetric() {
        boolean freeAdFlavor = AppPrefs.getBoolean(AppPrefs.enableFreeTest, false);
        if (freeAdFlavor == true) {
            return getMetricOverride() != null ? getMetricOverride().booleanValue() : false;
        } else {
            return getMetric() != null ? getMetric().booleanValue() : false;
        }
    }

    /**
     * The text comes from LocalizationUtil with this object as the TranslationSource, and the
     * language is chosen there; parseSteps parses what this returns.
     */
    public String getMethod() {
        return LocalizationUtil.getTranslation("method", this);
    }

    public String getName() {
        return LocalizationUtil.getTranslation("name", this);
    }

    /**
     * Turns one section body into a RecipeStep whose text is title and whose items are RecipeList
     * entries: a numbered step for each "- text {refs}" block, and plain entries for any text
     * between or after those blocks. rawPrevious must be non-null, since its length is read first;
     * an empty body is treated as none. Returns null only when there is neither body nor title; a
     * title with an empty body gives a section with an empty items list.
     */
    public RecipeStep parseSubsection(String rawPrevious, String title, int sectionIndex) {
        LogUtil.debug("parseSubsections (method: " + rawPrevious + ", title: " + title +
                ", sectionIndex: " + sectionIndex + ")");
        ArrayList<RecipeList> subsections = new ArrayList<RecipeList>();
        if (rawPrevious.length() <= 0) {
            rawPrevious = null;
        }

        if (rawPrevious == null && title == null) {
            LogUtil.debug("return parseSubsections");
            return null;
        }

        LogUtil.debug("Found bodyText: " + rawPrevious);
        RecipeStep section = new RecipeStep();
        // enabled starts false and becomes true only in the headnote case checked at the end;
        // parseSteps and getFirstStep rely on that flag.
        section.enabled = false;
        section.text = title;

        int i = 1;
        if (rawPrevious != null && rawPrevious.length() > 0) {
            // A step starts at a line beginning with '-', after optional whitespace, and runs
            // lazily to the first brace list holding only digits, commas and spaces. DOTALL lets
            // the step text span several lines. Example: "- Chop onion {1, 3}" gives the text "
            // Chop onion " and the references "1, 3". A brace holding anything else cannot close a
            // step, so the step text runs on to the next brace list that fits.
            Pattern previousSteps = Pattern.compile("^\\s*-(.+?)\\{([\\d, ]*)\\}", Pattern.DOTALL |
                    Pattern.MULTILINE);
            Matcher stepSegments = previousSteps.matcher(rawPrevious);
            while (stepSegments.find()) {
                String rawPreviousText = stepSegments.group(1);
                String rawIngredientReferences = stepSegments.group(2);

                // Each match gets a fresh buffer, so appendReplacement with an empty replacement
                // leaves only the text between the previous match and this one. Non-empty gap text
                // becomes a plain entry (tag only, maxStep null), placed before the step.
                StringBuffer previousBuffer = new StringBuffer();
                stepSegments.appendReplacement(previousBuffer, "");
                String previousText = previousBuffer.toString();
                if (previousText != null && previousText.length() > 0) {

                    previousText = this.normalizeWhitespace(previousText);
                    if (previousText != null && previousText.length() > 0) {
                        LogUtil.debug("step previousText: " + previousText);
                        RecipeList previousSubsection = new RecipeList();
                        previousSubsection.tag = previousText;
                        subsections.add(previousSubsection);
                    }

                }

                String stepText = this.normalizeWhitespace(rawPreviousText.trim());
                LogUtil.debug("stepText: " + stepText);
                RecipeList step = new RecipeList();
                step.tag = stepText;
                // Steps are numbered from 1 within this section only; plain entries take no
                // number, and the next section restarts at 1.
                step.maxStep = i++;
                // totalSteps takes the recipe's scale through getScale().
                step.totalSteps = this.getScale().intValue();
                subsections.add(step);

                // An empty brace list "{}" leaves step.recipes unset. Example "{1, 3}": the split
                // gives "1" and " 3", each trimmed and parsed, and all ingredients with id 1 are
                // added in list order, followed by all with id 3.
                String ingredientReferences = rawIngredientReferences.trim();

                if (ingredientReferences != null && ingredientReferences.length() > 0) {
                    LogUtil.debug("ingredientReferences: " + ingredientReferences);
                    ArrayList<Ingredient> stepIngredients = new ArrayList<Ingredient>();
                    String[] ingredientReferencesPieces = ingredientReferences.split(",");

                    for (String ingredientRefPiece : ingredientReferencesPieces) {
                        try {
                            Integer ingredientIndex = Integer.valueOf(ingredientRefPiece.trim());
                            RealmList<Ingredient> ingredients = this.getIngredients();
                            for (Ingredient ingredient : ingredients) {
                                // Matching is by the ingredient's getIngredientId() value, not by
                                // list position. An index with no such ingredient adds nothing,
                                // and several ingredients sharing the value are all added.
                                if (ingredient.getIngredientId().intValue() == ingredientIndex.intValue()) {
                                    stepIngredients.add(ingredient);
                                    LogUtil.debug("Found ingredientIndex=" + ingredientIndex.intValue() +
                                            ", match, quantity=" + ingredient.getMetricAmount() +
                                            ", unit=" + ingredient.getMetricText());
                                }
                            }
                        } catch (NumberFormatException e) {
                            // Only empty pieces or numbers too large for Integer reach here, since
                            // the regex admits only digits, commas and spaces; "{,2}" or "{1, ,2}"
                            // produces an empty piece. The failure is logged, that piece is
                            // skipped, and the other pieces still resolve.
                            LogUtil.logException(new Throwable(
                                    "Method parsing catch!!! " + this.getUuid() + ", ingredientReferences=" + ingredientReferences +
                                    ", e=" + e.getMessage()));
                        }
                    }
                    step.recipes = stepIngredients;
                }
            }

            // appendTail collects everything after the last step, or the whole body when no step
            // matched; once trimmed and normalized, any remaining text becomes a final plain
            // entry.
            StringBuffer endBuffer = new StringBuffer();
            stepSegments.appendTail(endBuffer);
            String endText = endBuffer.toString().trim();
            if (endText != null) {
                endText = this.normalizeWhitespace(endText);
                if (endText != null && endText.length() > 0) {
                    LogUtil.debugWithTag("step endText:%s", endText);
                    RecipeList previousSubsection = new RecipeList();
                    previousSubsection.tag = endText;
                    subsections.add(previousSubsection);
                }
            }
        }
        section.items = subsections;
        LogUtil.debug("return parseSubsections");

        //an untitled first section holding only the headnote marker is flagged as headnote
        if (sectionIndex == 0 && section.text == null && section.items != null &&
                section.items.size() == 1) {

            RecipeList onlyObj = section.items.get(0);
            // The sole entry must be plain text, with no step number and no ingredients, and must
            // contain the {HEADNOTE} marker; the marker stays in the tag.
            if (onlyObj.tag != null && onlyObj.maxStep == null &&
                    (onlyObj.recipes == null || onlyObj.recipes.size() == 0) &&
                    onlyObj.tag.contains("{HEADNOTE}") == true) {
                section.enabled = true;
            }
        }

        return section;
    }

    /**
     * Filled on the first getSections call and returned as is afterwards; only a direct
     * loadSections call rebuilds it, so later changes to tags or preferences are not reflected
     * until then.
     */
    ArrayList<BrowseItem> cachedSections;

    public ArrayList<BrowseItem> getSections() {
        if (this.cachedSections == null) {
            loadSections();
        }
        return this.cachedSections;
    }

    /**
     * Copies the ingredient RealmList into an ArrayList via RealmUtils and hands it to
     * RecipeList.filterRecipes with the target quantity and this recipe's scale; scale must be
     * non-null.
     */
    public ArrayList<Ingredient> getScaledIngredients(Integer targetQuantity) {
        RealmList<Ingredient> itemsRealmList = this.getIngredients();
        ArrayList<Ingredient> items = RealmUtils.realmResultsToList(itemsRealmList);
        return RecipeList.filterRecipes(items, targetQuantity, this.getScale().intValue(), true);
    }

    /**
     * Splits the localized method at lines starting with '#'. Text before the first heading goes
     * into an untitled section, and the text after each heading goes into a section titled with
     * that heading, trimmed. Example: "Intro {HEADNOTE}\n# Sauce\n- Stir {1}\n# Serve" gives an
     * untitled headnote section, "Sauce" with one step using ingredient id 1, and "Serve" with no
     * items. With skipHeadnotes true, sections flagged as headnote are dropped. A null or empty
     * method gives an empty list.
     */
    public ArrayList<RecipeStep> parseSteps(boolean skipHeadnotes) {
        String rawMethod = this.getMethod();
        LogUtil.debug("method: " + rawMethod);
        ArrayList<RecipeStep> sections = new ArrayList<RecipeStep>();
        if (rawMethod != null && rawMethod.length() > 0) {
            Pattern sectionPattern = Pattern.compile("^#(.*)$", Pattern.MULTILINE);
            Matcher sectionSegments = sectionPattern.matcher(rawMethod);
            int sectionIndex = 0;
            String title = null;
            while (sectionSegments.find()) {
                LogUtil.debug("match");
                //found section

                //previous method content
                String rawPrevious = null;
                String rawTitle = sectionSegments.group(1).trim();
                StringBuffer previousBuffer = new StringBuffer();
                // The buffer is fresh for each heading, so it holds only the text since the
                // previous heading. That body belongs to the previous title, which is why title is
                // updated only after parsing.
                sectionSegments.appendReplacement(previousBuffer, "");
                LogUtil.debug("previous: " + previousBuffer);
                rawPrevious = previousBuffer.toString().trim();
                RecipeStep previousSection = parseSubsection(rawPrevious, title, sectionIndex);
                // sectionIndex counts kept sections only, so when the text before the first
                // heading is empty, the first titled section gets index 0. The headnote check in
                // parseSubsection also needs a null title, so a titled section never qualifies.
                if (previousSection != null && (skipHeadnotes == false || previousSection.enabled == false)) {
                    sections.add(previousSection);
                    sectionIndex++;
                }

                LogUtil.debug("title: " + rawTitle);

                title = rawTitle;
            }

            StringBuffer endBuffer = new StringBuffer();
            sectionSegments.appendTail(endBuffer);
            String endText = endBuffer.toString();
            // The text after the last heading, or the whole method when there is no heading, goes
            // under the last title.
            RecipeStep endSection = parseSubsection(endText.trim(), title, sectionIndex);
            if (endSection != null && (skipHeadnotes == false || endSection.enabled == false)) {
                sections.add(endSection);
            }
        }
        return sections;
    }

    /**
     * Builds the section list in three parts: the first printOnRecipe course tag by ascending
     * sortPriority, then profile or diet tags that match the user's preference uuids, then the
     * seasonal tag when the recipe is in season. Profile and diet tags come in preference order
     * (seasonality, meat, allergies) rather than by sortPriority, because each one is looked up
     * with findFirst per uuid; a uuid listed twice adds its tag twice.
     */
    public void loadSections() {
        ArrayList<BrowseItem> sections = new ArrayList<BrowseItem>();

        RealmQuery<BrowseItem> sectionsQuery = this.getTags().where();
        sectionsQuery.equalTo("printOnRecipe", Boolean.TRUE).equalTo("group", Codes.COURSE_TAG).sort(
                "sortPriority", Sort.ASCENDING);

        RealmResults<BrowseItem> matches = null;
        BrowseItem item = null;

        matches = sectionsQuery.findAll();

        if (matches != null && matches.size() > 0) {
            item = matches.first();
            if (item != null) {
                sections.add(item);
            }
        }

        ArrayList<String> uuids = new ArrayList<String>();

        // Seasonality locations are added only for premium users (AppSettings2.isUserPremium()).
        if (AppSettings2.isUserPremium() == true) {
            String[] seasonalities = ProfilePreferences.getSeasonalityLocations();
            if (seasonalities != null && seasonalities.length > 0) {
                uuids.addAll(Arrays.asList(seasonalities));
            }
        }

        String[] proteins = ProfilePreferences.getMeatPreferences();
        if (proteins != null && proteins.length > 0) {
            uuids.addAll(Arrays.asList(proteins));
        }

        String[] allergies = ProfilePreferences.getAllergies();
        if (allergies != null && allergies.length > 0) {
            uuids.addAll(Arrays.asList(allergies));
        }

        sectionsQuery = this.getTags().where();
        sectionsQuery.equalTo("group", Codes.PROFILE_TAG).or().equalTo("group", Codes.DIET_TAG).
                sort("sortPriority", Sort.ASCENDING);
        matches = null;
        matches = sectionsQuery.findAll();

        for (String matchUuid : uuids) {
            // Each query runs against matches, so a preference uuid adds a tag only if that tag is
            // among this recipe's profile or diet tags.
            RealmQuery<BrowseItem> uuidMatchQuery = matches.where();
            uuidMatchQuery.equalTo("uuid", matchUuid);
            item = null;
            item = uuidMatchQuery.findFirst();
            if (item != null) {
                sections.add(item);
            }
        }

        //handle seasonality
        Realm realm = RealmManager.contentRealm2();
        RecipeSeason recipeSeason = RecipeSeason.findByUuid(realm, this.getUuid());
        // The seasonal tag is added only when a RecipeSeason row exists for this uuid and its
        // inSeason is true.
        if (recipeSeason != null && recipeSeason.getInSeason()) {
            BrowseItem out = null;
            out = BrowseItem.findByUuid(Codes.T385_TAG, realm);
            if (out != null) {
                sections.add(out);
            }
        }
        realm.close();

        this.cachedSections = sections;
    }

    /**
     * A null or 0 value gives 12; any other value, negative included, is returned as stored.
     */
    public Integer getServingsOrDefault() {
        if (this.getServings() == null || this.getServings().intValue() == 0) {
            return Integer.valueOf(12);
        } else {
            return this.getServings();
        }
    }

    /**
     * A null or 0 value gives 1; any other value is returned as stored.
     */
    public Integer getBasePortionsOrDefault() {
        if (this.getBasePortions() == null || this.getBasePortions().intValue() == 0) {
            return Integer.valueOf(1);
        } else {
            return this.getBasePortions();
        }
    }

    /**
     * Falls back to the R.string.servings resource when the localized value is null or empty;
     * hasNoServingsNamePlural tests the same condition.
     */
    public String getServingsNamePlural(Context context) {
        String out = LocalizationUtil.getTranslation("servingsNamePlural", this);
        if (out == null || out.length() <= 0) {
            out = context.getString(R.string.servings);
        }
        return out;
    }

    /**
     * Falls back to the R.string.serving resource when the localized value is null or empty.
     */
    public String getServingsNameSingular(Context context) {
        String out = LocalizationUtil.getTranslation("servingsNameSingular", this);
        if (out == null || out.length() <= 0) {
            out = context.getString(R.string.serving);
        }
        return out;
    }

    /**
     * Same rule as getBasePortionsOrDefault: a null or 0 value gives 1.
     */
    public Integer getBaseServingsOrDefault() {
        if (this.getBaseServings() == null || this.getBaseServings().intValue() == 0) {
            return Integer.valueOf(1);
        } else {
            return this.getBaseServings();
        }
    }

    /**
     * Maps a field key and a language to the matching column for the keys method, name,
     * servingsNamePlural, servingsNameSingular, story, subname and urlId. Any other key, or a
     * language that no case covers, falls through to null. A known key with a null language throws
     * NullPointerException, because a Java switch on a null enum does.
     */
    @Override
    public String lookup(String key, Language language) {
        if ("method".equals(key)) {
            switch (language) {
                case DA:
                    return this.getMethodDa();
                case DE:
                    return this.getMethodDe();
                case EN:
                    return this.getMethodEn();
                case ES:
                    return this.getMethodEs();
                case FR:
                    return this.getMethodFr();
                case NL:
                    return this.getMethodNl();
                case SV:
                    return this.getMethodSv();
            }
        }
        if ("name".equals(key)) {
            switch (language) {
                case DA:
                    return this.getNameDa();
                case DE:
                    return this.getNameDe();
                case EN:
                    return this.getNameEn();
                case ES:
                    return this.getNameEs();
                case FR:
                    return this.getNameFr();
                case NL:
                    return this.getNameNl();
                case SV:
                    return this.getNameSv();
            }
        }
        if ("servingsNamePlural".equals(key)) {
            switch (language) {
                case DA:
                    return this.getServingsNamePluralDa();
                case DE:
                    return this.getServingsNamePluralDe();
                case EN:
                    return this.getServingsNamePluralEn();
                case ES:
                    return this.getServingsNamePluralEs();
                case FR:
                    return this.getServingsNamePluralFr();
                case NL:
                    return this.getServingsNamePluralNl();
                case SV:
                    return this.getServingsNamePluralSv();
            }
        }
        if ("servingsNameSingular".equals(key)) {
            switch (language) {
                case DA:
                    return this.getServingsNameSingularDa();
                case DE:
                    return this.getServingsNameSingularDe();
                case EN:
                    return this.getServingsNameSingularEn();
                case ES:
                    return this.getServingsNameSingularEs();
                case FR:
                    return this.getServingsNameSingularFr();
                case NL:
                    return this.getServingsNameSingularNl();
                case SV:
                    return this.getServingsNameSingularSv();
            }
        }
        if ("story".equals(key)) {
            switch (language) {
                case DA:
                    return this.getStoryDa();
                case DE:
                    return this.getStoryDe();
                case EN:
                    return this.getStoryEn();
                case ES:
                    return this.getStoryEs();
                case FR:
                    return this.getStoryFr();
                case NL:
                    return this.getStoryNl();
                case SV:
                    return this.getStorySv();
            }
        }
        if ("subname".equals(key)) {
            switch (language) {
                case DA:
                    return this.getSubnameDa();
                case DE:
                    return this.getSubnameDe();
                case EN:
                    return this.getSubnameEn();
                case ES:
                    return this.getSubnameEs();
                case FR:
                    return this.getSubnameFr();
                case NL:
                    return this.getSubnameNl();
                case SV:
                    return this.getSubnameSv();
            }
        }
        if ("urlId".equals(key)) {
            switch (language) {
                case DA:
                    return this.getUrlIdDa();
                case DE:
                    return this.getUrlIdDe();
                case EN:
                    return this.getUrlIdEn();
                case ES:
                    return this.getUrlIdEs();
                case FR:
                    return this.getUrlIdFr();
                case NL:
                    return this.getUrlIdNl();
                case SV:
                    return this.getUrlIdSv();
            }
        }
        return null;
    }

    /**
     * Joins LocalizationUtil.getWebsiteUrl() and the localized urlId by plain concatenation, with
     * no separator added; a null urlId gives null.
     */
    public String getFullUrl() {
        String urlId = this.getUrlId();
        if (urlId == null) {
            return null;
        }
        String fullUrl = LocalizationUtil.getWebsiteUrl() + urlId;
        return fullUrl;
    }

    public String getUrlId() {
        return LocalizationUtil.getTranslation("urlId", this);
    }

    /**
     * True when the localized plural servings name is missing or empty, the same case in which
     * getServingsNamePlural uses the resource string.
     */
    public boolean hasNoServingsNamePlural() {
        String out = LocalizationUtil.getTranslation("servingsNamePlural", this);
        return out == null || out.length() <= 0;
    }

    /**
     * Answers whether formatting this recipe at its own scale reports any video. It walks the
     * scaled ingredients (quantity, then text) and then every parsed method step, headnotes
     * included, and returns true at the first video, so the remaining formatting is skipped. The
     * matches list only serves as a found flag shared with the callbacks, and it is final so the
     * anonymous classes can use it.
     */
    public boolean hasSearchMatch() {
        final ArrayList<String> matches = new ArrayList<String>();

        //Search ingredients
        ArrayList<Ingredient> scaledIngredients = this.getScaledIngredients(this.getScale());
        if (scaledIngredients != null) {
            float baseAmount = 0;
            float ingredientScaleFactor = 0;
            float baseScale = this.getScale().intValue();
            for (Ingredient i : scaledIngredients) {
                if (i.getForServings() != null) {
                    baseAmount = i.getForServings().intValue();
                } else {
                    baseAmount = baseScale;
                }
                // This is float division. baseAmount comes from getForServings() when set,
                // otherwise from the scale, which gives a factor of 1. Example: scale 4 with
                // getForServings() of 2 gives 2.0.
                ingredientScaleFactor = this.getScale().intValue() / baseAmount;

                i.formatQuantity(this.getScale(), ingredientScaleFactor, new RecipeCallback() {
                    @Override
                    public void onVideoFound(VideoItem video) {
                        matches.add(video.getUuid());

                    }
                });
                if (matches.size() > 0) {
                    return true;
                }

                i.formatIngredient(null, null, new RecipeCallback() {
                    @Override
                    public void onVideoFound(VideoItem video) {
                        matches.add(video.getUuid());

                    }
                });
                if (matches.size() > 0) {
                    return true;
                }
            }
        }

        //Search recipe method
        ArrayList<RecipeStep> recipeSteps = this.parseSteps(false);
        // Each parse calls getMethod again; s.items is never null here, because parseSubsection
        // assigns a list to every section it returns.
        for (RecipeStep s : recipeSteps) {
            for (RecipeList subsection : s.items) {
                subsection.buildSpannable(this.getScale(), new RecipeCallback() {
                    @Override
                    public void onVideoFound(VideoItem video) {
                        matches.add(video.getUuid());
                    }
                });
                if (matches.size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Reports every video found at targetQuantity to callback, each only once by video.getUuid().
     * The search order is ingredient quantities, then ingredient text, then method steps,
     * headnotes included. A null callback is allowed, but targetQuantity must be non-null.
     */
    public void searchAll(Integer targetQuantity, RecipeCallback callback) {
        // The callback is copied into a final local so the anonymous callbacks below can reach it.
        final RecipeCallback finalCallback = callback;
        final ArrayList<String> matches = new ArrayList<String>();

        //Search ingredients
        ArrayList<Ingredient> scaledIngredients = this.getScaledIngredients(targetQuantity);
        if (scaledIngredients != null) {
            float baseAmount = 0;
            float ingredientScaleFactor = 0;
            float baseScale = this.getScale().intValue();
            for (Ingredient i : scaledIngredients) {
                ingredientScaleFactor = 0;
                if (i.getForServings() != null) {
                    baseAmount = i.getForServings().intValue();
                } else {
                    baseAmount = baseScale;
                }
                // Same factor as in hasSearchMatch but against targetQuantity. For example, a
                // target of 6 with getForServings() of 2 gives 3.0.
                ingredientScaleFactor = targetQuantity.intValue() / baseAmount;
                // Unlike hasSearchMatch, every ingredient and every step is visited; nothing stops
                // early.
                i.formatQuantity(targetQuantity, ingredientScaleFactor, new RecipeCallback() {
                    @Override
                    public void onVideoFound(VideoItem video) {
                        if (matches.contains(video.getUuid()) == false) {
                            matches.add(video.getUuid());
                            if (finalCallback != null) {
                                finalCallback.onVideoFound(video);
                            }
                        }

                    }
                });

                i.formatIngredient(null, null, new RecipeCallback() {
                    @Override
                    public void onVideoFound(VideoItem video) {
                        if (matches.contains(video.getUuid()) == false) {
                            matches.add(video.getUuid());
                            if (finalCallback != null) {
                                finalCallback.onVideoFound(video);
                            }
                        }

                    }
                });
            }
        }

        //Search recipe method
        ArrayList<RecipeStep> recipeSteps = this.parseSteps(false);
        for (RecipeStep s : recipeSteps) {
            for (RecipeList subsection : s.items) {
                subsection.buildSpannable(targetQuantity, new RecipeCallback() {
                    @Override
                    public void onVideoFound(VideoItem video) {
                        if (matches.contains(video.getUuid()) == false) {
                            matches.add(video.getUuid());
                            if (finalCallback != null) {
                                finalCallback.onVideoFound(video);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Parses the method afresh on each call and returns the first item of the first section only
     * when that section is the flagged headnote and has items; otherwise null. Because
     * parseSteps(false) keeps headnotes, the returned entry is the headnote text, {HEADNOTE}
     * marker included.
     */
    public RecipeList getFirstStep() {
        ArrayList<RecipeList> arrayList = null;
        ArrayList<RecipeStep> sections = this.parseSteps(false);
        if (sections != null && sections.size() > 0) {
            RecipeStep section = sections.get(0);
            if (section.enabled && (arrayList = section.items) != null && arrayList.size() > 0) {
                return section.items.get(0);
            }
            return null;
        }
        return null;
    }

    public void setUrlIdDa(String urlId_DA) {
        this.urlId_DA = urlId_DA;
    }

    public Chef getChef() {
        return this.chef;
    }

    public void setStoryEn(String storyEn) {
        this.storyEn = storyEn;
    }

    public void setUrlIdSv(String urlId_SV) {
        this.urlId_SV = urlId_SV;
    }

    public void setPrepTime(Integer prepTime) {
        this.prepTime = prepTime;
    }

    public String getSubnameSv() {
        return this.subnameSv;
    }

    public void setUrlIdNl(String urlId_NL) {
        this.urlId_NL = urlId_NL;
    }

    public void setMethodSv(String methodSv) {
        this.methodSv = methodSv;
    }

    public String getServingsNameSingularEs() {
        return this.servingsNameSingularEs;
    }

    public void setServingsNamePluralSv(String servingsNamePluralSv) {
        this.servingsNamePluralSv = servingsNamePluralSv;
    }

    public void setUrlIdEn(String urlId_EN) {
        this.urlId_EN = urlId_EN;
    }

    public void setServingsNameSingularDe(String servingsNameSingularDe) {
        this.servingsNameSingularDe = servingsNameSingularDe;
    }

    public String getServingsNameSingularEn() {
        return this.servingsNameSingularEn;
    }

    public String getUrlIdEs() {
        return this.urlId_ES;
    }

    public void setSubnameNl(String subnameNl) {
        this.subnameNl = subnameNl;
    }

    public String getSubnameDe() {
        return this.subnameDe;
    }

    public String getServingsNamePluralFr() {
        return this.servingsNamePluralFr;
    }

    public void setStoryFr(String storyFr) {
        this.storyFr = storyFr;
    }

    public Boolean getPrintable() {
        return this.printable;
    }

    public String getServingsNameSingularSv() {
        return this.servingsNameSingularSv;
    }

    public String getSubnameFr() {
        return this.subnameFr;
    }

    public void setStoryDe(String storyDe) {
        this.storyDe = storyDe;
    }

    public String getUrlIdFr() {
        return this.urlId_FR;
    }

    public void setSubnameEn(String subnameEn) {
        this.subnameEn = subnameEn;
    }

    public String getMethodNl() {
        return this.methodNl;
    }

    /**
     * Passing null empties the existing list in place instead of dropping it, while a non-null
     * list replaces the field. The raw RealmList parameter means the element type is not checked
     * here.
     */
    public void setIngredients(RealmList ingredients) {
        if (ingredients != null) this.recipeIngredients = ingredients; else if (this.recipeIngredients != null) this.recipeIngredients.clear();
    }

    public String getNameDe() {
        return this.name_DE;
    }

    public String getServingsNameSingularNl() {
        return this.servingsNameSingularNl;
    }

    public Integer getServings() {
        return this.servings;
    }

    /**
     * Same null rule as setIngredients: null clears the current notes in place.
     */
    public void setNotes(RealmList notes) {
        if (notes != null) this.notes = notes; else if (this.notes != null) this.notes.clear();
    }

    public String getNameDa() {
        return this.name_DA;
    }

    public void setBaseServings(Integer baseServings) {
        this.baseServings = baseServings;
    }

    public void setServingsNameSingularSv(String servingsNameSingularSv) {
        this.servingsNameSingularSv = servingsNameSingularSv;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * Writes name_SV, which lookup returns for the key "name" with SV; the other name setters
     * follow the same pattern.
     */
    public void setNameSv(String nameSv) {
        this.name_SV = nameSv;
    }

    public void setServingsNamePluralFr(String servingsNamePluralFr) {
        this.servingsNamePluralFr = servingsNamePluralFr;
    }

    public String getStoryEs() {
        return this.storyEs;
    }

    public String getSubnameDa() {
        return this.subnameDa;
    }

    public String getMethodEn() {
        return this.methodEn;
    }

    public String getNameSv() {
        return this.name_SV;
    }

    public void setServingsNameSingularNl(String servingsNameSingularNl) {
        this.servingsNameSingularNl = servingsNameSingularNl;
    }

    public String getStoryDa() {
        return this.storyDa;
    }

    public void setNameDa(String nameDa) {
        this.name_DA = nameDa;
    }

    /**
     * For an unmanaged instance this stays null until setIngredients supplies a list;
     * parseSubsection and getScaledIngredients use it without a null check.
     */
    public RealmList<Ingredient> getIngredients() {
        return this.recipeIngredients;
    }

    public Integer getBaseServings() {
        return this.baseServings;
    }

    public String getServingsNamePluralSv() {
        return this.servingsNamePluralSv;
    }

    public String getStorySv() {
        return this.storySv;
    }

    public Boolean getMetric() {
        return this.metric;
    }

    public void setStoryEs(String storyEs) {
        this.storyEs = storyEs;
    }

    public void setNameDe(String nameDe) {
        this.name_DE = nameDe;
    }

    public String getServingsNameSingularDa() {
        return this.servingsNameSingularDa;
    }

    public String getSubnameEn() {
        return this.subnameEn;
    }

    public String getNameEn() {
        return this.name_EN;
    }

    public void setFilterTags(String filterTags) {
        this.filterTags = filterTags;
    }

    public void setNameNl(String nameNl) {
        this.name_NL = nameNl;
    }

    public String getSubnameEs() {
        return this.subnameEs;
    }

    public String getNameNl() {
        return this.name_NL;
    }

    public void setServingsNamePluralEn(String servingsNamePluralEn) {
        this.servingsNamePluralEn = servingsNamePluralEn;
    }

    public String getNameEs() {
        return this.name_ES;
    }

    public String getSourceUrl() {
        return this.sourceUrl;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public void setServingsNameSingularEs(String servingsNameSingularEs) {
        this.servingsNameSingularEs = servingsNameSingularEs;
    }

    public void setNameFr(String nameFr) {
        this.name_FR = nameFr;
    }

    public String getNameFr() {
        return this.name_FR;
    }

    public String getFilterTags() {
        return this.filterTags;
    }

    /**
     * loadSections calls where() on this list, so it must be non-null there.
     */
    public RealmList<BrowseItem> getTags() {
        return this.tags;
    }

    public void setServingsNameSingularDa(String servingsNameSingularDa) {
        this.servingsNameSingularDa = servingsNameSingularDa;
    }

    public void setSubnameFr(String subnameFr) {
        this.subnameFr = subnameFr;
    }

    public void setNameEs(String nameEs) {
        this.name_ES = nameEs;
    }

    public String getSubnameNl() {
        return this.subnameNl;
    }

    public void setNameEn(String nameEn) {
        this.name_EN = nameEn;
    }

    public String getStoryEn() {
        return this.storyEn;
    }

    public void setChef(Chef chef) {
        this.chef = chef;
    }

    public void setMetric(Boolean metric) {
        this.metric = metric;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getServingsNameSingularDe() {
        return this.servingsNameSingularDe;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStoryNl() {
        return this.storyNl;
    }

    public RealmList<RecipePart> getNotes() {
        return this.notes;
    }

    public Long getRecordId() {
        return this.recordId;
    }

    public void setBasePortions(Integer basePortions) {
        this.basePortions = basePortions;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public String getMethodFr() {
        return this.methodFr;
    }

    public void setSubnameEs(String subnameEs) {
        this.subnameEs = subnameEs;
    }

    public String getMethodDe() {
        return this.methodDe;
    }

    public void setServingsNameSingularFr(String servingsNameSingularFr) {
        this.servingsNameSingularFr = servingsNameSingularFr;
    }

    public void setSubnameDa(String subnameDa) {
        this.subnameDa = subnameDa;
    }

    public void setSubnameSv(String subnameSv) {
        this.subnameSv = subnameSv;
    }

    public String getStoryDe() {
        return this.storyDe;
    }

    public String getServingsNamePluralDe() {
        return this.servingsNamePluralDe;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setMethodDe(String methodDe) {
        this.methodDe = methodDe;
    }

    public String getServingsNamePluralDa() {
        return this.servingsNamePluralDa;
    }

    public String getServingsNamePluralEs() {
        return this.servingsNamePluralEs;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPrintable(Boolean printable) {
        this.printable = printable;
    }

    public String getMethodSv() {
        return this.methodSv;
    }

    public Boolean getMetricOverride() {
        return this.metricOverride;
    }

    public void setServingsNamePluralNl(String servingsNamePluralNl) {
        this.servingsNamePluralNl = servingsNamePluralNl;
    }

    /**
     * The parsing, scaling and search methods unbox getScale() without a null check, so a null
     * stored here makes them throw.
     */
    public void setScale(Integer scale) {
        this.scale = scale;
    }

    public void setMethodEs(String methodEs) {
        this.methodEs = methodEs;
    }

    public Integer getScale() {
        return this.scale;
    }

    public void setMethodDa(String methodDa) {
        this.methodDa = methodDa;
    }

    public void setServings(Integer servings) {
        this.servings = servings;
    }

    /**
     * Stores into the visible column; getSelected returns the raw value, which may be null, while
     * isActive treats null as false.
     */
    public void setSelected(Boolean selected) {
        this.visible = selected;
    }

    public String getUrlIdEn() {
        return this.urlId_EN;
    }

    public String getServingsNamePluralEn() {
        return this.servingsNamePluralEn;
    }

    /**
     * Takes effect only through isMetric, and only while the enableFreeTest preference is on.
     */
    public void setMetricOverride(Boolean metricOverride) {
        this.metricOverride = metricOverride;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public Boolean getSelected() {
        return this.visible;
    }

    public boolean isActive() {
        return Boolean.TRUE.equals(this.visible);
    }

    public String getStoryFr() {
        return this.storyFr;
    }

    public void setStorySv(String storySv) {
        this.storySv = storySv;
    }

    public String getUrlIdNl() {
        return this.urlId_NL;
    }

    public String getServingsNamePluralNl() {
        return this.servingsNamePluralNl;
    }

    public String getServingsNameSingularFr() {
        return this.servingsNameSingularFr;
    }

    public void setUrlIdEs(String urlId_ES) {
        this.urlId_ES = urlId_ES;
    }

    public void setUrlIdFr(String urlId_FR) {
        this.urlId_FR = urlId_FR;
    }

    public void setServingsNamePluralEs(String servingsNamePluralEs) {
        this.servingsNamePluralEs = servingsNamePluralEs;
    }

    public String getMethodDa() {
        return this.methodDa;
    }

    public Boolean getPublished() {
        return this.published;
    }

    public String getUrlIdDa() {
        return this.urlId_DA;
    }

    public void setMethodEn(String methodEn) {
        this.methodEn = methodEn;
    }

    public void setServingsNamePluralDa(String servingsNamePluralDa) {
        this.servingsNamePluralDa = servingsNamePluralDa;
    }

    public String getUrlIdSv() {
        return this.urlId_SV;
    }

    public Integer getPrepTime() {
        return this.prepTime;
    }

    public Integer getSequenceNumber() {
        return this.sequenceNumber;
    }

    public void setSubnameDe(String subnameDe) {
        this.subnameDe = subnameDe;
    }

    public void setMethodNl(String methodNl) {
        this.methodNl = methodNl;
    }

    public String getUrlIdDe() {
        return this.urlId_DE;
    }

    public Integer getBasePortions() {
        return this.basePortions;
    }

    public void setStoryNl(String storyNl) {
        this.storyNl = storyNl;
    }

    public void setStoryDa(String storyDa) {
        this.storyDa = storyDa;
    }

    public void setMethodFr(String methodFr) {
        this.methodFr = methodFr;
    }

    /**
     * findByUrlId matches this column by the name urlId_DE, and lookup returns it for the key
     * "urlId" with DE, which getUrlId and getFullUrl use.
     */
    public void setUrlIdDe(String urlId_DE) {
        this.urlId_DE = urlId_DE;
    }

    public void setServingsNamePluralDe(String servingsNamePluralDe) {
        this.servingsNamePluralDe = servingsNamePluralDe;
    }

    public void setServingsNameSingularEn(String servingsNameSingularEn) {
        this.servingsNameSingularEn = servingsNameSingularEn;
    }

    /**
     * lookup returns this for the key "method" with ES, so it is one of the texts parseSteps can
     * receive.
     */
    public String getMethodEs() {
        return this.methodEs;
    }
}
