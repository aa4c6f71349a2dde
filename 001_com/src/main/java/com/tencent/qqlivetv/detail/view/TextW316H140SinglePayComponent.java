/*
 * Lays out a 316 by 140 pay-price card with a price, a suffix and an original price, plus a
 * discount tag or a promotion tag depending on layoutMode. onCreate attaches all canvases under
 * backgroundView, styles them with the unfocused gold and white colors, and fills any text whose
 * stored value is non-empty. onMeasure fixes the size, stretches both backgrounds over it, and
 * then calls the layout routine that layoutMode picks; each routine places texts from their
 * measured widths. onFocusChanged swaps the text colors and tag drawables between the gold
 * unfocused set and the brown focused set.
 */
package com.tencent.qqlivetv.detail.view;

import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.util.DrawableGetter;

public class TextW316H140SinglePayComponent extends BaseComponent {

    DrawableCanvas vipBackgroundView;
    DrawableCanvas backgroundView;
    DrawableCanvas promotionBackgroundView;
    TextCanvas priceView;
    TextCanvas priceSuffixView;
    TextCanvas originalPriceView;
    TextCanvas discountView;
    DrawableCanvas cutoffFrameView;
    DrawableCanvas cutoffTipsView;
    TextCanvas promotionView;
    private String priceValue;
    private String priceSuffixValue;
    private String originalPriceValue;
    private String discountValue;
    private String promotionValue;

