/*
 * Runs the app's self-upgrade on a single instance. It fetches the upgrade configuration over
 * HTTPS on a worker thread and parses it. It then hands the work to a partner or plugin path, or
 * runs the APK path: reuse or download the package, verify it, open the upgrade activity and
 * install. The shared state lives in this object: the current UpgradeStep, the parsed
 * UpgradeManager2, readiness, and the manual, silent and push flags. UpgradePreference keeps the
 * target version's name, code, build, MD5, URL, force level and notify count across runs. Download
 * events arrive through one FileHttpListener, and most calls to the cross-process IUpgradeCallback
 * are posted onto a main-looper Handler.
 */
package com.lanvenex.video.upgrade.self;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.pluginload.AveEventCallbacks;
import com.lanvenex.pluginload.AveInstallResult;
import com.lanvenex.pluginload.AvePluginInfo;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.aidl.IUpgradeCallback;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.VMCompat;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.upgrade.self.strategy.UpgradeBannerStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeDialogStrategy;
import com.lanvenex.video.upgrade.self.strategy.UpgradeStrategyInfo;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.IOUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.upgrade.CopyWritingInfo;
import com.tencent.qqlivetv.upgrade.UpgradeInfo;
import com.tencent.qqlivetv.upgrade.UpgradeManager2;
import com.tencent.qqlivetv.upgrade.UpgradePackageType;
import com.tencent.qqlivetv.upgrade.UpgradePerformer;
import com.tencent.qqlivetv.upgrade.UpgradePreference;
import com.tencent.qqlivetv.upgrade.UpgradeUiInfo;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.PackageInstallUtils;
import com.tencent.qqlivetv.utils.UpgradeUrlUtils;

import app.follow.event.UpgradePackage;
import app.recovery.RecoveryManager;
import app.http2.FileHttpEngine;
import app.http2.FileHttpListener;
import app.upgrade.ApkCheckUtil;
import app.upgrade.UpgradeDataUtil;
import app.upgrade.tvpartner.TvPartnerUpgradeManager;
import app.launcher.LauncherBridge;
import app.config5.CommonCfgUtils;
import cgi.urls.CgiUrls;
import flags.FlagHolder;
import upgradeui.UpgradeUiPresenter;
import tvpartner.TvPartnerUpgradeUtils;
import enhance.UpgradeEnhanceCallback;
import jq.ColorParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

/**
 * A singleton whose private constructor creates the Handler and the download engine, so every
 * method that posts work or downloads relies on getInstance having built the object first.
 */
public class UpgradeManager {

    /**
     * Created lazily by getInstance under the class lock; volatile so a thread that reads it sees
     * a fully built object.
     */
    private static volatile UpgradeManager instance = null;
    public final Context context = ApplicationConfig.getAppContext(); // 应用程序的上下文
    /**
     * Filled by the first getUpgradeDir call that gets a non-empty result; later calls return it
     * without checking free space again.
     */
    public String upgradeFileDir;
    /**
     * Main-looper Handler; delayed prompts, download retries and most callback notifications go
     * through it so they run on the main thread.
     */
    public Handler handler = null;
    /**
     * Built once with downloadListener; startDownloadApk reuses it for every attempt and sets the
     * output path each time.
     */
    private volatile FileHttpEngine downloadEngine = null;           // 下载引擎
    /**
     * Last parsed server config; every parseUpgradeInfo call replaces it, with null when parsing
     * fails, so public methods null-check it before use.
     */
    public UpgradeManager2 upgradeInfo = null;                         // 升级配置
    /**
     * Package type of the last parsed config; getPackageType returns it only while the sub-process
     * service is not ready, otherwise it returns the persisted value.
     */
    private UpgradePackageType packageType = UpgradePackageType.UNKNOWN;
    /**
     * Stored on every requestUpdateInfo and forced to true by startInstallOrUpdate; it gates
     * toasts through canShowToast and lets a manual flow ignore the notify-count limit and the
     * dialog strategy.
     */
    public boolean isManual = false;                         // 是否是手动升级
    /**
     * Only ever set to true in this class (by checkUpdate with isSilent, or by
     * cancelAndCheckInBackground); after that both delayed prompt runnables do nothing and plugin
     * install starts without delay.
     */
    private boolean isSilent = false;
    /**
     * Set by startUpgrade once a newer version is confirmed and never cleared here; it stops
     * cancelAndCheckInBackground and startBackgroundDownloadIfNeeded from starting the flow a
     * second time.
     */
    private boolean upgradeStarted = false;                  // 是否已经开始了升级
    /**
     * Set when showUpgradeDialog refuses because of the top activity, so checkUpdateOnResume shows
     * the dialog again; cleared by each parse, by a later successful show and by
     * resetDialogBlockedState.
     */
    private volatile boolean dialogBlocked = false;         // 升级对话框是否被顶层Activity阻塞了
    /**
     * Set by checkUpdateManually when the app is not in front and never cleared here; it makes
     * showUpgradeDialog skip the blocking check and makes startUpgradeFlow raise the force level
     * for a background app.
     */
    private boolean isPushUpgrade = false;                  // 是否推送的升级

    /**
     * Incremented by onFinished for each failed download; set back to 0 on a completed download
     * and after the third failure gives up.
     */
    public int downloadRetryCount = 0;         // 下载重试次数,最大3次
    /**
     * STEP_CONFIG and STEP_DOWNLOADING act as a busy flag: requestUpdateInfo, hasPendingUpgrade
     * and startInstallOrUpdate back off while either is set. Change it through changeStep or
     * changeStepWithNotify so the callback can be told.
     */
    public UpgradeStep step = UpgradeStep.STEP_NONE;       // 升级过程
    /**
     * True once a package on disk has passed checkApkValid; isDownloading, isDownloadFailed and
     * isInstallStage read it together with step.
     */
    public boolean apkReady = false;
    /**
     * May be null or cleared at any time; most callers copy it into a local before use so a
     * concurrent clearUpgradeCallback cannot null it between the check and the call.
     */
    private IUpgradeCallback upgradeCallback;

    /**
     * Created on first use by tryInstallPlugin and kept for later plugin installs and for
     * isPluginInstalling.
     */
    private MainPluginUpgrader pluginInstaller;

    /**
     * Optional; when null, error codes and the next-check delay are simply not passed on.
     */
    private UpgradeListener listener = null;        // APK升级事件监听对象
    /**
     * Wall-clock time (from RenbeLixManager) of the last remote request; checkUpdateAfterInterval
     * measures the three-hour gap from it.
     */
    private long lastCheckTime = 0;                    // 上一次检查升级的时间
    /**
     * Indexed by index - 1 of the countdown loop in requestRemoteUpgradeInfo, so the first attempt
     * (index 3) uses the last entries, 10000 connect and 20000 read, and the two retries use 5000
     * and 15000.
     */
    private static final int[] CONNECT_TIMEOUTS = new int[]{5000, 5000, 10000};
    private static final int[] READ_TIMEOUTS = new int[]{15000, 15000, 20000};

    /**
     * 缓存的APK文件绝对路径，版本名称不为空时由{@link #getApkPath()}赋值
     */
    private String cachedApkPath;

