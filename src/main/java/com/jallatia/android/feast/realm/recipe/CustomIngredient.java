package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import app.util.LocalizationUtil.TranslationSource;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

/**
 * Realm model for an ingredient. Singular and plural names are stored per language, and the custom
 * flag separates these rows from the others in the deletes below.
 */
public class CustomIngredient extends RealmObject implements TranslationSource {
    public String uuid;
    public Long updatedAt;

    public Boolean visible;
    public Integer sortOrder;
    public BrowseItem unitGroup;
    public String category;
    public String nameSingularEn;
    public String nameSingularDa;
    public String nameSingularDe;
    public String nameSingularEs;
    public String nameSingularFr;
    public String nameSingularNl;
    public String nameSingularSv;
    public String namePluralEn;
    public String namePluralDa;
    public String namePluralDe;
    public String namePluralEs;
    public String namePluralFr;
    public String namePluralNl;
    public String namePluralSv;
    public String abbreviation;
    /**
     * note and notes are two separate stored fields, and each one has its own accessors.
     */
    public String note;
    public String notes;

    public Boolean custom;
    public Integer portionSize;
    public String barcode;

    public Boolean getCustom() {
        return custom;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    public BrowseItem getUnitGroup() {
        return unitGroup;
    }

    public String getAbbreviation() {
          return abbreviation;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getNotes() {
        return notes;
    }

    public Boolean getVisible() {
        return visible;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public String getUuid() {
        return uuid;
    }

    public static Realm getRealm() {
        return RealmManager.contentRealm2();
    }

    /**
     * The delete runs in an asynchronous transaction, so the row may still exist when this method
     * returns. Only rows whose custom flag is true are removed, and rows where it is false or null
     * are kept.
     */
    public static void deleteCustomByUuid(final String uuid) {
        Realm r = getRealm();
        r.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<CustomIngredient> query = realm.where(CustomIngredient.class);
                query.equalTo("uuid", uuid);
                query.equalTo("custom", true);
                for (CustomIngredient customIngredient: query.findAll()) {
                    customIngredient.deleteFromRealm();
                }
            }
        });
        r.close();
    }

    /**
     * Removes every row whose custom flag is true, and does so asynchronously like
     * deleteCustomByUuid.
     */
    public static void deleteAllCustom() {
        Realm r = getRealm();
        r.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<CustomIngredient> query = realm.where(CustomIngredient.class);
                query.equalTo("custom", true);
                for (CustomIngredient customIngredient: query.findAll()) {
                    customIngredient.deleteFromRealm();
                }
            }
        });
        r.close();
    }

    /**
     * Runs synchronously and ignores the custom flag. The caller must already be inside a write
     * transaction on realm.
     */
    public static void deleteByUuid(String uuid, Realm realm) {
        RealmQuery<CustomIngredient> query = realm.where(CustomIngredient.class);
        query.equalTo("uuid", uuid);
        for (CustomIngredient customIngredient: query.findAll()) {
            customIngredient.deleteFromRealm();
        }
    }

    /**
     * A null r opens the content realm and closes it before returning. A realm passed in is left
     * open.
     */
    public static CustomIngredient findByUuid(String uuid, Realm r) {
        Realm contentRealm = r;
        if (contentRealm == null) {
            contentRealm = getRealm();
        }
        RealmQuery<CustomIngredient> query = contentRealm.where(CustomIngredient.class);
        query.equalTo("uuid", uuid);
        CustomIngredient customIngredient = query.findFirst();
        if (r == null) {
            contentRealm.close();
        }
        return customIngredient;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getPortionSize() {
        return portionSize;
    }

    public void setPortionSize(Integer portionSize) {
        this.portionSize = portionSize;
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

    public void setNameSingularDa(String nameSingularDa) {
        this.nameSingularDa = nameSingularDa;
    }

    public void setNameSingularSv(String nameSingularSv) {
        this.nameSingularSv = nameSingularSv;
    }

    public String getNote() {
        return note;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getNamePluralFr() {
        return namePluralFr;
    }

    public String getNamePluralEs() {
        return namePluralEs;
    }

    public void setNamePluralFr(String namePluralFr) {
        this.namePluralFr = namePluralFr;
    }

    public void setNamePluralEs(String namePluralEs) {
        this.namePluralEs = namePluralEs;
    }

    public void setNamePluralEn(String namePluralEn) {
        this.namePluralEn = namePluralEn;
    }

    public void setNamePluralNl(String namePluralNl) {
        this.namePluralNl = namePluralNl;
    }

    public String getNameSingularDe() {
        return nameSingularDe;
    }

    public String getNameSingularSv() {
        return nameSingularSv;
    }

    public void setNameSingularNl(String nameSingularNl) {
        this.nameSingularNl = nameSingularNl;
    }

    public String getNameSingularDa() {
        return nameSingularDa;
    }

    /**
     * Writes the same text into the plural name of all seven languages, whatever the parameter is
     * called.
     */
    public void setPluralNames(String singularName) {
        setNamePluralDa(singularName);
        setNamePluralDe(singularName);
        setNamePluralEn(singularName);
        setNamePluralEs(singularName);
        setNamePluralFr(singularName);
        setNamePluralNl(singularName);
        setNamePluralSv(singularName);
    }
    /**
     * Writes the same text into the singular name of all seven languages, so every locale shows
     * this one string.
     */
    public void setSingularNames(String singularName) {
        setNameSingularDa(singularName);
        setNameSingularDe(singularName);
        setNameSingularEn(singularName);
        setNameSingularEs(singularName);
        setNameSingularFr(singularName);
        setNameSingularNl(singularName);
        setNameSingularSv(singularName);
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

    public String getBarcode() {
        return barcode;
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

    public void setUnitGroup(BrowseItem unitGroup) {
        this.unitGroup = unitGroup;
    }

    public void setNamePluralSv(String namePluralSv) {
        this.namePluralSv = namePluralSv;
    }

    public void setNamePluralDa(String namePluralDa) {
        this.namePluralDa = namePluralDa;
    }

    /* Localization */
    // Maps a translated field base and a language to the matching field value.
    @Override
    public String lookup(String fieldBase, AppSettings2.Language language) {
        // Only "namePlural" and "nameSingular" resolve. Any other field base, or a language with
        // no case, yields null.
        String result = null;
        if("namePlural".equals(fieldBase)) {
            switch (language) {
                case EN:
                    result = getNamePluralEn();
                    break;
                case DA:
                    result = getNamePluralDa();
                    break;
                case DE:
                    result = getNamePluralDe();
                    break;
                case ES:
                    result = getNamePluralEs();
                    break;
                case FR:
                    result = getNamePluralFr();
                    break;
                case NL:
                    result = getNamePluralNl();
                    break;
                case SV:
                    result = getNamePluralSv();
                    break;
            }
        } else if("nameSingular".equals(fieldBase)) {
            switch (language) {
                case EN:
                    result = getNameSingularEn();
                    break;
                case DA:
                    result = getNameSingularDa();
                    break;
                case DE:
                    result = getNameSingularDe();
                    break;
                case ES:
                    result = getNameSingularEs();
                    break;
                case FR:
                    result = getNameSingularFr();
                    break;
                case NL:
                    result = getNameSingularNl();
                    break;
                case SV:
                    result = getNameSingularSv();
                    break;
            }
        }
        return result;
    }
    /**
     * The key must match the "namePlural" branch in lookup.
     */
    public String getLocalizedNamePlural() {
        return LocalizationUtil.getTranslation("namePlural", this);
    }
    public String getLocalizedNameSingular() {
        return LocalizationUtil.getTranslation("nameSingular", this);
    }
}
