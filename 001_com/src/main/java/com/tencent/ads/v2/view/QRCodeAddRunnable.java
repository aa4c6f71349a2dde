/*
 * Fills a QRCodeView with the bitmap and ad title, sizes it from the target group's current width
 * and height, then adds it to the group at the ad's position. QRCodeView.showQRCode posts it
 * through AdTaskMgr.runOnUIThread, so the group's size is read when the task runs, not when it was
 * queued.
 */
package com.tencent.ads.v2.view;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.AdCreative;

class QRCodeAddRunnable implements Runnable {
    final QRCodeView qrView;
    final ViewGroup group;
    final Bitmap bitmap;
    final AdCreative adData;

    QRCodeAddRunnable(QRCodeView qrView, ViewGroup group, Bitmap bitmap, AdCreative adData) {
        this.qrView = qrView;
        this.group = group;
        this.bitmap = bitmap;
        this.adData = adData;
    }

    @Override
    public void run() {
        int pageWidth = group.getWidth();
        int pageHeight = group.getHeight();

        if (qrView.imageView != null) {
            qrView.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            qrView.imageView.setImageBitmap(bitmap);
            // The cast holds because imageView is a child of QRCodeView, which is a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrView.imageView.getLayoutParams();
            if (layoutParams != null) {
                // Width scales against page width through the 1920 helper and height against page
                // height through the 1080 helper, so the image's aspect ratio can change with the
                // screen shape.
                layoutParams.width = AdCoreUtils.getValueRelativeWidthTo1920P(pageWidth, adData.getWidth());
                layoutParams.height = AdCoreUtils.getValueRelativeTo1080P(pageHeight, adData.getHeight());
                qrView.imageView.setLayoutParams(layoutParams);
            }
        }
        // The axes cross here: left and right padding use the height-scaled value, top and bottom
        // the width-scaled one.
        int margin = AdCoreUtils.getValueRelativeWidthTo1920P(pageWidth, 23);
        int imageMargin = AdCoreUtils.getValueRelativeTo1080P(pageHeight, 23);
        qrView.setPadding(imageMargin, margin, imageMargin, margin);

        if (qrView.textView != null) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) qrView.textView.getLayoutParams();
            if (layoutParams1 != null) {
                layoutParams1.topMargin = AdCoreUtils.getValueRelativeTo1080P(pageHeight, 18);
                qrView.textView.setLayoutParams(layoutParams1);
            }
            qrView.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(pageHeight, 26));
            qrView.textView.setText(adData.getTitle());
        }

        // The corner radius depends on page width only.
        qrView.setRoundBackground(pageWidth);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a position both margins stay 0, leaving the view at the group's top-left.
        if (adData.getPosition() != null) {
            layoutParams.leftMargin = AdCoreUtils.getValueRelativeWidthTo1920P(pageWidth, adData.getPosition().getX());
            layoutParams.topMargin = AdCoreUtils.getValueRelativeTo1080P(pageHeight, adData.getPosition().getY());
        }

        qrView.setLayoutParams(layoutParams);
        AdLogger.info("FrameStyleEffectQRCodeView", "qrCode addView");
        // The ad is stored as the view's tag before it joins the group, as FrameStyleEffectView
        // also does.
        qrView.setTag(adData);
        group.addView(qrView, layoutParams);
    }
}
