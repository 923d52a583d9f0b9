/*
 * Realm model for one video in the content store, keeping per-language names, URL ids and
 * landscape and portrait paths as separate fields. lookup maps a base key and an
 * AppSettings2.Language to one of those fields, and LocalizationUtil.getTranslation is called with
 * this object to resolve localized names, URL ids and paths. Static helpers find a row by uuid or
 * by any URL id or path field, or delete rows by uuid inside a caller's transaction.
 * getPlayablePath and getPortraitVideoPath let MASTERCLASS videos prefer their subtitled paths
 * before falling back to the localized lookup.
 */
package com.jallatia.android.feast.realm.recipe;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import app.util.LogUtil;

import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Feast data model.
 */
public class VideoItem extends RealmObject implements LocalizationUtil.TranslationSource {
    /**
     * Video ID.
     */
    public String videoId;

    /**
     * Sort rank.
     */
    public Float sortRank;

    /**
     * Video type, e.g. MASTERCLASS.
     */
    public String videoType;

    /**
     * Subtitled portrait video path.
     */
    public String videoPathPortrait_SUB;

    /**
     * Unsubtitled video path.
     */
    public String videoPath_NOSUB;

    /**
     * Unsubtitled portrait video path.
     */
    public String videoPathPortrait_NOSUB;

    /**
     * Subtitled video path.
     */
    public String videoPath_SUB;

    /**
     * Name (EN).
     */
    public String nameEn;

    /**
     * Name (DA).
     */
    public String nameDa;

    /**
     * Name (DE).
     */
    public String nameDe;

    /**
     * Name (ES).
     */
    public String nameEs;

    /**
     * Name (FR).
     */
    public String nameFr;

    /**
     * Name (NL).
     */
    public String nameNl;

    /**
     * Name (SV).
     */
    public String nameSv;

    /**
     * URL ID (EN).
     */
    public String urlId_EN;

    /**
     * URL ID (DA).
     */
    public String urlId_DA;

    /**
     * URL ID (DE).
     */
    public String urlId_DE;

    /**
     * URL ID (ES).
     */
    public String urlId_ES;

    /**
     * URL ID (FR).
     */
    public String urlId_FR;

    /**
     * URL ID (NL).
     */
    public String urlId_NL;

    /**
     * URL ID (SV).
     */
    public String urlId_SV;

    /**
     * Portrait video path (en).
     */
    public String videoPathPortrait_EN;

    /**
     * Portrait video path (da).
     */
    public String videoPathPortrait_DA;

    /**
     * Portrait video path (de).
     */
    public String videoPathPortrait_DE;

    /**
     * Portrait video path (es).
     */
    public String videoPathPortrait_ES;

    /**
     * Portrait video path (fr).
     */
    public String videoPathPortrait_FR;

    /**
     * Portrait video path (nl).
     */
    public String videoPathPortrait_NL;

    /**
     * Portrait video path (sv).
     */
    public String videoPathPortrait_SV;

    /**
     * Landscape video path (en).
     */
    public String videoPath_EN;

    /**
     * Landscape video path (da).
     */
    public String videoPath_DA;

    /**
     * Landscape video path (de).
     */
    public String videoPath_DE;

    /**
     * Landscape video path (es).
     */
    public String videoPath_ES;

    /**
     * Landscape video path (fr).
     */
    public String videoPath_FR;

    /**
     * Landscape video path (nl).
     */
    public String videoPath_NL;

    /**
     * Landscape video path (sv).
     */
    public String videoPath_SV;

    /**
     * The video's length in milliseconds (the sync's "duration").
     */
    public Integer servings;

    /**
     * Rating.
     */
    public Float rating;

    /**
     * UUID.
     */
    public String uuid;

    /**
     * Timestamp.
     */
    public Long timeMs;

    /**
     * Whether enabled.
     */
    public Boolean enabled;

    /**
     * Progress.
     */
    public Float progress;


    /**
     * Deletes every row whose uuid equals the argument, not just the first; with no match the loop
     * does nothing. It opens no transaction, so the caller must already be inside a write
     * transaction on realm, since Realm rejects deleteFromRealm outside one. The caller also keeps
     * ownership of realm, which is not closed here.
     */
    public static void deleteAllByUuid(String uuid, Realm realm) {
        RealmResults<VideoItem> items = realm.where(VideoItem.class)
                .equalTo("uuid", uuid).findAll();
        for (VideoItem i : items) i.deleteFromRealm();
    }


    /**
     * Returns the first row with this uuid, or null when none matches. A non-null realm stays
     * owned by the caller and is left open. With null, the realm from getDefaultRealm is opened
     * and then closed here before the item is returned.
     */
    public static VideoItem findByUuid(String uuid, Realm realm) {
        Realm realmLocal = realm != null ? realm : getDefaultRealm();
        VideoItem item = realmLocal.where(VideoItem.class)
                .equalTo("uuid", uuid).findFirst();

        if (realm == null) realmLocal.close();
        return item;
    }

