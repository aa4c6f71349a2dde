/*
 * Callbacks a page fires for close, dismiss, back, refresh and share.
 */
package com.tencent.adcore.view;

/**
 * 页面事件的监听
 */
public interface PageEventListener {
    void onClose();

    void onDismiss();

    void onBack();

    void onRefresh();

    void onShare();
}
