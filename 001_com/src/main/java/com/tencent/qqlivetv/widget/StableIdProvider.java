package com.tencent.qqlivetv.widget;

/**
 * An adapter that tells whether its item ids stay the same for the same items.
 */
public interface StableIdProvider {
    boolean hasStableItemIds();
}
