/*
 * A tip view that callers show and hide through show and hide, each of which returns whether the
 * visibility actually changed. When it is shown outside fullscreen, it schedules its own hide
 * after 60 seconds and then tells the optional DelayedDisappearListener. The presenter is stored
 * but not used here.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.EventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

public class PlaySpeedTipsView extends TVCompatRelativeLayout implements WindowModule {
    private AbstractModulePresenter presenter = null;
    /**
     * Notified only after the timed hide, never after a direct call to hide.
     */
    public DelayedDisappearListener delayedDisappearListener;

    public PlaySpeedTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setModuleListener(EventNotifier listener) {
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType windowType) {
    }

    @Override
    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public boolean hide() {
        // Returns true only when the view was visible. Called while the view is already hidden, it
        // does nothing and returns false.
        boolean result = getVisibility() == View.VISIBLE;
        if (result) {
            setVisibility(View.GONE);
        }
        return result;
    }

    /**
     * Posted on this view's message queue. It runs the same hide that callers use and then
     * notifies the listener, even if the view was already hidden by then.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
            if (delayedDisappearListener != null) {
                delayedDisappearListener.onDelayedDisappear();
            }
        }
    };

    public boolean show(boolean fullscreen) {
        // When the view is already visible, this returns false and leaves any pending timer
        // untouched.
        boolean result = getVisibility() != View.VISIBLE;
        if (result) {
            setVisibility(View.VISIBLE);
            if (!fullscreen) {
                // Removing before posting keeps at most one hide pending (60 * 1000 ms is 60
                // seconds). In fullscreen no timer is set, so the tip stays until hide is called.
                removeCallbacks(hideRunnable);
                postDelayed(hideRunnable, 60 * 1000);
            }
        }
        return result;
    }

    public interface DelayedDisappearListener {
        void onDelayedDisappear();
    }

    public void setOnDelayedDisappearListener(DelayedDisappearListener listener) {
        // Replaces any earlier listener, and passing null stops the notifications.
        this.delayedDisappearListener = listener;
    }
}
