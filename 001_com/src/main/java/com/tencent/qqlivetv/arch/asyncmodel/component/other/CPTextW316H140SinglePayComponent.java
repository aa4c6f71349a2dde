/*
 * Draws a fixed 316x140 price banner: a title, a subtitle to the title's right and a price line. A
 * tag row shows either a pay tag or a VIP tag, chosen by an integer state: 1 is default, 2 is pay,
 * 3 is VIP. Text setters keep their values in fields, so values given before onCreate are pushed
 * into the elements during creation; after creation they update the element directly and
 * invalidate. onLayout stretches the background layers over the whole card and then runs the
 * layout routine for the current state. applyPayVisibility shows only that state's tag elements,
 * and focus changes swap text colors and pay tag drawables.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/**
 * Banner 价格类，316*140规格
 */
public class CPTextW316H140SinglePayComponent extends TVBaseComponent {
    ImageComponent background;
    ImageComponent backgroundShadow;
    AnimatedDrawableView lightEffect;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable priceText;
    MarqueeTextDrawable payText;
    ImageComponent payIcon;
    ImageComponent payIconFocused;
    MarqueeTextDrawable vipText;
    ImageComponent vipIcon;

    private String titleValue;
    private String subtitleValue;
    private String priceValue;
    private String payValue;
    private String vipValue;

    /**
     * Any value other than 1, 2 or 3 hides all tag elements and makes onLayout position only the
     * background layers.
     */
    public int  state=1;

    private boolean isPayState() {
        return 2 == state;
    }

    private boolean isVipState() {
        return 3 == state;
    }

    private boolean isDefaultState() {
        return 1 == state;
    }


    /**
     * Pay layout stacks three rows: title at 8..64 with the subtitle beside it at 16..55, price at
     * 53..87, and the tag row at 92..128. The focused pay icon takes 24..68; the tag background
     * starts at 65 and the text at 68, and both end at text width + 100. For example, a 60-wide
     * payText gives background 65..160 and text 68..160.
     */
    private void layoutPayState() {
        int leftPaddingAndMargin = 24, topPaddingAndMargin = 8;

        int width = titleText.getWidthDesign();
        titleText.setVisibleBounds(leftPaddingAndMargin, topPaddingAndMargin, width + leftPaddingAndMargin, 64);

        topPaddingAndMargin = 16;

        int subtitleW = subtitleText.getWidthDesign();
        // The subtitle is positioned from the title's right edge, so the title bounds must be set
        // first.
        subtitleText.setVisibleBounds(titleText.getVisibleRight() + 4, topPaddingAndMargin, titleText.getVisibleRight() + subtitleW + 4, 55);

        priceText.setVisibleBounds(24, 53, 24 + priceText.getWidthDesign(), 87);


        width = payText.getWidthDesign();
        payIconFocused.setVisibleBounds(24, 92, 24 + 44, 92 + 36);
        payIcon.setVisibleBounds(65, 92, width + 100, 92 + 36);
        payText.setVisibleBounds(68, 92, width + 100, 92 + 36);
    }

    /**
     * The default layout has no tag row, so the rows sit lower: title 28..84, subtitle 39..78,
     * price 78..112.
     */
    private void layoutDefaultState() {
        int leftPaddingAndMargin = 24, topPaddingAndMargin = 28;

        int width = titleText.getWidthDesign();
        titleText.setVisibleBounds(leftPaddingAndMargin, topPaddingAndMargin, width + leftPaddingAndMargin, 84);

        topPaddingAndMargin = 39;

        int subtitleW = subtitleText.getWidthDesign();
        subtitleText.setVisibleBounds(titleText.getVisibleRight() + 4, topPaddingAndMargin, titleText.getVisibleRight() + subtitleW + 4, 78);

        int priceW = priceText.getWidthDesign();
        priceText.setVisibleBounds(24, 78, priceW + 24, 112);
    }



