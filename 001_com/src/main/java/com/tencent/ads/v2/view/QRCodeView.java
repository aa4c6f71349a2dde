/*
 * Lays out a vertical, horizontally centered column of a QR image over a title on a white rounded
 * background. showQRCode hands the bitmap, ad and container to a QRCodeAddRunnable on the UI
 * thread, which reads the package-private imageView and textView, sizes them and adds this view to
 * the container. applyLayout redoes only the padding, title spacing and background for a given
 * page size.
 */
package com.tencent.ads.v2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.ads.data.AdCreative;

public class QRCodeView extends LinearLayout {

    /**
     * Package-private so QRCodeAddRunnable can fill and size the children directly.
     */
    ImageView imageView;
    TextView textView;

    public QRCodeView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        imageView = new ImageView(getContext());
        addView(imageView);

        textView = new TextView(getContext());
        // setTextAlignment exists only from API 17; older devices fall back to gravity for the
        // same centering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        textView.setTextColor(Color.BLACK);
        // addView turns these plain ViewGroup params into LinearLayout params, which
        // QRCodeAddRunnable and applyLayout later cast to.
        addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Shares QRCodeAddRunnable's padding and title rules but leaves the image size, title text and
     * position unchanged; left and right padding scale with page height, top and bottom with page
     * width.
     */
    public void applyLayout(int pageWidth, int pageHeight) {
        int margin = AdCoreUtils.getValueRelativeWidthTo1920P(pageWidth, 23);
        int imageMargin = AdCoreUtils.getValueRelativeTo1080P(pageHeight, 23);
        setPadding(imageMargin, margin, imageMargin, margin);

        if (textView != null) {
            LayoutParams layoutParams1 = (LayoutParams) textView.getLayoutParams();
            if (layoutParams1 != null) {
                layoutParams1.topMargin = AdCoreUtils.getValueRelativeTo1080P(pageHeight, 18);
                textView.setLayoutParams(layoutParams1);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdCoreUtils.getValueRelativeTo1080P(pageHeight, 26));
        }

        setRoundBackground(pageWidth);
    }

    public void showQRCode(final AdCreative ad, final Bitmap qrBitmap, final ViewGroup container) {
        // Any null argument ends the call with nothing queued.
        if (qrBitmap == null || ad == null || container == null) {
            return;
        }

        AdTaskMgr.runOnUIThread(new QRCodeAddRunnable(this, container, qrBitmap, ad));
    }

    /**
     * Package-private and final so QRCodeAddRunnable can call it; the radius scales with width
     * only.
     */
    final void setRoundBackground(int width) {
        float radius = AdCoreUtils.getValueRelativeWidthTo1920P(width, 10);
        RoundRectShape roundRectShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        setBackgroundDrawable(shapeDrawable);
    }

}
