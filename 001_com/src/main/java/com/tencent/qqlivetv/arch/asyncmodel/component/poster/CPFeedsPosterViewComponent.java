/*
 * Draws a feed poster card with two parallel sets of overlay text: a primary set shown while
 * unfocused (white and orange text, unfocus bottom mask) and a secondary set shown while focused
 * (black and gray text, cover and bottom masks). initStyle applies the fixed styling and registers
 * each canvas in the background or content layer and in the unfocused or focused group. The public
 * setters write each value into both copies and call requestLayout. onLayoutFirst then runs
 * layoutPrimary and onLayoutChanged runs layoutSecondary, which place the second text row from
 * measured widths. Both layout methods share textPaint and the subtitleVisible flag, which
 * setTextVisible reads later.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.ShadowCanvas;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPFeedsPosterViewComponent extends CPPosterComponent {

    /**
     * Most unprefixed canvases have a focused twin (badge/secondaryBadge, topMaskA/topMaskB,
     * firstLineIcon/secondLineIcon, unfocusBottomMask/bottomMask, and each text with its secondary
     * text), and the setters keep the texts of each pair equal.
     */
    DrawableCanvas secondaryBadge;
    TextCanvas secondaryTitleText;
    DrawableCanvas topMaskB;
    DrawableCanvas secondLineIcon;
    DrawableCanvas badge;
    TextCanvas titleText;
    DrawableCanvas topMaskA;
    DrawableCanvas coverMask;
    TextCanvas primaryTitle;
    TextCanvas subtitle;
    TextCanvas description;
    TextCanvas tagText;
    DrawableCanvas firstLineIcon;
    DrawableCanvas bottomMask;
    TextCanvas secondaryPrimaryTitle;
    TextCanvas secondarySubtitle;
    TextCanvas secondaryDescription;
    TextCanvas secondaryTagText;
    ShadowCanvas shadow;
    DrawableCanvas unfocusBottomMask;

    /**
     * Records the last decision about the subtitle row. It starts true and is rewritten by every
     * call to setSubtitleVisible, including those made from layoutSecondary; setTextVisible shows
     * the focused subtitle only while it is true.
     */
    private boolean subtitleVisible = true;

    /**
     * Shared measuring paint; each layout method sets its size to 28 before measuring, so widths
     * match the 28 size of the second-row texts.
     */
    private Paint textPaint = new Paint();

    /**
     * When true, initStyle skips the base class styling and applies only the styling below.
     */
    public boolean customLayout = false;

    /**
     * Sets every style that does not depend on text; positions that depend on text width are left
     * to the layout methods.
     */
    public void initStyle() {
        if (!customLayout) {
            super.initStyle();
        }

        // The shadow and the cover and unfocus masks go to the background layer; all texts, icons,
        // badges and the top and bottom masks go to the content layer, in this order.
        addElement(backgroundLayer, unfocusBottomMask, coverMask, shadow);
        addElement(contentLayer, primaryTitle, firstLineIcon, subtitle, description, tagText, bottomMask, secondaryPrimaryTitle, secondLineIcon,
                secondarySubtitle, secondaryDescription, secondaryTagText, topMaskA, badge, titleText, topMaskB, secondaryBadge, secondaryTitleText);

        // The unfocused group holds the primary texts, the first-line icon, the unfocus mask,
        // topMaskA and the badge; the focused group holds their secondary twins plus coverMask and
        // bottomMask.
        setUnfocusedElements(unfocusBottomMask, primaryTitle, subtitle, description, tagText, topMaskA, badge, titleText, firstLineIcon);
        setFocusedElements(coverMask, bottomMask, secondaryPrimaryTitle,
                secondarySubtitle, secondaryDescription,
                secondaryTagText, topMaskB, secondaryBadge,
                secondaryTitleText, secondLineIcon);

        // Design coordinates treat the poster image as 852 wide and 480 high, the shadow rect; the
        // cover gradient covers the top 456 of it and starts hidden until setMaskVisible shows it.
        coverMask.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_w852h456));
        coverMask.setDesignRect(0, 0, 852, 456);
        coverMask.setVisible(false);

        // Both top masks start hidden; setTitleText shows them only for a non-empty title.
        topMaskA.setDesignRect(0, 0, 852, 100);
        topMaskA.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        topMaskA.setVisible(false);

        topMaskB.setDesignRect(0, 0, 852, 100);
        topMaskB.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852));
        topMaskB.setVisible(false);

        bottomMask.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_bottom));
        unfocusBottomMask.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_852_unfocus_bottom));
        // The unfocused bottom gradient spans 480 to 616. The focused one is 4 wider on each side
        // (-4 to 856) and runs to 620, and setBottomMaskExpanded can move its top to 456.
        unfocusBottomMask.setDesignRect(0, 480, 852, 616);
        bottomMask.setDesignRect(-4, 480, 856, 620);

        shadow.setDesignRect(0, 0, 852, 480);
        shadow.setVisible(false);

        primaryTitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        description.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        secondaryTitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        secondaryPrimaryTitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        secondarySubtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        secondaryDescription.setTextColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        secondaryTagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));

        titleText.setTextSize(28.0F);
        secondaryTitleText.setTextSize(28.0F);
        primaryTitle.setTextSize(36.0F);
        subtitle.setTextSize(28.0F);
        description.setTextSize(28.0F);
        tagText.setTextSize(28.0F);
        secondaryPrimaryTitle.setTextSize(36.0F);
        secondarySubtitle.setTextSize(28.0F);
        secondaryDescription.setTextSize(28.0F);
        secondaryTagText.setTextSize(28.0F);

        description.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));
        secondaryDescription.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_orange_curve_radius_2));
        tagText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_white_10_curve_radius_2));
        secondaryTagText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rect_gray_10_curve_radius_2));

        subtitle.setGravity(17);
        description.setGravity(17);
        tagText.setGravity(17);
        secondarySubtitle.setGravity(17);
        secondaryDescription.setGravity(17);
        secondaryTagText.setGravity(17);

        primaryTitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        description.setEllipsize(TextUtils.TruncateAt.END);
        // The 100 cap matches the clamp in measureDescriptionWidth, so the measured and drawn
        // description widths agree.
        description.setMaxWidth(100);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        // Only the focused title scrolls as a marquee; every other text ends with an ellipsis and
        // holds one line.
        secondaryPrimaryTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondarySubtitle.setEllipsize(TextUtils.TruncateAt.END);
        secondaryDescription.setEllipsize(TextUtils.TruncateAt.END);
        secondaryDescription.setMaxWidth(100);
        secondaryTagText.setEllipsize(TextUtils.TruncateAt.END);

        primaryTitle.setMaxLines(1);
        subtitle.setMaxLines(1);
        description.setMaxLines(1);
        tagText.setMaxLines(1);
        secondaryPrimaryTitle.setMaxLines(1);
        secondarySubtitle.setMaxLines(1);
        secondaryDescription.setMaxLines(1);
        secondaryTagText.setMaxLines(1);
        primaryTitle.setFakeBold(true);
        setRoundType(RoundType.TOP, RoundType.TOP);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    /**
     * Runs on each later layout change, so the focused text row is recomputed from the current
     * texts; the unfocused row is laid out only in onLayoutFirst.
     */
    @Override
    protected void onLayoutChanged(int left, int oldTop, int top) {
        super.onLayoutChanged(left, oldTop, top);
        layoutSecondary(left);
    }

    /**
     * Lays out the unfocused set. left serves as the row width: both rows keep a 40 margin on each
     * side, so the usable right edge is left - 40. The second row at y 558 is filled in the order
     * description, tag, icon, subtitle, each measured with textPaint.
     */
    public void layoutPrimary(int left) {
        // With left 852, the title is capped at 772 and spans x 40 to 812.
        primaryTitle.setMaxWidth(left - 80);
        primaryTitle.setDesignRect(40, 496, left - 40, 544);

        badge.setDesignRect(28, 19, 84, 75);

        titleText.setMaxWidth(600);
        titleText.setDesignRect(104, 30, 704, 66);

        textPaint.setTextSize(28);

        // Case one: no tag and no description, so the subtitle alone starts the row.
        if (TextUtils.isEmpty(tagText.getText()) && TextUtils.isEmpty(description.getText())) {
            //如果非标签，副标题也为空，隐藏IM图标
            if (TextUtils.isEmpty(subtitle.getText())) {
                setSubtitleVisible(false);
            } else {
                setSubtitleVisible(true);
                // 108 is the 40 left margin, the 22 wide icon plus a 6 gap (the subtitle starts at
                // 68), and the 40 right margin.
                subtitle.setMaxWidth(left - 108);
                int subtitleWidth = measureSubtitleWidth(subtitle.getText());
                firstLineIcon.setDesignRect(40, 558, 62, 576);
                // A subtitle wider than its cap is stretched to the right edge and ellipsized; a
                // shorter one gets its measured width plus 8.
                if (subtitleWidth > (left - 108)) {
                    subtitle.setDesignRect(68, 558, left - 40, 594);
                } else {
                    subtitle.setDesignRect(68, 558, 68 + subtitleWidth + 8, 594);
                }
            }
        } else {
            // Case two: at least one of tag and description has text. Each width is 0 for empty
            // text, and the description width is at most 100.
            int descriptionWidth = measureDescriptionWidth(description.getText());
            int tagWidth = measureTagWidth(tagText.getText());
            int subtitleWidth = measureSubtitleWidth(subtitle.getText());
            if (descriptionWidth > 0) {
                description.setDesignRect(40, 558, 40 + descriptionWidth + 8, 600);
                if (tagWidth > 0) {
                    // The tag starts after the description, its 8 padding and a 16 gap. Example
                    // with left 852, a description measuring 120 (clamped to 100) and a tag
                    // measuring 80: the tag starts at 164, its room is 812 - 164 = 648, so it ends
                    // at 252.
                    int tagTextRight = 40 + descriptionWidth + 8 + 16 + tagWidth + 8;
                    int tagTextWidth = (left - 40) - (40 + descriptionWidth + 8 + 16);
                    tagText.setMaxWidth(tagTextWidth);
                    // A tag that does not fit is clipped at the right edge, and the icon and
                    // subtitle are then placed after that edge.
                    if (tagTextWidth < tagWidth) {
                        tagText.setDesignRect(40 + descriptionWidth + 8 + 16, 558, left - 40, 600);
                        tagTextRight = left - 40;
                    } else {
                        tagText.setDesignRect(40 + descriptionWidth + 8 + 16, 558, tagTextRight, 600);
                    }
                    // The icon is 22 by 18 and sits 16 after the tag; the subtitle starts 6 after
                    // the icon. Continuing the example, the icon spans 268 to 290 and the subtitle
                    // starts at 296 with room 812 - 296 = 516.
                    int iconLeft = tagTextRight + 16;
                    int iconTop = 558;
                    int iconRight = iconLeft + 22;
                    int iconBottom = 576;
                    int subtitleLeft = iconRight + 6;
                    int subtitleWidthMax = (left - 40) - subtitleLeft;
                    // The subtitle and its icon appear only when there is subtitle text and at
                    // least 200 of room; otherwise both are hidden rather than squeezed.
                    if (subtitleWidth != 0 && subtitleWidthMax >= 200) {
                        setSubtitleVisible(true);
                        subtitle.setMaxWidth(subtitleWidthMax);
                        firstLineIcon.setDesignRect(iconLeft, iconTop, iconRight, iconBottom);
                        if (subtitleWidth > subtitleWidthMax) {
                            subtitle.setDesignRect(subtitleLeft, 558, left - 40, 600);
                        } else {
                            subtitle.setDesignRect(subtitleLeft, 558, subtitleLeft + subtitleWidth + 8, 600);
                        }
                    } else {
                        setSubtitleVisible(false);
                    }
                } else {
                    // without a tag the subtitle follows the description directly, no icon is placed
                    int subtitleLeft = 40 + descriptionWidth + 8 + 16;
                    int subtitleWidthMax = (left - 40) - subtitleLeft;
                    if (subtitleWidth == 0 || subtitleWidthMax < 200) {
                        setSubtitleVisible(false);
                    } else {
                        setSubtitleVisible(true);
                        subtitle.setMaxWidth(subtitleWidthMax);
                        if (subtitleWidth > subtitleWidthMax) {
                            subtitle.setDesignRect(subtitleLeft, 558, left - 40, 600);
                        } else {
                            subtitle.setDesignRect(subtitleLeft, 558, subtitleLeft + subtitleWidth + 8, 600);
                        }
                    }
                }
            } else {
                // The description is empty but a tag may be present, so the tag starts at the 40
                // margin with room left - 80. If tagWidth is 0 as well, this pass changes no
                // second-row rect or visibility.
                if (tagWidth > 0) {
                    int tagTextRight = 40 + tagWidth + 8;
                    int tagTextWidth = (left - 40) - 40;
                    tagText.setMaxWidth(tagTextWidth);
                    if (tagTextWidth < tagWidth) {
                        tagText.setDesignRect(40, 558, left - 40, 600);
                        tagTextRight = left - 40;
                    } else {
                        tagText.setDesignRect(40, 558, tagTextRight, 600);
                    }
                    int iconLeft = tagTextRight + 16;
                    int iconTop = 558;
                    int iconRight = iconLeft + 22;
                    int iconBottom = 576;
                    int subtitleLeft = iconRight + 6;
                    int subtitleWidthMax = (left - 40) - subtitleLeft;
                    if (subtitleWidth == 0 || subtitleWidthMax < 200) {
                        setSubtitleVisible(false);
                    } else {
                        setSubtitleVisible(true);
                        subtitle.setMaxWidth(subtitleWidthMax);
                        firstLineIcon.setDesignRect(iconLeft, iconTop, iconRight, iconBottom);
                        if (subtitleWidth > subtitleWidthMax) {
                            subtitle.setDesignRect(subtitleLeft, 558, left - 40, 600);
                        } else {
                            subtitle.setDesignRect(subtitleLeft, 558, subtitleLeft + subtitleWidth + 8, 600);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the measured width in whole pixels, truncated, or 0 for null or empty text.
     */
    private int measureSubtitleWidth(CharSequence text) {
        int width = 0;
        if (!TextUtils.isEmpty(text)) {
            // textPaint was set to size 28 by the caller, matching the 28 text size of the
            // subtitle, tag and description canvases, so measured widths agree with drawn widths.
            // The text is measured as its plain string form.
            width = (int) textPaint.measureText(text.toString());
        }
        return width;
    }

    /**
     * Mirrors layoutPrimary for the focused set with the same geometry, writing to the secondary
     * texts and secondLineIcon. Its visibility decisions go through setSubtitleVisible, so they
     * also update subtitleVisible, which setTextVisible reads later.
     */
    public void layoutSecondary(int left) {
        secondaryPrimaryTitle.setMaxWidth(left - 80);
        secondaryPrimaryTitle.setDesignRect(40, 496, left - 40, 544);

        secondaryBadge.setDesignRect(28, 19, 84, 75);

        secondaryTitleText.setMaxWidth(600);
        secondaryTitleText.setDesignRect(104, 30, 704, 66);

        // Set again so this method measures at 28 whatever the call order with layoutPrimary.
        textPaint.setTextSize(28);

        // With neither tag nor description, an empty subtitle is hidden here and a non-empty one
        // starts the row at x 40 with the icon before it.
        if (TextUtils.isEmpty(secondaryTagText.getText())
                && TextUtils.isEmpty(secondaryDescription.getText())) {
            if (TextUtils.isEmpty(secondarySubtitle.getText())) {
                setSubtitleVisible(false);
            } else {
                setSubtitleVisible(true);
                secondarySubtitle.setMaxWidth(left - 108);
                int subtitleWidth = measureSubtitleWidth(secondarySubtitle.getText());
                secondLineIcon.setDesignRect(40, 558, 62, 576);
                if (subtitleWidth > (left - 108)) {
                    secondarySubtitle.setDesignRect(68, 558, left - 40, 594);
                } else {
                    secondarySubtitle.setDesignRect(68, 558, 68 + subtitleWidth + 8, 594);
                }
            }
        } else {

            // The same three measurements as in layoutPrimary, taken from the secondary copies,
            // which the setters keep equal to the primary ones.
            int descriptionWidth = measureDescriptionWidth(secondaryDescription.getText());
            int tagWidth = measureTagWidth(secondaryTagText.getText());
            int subtitleWidth = measureSubtitleWidth(secondarySubtitle.getText());
            if (descriptionWidth > 0) {
                secondaryDescription.setDesignRect(40, 558, 40 + descriptionWidth + 8, 600);
                if (tagWidth > 0) {
                    int tagTextRight = 40 + descriptionWidth + 8 + 16 + tagWidth + 8;
                    int tagTextWidth = (left - 40) - (40 + descriptionWidth + 8 + 16);
                    secondaryTagText.setMaxWidth(tagTextWidth);
                    if (tagTextWidth < tagWidth) {
                        secondaryTagText.setDesignRect(40 + descriptionWidth + 8 + 16, 558, left - 40, 600);
                        tagTextRight = left - 40;
                    } else {
                        secondaryTagText.setDesignRect(40 + descriptionWidth + 8 + 16, 558, tagTextRight, 600);
                    }
                    int iconLeft = tagTextRight + 16;
                    int iconTop = 558;
                    int iconRight = iconLeft + 22;
                    int iconBottom = 576;
                    int subtitleLeft = iconRight + 6;
                    int subtitleWidthMax = (left - 40) - subtitleLeft;
                    if (subtitleWidth == 0 || subtitleWidthMax < 200) {
                        setSubtitleVisible(false);
                    } else {
                        setSubtitleVisible(true);

                        secondLineIcon.setDesignRect(iconLeft, iconTop, iconRight, iconBottom);
                        secondarySubtitle.setMaxWidth(subtitleWidthMax);

                        if (subtitleWidth > subtitleWidthMax) {
                            secondarySubtitle.setDesignRect(subtitleLeft, 558, left - 40, 600);
                        } else {
                            secondarySubtitle.setDesignRect(subtitleLeft, 558, subtitleLeft + subtitleWidth + 8, 600);
                        }
                    }
                } else {
                    // without a tag the subtitle follows the description directly, no icon is placed
                    int subtitleLeft = 40 + descriptionWidth + 8 + 16;
                    int subtitleWidthMax = (left - 40) - subtitleLeft;
                    if (subtitleWidth == 0 || subtitleWidthMax < 200) {
                        setSubtitleVisible(false);
                    } else {
                        setSubtitleVisible(true);
                        secondarySubtitle.setMaxWidth(subtitleWidthMax);
                        if (subtitleWidth > subtitleWidthMax) {
                            secondarySubtitle.setDesignRect(subtitleLeft, 558, left - 40, 600);
                        } else {
                            secondarySubtitle.setDesignRect(subtitleLeft, 558, subtitleLeft + subtitleWidth + 8, 600);
                        }
                    }
                }
            } else {
                if (tagWidth > 0) {
                    int tagTextRight = 40 + tagWidth + 8;
                    int tagTextWidth = (left - 40) - 40;
                    secondaryTagText.setMaxWidth(tagTextWidth);
                    if (tagTextWidth < tagWidth) {
                        secondaryTagText.setDesignRect(40, 558, left - 40, 600);
                        tagTextRight = left - 40;
                    } else {
                        secondaryTagText.setDesignRect(40, 558, tagTextRight, 600);
                    }
                    int iconLeft = tagTextRight + 16;
                    int iconTop = 558;
                    int iconRight = iconLeft + 22;
                    int iconBottom = 576;
                    int subtitleLeft = iconRight + 6;
                    int subtitleWidthMax = (left - 40) - subtitleLeft;
                    // Example: with left 852, no description and a tag measuring 600, the tag
                    // spans 40 to 648 and the icon spans 664 to 686. The subtitle room is 812 -
                    // 692 = 120, below 200, so the subtitle is hidden.
                    if (subtitleWidth == 0 || subtitleWidthMax < 200) {
                        setSubtitleVisible(false);
                    } else {
                        setSubtitleVisible(true);
                        secondarySubtitle.setMaxWidth(subtitleWidthMax);
                        secondLineIcon.setDesignRect(iconLeft, iconTop, iconRight, iconBottom);
                        if (subtitleWidth > subtitleWidthMax) {
                            secondarySubtitle.setDesignRect(subtitleLeft, 558, left - 40, 600);
                        } else {
                            secondarySubtitle.setDesignRect(subtitleLeft, 558, subtitleLeft + subtitleWidth + 8, 600);
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like measureSubtitleWidth, but casts the text to String instead of calling toString.
     */
    private int measureTagWidth(CharSequence text) {
        int width = 0;
        if (!TextUtils.isEmpty(text)) {
            width = (int) textPaint.measureText((String) text);
        }
        return width;
    }

    // the description label is never wider than 100
    private int measureDescriptionWidth(CharSequence text) {
        int width = 0;
        if (!TextUtils.isEmpty(text)) {
            width = (int) textPaint.measureText(text.toString());
        }
        // Example: a description measuring 130 becomes 100, so its rect spans 40 to 148.
        width = Math.min(width, 100);
        return width;
    }

    /**
     * Runs the unfocused layout at the first layout pass; later passes go through onLayoutChanged.
     */
    protected void onLayoutFirst(int left, int oldTop, int top) {
        super.onLayoutFirst(left, oldTop, top);
        layoutPrimary(left);
    }

    /**
     * Always reports the header as shown.
     */
    protected boolean isHeaderHidden() {
        return false;
    }

    protected void updateDefaultLayout() {
    }

    /**
     * Beyond the base class, copies the title to both title canvases and requests a new layout,
     * since the title widths are set during layout.
     */
    public void setPrimaryTitle(CharSequence text) {
        super.setPrimaryTitle(text);

        primaryTitle.setText(text);
        secondaryPrimaryTitle.setText(text);

        requestLayout();
    }

    /**
     * The same text goes to both badge-row titles. The two top gradients behind them show only for
     * non-empty text, and null counts as empty.
     */
    public void setTitleText(String titleText) {
        this.titleText.setText(titleText);
        this.secondaryTitleText.setText(titleText);
        if (!TextUtils.isEmpty(titleText)) {
            topMaskA.setVisible(true);
            topMaskB.setVisible(true);
        } else {
            topMaskA.setVisible(false);
            topMaskB.setVisible(false);
        }
        requestLayout();
    }

    /**
     * The background is laid out again after each size change.
     */
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
        layoutBackground(w, h);
    }

    /**
     * The background extends by the large border size on all four sides; its right edge follows w
     * and its bottom follows getHeight().
     */
    protected void layoutBackground(int w, int h) {
        background.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                w + DesignUIUtils.getBorderLarge(), getHeight() + DesignUIUtils.getBorderLarge());
    }

    /**
     * One drawable serves both badges.
     */
    public void setBadgeDrawable(Drawable drawable) {
        badge.setDrawable(drawable);
        secondaryBadge.setDrawable(drawable);
        requestLayout();
    }

    public DrawableCanvas getBadge() {
        return badge;
    }

    /**
     * The subtitle, description and tag setters change only text; placement and visibility are
     * decided in the next layout pass.
     */
    public void setSubtitle(CharSequence subtitleText) {
        subtitle.setText(subtitleText);
        secondarySubtitle.setText(subtitleText);
        requestLayout();
    }

    public void setDescription(CharSequence descriptionText) {
        description.setText(descriptionText);
        secondaryDescription.setText(descriptionText);
        requestLayout();
    }

    public void setTagText(String tagTextStr) {
        tagText.setText(tagTextStr);
        secondaryTagText.setText(tagTextStr);
        requestLayout();
    }

    /**
     * Content height and content width both report getDefaultSize.
     */
    @Override
    public int getContentHeight() {
        return getDefaultSize();
    }

    public void setSelectedState(boolean isSelected) {
    }

    /**
     * Compares with the state before super.setFocused, so a layout is requested only when focus
     * really changes.
     */
    @Override
    public void setFocused(boolean focus) {
        boolean org = isFocused();
        super.setFocused(focus);
        if (org != focus) {
            requestLayout();
        }
    }

    /**
     * Only the focused copies take these colors; the unfocused title and subtitle keep the colors
     * set in initStyle.
     */
    public void setPrimaryTextColor(int color) {
        secondaryPrimaryTitle.setTextColor(color);
    }

    public void setSubtitleTextColor(int color) {
        secondarySubtitle.setTextColor(color);
    }

    /**
     * Sets both titles to the same size; second-row measuring is unaffected because textPaint uses
     * its own size of 28.
     */
    public void setTextSize(int size) {
        primaryTitle.setTextSize(size);
        secondaryPrimaryTitle.setTextSize(size);

        requestLayout();
    }

    /**
     * Replaces the focused bottom gradient, not the card background.
     */
    public void setBackgroundDrawable(Drawable drawable) {
        bottomMask.setDrawable(drawable);
    }

    public int getContentWidth() {
        return getDefaultSize();
    }

    @Override
    protected void updateFocusState() {
        super.updateFocusState();
        // When the cover mask is showing or the card is focused, the base class default mask is
        // hidden after the base focus update.
        if (coverMask.isVisible() || isFocused()) {
            getDefaultMask().setVisible(false);
        }
    }

    /**
     * Touches only the focused set. The subtitle follows visible only while subtitleVisible is
     * true, so showing cannot bring back a subtitle that the last layout hid.
     */
    public void setTextVisible(boolean visible) {
        secondaryPrimaryTitle.setVisible(visible);
        if (subtitleVisible) {
            secondarySubtitle.setVisible(visible);
        }
        secondaryTagText.setVisible(visible);
        secondaryDescription.setVisible(visible);
        secondLineIcon.setVisible(visible);
    }

    public void setMaskVisible(boolean visible) {
        coverMask.setVisible(visible);
    }

    /**
     * Expanding moves only the top edge, from 480 up to 456, 24 into the image; the other edges
     * stay at -4, 856 and 620.
     */
    public void setBottomMaskExpanded(boolean expanded) {
        if (expanded) {
            bottomMask.setDesignRect(-4, 456, 856, 620);
        } else {
            bottomMask.setDesignRect(-4, 480, 856, 620);
        }
    }

    /**
     * Toggles only the focused badge row: topMaskB, the title and the badge. A later setTitleText
     * may change topMaskB again.
     */
    public void setSecondaryVisible(boolean visible) {
        topMaskB.setVisible(visible);
        secondaryTitleText.setVisible(visible);
        secondaryBadge.setVisible(visible);
    }

    public DrawableCanvas getFirstLineIcon() {
        return firstLineIcon;
    }

    public void setFirstLineIconDrawable(Drawable drawable) {
        firstLineIcon.setDrawable(drawable);
    }

    public DrawableCanvas getSecondLineIcon() {
        return secondLineIcon;
    }

    public void setSecondLineIconDrawable(Drawable drawable) {
        secondLineIcon.setDrawable(drawable);
    }

    /**
     * Only the unfocused subtitle and the first-line icon are toggled here; the focused subtitle
     * reads the flag in setTextVisible.
     */
    public void setSubtitleVisible(boolean visible) {
        subtitleVisible = visible;
        subtitle.setVisible(visible);
        firstLineIcon.setVisible(visible);
    }
}
