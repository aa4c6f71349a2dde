/*
 * Home activity that registers itself with the frame manager as the double-stack home while alive
 * and clears that registration when finishing. Pages launched for a result go through an
 * ActivityProxy made in onCreate: startPageForResult hands the intent to it, and results come back
 * through onPageResult, which forwards them into onActivityResult so the usual result handling
 * applies. Observer calls are delegated to PlayerLifecycles keyed by this activity, and
 * onNewIntent asks the previous normal-task activity, when it is a TVActivity, to show its
 * overlay.
 */
package com.lanvenex.video.activity.onepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import app.ixvaren.PageResultListener;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.onepage.base.HomeOnePageBaseActivity;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.windowplayer.base.PlayerLifecycles;

import page.ActivityProxy;

public class HomeExclusiveTaskActivity extends HomeOnePageBaseActivity implements PageResultListener {

    /**
     * Created in onCreate and released in onDestroy, so startPageForResult depends on onCreate
     * having run.
     */
    private ActivityProxy proxyHelper;

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish() so the frame manager stops pointing at this activity once
        // it is finishing.
        FrameManager.getInstance().setDoubleStackHomeActivity(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameManager.getInstance().setDoubleStackHomeActivity(this);
        // Both arguments are this activity, which implements PageResultListener, so proxied
        // results arrive at onPageResult.
        proxyHelper = new ActivityProxy(this, this);
    }

    @Override
    protected void onDestroy() {
        proxyHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Activity activity = FrameManager.getInstance().getPreNormalTaskActivity();
        // The instanceof check also rejects null, so nothing happens when there is no previous
        // activity.
        if (activity instanceof TVActivity) {
            ((TVActivity) activity).showOverlay();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TVCommonLog.i("HomeExclusiveTaskActivity", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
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

    @Override
    public void onPageResult(int requestCode, int resultCode, Intent data) {
        TVCommonLog.i("HomeExclusiveTaskActivity", "onProxyActivityResult");
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startPageForResult(Intent intent, int requestCode) {
        TVCommonLog.i("HomeExclusiveTaskActivity", "proxyStartActivityForResult");
        proxyHelper.startTargetActivity(intent, requestCode);
    }
}
