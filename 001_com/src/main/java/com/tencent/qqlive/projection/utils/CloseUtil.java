package com.tencent.qqlive.projection.utils;

import com.lanvenex.icbase.log.ICLog;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流、通道等资源，忽略空值，关闭出错只打日志。
 */
public final class CloseUtil {
    private CloseUtil() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            ICLog.e("CloseUtil", "close fail: " + e.getMessage());
        }
    }
}
