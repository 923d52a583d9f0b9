/*
 * Realm-backed record of a chef with per-language biography and URL-id fields, plus static helpers
 * that query chefs in the content realm. Some static finders accept a null realm and fall back to
 * getRealm. findByUrlId and deleteByUuid need a realm passed in, and deleteByUuid must run inside
 * a write transaction. lookup maps a field base such as "bio" and a language to one of the
 * per-language fields, and getLocalizedBio hands this object to LocalizationUtil as the
 * TranslationSource. The six public highlight finders all go through findHighlightsOfType and
 * differ only in the type string they filter on.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import app.util.LocalizationUtil.TranslationSource;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class Chef extends RealmObject implements TranslationSource {
    /**
     * Identifier matched by findByUuid and deleteByUuid, and by ChefHighlight queries through the
     * chef.uuid link path.
     */
    public String uuid;
    public Long updatedAt;

    /**
     * Linked BrowseItem; getProfileName reads only its uuid and then fetches the item again from a
     * separate realm to get the localized name.
     */
    public BrowseItem profile;

    public String name;
    public String title;

    public String slug;
    public String bioEn;
    public String bioDa;
    public String bioSv;
    public String bioNl;
    public String bioFr;
    public String bioDe;
    public String bioEs;
    /**
     * The seven urlId_ fields are named as strings in findByUrlId, so renaming one field silently
     * drops that language from the search.
     */
    public String urlId_EN;
    public String urlId_DA;
    public String urlId_SV;
    public String urlId_NL;
    public String urlId_FR;
    public String urlId_DE;
    public String urlId_ES;
    /**
     * Only rows where this is exactly true pass findVisibleSorted; a null value counts as hidden.
     */
    public Boolean visible;
    public Integer sortOrder;

    public String image;

    public VideoItem profileVideo;
    public String country;
    public Integer browseOrder;

    public static Realm getRealm() {
        return RealmManager.contentRealm2();
    }

    /**
     * Returns every chef with visible set to true, ordered by name. With a null realm the method
     * opens one from getRealm and closes only that one; a realm passed in is left open for the
     * caller.
     */
    public static RealmResults<Chef> findVisibleSorted(Realm r) {
        Realm contentRealm = r;
        if (contentRealm == null) {
            contentRealm = getRealm();
        }
        RealmQuery<Chef> query = contentRealm.where(Chef.class);
        query.equalTo("visible", true);
        String sortField = "name";
        // Ascending sort on name, which is Realm's default direction.
        query.sort(sortField);
        RealmResults<Chef> chefs = query.findAll();
        if (r == null) {
            contentRealm.close();
        }
        return chefs;
    }

    /**
     * Finds a chef whose URL id in any of the seven languages equals urlId, so an id taken from
     * any language resolves. The realm is used directly and must not be null; the result is null
     * when nothing matches.
     */
    public static Chef findByUrlId(Realm r, String urlId) {
        RealmQuery<Chef> query = r.where(Chef.class);
        // The group joins the seven equality tests with or into one condition, so any filter added
        // after endGroup would apply to the whole set.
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

        // When several chefs share the id, only the first match is returned.
        return query.findFirst();
    }

    /**
     * Removes every chef with this uuid, duplicates included; Realm requires deleteFromRealm to
     * run inside a write transaction on the given realm, and this method does not open one.
     */
    public static void deleteByUuid(String uuid, Realm realm) {
        RealmQuery<Chef> query = realm.where(Chef.class);
        query.equalTo("uuid", uuid);
        for (Chef chef: query.findAll()) {
            chef.deleteFromRealm();
        }
    }

    /**
     * Uses the same null-realm fallback as findVisibleSorted: a realm opened here is closed here,
     * and a realm passed in is left to the caller. Returns null when no chef has the uuid.
     */
    public static Chef findByUuid(String uuid, Realm r) {
        Realm contentRealm = r;
        if (contentRealm == null) {
            contentRealm = getRealm();
        }
        RealmQuery<Chef> query = contentRealm.where(Chef.class);
        query.equalTo("uuid", uuid);
        Chef chef = query.findFirst();
        if (r == null) {
            contentRealm.close();
        }
        return chef;
    }

    public BrowseItem getProfile() {
        return profile;
    }

    public void setTitleTag(BrowseItem profile) {
        this.profile = profile;
    }
    /**
     * Returns null when there is no profile, the profile has no uuid, or no BrowseItem with that
     * uuid exists; otherwise it returns that item's localized name.
     */
    public String getProfileName() {
        String result = null;
        if(getProfile()!=null && getProfile().getUuid()!=null) {
            // A separate realm is opened for the lookup and closed below, independent of the realm
            // this chef belongs to.
            Realm r = BrowseItem.defaultRealm();
            BrowseItem profileItem = BrowseItem.findByUuid(getProfile().getUuid(), r);
            if(profileItem!=null) {
                result = profileItem.getLocalizedName();
            }
            r.close();
        }
        return result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBioDa() {
        return bioDa;
    }

    /**
     * Returns this chef's highlights of one type that have a name in the current language, ordered
     * by sortPriority.
     */
    private RealmResults<ChefHighlight> findHighlightsOfType(Realm realm, String type) {
        // name field of the current language
        String nameField = "name_" + AppSettings2.getLanguageCode();

        RealmQuery<ChefHighlight> query = realm.where(ChefHighlight.class);
        // Matching goes through the chef link, so only highlights linked to a chef with this uuid
        // are returned.
        query.equalTo("chef.uuid", this.getUuid());
        query.equalTo("type", type);
        // Highlights with no name in the current language are dropped, so switching language can
        // shrink the list; the built field name must exist on ChefHighlight, or Realm rejects the
        // query.
        query.isNotNull(nameField);
        // Lower sortPriority values come first.
        query.sort("sortPriority");
        RealmResults<ChefHighlight> result = query.findAll();

        return result;
    }

    public String getBioEn() {
        return bioEn;
    }

    public void setBioSv(String bioSv) {
        this.bioSv = bioSv;
    }

    public void setUrlIdNl(String urlIdNl) {
        this.urlId_NL = urlIdNl;
    }

    public void setUrlIdEn(String urlIdEn) {
        this.urlId_EN = urlIdEn;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrlIdEs() {
        return urlId_ES;
    }

    public String getBioSv() {
        return bioSv;
    }

    public void setName(String displayName) {
        this.name = displayName;
    }

    public String getBioFr() {
        return bioFr;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }


    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getDisplayName() {
        return name;
    }


    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public void setBioEn(String bioEn) {
        this.bioEn = bioEn;
    }

    public String getUrlIdEn() {
        return urlId_EN;
    }

    public void setBioDa(String bioDa) {
        this.bioDa = bioDa;
    }

    public Boolean getVisible() {
        return visible;
    }

    public String getUrlIdNl() {
        return urlId_NL;
    }

    public void setUrlIdEs(String urlIdEs) {
        this.urlId_ES = urlIdEs;
    }

    public void setUrlIdDa(String urlIdDa) {
        this.urlId_DA = urlIdDa;
    }

    public void setUrlIdFr(String urlIdFr) {
        this.urlId_FR = urlIdFr;
    }

    public void setUrlIdSv(String urlIdSv) {
        this.urlId_SV = urlIdSv;
    }

    public String getUrlIdDa() {
        return urlId_DA;
    }

    public void setBioEs(String bioEs) {
        this.bioEs = bioEs;
    }

    /**
     * The type strings passed by these finders must equal the stored type values exactly, because
     * Realm's equalTo is case-sensitive by default.
     */
    public RealmResults<ChefHighlight> findBookHighlights(Realm realm) {
        return findHighlightsOfType(realm, "BOOK");
    }

    public RealmResults<ChefHighlight> findAccoladeHighlights(Realm realm) {
        return findHighlightsOfType(realm, "ACCOLADE");
    }

    public RealmResults<ChefHighlight> findSpecialInterestHighlights(Realm realm) {
        return findHighlightsOfType(realm, "SPECIAL_INTERESTS");
    }

    public String getImageUrl() {
        return image;
    }

    public VideoItem getVideo() {
        return profileVideo;
    }

    public void setProfile(VideoItem profileVideo) {
        this.profileVideo = profileVideo;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setBrowseOrder(Integer browseOrder) {
        this.browseOrder = browseOrder;
    }

    public RealmResults<ChefHighlight> findRightNowHighlights(Realm realm) {
        return findHighlightsOfType(realm, "RIGHT_NOW");
    }

    public RealmResults<ChefHighlight> findWorkLifeHighlights(Realm realm) {
        return findHighlightsOfType(realm, "WORK_LIFE");
    }

    public RealmResults<ChefHighlight> findRestaurantHighlights(Realm realm) {
        return findHighlightsOfType(realm, "RESTAURANT");
    }

    public String getUrlIdSv() {
        return urlId_SV;
    }

    public String getUrlIdDe() {
        return urlId_DE;
    }

    public String getBioDe() {
        return bioDe;
    }

    public void setUrlIdDe(String urlIdDe) {
        this.urlId_DE = urlIdDe;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setBioDe(String bioDe) {
        this.bioDe = bioDe;
    }

    public String getBioNl() {
        return bioNl;
    }


    public void setBioNl(String bioNl) {
        this.bioNl = bioNl;
    }

    public void setBioFr(String bioFr) {
        this.bioFr = bioFr;
    }

    public String getBioEs() {
        return bioEs;
    }

    public String getUrlIdFr() {
        return urlId_FR;
    }

    /* Localization */
    // Maps a translated field base and a language to the matching field value.
    @Override
    public String lookup(String fieldBase, AppSettings2.Language language) {
        // Stays null when fieldBase is neither "bio" nor "urlId", or when the language has no case
        // below.
        String result = null;
        if("bio".equals(fieldBase)) {
            switch (language) {
                case EN:
                    result = getBioEn();
                    break;
                case DA:
                    result = getBioDa();
                    break;
                case DE:
                    result = getBioDe();
                    break;
                case ES:
                    result = getBioEs();
                    break;
                case FR:
                    result = getBioFr();
                    break;
                case NL:
                    result = getBioNl();
                    break;
                case SV:
                    result = getBioSv();
                    break;
            }
        } else if("urlId".equals(fieldBase)) {
            switch (language) {
                case EN:
                    result = getUrlIdEn();
                    break;
                case DA:
                    result = getUrlIdDa();
                    break;
                case DE:
                    result = getUrlIdDe();
                    break;
                case ES:
                    result = getUrlIdEs();
                    break;
                case FR:
                    result = getUrlIdFr();
                    break;
                case NL:
                    result = getUrlIdNl();
                    break;
                case SV:
                    result = getUrlIdSv();
                    break;
            }
        }
        return result;
    }
    /**
     * The "bio" key here must equal the string tested in lookup; with any other key, lookup
     * returns null.
     */
    public String getLocalizedBio() {
        return LocalizationUtil.getTranslation("bio", this);
    }
}
