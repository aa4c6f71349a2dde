/*
 * Draws a horizontal card with a poster picture on the left and a title and subtitle on the right,
 * and swaps between two sets of text views depending on focus. Callers supply the texts, the
 * poster and edge drawables, and the focused and selected colors. onInitViews registers and styles
 * the elements, and layoutChildren places them from the component's width and height.
 * updateTextColors recolors the texts whenever focus or another state changes. setTitles writes
 * the same strings into both the unfocused and the focused views, so either set is ready when
 * focus flips.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

public class CPVipH580HeaderPosterPicLeftTextRightComponent extends TVBaseComponent {
    /**
     * Placeholder drawn over the poster area; setPosterDrawable shows it only while no poster
     * drawable is set.
     */
    ImageComponent posterMask;
    ImageComponent posterPic;


    /*  左边图片右边 文字的横版 */
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;

    /**
     * Focus-state counterparts: a border around the whole card, and texts laid out across the
     * card's full width rather than beside the picture.
     */
    ImageComponent focusBorder;
    MarqueeTextDrawable focusTitleView;
    MarqueeTextDrawable focusSubtitleView;

    /**
     * Thin strip at the right edge, bound to the selected state and raised to z-order 300 in
     * onInitViews.
     */
    ImageComponent rightPic;
    ImageComponent iconView;

    /**
     * Colors applied by updateTextColors. focusedColor gets a default in onInitViews, but the two
     * selected colors come only from their setters and are zeroed by onReset. A selected card
     * therefore draws its texts with color 0, which is fully transparent in ARGB, until the
     * setters are called again.
     */
    private int focusedColor;
    private int selectedColor;
    private int selectedSubtitleColor;

    /**
     * Recolors only the view set that matches the current state, and focus wins over selection.
     * The focused branch touches just the focus texts and leaves the unfocused ones as last set.
     * Every branch makes the title fake-bold.
     */
    private void updateTextColors() {
        if (isFocused()) {
            focusTitleView.setFakeBold(true);
            focusTitleView.setTextColor(focusedColor);
            focusSubtitleView.setTextColor(focusedColor);
        } else if (isSelected()) {
            titleView.setFakeBold(true);
            titleView.setTextColor(selectedColor);
            subtitleView.setTextColor(selectedSubtitleColor);
        } else {
            titleView.setFakeBold(true);
            titleView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
            subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        }
    }

    @Override
    public void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        updateTextColors();
    }

    protected void onMeasure(int left, int top, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(left, top, changed, layoutSize);
    }

    @Override
    public boolean onStateChanged(int[] states, SparseBooleanArray changedStates) {
        // Recolors before handing the change to the base, whose result is returned.
        updateTextColors();
        return super.onStateChanged(states, changedStates);
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        int H = getHeight();
        int W = getWidth();

        // Poster picture width in design pixels; everything on the right side is measured from
        // this edge.
        int commonLeft = 214;

        posterMask.setVisibleBounds(0, 0, commonLeft , H);
        posterPic.setVisibleBounds(0, 0, commonLeft, H);

        final int focusMargin = 20;
        // The border reaches 20 past every edge, so it is drawn outside the card's own bounds.
        focusBorder.setVisibleBounds(-focusMargin, -focusMargin, W + focusMargin, H + focusMargin);

        // The text background covers everything to the right of the picture.
        iconView.setVisibleBounds(commonLeft, 0, W, H);

        final int textGap = 10;
        // Title, gap and subtitle form one block centered vertically. For example, with H 120 and
        // heights 36 and 32, textH is 78 and textTop is 21. The title then spans 21–57 and the
        // subtitle 67–99.
        final int textH = titleView.getHeightDesign() + subtitleView.getHeightDesign() + textGap;
        final int textTop = (H - textH) / 2;
        final int rightUpTextL = commonLeft + 14;
        final int rightUpTextT = textTop + textGap + titleView.getHeightDesign();
        final int rightUpTextB = rightUpTextT + subtitleView.getHeightDesign();
        final int titleTextMarginRight = 22;
        titleView.setVisibleBounds(rightUpTextL, textTop, W - titleTextMarginRight, textTop + titleView.getHeightDesign());
        // The subtitle's right edge sits 16 from the card edge, 6 further right than the title's
        // 22.
        subtitleView.setVisibleBounds(rightUpTextL, rightUpTextT, W - (titleTextMarginRight - 6), rightUpTextB);

        final int rightL = 24;
        final int rightT = 25;
        // Focused texts use fixed insets from the card edges instead of the picture edge, and the
        // subtitle's top is an absolute 72.
        focusTitleView.setVisibleBounds(rightL, rightT, W - 47, H - 65);
        focusSubtitleView.setVisibleBounds(rightL, 72, W - 88, H - 23);

        // A 6-pixel strip flush with the right edge.
        rightPic.setVisibleBounds(W - 6, 0, W, H);
    }

    public void setFocusedColor(int color) {
        this.focusedColor = color;
    }

    public ImageComponent getPosterPic() {
        return posterPic;
    }

    public ImageComponent getRightPic() {
        return rightPic;
    }

    public void setTitles(String title, String subtitle) {
        titleView.setTextIfChanged(title);
        subtitleView.setTextIfChanged(subtitle);

        focusTitleView.setTextIfChanged(title);
        focusSubtitleView.setTextIfChanged(subtitle);
    }

    public void setSelectedSubtitleColor(int color) {
        selectedSubtitleColor = color;
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterPic.setDrawable(drawable);
        if (drawable != null) {
            posterMask.setVisible(false);
        } else {
            posterMask.setVisible(true);
        }
    }

    public void setRightDrawable(Drawable drawable) {
        rightPic.setDrawable(drawable);
    }

    @Override
    public void onInitViews() {
        super.onInitViews();

        addElement(iconView, titleView, subtitleView, posterPic, posterMask, rightPic,
                focusBorder, focusTitleView, focusSubtitleView);

        // These five show while unfocused; the focus border and the focus texts show while
        // focused.
        setUnFocusElement(iconView, titleView, subtitleView, posterPic, posterMask);
        setFocusedElement(focusBorder, focusTitleView, focusSubtitleView);

        // rightPic is the only element bound to the selected state.
        setSelectedElement(rightPic);

        rightPic.setZOrder(300);

        float bigTxtSize = 28f;
        float smallTxtSize = 24f;
        titleView.setTextSizeDesign(bigTxtSize);
        subtitleView.setTextSizeDesign(smallTxtSize);

        focusTitleView.setTextSizeDesign(bigTxtSize);
        focusSubtitleView.setTextSizeDesign(smallTxtSize);

        // Unfocused text widths are capped at 158 (title) and 164 (subtitle) design pixels to fit
        // beside the picture. Focused texts get 300 because they span the card. All four texts
        // keep one line and end with an ellipsis when cut.
        int innerWidth = 300;
        int innerLineMax = 1;
        int rightSubtitleSmallWidth = 164;
        int rightSubtitleBigWidth = 158;
        titleView.setMaxLines(innerLineMax);
        subtitleView.setMaxLines(innerLineMax);
        focusTitleView.setMaxLines(innerLineMax);
        focusSubtitleView.setMaxLines(innerLineMax);

        titleView.setMaxWidthDesign(rightSubtitleBigWidth);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxWidthDesign(rightSubtitleSmallWidth);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusTitleView.setMaxWidthDesign(innerWidth);
        focusTitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusSubtitleView.setMaxWidthDesign(innerWidth);
        focusSubtitleView.setEllipsize(TextUtils.TruncateAt.END);

        posterMask.setDrawable(DrawableGetter.getDrawable(R.drawable.posterPlaceholder));
        iconView.setDrawable(DrawableGetter.getDrawable(R.drawable.textAreaBackground));
        focusBorder.setDrawable(DrawableGetter.getDrawable(R.drawable.focusBorder));
        rightPic.setDrawable(DrawableGetter.getDrawable(R.drawable.rightEdge));
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        // Only the focused color gets a default here; the unfocused views are colored directly.
        setFocusedColor(DrawableGetter.getColor(ResourceIds.colorTextFocused));

        posterPic.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        // Only the poster's left corners are rounded, matching its place on the card's left edge.
        posterPic.setRoundType(RoundType.LEFT);
    }

    @Override
    protected void onReset() {
        super.onReset();

        focusedColor = 0;
        selectedColor = 0;
        selectedSubtitleColor = 0;
    }
}
