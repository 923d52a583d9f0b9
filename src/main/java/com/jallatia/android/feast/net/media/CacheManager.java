/*
 * Decides which images and videos to pre-cache and hands them to MediaService through a shared
 * queue. init creates the single instance, builds the video proxy and subscribes to EventBus. A
 * successful ContentSyncEvent triggers refreshCache, which clears the queue. In production builds
 * only, it then refills the queue inside a Realm transaction with featured images, master class
 * images and up to four videos, and starts MediaService. The service drains the queue with
 * nextItem and checks isStopRequested before each item. pause, cancel and onSyncStarted set that
 * flag; onSyncFinished clears it.
 */
package com.jallatia.android.feast.net.media;

import android.content.Context;
import android.content.Intent;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;
import com.jallatia.android.feast.app.FeastApplication;
import com.jallatia.android.feast.net.content.ContentSyncEvent;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.MasterClass;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import app.settings.AppSettings2;
import app.util.ApiConfig;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * Component to interface with the background MediaService.  This
 * avoids the need to interact directly with MediaService in code outside this class.
 */

public class CacheManager {

    // Static members

    static String LOG_TAG = "CACHEMGR";

    // Public static methods

    public static CacheManager getInstance()
    {
        // Null until init has run; getProxy and MediaService both go through this.
        return instance;
    }

    /**
     * Builds the HttpProxyCacheServer on first use and then returns the same one from proxyCache.
     * The first build goes through getInstance, so it needs init to have run.
     */
    public static HttpProxyCacheServer getProxy(Context context)
    {
        FeastApplication application = (FeastApplication) context.getApplicationContext();

        HttpProxyCacheServer proxy = proxyCache;
        if (proxy == null) {
            CacheManager mgr = CacheManager.getInstance();
            proxy = mgr.createProxy(context);
            proxyCache = proxy;
        }

        return proxy;
    }

    /**
     * Order matters here. The instance must exist before getProxy, because getProxy builds through
     * getInstance().createProxy. Registering on EventBus comes last, so sync events only reach a
     * fully set up instance.
     */
    public static void init(Context context)
    {
        // CacheManager.instance
        instance = new CacheManager();
        // refreshCache uses this context to start MediaService.
        instance.context = context;

        // Proxy cache
        getProxy(context);

        // Listen for SYNC messages (onMessageEvent)
        EventBus.getDefault().register(instance);
    }

    //---------------------------------
    // Private static members
    //---------------------------------

    private static CacheManager instance;

    /**
     * One proxy for the process, shared by getProxy callers including MediaService.cacheVideo, so
     * videos it caches land in the same proxy store.
     */
    private static HttpProxyCacheServer proxyCache;

    /**
     * Each call queues an intent for MediaService. As an IntentService it handles intents one at a
     * time on its worker thread, draining whatever is in pendingItems at that moment.
     */
    public static void startSync(Context context) {
        LogUtil.debugWithTag(LOG_TAG, "syncMedia");
        Intent intent = new Intent(context, MediaService.class);
        context.startService(intent);
    }

    //---------------------------------
    // Private members
    //---------------------------------

    private Context context;

    /**
     * Set by pause, cancel and onSyncStarted; cleared by onSyncFinished.
     */
    private boolean stopRequested = false;

    //---------------------------------
    // Private methods
    //---------------------------------

    private HttpProxyCacheServer createProxy(Context context) {
        // Plugs in Mp4FileNameGenerator so that cached video files are named by their ".mp4" file
        // name instead of the full URL.
        HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(context);
        builder.fileNameGenerator(new Mp4FileNameGenerator());
        HttpProxyCacheServer proxy = builder.build();
        return proxy;
    }

    /*
     * Uses the ".mp4" file name of the url if there is one, else the url itself.
     */
    public class Mp4FileNameGenerator implements FileNameGenerator {
        @Override
        public String generate(String url) {
            LogUtil.debug("url = " + url);
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            // Strip the query string
            int p = fileName.indexOf('?');
            // p > 0 leaves a name that starts with '?' untouched. Because folder and query are
            // dropped, two URLs ending in the same ".mp4" name get the same cache name.
            if (p > 0) {
                fileName = fileName.substring(0, p);
            }
            // ".mp4"
            if (fileName != null && fileName.toLowerCase(Locale.US).contains(".mp4")) {
                LogUtil.debug("fileName = " + fileName);
                return fileName;
            }
            // Without ".mp4" in the last segment, the whole URL is used as the name.
            return url;
        }
    }

