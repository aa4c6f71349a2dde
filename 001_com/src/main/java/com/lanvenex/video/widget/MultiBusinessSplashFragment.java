/*
 * Shows a run of splash screens (ad, play, default) in one container, each a state machine taken
 * from a queue one at a time. onCreate reads the arguments and the stop-service flag and registers
 * a local broadcast receiver; onCreateView inflates the containers and starts the run. Every
 * machine gets its own listener. When a machine is released, the listener either moves to the next
 * queued machine or, after a jump state, ends the run; an empty queue also ends it. Ending copies
 * the ad data into the activity's intent and tells the page listener. A broadcast that flips the
 * stop-service flag rebuilds the queue from the start.
 */
package com.lanvenex.video.widget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.widget.SplashAdFragment.AdSplashListener;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.splash.SplashState;
import com.tencent.qqlivetv.model.splash.SplashStateAdapter;
import com.tencent.qqlivetv.model.splash.SplashStateMachine;
import com.tencent.qqlivetv.model.splash.AdSplashController;
import com.tencent.qqlivetv.model.splash.SplashAdPresenter;

import app.keys.KeyEventUtils2;
import app.splash.SplashPresenter;
import app.splash.SplashUtils;
import ad.AdData;

import java.util.Arrays;
import java.util.LinkedList;

/**
 * 多业务闪屏管理类
 */
public class MultiBusinessSplashFragment extends TvWidgetFragment {
    /** 是否由后台切换到前台显示 */
    private boolean isBackToFront;
    /** 是否应该展示广告 */
    private boolean canShowAd;
    /** 广告oid */
    private String adOid;
    /**
     * Chooses whether the play splash is placed between the ad and default splashes.
     */
    private boolean isBootSplash;
    /** 闪屏更新广播 */
    private BroadcastReceiver splashReceiver = new SplashUpdateReceiver();
    /**
     * Set when the ad controller starts showing. Read when the run finishes and again in
     * onDestroy.
     */
    public AdData adData;

    /** 是否停服 */
    public boolean isStopService;

    /** UI容器 */
    private ViewGroup splashContainer;

