package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Node;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.yjview.BaseLogoTextAnimationRectComponent;

public class LogoTextW224H79Component extends BaseLogoTextAnimationRectComponent {

    private CssNetworkDrawable coverDrawable = new CssNetworkDrawable();
    private CssNetworkDrawable iconDrawable = new CssNetworkDrawable();

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, new Node[]{focusBackgroundView, iconView, focusIconView, lottieView, textView});
        setOverlayNodes(focusBackgroundView, focusIconView);
        setBackgroundNodes(new Node[]{backgroundView});

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));
        focusBackgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_normal));
        textView.setTextSize(28.0F);
        textView.setBold(true);
        textView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_80));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextStrokeColor(0xffffffff);
        textView.setMaxLines(1);
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize params) {
        super.onLayout(left, top, changed, params);

        final int focusDx = 20;
        final int focusDy = 20;
        final int iconTop = 8;
        final int iconSize = 56;
        final int iconGap = 8;
        final float focusScale = 0.45f;

        int desW = this.getWidth();
        int desH = this.getHeight();

        backgroundView.setBounds(-focusDx, -focusDy, desW + focusDx, desH + focusDy);
        focusBackgroundView.setBounds(-focusDx, -focusDy, desW + focusDx, desH + focusDy);
        lottieView.setBounds(0, 0, desW, desH);
        setFocusScale(focusScale);

        int textWidth = textView.getTextWidth();
        int textHeight = textView.getTextHeight();

        // icon and text are centered together horizontally
        int iconLeft = (desW - textWidth - iconGap - iconSize) >> 1;

        iconView.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
        focusIconView.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
        textView.setBounds(iconView.getBounds().right + iconGap,
                (desH - textHeight) >> 1, iconView.getBounds().right + iconGap + textWidth, (desH + textHeight) >> 1);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        coverDrawable.reset();
        iconDrawable.reset();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    public DrawableNode getIconView() {
        return iconView;
    }

    public DrawableNode getIconFocusView() {
        return focusIconView;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable, false);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        focusBackgroundView.setDrawable(drawable);
        refresh();
    }

    public CssNetworkDrawable getCoverDrawable() {
        return coverDrawable;
    }

    public CssNetworkDrawable getIconDrawable() {
        return iconDrawable;
    }
}
