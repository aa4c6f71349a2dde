/*
 * A LinearLayout that adds nothing to its parent class; ScaleQrCodeLayerView moves instances of it
 * between parents and looks inside it for a TextView with id qr_code_scan_text.
 */
package com.lanvenex.aiagent.function.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 二维码区域
 */
public class QrCodeView extends LinearLayout {
    public QrCodeView(Context context) {
        super(context);
    }

    public QrCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument super constructor exists only from API 21, so this overload must not be
     * called on older platforms.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QrCodeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
