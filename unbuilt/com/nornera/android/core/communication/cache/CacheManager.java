/*
 * Wraps one ByteArrayDiskCache rooted at the app's cache directory behind a lazily created
 * process-wide instance that callers reach through getInstance(context). reset disables that
 * instance and drops the shared reference, so the next getInstance builds a fresh one. Once
 * disabled, get, put, isCached and clear(key) do nothing or return null or false. Read and write
 * IOExceptions are swallowed and logged only in communication-debug mode, so callers see a failed
 * read as a miss.
 */
package com.nornera.android.core.communication.cache;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import com.nornera.android.core.Environment;
import com.nornera.android.core.log.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Manager of a simple cache based on disk storage.
 */
public final class CacheManager {

    static final String TAG = Logger.makeTag(CacheManager.class);

    private static CacheManager instance;

    private final ByteArrayDiskCache diskCache;
    private boolean disabled;

    private CacheManager(File cacheBase) {
        diskCache = new ByteArrayDiskCache(
                cacheBase,
                "<ubee name=\"",
                "\"><\\ubee>");
    }

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context.getCacheDir());
                }
            }
        }

        return instance;
    }

    public boolean isCached(String key) {
        // Decides by reading the whole entry through get, so a failed read also counts as not
        // cached.
        return !disabled && get(key) != null;
    }

    @Nullable
    public byte[] get(String key) {
        if (!disabled) {
            try {
                return diskCache.get(key);
            } catch (IOException e) {
                if (Environment.isCommunicationDebug()) {
                    Log.w(TAG, "Reading the key '" + key + "' from the cache has failed", e);
                }
            }
        }
        return null;
    }

    public void put(String key, byte[] data) {
        if (!disabled) {
            try {
                diskCache.put(key, data);
            } catch (IOException e) {
                if (Environment.isCommunicationDebug()) {
                    Log.w(TAG, "Writing the key '" + key + "' from the cache has failed", e);
                }
            }
        }
    }

    public void clear(String key) {
        if (!disabled) {
            diskCache.clear(key);
        }
    }

    public static String createCacheKey(String url, String requestBody) {
        // A null body leaves the URL as the key; otherwise the body is appended directly, e.g. url
        // "u?a=1" and body "x" give "u?a=1x".
        return requestBody != null ? (url + requestBody) : url;
    }

    public static void waitForCacheThreads(Context context) throws InterruptedException {
        getInstance(context).diskCache.waitForThreadsToFinish();
    }

    public synchronized void clear() {
        diskCache.clear();
    }

    @VisibleForTesting
    public static void reset() {
        synchronized (CacheManager.class) {
            if (instance != null) {
                // Disabling the old instance makes any caller still holding it stop reading and
                // writing; clear(), getUsedSpace and the limit setters still reach its disk cache.
                instance.disabled = true;
                instance = null;
            }
        }
    }

    public static String createCacheKeyForClass(String id, Class<?> klass, String type) {
        // Concatenates without separators, e.g. id "7", class p.Foo and type "list" give
        // "model_key:p.Foo7list"; a class without a canonical name contributes the text "null".
        return "model_key:" + klass.getCanonicalName() + id + type;
    }

    public long getUsedSpace() {
        return diskCache.getUsedSpace();
    }

    public void setTimeLimit(long maxLength) {
        diskCache.setCacheTimeLimit(maxLength);
    }

    public void setSizeLimit(long limitSize) {
        diskCache.setCacheMaxSize(limitSize);
    }
}
