/*
 * Draws a 1080 x 608 poster card with its title on a label strip; on focus the card grows a row
 * below the poster holding the title again as subtitle and a play button with action text.
 * onFocusChanged shows the focus nodes at once, and the loss path restores the unfocused state
 * through resetFocusState, either directly or when the fade-out ends or is cancelled. setTitle and
 * setActionText call layoutViews, which positions the title, label, button and subtitle from
 * current text sizes.
 */
package com.tencent.qqlivetv.cloudgame.viewmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.FocusAnimator;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.BaseDrawableView;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CloudGameManualItemComponent extends TVBaseComponent {
    /**
     * Sizes pass through toDesignPx or toDesignPxInt, which divide by 1.1148148 and, for ints,
     * truncate: posterWidth = (int)(138 / 1.1148148) = 123.
     */
    private static final float titleTextSize = toDesignPx(28f);
    private static final float actionTextSize = toDesignPx(32f);
    public static final int posterWidth = toDesignPxInt(138);
    private static final int titleMarginStart = toDesignPxInt(32);

    /**
     * contentTop is the vertical centre of the row under the poster: 608 + (int)(68 / 1.1148148) =
     * 608 + 60 = 668.
     */
    private static final int contentTop = 608 + toDesignPxInt(68);

    private static final int buttonGap = toDesignPxInt(56);
    private static final int subtitleMargin = toDesignPxInt(32);
    private static final int subtitleMarginEnd = toDesignPxInt(24);
    /**
     * Half of posterWidth, 123 / 2.0 = 61.5, is passed to designpx2px.
     */
    public static final float posterHalfWidth = AutoDesignUtils.designpx2px(posterWidth / 2.0F);
    public static final int labelHeight = AutoDesignUtils.designpx2px(124f);

    DrawableNode poster;
    TextNode title;
    DrawableNode mask;

    TextNode subtitle;

    DrawableNode shadow;
    DrawableNode playButton;
    TextNode actionText;
    DrawableNode labelBackground;

    private View focusView;

    @Override
    public void onCreate() {
        super.onCreate();
        // 排列顺序 在列表海报中间的绘制层级
        addElement(poster, new Element[]{shadow, mask, subtitle, playButton,
                actionText, labelBackground, title});

        // The poster rect is fixed here once; layoutViews positions the title and label inside it.
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        poster.setRoundType(RoundType.ALL);
        poster.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        poster.setDesignRect(0, 0, 1080, 8 + 600);

        title.setTextSize(28);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxWidth(1080 - 24 * 2);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_70));
        title.setLineSpacing(7f, 1.0f);

        // Mask and shadow cover the poster plus the posterWidth-high row below it: mask bottom 123
        // + 608 + 62 = 793 with a 62 overhang, while the shadow overhangs by 58.
        mask.setDesignRect(-62, 600 - 54, 1080 + 62, posterWidth + 608 + 62);
        mask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));

        subtitle.setTextSize(titleTextSize);
        subtitle.setMaxLines(2);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        subtitle.setLineSpacing(toDesignPx(7f), 1.0f);

        shadow.setDesignRect(-58, -58, 1080 + 58, posterWidth + 608 + 58);
        shadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        playButton.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_blue_normal));
        playButton.setScaleX(0.89701f);
        playButton.setScaleY(0.89701f);
        actionText.setTextSize(actionTextSize);
        actionText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
        // setActionText runs layoutViews, and resetFocusState then hides the focus-only nodes so a
        // new item starts in the unfocused look.
        setActionText(R.string.cloud_game_action_play);
        resetFocusState();
    }

    public void setPoster(final Drawable drawable) {
        poster.setDrawable(drawable);
    }

    public void setTitle(String title) {
        this.title.setText(title);
        // One text feeds both nodes: title is shown on the poster while unfocused, subtitle in the
        // row while focused.
        this.subtitle.setText(title);
        layoutViews();
    }

    public void setActionText(int resId) {
        // setSubtitle writes the button's actionText node, not the subtitle node, and then relays
        // out.
        setSubtitle(ApplicationConfig.getAppContext().getText(resId));
    }

    public void setSubtitle(CharSequence text) {
        this.actionText.setText(text);
        layoutViews();
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        focusView = null;
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
        if (focus) {
            // Only the focus-gain path changes visibility here. On focus loss resetFocusState runs
            // when the fade animation ends or is cancelled, or at once without a focus view.
            poster.setRoundType(RoundType.TOP);
            shadow.setVisible(true);
            mask.setVisible(true);
            subtitle.setVisible(true);
            playButton.setVisible(true);
            actionText.setVisible(true);
            labelBackground.setVisible(false);
            title.setVisible(false);
        }
        animateFocus(focus);
    }

    private void animateFocus(boolean focus) {
        // Without a focus view there is no animation; focus loss resets the state directly.
        if (focusView == null) {
            if (!focus) {
                resetFocusState();
            }
            return;
        }
        // Ending first finishes a running fade-out (its animator is tagged on the shadow canvas),
        // whose onAnimationEnd resets the state before the new animation starts.
        FocusAnimator.cancelAnimation(shadow);
        if (focus) {
            FocusAnimator.startFocusAnimation(focusView, shadow, true, 200, null, getAnimatedViews());
        } else {
            // Only focus loss passes the reset listener, so the unfocused state returns after the
            // 70 fade ends or is cancelled; the 200 gain animation needs none because
            // onFocusChanged already set visibility.
            FocusAnimator.startFocusAnimation(focusView, shadow, false, 70, getAnimationListener(), getAnimatedViews());
        }
    }

    private void resetFocusState() {
        poster.setRoundType(RoundType.ALL);
        labelBackground.setVisible(true);
        title.setVisible(true);

        shadow.setVisible(false);
        mask.setVisible(false);
        subtitle.setVisible(false);
        playButton.setVisible(false);
        actionText.setVisible(false);
    }

    private void layoutViews() {
        // Title sits 24 above the poster bottom and grows upward: a 76 px two-line title gives top
        // 508 and bottom 584, and the label strip starts 48 higher at 460.
        final int titleHeight = title.getTextHeight();
        int titleLeft = 24;
        int titleTop = 608 - titleHeight - 24;
        title.setDesignRect(titleLeft, titleTop, 1056, 584);

        titleTop -= 48;
        labelBackground.setDesignRect(0, titleTop, 1080, 608);

        final int actionTextWidth = actionText.getTextWidth();
        final int actionTextHeight = actionText.getTextHeight();
        // Action text ends at 1080 - 28 - 50 = 1002; a 64 px wide label spans 938 to 1002, centred
        // vertically on contentTop.
        int actionTextRight = 1080 - titleMarginStart - buttonGap;
        int actionTextTop = contentTop - actionTextHeight / 2;
        actionText.setDesignRect(actionTextRight - actionTextWidth, actionTextTop, actionTextRight,
                actionTextTop + actionTextHeight);

        // Button width is summed in design units then scaled by toScreenPx: 64 + 2 * 50 = 164,
        // centre 970, left 970 - (int)(82 * 1.1148148) = 879, right 879 + 182 = 1061, and the
        // drawable rect adds 20 on every side.
        int buttonWidth = actionTextWidth + 2 * buttonGap;
        int buttonHeight = 72;
        int buttonCenter = actionTextRight - actionTextWidth / 2;
        int buttonLeft = buttonCenter - toScreenPx(buttonWidth / 2);
        int buttonTop = contentTop - buttonHeight / 2;
        playButton.setDesignRect(buttonLeft - 20, buttonTop - 20, buttonLeft + toScreenPx(buttonWidth)
                + 20, buttonTop + buttonHeight + 20);

        // Subtitle fills from 28 to 21 before the button: with buttonLeft 879 the max width is 830
        // and the right edge 858; height is read after the max width is set so wrapping is
        // counted.
        subtitle.setMaxWidth(buttonLeft - subtitleMargin - subtitleMarginEnd);
        final int subHeight = subtitle.getTextHeight();
        int subTop = contentTop - subHeight / 2;
        subtitle.setDesignRect(subtitleMargin, subTop, buttonLeft - subtitleMarginEnd, subTop + subHeight);
    }

    private BaseDrawableView[] animatedViews;

    /**
     * Built once, after the node fields exist, and reused for every animation.
     */
    private BaseDrawableView[] getAnimatedViews() {
        if (animatedViews == null) {
            animatedViews = new BaseDrawableView[]{shadow, mask, subtitle, playButton, actionText};
        }
        return animatedViews;
    }

    private ResetAnimatorListener animationListener;

    private ResetAnimatorListener getAnimationListener() {
        if (animationListener == null) {
            animationListener = new ResetAnimatorListener();
        }
        return animationListener;
    }

    /**
     * Both end and cancel reset, so an interrupted fade-out still leaves the unfocused look; one
     * instance is shared across animations.
     */
    private class ResetAnimatorListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            resetFocusState();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            resetFocusState();
        }
    }

    private static float toDesignPx(float px) {
        return px / 1.1148148F;
    }

    /**
     * Inverse of toDesignPx with truncation, so a round trip can lose a pixel:
     * toScreenPx(toDesignPxInt(138)) = toScreenPx(123) = 137.
     */
    private static int toScreenPx(int designPx) {
        return (int) (designPx * 1.1148148F);
    }

    private static int toDesignPxInt(int px) {
        return (int) (px / 1.1148148F);
    }
}
