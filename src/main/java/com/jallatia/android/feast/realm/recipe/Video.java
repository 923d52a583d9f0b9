/*
 * Realm-backed video entry with a linked VideoItem, a title, URL, image and position, and an
 * mcUuid value that getMasterClass resolves. Static finders look up a video by its own uuid or by
 * its VideoItem's uuid, in a realm the caller supplies.
 */
package com.jallatia.android.feast.realm.recipe;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;

public class Video extends RealmObject {
    public String uuid;
    public Long updatedAt;

    private Boolean featured;
    public VideoItem video;
    public String title;
    public String videoUrl;
    public Integer sortOrder;
    public String mcUuid;
    public String image;

    public static Video findByUuid(String uuid, Realm r) {
        RealmQuery<Video> query = r.where(Video.class);
        query.equalTo("uuid", uuid);
        return query.findFirst();
    }

    /**
     * Matches through the video link, so this searches the VideoItem's uuid rather than this row's
     * own uuid; the first match is returned.
     */
    public static Video findByVideoUuid(String videoUuid, Realm r) {
        RealmQuery<Video> query = r.where(Video.class);
        query.equalTo("video.uuid", videoUuid);
        return query.findFirst();
    }

    /**
     * A null featured value reads as false.
     */
    public boolean isFeatured() {
        return getFeatured() != null && getFeatured() == true;
    }

    /**
     * Boxes the primitive and delegates to the Boolean overload, which is the only method that
     * writes featured.
     */
    public void setFeatured(boolean featured) {
        setFeatured(Boolean.valueOf(featured));
    }

    public void setVideo(VideoItem video) {
        this.video = video;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public VideoItem getVideo() {
        return video;
    }

    /**
     * The position is stored in sortOrder, and setPosition writes the same field.
     */
    public Integer getPosition() {
        return sortOrder;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPosition(Integer position) {
        this.sortOrder = position;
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

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public String getMasterClassUuid() {
        return mcUuid;
    }

    public void setMasterClassUuid(String mcUuid) {
        this.mcUuid = mcUuid;
    }

    /**
     * The master class is looked up by mcUuid on every call rather than held as a Realm link.
     */
    public MasterClass getMasterClass() {
        return MasterClass.findByUuid(mcUuid, null);
    }

    public void setImage(String image) {
        this.image = image;
    }
}
