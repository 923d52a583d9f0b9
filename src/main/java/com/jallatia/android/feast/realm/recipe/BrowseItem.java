/*
 * Stores browse tags as Realm rows, each with display names, search names and URL ids in seven
 * languages plus flags, a group, an order and image fields, and offers static queries over these
 * rows. The visible flag is shared state: updateVisibility recomputes it for every row through
 * isAvailableIn, and getFeaturedItems and getBrowseItems then select only visible rows.
 * isAvailableIn combines a per-row country list, the localized browse name and whether any visible
 * RecipeTranslation carries the row's uuid. updateVisibility changes managed objects, so Realm
 * requires it to run inside a write transaction. lookup maps a key and a language to a field,
 * which the localized getters rely on when they pass this object to LocalizationUtil.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Locale;

import app.settings.AppSettings2;
import app.util.Codes;
import app.util.LocalizationUtil;

public class BrowseItem extends RealmObject implements LocalizationUtil.TranslationSource {
    public String browseNameDa;
    public String browseNameDe;
    public String browseNameEn;
    public String browseNameEs;
    public String browseNameFr;
    public String browseNameNl;
    public String browseNameSv;
    /**
     * Ascending sort key for getBrowseItems and for the course, diet and difficulty filter
     * queries.
     */
    public Integer browseOrder;
    public String description;
    /**
     * The static queries match this against the literal values FEATURED, FREE, COURSE, DIET,
     * DIFFICULTY and FOOD_TYPE. It is written through setTagGroup.
     */
    public String group;
    public Boolean isBrowsable;
    public Boolean isFeatured;
    public Boolean isFilter;
    public Boolean isPremium;
    public Long localId;
    /**
     * The name_XX field names are also built as strings at run time by getFoodTypesByName, so
     * renaming them breaks that sort.
     */
    public String name_DA;
    public String name_DE;
    public String name_EN;
    public String name_ES;
    public String name_FR;
    public String name_NL;
    public String name_SV;
    public String subtitle;
    /**
     * Holds the comma-separated country list that getHiddenInCountries returns and isAvailableIn
     * parses.
     */
    public String tags;
    /**
     * Ascending sort key for getFoodTypesByPriority.
     */
    public Integer sortPriority;
    /**
     * findByUrlId searches all seven urlId fields, so an id matches whichever language field it
     * was stored in.
     */
    public String urlId_DA;
    public String urlId_DE;
    public String urlId_EN;
    public String urlId_ES;
    public String urlId_FR;
    public String urlId_NL;
    public String urlId_SV;
    /**
     * RecipeTranslation queries match this against tags.uuid. findByUuid returns the first row
     * with a given value, and deleteByUuid removes every such row.
     */
    public String uuid;
    /**
     * Written by updateVisibility. A null value counts as hidden both in isActive and in every
     * equalTo("visible", TRUE) query.
     */
    public Boolean visible;
    public String image;
    public String featuredImage;
    public Boolean printOnRecipe;

    public BrowseItem() {
    }

    /**
     * Returns the image field unchanged; no URL is built here.
     */
    public String getImageUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setFeaturedImage(String featuredImage) {
        this.featuredImage = featuredImage;
    }

    public void setPrintOnRecipe(Boolean printOnRecipe) {
        this.printOnRecipe = printOnRecipe;
    }

    /**
     * Maps a key (browseName, name or urlId) and a language to the matching field through its
     * getter, so lookup("urlId", FR) returns urlId_FR. Any other key, a language outside the seven
     * cases, or an unset field yields null. If the key matches and lang is null, the switch throws
     * NullPointerException.
     */
    @Override
    public String lookup(String key, AppSettings2.Language lang) {
        if ("browseName".equals(key)) {
            switch (lang) {
                case DA:
                    return getBrowseNameDa();
                case DE:
                    return getBrowseNameDe();
                case EN:
                    return getBrowseNameEn();
                case ES:
                    return getBrowseNameEs();
                case FR:
                    return getBrowseNameFr();
                case NL:
                    return getBrowseNameNl();
                case SV:
                    return getBrowseNameSv();
                default:
                    break;
            }
        } else if ("name".equals(key)) {
            switch (lang) {
                case DA:
                    return getNameDa();
                case DE:
                    return getNameDe();
                case EN:
                    return getNameEn();
                case ES:
                    return getNameEs();
                case FR:
                    return getNameFr();
                case NL:
                    return getNameNl();
                case SV:
                    return getNameSv();
                default:
                    break;
            }
        } else if ("urlId".equals(key)) {
            switch (lang) {
                case DA:
                    return getUrlIdDa();
                case DE:
                    return getUrlIdDe();
                case EN:
                    return getUrlIdEn();
                case ES:
                    return getUrlIdEs();
                case FR:
                    return getUrlIdFr();
                case NL:
                    return getUrlIdNl();
                case SV:
                    return getUrlIdSv();
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Returns true only when all of these hold: the country rules allow the item, its browse name
     * in lang is non-empty, and at least one visible RecipeTranslation is tagged with its uuid.
     * The two special uuids below skip the recipe check. A null or empty country code, or an empty
     * country list, skips the country check.
     */
    public boolean isAvailableIn(String countryCode, AppSettings2.Language lang) {
        boolean allowed = true;
        if (countryCode != null && countryCode.length() > 0 && getHiddenInCountries() != null && getHiddenInCountries().length() > 0) {
            // Both sides are upper-cased with Locale.US, so matching ignores case and is not
            // affected by the device locale.
            String upperIn = countryCode.toUpperCase(Locale.US);
            // Entries are split on commas without trimming. For example, "DE, FR" yields " FR",
            // which matches neither an exclusion nor an allow-list entry.
            String[] split = getHiddenInCountries().toUpperCase(Locale.US).split(",");
            // Plain entries exclude a country; "+XX" entries form an allow list
            boolean hasAllowList = false;
            boolean allowListed = false;
            // Example with the list "DE,+FR". For country fr, the "+FR" entry matches, and the
            // loop breaks with allowed true. For de, the "DE" entry sets allowed to false, and
            // "+FR" turns on the allow list without a match. For it, nothing matches but the allow
            // list is on. Both de and it end false at the check below. A matching +XX entry also
            // resets allowed to true after an earlier plain match.
            for (String part : split) {
                if (part.equals(upperIn)) {
                    allowed = false;
                } else if (part.length() >= 3 && part.charAt(0) == '+') {
                    hasAllowList = true;
                    if (part.substring(1).equals(upperIn)) {
                        allowListed = true;
                        allowed = true;
                        break;
                    }
                }
            }
            if (hasAllowList && !allowListed) {
                allowed = false;
            }
        }
        // The browse name is looked up only when the country check passed; otherwise hasBrowseName
        // stays false.
        boolean hasBrowseName = false;
        if (allowed) {
            // Passes lang explicitly, unlike getLocalizedBrowseName, so visibility follows the
            // language given to updateVisibility.
            String localBrowseName = LocalizationUtil.getTranslationIn("browseName", this, lang);
            if (localBrowseName != null && localBrowseName.length() > 0) {
                hasBrowseName = true;
            }
        }
        // For these two uuids, tagged recipes are not required; the country check and a browse
        // name are enough.
        if ("T.291".equals(getUuid())) {
            return allowed && hasBrowseName;
        }
        if (Codes.T385_TAG.equals(getUuid())) {
            return allowed && hasBrowseName;
        }
        // Opens a Realm through RecipeTranslation just for the count and closes it only after
        // size() has been read, since results cannot be read from a closed Realm. updateVisibility
        // therefore opens and closes one Realm per row.
        Realm r = RecipeTranslation.getDefaultRealm();
        boolean hasRecords = getTagItems(r, this).size() > 0;
        r.close();
        return allowed && hasBrowseName && hasRecords;
    }

    /**
     * Collects visible FEATURED items that have at least one visible RecipeTranslation tagged with
     * their uuid, running one count query per candidate. The result is a plain ArrayList in query
     * order, and its managed objects are tied to the given Realm.
     */
    public static ArrayList<BrowseItem> getFeaturedItems(Realm realm) {
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("visible", Boolean.TRUE);
        query.equalTo("group", "FEATURED");
        RealmResults results = query.findAll();
        ArrayList<BrowseItem> items = new ArrayList<>();
        for (BrowseItem item : (RealmResults<BrowseItem>) results) {
            RealmQuery query2 = realm.where(RecipeTranslation.class);
            query2.equalTo("tags.uuid", item.getUuid());
            query2.equalTo("visible", Boolean.TRUE);
            if (query2.count() > 0L) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Passes this object with the key name to LocalizationUtil.getTranslation; unlike
     * isAvailableIn, no language is given.
     */
    public String getLocalizedName() {
        return LocalizationUtil.getTranslation("name", this);
    }

    public String getLocalizedBrowseName() {
        return LocalizationUtil.getTranslation("browseName", this);
    }

    /**
     * Returns live results sorted by browseOrder ascending. It keeps visible items that are
     * browsable, plus the T385_TAG item whenever some RecipeSeason has inSeason true, whatever its
     * browsable flag. With platformFilterFreeOnly set, the FREE group is dropped.
     */
    public static RealmResults<BrowseItem> getBrowseItems(Realm realm, boolean platformFilterFreeOnly) {
        BrowseItem browsableTag = findByUuid(Codes.BROWSABLE_TAG, realm);
        boolean includeBrowsableTag = browsableTag != null && browsableTag.getBrowsable() != null && browsableTag.getBrowsable().booleanValue();
        RealmQuery season = realm.where(RecipeSeason.class);
        season.equalTo("inSeason", Boolean.TRUE);
        RecipeSeason inSeason = (RecipeSeason) season.findFirst();
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("visible", Boolean.TRUE);
        // The group makes the query read as visible AND (isBrowsable OR uuid == T385_TAG), so the
        // seasonal item must still be visible.
        query.beginGroup();
        query.equalTo("isBrowsable", Boolean.TRUE);
        if (inSeason != null) {
            query.or();
            query.equalTo("uuid", Codes.T385_TAG);
        }
        query.endGroup();
        if (platformFilterFreeOnly) {
            query.notEqualTo("group", "FREE");
        }
        query.sort("browseOrder", Sort.ASCENDING);
        return query.findAll();
    }

    /**
     * Rewrites visible on every BrowseItem from isAvailableIn. It changes managed objects, so it
     * must run inside a write transaction on realm.
     */
    public static void updateVisibility(AppSettings2.Language lang, String countryCode, Realm realm) {
        for (BrowseItem item : realm.where(BrowseItem.class).findAll()) {
            item.setVisible(Boolean.valueOf(item.isAvailableIn(countryCode, lang)));
        }
    }

    /**
     * The link query tags.uuid matches a RecipeTranslation if any of its linked tags has the
     * item's uuid. Only visible rows are kept.
     */
    public static RealmResults<RecipeTranslation> getTagItems(Realm realm, BrowseItem item) {
        RealmQuery query = realm.where(RecipeTranslation.class);
        query.equalTo("tags.uuid", item.getUuid());
        query.equalTo("visible", Boolean.TRUE);
        return query.findAll();
    }

    /**
     * Matches urlId against any of the seven language fields and returns the first hit, or null if
     * nothing matches. If two items share the id, the one returned follows Realm's result order.
     */
    public static BrowseItem findByUrlId(Realm realm, String urlId) {
        RealmQuery query = realm.where(BrowseItem.class);
        query.beginGroup();
        query.equalTo("urlId_EN", urlId);
        query.or();
        query.equalTo("urlId_DA", urlId);
        query.or();
        query.equalTo("urlId_DE", urlId);
        query.or();
        query.equalTo("urlId_ES", urlId);
        query.or();
        query.equalTo("urlId_FR", urlId);
        query.or();
        query.equalTo("urlId_NL", urlId);
        query.or();
        query.equalTo("urlId_SV", urlId);
        query.endGroup();
        return (BrowseItem) query.findFirst();
    }

    /**
     * Uses the caller's Realm when one is given and leaves it open. With null, it gets one from
     * defaultRealm and closes it before returning.
     */
    public static BrowseItem findByUuid(String uuid, Realm realm) {
        Realm r;
        if (realm != null) {
            r = realm;
        } else {
            r = defaultRealm();
        }
        RealmQuery query = r.where(BrowseItem.class);
        query.equalTo("uuid", uuid);
        BrowseItem item = (BrowseItem) query.findFirst();
        if (realm == null) {
            r.close();
        }
        return item;
    }

    /**
     * Removes every row with this uuid, not just the first. deleteFromRealm needs a write
     * transaction on realm, and this method does not begin one.
     */
    public static void deleteByUuid(String uuid, Realm realm) {
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("uuid", uuid);
        for (BrowseItem item : (RealmResults<BrowseItem>) query.findAll()) {
            item.deleteFromRealm();
        }
    }

    /**
     * findByUuid treats the Realm obtained here as its own and closes it after the query.
     */
    public static Realm defaultRealm() {
        return RealmManager.contentRealm2();
    }

    /**
     * The three filter queries match only group and isFilter and do not check visible, unlike the
     * browse and featured queries.
     */
    public static RealmResults getCourseFilters(Realm realm) {
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("group", "COURSE");
        query.equalTo("isFilter", Boolean.TRUE);
        query.sort("browseOrder", Sort.ASCENDING);
        return query.findAll();
    }

    public static RealmResults getDietFilters(Realm realm) {
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("group", "DIET");
        query.equalTo("isFilter", Boolean.TRUE);
        query.sort("browseOrder", Sort.ASCENDING);
        return query.findAll();
    }

    public static RealmResults getDifficultyFilters(Realm realm) {
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("group", "DIFFICULTY");
        query.equalTo("isFilter", Boolean.TRUE);
        query.sort("browseOrder", Sort.ASCENDING);
        return query.findAll();
    }

    public static RealmResults<BrowseItem> getFoodTypesByName(Realm realm) {
        // Builds the sort field from the language code, so EN gives name_EN. The code must match
        // one of the seven upper-case field suffixes, or Realm rejects the field name.
        String nameField = "name_" + AppSettings2.getLanguageCode();
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("group", "FOOD_TYPE");
        query.sort(nameField, Sort.ASCENDING);
        return query.findAll();
    }

    public static RealmResults<BrowseItem> getFoodTypesByPriority(Realm realm) {
        RealmQuery query = realm.where(BrowseItem.class);
        query.equalTo("group", "FOOD_TYPE");
        // Sorts on sortPriority rather than on a name, so the order is the same in every language.
        query.sort("sortPriority", Sort.ASCENDING);
        return query.findAll();
    }

    public void setUrlIdDa(String urlIdDa) {
        this.urlId_DA = urlIdDa;
    }

    public void setUrlIdSv(String urlIdSv) {
        this.urlId_SV = urlIdSv;
    }

    public void setUrlIdNl(String urlIdNl) {
        this.urlId_NL = urlIdNl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBrowseNameNl(String browseNameNl) {
        this.browseNameNl = browseNameNl;
    }

    public void setUrlIdEn(String urlIdEn) {
        this.urlId_EN = urlIdEn;
    }

    public String getUrlIdEs() {
        return this.urlId_ES;
    }

    public void setBrowseNameSv(String browseNameSv) {
        this.browseNameSv = browseNameSv;
    }

    public String getUrlIdFr() {
        return this.urlId_FR;
    }

    public String getNameDe() {
        return this.name_DE;
    }

    public String getNameDa() {
        return this.name_DA;
    }

    public void setNameSv(String nameSv) {
        this.name_SV = nameSv;
    }

    public String getNameSv() {
        return this.name_SV;
    }

    public void setNameDa(String nameDa) {
        this.name_DA = nameDa;
    }

    public Boolean getFilter() {
        return this.isFilter;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setNameDe(String nameDe) {
        this.name_DE = nameDe;
    }

    public void setBrowseNameEn(String browseNameEn) {
        this.browseNameEn = browseNameEn;
    }

    public String getNameEn() {
        return this.name_EN;
    }

    /**
     * Writes the tags field; isAvailableIn parses the value as the comma-separated country list.
     */
    public void setHiddenInCountries(String tags) {
        this.tags = tags;
    }

    public void setBrowseNameEs(String browseNameEs) {
        this.browseNameEs = browseNameEs;
    }

    public void setNameNl(String nameNl) {
        this.name_NL = nameNl;
    }

    public Boolean getPremium() {
        return this.isPremium;
    }

    public String getNameNl() {
        return this.name_NL;
    }

    public String getNameEs() {
        return this.name_ES;
    }

    public void setNameFr(String nameFr) {
        this.name_FR = nameFr;
    }

    public void setBrowseNameDa(String browseNameDa) {
        this.browseNameDa = browseNameDa;
    }

    public String getNameFr() {
        return this.name_FR;
    }

    public String getHiddenInCountries() {
        return this.tags;
    }

    public void setNameEs(String nameEs) {
        this.name_ES = nameEs;
    }

    public String getBrowseNameSv() {
        return this.browseNameSv;
    }

    public String getDescription() {
        return this.description;
    }

    public void setNameEn(String nameEn) {
        this.name_EN = nameEn;
    }

    public Boolean getBrowsable() {
        return this.isBrowsable;
    }

    public void setFeatured(Boolean featured) {
        this.isFeatured = featured;
    }

    public String getBrowseNameFr() {
        return this.browseNameFr;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setFilter(Boolean filter) {
        this.isFilter = filter;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public String getBrowseNameEn() {
        return this.browseNameEn;
    }

    public void setBrowsable(Boolean browsable) {
        this.isBrowsable = browsable;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public Integer getSortPriority() {
        return this.sortPriority;
    }

    public String getBrowseNameNl() {
        return this.browseNameNl;
    }

    public void setBrowseOrder(Integer browseOrder) {
        this.browseOrder = browseOrder;
    }

    public String getBrowseNameEs() {
        return this.browseNameEs;
    }

    public void setPremium(Boolean premium) {
        this.isPremium = premium;
    }

    public void setBrowseNameFr(String browseNameFr) {
        this.browseNameFr = browseNameFr;
    }

    public String getGroup() {
        return this.group;
    }

    public String getBrowseNameDa() {
        return this.browseNameDa;
    }

    /**
     * Sets the group field that the static queries filter on.
     */
    public void setTagGroup(String group) {
        this.group = group;
    }

    public String getBrowseNameDe() {
        return this.browseNameDe;
    }

    public void setBrowseNameDe(String browseNameDe) {
        this.browseNameDe = browseNameDe;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setSortPriority(Integer sortPriority) {
        this.sortPriority = sortPriority;
    }

    public String getUrlIdEn() {
        return this.urlId_EN;
    }

    public Boolean getVisible() {
        return this.visible;
    }

    /**
     * Reads visible without risk of null: both null and FALSE give false, whereas getVisible
     * returns the raw Boolean.
     */
    public boolean isActive() {
        return Boolean.TRUE.equals(this.visible);
    }

    public String getUrlIdNl() {
        return this.urlId_NL;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setUrlIdEs(String urlIdEs) {
        this.urlId_ES = urlIdEs;
    }

    public Boolean getFeatured() {
        return this.isFeatured;
    }

    public void setUrlIdFr(String urlIdFr) {
        this.urlId_FR = urlIdFr;
    }

    public String getUrlIdDa() {
        return this.urlId_DA;
    }

    public String getUrlIdSv() {
        return this.urlId_SV;
    }

    public String getUrlIdDe() {
        return this.urlId_DE;
    }

    public void setUrlIdDe(String urlIdDe) {
        this.urlId_DE = urlIdDe;
    }

    public Integer getBrowseOrder() {
        return this.browseOrder;
    }
}
