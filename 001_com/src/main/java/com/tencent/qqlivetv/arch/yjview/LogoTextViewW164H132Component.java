/*
 * Draws a card sized from the component's own width and height. A round-corner background fills
 * the card, a focus cover extends 20 units past every edge, a centred title band starts 30 units
 * down and a centred subtitle band starts at 80. The subtitle is written into two text elements
 * with the same rect: focus shows the highlight copy with the cover, and the unfocused state shows
 * the dimmed copy with the background. The title belongs to neither set, so it shows in both
 * states, and onFocusChanged swaps its colour.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.shapes.RoundCornerDrawable;
import layout.ComponentLayout;

public class LogoTextViewW164H132Component extends TVBaseComponent {
    ImageComponent backgroundImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable highlightText;
    ImageComponent coverImage;

    private RoundCornerDrawable backgroundDrawable;

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // The title stays visible in both states, so its colour is switched here instead of
        // swapping elements.
        titleText.setTextColor(resolveColor(focused ? ResourceIds.focusedText : ResourceIds.lightText));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);

        int width = getComponentWidth();
        int height = getComponentHeight();
        backgroundImage.setDesignRect(0, 0, width, height);
        coverImage.setDesignRect(-20, -20, width+20, height+20);

        // The title band starts 30 units below the top and spans the full width; its height
        // follows the measured text.
        int topForTitle = 20 + 10;
        int heightForTitle = titleText.getContentHeight();
        titleText.setDesignRect(0, topForTitle, width, topForTitle + heightForTitle);

        int heightForSubtitle = subtitleText.getContentHeight();
        int topForSubtitle = 80;
        subtitleText.setDesignRect(0, topForSubtitle, width, topForSubtitle + heightForSubtitle);
        // The highlight copy reuses the subtitle's rect, so the two copies line up exactly when
        // focus switches.
        highlightText.setDesignRect(0, topForSubtitle, width, topForSubtitle + heightForSubtitle);
    }

    public void setFocusShadow(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    public void setTitle(String title) {
        titleText.setText(title);
        invalidate();
    }

    /**
     * Both copies receive the same text so the focused and unfocused states never differ in
     * content.
     */
    public void setSubtitle(String subtitle) {
        subtitleText.setText(subtitle);
        highlightText.setText(subtitle);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The rounded background drawable is created only once and kept across later onCreate
        // calls.
        if (backgroundDrawable == null) backgroundDrawable = new RoundCornerDrawable();
        addElement(coverImage, highlightText);
        addElement(backgroundImage, subtitleText);
        addElement(titleText);
        setFocusedElement(coverImage, highlightText);
        setUnFocusElement(backgroundImage, subtitleText);
        backgroundImage.setDrawable(backgroundDrawable);
        coverImage.setRoundType(RoundType.ALL);

        titleText.setTextSize(36.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.lightText));
        titleText.setMaxLines(1);
        titleText.setGravity(Gravity.CENTER);

        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.lightText));
        subtitleText.setTextSize(24.0F);
        // 0x99 is 153 of 255, which dims the unfocused subtitle to about 60% opacity.
        subtitleText.setAlpha(0x99);
        subtitleText.setGravity(Gravity.CENTER);

        highlightText.setTextColor(DrawableGetter.getColor(ResourceIds.focusedText));
        highlightText.setTextSize(24.0F);
        highlightText.setGravity(Gravity.CENTER);
    }

}
