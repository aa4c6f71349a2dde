package com.lanvenex.video.util;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * A set that does not keep its items alive: an item goes once nothing else refers to it.
 */
public class WeakHashSet<T> extends AbstractSet<T> {
    private final java.util.Set<T> items = Collections.newSetFromMap(new WeakHashMap<>());

    @Override
    public boolean add(T t) {
        return items.add(t);
    }

    @Override
    public boolean remove(Object o) {
        return items.remove(o);
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    @Override
    public int size() {
        return items.size();
    }
}
