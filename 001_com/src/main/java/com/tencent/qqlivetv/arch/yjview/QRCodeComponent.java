/*
 * Shows a 400x504 white card holding a QR code, with a title above it and an icon and a one-line
 * tip below it, plus a focus shadow. All positions are fixed in onInitialize, and onLayoutContent
 * reports the same size each time. A loading icon in the middle of the card is visible from the
 * start. startLoading spins it, and stopLoading stops and hides it; setQrCodeDrawable also calls
 * stopLoading when it gets a non-null drawable.
 */
package com.tencent.qqlivetv.arch.yjview;

import animation.FloatAnimation;
import layout.ComponentLayout;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 二维码，带有标题区域
 */
public class QRCodeComponent extends TVBaseComponent {
    ImageCanvas cardBg;

    TextCanvas titleText;
    TextCanvas subtitleText;
    ImageCanvas qrCode;
    ImageCanvas tipIcon;

    ImageCanvas loadingIcon;
    ImageCanvas focusShadow;


    @Override
    public void onInitialize() {
        super.onInitialize();

        // The drawing order puts the loading icon above the QR code and the focus shadow last.
        addElement(cardBg, new Element[]{qrCode, titleText,
                tipIcon, subtitleText, loadingIcon, focusShadow});
        setFocusedElement(new Element[]{focusShadow});
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        // The shadow overhangs the card by 60 on every side.
        focusShadow.setDesignRect(-60, -60, 400 + 60, 504 + 60);

        cardBg.setDesignRect(0, 0, 400, 504);
        cardBg.setDrawable(DrawableGetter.getDrawable(R.color.ui_color_white_100));

        loadingIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_dynamic_large));
        // The 60x60 icon is centered on the card: (400 - 60) / 2 = 170 and (504 - 60) / 2 = 222.
        loadingIcon.setDesignRect(170, 222, 230, 282);
        loadingIcon.setVisible(true);

        // The QR code is a 340-unit square, 30 from each side and 80 from the top.
        qrCode.setDesignRect(30, 80, 370, 420);

        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_login_tips));
        titleText.setMaxWidth(340);
        titleText.setTextSize(30f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        titleText.setDesignRect(30, 20, 370, 60); // centerY=40

        tipIcon.setDesignRect(30, 440, 70, 480); // wh=40,40
        // The subtitle starts 16 after the icon's right edge at 70 and shares the icon's row.
        subtitleText.setDesignRect(86, 440, 370, 480);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextSize(26f);
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_60));
    }

    /**
     * 加载动效
     */
    public void startLoading() {
        ImageCanvas view = loadingIcon;
        float toDegree = 360.0f;
        // One full turn from 0 to 360 degrees every 800 ms, repeated until the animator is
        // cancelled.
        FloatAnimation arg = new FloatAnimation(0.0f, toDegree, 0.5f, 0.5f);
        long duration = 800;
        arg.setDuration(duration);
        arg.setRepeatCount(ObjectAnimator.INFINITE);
        view.startAnimator(arg);
    }

    public void stopLoading() {
        ImageCanvas view = loadingIcon;
        view.cancelAnimator();
        // Also hides the icon, so the QR code area is left clear.
        view.setVisible(false);
    }

    @Override
    protected void onLayoutContent(int viewWidth, int viewHeight, boolean changed, ComponentLayout.LayoutSize layValue) {
        super.onLayoutContent(viewWidth, viewHeight, changed, layValue);
        // The size is fixed whatever the content.
        layValue.setSize(400, 504);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public void setQrCodeDrawable(Drawable drawable) {
        qrCode.setDrawable(drawable);
        // A null drawable leaves the loading state as it is.
        if (drawable != null) {
            stopLoading(); // 停止加载动画
        }
    }

    public ImageCanvas getQrCodeView() {
        return qrCode;
    }

    public void setTipIconDrawable(Drawable drawable) {
        tipIcon.setDrawable(drawable);
        invalidate();
    }

    public void setTitleText(String text) {
        titleText.setText(text);
        invalidate();
    }

    public void setSubtitleText(String text) {
        subtitleText.setText(text);
        invalidate();
    }
}
