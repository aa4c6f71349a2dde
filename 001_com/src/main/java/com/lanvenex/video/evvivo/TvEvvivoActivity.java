/*
 * Hosts one page rendered by a Hippy engine. onCreate parses the launch JSON into para and picks
 * the React or Vue bundle type and the update mode. It then loads a renderer plugin whose callback
 * creates or reuses an engine, while checkBundleAvailable separately posts bundle discovery to
 * mUIHandler. Engine start (onInitialized) and bundle discovery or update (tryLoadBundleFile and
 * the two update callbacks) run independently, and whichever finishes second calls loadJsBundle,
 * which mHasLoadBundle limits to one load. Failures go through showErrorView, which may hand off
 * to an H5 page, and finish clears shared state, returns a result and tears down the engine.
 */
package com.lanvenex.video.evvivo;

import app.bootstrap.AppContextHolder;
import app.follow.event.NameHolder;
import app.follow.event.TitleHolder;
import app.plugin.PerformerLoader;
import app.scene.ClientSceneProxy;
import app.brarito.ThreadHooker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.shell.Manifest;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.evvivo.common.EvvivoEnv;
import com.lanvenex.video.evvivo.event.APKDownloadEvent;
import com.lanvenex.video.evvivo.intent.EvvivoIntentPara;
import com.lanvenex.video.evvivo.intent.EvvivoIntentResult;
import com.lanvenex.video.evvivo.module.ActivityLifecycleModule;
import com.lanvenex.video.evvivo.module.ApkDownloadEventModule;
import com.lanvenex.video.evvivo.module.CgiPreloadEventModule;
import com.lanvenex.video.evvivo.module.KeyEventModule;
import com.lanvenex.video.evvivo.module.UpdateEventModule;
import com.lanvenex.video.evvivo.update.CDNUpdateManager;
import com.lanvenex.video.evvivo.update.UpdateCallBack;
import com.lanvenex.video.evvivo.update.UpdateManager;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.mtt.hippy.HippyEngine;
import com.tencent.mtt.hippy.HippyEngineManager;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.HippyRootViewParams;
import com.tencent.mtt.hippy.bridge.bundleloader.HippyFileBundleLoader;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.nativemodules.deviceevent.DeviceEventModule;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.plugincenter.proxy.AppSettingProxy;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.plugincenter.proxy.EvvivoCommonHolder;
import com.tencent.qqlivetv.plugincenter.utils.PluginReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.cachelist.EvvivoLoadReporter;

/**
 *  Hippy页面容器。启动参数通过intent中 "evvivoParaParcel" 的json数据传递，
 *  由javabean EvvivoIntentPara进行解析处理。
 *
 */
public class TvEvvivoActivity extends BaseActivity implements HippyEngine.EngineListener, DeviceEventModule.InvokeDefaultBackPress {

    /**
     * Appending hashCode keeps the log lines of two live instances of this page apart, and
     * getPathName returns this same string as the path name.
     */
    protected String mTag = "TvEvvivoActivity_" + hashCode();

    /**
     * Launch parameters parsed from the "evvivoParaParcel" extra in onCreate. This is null only
     * when parsing failed, and then onCreate stops after error 4, so the code that runs later
     * reads it without a null check.
     */
    public EvvivoIntentPara para;
    /**
     * The engine that renders this page. initEvvivoEngine or initEvvivoEngineReload sets it and
     * clearEngine sets it back to null, so every use outside those paths checks for null first.
     */
    public HippyEngineManager mEngineManager;
    private HippyRootView mRootView;
    /**
     * Created and registered only for the "Apkdownload" module in loadJsBundle and unregistered in
     * onDestroy. The null check at registration keeps it from being registered twice.
     */
    private DownloadApkStatusReceiver mDownloadReceiver = null;

    /**
     * Container that the root view is added to; getContentView falls back to the window decor view
     * when this is null.
     */
    public AutoFrameLayout mParentFrameLayout;

    /**
     * These three views stay null until showErrorViewImp inflates the error stub, which is why
     * hideErrorView checks each one.
     */
    private ImageView mNetWorkImageView;
    private TextView mTitleTextView;
    private TextView mExtraTextView;

    /**
     * Path of the bundle file to load. tryLoadBundleFile and each update success callback read it
     * again from TvEvvivoBundleManager, because a finished update may point to a new file.
     */
    public String bundlePath;
    public String moduleName;
    private String entranceName;
    public View mProgressBar;

    /**
     * Script-facing modules built from the engine context by initNativeModules. clearEngine sets
     * all of them to null and every caller checks for null, so events raised while no engine
     * exists are dropped.
     */
    public UpdateEventModule mUpdateEventModule = null;
    private CgiPreloadEventModule mCgiPreloadModule = null;
    private KeyEventModule mKeyEventModule;
    public ApkDownloadEventModule mDownloadEventModule;
    private ActivityLifecycleModule mActivityLifecycleModule;

    /**
     * Makes showErrorViewImp inflate the error stub at most once. A ViewStub removes itself from
     * the layout when inflated, so a second findViewById for its id would return null.
     */
    private boolean mHasShowError = false;
    private boolean mEngineInitialized = false;
    /**
     * mHasLocalBundle means a bundle file is known to exist on disk, and mHasLoadBundle means it
     * has been handed to the engine. A file can be found before the engine is ready, and
     * onInitialized uses this pair to load it late.
     */
    public boolean mHasLocalBundle = false;
    private boolean mHasLoadBundle = false;
    /**
     * Number of back presses the engine consumed in quick succession, and the elapsedRealtime of
     * the last one; onBackPressed finishes the page when the count reaches 3.
     */
    private int backClickMount = 0;
    private long lastBackClickTime = 0;

    public EvvivoIntentResult mEvvivoIntentResult = null;// 拉起登录获取登录结果，暂存在Activity中，待Activity结束时处理

    /**
     * Stays REACT unless the launch type equals VUE when lower-cased. It selects the engine flavor
     * and the bundle file, and Vue pages skip the repeated-back counting.
     */
    public String mCoreBundleType = CoreBundleType.REACT;
    /**
     * onCreate only ever sets these to 0 or 1. When mUpdateType is 1 the CDN update path is used,
     * and 0 uses the regular one. When mReactForceUpdate is 1, the regular path checks for an
     * update before trying the local file.
     */
    public int mUpdateType = 0;
    public int mReactForceUpdate = 0;

    private UpdateManager mUpdateManager = null;
    private CDNUpdateManager mCDNUpdateManager = null;
    /**
     * True while a regular update check is in flight. updateBundleAsync tests and sets it, and
     * every method of mEvvivoUpdateCallback clears it first.
     */
    public AtomicBoolean isReactUpdate = new AtomicBoolean(false);
    /**
     * Query from the launch parameters, captured once in onCreate and passed to every load,
     * launch-cost and failure report.
     */
    public String mOriginQuery = "";

