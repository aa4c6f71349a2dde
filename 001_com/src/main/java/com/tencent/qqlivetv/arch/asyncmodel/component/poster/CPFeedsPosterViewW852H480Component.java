/*
 * Draws an 852-wide feeds poster card with two copies of its text. One copy sits over the poster
 * image and is registered with the parent as unfocused elements; the other sits below the poster
 * and is registered as focused elements. onCreate orders and styles every canvas. Each setter
 * writes its value into both copies and requests a layout. markUnfocusedLayout and
 * markFocusedLayout call layoutUnfocused and layoutFocused, which place the third line, then one
 * badge-like element, then the second line, left to right on an x cursor measured with the shared
 * textPaint. onLayout separately places the tag banner at the top, and only when tagText is
 * non-empty.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import layout.ComponentLayout;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.MaskCanvas;
import com.lanvenex.video.ui.canvas.TagListCanvas;
import app.shapes.GradientBuilder;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.List;

/**
 * Feeds poster with one text layout drawn over the poster and an extended layout below it.
 */
public class CPFeedsPosterViewW852H480Component extends CPPosterComponent {
    /**
     * Read only in setFocusedInfoVisible, where it decides whether the bottom second line follows
     * the flag; it starts true and nothing in this class changes it.
     */
    private boolean titleEnabled = true;
    /**
     * Used only for measuring text. Both layout methods set it to size 28 before measuring,
     * matching the size 28 given to the third line, the badges and the second line.
     */
    private Paint textPaint = new Paint();

    MaskCanvas posterMask;
    //poster bottom shade
    DrawableCanvas bottomShade;
    /**
     * Covers the whole poster and starts hidden; setPosterGradientVisible toggles it, and while it
     * is visible updateImageVisibility hides the status canvas.
     */
    DrawableCanvas posterGradient;
    DrawableCanvas tagBackground;
    TextCanvas primaryTitleTop;
    TextCanvas secondLineTop;
    TextCanvas thirdLineTop;
    TextCanvas badgeTop;
    TextCanvas tagText;
    TagListCanvas tagListTop;
    TextCanvas secondaryBadgeTop;
    TextCanvas subtitleTop;
    DrawableCanvas iconTop;
    DrawableCanvas subtitleBackgroundTop;

    /**
     * Backdrop behind the focused text block below the poster; setFocusedBackground replaces its
     * drawable.
     */
    DrawableCanvas bottomGradient;
    TextCanvas primaryTitleBottom;
    TextCanvas secondLineBottom;
    TextCanvas thirdLineBottom;
    TextCanvas badgeBottom;
    TextCanvas subtitleBottom;
    DrawableCanvas iconBottom;
    DrawableCanvas subtitleBackgroundBottom;
    TextCanvas secondaryBadgeBottom;
    TagListCanvas tagListBottom;

    /**
     * Public and read once in onCreate, so it must be set before onCreate runs; when true,
     * super.onCreate() is skipped.
     */
    public boolean customLayoutEnabled = false;

