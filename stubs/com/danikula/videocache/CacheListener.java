// Stand-in for videocache's (com.danikula) CacheListener: progress of caching a url.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
  void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
