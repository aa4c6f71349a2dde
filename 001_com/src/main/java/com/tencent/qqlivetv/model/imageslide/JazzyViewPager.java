package com.tencent.qqlivetv.model.imageslide;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pager of the picture slide whose page change can be drawn with a transition effect: the
 * standard slide for manual paging, and a fade with a slight zoom for the slide show.
 */
public class JazzyViewPager extends ViewPager {

    /** The effects a page change can be drawn with. */
    public enum TransitionEffect {
        Standard,
        FadeScale
    }

    /** Smallest scale of a page that is fading out. */
    private static final float MIN_SCALE = 0.85f;

    private TransitionEffect effect = TransitionEffect.Standard;

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect == null ? TransitionEffect.Standard : effect;
        if (this.effect == TransitionEffect.FadeScale) {
            setPageTransformer(false, new FadeScaleTransformer());
        } else {
            setPageTransformer(false, null);
            // Pages drawn by the old effect keep its alpha and scale unless put back.
            for (int i = 0; i < getChildCount(); i++) {
                resetPage(getChildAt(i));
            }
        }
    }

    /**
     * Drops the effect and the adapter, so the pager holds no more pages.
     */
    public void clear() {
        effect = TransitionEffect.Standard;
        setPageTransformer(false, null);
        setAdapter(null);
    }

    private static void resetPage(View page) {
        page.setAlpha(1f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setTranslationX(0f);
    }

    /**
     * The page stays in place while it fades and shrinks, so the next page appears through it.
     */
    private static class FadeScaleTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1f || position >= 1f) {
                page.setAlpha(0f);
                return;
            }
            float offset = Math.abs(position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - offset);
            page.setAlpha(1 - offset);
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Cancels the slide so both pages stay on top of each other.
            page.setTranslationX(-position * page.getWidth());
        }
    }
}
