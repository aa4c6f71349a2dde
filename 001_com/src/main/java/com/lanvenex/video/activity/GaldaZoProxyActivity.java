/*
 * Takes over a forwarded external launch. It resolves a GaldaZoAction, either prefetched through
 * StartReflectHelper or parsed from the intent, runs the splash step, and dispatches the action
 * through GaldaZoHelper once onAdSplash gets "splash_end". Projection-open intents go to
 * ProjectionLauncher instead, and either branch may clear FrameManager's page stack and finish the
 * proxy while other pages remain. Results that reach it decide, in onActivityResult, whether to
 * exit, go home or terminate the app. The proxy registers with FrameManager in onCreate,
 * unregisters in finish(), and saves the parser's proto url so that a system recreation of the
 * same launch finishes at once.
 */
package com.lanvenex.video.activity;

import app.scene.ClientSceneProxy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.widget.SplashAdFragment;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.start.StartReflectHelper;
import com.tencent.qqlivetv.start.preload.DvSourceManager;
import com.tencent.qqlivetv.start.preload.IDvSource;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.galdazo.GaldaZoHelper;
import app.galdazo.GaldaZoParser;
import app.galdazo.PullFromHelper;
import app.galdazo.GaldaZoSettingsMgr;

import app.bootstrap.AdLoadManager;

import app.bootstrap2.AppBootstrap;

import app.perf.RunningReportManager;

import app.perf2.ChoreographerInjectorHelper;

import app.splash.SplashUtils;

