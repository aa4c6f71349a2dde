/*
 * Contract for displaying a player toast, either as a plain message or with extra tips, a button
 * and an icon.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast;

public interface ToastHandler {

    void showToast(PlayerToast toast, String message, boolean needAutoHide);

    void showToastWithActions(PlayerToast toast, String extraTips, String buttonText, String iconUrl,
            boolean needAutoHide);
}
