package com.tencent.qqlivetv.detail.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.BaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * A 556 by 96 option row: the logo at the left, the text after it and the badge at the right, on
 * a background, with the focus frame around the row. The logo, badge and focus frame are set by
 * the owner as the row's state changes. The elements are handed in by LogoTextH556W96RectBinder.
 */
public class LogoTextH556W96RectComponent extends BaseComponent {

    private static final int WIDTH = 556;
    private static final int HEIGHT = 96;
    private static final int PADDING = 24;
    private static final int LOGO_SIZE = 48;
    private static final int BADGE_SIZE = 40;

    MarqueeTextDrawable textView;
    ImageComponent logoView;
    ImageComponent badgeView;
    ImageComponent backgroundView;
    ImageComponent focusView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, focusView, logoView, textView, badgeView);
        textView.setTextSizeDesign(32.0F);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        layoutSize.set(WIDTH, HEIGHT);
        backgroundView.setVisibleBounds(0, 0, WIDTH, HEIGHT);
        focusView.setVisibleBounds(-20, -20, WIDTH + 20, HEIGHT + 20);

        final int logoTop = (HEIGHT - LOGO_SIZE) / 2;
        logoView.setVisibleBounds(PADDING, logoTop, PADDING + LOGO_SIZE, logoTop + LOGO_SIZE);
        final int badgeTop = (HEIGHT - BADGE_SIZE) / 2;
        badgeView.setVisibleBounds(WIDTH - PADDING - BADGE_SIZE, badgeTop, WIDTH - PADDING, badgeTop + BADGE_SIZE);

        // The text starts after the logo when one is shown, and stops before the badge.
        final int textLeft = logoView.hasDrawable() ? PADDING + LOGO_SIZE + 16 : PADDING;
        final int textRight = WIDTH - PADDING - BADGE_SIZE - 16;
        textView.setMaxWidthDesign(Math.max(0, textRight - textLeft));
        final int th = textView.getHeightDesign();
        final int textTop = (HEIGHT - th) / 2;
        textView.setVisibleBounds(textLeft, textTop, textLeft + textView.getWidthDesign(), textTop + th);
    }

    public void setText(String text) {
        textView.setTextIfChanged(text);
        requestLayout();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setFocusDrawable(Drawable drawable) {
        focusView.setDrawable(drawable);
    }

    public void setLogoDrawable(Drawable drawable) {
        logoView.setDrawable(drawable);
        requestLayout();
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeView.setDrawable(drawable);
    }
}
