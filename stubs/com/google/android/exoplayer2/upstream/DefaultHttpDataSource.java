// Stand-in for ExoPlayer 2's upstream.DefaultHttpDataSource: reads an http(s) or file URI with
// HttpURLConnection / URLConnection, sending the user agent.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DefaultHttpDataSource implements DataSource {

  private final String userAgent;
  private URLConnection connection;
  private InputStream input;

  public DefaultHttpDataSource(String userAgent) {
    this.userAgent = userAgent;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    connection = new URL(dataSpec.uri.toString()).openConnection();
    connection.setRequestProperty("User-Agent", userAgent);
    if (connection instanceof HttpURLConnection) {
      int code = ((HttpURLConnection) connection).getResponseCode();
      if (code < 200 || code > 299) {
        close();
        // ExoPlayer throws its InvalidResponseCodeException, an IOException subclass that carries
        // the code, where this stub throws a plain IOException with the code only in its message.
        throw new IOException("Response code: " + code + " for " + dataSpec.uri);
      }
    }
    input = connection.getInputStream();
    return connection.getContentLengthLong();
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    return input.read(buffer, offset, length);
  }

  @Override
  public void close() throws IOException {
    try {
      if (input != null) {
        input.close();
      }
    } finally {
      if (connection instanceof HttpURLConnection) {
        ((HttpURLConnection) connection).disconnect();
      }
      input = null;
      connection = null;
    }
  }
}
