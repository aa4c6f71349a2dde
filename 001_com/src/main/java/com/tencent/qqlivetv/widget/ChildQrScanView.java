/*
 * Frame layout that inflates its QR-scan layout into itself and shows a focus highlight image only
 * while it has focus. All three constructors funnel into the three-argument one, which stores the
 * context and then looks up the image views by id.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public class ChildQrScanView extends TVCompatFrameLayout {
    private TVCompatImageView focusImageView;
    private TVCompatImageView qrScanImageView;
    private TVCompatImageView scrollLabelImageView;
    private Context context;

    public ChildQrScanView(Context context) {
        this(context, null);
    }

    public ChildQrScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildQrScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // The context is stored before initViews because inflation reads it from this field.
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.child_qr_scan_container, this);
        qrScanImageView = (TVCompatImageView) findViewById(R.id.qr_scan_imageview);
        focusImageView = (TVCompatImageView) findViewById(R.id.qr_scan_focus_imageview);
        scrollLabelImageView = (TVCompatImageView) findViewById(R.id.qr_scan_scroll_label);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // INVISIBLE keeps the highlight counted in layout when focus is lost, unlike GONE.
        focusImageView.setVisibility(gainFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
