/*
 * Plays one master-class lesson video full screen with ExoPlayer, resuming from a saved position
 * and picking subtitles in the stored language. onCreate resolves the lesson from the arguments
 * and finishes the activity when it is missing, or locked for a non-premium user. The player is
 * created and released in onStart/onStop when SDK_INT is above 23, and in onResume/onPause
 * otherwise. startPlayback runs on every resume to build the URL, seek and prepare the media.
 * onPause stores the position and the last lesson played, and one shared listener finishes the
 * screen at the end of playback and forces a subtitle track when tracks change.
 */
package com.jallatia.android.feast.masterclass;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalPlaybackPosition;
import com.jallatia.android.feast.realm.recipe.Video;

import io.realm.Realm;

import java.util.HashMap;

import app.logging.AnalyticsTracker;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.ApiConfig;
import app.util.FontLoader;
import app.util.LogUtil;

public class MasterClassVideoFragment extends BaseFragment {

  SimpleExoPlayerView playerView;

  private Realm realm;
  private Realm userRealm;
  /**
   * Resolved once in onCreate. Stays null when the arguments name no known lesson, which is why
   * onPause checks it.
   */
  Video lesson = null;
  /**
   * Read from LocalPlaybackPosition in startPlayback, and reset to 0 there when the video was
   * almost fully watched.
   */
  Integer savedPosition;
  /**
   * Rebuilt on each startPlayback from the free or premium media base, depending on whether the
   * video is enabled.
   */
  String videoUrl;
  SimpleExoPlayer player;
  com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
  /**
   * -1 until a player exists. It is then refreshed from the player in onPause and startPlayback,
   * and startPlayback seeks only when it is 0 or more.
   */
  private int currentWindow = -1;
  /**
   * Created lazily by initEventListener and kept across player instances, so releasePlayer can
   * remove the same object it added.
   */
  Player.EventListener eventListener;

  @Override
  protected String getScreenName() {
    return "MasterClassVideoFragment";
  }

