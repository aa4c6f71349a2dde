/*
 * Maps each key to a group of values, with the groups in a circular doubly linked list around a
 * sentinel head. get moves its group to the front and put adds new groups at the back. removeLast
 * walks from the back, so it takes values from the group least recently read. The map holds one
 * key per group and returns surplus or dropped keys to their pool.
 */
package com.tencent.qqlivetv.recycler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class GroupedLinkedMap<K extends Poolable, V> {
    /**
     * Sentinel with a null key; head.next is the group read most recently and head.prev the
     * oldest.
     */
    private final LinkedEntry<K, V> head = new LinkedEntry<>();
    private final Map<K, LinkedEntry<K, V>> keyToEntries = new HashMap<>();

    public V get(K key) {
        LinkedEntry<K, V> entry = keyToEntries.get(key);
        if (entry == null) {
            // On a miss an empty group is still created and moved to the front, so the key stays
            // in use and the call returns null.
            entry = new LinkedEntry<>(key);
            keyToEntries.put(key, entry);
        } else {
            // An equal key is already stored, so the caller's copy goes back to the pool.
            key.returnToPool();
        }
        moveToHead(entry);
        return entry.removeLast();
    }

    public void put(K key, V value) {
        LinkedEntry<K, V> entry = keyToEntries.get(key);
        if (entry == null) {
            entry = new LinkedEntry<>(key);
            insertAtTail(entry);
            keyToEntries.put(key, entry);
        } else {
            key.returnToPool();
        }
        entry.add(value);
    }

    public V removeLast() {
        LinkedEntry<K, V> last = head.prev;
        while (!last.equals(head)) {
            V removed = last.removeLast();
            if (removed != null) {
                return removed;
            } else {
                // A group with no values left is unlinked and forgotten, and its key returned;
                // unlink leaves last.prev as it was, so the walk goes on to the next older group.
                unlink(last);
                keyToEntries.remove(last.key);
                last.key.returnToPool();
            }

            last = last.prev;
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;
        LinkedEntry<K, V> entry = head.next;
        while (!entry.equals(head)) {
            hadAtLeastOneItem = true;
            sb.append('{').append((Object) entry.key).append(':').append(entry.size()).append("}, ");
            entry = entry.next;
        }
        if (hadAtLeastOneItem) {
            // Drops the ", " after the last group.
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append(" )").toString();
    }

    private void moveToHead(LinkedEntry<K, V> entry) {
        unlink(entry);
        entry.prev = head;
        entry.next = head.next;
        link(entry);
    }

    private void insertAtTail(LinkedEntry<K, V> entry) {
        // For a new entry prev and next point to itself, so this unlink changes nothing.
        unlink(entry);
        entry.prev = head.prev;
        entry.next = head;
        link(entry);
    }

    private static <K, V> void unlink(LinkedEntry<K, V> entry) {
        entry.prev.next = entry.next;
        entry.next.prev = entry.prev;
    }

    private static <K, V> void link(LinkedEntry<K, V> entry) {
        entry.next.prev = entry;
        entry.prev.next = entry;
    }

    private static class LinkedEntry<K, V> {
        final K key;
        LinkedEntry<K, V> prev = this;
        LinkedEntry<K, V> next = this;
        private List<V> values;

        LinkedEntry(K key) {
            this.key = key;
        }

        LinkedEntry() {
            this(null);
        }

        public void add(V value) {
            if (values == null) {
                values = new ArrayList<>();
            }
            values.add(value);
        }

        public V removeLast() {
            int valueSize = size();
            // Values leave a group last in, first out.
            return valueSize > 0 ? values.remove(valueSize - 1) : null;
        }

        public int size() {
            return values != null ? values.size() : 0;
        }

    }
}
