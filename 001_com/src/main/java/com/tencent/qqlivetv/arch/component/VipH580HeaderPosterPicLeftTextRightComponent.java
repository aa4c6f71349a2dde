/*
 * Draws a header item with a fixed-width poster on the left and a title and subtitle on the right,
 * and restyles that text as focus and selection change. initComponent builds the nodes, fonts,
 * widths and default drawables once, and layoutChildren places every node from the component's
 * design width and height. Callers supply content through setPosterDrawable, setTitles and the
 * colour setters. The colours are stored only and applied by updateTextStyle on the next focus or
 * state change.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.node.DrawableNode;
import com.lanvenex.video.hive.node.TextNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class VipH580HeaderPosterPicLeftTextRightComponent extends TVBaseComponent {
    /**
     * Width of the poster column in design units; the gradient and both unfocused texts start at
     * this x offset.
     */
    private static final int POSTER_FIXED_WIDTH = 214;

    private static final int TITLE_LEFT_OFFSET = 14;
    private static final int TITLE_RIGHT_OFFSET = 22;

    /**
     * These caps make the unfocused texts end in an ellipsis instead of running past the item; the
     * focused copies get a wider cap of 300.
     */
    private static final int TITLE_MAX_WIDTH = 158;
    private static final int SUB_TITLE_MAX_WIDTH = 164;

    private static final int TITLE_SUB_SPACE = 10;

    DrawableNode posterPic;
    DrawableNode posterBg;
    DrawableNode selectedBg;

    /**
     * Each text is held twice: the plain pair belongs to the unfocused group and the focus pair to
     * the focused group, and setTitles writes the same strings into both.
     */
    TextNode titleText;
    TextNode subtitleText;

    TextNode focusTitleText;
    TextNode focusSubtitleText;

    DrawableNode vipBg;
    DrawableNode gradientBg;

    /**
     * Stored by the setters and read only in updateTextStyle; resetState sets all three back to 0.
     */
    private int focusTextColor;

    private int selectedTitleColor;
    private int selectedSubtitleColor;

    @Override
    public void initComponent() {
        super.initComponent();

        // Registers all nine nodes with the component; the calls below then split them into
        // focused, unfocused and unselected groups.
        addElement(gradientBg, titleText, subtitleText, posterPic, posterBg, selectedBg, vipBg, focusTitleText,
                focusSubtitleText);

        // Poster, gradient and plain texts are unfocus elements, while the VIP background and focus
        // texts are focus elements; the two groups swap on focus change, so a node moved between
        // lists changes which state shows it.
        setFocusedElement(vipBg, focusTitleText, focusSubtitleText);
        setUnFocusElement(false, gradientBg, titleText, subtitleText, posterPic, posterBg);
        // selectedBg is grouped by selection state rather than focus, so it follows selection
        // independently of the two focus groups.
        setUnSelectedElement(selectedBg);

        selectedBg.setZOrder(300);

        titleText.setFontSize(28);
        subtitleText.setFontSize(24);

        focusTitleText.setFontSize(28);
        focusSubtitleText.setFontSize(24);

        titleText.setMaxLines(1);
        subtitleText.setMaxLines(1);

        focusTitleText.setMaxLines(1);
        focusSubtitleText.setMaxLines(1);

        titleText.setMaxWidth(TITLE_MAX_WIDTH);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        subtitleText.setMaxWidth(SUB_TITLE_MAX_WIDTH);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        focusTitleText.setMaxWidth(300);
        focusTitleText.setEllipsize(TextUtils.TruncateAt.END);

        focusSubtitleText.setMaxWidth(300);
        focusSubtitleText.setEllipsize(TextUtils.TruncateAt.END);

        posterBg.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_bg_left_bottom));
        gradientBg.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_vip_h580_header));
        vipBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_vip));
        selectedBg.setDrawable(DrawableGetter.getDrawable(R.drawable.vip_h580_header_item_selected));

        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        // Goes through the setter so the colour lands in focusTextColor, which updateTextStyle
        // reads when focus arrives.
        setFocusTextColor(DrawableGetter.getColor(R.color.ui_color_vip_black));
        posterPic.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        // Only the left corners are rounded, matching the poster's place on the item's left edge.
        posterPic.setRoundType(RoundType.LEFT);
    }

    @Override
    protected void resetState() {
        super.resetState();

        this.focusTextColor = 0;
        this.selectedTitleColor = 0;
        this.selectedSubtitleColor = 0;
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();

        int height = getDesignHeight();
        int width = getDesignWidth();
        posterBg.setDesignRect(0, 0, POSTER_FIXED_WIDTH, height);
        posterPic.setDesignRect(0, 0, POSTER_FIXED_WIDTH, height);

        // The VIP background overhangs the item by 20 on every side, so the focused look extends
        // past the item bounds.
        vipBg.setDesignRect(-20, -20, width + 20, height + 20);

        gradientBg.setDesignRect(POSTER_FIXED_WIDTH, 0, width, height);

        // Centres title and subtitle as one block, e.g. height 100, title height 36, subtitle
        // height 30 and gap 10 give titleTop (100-36-30-10)/2 = 12 and subTitleTop 12+36+10 = 58;
        // the heights depend on the font sizes set in initComponent.
        int titleTop = (height - titleText.getTextHeight() - subtitleText.getTextHeight() - TITLE_SUB_SPACE) / 2;
        int subTitleTop = titleTop + titleText.getTextHeight() + TITLE_SUB_SPACE;
        titleText.setDesignRect(POSTER_FIXED_WIDTH + TITLE_LEFT_OFFSET, titleTop, width - TITLE_RIGHT_OFFSET,
                titleTop + titleText.getTextHeight());

        subtitleText.setDesignRect(POSTER_FIXED_WIDTH + TITLE_LEFT_OFFSET, subTitleTop, width - 16, subTitleTop + subtitleText
                .getTextHeight());

        // Focused texts use fixed offsets from the item's corners, independent of the poster width
        // and the measured text heights.
        focusTitleText.setDesignRect(24, 25, width - 47, height - 65);
        focusSubtitleText.setDesignRect(24, 72, width - 88, height - 23);

        // A 6-unit strip along the right edge, full height.
        selectedBg.setDesignRect(width - 6, 0, width, height);
    }

    public DrawableNode getPosterPic() {
        return posterPic;
    }

    /**
     * The placeholder background shows only while no poster drawable is set; passing null brings
     * it back.
     */
    public void setPosterDrawable(Drawable drawable) {
        posterPic.setDrawable(drawable);
        if (null != drawable) {
            posterBg.setVisible(false);
        } else {
            posterBg.setVisible(true);
        }
    }

    public void setTitles(String title, String subTitle) {
        titleText.setText(title);
        subtitleText.setText(subTitle);
        focusTitleText.setText(title);
        focusSubtitleText.setText(subTitle);
    }

    public void setFocusTextColor(int color) {
        this.focusTextColor = color;
    }

    public void setSelectedTitleColor(int color) {
        this.selectedTitleColor = color;
    }

    public void setSelectedSubtitleColor(int color) {
        this.selectedSubtitleColor = color;
    }

    public DrawableNode getSelectedBg() {
        return this.selectedBg;
    }

    public void setSelectedDrawable(Drawable drawable) {
        this.selectedBg.setDrawable(drawable);
    }

    @Override
    public void onFocusChange(boolean focus) {
        super.onFocusChange(focus);
        updateTextStyle();
    }

    @Override
    public boolean onStateChanged(final int[] types, final SparseBooleanArray checkIdx) {
        // Restyles on state changes as well, so selection changes that involve no focus change
        // still update the text colours.
        updateTextStyle();
        return super.onStateChanged(types, checkIdx);
    }

    /**
     * Focus takes precedence over selection: when focused only the focus texts are coloured, when
     * selected the plain texts take the selected colours, and otherwise the plain texts go back to
     * white.
     */
    private void updateTextStyle() {
        if (isFocused()) {
            focusTitleText.setBold(true);
            focusTitleText.setTextColor(focusTextColor);
            focusSubtitleText.setTextColor(focusTextColor);
        } else if (isSelected()) {
            titleText.setBold(true);
            titleText.setTextColor(this.selectedTitleColor);
            subtitleText.setTextColor(this.selectedSubtitleColor);
        } else {
            titleText.setBold(true);
            titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
            subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        }
    }
}
