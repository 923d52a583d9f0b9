// Stand-in for ExoPlayer 2's upstream.DataSource.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface DataSource {

  interface Factory {
    DataSource createDataSource();
  }

  /** Opens the data; returns its length in bytes, or C.LENGTH_UNSET (-1) when unknown. */
  long open(DataSpec dataSpec) throws IOException;

  /** Reads up to length bytes; -1 at the end of the data. */
  int read(byte[] buffer, int offset, int length) throws IOException;

  void close() throws IOException;
}
