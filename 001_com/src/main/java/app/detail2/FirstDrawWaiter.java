package app.detail2;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs a callback once, just before the view's first draw after each call.
 */
public class FirstDrawWaiter {

    public boolean drawn = false;

    public void runAfterFirstDraw(View view, DrawCallback callback) {
        // Resetting here re-arms the waiter; each listener tracks its own round, so an earlier
        // listener still attached cannot consume the new one.
        drawn = false;
        ViewTreeListenerHub.getForSelf(view).addPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            private boolean fired = false;

            @Override
            public boolean onPreDraw() {
                if (fired) return true;
                fired = true;
                drawn = true;
                ViewTreeListenerHub.getForSelf(view).removePreDrawListener(this);
                callback.onReady();
                // Returning true lets that draw go ahead.
                return true;
            }
        });
    }

    public static interface DrawCallback {
        public void onReady();
    }
}
