/*
 * Stores integers by level along with a weight and a fallback value. valueAt reads a level, and
 * addValue appends the next level and returns the list so calls can chain. Every constructor
 * chains down to the three-argument one, which copies the given values.
 */
package com.lanvenex.video.widget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IntValueList {
    public int weight = 1;
    public int fallbackValue = 0;

    private List<Integer> values = new ArrayList<>();

    public IntValueList() {
        this(1);
    }

    public IntValueList addValue(int value) {
        values.add(value);
        return this;
    }

    public IntValueList(int weight) {
        this(weight, 0);
    }

    public int valueAt(int level) {
        // Example: with values [4, 8], valueAt(1) is 8, and both valueAt(2) and valueAt(-1) return
        // fallbackValue.
        return level >= values.size() || level < 0 ? fallbackValue : values.get(level);
    }

    public IntValueList(int weight, int fallbackValue) {
        this(weight, fallbackValue, Collections.<Integer>emptyList());
    }

    public IntValueList(int weight, int fallbackValue, List<Integer> levelValues) {
        this.weight = weight;
        this.fallbackValue = fallbackValue;
        this.values.clear();
        // The values are copied into the list's own ArrayList, so addValue still works when the
        // caller passed the immutable empty list.
        this.values.addAll(levelValues);
    }
}
