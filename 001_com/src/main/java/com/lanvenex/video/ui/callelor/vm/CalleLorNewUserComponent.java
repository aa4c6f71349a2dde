/*
 * Draws a fixed new-user tip: a vertical fade over the whole component, the tip text and a
 * 48-pixel icon just after it. onCreate sets the text once from a string resource, and onMeasure
 * centres the text and icon together as one row 120 pixels from the top.
 */
package com.lanvenex.video.ui.callelor.vm;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.colors.ColorUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.shapes.GradientBuilder;

import layout.ComponentLayout;

public class CalleLorNewUserComponent extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent avatarImage;
    MarqueeTextDrawable titleText;
    private int bounceOffset = 0;

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
        int parentWidth = getWidth();
        int parentHeight = getHeight();

        backgroundImage.setVisibleBounds(0, 0, parentWidth, parentHeight);

        // Center title + avatar horizontally
        int titleW = titleText.getWidthDesign();
        int titleH = titleText.getHeightDesign();
        int avatarSize = 48;
        // Half of the width left over by text and icon; with width 400 and text 200 wide this
        // gives 76. A row wider than the component gives a negative start.
        int startX = (parentWidth - titleW - avatarSize) / 2;
        int baseY = 120;

        int titleLeft = startX;
        int titleRight = titleLeft + titleW;
        titleText.setVisibleBounds(titleLeft, baseY, titleRight, baseY + titleH);

        int avatarLeft = titleRight;
        // Centres the icon on the text's middle: text 40 tall gives 20 + 120 - 24 = 116, plus
        // bounceOffset.
        int avatarTop = titleH / 2 + baseY - avatarSize / 2 + bounceOffset;
        avatarImage.setVisibleBounds(avatarLeft, avatarTop, avatarLeft + avatarSize, avatarTop + avatarSize);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, avatarImage, titleText);

        GradientBuilder gb = GradientBuilder.create();
        gb.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Runs from fully transparent black at the top to opaque black at the bottom.
        gb.setColorsAndPositions(new int[] {
                ColorUtils.withAlpha(0xff000000, 0),
                ColorUtils.withAlpha(0xff000000, 255),
        }, new float[] {0f, 1f});
        backgroundImage.setDrawable(gb);

        titleText.setTextColor(loadColor(ResourceIds.title_text));
        titleText.setFakeBold(true);
        titleText.setTextSizeDesign(28);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Set once here; no setter changes it later.
        titleText.setTextIfChanged(ApplicationConfig.getAppContext().getString(R.string.new_user_tip));

        avatarImage.setDrawable(loadDrawable(R.drawable.new_user_icon));
    }
}