    @Override
    public void onCreate() {
        if (!customLayoutEnabled) {
            super.onCreate();
        }
        // The overlay group is placed ahead of overlayCanvas and the text group ahead of topCanvas
        // in the parent's element order; the argument order fixes the order within each group.
        addElementBefore(overlayCanvas, posterGradient, bottomShade, tagBackground, posterMask, tagText);
        addElementBefore(topCanvas, primaryTitleTop, secondLineTop,
                secondaryBadgeTop, tagListTop, thirdLineTop, badgeTop, bottomGradient, primaryTitleBottom,
                secondLineBottom, thirdLineBottom, badgeBottom, secondaryBadgeBottom,
                subtitleBackgroundTop, iconTop, subtitleTop, subtitleBackgroundBottom, iconBottom, subtitleBottom, tagListBottom);
        // The unfocused group is bottomShade plus every top canvas, and the focused group is
        // bottomGradient plus every bottom canvas, so the parent switches between the two text
        // sets by focus state.
        setUnFocusElement(bottomShade, primaryTitleTop, secondLineTop, thirdLineTop, badgeTop, subtitleBackgroundTop, iconTop, subtitleTop, secondaryBadgeTop, tagListTop);
        setFocusedElement(bottomGradient, primaryTitleBottom, secondLineBottom, thirdLineBottom, badgeBottom, subtitleBackgroundBottom, iconBottom, subtitleBottom, secondaryBadgeBottom, tagListBottom);

        tagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_w852h100));
        posterGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_w852h480));

        posterGradient.setVisible(false);
        // Both subtitle strips are a fixed 852x100 band at the top edge and stay hidden until
        // setSubtitle receives non-empty text.
        subtitleBackgroundTop.setDesignRect(0, 0, 852, 100);
        subtitleBackgroundTop.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        subtitleBackgroundTop.setVisible(false);

        subtitleBackgroundBottom.setDesignRect(0, 0, 852, 100);
        subtitleBackgroundBottom.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        subtitleBackgroundBottom.setVisible(false);


        bottomGradient.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_bottom_white));

        // Six colors paired with six stops, top to bottom; the two arrays must stay the same
        // length. Only the bottom corners are rounded, where the shade sits over the poster.
        GradientBuilder bottomShade_d = GradientBuilder.create();
        bottomShade_d.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        final int[] colors = new int[]{0x00202226, 0x00202226, 0x59202226, 0xB3202226, 0xFF202226, 0xFF202226};
        final float[] positions = new float[]{0.0f, 0.05f, 0.3f, 0.55f, 0.75f, 1.0f};
        bottomShade_d.setColorsAndPositions(colors, positions);
        bottomShade.setDrawable(bottomShade_d);
        bottomShade.setRoundType(RoundType.BOTTOM);

        // Spans the full 852x480 design area but starts hidden, and nothing in this class shows
        // it.
        posterMask.setDesignRect(0, 0, 852, 480);
        posterMask.setVisible(false);

        // The top texts draw over the poster and the bottom texts over bottomGradient, so each set
        // has its own colors; the third line is orange in both.
        primaryTitleTop.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        secondLineTop.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        thirdLineTop.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        badgeTop.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleTop.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        subtitleBottom.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));

        secondaryBadgeTop.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));

        primaryTitleBottom.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        secondLineBottom.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        thirdLineBottom.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        badgeBottom.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        secondaryBadgeBottom.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));


        subtitleTop.setTextSize(28);
        subtitleBottom.setTextSize(28);

        // The top title is 36 and the bottom title 34; every other measured text is 28, the size
        // textPaint uses.
        primaryTitleTop.setTextSize(36);
        secondLineTop.setTextSize(28);
        thirdLineTop.setTextSize(28);
        badgeTop.setTextSize(28);

        secondaryBadgeTop.setTextSize(28);
        tagListTop.setTextSize(28);
        tagText.setTextSize(28);
        primaryTitleBottom.setTextSize(34);
        secondLineBottom.setTextSize(28);
        thirdLineBottom.setTextSize(28);
        badgeBottom.setTextSize(28);
        secondaryBadgeBottom.setTextSize(28);
        tagListBottom.setTextSize(28);




        // Third lines get an orange rounded background, and badges get a translucent one; the
        // horizontal padding is added in the layout methods.
        thirdLineTop.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));
        thirdLineBottom.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));
        badgeTop.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_white_10_curve_radius_2));
        secondaryBadgeTop.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_white_10_curve_radius_2));
        badgeBottom.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_gray_10_curve_radius_2));
        secondaryBadgeBottom.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_gray_10_curve_radius_2));

        thirdLineTop.setGravity(17);
        badgeTop.setGravity(17);
        secondaryBadgeTop.setGravity(17);
        thirdLineBottom.setGravity(17);
        badgeBottom.setGravity(17);
        secondaryBadgeBottom.setGravity(17);

        primaryTitleTop.setEllipsize(TextUtils.TruncateAt.END);
        secondLineTop.setEllipsize(TextUtils.TruncateAt.END);
        thirdLineTop.setEllipsize(TextUtils.TruncateAt.END);
        // The 100 limit equals the cap in measureCappedWidth, so the measured width and the drawn
        // width agree.
        thirdLineTop.setMaxWidth(100);
        badgeTop.setEllipsize(TextUtils.TruncateAt.END);
        secondaryBadgeTop.setEllipsize(TextUtils.TruncateAt.END);

        tagText.setEllipsize(TextUtils.TruncateAt.END);

        // The focused title scrolls as a marquee instead of ending with an ellipsis like the top
        // title.
        primaryTitleBottom.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondLineBottom.setEllipsize(TextUtils.TruncateAt.END);
        thirdLineBottom.setEllipsize(TextUtils.TruncateAt.END);
        thirdLineBottom.setMaxWidth(100);
        badgeBottom.setEllipsize(TextUtils.TruncateAt.END);
        secondaryBadgeBottom.setEllipsize(TextUtils.TruncateAt.END);

        primaryTitleTop.setMaxLines(1);
        secondLineTop.setMaxLines(1);
        thirdLineTop.setMaxLines(1);
        badgeTop.setMaxLines(1);
        secondaryBadgeTop.setMaxLines(1);
        this.tagListTop.setMaxLines(1);
        tagText.setMaxLines(1);
        primaryTitleBottom.setMaxLines(1);
        secondLineBottom.setMaxLines(1);
        thirdLineBottom.setMaxLines(1);
        badgeBottom.setMaxLines(1);
        secondaryBadgeBottom.setMaxLines(1);
        this.tagListBottom.setMaxLines(1);

        primaryTitleTop.setFakeBold(true);
        primaryTitleBottom.setFakeBold(true);

        // One row keeps each tag list inside its badge strip.
        this.tagListTop.setMaxRows(1);
        this.tagListBottom.setMaxRows(1);

        setRoundType(RoundType.ALL, RoundType.ALL);

    }

    @Override
    protected void onReset() {
        super.onReset();
    }


    @Override
    protected void markFocusedLayout(int widthSpec, int wMode, int heightSpec) {
        super.markFocusedLayout(widthSpec, wMode, heightSpec);
        // widthSpec is used directly as the layout width.
        int w = widthSpec;
        layoutFocused(w);
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize changes) {
        super.onLayout(l, t, changed, changes);
        // l is reused to hold the component width, read after super.onLayout. The banner text is
        // inset 28 on each side, so with l=852 it spans 28..824 with max width 796; its background
        // covers 0..852 by 0..100.
        l = getWidth();
        posterGradient.setDesignRect(0, 0, l, 480);
        if (!TextUtils.isEmpty(tagText.getText())) {
            tagText.setMaxWidth(l - 56);
            tagText.setDesignRect(28, 20, l - 28, 58);
            tagBackground.setDesignRect(0, 0, l, 100);
            tagBackground.setVisible(true);
            tagText.setVisible(true);
        } else {
            tagBackground.setVisible(false);
            tagText.setVisible(false);
        }
    }

    /**
     * Title at y 368..416 with 28 margins, and the info row at y 424..462 beneath it. Example with
     * w=852: a 50 px third line gives a box at 28..90 and x=106; a 60 px badge gives right=182;
     * the gap makes x=198, so the second line spans 198..824.
     */
    public void layoutUnfocused(int w) {
        primaryTitleTop.setMaxWidth(w - 28 - 28);
        primaryTitleTop.setDesignRect(28, 368, w - 28, 416);

        iconTop.setDesignRect(28, 19, 84, 75);
        subtitleTop.setMaxWidth(600);
        subtitleTop.setDesignRect(104, 30, 704, 66);

        bottomShade.setDesignRect(0, 300, w, 480);

        textPaint.setTextSize(28);

        // x is the left edge for the next element in the row; 28 means nothing has been placed
        // yet.
        int x = 28;
        int width = measureCappedWidth(thirdLineTop.getText());
        if (width > 0) {
            // +12 pads the text inside its orange box, and +16 is the gap to the next element.
            thirdLineTop.setDesignRect(28, 424, 28 + width + 12, 424 + 38);
            x = 28 + width + 12 + 16;
        }

        // At most one of secondary badge, tag list and badge is placed, in that priority; the
        // secondary badge and badge branches hide the other two.
        width = measureBadgeWidth(secondaryBadgeTop.getText());
        if (!TextUtils.isEmpty(secondaryBadgeTop.getText())) {
            secondaryBadgeTop.setMaxWidth(w - x - 28);
            int right = x + width + 16;
            // A badge wider than the remaining space is clamped to the right margin, and its max
            // width makes the text end in an ellipsis.
            if (right > w - 28) {
                secondaryBadgeTop.setDesignRect(x, 424, w - 28, 424 + 38);
            } else {
                secondaryBadgeTop.setDesignRect(x, 424, right, 424 + 38);
            }
            secondaryBadgeTop.setVisible(true);
            tagListTop.setVisible(false);
            badgeTop.setVisible(false);
            x = right;
        } else if(tagListTop.getTags() != null && tagListTop.isVisible()) {
            tagListTop.setDesignRect(x, 421, w - 28,480);
            if (!tagListTop.isVisible()) {
                requestLayout();
            }

            x += tagListTop.getContentWidth();
        } else if (!TextUtils.isEmpty(badgeTop.getText())) {
            badgeTop.setMaxWidth(w - x - 28);
            int right = x + measureBadgeWidth(badgeTop.getText()) + 16;
            if (right > w - 28) {
                badgeTop.setDesignRect(x, 424, w - 28, 424 + 38);
            } else {
                badgeTop.setDesignRect(x, 424, right, 424 + 38);
            }
            secondaryBadgeTop.setVisible(false);
            tagListTop.setVisible(false);
            badgeTop.setVisible(true);
            x = right;
        }
        // The 16 gap is added only when something precedes the second line, so an empty row starts
        // the second line at 28.
        if (x > 28) {
            x = x + 16;
        }
        width = measureLineWidth(secondLineTop.getText());
        // An empty second line is not laid out here, so it keeps whatever rect it had before.
        if (width > 0) {
            secondLineTop.setMaxWidth(w - x - 28);
            secondLineTop.setDesignRect(x, 427, w - 28, 462);
        }
    }

    /**
     * Pixel width at textPaint's current size, truncated to int; 0 for null or empty text.
     */
    private int measureLineWidth(CharSequence text) {
        return !TextUtils.isEmpty(text) ? (int) textPaint.measureText(text.toString()) : 0;
    }

    /**
     * Same algorithm as layoutUnfocused, shifted below the poster: title at 486..534 and the row
     * at 538..576, with 26 margins. The cursor still starts at 28 and is still compared with 28.
     */
    public void layoutFocused(int w) {
        primaryTitleBottom.setMaxWidth(w - 26 - 26);
        primaryTitleBottom.setDesignRect(26, 486, w - 26, 534);

        iconBottom.setDesignRect(26, 19, 84, 75);
        subtitleBottom.setMaxWidth(600);
        subtitleBottom.setDesignRect(104, 30, 704, 66);

        // Spans a fixed x of -4..856, 4 px past each edge of an 852-wide card, whatever w is.
        bottomGradient.setDesignRect(-4, 470, 856, 590);

        textPaint.setTextSize(28);

        int x = 28;
        int width = measureCappedWidth(thirdLineBottom.getText());
        if (width > 0) {
            // The box starts at 26, and the cursor after it becomes 26+width+28.
            thirdLineBottom.setDesignRect(26, 538, 26+width + 12, 538 + 38);
            x = 26+width + 12 + 16;
        }

        width = measureBadgeWidth(secondaryBadgeBottom.getText());
        if (!TextUtils.isEmpty(secondaryBadgeBottom.getText())) {
            secondaryBadgeBottom.setMaxWidth(w - x - 26);
            int right = x + width + 16;
            if (right > w - 26) {
                secondaryBadgeBottom.setDesignRect(x, 538, w - 26, 538 + 38);
            } else {
                secondaryBadgeBottom.setDesignRect(x, 538, right, 538 + 38);
            }
            secondaryBadgeBottom.setVisible(true);
            tagListBottom.setVisible(false);
            badgeBottom.setVisible(false);
            x = right;
        } else if(tagListBottom.getTags() != null && tagListBottom.isVisible()) {
            // The tag list strip is 59 tall, 535..594, taller than the 38-px badge boxes.
            tagListBottom.setDesignRect(x, 535, w - 26, 535 + 59);
            if (!tagListBottom.isVisible()) {
                requestLayout();
            }

            x += tagListBottom.getContentWidth();
        } else if (!TextUtils.isEmpty(badgeBottom.getText())) {
            badgeBottom.setMaxWidth(w - x - 26);
            int right = x + measureBadgeWidth(badgeBottom.getText()) + 16;
            if (right > w - 26) {
                badgeBottom.setDesignRect(x, 538, w - 26, 538 + 38);
            } else {
                badgeBottom.setDesignRect(x, 538, right, 538 + 38);
            }
            secondaryBadgeBottom.setVisible(false);
            tagListBottom.setVisible(false);
            badgeBottom.setVisible(true);
            x = right;
        }
        if (x > 28) {
            x = x + 16;
        }
        width = measureLineWidth(secondLineBottom.getText());
        if (width > 0) {
            secondLineBottom.setMaxWidth(w - x - 26);
            secondLineBottom.setDesignRect(x, 541, w - 26, 576);
        }
    }

    @Override
    public void onFocusChanged(boolean changed) {
        super.onFocusChanged(changed);
    }

    protected boolean isShadowEnabled() {
        return false;
    }

    private int measureBadgeWidth(CharSequence text) {
        // Returns 0 for null or empty text; otherwise gives the pixel width at the current
        // textPaint size.
        return !TextUtils.isEmpty(text) ? (int) textPaint.measureText((String) text) : 0;
    }

    // Text width, capped at 100
    private int measureCappedWidth(CharSequence text) {
        int width = !TextUtils.isEmpty(text) ? (int) textPaint.measureText(text.toString()) : 0;
        // A measured 140 returns 100, so with its 12 px padding the orange box is at most 112
        // wide.
        return width > 100 ? 100 : width;
    }


    @Override
    protected void markUnfocusedLayout(int widthSpec, int wMode, int heightSpec) {
        super.markUnfocusedLayout(widthSpec, wMode, heightSpec);
        // widthSpec is used directly as the layout width.
        int w = widthSpec;
        layoutUnfocused(w);
    }

    @Override
    public void setMainText(CharSequence text) {
        // Both titles get the text, and a relayout follows because title changes can affect the
        // rows laid out around them.
        super.setMainText(text);
        this.primaryTitleTop.setText(text);
        this.primaryTitleBottom.setText(text);
        requestLayout();
    }

    public void setSubtitle(String text) {
        this.subtitleTop.setText(text);
        this.subtitleBottom.setText(text);
        // Only the subtitle strips follow whether the text is empty here; subtitleBottom and
        // iconBottom visibility come from setSubtitleVisible.
        if (!TextUtils.isEmpty(text)) {
            subtitleBackgroundTop.setVisible(true);
            subtitleBackgroundBottom.setVisible(true);
        } else {
            subtitleBackgroundTop.setVisible(false);
            subtitleBackgroundBottom.setVisible(false);
        }
        requestLayout();
    }

    @Override
    public void layoutImages(int w, int h) {
        super.layoutImages(w, h);
        // Runs after the parent lays out images, so the highlight rect set here is the final one.
        layoutFocusShadow(w, h);
    }

    protected void layoutFocusShadow(int w, int h) {
        // Grows the highlight by the large border size on every side; the bottom edge uses
        // getHeight() instead of h.
        highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), w + DesignUIUtils.getBorderLarge(), getHeight() + DesignUIUtils.getBorderLarge());
    }


    public void setIcon(Drawable d) {
        iconTop.setDrawable(d);
        iconBottom.setDrawable(d);
        requestLayout();
    }

    public DrawableCanvas getIconCanvas() {
        return iconTop;
    }

    public void setClickEnabled(boolean clickEnabled) {
        // The old value is read before super changes it, so a relayout is requested only on an
        // actual change.
        boolean oldValue = isClickEnabled();
        super.setClickEnabled(clickEnabled);
        if (oldValue != clickEnabled) {
            requestLayout();
        }
    }

    @Override
    public void setMainTextColor(int color) {
        // Only the focused title is recolored; the top title keeps the white set in onCreate.
        primaryTitleBottom.setTextColor(color);
    }

    @Override
    public void setSecondaryTextColor(int color) {
        // Only the focused second line is recolored.
        secondLineBottom.setTextColor(color);
    }


    public int getNormalContentHeight() {
        return getPosterHeight();
    }

    protected void updateFocusColors() {

    }

    public int getFocusedContentHeight() {
        return getPosterHeight();
    }

    public void setGradientEnabled(boolean gradientEnable) {

    }

    public void setSecondaryText(CharSequence text) {
        secondLineTop.setText(text);
        secondLineBottom.setText(text);
        requestLayout();
    }

    public void setThirdText(CharSequence text) {
        thirdLineTop.setText(text);
        thirdLineBottom.setText(text);
        requestLayout();
    }

    public void setBadge(String badgeText) {
        badgeTop.setText(badgeText);
        badgeBottom.setText(badgeText);
        requestLayout();
    }

    public void setSecondaryBadge(String badgeText) {
        secondaryBadgeBottom.setText(badgeText);
        secondaryBadgeTop.setText(badgeText);
        requestLayout();
    }

    public void setTags(List<CharSequence> tagList) {
        // A null list hides both tag lists. A non-null list leaves their visibility as it was, and
        // the layout methods place a list only while it is visible.
        if (tagList == null) {
            this.tagListTop.setVisible(false);
            this.tagListBottom.setVisible(false);
        }
        this.tagListTop.setTags(tagList);
        this.tagListBottom.setTags(tagList);
        requestLayout();
    }

    public void setTagText(String text) {
        // onLayout shows the banner and its background for non-empty text and hides both for empty
        // text.
        tagText.setText(text);
        requestLayout();
    }

    public void setMainTextSize(int fontsize) {
        primaryTitleTop.setTextSize(fontsize);
        primaryTitleBottom.setTextSize(fontsize);
        requestLayout();
    }

    public void setFocusedBackground(Drawable d) {
        bottomGradient.setDrawable(d);
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        // The status canvas is hidden whenever the poster gradient is showing or the card is
        // clickable.
        if (posterGradient.isVisible() || isClickEnabled()) {
            getStatusCanvas().setVisible(false);
        }
    }

    /**
     * Setting true makes the secondary badge, tag list and badge visible together; layoutFocused's
     * secondary-badge and badge branches hide the others again. The subtitle and icon are left to
     * setSubtitleVisible.
     */
    public void setFocusedInfoVisible(boolean enable) {
        primaryTitleBottom.setVisible(enable);
        if (titleEnabled) {
            secondLineBottom.setVisible(enable);
        }
        badgeBottom.setVisible(enable);
        thirdLineBottom.setVisible(enable);
        secondaryBadgeBottom.setVisible(enable);
        tagListBottom.setVisible(enable);
    }

    public void setPosterGradientVisible(boolean enable) {
        posterGradient.setVisible(enable);
    }

    /**
     * Affects only the bottom subtitle, icon and strip. The strip stays hidden while the tag
     * banner is shown, because both occupy y 0..100.
     */
    public void setSubtitleVisible(boolean enable) {
        // This branch runs only when the bottom subtitle text is not empty.
        if (enable && !TextUtils.isEmpty(subtitleBottom.getText())) {
            subtitleBottom.setVisible(true);
            iconBottom.setVisible(true);
            if (!tagBackground.isVisible()) {
                subtitleBackgroundBottom.setVisible(true);
            }
        } else {
            subtitleBottom.setVisible(false);
            iconBottom.setVisible(false);
            subtitleBackgroundBottom.setVisible(false);
        }
    }

    public void refreshTags() {
        // Only visible lists are refreshed.
        if (tagListTop.isVisible()) {
            this.tagListTop.refresh();
        }
        if(tagListBottom.isVisible()) {
            this.tagListBottom.refresh();
        }
    }
}
