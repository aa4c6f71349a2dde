package com.lanvenex.video.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Null-safe reads of lists, sets and maps.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static int getSize(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * The item at the index, or null when the list is null or the index out of range.
     */
    public static <T> T get(List<T> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    public static <T> T getOrNull(List<T> list, int index) {
        return get(list, index);
    }

    public static <T> T getFirst(List<T> list) {
        return get(list, 0);
    }

    public static <T> T getLast(List<T> list) {
        return list == null ? null : get(list, list.size() - 1);
    }

    public static <T> T getFirstOrNull(Collection<T> collection) {
        return isEmpty(collection) ? null : collection.iterator().next();
    }

    public static <T> T removeFirst(List<T> list) {
        return isEmpty(list) ? null : list.remove(0);
    }

    public static <T> T findFirst(Collection<T> collection, Predicate<? super T> predicate) {
        if (collection != null) {
            for (T item : collection) {
                if (predicate.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }

    public static <T> ArrayList<T> cloneAsArrayList(Collection<T> collection) {
        return collection == null ? new ArrayList<>() : new ArrayList<>(collection);
    }

    public static <T> List<T> toNotNull(List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }

    public static <T> Set<T> toNotNull(Set<T> set) {
        return set == null ? Collections.emptySet() : set;
    }

    public static <K, V> Map<K, V> toNotNull(Map<K, V> map) {
        return map == null ? Collections.emptyMap() : map;
    }
}
