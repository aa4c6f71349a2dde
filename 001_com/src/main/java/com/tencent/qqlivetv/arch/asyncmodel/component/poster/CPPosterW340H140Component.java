/*
 * Wide icon tile: while unfocused it shows an icon image and an optional right-aligned badge text,
 * and while focused it shows a background image under a highlight drawn 60 units beyond its edges.
 * setBadgeText sets the badge text and visibility together, and onLayout places the badge only
 * when it is visible and has text.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class CPPosterW340H140Component extends TVBaseComponent {

    protected ImageComponent coverImage;
    ImageComponent bgImage;
    ImageComponent iconImage;
    MarqueeTextDrawable badgeText;
    /**
     * The item's extra info the card hands over; the card clears it when it is reset.
     */
    private Object extraInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        setFocusedElement(bgImage, coverImage);
        setUnFocusElement(iconImage, badgeText);
        addElement(coverImage, bgImage, iconImage, badgeText);

        bgImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        bgImage.setRoundType(RoundType.ALL);
        iconImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        iconImage.setRoundType(RoundType.ALL);
        badgeText.setTextSizeDesign(24);
        badgeText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        badgeText.setTextColor(DrawableGetter.getColor(R.color.skin_color_j2));
        badgeText.setMaxLines(1);
        badgeText.setEllipsize(null);
        // The badge starts hidden and appears only after setBadgeText receives non-empty text.
        badgeText.setVisible(false);

        coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.highlight_bg));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int w, int h, boolean focused, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, focused, layoutSize);
    }

    @Override
    public void onLayout() {
        int w = getWidth();
        int h = getHeight();

        iconImage.setVisibleBounds(0, 0, w, h);
        bgImage.setVisibleBounds(0, 0, w, h);
        coverImage.setVisibleBounds(-60, -60, w + 60, h + 60);

        // A hidden or empty badge keeps its old bounds, so nothing is measured for it.
        if (!badgeText.isVisibleFlag() || TextUtils.isEmpty(badgeText.getText())) {
            return;
        }
        int badgeTextW = badgeText.getWidthDesign();
        // The badge is right-aligned 20 units in from the right edge and spans the full height.
        // For example, w 340 and a badge 80 wide give 240 to 320.
        badgeText.setVisibleBounds(w - 20 - badgeTextW, 0, w - 20, h);
    }

    public void setHighlightDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    public ImageComponent getBgImage() {
        return bgImage;
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public void setBadgeText(CharSequence badgeTextStr) {
        // Empty or null text clears the badge text to "" and hides it; either way a layout is
        // requested so the badge is placed again.
        if (TextUtils.isEmpty(badgeTextStr)) {
            badgeText.setTextIfChanged("");
            badgeText.setVisible(false);
        } else {
            badgeText.setTextIfChanged(badgeTextStr);
            badgeText.setVisible(true);
        }
        requestLayout();
    }

    public void setBgDrawable(Drawable drawable) {
        bgImage.setDrawable(drawable);
    }

    public void setIconDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
    }

    public void setExtraInfo(Object extraInfo) {
        this.extraInfo = extraInfo;
    }

}
