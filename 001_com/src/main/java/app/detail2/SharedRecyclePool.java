/*
 * Process-wide model recycle pool for UnitViewHolder models. It is created lazily with
 * double-checked locking on the volatile field and capped at 30 recycled entries. clearPool
 * empties an existing pool but never creates one.
 */
package app.detail2;

import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import app.search4.UnitViewHolder;

public class SharedRecyclePool {
    private static volatile ModelRecycledPool sharedPool;

    public static void clearPool() {
        ModelRecycledPool cachePool = sharedPool;
        if (cachePool != null) {
            cachePool.clear();
        }
    }

    public static ModelRecycledPool getPool() {
        ModelRecycledPool cachePool = sharedPool;
        if (cachePool != null) {
            return cachePool;
        }

        synchronized (SharedRecyclePool.class) {
            // Reading again inside the lock stops two threads that both saw null from each
            // creating a pool.
            cachePool = sharedPool;
            if (cachePool != null) {
                return cachePool;
            }
            cachePool = ModelRecycleUtils.createPool(null, UnitViewHolder::new,
                    UnitViewHolder.class);
            cachePool.setMaxRecycledCount(30);
            sharedPool = cachePool;
            return cachePool;
        }
    }
}
