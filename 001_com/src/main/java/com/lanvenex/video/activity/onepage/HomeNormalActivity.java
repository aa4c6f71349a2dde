/*
 * Home activity for the normal task stack of the one-page desktop. Before the base onCreate runs
 * it reports its own class to the frame manager for reordering, and in onDestroy it calls
 * finishAllActivity on the frame manager ahead of its own teardown. Lifecycle observer
 * registration and removal are delegated to PlayerLifecycles keyed by this activity, and user
 * interaction is reported to SilentCallMonitor before the default handling.
 */
package com.lanvenex.video.activity.onepage;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;

/**
 * 首页普通栈（一页式桌面）
 */
public class HomeNormalActivity extends HomeOnePageBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called ahead of super.onCreate, so the class is registered before any base-class setup
        // executes.
        FrameManager.getInstance().setNormalHomeClassDoReOrder(this.getClass());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        FrameManager.getInstance().finishAllActivity();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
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
