/*
 * Keeps a category's singular and plural names in seven languages as one Realm row keyed by uuid.
 * lookup turns a key and a language into the matching field, and the two localized getters pass
 * this object with a key to LocalizationUtil.getTranslation. The static helpers find or delete
 * rows by uuid in a given Realm; lookups fall back to defaultRealm when no Realm is given.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;

public class CategoryName extends RealmObject implements LocalizationUtil.TranslationSource {
    public String namePluralDa;
    public String namePluralDe;
    public String namePluralEn;
    public String namePluralEs;
    public String namePluralFr;
    public String namePluralNl;
    public String namePluralSv;
    public String nameSingularDa;
    public String nameSingularDe;
    public String nameSingularEn;
    public String nameSingularEs;
    public String nameSingularFr;
    public String nameSingularNl;
    public String nameSingularSv;
    /**
     * findByUuid matches this and returns the first row, while deleteByUuid removes every row with
     * the same value, so duplicates are tolerated.
     */
    public String uuid;
    public Long localId;

    public CategoryName() {
    }

    /**
     * Accepts only the keys namePlural and nameSingular, so lookup("nameSingular", DE) returns
     * nameSingularDe. Any other key, a language outside the seven cases, or an unset field yields
     * null. If the key matches and lang is null, the switch throws NullPointerException.
     */
    @Override
    public String lookup(String key, AppSettings2.Language lang) {
        if ("namePlural".equals(key)) {
            switch (lang) {
                case DA:
                    return getNamePluralDa();
                case DE:
                    return getNamePluralDe();
                case EN:
                    return getNamePluralEn();
                case ES:
                    return getNamePluralEs();
                case FR:
                    return getNamePluralFr();
                case NL:
                    return getNamePluralNl();
                case SV:
                    return getNamePluralSv();
                default:
                    break;
            }
        } else if ("nameSingular".equals(key)) {
            switch (lang) {
                case DA:
                    return getNameSingularDa();
                case DE:
                    return getNameSingularDe();
                case EN:
                    return getNameSingularEn();
                case ES:
                    return getNameSingularEs();
                case FR:
                    return getNameSingularFr();
                case NL:
                    return getNameSingularNl();
                case SV:
                    return getNameSingularSv();
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Both localized getters pass a key that lookup handles. Changing a key string here without
     * changing lookup would make the translation come back null from lookup.
     */
    public String getLocalizedNamePlural() {
        return LocalizationUtil.getTranslation("namePlural", this);
    }

    public String getLocalizedNameSingular() {
        return LocalizationUtil.getTranslation("nameSingular", this);
    }

    /**
     * deleteFromRealm requires a write transaction on realm, which this method does not begin; the
     * caller must hold one.
     */
    public static void deleteByUuid(String uuid, Realm realm) {
        RealmQuery query = realm.where(CategoryName.class);
        query.equalTo("uuid", uuid);
        for (CategoryName categoryName : (RealmResults<CategoryName>) query.findAll()) {
            categoryName.deleteFromRealm();
        }
    }

    /**
     * A supplied Realm is left open for the caller. With null, one is taken from defaultRealm and
     * closed before the method returns.
     */
    public static CategoryName findByUuid(String uuid, Realm realm) {
        Realm r;
        if (realm != null) {
            r = realm;
        } else {
            r = defaultRealm();
        }
        RealmQuery query = r.where(CategoryName.class);
        query.equalTo("uuid", uuid);
        CategoryName categoryName = (CategoryName) query.findFirst();
        if (realm == null) {
            r.close();
        }
        return categoryName;
    }

    /**
     * Goes through RealmManager.contentRealm2, the same call that BrowseItem and RecipeSeason make
     * for their default Realm.
     */
    public static Realm defaultRealm() {
        return RealmManager.contentRealm2();
    }

    public String getNameSingularEs() {
        return this.nameSingularEs;
    }

    public void setNameSingularDe(String nameSingularDe) {
        this.nameSingularDe = nameSingularDe;
    }

    public String getNamePluralDe() {
        return this.namePluralDe;
    }

    public void setNameSingularDa(String nameSingularDa) {
        this.nameSingularDa = nameSingularDa;
    }

    public void setNameSingularSv(String nameSingularSv) {
        this.nameSingularSv = nameSingularSv;
    }

    public String getNamePluralFr() {
        return this.namePluralFr;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getNamePluralEs() {
        return this.namePluralEs;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setNamePluralFr(String namePluralFr) {
        this.namePluralFr = namePluralFr;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public void setNamePluralEs(String namePluralEs) {
        this.namePluralEs = namePluralEs;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public void setNamePluralEn(String namePluralEn) {
        this.namePluralEn = namePluralEn;
    }

    public void setNamePluralNl(String namePluralNl) {
        this.namePluralNl = namePluralNl;
    }

    public String getNameSingularDe() {
        return this.nameSingularDe;
    }

    public String getNameSingularSv() {
        return this.nameSingularSv;
    }

    public void setNameSingularNl(String nameSingularNl) {
        this.nameSingularNl = nameSingularNl;
    }

    public String getNameSingularDa() {
        return this.nameSingularDa;
    }

    public String getNamePluralNl() {
        return this.namePluralNl;
    }

    public void setNameSingularEn(String nameSingularEn) {
        this.nameSingularEn = nameSingularEn;
    }

    public String getNameSingularFr() {
        return this.nameSingularFr;
    }

    public void setNameSingularEs(String nameSingularEs) {
        this.nameSingularEs = nameSingularEs;
    }

    public void setNameSingularFr(String nameSingularFr) {
        this.nameSingularFr = nameSingularFr;
    }

    public String getNamePluralEn() {
        return this.namePluralEn;
    }

    public String getNameSingularEn() {
        return this.nameSingularEn;
    }

    public String getNameSingularNl() {
        return this.nameSingularNl;
    }

    public String getNamePluralSv() {
        return this.namePluralSv;
    }

    public void setNamePluralDe(String namePluralDe) {
        this.namePluralDe = namePluralDe;
    }

    public String getNamePluralDa() {
        return this.namePluralDa;
    }

    public void setNamePluralSv(String namePluralSv) {
        this.namePluralSv = namePluralSv;
    }

    public void setNamePluralDa(String namePluralDa) {
        this.namePluralDa = namePluralDa;
    }
}
