// Stand-in for ExoPlayer's media cache (not served).
package com.google.android.exoplayer2.upstream.cache;

public class LeastRecentlyUsedCacheEvictor {
    /**
     * maxBytes is ignored here; ExoPlayer's evictor drops the least recently used spans beyond it.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
