// Stand-in for ExoPlayer 2's Timeline: here a timeline is a number of windows (one per prepared
// media source) and the duration of each.
package com.google.android.exoplayer2;

public class Timeline {

  public static final Timeline EMPTY = new Timeline(new long[0]);

  private final long[] windowDurationsMs;

  public Timeline(long... windowDurationsMs) {
    this.windowDurationsMs = windowDurationsMs;
  }

  public int getWindowCount() {
    return windowDurationsMs.length;
  }

  /** The window's duration in milliseconds, or {@link C#TIME_UNSET}. */
  public long getWindowDurationMs(int windowIndex) {
    return windowDurationsMs[windowIndex];
  }

  public boolean isEmpty() {
    return windowDurationsMs.length == 0;
  }
}
