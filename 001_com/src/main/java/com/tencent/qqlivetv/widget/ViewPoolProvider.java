package com.tencent.qqlivetv.widget;

/**
 * An adapter that says whether the lists it is attached to get the preloading view pool.
 */
public interface ViewPoolProvider {
    boolean isPreloadEnabled();
}
