// Stand-in for ExoPlayer's media cache (not served): the app makes one and reads nothing from it.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;

import java.io.File;

public class SimpleCache {
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor, StandaloneDatabaseProvider databaseProvider) {
    }
}
