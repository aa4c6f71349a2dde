/*
 * Maps each key to one or more values, storing a lone value directly as the entry and switching to
 * a HashSet once a second put arrives for that key. Every reader checks whether the stored object
 * is a HashSet to tell the two forms apart. Entries live in a ConcurrentHashMap, which rejects
 * null keys and null values. The sets are plain HashSets and getValueSet hands them out directly.
 */
package com.lanvenex.aiagent.base.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class M2MHashMap<K, V> {

    private final Map<K, Object> map = new ConcurrentHashMap<>();

    public void clear() {
        map.clear();
    }

    /**
     * A lone stored value is compared with equals; a set is asked for membership.
     */
    public boolean contains(K key, V value) {
        Object values = map.get(key);
        if (values == null) {
            return false;
        }
        if (values instanceof HashSet) {
            return ((HashSet) values).contains(value);
        } else {
            return values.equals(value);
        }
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    // walks all entries; produces no output
    public void dump(String prefix) {
        for (Map.Entry<K, Object> entry : map.entrySet()) {
            K key = entry.getKey();
            ObjectToStringHelper.toStringIfNotNull(key);
            Object values = entry.getValue();
            if (values instanceof HashSet) {
                Set<V> valueSet = (Set<V>) values;
                for (V v : valueSet) {
                    v.hashCode();
                }
            } else {
                values.hashCode();
            }
        }
    }

    /**
     * Returns the lone value, or whichever element the HashSet iterates first, which need not be
     * the first one put.
     */
    public V get(K key) {
        Collection<V> values = getValueSet(key);
        if (values != null) {
            Iterator<V> iterator = values.iterator();
            if (iterator.hasNext()) {
                return iterator.next();
            }
        }
        return null;
    }

    /**
     * For a set-valued key the stored set itself is returned, so changes to it alter the map; a
     * lone value is copied into a new one-element set. An absent key gives null.
     */
    public Set<V> getValueSet(K key) {
        Object values = map.get(key);
        Set<V> valueSet = null;
        if (values != null) {
            if (values instanceof HashSet) {
                valueSet = (HashSet) values;
            } else {
                valueSet = new HashSet<>();
                valueSet.add((V) values);
            }
        }
        return valueSet;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    /**
     * Example: put(k, a) stores a; put(k, b) swaps in the set {a, b}; put(k, a) on a key holding
     * just a also yields a set, {a}. Once a key holds a set it stays one, even after removals
     * leave a single value.
     */
    public void put(K key, V value) {
        Object values = map.get(key);
        if (values == null) {
            map.put(key, value);
        } else {
            if (values instanceof HashSet) {
                ((HashSet) values).add(value);
            } else {
                HashSet<V> newValues = new HashSet<>();
                newValues.add((V) values);
                newValues.add(value);
                map.put(key, newValues);
            }
        }
    }

    public void remove(K key) {
        map.remove(key);
    }

    /**
     * A single stored value is matched by equals() here, as are values in sets.
     */
    public void remove(K key, V value) {
        // A set emptied by the removal is dropped along with its key, so containsKey turns false.
        Object values = map.get(key);
        if (values != null) {
            if (values instanceof HashSet) {
                ((HashSet) values).remove(value);
                if (((HashSet) values).size() == 0) {
                    map.remove(key);
                }
            } else if (values.equals(value)) {
                map.remove(key);
            }
        }
    }

    /**
     * Walks every key and returns those the value was removed from; removal goes through the entry
     * iterator so entries can be dropped mid-walk, and emptied sets leave with their key.
     */
    public List<K> removeValue(V value) {
        List<K> ret = new ArrayList<>();
        Iterator<Map.Entry<K, Object>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<K, Object> entry = it.next();
            K key = entry.getKey();
            Object values = entry.getValue();
            if (values != null) {
                if (values instanceof HashSet) {
                    if (((HashSet) values).remove(value)) {
                        ret.add(key);
                    }
                    if (((HashSet) values).size() == 0) {
                        it.remove();
                    }
                } else {
                    if (values.equals(value)) {
                        it.remove();
                        ret.add(key);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Counts keys, not values.
     */
    public int size() {
        return map.size();
    }

    /**
     * Flattens everything into a new list; a value stored under two keys appears twice.
     */
    public Collection<V> values() {
        List<V> ret = new ArrayList<>();
        Collection<Object> items = map.values();
        for (Object object : items) {
            if (object instanceof HashSet) {
                ret.addAll(((HashSet<V>) object));
            } else {
                ret.add((V) object);
            }
        }
        return ret;
    }
}
