/*
 * Pairs starting a page from an Intent and request code with receiving the request code, result
 * code and data back.
 */
package app.ixvaren;

import android.content.Intent;

/**
 * 页面结果监听帮助接口
 */
public interface PageResultListener {
    void startPageForResult(Intent intent, final int requestCode);

    void onPageResult(int requestCode, int resultCode, Intent data);
}