    /**
     * Posted 10 s after startUpgradeFlow when the config value "upgrade_check_upgrade_dialog" is
     * 1; it runs scheduleAutoShow unless silent mode was turned on in the meantime.
     */
    private final Runnable autoShowRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSilent) {
                scheduleAutoShow();
            }
        }
    };
    /**
     * Posted by startUpgradeFlow in the other case and by scheduleAutoShow; it moves the flow to a
     * background download through cancelAndCheckInBackground.
     */
    private final Runnable promptRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isSilent) {
                cancelAndCheckInBackground();
            }
        }
    };
    /**
     * Optional hook: when its handleUpgrade returns true, the manager shows no dialog of its own;
     * clear() is called whenever a check ends without an upgrade.
     */
    public UpgradeEnhanceCallback enhanceCallback = null;

    /**
     * Of all the engine events, only onWriteBytes, onProgress and onFinished do anything, and the
     * first two act only while step is STEP_DOWNLOADING, so events that arrive after the flow
     * moved on are dropped.
     */
    private FileHttpListener downloadListener = new FileHttpListener() {
        // The engine calls onWriteBytes once the whole file is written, and onFinished only when
        // the download failed.
        @Override
        public void onWriteBytes(String url, byte[] data) {
            TVCommonLog.i("UpgradeManager", "onDownloadFileFinish.changeStep, mCurstep: " + step);
            // The step moves to STEP_INSTALL before validation, so a duplicate completion event
            // for the same file returns here.
            if (step == UpgradeStep.STEP_DOWNLOADING) {
                changeStep(UpgradeStep.STEP_INSTALL);
                apkReady = true;
                downloadRetryCount = 0;
                // checkApkValid(true) reports the reason for any rejection; on success, space
                // needed for installation is freed in the upgrade folder before anything is shown.
                if (checkApkValid(true)) {
                    UpgradeCleanHelper.ensureAvailableStorage(upgradeFileDir,
                            UpgradeCleanHelper.getInstallApkNeedStorage(getRequiredSpace()));
                    reportUpgradeLog(201, "download apk ok and check ok.");
                    notifyDownloadResultAsync(true);
                    // In FORCE_DOWNLOADING mode, showForceUpgradeDialog already opened the
                    // activity when it started the download, so no further dialog decision is made
                    // here.
                    final int force = UpgradePreference.getInstance().getValue("new_version_force", 0);
                    if (force == UpgradeType.FORCE_DOWNLOADING.ordinal()) {
                        return;
                    }
                    // The dialog decision runs on the main thread through the handler rather than
                    // on the engine's callback thread.
                    handler.post(() -> onDownloadChecked(force));
                } else {
                    TVCommonLog.i("UpgradeManager", "onDownloadFileFinish. check apk error.");
                    if (canShowToast()) {
                        TvToastUtil.showToast(context, context.getString(R.string.upgrade_failed));
                    }
                    changeStep(UpgradeStep.STEP_DOWNLOAD_ERROR);
                    apkReady = false;
                    // The path is read before clear() because clear wipes the saved version name,
                    // and the name is needed to build the path when cachedApkPath is empty.
                    String apkPath = getApkPath();
                    UpgradePreference.getInstance().clear();
                    deleteApkFile(apkPath);
                    notifyDownloadResultAsync(false);
                }
            }
        }

        // 下载并校验成功后决定是否弹出升级界面
        private void onDownloadChecked(int force) {
            TVCommonLog.i("UpgradeManager", "onDownloadFileFinish, check ok, versionForce: " + force);
            // Copied into a local so the null check and the call see the same object.
            UpgradeEnhanceCallback callback = enhanceCallback;
            if (callback != null && callback.handleUpgrade(upgradeInfo, getApkPath(), isManual)) {
                return;
            }
            // Example: an automatic check with the about page not on top and the app in front
            // shows the counted dialog only for force 0 (PROMPT) or 1 (FORCE_DOWNLOADED); force 2
            // shows nothing. In the background it shows the uncounted dialog only if
            // RecoveryManager says to recover. A manual check, or one made from the about page,
            // always shows the counted dialog.
            if (!isManual && !isUpgradeEnabled()) {
                if (isAppActive()) {
                    if (force < UpgradeType.OPTIONAL.ordinal()) {
                        showUpgradeDialogForce();
                    }
                } else if (hasRunningMainProcess()) {
                    showUpgradeDialog(false);
                } else {
                    reportUpgradeLog(305, "not force upgrade and main process isn't exist.");
                }
            } else {
                showUpgradeDialogForce();
            }
        }

        @Override
        public void onReadBytes(String url, byte[] data) {
            // do nothing
        }

        @Override
        public void onStarted(String url) {
            // do nothing
        }

        @Override
        public void onFirstByte(String url, long millis) {
            // do nothing
        }

        @Override
        public void onSegment(String url, int start, long length, long startTime) {
            // do nothing
        }

        @Override
        public void onProgress(String url, int totalsize, int dealsize) {
            TVCommonLog.i("UpgradeManager", "onProgressUpdate.url=" + url + ",totalsize=" + totalsize
                    + ",dealsize=" + dealsize);
            if (step == UpgradeStep.STEP_DOWNLOADING) {
                // The cast to float avoids integer division. Example: totalsize 2000000 and
                // dealsize 500000 give 0.25, then 25 after scaling; a zero totalsize gives 0
                // instead of dividing by zero.
                float percent = totalsize != 0 ? (dealsize / (float) totalsize) : 0;
                percent = percent * 100;
                TVCommonLog.isDebug();
                notifyDownloadProgressAsync((int) percent, getPackageType());
            }
        }

        @Override
        public void onFinished(String url, byte[] result, int errcode, String errstr) {
            // A failure clears readiness whatever the step, so isInstallStage relies on the step
            // alone afterwards.
            apkReady = false;
            TVCommonLog.e("UpgradeManager", "onDownloadFileException.url=" + url + ",ecode="
                    + errcode + ",estr=" + errstr);
            // Each failure adds one, and the delayed task gives up once it reaches 3 and then
            // resets it.
            downloadRetryCount++;
            reportUpgradeLog(203, "download apk exception: " + errstr + ", errorCode: " + errcode);

            // 延时重试
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 失败不满3次时自动重试
                    final boolean shouldRetry = downloadRetryCount < 3;
                    changeStepWithNotify(UpgradeStep.STEP_DOWNLOAD_ERROR, !shouldRetry);
                    if (shouldRetry) {
                        TVCommonLog.i("UpgradeManager", "changeStep,retry download tim = " + downloadRetryCount);
                        startDownloadApk(false);
                    } else {
                        if (canShowToast()) {
                            TvToastUtil.showToast(context, context.getString(R.string.upgrade_download_failed));
                        }
                        downloadRetryCount = 0;
                        notifyDownloadResultAsync(false);
                    }
                }
            }, 500); // 延时500ms
        }

        @Override
        public void onStateChanged(String url, int state) {
            // do nothing
        }

        @Override
        public void onCost(String url, long costTime) {
            // do nothing
        }

        @Override
        public void onWaitStart(String url, long waitTime) {
            // do nothing
        }
    };


    /**
     * 获取对象
     *
     * @return UpgradeManager实例对象
     */
    public static UpgradeManager getInstance() {
        // Both null checks run under the same class lock, so at most one instance is ever created;
        // every call takes the lock, even after creation.
        synchronized (UpgradeManager.class) {
            if (instance == null) {
                synchronized (UpgradeManager.class) {
                    if (instance == null) {
                        instance = new UpgradeManager();
                    }
                }
            }
        }
        return instance;
    }

    private UpgradeManager() {
        // Must run in the constructor because the listener callbacks and all posting methods use
        // handler and downloadEngine without null checks.
        initHandlerAndPlugin();
    }

    /**
     * Invokes the callback's startUpgrade; reached only through notifyUpgradeStartedAsync, and a
     * RemoteException from the other process is printed and dropped.
     */
    private void notifyUpgradeFinished() {
        try {
            IUpgradeCallback callback = upgradeCallback;
            if (callback != null) {
                callback.startUpgrade();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted rather than called directly so the cross-process call runs on the main thread;
     * nothing is posted while no callback is set.
     */
    private void notifyUpgradeStartedAsync() {
        if (upgradeCallback != null) {
            handler.post(this::notifyUpgradeFinished);
        }
    }

    /**
     * Invokes the callback's cancelUpgrade; posted by postUpgradeOnShow, with RemoteException
     * printed and dropped.
     */
    private void notifyUpgradeOnShow() {
        try {
            IUpgradeCallback callback = upgradeCallback;
            if (callback != null) {
                callback.cancelUpgrade();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取已保存版本对应的APK路径，升级目录不存在时返回空串
     */
    private String getCachedApkPath() {
        // Unlike getApkPath it never creates the folder and never fills cachedApkPath, so callers
        // can use it to probe for an existing file. Example: saved name 8.1.0 gives
        // <dir>/video_upgrade_8.1.0.apk.
        String verName = UpgradePreference.getInstance().getValue("new_version_name", "");
        if (!TextUtils.isEmpty(verName)) {
            String apkDir = getUpgradeDir();
            if (new File(apkDir).exists()) {
                return apkDir + "/video_upgrade_" + verName + ".apk";
            }
        }
        return "";
    }

    /**
     * 获取文件路径
     *
     * @return String
     */
    public String getApkPath() {
        // The memo is filled only when a version name is saved, so until then each call rebuilds
        // the path, which ends in video_upgrade_.apk.
        if (!TextUtils.isEmpty(cachedApkPath)) {
            return cachedApkPath;
        }

        String verName = UpgradePreference.getInstance().getValue("new_version_name", "");
        String apkDir = getUpgradeDir();
        File dir = new File(apkDir);
        // Creating the folder here means the download engine and the install step can always write
        // or read inside it, even after deleteOldVersionFiles removed it.
        if (!dir.exists()) {
            TVCommonLog.i("UpgradeManager", "getApkPath   !!!!!!!!!!!cacheFile.exists()   MkdirApkdir~~~~~~~~~~~~~");
            dir.mkdirs();
        }

        if (!TextUtils.isEmpty(verName)) {
            cachedApkPath = apkDir + "/video_upgrade_" + verName + ".apk";
            return cachedApkPath;
        }

        return apkDir + "/video_upgrade_" + verName + ".apk";
    }

    public void postUpgradeOnShow() {
        TVCommonLog.isDebug();
        if (upgradeCallback != null) {
            handler.post(this::notifyUpgradeOnShow);
        }
    }

    /**
     * Uses the size from the config's APK entry when there is one, otherwise the fixed 20971520;
     * callers pass it to getInstallApkNeedStorage or compare it with 41943040.
     */
    public long getRequiredSpace() {
        return upgradeInfo != null && upgradeInfo.hasApkUpgrade() ?
                upgradeInfo.getApkInfo().size : 20971520L;
    }

    /**
     * 在主线程把新版本信息通知给回调方
     */
    public void notifyUpgradeAvailable(String desc, UpgradePackageType type) {
        // The description goes to the callback's notifyResult; an empty string is sent when there
        // is no new version.
        TVCommonLog.isDebug();
        if (upgradeCallback != null) {
            handler.post(() -> notifyDownloadUrl(desc, type));
        }
    }

    public int getSavedVersionCode() {
        // Reads the new shared-preferences store, while checkApkValid compares against the plain
        // getValue entry of the same key.
        return UpgradePreference.getInstance().getValueInNewSharedPreferences(
                "new_version_code", 0);
    }

    /**
     * 获取缓存的新版本名称，Launcher下优先使用TV端保存的版本名称，为空时取Launcher的版本名称
     */
    public String getEffectiveVersionName() {
        // On launcher builds with TV upgrade turned off, only the launcher's own version name is
        // returned.
        if (TvBaseHelper.isLauncher()) {
            String newVerName = LauncherBridge.getProxy().isTvUpgradeEnabled() ?
                    getNewVersionName() : "";
            return TextUtils.isEmpty(newVerName) ?
                    LauncherBridge.getProxy().getNewVersionName() : newVerName;
        }
        return getNewVersionName();
    }

    /**
     * 检查升级，应用不在前台时按推送升级处理
     */
    public void checkUpdateManually() {
        // Without an application context, no request or toast can be made, so the check is
        // skipped.
        if (context == null) {
            TVCommonLog.isDebug();
            return;
        }
        // A check started while the app is in the background is treated as a push upgrade from
        // here on, which changes how the dialog and force level are handled.
        if (!isAppActive()) {
            isPushUpgrade = true;
        }
        TVCommonLog.isDebug();
        // Runs as an automatic check: the "checking" toast shows only if canShowToast allows it.
        requestUpdateInfo(false, false);
    }

    public void setUpgradeCallback(IUpgradeCallback callback) {
        this.upgradeCallback = callback;
    }

    /**
     * 上报接口
     */
    public void reportActivityOnlineAsync(final String actId, final String entryId, final int actionType) {
        // The network report runs on the IO pool so callers on the main thread never block.
        ThreadPoolUtils.execIo(() -> reportActivityOnline(actId, entryId, actionType));
    }

    /**
     * 获取升级信息
     *
     * @return UpgradeManager2 升级信息
     */
    public UpgradeManager2 getUpgradeInfo() {
        return upgradeInfo;
    }

    /**
     * 升级上报接口
     *
     * @param reportCode 上报标识
     * @param logMsg     上报信息
     */
    public void reportUpgradeLog(int reportCode, String logMsg) {
        // Status reports from this method never carry package details; reportUpgradeEvent is the
        // form that passes an UpgradeInfo.
        final UpgradeInfo apk = null;
        UpgradeReport.reportUpgradeStatusSafely(reportCode, logMsg, apk);
    }

    /**
     * isManual is stored before the busy check, so a manual request during a running check or
     * download still makes the ongoing flow manual. The step becomes STEP_CONFIG on the caller's
     * thread, so a second call returns before the worker task has even started.
     */
    public void requestUpdateInfo(boolean isManual, boolean showDirectly) {
        this.isManual = isManual;
        if (step == UpgradeStep.STEP_CONFIG || step == UpgradeStep.STEP_DOWNLOADING) {
            return;
        }
        changeStep(UpgradeStep.STEP_CONFIG);
        TVCommonLog.i("UpgradeManager", "getUpdateInfo.  isManual   =" + isManual);
        ThreadPoolUtils.execTask(() -> getUpdateInfoTask(showDirectly));
    }

    public UpgradePackageType getPackageType() {
        // When the sub-process service is ready the value persisted by parseUpgradeInfo wins, so
        // every process reads the same type.
        if (UpgradePerformer.getInstance().isSubProcessServiceReady()) {
            return UpgradePackageType.valueOf(UpgradePreference.getInstance().getValueInNewSharedPreferences(
                    "upgrade_package_type", UpgradePackageType.UNKNOWN.getValue()));
        } else {
            return packageType;
        }
    }

    /**
     * 记录升级启动
     */
    public void recordUpgradeStart() {
        // Saves the current and target versions, the entrance (about when UpgradeDataUtil reports
        // the about-us activity on top, else dialog) and the start time. It also tells
        // AppStartInfoProvider that the coming exit is not a system kill. installApk calls this
        // first, so the record exists even if the install fails.
        AppStartInfoProvider.getInstance().setKilledBySystem(false);
        AppStartInfoProvider.getInstance().setQuitTrigger(4);
        UpgradePreference.getInstance().setValue("upgrade_current_version", AppUtils.getAppVersion());
        UpgradePreference.getInstance().setValue("upgrade_target_version", TvPartnerUpgradeUtils.getTargetVersion());
        UpgradePreference.getInstance().setValue("upgrade_entrance",
                isUpgradeEnabled() ? "about" : "dialog");
        UpgradePreference.getInstance().setValue("upgrade_start_time",
                String.valueOf(RenbeLixManager.getInstance().getCurrentTimeSync()));
    }

    /**
     * 判断是否有未处理的升级
     *
     * @return true表示有未处理的升级，false表示没有未处理的升级
     */
    public boolean hasPendingUpgrade() {
        // False while a check or download is running and while the upgrade activity is shown;
        // otherwise it needs an APK entry and a package that passes checkApkValid without
        // reporting.
        if (step == UpgradeStep.STEP_CONFIG || step == UpgradeStep.STEP_DOWNLOADING) {
            return false;
        }

        if (UpgradeUiPresenter.isShowing()) {
            return false;
        }

        return upgradeInfo != null && upgradeInfo.hasApkUpgrade() && checkApkValid(false);
    }

    /**
     * 设置升级等服务事件监听对象
     */
    public void setUpgradeListener(UpgradeListener listener) {
        this.listener = listener;
    }

    /**
     * 是否有已下载好的更新包
     *
     * @param needBanner true要求配置了banner文案
     *
     * @return true表示已下载好可以直接安装了
     */
    public boolean isUpgradeReadyToInstall(boolean needBanner) {
        // Requires a parsed config and a verified package; with needBanner it also requires banner
        // text, and in every case a non-empty effective version name.
        if (upgradeInfo == null || !apkReady) {
            return false;
        }
        if (needBanner) {
            if (!upgradeInfo.hasBannerCopywriting()) {
                return false;
            }
        }
        return !TextUtils.isEmpty(getEffectiveVersionName());
    }

    public boolean hasVersionName() {
        // Unlike isUpgradeReadyToInstall, it does not require the package to be downloaded.
        if (upgradeInfo == null) {
            return false;
        }
        return !TextUtils.isEmpty(getEffectiveVersionName());
    }

    /**
     * 显示升级界面并累计提醒次数
     */
    public void showUpgradeDialogForce() {
        // The counted form: with force PROMPT it increases the notify count and respects the cloud
        // limit.
        showUpgradeDialog(true);
    }

    /**
     * 是否有新包,区分launcher和非launcher
     *
     * @return boolean
     */
    public boolean hasUpdateAvailable() {
        // On launcher builds with TV upgrade off, only the launcher decides; with it on, either a
        // newer saved version or the launcher's answer counts.
        if (TvBaseHelper.isLauncher()) {
            return LauncherBridge.getProxy().isTvUpgradeEnabled() ?
                    (hasNewerSavedVersion() || LauncherBridge.getProxy().hasNewVersion())
                    : LauncherBridge.getProxy().hasNewVersion();
        } else {
            return hasNewerSavedVersion();
        }
    }

    public void showUpgradeDialog(boolean autoInstall) {
        // Only one upgrade activity is opened at a time; a second request is reported as 302 and
        // dropped.
        if (UpgradeUiPresenter.isShowing()) {
            reportUpgradeEvent(302, "this upgrade activity is showing.", upgradeInfo.getApkInfo());
            return;
        }
        // A push upgrade ignores whether the app is in front and what the dialog strategy says.
        // When the dialog is refused, dialogBlocked lets checkUpdateOnResume try again.
        if (!isPushUpgrade && isTopActivityBlocking()) {
            dialogBlocked = true;
            TVCommonLog.i("UpgradeManager", "Top Activity is can't display");
            reportUpgradeEvent(304, "Top Activity is not QQLiveTv!", upgradeInfo.getApkInfo());
            return;
        } else {
            TVCommonLog.i("UpgradeManager", "showUpgradeDialog~~~~~~~~~" + isPushUpgrade);
            dialogBlocked = false;
        }

        String upgradeMsg = "show upgrade dailog ok.";
        int force = UpgradePreference.getInstance().getValue("new_version_force", 0);
        // Counting applies only to the counted path at force PROMPT. Example: cloud limit 5,
        // stored count 5, automatic check: if the strategy interval has not passed, report 303 and
        // stop; if it has, the count restarts from 0 and 1 is saved.
        if (autoInstall && force == UpgradeType.PROMPT.ordinal()) {
            int notifyTimes = UpgradePreference.getInstance().getValue("new_notify_times", 0);
            TVCommonLog.i("UpgradeManager", "showUpgradeDialog, notifyTimes: "
                    + notifyTimes + ", force: " + force);
            // 云控配置的最大弹窗次数，至少3次
            int notifyTime = Math.max(ConfigManager.getInstance().getConfigIntValue("upgrade_notify_max_times",
                    3), 3);
            if (!isManual && (notifyTimes >= notifyTime)) {
                boolean showTimeError = !UpgradeDialogStrategy.getInstance().isDialogIntervalElapsed();
                if (showTimeError) {
                    reportUpgradeEvent(303, "show upgrade dailog extend times, notifyTimes: " + notifyTimes, upgradeInfo.getApkInfo());
                    return;
                } else {
                    // 弹窗间隔已满足，重置次数
                    upgradeMsg = "show upgrade dailog reset max show count";
                    notifyTimes = 0;
                }
            }
            // The count is saved before the activity starts, so it goes up even if the activity
            // never appears.
            UpgradePreference.getInstance().setValue("new_notify_times", notifyTimes + 1);
        }
        reportUpgradeEvent(301, upgradeMsg, upgradeInfo.getApkInfo());

        // Version name and description come from preferences, so the dialog shows the saved target
        // version, not necessarily the latest parsed one.
        UpgradeUiInfo dialogInfo = new UpgradeUiInfo(UpgradePackageType.APK);
        dialogInfo.versionName = UpgradePreference.getInstance().getValue("new_version_name", "");
        dialogInfo.description = UpgradePreference.getInstance().getValue("new_version_desc", "");
        dialogInfo.showDownloadingProgress = false;
        dialogInfo.forceLevel = force;

        if (upgradeInfo != null) {
            if (upgradeInfo.hasDialog()) {
                dialogInfo.dialogInfo = upgradeInfo.getDialogInfo();
            }
            if (upgradeInfo.getApkInfo() != null) {
                dialogInfo.positiveTips = upgradeInfo.getApkInfo().okButtonTips;
            }
        }

        // NEW_TASK is needed because context is the application context, not an Activity.
        Intent intent = new Intent(context, UpgradeUiPresenter.getActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_ui_info", dialogInfo);
        intent.putExtra("extra_force", force);
        intent.putExtra("extra_push_upgrade", isPushUpgrade);
        ContextOptimizer.startActivity(context, intent);
    }

    public void startUpgradeFlow(boolean showDirectly) {
        // Unless CommonCfgUtils reports upgrade way zero, nothing is downloaded or shown, and the
        // step stays as it was.
        if (!CommonCfgUtils.isUpgradeWayZero()) {
            reportUpgradeLog(108, "not support tx upgrade.");
            return;
        }
        if (upgradeInfo == null) {
            changeStep(UpgradeStep.STEP_NONE);
            if (enhanceCallback != null) {
                enhanceCallback.clear();
            }
            return;
        }

        // This local shadows the field: the local is the APK entry, and this.upgradeInfo stays the
        // full config.
        UpgradeInfo upgradeInfo = this.upgradeInfo.getApkInfo();
        if (upgradeInfo == null) {
            changeStep(UpgradeStep.STEP_NONE);
            return;
        }
        notifyUpgradeStartedAsync();

        // A cached package whose path lacks the new version string is removed and the memo
        // cleared, so getApkPath builds the path for the new name.
        String downApkPath = getCachedApkPath();
        if (!TextUtils.isEmpty(downApkPath) && !TextUtils.isEmpty(upgradeInfo.appVersion)
                && !downApkPath.contains(upgradeInfo.appVersion)) {
            deleteApkFile(downApkPath);
            cachedApkPath = "";
        }

        if (isAppActive()) {
            // With the app in front, and unless force is FORCE_DOWNLOADING or silent mode is on,
            // only a prompt is queued for 10 s and the method returns. The actual start happens
            // later through promptRunnable, cancelAndCheckInBackground and
            // startBackgroundDownloadIfNeeded. Earlier posts are removed so only one runnable is
            // queued.
            if (upgradeInfo.force != UpgradeType.FORCE_DOWNLOADING.ordinal() && !isSilent) {
                handler.removeCallbacks(autoShowRunnable);
                handler.removeCallbacks(promptRunnable);
                boolean useNewDialogRule = ConfigManager.getInstance().getConfigIntValue("upgrade_check_upgrade_dialog")
                        == 1;
                if (useNewDialogRule) {
                    handler.postDelayed(autoShowRunnable, 10 * DateUtils.SECOND_IN_MILLIS);
                } else {
                    handler.postDelayed(promptRunnable, 10 * DateUtils.SECOND_IN_MILLIS);
                }
                return;
            }
        } else if (isPushUpgrade) {
            // 推送升级
            upgradeInfo.force = UpgradeType.FORCE_DOWNLOADED.ordinal();
        }

        startUpgrade(upgradeInfo, showDirectly);
    }

    /**
     * 判断主进程是否存在
     */
    public boolean hasRunningMainProcess() {
        // Answers from RecoveryManager.shouldRecover; no process lookup happens here.
        return RecoveryManager.getInstance().shouldRecover();
    }

    /**
     * 检查升级包是否已经准备好了
     *
     * @param upgradeInfo 升级包信息
     *
     * @return true表示已经准备好了，false表示没有准备好
     */
    private boolean isApkReadyAndValid(UpgradeInfo upgradeInfo) {
        // Compares the new config with values saved from the previous one. On a version or MD5
        // mismatch it deletes the old file, wipes preferences and saves the new config, so the
        // download URL and checkApkValid use the new values. Each path ends with saveToPreference.
        String md5 = UpgradePreference.getInstance().getValue("new_version_md5", "");
        String version = UpgradePreference.getInstance().getValue("new_version_name", "");
        String apkPath = getCachedApkPath();
        // 版本或md5与缓存不一致时删除旧包
        if (!TextUtils.equals(version, upgradeInfo.appVersion)
                || !CommonUtils.equalsIgnoreCase(md5, upgradeInfo.md5)) {
            deleteApkFile(apkPath);
            UpgradePreference.getInstance().clear();
            upgradeInfo.saveToPreference();
            return false;
        }
        // 升级包不存在或校验失败
        if (!new File(apkPath).exists() || !checkApkValid(false)) {
            // The config is saved even when the file is missing or invalid, so a following
            // download uses its URL and MD5.
            upgradeInfo.saveToPreference();
            return false;
        }
        String curDesc = UpgradePreference.getInstance().getValue("new_version_desc", "");
        if (!isSameDescription(upgradeInfo.desc, curDesc)) {
            // 仅修改文案的更新，重置提醒次数
            UpgradePreference.getInstance().setValue("new_notify_times", 0);
            UpgradePreference.getInstance().setValue("force_execute_fail_count", 0);
        }

        upgradeInfo.saveToPreference();
        return true;
    }

    /**
     * The named folder in the app's external cache, made when missing, or null when no external
     * cache is available.
     */
    private static File getExternalCacheDir(Context context, String name) {
        // Returns null when the external cache root is unavailable; callers must handle that.
        File root = ColorParser.getExternalCacheDir(context);
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除各升级目录下的历史文件
     */
    private void deleteOldVersionFiles() {
        // Deletes the whole internal upgrade and KTCPVideo folders and, if external storage is
        // mounted, the same names in the external cache. These include the folder getUpgradeDir
        // may have cached; getApkPath recreates it when it is missing. Any error is logged and
        // swallowed.
        try {
            String oldUpgradeDir = ColorParser.getInternalDir(context).getPath() + File.separator + "upgrade";
            if (!TextUtils.isEmpty(oldUpgradeDir)) {
                FileUtils.deleteFolder(oldUpgradeDir);
            }

            oldUpgradeDir = ColorParser.getInternalDir(context).getPath() + File.separator + "KTCPVideo";
            if (!TextUtils.isEmpty(oldUpgradeDir)) {
                FileUtils.deleteFolder(oldUpgradeDir);
            }

            String status = ColorParser.getExternalStorageState();
            if (!TextUtils.isEmpty(status) && Environment.MEDIA_MOUNTED.equals(status)) {
                // getExternalCacheDir creates the folder if missing, so it can be created here
                // only to be deleted on the next line.
                File cacheFile = getExternalCacheDir(context, "upgrade");
                if (cacheFile != null) {
                    FileUtils.deleteFolder(cacheFile.getPath());
                }

                cacheFile = getExternalCacheDir(context, "KTCPVideo");
                if (cacheFile != null) {
                    FileUtils.deleteFolder(cacheFile.getPath());
                }
            }
        } catch (Throwable thr) {
            TVCommonLog.e("UpgradeManager", "checkDeleteOldVersionFiles " + thr.getMessage());
        }
    }

    /**
     * 请求服务端获取APK升级信息
     */
    private void getUpdateInfoTask(boolean showDirectly) {
        // Automatic form: the "checking" toast depends on canShowToast, and showDirectly is passed
        // through.
        requestRemoteUpgradeInfo(showDirectly, true);
    }

    private void getUpdateInfoManual() {
        // Manual form: the "checking" toast always shows and the dialog is shown directly once a
        // valid package is found.
        requestRemoteUpgradeInfo(true, false);
    }

    /**
     * 从Server端获取升级的信息，失败时最多重试3次
     */
    private void requestRemoteUpgradeInfo(boolean showDirectly, boolean autoCheck) {
        // The StringBuilder is shared across attempts, but only a 200 response reads into it, and
        // that response ends the method.
        StringBuilder result = new StringBuilder();

        // Automatic checks toast only when canShowToast allows it; manual ones always do.
        if (!autoCheck || canShowToast()) {
            TvToastUtil.showToast(context, context.getString(R.string.upgrade_checking));
        }
        lastCheckTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        String apkVerUrl = getUpgradeUrl();

        String mac = NetworkUtils.getEthMacAddress();
        String wifiMac = NetworkUtils.getWifiMacAddress(context);
        String cookie = UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();

        // At most three attempts. A 200 status ends the method after parsing, even if reading
        // failed, and an empty result then goes to handleEmptyResponse. Each failed attempt resets
        // the step to STEP_NONE and notifies the callback only for index 2 and 1, not the first.
        for (int index = 3; index > 0; index--) {

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(apkVerUrl);
                urlConnection = openUpgradeConnection(url, index - 1, mac, wifiMac, cookie);

                int resCode = urlConnection.getResponseCode();
                int redirectCount = 0;
                // Redirects are followed by hand, at most five hops, because openUpgradeConnection
                // turns off automatic following; each hop gets the same headers and this attempt's
                // timeouts.
                while (isRedirectCode(resCode) && redirectCount < 5) {
                    String redirectUrl = urlConnection.getHeaderField("Location");
                    TVCommonLog.i("UpgradeManager", "getRemoteUpgradeInfo retCode = " + resCode + " redirectCount" + redirectCount + "redirectUrl=" + redirectUrl);
                    urlConnection.disconnect();
                    urlConnection = openUpgradeConnection(new URL(redirectUrl), index - 1, mac, wifiMac, cookie);
                    resCode = urlConnection.getResponseCode();
                    redirectCount++;
                }
                TVCommonLog.i("UpgradeManager", "getRemoteUpgradeInfo ResponseCode:"
                        + resCode);

                if (resCode == 200) {
                    try (InputStream is = urlConnection.getInputStream();
                         BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))) {
                        String strLine;
                        while ((strLine = reader.readLine()) != null) {
                            result.append(strLine);
                        }
                    } catch (IOException e1) {
                        // A read failure is reported as 102, but the partial text is still parsed
                        // below.
                        reportUpgradeLog(102, "request return ok, but read socket data failed.");
                        TVCommonLog.e("UpgradeManager", "getRemoteUpgradeInfo Exception1" + e1.getMessage());
                        if (listener != null) {
                            listener.onUpgradeError(102);
                        }
                    }

                    parseUpgradeInfo(result.toString(), showDirectly);
                    return;
                } else {
                    // Any final status other than 200 is reported as 103, and the loop goes on to
                    // the next attempt.
                    reportUpgradeLog(103,
                            "request return ok, but status code is " + resCode);
                    if (listener != null) {
                        listener.onUpgradeError(103);
                    }

                    if (canShowToast()) {
                        TvToastUtil.showToast(context, context.getString(R.string.upgrade_failed));
                    }
                }
            } catch (Exception e) {
                reportUpgradeLog(107, "getRemoteUpgradeInfo Exception2" + e.getMessage());
                TVCommonLog.e("UpgradeManager", "getRemoteUpgradeInfo Exception2" + e.getMessage());
                // The failure toast for exceptions shows only on the second attempt, so at most
                // one such toast appears.
                if (index == 2) {
                    if (canShowToast()) {
                        TvToastUtil.showToast(context, context.getString(R.string.upgrade_failed));
                    }
                }
            } finally {
                // Also runs on the return after parsing, so each connection is released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            changeStepWithNotify(UpgradeStep.STEP_NONE, index <= 2);
        }
    }

    /**
     * retry picks the timeout pair and must be 0 to 2; cookie and both MAC addresses go in request
     * headers.
     */
    private static HttpURLConnection openUpgradeConnection(
            URL url, int retry, String mac, String wifiMac, String cookie) throws ProtocolException {
        HttpURLConnection urlConnection = CommonUtils.getCommonHttpsConn(url);
        urlConnection.setRequestMethod("GET");
        // Automatic following is off so the redirect loop above can count hops and reapply the
        // headers.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setRequestProperty("cookie", cookie);
        urlConnection.setRequestProperty("Q-WIRED-MAC", mac);
        urlConnection.setRequestProperty("Q-WIRELESS-MAC", wifiMac);
        urlConnection.setConnectTimeout(CONNECT_TIMEOUTS[retry]);
        urlConnection.setReadTimeout(READ_TIMEOUTS[retry]);
        return urlConnection;
    }

    private static boolean isRedirectCode(int resCode) {
        // Only 301 and 302 are followed; other 3xx codes end as non-200 failures.
        return resCode == HttpURLConnection.HTTP_MOVED_PERM ||
                resCode == HttpURLConnection.HTTP_MOVED_TEMP;
    }

    /**
     * 解析升级消息报文
     *
     * @param resultStr    json文件数据
     * @param showDirectly 是否直接进入升级流程
     */
    private synchronized void parseUpgradeInfo(String resultStr, boolean showDirectly) {
        // synchronized serializes overlapping parse calls. An empty body and an unparseable one
        // both reset the step and report 106.
        if (TextUtils.isEmpty(resultStr)) {
            handleEmptyResponse();
            return;
        }
        // Cleared so the dialog decision for the new config starts fresh.
        dialogBlocked = false; // 清除阻塞标记，重新弹窗判断
        upgradeInfo = UpgradeDataUtil.parseUpgradeConfig(resultStr);
        if (upgradeInfo == null) {
            handleEmptyResponse();
            if (enhanceCallback != null) {
                enhanceCallback.clear();
            }
            return;
        }

        // Type, strategies and the next scheduled check are published before any branching, so
        // they take effect even for partner or no-upgrade configs.
        packageType = upgradeInfo.getPackageType();
        notifyStrategy(upgradeInfo);
        if (UpgradePerformer.getInstance().isSubProcessServiceReady()) {
            // Persisted only when the sub-process service is ready, which is also when
            // getPackageType reads the persisted value.
            UpgradePreference.getInstance().setValue("upgrade_package_type", packageType.getValue());
        }
        scheduleUpdateCheck();

        if (UpgradePackageType.isTvPartnerUpgrade(upgradeInfo.getPackageType())) {
            // Partner packages are handed to TvPartnerUpgradeManager with the same manual and
            // direct-show flags, and this flow goes idle; for any other type the partner cache is
            // cleared.
            TvPartnerUpgradeManager.getInstance().setUpgradeConfig(upgradeInfo, isManual, showDirectly);
            changeStep(UpgradeStep.STEP_NONE);
            return;
        } else {
            TvPartnerUpgradeManager.getInstance().clearCache();
        }

        if (!upgradeInfo.hasUpgradeAvailable()) {
            // The saved config is cleared so hasUpdateAvailable and the version-name helpers stop
            // reporting a stale version; the toast and the empty notify happen only when
            // canShowToast allows.
            UpgradePreference.getInstance().clearUpgradeConfig();
            if (enhanceCallback != null) {
                enhanceCallback.clear();
            }
            if (canShowToast()) {
                TvToastUtil.showToast(context, context.getString(R.string.upgrade_no_new_version));
                notifyUpgradeAvailable("", getPackageType());
            }
            changeStep(UpgradeStep.STEP_NONE);
            handleUpgradeResponse(upgradeInfo);
            return;
        }

        // showDirectly skips the plugin attempt. Otherwise, if tryInstallPlugin returns true, the
        // plugin path has taken over, and the APK flow runs only if that install later fails.
        if (showDirectly || !tryInstallPlugin()) {
            startUpgradeFlow(showDirectly);
        }
    }

    private void scheduleUpdateCheck() {
        if (upgradeInfo == null) {
            return;
        }
        // Needs a successful response and a listener.
        if (!upgradeInfo.isResponseOk() || listener == null) {
            return;
        }

        // nextReqTime is in seconds, and 0 means one day (86400000 ms). The result is never less
        // than 3 hours. For example, 3600 s gives 3600000 ms, which is raised to 10800000.
        int timeAfter = upgradeInfo.getResponse().nextReqTime != 0 ? upgradeInfo.getResponse().nextReqTime * 1000 :
                86400000;
        timeAfter = Math.max(timeAfter, 10800000);
        listener.scheduleCheck(timeAfter);
    }

    private boolean tryInstallPlugin() {
        // A plugin version listed by MainPluginUpgrader as rolled back is not installed, so the
        // APK flow goes ahead.
        if (upgradeInfo.isPluginUpgradeAvailable(true)) {
            UpgradeInfo pluginUpgradeInfo = upgradeInfo.getPluginInfo();
            reportUpgradeEvent(110, "plugin request ok, and new version.", pluginUpgradeInfo);
            if (MainPluginUpgrader.isRolledBack(pluginUpgradeInfo.appVersionCode)) {
                return false;
            }

            if (pluginInstaller == null) {
                pluginInstaller = new MainPluginUpgrader();
            }
            // The install starts 5 s later unless silent mode is on, when it starts at once.
            pluginInstaller.installPlugin(pluginUpgradeInfo, new AveEventCallbacks(ApplicationConfig.getApplication()) {
                @Override
                public void onInstallPluginFailed(String s, AveInstallResult aveInstallResult) {
                    super.onInstallPluginFailed(s, aveInstallResult);
                    // A failed plugin install falls back to the APK flow without direct show.
                    startUpgradeFlow(false);
                }

                @Override
                public void onInstallPluginSucceed(AvePluginInfo aveInstallResult) {
                    super.onInstallPluginSucceed(aveInstallResult);
                    // A successful plugin install leaves the step at STEP_INSTALL, so
                    // requestUpdateInfo will run again but hasPendingUpgrade depends on the APK
                    // state.
                    changeStep(UpgradeStep.STEP_INSTALL);
                }
            }, isSilent ? 0 : DateUtils.SECOND_IN_MILLIS * 5);
            return true;
        }
        return false;
    }

    private void handleEmptyResponse() {
        // Reached for both an empty body and an unparseable one, and reported the same way (106).
        changeStep(UpgradeStep.STEP_NONE);
        reportUpgradeLog(106, "request return ok, but response data is empty.");
        if (listener != null) {
            listener.onUpgradeError(106);
        }
    }

    /**
     * The step is always stored; the callback hears about it only when isNeedCancel is true, which
     * changeStep always passes.
     */
    public void changeStepWithNotify(UpgradeStep step, boolean isNeedCancel) {
        TVCommonLog.i("UpgradeManager", "transformStep, step=" + step);
        this.step = step;
        if (isNeedCancel) {
            notifyStepChanged(step);
        }
    }

    /**
     * Called only after a response without an upgrade: a bad return code reports 104; an OK
     * response with no new version reports 105 and deletes old package folders.
     */
    private void handleUpgradeResponse(UpgradeManager2 info) {
        if (info == null) {
            reportUpgradeLog(106, "request return ok, but response data is empty.");
        } else if (!info.hasUpgradeAvailable()) {
            int reportCode;
            String reportMessage;
            if (!info.isResponseOk()) {
                reportCode = 104;
                reportMessage = "request return ok, but retCode is: " + info.getRetCode();
            } else {
                reportCode = 105;
                // 服务器没有返回新版本时，删除已下载的安装包
                deleteOldVersionFiles();
                reportMessage = "request return ok, but don't return new version";
            }
            reportUpgradeEvent(reportCode, reportMessage, info.getApkInfo());
        }
    }

    /**
     * Asks the callback's isForceUpgrade; without a callback, or when the call fails, the answer
     * is false.
     */
    private boolean isUpgradeDialogShowing() {
        try {
            IUpgradeCallback callback = upgradeCallback;
            if (callback != null) {
                return callback.isForceUpgrade();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * An empty result is not treated as cached, so the next call tries again.
     */
    private String getUpgradeDir() {
        if (!TextUtils.isEmpty(upgradeFileDir)) {
            return upgradeFileDir;
        }

        String upgradeDir = "";
        try {
            // 优先使用外存
            String status = ColorParser.getExternalStorageState();
            // External cache is preferred only when mounted and at least 41943040 is free there;
            // otherwise the internal upgrade folder is used and created.
            if (!TextUtils.isEmpty(status) && Environment.MEDIA_MOUNTED.equals(status)) {
                File cacheFile = getExternalCacheDir(context, "upgrade");
                if (cacheFile != null) {
                    upgradeDir = cacheFile.getPath();
                    if (!TextUtils.isEmpty(upgradeDir) && !UpgradeCleanHelper.checkAvailableStorage(upgradeDir, 41943040L)) {
                        upgradeDir = "";
                    }
                }
            }

            if (TextUtils.isEmpty(upgradeDir)) {
                upgradeDir = ColorParser.getInternalDir(context).getPath();
                upgradeDir += File.separator + "upgrade";

                File file = new File(upgradeDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        } catch (Exception e) {
            TVCommonLog.e("UpgradeManager", "getUpdateDir exception" + e.getMessage());
        }

        upgradeFileDir = upgradeDir;
        TVCommonLog.e("UpgradeManager", "mUpgradeFileDir" + upgradeFileDir);
        return upgradeFileDir;
    }

    private void reportUpgradeEvent(int reportCode, String reportMessage, UpgradeInfo apk) {
        String toastTips = "";
        // Only a 301 (dialog shown) report for a package with OK-button tips gets the suffix.
        if (reportCode == 301 && hasTipsText(apk)) {
            toastTips = " and show tips.";
        }
        reportMessage = reportMessage + toastTips;
        UpgradeReport.reportUpgradeStatusSafely(reportCode, reportMessage, apk);
    }

    private static boolean hasTipsText(UpgradeInfo info) {
        return info != null && !TextUtils.isEmpty(info.okButtonTips);
    }

    /**
     * Used for force level FORCE_DOWNLOADING: reuse a valid cached package, else check for
     * 41943040 free and start the download, then always open the activity.
     */
    private void showForceUpgradeDialog(UpgradeInfo upgradeInfo) {
        if (UpgradeUiPresenter.isShowing()) {
            reportUpgradeEvent(302, "this upgrade activity is showing by force case.", this.upgradeInfo.getApkInfo());
            return;
        } else {
            TVCommonLog.i("UpgradeManager", "showForceUpgradeDialog~~~~~~~~~");
        }
        String okText = "";

        boolean showProgress = true;
        boolean storageCheckFailed;

        boolean apkExists = isApkReadyAndValid(upgradeInfo);
        if (apkExists) {
            changeStep(UpgradeStep.STEP_INSTALL);
            apkReady = true;
            reportUpgradeLog(201, "apk is exist and check ok.");
            storageCheckFailed = false;
        } else {
            apkReady = false;
            // Unlike startUpgrade, this only checks free space and does not try to free any.
            if (!UpgradeCleanHelper.checkAvailableStorage(getUpgradeDir(), 41943040L)) {
                reportUpgradeLog(202, "available storage space isn't enough");
                TVCommonLog.i("UpgradeManager", "available storage space isn't enough.");
                changeStep(UpgradeStep.STEP_NONE);
                storageCheckFailed = true;
            } else {
                TVCommonLog.i("UpgradeManager", "check new version and start trigger download.");
                startDownloadApk(isManual);
                notifyUpgradeAvailable(upgradeInfo.appVersion, getPackageType());
                storageCheckFailed = false;
            }
        }

        // Three outcomes: package ready (ready text, no progress bar), download started (progress
        // from 0%), or not enough space (tips text, no progress bar, and the extra storage flag
        // set).
        String verionForceShow;
        if (apkExists) {
            verionForceShow = (String) context.getText(R.string.upgrade_apk_ready);
            showProgress = false;
        } else if (!storageCheckFailed) {
            verionForceShow = context.getString(R.string.upgrade_downloading_progress, "0%");
        } else {
            verionForceShow = (String) context.getText(R.string.upgrade_storage_not_enough_tips);
            showProgress = false;
        }
        okText = (String) context.getText(R.string.upgrade_ok_button);

        reportUpgradeEvent(301, "show upgrade dailog ok by force case.", this.upgradeInfo.getApkInfo());

        UpgradeUiInfo dialogInfo = new UpgradeUiInfo(upgradeInfo.packageType);
        dialogInfo.versionName = upgradeInfo.appVersion;
        dialogInfo.description = upgradeInfo.desc;
        dialogInfo.progressText = verionForceShow;
        dialogInfo.positiveText = okText;
        dialogInfo.showDownloadingProgress = showProgress;

        // Fixed at FORCE_DOWNLOADING whatever the config says, matching the extra_force value
        // below.
        dialogInfo.forceLevel = UpgradeType.FORCE_DOWNLOADING.ordinal();

        if (this.upgradeInfo != null) {
            if (this.upgradeInfo.hasDialog()) {
                dialogInfo.dialogInfo = this.upgradeInfo.getDialogInfo();
            }
            if (this.upgradeInfo.getApkInfo() != null) {
                dialogInfo.positiveTips = this.upgradeInfo.getApkInfo().okButtonTips;
            }
        }

        Intent intent = new Intent(context, UpgradeUiPresenter.getActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_ui_info", dialogInfo);
        intent.putExtra("extra_check_storage_failed", storageCheckFailed);
        intent.putExtra("extra_force", UpgradeType.FORCE_DOWNLOADING.ordinal());
        ContextOptimizer.startActivity(context, intent);
    }

    private void startUpgrade(UpgradeInfo upgradeInfo, boolean showDirectly) {
        // Reached with the APK entry; a version that is not newer clears the saved config and ends
        // the flow as idle.
        if (!upgradeInfo.isNewVersion()) {
            UpgradePreference.getInstance().clearUpgradeConfig();
            if (enhanceCallback != null) {
                enhanceCallback.clear();
            }
            changeStep(UpgradeStep.STEP_NONE);
            if (canShowToast()) {
                TvToastUtil.showToast(context, context.getString(R.string.upgrade_no_new_version));
                notifyUpgradeAvailable("", getPackageType());
            }
            return;
        }
        TVCommonLog.i("UpgradeManager", "startUpgrade ~~~~~~~~~~~~");
        // Marked before any branch, so background triggers will not start the flow again even if
        // the download later fails.
        upgradeStarted = true;
        reportUpgradeEvent(101, "request return ok, and return new version.", upgradeInfo);
        // Force downloading is handed to the main thread, where showForceUpgradeDialog downloads
        // and shows at the same time.
        if (upgradeInfo.force == UpgradeType.FORCE_DOWNLOADING.ordinal()) {
            handler.post(() -> showForceUpgradeOnUi(upgradeInfo));
            return;
        }

        // With a valid cached package the route depends on force: showDirectly shows the uncounted
        // dialog, OPTIONAL only notifies the version, PROMPT and FORCE_DOWNLOADED show the counted
        // dialog, and other values do nothing.
        if (isApkReadyAndValid(upgradeInfo)) {
            // Space for installing is freed next to the cached file before anything is shown.
            UpgradeCleanHelper.ensureAvailableStorage(getCachedApkPath(),
                    UpgradeCleanHelper.getInstallApkNeedStorage(getRequiredSpace()));
            changeStep(UpgradeStep.STEP_INSTALL);
            apkReady = true;
            reportUpgradeLog(201, "apk is exist and check ok.");
            TVCommonLog.i("UpgradeManager", "hasExistApk ~~~~~~~~~~~~  mUpgradeEnhanceCallback is " + enhanceCallback);
            UpgradeEnhanceCallback callback = enhanceCallback;
            if (callback != null && callback.handleUpgrade(this.upgradeInfo, getApkPath(), isManual)) {
                return;
            }
            if (showDirectly) {
                showUpgradeDialog(false);
            } else if (upgradeInfo.force != UpgradeType.PROMPT.ordinal()
                    && upgradeInfo.force != UpgradeType.FORCE_DOWNLOADED.ordinal()) {
                if (upgradeInfo.force == UpgradeType.OPTIONAL.ordinal()) {
                    notifyUpgradeAvailable(upgradeInfo.appVersion, getPackageType());
                }
            } else {
                showUpgradeDialogForce();
            }
            return;
        }

        apkReady = false;
        // Needs the larger of 41943040 and the package size, freeing space if it can. Example: a
        // 60000000-byte package needs 60000000; a 10000000-byte one needs 41943040. The failure
        // toast shows even for automatic checks.
        if (!UpgradeCleanHelper.ensureAvailableStorage(getUpgradeDir(), Math.max(41943040L, getRequiredSpace()))) {
            TVCommonLog.i("UpgradeManager", "available storage space isn't enough.");
            changeStep(UpgradeStep.STEP_NONE);
            reportUpgradeLog(202, "available storage space isn't enough");
            TvToastUtil.showToast(context, context.getString(R.string.upgrade_storage_not_enough));
            return;
        }
        if (canShowToast()) {
            TvToastUtil.showToast(context, context.getString(R.string.upgrade_start_download));
        }
        TVCommonLog.i("UpgradeManager", "check new version and start trigger download.");
        startDownloadApk(isManual);
        notifyUpgradeAvailable(upgradeInfo.appVersion, getPackageType());
    }

    public void startDownload() {
        // Uses the current manual flag; the flag only goes to the log.
        startDownloadApk(isManual);
    }

    // 开始下载App
    public void startDownloadApk(boolean downloadByMan) {
        TVCommonLog.i("UpgradeManager", "startDownloadApk.isManual=" + downloadByMan);
        // While a download runs, no second request starts; the step is set again only so the
        // callback is told once more.
        if (step == UpgradeStep.STEP_DOWNLOADING) {
            TVCommonLog.i("UpgradeManager", "startDownloadApk.file is loading.");
            changeStep(UpgradeStep.STEP_DOWNLOADING);
        } else {
            // The URL comes from preferences, so the config must have been saved first, as
            // isApkReadyAndValid does.
            final String downloadUrl = UpgradePreference.getInstance().getValue("new_version_url", "");
            if (!TextUtils.isEmpty(downloadUrl)) {
                changeStep(UpgradeStep.STEP_DOWNLOADING);
                // The path is taken after the config is saved, so it carries the new version name.
                String apkPath = getApkPath();
                // 设置文件路径名
                downloadEngine.setOutputFilePath(apkPath, true);
                // 已有部分文件时从已下载的长度继续
                File file = new File(apkPath);
                long total = 0;
                if (file.exists()) {
                    total = file.length();
                }
                // 开始下载文件
                downloadEngine.startRequest(downloadUrl, (int) total);
            } else {
                reportUpgradeLog(208, "download url is empty.");
                TVCommonLog.w("UpgradeManager", "startDownloadApk failed caused by download url is empty.");
                changeStep(UpgradeStep.STEP_NONE);
            }
        }
    }

    // 安装APK应用程序
    public boolean installApk() {
        // The install record is saved before the file check, so it is written even when the file
        // is missing.
        recordUpgradeStart();
        String apkPath = getApkPath();
        try {
            File fil = new File(apkPath);
            if (!fil.exists()) {
                TVCommonLog.e("UpgradeManager", "installAPK, upgrade apk is not exist");
                reportUpgradeLog(404, "upgrade apk is not exist");
                return false;
            }
            File dir = fil.getParentFile();
            if (dir != null) {
                // Grants search permission on the folder to every user so a process outside the
                // app can reach the APK in it.
                dir.setExecutable(true, false);
            }
            // Background install runs on a worker thread and falls back to the system installer on
            // failure; otherwise the system install screen opens at once.
            if (AndroidNDKSyncHelper.isNeedInstallBackground()) {
                // 静默安装
                TVCommonLog.i("UpgradeManager", "installAPK, call installAdb for silent install");
                TvToastUtil.showToast(context, context.getResources().getString(R.string.upgrade_installing));
                ThreadPoolUtils.execTask(() -> installWithAdb(apkPath));
            } else {
                // 普通安装
                TVCommonLog.i("UpgradeManager", "installAPK, call installNormal for normal install");
                PackageInstallUtils.startInstallApk(context, apkPath);
            }
            // true means the install was started, not that it finished.
            return true;
        } catch (Exception ee) {
            TvToastUtil.showToast(context, context.getString(R.string.upgrade_install_failed));
            TVCommonLog.e("UpgradeManager", "installAPK, Exception: " + ee);
            reportUpgradeLog(405, "install Exception: " + ee);
            return false;
        }
    }

    /**
     * Four checks in order: a non-empty computed MD5, equality with the saved MD5 ignoring case,
     * ABI support on this device, and an archive version code equal to the saved one. needReport
     * decides only whether rejections are reported; logging still happens.
     */
    public boolean checkApkValid(boolean needReport) {
        final String apkPath = getApkPath();
        TVCommonLog.i("UpgradeManager", "apkPath = " + apkPath);
        String fileHash = ApkCheckUtil.checkApkMd5(apkPath, needReport);

        if (TextUtils.isEmpty(fileHash)) {
            if (needReport) {
                reportUpgradeLog(204, "check apk md5 failed, md5: " + fileHash);
            }
            return false;
        }

        String upgradeHash = UpgradePreference.getInstance().getValue("new_version_md5", "");
        if (fileHash.equalsIgnoreCase(upgradeHash)) {
            if (!checkApkAbiSupport(apkPath)) {
                if (needReport) {
                    reportUpgradeLog(210, "cpuType: " + VMCompat.getCpuType());
                }
                TVCommonLog.e("UpgradeManager", "checkSupportAbi failed.");
                return false;
            }
            try {
                final PackageManager packageManager = context.getPackageManager();
                String selfAppPckName = context.getPackageName();
                // 获取APK包的信息
                PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath,
                        PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    if (appInfo != null) {

                        TVCommonLog.i("UpgradeManager", "selfAppPckName=" + selfAppPckName + ", packageName=" + appInfo.packageName);
                        int apkVersionCode = packageInfo.versionCode;
                        // Compared with the plain getValue entry, not with the new-preferences
                        // value getSavedVersionCode returns.
                        int configVersionCode = UpgradePreference.getInstance().getValue("new_version_code", 0);

                        if (apkVersionCode == configVersionCode) {
                            return true;
                        }

                        if (needReport) {
                            String logMessage = "version code is different, apkVersionCode: " + apkVersionCode;
                            TVCommonLog.i("UpgradeManager", logMessage);
                            reportUpgradeLog(206, logMessage);
                        }
                        return false;
                    }
                }

                // Reached when the archive cannot be parsed or carries no application info;
                // reported as 207.
                if (needReport) {
                    reportUpgradeLog(207, "wrong apk file.");
                }
            } catch (Exception e) {
                if (needReport) {
                    reportUpgradeLog(207, "parser download apk failed.");
                }
                TVCommonLog.e("UpgradeManager", "checkAPK " + e.getMessage());
            }
        } else {
            TVCommonLog.i("UpgradeManager", "checkAPK.file. md5=" + fileHash + ",smd5=" + upgradeHash);
            if (needReport) {
                reportUpgradeLog(204, "check apk md5 failed, md5: " + fileHash);
            }
        }
        return false;
    }

    /**
     * 检查设备是否支持APK中的ABI
     */
    private boolean checkApkAbiSupport(String apkPath) {
        // A device that supports both 32- and 64-bit accepts the APK without inspecting it; a
        // device that supports only one needs the APK to carry that one; a device that supports
        // neither rejects it.
        boolean supportArm32 = VMCompat.isSupportArm32();
        boolean supportArm64 = VMCompat.isSupportArm64();
        if (supportArm32 && supportArm64) {
            return true;
        }
        if (supportArm32) {
            return VMCompat.isApkSupports32Bit(apkPath);
        }
        if (supportArm64) {
            return VMCompat.isApkSupports64Bit(apkPath);
        }
        return false;
    }

    /**
     * checkApkSpace picks the threshold: install space derived from the package size, or the fixed
     * 41943040. Any exception, such as a path without '/', counts as enough space.
     */
    public boolean checkStorageAvailable(boolean checkApkSpace) {
        try {
            String apkPath = getApkPath();
            TVCommonLog.i("UpgradeManager", "checkApkDirAvailable  apkPath = " + apkPath);
            String apkFolderPath = apkPath.substring(0, apkPath.lastIndexOf("/"));
            return UpgradeCleanHelper.checkAvailableStorage(apkFolderPath, checkApkSpace
                    ? UpgradeCleanHelper.getInstallApkNeedStorage(getRequiredSpace()) : 41943040L);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * With an APK upgrade, the enhance hook decides first. A dialog blocked earlier, or force
     * FORCE_DOWNLOADING, reopens the counted dialog; anything else falls back to the three-hour
     * re-check. startUpgradingCheck is not read.
     */
    public void checkUpdateOnResume(boolean startUpgradingCheck) {
        if (upgradeInfo != null && upgradeInfo.hasApkUpgrade()) {
            if (enhanceCallback != null && enhanceCallback.handleUpgrade(upgradeInfo, getApkPath(),
                    false)) {
                return;
            }

            if (dialogBlocked) {
                showUpgradeDialogForce();
            } else if (upgradeInfo.getApkInfo().force == UpgradeType.FORCE_DOWNLOADING.ordinal()) {
                showUpgradeDialogForce();
            } else {
                checkUpdateAfterInterval();
            }
            return;
        }
        checkUpdateAfterInterval();
    }

    /**
     * isSilent:true 静默升级策略 false 首页的升级策略
     */
    public void checkUpdate(boolean isSilent, boolean showDirectly) {
        // Silent mode is only ever turned on here, never off, and queued prompts are removed so
        // they cannot fire.
        if (isSilent) {
            this.isSilent = true;
            handler.removeCallbacks(autoShowRunnable);
            handler.removeCallbacks(promptRunnable);
        }
        requestUpdateInfo(false, showDirectly);
    }

    /**
     * Sends the description and the numeric package type through the callback's notifyResult.
     */
    private void notifyDownloadUrl(String desc, UpgradePackageType type) {
        try {
            IUpgradeCallback callback = upgradeCallback;
            if (callback != null) {
                callback.notifyResult(desc, type.getValue());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 删除指定的文件
     *
     * @param fileName file path
     */
    public void deleteApkFile(String fileName) {
        // An empty path is ignored, and a failed delete goes unnoticed because its result is not
        // checked.
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        try {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception ee) {
            TVCommonLog.e("UpgradeManager", "removeUnusableFile exception" + ee.getMessage());
        }
    }

    public void resetDialogBlockedState() {
        dialogBlocked = false;
    }

    /**
     * 检查APK是否可安装,兼容64位
     *
     * @return true APK可安装, false APK不可安装
     */
    public boolean isApkReadyForSelf() {
        // Launcher builds never report a self-installable package; the check does not report
        // failures.
        if (TvBaseHelper.isLauncher()) {
            return false;
        }
        return checkApkValid(false);
    }

    /**
     * 取消自动弹框的定时任务，尚未开始升级时在后台开始升级流程
     */
    public void cancelAndCheckInBackground() {
        // Silent mode stays on from here on. The APK flow starts on the IO pool only if a config
        // with an APK entry exists and startUpgrade has not run yet.
        isSilent = true;
        handler.removeCallbacks(autoShowRunnable);
        handler.removeCallbacks(promptRunnable);
        if (upgradeInfo != null && upgradeInfo.hasApkUpgrade() && !upgradeStarted) {
            ThreadPoolUtils.execIo(this::startBackgroundDownloadIfNeeded);
        }
    }

    /**
     * Read as the about-page condition by canShowToast, recordUpgradeStart and the dialog decision
     * after download.
     */
    static boolean isUpgradeEnabled() {
        return UpgradeDataUtil.isAboutUsActivityTop();
    }

    /**
     * A higher saved code returns the saved name. An equal code compares build numbers, the local
     * one taken from the fourth dot part of the installed name (else 0). Example: installed
     * 8.1.0.1200, saved name 8.1.0 with build 1300 gives 8.1.0.1300. A saved build of "0" leaves
     * the name unchanged.
     */
    private String getNewVersionName() {
        int newVerCode = UpgradePreference.getInstance().getValueInNewSharedPreferences("new_version_code",
                0);
        int currVerCode = AppUtils.getAppVersionCode(context);
        String verNameTemp = "";
        if (newVerCode > currVerCode) {
            verNameTemp = UpgradePreference.getInstance().getValue("new_version_name", "");
        } else if (newVerCode == currVerCode) {
            String versionNameLocalFull = AppUtils.getAppVersionName(context);
            String versionBuildLocal = "0";
            String newVersionBuild = "";
            if (!TextUtils.isEmpty(versionNameLocalFull)) {
                String[] verionSplit = versionNameLocalFull.split("\\.");
                if (verionSplit.length == 4) {
                    versionBuildLocal = verionSplit[3];
                }
            }

            newVersionBuild = UpgradePreference.getInstance().getValue("new_version_build", "");
            if (!TextUtils.isEmpty(versionBuildLocal) && !TextUtils.isEmpty(newVersionBuild)) {
                try {
                    int localBuild = Integer.parseInt(versionBuildLocal);
                    int newBuild = Integer.parseInt(newVersionBuild);
                    // 本地build号小于新版本build号时，返回新版本名称
                    if (localBuild < newBuild) {
                        verNameTemp = UpgradePreference.getInstance().getValue("new_version_name", "");
                    }
                } catch (NumberFormatException e) {
                    TVCommonLog.i("UpgradeManager", "NumberFormatException localBuild: " + versionBuildLocal
                            + "  newBuild: " + newVersionBuild);
                }
            }
        } else {
            verNameTemp = "";
        }
        if (!TextUtils.isEmpty(verNameTemp)) {
            String newVersionBuild = UpgradePreference.getInstance().getValue("new_version_build", "");
            // build号不为"0"时拼接到版本名称后
            if (!TextUtils.equals("0", newVersionBuild)) {
                verNameTemp = verNameTemp + "." + newVersionBuild;
            }

        }
        TVCommonLog.i("UpgradeManager", "newVersionName=" + verNameTemp);
        return verNameTemp;
    }

    /**
     * 判断本地是否保存过比当前更新的版本
     *
     * @return boolean false：本地没有新版本 true：本地保存过新版本，且还未升级
     */
    private boolean hasNewerSavedVersion() {
        // Same comparison as getNewVersionName but returns only whether a newer version is saved;
        // a build that is not a number counts as no newer version.
        int newVersionCode = UpgradePreference.getInstance().getValueInNewSharedPreferences("new_version_code",
                0);
        int currentVersionCode = AppUtils.getAppVersionCode(context);
        if (newVersionCode > currentVersionCode) {
            return true;
        } else if (newVersionCode == currentVersionCode) {
            String versionNameLocalFull = AppUtils.getAppVersionName(context);
            String versionNameLocalBuild = "0";
            String newVersionBuild = "";
            if (!TextUtils.isEmpty(versionNameLocalFull)) {
                String[] verionSplit = versionNameLocalFull.split("\\.");
                if (verionSplit.length == 4) {
                    versionNameLocalBuild = verionSplit[3];
                }
            }

            newVersionBuild = UpgradePreference.getInstance().getValue("new_version_build", "");
            if (!TextUtils.isEmpty(versionNameLocalBuild) && !TextUtils.isEmpty(newVersionBuild)) {
                try {

                    int localbuild = Integer.parseInt(versionNameLocalBuild);
                    int newBuild = Integer.parseInt(newVersionBuild);
                    if (localbuild < newBuild) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    TVCommonLog.i("UpgradeManager", "NumberFormatException localbuild: " + versionNameLocalBuild
                            + "  newBuild: " + newVersionBuild);
                }
            }
        }
        return false;
    }

    /**
     * 有APK升级时，升级弹窗已显示则转入后台升级，否则10秒后再检查
     */
    private void scheduleAutoShow() {
        // Removes itself first so at most one copy stays queued; without an APK upgrade nothing
        // further is scheduled.
        handler.removeCallbacks(autoShowRunnable);
        if (upgradeInfo != null && upgradeInfo.hasApkUpgrade()) {
            if (isUpgradeDialogShowing()) {
                cancelAndCheckInBackground();
                return;
            }

            handler.postDelayed(promptRunnable, 10 * DateUtils.SECOND_IN_MILLIS);
        }
    }

    /**
     * 是否可以显示升级弹窗
     */
    private boolean canDisplayDialog() {
        // The callback's answer wins, and a RemoteException falls through to true. Without a
        // callback, the main process asks TVUtils; other processes always allow it.
        IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            try {
                return callback.canUpgrade();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (ProcessUtils.isInMainProcess()) {
            return TVUtils.isCanDisplayUpgradeDialog();
        }
        return true;
    }

    /**
     * Nothing happens when both strategies are null; otherwise a single null is passed on as it
     * is.
     */
    private void notifyStrategy(UpgradeManager2 upgradeInfo) {
        UpgradeStrategyInfo dialogStrategy = upgradeInfo.getApkUpgradeStrategy();
        UpgradeStrategyInfo bannerStrategy = upgradeInfo.getApkBannerStrategy();
        if (dialogStrategy == null && bannerStrategy == null) {
            return;
        }

        // In the upgrade process with a callback the strategies go across to the other process;
        // otherwise they are stored in the local strategy singletons.
        if (ProcessUtils.isInUpgradeProcess() && upgradeCallback != null) {
            try {
                upgradeCallback.notifyStrategyChanged(dialogStrategy, bannerStrategy);
            } catch (RemoteException ex) {
                TVCommonLog.e("UpgradeManager", "notifyUpdateRemoteStrategy error:" + ex.getMessage());
            }
        } else {
            UpgradeDialogStrategy.getInstance().setLocalStrategy(dialogStrategy);
            UpgradeBannerStrategy.getInstance().setLocalStrategy(bannerStrategy);
        }
    }

    /**
     * 距上次检查超过3小时且允许弹窗时，重新静默检查升级
     */
    private void checkUpdateAfterInterval() {
        // Example: last check at 1000000 ms and now 11900000 ms gives 10900000, more than
        // 10800000, so a silent check runs if the dialog strategy allows; while lastCheckTime is 0
        // the gap always counts as elapsed.
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        boolean intervalElapsed = now - lastCheckTime > 10800000L;
        if (intervalElapsed && UpgradeDialogStrategy.getInstance().canShowDialog()) {
            checkUpdate(true, false);
        }
    }

    /**
     * Called only from the constructor; the engine reports every download event to
     * downloadListener.
     */
    private void initHandlerAndPlugin() {
        handler = new Handler(Looper.getMainLooper());
        // 初始化下载引擎
        downloadEngine = new FileHttpEngine(downloadListener, context);
    }

    /**
     * Runs on the main thread, posted by startUpgrade.
     */
    private void showForceUpgradeOnUi(UpgradeInfo upgradeInfo) {
        showForceUpgradeDialog(upgradeInfo);
    }

    /**
     * Install type 1 through PackageInstallUtils, with results reported. On failure it falls back
     * to the system installer, and if that throws, a toast shows and 405 is reported.
     */
    private void installWithAdb(final String apkPath) {
        reportUpgradeLog(410, "install type 1,using the adb install start");
        PackageInstallUtils.installApk(context, 1, apkPath,
                new PackageInstallUtils.InstallCallback() {
                    @Override
                    public void onSuccess() {
                        reportUpgradeLog(412, "adb install success");
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        reportUpgradeLog(411,
                                "install type 1, using the adblib install failed, errorCode: " + errorCode
                                        + ", try again using normal install");
                        try {
                            PackageInstallUtils.startInstallApk(context, apkPath);
                        } catch (Exception e) {
                            TvToastUtil.showToast(context,
                                    context.getString(R.string.upgrade_install_failed));
                            TVCommonLog.e("UpgradeManager", "installAPK, Exception: " + e);

                            reportUpgradeLog(405, "install Exception: " + e);
                        }
                    }
                });
    }

    /**
     * 插件升级流程进行中时不处理，否则未开始升级时开始APK升级
     */
    private void startBackgroundDownloadIfNeeded() {
        // Runs on the IO pool. When the config also has a plugin upgrade and the step is not
        // STEP_NONE, the plugin path is treated as active and nothing starts.
        if (upgradeInfo.hasPluginUpgrade() && step != UpgradeStep.STEP_NONE) {
            return;
        }
        if (!upgradeStarted && upgradeInfo.hasApkUpgrade()) {
            startUpgrade(upgradeInfo.getApkInfo(), false);
        }
    }

    /**
     * Progress goes to the callback and, in the upgrade process, also onto the event bus as an
     * UpgradePackage.
     */
    private void notifyDownloadProgress(int process, UpgradePackageType packageType) {
        try {
            IUpgradeCallback callback = upgradeCallback;
            if (callback != null) {
                callback.updateProgress(process, packageType.getValue());
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            TVCommonLog.e("UpgradeManager", "notifyUpgradeProgress exception " + ex.getMessage());
        }

        if (ProcessUtils.isInUpgradeProcess()) {
            InterfaceTools.getEventBus().post(new UpgradePackage(process, packageType));
        }
    }

    /**
     * The download result goes to the callback's setAutoInstall and, in the upgrade process, onto
     * the event bus as a FlagHolder.
     */
    private void notifyDownloadResult(boolean result) {
        try {
            IUpgradeCallback callback = upgradeCallback;
            if (callback != null) {
                callback.setAutoInstall(result);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
            TVCommonLog.e("UpgradeManager", "notifyDownloadResult exception " + ex.getMessage());
        }

        if (ProcessUtils.isInUpgradeProcess()) {
            InterfaceTools.getEventBus().post(new FlagHolder(result));
        }
    }

    /**
     * Posted only while a callback is set, so the event-bus post inside is skipped too when no
     * callback exists.
     */
    public void notifyDownloadProgressAsync(int percent, UpgradePackageType type) {
        if (upgradeCallback != null) {
            handler.post(() -> notifyDownloadProgress(percent, type));
        }
    }

    /**
     * Same rule as progress: without a callback, neither the callback nor the event bus hears the
     * result.
     */
    public void notifyDownloadResultAsync(boolean result) {
        if (upgradeCallback != null) {
            handler.post(() -> notifyDownloadResult(result));
        }
    }

    // 判断版本描述是否相同
    private boolean isSameDescription(String d1, String d2) {
        // Example: "  New features " and "New features" count as the same, so changing only
        // surrounding spaces does not reset the notify counters.
        if (TextUtils.equals(d1, d2)) {
            return true;
        }

        // 空串或null不做进一步比较
        if (TextUtils.isEmpty(d1) || TextUtils.isEmpty(d2)) {
            return false;
        }

        // 忽略头尾空白字符的差异
        d1 = d1.trim();
        d2 = d2.trim();
        return TextUtils.equals(d1, d2);
    }

    /**
     * Returns null when no config is parsed or when findCopyWriting has no entry for the key.
     */
    public CopyWritingInfo getCopyWriting(String locationKey) {
        if (upgradeInfo == null) {
            return null;
        }
        return upgradeInfo.findCopyWriting(locationKey);
    }

    /**
     * 上报接口
     */
    private static void reportActivityOnline(final String actId, final String entryId, final int actionType) {
        // Builds a GET URL from the report endpoint with the activity and entry ids, action type,
        // device GUID, account id and token, app id and Q-UA; the response body is only logged.
        StringBuilder posReportUrl = new StringBuilder(CgiUrls.reportActUrl)
                .append("&act_id=").append(actId)
                .append("&entry_id=").append(entryId)
                .append("&action_type=").append(actionType)
                .append("&guid=").append(DeviceHelper.getGUID())
                .append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId())
                .append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken())
                .append("&appid=").append(AppConstants.OPEN_APP_ID)
                .append("&Q-UA=").append(DeviceHelper.getTvAppQua(true));

        HttpURLConnection urlConnection = null;
        InputStream is = null;

        try {
            URL url = new URL(posReportUrl.toString());
            urlConnection = CommonUtils.getCommonHttpsConn(url);
            urlConnection.setRequestProperty("cookie", UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());

            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            int resCode = urlConnection.getResponseCode();
            urlConnection.connect();
            StringBuilder result = new StringBuilder();
            String strLine;
            BufferedReader reader;
            if (resCode == HttpURLConnection.HTTP_OK) {
                is = urlConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                while ((strLine = reader.readLine()) != null) {
                    result = result.append(strLine);
                }

                TVCommonLog.i("UpgradeManager", "reportActivityOnline result = " + result.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeStream(is);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private String getUpgradeUrl() {
        // Built fresh on every request, so each attempt uses current device and account data.
        return UpgradeUrlUtils.buildUpgradeUrl();
    }

    /**
     * 清除升级回调
     */
    public void clearUpgradeCallback() {
        // After this, every notify method skips its call and isAppActive falls back to the process
        // checks.
        upgradeCallback = null;
    }

    /**
     * 应用是否处于前台
     */
    public boolean isAppActive() {
        // Passes false, so when nothing can decide, the app counts as not in front.
        return isAppActiveInternal(false);
    }

    /**
     * Order of answers: the callback's isUpgradeInProgress (a RemoteException returns the
     * default), then TVUtils in the main process, then false when the main process is alive with
     * another package on top, else the default.
     */
    public boolean isAppActiveInternal(boolean defaultRunning) {
        IUpgradeCallback callback = upgradeCallback;
        if (callback != null) {
            try {
                return callback.isUpgradeInProgress();
            } catch (RemoteException e) {
                e.printStackTrace();
                return defaultRunning;
            }
        } else if (ProcessUtils.isInMainProcess()) {
            return TVUtils.isAppActive();
        }

        if (ProcessUtils.isMainProcessAlive()) {
            ComponentName comp = AppUtils.getTopComponentName(ApplicationConfig.getAppContext());
            String topActivity = (comp != null) ? comp.getPackageName() : "";
            if (!TextUtils.equals(topActivity, ApplicationConfig.getPackageName())) {
                return false;
            }
        }
        return defaultRunning;
    }

    /**
     * While a check or download runs it only marks the flow manual, and while the upgrade activity
     * is shown it does nothing. A valid package installs at once; otherwise a manual fetch starts,
     * which always toasts and shows directly.
     */
    public void startInstallOrUpdate() {
        // 正在获取配置或下载中时只标记为手动升级
        if (step == UpgradeStep.STEP_CONFIG || step == UpgradeStep.STEP_DOWNLOADING) {
            isManual = true;
            return;
        }

        if (UpgradeUiPresenter.isShowing()) {
            return;
        }

        if (upgradeInfo != null && upgradeInfo.hasApkUpgrade() && checkApkValid(false)) {
            installApk();
        } else {
            changeStep(UpgradeStep.STEP_CONFIG);
            ThreadPoolUtils.execTask(this::getUpdateInfoManual);
        }
    }

    /**
     * Same answer as hasRunningMainProcess, from RecoveryManager.
     */
    public boolean hasRunningMainProcessFallback() {
        return hasRunningMainProcess();
    }

    /**
     * Blocked when the app is not in front, when display is not allowed, or, for automatic checks
     * only, when the dialog strategy says no.
     */
    public boolean isTopActivityBlocking() {
        return !isAppActive() || !canDisplayDialog()
                || (!isManual && !UpgradeDialogStrategy.getInstance().canShowDialog());
    }

    /**
     * 变更升级步骤并通知回调方
     *
     * @param step 新的步骤
     */
    public void changeStep(UpgradeStep step) {
        // Always notifies the callback; use changeStepWithNotify to update silently.
        changeStepWithNotify(step, true);
    }

    /**
     * Both conditions are needed: onFinished sets the step only after its 500 ms delay, while
     * apkReady is cleared at once.
     */
    public boolean isDownloadFailed() {
        return !apkReady && step == UpgradeStep.STEP_DOWNLOAD_ERROR;
    }

    private void notifyStepChanged(UpgradeStep step) {
        if (upgradeCallback != null) {
            try {
                upgradeCallback.setUpgradeState(step.ordinal());
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Both conditions are needed: a verified package keeps apkReady true even if a later call sets
     * the step back to downloading.
     */
    public boolean isDownloading() {
        return !apkReady && step == UpgradeStep.STEP_DOWNLOADING;
    }

    /**
     * True with a verified package whatever the step, or while the step is STEP_INSTALL, which a
     * successful plugin install also sets.
     */
    public boolean isInstallStage() {
        return apkReady || step == UpgradeStep.STEP_INSTALL;
    }

    /**
     * Toasts only for manual flows when UpgradeDialogUtil reports the about-us activity on top and
     * upgrade way zero is configured.
     */
    public boolean canShowToast() {
        return isManual && isUpgradeEnabled() && CommonCfgUtils.isUpgradeWayZero();
    }

    /**
     * False until tryInstallPlugin has created the installer at least once.
     */
    public boolean isPluginInstalling() {
        return pluginInstaller != null && pluginInstaller.isUpgrading();
    }

    /**
     * onUpgradeError receives the report codes 102, 103 and 106; scheduleCheck receives a delay in
     * ms of at least 10800000.
     */
    public static interface UpgradeListener {

        /**
         * 升级错误
         *
         * @param errCode
         */
        void onUpgradeError(int errCode);

        /**
         * 安排定时检测
         *
         * @param delay delay
         */
        void scheduleCheck(int delay);
    }

    /**
     * The ordinal is sent to the callback's setUpgradeState, so reordering the constants changes
     * what the other side receives.
     */
    public static enum UpgradeStep {
        /**
         * 尚未开始更新
         */
        STEP_NONE,

        /**
         * 获取升级信息中
         */
        STEP_CONFIG,

        /**
         * 升级包下载中
         */
        STEP_DOWNLOADING,

        /**
         * 升级安装中
         */
        STEP_INSTALL,

        /**
         * 升级包下载失败
         */
        STEP_DOWNLOAD_ERROR,
    }

    /**
     * Ordinals are compared with the integer force levels from the config and the
     * "new_version_force" preference (PROMPT 0, FORCE_DOWNLOADED 1, OPTIONAL 2, FORCE_DOWNLOADING
     * 3), so reordering would change how stored values and the "less than OPTIONAL" test are read.
     */
    public enum UpgradeType {
        /**
         * 提醒用户
         */
        PROMPT,

        /**
         * 已经下载，强制升级
         */
        FORCE_DOWNLOADED,

        /**
         * 可选升级
         */
        OPTIONAL,

        /**
         * 强制下载
         */
        FORCE_DOWNLOADING,
    }
}
