/*
 * Contract for a flash-storage cache that reports its size, trims itself and initializes.
 */
package com.lanvenex.video.flashstorage;

public interface FlashStorageItem {
    long getCacheSize();

    long trimStorage(TrimStorageLevel trimStorageLevel);

    String getName();

    void init();
}
