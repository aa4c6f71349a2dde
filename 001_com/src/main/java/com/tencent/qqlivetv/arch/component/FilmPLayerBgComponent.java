/*
 * Draws an 852 by 480 film preview card that switches between two looks on focus. Unfocused, it
 * shows the cover, title, subtitle and a top shadow. Focused, it hides those and shows a larger
 * one-line description built from the same title. While focused, setTagList and startTagAnimation
 * slide the tag texts up from below and fade them in over one second. Losing focus hides the tags
 * and cancels the animation. The isActive flag gates when an animation may start and tags may
 * restart, and it decides whether the tags stay visible when an animation ends.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.shapes.GradientBuilder;
import app.animation.CanvasProperties;
import app.score.ScoreTextCanvas;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;

import animation.CompositeTarget;

import java.util.List;

public class FilmPLayerBgComponent extends FilmPlayerBgBaseComponent {
    ImageComponent coverImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable descriptionText;
    ScoreTextCanvas tagListView;
    ImageComponent topShadow;
    ImageComponent bottomShadow;

    private ObjectAnimator animator;
    private CompositeTarget elementGroup;
    public boolean isActive = false;

    @Override
    protected void onMeasure(int w, int h, boolean sizeChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(w, h, sizeChanged, out);
        //定位所有子组件坐标
        int w0 = 852, h0 = 480;

        // Layout uses the fixed design size 852 by 480 whatever the measured size. The decor view
        // and background fill that area.
        decorView.setVisibleBounds(0, 0, w0, h0);
        coverImage.setVisibleBounds(0, 0, 40 + 260, 160 + 160);
        backgroundView.setVisibleBounds(0, 0, w0, h0);
        topShadow.setVisibleBounds(0, 0, w0, 110);
        // The bottom shadow starts at 366 and runs to 616, past the 480 bottom edge.
        bottomShadow.setVisibleBounds(0, 366, w0, 616);

        titleText.setVisibleBounds(36, 36, 852 - 36, 100);
        subtitleText.setVisibleBounds(36, 36 + 72, 852 - 36, 146);

        tagListView.setVisibleBounds(36, 322, 36 + 360, 414);
        // The description takes the title's place near the top, at 32 instead of 36, for the
        // focused look.
        descriptionText.setVisibleBounds(36, 32, 852 - 36, 80);
    }

    @Override
    protected void onFocusChanged(boolean newFocused) {
        // A call with the current focus state returns early, so visibility and the animator are
        // left alone.
        if (isActive == newFocused) {
            return;
        }
        isActive = newFocused;
        titleText.setVisible(!newFocused);

        topShadow.setVisible(!newFocused);
        coverImage.setVisible(!newFocused);
        subtitleText.setVisible(!newFocused);

        descriptionText.setVisible(newFocused);

        // Tags are shown by the animation, not here. Only the unfocused branch hides them and
        // cancels any running animation.
        if (!newFocused) {
            tagListView.setVisible(false);
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    public void startTagAnimation() {
        // Does nothing unless focused. Any running animation is cancelled first, so the new one
        // starts from its initial values.
        if (!isActive) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }

        List<MarqueeTextDrawable> targetList = tagListView.getNodes();
        // With no nodes there is nothing to animate, and the previous animator stays cancelled.
        if (targetList == null || targetList.isEmpty()) {
            return;
        }

        // A new CompositeTarget groups every tag node so that one animator drives them together.
        elementGroup = new CompositeTarget();
        for (MarqueeTextDrawable target : targetList) {
            elementGroup.addTargets(target);
        }
        animator = new ObjectAnimator();

        // Over 1000 ms, translation goes from 92 design units (converted to pixels) down to 0,
        // while alpha goes from 0 to 255.
        PropertyValuesHolder y = PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, AutoDesignUtils.designpx2px(92), 0);
        PropertyValuesHolder a = PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 0, 255);

        animator.setValues(y, a);
        animator.setTarget(elementGroup);
        animator.setDuration(1000);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the animation ends, the tags stay visible only if the card is still
                // focused.
                tagListView.setVisible(isActive);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Tags become visible when the animation starts, while their alpha is still 0.
                tagListView.setVisible(true);
            }
        });
        animator.start();
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public void setTitle(CharSequence title) {
        titleText.setTextIfChanged(title);
        // The same text feeds both the title and the description, so the focused look repeats the
        // title.
        descriptionText.setTextIfChanged(title);

        // contentDescription 依旧沿用标题
        setContentDescription(title);

        requestLayout();
    }

    public void setCoverDrawable(Drawable cover) {
        coverImage.setDrawable(cover);
    }

    public void setSubtitle(CharSequence text) {
        this.subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    public void restartTagList() {
        if (isActive) {
            for (MarqueeTextDrawable node : tagListView.getNodes()) {
                node.stop();
                node.start();
            }
        }
    }

    public void setTagList(List<CharSequence> textList) {
        // A null list hides the tags but still goes on to setTexts and startTagAnimation.
        if (textList == null) {
            tagListView.setVisible(false);
        }
        tagListView.setTexts(textList);
        startTagAnimation();
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundView, coverImage, topShadow, bottomShadow, titleText, subtitleText, descriptionText, tagListView, decorView);

        backgroundView.setRoundType(RoundType.ALL);

        coverImage.setRoundType(RoundType.TOP_LEFT);

        decorView.setVisible(false);

        titleText.setMaxLines(1);
        titleText.setFakeBold(true);
        titleText.setTextSizeDesign(40);
        titleText.setMaxWidthDesign(780);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerX2));

        subtitleText.setMaxLines(1);
        subtitleText.setFakeBold(true);
        subtitleText.setTextSizeDesign(28);
        subtitleText.setMaxWidthDesign(780);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdI2));

        descriptionText.setMaxLines(1);
        descriptionText.setVisible(false);
        descriptionText.setFakeBold(true);
        descriptionText.setTextSizeDesign(36);
        descriptionText.setMaxWidthDesign(780);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerX2));

        tagListView.setMaxLines(1);
        tagListView.setVisible(false);
        tagListView.setBold(true);
        tagListView.setTextSizeDesign(24);
        // Shows at most 2 tags, 12 design units apart. setTextSize receives 360, the same as the
        // tag area width set in onMeasure.
        tagListView.setMaxCount(2);
        tagListView.setSpacing(AutoDesignUtils.designpx2px(12));
        tagListView.setTextSize(360);

        tagListView.setTextColor(DrawableGetter.getColor(ResourceIds.resourceIdLowerX2));

        GradientBuilder gradientBuilder = GradientBuilder.create();
        gradientBuilder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // BOTTOM_TOP puts the first color at the bottom, so the top shadow runs from 0xbf000000 at
        // the top to fully transparent at its bottom edge.
        gradientBuilder.setColorsAndPositions(new int[]{0x00000000, 0xbf000000}, new float[]{0f, 1f});
        topShadow.setRoundType(RoundType.TOP);
        topShadow.setDrawable(gradientBuilder);


        GradientBuilder bottomShadowBuilder = GradientBuilder.create();
        bottomShadowBuilder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // The bottom shadow holds one solid color over its lower 55% and fades to transparent over
        // the rest toward its top.
        bottomShadowBuilder.setColorsAndPositions(new int[]{0xff202626, 0xff202626, 0x00202626}, new float[]{0f, 0.55f, 1f});
        bottomShadow.setRoundType(RoundType.BOTTOM);
        bottomShadow.setDrawable(bottomShadowBuilder);
    }

    @Override
    protected void onDestroy() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroy();
        elementGroup = null;
    }


}