    //---------------------------------
    // Public methods
    //---------------------------------

    /*
     * Rebuild the list of pending items and start the MediaService.
     */
    public void refreshCache()
    {
        // The queue is emptied before the build check, so non-production builds end with nothing
        // pending.
        synchronized (pendingItems) {
            if (pendingItems.size() > 0) {
                pendingItems.clear();
            }
        }
        // Outside production builds nothing is queued and MediaService is not started.
        if (!AppSettings2.isProductionBuild()) {
            return;
        }
        // This Realm is opened here and closed in the finally block, whether or not the
        // transaction throws.
        Realm realm = RealmManager.contentRealm2();
        try {
            // The queue lock is held while the three lists are appended, so MediaService cannot
            // take items from a half-built queue. Images are queued before videos, and nextItem
            // takes from the front, so images are fetched first. startSync runs after the lock is
            // released.
            realm.executeTransaction(r -> {
                synchronized (pendingItems) {
                    addFeaturedImages(r);
                    addDraftImages(r);
                    addVideos(r);
                }
                startSync(context);
            });
        } finally {
            realm.close();
        }
    }

    /**
     * pause, cancel and onSyncStarted all only set the flag, which makes MediaService stop before
     * its next item.
     */
    public void pause() {
        stopRequested = true;
    }

    public void cancel() {
        stopRequested = true;
    }

    public void onSyncStarted() {
        stopRequested = true;
    }

    /**
     * The only place that clears the flag, which lets a later MediaService run process items
     * again.
     */
    public void onSyncFinished() {
        stopRequested = false;
    }

    /**
     * FIFO queue filled by refreshCache on the EventBus thread and drained by MediaService on its
     * worker thread. Every access is synchronized on this list.
     */
    private ArrayList<CacheRequest> pendingItems = new ArrayList<CacheRequest>();
    /**
     * Polled by MediaService before each item.
     */
    public boolean isStopRequested() {
        return stopRequested;
    }
    // Next item is removed from the list and returned (null if the list is empty).
    public CacheRequest nextItem() {
        // remove(0) gives first-in, first-out order; null means the current run has nothing left.
        synchronized (pendingItems) {
            if (pendingItems == null || pendingItems.size() == 0) {
                // End of last list
                return null;
            }
            return pendingItems.remove(0);
        }
    }

    /**
     * ASYNC delivery runs this off the posting thread, so the Realm queries in refreshCache do not
     * block the sender.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(ContentSyncEvent event) {
        LogUtil.debugWithTag(LOG_TAG, "onMessageEvent " + event.success);
        // Failed syncs leave the current queue unchanged.
        if (event.success) {
            refreshCache();
        }
    }

    /**
     * Queues the image of every MasterClass whose draft field is not TRUE, in sortOrder. It has no
     * count limit, and a class without an image URL is skipped.
     */
    private void addDraftImages(Realm r) {
        RealmQuery<MasterClass> query = r.where(MasterClass.class);
        query.notEqualTo("draft", Boolean.TRUE);
        query.sort("sortOrder", Sort.ASCENDING);
        RealmResults<MasterClass> list = query.findAll();
        LogUtil.debug("MC count = " + ((list != null) ? list.size() : 0));
        for (MasterClass item : list) {
            LogUtil.debug(item.getLocalizedTitle() + " addImage MC: " + item.getUuid());
            RealmQuery<MasterClass> queryMC = r.where(MasterClass.class);
            queryMC.equalTo("uuid", item.getUuid());
            MasterClass mc = queryMC.findFirst();
            if (mc != null && mc.getImageUrl() != null) {
                // Stored image paths are relative; ApiConfig.mediaUrl is prefixed to form the full
                // URL.
                pendingItems.add(new CacheRequest("Image", ApiConfig.mediaUrl + mc.getImageUrl()));
            }
        }
    }

