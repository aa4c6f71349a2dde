/*
 * Switches the current window player to full screen after a stretch with no user input. It runs as
 * a headless fragment added by the static inject methods. On resume it wraps the activity window's
 * callback, so each key, touch, trackball or generic motion event restarts the countdown. It also
 * attaches to the player fragment and model that MediaPlayerLifecycleManager reports as current,
 * and observes the model's playable data. rescheduleAutoFull is the one place that cancels the
 * pending runnable and posts it again on a main-looper handler when canAutoFull allows. Pausing
 * detaches the player, which clears readiness and cancels the countdown; destroying restores the
 * window callback.
 */
package com.tencent.qqlivetv.drama.fragment;

import android.os.Bundle;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXFragment;
import app.config5.CommonCfgUtils;
import com.tencent.qqlivetv.arch.viewmodels.CounterViewModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayModel;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 自动切全屏控制:
 *   1. 播放器数据就绪，且用户在一段时间(默认 5s，Feeds 默认 2s)内无按键/其他交互后，切全屏;
 *   2. 用户有按键/交互行为时，取消本次切全屏并重新计时;
 *   3. 已经是全屏时不再切全屏。
 */
public class AutoFullControlFragment extends ReportAndroidXFragment implements WindowPlayerListener {
    /**
     * The hash code makes the tag differ per instance, so log lines from two injected copies can
     * be told apart.
     */
    private final String logTag = "AutoFullControlFragment_" + hashCode();
    /**
     * Non-null only while this fragment's wrapper has been installed; it guards against wrapping
     * twice and is used to restore the original callback in onDestroy.
     */
    private WindowCallbackWrapper callbackWrapper = null;
    private Handler handler = null;
    /**
     * The same instance is posted and removed each time, so removeCallbacks in rescheduleAutoFull
     * can cancel a countdown posted earlier.
     */
    private final Runnable autoFullRunnable =
            () -> makePlayerWindowFull();
    private BasePlayModel playModel = null;
    private BasePlayerFragment<?> playerFragment = null;
    /**
     * Becomes true only through the playable-data observer on a live model; releasePlayerModel
     * resets it to false.
     */
    private boolean playerReady = false;
    /**
     * Checked in canAutoFull; while it is false, no countdown is posted.
     */
    private boolean autoFullEnabled = true;

    /**
     * Window callback wrapper that restarts the countdown before delegating each input dispatch.
     * It does this even when the wrapped callback ends up consuming the event. All other callbacks
     * pass straight through.
     */
    private class WindowCallbackWrapper implements Window.Callback {
        private final Window.Callback wrappedCallback;
        private final Method fnKeyMethod;

        public WindowCallbackWrapper(Window.Callback cb) {
            wrappedCallback = cb;
            fnKeyMethod = ReflectUtil.getMethod(
                    cb.getClass().getName(),
                    "dispatchFnKeyEvent",
                    KeyEvent.class);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Runs before delegation, so a key that opens a dialog or changes the window still
            // counts as interaction.
            rescheduleAutoFull();
            // Each key event, down and up alike, also pushes its key code into the activity-scoped
            // CounterViewModel.
            forwardKeyEvent(event);

            return wrappedCallback.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchKeyShortcutEvent(KeyEvent event) {
            rescheduleAutoFull();

            return wrappedCallback.dispatchKeyShortcutEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            rescheduleAutoFull();

            return wrappedCallback.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTrackballEvent(MotionEvent event) {
            rescheduleAutoFull();

            return wrappedCallback.dispatchTrackballEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            rescheduleAutoFull();

            return wrappedCallback.dispatchGenericMotionEvent(event);
        }

        @Override
        public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
            return wrappedCallback.dispatchPopulateAccessibilityEvent(event);
        }

        @Override
        public View onCreatePanelView(int featureId) {
            return wrappedCallback.onCreatePanelView(featureId);
        }

        @Override
        public boolean onCreatePanelMenu(int featureId, Menu menu) {
            return wrappedCallback.onCreatePanelMenu(featureId, menu);
        }

        @Override
        public boolean onPreparePanel(int featureId, View view, Menu menu) {
            return wrappedCallback.onPreparePanel(featureId, view, menu);
        }

        @Override
        public boolean onMenuOpened(int featureId, Menu menu) {
            return wrappedCallback.onMenuOpened(featureId, menu);
        }

        @Override
        public boolean onMenuItemSelected(int featureId, MenuItem item) {
            return wrappedCallback.onMenuItemSelected(featureId, item);
        }

        @Override
        public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
            wrappedCallback.onWindowAttributesChanged(attrs);
        }

