/*
 * A history card that keeps two parallel sets of title, subtitle, background and progress
 * elements, one for the focused state and one for the unfocused state, plus a poster, a badge and
 * a full-card cover with a mask. Setters store content and call requestLayout, which clears both
 * "layout applied" flags. onLayout places the shared elements and applies only the current state's
 * layout. onFocusChanged then applies the other state's layout on demand, at most once until the
 * next requestLayout. The progress fill is scaled from ProgressInfo.percentage across a 206-unit
 * focused track or a 248-unit unfocused track, and is never drawn narrower than 10 units.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import layout.ComponentLayout;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

/**
 * 历史记录卡片的组件
 */
public class CPHistoryCardComponent extends CPLottieComponent {

    /**
     * Drawn in the card's left 260 design units with rounded left corners.
     */
    ImageComponent posterView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    ImageComponent unfocusIconView;
    ImageComponent unfocusProgressBgView;
    ImageComponent unfocusProgressFillView;
    ImageComponent badgeView;
    MarqueeTextDrawable badgeTextView;
    MarqueeTextDrawable focusTitleView, focusSubtitleView;
    ImageComponent focusIconView;
    ImageComponent focusProgressBgView, focusProgressFillView;
    ImageComponent coverView;
    ColorDrawableView coverMaskView;
    ImageComponent focusBorderView;

    // whether the focused / unfocused layout was applied since the last requestLayout()
    private boolean focusRectSet = false;
    private boolean unfocusRectSet = false;

    /**
     * When this is null or not progressValid, both progress bars are hidden in either state.
     */
    private ProgressInfo progressInfo;

    private void setFocusProgressVisible(boolean visible) {
        focusProgressFillView.setVisible(visible);
        focusProgressBgView.setVisible(visible);
    }

    public ImageComponent getCoverView() {
        return coverView;
    }

    public ImageComponent getPosterView() {
        return posterView;
    }

    /**
     * Focused elements extend 4 units past the card's top, right and bottom. The text column runs
     * from x 284 to 532.
     */
    private void applyFocusLayout() {
        focusIconView.setDesignRect(259, -4, getWidth() + 4, getHeight() + 4);
        focusTitleView.setDesignRect(284, 20, 532, 56);
        focusSubtitleView.setDesignRect(284, 72, 532, 104);
        if (progressInfo != null && progressInfo.progressValid) {
            setFocusProgressVisible(true);
            // Integer math truncates. Percentage 50 gives 103, so the fill ends at x 387.
            // Percentage 3 gives 6, which is under 10, so the fill is drawn 10 wide. Percentage
            // 120 gives 247, which is clamped to 206.
            int progressRight = progressInfo.percentage * 206 / 100;
            TVCommonLog.i("HistoryCardComponent", "setFocusRect ProgressInfo.percentage=" + progressInfo.percentage + ", progressRight=" + progressRight);
            progressRight = Math.min(progressRight, 206);
            // The focused track spans x 284 to 490, exactly 206 units, from y 120 to 16 above the
            // card bottom.
            focusProgressBgView.setDesignRect(284, 120, 490, getHeight() - 16);
            if (progressRight < 10) {
                focusProgressFillView.setDesignRect(284, 120, 284 + 10, getHeight() - 16);
            } else {
                focusProgressFillView.setDesignRect(284, 120, 284 + progressRight, getHeight() - 16);
            }
        } else {
            setFocusProgressVisible(false);
        }
        // The focus border sticks out by the large border width on all sides.
        int left = -DesignUIUtils.getBorderLarge();
        int top = -DesignUIUtils.getBorderLarge();
        focusBorderView.setDesignRect(left, top, getWidth() + DesignUIUtils.getBorderLarge(), getHeight() + DesignUIUtils.getBorderLarge());
        // Tells onFocusChanged that this layout is current, so refocusing does not redo it.
        focusRectSet = true;
    }

    private void setUnfocusProgressVisible(boolean visible) {
        unfocusProgressFillView.setVisible(visible);
        unfocusProgressBgView.setVisible(visible);
    }

    /**
     * The unfocused icon covers the card from x 260 to the right edge, within the card bounds.
     */
    private void applyUnfocusLayout() {
        unfocusIconView.setDesignRect(260, 0, getWidth(), getHeight());
        titleView.setDesignRect(284, 20, 532, 56);
        subtitleView.setDesignRect(284, 72, 532, 104);
        if (progressInfo != null && progressInfo.progressValid) {
            setUnfocusProgressVisible(true);
            // The unfocused track is 248 units wide, from x 284 to 532. For example, percentage 50
            // gives a fill ending at x 408, and values under 10 units are widened to 10.
            int progressRight = progressInfo.percentage * 248 / 100;
            TVCommonLog.i("HistoryCardComponent", "setUnFocusRect ProgressInfo.percentage=" + progressInfo.percentage + ", progressRight=" + progressRight);
            progressRight = Math.min(progressRight, 248);
            unfocusProgressBgView.setDesignRect(284, 120, 532, getHeight() - 16);
            if (progressRight < 10) {
                unfocusProgressFillView.setDesignRect(284, 120, 284 + 10, getHeight() - 16);
            } else {
                unfocusProgressFillView.setDesignRect(284, 120, 284 + progressRight, getHeight() - 16);
            }
        } else {
            setUnfocusProgressVisible(false);
        }
        unfocusRectSet = true;
    }

