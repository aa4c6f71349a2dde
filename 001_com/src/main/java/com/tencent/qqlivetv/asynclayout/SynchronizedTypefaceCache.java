/*
 * Two-level Typeface cache, from long keys to int-keyed inner arrays, that TypefaceCacheFixer
 * installs in place of Typeface's static cache. Each overridden outer method synchronizes on the
 * outer instance. put stores a SynchronizedTypefaceArray copy of the given inner array, and that
 * copy's overridden methods lock on the inner array. So one thread filling an inner array and
 * another reading the outer map take different monitors.
 */
package com.tencent.qqlivetv.asynclayout;

import android.graphics.Typeface;
import android.util.LongSparseArray;
import android.util.SparseArray;

class SynchronizedTypefaceCache extends LongSparseArray<SparseArray<Typeface>> {

    /**
     * Each overridden accessor locks on this inner array alone, so threads using different inner
     * arrays do not wait on each other.
     */
    static class SynchronizedTypefaceArray extends SparseArray<Typeface> {
        @Override
        public synchronized void append(int key, Typeface value) {
            super.append(key, value);
        }

        @Override
        public synchronized Typeface get(int key) {
            return super.get(key);
        }

        @Override
        public synchronized void clear() {
            super.clear();
        }

        @Override
        public synchronized Typeface get(int key, Typeface valueIfKeyNotFound) {
            return super.get(key, valueIfKeyNotFound);
        }

        @Override
        public synchronized void delete(int key) {
            super.delete(key);
        }

        @Override
        public synchronized int indexOfValue(Typeface value) {
            return super.indexOfValue(value);
        }

        @Override
        public synchronized void put(int key, Typeface value) {
            super.put(key, value);
        }

        @Override
        public synchronized void setValueAt(int index, Typeface value) {
            super.setValueAt(index, value);
        }

        @Override
        public synchronized Typeface valueAt(int index) {
            return super.valueAt(index);
        }

        @Override
        public synchronized int indexOfKey(int key) {
            return super.indexOfKey(key);
        }

        @Override
        public synchronized int keyAt(int i) {
            return super.keyAt(i);
        }

        @Override
        public synchronized void remove(int key) {
            super.remove(key);
        }

        @Override
        public synchronized void removeAt(int index) {
            super.removeAt(index);
        }

        @Override
        public synchronized void removeAtRange(int index, int size) {
            super.removeAtRange(index, size);
        }

        @Override
        public synchronized int size() {
            return super.size();
        }
    }

    /**
     * size is the initial capacity handed to LongSparseArray.
     */
    public SynchronizedTypefaceCache(int size) {
        super(size);
    }

    /**
     * Unlike put, stores the given array as it is, without copying it into a
     * SynchronizedTypefaceArray.
     */
    @Override
    public synchronized void append(long key, SparseArray<Typeface> value) {
        super.append(key, value);
    }

    @Override
    public synchronized SparseArray<Typeface> get(long key) {
        return super.get(key);
    }

    @Override
    public synchronized void clear() {
        super.clear();
    }

    @Override
    public synchronized SparseArray<Typeface> get(long key, SparseArray<Typeface> valueIfKeyNotFound) {
        return super.get(key, valueIfKeyNotFound);
    }

    @Override
    public synchronized void delete(long key) {
        super.delete(key);
    }

    @Override
    public synchronized int indexOfValue(SparseArray<Typeface> value) {
        return super.indexOfValue(value);
    }

    /**
     * Stores a copy, not value itself, so changes the caller later makes to value are not seen
     * through get; a null value throws NullPointerException at value.size(). For example, an array
     * with two entries yields a new synchronized array holding those same two pairs.
     */
    @Override
    public synchronized void put(long key, SparseArray<Typeface> value) {
        SynchronizedTypefaceArray newValue = new SynchronizedTypefaceArray();
        // Copies pairs in index order, so keys go into the new array in ascending order.
        for (int i = 0; i < value.size(); i++) {
            newValue.put(value.keyAt(i), value.valueAt(i));
        }
        super.put(key, newValue);
    }

    /**
     * Also stores value unwrapped, like append.
     */
    @Override
    public synchronized void setValueAt(int index, SparseArray<Typeface> value) {
        super.setValueAt(index, value);
    }

    @Override
    public synchronized SparseArray<Typeface> valueAt(int index) {
        return super.valueAt(index);
    }

    @Override
    public synchronized int indexOfKey(long key) {
        return super.indexOfKey(key);
    }

    @Override
    public synchronized long keyAt(int i) {
        return super.keyAt(i);
    }

    @Override
    public synchronized void remove(long key) {
        super.remove(key);
    }

    @Override
    public synchronized void removeAt(int index) {
        super.removeAt(index);
    }

    @Override
    public synchronized int size() {
        return super.size();
    }
}
