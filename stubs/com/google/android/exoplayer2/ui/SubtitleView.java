// Stand-in for ExoPlayer 2's ui.SubtitleView: keeps the caption style settings. The stand-in
// player decodes no subtitle cues, so the view draws nothing.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.exoplayer2.text.CaptionStyleCompat;

public final class SubtitleView extends View {

  private float fractionalTextSize = 0.0533f;
  private boolean applyEmbeddedStyles = true;
  private CaptionStyleCompat style;

  public SubtitleView(Context context) {
    this(context, null);
  }

  public SubtitleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /** Text height as a fraction of the view's height. */
  public void setFractionalTextSize(float fractionOfHeight) {
    fractionalTextSize = fractionOfHeight;
    invalidate();
  }

  public void setApplyEmbeddedStyles(boolean applyEmbeddedStyles) {
    this.applyEmbeddedStyles = applyEmbeddedStyles;
    invalidate();
  }

  public void setStyle(CaptionStyleCompat style) {
    this.style = style;
    invalidate();
  }
}
