/*
 * A status bar that loads its data through a subclass's doRequest, which it runs from a
 * main-looper Handler message. Requests are gated by enableRequest, which follows visibility, and
 * by the resumed flag. Several sendRequest calls made before the message is handled collapse into
 * one doRequest. From page resume to page destroy the bar is registered on the event bus, and
 * several events trigger a refresh, with network changes throttled to one per five seconds.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.widget.TvWidgetFragment;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarLayout;

import java.util.concurrent.TimeUnit;

import app.follow.event.BooleanHolder;
import app.follow.event.PassThroughEleven;
import app.follow.event.SelectionHolder;
import app.follow.event.StateHolder;
import app.statusbar.IncentiveAdEvent;
import app.statusbar.backup.StatusBarBackupDataManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支持cms异步请求数据的StatusBar，使用{@link #sendRequest},{@link #onVisibilityChange(boolean)}可达到异步请求数据的目的
 */
public abstract class AbsCmsStatusBar extends StatusBar implements Handler.Callback {
    /**
     * Bound to the main looper with this class as callback, so doRequest runs on the main thread
     * whichever thread calls sendRequest.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    protected boolean requestPending = false;   //有等待发起的请求
    protected boolean enableRequest = true;     //是否引入请求  (true可请求, false不可请求)

    /**
     * -1 means no throttled refresh has happened yet.
     */
    private long lastRequestTime = -1;

    private static final long REFRESH_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);

    protected ActionValueMap actionValues;

    AbsCmsStatusBar(TvWidgetFragment tvWidgetFragment, RichStatusBarLayout statusBarLayout, FinalState rootState, ActionValueMap actionValues) {
        super(tvWidgetFragment, statusBarLayout, rootState);
        setupActionValues(actionValues, false);
    }

    public AbsCmsStatusBar(TVActivity activity, RichStatusBarLayout statusBarLayout, FinalState rootState, ActionValueMap actionValues, boolean uiTypeHomepage) {
        super(activity, statusBarLayout, rootState);
        setupActionValues(actionValues, uiTypeHomepage);
    }

    public AbsCmsStatusBar(TVActivity activity, RichStatusBarLayout statusBarLayout, FinalState rootState, ActionValueMap actionValues, boolean uiTypeHomepage, ItemFilter filter) {
        super(activity, statusBarLayout, rootState, filter);
        setupActionValues(actionValues, uiTypeHomepage);
    }

    /**
     * 限制statusbar刷新时间
     */
    private boolean canRefreshNow() {
        // The first call always passes and records the time. After that a call passes only if
        // strictly more than 5000 ms have passed: with last at 10,000 and now at 14,000 it fails
        // without updating the time; at 15,001 it passes and records 15,001.
        if (lastRequestTime < 0) {
            lastRequestTime = SystemClock.elapsedRealtime();
            return true;
        }
        boolean can = false;
        long now = SystemClock.elapsedRealtime();
        if (now - lastRequestTime > REFRESH_INTERVAL_MS) {
            can = true;
            lastRequestTime = now;
        }
        return can;
    }

    private void setupActionValues(ActionValueMap actionValues, boolean uiTypeHomepage) {
        // The package-private constructor passes false here.
        setActive(uiTypeHomepage);
        // The map is copied, so later changes by the caller do not reach doRequest; null gives an
        // empty map.
        if (actionValues != null) {
            this.actionValues = new ActionValueMap(actionValues);
        } else {
            this.actionValues = new ActionValueMap();
        }
    }

    abstract void doRequest(ActionValueMap actionValues);

    protected void sendRequest() {
        if (!isEnableRequest()) {
            TVCommonLog.i(getLogTag(), "sendRequest: not enable now!");
            return;
        }
        requestPending = false;
        // Removing any queued message first means several calls before the handler runs lead to
        // one doRequest.
        handler.removeMessages(4081);
        Message message = handler.obtainMessage(4081);
        message.sendToTarget();
    }

    private void refreshIfEnabled() {
        // When resumed is false the refresh is dropped, not deferred.
        if (resumed) {
            sendRequest();
        }
    }

    public boolean isEnableRequest() {
        return enableRequest;
    }

    /**
     * 刷新Item重新请求数据时，复写此方法，用于区分log
     */
    abstract String getLogTag();

    @Override
    public void onVisibilityChange(boolean visibility) {
        super.onVisibilityChange(visibility);
        TVCommonLog.i(getLogTag(), "setEnableRequest: old: " + enableRequest + ", now: " + visibility);
        // An unchanged value returns early; a request is sent only when the bar turns visible
        // while resumed.
        if (enableRequest == visibility) {
            return;
        }
        enableRequest = visibility;

        if (resumed && visibility) {
            sendRequest();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Only this message is consumed; other messages return false and fall through to the
            // Handler.
            case 4081:
                doRequest(actionValues);
                return true;
        }
        return false;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Registration lasts through pauses, so events still arrive then and refreshIfEnabled
        // filters them by resumed.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(AbsCmsStatusBar.this);
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(AbsCmsStatusBar.this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChanged(StateHolder state) {
        TVCommonLog.i(getLogTag(), "onAccountChangedEvent: ");
        // Backup data is refreshed even when the bar itself sends no request.
        StatusBarBackupDataManager.getInstance().refresh(true);
        refreshIfEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatusBarRefreshEvent(IncentiveAdEvent event) {
        TVCommonLog.i(getLogTag(), "onStatusBarRefreshEvent: " + event);
        refreshIfEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnNetWorkChanged(SelectionHolder state) {
        TVCommonLog.i(getLogTag(), "onOnNetWorkChanged: ");
        // canRefreshNow runs only for a selected state, and it records the time even when
        // refreshIfEnabled then sends nothing.
        if (state != null && state.isSelected && canRefreshNow()) {
            refreshIfEnabled();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipInfoUpdate(BooleanHolder state) {
        // state must be non-null; only a true value triggers a refresh.
        boolean isVvipstatusUpdate = state.getValue();
        TVCommonLog.i(getLogTag(), "onVipInfoUpdate: " + state + " isVvipstatusUpdate = " + isVvipstatusUpdate);
        if(isVvipstatusUpdate) {
            StatusBarBackupDataManager.getInstance().refresh(true);
             refreshIfEnabled();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven state) {
        TVCommonLog.i(getLogTag(), "onOnPayStatusChangedEvent: ");
        refreshIfEnabled();
    }
}
