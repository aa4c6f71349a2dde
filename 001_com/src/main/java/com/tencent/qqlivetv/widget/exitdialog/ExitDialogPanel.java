package com.tencent.qqlivetv.widget.exitdialog;

import android.view.View;

import java.util.Map;

/**
 * A panel shown inside the exit dialog; init is expected before show, and clear releases it.
 */
public interface ExitDialogPanel {
    void init();

    String getType();

    String getTitle();

    String getSubtitle();

    String getButtonText();

    boolean isDismissable();

    Map<String, String> getExtras();

    View getView();

    void show();

    void clear();
}
