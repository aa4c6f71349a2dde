/*
 * No-op transition and its factory, each kept as one shared instance. Both are handed out through
 * unchecked casts to any resource type. The casts hold because neither class ever uses its type
 * parameter.
 */
package app.transition;

import com.bumptech.glide.load.DataSource;

/**
 * A do nothing {@link Transition}.
 *
 * @param <R> The type of resource that will be transitioned.
 */
public class NoTransition<R> implements Transition<R> {
    @SuppressWarnings("rawtypes")
    static final NoTransition<?> INSTANCE = new NoTransition();
    private static final TransitionFactory<?> FACTORY = new NoTransitionFactory<>();
    @SuppressWarnings("unchecked")
    public static <R> Transition<R> getTransition() {
        return (Transition<R>) INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public static <R> TransitionFactory<R> getTransitionFactory() {
        return (TransitionFactory<R>) FACTORY;
    }

    /**
     * Returns false to signal that nothing was applied, leaving the target's drawable untouched.
     */
    @Override
    public boolean transition(R currentResource, TransitionTarget adapter) {
        return false;
    }

    public static class NoTransitionFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
            return NoTransition.getTransition();
        }
    }
}
