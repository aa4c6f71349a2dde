/*
 * Receives the item that each storage item's init passes in.
 */
package com.lanvenex.video.flashstorage;

public final class FlashStorageRegistry {
    // 空实现，不做注册
    public static void registerItem(FlashStorageItem item) {
    }
}
