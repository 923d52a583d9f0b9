// Stand-in for ExoPlayer 2's trackselection.FixedTrackSelection: one fixed track.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;

public final class FixedTrackSelection extends BaseTrackSelection {

  public static final class Factory implements TrackSelection.Factory {
    @Override
    public FixedTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
      // Indices after the first are ignored here, while ExoPlayer's factory throws unless exactly
      // one track index is given.
      return new FixedTrackSelection(group, tracks[0]);
    }
  }

  public FixedTrackSelection(TrackGroup group, int track) {
    super(group, track);
  }
}