    /**
     * Source realm for findByUuid when the caller passes null. It comes from
     * RealmManager.contentRealm2, whereas the local entry classes in this code open
     * RealmManager.userRealm2.
     */
    public static Realm getDefaultRealm() {
        return RealmManager.contentRealm2();
    }

    /**
     * Only queries and creates nothing. It returns the first row where any of the seven urlId
     * fields equals url, so one URL id resolves to its video whichever language field holds it,
     * and returns null when none match.
     */
    public static VideoItem createUrlIds(Realm realm, String url) {
        // beginGroup and endGroup bracket the or-chain so the seven comparisons act as one
        // condition. A condition added after endGroup would be combined with the whole group
        // rather than only with the last equalTo.
        return realm.where(VideoItem.class)
                .beginGroup()
                .equalTo("urlId_EN", url).or()
                .equalTo("urlId_DA", url).or()
                .equalTo("urlId_DE", url).or()
                .equalTo("urlId_ES", url).or()
                .equalTo("urlId_FR", url).or()
                .equalTo("urlId_NL", url).or()
                .equalTo("urlId_SV", url)
                .endGroup()
                .findFirst();
    }

    /**
     * Works like createUrlIds but over all eighteen path fields: the nine landscape ones (SUB,
     * NOSUB and seven languages) and the nine portrait ones. It returns the first row holding url
     * in any of them, or null, and creates no row. Example: a url stored only in
     * videoPathPortrait_FR still returns that video.
     */
    public static VideoItem createVideoPaths(Realm realm, String url) {
        return realm.where(VideoItem.class)
                .beginGroup()
                .equalTo("videoPath_SUB", url).or()
                .equalTo("videoPath_NOSUB", url).or()
                .equalTo("videoPath_EN", url).or()
                .equalTo("videoPath_DA", url).or()
                .equalTo("videoPath_DE", url).or()
                .equalTo("videoPath_ES", url).or()
                .equalTo("videoPath_FR", url).or()
                .equalTo("videoPath_NL", url).or()
                .equalTo("videoPath_SV", url).or()
                .equalTo("videoPathPortrait_SUB", url).or()
                .equalTo("videoPathPortrait_NOSUB", url).or()
                .equalTo("videoPathPortrait_EN", url).or()
                .equalTo("videoPathPortrait_DA", url).or()
                .equalTo("videoPathPortrait_DE", url).or()
                .equalTo("videoPathPortrait_ES", url).or()
                .equalTo("videoPathPortrait_FR", url).or()
                .equalTo("videoPathPortrait_NL", url).or()
                .equalTo("videoPathPortrait_SV", url)
                .endGroup()
                .findFirst();
    }

    /**
     * Picks the path to play. For type MASTERCLASS it returns videoPath_SUB when set, else
     * videoPathPortrait_SUB when set, so a MASTERCLASS with only a portrait subtitle path gets
     * that portrait path. For any other type, or a MASTERCLASS with both SUB fields null, it calls
     * LocalizationUtil.getTranslation with key videoPath and this object, whose lookup answers
     * that key.
     */
    public String getPlayablePath() {
        LogUtil.debug("videoType = " + getVideoType());
        // equals is called on the literal, so a null videoType simply counts as not MASTERCLASS
        // instead of throwing.
        if ("MASTERCLASS".equals(getVideoType()) && getVideoPathSub() != null) {
            return getVideoPathSub();
        } else if ("MASTERCLASS".equals(getVideoType()) && getVideoPathPortraitSub() != null) {
            return getVideoPathPortraitSub();
        }
        return LocalizationUtil.getTranslation("videoPath", this);
    }

    /**
     * Portrait counterpart of getPlayablePath. For MASTERCLASS only videoPathPortrait_SUB is
     * preferred, and the landscape SUB path is never considered; otherwise key videoPathPortrait
     * goes through LocalizationUtil.getTranslation with this object.
     */
    public String getPortraitVideoPath() {
        if ("MASTERCLASS".equals(getVideoType()) && getVideoPathPortraitSub() != null) {
            return getVideoPathPortraitSub();
        }
        return LocalizationUtil.getTranslation("videoPathPortrait", this);
    }