        @Override
        public void onContentChanged() {
            wrappedCallback.onContentChanged();
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            wrappedCallback.onWindowFocusChanged(hasFocus);
        }

        @Override
        public void onAttachedToWindow() {
            wrappedCallback.onAttachedToWindow();
        }

        @Override
        public void onDetachedFromWindow() {
            wrappedCallback.onDetachedFromWindow();
        }

        @Override
        public void onPanelClosed(int featureId, Menu menu) {
            wrappedCallback.onPanelClosed(featureId, menu);
        }

        @Override
        public boolean onSearchRequested() {
            return wrappedCallback.onSearchRequested();
        }

        @Override
        public boolean onSearchRequested(SearchEvent searchEvent) {
            return wrappedCallback.onSearchRequested(searchEvent);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
            return wrappedCallback.onWindowStartingActionMode(callback);
        }

        @Override
        public void onPointerCaptureChanged(boolean hasCapture) {
            wrappedCallback.onPointerCaptureChanged(hasCapture);
        }

        @Override
        public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
            wrappedCallback.onProvideKeyboardShortcuts(data, menu, deviceId);
        }

        @Override
        public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
            return wrappedCallback.onWindowStartingActionMode(callback, type);
        }

        @Override
        public void onActionModeStarted(ActionMode mode) {
            wrappedCallback.onActionModeStarted(mode);
        }

        @Override
        public void onActionModeFinished(ActionMode mode) {
            wrappedCallback.onActionModeFinished(mode);
        }
    }

    /**
     * Null is treated as not ready. A repeated value returns early, so a second true emitted by
     * the LiveData does not restart a countdown that is already running.
     */
    private void setPlayerReady(Boolean value) {
        final boolean readyValue =
                (value != null && value);

        if(readyValue == playerReady) {
            return;
        }

        TVCommonLog.i(logTag, "setPlayerReady: " + readyValue);
        playerReady = readyValue;

        // 播放器准备好了，重新开始切全屏下一轮
        // 播放器不准备好了，停止切全屏
        rescheduleAutoFull();
    }

    /**
     * Releasing first removes observers from any previous model, so two models never feed
     * setPlayerReady at the same time.
     */
    private void attachPlayer() {
        // 断开原有播放器
        releasePlayerModel();

        // 绑定当前播放器
        acquirePlayerModel();

        // 注册播放器切换回调
        MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(this);
    }

    /**
     * Release ends with setPlayerReady(null), which calls rescheduleAutoFull and removes any
     * pending runnable; this is what stops the countdown on pause.
     */
    private void detachPlayer() {
        // 取消注册播放器切换回调
        MediaPlayerLifecycleManager.getInstance().unregisterSwitchWindowPlayer(this);
        // 释放播放器
        releasePlayerModel();
    }

    /**
     * Precondition: the fragment must be resumed. The observer is registered with this fragment as
     * lifecycle owner, and a LiveData that already holds a value delivers it at once to an active
     * observer.
     */
    private void acquirePlayerModel() {
        if(!isResumed()) {
            TVCommonLog.w(logTag, "acquirePlayerModel: no resume");
            return;
        }

        // 获取指定播放Fragment
        final BasePlayerFragment<?> fragment =
                (BasePlayerFragment<?>) MediaPlayerLifecycleManager
                        .getInstance()
                        .getCurrentPlayerFragment();

        // 若Fragment改变，则更新引用
        if(playerFragment != fragment) {
            TVCommonLog.i("AutoFullControlFragment",
                    "acquirePlayerModel: new player = " + fragment
            );
            // Updated even when the new value is null, so later checks in canAutoFull and
            // makePlayerWindowFull see that no player is present.
            playerFragment = fragment;
        }

        // 没有播放Fragment，或未进入播放页面，均不获取Model
        if(playerFragment == null || playerFragment.isUninitialized()) {
            TVCommonLog.w(logTag, "acquirePlayerModel: no entered fragment");
            return;
        }

        // 获取播放器Model
        playModel = (BasePlayModel) MediaPlayerLifecycleManager
                .getInstance()
                .getCurrentPlayerModel();

        if(playModel == null) {
            TVCommonLog.w(logTag, "acquirePlayerModel: no player model");
            return;
        }

        TVCommonLog.i(logTag, "acquirePlayerModel: acquired " + playModel);
        // 监听播放器校验结果
        playModel.getPlayableData()
                .observe(this, this::setPlayerReady);
    }

    /**
     * Idempotent and called on every resume. Once installed, the wrapper stays in place across
     * pause and resume until onDestroy.
     */
    private void ensureWindowCallbackWrapped() {
        if(callbackWrapper != null) {
            TVCommonLog.w(logTag, "ensureWindowCallbackWrapped: wrapped before");
            return;
        }

        final Window window = requireActivity()
                .getWindow();

        if(window == null) {
            TVCommonLog.w(logTag, "ensureWindowCallbackWrapped: missing window");
            return;
        }

        final Window.Callback callback = window.getCallback();

        if(callback == null) {
            TVCommonLog.w(logTag, "ensureWindowCallbackWrapped: missing callback");
            return;
        }

        TVCommonLog.i(logTag, "ensureWindowCallbackWrapped: callback wrapped");
        // The assignment happens inside the call, so callbackWrapper is set only when the wrapper
        // is actually installed.
        window.setCallback(callbackWrapper = new WindowCallbackWrapper(callback));
    }

    /**
     * The delay is read from config on every call, in seconds, and converted to milliseconds.
     * Feeds players use the Feeds timer and every other type, or a missing player, uses the
     * immerse timer; for example, a returned 3 becomes 3000 ms.
     */
    private long getAutoFullDelayMillis() {
        final boolean isFeeds = playerFragment != null &&
                playerFragment.getPlayerType().isFeeds();

        return isFeeds
                ? TimeUnit.SECONDS.toMillis(CommonCfgUtils.getFeedsClearScreenTimer(2)) :
                TimeUnit.SECONDS.toMillis(CommonCfgUtils.getImmerseClearScreenTimer(5));
    }

    public static void injectIntoFragment(Fragment fragment) {
        injectIntoManager(fragment.getChildFragmentManager());
    }

    public static void injectIntoActivity(FragmentActivity activity) {
        injectIntoManager(activity.getSupportFragmentManager());
    }

    /**
     * The tag lookup keeps each manager to a single instance. commitAllowingStateLoss lets
     * injection happen even after the host has saved its state.
     */
    public static void injectIntoManager(FragmentManager manager) {
        if(manager.findFragmentByTag("AutoFullControlFragment") != null) {
            TVCommonLog.w("AutoFullControlFragment", "injectIfNeededIn: injected before");
            return;
        }

        TVCommonLog.i("AutoFullControlFragment", "injectIfNeededIn: injected");
        manager.beginTransaction().add(new AutoFullControlFragment(), "AutoFullControlFragment").commitAllowingStateLoss();
    }

    /**
     * playerReady is checked first. It is only true while a model is attached, so playModel is
     * non-null by the time isPlaying is called. Each later check vetoes in turn, and the last one
     * stops a countdown when the player is already full window.
     */
    private boolean canAutoFull() {
        // 校验播放器，无效播放器不做切全屏
        if(!playerReady || !playModel.isPlaying()) {
            return false;
        }

        // 检查播放器页面是否有效
        if(playerFragment == null || playerFragment.isUninitialized()) {
            return false;
        }

        // 切全屏功能限制
        if(!autoFullEnabled) {
            return false;
        }

        // 检查播放器类型是否合法
        if(!playerFragment.getPlayerType().isAutoFull()) {
            return false;
        }

        // 检查当前是否已经是全屏模式
        return !playerFragment.isFullWindow();
    }

    /**
     * Runs after the delay, so the player is checked again at that moment. A player that went idle
     * or uninitialized during the wait is skipped rather than forced full screen.
     */
    private void makePlayerWindowFull() {
        // 播放页面无效或在空闲时，不切全屏
        if(playerFragment == null || playerFragment.isUninitialized() || playerFragment.isIdle()) {
            TVCommonLog.w(logTag, "makePlayerWindowFull: invalid player fragment");
            return;
        }

        // 请求切全屏
        MediaPlayerLifecycleManager.getInstance()
                .setFullScreen();
    }

    /**
     * Order matters: observers are removed before the model is cleared, and readiness is reset
     * last so its reschedule sees no player and only cancels.
     */
    private void releasePlayerModel() {
        if(playModel == null) {
            TVCommonLog.w(logTag, "acquirePlayerModel: released before");
            return;
        }

        TVCommonLog.i(logTag, "acquirePlayerModel: released");
        playModel.getPlayableData().removeObservers(this);
        playModel = null;
        setPlayerReady(null);
    }

    /**
     * Cancelling unconditionally first means every call restarts the full delay. For example, a
     * key press at 4 s into a 5 s countdown pushes the switch to 9 s. Any call made while
     * conditions fail leaves nothing pending.
     */
    public void rescheduleAutoFull() {
        final Handler handler = getHandler();
        // 一律取消一次
        handler.removeCallbacks(autoFullRunnable);
        // 检查是否适合切全屏
        if(!canAutoFull()) {
            return;
        }

        // 稍后执行切全屏，留有缓冲
        TVCommonLog.i("AutoFullControlFragment",
                "rescheduleAutoFull: delay = " + getAutoFullDelayMillis()
        );
        handler.postDelayed(autoFullRunnable, getAutoFullDelayMillis());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i(logTag, "onCreate: created");
    }

    @Override
    public void onDestroy() {
        // The original callback is put back only if the window still holds this wrapper. If
        // something wrapped it later, that outer callback is not overwritten.
        super.onDestroy();
        // 还原原始回调函数
        final FragmentActivity activity = getActivity();
        final Window window = activity == null ? null : activity.getWindow();
        if(window != null && callbackWrapper != null && window.getCallback() == callbackWrapper) {
            window.setCallback(callbackWrapper.wrappedCallback);
        }
        callbackWrapper = null;
    }

    /**
     * Detaching on pause stops countdowns while the page is not in front; the window callback
     * wrapper stays installed until onDestroy.
     */
    @Override
    public void onPause() {
        // Detaching here leaves playerFragment set; only the model, its observer and readiness are
        // cleared.
        super.onPause();

        // 解除绑定播放器引用
        detachPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 包裹原始回调函数，捕获用户交互
        ensureWindowCallbackWrapped();
        // 绑定当前播放器
        attachPlayer();
    }

    @Override
    public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType newType) {
        // 重新调整切全屏逻辑
        rescheduleAutoFull();
    }

    @Override
    public void onWindowPlayerEnter(AbstractPlayerFragment playerFragment) {
        // Posting defers the attach until after the current dispatch returns. The isResumed check
        // drops it if the fragment was paused in between, because acquirePlayerModel requires the
        // resumed state.
        getHandler().post(() -> {
            if(isResumed()) {
                attachPlayer();
            }
        });
    }

    @Override
    public void onWindowPlayerExit(AbstractPlayerFragment playerFragment) {}

    /**
     * Created lazily on the main looper. Every post and removal in this fragment goes through this
     * one handler.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return handler;
    }

    /**
     * Does nothing while the fragment has no activity. Otherwise it uses the activity scope, so
     * any component sharing that activity's CounterViewModel sees the latest key code.
     */
    public void forwardKeyEvent(KeyEvent event) {
        final FragmentActivity activity = getActivity();

        if(activity == null) {
            return;
        }

        // 更换KeyCode，触发外部按键处理
        ViewModelProviders.of(activity)
                .get(CounterViewModel.class)
                .setIndex(event.getKeyCode());
    }
}
