// Stand-in for ExoPlayer 2's text.CaptionStyleCompat: colours, edge and typeface of subtitles.
// The stand-in SubtitleView draws no subtitles, so the style is not kept.
package com.google.android.exoplayer2.text;

import android.graphics.Typeface;

public final class CaptionStyleCompat {

  public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
      int edgeColor, Typeface typeface) {
  }
}
