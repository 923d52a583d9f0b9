package app.cache;

import android.content.Context;
import android.net.Uri;
import android.os.StatFs;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;

/**
 * A {@link Downloader} that loads images through an HTTP client with a disk cache.
 */
public final class OkHttpDownloader implements Downloader {
    private final Call.Factory client;
    private final Cache cache;

    /**
     * Create new downloader. This will install an image cache into the "picasso-cache"
     * directory inside the application cache directory.
     *
     * @param context A context used to find the application cache directory.
     */
    public OkHttpDownloader(final Context context) {
        this(createDefaultCacheDir(context));
    }

    /**
     * Aims for 2% of the volume, bounded to 5 to 50 MB. For example, 100 GB gives 2 GB, capped to
     * 50 MB; 200 MB gives 4 MB, raised to 5 MB. If StatFs rejects the path, the 5 MB start value
     * is kept.
     */
    private static long calculateDiskCacheSize(File dir) {
        // 5 MB
        long size = 5242880L;

        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // Casting to long before multiplying keeps the int block count times block size from
            // overflowing on large volumes.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }

        // Bound inside min/max size (5 MB to 50 MB) for disk cache.
        return Math.max(Math.min(size, 52428800L), 5242880L);
    }

    private static OkHttpClient createClient(File cacheDir, long maxSize) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.cache(new Cache(cacheDir, maxSize));
        return builder.build();
    }

    private static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        // The mkdirs result is ignored, so a directory that cannot be created is still returned.
        if (!cache.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cache.mkdirs();
        }
        return cache;
    }

    /**
     * Create new downloader. This will install an image cache into the
     * specified directory with the specified size.
     *
     * @param cacheDir    The directory in which the cache should be stored
     * @param maxByteCount The largest size allowed for the cache.
     */
    public OkHttpDownloader(final File cacheDir, final long maxByteCount) {
        this(createClient(cacheDir, maxByteCount));
    }

    /**
     * Create new downloader. This will install an image cache into the
     * specified directory.
     *
     * @param cacheDir The directory in which the cache should be stored
     */
    public OkHttpDownloader(final File cacheDir) {
        // The cache size is measured on the volume that holds cacheDir itself.
        this(cacheDir, calculateDiskCacheSize(cacheDir));
    }

    /**
     * Create a new downloader that uses the specified client instance. A response cache
     * will <strong>not</strong> be automatically configured.
     */
    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
        this.cache = client.cache();
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        CacheControl cacheControl = null;
        // A policy of 0 sends the request with no explicit cache control.
        if (networkPolicy != 0) {
            if (NetworkPolicy.isOfflineOnly(networkPolicy)) {
                cacheControl = CacheControl.FORCE_CACHE;
            } else {
                CacheControl.Builder builder = new CacheControl.Builder();
                if (!NetworkPolicy.shouldReadFromDiskCache(networkPolicy)) {
                    builder.noCache();
                }
                if (!NetworkPolicy.shouldWriteToDiskCache(networkPolicy)) {
                    builder.noStore();
                }
                cacheControl = builder.build();
            }
        }

        Request.Builder builder = new Request.Builder();
        builder.url(uri.toString());
        if (cacheControl != null) {
            builder.cacheControl(cacheControl);
        }

        okhttp3.Response response = client.newCall(builder.build()).execute();
        int responseCode = response.code();
        // Any code of 300 or more counts as a failure. The body is closed before throwing because
        // the caller never receives it.
        if (responseCode >= 300) {
            response.body().close();

            throw new ResponseException(responseCode + " " + response.message(), networkPolicy, responseCode);
        }

        boolean fromCache = response.cacheResponse() != null;

        ResponseBody responseBody = response.body();
        return new Downloader.Response(responseBody.byteStream(), fromCache, responseBody.contentLength());
    }

    @Override
    public void shutdown() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
