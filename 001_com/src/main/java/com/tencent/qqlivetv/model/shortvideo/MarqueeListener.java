/*
 * Starts a TextView marquee 1500 ms after a title fade-in animation ends, by setting the view
 * selected on the main thread. Each new listener tags itself on the view, so only the most
 * recently attached listener may act, and only while the view is still visible and unselected.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.R;

import java.lang.ref.WeakReference;

public class MarqueeListener extends AnimatorListenerAdapter implements Runnable {
    /**
     * The view is held weakly so a pending runnable does not keep a discarded view alive.
     */
    private final WeakReference<TextView> mRef;

    MarqueeListener(TextView view) {
        mRef = new WeakReference<>(view);
        // Replaces any earlier listener's tag, which makes that earlier listener's pending run a
        // no-op.
        view.setTag(R.id.marquee_listener, this);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ThreadPoolUtils.postDelayRunnableOnMainThread(this, 1500);
    }

    @Override
    public void run() {
        TextView view = mRef.get();
        if (view != null
                && view.getVisibility() == View.VISIBLE && !view.isSelected()
                && view.getTag(R.id.marquee_listener) == this) {
            view.setSelected(true);
        }
    }
}