  public static MasterClassVideoFragment newInstance(final Bundle extras) {
    final MasterClassVideoFragment f = new MasterClassVideoFragment();
    f.setArguments(extras);
    return f;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    realm = RealmManager.contentRealm2();
    userRealm = RealmManager.userRealm2();

    String lessonUUID = null;
    String videoUUID = null;
    Bundle arguments = getArguments();
    if (arguments != null) {
      // The lesson UUID wins when both extras are present, because of the else-if. The video UUID
      // is read only when no lesson UUID is given.
      if (getArguments().containsKey(MasterClassVideoActivity.LESSON_UUID_EXTRA)) {
        lessonUUID = getArguments().getString(MasterClassVideoActivity.LESSON_UUID_EXTRA);
      } else if (getArguments().containsKey(MasterClassVideoActivity.VIDEO_UUID_EXTRA)) {
        videoUUID = getArguments().getString(MasterClassVideoActivity.VIDEO_UUID_EXTRA);
      }
    }
    if (lessonUUID != null) {
      lesson = Video.findByUuid(lessonUUID, realm);
    } else if (videoUUID != null) {
      lesson = Video.findByVideoUuid(videoUUID, realm);
    }
    // Every later step dereferences lesson.getVideo(), so a lesson without a video is treated the
    // same as a missing lesson.
    if (lesson == null || lesson.getVideo() == null) {
      // abort to prevent NullPointerException
      getActivity().finish();
      return;
    }

    // A video that is not enabled needs premium. A non-premium user gets the screen closed, the
    // case logged and the subscription purchase screen opened, in that order, and nothing else in
    // onCreate runs.
    if (!lesson.getVideo().isEnabled() && !AppSettings2.isUserPremium()) {
      // abort to prevent NullPointerException
      getActivity().finish();
      // log it
      LogUtil.logException(new Throwable("MasterClassVideoFragment video not free! MCL: " + lesson
          .getUuid() + "video: " + lesson.getVideo().getUuid()));
      Intent purchaseIntent = new Intent(getContext(), SubscriptionBuyActivity.class);
      startActivity(purchaseIntent);
      return;
    }

    // Reached only for a playable lesson, so the name and UUID sent to analytics come from a
    // non-null video.
    HashMap<String, String> params = new HashMap<>();
    params.put("Name", lesson.getVideo().getNameEn());
    params.put("UUID", lesson.getVideo().getUuid());
    AnalyticsTracker.getInstance().trackEventWithProperties("MasterClass Play Video", params);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflated without a parent. The player view is looked up here because initPlayer and
    // hideSystemUi use it later.
    final View rootView = inflater.inflate(R.layout.fragment_masterclass_video, null);
    playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.exoPlayerView);
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Both Realms come from onCreate and are closed with the view.
    realm.close();
    userRealm.close();
  }

  @Override
  public void onStart() {
    super.onStart();
    // Player lifetime depends on Util.SDK_INT: above 23 the player lives from onStart to onStop,
    // otherwise from onResume to onPause. Keep each create and release pair in matching callbacks.
    if (Util.SDK_INT > 23) {
      initPlayer();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Stops here when the activity is already going away, for example after onCreate called
    // finish().
    if (!isActivityAlive()) return;
    hideSystemUi();
    // On SDK 23 and below the player is always created here. Above 23 it normally exists from
    // onStart, and the null check only covers the case where it was not created there.
    if ((Util.SDK_INT <= 23 || player == null)) {
      initPlayer();
    }
    // Runs on every resume, so each return to this screen prepares the media again and counts as
    // another view in startPlayback.
    startPlayback();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (lesson == null) return;
    // save player position
    if (player != null) {
      // getCurrentPosition is in milliseconds and is narrowed to int. A zero position, as before
      // any playback, saves nothing and triggers no sync.
      long position = player.getCurrentPosition();
      currentWindow = player.getCurrentWindowIndex();
      if (position > 0) {
        LocalPlaybackPosition.setPosition(
            lesson.getVideo().getUuid(), // cast to int should be fine
            (int) position,
            (int) player.getDuration());
        UserContentSync.syncShopping();
      }
    }
    // Matches the SDK 23 and below branch of onResume, which recreates the player.
    if (Util.SDK_INT <= 23) {
      releasePlayer();
    }
    // Recorded on every pause, including when the position was 0, so the master class remembers
    // this lesson as the last one opened.
    AppPrefs.setMcLastLessonPlayed(lesson.getMasterClassUuid(), lesson.getUuid());
  }

  @Override
  public void onStop() {
    super.onStop();
    // Matches the SDK above 23 branch of onStart.
    if (Util.SDK_INT > 23) {
      releasePlayer();
    }
  }

  private void startPlayback() {

    // Portrait video is preferred whenever the display is not landscape. The non-portrait path
    // below also runs when the video has no portrait file.
    final boolean preferPortraitVideo = !DisplayUtils.isLandscape();

    Float aspect = DisplayUtils.getAspectRatio();
    String r_f = null;

    // portrait video unless the display is in landscape
    if (preferPortraitVideo) {
      r_f = lesson.getVideo().getPortraitVideoPath();
      aspect = lesson.getVideo().getPortraitAspect();
    }
    // otherwise, or if there is no portrait video, the default video
    if (!preferPortraitVideo || r_f == null) {
      r_f = lesson.getVideo().getPlayablePath();
      aspect = lesson.getVideo().getAspect();
    }

    // Enabled videos come from the public media base. Others come from the premium base with the
    // stored signature appended as the query, for example premiumMediaUrl + path + "?" +
    // signature.
    if (lesson.getVideo().isEnabled()) {
      videoUrl = ApiConfig.mediaUrl + r_f;
    } else {
      videoUrl = ApiConfig.premiumMediaUrl + r_f
          + "?" + AppSettings.getString(AppSettings.cloudfrontSignatureKey);
    }

    // A running count of plays kept in preferences and incremented by 1 on every call, so 4
    // becomes 5. It is also sent as the Videos Viewed analytics property.
    Integer num = AppPrefs.getInt(AppPrefs.videosViewed, 0);
    num ++;
    AppPrefs.putInteger(AppPrefs.videosViewed, num);
    AppPrefs.markContentUuidSeen(lesson.getVideo().getUuid());

    AnalyticsTracker.getInstance().trackProperty("Videos Viewed", num);
    HashMap<String, String> params = new HashMap<>();
    params.put("Video UUID", lesson.getVideo().getUuid());
    AnalyticsTracker.getInstance().trackEventWithProperties("Play Video", params);

    savedPosition = LocalPlaybackPosition.getPosition(lesson.getVideo().getUuid());

    // Restart rule: savedPosition / duration above 0.95 means start over. For example, 960 of 1000
    // gives 0.96 and resets to 0, while 900 gives 0.9 and keeps the position. With no positive
    // duration the saved position is kept as is.
    if (savedPosition != null && savedPosition > 0) {
      Integer duration = lesson.getVideo().getDuration();
      if (duration != null && duration > 0) {
        float watchedPercentage = (float) savedPosition / duration;
        // start over if the video was (almost) watched to the end
        if (watchedPercentage > 0.95f) {
          savedPosition = 0;
        }
      }
    }
    // The seek is issued on the freshly created player before prepare, so playback starts from the
    // restored position once the media loads.
    currentWindow = player.getCurrentWindowIndex();
    if (currentWindow >= 0) {
      if (savedPosition != null && savedPosition > 0) {
        player.seekTo(currentWindow, savedPosition);
      }
    }

    com.google.android.exoplayer2.source.MediaSource vMS = buildMediaSource(Uri.parse(videoUrl));
    // prepare(source, resetPosition=false, resetState=false) keeps the position just set by seekTo
    // instead of starting at zero.
    player.prepare(vMS, false, false);

    playerView.hideController();

  }

  @SuppressLint("InlinedApi")
  private void hideSystemUi() {
    // Hides the status and navigation bars with sticky immersive mode, so a swipe shows the bars
    // only briefly, and the stable-layout flag keeps the view from resizing when they appear.
    playerView.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LOW_PROFILE
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    );
  }

  private com.google.android.exoplayer2.source.MediaSource buildMediaSource(Uri uri) {
    // Builds a progressive (non-adaptive) media source over plain HTTP with the default
    // extractors. The two nulls pass no event handler or listener, so load events are reported
    // only through the player listener.
    return new com.google.android.exoplayer2.source.ExtractorMediaSource(
        uri, new DefaultHttpDataSourceFactory("UserAgent"), new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(),
        null, null);
  }

  private void releasePlayer() {
    // Safe to call twice. The listener is detached before release, and player is set to null so
    // onResume's null check sees that a new player is needed.
    if (player != null) {
      player.removeListener(eventListener);
      player.release();
      player = null;
    }
  }

  /**
   * Must run after player is assigned, because it registers the listener on the current player.
   */
  private void initEventListener() {
    // The listener is created once per fragment and registered on each new player.
    if (eventListener == null) {
      eventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean b, int i) {
          LogUtil.debug("onPlayerStateChanged");
          // playback ended
          if (i == 4) {
            finishIfActive();
          }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                      com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
          LogUtil.debug("onTracksChanged");
          if (trackGroups == null) {
            return;
          }

          AppSettings2.Language subtitleLanguage = AppSettings2.loadLanguage();
          // With no stored language, or NOSUB, the track selector's default choice is left
          // untouched.
          if (subtitleLanguage == null || subtitleLanguage == AppSettings2.Language.NOSUB) {
            return;
          }

          int desiredGroup = -1;
          int rendererIndex = -1;
          // Search for the text renderer.
          for (int i = 0; i < player.getRendererCount(); i++) {
            if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
              rendererIndex = i;
            }
          }
          final TrackGroupArray rendererTrackGroups =
              trackSelector.getCurrentMappedTrackInfo().getTrackGroups(rendererIndex);
          if (rendererTrackGroups == null) {
            return;
          }
          // The group chosen is the last one holding a format whose ISO 639-2 code matches the
          // setting: eng for EN, dan for DA, deu for DE. Groups that are null or empty are
          // skipped.
          for (int groupIndex = 0; groupIndex < rendererTrackGroups.length; groupIndex++) {
            if (rendererTrackGroups.get(groupIndex) == null
                    || rendererTrackGroups.get(groupIndex).length <= 0) {
              continue;
            }
            for (int formatIndex = 0; formatIndex < rendererTrackGroups.get(groupIndex).length; formatIndex++) {
              Format format = rendererTrackGroups.get(groupIndex).getFormat(formatIndex);
              if (format != null) {
                String textLanguage = format.language; //eng dan deu
                if ((textLanguage != null) && (("eng".equals(textLanguage) && subtitleLanguage == AppSettings2.Language.EN)
                    || ("dan".equals(textLanguage) && subtitleLanguage == AppSettings2.Language.DA)
                    || ("deu".equals(textLanguage) && subtitleLanguage == AppSettings2.Language.DE)
                )) {
                    desiredGroup = groupIndex;
                }
              }
            }
          }

          // The override pins track 0 of the chosen group on the text renderer. When nothing
          // matched, the selector keeps its own choice.
          if (desiredGroup >= 0) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride selectionOverride =
                new com.google.android.exoplayer2.trackselection.MappingTrackSelector.SelectionOverride(
                    new com.google.android.exoplayer2.trackselection.FixedTrackSelection.Factory(), desiredGroup, 0);
            trackSelector.setSelectionOverride(rendererIndex, rendererTrackGroups, selectionOverride);
          }
        }

        @Override
        public void onPositionDiscontinuity(int i) {
          // do nothing
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
          LogUtil.debug("onPlayerError: " + e.getMessage());
          // Errors are only logged and shown as a long toast. The player is neither retried nor
          // released here.
          Toast.makeText(MasterClassVideoFragment.this.getContext(), R.string.Could_not_load_video_Please_try_again_later,
              Toast.LENGTH_LONG).show();
        }

        @Override
        public void onLoadingChanged(boolean b) {
          LogUtil.debug("onLoadingChanged");
        }

        @Override
        public void onRepeatModeChanged(int i) {
          LogUtil.debug("onRepeatModeChanged");
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
          LogUtil.debug("onPlaybackParametersChanged");
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean b) {
          // do nothing
        }

        @Override
        public void onSeekProcessed() {
          // do nothing
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
          LogUtil.debug("onTimelineChanged");
        }

      };
    }
    player.addListener(eventListener);
  }

  private void initPlayer() {
    // Video tracks adapt to measured bandwidth. trackSelector is kept in a field because the
    // subtitle override in onTracksChanged goes through it.
    com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
        new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter());

    trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);
    player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this.getContext(), trackSelector);
    // Playback starts by itself once startPlayback prepares the media.
    player.setPlayWhenReady(true);

    initEventListener();

    playerView.setPlayer(player);

    SubtitleView subView = playerView.getSubtitleView();
    // Subtitle text is sized at 4% of the view height, about 40 px in a 1000 px view. Embedded cue
    // styles are off, so the style below always applies.
    subView.setFractionalTextSize(0.04f);
    subView.setApplyEmbeddedStyles(false);
    // white text on the box colour, no window and no edge
    subView.setStyle(new com.google.android.exoplayer2.text.CaptionStyleCompat(Color.WHITE, getResources().getColor(R.color.feastMasterClassBoxTransparent), Color.TRANSPARENT,
        0, Color.WHITE, FontLoader.bookTypeface));

  }

}
