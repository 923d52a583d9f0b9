/*
 * Robolectric test of VideoActivity. It clears the saved position of V.4 and registers fake media
 * for the media cache's address of the tomato soup video, so the shadow player can play it. It
 * then opens the activity with that path, lets 4 seconds pass, checks playback and tears the
 * activity down to check the saved position. A master-class path must instead start
 * MasterClassVideoActivity with V.2 and finish.
 */
package com.jallatia.android.feast.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.masterclass.MasterClassVideoActivity;
import com.jallatia.android.feast.net.media.CacheManager;
import com.jallatia.android.feast.realm.local.LocalPlaybackPosition;

import app.util.ApiConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /** Job 13: a video plays through the media cache and its position is saved; a master-class video is redirected. */
    @Test
    public void playsThroughMediaCacheSavesPositionAndRedirectsMasterClassVideos() throws Exception {
        AppHost.syncContent();
        // Removes any earlier position, so the later check of at least 4000 can only pass from
        // what this run saves.
        LocalPlaybackPosition.deleteByUuid("V.4", false);
        String path = "videos/recipes/tomato-soup.mp4";
        // the MediaPlayer knows only the media cache's address of the video
        String proxied = CacheManager.getProxy(RuntimeEnvironment.getApplication()).getProxyUrl(ApiConfig.mediaUrl + path);
        // MediaInfo(60000, 0) is a 60000 ms video with no preparation delay, so 4 seconds of
        // playback stay well before its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(proxied), new ShadowMediaPlayer.MediaInfo(60000, 0));

        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra(VideoActivity.EXTRA_VIDEO_PATH, path)).setup();
        // Moves the main looper clock 4 seconds ahead, which advances the shadow player to about
        // 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(controller.get().videoView.isPlaying());
        controller.pause().stop().destroy();
        // Read after the full teardown, so it sees whatever position the activity stored while
        // being paused, stopped and destroyed.
        assertTrue(LocalPlaybackPosition.getPosition("V.4") >= 4000);

        VideoActivity redirect = Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra(VideoActivity.EXTRA_VIDEO_PATH, "videos/masterclass/knife-grip-sub.mp4")).setup().get();
        // The redirect happens during setup, so the started intent is already queued here.
        Intent opened = shadowOf(redirect).getNextStartedActivity();
        assertEquals(MasterClassVideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("V.2", opened.getStringExtra(MasterClassVideoActivity.VIDEO_UUID_EXTRA));
        assertTrue(redirect.isFinishing());
    }
}
