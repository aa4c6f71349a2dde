package com.tencent.qqlivetv.windowplayer.module.presenter.toast;

/**
 * Shows the text of a player toast once the toast has decided to appear.
 */
public interface ToastHandler {

    void showToast(PlayerToast toast, String message, boolean needAutoHide);
}
