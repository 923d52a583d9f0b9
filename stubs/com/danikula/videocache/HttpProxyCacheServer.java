// Stand-in for videocache's (com.danikula) HttpProxyCacheServer: a local HTTP proxy on 127.0.0.1
// that serves a url from its cache folder, or fetches it from the origin (okhttp) while serving it
// and keeps the complete file in the cache folder. getProxyUrl gives a file:// url once cached.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpProxyCacheServer {

  private final File cacheRoot;
  private final FileNameGenerator fileNameGenerator;
  private final ServerSocket serverSocket;
  private final OkHttpClient client = new OkHttpClient();
  private final Handler uiHandler = new Handler(Looper.getMainLooper());
  private final Map<String, List<CacheListener>> listeners = new ConcurrentHashMap<>();
  private final Map<String, Object> fileLocks = new ConcurrentHashMap<>();

  private HttpProxyCacheServer(File cacheRoot, FileNameGenerator fileNameGenerator) {
    this.cacheRoot = cacheRoot;
    this.fileNameGenerator = fileNameGenerator;
    cacheRoot.mkdirs();
    try {
      serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
    } catch (IOException e) {
      throw new IllegalStateException("Error starting local proxy server", e);
    }
    Thread acceptor = new Thread(this::acceptConnections, "VideoCache:Proxy");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /** A file:// url of the cached file when the url is cached, else the local proxy's url. */
  public String getProxyUrl(String url) {
    File file = cacheFile(url);
    if (file.exists()) {
      return Uri.fromFile(file).toString();
    }
    try {
      return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/"
          + URLEncoder.encode(url, "UTF-8");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public boolean isCached(String url) {
    return cacheFile(url).exists();
  }

  /** The listener hears (on the main thread) how much of this url is cached while it is fetched. */
  public void registerCacheListener(CacheListener cacheListener, String url) {
    listeners.computeIfAbsent(url, u -> new CopyOnWriteArrayList<>()).add(cacheListener);
  }

  public void unregisterCacheListener(CacheListener cacheListener) {
    for (List<CacheListener> list : listeners.values()) {
      list.removeIf(listener -> listener == cacheListener);
    }
  }

  private File cacheFile(String url) {
    return new File(cacheRoot, fileNameGenerator.generate(url));
  }

  private void acceptConnections() {
    while (true) {
      try {
        final Socket socket = serverSocket.accept();
        Thread worker = new Thread(() -> serve(socket), "VideoCache:Request");
        worker.setDaemon(true);
        worker.start();
      } catch (IOException e) {
        return; // the server socket is closed
      }
    }
  }

  /** Answers one GET /<encoded url> with the whole file. */
  private void serve(Socket socket) {
    try (Socket s = socket) {
      BufferedReader reader = new BufferedReader(
          new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
      String requestLine = reader.readLine();
      String line;
      // Range headers are ignored here, so each answer is the whole file with 200 OK, whereas
      // videocache answers a range request with 206 Partial Content from the requested offset.
      while ((line = reader.readLine()) != null && !line.isEmpty()) {
        // request headers are not used
      }
      OutputStream out = s.getOutputStream();
      String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
      if (parts.length < 2 || !parts[1].startsWith("/")) {
        writeHead(out, "400 Bad Request", 0, null);
        return;
      }
      String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
      File file = cacheFile(url);
      // one request per file at a time: a second one waits and then reads the cached file
      synchronized (fileLocks.computeIfAbsent(file.getPath(), path -> new Object())) {
        if (file.exists()) {
          writeHead(out, "200 OK", file.length(), null);
          try (InputStream in = new FileInputStream(file)) {
            copy(in, out);
          }
        } else {
          fetch(url, file, out);
        }
      }
      out.flush();
    } catch (IOException e) {
      // the client went away or the origin failed; nothing is kept
    }
  }

  /** Streams the origin's body to the client and into a temporary file, kept when complete. */
  private void fetch(String url, File file, OutputStream out) throws IOException {
    try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
      ResponseBody body = response.body();
      if (!response.isSuccessful() || body == null) {
        writeHead(out, "502 Bad Gateway", 0, null);
        return;
      }
      long length = body.contentLength();
      writeHead(out, "200 OK", length, body.contentType() == null ? null : body.contentType().toString());
      File temp = new File(file.getPath() + ".download");
      long done = 0;
      int lastPercents = -1;
      try (InputStream in = body.byteStream(); OutputStream fileOut = new FileOutputStream(temp)) {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
          fileOut.write(buffer, 0, read);
          out.write(buffer, 0, read);
          done += read;
          int percents = length > 0 ? (int) (done * 100 / length) : 0;
          if (percents != lastPercents && percents < 100) {
            lastPercents = percents;
            notifyListeners(temp, url, percents);
          }
        }
      } catch (IOException e) {
        temp.delete();
        throw e;
      }
      if ((length < 0 || done == length) && temp.renameTo(file)) {
        notifyListeners(file, url, 100);
      } else {
        temp.delete();
      }
    }
  }

  private void notifyListeners(final File file, final String url, final int percents) {
    final List<CacheListener> list = listeners.get(url);
    if (list != null) {
      uiHandler.post(() -> {
        for (CacheListener listener : list) {
          listener.onCacheAvailable(file, url, percents);
        }
      });
    }
  }

  private static void writeHead(OutputStream out, String status, long length, String mime)
      throws IOException {
    StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
    if (length >= 0) {
      head.append("Content-Length: ").append(length).append("\r\n");
    }
    if (mime != null) {
      head.append("Content-Type: ").append(mime).append("\r\n");
    }
    head.append("Connection: close\r\n\r\n");
    out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
  }

  public static final class Builder {
    private final Context context;
    /**
     * Unlike videocache's Builder, which defaults to an MD5-based name generator, this stays null
     * until set, and then the first cacheFile call fails.
     */
    private FileNameGenerator fileNameGenerator;

    public Builder(Context context) {
      this.context = context.getApplicationContext() != null
          ? context.getApplicationContext() : context;
    }

    public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
      this.fileNameGenerator = fileNameGenerator;
      return this;
    }

    /**
     * No size limit or eviction applies to this cache folder, unlike videocache, whose builder
     * caps its cache (512 MB by default) and removes the least recently used files.
     */
    public HttpProxyCacheServer build() {
      File root = new File(context.getCacheDir(), "video-cache");
      return new HttpProxyCacheServer(root, fileNameGenerator);
    }
  }
}