import app.frame.ProjectionLauncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GaldaZoProxyActivity extends FragmentActivity
        implements SplashAdFragment.AdSplashListener {
    private static final String TAG = "GaldaZoProxyActivity";

    /**
     * True when a prefetched action exists or the intent passes GaldaZoParser.isJumpIntent. It
     * stays true with no action when doJumpAction returns null.
     */
    private boolean galdaZoValid = false;
    private GaldaZoAction galdaZoAction;
    private FrameLayout splashContainer = null;
    /**
     * Set only by timeoutRunnable, 5 s after startSplashFlow, and read by dispatchKeyEvent.
     */
    private boolean splashEnded = false;
    private Handler mainHandler = null;
    private SplashAdFragment splashFragment = null;
    private Runnable timeoutRunnable = this::markSplashEnded;
    private GaldaZoHelper galdaZoHelper = null;
    /**
     * Set just before dispatchGaldaZo calls finish(); onActivityResult then only finishes again
     * and skips all result handling.
     */
    private boolean finishPending = false;
    /**
     * Set when a request-1000 result exits through handleBackExit. onResume uses it to open the
     * home tab once for externally pulled launches.
     */
    private boolean returnedFromJump = false;


    /**
     * Shows the splash fragment with ads turned off and registers this activity as its listener,
     * so the jump waits until onAdSplash receives "splash_end".
     */
    private void showSplashFragment() {
        splashFragment = SplashAdFragment.newInstance(false);
        splashFragment.setCanShowAd(false);
        splashFragment.setAdSplashListener(this);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(android.R.id.content, splashFragment);
        ft.commit();
        AppRuntimeEnv.get().setShowedSplash(true);
    }

    /**
     * True only when the action's from attribute is "backUri" and FrameManager holds at least one
     * activity. For example, from=backUri with an activity size of 0 keeps the proxy alive.
     */
    private boolean shouldFinishForBackUri() {
        boolean ret = false;
        if (galdaZoAction != null) {
            String from = galdaZoAction.getAttribute("from");
            int activitySize = FrameManager.getInstance().getActivitySize();
            if ("backUri".equals(from) && activitySize > 0) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * For a valid launch, the data string is stored as the parser's proto, which
     * onSaveInstanceState later saves. In stop-service mode the splash fragment is shown and UI
     * ready is marked 1000 ms later; otherwise dispatch runs at once through onAdSplash. An
     * invalid launch goes to the home tab. In every case the 5 s timeout is then posted, because
     * onCreate creates mainHandler before calling this.
     */
    private void startSplashFlow(final Intent intent) {
        if (galdaZoValid) {
            TVCommonLog.i(TAG, "create : galdaZo");
            if (intent != null) {
                String val = intent.getDataString();
                TVCommonLog.i(TAG, "galdaZo string " + val);
                GaldaZoParser.setProto(val);
            }
            if (SplashUtils.getInstance().isAppStopService()) {
                showSplashFragment();
                AppInitHelper.getInstance().update(InitStep.SPLASH_CREATE);

                // 不接广告时延迟再标记UI ready
                ThreadPoolUtils.postDelayRunnableOnMainThread(GaldaZoProxyActivity::markUiReady, 1000);
            } else {
                TVCommonLog.i(TAG, "ad_showed = true");
                onAdSplash("splash_end");
                AppInitHelper.getInstance().update(InitStep.SPLASH_CREATE);
            }
        } else {
            TvBaseHelper.showToast("外部拉起协议出错，将为您展示首页");
            // 如果openJump不合法，直接跳到首页
            galdaZoHelper.goHomeTab(null, null, false);
        }

        if (mainHandler != null) {
            // 5s后标记启动页结束
            mainHandler.postDelayed(timeoutRunnable, 5000);
        }

    }

    /**
     * 标记为UI READY 以及初始化完成
     */
    private static void markUiReady() {
        AppInitHelper.getInstance().update(InitStep.UI_READY);
        AppInitHelper.getInstance().update(InitStep.APP_INIT_FINISHED);
    }

    private void markSplashEnded() {
        splashEnded = true;
    }

    /**
     * Uses the action prefetched by StartReflectHelper when there is one, and otherwise parses the
     * intent. Either way the holder is reset so that a later launch cannot pick up this action.
     */
    private void parseIntent(Intent intent) {
        galdaZoAction = StartReflectHelper.getGaldaZoAction();
        if (galdaZoAction != null) {
            galdaZoValid = true;

            galdaZoHelper = StartReflectHelper.getGaldaZoHelper();
            galdaZoHelper.attachActivity(this);

            galdaZoAction.setActivity(this);
            TVCommonLog.i(TAG, "Action is Ready, name = " + galdaZoAction.actionName);

            // 取到预先解析的数据后即清空
            StartReflectHelper.reset();
        } else {
            StartReflectHelper.reset();
            galdaZoValid = GaldaZoParser.isJumpIntent(intent);
            galdaZoHelper = new GaldaZoHelper(this, galdaZoValid);

            if (galdaZoValid) {
                int action_name;
                // doJumpAction reads getIntent(), which during onCreate is the same intent that
                // was passed in.
                galdaZoAction = galdaZoHelper.doJumpAction(this, getIntent());
                if (galdaZoAction == null) {
                    return;
                }
                action_name = galdaZoAction.actionName;

                TVCommonLog.i(TAG, "parseIntent actiond_name = " + action_name);
                // The rest only passes the action's attributes to a data source keyed by action
                // name. It is skipped when no source exists, or when the action is not from video,
                // its type is common and isDetailToHome holds.
                IDvSource source = DvSourceManager.getInstance().getDataSource(action_name);
                if (source == null) {
                    TVCommonLog.i(TAG, "parseIntent source = null");
                    return;
                }

                if (!galdaZoAction.isFromVideo()
                        && HomeDataUtils.isCommonType(action_name)
                        && ClientSceneProxy.isDetailToHome()) {
                    TVCommonLog.i(TAG, "detailPreloadNeeded no need preload!");
                    return;
                }

                source.applyParams(galdaZoAction.getAttrs());
            }
        }
    }

    /**
     * Builds the event from the action number plus each attribute. Null or empty attrs leave only
     * "action"; for example, projection launches report action "49" alone.
     */
    private void reportDeeplinkStat(int action, HashMap<String, String> attrs) {
        Properties properties = new NullableProperties();
        properties.setProperty("action", String.valueOf(action));
        if (attrs != null && attrs.size() > 0) {
            for (Map.Entry<String, String> entry : attrs.entrySet()) {
                properties.setProperty(entry.getKey(), entry.getValue());
            }
        }
        StatUtil.reportCustomEvent("ktcp_deeplink_open_jump", properties);
    }

    /**
     * initFromIntent runs first for both branches. Projection intents end in the first branch, and
     * all other intents are handled only when an action exists, so a valid launch whose action
     * came back null dispatches nothing.
     */
    private void dispatchGaldaZo(final Intent intent, final boolean galdaZoValid) {

        galdaZoHelper.initFromIntent(intent);

        if (ProjectionLauncher.isProjectionOpenIntent(intent)) {
            // 投屏拉起：来源不是本应用时清空页面栈

            boolean needFinish = false;
            String fromPkg = intent.getStringExtra("from_package_name");
            TVCommonLog.i(TAG, "pull from pkgName=" + fromPkg);
            // A null or foreign package clears the page stack and the proxies. A launch from this
            // app's own package keeps the stack and finishes the proxy when pages remain.
            if (!(fromPkg != null && fromPkg.equals(getPackageName()))) {
                //投屏则清空hostActivityStack
                FrameManager.getInstance().clearStack(true);
                FrameManager.getInstance().clearGaldaZoProxy(this);
            } else {
                if (!FrameManager.getInstance().isEmptyStack()) {
                    needFinish = true;
                }
            }

            ProjectionLauncher.launchProjectionPlay(this, intent);
            // Clearing the intent makes later getIntent() calls return null instead of this
            // projection intent.
            setIntent(null);
            reportDeeplinkStat(49, null);

            if (needFinish) {
                if (!isFinishing()) {
                    finishPending = true;
                    finish();
                }
            }
            FrameManager.getInstance().isAppForeground();
            return;
        }

        String playerUri = TvVideoUtils.getJumpUri(intent);
        if (galdaZoAction != null) {
            String pull_fromVal = galdaZoAction.getAttribute("pull_from");
            if (!TextUtils.isEmpty(pull_fromVal)) {
                PullFromHelper.setPullFrom(pull_fromVal);
            }
            AppBootstrap.getPlayerConfig().logEvent(galdaZoAction.getAttribute("cover_id"),
                    galdaZoAction.getAttribute("third_from"), playerUri);

            boolean needFinish = false;
            // With a stack clear, the proxy finishes only if the top page is then a home fragment
            // and stayFlag is 1. Without a clear, it finishes whenever the stack still holds
            // pages. handleJumpAction gets the negation of needFinish, which is true when the
            // proxy stays.
            if (galdaZoAction.checkClearStack()) {
                FrameManager.getInstance().clearStack(true);
                FrameManager.getInstance().clearGaldaZoProxy(this);
                if (FrameManager.getInstance().getTopPageGeneric() instanceof AbsHomeUIFragment
                        && galdaZoHelper.stayFlag == 1) {
                    needFinish = true;
                }
            } else {
                if (!FrameManager.getInstance().isEmptyStack()) {
                    needFinish = true;
                }
            }

            galdaZoHelper.handleJumpAction(intent, galdaZoAction, !needFinish);

            // 外部拉起上报数据
            reportDeeplinkStat(galdaZoAction.actionName, galdaZoAction.getAttrs());

            // finishPending is set before finish() so that results arriving afterwards are not
            // processed, and an activity that is already finishing is left alone.
            if (needFinish) {
                if (!isFinishing()) {
                    finishPending = true;
                    finish();
                }
            }
        }
    }

    /**
     * Two rules apply. After the 5 s timeout, while splashContainer is visible (a request-1000
     * result makes it so), any key terminates the app through the helper and is consumed.
     * Separately, once a splash fragment exists every key is consumed, and in stop-service mode
     * the key also terminates the app.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //展示启动页时拦截按键
        if (splashEnded &&
                splashContainer != null &&
                splashContainer.getVisibility() == View.VISIBLE) {
            if (galdaZoHelper != null) {
                galdaZoHelper.terminateApp();
                return true;
            }
        }
        if (splashFragment != null) {
            if (SplashUtils.getInstance().isAppStopService()) {
                if (galdaZoHelper != null) {
                    galdaZoHelper.terminateApp();
                }
            }
            //屏蔽启动页展示时的按键
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void finish() {
        TVCommonLog.i(TAG, "finish");
        FrameManager.getInstance().removeGaldaZoProxy(this);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestcode, int resultcode, final Intent data) {
        super.onActivityResult(requestcode, resultcode, data);
        TVCommonLog.i(TAG, "onActivityResult requestcode = " + requestcode + " resultcode = " + resultcode + " intent = " + data);
        if (finishPending) {
            TVCommonLog.i(TAG, "handle finish");
            finish();
            return;
        }
        H5Helper.notifyOnH5backCallbacks(requestcode, resultcode, data);
        // Requests 1236 and 1235 are remapped to 1000 only in GaldaZo mode. For example, 1236
        // outside that mode hits the default case and is ignored.
        if (AppInitHelper.getInstance().isGaldaZo()) {
            // 这两个请求码按打开视频的结果处理
            if (requestcode == 1236
                    || requestcode == 1235) {
                requestcode = 1000;
            }
        }

        TVCommonLog.isDebug();
        switch (requestcode) {
            case 1000:
                if (AppInitHelper.getInstance().isGaldaZo()) {
                    if (splashContainer != null) {
                        splashContainer.setVisibility(View.VISIBLE);
                    }
                    boolean needGoHome = false;
                    boolean isFromVideo = true;
                    // A null result intent gives isFromVideo true and needGoHome false, so it
                    // exits through the first branch.
                    if (data != null) {
                        isFromVideo = data.getBooleanExtra("video", true);
                    }
                    if (data != null) {
                        needGoHome = data.getBooleanExtra("BackMusic", false);
                    }
                    TVCommonLog.i(TAG, "onActivityResult.isFromVideo = " + isFromVideo + ", needGoHome = " + needGoHome);
                    // Video results and plain non-video results both clear fromChannel15100, exit
                    // through handleBackExit and set returnedFromJump. A BackMusic result instead
                    // sets stayFlag to 1, leaves the channel flag unchanged and does not set
                    // returnedFromJump.
                    if (isFromVideo) {
                        TVCommonLog.isDebug();
                        this.setIntent(null);
                        GaldaZoHelper.fromChannel15100 = false;
                        galdaZoHelper.handleBackExit();
                        returnedFromJump = true;

                    } else {
                        if (needGoHome) {
                            galdaZoHelper.stayFlag = 1;
                            galdaZoHelper.handleBackExit();
                        } else {
                            // The external open intent is sent, in a new task, only when the
                            // launch came in with fromChannel15100 set.
                            if (GaldaZoHelper.fromChannel15100) {
                                Intent mIntent = new Intent("com.tencent.qqmusictv.open");
                                mIntent.setData(Uri.parse("musictv://"));
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mIntent);
                            }
                            GaldaZoHelper.fromChannel15100 = false;
                            galdaZoHelper.handleBackExit();
                            returnedFromJump = true;
                        }
                    }
                }
                break;
            case 4000:
                // -1 is RESULT_OK, so an accepted request-4000 result terminates the app.
                if (resultcode == -1) {
                    galdaZoHelper.terminateApp();
                }
                break;
            case 3000:
            case 3001:
                if (resultcode == RESULT_CANCELED) {
                    TVCommonLog.i(TAG, "permission denied by user");
                    galdaZoHelper.terminateApp();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdSplash(final String event) {
        if ("splash_end".equals(event)) {
            // This is the only place dispatch happens, and getIntent() may already be null here if
            // a projection launch cleared it.
            dispatchGaldaZo(getIntent(), galdaZoValid);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TVCommonLog.i(TAG, "onCreate " + savedInstanceState);
        // A saved url equal to the parser's current proto marks a system recreation of a launch
        // already handled, so the activity finishes without parsing again.
        if ((savedInstanceState != null) && TextUtils.equals(savedInstanceState.getString(
                "jump_url_saveInstance"), GaldaZoParser.getProto())) {
            TVCommonLog.i(TAG, "savedInstanceState by system, ignore");
            finish();
            return;
        }

        Intent intent = getIntent();
        // 首先parse Intent
        parseIntent(intent);

        if (shouldFinishForBackUri()) {
            TVCommonLog.i(TAG, "backUri to finish");
            finish();
            return;
        }

        // The layout, handler and container are set up before startSplashFlow, which posts on
        // mainHandler and may dispatch synchronously.
        setContentView(ResourceIds2.layoutGaldaZoProxy);
        mainHandler = new Handler(Looper.getMainLooper());
        splashContainer = (FrameLayout) findViewById(R.id.splashContainer);
        AdLoadManager.cancelWait();

        FrameManager.getInstance().addGaldaZoProxy(this);

        ChoreographerInjectorHelper.stopHookTimer();
        RunningReportManager.getInstance().startAppInitFps(this);

        startSplashFlow(intent);
        TVCommonLog.i(TAG, "onCreate end " + this);
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy " + this);
        // After clearActivity the field is nulled, so the helper null checks, such as the one in
        // dispatchKeyEvent, skip it from then on.
        if (galdaZoHelper != null) {
            galdaZoHelper.clearActivity();
            galdaZoHelper = null;
        }

        //清除设置变化的监听
        GaldaZoSettingsMgr.getInstance().setChangeListener(null);
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        TVCommonLog.i(TAG, "onRestoreInstanceState " + savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // fromExternalPull is cleared before going home, so later resumes do not open the home tab
        // again.
        if (returnedFromJump && galdaZoHelper != null && galdaZoHelper.fromExternalPull) {
            galdaZoHelper.fromExternalPull = false;
            galdaZoHelper.goHomeTab(null, null, false);
        }
        TVCommonLog.i(TAG, "onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The url is written before super so that it becomes part of the saved state checked in
        // onCreate; an empty proto saves nothing.
        if (outState != null) {
            String url = GaldaZoParser.getProto();
            if (!(TextUtils.isEmpty(url))) {
                outState.putString("jump_url_saveInstance", url);
            }
        }
        super.onSaveInstanceState(outState);
        TVCommonLog.i(TAG, "onSaveInstanceState " + outState);
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
