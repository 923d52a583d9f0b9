/*
 * Turns one video item from content JSON into a stored VideoItem. The constructor first reads
 * every value: a type; landscape and portrait video paths for subtitled, unsubtitled and seven
 * language variants; per-language URL ids and names; a still image path; three aspect ratios; a
 * duration and a free flag. It then looks up the VideoItem by uuid in the given Realm, creating it
 * if absent, and overwrites every field from this item. Because it uses createObject, the caller
 * must hold a Realm write transaction.
 */
package com.jallatia.android.feast.net.content.handler;

import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import app.util.JsonUtils;
import app.util.LogUtil;

import io.realm.Realm;

import org.json.JSONObject;

public class ContentHandlerUpdateVideo {

	public ContentHandlerUpdateVideo(Realm realm, String body, JSONObject item)
	{
		String uuid = sanitize(item.optString("uuid", null));
		// Logs the uuid and the whole JSON for every item, unconditionally and before the uuid
		// check, so items that are later skipped still appear in the log.
		LogUtil.debug("ContentHandlerUpdateVideo: " + uuid + ", json = " + item.toString());

		String videoType = sanitize(item.optString("videoType", null));

		String videoPathSub = sanitize(item.optString("videoPath_SUB", null));
		String videoPathNosub = sanitize(item.optString("videoPath_NOSUB", null));
		String videoPathEn = sanitize(item.optString("videoPath_EN", null));
		String videoPathDa = sanitize(item.optString("videoPath_DA", null));
		String videoPathDe = sanitize(item.optString("videoPath_DE", null));
		String videoPathEs = sanitize(item.optString("videoPath_ES", null));
		String videoPathFr = sanitize(item.optString("videoPath_FR", null));
		String videoPathNl = sanitize(item.optString("videoPath_NL", null));
		String videoPathSv = sanitize(item.optString("videoPath_SV", null));

		String videoPathPortraitSub = sanitize(item.optString("videoPathPortrait_SUB", null));
		String videoPathPortraitNosub = sanitize(item.optString("videoPathPortrait_NOSUB", null));
		String videoPathPortraitEn = sanitize(item.optString("videoPathPortrait_EN", null));
		String videoPathPortraitDa = sanitize(item.optString("videoPathPortrait_DA", null));
		String videoPathPortraitDe = sanitize(item.optString("videoPathPortrait_DE", null));
		String videoPathPortraitEs = sanitize(item.optString("videoPathPortrait_ES", null));
		String videoPathPortraitFr = sanitize(item.optString("videoPathPortrait_FR", null));
		String videoPathPortraitNl = sanitize(item.optString("videoPathPortrait_NL", null));
		String videoPathPortraitSv = sanitize(item.optString("videoPathPortrait_SV", null));

		String urlIdEn = sanitize(item.optString("urlId_EN", null));
		String urlIdDa = sanitize(item.optString("urlId_DA", null));
		String urlIdDe = sanitize(item.optString("urlId_DE", null));
		String urlIdEs = sanitize(item.optString("urlId_ES", null));
		String urlIdFr = sanitize(item.optString("urlId_FR", null));
		String urlIdNl = sanitize(item.optString("urlId_NL", null));
		String urlIdSv = sanitize(item.optString("urlId_SV", null));
		// The stillImagePath value is the one stored through setVideoId further down.
		String videoId = sanitize(item.optString("stillImagePath", null));

		String nameEn = sanitize(item.optString("name_EN", null));
		String nameDa = sanitize(item.optString("name_DA", null));
		String nameDe = sanitize(item.optString("name_DE", null));
		String nameEs = sanitize(item.optString("name_ES", null));
		String nameFr = sanitize(item.optString("name_FR", null));
		String nameNl = sanitize(item.optString("name_NL", null));
		String nameSv = sanitize(item.optString("name_SV", null));

		// Numeric and boolean values come from JsonUtils as boxed types and are handed to the
		// setters exactly as returned.
		Float stillImageAspectRatio = JsonUtils.getFloat(item, "stillImageAspectRatio");
		Float videoAspectRatio = JsonUtils.getFloat(item, "videoAspectRatio");
		Float videoPortraitAspectRatio = JsonUtils.getFloat(item, "videoPortraitAspectRatio");

		Integer duration = JsonUtils.getInteger(item, "duration");

		Boolean free = JsonUtils.getBoolean(item, "free");

		// Required
		if (uuid == null) {
			// Error: invalid object
			String logMessage = body + "\n[ContentHandlerUpdateVideo] No uuid in Video json";
			// Without a uuid the item is dropped with no write and no exception; the message is
			// logged only with verbose logging on.
			if (ContentService.verboseLogging) {
				LogUtil.debug("[ContentHandlerUpdateVideo] No uuid in Video json");
			}
			return;
		}

		// Create or update
		VideoItem video = VideoItem.findByUuid(uuid, realm);
		// The lookup by uuid keeps one VideoItem per uuid across syncs. The create and update log
		// lines are gated by ContentService.logDeletes.
		if (video == null) {
			// Create VideoItem
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerUpdateVideo] Creating Video with uuid=" + uuid);
			}
			// The new object is created in the caller's transaction and gets its uuid before any
			// other field is set.
			video = realm.createObject(VideoItem.class);
			video.setUuid(uuid);
		}
		else {
			// Update VideoItem
			if (ContentService.logDeletes) {
				LogUtil.debug("[ContentHandlerUpdateVideo] Updating Video with uuid=" + uuid);
			}
		}

		// Update fields
		video.setVideoType(videoType);

		// Default videos
		video.setVideoPathSub(videoPathSub);
		// Path fields are overwritten from this item alone, so a variant absent from the JSON
		// replaces the stored path.
		video.setVideoPathNosub(videoPathNosub);
		video.setVideoPathEn(videoPathEn);
		video.setVideoPathDa(videoPathDa);
		video.setVideoPathDe(videoPathDe);
		video.setVideoPathEs(videoPathEs);
		video.setVideoPathFr(videoPathFr);
		video.setVideoPathNl(videoPathNl);
		video.setVideoPathSv(videoPathSv);

		// Portrait videos
		video.setVideoPathPortraitSub(videoPathPortraitSub);
		video.setVideoPathPortraitNosub(videoPathPortraitNosub);
		video.setVideoPathPortraitEn(videoPathPortraitEn);
		video.setVideoPathPortraitDa(videoPathPortraitDa);
		video.setVideoPathPortraitDe(videoPathPortraitDe);
		video.setVideoPathPortraitEs(videoPathPortraitEs);
		video.setVideoPathPortraitFr(videoPathPortraitFr);
		video.setVideoPathPortraitNl(videoPathPortraitNl);
		video.setVideoPathPortraitSv(videoPathPortraitSv);

		// URL strings, etc.
		video.setVideoId(videoId);

		video.setNameEn(nameEn);
		video.setNameDa(nameDa);
		video.setNameDe(nameDe);
		video.setNameEs(nameEs);
		video.setNameFr(nameFr);
		video.setNameNl(nameNl);
		video.setNameSv(nameSv);

		video.setUrlIdEn(urlIdEn);
		video.setUrlIdDa(urlIdDa);
		video.setUrlIdDe(urlIdDe);
		video.setUrlIdEs(urlIdEs);
		video.setUrlIdFr(urlIdFr);
		video.setUrlIdNl(urlIdNl);
		video.setUrlIdSv(urlIdSv);

		// Aspect ratios
		video.setRating(stillImageAspectRatio);
		// Together with the line above, the still image, landscape and portrait aspect ratios are
		// stored through setRating, setSortRank and setProgress, in that order.
		video.setSortRank(videoAspectRatio);
		video.setProgress(videoPortraitAspectRatio);

		// Misc fields
		video.setDuration(duration);
		// The JSON free flag is stored through setEnabled.
		video.setEnabled(free);
	}

	/**
	 * Every string value is trimmed the same way through ContentService.trimToNullOrEmpty before
	 * being stored.
	 */
	private String sanitize(String s)
	{
		return ContentService.trimToNullOrEmpty(s);
	}

}
