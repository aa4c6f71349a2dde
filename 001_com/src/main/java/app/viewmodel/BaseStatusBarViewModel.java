/*
 * Derives four flags from lifecycle and attachment callbacks: resumed and showed from the
 * lifecycle state, attached from updateAttachment, and two combined flags, active (resumed and
 * attached) and shownAndAttached (showed and attached). Each update method acts only on a real
 * change, recomputes the combined flags, then fires an overridable hook. When the item becomes
 * shown and attached, an exposure refresh is posted to a main-looper Handler and runs 500 ms
 * later, writing or resetting report parameters on the root view. Subclasses also get helpers for
 * event bus registration, sticky events and unpacked activity results.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.autosize.AutoSize;
import com.lanvenex.video.util.DevAssertion;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.statusbar.base.StatusBarItem;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.perf2.MainThreadIoOptHelper;
import app.style.ExtendedStyle;
import app.style.StyleManager;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for status bar item view models that tracks the resumed, showed and attached states.
 */
public abstract class BaseStatusBarViewModel extends StatusBarItem {

    private boolean resumed = false;
    private boolean showed = false;
    private boolean attached = false;
    /**
     * Holds the last value passed to updateAttached, even when that value did not change attached.
     */
    private boolean lastAttached = false;
    private boolean active = false;
    private boolean shownAndAttached = false;
    private Handler handler;

    protected boolean loaded = false;
    /**
     * Kept in one field so scheduleRefresh and onUnbind remove the same instance they posted.
     */
    private final Runnable refreshRunnable = () -> refreshExposure();

    private void updateAttached(boolean attached){
        // The combined flags are recomputed before onAttachedChanged runs, so the hook already
        // sees the new isActive and isShownAndAttached values.
        if(this.attached!=attached){
            this.attached = attached;
            updateActive(resumed&&attached);
            updateShownAndAttached(showed&&attached);
            onAttachedChanged(attached);
        }
        lastAttached =attached;
    }

    private void updateResumed(boolean pResumed) {
        if(resumed!=pResumed){
            resumed = pResumed;
            updateActive(pResumed&&attached);
            // getCurrentActivity returns the top activity only when resumed is true; resumed is
            // assigned just above, so on resume the density is converted for the top activity and
            // on pause null is passed.
            AutoSize.autoConvertDensityOfGlobal(getCurrentActivity());
            onResumedChanged(pResumed);
        }
    }

    private void updateActive(boolean pActive) {
        if(active!=pActive){
            active = pActive;
            onActiveChanged(pActive);
        }
    }

    private void updateShowed(boolean pShowed) {
        if(showed!=pShowed){
            showed = pShowed;
            updateShownAndAttached(pShowed &&attached);
            onShowedChanged(pShowed);
        }
    }

    private void updateShownAndAttached(boolean pShownAndAttached) {
        if(shownAndAttached!=pShownAndAttached){
            shownAndAttached = pShownAndAttached;
            onShownAndAttached2(pShownAndAttached);
        }
    }

    protected void  onShownAndAttached2(boolean pShownAndAttached){
        if(pShownAndAttached){
            // Only the change to true schedules a refresh; becoming hidden or detached posts
            // nothing.
            scheduleRefresh();
        }
    }

    protected void onActiveChanged(boolean active){

    }

    public DTReportInfo getReportInfo2(){
        return null;
    }

