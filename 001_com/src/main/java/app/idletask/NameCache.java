/*
 * Returns a cached name for an int constant, falling back to the number's decimal text, e.g. 7
 * gives "7".
 */
package app.idletask;

import android.util.SparseArray;

/**
 * 缓存常量对应的描述。
 */
public class NameCache {

    private static final SparseArray<String> nameCache = new SparseArray<>();
    private static final SparseArray<String> descriptionCache = new SparseArray<>();

    public static String getName(int index) {
        nameCache.size();
        return nameCache.get(index, Integer.toString(index));
    }
}
