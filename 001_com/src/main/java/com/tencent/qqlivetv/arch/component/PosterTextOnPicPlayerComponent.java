/*
 * Draws a player poster. Unfocused, it shows only a title over a label background at the bottom.
 * Focused, it shows a name, subtitle and description stacked on the left over a colour gradient
 * and centred vertically. fadeInCover animates the picture's alpha and reveals a 16:9 shadow view
 * on the right, and hideCover hides the view and restores full opacity. layoutViews places every
 * node and pushes the current background colour into the gradient, while the setters change text
 * or colour and request a new layout.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.hive.canvas.TextNodeUtils;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.ui.canvas.ViewCanvas;
import app.shapes.GradientBuilder;
import com.lanvenex.video.util.DrawableGetter;
import app.recycler.RecyclerHelper;

/**
 * 用于播放器的component, 文本出现在图片上
 *
 */
public class PosterTextOnPicPlayerComponent extends PosterComponent {

    /**
     * Width limit for the joined trailer description, converted from 290 design units to pixels,
     * the same span the focused texts are capped at.
     */
    private static final int MAX_WIDTH = AutoDesignUtils.designpx2px(290f);

    TextNode titleText;
    TextNode nameText;
    TextNode subtitleText;
    TextNode infoText;

    DrawableNode labelBackground;
    DrawableNode gradientMask;

    /**
     * Hidden until fadeInCover runs; layoutViews pins it to the right edge.
     */
    ViewCanvas shadowView;

    /**
     * Obtained in onInit and released and nulled in onReset, so layoutViews depends on onInit
     * having run since the last reset.
     */
    private GradientBuilder gradientDrawable;
    /**
     * Colour for the solid part of the gradient; onReset restores this default.
     */
    private int backgroundColor = 0xFF060A1F;

