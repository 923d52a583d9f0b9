// Stand-in for ExoPlayer 2's trackselection.AdaptiveTrackSelection: several tracks of a group,
// chosen between by bandwidth. The stand-in measures no bandwidth, so the first track plays.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveTrackSelection extends BaseTrackSelection {

  public static final class Factory implements TrackSelection.Factory {
    public Factory(BandwidthMeter bandwidthMeter) {
    }

    @Override
    public AdaptiveTrackSelection createTrackSelection(TrackGroup group, int... tracks) {
      return new AdaptiveTrackSelection(group, tracks);
    }
  }

  private AdaptiveTrackSelection(TrackGroup group, int[] tracks) {
    super(group, tracks);
  }
}
