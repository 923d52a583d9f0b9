/*
 * Realm-backed highlight attached to a Chef, with a type string, a sortPriority, and per-language
 * name and description fields. Chef's highlight finders select these rows by the chef link, the
 * type, and whether the name_ field for the current language is set. Those finders build the field
 * name as a string, so the name_ field names are part of that query. lookup maps "name" or
 * "description" plus a language to one stored field, and getLocalizedName passes this object to
 * LocalizationUtil with the "name" base. Static helpers find or delete rows by uuid in the content
 * realm.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import app.util.LocalizationUtil.TranslationSource;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class ChefHighlight extends RealmObject implements TranslationSource {
    public String uuid;
    public Long updatedAt;

    /**
     * Chef's queries follow this link as chef.uuid, so a highlight with no chef never appears in
     * any chef's lists.
     */
    public Chef chef;
    /**
     * Chef builds these field names at runtime as "name_" plus the language code, so renaming any
     * of them breaks that query.
     */
    public String name_EN;
    public String name_DA;
    public String name_SV;
    public String name_NL;
    public String name_FR;
    public String name_DE;
    public String name_ES;
    /**
     * The "name" key must match the branch in lookup that reads the name_ fields.
     */
    public String getLocalizedName() {
        return LocalizationUtil.getTranslation("name", this);
    }

    public String descriptionEn;
    public String descriptionDa;
    public String descriptionSv;
    public String descriptionNl;
    public String descriptionFr;
    public String descriptionDe;
    public String descriptionEs;

    public String photoUrl;
    public String sourceUrl;
    /**
     * Chef's finders compare this exactly against strings such as "BOOK" or "RIGHT_NOW".
     */
    public String type;
    /**
     * Chef sorts highlights in ascending order on this field.
     */
    public Integer sortPriority;

    public Chef getChef() {
        return chef;
    }

    public void setChef(Chef chef) {
        this.chef = chef;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getNameDe() {
        return name_DE;
    }

    public String getNameDa() {
        return name_DA;
    }

    public void setNameSv(String nameSv) {
        this.name_SV = nameSv;
    }

    public String getNameSv() {
        return name_SV;
    }

    public void setNameDa(String nameDa) {
        this.name_DA = nameDa;
    }

    public void setNameDe(String nameDe) {
        this.name_DE = nameDe;
    }

    public String getNameEn() {
        return name_EN;
    }

    public void setNameNl(String nameNl) {
        this.name_NL = nameNl;
    }

    public String getNameNl() {
        return name_NL;
    }

    public String getNameEs() {
        return name_ES;
    }

    public void setNameFr(String nameFr) {
        this.name_FR = nameFr;
    }

    public String getNameFr() {
        return name_FR;
    }

    public void setNameEs(String nameEs) {
        this.name_ES = nameEs;
    }

    public void setNameEn(String nameEn) {
        this.name_EN = nameEn;
    }

    public String getDescriptionDa() {
        return descriptionDa;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDescriptionDe() {
        return descriptionDe;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDescriptionDe(String descriptionDe) {
        this.descriptionDe = descriptionDe;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getSortPriority() {
        return sortPriority;
    }

    public String getDescriptionSv() {
        return descriptionSv;
    }

    public void setDescriptionSv(String descriptionSv) {
        this.descriptionSv = descriptionSv;
    }

    public void setImage(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getImageUrl() {
        return photoUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescriptionDa(String descriptionDa) {
        this.descriptionDa = descriptionDa;
    }

    public void setSortPriority(Integer sortPriority) {
        this.sortPriority = sortPriority;
    }

    public void setDescriptionFr(String descriptionFr) {
        this.descriptionFr = descriptionFr;
    }

    public String getDescriptionNl() {
        return descriptionNl;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionNl(String descriptionNl) {
        this.descriptionNl = descriptionNl;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getDescriptionEs() {
        return descriptionEs;
    }

    public void setDescriptionEs(String descriptionEs) {
        this.descriptionEs = descriptionEs;
    }

    public String getDescriptionFr() {
        return descriptionFr;
    }

    @Override
    public String lookup(String fieldBase, AppSettings2.Language language) {
        // Returns null for any other fieldBase, or for a language with no case.
        String result = null;
        if("description".equals(fieldBase)) {
            switch (language) {
                case EN:
                    result = getDescriptionEn();
                    break;
                case DA:
                    result = getDescriptionDa();
                    break;
                case DE:
                    result = getDescriptionDe();
                    break;
                case ES:
                    result = getDescriptionEs();
                    break;
                case FR:
                    result = getDescriptionFr();
                    break;
                case NL:
                    result = getDescriptionNl();
                    break;
                case SV:
                    result = getDescriptionSv();
                    break;
            }
        } else if("name".equals(fieldBase)) {
            switch (language) {
                case EN:
                    result = getNameEn();
                    break;
                case DA:
                    result = getNameDa();
                    break;
                case DE:
                    result = getNameDe();
                    break;
                case ES:
                    result = getNameEs();
                    break;
                case FR:
                    result = getNameFr();
                    break;
                case NL:
                    result = getNameNl();
                    break;
                case SV:
                    result = getNameSv();
                    break;
            }
        }
        return result;
    }

    /**
     * Deletes every row with this uuid, duplicates included; the given realm must already be in a
     * write transaction.
     */
    public static void deleteByUuid(String uuid, Realm realm) {
        RealmQuery<ChefHighlight> query = realm.where(ChefHighlight.class);
        query.equalTo("uuid", uuid);
        for (ChefHighlight browseItem: query.findAll()) {
            browseItem.deleteFromRealm();
        }
    }

    /**
     * With a null realm the method uses getRealm and closes that realm; a realm passed in stays
     * open. Returns null when no row matches.
     */
    public static ChefHighlight findByUuid(String personUuid, Realm realm) {
        Realm contentRealm = realm;
        if (contentRealm == null) {
            contentRealm = getRealm();
        }
        RealmQuery<ChefHighlight> query = contentRealm.where(ChefHighlight.class);
        query.equalTo("uuid", personUuid);
        ChefHighlight person = query.findFirst();
        // Comparing references gives the same test as realm == null, because contentRealm differs
        // from realm only when it was opened above.
        if (contentRealm != realm) {
            contentRealm.close();
        }
        return person;
    }

    public static Realm getRealm() {
        return RealmManager.contentRealm2();
    }

}
