/*
 * Switches a windowed player to full screen after a quiet period with no user input while it
 * plays. On resume it wraps the activity window's callback, so each key, touch, trackball and
 * generic motion event cancels and re-posts one delayed main-thread runnable, and each key code is
 * also pushed into a CounterViewModel. Readiness comes from observing the play model's playable
 * LiveData, and setPlayerReady re-arms the timer whenever readiness flips. Resume adopts the
 * current player fragment and registers for window-player callbacks. Pause unregisters and drops
 * readiness, and destroy puts back the original window callback if the wrapper is still installed.
 */
package com.tencent.qqlivetv.windowplayer.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlivetv.arch.viewmodels.CounterViewModel;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.config5.CommonCfgUtils;
import playmodel.PlayStateModel;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AutoFullController extends BaseSubController implements WindowPlayerListener {

    /**
     * The hash code is part of the tag so log lines from several controller instances can be told
     * apart.
     */
    private final String logTag = "AutoFullController" + hashCode();
    /**
     * One Runnable is kept in a field so removeCallbacks cancels the exact object posted earlier;
     * a new method reference on each call would not match it.
     */
    private final Runnable autoFullRunnable = this::makePlayerWindowFull;
    /**
     * Null until ensureWindowCallbackWrapped installs a wrapper; a non-null value stops a second
     * wrap.
     */
    private WindowCallbackWrapper callbackWrapper = null;
    private Handler handler = null;
    /**
     * Taken from MediaPlayerLifecycleManager in acquirePlayerModel and may be null, so canAutoFull
     * and makePlayerWindowFull check it before use.
     */
    private BasePlayerFragment<?> playerFragment = null;
    /**
     * Last value seen from the playable LiveData, with null counted as false.
     */
    private boolean playerReady = false;
    /**
     * One of the gates in canAutoFull; no auto-full timer is posted while it is false.
     */
    private boolean autoFullEnabled = true;

    /**
     * Forwards every window callback and restarts the auto-full timer on user input.
     */
    private class WindowCallbackWrapper implements Window.Callback {

        /**
         * The callback that was installed before wrapping; every call below is forwarded to it,
         * and onDestroy puts it back on the window.
         */
        private final Window.Callback wrappedCallback;
        private final Method fnKeyMethod;

        public WindowCallbackWrapper(Window.Callback callback) {
            wrappedCallback = callback;
            // Looked up once per wrap, by the runtime class name of the wrapped callback.
            fnKeyMethod = ReflectUtil.getMethod(callback.getClass().getName(),
                    "dispatchFnKeyEvent", KeyEvent.class);
        }

        public void onContentChanged() {
            wrappedCallback.onContentChanged();
        }

        public void onWindowFocusChanged(boolean hasFocus) {
            wrappedCallback.onWindowFocusChanged(hasFocus);
        }

        public void onAttachedToWindow() {
            wrappedCallback.onAttachedToWindow();
        }

        public void onDetachedFromWindow() {
            wrappedCallback.onDetachedFromWindow();
        }

        /**
         * The timer is re-armed and the key code published before forwarding, so both happen even
         * when the wrapped callback consumes the event; its return value is passed back unchanged.
         */
        public boolean dispatchKeyEvent(KeyEvent event) {
            rescheduleAutoFull();
            dispatchKeyToViewModel(event);
            return wrappedCallback.dispatchKeyEvent(event);
        }

        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            rescheduleAutoFull();
            return wrappedCallback.dispatchKeyShortcutEvent(event);
        }

        public boolean dispatchTouchEvent(MotionEvent ev) {
            rescheduleAutoFull();
            return wrappedCallback.dispatchTouchEvent(ev);
        }

        public boolean dispatchTrackballEvent(MotionEvent ev) {
            rescheduleAutoFull();
            return wrappedCallback.dispatchTrackballEvent(ev);
        }

        public boolean dispatchGenericMotionEvent(MotionEvent ev) {
            rescheduleAutoFull();
            return wrappedCallback.dispatchGenericMotionEvent(ev);
        }

        /**
         * Accessibility, panel, menu, search and action-mode callbacks pass straight through
         * without touching the timer, so only direct input counts as activity.
         */
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return wrappedCallback.dispatchPopulateAccessibilityEvent(event);
        }

        public View onCreatePanelView(int featureId) {
            return wrappedCallback.onCreatePanelView(featureId);
        }

        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return wrappedCallback.onCreatePanelMenu(featureId, menu);
        }

        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return wrappedCallback.onPreparePanel(featureId, view, menu);
        }

        public boolean onMenuOpened(int featureId, Menu menu) {
            return wrappedCallback.onMenuOpened(featureId, menu);
        }

        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return wrappedCallback.onMenuItemSelected(featureId, item);
        }

        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            wrappedCallback.onWindowAttributesChanged(attrs);
        }

        public void onPanelClosed(int featureId, Menu menu) {
            wrappedCallback.onPanelClosed(featureId, menu);
        }

        public boolean onSearchRequested() {
            return wrappedCallback.onSearchRequested();
        }

        public boolean onSearchRequested(SearchEvent searchEvent) {
            return wrappedCallback.onSearchRequested(searchEvent);
        }

        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return wrappedCallback.onWindowStartingActionMode(callback);
        }

        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return wrappedCallback.onWindowStartingActionMode(callback, type);
        }

        public void onActionModeStarted(ActionMode mode) {
            wrappedCallback.onActionModeStarted(mode);
        }

        public void onActionModeFinished(ActionMode mode) {
            wrappedCallback.onActionModeFinished(mode);
        }

        @Override
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            wrappedCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
        }

        @Override
        public void onPointerCaptureChanged (boolean hasCapture) {
            wrappedCallback.onPointerCaptureChanged(hasCapture);
        }
    }

    /**
     * ViewModelProviders.of(activity) returns the activity-scoped CounterViewModel, so anything
     * observing that model sees each key code pressed in the window; with no activity nothing is
     * published.
     */
    public void dispatchKeyToViewModel(KeyEvent event) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        CounterViewModel model = ViewModelProviders.of(activity).get(CounterViewModel.class);
        model.setIndex(event.getKeyCode());
    }

    /**
     * Always cancels first and then posts again only if canAutoFull passes, so calling it while
     * conditions fail simply disarms the timer. Example: an immersive player that is ready and
     * playing, with a configured timer of 5 seconds, goes full screen 5000 ms after the last
     * input.
     */
    public void rescheduleAutoFull() {
        Handler handler = getHandler();
        handler.removeCallbacks(autoFullRunnable);
        if (!canAutoFull())
            return;
        TVCommonLog.i("AutoFullController", "rescheduleAutoFull: delay = " + getAutoFullDelayMillis());
        handler.postDelayed(autoFullRunnable, getAutoFullDelayMillis());
    }

    /**
     * Runs on the main looper once the delay has passed; the fragment is checked again because it
     * may have been reset or gone idle since the runnable was posted.
     */
    private void makePlayerWindowFull() {
        if (playerFragment == null || playerFragment.isUninitialized() || playerFragment.isIdle()) {
            TVCommonLog.w(logTag, "makePlayerWindowFull: invalid player fragment");
            return;
        }
        MediaPlayerLifecycleManager.getInstance().setFullScreen();
    }

    /**
     * Stops observing playable data and forces readiness to false through setPlayerReady(null),
     * which cancels any pending timer because canAutoFull then fails.
     */
    private void releasePlayerModel() {
        BasePlayModel model = getPlayModel();
        if (model == null) {
            TVCommonLog.w(logTag, "acquirePlayerModel: released before");
            return;
        }
        TVCommonLog.i(logTag, "acquirePlayerModel: released");
        model.getPlayableData().removeObservers(this);
        setPlayerReady(null);
    }

    /**
     * Null and FALSE both mean not ready; an unchanged value returns early, so repeated LiveData
     * emissions of the same value do not restart the timer.
     */
    private void setPlayerReady(Boolean ready) {
        boolean isReady = ready != null && ready;
        if (isReady == playerReady)
            return;
        TVCommonLog.i(logTag, "setPlayerReady: " + isReady);
        playerReady = isReady;
        rescheduleAutoFull();
    }

    /**
     * Releasing before acquiring keeps a second call, from onResume or onWindowPlayerEnter, from
     * adding another observer to the same playable data.
     */
    private void registerWindowPlayer() {
        releasePlayerModel();
        acquirePlayerModel();
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
    }

    private void unregisterWindowPlayer() {
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(this);
        releasePlayerModel();
    }

    /**
     * Acts only while resumed and adopts whatever fragment the lifecycle manager reports as
     * current, null included. The play model is then observed with this controller as the
     * lifecycle owner.
     */
    private void acquirePlayerModel() {
        if (!isResumed()) {
            TVCommonLog.w(logTag, "acquirePlayerModel: no resume");
            return;
        }
        // The cast requires the current player fragment to be a BasePlayerFragment.
        BasePlayerFragment<?> fragment = (BasePlayerFragment<?>) MediaPlayerLifecycleManager.getInstance().getCurrentPlayerFragment();
        if (playerFragment != fragment) {
            TVCommonLog.i("AutoFullController", "acquirePlayerModel: new player = " + fragment);
            playerFragment = fragment;
        }
        if (playerFragment == null || playerFragment.isUninitialized()) {
            TVCommonLog.w(logTag, "acquirePlayerModel: no entered fragment");
            return;
        }
        BasePlayModel model = getPlayModel();
        if (model == null) {
            TVCommonLog.w(logTag, "acquirePlayerModel: no player model");
            return;
        }
        TVCommonLog.i(logTag, "acquirePlayerModel: acquired " + model);
        // If the LiveData already holds a value, observe delivers it at once, so readiness and the
        // timer may update during this call.
        model.getPlayableData().observe(this, this::setPlayerReady);
    }

    /**
     * Puts the wrapper in place of the window's callback so all input dispatch passes through it;
     * it does nothing when already wrapped or when the window or its callback is missing.
     */
    private void ensureWindowCallbackWrapped() {
        if (callbackWrapper != null) {
            TVCommonLog.w(logTag, "ensureWindowCallbackWrapped: wrapped before");
            return;
        }
        Window wnd = getActivity().getWindow();
        if (wnd == null) {
            TVCommonLog.w(logTag, "ensureWindowCallbackWrapped: missing window");
            return;
        }
        Window.Callback callback = wnd.getCallback();
        if (callback == null) {
            TVCommonLog.w(logTag, "ensureWindowCallbackWrapped: missing callback");
            return;
        }
        TVCommonLog.i(logTag, "ensureWindowCallbackWrapped: callback wrapped");
        callbackWrapper = new WindowCallbackWrapper(callback);
        wnd.setCallback(callbackWrapper);
    }

    /**
     * Created lazily on the main looper, so the auto-full runnable runs on the UI thread whichever
     * thread called rescheduleAutoFull.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Feeds players read the feeds clear-screen timer with argument 2, and all other players read
     * the immerse timer with argument 5; the seconds returned are turned into milliseconds, so 3
     * becomes 3000.
     */
    private long getAutoFullDelayMillis() {
        if (playerFragment != null && playerFragment.getPlayerType().isFeeds()) {
            long timerSeconds = CommonCfgUtils.getFeedsClearScreenTimer(2);
            return TimeUnit.SECONDS.toMillis(timerSeconds);
        }
        long timerSeconds = CommonCfgUtils.getImmerseClearScreenTimer(5);
        return TimeUnit.SECONDS.toMillis(timerSeconds);
    }

    /**
     * Every gate must hold: ready, playing, fragment present and initialized, auto-full enabled, a
     * player type that supports auto-full, and not already in full window.
     */
    private boolean canAutoFull() {
        if (!playerReady)
            return false;
        PlayStateModel playModel = getPlayModel();
        if (playModel == null || !playModel.isPlaying())
            return false;
        if (playerFragment == null || playerFragment.isUninitialized())
            return false;
        if (!autoFullEnabled)
            return false;
        if (!playerFragment.getPlayerType().isAutoFull())
            return false;
        // False once the player is full window, so no timer stays pending while in full screen.
        return !playerFragment.isFullWindow();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TVCommonLog.i(logTag, "onCreate: created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The original window callback is put back, so a later controller does not wrap this one.
        FragmentActivity activity = getActivity();
        Window wnd = activity == null ? null : activity.getWindow();
        // The original callback is put back only while the window still holds this wrapper, so a
        // callback installed by something else later is left in place.
        if (wnd != null && callbackWrapper != null && wnd.getCallback() == callbackWrapper) {
            wnd.setCallback(callbackWrapper.wrappedCallback);
        }
        // Cleared so that ensureWindowCallbackWrapped would wrap afresh.
        callbackWrapper = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops readiness, which also cancels any pending auto-full timer.
        unregisterWindowPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Wrapping comes before registration, so input arriving once the timer is armed already
        // reaches rescheduleAutoFull.
        ensureWindowCallbackWrapped();
        registerWindowPlayer();
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
        // Re-evaluates on any window type change; switching to full window cancels the timer
        // because canAutoFull then fails.
        rescheduleAutoFull();
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment fragment) {
        // Posted to the main handler so registration runs after the current dispatch, and
        // isResumed is checked when it runs because the controller may have paused in between.
        getHandler().post(() -> {
            if (isResumed()) {
                registerWindowPlayer();
            }
        });
    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment fragment) {
    }

}
