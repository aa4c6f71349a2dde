package com.tencent.qqlivetv.arch.home.data;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters lists of items before they are shown.
 */
public class ListFilter {

    /** A test on one entry of a list. */
    public interface Filter<T> {
        boolean accept(T item);
    }

    /**
     * The entries the filter accepts, in order, as a new list; an empty list for a null one.
     */
    public static <T> List<T> filter(List<T> list, Filter<? super T> filter) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            if (filter.accept(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** An item can be shown when there is one. */
    public static boolean accept(ItemInfo item) {
        return item != null;
    }
}
