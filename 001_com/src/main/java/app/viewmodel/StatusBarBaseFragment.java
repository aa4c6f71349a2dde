/*
 * Tracks three flags for a status bar view model: resumed and shown, both derived from lifecycle
 * state, and visible, taken from whether the status bar config has this model's position attached.
 * Two derived flags, resumed-and-visible and shown-and-visible, are recomputed whenever any input
 * changes, and each callback fires only on an actual change. A lazily created main-looper handler
 * routes messages to onHandleMessage. Activity-result lifecycle events are unpacked into
 * onActivityResult.
 */
package app.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.statusbar.base.FinalState;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.List;
import java.util.Set;

import app.style.ExtendedStyle;
import app.style.StyleManager;

/**
 * 状态栏模型基类，处理可见性管理和状态栏行为
 */
public abstract class StatusBarBaseFragment<Component extends TVBaseComponent> extends BaseComponentViewModel<Component>{

    private Handler handler;

    /**
     * 视图是否已恢复
     */
    private boolean resumed = false;

    /**
     * 视图是否已显示
     */
    private boolean shown = false;
    
    /**
     * 可见性状态
     */
    private boolean visible = false;

    /**
     * 最近一次传入的可见性状态
     */
    private boolean lastVisible = false;

    /**
     * 是否已恢复且可见
     */
    private boolean activeResume = false;

    /**
     * 是否已显示且可见
     */
    private boolean activeShow = false;

    protected boolean pendingFlag = false;
    
    /**
     * 获取上下文
     */
    @Override
    protected Context getContext2(){
        // Falls back to the application context before the root view exists.
        return getRootView() == null ? ApplicationConfig.getApplication() :
                getRootView().getContext();
    }

    /**
     * 检查视图是否已显示
     */
    @Override
    public boolean isShown() {
        return shown;
    }

    /**
     * 更新视图恢复状态
     */
    private void updateResumed(boolean resumed) {
        if (this.resumed != resumed) {
            this.resumed = resumed;

            // The derived flag is updated before onResumeChanged runs, so a subclass sees
            // onActiveChanged first. For example, resuming while visible fires
            // onActiveChanged(true) and then onResumeChanged(true).
            updateActiveResume(resumed && visible);
            onResumeChanged(resumed);
        }
    }

    /**
     * 更新恢复且可见状态
     */
    private void updateActiveResume(boolean active) {
        if (this.activeResume != active) {
            this.activeResume = active;

            onActiveChanged(active);
        }
    }

    /**
     * 更新视图显示状态
     */
    private void updateShown(boolean shown) {
        if (this.shown != shown) {
            this.shown = shown;

            // Same order as for resume: onShowVisibleChanged fires before onShowChanged.
            updateActiveShow(shown && visible);
            onShowChanged(shown);
        }
    }

    /**
     * 更新显示且可见状态
     */
    private void updateActiveShow(boolean active) {
        if (this.activeShow != active) {
            this.activeShow = active;

            onShowVisibleChanged(active);
        }
    }

    /**
     * 更新可见性状态
     */
    private void updateVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;

