/*
 * Pools reusable objects per class, bounded by a per-class count and by a total size that size
 * getters report. release clears an object outside the lock. It then drops the object when the
 * count limit is reached, or stores it and evicts the objects released longest ago, across all
 * classes, until the total fits mMaxSize. acquire returns the most recently released object of the
 * class or asks the class's creator for a new one. Per-class settings live in ScrapData entries
 * made on demand, and an identity-keyed map records which entry each pooled object belongs to.
 */
package com.tencent.qqlivetv.recycler;

import com.tencent.qqlivetv.recycler.size.FixSizeGetter;
import com.tencent.qqlivetv.recycler.size.ReflectSizeGetter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruRecyclePool implements IRecyclePool {
    /**
     * When false, release ignores objects of classes with no ScrapData entry; when true, release
     * makes the entry on first use.
     */
    private final boolean mUnregisterAllowed;
    /**
     * Floor for mMaxSize: resize never goes below it and onLowMemory stops shrinking there. Sizes
     * are in whatever units the size getters report.
     */
    private int mMinSize = 1024 * 100;
    private int mMaxSize = 1024 * 500;
    /**
     * Sum of getter sizes of all pooled objects, and their number; putObject and removeObject keep
     * both in step with mScrapObject.
     */
    private int mSize = 0;
    private int mCount = 0;
    /**
     * Per-class count limit for classes whose maxCount is negative, which is the default.
     */
    private int mDefaultTypeCount = 1000;

    /**
     * Counters for the current window of 30 gets or puts, reset when the smoothed rates are
     * refreshed.
     */
    private int mMissCount = 0;
    private int mGetCount = 0;
    private int mDropCount = 0;
    private int mPutCount = 0;

    /**
     * Smoothed rates, starting from all misses and no drops.
     */
    private float mMissRate = 1;
    private float mDropRate = 0;
    private final LinkedHashMap<Class, ScrapData> mScrap;
    /**
     * Every pooled object, by identity, mapped to its class data. Access order is on, but entries
     * are only put and removed, so iteration starts at the object released longest ago, which
     * trimToSize evicts first.
     */
    private final LinkedHashMap<Key, ScrapData> mScrapObject;

    private boolean mDebug = false;

    public LruRecyclePool() {
        this(false);
    }

    public LruRecyclePool(boolean unregisterAllowed) {
        this(unregisterAllowed, 16);
    }

    public LruRecyclePool(int initialCapacity) {
        this(false, initialCapacity);
    }

    public LruRecyclePool(boolean unregisterAllowed, int initialCapacity) {
        mUnregisterAllowed = unregisterAllowed;

        mScrap = new LinkedHashMap<>(initialCapacity, 0.75f);
        mScrapObject = new LinkedHashMap<>(initialCapacity, 0.75f, true);
    }

    private int getClassFields(Class clz) {
        int count = 0;
        for (; clz != null; ) {
            int len = clz.getDeclaredFields().length;
            count += len;
            clz = clz.getSuperclass();
            if (clz == Object.class) {
                break;
            }
        }
        return count;
    }

    /**
     * Example: with default settings, maxCount -1 gives 1000, and maxCount 0 makes every release
     * of that class a drop.
     */
    private int getMaxCount(ScrapData scrapData) {
        if (scrapData.maxCount < 0) {
            return mDefaultTypeCount;
        }
        return scrapData.maxCount;
    }

    /**
     * Makes and stores an empty entry on first use, so any setter or an allowed release registers
     * the class.
     */
    private <T> ScrapData<T> getScrapDataForType(Class<T> clsType) {
        ScrapData<T> scrapData = (ScrapData<T>) mScrap.get(clsType);
        if (scrapData == null) {
            scrapData = new ScrapData<>();
            scrapData.type = clsType;
            scrapData.debug = mDebug;
            mScrap.put(clsType, scrapData);
        }
        return scrapData;
    }

    private <T> T putObject(T object, ScrapData<T> scrapData) {
        // A repeated release of the same object is detected only in debug mode.
        if (mDebug) {
            if (mScrapObject.containsKey(new Key(object))) {
                throw new IllegalArgumentException("Cannot release same object twice: " + object);
            }
        }
        // The key goes to the newest end of mScrapObject. The size added now is recomputed and
        // subtracted in removeObject, so the getter must report the same size both times or mSize
        // drifts.
        mScrapObject.put(new Key(object), scrapData);
        int size = getSize(scrapData, object);
        mSize += size;
        mCount++;
        scrapData.objects.add(object);
        return object;
    }

    private <T> int getSize(ScrapData<T> scrapData, T object) {
        if (scrapData.sizeGetter == null) {
            // With no getter set, one is built from the object's runtime class.
            scrapData.sizeGetter = new ReflectSizeGetter<>((Class<T>) object.getClass());
        }
        return scrapData.sizeGetter.getSize(object);
    }

    /**
     * Returns the object even when it was not pooled, and then changes nothing. Callers that
     * already took the object from the list pass false.
     */
    private <T> T removeObject(T object, boolean removeFromList) {
        ScrapData scrapData = mScrapObject.remove(new Key(object));
        if (scrapData != null) {
            int size = getSize(scrapData, object);
            mSize -= size;
            mCount--;
            if (removeFromList) {
                // By identity, from the oldest end, where an evicted (least recently released)
                // object stands.
                for (int i = 0; i < scrapData.objects.size(); i++) {
                    if (scrapData.objects.get(i) == object) {
                        scrapData.objects.remove(i);
                        break;
                    }
                }
            }
        }
        return object;
    }

    private boolean mTrimSize = false;

    /**
     * Evicts the objects released longest ago until mSize is at most size; size 0 empties the
     * pool. Example: with mMaxSize 512000 and three pooled objects of 200000 each, the oldest goes
     * and mSize becomes 400000.
     */
    private void trimToSize(int size) {
        // The lock is reentrant, so a recycler on this thread could call release and reach here
        // again mid-loop; the flag makes that nested call return at once.
        if (mTrimSize) {
            // Already trimming
            return;
        }
        mTrimSize = true;
        try {
            while (mSize >= 0) {
                // An empty map with a nonzero size means the getters reported different sizes at
                // put and at removal.
                if (mScrapObject.isEmpty() && mSize != 0) {
                    // Size is out of sync.
                    throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent" +
                            " results!");
                }
                if (mSize <= size) {
                    return;
                }
                final Map.Entry<Key, ScrapData> toEvict = mScrapObject.entrySet().iterator().next();
                final Object key = toEvict.getKey().object;
                final ScrapData scrapData = toEvict.getValue();
                Object object = removeObject(key, true);
                mDropCount++;
                scrapData.dropCount++;
                // Unlike drops in release, evicted objects reach the recycler while the lock is
                // held.
                if (scrapData.recycler != null) {
                    scrapData.recycler.recycler(object);
                }
            }
            // Size went negative.
            throw new IllegalStateException(getClass().getName() + ".sizeOf() is reporting inconsistent" +
                    " results!");
        } finally {
            // Reset in finally so an exception does not leave trimming disabled for good.
            mTrimSize = false;
        }
    }

    @Override
    public <T> T acquire(Class<T> cls) {
        T obj = null;
        Creator<T> creator = null;
        synchronized (this) {
            ScrapData<T> scrapData = mScrap.get(cls);
            mGetCount++;
            if (scrapData != null && !scrapData.objects.isEmpty()) {
                // Taking from the end reuses the most recently released object; removeObject then
                // only updates the identity map and the totals.
                obj = scrapData.objects.remove(scrapData.objects.size() - 1);
                obj = removeObject(obj, false);
            } else {
                mMissCount++;
                if (scrapData != null) {
                    scrapData.missCount++;
                }
            }
            if (scrapData != null) {
                scrapData.getCount++;
                scrapData.refreshMissRate2();
                creator = scrapData.creator;
            }
            // refreshMissRate resets mGetCount, so this runs every 30 acquires. Example: 6 misses
            // out of 30 move mMissRate from 1 to 0.9 + 0.02 = 0.92.
            if (mGetCount % 30 == 0) {
                refreshMissRate();
            }
            // A class with no entry yields null whether or not unregistered classes are allowed,
            // since it has no creator either.
            if (scrapData == null) {
                if (!mUnregisterAllowed) {
                    return obj;
                }
            }
        }
        // The creator runs outside the lock; on a miss with no creator the result is null.
        if (obj == null) {
            if (creator != null) {
                obj = creator.create();
            }
        }
        return obj;
    }

    @Override
    public synchronized void clear() {
        // Trimming to 0 evicts every pooled object, handing each to its class's recycler and
        // counting it as a drop.
        trimToSize(0);
    }

    @Override
    public synchronized int getCount() {
        return mCount;
    }

    public int getDefaultTypeCount() {
        return mDefaultTypeCount;
    }

    public float getDropRate() {
        return mDropRate;
    }

    public int getMaxSize() {
        return mMaxSize;
    }

    public float getMissRate() {
        return mMissRate;
    }

    @Override
    public int getSize() {
        return mSize;
    }

    @Override
    public synchronized <T> int getTypeCount(Class<T> cls) {
        ScrapData scrapData = mScrap.get(cls);
        return scrapData == null ? 0 : scrapData.objects.size();
    }

    @Override
    public synchronized void onLowMemory() {
        // Shrinks only while above the floor. Example: 512000 and 1000 become 341333 and 666. The
        // size never goes below mMinSize and the count never below 20. The new count limits later
        // releases only; longer lists are not cut.
        if (getMaxSize() > mMinSize) {
            int nSize = Math.max(getMaxSize() * 2 / 3, mMinSize);
            int nMaxCount = Math.max(getDefaultTypeCount() * 2 / 3, 20);
            resize(nSize);
            setDefaultTypeCount(nMaxCount);
        }
    }

    private void refreshDropRate() {
        // The tiny addend keeps a zero count from dividing by zero; the new rate gets weight 0.1
        // against the old value.
        float rate = mDropCount / (mPutCount + 1e-10f);
        mDropRate = mDropRate * 0.9f + rate * 0.1f;
        mDropCount = 0;
        mPutCount = 0;
    }

    private void refreshMissRate() {
        float rate = this.mMissCount / (mGetCount + 1e-10f);
        this.mMissRate = mMissRate * 0.9f + rate * 0.1f;
        mMissCount = 0;
        mGetCount = 0;
    }

    @Override
    public synchronized <T> void registerClass(Class<T> clz, Creator<T> creator, Clear<T> clear, Recycler<T> recycler,
                                               SizeGetter<T> sizeGetter) {
        // Replaces all four callbacks; a null sizeGetter falls back to reflection on the
        // registered class.
        ScrapData scrapData = getScrapDataForType(clz);
        scrapData.creator = creator;
        scrapData.clearer = clear;
        scrapData.sizeGetter = sizeGetter != null ? sizeGetter : new ReflectSizeGetter(clz);
        scrapData.recycler = recycler;
    }

    @Override
    public <T> void release(T object) {
        if (object == null) {
            return;
        }
        Class cls = object.getClass();
        ScrapData scrapData;
        boolean drop = false;
        Clear clear;
        Recycler recycler;
        synchronized (this) {
            // Objects of classes with no entry are ignored unless unregistered classes are
            // allowed, in which case the entry is made here.
            if (!mUnregisterAllowed) {
                if (mScrap.get(cls) == null) {
                    return;
                }
            }
            mPutCount++;
            scrapData = getScrapDataForType(cls);
            scrapData.putCount++;
            clear = scrapData.clearer;
            recycler = scrapData.recycler;
        }
        // The clearer runs outside the lock, before the object is pooled or dropped.
        if (clear != null) {
            clear.clear(object);
        }
        synchronized (this) {
            ArrayList objects = scrapData.objects;
            // Count limit reached: the object is not pooled and goes to the recycler once the lock
            // is left.
            if (getMaxCount(scrapData) <= objects.size()) {
                mDropCount++;
                scrapData.dropCount++;
                drop = true;
            } else {
                putObject(object, scrapData);
                // Trimming runs after every accepted put. A new object over mMaxSize on its own is
                // evicted too, after all older ones.
                trimToSize(mMaxSize);
            }
            scrapData.refreshDropRate2();
            if (mPutCount % 30 == 0) {
                refreshDropRate();
            }
        }

        if (drop && recycler != null) {
            recycler.recycler(object);
        }
    }

    @Override
    public synchronized void resize(int maxSize) {
        // Example: with the default floor, resize(50000) sets mMaxSize to 102400.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        mMaxSize = Math.max(maxSize, mMinSize);
        trimToSize(mMaxSize);
    }

    @Override
    public synchronized void setDebug(boolean debug) {
        if (mDebug == debug) {
            return;
        }
        // The flag is copied into every existing entry; new entries take it from mDebug.
        mDebug = debug;
        Iterator<Map.Entry<Class, ScrapData>> it = mScrap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Class, ScrapData> next = it.next();
            next.getValue().debug = debug;
        }
    }

    public synchronized <T> void setDefaultClear(Class<T> cls, Clear<T> clear) {
        ScrapData<T> scrapData = getScrapDataForType(cls);
        scrapData.clearer = clear;
    }

    public synchronized <T> void setDefaultCreator(Class<T> cls, Creator<T> creator) {
        ScrapData<T> scrapData = getScrapDataForType(cls);
        scrapData.creator = creator;
    }

    public void setDefaultTypeCount(int maxCount) {
        this.mDefaultTypeCount = maxCount;
    }

    @Override
    public synchronized <T> void setMaxCount(Class<T> cls, int maxCount) {
        ScrapData scrapData = getScrapDataForType(cls);
        // Cuts an over-long list from its newest end. Those objects only leave the totals; they
        // are neither passed to the recycler nor counted as drops.
        scrapData.maxCount = maxCount;
        if (scrapData.objects != null) {
            while (scrapData.objects.size() > getMaxCount(scrapData)) {
                Object object = scrapData.objects.remove(scrapData.objects.size() - 1);
                removeObject(object, false);
            }
        }
    }

    public synchronized void setMinSize(int minSize) {
        this.mMinSize = minSize;
        // Raising the floor above the current maximum raises the maximum with it; lowering it
        // leaves mMaxSize as it is.
        if (mMaxSize < minSize) {
            resize(minSize);
        }
    }

    public synchronized <T> void setRecycler(Class<T> cls, Recycler<T> recycler) {
        ScrapData<T> scrapData = getScrapDataForType(cls);
        scrapData.recycler = recycler;
    }

    public synchronized <T> void setSizeGetter(Class<T> cls, SizeGetter<T> sizeGetter) {
        ScrapData<T> scrapData = getScrapDataForType(cls);
        // If objects of the class are pooled when the getter is replaced, removeObject subtracts
        // the sizes the new getter reports.
        scrapData.sizeGetter = sizeGetter;
        checkSizeGetter(cls, sizeGetter);
    }

    private <T> void checkSizeGetter(Class<T> cls, SizeGetter<T> sizeGetter) {
        // Runs only in debug mode and only for a FixSizeGetter, which is called with null so any
        // failure on a null object shows up at set time.
        if (!mDebug || !(sizeGetter instanceof FixSizeGetter)) {
            return;
        }
        sizeGetter.getSize(null);
    }

    /**
     * Called by release, outside the lock, on every object before it is pooled or dropped.
     */
    public interface Clear<T> {
        void clear(T object);
    }

    /**
     * Called by acquire, outside the lock, when the class has no pooled object.
     */
    public interface Creator<T> {
        T create();
    }

    /**
     * Receives objects dropped by the count limit in release and objects evicted by trimToSize.
     */
    public interface Recycler<T> {
        void recycler(T object);
    }

    /**
     * Called when an object is pooled and again when it leaves the pool; both results must match.
     */
    public interface SizeGetter<T> {
        int getSize(T object);
    }

    /** Pooled objects are told apart by identity: emptied Rects, matrices or lists are equal. */
    private static final class Key {
        final Object object;

        Key(Object object) {
            this.object = object;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).object == object;
        }

        @Override
        public int hashCode() {
            // Identity hash, to match the identity equals.
            return System.identityHashCode(object);
        }
    }

    /**
     * Per-class pool state: pooled objects from oldest to newest, limits, callbacks and counters.
     */
    static class ScrapData<T> {
        final ArrayList<T> objects = new ArrayList<>();
        /**
         * Negative means use the pool's default type count.
         */
        int maxCount = -1;
        Creator<T> creator;
        Recycler<T> recycler;
        Clear<T> clearer;
        SizeGetter<T> sizeGetter;
        Class<T> type;
        int missCount = 0;
        int getCount = 0;
        int dropCount = 0;
        int putCount = 0;
        boolean debug;
        float missRate = 1;
        float dropRate = 0;

        void refreshDropRate2() {
            // Refreshes only on every 30th put of this class, since putCount is reset afterwards;
            // the smoothing matches the pool-wide rates.
            if (putCount % 30 != 0) {
                return;
            }
            float rate = dropCount / (putCount + 1e-10f);
            dropRate = dropRate * 0.9f + rate * 0.1f;
            dropCount = 0;
            putCount = 0;
        }

        public void refreshMissRate2() {
            if (getCount % 30 != 0) {
                return;
            }
            float rate = this.missCount / (getCount + 1e-10f);
            this.missRate = missRate * 0.9f + rate * 0.1f;
            missCount = 0;
            getCount = 0;
        }

    }
}
