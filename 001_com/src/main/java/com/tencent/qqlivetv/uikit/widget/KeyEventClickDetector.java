/*
 * Turns confirm and media play/pause key events into single, double and long clicks. Each up arms
 * a delayed single-click message on a main-looper handler, and the next press's down cancels it.
 * If that press's up arrives within the double-click window, a double click fires instead.
 * Auto-repeated downs past a threshold fire one long click and swallow the matching up, while any
 * other key delivers a pending single click at once and resets all state.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

public class KeyEventClickDetector {
    
    /**
     * DOUBLE_TIMEOUT both delays the single click and caps the double-click interval. DELTA_WINDOW
     * is the interval's lower bound, in milliseconds.
     */
    private final static int DOUBLE_TIMEOUT = 450;
    private final static int DELTA_WINDOW = 40;
    private final static int REPEAT_COUNT = 8;

    public OnKeyClickListener mListener;
    private Handler mHandler;
    
    private static final int MSG_TYPE_SINGLE_CLICK = 1;
    
    private boolean mInLongPress;
    
    private KeyEvent mCurrentDownEvent;
    
    private KeyEvent mPreviousUpEvent;
    
    public interface OnKeyClickListener {
        void onSingleClick(KeyEvent up);

        void onDoubleClick(KeyEvent secondUp);

        void onLongClick(KeyEvent down);
    }
    
    public KeyEventClickDetector(OnKeyClickListener listener) {
        mListener = listener;
        mHandler = new GestureHandler(Looper.getMainLooper());
    }

    /**
     * Returns true for handled keys. For any other key it delivers a waiting single click
     * immediately and clears state, and onKeyEvent then returns false so that key stays
     * unconsumed.
     */
    private boolean filterClickEvent(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return true;
            default:
                // 打断单击时间等待
                if (mHandler.hasMessages(MSG_TYPE_SINGLE_CLICK)) {
                    mHandler.removeMessages(MSG_TYPE_SINGLE_CLICK);
                    mListener.onSingleClick(mPreviousUpEvent);
                }
                mInLongPress = false;
                mCurrentDownEvent = null;
                mPreviousUpEvent = null;
                return false;
        }
    }

    public boolean onKeyEvent(KeyEvent event) {
        if (!filterClickEvent(event.getKeyCode())) {
            return false;
        }
        int action = event.getAction();
        int repeat = event.getRepeatCount();
        if (action == KeyEvent.ACTION_DOWN) {
            // A new press cancels the single click armed by the previous up, so the up that
            // follows can still become a double click.
            mHandler.removeMessages(MSG_TYPE_SINGLE_CLICK);
            if (repeat < 1) {
                mInLongPress = false;
                mCurrentDownEvent = new KeyEvent(event);
            } else if (repeat >= REPEAT_COUNT) {
                if (!mInLongPress) {
                    mInLongPress = true;
                    mListener.onLongClick(mCurrentDownEvent);
                }
                return true;
            }
            mInLongPress = false;
        } else if (action == KeyEvent.ACTION_UP) {
            // The up that ends a long press is consumed and starts no click.
            if (mInLongPress) {
                //取消长按事件upper事件
                mInLongPress = false;
                return true;
            }
            mInLongPress = false;
            KeyEvent obtainUpEvent = new KeyEvent(event);
            // Up times 1000 and 1300 are 300 ms apart, within 40 to 450, so this is a double
            // click. Up times 1000 and 1020 are only 20 ms apart, so the first click, already
            // cancelled by the second down, is replaced by one new single click. mPreviousUpEvent
            // is updated after a double click as well, so a third quick press pairs with the
            // second.
            if (isDoubleClick(mPreviousUpEvent, obtainUpEvent)) {
                mPreviousUpEvent = obtainUpEvent;
                mListener.onDoubleClick(obtainUpEvent);
            } else {
                mHandler.removeMessages(MSG_TYPE_SINGLE_CLICK);
                Message message = mHandler.obtainMessage(MSG_TYPE_SINGLE_CLICK, obtainUpEvent);
                mHandler.sendMessageDelayed(message, DOUBLE_TIMEOUT);
                mPreviousUpEvent = obtainUpEvent;
            }
        }
        return true;
    }

    private boolean isDoubleClick(KeyEvent previous, KeyEvent up) {
        if (previous == null || up == null) {
            return false;
        }
        long interval = up.getEventTime() - previous.getEventTime();
        if (DELTA_WINDOW <= interval && interval <= DOUBLE_TIMEOUT) {
            return true;
        }
        return false;
    }

    private class GestureHandler extends Handler {
        GestureHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_SINGLE_CLICK:
                    KeyEvent key = (KeyEvent) msg.obj;
                    OnKeyClickListener listener = mListener;
                    if (listener != null) {
                        listener.onSingleClick(key);
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
