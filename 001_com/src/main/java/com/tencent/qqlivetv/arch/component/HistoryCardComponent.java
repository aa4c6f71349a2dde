/*
 * Draws a horizontal history card: a poster fills the left 260 units, and title, subtitle and a
 * progress bar fill the column to its right. A focused variant adds an arrow drawable, a shadow, a
 * play icon and the inherited lottie animation. onMeasure places the poster and corner tag, then
 * lays out the set that matches the current focus. onFocusChanged lays out the other set only if
 * requestLayout has cleared its done flag. Setting a focus poster switches to a full-card image
 * mode that clears the arrow, play icon, lottie and background drawables and shows a colour mask.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.uikit.UiType;

public class HistoryCardComponent extends CPLottieComponent {

    com.lanvenex.video.hive.canvas.TextNode titleView;
    com.lanvenex.video.hive.canvas.TextNode subTitleView;
    com.lanvenex.video.hive.canvas.DrawableNode backgroundView;
    com.lanvenex.video.hive.canvas.DrawableNode progressBackground;
    com.lanvenex.video.hive.canvas.DrawableNode progressForeground;
    com.lanvenex.video.hive.canvas.DrawableNode posterView;
    com.lanvenex.video.hive.canvas.DrawableNode tagBackground;
    com.lanvenex.video.hive.canvas.TextNode tagTextView;

    com.lanvenex.video.hive.canvas.TextNode focusTitleView;
    com.lanvenex.video.hive.canvas.TextNode focusSubTitleView;
    com.lanvenex.video.hive.canvas.DrawableNode focusArrow;
    com.lanvenex.video.hive.canvas.DrawableNode focusProgressBackground;
    com.lanvenex.video.hive.canvas.DrawableNode focusProgressForeground;
    com.lanvenex.video.hive.canvas.DrawableNode focusPosterView;
    com.lanvenex.video.hive.canvas.ColorNode focusMask;

    com.lanvenex.video.hive.canvas.DrawableNode focusShadow;
    com.lanvenex.video.hive.canvas.DrawableNode focusPlayIcon;

    /**
     * When this is null or progressValid is false, layout hides the bars of the set it is laying
     * out.
     */
    private ProgressInfo progressInfo;
    private boolean focusLayoutDone = false;
    private boolean layoutDone = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // lottieDrawable is inherited; it, the posters, the tag nodes and focusMask are passed to
        // neither set call.
        addElement(focusShadow, titleView, subTitleView, backgroundView, progressBackground, progressForeground, posterView, focusArrow, focusTitleView, focusSubTitleView
                , focusProgressBackground, focusProgressForeground, tagBackground, tagTextView, lottieDrawable, focusPlayIcon, focusPosterView, focusMask);
        setFocusedElement(focusTitleView, focusSubTitleView, focusArrow, focusProgressBackground, focusProgressForeground, focusPlayIcon, focusShadow);
        setUnFocusElement(titleView, subTitleView, backgroundView, progressBackground, progressForeground);

        posterView.setRoundType(RoundType.LEFT);
        posterView.setCornerRadius(8.0F);

        titleView.setBold(true);
        titleView.setMaxLines(1);
        titleView.setTextSize(32f);
        titleView.setMaxWidth(248);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subTitleView.setMaxLines(1);
        subTitleView.setTextSize(28f);
        subTitleView.setMaxWidth(248);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.rect_gradient_linear_10));

        progressBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.history_card_progress_background));
        progressForeground.setDrawable(DrawableGetter.getDrawable(R.drawable.history_card_progress_foreground));

        tagTextView.setBold(true);
        tagTextView.setTextSize(22f);

        tagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_text_tag_background));

        focusTitleView.setBold(true);
        focusTitleView.setMaxLines(1);
        focusTitleView.setTextSize(32f);
        focusTitleView.setMaxWidth(248);
        focusTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusTitleView.setMarqueeRepeatLimit(-1);
        focusTitleView.setTextColor(DrawableGetter.getColor(R.color.chase_main_title_focus));

        focusSubTitleView.setMaxLines(1);
        focusSubTitleView.setTextSize(28f);
        focusSubTitleView.setMaxWidth(248);
        focusSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
        focusSubTitleView.setTextColor(DrawableGetter.getColor(R.color.chase_secondary_title_focus));

        focusArrow.setDrawable(DrawableGetter.getDrawable(R.drawable.right_left_white));
        focusProgressBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.history_card_progress_focus_background));
        focusProgressForeground.setDrawable(DrawableGetter.getDrawable(R.drawable.history_card_progress_foreground));

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        focusPlayIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_play_focus_normal));

        focusMask.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        focusMask.setCornerRadius(8.0F);
        focusMask.setRoundType(RoundType.ALL);
        // The mask stays hidden until setFocusPosterDrawable shows it; in this class only onCreate
        // hides it.
        focusMask.setVisible(false);
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if (focused) {
            if (!focusLayoutDone) {
                layoutFocused();
            }
            // The lottie resource is set on every focus gain, even when layout is skipped.
            lottieDrawable.setDrawableId(R.raw.play_btn_focus_normal);
        } else {
            if (!layoutDone) {
                layoutUnfocused();
            }
        }
    }

    @Override
    public void requestLayout() {
        focusLayoutDone = false;
        layoutDone = false;
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize state) {
        // The poster is a fixed 260 wide, and the tag is right-aligned at x 260, the top-right
        // corner of the poster rather than the card.
        posterView.setDesignRect(0, 0, 260, getHeight());
        focusPosterView.setDesignRect(0, 0, getWidth(), getHeight());
        focusMask.setDesignRect(0, 0, getWidth(), getHeight());

        int backgroundWidth = tagTextView.getTextWidth();
        int backgroundHeight = tagTextView.getTextHeight();
        tagTextView.setDesignRect(260 - backgroundWidth, 0, 260, backgroundHeight);
        int tagLeft = tagTextView.getDesignLeft();
        int tagTop = tagTextView.getDesignTop();
        int tagRight = tagTextView.getDesignRight();
        int tagBottom = tagTextView.getDesignBottom();
        // The tag background pads the text by 6 on the left and right, 4 above and 6 below.
        tagBackground.setDesignRect(tagLeft - 6, tagTop - 4, tagRight + 6, tagBottom + 6);

        if (isFocused()) {
            layoutFocused();
        } else {
            layoutUnfocused();
        }
    }

    /**
     * Every rect here is fixed, except where it reaches the card's right or bottom edge; the text
     * column spans 284 to 532.
     */
    private void layoutFocused() {
        focusArrow.setDesignRect(259, -4, getWidth() + 4, getHeight() + 4);
        focusTitleView.setDesignRect(284, 20, 532, 56);
        focusSubTitleView.setDesignRect(284, 72, 532, 104);
        if (progressInfo != null && progressInfo.progressValid) {
            setFocusProgressVisible(true);
            focusProgressBackground.setDesignRect(284, 120, 490, getHeight() - 16);
            // The focused track runs 206 units, from 284 to 490, and the bar is never shorter than
            // 10; percentage 4 gives 8, so the stub 284 to 294 is used, while 50 gives 103 and
            // ends at 387.
            if (progressInfo.percentage * 206 / 100 < 10) {
                focusProgressForeground.setDesignRect(284, 120, 294, getHeight() - 16);
            } else {
                focusProgressForeground.setDesignRect(284, 120, progressInfo.percentage * 206 / 100 + 284, getHeight() - 16);
            }
        } else {
            setFocusProgressVisible(false);
        }

        focusShadow.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), getWidth() + DesignUIUtils.getBorderLarge(), getHeight() + DesignUIUtils.getBorderLarge());
        focusPlayIcon.setDesignRect(494, 105, 554, 165);
        // The lottie rect extends 50 beyond the 60 by 60 play icon on every side, making it 160
        // square, and is drawn at half scale.
        lottieDrawable.setDesignRect(focusPlayIcon.getDesignLeft() - 50, focusPlayIcon.getDesignTop() - 50, focusPlayIcon.getDesignRight() + 50, focusPlayIcon.getDesignBottom() + 50);
        lottieDrawable.setScale(0.5F);
        focusLayoutDone = true;
    }

    private void layoutUnfocused() {
        backgroundView.setDesignRect(260, 0, getWidth(), getHeight());
        titleView.setDesignRect(284, 20, 532, 56);
        subTitleView.setDesignRect(284, 72, 532, 104);
        if (progressInfo != null && progressInfo.progressValid) {
            setProgressVisible(true);
            progressBackground.setDesignRect(284, 120, 532, getHeight() - 16);
            // The unfocused track is 248 long, from 284 to 532; percentage 50 ends the bar at 408,
            // and anything under 10 units, such as percentage 4 giving 9, uses the 294 stub.
            if (progressInfo.percentage * 248 / 100 < 10) {
                progressForeground.setDesignRect(284, 120, 294, getHeight() - 16);
            } else {
                progressForeground.setDesignRect(284, 120, progressInfo.percentage * 248 / 100 + 284, getHeight() - 16);
            }
        } else {
            setProgressVisible(false);
        }

        layoutDone = true;
    }

    /**
     * The tag background is hidden when tagData is null or empty, although the tag text node keeps
     * whatever text was passed.
     */
    public void setTexts(String mainText, String secondaryText, String tagData) {
        titleView.setText(mainText);
        subTitleView.setText(secondaryText);

        focusTitleView.setText(mainText);
        focusSubTitleView.setText(secondaryText);
        tagTextView.setText(tagData);
        tagBackground.setVisible(!TextUtils.isEmpty(tagData));
        requestLayout();
    }

    public void setSecondaryText(String secondaryText) {
        // This logs the current main title next to the new subtitle at info level.
        TVCommonLog.i("HistoryCardComponent", "mainText: " + titleView.getText() + " secondaryText " + secondaryText);
        subTitleView.setText(secondaryText);
        focusSubTitleView.setText(secondaryText);
        requestLayout();
    }

    public void setProgressInfo(ProgressInfo info) {
        progressInfo = info;
        requestLayout();
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getPosterNode() {
        return posterView;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterView.setDrawable(drawable);
        requestLayout();
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getFocusPosterNode() {
        return focusPosterView;
    }

    private void setProgressVisible(boolean visible) {
        progressForeground.setVisible(visible);
        progressBackground.setVisible(visible);
    }

    private void setFocusProgressVisible(boolean visible) {
        focusProgressForeground.setVisible(visible);
        focusProgressBackground.setVisible(visible);
    }

    public void setFocusPosterDrawable(Drawable drawable) {
        focusPosterView.setDrawable(drawable);
        // Clearing these drawables and showing the mask switches the focused look to the full-card
        // poster with no arrow or play icon.
        focusArrow.setDrawable(null);
        focusPlayIcon.setDrawable(null);
        lottieDrawable.setDrawable(null);
        backgroundView.setDrawable(null);
        focusMask.setVisible(true);
        requestLayout();
    }
}
