/*
 * Static front for one process-wide recycle pool that hands out and takes back framework objects.
 * The pool is built lazily on the first call to any method except setStrategy, so the strategy
 * must be set before that; afterwards setStrategy only changes a field nothing reads again. Each
 * accessor runs checkInit first, then forwards to the pool. The registerClass overloads fill the
 * missing hooks with null and end in the five-argument form.
 */
package com.tencent.qqlivetv.recycler.utils;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.tencent.qqlivetv.recycler.ClassRecyclePool;
import com.tencent.qqlivetv.recycler.IRecyclePool;
import com.tencent.qqlivetv.recycler.LruRecyclePool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 用于缓存框架对象的对象池工具类。
 */
public class RecyclerUtils {

    /**
     * Source-retained and without members, it only labels the int that setStrategy takes; nothing
     * checks the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PoolStrategy {

    }

    /**
     * Read only by checkInit; 0 and any unlisted value give the default LruRecyclePool.
     */
    private static int sStrategy = 0;
    /**
     * Null until the first checkInit; after that it is never replaced.
     */
    private static IRecyclePool sPool;

    /**
     *
     * @param clazz 类类型
     * @param <T> 类型
     * @return 获取的结果
     */
    public static <T> T acquire(Class<T> clazz) {
        // Each call takes the class lock in checkInit, so even steady-state acquires pass through
        // a synchronized call.
        checkInit();
        return sPool.acquire(clazz);
    }

    /**
     * Synchronized, so concurrent first calls build a single pool and see it fully registered.
     */
    private static synchronized void checkInit() {
        if (sPool != null) {
            return;
        }
        // For example, setStrategy(2) then acquire(Rect.class) builds a ClassRecyclePool,
        // registers the ten classes below, then acquires a Rect. Strategy 3 gives
        // ClassRecyclePool(false) and 1 gives LruRecyclePool(false).
        switch (sStrategy) {
            case 1:
                sPool = new LruRecyclePool(false);
                break;
            case 2:
                sPool = new ClassRecyclePool();
                break;
            case 3:
                sPool = new ClassRecyclePool(false);
                break;
            case 0:
            default:
                sPool = new LruRecyclePool();
                break;
        }
        // The framework objects the app's drawing, text and list code acquires here; each is
        // emptied when it is released.
        sPool.registerClass(Rect.class, Rect::new, Rect::setEmpty, null, null);
        sPool.registerClass(RectF.class, RectF::new, RectF::setEmpty, null, null);
        sPool.registerClass(Matrix.class, Matrix::new, Matrix::reset, null, null);
        sPool.registerClass(Path.class, Path::new, Path::reset, null, null);
        sPool.registerClass(Paint.class, Paint::new, Paint::reset, null, null);
        sPool.registerClass(TextPaint.class, TextPaint::new, TextPaint::reset, null, null);
        sPool.registerClass(ArrayList.class, ArrayList::new, ArrayList::clear, null, null);
        sPool.registerClass(SparseArray.class, SparseArray::new, SparseArray::clear, null, null);
        sPool.registerClass(SparseIntArray.class, SparseIntArray::new, SparseIntArray::clear, null, null);
        sPool.registerClass(SparseBooleanArray.class, SparseBooleanArray::new, SparseBooleanArray::clear, null, null);
    }

    public static void clear() {
        // Even clearing creates the pool if none exists yet.
        checkInit();
        sPool.clear();
    }

    /**
     * 获取当前缓存的数量。
     * @return 数量
     */
    public static int getCount() {
        checkInit();
        return sPool.getCount();
    }


    /**
     * 获取缓存的空间大小。
     * @return 大小
     */
    public static int getSize() {
        checkInit();
        return sPool.getSize();
    }

    /**
     * 获取某类型的缓存数量
     * @param clazz 类类型
     * @return 某类型缓存数量
     */
    public static int getTypeCount(Class<?> clazz) {
        checkInit();
        return sPool.getTypeCount(clazz);
    }


    public static void onLowMemory() {
        checkInit();
        sPool.onLowMemory();
    }

    public static <T> void registerClass(Class<T> clazz, LruRecyclePool.Creator<T> creator) {
        // Registers with only a creator: no clear, recycler or size hook.
        registerClass(clazz, creator, null, null, null);
    }

    /**
     * 释放实例。
     * @param value 实例
     * @param <T> 实例类型
     */
    public static <T> void release(T value) {
        checkInit();
        sPool.release(value);
    }


    public static void setDebug(boolean debug) {
        checkInit();
        sPool.setDebug(debug);
    }

    public static void setMaxCount(Class<?> clazz, int maxCount) {
        checkInit();
        sPool.setMaxCount(clazz, maxCount);
    }

    public static void setMaxSize(int maxSize) {
        checkInit();
        // Named setMaxSize here but forwards to the pool's resize.
        sPool.resize(maxSize);
    }

    /**
     * 选择对象池策略。
     * 此项操作必须位于对象池初始化之前，初始化后不再生效。
     * @param strategy 策略 An {@link PoolStrategy} to apply.
     */
    public static void setStrategy(int strategy) {
        // Takes effect only if no earlier call has built the pool; later calls are silently
        // ignored.
        sStrategy = strategy;
    }


    public static <T> void registerClass(Class<T> clazz, LruRecyclePool.Creator<T> creator,
                                         LruRecyclePool.Clear<T> clear) {
        registerClass(clazz, creator, clear, null, null);
    }

    public static <T> void registerClass(Class<T> clazz, LruRecyclePool.Creator<T> creator,
                                         LruRecyclePool.Clear<T> clear, LruRecyclePool.SizeGetter<T> sizeGetter) {
        // Passes null for the recycler, so this overload and the next differ only in which hook
        // they supply.
        registerClass(clazz, creator, clear, null, sizeGetter);
    }

    public static <T> void registerClass(Class<T> clazz, LruRecyclePool.Creator<T> creator,
                                         LruRecyclePool.Clear<T> clear, LruRecyclePool.Recycler<T> recycler) {
        registerClass(clazz, creator, clear, recycler, null);
    }
    public static <T> void registerClass(Class<T> clazz, LruRecyclePool.Creator<T> creator,
                                         LruRecyclePool.Clear<T> clear, LruRecyclePool.Recycler<T> recycler,
                                         LruRecyclePool.SizeGetter<T> sizeGetter) {
        // A class registered here is added to the pool after the built-in ones registered in
        // checkInit.
        checkInit();
        sPool.registerClass(clazz, creator, clear, recycler, sizeGetter);
    }

}
