/*
 * Factory that gives Glide-loaded drawables a cross-fade transition unless they come from the
 * memory cache. The CrossFadeTransition is created on first use and reused for every later build.
 * The nested Builder supplies the duration in milliseconds, 300 by default.
 */
package app.transition;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;

/**
 * 封装了一个支持 crossFade的DrawableTransitionFactory
 */
public class DrawableTransitionFactory implements TransitionFactory<Drawable> {
    private final int duration;
    private final boolean crossFade;
    protected DrawableTransitionFactory(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    private CrossFadeTransition cachedTransition;

    private Transition<Drawable> getOrCreateTransition() {
        if (cachedTransition == null) {
            cachedTransition = new CrossFadeTransition(duration, crossFade);
        }
        return cachedTransition;
    }

    @Override
    public Transition<Drawable> build(DataSource dataSource, boolean isFirstResource) {
        // Memory-cache hits get NoTransition, so cached images show at once without a fade.
        // isFirstResource plays no part in the choice.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.getTransition() : getOrCreateTransition();
    }

    public static class Builder {
        private final int duration;
        private boolean crossFade;

        public Builder(int duration) {
            this.duration = duration;
        }

        public Builder() {
            this(300);
        }

        public DrawableTransitionFactory build() {
            return new DrawableTransitionFactory(duration, crossFade);
        }
    }
}
