/*
 * Home activity for its own task that schedules a one-time page preload after the first channel
 * load finishes. It registers on the shared EventBus in onCreate and unregisters in onDestroy;
 * onChannelLoadFinishedEvent, delivered on the main thread, uses an atomic flag so only the first
 * event counts and, when detail-page preloading is supported, posts delayedLoadTask 1500 ms later.
 * onDestroy removes that pending task so it cannot run after the activity is gone. The other
 * lifecycle callbacks only log when debug logging is on.
 */
package com.lanvenex.video.activity.onepage;

import app.scene.OnePageConfig;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;

import java.util.concurrent.atomic.AtomicBoolean;

import app.follow.event.EnabledHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页单独栈
 */
public class HomeSingleTaskActivity extends HomeOnePageBaseActivity {
    /**
     * Starts true and is flipped once by compareAndSet; because the flip happens before the config
     * check, a first event that arrives while preloading is unsupported still uses up the only
     * chance, and later events schedule nothing.
     */
    private final AtomicBoolean firstLoad = new AtomicBoolean(true);
    /**
     * Kept as a single instance so removeCallbacks in onDestroy cancels the exact runnable that
     * was posted.
     */
    private Runnable delayedLoadTask = () -> loadAfterDelay();

    private static final String TAG = "HomeSingleTaskActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "onCreate");
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "onNewIntent");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TVCommonLog.isDebug()) TVCommonLog.i(TAG, "onDestroy");
        // Runs before unregistering, so a preload still pending from the 1500 ms delay is dropped
        // along with the subscription.
        MainThreadUtils.removeCallbacks(delayedLoadTask);
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    private void loadAfterDelay() {
        preloadPage(1, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelLoadFinishedEvent(EnabledHolder holder) {
        // only the first finished channel load schedules the delayed preload
        if (firstLoad.compareAndSet(true, false)) {
            if (OnePageConfig.isSupportPreloadDetailPage()) {
                MainThreadUtils.postDelayed(delayedLoadTask, 1500L);
            }
        }
    }

    @Override
    public void addLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.addLifecycleObserver(this, observer);
    }

    @Override
    public void addTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.addTvLifecycleObserver(this, observer);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }

    @Override
    public void removeLifecycleObserver(LifecycleObserver observer) {
        PlayerLifecycles.removeLifecycleObserver(this, observer);
    }

    @Override
    public void removeTvLifecycleObserver(TvLifecycleObserver observer) {
        PlayerLifecycles.removeTvLifecycleObserver(this, observer);
    }
}