    //1:普通价格布局   2:带折扣标签的布局   3:带促销标签的布局
    public int layoutMode = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, new Element[]{vipBackgroundView, priceView, priceSuffixView, originalPriceView,
                cutoffFrameView, discountView, cutoffTipsView, promotionBackgroundView, promotionView});
        // vipBackgroundView is registered as the focused element and backgroundView as the
        // unfocused one, so the card's backing changes with focus.
        setFocusedElements(new Element[]{vipBackgroundView});
        setUnfocusedElements(new Element[]{backgroundView});
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_bg_normal));
        vipBackgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_bg_vip));
        priceView.setTextSize(40f);
        priceView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
        priceView.setGravity(Gravity.CENTER);
        priceView.setBold(true);
        // Text is set only when a value was stored; a null or empty value leaves the canvas text
        // as it was.
        if (!TextUtils.isEmpty(priceValue)) {
            priceView.setText(priceValue);
        }
        priceSuffixView.setTextSize(28f);
        priceSuffixView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
        priceSuffixView.setBold(true);
        if (!TextUtils.isEmpty(priceSuffixValue)) {
            priceSuffixView.setText(priceSuffixValue);
        }
        priceSuffixView.setGravity(Gravity.CENTER);

        originalPriceView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        originalPriceView.setTextSize(24f);
        originalPriceView.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(originalPriceValue)) {
            originalPriceView.setText(originalPriceValue);
        }
        cutoffFrameView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_cutoff_frame_vip));
        cutoffTipsView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_cutoff_tips_vip));
        discountView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
        discountView.setTextSize(20f);
        discountView.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(discountValue)) {
            discountView.setText(discountValue);
        }
        promotionBackgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_miaosha_bg));
        promotionView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        promotionView.setTextSize(20f);
        promotionView.setGravity(Gravity.CENTER);
        promotionView.setBold(true);
        if (!TextUtils.isEmpty(promotionValue)) {
            promotionView.setText(promotionValue);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize measureResult) {
        super.onMeasure(widthSpec, heightSpec, changed, measureResult);
        int width = 316;
        int height = 140;
        measureResult.setSize(width, height);
        backgroundView.setDesignRect(0, 0, width, height);
        vipBackgroundView.setDesignRect(0, 0, width, height);
        // layoutMode is read here, so a change shows on the next measure. Any value other than 1,
        // 2 or 3 positions only the two backgrounds and sets no rect for the other canvases.
        if (isModeOne()) {
            layoutModeOne();
        } else if (isModeTwo()) {
            layoutModeTwo();
        } else if (isModeThree()) {
            layoutModeThree();
        }
    }

    /**
     * Plain layout: the price starts at left 24 and top 28, and the suffix sits 4 to its right and
     * a little lower so its smaller text shares the price's line. The original price goes below at
     * top 78. For example, a price text 80 wide spans 24 to 104, so the suffix starts at 108.
     */
    private void layoutModeOne() {
        int l = 24;
        int t = 28;
        int r = l + priceView.getTextWidth();
        int b = t + 56;
        priceView.setDesignRect(l, t, r, b);
        // The suffix's left edge is read from priceView's right edge, so the price must be placed
        // before the suffix in every layout.
        int sl = priceView.getDesignRight() + 4;
        int sr = sl + priceSuffixView.getTextWidth();
        int st = 39;
        int sb = st + 39;
        priceSuffixView.setDesignRect(sl, st, sr, sb);
        l = 24;
        t = 78;
        r = l + originalPriceView.getTextWidth();
        b = t + 34;
        originalPriceView.setDesignRect(l, t, r, b);
    }

    /**
     * Discount layout: the price rows move up to free the bottom band from 92 to 128 for the
     * cut-off tag.
     */
    private void layoutModeTwo() {
        int l = 24;
        int t = 8;
        int r = l + priceView.getTextWidth();
        int b = t + 56;
        priceView.setDesignRect(l, t, r, b);
        int sl = priceView.getDesignRight() + 4;
        int sr = sl + priceSuffixView.getTextWidth();
        int st = 16;
        int sb = st + 39;
        priceSuffixView.setDesignRect(sl, st, sr, sb);
        l = 24;
        t = 53;
        r = l + originalPriceView.getTextWidth();
        b = t + 34;
        originalPriceView.setDesignRect(l, t, r, b);

        int discountWidth = discountView.getTextWidth();
        // The frame is 35 wider than the discount text. With a text width of 40, the frame spans
        // 65 to 140 and the discount text spans 68 to 140, so the text is inset 3 from the frame's
        // left edge and fills the rest.
        int frameWidth = discountWidth + 35;
        int tl = 24;
        int tt = 92;
        // The tips icon ends at 68 while the frame begins at 65, so the two overlap by 3.
        int tr = 68;
        int tb = 128;
        int fl = 65;
        int ft = 92;
        int fr = fl + frameWidth;
        int fb = 128;
        int dl = 68;
        int dt = 92;
        int dr = fl + frameWidth;
        int db = 128;
        cutoffFrameView.setDesignRect(fl, ft, fr, fb);
        cutoffTipsView.setDesignRect(tl, tt, tr, tb);
        discountView.setDesignRect(dl, dt, dr, db);
    }

    /**
     * Promotion layout: the upper rows match the discount layout, with the suffix 2 lower, and a
     * promotion label fills the bottom band.
     */
    public void layoutModeThree() {
        int l = 24;
        int t = 8;
        int r = l + priceView.getTextWidth();
        int b = t + 56;
        priceView.setDesignRect(l, t, r, b);

        int sl = priceView.getDesignRight() + 4;
        int sr = sl + priceSuffixView.getTextWidth();
        int st = 18;
        int sb = st + 39;
        priceSuffixView.setDesignRect(sl, st, sr, sb);

        l = 32;
        t = 92;
        r = l + promotionView.getTextWidth();
        b = t + 36;
        promotionView.setDesignRect(l, t, r, b);

        l = 24;
        t = 53;
        r = l + originalPriceView.getTextWidth();
        b = t + 34;
        originalPriceView.setDesignRect(l, t, r, b);

        l = 24;
        t = 92;
        // The label background starts 8 left of the label and ends 8 right of it. A label 100 wide
        // spans 32 to 132, giving a background from 24 to 140. promotionView must be placed before
        // this line because its right edge is read here.
        r = promotionView.getDesignRight() + 8;
        b = t + 36;
        promotionBackgroundView.setDesignRect(l, t, r, b);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Focused colors are brown on the vip backing. The else branch restores exactly the values
        // onCreate set, so the two places must be kept in step.
        if (isFocused()) {
            priceView.setTextColor(DrawableGetter.getColor(R.color.ui_color_brown_100));
            priceSuffixView.setTextColor(DrawableGetter.getColor(R.color.ui_color_brown_100));
            originalPriceView.setTextColor(DrawableGetter.getColor(R.color.ui_color_brown_60));
            cutoffFrameView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_cutoff_frame_normal));
            cutoffTipsView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_cutoff_tips_normal));
            discountView.setTextColor(DrawableGetter.getColor(R.color.ui_color_brown_100));
        } else {
            priceView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
            priceSuffixView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
            originalPriceView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
            cutoffFrameView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_cutoff_frame_vip));
            cutoffTipsView.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgepay_cutoff_tips_vip));
            discountView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gold1_100));
        }
    }

    private boolean isModeTwo() {
        return 2 == layoutMode;
    }

    private boolean isModeThree() {
        return 3 == layoutMode;
    }

    private boolean isModeOne() {
        return 1 == layoutMode;
    }

}
