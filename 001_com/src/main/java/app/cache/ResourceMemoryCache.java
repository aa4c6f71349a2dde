package app.cache;

import com.bumptech.glide.load.engine.cache.MemoryCache;

/**
 * The memory cache of decoded resources, as the bitmap pre-fill reads and fills it: Glide's
 * MemoryCache under the name the pre-fill code uses.
 */
public interface ResourceMemoryCache extends MemoryCache {
}
