/*
 * Plays a video full-screen, resuming from a stored position and saving the position when playback
 * ends or the screen is destroyed. onCreate looks up the VideoItem for the intent's path in a
 * Realm and reads the stored resume position. It then either hands a MASTERCLASS video to
 * MasterClassVideoActivity or sets up the player. The prepared listener seeks to resumePosition
 * and starts playback. The completion listener and onDestroy both write the current position and
 * call UserContentSync.syncShopping, and playbackFinished keeps onDestroy from writing a second
 * time after completion.
 */
package com.jallatia.android.feast.video;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.libs.TextureVideoView2;
import com.jallatia.android.feast.masterclass.MasterClassVideoActivity;
import com.jallatia.android.feast.net.media.CacheManager;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalPlaybackPosition;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import app.logging.AnalyticsTracker;
import app.settings.AppPrefs;
import app.util.ApiConfig;

public class VideoActivity extends AppCompatActivity {

    /**
     * Intent extra key whose value is a media path relative to ApiConfig.mediaUrl.
     */
    public static String EXTRA_VIDEO_PATH = "VIDEO_PATH";

    // UI References
    TextureVideoView2 videoView;

    /**
     * Stays null when the extra is absent or no VideoItem matches, and is then passed as is to the
     * position store, the seen-marker and analytics.
     */
    String videoUuid;
    /**
     * Read in onCreate and used later by the prepared listener; null or 0 means playback starts
     * from the beginning.
     */
    Integer resumePosition;

    /**
     * Full URL built as ApiConfig.mediaUrl plus the extra; it remains null when the extra is
     * missing.
     */
    String videoPath;
    /**
     * Set only by the completion listener, so that onDestroy skips its own save after a completed
     * playback.
     */
    boolean playbackFinished = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {

            VideoItem video = null;
            // The content Realm is closed on both exit paths below, and video is only read before
            // that close.
            Realm realm = RealmManager.contentRealm2();
            if (getIntent().hasExtra(EXTRA_VIDEO_PATH)){
                videoPath = ApiConfig.mediaUrl + getIntent().getStringExtra(EXTRA_VIDEO_PATH);
                video = VideoItem.createVideoPaths(realm, getIntent().getStringExtra(EXTRA_VIDEO_PATH));
                if (video != null) {
                    videoUuid = video.getUuid();
                }
            }

            resumePosition = LocalPlaybackPosition.getPosition(videoUuid);
            // The resume position resets to 0 once it passes 95% of getDuration(). For example,
            // 9600 against 10000 gives 0.96, so playback starts over. Both values must be
            // positive, which also avoids dividing by zero.
            if (resumePosition != null && resumePosition > 0 && video != null && video.getDuration() != null && video.getDuration() > 0) {
                float percentDone = (float) resumePosition.intValue() / video.getDuration();
                if (percentDone > .95f) {
                    resumePosition = 0;
                }
            }

            // A MASTERCLASS video is handed over by uuid. The return skips the fullscreen setup,
            // counters and analytics below, so videoView stays null and onDestroy saves nothing.
            if (video != null && "MASTERCLASS".equals(video.getVideoType())) {
                Intent intent = new Intent(this, MasterClassVideoActivity.class);
                intent.putExtra(MasterClassVideoActivity.VIDEO_UUID_EXTRA, video.getUuid());

                // Closed here because the return below bypasses the other close.
                realm.close();
                finish();
                startActivity(intent);
                return;
            }

            realm.close();

            // Unlike videoPath, this is the raw extra without the media URL prefix, and it is what
            // the Play Video event records.
            String videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            setContentView(R.layout.activity_video);
            DisplayUtils.initDimensions(this);
            // Reads, increments and writes back the view counter: a stored 4 becomes 5, which is
            // also sent as the Videos Viewed property.
            Integer thisTime = AppPrefs.getInt(AppPrefs.videosViewed, 0);
            thisTime += 1;
            AppPrefs.putInteger(AppPrefs.videosViewed, thisTime);
            AppPrefs.markContentUuidSeen(videoUuid);
            AnalyticsTracker.getInstance().trackProperty("Videos Viewed", thisTime);
            Map<String, Object> props = new HashMap<>();
            props.put("Video UUID", videoUuid);
            props.put("Video URL", videoUrl);
            AnalyticsTracker.getInstance().trackEventWithProperties("Play Video", props);

            // Get a handle to the VideoView
            videoView = (TextureVideoView2) findViewById(R.id.videoView2);

            // Seeking waits until the player is prepared; a resumePosition reset to 0 above starts
            // from the beginning.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (resumePosition != null && resumePosition > 0) {
                        videoView.seekTo(resumePosition);
                    }
                    videoView.start();
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A position of 0 is not written, so a player that never advanced leaves any
                    // earlier saved position in place.
                    int currentPosition = videoView.getCurrentPosition();
                    if (currentPosition > 0) {
                        LocalPlaybackPosition.setPosition(VideoActivity.this.videoUuid, currentPosition, videoView.getDuration());
                        UserContentSync.syncShopping();
                    }
                    // Set before finish so that onDestroy does not write the position again.
                    playbackFinished = true;
                    finish();
                }
            });

            // Create media controller
            MediaController mc = new MediaController(this);
            // The controller drives videoView directly and is attached to it to show on-screen
            // transport controls.
            mc.setMediaPlayer(videoView);
            videoView.setMediaController(mc);
            videoView.requestFocus();

            // Set the path for the video to be played
            String cachedVideoPath = CacheManager.getProxy(this).getProxyUrl(videoPath);
            // The view plays the URL returned by the cache proxy for videoPath, not videoPath
            // itself.
            videoView.setVideoPath(cachedVideoPath);

        } else {
            // A missing intent ends the activity without creating videoView.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // videoView is null when onCreate ended early, on the MASTERCLASS hand-off or with no
        // intent. After a completed playback the completion listener has already saved.
        if (!playbackFinished && videoView != null) {
            int currentPosition = videoView.getCurrentPosition();
            if (currentPosition > 0) {
                LocalPlaybackPosition.setPosition(videoUuid, currentPosition, videoView.getDuration());
                UserContentSync.syncShopping();
            }
        }
    }

}