    protected <T> T getStickyEvent2(Class<T> eventType) {
        // Returns null when this object is not registered, without querying the bus.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            return InterfaceTools.getEventBus().getStickyEvent(eventType);
        }
        return null;
    }

    protected boolean registerEventBus() {
        // Returns true only when this call did the registration; a second call leaves the bus
        // unchanged and returns false.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
            return true;
        }
        return false;
    }

    protected void removeStickyEvent2(Object event) {
        if(event==null){
            return;
        }
        InterfaceTools.getEventBus().removeStickyEvent(event);
    }

    protected void unregisterEventBus() {
        InterfaceTools.getEventBus().unregister(this);
    }


    @Override
    public boolean isShowed() {
        return showed;
    }

    @Override
    protected void onLifecycleStateChanged(TVLifecycle.State state) {
        super.onLifecycleStateChanged(state);
        // Resumed is updated before showed, so for one state change onResumedChanged fires before
        // onShowedChanged; a null state counts as neither resumed nor showed.
        updateResumed(state!=null&& state.isAtLeast(TVLifecycle.State.RESUMED));
        updateShowed(state!=null&& state.isAtLeast(TVLifecycle.State.SHOWED));
    }


    protected void onResumedChanged(boolean resumed){

    }

    protected void onShowedChanged(boolean showed){

    }


    public void scheduleRefresh() {
        // Removing first debounces: several calls within 500 ms leave a single pending run, 500 ms
        // after the last call.
        getHandler().removeCallbacks(refreshRunnable);
        getHandler().postDelayed(refreshRunnable, 500);
    }

    /**
     * 仅在 resumed 状态下返回最上层的 Activity，否则返回 null
     * 当使用这个Activity的时候需要进行判空
     * 如需要进行跳转的时候，使用FrameManager.getInstance().getTopActivity()获取最上层的Activity
     */
    protected Activity getCurrentActivity() {
        if (isResumed()) {
            return FrameManager.getInstance().getTopActivity();
        }
        return null;
    }

    public Map<String, String> getReportParams() {
        return reportData;
    }


    /**
     * Forwards non-null messages to {@link #onHandleMessage(Message)}.
     *
     * @return Always {@code true}.
     */
    private boolean dispatchMessage(Message msg) {
        if (msg != null) {
            onHandleMessage(msg);
        }

        return true;
    }

    protected void onHandleMessage(Message msg) {
        // optional override
    }

    protected Handler getHandler() {
        if (handler == null) {
            // Created lazily on the main looper with dispatchMessage as its Handler.Callback;
            // because that callback returns true, Handler.handleMessage is not reached.
            handler = new Handler(Looper.getMainLooper(), this::dispatchMessage);
        }

        return handler;
    }

    protected String getPageKey() {
        return getStatusBarValue("status_bar.key.page", String.class, "");
    }


    private void refreshExposure() {
        // The check happens at run time because the refresh runs 500 ms after scheduling; nothing
        // changes unless the item is still active and showed. If reporting is off or there are no
        // params, the element params are reset instead of set.
        if (isActive()) {
            if (isShowed()) {
                if (isReportEnabled2() && getReportParams() != null) {
                    DatongReportHelper.setElementId(getRootView(), getReportKey());
                    DatongReportHelper.setElementParams(getRootView(), getReportParams(), false);
                } else {
                    DatongReportHelper.resetElementParams(getRootView());
                }
            }
        }
    }

    @Override
    public void onOwnerEvent(final TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onOwnerEvent(owner, callback);

        if (callback.getEventType() == TVLifecycle.EventType.ON_ACTIVITY_RESULT) {
            final List<Object> args = callback.getArgs();
            // The args must hold at least three entries: request code, result code and intent, in
            // that order.
            if (DevAssertion.must(args.size() >= 3)) {
                final Integer requestCode = TvVideoUtils.castIfInstance(args.get(0), Integer.class);
                final Integer resultCode = TvVideoUtils.castIfInstance(args.get(1), Integer.class);
                final Intent data = TvVideoUtils.castIfInstance(args.get(2), Intent.class);
                // Both codes must be non-null Integers after casting, or the callback is skipped;
                // the intent may be null.
                if (DevAssertion.must(requestCode != null && resultCode != null)) {
                    onActivityResultReceived(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * 收到 ON_ACTIVITY_RESULT 事件且 requestCode、resultCode 均有效时回调
     */
    protected void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        // optionally override
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onUnbind(final TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Cancels a pending exposure refresh so it cannot touch the root view after unbinding.
        getHandler().removeCallbacks(refreshRunnable);

    }

    public boolean isActive() {
        return active;
    }

    public boolean isShownAndAttached() {
        return shownAndAttached;
    }

    protected void onAttachedChanged(boolean attached){

    }

    public boolean isLastAttached() {
        return lastAttached;
    }

    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        updateAttached(attached);
    }

    public boolean isResumed(){
        return resumed;
    }

    public boolean isReportEnabled2(){
       return MainThreadIoOptHelper.isDtTraversePage();
    }

    @Override
    public void collectEventTypes(Set<TVLifecycle.EventType> activeEvents) {
        super.collectEventTypes(activeEvents);
        activeEvents.add(TVLifecycle.EventType.ON_RESUME);
        activeEvents.add(TVLifecycle.EventType.ON_SHOW);
        activeEvents.add(TVLifecycle.EventType.ON_HIDE);
        activeEvents.add(TVLifecycle.EventType.ON_PAUSE);
        activeEvents.add(TVLifecycle.EventType.ON_ACTIVITY_RESULT);
    }

    @Override
    protected ExtendedStyle buildStyle() {
        return StyleManager.getInstance().getMenuConfig(getPageType(), getDataKey());
    }

    @Override
    public float getFocusScale() {
        return 1.02f;
    }
}
