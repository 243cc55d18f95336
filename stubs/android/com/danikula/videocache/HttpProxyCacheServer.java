// Stand-in for AndroidVideoCache (not served): no local proxy runs, so videos play from their own URL.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public class HttpProxyCacheServer {
    public String getProxyUrl(String url, boolean allowCachedFileUri) {
        return url;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder cacheDirectory(File directory) {
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            return this;
        }

        public Builder maxCacheSize(long bytes) {
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer();
        }
    }
}
