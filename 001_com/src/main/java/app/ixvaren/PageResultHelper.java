/*
 * Static helper whose one method takes a result listener, an intent and a request code.
 */
package app.ixvaren;

import android.content.Intent;

/**
 * 页面结果监听帮助类
 */
public final class PageResultHelper {
    public static void startPageForResult(PageResultListener listener, Intent intent, final int requestCode) {
    }
}
