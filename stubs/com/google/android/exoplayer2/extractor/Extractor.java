// Stand-in for ExoPlayer 2's extractor.Extractor. This stand-in's extractors read only what the
// player needs from a container: its duration and its tracks (no samples).
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.io.InputStream;

public interface Extractor {

  /** Reads the container's header; false when the input is not of this extractor's format. */
  boolean read(InputStream input) throws IOException;

  /** Duration in milliseconds, or C.TIME_UNSET. Valid after a successful read. */
  long getDurationMs();

  TrackGroupArray getTrackGroups();
}