    /**
     * Walks visible Recipe and Tag feed entries in sortOrder, queueing the recipe image and chef
     * image for a recipe, or the BrowseItem image for a tag.
     */
    private void addFeaturedImages(Realm r) {
        RealmQuery<PolyFeed> query = r.where(PolyFeed.class);
        query.equalTo("visible", Boolean.TRUE);
        query.beginGroup();
        query.equalTo("type", "Recipe");
        query.or();
        query.equalTo("type", "Tag");
        query.endGroup();
        query.sort("sortOrder", Sort.ASCENDING);
        RealmResults<PolyFeed> list = query.findAll();
        LogUtil.debug("Images count = " + ((list != null) ? list.size() : 0));
        int count = 0;
        for (PolyFeed item : list) {
            if ("Recipe".equals(item.getType())) {
                RealmQuery<RecipeTranslation> queryRecipe = r.where(RecipeTranslation.class);
                queryRecipe.equalTo("uuid", item.getUuid());
                RecipeTranslation translation = queryRecipe.findFirst();
                if (translation != null) {
                    // A recipe counts once when its translation exists, even if it adds zero, one
                    // or two requests. A tag counts only when its image is added.
                    count++;
                    if (translation.getSourceUrl() != null) {
                        LogUtil.debug(item.getTitle() + " addImage Recipe: " + item.getUuid());
                        pendingItems.add(new CacheRequest("Image", ApiConfig.mediaUrl + translation.getSourceUrl()));
                    }
                    if (translation.getChef() != null && translation.getChef().getImageUrl() != null) {
                        LogUtil.debug(item.getTitle() + " addImage Chef: " + translation.getChef().getUuid());
                        pendingItems.add(new CacheRequest("Image", ApiConfig.mediaUrl + translation.getChef().getImageUrl()));
                    }
                }
            }
            else if ("Tag".equals(item.getType())) {
                LogUtil.debug(item.getTitle() + " addImage Tag: " + item.getUuid());
                RealmQuery<BrowseItem> queryTag = r.where(BrowseItem.class);
                queryTag.equalTo("uuid", item.getUuid());
                BrowseItem tag = queryTag.findFirst();
                if (tag != null && tag.getImageUrl() != null) {
                    count++;
                    pendingItems.add(new CacheRequest("Image", ApiConfig.mediaUrl + tag.getImageUrl()));
                }
            }
            else if ("MasterClass".equals(item.getType())) {
                LogUtil.debug(item.getTitle() + " addImage MasterClass: " + item.getUuid());
                RealmQuery<MasterClass> queryMC = r.where(MasterClass.class);
                queryMC.equalTo("uuid", item.getUuid());
                MasterClass mc = queryMC.findFirst();
                if (mc != null && mc.getImageUrl() != null) {
                    count++;
                    pendingItems.add(new CacheRequest("Image", ApiConfig.mediaUrl + mc.getImageUrl()));
                }
            }
            // The check runs after each feed entry. For example, twenty found recipes each with an
            // image and a chef image queue forty requests before the loop stops.
            if (count >= 20) {
                break;
            }
        }
    }

    /**
     * Queues at most four videos from visible Video feed entries in sortOrder, using each
     * VideoItem's playable path. Entries without a VideoItem or with an empty path are skipped and
     * not counted.
     */
    private void addVideos(Realm r) {
        RealmQuery<PolyFeed> query = r.where(PolyFeed.class);
        query.equalTo("type", "Video");
        query.equalTo("visible", Boolean.TRUE);
        query.sort("sortOrder", Sort.ASCENDING);
        RealmResults<PolyFeed> list = query.findAll();
        LogUtil.debug("Video count = " + ((list != null) ? list.size() : 0));
        boolean cacheIt = true;
        int count = 0;
        for (PolyFeed item : list) {
            RealmQuery<VideoItem> queryVideo = r.where(VideoItem.class);
            queryVideo.equalTo("uuid", item.getUuid());
            VideoItem videoItem = queryVideo.findFirst();
            if (videoItem != null) {
                String sourceUrl = videoItem.getPlayablePath();
                if (sourceUrl != null && sourceUrl.length() > 0) {
                    if (cacheIt) {
                        LogUtil.debug(item.getTitle() + " addVideo: " + item.getUuid());
                        pendingItems.add(new CacheRequest("Video", ApiConfig.mediaUrl + sourceUrl));
                        ++count;
                    }
                    else {
                        LogUtil.debug(item.getTitle() + " addVideo (not cached): " + item.getUuid());
                    }
                }
            }
            // Once four are queued, the loop stops. With logging enabled it keeps walking only to
            // log the remaining videos as not cached; cacheIt stays false, so none are added.
            if (count >= 4) {
                // With logging on, keep going to log the videos that are not cached
                if (AppSettings2.isLoggingEnabled()) {
                    cacheIt = false;
                    continue;
                }
                break;
            }
        }
    }

}