    /**
     * Answers translation requests by mapping a base key and a language to one field. The
     * recognised keys are name, videoPath, videoPathPortrait and urlId; any other key, or a
     * language not listed under that key, returns null. Once a recognised key matches, a null
     * language makes the enum switch throw NullPointerException.
     */
    @Override
    public String lookup(String baseKey, AppSettings2.Language language) {

        // localized name
        if ("name".equals(baseKey)) {
            // Names exist only for the seven languages; SUB and NOSUB hit no case here and end at
            // the final return null.
            switch (language) {
                case DA:
                    return getNameDa();
                case DE:
                    return getNameDe();
                case ES:
                    return getNameEs();
                case FR:
                    return getNameFr();
                case EN:
                    return getNameEn();
                case NL:
                    return getNameNl();
                case SV:
                    return getNameSv();
            }
        } else if ("videoPath".equals(baseKey)) {
            switch (language) {
                case DA:
                    return getVideoPathDa();
                case DE:
                    return getVideoPathDe();
                case ES:
                    return getVideoPathEs();
                case FR:
                    return getVideoPathFr();
                case EN:
                    return getVideoPathEn();
                case NL:
                    return getVideoPathNl();
                case SV:
                    return getVideoPathSv();
                // SUB and NOSUB are accepted only under the two path keys, where they select the
                // subtitle variants instead of a language field.
                case SUB:
                    return getVideoPathSub();
                case NOSUB:
                    return getVideoPathNosub();
            }
        } else if ("videoPathPortrait".equals(baseKey)) {
            // Same language mapping as videoPath, but over the portrait fields, including the
            // portrait SUB and NOSUB variants.
            switch (language) {
                case DA:
                    return getVideoPathPortraitDa();
                case DE:
                    return getVideoPathPortraitDe();
                case ES:
                    return getVideoPathPortraitEs();
                case FR:
                    return getVideoPathPortraitFr();
                case EN:
                    return getVideoPathPortraitEn();
                case NL:
                    return getVideoPathPortraitNl();
                case SV:
                    return getVideoPathPortraitSv();
                case SUB:
                    return getVideoPathPortraitSub();
                case NOSUB:
                    return getVideoPathPortraitNosub();
            }
        } else if ("urlId".equals(baseKey)) {
            // Like name, urlId has no SUB or NOSUB field, so those values return null.
            switch (language) {
                case DA:
                    return getUrlIdDa();
                case DE:
                    return getUrlIdDe();
                case ES:
                    return getUrlIdEs();
                case FR:
                    return getUrlIdFr();
                case EN:
                    return getUrlIdEn();
                case NL:
                    return getUrlIdNl();
                case SV:
                    return getUrlIdSv();
            }
        }

        // Reached for an unrecognised key or for a language the matched switch does not list.
        return null;
    }


    /**
     * True for every uuid except the literal V.sample-chef, including a null uuid, since equals is
     * called on the literal.
     */
    public boolean isNotDefaultUser() {
        return !("V.sample-chef".equals(getUuid()));
    }

    /**
     * A null enabled flag counts as disabled, so this never unboxes null.
     */
    public boolean isEnabled() {
        if (getEnabled() == null) return false;
        return getEnabled();
    }

    /**
     * Passes key name and this object to LocalizationUtil.getTranslation; on this side only the
     * name branch of lookup can supply the value.
     */
    public String getLocalizedName() {
        return LocalizationUtil.getTranslation("name", this);
    }

