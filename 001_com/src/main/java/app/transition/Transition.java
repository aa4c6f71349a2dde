package app.transition;

import android.graphics.drawable.Drawable;

public interface Transition<R> {

    /**
     * A class that allows the transition to bridge to its surface without exposing any additional
     * surface area.
     */
    interface TransitionTarget {
        /**
         * Set the current {@link android.graphics.drawable.Drawable}
         */
        void setDrawable(Drawable drawable);

        /**
         * Get the current {@link android.graphics.drawable.Drawable}
         */
        Drawable getDrawable();
    }

    /**
     * Returns true only when the transition itself set the resource on the target through the
     * adapter.
     */
    boolean transition(R currentResource, TransitionTarget adapter);
}