    /**
     * Main-thread handler that serializes the bundle steps: what 2 loads the known local bundle, 3
     * runs doLoadBundleBefore and 4 starts a regular update. clearEngine removes all three so none
     * of them runs against a torn-down engine.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            TVCommonLog.i(mTag, "handleMessage what=" + msg.what);
            switch (msg.what) {
                case 2:
                    // Set again here because mHasLocalBundle must still be true when onInitialized
                    // checks it, in case the engine is not ready yet.
                    mHasLocalBundle = true;
                    // true marks this as a local load in the quality report. If the engine is not
                    // yet INITED, loadJsBundle only logs, and onInitialized loads the bundle
                    // later.
                    loadJsBundle(bundlePath, true);
                    break;
                case 3:
                    doLoadBundleBefore();
                    break;
                case 4:
                    updateBundleAsync();
                    break;
            }
            return false;
        }
    });

    /**
     * Callback for CDN updates (mUpdateType 1). Each method moves to the UI thread and stops if
     * the page is finishing. It then tells the script side through sendUpdateEvent, with status 0
     * for success, 2 for failure and 1 for ignored, and reports the result.
     */
    private UpdateCallBack mCDNUpdateCallback = new UpdateCallBack() {
        @Override
        public void updateSuccess() {
            TVCommonLog.i(mTag, "updateCDNBundle success mHasLocalBundle=" + mHasLocalBundle);
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // A successful update may have written a new file, so the path is read again
                // before any load.
                bundlePath = TvEvvivoBundleManager.getCurrentBundlePath(getApplicationContext(), moduleName, mCoreBundleType, mUpdateType);
                // Loads only when nothing was found locally; if a bundle is already running, the
                // new version is only announced through the update event.
                if (!mHasLocalBundle) {
                    mHasLocalBundle = true;
                    loadJsBundle(bundlePath, false);
                }

                String version = TvEvvivoBundleManager.getCDNBundleVersionCode(moduleName);
                if (mUpdateEventModule != null) {
                    mUpdateEventModule.sendUpdateEvent(moduleName, version, 0);
                }
                TvEvvivoReporter.reportBundleUpdateResult(moduleName, version, true, true);
            });
        }

        @Override
        public void updateFailed(int reason) {
            TVCommonLog.e(mTag, "updateCDNBundle Failed");
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // Errors are shown only when there is no local bundle; with one, the page keeps
                // running what it has. Reason 3 gives error 8. Reason 9 gives the H5 fallback when
                // a URL was given, or error 9 otherwise. Any other reason gives error 5.
                if (!mHasLocalBundle) {
                    if (reason == 3) {
                        showErrorView(8);
                    } else if (reason == 9) {
                        if (!TextUtils.isEmpty(para.getUrl())) {
                            startUpdateFailH5Fallback();
                        } else {
                            showErrorView(9);
                        }
                    } else {
                        showErrorView(5);
                    }
                }
                String version = TvEvvivoBundleManager.getCDNBundleVersionCode(moduleName);
                if (mUpdateEventModule != null) {
                    mUpdateEventModule.sendUpdateEvent(moduleName, version, 2);
                }
                TvEvvivoReporter.reportBundleUpdateResult(moduleName, version, false, false);
            });
        }

        @Override
        public void updateIgnore() {
            TVCommonLog.i(mTag, "updateCDNBundle Ignore");
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // An ignored update with nothing on disk leaves no bundle to run, so error 5 is
                // shown.
                if (!mHasLocalBundle) {
                    showErrorView(5);
                }
                String version = TvEvvivoBundleManager.getCDNBundleVersionCode(moduleName);
                if (mUpdateEventModule != null) {
                    mUpdateEventModule.sendUpdateEvent(moduleName, version, 1);
                }
                TvEvvivoReporter.reportBundleUpdateResult(moduleName, version, false, true);
            });
        }
    };

    /**
     * Callback for regular updates. Each method clears isReactUpdate on the calling thread, so a
     * later updateBundleAsync can start again, and does the rest on the UI thread.
     */
    private UpdateCallBack mEvvivoUpdateCallback = new UpdateCallBack() {
        @Override
        public void updateSuccess() {
            isReactUpdate.set(false);
            TVCommonLog.i(mTag, "updateBundle success");
            runOnUiThread(() -> {
                // Read again because the update may have replaced the file; a load happens only
                // when no local bundle was found earlier.
                bundlePath = TvEvvivoBundleManager.getCurrentBundlePath(getApplicationContext(), moduleName, mCoreBundleType, mUpdateType);
                if (!mHasLocalBundle) {
                    if (isFinishing()) {
                        return;
                    }
                    mHasLocalBundle = true;
                    loadJsBundle(bundlePath, false);
                }
                int version = TvEvvivoBundleManager.getBundleVersionCode(moduleName);
                if (mUpdateEventModule != null) {
                    mUpdateEventModule.sendUpdateEvent(moduleName, String.valueOf(version), 0);
                }

                TvEvvivoReporter.reportBundleUpdateResult(moduleName, String.valueOf(version), true, true);
            });

        }

        @Override
        public void updateFailed(int reason) {
            isReactUpdate.set(false);
            TVCommonLog.e(mTag, "updateFailed");
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                // When fallback is configured for this module and the debug switch for bundle
                // download or unzip errors is on, error 5 is shown whatever the reason. The update
                // event and report below are then skipped.
                if (PayPageFallbackMgr.getInstance().isModuleNeedFallback(moduleName) && ClientSceneProxy.isEvvivoBundleDownloadOrUnzipErrorCfg()) {
                    TVCommonLog.i(mTag, "updateFailed as debug cfg, 1004");
                    showErrorView(5);
                    return;
                }
                if (!mHasLocalBundle) {
                    if (reason == 3) {
                        showErrorView(8);
                    } else if (reason == 9) {
                        if (!TextUtils.isEmpty(para.getUrl())) {
                            startUpdateFailH5Fallback();
                        } else {
                            showErrorView(9);
                        }
                    } else {
                        showErrorView(5);
                    }
                }
                int version = TvEvvivoBundleManager.getBundleVersionCode(moduleName);
                if (mUpdateEventModule != null) {
                    mUpdateEventModule.sendUpdateEvent(moduleName, String.valueOf(version), 2);
                }

                TvEvvivoReporter.reportBundleUpdateResult(moduleName, String.valueOf(version), false, false);
            });
        }

        @Override
        public void updateIgnore() {
            isReactUpdate.set(false);
            TVCommonLog.i(mTag, "updateIgnore");
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                if (PayPageFallbackMgr.getInstance().isModuleNeedFallback(moduleName) && ClientSceneProxy.isEvvivoBundleDownloadOrUnzipErrorCfg()) {
                    TVCommonLog.i(mTag, "updateIgnore as debug cfg, 1004");
                    showErrorView(5);
                    return;
                }
                // With force update on, doLoadBundleBefore did not look at the local file, so an
                // ignored update falls back to it now. Inside tryLoadBundleFile the update check
                // does nothing, because mReactForceUpdate is 1. Example: a forced module with no
                // newer version goes updateIgnore, then tryLoadBundleFile, then message 2 if the
                // file exists.
                if (mReactForceUpdate == 1) {
                    TVCommonLog.i(mTag, "updateIgnore load local bundle, forceUpdate=" + mReactForceUpdate);
                    tryLoadBundleFile();
                } else if (!mHasLocalBundle) {
                    showErrorView(5);
                }
                int version = TvEvvivoBundleManager.getBundleVersionCode(moduleName);
                if (mUpdateEventModule != null) {
                    mUpdateEventModule.sendUpdateEvent(moduleName, String.valueOf(version), 1);
                }
                TvEvvivoReporter.reportBundleUpdateResult(moduleName, String.valueOf(version), false, true);
            });
        }
    };

    /**
     * Lets other parts of the app close this page through a local broadcast; it is registered in
     * onCreate and removed in onDestroy.
     */
    private final BroadcastReceiver mCloseBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TVCommonLog.i(mTag, "onReceive:" + action);
            if (TextUtils.equals(action, "com.lanvenex.video.paypage.close")) {
                if (intent.getBooleanExtra("only_close", false)) {
                    mEvvivoIntentResult = null; // 只关闭当前页面，忽略传递回上个页面返回结果
                }
                // finish returns at once when already finishing, so several close broadcasts run
                // the teardown only once.
                finish();
            }
        }
    };

    private void checkIfNeedCopyAssetBundle(String version) {

        String bundleZipPath = TvEvvivoBundleManager.getCurrentZipBundlePath(getApplicationContext(), moduleName);
        String bundleFileDir = TvEvvivoBundleManager.getCurrentBundleDirectoryPath(getApplicationContext(), moduleName);

        TvEvvivoBundleManager.saveBundleInfo(moduleName, 0);

        String bundleFileName = moduleName + ".zip";
        boolean isAssetFileExist = FileUtils.isAssetBundleExist(getApplicationContext(), bundleFileName);

        if (isAssetFileExist) {
            TVCommonLog.i(mTag, "checkBundleAvailable bundleZipPath : " + bundleZipPath + ",version : " + version);
            if (!Utils.isFileExist(bundleZipPath)) {
                TVCommonLog.i(mTag, "checkBundleAvailable zip file not exist");
                String zipFileName = moduleName + ".zip";
                boolean isCopyAssetSuccess = FileUtils.copyAssetToFile(getApplicationContext(), zipFileName, bundleZipPath);
                if (!isCopyAssetSuccess) {
                    TVCommonLog.i(mTag, "checkBundleAvailable copyAssetBundleToFileBundle zip fail ");
                    mHasLocalBundle = false;
                } else {
                    TVCommonLog.i(mTag, "checkBundleAvailable copyAssetBundleToFileBundle zip success");
                    if (Utils.unZipFile(bundleZipPath, bundleFileDir)) {
                        mHasLocalBundle = true;
                        Message.obtain(mUIHandler, 2).sendToTarget();
                    } else {
                        TVCommonLog.e(mTag, "checkBundleAvailable unzip failed");
                    }
                }
            } else { // 压缩文件已存在，解压后的文件不存在时重新解压
                boolean hasUnZipFailed = false;
                if (!Utils.isFileExist(bundlePath) && !Utils.unZipFile(bundleZipPath, bundleFileDir)) {
                    mHasLoadBundle = false;
                    TVCommonLog.e(mTag, "checkBundleAvailable zip file exist but unzip failed");
                    hasUnZipFailed = true;
                }
                if (!hasUnZipFailed) {
                    mHasLocalBundle = true;
                    TVCommonLog.i(mTag, "checkBundleAvailable bundleFile  Exist : " + bundlePath);
                    Message.obtain(mUIHandler, 2).sendToTarget();
                }
            }
        } else {
            String bundleName = moduleName + ".jsbundle";
            if (TextUtils.equals(mCoreBundleType, CoreBundleType.VUE)) {
                bundleName = moduleName + ".js";
            }
            isAssetFileExist = FileUtils.isAssetBundleExist(getApplicationContext(), bundleName);
            TVCommonLog.i(mTag, "checkBundleAvailable bundleFile : " + bundlePath + ", isFileNotExist : true " + ",isAssetFileExist=" + isAssetFileExist);
            if (isAssetFileExist) {
                bundlePath = TvEvvivoBundleManager.getCurrentBundlePath(getApplicationContext(), moduleName, mCoreBundleType, mUpdateType);
                boolean isCopyAssetSuccess = FileUtils.copyAssetToFile(getApplicationContext(), bundleName, bundlePath);
                if (!isCopyAssetSuccess) {
                    TVCommonLog.i(mTag, "checkBundleAvailable copyAssetBundleToFileBundle fail ");
                    mHasLocalBundle = false;
                } else {
                    TVCommonLog.i(mTag, "checkBundleAvailable copyAssetBundleToFileBundle success");
                    mHasLocalBundle = true;
                    Message.obtain(mUIHandler, 2).sendToTarget();
                }
            } else {
                mHasLoadBundle = false;
            }
        }
    }

    /**
     * 解析intent中的页面参数并设置为上报的页面参数，参数中没有ptag时补充intent中的ptag；
     * 同时设置上报的页面ID，没有指定时使用模块名。
     */
    private void checkIntentPageIdAndPageParams() {
        // Every value in the JSON object is stored as a string through optString. Only the
        // JSONObject constructor can throw here, so on bad JSON the map stays empty and only a
        // given ptag is added.
        String pageParamsJson = para.getPageParams();
        if (!TextUtils.isEmpty(pageParamsJson)) {
            Map<String, Object> pageParams = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(pageParamsJson);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String value = jsonObject.optString(key);
                    pageParams.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String ptag = para.getPtag(); //兼容字段
            if (!pageParams.containsKey("ptag") && !TextUtils.isEmpty(ptag)) {
                pageParams.put("ptag", ptag);
            }
            // With an empty map nothing is set, for example when the JSON had no keys and no ptag
            // was given.
            if (!pageParams.isEmpty()) {
                DatongReportHelper.setPageParams(this, pageParams);
            }
        }
        // The module name is used as the page id when the parameters name none.
        String pageId = para.getPageId();
        if (!TextUtils.isEmpty(pageId)) {
            DatongReportHelper.setPageIdOnMain(this, pageId);
        } else {
            DatongReportHelper.setPageIdOnMain(this, moduleName);
        }
    }

    private void checkNetWorkAndUpdate() {
        // Only the regular, non-forced path checks here. CDN modules have already started
        // updateCDNBundle in doLoadBundleBefore, and forced modules check before the local file is
        // tried.
        if (mUpdateType == 0 && mReactForceUpdate == 0) {
            updateBundle(mHasLocalBundle);
        }
    }

    /**
     * Builds a fresh engine and passes in this activity, which implements
     * HippyEngine.EngineListener, together with a newly built launch map.
     */
    private void createNewEvvivoEngine() {
        TVCommonLog.i(mTag, "createNewEvvivoEngine");
        Application app = PerformerLoader.getRenreRelPerformer().getApplication();
        // 适配分辨率（执行放在了创建引擎之前）
        AppToolsProxy.getInstance().autoConvertDensityOfGlobal(app);
        mEngineManager = TvEvvivoEngineManager.createNewEvvivoEngine(app, this, mCoreBundleType, initIntentEvvivoMap());
    }

    /**
     * 如果上一个记录的Hippy页面与当前是同一个模块，
     * 则找到之前的同类Activity并finish 掉
     */
    private void finishPreSameActivity() {
        // Compares against the para recorded by the previous page, before initParams replaces it.
        // Only another TvEvvivoActivity that shows the same module is finished, never this one.
        EvvivoIntentPara prePara = EvvivoIntentPara.getCurrentEvvivoIntentPara();
        if (prePara != null && TextUtils.equals(moduleName, prePara.getModuleName())) {
            Activity activity = FrameManager.getInstance().getPreActivity(TvEvvivoActivity.class, this);
            if (activity != null && activity != this) {
                activity.finish();
            }
        }
    }

    /**
     * result is the engine status code, or -500 from the debug switch in onInitialized. Without a
     * URL the error view gets code 2 with that status. With a URL, the H5 page opens with the
     * caller's request_code forwarded and this page ends.
     */
    private void handleEngineInitializeFail(int result) {
        // fall back 到H5
        TVCommonLog.i(mTag, " handleEngineInitializeFail");
        TvEvvivoReporter.reportEngineFail("engineFail");
        if (TextUtils.isEmpty(para.getUrl())) {
            showErrorView(2, result);
        } else {
            int requestCode = getIntent().getIntExtra("request_code", 0);
            H5Helper.startH5(this, 13, para.getUrl() + "&fallback_err_code=1002", true, requestCode);
            finish();
        }
    }

    private void hideErrorView() {
        TVCommonLog.i(mTag, "hideErrorView");
        if (mNetWorkImageView != null) {
            mNetWorkImageView.setVisibility(View.INVISIBLE);
        }
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.INVISIBLE);
        }
        if (mExtraTextView != null) {
            mExtraTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void hideProgressBar() {
        hideProgressBar(false);
    }

    /**
     * Built anew on each call, so engine creation and each loadJsBundle get the app, user and
     * login info current at that moment; is_cgi_preload comes from EvvivoPreloadHelper for this
     * module.
     */
    private HippyMap initIntentEvvivoMap() {
        HippyMap evvivoMap = new HippyMap();
        evvivoMap.pushString("appInfo", EvvivoCommonHolder.get().getAppInfo());
        evvivoMap.pushString("userInfo", EvvivoCommonHolder.get().getUserInfo());
        evvivoMap.pushString("quaInfo", EvvivoCommonHolder.get().getQuaInfo());
        evvivoMap.pushString("serverEnv", EvvivoCommonHolder.get().getServerEnv());
        evvivoMap.pushString("domain", EvvivoCommonHolder.get().getDomain());
        evvivoMap.pushString("query", EvvivoCommonHolder.get().getQuery(getQuery()));
        evvivoMap.pushString("last_login", EvvivoCommonHolder.get().getLastLoginfo());
        evvivoMap.pushString("sourceInfo", EvvivoCommonHolder.get().getExtraInfo(getExtraInfo()));

        String isPreload = EvvivoPreloadHelper.getInstance().isPreload(moduleName);
        evvivoMap.pushString("is_cgi_preload", isPreload);
        return evvivoMap;
    }

    /**
     * Returns early without an engine or an engine context. The null checks keep modules that
     * already exist, which lets onInitialized call this again in debug mode.
     */
    private void initNativeModules() {
        if (mEngineManager == null) return;
        if (mEngineManager.getCurrentEngineContext() == null) return;


        if (mKeyEventModule == null)
            mKeyEventModule = new KeyEventModule(mEngineManager.getCurrentEngineContext());

        if (mUpdateEventModule == null) {
            mUpdateEventModule = new UpdateEventModule(mEngineManager.getCurrentEngineContext());
        }

        if (mDownloadEventModule == null) {
            mDownloadEventModule = new ApkDownloadEventModule(mEngineManager.getCurrentEngineContext());
        }

        if (mActivityLifecycleModule == null) {
            mActivityLifecycleModule = new ActivityLifecycleModule(mEngineManager.getCurrentEngineContext());
        }
        if (mCgiPreloadModule == null) {
            mCgiPreloadModule = new CgiPreloadEventModule(mEngineManager.getCurrentEngineContext());
        }
    }

    /**
     * An empty module or entrance name shows error 4 and returns before the current para is
     * recorded and before the progress bar appears.
     */
    private void initParams() {
        moduleName = para.getModuleName();
        if (TextUtils.isEmpty(moduleName)) {
            showErrorView(4);
            return;
        }

        entranceName = para.getEntranceName();
        if (TextUtils.isEmpty(entranceName)) {
            showErrorView(4);
            return;
        }

        // This must run before setCurrentEvvivoIntentPara, because it compares against the previous
        // page's para.
        finishPreSameActivity();

        if (para.isUseDefaultPageId()) checkIntentPageIdAndPageParams();

        EvvivoIntentPara.setCurrentEvvivoIntentPara(para);

        initProgressBar();
        showProgressBar();
    }

    private void initProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = findViewById(R.id.progressBarId);
        }
    }

    /**
     * Both register and unregister get the manager from the application context, so they work on
     * the same LocalBroadcastManager instance.
     */
    private void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvenex.video.paypage.close");
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext());
        localBroadcastManager.registerReceiver(mCloseBroadcastReceiver, filter);
    }

    private void sendEvvivoExitBroadcast() {
        Intent intent = new Intent("com.lanvenex.evvivo.exit");
        sendNotifyBroadcast(intent);
    }

    /**
     * setPackage limits delivery to receivers in the package named by AppSettingProxy.
     */
    private void sendNotifyBroadcast(Intent intent) {
        intent.setPackage(AppSettingProxy.getInstance().getPackageName());
        sendBroadcast(intent);
    }

    private void showProgressBar() {
        showProgressBar(false);
    }

    private void unregisterCloseReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ApplicationConfig.getAppContext());
        localBroadcastManager.unregisterReceiver(mCloseBroadcastReceiver);
    }

    /**
     * When a local bundle is already running, the check is delayed by 1000 ms and any pending one
     * is removed first, so several calls within a second collapse into one check. Without a local
     * bundle it starts at once, because the page has nothing to show.
     */
    private void updateBundle(boolean hasLocalBundle) {
        if (hasLocalBundle) {
            Message message = Message.obtain();
            message.what = 4;
            mUIHandler.removeMessages(4);
            mUIHandler.sendMessageDelayed(message, 1000);
        } else {
            updateBundleAsync();
        }
    }

    /**
     * Checks only this module. The request extra data is set on each call, because onCreate may
     * have created the manager before para had been fully read.
     */
    private void updateCDNBundle() {
        ArrayList<String> moduleList = new ArrayList<>();
        moduleList.add(moduleName);

        if (mCDNUpdateManager == null) {
            mCDNUpdateManager = new CDNUpdateManager();
        }
        mCDNUpdateManager.setReqExtraData(para.getReqExtraData());
        mCDNUpdateManager.checkUpdate(getApplicationContext(), moduleList, mCDNUpdateCallback);
    }

    /**
     * 执行默认的返回处理：通知Hippy页面退出并结束页面
     */
    @Override
    public void callSuperOnBackPress() {
        // The engine's device event module calls this for the default back action; the isFinishing
        // check prevents a second finish call.
        TVCommonLog.i(mTag, "callSuperOnBackPress");
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Does no checking itself: it posts message 3, so doLoadBundleBefore runs on the main thread
     * after the current callback returns.
     */
    public void checkBundleAvailable() {
        mUIHandler.sendEmptyMessage(3);
    }

    /**
     * The root view instance is destroyed and this listener removed before the engine itself, and
     * the root view is detached from the container after that. The preload destroy runs even when
     * mEngineManager is null. Update managers are cancelled, modules and the load flag are reset,
     * and messages 2 to 4 are removed.
     */
    public void clearEngine() {
        TVCommonLog.i(mTag, "clearEngine");

        TvEvvivoEngineManager.destroyPreloadEvvivoEngine(mEngineManager);
        if (mEngineManager != null) {
            mEngineManager.destroyInstance(mRootView);
            mEngineManager.removeEngineEventListener(this);
            mEngineManager.destroyEngine();
            mEngineManager = null;
            ViewGroup currentView = getContentView();
            currentView.removeView(mRootView);
        }
        if (mUpdateManager != null) {
            mUpdateManager.cancel();
        }

        if (mCDNUpdateManager != null) {
            mCDNUpdateManager.cancel();
        }

        mHasLoadBundle = false;
        mActivityLifecycleModule = null;
        mDownloadEventModule = null;
        mKeyEventModule = null;
        mUpdateEventModule = null;
        mCgiPreloadModule = null;

        mUIHandler.removeMessages(2);
        mUIHandler.removeMessages(3);
        mUIHandler.removeMessages(4);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event triggers the FPS and memory report. Keys other than back and escape go
        // to the script side, both down and up, and every event still goes through normal dispatch
        // afterwards.
        TVCommonLog.i(mTag, "dispatchKeyEvent event : " + event.getKeyCode());
        //处理FPS Memory
        EvvivoCommonHolder.get().doFPSAndMemReport(mTag, moduleName);

        if (mKeyEventModule != null) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_ESCAPE && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                mKeyEventModule.sendKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Chooses the first step for the update mode. CDN modules start with an update check and load
     * from its callback. Forced regular modules check for an update before touching the local
     * file. All others try the local file first.
     */
    public void doLoadBundleBefore() {
        if (mUpdateType == 1) { // cdn bundle
            updateCDNBundle();
        } else { // react 基础bundle
            if (mReactForceUpdate == 1) { // 强制更新的bundle模块，先检查更新
                updateBundleAsync();
                checkNetWorkAndUpdate();
            } else {
                tryLoadBundleFile();
            }
        }
    }

    @Override
    public void finish() {
        // Makes the teardown run once, even though several callbacks and broadcasts can reach
        // finish.
        if (isFinishing()) {
            return;
        }
        sendEvvivoExitBroadcast();

        TVCommonLog.i(mTag, "finish : " + this);
        if(InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        // Module-keyed entries in the fallback and preload helpers are removed, and the shared
        // current para is replaced with an empty one.
        PayPageFallbackMgr.getInstance().removeModuleFallbackParams(moduleName);
        EvvivoPreloadHelper.getInstance().removeModulePreload(moduleName);

        // 清空已经记录Hippy intent
        EvvivoIntentPara.setCurrentEvvivoIntentPara(new EvvivoIntentPara());
        if (moduleName != null) {
            // Evvivo loading 页面退出，上报消息
            TvEvvivoReporter.reportLoadResult(moduleName);
            TvEvvivoReporter.clearCacheMonitorData(moduleName);

            //回收该模块相关资源
            EvvivoCommonHolder.get().endAll(moduleName);
        }

        // setResult must come before super.finish for the caller to receive it. A close broadcast
        // with only_close sets this to null, and then no result is returned.
        if (mEvvivoIntentResult != null) {
            Intent responseToIntent = mEvvivoIntentResult.getIntentResult();
            //响应上一个activity的跳转，添加Result到当前跳转Intent
            if (TextUtils.equals(moduleName, "PopupPage")) {
                responseToIntent.putExtra("isPopupPage", true);
            }
            setResult(RESULT_OK, responseToIntent);
            //清理结果数据
            mEvvivoIntentResult.clear();
        }

        // runOnUiThread runs clearEngine at once when finish is called on the main thread, and
        // posts it otherwise.
        runOnUiThread(this::clearEngine);
        PathRecorder.getInstance().removePath(getFramekey());

        super.finish();
    }

    /**
     * Returns the layout container, or the decor view when the container was not found in
     * onCreate.
     */
    public ViewGroup getContentView() {
        if (mParentFrameLayout != null) {
            return mParentFrameLayout;
        }

        return (ViewGroup) getWindow().getDecorView();

    }

    public String getExtraInfo() {
        return para.getExtra();
    }

    public String getModuleName() {
        return moduleName;
    }

    @Override
    public String getPageExtra() {
        return moduleName;
    }

    @Override
    protected String getPathName() {
        return mTag;
    }

    public String getQuery() {
        return para.getQuery();
    }

    /**
     * Reuses the preloaded engine only when it is already INITED; because it is already
     * initialized, onInitialized is called directly with status 0. Otherwise the preload is
     * destroyed and a new engine is created. The same happens when the type's engine is not usable
     * at all.
     */
    public void initEvvivoEngine() {
        TVCommonLog.i(mTag, "initEvvivoEngine");
        if (TvEvvivoEngineManager.isEngineUseful(mCoreBundleType)) {
            mEngineManager = TvEvvivoEngineManager.preloadEvvivoEngine(mCoreBundleType, initIntentEvvivoMap());
            HippyEngine.EngineState engineState = mEngineManager.getCurrentEngineState();
            TVCommonLog.i(mTag, "initEvvivoEngine engineState : " + engineState);
            if (engineState == HippyEngine.EngineState.INITED) {
                mEngineInitialized = true;
                TvEvvivoEngineManager.setEngineUsed(true);
                onInitialized(0, "");
            } else {
                TvEvvivoEngineManager.destroyPreloadEvvivoEngine(mEngineManager);
                createNewEvvivoEngine();
            }
        } else {
            createNewEvvivoEngine();
        }
        // In both cases the chosen engine is published as the current one, and the native modules
        // are built from its context.
        TvEvvivoEngineManager.setCurEngineManager(mEngineManager);
        initNativeModules();
    }

    /**
     * Used by reload after clearEngine; it always creates a new engine and never takes the
     * preloaded one.
     */
    public void initEvvivoEngineReload() {
        TVCommonLog.i(mTag, "initEvvivoEngineReload");
        createNewEvvivoEngine();
        TvEvvivoEngineManager.setCurEngineManager(mEngineManager);
        initNativeModules();
    }

    /**
     * Loads at most once per engine: mHasLoadBundle must be false and the engine INITED, or it
     * only logs, and onInitialized tries again when mHasLocalBundle is set. An empty path or the
     * debug switch returns with no state change, while a missing file shows error 1.
     */
    public void loadJsBundle(final String filePath, boolean localBundle) {
        TVCommonLog.i(mTag, "loadJsBundle filePath : " + filePath);
        if (PayPageFallbackMgr.getInstance().isModuleNeedFallback(moduleName) && ClientSceneProxy.isEvvivoBundleDownloadOrUnzipErrorCfg()) {
            // 对应错误码 1004
            TVCommonLog.i(mTag, "loadJsBundle ignore as debug cfg! 1004");
            return;
        }

        if (TextUtils.isEmpty(filePath)) {
            TVCommonLog.i(mTag, "loadJsBundle filePath is empty!");
            return;
        }
        if (!mHasLoadBundle && mEngineManager != null && mEngineManager.getCurrentEngineState() == HippyEngine.EngineState.INITED) {

            if (!Utils.isFileExist(filePath)) {
                showErrorView(1);
                return;
            }

            hideErrorView();
            HippyRootViewParams.Builder builder = new HippyRootViewParams.Builder();
            HippyFileBundleLoader bundle = new HippyFileBundleLoader(filePath);
            // In debug mode the root view parameters get null instead of the file loader.
            if (mEngineManager.isDebugMode()) {
                builder.setBundleLoader(null);
            } else {
                builder.setBundleLoader(bundle);
            }
            // The root view is named by entranceName and gets a freshly built launch map, like the
            // engine.
            builder.setActivity(this)
                    .setName(entranceName)
                    .setLaunchParams(initIntentEvvivoMap());

            mRootView = mEngineManager.loadInstance(builder.build());
            ViewGroup currentView = getContentView();
            currentView.addView(mRootView);
            // Set only after the view is attached. From then on it blocks further loads, lets the
            // engine handle back presses and stops onInitialized from loading again.
            mHasLoadBundle = true;

            // The download-status receiver is needed only by the download module and requires the
            // sender to hold the given permission.
            if (TextUtils.equals(moduleName, "Apkdownload") && mDownloadReceiver == null) {
                mDownloadReceiver = new DownloadApkStatusReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.lanvenex.video.APP_DOWNLOAD_STATUS");
                registerReceiver(mDownloadReceiver, filter, Manifest.permission.REMOTE_SHARED_PREFERENCE_PROVIDER, null);
            }

            // Records which module and update type are loading in the shared bundle manager;
            // onResume writes these again when this page returns to the front.
            TvEvvivoBundleManager.setLoaingModuleName(moduleName);
            TvEvvivoBundleManager.setLoadingModuleUpdateType(mUpdateType);

            // 上报BundleLoadSuccess
            EvvivoLoadReporter.reportLoadQuality(moduleName, !localBundle, true, TvEvvivoBundleManager.getBundleVersionCode(moduleName), -1, mOriginQuery);
            // 通知bundle加载完成
            sendNotifyBroadcast(new Intent("com.lanvenex.evvivo.loading.finish"));
            // When the parameters ask to keep the loading view, the progress bar stays up here
            // until a later hideProgressBar call.
            if (!para.isShowEvvivoLoading()) {
                hideProgressBar();
            }
        } else {
            TVCommonLog.i(mTag, "loadJsBundle return, mHasLoadBundle=" + mHasLoadBundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each flag in the returned data triggers matching processing on the stored result, but
        // only while a result is held. finish later returns that result to this page's caller.
        if (data != null) {
            boolean isLoginStateChanged = data.getBooleanExtra("isLoginStateChaged", false);
            if (isLoginStateChanged && mEvvivoIntentResult != null) {
                mEvvivoIntentResult.processLoginResult();
            }
            boolean isPay = data.getBooleanExtra("isPay", false);
            if (isPay && mEvvivoIntentResult != null) {
                mEvvivoIntentResult.processPayResult();
            }
            boolean isAcctBanReopen = data.getBooleanExtra("IS_ACCTBAN_REOPEN", false);
            if (isAcctBanReopen && mEvvivoIntentResult != null) {
                mEvvivoIntentResult.processClosePageBanReopen();
            }
            boolean isCanPreview= data.getBooleanExtra("isCanPlayPreview", false);
            if (isCanPreview && mEvvivoIntentResult != null) {
                mEvvivoIntentResult.processTryPlayResult();
            }
            TVCommonLog.i(mTag, "onActivityResult isLoginStateChanged=" + isLoginStateChanged + ",isPay="+isPay +",isAcctBanReopen=" + isAcctBanReopen
                + ",isCanPreview=" + isCanPreview + ",mEvvivoIntentResult=" + (mEvvivoIntentResult == null));
        }

        // For the download module, the request and result are also passed on, whatever data was
        // returned, including null.
        if (TextUtils.equals(moduleName, "Apkdownload")) {
            EvvivoCommonHolder.get().downloadApkService_onActivityForResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The engine gets the first chance at back. If it declines, or no bundle is loaded, the
        // page finishes at once.
        if (mHasLoadBundle && mEngineManager != null && mEngineManager.onBackPress(this)) {
            TVCommonLog.i(mTag, "onBackPressed EngineManager handle mCoreBundleType=" + mCoreBundleType);

            if (TextUtils.equals(mCoreBundleType, CoreBundleType.VUE)) {
                //vue不处理多次回退
                finish();
                return;
            }

            //2秒内连续回退计数，达到3次时强制结束页面
            if (lastBackClickTime == 0 || SystemClock.elapsedRealtime() - lastBackClickTime < 2 * DateUtils.SECOND_IN_MILLIS) {
                backClickMount++;
            } else {
                backClickMount = 0;
            }
            lastBackClickTime = SystemClock.elapsedRealtime();
            if (backClickMount < 3) {
                return;
            }
        } else {
            TVCommonLog.i(mTag, "onBackPressed super handle ");
        }

        finish();
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced only below Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        TVCommonLog.i(mTag, "onCreate : " + this);

        setContentView(R.layout.evvivoActivityLayout);
        mParentFrameLayout = findViewById(R.id.evvivoContainerId);
        if (mParentFrameLayout == null) {
            TVCommonLog.e(mTag, "onCreate evvivo_container is null,kill self");
            this.finish();
        }

        Intent intent = getIntent();
        // The check prevents double registration; finish and onDestroy undo it.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }

        // A missing or malformed extra leaves para null, which is handled just below; parse
        // exceptions are only printed.
        try {
            String json = intent.getStringExtra("evvivoParaParcel");
            this.para = JsonParser.GSON().fromJson(json, EvvivoIntentPara.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.para == null) {
            showErrorView(4);
            return;
        }

        // The type is compared in lower case, so any letter case of the Vue type selects VUE;
        // everything else stays REACT.
        if (this.para.getType() != null && TextUtils.equals(this.para.getType().toLowerCase(), CoreBundleType.VUE)) {
            mCoreBundleType = CoreBundleType.VUE;
        }

        if (this.para.getUpdateType() == 1) {
            mUpdateType = 1;
        }

        if (this.para.getForceUpdate() == 1) {
            mReactForceUpdate = 1;
        }

        mOriginQuery = this.para.getQuery();
        // Only the manager for the chosen mode is created here; the other one is created on demand
        // if its update method ever runs.
        if (mUpdateType == 1) {
            mCDNUpdateManager = new CDNUpdateManager();
        } else {
            mUpdateManager = new UpdateManager();
        }

        // Records the raw launch query under the module name for the fallback manager.
        PayPageFallbackMgr.getInstance().setModuleOriginQuery(this.para.getModuleName(), this.para.getQuery());

        initParams();

        // Engine creation waits for the renderer plugin. If the plugin fails, the failure is
        // recorded and the page finishes without an error view. In onLoad the launch cost is
        // recorded before the engine starts, and the engine threads then get NORM_PRIORITY + 5,
        // which is 10.
        PerformerLoader.loadRenreRelPerformer(new PerformerLoader.LoadCallback() {
            @Override
            public void onFail(int errorCode) {
                TVCommonLog.i(mTag, "Plugin.renreRelPerformer laod filed! errorCode=" + errorCode);
                // 上报TraceReport失败
                TvEvvivoReporter.recordLoadResult(mUpdateType, moduleName, false, errorCode, 0, 0, mOriginQuery);
                finish();
            }

            @Override
            public void onLoad(IPerformer performer) {
                setLaunchCost(PluginReporter.getPluginChainTimes("renrerel"));

                initEvvivoEngine();
                EvvivoUtils.setThreadPriority(mEngineManager, Thread.NORM_PRIORITY + 5);
            }
        });

        // Runs whether or not the plugin has loaded: it posts message 3, so bundle discovery and
        // engine start proceed independently and meet in loadJsBundle.
        checkBundleAvailable();
        EvvivoCommonHolder.get().doFPSAndMemReport(mTag, moduleName, true);
        registerCloseReceiver();

        AppContextHolder.initAppContext();
    }

    @Override
    protected void onDestroy() {
        TVCommonLog.i(mTag, "onDestroy : " + this);
        // The lifecycle event reaches the script side only while the module still exists;
        // clearEngine, run from finish, sets it to null.
        if (mActivityLifecycleModule != null) {
            mActivityLifecycleModule.sendActivityLifecycle(ActivityLifecycleModule.LifeCycleState.LIFE_CYCLE_ONDESTROY);
        }
        // Mirrors the registration in loadJsBundle, which happens only for this module.
        if (TextUtils.equals(moduleName, "Apkdownload") && mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
        unregisterCloseReceiver();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Preload results for other modules, and those that arrive after
     * clearEngine, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvvivoCgiPreloadResult(NameHolder bean) {
        if (!TextUtils.equals(moduleName, bean.getName())) return;
        if (mCgiPreloadModule == null) return;

        mCgiPreloadModule.sendCgiPreloadEvent(moduleName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvvivoSoLoadException(TitleHolder bean) {
        // The sticky event is removed first, so EventBus does not deliver it again to subscribers
        // that register later. Only the page showing the named module reacts, with error 7 or the
        // H5 fallback.
        InterfaceTools.getEventBus().removeStickyEvent(bean);
        if (TextUtils.equals(moduleName, bean.getTitle())) {
            if (TextUtils.isEmpty(para.getUrl())) {
                showErrorView(7);
            } else {
                int requestCode = getIntent().getIntExtra("request_code", 0);
                H5Helper.startH5(this, 13, para.getUrl() + "&fallback_err_code=1001", true, requestCode);
                finish();
            }
        }
    }

    /**
     * 引擎初始化回调
     *
     * @param statusCode 引擎启动结果状态
     */
    @Override
    public void onInitialized(int statusCode, String msg) {
        TVCommonLog.i(mTag, "onEngineInitialized result : " + statusCode + ", msg=" + msg);

        // Status 0 is the only value treated as success.
        mEngineInitialized = statusCode == 0;

        // 对应错误码1002
        if (PayPageFallbackMgr.getInstance().isModuleNeedFallback(moduleName) && ClientSceneProxy.isEvvivoEngineFailCfg()) {
            TVCommonLog.i(mTag, "engine load fail as debug cfg!-500");
            handleEngineInitializeFail(-500);
            return;
        }

        if (!mEngineInitialized) {
            handleEngineInitializeFail(statusCode);
        } else {
            if (EvvivoEnv.isEvvivoDebug()) {
                // In debug mode the modules are built again here, because the engine context may
                // only exist now.
                initNativeModules();
            }
            // This is the late half of the race: message 2 found a file but could not load it
            // because the engine was not ready yet.
            if (!mHasLoadBundle && mHasLocalBundle) {
                //引擎初始化完成后加载已有的本地bundle
                loadJsBundle(bundlePath, true);
            }
        }
    }

    @Override
    protected void onPause() {
        TVCommonLog.i(mTag, "onPause : " + this);
        super.onPause();
        if (mActivityLifecycleModule != null) {
            mActivityLifecycleModule.sendActivityLifecycle(ActivityLifecycleModule.LifeCycleState.LIFE_CYCLE_ONPAUSE);
        }
        // Clears the current engine while paused; onResume sets it back. The engine threads drop
        // to MIN_PRIORITY, which is 1, and return to 10 on resume.
        TvEvvivoEngineManager.setCurEngineManager(null);
        EvvivoUtils.setThreadPriority(mEngineManager, Thread.MIN_PRIORITY);
    }

    @Override
    protected void onResume() {
        TVCommonLog.i(mTag, "onResume");
        super.onResume();
        if (mEngineManager != null) {
            mEngineManager.onEngineResume();
        }
        // The shared current-engine, loading-module and update-type values may have been
        // overwritten by another page while this one was hidden, so they are written again here.
        TvEvvivoEngineManager.setCurEngineManager(mEngineManager);

        // 记录当前正在加载的模块
        if (!TextUtils.equals(moduleName, TvEvvivoBundleManager.getLoaingModuleName())) {
            TvEvvivoBundleManager.setLoaingModuleName(moduleName);
        }

        TvEvvivoBundleManager.setLoadingModuleUpdateType(mUpdateType);

        if (mActivityLifecycleModule != null) {
            mActivityLifecycleModule.sendActivityLifecycle(ActivityLifecycleModule.LifeCycleState.LIFE_CYCLE_ONRESUME);
        }
        EvvivoUtils.setThreadPriority(mEngineManager, Thread.NORM_PRIORITY + 5);
    }

    @Override
    protected void onStart() {
        TVCommonLog.i(mTag, "onStart");
        super.onStart();
        if (mActivityLifecycleModule != null) {
            mActivityLifecycleModule.sendActivityLifecycle(ActivityLifecycleModule.LifeCycleState.LIFE_CYCLE_ONSTART);
        }
    }

    @Override
    protected void onStop() {
        TVCommonLog.i(mTag, "onStop : " + this);
        super.onStop();
        if (mActivityLifecycleModule != null) {
            mActivityLifecycleModule.sendActivityLifecycle(ActivityLifecycleModule.LifeCycleState.LIFE_CYCLE_ONSTOP);
        }
    }

    /**
     * 硬重启引擎
     */
    public void reload() {
        // Can be called from any thread. The teardown and the new engine run together on the main
        // thread, and checkBundleAvailable then posts message 3 to find the bundle again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                clearEngine();
                initEvvivoEngineReload();
                EvvivoUtils.setThreadPriority(mEngineManager, Thread.NORM_PRIORITY + 5);
                checkBundleAvailable();
            }
        });
    }

    /**
     * Posted to the main handler, so this and setFocusStrict can be called from any thread; both
     * do nothing when the container was not found.
     */
    public void setBoundEnable(final boolean isEnable) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mParentFrameLayout != null) mParentFrameLayout.setBoundEnable(isEnable);
            }
        });
    }

    public void setFocusStrict(final boolean isStrict) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mParentFrameLayout != null) mParentFrameLayout.setFocusStrict(isStrict);
            }
        });
    }

    /**
     * Stores the result that finish returns and processes it at once with para's from value; the
     * argument must not be null.
     */
    public void setEvvivoIntentResult(EvvivoIntentResult evvivoIntentResult) {
        TVCommonLog.i(mTag, "setEvvivoIntentResult");
        mEvvivoIntentResult = evvivoIntentResult;
        mEvvivoIntentResult.processQueryResult(para.getFrom());
    }

    public void setLaunchCost(ActionValueMap pluginChainMap) {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing startTime extra defaults to now, which makes cost 0. Example: a startTime of
        // 5000 with now at 5850 gives a cost of 850 ms. startTimeStamp falls back to the
        // RenbeLixManager clock.
        long startTime = intent.getLongExtra("startTime", SystemClock.elapsedRealtime());
        long cost = SystemClock.elapsedRealtime() - startTime;
        int preActionId = intent.getIntExtra("preActionId", 0);
        long startTimeStamp = intent.getLongExtra("startTimeStamp", RenbeLixManager.getInstance().getCurrentTimeSync());

        // 上报Trace
        TvEvvivoReporter.recordLaunchCost(moduleName, mUpdateType, cost, mOriginQuery, startTimeStamp, preActionId, pluginChainMap);
    }

    public void showErrorView(final int errCode) {
        showErrorView(errCode, 0);
    }

    /**
     * The fallback check comes first, so a fallback that takes over leaves the progress bar and
     * error view alone. The progress bar is then hidden, and the once-only guard means only the
     * first error is shown, reported and broadcast.
     */
    public void showErrorViewImp(int errCode, int statusCode) {

        // fallback 到H5
        int evvivoErrCode = PayPageFallbackMgr.getInstance().getFallbackErrorCode(errCode);
        if (PayPageFallbackMgr.getInstance().checkIfNeedFallback(moduleName, evvivoErrCode)) {
            TVCommonLog.i(mTag, " showErrorView：" + errCode + " fallback");
            return;
        }

        hideProgressBar();

        if (mHasShowError) {
            return;
        }
        mHasShowError = true;

        TVCommonLog.i(mTag, " showErrorView：" + errCode);

        // A black window background sits behind the error view.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
        }
        View view = ((ViewStub) findViewById(R.id.resIdErrorViewStub)).inflate();

        mNetWorkImageView = view.findViewById(R.id.errorImageViewId);
        mNetWorkImageView.setVisibility(View.VISIBLE);

        mTitleTextView = view.findViewById(R.id.errorTitleViewId);
        String errorTip = TvEvvivoError.getErrorTip(errCode);
        mTitleTextView.setText(errorTip);
        mTitleTextView.setVisibility(View.VISIBLE);

        mExtraTextView = view.findViewById(R.id.errorExtraViewId);
        mExtraTextView.setVisibility(View.VISIBLE);

        // The no-network text is set only when the network is down; otherwise the extra line is
        // visible but keeps its layout text.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            String noNetworkTip = getResources().getString(R.string.networkUnavailable);
            mExtraTextView.setText(noNetworkTip);
        }

        // 上报TraceReport失败
        TvEvvivoReporter.recordLoadResult(mUpdateType, moduleName, false, errCode, statusCode, 0, mOriginQuery);
        // Hippy异常上报，页面加载失败上报
        EvvivoLoadReporter.reportLoadQuality(moduleName, false, false, TvEvvivoBundleManager.getBundleVersionCode(moduleName), errCode, mOriginQuery);
        // Hippy异常进入错误界面通知，加载失败
        Intent intent = new Intent("com.lanvenex.evvivo.error");
        // The error code goes out in a broadcast limited to the app package by
        // sendNotifyBroadcast.
        intent.putExtra("error_code", errCode);
        sendNotifyBroadcast(intent);
    }

    public void startUpdateFailH5Fallback() {
        // The caller's request_code is forwarded so that the H5 page can answer that request; this
        // page then ends.
        int requestCode = getIntent().getIntExtra("request_code", 0);
        H5Helper.startH5(this, 13, para.getUrl() + "&fallback_err_code=1003", true, requestCode);
        finish();
    }

    public void tryLoadBundleFile() {
        bundlePath = TvEvvivoBundleManager.getCurrentBundlePath(getApplicationContext(), moduleName, mCoreBundleType, mUpdateType);
        // The version only goes into the log: regular modules use the numeric code as a string,
        // and CDN modules use the CDN version string.
        String version = (mUpdateType == 0) ? (TvEvvivoBundleManager.getBundleVersionCode(moduleName) + "") : TvEvvivoBundleManager.getCDNBundleVersionCode(moduleName);

        TVCommonLog.i(mTag, "checkBundleAvailable bundlePath : " + bundlePath + ",version : " + version);
        // 本地jsbundle文件不存在
        if (!Utils.isFileExist(bundlePath)) {
            mHasLoadBundle = false;
            mHasLocalBundle = false;
        } else {
            TVCommonLog.i(mTag, "checkBundleAvailable bundleFile  Exist : " + bundlePath);
            mHasLocalBundle = true;
            Message.obtain(mUIHandler, 2).sendToTarget();
        }
        // 不管有没有本地bundle，都检查更新
        checkNetWorkAndUpdate();
    }

    public void updateBundleAsync() {
        // This flag stops a second update check from starting while one is in flight. Every
        // callback in mEvvivoUpdateCallback clears it.
        if (isReactUpdate.get()) {
            TVCommonLog.i(mTag, "updateBundleAsync already update!");
            return;
        }
        isReactUpdate.set(true);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                TVCommonLog.i(mTag, "updateBundleAsync " + mUpdateType);
                updateEvvivoBundle();
            }
        };

        // The runnable is queued on AsyncTask's pool only when ThreadHooker.executeTask returns
        // true.
        if (ThreadHooker.executeTask(runnable)) {
            AsyncTask.execute(runnable);
        }
    }

    /**
     * Runs on the thread chosen in updateBundleAsync, creates the manager if needed and hands it
     * mEvvivoUpdateCallback.
     */
    public void updateEvvivoBundle() {
        ArrayList<String> moduleList = new ArrayList<>();
        moduleList.add(moduleName);

        if (mUpdateManager == null) {
            mUpdateManager = new UpdateManager();
        }
        mUpdateManager.checkUpdate(getApplicationContext(), moduleList, mEvvivoUpdateCallback);
    }

    /**
     * Holds the activity weakly, so a pending broadcast does not keep a finished page in memory.
     * It forwards the package name, state and progress to the script side, using "", 0 and 0.0
     * when an extra is missing.
     */
    private static class DownloadApkStatusReceiver extends BroadcastReceiver {

        private WeakReference<TvEvvivoActivity> mActivityRef;

        public DownloadApkStatusReceiver(TvEvvivoActivity activity) {
            mActivityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            TvEvvivoActivity activity = mActivityRef.get();
            if (activity == null) {
                TVCommonLog.i("DownloadApkStatusReceiver", "mActivityRef.get() is null!");
                return;
            }
            if (TextUtils.equals(intent.getAction(), "com.lanvenex.video.APP_DOWNLOAD_STATUS")) {
                final Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                String packageName = extras.getString("package_name", "");
                int state = extras.getInt("state", 0);
                float progress = extras.getFloat("progress", 0.0f);
                // mDownloadEventModule is null after clearEngine, so a broadcast that arrives then
                // is ignored here.
                if (activity.mDownloadEventModule != null) {
                    activity.mDownloadEventModule.sendDownloadStateEvent(new APKDownloadEvent(packageName, state, progress));
                }
            }
        }
    }

    /**
     * Moves to the main thread because the engine and plugin callbacks may call it from elsewhere;
     * runOnUiThread runs it at once when already there.
     */
    private void showErrorView(final int errorCode, final int statusCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorViewImp(errorCode, statusCode);
            }
        });
    }

    /**
     * When finished is true, it also records in PayPageFallbackMgr that loading is hidden, and
     * showProgressBar(true) records the opposite. The view change itself always runs on the main
     * thread.
     */
    public void hideProgressBar(boolean finished) {

        if (finished) {
            PayPageFallbackMgr.getInstance().setLoadingHide(moduleName, true);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TVCommonLog.i(mTag, "hideProgressBar");
                if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    public void showProgressBar(boolean finished) {

        if (finished) {
            PayPageFallbackMgr.getInstance().setLoadingHide(moduleName, false);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TVCommonLog.i(mTag, "showProgressBar");
                if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void addBackground() {

    }

    @Override
    public int getActionId() {
        // The same value 13 is passed to H5Helper.startH5 in every fallback in this class.
        return 13;
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected boolean isIgnoreDatongPgin() {
        return true;
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
