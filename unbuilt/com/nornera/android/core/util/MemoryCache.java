/*
 * Process-wide singleton that caches Bitmaps by string key in a size-limited LRU cache. While
 * cache is null, put and get both return null and store nothing.
 */
package com.nornera.android.core.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

import com.nornera.android.core.log.Logger;

public final class MemoryCache
{

  private static final String logTag = Logger.makeTag(MemoryCache.class);
  //singleton
  private static MemoryCache instance;
  private LruCache<String, Bitmap> cache;

  public static synchronized MemoryCache getInstance()
  {
    if(instance == null)
    {
      instance = new MemoryCache();
    }
    return instance;
  }

  private MemoryCache()
  {
    try
    {
      // 6MB
      this.cache = new BitmapLruCache(1024 * 1024 * 6);
      // caching is disabled
      this.cache = null;
    }
    catch(Throwable e)
    {
      // Any error while building the LRU cache leaves caching off instead of making getInstance
      // fail.
      cache = null;
    }
  }

  public Bitmap put(String key, Bitmap bitmap)
  {
    if(cache == null)
    {
      return null;
    }
    else
    {
      return cache.put(key, bitmap);
    }
  }

  public Bitmap get(String key)
  {
    if(cache == null)
    {
      return null;
    }
    else
    {
      return cache.get(key);
    }
  }

  static class BitmapLruCache extends LruCache<String, Bitmap>
  {

    public BitmapLruCache(int maxSize)
    {
      super(maxSize);
    }

    /**
     * Sizes are counted in bytes, so the 6 MB limit applies to pixel memory; for example, a 100 by
     * 100 ARGB_8888 bitmap counts 100 * 4 * 100 = 40000 bytes. getByteCount exists from API 12,
     * and older versions multiply row bytes by height.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    protected int sizeOf(String k, Bitmap bmp)
    {
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
      {
        return bmp.getByteCount();
      }
      else
      {
        return bmp.getRowBytes() * bmp.getHeight();
      }
    }
  }

}
