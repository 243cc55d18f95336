// Stand-in for ExoPlayer's media cache (not served).
package com.google.android.exoplayer2.database;

import android.content.Context;

public class StandaloneDatabaseProvider {
    /**
     * The context is ignored here; ExoPlayer's provider opens an SQLite database with it.
     */
    public StandaloneDatabaseProvider(Context context) {
    }
}
