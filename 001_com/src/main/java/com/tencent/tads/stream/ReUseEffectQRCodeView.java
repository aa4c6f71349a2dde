/*
 * Builds a white rounded panel that stacks a QR code image above one line of tip text, sized from
 * the creative's percentage width and height of the screen. Callers get the image view through
 * getQRCodeView and fill it themselves. With a null creative the layout stays empty and
 * getQRCodeView returns null.
 */
package com.tencent.tads.stream;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.data.AdCreative;

public class ReUseEffectQRCodeView extends LinearLayout {
    private ImageView mQRCodeView;
    private TextView mTipsView;

    public ReUseEffectQRCodeView(Context context, AdCreative qrInfo) {
        super(context);
        initView(qrInfo);
    }

    private void initView(AdCreative qrInfo) {
        if (qrInfo == null) {
            return;
        }
        int width = AdCoreUtils.getValueRelativeWidthTo1920P(AdCoreUtils.sAbsWidth, 768);
        // Worked example: if the helper gives 768, scale is 0.4; with a 1920 screen width and a QR
        // width of 20, the container is 1920 × 20 × 0.4 / 100 = 153.6, cut to 153 by the int cast.
        float scale = (float) width / 1920;
        int containerWidth = (int) (AdCoreUtils.sAbsWidth * qrInfo.getQrWidth() * scale / 100f);
        // Height uses the screen height with the same scale, so each axis keeps its own
        // percentage.
        int containerHeight = (int) (AdCoreUtils.sAbsHeight * qrInfo.getQrHeight() * scale / 100f);
        // Padding, text size, gap and corner radius all derive from the container width, so they
        // shrink and grow with the QR box.
        int padding = AdCoreUtils.getValueRelativeWidthTo1920P(containerWidth, 10);
        int margin = AdCoreUtils.getValueRelativeWidthTo1920P(containerWidth, 6);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mQRCodeView = new ImageView(getContext());
        mQRCodeView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The container sizes already carry the percentage and the scale, so each axis uses them
        // as they are.
        LayoutParams qrCodeParams = new LayoutParams(containerWidth, containerHeight);
        addView(mQRCodeView, qrCodeParams);

        mTipsView = new TextView(getContext());
        mTipsView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTipsView.setTextColor(Color.BLACK);
        mTipsView.setMaxLines(1);
        mTipsView.setIncludeFontPadding(false);
        mTipsView.setEllipsize(TextUtils.TruncateAt.END);
        // The padding value doubles as the tip's text size in pixels.
        mTipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, padding);
        mTipsView.setText(qrInfo.getTipsText());
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = margin;
        addView(mTipsView, textParams);

        // Padding on every side leaves a white border around the QR image and the tip.
        setPadding(padding, padding, padding, padding);
        setupBackground(containerWidth);
    }

    private void setupBackground(int width)
    {
        // A radius of 2 units relative to the container width, applied to all four corners.
        int radius = AdCoreUtils.getValueRelativeWidthTo1920P(width, 2);
        float[] outerR = new float[] { radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(Color.WHITE);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        setBackgroundDrawable(shapeDrawable);
    }

    public ImageView getQRCodeView() {
        return mQRCodeView;
    }
}
