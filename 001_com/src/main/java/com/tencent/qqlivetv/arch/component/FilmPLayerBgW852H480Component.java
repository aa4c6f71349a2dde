/*
 * Draws a fixed 852 by 480 card: a background and poster, a top mask and bottom gradient, a title,
 * a subtitle and a row of at most two tags. onConfigure registers and styles the elements once,
 * and onLayout then places each one at fixed coordinates. Focus hides the title, subtitle, poster
 * and mask and shows the smaller titleEcho and a glow frame, while the tag row stays hidden until
 * startFlowAnimation slides it in. startFlowAnimation is called from setTags or by a caller. The
 * focused field is shared by these paths and by the animator's end callback, which reads it to
 * decide whether the tags stay shown.
 */
package com.tencent.qqlivetv.arch.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.List;

import animation.CompositeTarget;
import app.animation.CanvasProperties;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;
import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class FilmPLayerBgW852H480Component extends FilmPlayerBgBaseComponent {

    ImageComponent posterImage;
    MarqueeTextDrawable titleText;
    ScoreTextCanvas tagGroup;
    ImageComponent topMask;
    ImageComponent bottomGradient;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable titleEcho;
    ImageComponent glowFrame;

    /**
     * Holds the last started tag animation, so a new start, a loss of focus or a recycle can
     * cancel it.
     */
    private ObjectAnimator flowAnimator;
    private CompositeTarget flowEffect;
    /**
     * Last focus state applied by onFocusChanged; startFlowAnimation and clearTags act only while
     * it is true.
     */
    public boolean focused = false;

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onLayout(l, t, changed, size);
        decorView.setVisibleBounds(0, 0, 852, 480);
        posterImage.setVisibleBounds(0, 0, 300, 320);
        backgroundView.setVisibleBounds(0, 0, 852, 480);
        topMask.setVisibleBounds(0, 0, 852, 100);
        bottomGradient.setVisibleBounds(0, 300, 852, 480);
        titleText.setVisibleBounds(28, 28, 824, 92);
        subtitleText.setVisibleBounds(28, 84, 824, 122);
        tagGroup.setVisibleBounds(28, 280, 388, 372);
        titleEcho.setVisibleBounds(28, 24, 824, 72);
        // glowFrame reaches getBorderLarge() past every edge of the 852 by 480 area, so the frame
        // surrounds the card rather than sitting inside it.
        glowFrame.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), 852 + DesignUIUtils.getBorderLarge(), 480 + DesignUIUtils.getBorderLarge());
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        // A repeated call with the same state returns at once, so visibility is toggled only on a
        // real change.
        if (this.focused == focused) {
            return;
        }
        // The field is updated before the animator is cancelled. Cancelling a running animation
        // calls onAnimationEnd, which sets tag visibility from focused, and with the old value it
        // would show the tags again.
        this.focused = focused;
        titleText.setVisible(!focused);
        topMask.setVisible(!focused);
        posterImage.setVisible(!focused);
        subtitleText.setVisible(!focused);
        titleEcho.setVisible(focused);
        glowFrame.setVisible(focused);
        // Gaining focus does not start the tag animation here; the tags only appear through
        // startFlowAnimation.
        if (!focused) {
            tagGroup.setVisible(false);
            if (flowAnimator != null) {
                flowAnimator.cancel();
            }
        }
    }

    public void startFlowAnimation() {
        if (!focused) {return;}
        // The previous animation is cancelled first so two animators never drive the same tag
        // nodes; its end callback runs setVisible(focused) as it stops.
        if (flowAnimator != null) {
            flowAnimator.cancel();
        }
        // The animation targets the nodes the tag group holds at this moment, so it must run after
        // setTexts; with no nodes there is nothing to animate and it returns.
        List<MarqueeTextDrawable> nodes = tagGroup.getNodes();
        if (nodes == null || nodes.isEmpty()) return;
        // A fresh CompositeTarget is given every current tag node, and the animator below sets its
        // properties on that target.
        flowEffect = new CompositeTarget();
        for (MarqueeTextDrawable node : nodes) {
            flowEffect.addTargets(node);
        }
        ObjectAnimator animator = new ObjectAnimator();
        // The tags rise from designpx2px(92) below their place to offset 0 while alpha goes from 0
        // to 0xFF (255), over 1000 ms.
        animator.setValues(PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, AutoDesignUtils.designpx2px(92), 0),
                PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 0, 0xFF)
        );
        animator.setTarget(flowEffect);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The row becomes visible only when the animation starts, so the tags first appear
                // at their lowered, transparent starting values.
                tagGroup.setVisible(true);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // This runs both on a normal finish and on cancel, so the row ends visible only if
                // the card is still focused.
                tagGroup.setVisible(focused);
            }
        });
        animator.start();
        flowAnimator = animator;
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    /**
     * The same text goes to titleText and titleEcho, so the unfocused and focused states show the
     * same title, and it also becomes the content description.
     */
    public void setTitle(CharSequence text) {
        titleText.setTextIfChanged(text);
        titleEcho.setTextIfChanged(text);
        setContentDescription(text);
        notifyContentChanged();
    }

    public void setPosterDrawable(Drawable drawable) {
        this.posterImage.setDrawable(drawable);
    }

    public void setSubtitle(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        notifyContentChanged();
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        // The base class's backgroundView and decorView are registered here with this class's
        // elements; decorView is then kept hidden.
        addElement(backgroundView, posterImage, topMask, bottomGradient, titleText, subtitleText, titleEcho, tagGroup, decorView, glowFrame);
        backgroundView.setRoundType(RoundType.ALL);
        posterImage.setRoundType(RoundType.TOP_LEFT);
        decorView.setVisible(false);

        titleText.setMaxLines(1);
        titleText.setFakeBold(true);
        titleText.setTextSizeDesign(40);
        // 852 - 28 - 28 = 796, the same width as the 28 to 824 bounds set in onLayout.
        titleText.setMaxWidthDesign(852-28-28);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));

        subtitleText.setMaxLines(1);
        subtitleText.setFakeBold(true);
        subtitleText.setTextSizeDesign(28);
        subtitleText.setMaxWidthDesign(852-28-28);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));

        titleEcho.setMaxLines(1);
        titleEcho.setVisible(false);
        titleEcho.setFakeBold(true);
        titleEcho.setTextSizeDesign(32);
        titleEcho.setMaxWidthDesign(852-28-28);
        titleEcho.setEllipsize(TextUtils.TruncateAt.END);
        titleEcho.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));

        tagGroup.setMaxLines(1);
        tagGroup.setVisible(false);
        tagGroup.setBold(true);
        tagGroup.setTextSizeDesign(24);
        // At most two tags are shown, 12 design px apart.
        tagGroup.setMaxCount(2);
        tagGroup.setSpacing(AutoDesignUtils.designpx2px(12));
        tagGroup.setTextSize(360);
        tagGroup.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));

        glowFrame.setDrawable(DrawableGetter.getDrawable(R.drawable.focusGlow));
        glowFrame.setVisible(false);

        topMask.setDrawable(DrawableGetter.getDrawable(R.drawable.topMask));
        GradientBuilder gradientBuilder = GradientBuilder.create();
        gradientBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // Same color at every stop, only alpha changes: transparent to 5%, 0x59 at 30%, 0xB3 at
        // 55%, opaque from 75%. Over the 300 to 480 band this gives opacity from y = 300 + 0.75 ×
        // 180 = 435.
        gradientBuilder.setColorsAndPositions(new int[]{0x00202126, 0x00202126, 0x59202126, 0xB3202126, 0xFF202126, 0xFF202126},
                new float[]{0, 0.05f, 0.30f, 0.55f, 0.75f, 1});
        bottomGradient.setRoundType(RoundType.BOTTOM);
        bottomGradient.setDrawable(gradientBuilder);
    }

    public void clearTags() {
        // Only asks the tag group to invalidate, and only while focused; the tag texts are not
        // changed.
        if (focused) {
            tagGroup.notifyInvalidate();
        }
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // The running animation is cancelled and both it and the composite target are released on recycle.
        if (flowAnimator != null) {
            flowAnimator.cancel();
            flowAnimator = null;
        }
        flowEffect = null;
    }

    public void setTags(List<CharSequence> texts) {
        // A null list hides the row, yet it is still passed to setTexts, and startFlowAnimation
        // still runs and returns early when unfocused or with no nodes.
        if (texts == null) {
            tagGroup.setVisible(false);
        }
        tagGroup.setTexts(texts);
        // Every setTags call restarts the slide-in while focused.
        startFlowAnimation();
        notifyContentChanged();
    }
}
