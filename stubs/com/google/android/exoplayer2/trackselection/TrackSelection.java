// Stand-in for ExoPlayer 2's trackselection.TrackSelection: some tracks of one track group.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

  interface Factory {
    TrackSelection createTrackSelection(TrackGroup group, int... tracks);
  }

  Format getSelectedFormat();
}
