package com.tencent.qqlivetv.statusbar.base;

/**
 * Callback for focus entering or leaving the status bar.
 */
public interface FocusChangeCallback {
    /**
     * 聚焦更改时回调此方法
     * @param hasFocus 当前聚焦状态
     */
    void onFocusChanged(boolean hasFocus);
}
