// Stand-in for ExoPlayer 2's upstream.DefaultBandwidthMeter. This stand-in measures no transfers,
// so it never has an estimate.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
