/*
 * Full-screen player view that passes remote-control keys and touch gestures to a
 * PlayerModuleListener instead of acting on them itself. While a listener is set, dispatchKeyEvent
 * hands every key to it. The listener can send a key back into the normal View path through
 * dispatchKeyEventToView, which reaches onKeyDown, onKeyUp and onKeyLongPress. Those handlers and
 * the touch code act only while fullScreen is true, a flag kept by onWindowTypeChanged. A long
 * press of center or enter becomes a MENU key-up, and taps and swipes become synthetic key events.
 * Size and focus changes are posted to the listener's event bus.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.windowplayer.base.ModuleListener;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;

/*VideoView用于全屏播放，主要负责焦点处理和 KeyEvent 的处理，其本身没有具体 KeyEvent 业务逻辑，而是转发给业务层*/
public class VideoView extends TVCompatFrameLayout implements ModuleView<PlayerModuleListener> {

    private static final String TAG = "VideoView";

    private Presenter presenter;

    /**
     * Gates every key and touch handler below; onWindowTypeChanged keeps it in step, and
     * onSizeChanged reads it only when no presenter is set.
     */
    private boolean fullScreen = true; //默认全屏


    /**
     * Takes a raw ModuleListener and casts it, so a listener that is not a PlayerModuleListener
     * fails with a ClassCastException here.
     */
    public void setModuleListener(ModuleListener moduleListener) {
        setModuleListener((PlayerModuleListener)moduleListener);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private Context context;

    /**
     * playMenuFlag decides whether center/enter gets long-press tracking in onKeyDown; only the
     * value 1 enables it, and 0 is the default.
     */
    private void init(Context context) {
        this.context = context;
        this.playMenuFlag = CapabilityHelper.getValue(context, "playMenuFlag", 0);

        gestureDetector = new GestureDetector(context, new GestureListener());

     }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Presenter presenter = this.presenter;
        // The presenter's full-screen state wins over the local flag, so the bus gets the
        // presenter's view even before onWindowTypeChanged has run.
        notifyEventBus("interSwitchPlayerWindow", null != presenter ? presenter.isFullScreen() : fullScreen);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {
        // SMALL and FLOAT drop focus so keys stop landing here, and only FULL informs
        // WindowPlayerManager; any other window type leaves fullScreen unchanged.
        switch (windowType) {
            case FLOAT:
            case SMALL:
                fullScreen = false;
                clearFocus();//切换到小窗时释放VideoView的焦点
                break;
            case FULL:
                fullScreen = true;
                WindowPlayerManager.getInstance().onSwitchToFullScreen();
                break;
        }
    }


    private PlayerModuleListener moduleListener = null;

    public void setModuleListener(PlayerModuleListener listener) {
        this.moduleListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // With a listener set, its return value is final and the FrameLayout key path is skipped,
        // including onKeyDown and onKeyUp below; those run only without a listener or when the
        // listener calls dispatchKeyEventToView.
        if(moduleListener != null) {
            return moduleListener.onKeyEvent(event);  //将按键事件交给监听者处理
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Bypasses the listener so a key it hands back reaches the usual View dispatch and this
     * class's onKeyDown, onKeyUp and onKeyLongPress. Calling dispatchKeyEvent from the listener
     * instead would route the key straight back to it.
     */
    public boolean dispatchKeyEventToView(KeyEvent event) {
        return  super.dispatchKeyEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onFocusChanged gainFocus:" + gainFocus + " direction:" + direction);
        }

        // Posted for both gaining and losing focus, with gainFocus as the only argument.
        notifyEventBus("videoViewHFocusChanged", gainFocus);

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    /**
     * Same value as KeyEvent.ACTION_UP; used as the action of the MENU event that onKeyUp builds.
     */
    private static final int UP = 1;
    /**
     * Set by onKeyLongPress for center/enter and consumed by the next center/enter key-up. Any
     * other key-down clears it, so a stale flag cannot turn a later plain press into MENU.
     */
    private boolean longPressed = false;

    private GestureDetector gestureDetector = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TVCommonLog.i(TAG, "onKeyDown " + keyCode + " isFull:" + fullScreen);
        if(fullScreen) {
            // startTracking on the first down (repeat count 0) is what lets the framework call
            // onKeyLongPress later. When playMenuFlag is not 1, no tracking starts and
            // center/enter never becomes MENU.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && playMenuFlag == 1) { // 播放页菜单
                if (event.getRepeatCount() <= 0) {
                    event.startTracking();
                }
            } else {
                //重置长按标志位
                longPressed = false;
            }

            // Every key-down in full screen reaches the listener. True is returned only for key
            // codes that PlayerEventDispatcher reports as handled, so other keys continue to
            // super.
            notifyKeyEvent(event);
            if ( PlayerEventDispatcher.isHandledKeyCode(keyCode)) {
                return true;
            }
        } else {
            TVCommonLog.i(TAG, "isFull" + fullScreen+ " onKeyDown " + keyCode + " don't distribution");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        TVCommonLog.i(TAG, "onKeyUp " + keyCode + " isFull:" + fullScreen +" isKeyLongPress:"+longPressed);
        if(fullScreen) {
            // 长按确认键后松开，转换为菜单键的抬起事件
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && longPressed) {
                keyCode = KeyEvent.KEYCODE_MENU;
                // The replacement event carries only an action and a key code, with no timing or
                // repeat data from the original.
                event = new KeyEvent(UP, keyCode);
                longPressed = false;
            }
            notifyKeyEvent(event);
            if ( PlayerEventDispatcher.isHandledKeyCode(keyCode)) {
                return true;
            }
        } else {
            TVCommonLog.i(TAG, "isFull" + fullScreen+ " onKeyUp " + keyCode + " don't distribution");
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        TVCommonLog.i(TAG, "onKeyLongPress " + keyCode + " action:" + event.getAction() + " isFull:" + fullScreen);


        if(fullScreen) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                // Returning true consumes the long press; longPressed then waits for the matching
                // key-up.
                longPressed = true;
                return true;
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }




    private float downX = 0;
    private float downY = 0;
    private int playMenuFlag = 0; // 播放页菜单
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchListener is assigned when the view is constructed, so its handler takes precedence
        // over gestureDetector.
        if (null != touchListener) {
            return touchListener.onTouch(this, event);
        } else if(gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false outside full screen declines the whole gesture.
            if (!fullScreen) {
                return false;
            }
            boolean result = false;
            float currentX = event.getX();
            float currentY = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Claiming ACTION_DOWN is what makes the view receive the later ACTION_UP of
                    // the same gesture.
                    result = true;
                    downX = currentX;
                    downY = currentY;
                    break;
                case MotionEvent.ACTION_UP:
                    float deltaX = currentX - downX;
                    float deltaY = currentY-downY;
                    // Reset so that the next gesture starts from a fresh down point.
                    downX = 0;
                    downY = 0;
                    // A move of at most 8 pixels is a tap. It is replayed as a full ENTER
                    // down/up pair through dispatchKeyEvent, and so through the listener.
                    if ((Math.abs(deltaX) <= 8) && (Math.abs(deltaY) <= 8)) {
                        // 点击，转换为确认键
                        result = true;
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_ENTER));
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_ENTER));
                    } else if (   Math.abs(deltaX) > 8                    // dx  保证  点击屏幕不再进行处理
                            && Math.abs(deltaX) > Math.abs(deltaY)) { // 横向移动
                        // Horizontal swipe, for example dx=30 and dy=-5: only a DPAD_RIGHT down is
                        // dispatched, with no matching up.
                        result = true;
                        if (deltaX > 0) {
                            // right
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                        } else {
                            // left
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        }
                    } else if (Math.abs(deltaX) > 8
                            && Math.abs(deltaY) > 8                    // dx dy  保证  点击屏幕不再进行处理
                            && Math.abs(deltaX) < Math.abs(deltaY)) { // 纵向向移动
                        // Only an upward vertical swipe acts, and it sends a MENU up; a downward
                        // one is claimed but sends nothing. Example: dx=3 and dy=-40 matches no
                        // branch, because this case also needs |dx| > 8, so result stays false.
                        result = true;
                        if (deltaY < 0) {
                            // up
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                        }
                    }
                    break;
                default:
                    break;
            }
            return result;
        }
    };


    /**
     * Used only when touchListener is null. onDown sends an ENTER up and onLongPress a MENU up
     * straight to the listener, skipping dispatchKeyEvent.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(final MotionEvent event) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onDown event:" + event.getAction());
            }
            if(fullScreen) {
                notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_ENTER));
                return true;
            } else {
                if(TVCommonLog.isDebug()) TVCommonLog.d(TAG, "onDown event:" + event.getAction() + " don't distribution" );
            }
            return false;
        }

        @Override
        public void onLongPress(final MotionEvent event) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onLongPress event:" + event.getAction());
            }
            if(fullScreen) {
                notifyKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
                        KeyEvent.KEYCODE_MENU));
            }else {
                if(TVCommonLog.isDebug()) TVCommonLog.d(TAG, "onLongPress event:" + event.getAction() + " don't distribution" );
            }

        }

        @Override
        public boolean onSingleTapUp(MotionEvent evt) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onSingleTapUp event:" + evt.getAction());
            }
            // Claims single taps without acting on them; the ENTER was already sent from onDown.
            return true;
        }


    }

    /**
     * The listener's return value is ignored here; the callers decide consumption through
     * PlayerEventDispatcher.isHandledKeyCode.
     */
    private void notifyKeyEvent(KeyEvent event) {
        if (null != moduleListener) {
            moduleListener.onKeyEvent(event);
        }
    }

    /**
     * args reaches the listener as one varargs array, and nothing is posted while no listener is
     * set.
     */
    private void notifyEventBus(String event, Object... args) {
        if (null != moduleListener) {
            moduleListener.notifyEventBus(event, args);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Logging only; a null child is logged as null.
        TVCommonLog.i(TAG, "onViewAdded: child = [" + ((child == null) ? null : child.getClass().getSimpleName()) + "], visibility = [" + ((child == null) ? null : ViewUtils.getVisibilityName(child.getVisibility()) + "]"));
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        TVCommonLog.i(TAG, "onViewRemoved: child = [" + ((child == null) ? null : child.getClass().getSimpleName() + "]"));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only visibility changes of this view itself are logged, not those caused by ancestors.
        if(changedView == this) {
            TVCommonLog.i(TAG, "onVisibilityChanged: visibility = [" +  ViewUtils.getVisibilityName(visibility) + "]");
        }
    }
}
