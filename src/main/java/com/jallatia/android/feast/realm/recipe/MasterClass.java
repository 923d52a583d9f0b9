/*
 * Stores one content item in Realm: a title, subtitle and description in seven languages, media
 * and link URLs, per-language url ids, a linked Chef, display flags, and fields for badge text,
 * color code, extra text and kind. lookup exposes the per-language texts to
 * LocalizationUtil.getTranslation, which getLocalizedTitle, getLocalizedSubTitle and
 * getLocalizedDescription call with their base key. findByUuid reads one item either from a realm
 * the caller supplies or from the content realm it opens and closes itself. isVisible and
 * isPublished turn the nullable Boolean flags into plain booleans with fixed defaults.
 */
package com.jallatia.android.feast.realm.recipe;

import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class MasterClass extends RealmObject implements LocalizationUtil.TranslationSource {

	/**
	 * Covers three base keys: "title", "subTitle" and "description", each across seven languages.
	 * Any other base, or a language with no case, returns null, and a null lang throws
	 * NullPointerException at the switch.
	 */
	@Override
	public String lookup(String base, AppSettings2.Language lang) {
		if ("title".equals(base)) {
			switch (lang) {
				case ES:
					return this.getTitleEs();
				case FR:
					return this.getTitleFr();
				case NL:
					return this.getTitleNl();
				case DE:
					return this.getTitleDe();
				case DA:
					return this.getTitleDa();
				case SV:
					return this.getTitleSv();
				case EN:
					return this.getTitleEn();
			}
		} else if ("subTitle".equals(base)) {
			switch (lang) {
				case ES:
					return this.getSubTitleEs();
				case FR:
					return this.getSubTitleFr();
				case NL:
					return this.getSubTitleNl();
				case DE:
					return this.getSubTitleDe();
				case DA:
					return this.getSubTitleDa();
				case SV:
					return this.getSubTitleSv();
				case EN:
					return this.getSubTitleEn();
			}
		} else if ("description".equals(base)) {
			switch (lang) {
				case ES:
					return this.getDescriptionEs();
				case FR:
					return this.getDescriptionFr();
				case NL:
					return this.getDescriptionNl();
				case DE:
					return this.getDescriptionDe();
				case DA:
					return this.getDescriptionDa();
				case SV:
					return this.getDescriptionSv();
				case EN:
					return this.getDescriptionEn();
			}
		}

		return null;
	}

	/**
	 * Returns the first item whose uuid matches, or null when none does. A realm supplied by the
	 * caller is left open. With a null realm, the method opens its own from getDefaultRealm and
	 * closes that instance before returning the object found in it.
	 */
	public static MasterClass findByUuid(String uuid, Realm realm) {
		// Records whether the caller owns the realm, so that only a realm opened here is closed
		// below.
		boolean isNestedCall = realm != null; // Did the caller pass in its own realm or not
		if (realm == null) {
			realm = MasterClass.getDefaultRealm();
		}

		RealmQuery<MasterClass> query = realm.where(MasterClass.class);
		query.equalTo("uuid", uuid);
		MasterClass i = query.findFirst();

		if (!isNestedCall) {
			realm.close();
		}

		return i;
	}

	/**
	 * Returns RealmManager.contentRealm2(). findByUuid and PolyFeed.getDefaultRealm both use this
	 * same source.
	 */
	public static Realm getDefaultRealm() {
		return RealmManager.contentRealm2();
	}

	/**
	 * Record identifier. The accessors here only store and return it.
	 */
	private Long recordId;

	private String uuid;

	/**
	 * The seven title fields are read through lookup under the base "title".
	 */
	private String titleEn;
	private String titleEs;
	private String titleDe;
	private String titleFr;
	private String titleNl;
	private String titleDa;
	private String titleSv;

	/**
	 * The seven subtitle fields are read through lookup under the base "subTitle".
	 */
	private String subTitleEn;
	private String subTitleEs;
	private String subTitleDe;
	private String subTitleFr;
	private String subTitleNl;
	private String subTitleDa;
	private String subTitleSv;

	/**
	 * The seven description fields are read through lookup under the base "description".
	 */
	private String descriptionEn;
	private String descriptionEs;
	private String descriptionDe;
	private String descriptionFr;
	private String descriptionNl;
	private String descriptionDa;
	private String descriptionSv;

	private Integer sortOrder;
	/**
	 * Nullable flag. isVisible reads null as false.
	 */
	private Boolean visible;

	private String videoUrl;
	private String imageUrl;
	/**
	 * Nullable flag. isPublished reads null as published.
	 */
	private Boolean draft;
	private Chef chef;
	/**
	 * Per-language url ids. Each one is written by its own setUrlId setter, and lookup does not
	 * read them.
	 */
	private String urlId_EN;
	private String urlId_DA;
	private String urlId_DE;
	private String urlId_ES;
	private String urlId_FR;
	private String urlId_NL;
	private String urlId_SV;
	private String thumbnailUrl;

	private String iconUrl;
	private String linkUrl;

	private String badgeText;
	private String colorCode;

	private String extraText;

	private String kind;

	public String getLocalizedDescription() {
		return LocalizationUtil.getTranslation("description", this);
	}

	public boolean isVisible() {
		// A null visible flag counts as not visible, so only an explicit true returns true.
		return this.getVisible() != null ? this.getVisible() : false;
	}

	public String getLocalizedSubTitle() {
		return LocalizationUtil.getTranslation("subTitle", this);
	}

	public void setDraft(Boolean draft) {
		this.draft = draft;
	}

	public boolean isPublished() {
		// Only an explicit true draft flag makes this false. Both null and false count as
		// published.
		return draft == null || !draft;
	}

	public Chef getChef() {
		return chef;
	}

	public void setChef(Chef chef) {
		this.chef = chef;
	}

	/**
	 * Each setUrlId setter writes the upper-case-suffixed field for its language.
	 */
	public void setUrlIdEn(String urlId) {
		this.urlId_EN = urlId;
	}

	public void setUrlIdDa(String urlId) {
		this.urlId_DA = urlId;
	}

	public void setUrlIdDe(String urlId) {
		this.urlId_DE = urlId;
	}

	public void setUrlIdEs(String urlId) {
		this.urlId_ES = urlId;
	}

	public void setUrlIdFr(String urlId) {
		this.urlId_FR = urlId;
	}

	public void setUrlIdNl(String urlId) {
		this.urlId_NL = urlId;
	}

	public void setUrlIdSv(String urlId) {
		this.urlId_SV = urlId;
	}

	public MasterClass() {
	}

	public String getColorCode() {
		return colorCode;
	}

	public String getLocalizedTitle() {
		return LocalizationUtil.getTranslation("title", this);
	}

	/**
	 * Stores the value in imageUrl, which getImageUrl returns.
	 */
	public void setImage(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getKind() {
		return kind;
	}

	public void setTitleSv(String titleSv) {
		this.titleSv = titleSv;
	}

	public void setBadgeText(String badgeText) {
		this.badgeText = badgeText;
	}

	public String getSubTitleEs() {
		return subTitleEs;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public Boolean getVisible() {
		return visible;
	}

	public void setTitleDa(String titleDa) {
		this.titleDa = titleDa;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setSubTitleEs(String subTitleEs) {
		this.subTitleEs = subTitleEs;
	}

	public void setDescriptionFr(String descriptionFr) {
		this.descriptionFr = descriptionFr;
	}

	public void setTitleFr(String titleFr) {
		this.titleFr = titleFr;
	}

	public String getTitleDe() {
		return titleDe;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public void setDescriptionEs(String descriptionEs) {
		this.descriptionEs = descriptionEs;
	}

	public void setSubTitleDa(String subTitleDa) {
		this.subTitleDa = subTitleDa;
	}

	public String getSubTitleEn() {
		return subTitleEn;
	}

	public void setSubTitleNl(String subTitleNl) {
		this.subTitleNl = subTitleNl;
	}

	public void setSortOrder(Integer sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setTitleEs(String titleEs) {
		this.titleEs = titleEs;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public String getSubTitleNl() {
		return subTitleNl;
	}

	public void setTitleNl(String titleNl) {
		this.titleNl = titleNl;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getTitleEs() {
		return titleEs;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public String getDescriptionDa() {
		return descriptionDa;
	}

	public String getTitleSv() {
		return titleSv;
	}

	public String getUuid() {
		return uuid;
	}

	public String getDescriptionDe() {
		return descriptionDe;
	}

	public void setTitleDe(String titleDe) {
		this.titleDe = titleDe;
	}

	public String getSubTitleDe() {
		return subTitleDe;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setDescriptionDe(String descriptionDe) {
		this.descriptionDe = descriptionDe;
	}

	public Long getRecordId() {
		return recordId;
	}

	public String getSubTitleFr() {
		return subTitleFr;
	}

	public String getTitleNl() {
		return titleNl;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getDescriptionSv() {
		return descriptionSv;
	}

	public void setSubTitleSv(String subTitleSv) {
		this.subTitleSv = subTitleSv;
	}

	public void setDescriptionSv(String descriptionSv) {
		this.descriptionSv = descriptionSv;
	}

	public String getSubTitleSv() {
		return subTitleSv;
	}

	public String getTitleDa() {
		return titleDa;
	}

	public void setSubTitleEn(String subTitleEn) {
		this.subTitleEn = subTitleEn;
	}

	public String getExtraText() {
		return extraText;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}

	public void setDescriptionDa(String descriptionDa) {
		this.descriptionDa = descriptionDa;
	}

	public void setSubTitleDe(String subTitleDe) {
		this.subTitleDe = subTitleDe;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getDescriptionNl() {
		return descriptionNl;
	}

	public void setSubTitleFr(String subTitleFr) {
		this.subTitleFr = subTitleFr;
	}

	public String getDescriptionEn() {
		return descriptionEn;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setDescriptionNl(String descriptionNl) {
		this.descriptionNl = descriptionNl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setDescriptionEn(String descriptionEn) {
		this.descriptionEn = descriptionEn;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescriptionEs() {
		return descriptionEs;
	}

	public String getBadgeText() {
		return badgeText;
	}

	public String getTitleFr() {
		return titleFr;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getDescriptionFr() {
		return descriptionFr;
	}

	public String getSubTitleDa() {
		return subTitleDa;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
