// Stand-in for ExoPlayer 2's PlaybackParameters (speed and pitch of playback). The stand-in player
// never changes them, so none are made: the app only names the type in its event listener.
package com.google.android.exoplayer2;

public final class PlaybackParameters {

  private PlaybackParameters() {}
}
