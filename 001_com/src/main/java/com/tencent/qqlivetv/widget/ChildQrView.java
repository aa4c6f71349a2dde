/*
 * Frame layout that inflates a QR container layout and shows a caller-supplied bitmap in its one
 * image view. The constructors chain to the three-argument form, which stores the context before
 * inflating.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;

public class ChildQrView extends TVCompatFrameLayout {
    private TVCompatImageView qrImageView;
    private Context context;

    public ChildQrView(Context context) {
        this(context, null);
    }

    public ChildQrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildQrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.child_qr_container, this);
        qrImageView = (TVCompatImageView) findViewById(R.id.qr_scan_imageview);
    }

    public void setQrBitmap(Bitmap bitmap) {
        // The bitmap goes straight to the image view, which exists right after construction, so
        // this may be called any time after that.
        qrImageView.setImageBitmap(bitmap);
    }
}
