/*
 * Lays out one pay panel item on a design grid 770 wide, drawing on fields inherited from
 * BasePayPanelItemComponent that the binder obtains on attach. onCreate sets drawables and text
 * styles, and places the right-hand poster column at x 478..738 once. onExpanded and onCollapsed
 * each lay out their own set of left-column texts: a badge, a headline with a note under it, a
 * small label at y 300..340 and a price row. Each element is shown only when its text is
 * non-empty, and later elements move to fill the space. onExpandHeightChanged stretches the
 * background below the fixed 372-high header.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.pay;

import android.text.Layout;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * The expanded layout keeps its texts within x 32..504 so they stay clear of the poster column at
 * 478. The collapsed layout runs to 738 and has no such limit.
 */
public class PayPanelItemComponent extends BasePayPanelItemComponent {
    // Lays out the price row ending at y; the optional leading text pushes the rest to the right.
    private void layoutFirstRow(int y) {
        // The leading text is optional. The other three texts are always laid out one after
        // another, each starting where the previous one ends.
        boolean hasRightText = !TextUtils.isEmpty(this.rightText.getText());
        this.rightText.setVisible(hasRightText);
        if (hasRightText) {
            // Example at y 340 with widths 40, 100 and 50. The leading text takes 32..72,
            // extraText1 takes 72..172, extraText2 takes 172..222, and captionText2 starts 24
            // further on, at 246.
            int right1 = 32 + this.rightText.getWidthDesign();
            this.rightText.setVisibleBounds(32, y - 48, right1, y);
            int right2 = right1 + this.extraText1.getWidthDesign();
            // This 64-size text gets a box 72 high that reaches 6 below y, while its 32- and
            // 36-size neighbours are 48 high and end at y.
            this.extraText1.setVisibleBounds(right1, (y + 6) - 72, right2, y + 6);
            int right3 = right2 + this.extraText2.getWidthDesign();
            this.extraText2.setVisibleBounds(right2, y - 48, right3, y);
            this.captionText2.setVisibleBounds(right3 + 24, y - 48, (right3 + 24) + this.captionText2.getWidthDesign(), y);
            return;
        }
        // Without the leading text, the chain starts at the left margin of 32 instead.
        int right12 = 32 + this.extraText1.getWidthDesign();
        this.extraText1.setVisibleBounds(32, (y + 6) - 72, right12, y + 6);
        int right22 = right12 + this.extraText2.getWidthDesign();
        this.extraText2.setVisibleBounds(right12, y - 48, right22, y);
        this.captionText2.setVisibleBounds(right22 + 24, y - 48, (right22 + 24) + this.captionText2.getWidthDesign(), y);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    /**
     * Expanded layout, built top-down from fixed rows. It calls layoutFirstRow for the price row,
     * then passes the poster column bounds on to layoutDividers and layoutContent.
     */
    @Override
    public void onExpanded() {
        int middle;
        int bottom;
        // The badge frame and its label are shown or hidden together, based only on the label
        // text.
        boolean flag = !TextUtils.isEmpty(this.badgeLabel.getText());
        this.badgeFrame.setVisible(flag);
        this.badgeLabel.setVisible(flag);
        if (flag) {
            // This is the right edge of the badge frame, so the frame is 36 wider than the label.
            // The label sits 12 in from the left, which leaves 24 after it. Example: a label width
            // of 100 gives a frame at 32..168 and the label at 44..144.
            int nextStart = this.badgeLabel.getWidthDesign() + 32 + 36;
            this.badgeFrame.setVisibleBounds(32, 32, nextStart, 72);
            // descriptionHelper may be null. When present, it gets the same bounds as the frame
            // before it is handed to setBadgeIcon.
            if (this.descriptionHelper != null) {
                this.descriptionHelper.setSize(32, 32, nextStart, 72);
                setBadgeIcon(this.descriptionHelper);
            }
            this.badgeLabel.setVisibleBounds(32 + 12, 32, (32 + 12) + this.badgeLabel.getWidthDesign(), 72);
            // The headline can take up to 2 lines (set in onCreate), and each line counts as 52
            // high. Below a badge it starts at 78, which is 6 under the badge bottom of 72.
            // Example: two lines give 78..182, and the note then takes 182..246.
            if (this.originalPriceText.getLineCount() > 1) {
                middle = 78 + 104;
            } else {
                middle = 78 + 52;
            }
            this.originalPriceText.setVisibleBounds(32, 78, 504, middle);
            this.tipText.setVisibleBounds(32, middle, 504, middle + 64);
        } else {
            // With no badge, the headline moves up to the top margin: 32..84 for one line, or
            // 32..136 for two.
            if (this.originalPriceText.getLineCount() > 1) {
                bottom = 32 + 104;
            } else {
                bottom = 32 + 52;
            }
            this.originalPriceText.setVisibleBounds(32, 32, 504, bottom);
            this.tipText.setVisibleBounds(32, bottom, 504, bottom + 64);
        }
        // A label pill at y 300..340, shown only when subtitleText is non-empty.
        boolean flag2 = !TextUtils.isEmpty(this.subtitleText.getText());
        this.selectedIcon.setVisible(flag2);
        this.subtitleText.setVisible(flag2);
        if (flag2) {
            // This is the right edge of the pill: the text width plus 14 padding on each side,
            // starting from 32. Example: width 80 gives a pill at 32..140 and the text at 46..126.
            int nextStart2 = this.subtitleText.getWidthDesign() + 28 + 32;
            this.selectedIcon.setVisibleBounds(32, 300, nextStart2, 340);
            // uncheckedDrawable is optional. It mirrors the pill bounds and is passed to
            // setSelectedIcon.
            if (this.uncheckedDrawable != null) {
                this.uncheckedDrawable.setBounds(32, 300, nextStart2, 340);
                setSelectedIcon(this.uncheckedDrawable);
            }
            this.subtitleText.setVisibleBounds(32 + 14, 300, (32 + 14) + this.subtitleText.getWidthDesign(), 340);
            // When the pill is shown, the price row ends at its top (300). Otherwise the row drops
            // to 340.
            layoutFirstRow(300);
        } else {
            layoutFirstRow(340);
        }
        // With the bounds set in onCreate, the poster rect is 478,32..738,340, so the content
        // starts at x 30, y 370.
        layoutDividers(this.leadIcon.getDesignRect());
        layoutContent(30, this.leadIcon.getVisibleBottom() + 30);
    }

    /**
     * Collapsed layout. It follows the same steps as onExpanded but uses the other set of fields,
     * widths up to 738, checkedDrawable with setIconDrawable, and layoutSecondRow. It ends after
     * the price row, without calling layoutDividers or layoutContent.
     */
    @Override
    public void onCollapsed() {
        int middle;
        int bottom;
        boolean flag = !TextUtils.isEmpty(this.badgeText.getText());
        this.badgeBackground.setVisible(flag);
        this.badgeText.setVisible(flag);
        if (flag) {
            // Same frame math as the expanded badge: the label width plus 36, with the label 12 in
            // from the left.
            int nextStart = this.badgeText.getWidthDesign() + 32 + 36;
            this.badgeBackground.setVisibleBounds(32, 32, nextStart, 72);
            if (this.descriptionHelper != null) {
                this.descriptionHelper.setSize(32, 32, nextStart, 72);
                setBadgeIcon(this.descriptionHelper);
            }
            this.badgeText.setVisibleBounds(32 + 12, 32, (32 + 12) + this.badgeText.getWidthDesign(), 72);
            // The same 52-per-line heights as the expanded headline, but the headline and discount
            // text span the full 32..738.
            if (this.priceText.getLineCount() > 1) {
                middle = 78 + 104;
            } else {
                middle = 78 + 52;
            }
            this.priceText.setVisibleBounds(32, 78, 738, middle);
            this.discountText.setVisibleBounds(32, middle, 738, middle + 64);
        } else {
            if (this.priceText.getLineCount() > 1) {
                bottom = 32 + 104;
            } else {
                bottom = 32 + 52;
            }
            this.priceText.setVisibleBounds(32, 32, 738, bottom);
            this.discountText.setVisibleBounds(32, bottom, 738, bottom + 64);
        }
        boolean flag2 = !TextUtils.isEmpty(this.titleText.getText());
        this.checkIcon.setVisible(flag2);
        this.titleText.setVisible(flag2);
        if (flag2) {
            // The pill is the title width plus 28, and the title text is inset by 14.
            int nextStart2 = this.titleText.getWidthDesign() + 28 + 32;
            this.checkIcon.setVisibleBounds(32, 300, nextStart2, 340);
            if (this.checkedDrawable != null) {
                this.checkedDrawable.setBounds(32, 300, nextStart2, 340);
                setIconDrawable(this.checkedDrawable);
            }
            this.titleText.setVisibleBounds(32 + 14, 300, (32 + 14) + this.titleText.getWidthDesign(), 340);
            layoutSecondRow(300);
            return;
        }
        layoutSecondRow(340);
    }

    // Same as layoutFirstRow, for the collapsed price row.
    private void layoutSecondRow(int y) {
        // bottomTitleText is optional. bottomText and rightTitleText are always chained after it,
        // and captionText follows 24 past the end of the chain.
        boolean flag = !TextUtils.isEmpty(this.bottomTitleText.getText());
        this.bottomTitleText.setVisible(flag);
        if (flag) {
            // Example at y 300 with widths 30, 120 and 40. bottomTitleText takes 32..62,
            // bottomText takes 62..182 at y 234..306, rightTitleText takes 182..222, and
            // captionText starts at 246.
            int right1 = 32 + this.bottomTitleText.getWidthDesign();
            this.bottomTitleText.setVisibleBounds(32, y - 48, right1, y);
            int right2 = right1 + this.bottomText.getWidthDesign();
            this.bottomText.setVisibleBounds(right1, (y + 6) - 72, right2, y + 6);
            int right3 = right2 + this.rightTitleText.getWidthDesign();
            this.rightTitleText.setVisibleBounds(right2, y - 48, right3, y);
            this.captionText.setVisibleBounds(right3 + 24, y - 48, (right3 + 24) + this.captionText.getWidthDesign(), y);
            return;
        }
        int right12 = 32 + this.bottomText.getWidthDesign();
        this.bottomText.setVisibleBounds(32, (y + 6) - 72, right12, y + 6);
        int right22 = right12 + this.rightTitleText.getWidthDesign();
        this.rightTitleText.setVisibleBounds(right12, y - 48, right22, y);
        this.captionText.setVisibleBounds(right22 + 24, y - 48, (right22 + 24) + this.captionText.getWidthDesign(), y);
    }

    /**
     * Both background layers cover the full 770 width down to height h. Only the height changes
     * after onCreate.
     */
    private void layoutBackground(int h) {
        this.primaryIcon.setVisibleBounds(0, 0, 770, h);
        this.subHintIcon.setVisibleBounds(0, 0, 770, h);
    }

    /**
     * Sets up everything that does not depend on the bound texts. The poster column and the max
     * text widths set here must match the bounds used in onExpanded and onCollapsed.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        this.primaryIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.panelBackground));
        // The starting height of 372 matches the header image, and onExpandHeightChanged later
        // grows it.
        layoutBackground(372);
        this.headerIcon.setDrawable(DrawableGetter.getDrawable(ResourceIds.panelCover));
        this.headerIcon.setVisibleBounds(0, 0, 770, 372);
        // The poster column is 478..738 by 32..340. overlayIcon sits 28 inside it on each side,
        // forming a 204-square at 506..710 by 96..300.
        this.leadIcon.setVisibleBounds(478, 32, 738, 340);
        this.leadIcon.setDrawable(DrawableGetter.getDrawable(ResourceIds.textPrimary));
        this.leadIcon.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.overlayIcon.setVisibleBounds(506, 96, 710, 300);
        // The 64-high strip above the overlay, y 32..96. It holds at most two lines within the
        // column's 260 width.
        this.tagText.setVisibleBounds(478, 32, 738, 96);
        this.tagText.setTextColor(DrawableGetter.getColor(ResourceIds.posterText));
        this.tagText.setTextSizeDesign(24.0f);
        this.tagText.setMaxLines(2);
        this.tagText.setEllipsize(TextUtils.TruncateAt.END);
        this.tagText.setMaxWidthDesign(260);
        this.tagText.setGravity(8388627);
        this.tagText.setAlignment(Layout.Alignment.ALIGN_CENTER);
        this.topDivider.setTextColor(DrawableGetter.getColor(ResourceIds.posterText));
        this.topDivider.setMaxLines(3);
        this.topDivider.setTextSizeDesign(32.0f);
        this.topDivider.setEllipsize(TextUtils.TruncateAt.END);
        this.topDivider.setMaxWidthDesign(240);
        this.topDivider.setGravity(8388627);
        this.topDivider.setAlignment(Layout.Alignment.ALIGN_CENTER);
        this.topDivider.setSpacingAddDesign(6.0f);
        this.bottomDivider.setTextColor(DrawableGetter.getColor(ResourceIds.posterText));
        this.bottomDivider.setMaxLines(3);
        this.bottomDivider.setTextSizeDesign(24.0f);
        this.bottomDivider.setEllipsize(TextUtils.TruncateAt.END);
        this.bottomDivider.setMaxWidthDesign(240);
        this.bottomDivider.setGravity(8388627);
        this.bottomDivider.setAlignment(Layout.Alignment.ALIGN_CENTER);
        this.tagIcon.setDrawable(TVBaseComponent.loadDrawable(ResourceIds.highlight));
        // Covers the same strip as tagText: the column's width, from its top down to the overlay's
        // top at 96.
        this.tagIcon.setVisibleBounds(this.leadIcon.getVisibleLeft(), this.leadIcon.getVisibleTop(), this.leadIcon.getVisibleRight(), this.overlayIcon.getVisibleTop());
        this.tailIcon.setDrawable(TVBaseComponent.loadDrawable(ResourceIds.overlayFrame));
        // Exactly 2 larger than the overlay on every side, at 504..712 by 94..302.
        this.tailIcon.setVisibleBounds(this.overlayIcon.getVisibleLeft() - 2, this.overlayIcon.getVisibleTop() - 2, this.overlayIcon.getVisibleRight() + 2, this.overlayIcon.getVisibleBottom() + 2);
        this.footnoteText.setTextColor(TVBaseComponent.loadColor(ResourceIds.hintText));
        this.footnoteText.setTextSizeDesign(15.0f);
        this.footnoteText.setMaxLines(1);
        // The width limit equals the column width of 260. The box is the gap between the overlay
        // bottom (300) and the column bottom (340).
        this.footnoteText.setMaxWidthDesign(this.leadIcon.getVisibleWidth());
        this.footnoteText.setGravity(17);
        this.footnoteText.setVisibleBounds(this.leadIcon.getVisibleLeft(), this.overlayIcon.getVisibleBottom(), this.leadIcon.getVisibleRight(), this.leadIcon.getVisibleBottom());
        this.badgeText.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        this.badgeText.setTextSizeDesign(22.0f);
        this.badgeText.setGravity(16);
        this.badgeLabel.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        this.badgeLabel.setTextSizeDesign(22.0f);
        this.badgeLabel.setGravity(16);
        this.priceText.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        this.priceText.setTextSizeDesign(40.0f);
        this.priceText.setMaxLines(2);
        // 706 is 738 minus the 32 margin, which matches the collapsed bounds. The 472 used below
        // for the expanded texts is 504 minus 32.
        this.priceText.setMaxWidthDesign(706);
        this.priceText.setEllipsize(TextUtils.TruncateAt.END);
        this.priceText.setSpacingAddDesign(6.0f);
        this.originalPriceText.setTextColor(DrawableGetter.getColor(ResourceIds.accentText));
        this.originalPriceText.setTextSizeDesign(40.0f);
        this.originalPriceText.setMaxLines(2);
        this.originalPriceText.setMaxWidthDesign(472);
        this.originalPriceText.setEllipsize(TextUtils.TruncateAt.END);
        this.originalPriceText.setSpacingAddDesign(6.0f);
        this.discountText.setTextColor(DrawableGetter.getColor(ResourceIds.highlight));
        this.discountText.setTextSizeDesign(24.0f);
        this.discountText.setMaxLines(2);
        this.discountText.setMaxWidthDesign(706);
        this.discountText.setEllipsize(TextUtils.TruncateAt.END);
        this.discountText.setSpacingAddDesign(6.0f);
        this.tipText.setTextColor(DrawableGetter.getColor(ResourceIds.tipText));
        this.tipText.setTextSizeDesign(24.0f);
        this.tipText.setMaxWidthDesign(472);
        this.tipText.setMaxLines(2);
        this.tipText.setEllipsize(TextUtils.TruncateAt.END);
        this.tipText.setSpacingAddDesign(6.0f);
        // The price row texts. Their sizes of 36, 64 and 32 fit the 48- and 72-high boxes that
        // layoutFirstRow and layoutSecondRow assign.
        this.bottomTitleText.setTextColor(DrawableGetter.getColor(ResourceIds.priceAccent));
        this.bottomTitleText.setTextSizeDesign(36.0f);
        this.bottomTitleText.setGravity(80);
        this.bottomText.setTextColor(DrawableGetter.getColor(ResourceIds.priceAccent));
        this.bottomText.setTextSizeDesign(64.0f);
        this.bottomText.setGravity(80);
        this.rightTitleText.setTextColor(DrawableGetter.getColor(ResourceIds.priceAccent));
        this.rightTitleText.setTextSizeDesign(32.0f);
        this.rightTitleText.setGravity(80);
        this.rightText.setTextColor(DrawableGetter.getColor(ResourceIds.accentText));
        this.rightText.setTextSizeDesign(36.0f);
        this.rightText.setGravity(80);
        this.extraText1.setTextColor(DrawableGetter.getColor(ResourceIds.accentText));
        this.extraText1.setTextSizeDesign(64.0f);
        this.extraText1.setGravity(80);
        this.extraText2.setTextColor(DrawableGetter.getColor(ResourceIds.accentText));
        this.extraText2.setTextSizeDesign(32.0f);
        this.extraText2.setGravity(80);
        this.captionText.setTextColor(DrawableGetter.getColor(ResourceIds.captionText));
        this.captionText.setTextSizeDesign(32.0f);
        this.captionText.setGravity(80);
        this.captionText2.setTextColor(DrawableGetter.getColor(ResourceIds.captionSecondaryText));
        this.captionText2.setTextSizeDesign(32.0f);
        this.captionText2.setGravity(80);
        // Pill labels. Their widths drive the pill frames computed in onExpanded and onCollapsed.
        this.titleText.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        this.titleText.setTextSizeDesign(20.0f);
        this.titleText.setGravity(17);
        this.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        this.subtitleText.setTextSizeDesign(20.0f);
        this.subtitleText.setGravity(17);
    }

    /**
     * The background height is the 372 header plus centerBottom. Example: 120 gives 492, and 0
     * leaves it at 372.
     */
    @Override
    protected void onExpandHeightChanged(int centerBottom) {
        super.onExpandHeightChanged(centerBottom);
        if (centerBottom == 0) {
            layoutBackground(372);
        } else {
            layoutBackground(372 + centerBottom);
        }
    }
}
