/*
 * Lazily creates one image cache and one video cache per type number and hands them out, each kind
 * kept in its own static concurrent map. Each getter reads the map and then rechecks under a lock
 * on that map before building, so racing callers for one type get the same instance. Only type 36
 * has a resource name, and that name becomes the cache's directory. Any other type returns null
 * and stores nothing, so its lookup repeats on every call.
 */
package com.tencent.tads.fodder.frameout;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrameOutCacheRegistry {
   /**
    * Assigned in the static block at the end of the class, and keyed by type number like
    * videoCache.
    */
   private static final Map<Integer, ImageFrameOutCache> imageCache;
   private static final Map<Integer, VideoFrameOutCache> videoCache = new ConcurrentHashMap();

   public static ImageFrameOutCache getImageCache(int type) {
      Map caches = imageCache;
      ImageFrameOutCache cache = (ImageFrameOutCache)caches.get(type);
      if (cache == null) {
         synchronized(caches) {
            cache = (ImageFrameOutCache)caches.get(type);
            if (cache == null) {
               String name = imageResourceName(type);
               if (!TextUtils.isEmpty(name)) {
                  cache = new ImageFrameOutCache(name);
                  caches.put(type, cache);
               }
            }
         }
      }

      return cache;
   }

   public static VideoFrameOutCache getVideoCache(int type) {
      Map caches = videoCache;
      VideoFrameOutCache cache = (VideoFrameOutCache)caches.get(type);
      if (cache == null) {
         synchronized(caches) {
            cache = (VideoFrameOutCache)caches.get(type);
            if (cache == null) {
               String name = videoResourceName(type);
               if (!TextUtils.isEmpty(name)) {
                  cache = new VideoFrameOutCache(name);
                  caches.put(type, cache);
               }
            }
         }
      }

      return cache;
   }

   private static String imageResourceName(int type) {
      // The returned name becomes the subdirectory under tad_cache that the cache constructor
      // builds.
      return type != 36 ? null : "focus_image";
   }

   private static String videoResourceName(int type) {
      return type != 36 ? null : "focus_video";
   }

   static {
      imageCache = new ConcurrentHashMap();
   }
}
