/*
 * Shows a one-line text bar. Its frame and focus shadow extend 19 units horizontally and 21
 * vertically past the component bounds. The description goes into two text elements that fill the
 * full height with 24 units of side padding. Unfocused, the bar shows the frame and a
 * normal-colour copy cut off with an ellipsis; focused, it shows the shadow and a
 * marquee-scrolling copy in the focused colour.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class LogoTextW797H96Component extends BaseComponent {
    ImageComponent frameImage;
    MarqueeTextDrawable marqueeText;
    MarqueeTextDrawable secondaryText;
    ImageComponent shadowImage;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        int width = getComponentWidth();
        int height = getComponentHeight();

        frameImage.setDesignRect(-19, -21, width + 19, height + 21);
        shadowImage.setDesignRect(-19, -21, width + 19, height + 21);

        // The text width is the component width minus 48; a 797-unit bar leaves 749 units for
        // text.
        int leftPadding = 24;
        secondaryText.setDesignRect(leftPadding, 0, width - leftPadding, height);
        marqueeText.setDesignRect(leftPadding, 0, width - leftPadding, height);
    }

    /**
     * The same text goes to the accessibility content description and to both copies, so both
     * focus states and accessibility read the same value.
     */
    public void setDescription(CharSequence description) {
        setContentDescription(description);
        secondaryText.setText(description);
        marqueeText.setText(description);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(frameImage, shadowImage, secondaryText, marqueeText);
        setFocusedElement(shadowImage, marqueeText);
        setUnFocusElement(frameImage, secondaryText);

        frameImage.setDrawable(DrawableGetter.getDrawable(R.drawable.textBarBackground));
        shadowImage.setDrawable(DrawableGetter.getDrawable(R.drawable.textBarFocusShadow));

        marqueeText.setTextSize(24.0F);
        marqueeText.setTextColor(DrawableGetter.getColor(ResourceIds.focusedText));
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeText.setGravity(Gravity.CENTER);
        marqueeText.setMaxLines(1);

        secondaryText.setTextSize(24.0F);
        secondaryText.setTextColor(DrawableGetter.getColor(ResourceIds.normalText));
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        secondaryText.setGravity(Gravity.CENTER);
        secondaryText.setMaxLines(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
