// Stand-in for ExoPlayer 2's source.MediaSource: a source that the player prepares on its loading
// thread and that reports its timeline (durations) and track groups.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import java.io.IOException;

public interface MediaSource {

  interface Listener {
    void onSourceInfoRefreshed(MediaSource source, Timeline timeline, Object manifest);
  }

  /** Loads what the source needs to know; runs on the player's loading thread. */
  void prepareSource(Player player, boolean isTopLevelSource, Listener listener);

  /** Throws the error that stopped {@link #prepareSource}, if any. */
  void maybeThrowSourceInfoRefreshError() throws IOException;

  /** The tracks found while preparing (empty before). */
  TrackGroupArray getTrackGroups();

  void releaseSource();
}
