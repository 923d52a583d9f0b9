package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;

/**
 * Singular and plural category names in seven languages, handed to LocalizationUtil through lookup
 * by key.
 */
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
    public String uuid;
    public Long localId;

    public CategoryName() {
    }

    /**
     * Keys are "namePlural" and "nameSingular". Any other key, or a language without a case here,
     * gives null. A null lang throws NullPointerException, as any enum switch does, but only after
     * the key has matched.
     */
    @Override
    public String lookup(String key, AppSettings2.Language lang) {
        if ("namePlural".equals(key)) {
            switch (lang) {
                case DA:
                    return w0();
                case DE:
                    return E0();
                case EN:
                    return r0();
                case ES:
                    return a0();
                case FR:
                    return Z();
                case NL:
                    return k0();
                case SV:
                    return u0();
                default:
                    break;
            }
        } else if ("nameSingular".equals(key)) {
            switch (lang) {
                case DA:
                    return j0();
                case DE:
                    return g0();
                case EN:
                    return s0();
                case ES:
                    return B0();
                case FR:
                    return n0();
                case NL:
                    return t0();
                case SV:
                    return h0();
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * The key string must match the one lookup tests for, or lookup returns null for every
     * language.
     */
    public String getLocalizedNamePlural() {
        return LocalizationUtil.getTranslation("namePlural", this);
    }

    public String getLocalizedNameSingular() {
        return LocalizationUtil.getTranslation("nameSingular", this);
    }

    /**
     * Every row with this uuid is handled, so duplicate uuids are all removed. Realm requires a
     * write transaction on realm for this.
     */
    public static void deleteByUuid(String uuid2, Realm realm) {
        RealmQuery query = realm.where(CategoryName.class);
        query.equalTo("uuid", uuid2);
        for (CategoryName categoryName : (RealmResults<CategoryName>) query.findAll()) {
            categoryName.deleteFromRealm();
        }
    }

    /**
     * With a null realm, the default content realm is opened and closed here. A realm passed in is
     * left open for the caller.
     */
    public static CategoryName findByUuid(String uuid2, Realm realm) {
        Realm r;
        if (realm != null) {
            r = realm;
        } else {
            r = defaultRealm();
        }
        RealmQuery query = r.where(CategoryName.class);
        query.equalTo("uuid", uuid2);
        CategoryName categoryName = (CategoryName) query.findFirst();
        if (realm == null) {
            r.close();
        }
        return categoryName;
    }

    /**
     * Same content realm that BrowseItem and RecipeSeason return, so all three types are read from
     * one realm.
     */
    public static Realm defaultRealm() {
        return RealmManager.contentRealm2();
    }

    public String B0() {
        return this.nameSingularEs;
    }

    public void setNameSingularDe(String nameSingularDe2) {
        this.nameSingularDe = nameSingularDe2;
    }

    public String E0() {
        return this.namePluralDe;
    }

    public void setNameSingularDa(String nameSingularDa2) {
        this.nameSingularDa = nameSingularDa2;
    }

    public void setNameSingularSv(String nameSingularSv2) {
        this.nameSingularSv = nameSingularSv2;
    }

    public String Z() {
        return this.namePluralFr;
    }

    public String a() {
        return this.uuid;
    }

    public String a0() {
        return this.namePluralEs;
    }

    public void setUuid(String uuid2) {
        this.uuid = uuid2;
    }

    public void setNamePluralFr(String namePluralFr2) {
        this.namePluralFr = namePluralFr2;
    }

    public Long c() {
        return this.localId;
    }

    public void setNamePluralEs(String namePluralEs2) {
        this.namePluralEs = namePluralEs2;
    }

    public void d(Long localId2) {
        this.localId = localId2;
    }

    public void setNamePluralEn(String namePluralEn2) {
        this.namePluralEn = namePluralEn2;
    }

    public void setNamePluralNl(String namePluralNl2) {
        this.namePluralNl = namePluralNl2;
    }

    public String g0() {
        return this.nameSingularDe;
    }

    public String h0() {
        return this.nameSingularSv;
    }

    public void setNameSingularNl(String nameSingularNl2) {
        this.nameSingularNl = nameSingularNl2;
    }

    public String j0() {
        return this.nameSingularDa;
    }

    public String k0() {
        return this.namePluralNl;
    }

    public void setNameSingularEn(String nameSingularEn2) {
        this.nameSingularEn = nameSingularEn2;
    }

    public String n0() {
        return this.nameSingularFr;
    }

    public void setNameSingularEs(String nameSingularEs2) {
        this.nameSingularEs = nameSingularEs2;
    }

    public void setNameSingularFr(String nameSingularFr2) {
        this.nameSingularFr = nameSingularFr2;
    }

    public String r0() {
        return this.namePluralEn;
    }

    public String s0() {
        return this.nameSingularEn;
    }

    public String t0() {
        return this.nameSingularNl;
    }

    public String u0() {
        return this.namePluralSv;
    }

    public void setNamePluralDe(String namePluralDe2) {
        this.namePluralDe = namePluralDe2;
    }

    public String w0() {
        return this.namePluralDa;
    }

    public void setNamePluralSv(String namePluralSv2) {
        this.namePluralSv = namePluralSv2;
    }

    public void setNamePluralDa(String namePluralDa2) {
        this.namePluralDa = namePluralDa2;
    }
}
