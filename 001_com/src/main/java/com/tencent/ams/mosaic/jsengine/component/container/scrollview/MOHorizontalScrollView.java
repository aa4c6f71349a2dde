/*
 * Horizontal scroll view that passes each scroll change to a listener and detects when scrolling
 * has stopped. Each scroll change and each finger release restarts a 100 ms timer on the main
 * looper. The stop callback fires when that timer expires without being restarted. No timer is
 * started while a finger is down.
 */
package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class MOHorizontalScrollView extends HorizontalScrollView implements IMOScrollView {

    public MOScrollChangeListener mOnScrollChangeListener;
    private boolean mIsDown;

    /**
     * Message what 0 is the only message sent; handling it means 100 ms passed with no further
     * scroll change or release.
     */
    private Handler mEndCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mOnScrollChangeListener != null) {
                mOnScrollChangeListener.onScrollStop(MOHorizontalScrollView.this);
            }
        }
    };

    public MOHorizontalScrollView(Context context) {
        super(context);
    }

    private void checkStopEnd() {
        if (!mIsDown) {
            // Removing the pending message first debounces, so a burst of scroll changes yields
            // one stop callback, 100 ms after the last.
            mEndCheckHandler.removeMessages(0);
            mEndCheckHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ACTION_CANCEL clears mIsDown like ACTION_UP, so a stop is still reported.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIsDown = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mIsDown = false;
            checkStopEnd();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, l, t, oldl, oldt);
        }
        checkStopEnd();
    }

    @Override
    public void setOnScrollChangeListener(MOScrollChangeListener listener) {
        this.mOnScrollChangeListener = listener;
    }

    @Override
    public ViewGroup getView() {
        return this;
    }
}
