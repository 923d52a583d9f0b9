// Stand-in for ExoPlayer 2's upstream.BandwidthMeter: an estimate of the available bandwidth.
// The stand-in measures none, so it has no members.
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
