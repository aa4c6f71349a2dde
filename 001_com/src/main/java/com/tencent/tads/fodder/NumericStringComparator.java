/*
 * Orders string keys by their integer value after every hyphen is removed, so "1-2" compares as
 * 12.
 */
package com.tencent.tads.fodder;

import java.util.Comparator;

final class NumericStringComparator implements Comparator {
    NumericStringComparator() {
    }

    public int compareKeys(String key, String otherKey) {
        if(key != null && otherKey != null) {
            int value;
            int otherValue;
            try {
                value = Integer.valueOf(key.replace("-", "")).intValue();
                otherValue = Integer.valueOf(otherKey.replace("-", "")).intValue();
            } catch (Throwable e) {
                return 0;
            }

            // For example, "10" against "9" gives 1. Null or unparsable keys compare as 0.
            return value - otherValue;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object o, Object o1) {
        String key = (String)o;
        String otherKey = (String)o1;
        return this.compareKeys(key, otherKey);
    }
}
