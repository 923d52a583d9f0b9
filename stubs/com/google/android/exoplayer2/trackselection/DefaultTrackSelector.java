// Stand-in for ExoPlayer 2's trackselection.DefaultTrackSelector: for video and audio the first
// group, with all its tracks, through the given factory; text only when an override asks for it.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {

  private final TrackSelection.Factory adaptiveTrackSelectionFactory;

  public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
  }

  @Override
  protected TrackSelection selectTracks(int rendererTrackType, TrackGroupArray groups) {
    if (groups.length == 0
        || (rendererTrackType != C.TRACK_TYPE_VIDEO && rendererTrackType != C.TRACK_TYPE_AUDIO)) {
      return null;
    }
    int[] tracks = new int[groups.get(0).length];
    for (int i = 0; i < tracks.length; i++) {
      tracks[i] = i;
    }
    return adaptiveTrackSelectionFactory.createTrackSelection(groups.get(0), tracks);
  }
}
