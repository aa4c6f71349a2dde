/*
 * Lays out an account prompt card on a fixed 1000-wide canvas with up to three icons, a centred
 * row of three inline texts, and a subtitle and description line below them. Callers feed it
 * through the setters, and each text setter invalidates the layout. The card height and the
 * primary icon's bottom edge both follow layoutBottom, which onCreate reads once and onMeasure
 * reads again on every pass.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class AccountOperateComponent extends TVBaseComponent {

    ImageComponent primaryIcon;

    ImageComponent secondaryIcon;

    ImageComponent tertiaryIcon;


    MarqueeTextDrawable firstText;

    MarqueeTextDrawable secondText;

    MarqueeTextDrawable thirdText;

    MarqueeTextDrawable subtitleText;

    MarqueeTextDrawable descriptionText;

    /**
     * Bottom edge in design px, used for both the measured card height and the primary icon's
     * bottom. Changing it through setLayoutBottom only shows on the next measure pass.
     */
    private int layoutBottom = 402;

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);
        // The width is always 1000 whatever w and h the parent passes, so every horizontal
        // position in this class assumes that width.
        layoutSize.setSize(1000, layoutBottom);
        // The primary icon's bounds are applied again here because onCreate used the layoutBottom
        // of that moment, and a later setLayoutBottom needs this pass to take effect.
        primaryIcon.setVisibleBounds(0, 72, 1000, layoutBottom);
    }

    public ImageComponent getPrimaryIcon() {
        return primaryIcon;
    }

    public ImageComponent getSecondaryIcon() {
        return secondaryIcon;
    }

    public void setPrimaryDrawable(Drawable d) {
        primaryIcon.setDrawable(d);
    }

    public void setSecondaryDrawable(Drawable d) {
        secondaryIcon.setDrawable(d);
    }

    public void setTertiaryDrawable(Drawable d) {
        tertiaryIcon.setDrawable(d);
    }

    /**
     * Places the three texts end to end on one line from y 188 to 242 and centres the group within
     * 1000. The middle text gets at most 320 px.
     */
    public void setTexts(String firstTxt, String secondTxt, String thirdTxt) {
        firstText.setTextIfChanged(firstTxt);
        secondText.setTextIfChanged(secondTxt);
        thirdText.setTextIfChanged(thirdTxt);
        int wf = firstText.getWidthDesign();
        int ws = secondText.getWidthDesign();
        int wt = thirdText.getWidthDesign();
        // Example: wf=200, ws=400, wt=100 gives left=(1000-200-320-100)/2=190. The middle text is
        // cut with an ellipsis to 390..710, and the third text sits at 710..810.
        if (ws > 320) {
            int left = (1000 - wf - 320 - wt) / 2;
            firstText.setVisibleBounds(left, 188, left + wf, 242);
            secondText.setMaxWidthDesign(320);
            secondText.setVisibleBounds(left + wf, 188, left + wf + 320, 242);
            secondText.setEllipsize(TextUtils.TruncateAt.END);
            thirdText.setVisibleBounds(wf + 320 + left, 188, wf + 320 + left + wt, 242);
        } else {
            // Example: wf=200, ws=150, wt=100 gives left=275, so the texts sit at 275..475,
            // 475..625 and 625..725.
            int left = (1000 - wf - ws - wt) / 2;
            firstText.setVisibleBounds(left, 188, left + wf, 242);
            secondText.setVisibleBounds(left + wf, 188, left + wf + ws, 242);
            thirdText.setVisibleBounds(wf + ws + left, 188, wf + ws + left + wt, 242);
        }
        invalidateLayout();
    }

    /**
     * Sets no layout invalidation, so callers should set this before the next measure.
     */
    public void setLayoutBottom(int layoutBottom) {
        this.layoutBottom = layoutBottom;
    }


    public void setSubtitleText(CharSequence value) {
        subtitleText.setTextIfChanged(value);
        invalidateLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(primaryIcon, secondaryIcon, tertiaryIcon, firstText, secondText, thirdText, subtitleText,
                descriptionText);
        // Only the primary icon's bounds depend on layoutBottom; the secondary and tertiary icons
        // are fixed, with the 32x32 tertiary icon sitting on the lower-right corner of the 140x140
        // secondary one.
        primaryIcon.setVisibleBounds(0, 72, 1000, layoutBottom);
        secondaryIcon.setVisibleBounds(430, 0, 570, 140);
        tertiaryIcon.setVisibleBounds(538, 108, 570, 140);

        // The outer texts use the normal colour and the middle one the highlight colour, so the
        // middle value stands out within the sentence.
        firstText.setTextColor(DrawableGetter.getColor(ResourceIds.normalTextColor));
        firstText.setTextSizeDesign(36);
        firstText.setGravity(Gravity.CENTER_VERTICAL);
        firstText.setMaxLines(1);
        secondText.setTextColor(DrawableGetter.getColor(ResourceIds.highlightTextColor));
        secondText.setTextSizeDesign(36);
        secondText.setGravity(Gravity.CENTER_VERTICAL);
        secondText.setMaxLines(1);
        thirdText.setTextColor(DrawableGetter.getColor(ResourceIds.normalTextColor));
        thirdText.setTextSizeDesign(36);
        thirdText.setGravity(Gravity.CENTER_VERTICAL);
        thirdText.setMaxLines(1);

        subtitleText.setTextSizeDesign(32);
        // The subtitle and description are stacked as two 54-high centred rows, 262..316 and
        // 316..370, inset by 30 px on each side.
        subtitleText.setVisibleBounds(30, 262, 970, 316);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsTextColor));

        descriptionText.setTextSizeDesign(32);
        descriptionText.setVisibleBounds(30, 316, 970, 370);
        descriptionText.setGravity(Gravity.CENTER);
        descriptionText.setMaxLines(1);
        descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsTextColor));
    }

    public void setDescriptionText(CharSequence value) {
        descriptionText.setTextIfChanged(value);
        invalidateLayout();
    }
}
