/*
 * Creates or updates a Video lesson in Realm from one JSON object, inside the constructor, and
 * logs the whole JSON on every call. A loop that runs only once lets a missing or empty uuid end
 * the work with break. An existing Video with that uuid is reused, or else one is created. Its
 * master class uuid, position, image and flag are then overwritten, and the VideoItem link changes
 * only when a video uuid is given.
 */
package com.jallatia.android.feast.net.content.handler;

import app.settings.AppSettings2;
import app.util.JsonUtils;
import app.util.LogUtil;
import com.jallatia.android.feast.net.content.ContentService;
import com.jallatia.android.feast.realm.recipe.Video;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import io.realm.Realm;

import org.json.JSONObject;

public class MasterClassLessonUpdater {
    public MasterClassLessonUpdater(Realm realm, String eventsList, JSONObject json) {
        final String uuid = clean(json.optString("uuid", null));

        LogUtil.debug("ContentHandlerUpdateMasterClassLesson: " + uuid + ", json = " + json.toString());

        // masterClassUuid and image skip clean, so they are stored exactly as read.
        final String masterClassUuid = json.optString("masterClassUuid", null);
        // A missing sortOrder falls back to the 1 passed here; draft below likewise falls back to
        // false.
        final Integer sortOrder = JsonUtils.getInteger(json, "sortOrder", 1);
        final String image = json.optString("image", null);
        final Boolean draft = JsonUtils.getBoolean(json, "draft", false);
        final String videoUuid = clean(json.optString("videoUuid", null));

        AppSettings2.isLoggingEnabled();

        for(int i = 0; i < 1; i++) {
            if (uuid == null || uuid.isEmpty()) {
                break;
            }
            Video lesson = Video.findByUuid(uuid, realm);
            if (lesson == null) {
                if(ContentService.logDeletes) {
                    LogUtil.debug(String.format("[ContentHandlerUpdateMasterClassLesson] Creating MasterClassLessonR with uuid=%s", uuid));
                }
                lesson = realm.createObject(Video.class);
                lesson.setUuid(uuid);
            } else {
                if(ContentService.logDeletes) {
                    LogUtil.debug(String.format("[ContentHandlerUpdateMasterClassLesson] Updating MasterClassLessonR with uuid=%s", uuid));
                }
            }
            lesson.setMasterClassUuid(masterClassUuid);
            lesson.setPosition(sortOrder);
            lesson.setImage(image);
            lesson.setFeatured(draft);
            if (videoUuid != null) {
                VideoItem video = VideoItem.findByUuid(videoUuid, realm);
                lesson.setVideo(video);
            }
        }
    }
    private String clean(String s) {
        return ContentService.trimToNullOrEmpty(s);
    }
}