    /**
     * onLayout applies only the current state's positions, so the other state is laid out here the
     * first time focus switches to it after a requestLayout.
     */
    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            if (!focusRectSet) {
                applyFocusLayout();
            }
        } else {
            if (!unfocusRectSet) {
                applyUnfocusLayout();
            }
        }
    }

    /**
     * Adds nothing beyond the base measurement.
     */
    @Override
    protected void onMeasure(int width, int height, boolean attached, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(width, height, attached, layoutSize);
    }

    /**
     * The title and secondary text are copied into both element sets. The badge background is
     * hidden for empty badge text, while the badge text element's own visibility is not changed.
     */
    public void setTitleAndBadge(String title, String secondaryText, String badgeText) {
        titleView.setText(title);
        subtitleView.setText(secondaryText);
        focusTitleView.setText(title);
        focusSubtitleView.setText(secondaryText);
        badgeTextView.setText(badgeText);
        badgeView.setVisible(!TextUtils.isEmpty(badgeText));
        requestLayout();
    }


    /**
     * Clears both icon drawables and shows the mask over the full-card cover; nothing in this
     * class hides the mask again afterwards.
     */
    public void setCoverImage(Drawable d) {
        coverView.setDrawable(d);
        focusIconView.setDrawable(null);
        unfocusIconView.setDrawable(null);
        coverMaskView.setVisible(true);
        requestLayout();
    }

    public void setPosterDrawable(Drawable d) {
        posterView.setDrawable(d);
        requestLayout();
    }

    @Override
    public void onLayout() {
        // The poster fills the left 260 units; the cover and mask span the whole card.
        posterView.setDesignRect(0, 0, 260, getHeight());
        coverView.setDesignRect(0, 0, getWidth(), getHeight());
        coverMaskView.setDesignRect(0, 0, getWidth(), getHeight());

        // The badge text is right-aligned against the poster's right edge at x 260, using its own
        // measured size. The badge background is padded by 6 on the left and right, 4 on top and 6
        // below.
        int cornerWidth = badgeTextView.getDesignWidth(), cornerHeight = badgeTextView.getDesignHeight();
        badgeTextView.setDesignRect(260 - cornerWidth, 0, 260, cornerHeight);

        int badgeLeft = badgeTextView.getDesignLeft() - 6;
        int badgeTop = badgeTextView.getDesignTop() - 4;
        int badgeRight = badgeTextView.getDesignRight() + 6;
        int badgeBottom = badgeTextView.getDesignBottom() + 6;
        badgeView.setDesignRect(badgeLeft, badgeTop, badgeRight, badgeBottom);

        // Only one state is laid out here; onFocusChanged handles the other when needed.
        if (isFocused()) applyFocusLayout();
        else applyUnfocusLayout();
    }

    public void setProgressInfo(ProgressInfo progressInfo) {
        this.progressInfo = progressInfo;
        requestLayout();
    }

    /**
     * Updates only the secondary line in both element sets, and logs the current main text next to
     * it.
     */
    public void setFocusTitle(String secondaryText) {
        TVCommonLog.i("HistoryCardComponent", "mainText: " + titleView.getText() + " secondaryText " + secondaryText);
        subtitleView.setText(secondaryText);
        focusSubtitleView.setText(secondaryText);
        requestLayout();
    }

    /**
     * Clears the flags before the base request so that any new content is laid out again on the
     * next focus change as well as on the next layout.
     */
    @Override
    public void requestLayout() {
        focusRectSet = false;
        unfocusRectSet = false;
        super.requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Adding order sets draw order; cover and cover mask come last so they draw over
        // everything.
        addElement(focusBorderView, titleView, subtitleView, unfocusIconView, unfocusProgressBgView, unfocusProgressFillView,
                posterView, focusIconView, focusTitleView, focusSubtitleView, focusProgressBgView, focusProgressFillView, badgeView, badgeTextView, coverView, coverMaskView);

        // The focus border belongs to the focused set; the poster, badge and cover belong to
        // neither set.
        setFocusedElement(focusTitleView, focusSubtitleView, focusIconView, focusProgressBgView, focusProgressFillView, focusBorderView);
        setUnFocusElement(titleView, subtitleView, unfocusIconView, unfocusProgressBgView, unfocusProgressFillView);

        // The poster's left corners are rounded with the standard border width.
        posterView.setImageRoundType(RoundType.LEFT);
        posterView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);

        titleView.setBold(true);
        titleView.setMaxLines(1);
        titleView.setFontSize(32.0F);
        // Both title sets and both subtitle sets are capped at 248 units, which matches the 284 to
        // 532 text column used in layout.
        titleView.setMaxWidth(248);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.historyTitleColor));

        subtitleView.setMaxLines(1);
        subtitleView.setFontSize(28.0F);
        subtitleView.setMaxWidth(248);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.historySubtitleColor));

        unfocusIconView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.historyCardBackground));
        unfocusProgressBgView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.progressTrack));
        unfocusProgressFillView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.progressFill));

        badgeTextView.setBold(true);
        badgeTextView.setFontSize(22.0F);
        badgeView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.badgeBackground));

        focusTitleView.setBold(true);
        focusTitleView.setMaxLines(1);
        focusTitleView.setFontSize(32.0F);
        focusTitleView.setMaxWidth(248);
        focusTitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusTitleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.historyFocusTitleColor));

        focusSubtitleView.setMaxLines(1);
        focusSubtitleView.setFontSize(28.0F);
        focusSubtitleView.setMaxWidth(248);
        focusSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusSubtitleView.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.historyFocusSubtitleColor));

        focusIconView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.historyCardFocusBackground));
        focusProgressBgView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.progressTrackFocused));
        // Both states draw the same fill drawable, but each has its own track drawable.
        focusProgressFillView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.progressFill));
        focusBorderView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.focusShadow));

        coverMaskView.setColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.coverMaskColor));
        coverMaskView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        coverMaskView.setRoundType(RoundType.ALL);
        // The mask is rounded on all corners and stays hidden until setCoverImage.
        coverMaskView.setVisible(false);
    }
}