            // A visibility change can flip both derived flags at once, and both are settled before
            // onVisibilityChanged runs. Becoming invisible while resumed and shown fires
            // onActiveChanged(false) and onShowVisibleChanged(false).
            updateActiveResume(resumed && visible);
            updateActiveShow(shown && visible);
            onVisibilityChanged(visible);
        }
        lastVisible = visible;
    }
    
    /**
     * 可见性变化回调
     */
    protected void onVisibilityChanged(boolean visible) {
    }
    
    /**
     * 恢复状态变化回调
     */
    protected void onResumeChanged(boolean resumed) {

    }


    @Override
    protected void onLifecycleStateChanged(TVLifecycle.State state) {
        super.onLifecycleStateChanged(state);

        // Resumed is updated before shown. A state at least RESUMED sets resumed, one at least
        // SHOWED sets shown, and a null state clears both.
        updateResumed(state != null && state.isAtLeast(TVLifecycle.State.RESUMED));
        updateShown(state != null && state.isAtLeast(TVLifecycle.State.SHOWED));
    }

    /**
     * 处理消息
     */
    private boolean handleMessage(Message msg) {
        if (msg != null) {
            onHandleMessage(msg);
        }
        // Returning true tells the Handler that the callback handled the message, so the handler's
        // own handleMessage is not called.
        return true;
    }

    /**
     * 状态栏配置变化回调
     */
    @Override
    public void onStatusBarConfigChanged(FinalState state) {
        super.onStatusBarConfigChanged(state);
        // Visible follows whether this model's position is attached in the new config, which in
        // turn gates both derived flags.
        updateVisible(state.isAttached(getPosition()));
    }

    /**
     * 处理消息
     */
    protected void onHandleMessage(Message msg) {
        // Override this method
    }

    /**
     * 恢复且可见状态变化回调
     */
    protected void onActiveChanged(boolean activated) {
        // Override this method
    }

    /**
     * 显示且可见状态变化回调
     */
    protected void onShowVisibleChanged(boolean activated) {
        // Override this method
    }

    /**
     * 显示状态变化回调
     */
    protected abstract void onShowChanged(boolean activated);
    
    /**
     * 获取当前Activity
     */
    protected Activity getActivity() {
        // Returns null unless resumed, so callers must handle a missing activity while paused.
        return isResumed() ? FrameManager.getInstance().getTopActivity() : null;
    }
    
    /**
     * 获取Handler
     */
    protected Handler getHandler() {
        if (handler == null) {
            // Created on first use on the main looper, so delayed messages run on the UI thread
            // whichever thread posts them.
            handler = new Handler(Looper.getMainLooper(), msg -> StatusBarBaseFragment.this.handleMessage(msg));
        }
        return handler;
    }
    
    @Override
    public float getFocusScale() {
        // 状态栏焦点缩放比例
        return 1.02f;
    }
    
    /**
     * 获取页面键
     */
    protected String getPageKey() {
        // Returns an empty string when no page value is set in the status bar values.
        return getStatusBarValue("status_bar.key.page", String.class, "");
    }
    
    /**
     * 检查视图是否已恢复
     */
    public boolean isResumed() {
        return resumed;
    }

    /**
     * Activity结果回调
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Override this method
    }

    @Override
    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        super.onLifecycleEvent(owner, event);

        if (event.getEventType() == TVLifecycle.EventType.ON_ACTIVITY_RESULT) {
            List<Object> args = event.getArgs();
            // The result is dispatched only when there are at least three args and the first two
            // are Integers. A third arg that is not an Intent is passed as null.
            if (DevAssertion.must(args.size() >= 3)) {
                Integer requestCode = TvVideoUtils.castIfInstance(args.get(0), Integer.class);
                Integer resultCode = TvVideoUtils.castIfInstance(args.get(1), Integer.class);
                Intent data = TvVideoUtils.castIfInstance(args.get(2), Intent.class);
                if (DevAssertion.must(requestCode != null && resultCode != null)) {
                    onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    protected ExtendedStyle getStatusBarHelper() {
        return StyleManager.getInstance().getMenuConfig(getPageType(), getDataKey());
    }

    @Override
    public void collectEventTypes(Set<TVLifecycle.EventType> eventTypes) {
        super.collectEventTypes(eventTypes);

        // These are the event types this model asks the lifecycle to deliver: resume, show, hide,
        // pause and activity results.
        eventTypes.add(TVLifecycle.EventType.ON_RESUME);
        eventTypes.add(TVLifecycle.EventType.ON_SHOW);
        eventTypes.add(TVLifecycle.EventType.ON_HIDE);
        eventTypes.add(TVLifecycle.EventType.ON_PAUSE);
        eventTypes.add(TVLifecycle.EventType.ON_ACTIVITY_RESULT);
    }
}
