package com.tencent.qqlivetv.uikit.widget;

/**
 * An object that can give back what it holds and return to its pool once it is no longer used.
 */
public interface Recyclable {
    void recycle();
}