    @Override
    protected void onFocusChanged(boolean changed) {
        super.onFocusChanged(changed);
        // Only the title, subtitle, price and pay tag elements change with focus; the VIP tag
        // keeps its creation colors.
        if (isFocused()) {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextFocused));
            subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextFocused));
            priceText.setTextColor(DrawableGetter.getColor(ResourceIds.payPriceFocused));
            payIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.payTagBgFocused));
            payIconFocused.setDrawable(DrawableGetter.getDrawable(R.drawable.payTagIconFocused));
            payText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextFocused));
        } else {
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextNormal));
            subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextNormal));
            priceText.setTextColor(DrawableGetter.getColor(ResourceIds.textSecondary));
            payIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.payTagBg));
            payIconFocused.setDrawable(DrawableGetter.getDrawable(R.drawable.payTagIcon));
            payText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextNormal));
        }
    }


    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize out) {
        super.onMeasure(width, height, changed, out);
        // The reported size is always 316x140, whatever width and height are passed in.
        out.setMeasuredSize(316, 140);
    }


    @Override
    public void onLayout() {
        super.onLayout();

        background.setVisibleBounds(0, 0, 316, 140);
        backgroundShadow.setVisibleBounds(0, 0, 316, 140);
        lightEffect.setVisibleBounds(0, 0, 316, 140);

        if (isDefaultState()) {
            layoutDefaultState();
        } else if (isPayState()) {
            layoutPayState();
        } else if (isVipState()) {
            layoutVipState();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // All elements are added once; which tag row appears is controlled only by visibility, not
        // by adding or removing elements.
        addElement(background, backgroundShadow, titleText, subtitleText, priceText, payIcon, payText, payIconFocused, vipIcon, vipText, lightEffect);
        // Set directly: updatePayVisibility skips its work until creation finishes.
        applyPayVisibility();
        // The sweep effect and the focused background go in the focused set, and the plain
        // background goes in the unfocused set.
        setFocusedElements(lightEffect, backgroundShadow);
        setUnfocusedElements(background);
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.singlePayBg));
        backgroundShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.singlePayBgFocused));

        titleText.setTextSizeDesign(40.0F);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextNormal));
        titleText.setGravity(Gravity.CENTER);
        titleText.setFakeBold(true);
        // Empty values are skipped, so an element keeps its previous text when no value has been
        // set.
        if (!TextUtils.isEmpty(titleValue)) {
            titleText.setTextIfChanged(titleValue);
        }

        subtitleText.setTextSizeDesign(28.0F);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextNormal));
        subtitleText.setFakeBold(true);
        if (!TextUtils.isEmpty(subtitleValue)) {
            subtitleText.setTextIfChanged(subtitleValue);
        }
        subtitleText.setGravity(Gravity.CENTER);

        priceText.setTextColor(DrawableGetter.getColor(ResourceIds.textSecondary));
        priceText.setTextSizeDesign(24.0F);
        priceText.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(priceValue)) {
            priceText.setTextIfChanged(priceValue);
        }

        payIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.payTagBg));
        payIconFocused.setDrawable(DrawableGetter.getDrawable(R.drawable.payTagIcon));

        payText.setTextColor(DrawableGetter.getColor(ResourceIds.payTextNormal));
        payText.setTextSizeDesign(20.0F);
        payText.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(payValue)) {
            payText.setTextIfChanged(payValue);
        }

        vipIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.vipTagBg));

        vipText.setTextColor(DrawableGetter.getColor(ResourceIds.textOnAccent));
        vipText.setTextSizeDesign(20.0F);
        vipText.setGravity(Gravity.CENTER);
        vipText.setFakeBold(true);
        if (!TextUtils.isEmpty(vipValue)) {
            vipText.setTextIfChanged(vipValue);
        }

        // The sweep is wrapped in LightAnimDrawable only when its resource loads; otherwise
        // lightEffect gets no drawable.
        Drawable drawable = DrawableGetter.getDrawable(R.drawable.lightSweep);
        if (drawable != null) {
            lightEffect.setDrawable(new LightAnimDrawable(drawable));
        }
    }

    public ImageComponent getBackground() {
        return background;
    }

    /**
     * VIP layout shares the pay layout's title and price rows; its subtitle sits at 18..57. The
     * VIP background runs from 24 to 8 units past the VIP text's right edge, so the text bounds
     * must be set first. For example, an 80-wide vipText gives text 32..112 and background
     * 24..120.
     */
    public void layoutVipState() {
        int leftPaddingAndMargin1 = 24, topPaddingAndMargin1 = 8;

        int width = titleText.getWidthDesign();
        titleText.setVisibleBounds(leftPaddingAndMargin1, topPaddingAndMargin1, width + leftPaddingAndMargin1, 64);

        topPaddingAndMargin1 = 18;

        int subtitleW = subtitleText.getWidthDesign();
        subtitleText.setVisibleBounds(titleText.getVisibleRight() + 4, topPaddingAndMargin1, titleText.getVisibleRight() + subtitleW + 4, 57);

        topPaddingAndMargin1 = 92;


        vipText.setVisibleBounds(32, topPaddingAndMargin1, 32 + vipText.getWidthDesign(), topPaddingAndMargin1 + 36);

        priceText.setVisibleBounds(24, 53, 24 + priceText.getWidthDesign(), 87);

        vipIcon.setVisibleBounds(24, 92, vipText.getVisibleRight() + 8, 92 + 36);
    }

    /**
     * The value is always stored; a redraw is requested only in pay state, because the pay text is
     * hidden otherwise.
     */
    public void setPayText(String payText) {
        this.payValue = payText;
        if (isCreated() && this.payText != null) {
            this.payText.setTextIfChanged(this.payValue);
            if (isPayState()) {
                invalidate();
            }
        }
    }

    /**
     * Like setPayText, this redraws only while the VIP tag is showing.
     */
    public void setVipText(String vipText) {
        this.vipValue = vipText;
        if (isCreated() && this.vipText != null) {
            this.vipText.setTextIfChanged(this.vipValue);
            if (isVipState()) {
                invalidate();
            }
        }
    }

    public void setTitleText(String titleValue) {
        this.titleValue = titleValue;
        if (isCreated() && this.titleText != null) {
            this.titleText.setTextIfChanged(this.titleValue);
            invalidate();
        }
    }

    /**
     * Visibility is updated before invalidating so the redraw already shows the new state's tags.
     */
    public void setState(int state) {
        //状态未变，直接返回
        if(this.state==state){
            return;
        }
        this.state = state;
        updatePayVisibility();
        invalidate();
    }

    /**
     * Before creation, state changes only update the field; onCreate applies visibility itself.
     */
    private void updatePayVisibility() {
        if(!isCreated()){
            return;
        }
        applyPayVisibility();
    }

    /**
     * State 2 shows the three pay elements and state 3 the two VIP elements; state 1 or any other
     * value hides all five.
     */
    private void applyPayVisibility() {
        payIcon.setVisible(isPayState());
        payText.setVisible(isPayState());
        payIconFocused.setVisible(isPayState());
        vipIcon.setVisible(isVipState());
        vipText.setVisible(isVipState());
    }

    public void setPriceText(String priceText) {
        this.priceValue = priceText;
        if (isCreated() && this.priceText != null) {
            this.priceText.setTextIfChanged(this.priceValue);

            invalidate();
        }
    }

    public ImageComponent getBackgroundShadow() {
        return backgroundShadow;
    }

    public void setSubtitleText(String s) {
        this.subtitleValue = s;
        if (isCreated() && subtitleText != null) {
            this.subtitleText.setTextIfChanged(this.subtitleValue);
            invalidate();
        }
    }
}
