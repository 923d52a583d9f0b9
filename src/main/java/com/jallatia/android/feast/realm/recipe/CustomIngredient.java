/*
 * Realm-backed ingredient record holding singular and plural names in seven languages, a category
 * link, unit and conversion settings, and a custom flag that marks user-made rows. Static helpers
 * look up and delete rows by uuid. The two custom deletes each schedule their own asynchronous
 * transaction and touch only rows flagged custom. deleteByUuid runs in the caller's transaction
 * and ignores the flag. lookup maps "nameSingular" or "namePlural" plus a language to one stored
 * field, which the two getLocalized methods reach through LocalizationUtil.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import app.util.LocalizationUtil.TranslationSource;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class CustomIngredient extends RealmObject implements TranslationSource {
    public String uuid;
    public Long updatedAt;

    public Boolean visible;
    public Integer sortOrder;
    /**
     * The only category link: getCategory, getUnitGroup, setCategory and setFoodType all read or
     * write this one field.
     */
    public BrowseItem foodType;
    public String category;
    public String nameSingular_EN;
    public String nameSingular_DA;
    public String nameSingular_DE;
    public String nameSingular_ES;
    public String nameSingular_FR;
    public String nameSingular_NL;
    public String nameSingular_SV;
    public String namePlural_EN;
    public String namePlural_DA;
    public String namePlural_DE;
    public String namePlural_ES;
    public String namePlural_FR;
    public String namePlural_NL;
    public String namePlural_SV;
    public String abbreviation;
    /**
     * note and notes are separate fields with their own accessors; writing one leaves the other
     * unchanged.
     */
    public String note;
    public String notes;

    /**
     * Only rows where this is exactly true are removed by deleteCustomByUuid and deleteAllCustom;
     * rows with null or false survive both.
     */
    public Boolean custom;
    public Integer portionSize;
    public String barcode;
    public String parentIngredientUuid;
    public String significance;
    public String canonicalUnit;
    public String canonicalUnit_US;
    public Boolean alwaysCanonical;
    public String conversions;
    public Integer tasteGrammar;
    public Integer measuredGrammar;

    public Boolean getCustom() {
        return custom;
    }

    public void setCustom(Boolean custom) {
        this.custom = custom;
    }

    /**
     * Returns the same foodType value as getCategory.
     */
    public BrowseItem getUnitGroup() {
        return foodType;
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

    public BrowseItem getCategory() {
        return foodType;
    }

    public void setCategory(BrowseItem category) {
        this.foodType = category;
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
     * Deletes the user-made ingredient with this uuid. Realm runs the transaction asynchronously
     * with its own realm instance passed to execute, so the call returns before the rows are gone.
     * uuid is final so the anonymous transaction can capture it.
     */
    public static void deleteCustomByUuid(final String uuid) {
        Realm r = getRealm();
        r.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmQuery<CustomIngredient> query = realm.where(CustomIngredient.class);
                query.equalTo("uuid", uuid);
                // The custom filter keeps rows that share the uuid but lack the custom flag from
                // being deleted.
                query.equalTo("custom", true);
                for (CustomIngredient customIngredient: query.findAll()) {
                    customIngredient.deleteFromRealm();
                }
            }
        });
        r.close();
    }

    /**
     * Removes every row flagged custom, whatever its uuid, asynchronously in the same way as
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
     * Unlike the custom deletes, this matches on uuid alone and runs synchronously, so the realm
     * must already be in a write transaction.
     */
    public static void deleteByUuid(String uuid, Realm realm) {
        RealmQuery<CustomIngredient> query = realm.where(CustomIngredient.class);
        query.equalTo("uuid", uuid);
        for (CustomIngredient customIngredient: query.findAll()) {
            customIngredient.deleteFromRealm();
        }
    }

    /**
     * With a null realm the method opens one through getRealm and closes it; a realm passed in
     * stays open. Returns null when no uuid matches.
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
        return nameSingular_ES;
    }

    public void setNameSingularDe(String nameSingularDe) {
        this.nameSingular_DE = nameSingularDe;
    }

    public String getNamePluralDe() {
        return namePlural_DE;
    }

    public void setNameSingularDa(String nameSingularDa) {
        this.nameSingular_DA = nameSingularDa;
    }

    public void setNameSingularSv(String nameSingularSv) {
        this.nameSingular_SV = nameSingularSv;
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
        return namePlural_FR;
    }

    public String getNamePluralEs() {
        return namePlural_ES;
    }

    public void setNamePluralFr(String namePluralFr) {
        this.namePlural_FR = namePluralFr;
    }

    public void setNamePluralEs(String namePluralEs) {
        this.namePlural_ES = namePluralEs;
    }

    public void setNamePluralEn(String namePluralEn) {
        this.namePlural_EN = namePluralEn;
    }

    public void setNamePluralNl(String namePluralNl) {
        this.namePlural_NL = namePluralNl;
    }

    public String getNameSingularDe() {
        return nameSingular_DE;
    }

    public String getNameSingularSv() {
        return nameSingular_SV;
    }

    public void setNameSingularNl(String nameSingularNl) {
        this.nameSingular_NL = nameSingularNl;
    }

    public String getNameSingularDa() {
        return nameSingular_DA;
    }

    /**
     * Copies one value into all seven plural fields: passing "egg" sets namePlural_EN through
     * namePlural_SV to "egg". No language-specific plural is formed.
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
     * Does the same as setPluralNames for the seven singular fields; calling both with one string
     * makes the singular and plural names identical in every language.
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
        return namePlural_NL;
    }

    public void setNameSingularEn(String nameSingularEn) {
        this.nameSingular_EN = nameSingularEn;
    }

    public String getNameSingularFr() {
        return nameSingular_FR;
    }

    public void setNameSingularEs(String nameSingularEs) {
        this.nameSingular_ES = nameSingularEs;
    }

    public void setNameSingularFr(String nameSingularFr) {
        this.nameSingular_FR = nameSingularFr;
    }

    public String getNamePluralEn() {
        return namePlural_EN;
    }

    public String getNameSingularEn() {
        return nameSingular_EN;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getNameSingularNl() {
        return nameSingular_NL;
    }

    public String getNamePluralSv() {
        return namePlural_SV;
    }

    public void setNamePluralDe(String namePluralDe) {
        this.namePlural_DE = namePluralDe;
    }

    public String getNamePluralDa() {
        return namePlural_DA;
    }

    public void setFoodType(BrowseItem foodType) {
        this.foodType = foodType;
    }

    public void setNamePluralSv(String namePluralSv) {
        this.namePlural_SV = namePluralSv;
    }

    public void setNamePluralDa(String namePluralDa) {
        this.namePlural_DA = namePluralDa;
    }

    public void setParent(String parentIngredientUuid) {
        this.parentIngredientUuid = parentIngredientUuid;
    }

    public void setSignificance(String significance) {
        this.significance = significance;
    }

    public void setCanonicalUnit(String canonicalUnit) {
        this.canonicalUnit = canonicalUnit;
    }

    public void setCanonicalUnitUs(String canonicalUnitUs) {
        this.canonicalUnit_US = canonicalUnitUs;
    }

    public void setAlwaysCanonical(Boolean alwaysCanonical) {
        this.alwaysCanonical = alwaysCanonical;
    }

    public void setConversions(String conversions) {
        this.conversions = conversions;
    }

    public Integer getTasteGrammar() {
        return tasteGrammar;
    }

    public void setTasteGrammar(Integer tasteGrammar) {
        this.tasteGrammar = tasteGrammar;
    }

    public Integer getMeasuredGrammar() {
        return measuredGrammar;
    }

    public void setMeasuredGrammar(Integer measuredGrammar) {
        this.measuredGrammar = measuredGrammar;
    }

    /* Localization */
    // Maps a translated field base and a language to the matching field value.
    @Override
    public String lookup(String fieldBase, AppSettings2.Language language) {
        // Returns null for any other fieldBase, or for a language with no case.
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
     * The "namePlural" key must match its branch in lookup; "nameSingular" below depends on its
     * branch in the same way.
     */
    public String getLocalizedNamePlural() {
        return LocalizationUtil.getTranslation("namePlural", this);
    }
    public String getLocalizedNameSingular() {
        return LocalizationUtil.getTranslation("nameSingular", this);
    }
}
