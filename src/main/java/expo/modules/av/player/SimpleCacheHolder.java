/*
 * Lazily builds one process-wide SimpleCache in a folder under the app cache directory, capped by
 * least-recently-used eviction, and hands that same instance to every caller.
 */
package expo.modules.av.player;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class SimpleCacheHolder {
  private static final String VIDEO_CACHE_FOLDER = "simple-video-cache";
  private static final long MAX_BYTES = 50L * 1024 * 1024;

  private static SimpleCache instance;

  /**
   * Synchronized so concurrent first calls cannot create two caches over one folder; the context
   * is only read on the first call.
   */
  public static synchronized SimpleCache getInstance(Context context) {
    if (instance == null) {
      instance = new SimpleCache(new File(context.getCacheDir(), VIDEO_CACHE_FOLDER), new LeastRecentlyUsedCacheEvictor(MAX_BYTES));
    }
    return instance;
  }
}
