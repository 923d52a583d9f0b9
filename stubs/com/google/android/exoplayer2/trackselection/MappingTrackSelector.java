// Stand-in for ExoPlayer 2's trackselection.MappingTrackSelector: maps each track group to the
// renderer of its track type, keeps per-renderer selection overrides, and lets a subclass choose
// the rest.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MappingTrackSelector extends TrackSelector {

  public static final class SelectionOverride {
    public final TrackSelection.Factory factory;
    public final int groupIndex;
    public final int[] tracks;

    public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
      this.factory = factory;
      this.groupIndex = groupIndex;
      this.tracks = tracks;
    }

    public TrackSelection createTrackSelection(TrackGroupArray groups) {
      return factory.createTrackSelection(groups.get(groupIndex), tracks);
    }
  }

  public static final class MappedTrackInfo {
    private final TrackGroupArray[] trackGroups;

    MappedTrackInfo(TrackGroupArray[] trackGroups) {
      this.trackGroups = trackGroups;
    }

    /** The track groups mapped to the renderer. */
    public TrackGroupArray getTrackGroups(int rendererIndex) {
      return trackGroups[rendererIndex];
    }
  }

  private final List<Map<TrackGroupArray, SelectionOverride>> overrides = new ArrayList<>();
  private MappedTrackInfo currentMappedTrackInfo;

  public final MappedTrackInfo getCurrentMappedTrackInfo() {
    return currentMappedTrackInfo;
  }

  /** Overrides the selection for a renderer while it is given these track groups. */
  public final void setSelectionOverride(int rendererIndex, TrackGroupArray groups,
      SelectionOverride override) {
    while (overrides.size() <= rendererIndex) {
      overrides.add(new HashMap<>());
    }
    overrides.get(rendererIndex).keySet().removeIf(key -> sameGroups(key, groups));
    overrides.get(rendererIndex).put(groups, override);
    invalidate();
  }

  @Override
  public final TrackSelectionArray selectTracks(int[] rendererTrackTypes,
      TrackGroupArray trackGroups) {
    int rendererCount = rendererTrackTypes.length;
    List<List<TrackGroup>> mapped = new ArrayList<>();
    for (int i = 0; i < rendererCount; i++) {
      mapped.add(new ArrayList<>());
    }
    for (int g = 0; g < trackGroups.length; g++) {
      TrackGroup group = trackGroups.get(g);
      // A group goes to the first renderer whose track type matches the MIME type prefix of its
      // first format, and a group with no matching renderer is dropped; ExoPlayer instead asks
      // each renderer's capabilities whether it supports the group's formats.
      int type = trackType(group.getFormat(0).sampleMimeType);
      for (int i = 0; i < rendererCount; i++) {
        if (rendererTrackTypes[i] == type) {
          mapped.get(i).add(group);
          break;
        }
      }
    }
    TrackGroupArray[] rendererGroups = new TrackGroupArray[rendererCount];
    for (int i = 0; i < rendererCount; i++) {
      rendererGroups[i] = new TrackGroupArray(mapped.get(i).toArray(new TrackGroup[0]));
    }
    currentMappedTrackInfo = new MappedTrackInfo(rendererGroups);

    TrackSelection[] selections = new TrackSelection[rendererCount];
    for (int i = 0; i < rendererCount; i++) {
      SelectionOverride override = null;
      if (i < overrides.size()) {
        // overrides were set for the groups a renderer had: match them by content
        for (Map.Entry<TrackGroupArray, SelectionOverride> e : overrides.get(i).entrySet()) {
          if (sameGroups(e.getKey(), rendererGroups[i])) {
            override = e.getValue();
          }
        }
      }
      selections[i] = override != null
          ? override.createTrackSelection(rendererGroups[i])
          : selectTracks(rendererTrackTypes[i], rendererGroups[i]);
    }
    return new TrackSelectionArray(selections);
  }

  /** The subclass's selection for a renderer without an override; null selects nothing. */
  protected abstract TrackSelection selectTracks(int rendererTrackType, TrackGroupArray groups);

  /**
   * Groups match only when the very same TrackGroup objects stand in the same order, whereas
   * ExoPlayer's TrackGroupArray.equals compares the groups by their formats.
   */
  private static boolean sameGroups(TrackGroupArray a, TrackGroupArray b) {
    if (a.length != b.length) {
      return false;
    }
    for (int i = 0; i < a.length; i++) {
      if (a.get(i) != b.get(i)) {
        return false;
      }
    }
    return true;
  }

  private static int trackType(String mimeType) {
    if (mimeType == null) {
      return -1;
    } else if (mimeType.startsWith("video/")) {
      return C.TRACK_TYPE_VIDEO;
    } else if (mimeType.startsWith("audio/")) {
      return C.TRACK_TYPE_AUDIO;
    } else if (mimeType.startsWith("text/") || mimeType.equals("application/x-quicktime-tx3g")
        || mimeType.equals("application/x-subrip")) {
      return C.TRACK_TYPE_TEXT;
    }
    return -1;
  }
}
