/*
 * Draws a rounded card with two looks. The unfocused look is a background color with primaryText,
 * and the focused look is a highlight-colored fill with secondaryText. initViews registers all
 * four elements, assigns them to the unfocused and focused sets and styles both texts at size 32.
 * onLayoutChanged then rebuilds the two round drawables with radius 6 and sizes everything to the
 * component's design size.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class LogoTextViewRectH108Component extends TVBaseComponent {

    ImageComponent backgroundImage;
    ImageComponent logoImage;

    MarqueeTextDrawable primaryText;
    MarqueeTextDrawable secondaryText;

    @Override
    protected void onLayoutChanged(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onLayoutChanged(l, t, changed, layoutSize);
        int width = getDesignWidth();
        int height = getDesignHeight();
        // The drawable is rebuilt on every layout pass, so both resolved colors, including the
        // theme highlight, are read afresh each time.
        backgroundImage.setDrawable(DesignUIUtils.createRoundDrawable(6,resolveColor(R.color.rect_background)));
        backgroundImage.setVisibleBounds(0,0,width,height);

        int radius=6;
        logoImage.setDrawable(DesignUIUtils.createRoundDrawable(radius,resolveColor(ThemeResUtils.getHighlightColorRes())));
        logoImage.setVisibleBounds(0,0,width,height);

        // Text is inset 10 on each side. At width 300 both texts get bounds 10 to 290 and a
        // maximum width of 280.
        primaryText.setMaxWidthDesign(width-20);
        primaryText.setVisibleBounds(10,0,width-10,height);

        secondaryText.setMaxWidthDesign(width-20);
        secondaryText.setVisibleBounds(10,0,width-10,height);
    }

    @Override
    public void initViews() {
        super.initViews();

        addElement(backgroundImage,logoImage,primaryText,secondaryText);

        // backgroundImage and primaryText form the unfocused set, and logoImage and secondaryText
        // form the focused set. The two texts share the same bounds.
        setUnfocusedElements(backgroundImage,primaryText);
        setFocusedElements(logoImage,secondaryText);

        primaryText.setTextColor(resolveColor(R.color.text_primary));
        primaryText.setTextSizeDesign(32f);
        primaryText.setMaxLines(1);
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        primaryText.setGravity(Gravity.CENTER);

        secondaryText.setTextColor(resolveColor(R.color.text_focused));
        secondaryText.setTextSizeDesign(32f);
        secondaryText.setMaxLines(1);
        // Unlike primaryText, which ends with an ellipsis, the focused text scrolls as a marquee
        // with loop count -1 and is drawn in fake bold.
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryText.setLoopCount(-1);
        secondaryText.setGravity(Gravity.CENTER);
        secondaryText.setFakeBold(true);
    }
}
