/*
 * Remembers the value held before the most recent real change; lastValue starts as the initial
 * value.
 */
package com.tencent.qqlivetv.search;

import androidx.databinding.ObservableInt;

public class StoreLastValueObservableInt extends ObservableInt {

    private int lastValue;

    public StoreLastValueObservableInt(int value) {
        super(value);
        this.lastValue = value;
    }

    @Override
    public void set(int value) {
        int old = get();
        // Equal sets leave lastValue alone, e.g. 3→5→5 still reports 3.
        if (value != old) {
            lastValue = old;
        }
        super.set(value);
    }

    public int getLastValue() {
        return lastValue;
    }
}
