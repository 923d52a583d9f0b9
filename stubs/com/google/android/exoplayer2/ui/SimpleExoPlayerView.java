// Stand-in for ExoPlayer 2's ui.SimpleExoPlayerView: a FrameLayout (usable from XML) that holds
// a SubtitleView. The stand-in renders no video and has no playback controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class SimpleExoPlayerView extends FrameLayout {

  private final SubtitleView subtitleView;

  public SimpleExoPlayerView(Context context) {
    this(context, null);
  }

  public SimpleExoPlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    subtitleView = new SubtitleView(context);
    addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  /** Nothing is rendered, so the view does not keep the player. */
  public void setPlayer(SimpleExoPlayer player) {
  }

  public SubtitleView getSubtitleView() {
    return subtitleView;
  }

  /** There are no controls in this stand-in, so nothing is shown to hide. */
  public void hideController() {
  }
}
