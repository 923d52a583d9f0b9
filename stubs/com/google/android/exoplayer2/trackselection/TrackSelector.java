// Stand-in for ExoPlayer 2's trackselection.TrackSelector: picks the tracks each renderer plays
// and tells the player when its choice may have changed.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class TrackSelector {

  public interface InvalidationListener {
    void onTrackSelectionsInvalidated();
  }

  private InvalidationListener listener;

  public final void init(InvalidationListener listener) {
    this.listener = listener;
  }

  /** One selection (or null) for each renderer, whose track types are given. */
  public abstract TrackSelectionArray selectTracks(int[] rendererTrackTypes,
      TrackGroupArray trackGroups);

  protected final void invalidate() {
    if (listener != null) {
      listener.onTrackSelectionsInvalidated();
    }
  }
}
