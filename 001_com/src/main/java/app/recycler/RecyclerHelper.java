/*
 * Gives static access to the RecyclerUtils object pool, passing registration, acquire, release,
 * clearing and limits straight through. Loading the class sets the pool's overall size limit and
 * sets the pool's debug flag to match the log's.
 */
package app.recycler;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.recycler.LruRecyclePool;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

public class RecyclerHelper {

    static {
        // 1 << 20 is 1,048,576.
        setMaxSize(1 << 20);

        RecyclerUtils.setDebug(TVCommonLog.isDebug());
    }


    public static <T> T acquire(Class<T> tClass) {
        return RecyclerUtils.acquire(tClass);
    }

    public static void clearPool() {
        RecyclerUtils.clear();
    }

    public static <T> void registerWithCreator(Class<T> tClass, LruRecyclePool.Creator<T> creator) {
        // Each shorter register method fills its missing parts with null and calls the next one,
        // ending in registerClass: first creator only, then creator and clear, then creator, clear
        // and recycler.
        registerWithClear(tClass, creator, null);
    }

    public static <T> void registerWithClear(Class<T> tClass, LruRecyclePool.Creator<T> creator, LruRecyclePool.Clear<T> clear) {
        registerWithRecycler(tClass, creator, clear, null);
    }

    public static <T> void registerWithRecycler(Class<T> tClass, LruRecyclePool.Creator<T> creator, LruRecyclePool.Clear<T> clear, LruRecyclePool.Recycler<T> recycler) {
        registerClass(tClass, creator, clear, recycler, null);
    }


    public static <T> void registerClass(Class<T> aClass, LruRecyclePool.Creator<T> creator, LruRecyclePool.Clear<T> clear, LruRecyclePool.Recycler<T> recycler, LruRecyclePool.SizeGetter<T> sizeGetter) {
        RecyclerUtils.registerClass(aClass, creator, clear, recycler, sizeGetter);
    }


    public static <T> void registerWithSizeGetter(Class<T> tClass, LruRecyclePool.Creator<T> creator, LruRecyclePool.Clear<T> clear, LruRecyclePool.SizeGetter<T> sizeGetter) {
        // Skips the recycler and passes a size getter instead.
        registerClass(tClass, creator, clear, null, sizeGetter);
    }

    public static <T> void release(T object) {
        RecyclerUtils.release(object);
    }

    public static void setMaxCount(Class<?> cls, int count) {
        RecyclerUtils.setMaxCount(cls, count);
    }


    public static void setMaxSize(int count) {
        RecyclerUtils.setMaxSize(count);
    }
}