    @Override
    public void onInit() {
        super.onInit();

        gradientDrawable = GradientBuilder.obtain();

        addElementBefore(posterImage, shadowView);
        addElementBefore(focusShadow, labelBackground, titleText, gradientMask);
        addElementBefore(nameText, subtitleText, infoText);

        // The title and its label show only while unfocused; the gradient, frame and three stacked
        // texts show only while focused.
        setUnFocusElement(labelBackground, titleText);
        setFocusedElement(gradientMask, focusFrame, nameText, subtitleText, infoText);
        shadowView.setVisible(false);
        gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gradientMask.setDrawable(gradientDrawable);

        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        nameText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        infoText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        titleText.setTextSize(30f);
        nameText.setTextSize(36f);
        subtitleText.setTextSize(28f);
        infoText.setTextSize(28f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        // Focused texts are capped at 290 units, the same span as their 50-to-340 rectangles in
        // layoutViews.
        nameText.setMaxWidth(290);
        subtitleText.setMaxWidth(290);
        infoText.setMaxWidth(290);
        titleText.setMaxLines(1);
        nameText.setMaxLines(1);
        subtitleText.setMaxLines(1);
        infoText.setMaxLines(1);
    }

    @Override
    protected void onReset() {
        super.onReset();
        backgroundColor = 0xFF060A1F;
        RecyclerHelper.release(gradientDrawable);
        gradientDrawable = null;
    }

    @Override
    protected void layoutViews(int width, int height) {
        super.layoutViews(width, height);

        // The label background covers the bottom 100 units, and the title sits 12 units above the
        // bottom with a 14-unit side inset.
        int labelBackgroundTop = height - 100;
        labelBackground.setDesignRect(0, labelBackgroundTop, width, height);

        int titleHeight = titleText.getMeasuredHeight();
        titleText.setDesignRect(14, height - titleHeight - 12,
                width - 14, height - 12);

        // The shadow view keeps a 16:9 shape at full height against the right edge; for example,
        // height 180 gives width 320, starting at width - 320.
        int shadowViewWidth = height * 16 / 9;
        shadowView.setDesignRect(width - shadowViewWidth, 0, width, height);

        // The gradient spans 550 units from the left, going from backgroundColor to colour 0 left
        // to right; its colours are refreshed only when the width is non-zero.
        gradientMask.setDesignRect(0, 0, 550, height);
        if (width != 0) {
            gradientDrawable.setColorsAndPositions(new int[]{backgroundColor, backgroundColor, 0}, null);
        }

        // Texts stack from top 0 with 20 units between non-empty ones, and empty texts take no
        // space. For example, name 40, subtitle 30 and info 30 give tops 0, 60 and 110 and a total
        // of 140.
        int totalHeight = 0;
        if (!TextUtils.isEmpty(nameText.getText())) {
            int nameTextHeight = nameText.getMeasuredHeight();
            nameText.setDesignRect(50, 0, 340, nameTextHeight);
            totalHeight += nameTextHeight;
        }
        if (!TextUtils.isEmpty(subtitleText.getText())) {
            int subtitleTextTop = totalHeight + 20;
            int subtitleTextHeight = subtitleText.getMeasuredHeight();
            subtitleText.setDesignRect(50, subtitleTextTop, 340, subtitleTextTop + subtitleTextHeight);
            totalHeight = subtitleTextTop + subtitleTextHeight;
        }
        if (!TextUtils.isEmpty(infoText.getText())) {
            int infoTextTop = totalHeight + 20;
            int infoTextHeight = infoText.getMeasuredHeight();
            infoText.setDesignRect(50, infoTextTop, 340, infoTextTop + infoTextHeight);
            totalHeight = infoTextTop + infoTextHeight;
        }

        // The stack moves down by half the spare height to centre it; height 300 with total 140
        // gives an offset of 80. With all texts empty nothing moves.
        if(totalHeight != 0) {
            int offsetY = (height - totalHeight) / 2;
            nameText.offsetY(offsetY);
            subtitleText.offsetY(offsetY);
            infoText.offsetY(offsetY);
        }
    }

    public void fadeInCover(View view) {
        FocusAnimator.animateAlpha(view, posterImage, false, 300, null, posterImage);
        shadowView.setVisible(true);
    }

    public void hideCover() {
        shadowView.setVisible(false);
        FocusAnimator.cancel(posterImage);
        // Cancelling first stops a running animation from overriding the full alpha of 255 set
        // here.
        posterImage.setAlpha(255);
    }

    protected int getContentHeight() {
        return getHeight();
    }

    public ViewCanvas getShadowView() {
        return shadowView;
    }

    @Override
    public void setTitle(CharSequence titleText) {
        super.setTitle(titleText);
        this.titleText.setText(titleText);
        requestInnerSizeChanged();
    }

    public void setNameText(CharSequence nameText) {
        this.nameText.setText(nameText);
        requestInnerSizeChanged();
    }

    public void setSubtitleText(CharSequence subtitleText) {
        this.subtitleText.setText(subtitleText);
        requestInnerSizeChanged();
    }

    /**
     * For trailers, the text is split on "//" and non-empty pieces are joined with spaces while
     * the measured total stays within MAX_WIDTH. The first piece is always kept, and the loop
     * stops at the first piece that overflows. For example, pieces of 120, 100 and 80 with a space
     * of 10 reach 120, 230 and 320, so the third piece is dropped when MAX_WIDTH is below 320.
     */
    public void setDescription(String description, boolean isTrailer) {
        String shownDescription = description;
        if (isTrailer && !TextUtils.isEmpty(shownDescription)) {
            String[] parts = description.split("//");
            int separatorWidth = measureTextWidth(" ");
            int totalTextWidth = 0;
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < parts.length; ++i) {
                if (!TextUtils.isEmpty(parts[i])) {
                    if (totalTextWidth == 0) {
                        totalTextWidth = measureTextWidth(parts[i]);
                        text.append(parts[i]);
                    } else {
                        totalTextWidth += separatorWidth + measureTextWidth(parts[i]);
                        if (totalTextWidth > MAX_WIDTH) {
                            break;
                        }
                        text.append(" ").append(parts[i]);
                    }
                }
            }
            shownDescription = text.toString();
        }
        // This must follow the loop, because measureTextWidth leaves infoText holding the last
        // measured piece.
        infoText.setText(shownDescription);
        requestInnerSizeChanged();
    }

    /**
     * Measures by writing the text into infoText and reading its width, which overwrites
     * infoText's content. Empty text returns 0 without touching the node.
     */
    private int measureTextWidth(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        infoText.setText(text);
        return TextNodeUtils.measureWidth(infoText);
    }

    /**
     * Only a different colour requests a layout, and layoutViews is where the gradient picks the
     * colour up.
     */
    public void setBackgroundColor(int color) {
        if (color != backgroundColor) {
            backgroundColor = color;
            requestInnerSizeChanged();
        }
    }

    /**
     * Title visibility follows the playing state, and the label background shows only when the
     * title is visible and label backgrounds are enabled.
     */
    public void setPlayingState(boolean isPlaying) {
        titleText.setVisible(isPlaying);
        labelBackground.setVisible(isLabelShown());
    }

    private boolean isLabelShown() {
        return titleText.isVisible() && isLabelBackgroundEnabled();
    }

    /**
     * Reapplies the label background rule after the inherited label update.
     */
    protected void updateLabelState() {
        super.updateLabelState();
        labelBackground.setVisible(isLabelShown());
    }

    /**
     * Reports to the base class that no shadow is drawn here and that marquee is supported.
     */
    protected boolean shouldDrawShadow() {
        return false;
    }

    protected boolean supportsMarquee() {
        return true;
    }

    public void onSelectChanged(boolean isSelected) {
    }
}
