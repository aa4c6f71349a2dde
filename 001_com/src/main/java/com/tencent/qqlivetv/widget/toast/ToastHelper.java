package com.tencent.qqlivetv.widget.toast;

import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.widget.ToastTipsNew;

/**
 * Shows a short text tip at the bottom of the screen through {@link ToastTipsNew}.
 */
public class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void showToast(String text) {
        ToastTipsNew.getInstance().showToastTipsBottom(text);
    }

    public void showToast(String text, int duration) {
        ToastTipsNew.getInstance().showToastTipsBottom(text, duration);
    }

    public void showToast(int resId) {
        showToast(QQLiveApplication.getAppContext().getString(resId));
    }
}