    /**
     * Splashes not yet started, head first; currentSplash holds the one already popped and
     * started, so at most one runs at a time.
     */
    private final LinkedList<SplashStateMachine> splashQueue = new LinkedList<>();
    private SplashStateMachine currentSplash;
    /** 通知闪屏事件给页面 */
    private AdSplashListener splashListener;
    private ViewGroup statusBarContainer;
    /**
     * Read once when the fragment is constructed; only the config value 1 turns it on. It is
     * passed to every state machine built here.
     */
    private final boolean useSyncMoc = ConfigManager.getInstance().getConfigIntValue("splash_sync_state_machine") == 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds2.splash_multi_fragment, container, false);
        // The stubs are inflated here, so startSplash does nothing until this runs, because it
        // returns early while splashContainer is null.
        splashContainer = (ViewGroup) ((ViewStub) view.findViewById(R.id.splash_container_stub)).inflate();
        statusBarContainer = (ViewGroup) ((ViewStub) view.findViewById(R.id.status_bar_stub)).inflate();

        // onCreate has already run by now, so the lifecycle check in startSplash passes and the
        // first splash request starts.
        startSplash();

        DatongReportHelper.setPageIdOnMain(view, "page_flash_ad");
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, view);

        return view;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        TVCommonLog.isDebug();

        // While the service is stopped, back, escape or home ends the whole app: every activity
        // finishes, an exit is reported, then the VM exits or the process is killed.
        if (isStopService && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MOVE_HOME)) {
            TVCommonLog.isDebug();
            FrameManager.getInstance().finishAllActivity();
            DatongReportHelper.reportAppOut();
            if (AndroidNDKSyncHelper.isNeedSystemExit()) {
                System.exit(0);
            } else {
                Process.killProcess(Process.myPid());
            }
        }

        // Volume keys return false and pass through; every other key returns true, so the splash
        // screen takes all other input.
        if (KeyEventUtils2.isVolumeKey(keyCode)) {
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // With no arguments at all, canShowAd and isBootSplash keep the field default false, so
        // the queue is only the default splash.
        if (arguments != null) {
            isBackToFront = arguments.getBoolean("is_back_to_front", false);
            adOid = arguments.getString("oid");
            canShowAd = arguments.getBoolean("is_show_ad", true);
            isBootSplash = arguments.getBoolean("is_boot_splash", true);
        }

        isStopService = SplashUtils.getInstance().isAppStopService();

        TVCommonLog.i("MultiBusinessSplashFragment", String.format("onCreate: isBackToFront = %s, adOid = %s, canShowAd = %s, isBootSplash = %s, isStopService = %s, useSyncMoc = %s", isBackToFront, adOid, canShowAd, isBootSplash, isStopService, useSyncMoc));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("splash_update_action");
        // Registered against the app context and unregistered in onDestroy, so each onCreate pairs
        // with exactly one unregister.
        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).registerReceiver(splashReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The ad is handed on as a status bar ad only when the fragment was shown on a return from
        // background and an ad was shown.
        if (isBackToFront && adData != null) {
            TVCommonLog.i("MultiBusinessSplashFragment", "onDestroy: show status bar ad");
            ADProxy.showSplashAd(adData.toJson(), adData.bannerTimelife);
        }

        releaseSplash();

        LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext()).unregisterReceiver(splashReceiver);
    }

    /**
     * 启动流程：广告 -> 播放闪屏 -> 默认闪屏 <br>
     * 或者：广告 -> 默认闪屏
     */
    private void buildSplashQueue() {
        // Example: if the service is stopped or ads are off, the queue is [default]; on boot it is
        // [ad, play, default]; otherwise it is [ad, default]. Entries are appended, so the caller
        // empties the queue first.
        if (isStopService || !canShowAd) {
            // 停服或者不能展示广告
            splashQueue.add(createDefaultSplash(splashContainer));
        } else if (isBootSplash) {
            splashQueue.addAll(Arrays.asList(
                    createAdSplash(splashContainer),
                    createPlaySplash(splashContainer),
                    createDefaultSplash(splashContainer)
            ));
        } else {
            splashQueue.addAll(Arrays.asList(
                    createAdSplash(splashContainer),
                    createDefaultSplash(splashContainer)
            ));
        }
    }

    private SplashStateMachine createAdSplash(ViewGroup container) {
        // A new listener instance is attached to each machine, and the same happens in the two
        // factories below.
        AdSplashController adSplashController = new AdSplashController(adOid, container, useSyncMoc);
        adSplashController.addListener(new SplashListener());
        return adSplashController;
    }

    private SplashStateMachine createPlaySplash(ViewGroup container) {
        SplashStateMachine playSplash = new SplashAdPresenter(container, useSyncMoc);
        playSplash.addListener(new SplashListener());
        return playSplash;
    }

    private SplashStateMachine createDefaultSplash(ViewGroup container) {
        SplashStateMachine defaultSplash = new SplashPresenter(isStopService, container, useSyncMoc);
        defaultSplash.addListener(new SplashListener());
        return defaultSplash;
    }

    /**
     * Releases the running machine and then every queued one, leaving the queue empty so the next
     * build starts fresh.
     */
    private void releaseSplash() {
        TVCommonLog.i("MultiBusinessSplashFragment", "releaseSplash");
        if (currentSplash != null) {
            currentSplash.release();
            currentSplash = null;
        }
        while (!splashQueue.isEmpty()) {
            SplashStateMachine splashStateMachine = splashQueue.pop();
            splashStateMachine.release();
        }
    }

    public void setSplashListener(AdSplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public void setStatusBarVisible(boolean isVisible) {
        // Null until onCreateView has inflated the status bar stub.
        if (statusBarContainer == null) {
            return;
        }

        statusBarContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // 闪屏状态变化处理
    private class SplashListener extends SplashStateAdapter {
        @Override
        public void onShowing(SplashStateMachine state) {
            notifySplashEvent("splash_start");
            // Only the ad controller supplies ad data; the play and default splashes leave the
            // last value in place.
            if (state instanceof AdSplashController) {
                adData = ((AdSplashController) state).getAdInfo();
            }

            // The status bar is hidden while a splash is showing and shown again in onRequesting.
            setStatusBarVisible(false);
        }

        @Override
        public void onRequesting(SplashStateMachine state) {
            super.onRequesting(state);
            setStatusBarVisible(true);
        }

        @Override
        public void onReleased(SplashStateMachine state) {
            // A machine released out of the jump state skips the rest of the queue: first
            // splash_jump, then splash_end. The queued machines stay until releaseSplash runs in
            // onDestroy.
            if (state.getPreviousState() == SplashState.SPLASH_JUMP) {
                notifySplashEvent("splash_jump");
                finishSplash();
            } else {
                // Any other release moves on to the next queued splash, or finishes the run when
                // none are left.
                showNextSplash();
            }
        }
    }

    // 多闪屏更新事件响应
    private class SplashUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && TextUtils.equals("splash_update_action", intent.getAction())) {
                boolean isStopService = SplashUtils.getInstance().isAppStopService();
                // Only a real change in the flag restarts the run. Example: false then true
                // rebuilds the queue as [default]; repeated broadcasts with the same value are
                // ignored.
                if (MultiBusinessSplashFragment.this.isStopService == isStopService) {
                    TVCommonLog.i("MultiBusinessSplashFragment", "onReceive: stopService state not change");
                    return;
                }
                TVCommonLog.i("MultiBusinessSplashFragment", "onReceive: stop service state change to: " + isStopService);
                MultiBusinessSplashFragment.this.isStopService = isStopService;
                startSplash();
            } else {
                TVCommonLog.w("MultiBusinessSplashFragment", "onReceive: receive invalid broadcast");
            }
        }
    }

    /** 开始闪屏 */
    public void startSplash() {
        TVCommonLog.i("MultiBusinessSplashFragment", "startSplash");

        if (splashContainer == null) {
            TVCommonLog.w("MultiBusinessSplashFragment", "startSplash: empty splash container");
            return;
        }

        // Stops a detached or destroyed fragment from building new state machines.
        if (isDetached() || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            TVCommonLog.w("MultiBusinessSplashFragment", "startSplash: is destroyed");
            return;
        }

        // The order matters: old machines are released before the new queue is built, and then the
        // head of the queue starts.
        releaseSplash();
        buildSplashQueue();
        showNextSplash();
    }

    /**
     * 通知闪屏事件给页面
     *
     * @param action 事件名
     */
    public void notifySplashEvent(String action) {
        if (splashListener != null) {
            splashListener.onAdSplash(action);
        }
    }

    public void finishSplash() {
        // With no ad data, only splash_end is sent; otherwise the ad JSON and its banner lifetime
        // are put on the activity's intent first.
        if (adData != null) {
            Activity activity = getActivity();
            Intent intent = activity == null ? null : activity.getIntent();
            if (intent != null) {
                intent.putExtra("ad_params", adData.toJson());
                intent.putExtra("ad_time", adData.bannerTimelife);
            }
        }

        notifySplashEvent("splash_end");
    }

    /** 播放下一个闪屏 */
    public void showNextSplash() {
        // The same guard as in startSplash, because this also runs from listener callbacks that
        // can arrive after the fragment is destroyed.
        if (isDetached() || !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            TVCommonLog.w("MultiBusinessSplashFragment", "showNextSplash: is destroyed");
            return;
        }

        // The previous machine is released before the next one is popped, keeping a single active
        // splash.
        if (currentSplash != null) {
            currentSplash.release();
            currentSplash = null;
        }

        // An empty queue ends the run through finishSplash, which sends splash_end.
        if (splashQueue.isEmpty()) {
            finishSplash();
            return;
        }
        currentSplash = splashQueue.pop();
        currentSplash.startRequest();
    }
}
