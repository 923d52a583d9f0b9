// Stand-in for ExoPlayer 2's trackselection.BaseTrackSelection: equal when group and tracks are.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

import java.util.Arrays;

public abstract class BaseTrackSelection implements TrackSelection {

  protected final TrackGroup group;
  protected final int[] tracks;

  public BaseTrackSelection(TrackGroup group, int... tracks) {
    this.group = group;
    this.tracks = tracks.clone();
  }

  /** The first selected track: this stand-in never switches between tracks. */
  @Override
  public Format getSelectedFormat() {
    return group.getFormat(tracks[0]);
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    BaseTrackSelection other = (BaseTrackSelection) o;
    return group == other.group && Arrays.equals(tracks, other.tracks);
  }

  @Override
  public int hashCode() {
    return 31 * System.identityHashCode(group) + Arrays.hashCode(tracks);
  }
}
