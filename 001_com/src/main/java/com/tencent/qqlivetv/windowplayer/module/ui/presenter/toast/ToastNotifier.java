package com.tencent.qqlivetv.windowplayer.module.ui.presenter.toast;

public final class ToastNotifier {

    /**
     * Show the specified toast.
     *
     * @param toastHandler toast handler
     * @param toast        the toast to show
     * @param message      message to show
     * @param needAutoHide whether the toast needs to auto hide
     */
    public static void showToast(ToastHandler toastHandler, PlayerToast toast, String message, boolean needAutoHide) {
        // Plain toasts are routed through the action variant with empty button text and icon URL,
        // so handlers only need one rendering path.
        toastHandler.showToastWithActions(toast, message, "", "", needAutoHide);
    }
}
