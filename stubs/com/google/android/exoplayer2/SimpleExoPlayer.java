// Stand-in for ExoPlayer 2's SimpleExoPlayer. It renders nothing: prepare loads the media source
// on a loading thread (duration and tracks), then the player is ready; while it plays, the
// position advances with SystemClock.uptimeMillis() and the player ends at the duration. Listener
// events come on the Looper of the thread that built the player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

public class SimpleExoPlayer implements Player {

  /** Video, audio, text and metadata renderers, as a SimpleExoPlayer has them. */
  private static final int[] RENDERER_TYPES = {
      C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT, C.TRACK_TYPE_METADATA};

  private final Handler handler;
  private final TrackSelector trackSelector;
  private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
  private final Runnable endCheck = this::checkEnded;

  private MediaSource mediaSource;
  /** Counts prepare calls, so that a load finished for an earlier one is dropped. */
  private int prepareCount;
  private boolean released;
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  private Timeline timeline = Timeline.EMPTY;
  private TrackSelectionArray trackSelections = new TrackSelectionArray();
  private int windowIndex;
  /** The position at positionUptimeMs; it advances from there while playing and ready. */
  private long positionMs;
  private long positionUptimeMs;

  SimpleExoPlayer(Context context, TrackSelector trackSelector) {
    Looper looper = Looper.myLooper();
    handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    this.trackSelector = trackSelector;
    trackSelector.init(() -> handler.post(() -> updateTrackSelections(false)));
  }

  public void addListener(EventListener listener) {
    listeners.add(listener);
  }

  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  /**
   * Prepares the source. With resetPosition the player starts at the start of the first window,
   * otherwise at the current window and position; with resetState the timeline is dropped first.
   */
  public void prepare(final MediaSource source, boolean resetPosition, boolean resetState) {
    if (mediaSource != null) {
      mediaSource.releaseSource();
    }
    mediaSource = source;
    if (resetPosition) {
      windowIndex = 0;
      setPosition(0);
    }
    if (resetState && !timeline.isEmpty()) {
      timeline = Timeline.EMPTY;
      notifyListeners(l -> l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_RESET));
    }
    setPlaybackState(STATE_BUFFERING);
    notifyListeners(l -> l.onLoadingChanged(true));
    final int token = ++prepareCount;
    Thread loader = new Thread(() -> load(source, token), "ExoPlayer:Loader");
    loader.setDaemon(true);
    loader.start();
  }

  private void load(MediaSource source, final int token) {
    final Timeline[] loaded = new Timeline[1];
    source.prepareSource(this, true, (s, sourceTimeline, manifest) -> loaded[0] = sourceTimeline);
    IOException error = null;
    try {
      source.maybeThrowSourceInfoRefreshError();
    } catch (IOException e) {
      error = e;
    }
    final IOException loadError = error;
    handler.post(() -> {
      if (released || token != prepareCount) {
        return;
      }
      notifyListeners(l -> l.onLoadingChanged(false));
      if (loadError != null) {
        ExoPlaybackException e = ExoPlaybackException.createForSource(loadError);
        notifyListeners(l -> l.onPlayerError(e));
        setPlaybackState(STATE_IDLE);
        return;
      }
      timeline = loaded[0] != null ? loaded[0] : new Timeline(C.TIME_UNSET);
      notifyListeners(l -> l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED));
      updateTrackSelections(true);
      if (getDuration() != C.TIME_UNSET && positionMs > getDuration()) {
        setPosition(getDuration());
      }
      setPlaybackState(STATE_READY);
    });
  }

  private void updateTrackSelections(boolean always) {
    if (released || mediaSource == null || playbackState == STATE_IDLE) {
      return;
    }
    final TrackGroupArray groups = mediaSource.getTrackGroups();
    TrackSelectionArray selections = trackSelector.selectTracks(RENDERER_TYPES, groups);
    if (always || !selections.equals(trackSelections)) {
      trackSelections = selections;
      notifyListeners(l -> l.onTracksChanged(groups, selections));
    }
  }

  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      setPosition(getCurrentPosition());
      this.playWhenReady = playWhenReady;
      notifyListeners(l -> l.onPlayerStateChanged(playWhenReady, playbackState));
      scheduleEndCheck();
    }
  }

  public void seekTo(int windowIndex, long positionMs) {
    this.windowIndex = windowIndex;
    long duration = getDuration();
    setPosition(Math.max(0, duration == C.TIME_UNSET ? positionMs : Math.min(positionMs, duration)));
    notifyListeners(l -> l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
    if (playbackState == STATE_ENDED && (duration == C.TIME_UNSET || this.positionMs < duration)) {
      setPlaybackState(STATE_READY);
    }
    notifyListeners(EventListener::onSeekProcessed);
    scheduleEndCheck();
  }

  public int getCurrentWindowIndex() {
    return windowIndex;
  }

  public long getCurrentPosition() {
    long position = positionMs;
    if (isAdvancing()) {
      position += SystemClock.uptimeMillis() - positionUptimeMs;
    }
    long duration = getDuration();
    return duration == C.TIME_UNSET ? position : Math.min(position, duration);
  }

  /** The current window's duration in milliseconds, or {@link C#TIME_UNSET} if not known. */
  public long getDuration() {
    return windowIndex < timeline.getWindowCount()
        ? timeline.getWindowDurationMs(windowIndex) : C.TIME_UNSET;
  }

  public int getRendererCount() {
    return RENDERER_TYPES.length;
  }

  public int getRendererType(int index) {
    return RENDERER_TYPES[index];
  }

  /** Stops loading and timing; the player sends no more events and cannot be used again. */
  public void release() {
    released = true;
    handler.removeCallbacksAndMessages(null);
    if (mediaSource != null) {
      mediaSource.releaseSource();
      mediaSource = null;
    }
    setPosition(getCurrentPosition());
    playbackState = STATE_IDLE;
  }

  private boolean isAdvancing() {
    return playWhenReady && playbackState == STATE_READY;
  }

  private void setPosition(long position) {
    positionMs = position;
    positionUptimeMs = SystemClock.uptimeMillis();
  }

  private void setPlaybackState(int state) {
    setPosition(getCurrentPosition());
    playbackState = state;
    notifyListeners(l -> l.onPlayerStateChanged(playWhenReady, state));
    scheduleEndCheck();
  }

  private void scheduleEndCheck() {
    handler.removeCallbacks(endCheck);
    long duration = getDuration();
    if (!released && isAdvancing() && duration != C.TIME_UNSET) {
      handler.postDelayed(endCheck, Math.max(0, duration - getCurrentPosition()));
    }
  }

  private void checkEnded() {
    long duration = getDuration();
    if (isAdvancing() && duration != C.TIME_UNSET && getCurrentPosition() >= duration) {
      setPlaybackState(STATE_ENDED);
    } else {
      scheduleEndCheck();
    }
  }

  private void notifyListeners(Consumer<EventListener> event) {
    if (!released) {
      for (EventListener listener : listeners) {
        event.accept(listener);
      }
    }
  }
}
