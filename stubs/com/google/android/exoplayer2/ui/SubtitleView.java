// Stand-in for ExoPlayer 2's ui.SubtitleView. The stand-in player decodes no subtitle cues, so
// the view draws nothing and keeps no style settings.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.view.View;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

public final class SubtitleView extends View {

  public SubtitleView(Context context) {
    super(context);
  }

  /** Text height as a fraction of the view's height. */
  public void setFractionalTextSize(float fractionOfHeight) {
  }

  public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
  }

  public void setStyle(CaptionStyleCompat style) {
  }
}
