package com.tencent.qqlivetv.immerse.detail.cover.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.lanvenex.video.kit.AutoDesignUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The animations of the immersive cover content panel (ImmerseDetailContentFragment): the title
 * alignment changes (left: poster and buttons shown, the detail list lowered below them; right:
 * both hidden, the list moved up) and the panel leaving and coming back as the player takes the
 * page and gives it back. Each ends in the state the fragment sets without animation.
 */
public class ContentAnimators {
    private static final long DURATION = 300L;
    /** The detail list's offset in the left alignment (the fragment's listTranslationY). */
    private static final float LIST_TRANSLATION_Y = AutoDesignUtils.designpx2px(317);
    /** How far the cover column slides aside, and the title and list move, while leaving. */
    private static final float SLIDE_X = AutoDesignUtils.designpx2px(120);
    private static final float SLIDE_Y = AutoDesignUtils.designpx2px(60);

    /** To the left alignment: poster (when there is one) and buttons fade in, the list goes down. */
    public static Animator createAlignLeftAnimator(ContentAnimViews views) {
        List<Animator> animators = new ArrayList<>();
        final View poster = views.getPosterView();
        final View buttons = views.getButtonList();
        final boolean showPoster = poster.getVisibility() == View.INVISIBLE;
        if (showPoster) {
            animators.add(ObjectAnimator.ofFloat(poster, View.ALPHA, 0f, 1f));
        }
        animators.add(ObjectAnimator.ofFloat(buttons, View.ALPHA, 0f, 1f));
        animators.add(ObjectAnimator.ofFloat(views.getBottomView(), View.TRANSLATION_Y, LIST_TRANSLATION_Y));
        AnimatorSet set = together(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (showPoster) {
                    poster.setVisibility(View.VISIBLE);
                }
                buttons.setVisibility(View.VISIBLE);
            }
        });
        return set;
    }

    /** To the right alignment: poster and buttons fade out and are hidden, the list goes up. */
    public static Animator createAlignRightAnimator(ContentAnimViews views) {
        List<Animator> animators = new ArrayList<>();
        final View poster = views.getPosterView();
        final View buttons = views.getButtonList();
        final boolean hidePoster = poster.getVisibility() == View.VISIBLE;
        if (hidePoster) {
            animators.add(ObjectAnimator.ofFloat(poster, View.ALPHA, 1f, 0f));
        }
        animators.add(ObjectAnimator.ofFloat(buttons, View.ALPHA, 1f, 0f));
        animators.add(ObjectAnimator.ofFloat(views.getBottomView(), View.TRANSLATION_Y, 0f));
        AnimatorSet set = together(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hidePoster) {
                    poster.setVisibility(View.INVISIBLE);
                    poster.setAlpha(1f);
                }
                buttons.setVisibility(View.INVISIBLE);
                buttons.setAlpha(1f);
            }
        });
        return set;
    }

    /**
     * The panel leaves as the player takes the page: the cover column slides aside and fades, the
     * title moves up and the list down, both fading. The list's resting offset is kept for the
     * way back.
     */
    public static Animator createEnterAnimator(ContentAnimViews views) {
        List<Animator> animators = new ArrayList<>();
        for (View view : views.getHorizontalViews()) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -SLIDE_X));
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 0f));
        }
        View top = views.getTopView();
        animators.add(ObjectAnimator.ofFloat(top, View.TRANSLATION_Y, -SLIDE_Y));
        animators.add(ObjectAnimator.ofFloat(top, View.ALPHA, 0f));
        View bottom = views.getBottomView();
        float rest = bottom.getTranslationY();
        views.setBottomTranslationY(rest);
        animators.add(ObjectAnimator.ofFloat(bottom, View.TRANSLATION_Y, rest + SLIDE_Y));
        animators.add(ObjectAnimator.ofFloat(bottom, View.ALPHA, 0f));
        return together(animators);
    }

    /** The panel comes back as the player gives the page back: every view returns to rest. */
    public static Animator createExitAnimator(ContentAnimViews views) {
        List<Animator> animators = new ArrayList<>();
        for (View view : views.getHorizontalViews()) {
            animators.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f));
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, 1f));
        }
        View top = views.getTopView();
        animators.add(ObjectAnimator.ofFloat(top, View.TRANSLATION_Y, 0f));
        animators.add(ObjectAnimator.ofFloat(top, View.ALPHA, 1f));
        View bottom = views.getBottomView();
        animators.add(ObjectAnimator.ofFloat(bottom, View.TRANSLATION_Y, views.getBottomTranslationY()));
        animators.add(ObjectAnimator.ofFloat(bottom, View.ALPHA, 1f));
        return together(animators);
    }

    private static AnimatorSet together(List<Animator> animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION);
        return set;
    }
}
