/*
 * Holds one queued download for MediaService: its kind, "Image" or "Video", and its full URL.
 */
package com.jallatia.android.feast.net.media;

public class CacheRequest {

    String type;
    String url;

    public CacheRequest(String type, String url) {
        this.type = type;
        this.url = url;
    }

}
