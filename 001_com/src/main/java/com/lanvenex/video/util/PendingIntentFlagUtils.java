package com.lanvenex.video.util;

import android.app.PendingIntent;
import android.os.Build;

/**
 * PendingIntent Flag相关工具，适配Android API 31（Android 12）
 */
public class PendingIntentFlagUtils {

    /**
     * 根据FLAG值获取兼容Android 12的FLAG
     *
     * @param flags 参考{@link android.app.PendingIntent}的FLAG参数
     */
    public static int getFlagWithMutable(int flags) {
        // FLAG_MUTABLE exists only from Android 12 (S); below that the flags pass through
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }

    /**
     * 在Android 12及以上追加PendingIntent.FLAG_IMMUTABLE
     *
     * @param flags 参考{@link android.app.PendingIntent}的FLAG参数
     */
    public static int getFlagWithIMMutable(int flags) {
        // Same version gate as above; FLAG_IMMUTABLE is added only on S and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }
}
