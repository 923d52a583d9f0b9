/*
 * Feed card that plays a video muted and looped when the proxy cache from CacheManager already
 * holds it, and otherwise shows a thumbnail with a play icon. The video view starts one pixel tall
 * and is expanded in onPrepared, so it takes no visible space until playback can begin. A tap
 * reports EntityType.VIDEO with the playable path. A SeekBar shows the cached percentage only when
 * logging is enabled and the static showProgress flag is set. Both must hold before the view
 * inflates, because the bar and its CacheListener are created only in initViews.
 */
package com.jallatia.android.feast.polyfeed;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.settings.AppSettings2;
import app.util.ApiConfig;
import app.util.ImageLoader;
import app.util.LogUtil;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.libs.TextureVideoView2;
import com.jallatia.android.feast.net.media.CacheManager;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import java.io.File;

public class PolyFeedVideoLiveView extends LinearLayout {

    /**
     * Full address built from ApiConfig.mediaUrl and playablePath; it is the key used to query the
     * cache and to get the proxy URL.
     */
    String videoUrl;
    String playablePath;
    Context context;
    EntityListener selectListener;
    ImageView thumbnailView;
    ImageView playImageView;
    TextView titleView;
    CacheListener cacheListener;
    SeekBar progressBar;
    boolean videoPrepared;

    /**
     * Static, so one setting applies to every instance; it is read both at inflation and in
     * setData.
     */
    static boolean showProgress;

    TextureVideoView2 videoView;

    public PolyFeedVideoLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        thumbnailView = (ImageView)findViewById(R.id.polyfeed_videoview_imageview);
        playImageView = (ImageView)findViewById(R.id.playImage);
        videoView = (TextureVideoView2)findViewById(R.id.videoView2);
        // A height of 1 keeps the video view from taking space while the media is still being
        // prepared.
        videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtil.debug("video2 onPrepared");
                // Switched to wrap_content once prepared, so the view takes the video's own
                // height.
                videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                videoPrepared = true;

                // muted, looping autostart
                mediaPlayer.setVolume(0.f, 0.f);
                mediaPlayer.setLooping(true);
                videoView.start();

            }
        });
        titleView = (TextView)findViewById(R.id.polyfeed_videoview_textview);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    // The uuid argument is null; the listener gets the relative playable path, not
                    // the full videoUrl.
                    selectListener.onEntityEvent(EntityType.VIDEO, null, playablePath);
                }
            }
        });

        if(AppSettings2.isLoggingEnabled() && showProgress) {
            progressBar = (SeekBar) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            cacheListener = new CacheListener() {
                @Override
                public void onCacheAvailable(File file, String url, int percentsAvailable) {
                    // A SeekBar's default max is 100, so the percentage is used directly as
                    // secondary progress.
                    progressBar.setSecondaryProgress(percentsAvailable);
                    LogUtil.debug(String.format("onCacheAvailable. percents: %d, file: %s, url: %s", percentsAvailable, file, url));
                }
            };
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(VideoItem videoItem) {
        LogUtil.debug("vvvvvvvvvvvvvvvvvvvvvvvvvvvvvv");

        if(videoItem == null || !videoItem.isEnabled()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        titleView.setText(videoItem.getLocalizedName());
        videoItem.getUuid();
        playablePath = videoItem.getPlayablePath();
        // The two strings are joined unchanged, so any separator has to be part of one of them
        // already.
        videoUrl = ApiConfig.mediaUrl + playablePath;

        HttpProxyCacheServer proxy = CacheManager.getProxy(context);
        // The view is rebound to different items, so the listener is taken off before a possible
        // new registration; otherwise progress for the previous URL would keep updating this bar.
        if(cacheListener != null) {
            proxy.unregisterCacheListener(cacheListener);
        }
        videoView.setShouldRequestAudioFocus(false);
        // Playback starts only when both conditions hold; an uncached video or a default-user item
        // falls back to the thumbnail and the play icon.
        if(proxy.isCached(videoUrl) && videoItem.isNotDefaultUser()) {
            LogUtil.debug("video2 cached");
            videoView.setVisibility(View.VISIBLE);
            playImageView.setVisibility(View.GONE);
            thumbnailView.setVisibility(View.GONE);

            if(AppSettings2.isLoggingEnabled() && showProgress) {
                proxy.registerCacheListener(cacheListener, videoUrl);
            }

            // Playing through the proxy URL lets the cache library serve the stored file instead
            // of fetching the original URL.
            String proxyUrl = proxy.getProxyUrl(videoUrl);
            LogUtil.debug("Use proxy url " + proxyUrl + " instead of original url " + videoUrl);
            videoView.setVideoPath(proxyUrl);
        }
        else {
            LogUtil.debug("video2 not cached");
            videoView.setVisibility(View.GONE);
            ImageLoader.loadRatio(context, videoItem.getVideoId(), thumbnailView, 0.8f);
            playImageView.setVisibility(View.VISIBLE);
            thumbnailView.setVisibility(View.VISIBLE);
        }

        // Sets the starting bar value, 100 when cached and 0 when not; after that only the
        // listener registered in the cached branch updates it.
        if(AppSettings2.isLoggingEnabled() && showProgress) {
            if(proxy.isCached(videoUrl)) {
                progressBar.setSecondaryProgress(100);
            }
            else {
                progressBar.setSecondaryProgress(0);
            }
        }
    }

    public void setSelectListener(EntityListener selectListener) {
        this.selectListener = selectListener;
    }
}