    /**
     * Same as getLocalizedName but with key urlId, whose lookup branch has no SUB or NOSUB field.
     */
    public String getLocalizedUrlId() {
        return LocalizationUtil.getTranslation("urlId", this);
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

    public void setUrlIdEn(String urlIdEn) {
        this.urlId_EN = urlIdEn;
    }

    public void setVideoPathDa(String videoPathDa) {
        this.videoPath_DA = videoPathDa;
    }

    public String getVideoPathEs() {
        return videoPath_ES;
    }

    public String getUrlIdEs() {
        return urlId_ES;
    }

    public void setVideoPathDe(String videoPathDe) {
        this.videoPath_DE = videoPathDe;
    }

    public void setVideoPathFr(String videoPathFr) {
        this.videoPath_FR = videoPathFr;
    }

    public void setVideoPathSub(String videoPathSub) {
        this.videoPath_SUB = videoPathSub;
    }

    public String getUrlIdFr() {
        return urlId_FR;
    }

    public String getVideoPathPortraitEn() {
        return videoPathPortrait_EN;
    }

    public String getNameDe() {
        return nameDe;
    }

    public void setVideoPathSv(String videoPathSv) {
        this.videoPath_SV = videoPathSv;
    }

    public void setVideoPathNl(String videoPathNl) {
        this.videoPath_NL = videoPathNl;
    }

    /**
     * Stores the duration in the servings field; getDuration reads that same field, so the two
     * method names refer to one stored value.
     */
    public void setDuration(Integer duration) {
        this.servings = duration;
    }

    public String getNameDa() {
        return nameDa;
    }

    public String getVideoPathFr() {
        return videoPath_FR;
    }

    public void setNameSv(String nameSv) {
        this.nameSv = nameSv;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public String getNameSv() {
        return nameSv;
    }

    public void setVideoPathEn(String videoPathEn) {
        this.videoPath_EN = videoPathEn;
    }

    public void setNameDa(String nameDa) {
        this.nameDa = nameDa;
    }

    /**
     * Raw flag that may be null; isEnabled is the null-safe form.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public String getVideoPathSv() {
        return videoPath_SV;
    }

    public String getVideoPathNosub() {
        return videoPath_NOSUB;
    }

    public void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameNl(String nameNl) {
        this.nameNl = nameNl;
    }

    public String getVideoPathSub() {
        return videoPath_SUB;
    }

    public String getNameNl() {
        return nameNl;
    }

    public String getNameEs() {
        return nameEs;
    }

    public String getVideoPathPortraitDe() {
        return videoPathPortrait_DE;
    }

    /**
     * Reads the progress field, the same value setProgress writes.
     */
    public Float getPortraitAspect() {
        return progress;
    }

    public void setNameFr(String nameFr) {
        this.nameFr = nameFr;
    }

    public String getVideoPathDa() {
        return videoPath_DA;
    }

    public String getVideoPathPortraitSub() {
        return videoPathPortrait_SUB;
    }

    public String getNameFr() {
        return nameFr;
    }

    public void setNameEs(String nameEs) {
        this.nameEs = nameEs;
    }

    public void setVideoPathPortraitDe(String videoPathPortraitDe) {
        this.videoPathPortrait_DE = videoPathPortraitDe;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getVideoPathPortraitNl() {
        return videoPathPortrait_NL;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setVideoPathPortraitNosub(String videoPathPortraitNosub) {
        this.videoPathPortrait_NOSUB = videoPathPortraitNosub;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideoPathPortraitSub(String videoPathPortraitSub) {
        this.videoPathPortrait_SUB = videoPathPortraitSub;
    }

    public Long getTimeMs() {
        return timeMs;
    }

    public void setTimeMs(Long timeMs) {
        this.timeMs = timeMs;
    }

    public Integer getDuration() {
        return servings;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoPathPortraitNl(String videoPathPortraitNl) {
        this.videoPathPortrait_NL = videoPathPortraitNl;
    }

    public void setVideoPathPortraitFr(String videoPathPortraitFr) {
        this.videoPathPortrait_FR = videoPathPortraitFr;
    }

    public String getVideoPathPortraitSv() {
        return videoPathPortrait_SV;
    }

    public void setVideoPathNosub(String videoPathNosub) {
        this.videoPath_NOSUB = videoPathNosub;
    }

    public Float getRating() {
        return rating;
    }

    /**
     * Reads the sortRank field, the same value setSortRank writes.
     */
    public Float getAspect() {
        return sortRank;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setSortRank(Float sortRank) {
        this.sortRank = sortRank;
    }

    public void setVideoPathPortraitDa(String videoPathPortraitDa) {
        this.videoPathPortrait_DA = videoPathPortraitDa;
    }

    public String getVideoPathDe() {
        return videoPath_DE;
    }

    public String getVideoPathPortraitNosub() {
        return videoPathPortrait_NOSUB;
    }

    public void setVideoPathPortraitEn(String videoPathPortraitEn) {
        this.videoPathPortrait_EN = videoPathPortraitEn;
    }

    public void setVideoPathPortraitEs(String videoPathPortraitEs) {
        this.videoPathPortrait_ES = videoPathPortraitEs;
    }

    public String getUrlIdEn() {
        return urlId_EN;
    }

    public String getVideoPathPortraitFr() {
        return videoPathPortrait_FR;
    }

    public String getUrlIdNl() {
        return urlId_NL;
    }

    public void setUrlIdEs(String urlIdEs) {
        this.urlId_ES = urlIdEs;
    }

    public void setUrlIdFr(String urlIdFr) {
        this.urlId_FR = urlIdFr;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public String getUrlIdDa() {
        return urlId_DA;
    }

    public String getVideoPathNl() {
        return videoPath_NL;
    }

    public String getUrlIdSv() {
        return urlId_SV;
    }

    public void setVideoPathPortraitSv(String videoPathPortraitSv) {
        this.videoPathPortrait_SV = videoPathPortraitSv;
    }

    public String getVideoPathPortraitEs() {
        return videoPathPortrait_ES;
    }

    public String getVideoPathEn() {
        return videoPath_EN;
    }

    public String getUrlIdDe() {
        return urlId_DE;
    }

    public String getVideoPathPortraitDa() {
        return videoPathPortrait_DA;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoPathEs(String videoPathEs) {
        this.videoPath_ES = videoPathEs;
    }

    public void setUrlIdDe(String urlIdDe) {
        this.urlId_DE = urlIdDe;
    }
}
