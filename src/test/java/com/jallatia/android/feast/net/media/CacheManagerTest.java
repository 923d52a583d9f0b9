/*
 * Removes the cached copy of one feed video from the video proxy cache, runs a content sync and
 * waits until the proxy reports that video cached. It then loads one master-class image with
 * Picasso's offline policy, which only succeeds if the sync already stored the image in the disk
 * cache.
 */
package com.jallatia.android.feast.net.media;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import com.danikula.videocache.HttpProxyCacheServer;
import com.jallatia.android.feast.AppHost;
import com.squareup.picasso.NetworkPolicy;

import app.util.ApiConfig;
import app.util.ImageLoader;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /** Job 41: after a content sync the feed's video and images are fetched into the caches. */
    @Test
    public void contentSyncPreCachesTheFeedsMedia() throws Exception {
        AppHost.startServer();
        HttpProxyCacheServer proxy = CacheManager.getProxy(RuntimeEnvironment.getApplication());
        String video = ApiConfig.mediaUrl + "videos/recipes/tomato-soup.mp4";
        // For a cached entry the proxy URL is a file URI. Deleting that file makes isCached false
        // again, so the wait below needs the sync to fetch the video anew.
        if (proxy.isCached(video)) {
            new File(Uri.parse(proxy.getProxyUrl(video)).getPath()).delete();
        }

        AppHost.syncContent();

        assertTrue(AppHost.runUntil(() -> proxy.isCached(video), 20000));
        // Images come before videos in the queue; this one is now served from the disk cache alone.
        Bitmap image = CompletableFuture.supplyAsync(() -> {
            try {
                return ImageLoader.getPicasso(RuntimeEnvironment.getApplication())
                        .load(ApiConfig.mediaUrl + "images/masterclass/knife-skills.jpg")
                        .networkPolicy(NetworkPolicy.OFFLINE).get();
            } catch (Exception e) {
                return null;
            }
        }).get();
        assertNotNull(image);
    }
}
