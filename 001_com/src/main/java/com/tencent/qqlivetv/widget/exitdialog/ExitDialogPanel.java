package com.tencent.qqlivetv.widget.exitdialog;

import android.view.View;

import java.util.Map;

/**
 * A panel shown inside the exit dialog (the defaults are in ExitDialogDefaultsKt); init is expected before show, and clear releases it.
 */
public interface ExitDialogPanel {
    void init();

    String getType();

    default String getTitle() {
        return ExitDialogDefaultsKt.getTitle(this);
    }

    default String getSubtitle() {
        return ExitDialogDefaultsKt.getSubtitle(this);
    }

    default String getButtonText() {
        return ExitDialogDefaultsKt.getButtonText(this);
    }

    default boolean isDismissable() {
        return ExitDialogDefaultsKt.isDismissable(this);
    }

    default Map<String, String> getExtras() {
        return ExitDialogDefaultsKt.getExtras(this);
    }

    View getView();

    void show();

    void clear();
}
