// Stand-in for ExoPlayer 2's trackselection.TrackSelectionArray: one selection (or null) per
// renderer.
package com.google.android.exoplayer2.trackselection;

import java.util.Arrays;

public final class TrackSelectionArray {

  public final int length;
  private final TrackSelection[] trackSelections;

  public TrackSelectionArray(TrackSelection... trackSelections) {
    this.trackSelections = trackSelections;
    this.length = trackSelections.length;
  }

  public TrackSelection get(int index) {
    return trackSelections[index];
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof TrackSelectionArray
        && Arrays.equals(trackSelections, ((TrackSelectionArray) o).trackSelections);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(trackSelections);
  }
}
