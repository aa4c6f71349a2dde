/*
 * Supplies a toast's name and the view it shows.
 */
package app.toast;

import android.view.View;

/**
 * Toast的默认数据源
 */
public interface ToastSource {
    String getName();

    // 提供一个View来作为默认内容
    View getView();
}
