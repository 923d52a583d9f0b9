/*
 * Pre-caches media in the background. Each start intent runs onHandleIntent on the IntentService
 * worker thread, which takes CacheRequests from CacheManager one by one. It stops when the queue
 * is empty, a stop is requested, or any item fails. Images go through Picasso: first an
 * offline-only load to see whether the image is already cached, then a network load that bypasses
 * the memory cache. Videos are read in full through the shared HttpProxyCacheServer, so the proxy
 * stores the file.
 */
package com.jallatia.android.feast.net.media;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;

import com.danikula.videocache.HttpProxyCacheServer;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.logging.CrashReporter;
import app.util.Clock;
import app.util.ImageLoader;
import app.util.LogUtil;

import okhttp3.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * Service to pre-cache images and videos in the background.
 */
public class MediaService extends IntentService {

    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    // Main

    public MediaService() {
        // Names the worker thread that IntentService uses for onHandleIntent.
        super("MediaService");
    }

    // Service handler

    @Override
    protected void onHandleIntent(Intent intent) {

        // With no intent the run ends without touching the queue.
        if (intent == null) {
            return;
        }

        LogUtil.debug("onHandleIntent: " + intent.toString());
        LogUtil.debug("MEDIASERVICE -------------------------------");

        LogUtil.debug("MEDIASERVICE start time = " + Clock.now());

        // nextItem removes the request before the stop check. A request taken when a stop is seen
        // is therefore dropped, and comes back only when refreshCache rebuilds the queue.
        for (CacheRequest request = CacheManager.getInstance().nextItem(); request != null; request = CacheManager.getInstance().nextItem()) {
            String type = request.type;
            String url = request.url;
            if (CacheManager.getInstance().isStopRequested()) {
                break;
            }
            // One failed item ends the run; the remaining requests stay queued for the next start.
            if (!cacheItem(type, url)) {
                break;
            }
        }

        LogUtil.debug("MEDIASERVICE stop time = " + Clock.now());
        LogUtil.debug("MEDIASERVICE ===============================");
    }

    //---------------------------------
    // Pre-caching
    //---------------------------------

    private boolean cacheItem(String type, String url)
    {
        // A request of any other type returns false, which also ends the run.
        boolean result = false;
        if ("Image".equals(type)) {
            result = cacheImage(url);
        }
        else if ("Video".equals(type)) {
            result = cacheVideo(url);
        }
        return result;
    }

    /*
     * Read image into cache.
     */
    private boolean cacheImage(String url) {

        try {

            LogUtil.debug("fetchImage url = " + url);
            // Tags crash reports with the URL currently being fetched.
            CrashReporter.setStringKey("url", url);
            Picasso picasso = ImageLoader.getPicasso(this);

            try {

                // First: if already cached, then done
                {
                    RequestCreator requestCreator = picasso.load(url);
                    // OFFLINE restricts Picasso to its caches. A miss is reported by
                    // Downloader.ResponseException, caught below, and execution falls through to
                    // the network load.
                    requestCreator.networkPolicy(NetworkPolicy.OFFLINE);
                    Bitmap bitmap = requestCreator.get();
                    if (bitmap != null) {
                        LogUtil.debug("fetchImage already cached!");
                        return true;
                    }
                }

            }
            catch (Downloader.ResponseException e) {
                LogUtil.debug("fetchImage offline: not cached yet!");
            }
            catch (IllegalStateException e) {
                // These errors from the offline attempt are logged and the network load is still
                // tried.
                LogUtil.logException(e);
            }
            catch (AssertionError e) {
                LogUtil.logException(e);
            }

            // Load image
            RequestCreator requestCreator2 = picasso.load(url);
            // Neither reads nor fills Picasso's memory cache, so pre-caching does not keep decoded
            // bitmaps in memory.
            requestCreator2.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
            // get() blocks until the load finishes, which is allowed here because this runs on the
            // worker thread.
            Bitmap result = requestCreator2.get();
            if (result != null) {
                LogUtil.debug("fetchImage cached!");
                return true;
            }
        }
        catch (IllegalArgumentException e) {
            // A bad URL or a failed download is logged and reported as failure.
            LogUtil.logException(e);
        }
        catch (IOException e) {
            LogUtil.logException(e);
        }
        LogUtil.debug("fetchImage cache failed!");
        return false;
    }

    /*
     * Read video into cache.
     */
    private boolean cacheVideo(String url) {

        try {

            // The same proxy used elsewhere in the app, built on demand if CacheManager has not
            // yet done so.
            HttpProxyCacheServer proxy = CacheManager.getProxy(this);

            // First: if already cached, then simply return true
            if (proxy.isCached(url)) {
                LogUtil.debug("Video already cached: " + url);
                return true;
            }

            // Not yet cached, get it now
            LogUtil.debug("Video caching: " + url);
            // Points at the proxy's local server, so reading this URL makes the proxy download and
            // store the file.
            URL fullUrl = new URL(proxy.getProxyUrl(url));

            // Read file full
            InputStream in = fullUrl.openStream();
            try {

                // Read file a chunk at a time
                int n = 0;
                // Data is read in 1024-byte chunks and discarded; only reaching the end of the
                // stream matters. n counts reads, so any non-empty body counts as cached, while an
                // empty one falls through to failure.
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                    n++;
                }
                if (n > 0) {
                    LogUtil.debug("Video cached");
                    return true;
                }
            }
            finally {
                // The stream is closed on every path, and an error while closing is only logged.
                try {
                    in.close();
                }
                catch (IOException e) {
                    LogUtil.logException(e);
                }
            }
        }
        catch (MalformedURLException e) {
            LogUtil.logException(e);
        }
        catch (IOException e) {
            LogUtil.logException(e);
        }
        LogUtil.debug("Video cache failed!");
        return false;
    }

}
