// Stand-in for ExoPlayer 2's source.ExtractorMediaSource: reads the media at a URI through a data
// source and lets the extractors find its duration and tracks. No samples are decoded.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ExtractorMediaSource implements MediaSource {

  /** Load errors reach the player (maybeThrowSourceInfoRefreshError); no listener is told here. */
  public interface EventListener {
  }

  private final Uri uri;
  private final DataSource.Factory dataSourceFactory;
  private final ExtractorsFactory extractorsFactory;

  private volatile IOException error;
  private volatile TrackGroupArray trackGroups = TrackGroupArray.EMPTY;

  /**
   * The event handler and listener are ignored here, while ExoPlayer's ExtractorMediaSource
   * reports load errors to that listener on that handler.
   */
  public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
      ExtractorsFactory extractorsFactory, Handler eventHandler, EventListener eventListener) {
    this.uri = uri;
    this.dataSourceFactory = dataSourceFactory;
    this.extractorsFactory = extractorsFactory;
  }

  @Override
  public void prepareSource(Player player, boolean isTopLevelSource, Listener listener) {
    error = null;
    try {
      long durationMs = C.TIME_UNSET;
      for (Extractor extractor : extractorsFactory.createExtractors()) {
        if (readWith(extractor)) {
          durationMs = extractor.getDurationMs();
          trackGroups = extractor.getTrackGroups();
          break;
        }
      }
      // When no extractor accepts the input, the window still gets an unknown duration, while
      // ExoPlayer fails with an UnrecognizedInputFormatException.
      listener.onSourceInfoRefreshed(this, new Timeline(durationMs), null);
    } catch (IOException e) {
      error = e;
    }
  }

  private boolean readWith(Extractor extractor) throws IOException {
    DataSource dataSource = dataSourceFactory.createDataSource();
    try {
      dataSource.open(new DataSpec(uri));
      return extractor.read(new BufferedInputStream(new DataSourceInputStream(dataSource)));
    } finally {
      dataSource.close();
    }
  }

  @Override
  public void maybeThrowSourceInfoRefreshError() throws IOException {
    if (error != null) {
      throw error;
    }
  }

  @Override
  public TrackGroupArray getTrackGroups() {
    return trackGroups;
  }

  @Override
  public void releaseSource() {
    trackGroups = TrackGroupArray.EMPTY;
  }

  /** Reads a data source as a stream. */
  private static final class DataSourceInputStream extends InputStream {
    private final DataSource dataSource;
    private final byte[] one = new byte[1];

    DataSourceInputStream(DataSource dataSource) {
      this.dataSource = dataSource;
    }

    @Override
    public int read() throws IOException {
      return read(one, 0, 1) == -1 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
      return dataSource.read(buffer, offset, length);
    }
  }
}
