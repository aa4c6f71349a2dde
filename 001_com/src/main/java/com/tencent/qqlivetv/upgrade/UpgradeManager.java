/*
 * Runs the app's self-upgrade flow: it asks an upgrade server whether a newer APK exists,
 * downloads it with resume support, checks the file, then shows ForceUpgradeActivity or hands the
 * APK to the installer. A check runs on a thread-pool task in getRemoteUpgradeInfo, which parses
 * the reply into mUpgradeResult and mUpgradeInfo. startUpgrade then chooses to reuse an existing
 * file, open the forced-upgrade screen, or start a download whose listener verifies the result
 * with checkAPK. mCurstep (0 none, 1 config, 2 downloading, 3 install, 4 download error) gates
 * these stages, and UpgradePreference keeps the target version between runs. reportDataMap
 * collects extra fields that genReportData merges into every statistics report. setContent must
 * run before any download because it is the only place mDownloader is created.
 */
package com.tencent.qqlivetv.upgrade;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import app.launcher.LauncherBridge;
import app.upgrade.UpgradeDataUtil;
import com.lanvenex.utils.downloader.FileHttpDownloader;
import com.lanvenex.utils.downloader.IFileDownloadListener;
import com.lanvenex.utils.md5.FileMd5Util;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.activity.ForceUpgradeActivity;
import com.lanvenex.video.activity.HomeActivity;
import com.lanvenex.video.activity.detail.DetailCoverActivity;
import com.lanvenex.video.activity.self.AboutUsActivity;
import com.lanvenex.video.aidl.IUpgradeCallback;
import com.lanvenex.video.helper.CapabilityHelper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.lanvenex.video.util.TvProcessUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.hook.core.ActivityStartHook;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.utils.PackageInstallUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * One shared instance holds all upgrade state. Its fields are read and written from thread-pool
 * tasks, from downloader callbacks and from Runnables posted to the main looper, and only some of
 * the flags are volatile.
 */
public class UpgradeManager {
    /**
     * Same limit of 2 that changeStep applies to mDownloadTime, written there as a literal, before
     * a failed download stops being retried.
     */
    private static final int AUTO_DOWNLOAD_MAXTIME = 2;
    /**
     * Intent extra keys put on the intents that start ForceUpgradeActivity from showUpgradeDialog,
     * jumpForcedUpgradeActivity and showClearSpaceDialog.
     */
    public static final String EXTRA_BUTTON_NAGETIVE_TEXT = "extra_button_nagetive_text";
    public static final String EXTRA_BUTTON_POSITIVE_TEXT = "extra_button_positive_text";
    public static final String EXTRA_CHECK_STORAGE_FAILED = "extra_check_storage_failed";
    public static final String EXTRA_FORCE = "extra_force";
    public static final String EXTRA_PUSH_UPGRADE = "extra_push_upgrade";
    public static final String EXTRA_SHOW_DOWNLOADING_PROGRESS = "extra_show_downloading_progress";
    /**
     * 40 MiB (40 × 1024 × 1024 = 41943040 bytes). The download-space checks in startUpgrade,
     * getUpdateDir and jumpForcedUpgradeActivity pass this same number as a literal.
     */
    private static final long AVAILABLE_DOWNLOAD_SIZE = 41943040;
    /**
     * 50 MiB (50 × 1024 × 1024 = 52428800 bytes), used only when checkApkDirAvailable is asked
     * about installing.
     */
    private static final long AVAILABLE_INSTALL_SIZE = 52428800;
    /**
     * Connect timeouts in milliseconds, paired by index with readTimeOut and picked per attempt by
     * timeoutIndex in getRemoteUpgradeInfo.
     */
    private static final int[] connectTimeOut = {5000, 5000, 10000};
    /**
     * Header names for the wired and wireless MAC addresses sent with every upgrade check request.
     */
    private static final String HEAD_WIRED_MAC = "Q-WIRED-MAC";
    private static final String HEAD_WIRELESS_MAC = "Q-WIRELESS-MAC";
    /**
     * Matches the three attempts that getRemoteUpgradeInfo starts with in attemptsLeft.
     */
    private static final int MAX_CHECK_RETRY_TIMES = 3;
    /**
     * Matches the default and the floor that showUpgradeDialog applies to the configured
     * upgrade_notify_max_times.
     */
    public static final int NEW_NOTIFY_MAX_TIMES = 3;
    /**
     * checkDeleteOldVersionFiles removes folders with this name and with the current "upgrade"
     * name, both internal and external.
     */
    private static final String OLD_UPGRADE_PATH = "KTCPVideo";
    /**
     * Values stored in mCurstep. The code passes them to changeStep as plain numbers, for example
     * changeStep(2) for downloading.
     */
    public static final int STEP_CONFIG = 1;
    public static final int STEP_DOWNLOADING = 2;
    public static final int STEP_DOWNLOAD_ERROR = 4;
    public static final int STEP_INSTALL = 3;
    public static final int STEP_NONE = 0;
    private static final String TAG = "UpgradeManager";
    private static final String UPGRADE_PATH = "upgrade";
    public static final String UPGRADE_SELF = "0";
    public static final String UPGRADE_SERVICE = "1";
    /**
     * Values compared with UpgradeInfo.force and ForceUpgradeListener.getUpgradeType(). The code
     * writes them as literals, for example force == 3 for UPGRADE_TYPE_FORCE_DOWNLOADING.
     */
    public static final int UPGRADE_TYPE_FORCE_DOWNLOADED = 1;
    public static final int UPGRADE_TYPE_FORCE_DOWNLOADING = 3;
    public static final int UPGRADE_TYPE_OPTIONAL = 2;
    public static final int UPGRADE_TYPE_PROMPT = 0;
    private static UpgradeManager mInstance;
    private static final int[] readTimeOut = {15000, 15000, 20000};
    /**
     * Once getApkPath sets this from a non-empty stored version name, it returns the cached value
     * unchanged.
     */
    private String mApkPath;
    private Context mContext;
    /**
     * Current stage, 0 to 4 as the STEP_ constants define. getUpdateInfo refuses a new check while
     * this is 1 or 2, and the download listener acts only while it is 2.
     */
    private int mCurstep;
    private IFileDownloadListener mDownloadListener;
    /**
     * Created once by setContent. Every download call dereferences it, so starting a download
     * before setContent throws.
     */
    private volatile FileHttpDownloader mDownloader;
    /**
     * Set when a download starts. The finish callback subtracts it from the current time to report
     * timecost in milliseconds.
     */
    private long mDownloadStartTime;
    /**
     * Count of failed downloads, raised in onDownloadFileException. changeStep(4) restarts the
     * download only while it is below 2.
     */
    private int mDownloadTime;
    private ForceUpgradeListener mForceUpgradeListener;
    private Handler mHandler;
    /**
     * Makes getApkPath try to create the update folder at most once for this instance.
     */
    private volatile boolean mIsApkMkdir;
    /**
     * True for type-2 checks and for getUpgradeForJni. It turns on progress toasts, forces
     * startUpgrade after a reply, and lets showUpgradeDialog skip the notify-count limit.
     */
    private boolean mIsMamual;
    /**
     * Set by the public startDownloadApk(). Download progress and success are then forwarded to
     * mForceUpgradeListener even when its upgrade type is not 3.
     */
    private boolean mIsNotifyProcessToDialog;
    /**
     * Set when showUpgradeDialog could not show because the top activity was not allowed.
     * notifyShowUpgradeDialog uses it to try again later.
     */
    private volatile boolean mIsPerdueUpgrade;
    /**
     * Set by pushForceUpgrade when the main process is not alive, and cleared whenever
     * changeStep(0) runs. While it is set, a fetched upgrade gets force 1 and showUpgradeDialog
     * skips the top-activity check.
     */
    private boolean mIsPushForceUpgrade;
    /**
     * Set by the splash-destroy notification method and by checkUpgradeInfoAndShow. When the main
     * process is alive, a non-forced upgrade starts right after the check only if this is true.
     */
    private volatile boolean mIsShowUpgrade;
    private boolean mIsStepTip;
    /**
     * Set by startUpgrade once it has non-null info, so the splash-destroy notification does not
     * start the same upgrade a second time.
     */
    private volatile boolean mIsStartUpgrade;
    /**
     * Marks that a downloaded APK passed, or is being passed through, verification.
     * isUpgradeFinished and isUpgradeFailed read it together with mCurstep.
     */
    private boolean mIsUpgradeFinished;
    private RequestUpgradeListener mRequestUpgradeListener;
    /**
     * Extra report fields gathered during one check or download. genReportData copies them into
     * each report, so callers clear the map after a report to keep fields from leaking into later
     * ones.
     */
    private HashMap<String, String> reportDataMap;
    /**
     * Binder callback into another process. Every call on it is wrapped because it can throw
     * RemoteException.
     */
    private IUpgradeCallback mUpgradeCallback;
    private UpgradeInfo mUpgradeInfo;
    // The whole parsed reply; mUpgradeInfo is its APK package when that one is valid.
    private UpgradeManager2 mUpgradeResult;
    /**
     * Caches for device figures that addExternalParam reports. A value below 1 means not yet read,
     * so it is queried again.
     */
    private int memorySize;
    private int cupNumber;

    /**
     * Binds to the application context and to a main-looper Handler. The downloader is not created
     * here; setContent does that later.
     */
    private UpgradeManager() {
        this.mDownloader = null;
        this.mContext = QQLiveApplication.getApplication();
        this.mCurstep = 0;
        this.mIsUpgradeFinished = false;
        this.mIsMamual = false;
        this.mIsStepTip = false;
        this.mIsApkMkdir = false;
        this.mIsShowUpgrade = false;
        this.mIsStartUpgrade = false;
        this.mIsPerdueUpgrade = false;
        this.mIsPushForceUpgrade = false;
        this.mIsNotifyProcessToDialog = false;
        this.mUpgradeInfo = null;
        this.mUpgradeResult = null;
        this.mDownloadTime = 0;
        this.mHandler = null;
        this.mDownloadStartTime = 0;
        this.mForceUpgradeListener = null;
        this.mRequestUpgradeListener = null;
        this.memorySize = 0;
        this.cupNumber = 0;
        // The download listener acts only on progress, failure and finish. Progress and finish are
        // ignored unless mCurstep is 2, so callbacks from a download that has already been
        // superseded do nothing.
        this.mDownloadListener = new IFileDownloadListener() {
            @Override
            public void onProgressUpdate(String url, int totalSize, int dealSize) {
                final float progress;
                TVCommonLog.i(UpgradeManager.TAG, "onProgressUpdate.url=" + url + ",totalsize=" + totalSize + ",dealsize=" + dealSize);
                if (UpgradeManager.this.mCurstep == 2) {
                    // Float division gives the percentage before it is truncated, for example
                    // 5,000,000 of 20,000,000 bytes gives 25.0 and then 25. A zero total reports 0
                    // instead of dividing by zero.
                    if (totalSize != 0) {
                        progress = ((float) dealSize / totalSize) * 100.0f;
                    } else {
                        progress = 0.0f;
                    }
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(UpgradeManager.TAG, "upgrade progress: " + progress);
                    }
                    UpgradeManager.this.notifyUpgradeProgressImpl((int) progress);
                    // The forced-upgrade screen hears progress only when it is the type-3 screen
                    // or after startDownloadApk() was called directly. The call is posted because
                    // the listener must run on the main looper.
                    if (UpgradeManager.this.mForceUpgradeListener != null && (UpgradeManager.this.mForceUpgradeListener.getUpgradeType() == 3 || UpgradeManager.this.mIsNotifyProcessToDialog)) {
                        UpgradeManager.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UpgradeManager.this.mForceUpgradeListener.onDownloadProgress((int) progress);
                            }
                        });
                    }
                }
            }

            @Override
            public void onDownloadFileException(String url, byte[] bArr, int errorCode, String errorMsg) {
                // Each failure raises mDownloadTime and reports 203. After 500 ms, changeStep(4)
                // restarts the download while fewer than 2 failures have happened and returns
                // true. The toast and onDownloadFailed run only once it returns false. For
                // example, the first failure (count 1) retries and the second (count 2) gives up.
                UpgradeManager.this.mIsUpgradeFinished = false;
                TVCommonLog.e(UpgradeManager.TAG, "onDownloadFileException.url=" + url + ",ecode=" + errorCode + ",estr=" + errorMsg + ", mDownloadTime: " + UpgradeManager.this.mDownloadTime);
                UpgradeManager.this.mDownloadTime = UpgradeManager.this.mDownloadTime + 1;
                UpgradeManager.this.reportDataMap.put("download_times", UpgradeManager.this.mDownloadTime + "");
                StatUtil.reportUpgradeDownloadFinished(UpgradeManager.this.genReportData(203, "download apk exception: " + errorMsg + ", errorCode: " + errorCode));
                UpgradeManager.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!UpgradeManager.this.changeStep(4)) {
                            if (AppUtils.isActivityOnTop(UpgradeManager.this.mContext, AboutUsActivity.class.getName()) || AppUtils.isActivityOnTop(UpgradeManager.this.mContext, ForceUpgradeActivity.class.getName())) {
                                // The failure toast appears only if the about screen or the
                                // forced-upgrade screen is on top.
                                TipsToastManager.getInstance().showText(UpgradeManager.this.mContext.getString(2131493343));
                            }
                            if (UpgradeManager.this.mForceUpgradeListener != null && UpgradeManager.this.mForceUpgradeListener.getUpgradeType() == 3) {
                                UpgradeManager.this.mForceUpgradeListener.onDownloadFailed();
                            }
                        }
                    }
                }, 500L);
            }

            @Override
            public void onDownloadFileFinish(String url, byte[] data) {
                TVCommonLog.i(UpgradeManager.TAG, "onDownloadFileFinish.changeStep, mCurstep: " + UpgradeManager.this.mCurstep);
                // The step moves to 3 and the finished flag is set before verification, so
                // isUpgradeFinished already reads true while checkAPK runs. Both are rolled back
                // below if the check fails.
                if (UpgradeManager.this.mCurstep == 2) {
                    UpgradeManager.this.changeStep(3);
                    UpgradeManager.this.mIsUpgradeFinished = true;
                    // checkAPK(true) sends its own failure report (codes 204 to 207), so this
                    // branch reports only the 201 success.
                    if (UpgradeManager.this.checkAPK(true)) {
                        UpgradeManager.this.reportDataMap.put("timecost", ((int) (System.currentTimeMillis() - UpgradeManager.this.mDownloadStartTime)) + "");
                        StatUtil.reportUpgradeDownloadFinished(UpgradeManager.this.genReportData(201, "download apk ok and check ok."));
                        // Cleared after the success report so that timecost and download_times do
                        // not carry into later reports.
                        UpgradeManager.this.reportDataMap.clear();
                        if (UpgradeManager.this.mForceUpgradeListener != null && (UpgradeManager.this.mForceUpgradeListener.getUpgradeType() == 3 || UpgradeManager.this.mIsNotifyProcessToDialog)) {
                            UpgradeManager.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UpgradeManager.this.mForceUpgradeListener.onDownloadSucceeded();
                                }
                            });
                            return;
                        } else {
                            UpgradeManager.this.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A stored force below 2 shows the dialog, but only if
                                    // isShowUpgradeDialogEnabled allows it; a manual check always
                                    // shows it. Otherwise only report 305 is sent and the APK
                                    // stays on disk.
                                    int value = UpgradePreference.getInstance().getValue("new_version_force", 0);
                                    TVCommonLog.i(UpgradeManager.TAG, "onDownloadFileFinish, check ok, versionForce: " + value);
                                    if ((value < 2 && isShowUpgradeDialogEnabled()) || UpgradeManager.this.mIsMamual) {
                                        UpgradeManager.this.showUpgradeDialog();
                                    } else {
                                        StatUtil.reportUpgradeShowTips(UpgradeManager.this.genReportData(305, "not force upgrade and main process isn't exist."));
                                        UpgradeManager.this.reportDataMap.clear();
                                    }
                                }

                                private boolean isShowUpgradeDialogEnabled() {
                                    boolean enabled = false;
                                    try {
                                        // Allowed only when the main process is alive, a callback
                                        // is registered and the callback's canUpgrade returns
                                        // true, which notifyGetIsShowingAboutMenuFragment turns
                                        // into 0. That helper also returns 0 when the remote call
                                        // fails.
                                        if (ProcessUtils.checkMainProcessAlive() && UpgradeManager.this.mUpgradeCallback != null && UpgradeManager.this.notifyGetIsShowingAboutMenuFragment() == 0) {
                                            enabled = true;
                                        }
                                    } catch (Exception e) {
                                        TVCommonLog.e(UpgradeManager.TAG, "Exception error: " + e.getMessage());
                                    } catch (Throwable th) {
                                        TVCommonLog.e(UpgradeManager.TAG, "Throwable error: " + th.getMessage());
                                    }
                                    TVCommonLog.e(UpgradeManager.TAG, "showUpgradeDialogEnable enable" + enabled);
                                    return enabled;
                                }
                            });
                            return;
                        }
                    }
                    // Verification failed. The step is set to 4 directly instead of through
                    // changeStep, so no automatic download retry starts here.
                    UpgradeManager.this.mIsUpgradeFinished = false;
                    TVCommonLog.i(UpgradeManager.TAG, "onDownloadFileFinish. check apk error.");
                    if (UpgradeManager.this.mIsMamual || UpgradeManager.this.mIsStepTip) {
                        TipsToastManager.getInstance().showText(UpgradeManager.this.mContext.getString(2131493333));
                    }
                    UpgradeManager.this.mCurstep = 4;
                    // The path is read before the preferences are cleared, because an uncached
                    // getApkPath builds it from the stored new_version_name.
                    String apkPath = UpgradeManager.this.getApkPath();
                    UpgradePreference.getInstance().clear();
                    UpgradeManager.this.removeUnusableFile(apkPath);
                    if (UpgradeManager.this.mForceUpgradeListener != null && UpgradeManager.this.mForceUpgradeListener.getUpgradeType() == 3) {
                        UpgradeManager.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UpgradeManager.this.mForceUpgradeListener.onDownloadFailed();
                            }
                        });
                    }
                }
            }

            // The remaining listener callbacks are not used by the upgrade flow.
            @Override
            public void onSaveFileCacheData(String url, byte[] data) {
            }

            @Override
            public void onDownloadStateChange(String url, int state) {
            }

            @Override
            public void onDownloadFileUseTime(String url, long useTime) {
            }

            @Override
            public void onDownloadFileTimeStart(String url, long startTime) {
            }

            @Override
            public void onDownloadFileTimeFinish(String url, long finishTime) {
            }

            @Override
            public void onDownloadFileSpeed(String url, int speed, long startLen, long totalLen) {
            }

            @Override
            public void onDownloadFilePause(String url, byte[] data) {
            }

            @Override
            public void onDownloadFileCancel(String url) {
            }
        };
        // Every UI action and every ForceUpgradeListener callback is posted through this
        // main-looper handler.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.reportDataMap = new HashMap<>();
    }

    /**
     * Creates the shared instance lazily under the class lock, so concurrent first callers all
     * receive the same object.
     */
    public static synchronized UpgradeManager getInstance() {
        UpgradeManager upgradeManager;
        synchronized (UpgradeManager.class) {
            if (mInstance == null) {
                mInstance = new UpgradeManager();
            }
            upgradeManager = mInstance;
        }
        return upgradeManager;
    }

    /**
     * Replaces only the context. The downloader keeps the context it was built with.
     */
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first call takes effect: it creates the downloader wired to mDownloadListener and
     * stores the context. Later calls change neither the downloader nor mContext.
     */
    public void setContent(Context context) {
        if (this.mDownloader == null) {
            this.mContext = context;
            this.mDownloader = new FileHttpDownloader(this.mDownloadListener, this.mContext);
        }
    }

    public void setForceUpgradeListener(ForceUpgradeListener forceUpgradeListener) {
        this.mForceUpgradeListener = forceUpgradeListener;
    }

    public void setRequestUpgradeListener(RequestUpgradeListener requestUpgradeListener) {
        this.mRequestUpgradeListener = requestUpgradeListener;
    }

    /**
     * Allows upgrades to be shown. If a valid upgrade was already fetched but not started, it is
     * started on the IO pool, because startUpgrade does file and storage work.
     */
    public void notifyQQSplashWindowDestroy() {
        this.mIsShowUpgrade = true;
        if (!this.mIsStartUpgrade && this.mUpgradeInfo != null && this.mUpgradeInfo.isValid()) {
            ThreadPoolUtils.execIo(new Runnable() {
                @Override
                public void run() {
                    UpgradeManager.this.startUpgrade(UpgradeManager.this.mUpgradeInfo);
                }
            });
        }
    }

    /**
     * Shows the dialog when an earlier attempt was deferred (mIsPerdueUpgrade) or when the fetched
     * info has force 1 or 3. Null info counts as not forced.
     */
    public void notifyShowUpgradeDialog() {
        boolean isForceType;
        if (this.mUpgradeInfo == null || (this.mUpgradeInfo.force != 1 && this.mUpgradeInfo.force != 3)) {
            isForceType = false;
        } else {
            isForceType = true;
        }
        if (this.mIsPerdueUpgrade || isForceType) {
            showUpgradeDialog();
        }
    }

    public boolean isForceUpgrade() {
        return this.mUpgradeInfo != null && this.mUpgradeInfo.force == 3;
    }

    /**
     * Clears the deferred flag and opens the forced-upgrade screen on the main looper. Exceptions
     * are logged both when posting and inside the Runnable, so no exception reaches the caller.
     */
    public void showForceUpgrade() {
        this.mIsPerdueUpgrade = false;
        try {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String apkPath = UpgradeManager.this.getApkPath();
                    try {
                        UpgradeManager.this.jumpForcedUpgradeActivity(UpgradeManager.this.mUpgradeInfo, apkPath);
                    } catch (Exception e) {
                        TVCommonLog.e(UpgradeManager.TAG, "showForceUpgrade11 " + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            TVCommonLog.e(TAG, "showForceUpgrade22 " + e.getMessage());
        }
    }

    public void registerUpgradeCallback(IUpgradeCallback iUpgradeCallback) {
        this.mUpgradeCallback = iUpgradeCallback;
    }

    public void unRegisterUpgradeCallback() {
        this.mUpgradeCallback = null;
    }

    /**
     * An automatic check: type 1 leaves mIsMamual false, and with the step tip cleared the
     * foreground check in getUpdateInfo(boolean, int) is skipped.
     */
    public void checkUpgradeInfo() {
        this.mIsStepTip = false;
        getUpdateInfo(this.mIsStepTip, 1);
    }

    /**
     * Deletes both the current and the old upgrade folders, internal ones and, when external
     * storage is mounted, external ones. Any APK already downloaded there is removed too.
     * getRemoteUpgradeInfo calls this when the server reports no new version. Errors are only
     * logged.
     */
    public void checkDeleteOldVersionFiles() {
        if (this.mContext != null) {
            try {
                String path = this.mContext.getFilesDir().getPath() + File.separator + "upgrade";
                if (!TextUtils.isEmpty(path)) {
                    FileUtils.deleteFolder(path);
                }
                String path2 = this.mContext.getFilesDir().getPath() + File.separator + "KTCPVideo";
                if (!TextUtils.isEmpty(path2)) {
                    FileUtils.deleteFolder(path2);
                }
                String externalStorageState = Environment.getExternalStorageState();
                if (!TextUtils.isEmpty(externalStorageState) && "mounted".equals(externalStorageState)) {
                    File externalFilesDir = this.mContext.getExternalFilesDir("upgrade");
                    if (externalFilesDir != null) {
                        FileUtils.deleteFolder(externalFilesDir.getPath());
                    }
                    File externalFilesDir2 = this.mContext.getExternalFilesDir("KTCPVideo");
                    if (externalFilesDir2 != null) {
                        FileUtils.deleteFolder(externalFilesDir2.getPath());
                    }
                }
            } catch (Throwable th) {
                TVCommonLog.e(TAG, "checkDeleteOldVersionFiles " + th.getMessage());
            }
        }
    }

    public void checkUpgradeInfoAndShow() {
        this.mIsShowUpgrade = true;
        checkUpgradeInfo();
    }

    public void checkUpgradeInfoByBackend() {
        if (this.mContext != null) {
            checkUpgradeInfo();
        }
    }

    /**
     * Without a context nothing happens. When the main process is not alive, the push flag makes
     * the coming check set force 1, start the upgrade, and skip the top-activity check before
     * showing the dialog.
     */
    public void pushForceUpgrade() {
        if (this.mContext == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "pushForceUpgrade   mContext = null~~~~~~~~");
                return;
            }
            return;
        }
        if (!ProcessUtils.checkMainProcessAlive()) {
            this.mIsPushForceUpgrade = true;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "pushForceUpgrade   checkUpgradeInfo~~~");
        }
        checkUpgradeInfo();
    }

    /**
     * Runs after a restart. An empty stored target version means no install is pending. If the
     * target does not match the running version, the record is dropped without a report; if it
     * matches, 501 is reported with the elapsed seconds. For example, a stored start time 60,000
     * ms before now gives a timeCost of 60. An unparsable start time counts as 0.
     */
    public void reportUpgradeFinished() {
        String targetVersion = UpgradePreference.getInstance().getValue("upgrade_target_version", "");
        if (!TextUtils.isEmpty(targetVersion)) {
            String appVersion = AppUtils.getAppVersion();
            if (!targetVersion.equals(appVersion)) {
                TVCommonLog.i(TAG, "reportUpgradeFinished: verison mismatch: " + targetVersion + "---" + appVersion);
                clearUpgradeInfo();
                return;
            }
            String currentVersion = UpgradePreference.getInstance().getValue("upgrade_current_version", "");
            String entrance = UpgradePreference.getInstance().getValue("upgrade_entrance", "");
            String startTimeValue = UpgradePreference.getInstance().getValue("upgrade_start_time", "");
            long startTime = 0;
            try {
                startTime = Long.parseLong(startTimeValue);
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "invalid startTime: " + startTimeValue);
            }
            TVCommonLog.i(TAG, "reportUpgradeFinished: currentVersion = " + currentVersion + ", targetVersion = " + targetVersion + ", entrance = " + entrance + ", startTime = " + startTimeValue);
            reportUpgradeStatus(501, "upgrade success.", entrance, (int) ((System.currentTimeMillis() - startTime) / 1000));
            clearUpgradeInfo();
        }
    }

    /**
     * Empty values are what reportUpgradeFinished treats as no pending upgrade.
     */
    private void clearUpgradeInfo() {
        UpgradePreference.getInstance().setValue("upgrade_target_version", "");
        UpgradePreference.getInstance().setValue("upgrade_current_version", "");
        UpgradePreference.getInstance().setValue("upgrade_entrance", "");
        UpgradePreference.getInstance().setValue("upgrade_start_time", "");
    }

    /**
     * The dialog may show only over the home, about or detail-cover screen, and only if the
     * registered callback's canUpgrade returns true. No callback, or a failed remote call, gives
     * false.
     */
    private boolean isCanDisplayDialog(Context context) {
        if (context == null) {
            return false;
        }
        String topActivity = AppUtils.getTopActivity(context);
        if (!TextUtils.equals(HomeActivity.CLASS.getName(), topActivity) && !TextUtils.equals(AboutUsActivity.class.getName(), topActivity) && !TextUtils.equals(DetailCoverActivity.class.getName(), topActivity)) {
            return false;
        }
        if (this.mUpgradeCallback != null) {
            try {
                return this.mUpgradeCallback.canUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * A step-tip check is dropped while the app is in the background unless a push-forced upgrade
     * is pending.
     */
    public void getUpdateInfo(boolean isStepTip, int type) {
        TVCommonLog.i(TAG, "getUpdateInfo stepTip = " + isStepTip + " type = " + type);
        if (isStepTip && !AppUtils.isAppOnForeground(this.mContext) && !this.mIsPushForceUpgrade) {
            TVCommonLog.i(TAG, "not call setContent, has no context, or QQLiveTV is not top return");
            return;
        }
        this.mIsStepTip = isStepTip;
        getUpdateInfo(type);
    }

    /**
     * Type 2 means manual. mIsMamual is updated even when the check is skipped because one is
     * already running (step 1) or a download is in progress (step 2). The step is set to 1 before
     * the task is queued, so a second call made before the request finishes is ignored.
     */
    public void getUpdateInfo(int type) {
        this.mIsMamual = type == 2;
        if (this.mCurstep != 1 && this.mCurstep != 2) {
            changeStep(1);
            TVCommonLog.i(TAG, "getUpdateInfo.type=" + type);
            ThreadPoolUtils.execTask(new Runnable() {
                @Override
                public void run() {
                    UpgradeManager.this.getRemoteUpgradeInfo(UpgradeManager.this.makeRequestUrl());
                }
            });
        }
    }

    /**
     * Launcher builds hand manual checks to another component through an intent. Otherwise the
     * manual check goes through UpgradeProcessHelper.
     */
    public void getUpgradeForJni() {
        if (this.mContext == null) {
            return;
        }
        if (TvBaseHelper.isLauncher()) {
            Intent intent = new Intent("com.tencent.tvapp.autoupgrade.Manual_Check");
            ActivityStartHook.startActivity(this.mContext, intent, "", "com.tencent.qqlivetv.upgrade.UpgradeManager", "getUpgradeForJni", "(Landroid/content/Intent;)V");
            return;
        }
        this.mIsMamual = true;
        UpgradeProcessHelper.getInstance().getUpdateInfoByManual();
    }

    /**
     * Each check starts with an empty report map and clears any deferred dialog from the previous
     * check.
     */
    private void getRemoteUpgradeInfo(String requestUrl) {
        if (this.reportDataMap == null) {
            this.reportDataMap = new HashMap<>();
        } else {
            this.reportDataMap.clear();
        }
        this.mIsPerdueUpgrade = false;
        if (this.mIsMamual || this.mIsStepTip) {
            TipsToastManager.getInstance().showText(this.mContext.getString(2131493334));
        }
        String ethMacAddress = NetworkUtils.getEthMacAddress();
        String wifiMacAddress = NetworkUtils.getWifiMacAddress(QQLiveApplication.getAppContext());
        this.reportDataMap.put("trigger_check_type", this.mIsMamual + "");
        // Up to three attempts; only a thrown exception leads to another attempt.
        int attemptsLeft = 3;
        while (true) {
            // timeoutIndex indexes the timeout tables from the end. The first attempt uses 10 s connect and
            // 20 s read, and later attempts use 5 s and 15 s. check_upgrade_times records 1, 2 and
            // 3.
            int timeoutIndex = attemptsLeft - 1;
            if (attemptsLeft <= 0) {
                return;
            }
            // A fresh POST connection is built on each attempt. No body is written, so every
            // parameter travels in the query string from makeRequestUrl, and the cookie and MAC
            // headers go in request headers.
            try {
                String commonCookie = AccountProxy.getCommonCookie();
                URL url = new URL(requestUrl);
                HttpURLConnection commonHttpsConn = CommonUtils.getCommonHttpsConn(url);
                commonHttpsConn.setRequestMethod("POST");
                commonHttpsConn.setRequestProperty("cookie", commonCookie);
                commonHttpsConn.setRequestProperty(HEAD_WIRED_MAC, ethMacAddress);
                commonHttpsConn.setRequestProperty(HEAD_WIRELESS_MAC, wifiMacAddress);
                commonHttpsConn.setConnectTimeout(connectTimeOut[timeoutIndex]);
                commonHttpsConn.setReadTimeout(readTimeOut[timeoutIndex]);
                this.reportDataMap.put("check_upgrade_times", (3 - timeoutIndex) + "");
                int responseCode = commonHttpsConn.getResponseCode();
                TVCommonLog.i(TAG, "statusCode:" + responseCode);
                // Only HTTP 200 is parsed. Any other status reports 103 and ends the check without
                // retrying, because retries happen only when an exception is thrown.
                if (responseCode == 200) {
                    // A read failure leaves jsonResult null, so the empty-response report below runs as
                    // well as the 102 report.
                    String jsonResult = null;
                    ByteArrayOutputStream byteArrayOutputStream = null;
                    InputStream inputStream = null;
                    try {
                        byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] bArr = new byte[1024];
                        inputStream = commonHttpsConn.getInputStream();
                        while (true) {
                            int read = inputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            byteArrayOutputStream.write(bArr, 0, read);
                        }
                        jsonResult = byteArrayOutputStream.toString();
                    } catch (Exception e3) {
                        addExternalParam();
                        StatUtil.reportUpgradeNeedUpgrade(genReportData(102, "request return ok, but read socket data failed."));
                        if (this.mRequestUpgradeListener != null) {
                            this.mRequestUpgradeListener.onRequestFailed(102);
                        }
                        TVCommonLog.e(TAG, "getRemoteUpgradeInfo Exception1" + e3.getMessage());
                    } finally {
                        if (byteArrayOutputStream != null) {
                            try {
                                byteArrayOutputStream.close();
                            } catch (IOException e4) {
                                TVCommonLog.i(TAG, "close baos e: " + e4.getMessage());
                            }
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e5) {
                                TVCommonLog.i(TAG, "close is e: " + e5.getMessage());
                            }
                        }
                    }
                    TVCommonLog.i(TAG, "getRemoteUpgradeInfo: jsonResult = " + jsonResult);
                    if (!TextUtils.isEmpty(jsonResult)) {
                        this.mUpgradeResult = UpgradeDataUtil.parseUpgradeConfig(jsonResult);
                        // Only a valid APK package is kept, so a non-null mUpgradeInfo is
                        // available.
                        this.mUpgradeInfo = this.mUpgradeResult == null ? null : this.mUpgradeResult.getApkInfo();
                        // The server timeout arrives in seconds and is passed on in milliseconds,
                        // for example 30 becomes 30000. Zero means none was sent.
                        if (this.mUpgradeInfo != null && this.mUpgradeInfo.timeoutSeconds != 0) {
                            int timeoutMs = this.mUpgradeInfo.timeoutSeconds * 1000;
                            if (this.mRequestUpgradeListener != null) {
                                this.mRequestUpgradeListener.onTimeoutReceived(timeoutMs);
                            }
                        }
                        if (this.mUpgradeCallback != null && this.mUpgradeInfo != null) {
                            notifyUpgradeNewVersionImpl(this.mUpgradeInfo.appVersion);
                        }
                        // Manual and step-tip checks always go on to startUpgrade, which shows the
                        // "no new version" toast itself when the info is null.
                        if (this.mIsMamual || this.mIsStepTip) {
                            startUpgrade(this.mUpgradeInfo);
                            return;
                        }
                        if (this.mUpgradeInfo != null) {
                            // Force 3 starts whatever the process state. For other values with the
                            // main process alive, the upgrade waits for mIsShowUpgrade, and the
                            // kept mUpgradeInfo lets the splash-destroy notification start it
                            // later.
                            if (this.mUpgradeInfo.force == 3) {
                                startUpgrade(this.mUpgradeInfo);
                                return;
                            }
                            if (ProcessUtils.checkMainProcessAlive()) {
                                if (this.mIsShowUpgrade) {
                                    startUpgrade(this.mUpgradeInfo);
                                    return;
                                }
                            } else if (this.mIsPushForceUpgrade) {
                                // A push arriving while the main process is down is promoted to
                                // force 1 for this run.
                                this.mUpgradeInfo.force = 1;
                                startUpgrade(this.mUpgradeInfo);
                                return;
                            }
                        } else {
                            int statusCode = 106;
                            String statusMsg = "";
                            // With retCode 0 the reply has no valid APK package (the parser drops
                            // packages without a URL or md5), which means no new version (105);
                            // leftover upgrade files are deleted.
                            if (this.mUpgradeResult != null && this.mUpgradeResult.getRetCode() == 0) {
                                statusCode = 105;
                                statusMsg = "request return ok, but don't return new version";
                                checkDeleteOldVersionFiles();
                            } else if (this.mUpgradeResult != null) {
                                statusCode = 104;
                                statusMsg = "request return ok, but retCode is: " + this.mUpgradeResult.getRetCode();
                            } else {
                                statusMsg = "request return ok, but response data can't be parsed.";
                            }
                            addExternalParam();
                            StatUtil.reportUpgradeNeedUpgrade(genReportData(statusCode, statusMsg));
                        }
                    } else {
                        addExternalParam();
                        StatUtil.reportUpgradeNeedUpgrade(genReportData(106, "request return ok, but response data is empty."));
                        if (this.mRequestUpgradeListener != null) {
                            this.mRequestUpgradeListener.onRequestFailed(106);
                        }
                    }
                } else {
                    addExternalParam();
                    StatUtil.reportUpgradeNeedUpgrade(genReportData(103, "request return ok, but status code is " + responseCode));
                    if (this.mRequestUpgradeListener != null) {
                        this.mRequestUpgradeListener.onRequestFailed(103);
                    }
                    if (this.mIsMamual || this.mIsStepTip) {
                        TipsToastManager.getInstance().showText(this.mContext.getString(2131493333));
                    }
                }
                // Reached when no upgrade was started. The startUpgrade branches above return
                // early and leave mCurstep as startUpgrade set it.
                changeStep(0);
                return;
            } catch (Exception e6) {
                addExternalParam();
                StatUtil.reportUpgradeNeedUpgrade(genReportData(107, "getRemoteUpgradeInfo Exception2" + e6.getMessage()));
                if (this.mRequestUpgradeListener != null) {
                    this.mRequestUpgradeListener.onRequestFailed(107);
                }
                TVCommonLog.e(TAG, "getRemoteUpgradeInfo Exception2" + e6.getMessage());
                if (timeoutIndex == 0 && (this.mIsMamual || this.mIsStepTip)) {
                    TipsToastManager.getInstance().showText(this.mContext.getString(2131493333));
                }
                changeStep(0);
                attemptsLeft = timeoutIndex;
            }
        }
    }

    public void startUpgrade() {
        startUpgrade(this.mUpgradeInfo);
    }

    /**
     * Null info means nothing to install: step 0 and report 106.
     */
    private void startUpgrade(final UpgradeInfo upgradeInfo) {
        try {
            if (upgradeInfo == null) {
                if (this.mIsMamual || this.mIsStepTip) {
                    TipsToastManager.getInstance().showText(this.mContext.getString(2131493348));
                }
                changeStep(0);
                addExternalParam();
                StatUtil.reportUpgradeNeedUpgrade(genReportData(106, "request return ok, but response data is empty."));
                return;
            }
            TVCommonLog.i(TAG, "startUpgrade~~~~~~~~~~~~");
            this.mIsStartUpgrade = true;
            final String apkPath = getApkPath();
            // Info that fails isValid is classified for the report: a non-zero retCode gives 104,
            // an empty link gives 105, and otherwise an empty md5 gives 106. Stored state and any
            // old APK are then removed before the callback is told.
            if (!upgradeInfo.isValid()) {
                if (this.mIsMamual || this.mIsStepTip) {
                    TipsToastManager.getInstance().showText(this.mContext.getString(2131493348));
                }
                int statusCode = 106;
                String statusMsg;
                if (this.mUpgradeResult.getRetCode() != 0) {
                    statusCode = 104;
                    statusMsg = "request return ok, but retCode is: " + this.mUpgradeResult.getRetCode();
                } else if (TextUtils.isEmpty(upgradeInfo.downloadLink)) {
                    statusCode = 105;
                    statusMsg = "request return ok, but don't return new version";
                } else {
                    statusMsg = "request return ok, but response md5 is empty.";
                }
                addExternalParam();
                StatUtil.reportUpgradeNeedUpgrade(genReportData(statusCode, statusMsg));
                TVCommonLog.i(TAG, "getUpdateInfo.onSuccess no new version");
                changeStep(0);
                UpgradePreference.getInstance().clear();
                removeUnusableFile(apkPath);
                notifyVersionAlreadyUpgradedImpl();
                return;
            }
            addExternalParam();
            StatUtil.reportUpgradeNeedUpgrade(genReportData(101, "request return ok, and return new version.", upgradeInfo));
            this.reportDataMap.clear();
            // Forced upgrades skip the checks below. jumpForcedUpgradeActivity performs its own
            // reuse and storage checks on the main looper.
            if (upgradeInfo.force == 3) {
                this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeManager.this.jumpForcedUpgradeActivity(upgradeInfo, apkPath);
                    }
                });
                return;
            }
            String value = UpgradePreference.getInstance().getValue("new_version_md5", "");
            String value2 = UpgradePreference.getInstance().getValue("new_version_name", "");
            File file = new File(apkPath);
            if (file.exists()) {
                // An existing file is reused only if the stored name matches this version,
                // checkAPK passes silently, and the stored md5 matches the server md5
                // (case-insensitive). Then step 3 follows and the dialog is shown for force 0 or
                // 1; higher force values only set the red point and notify the callback.
                if (TextUtils.equals(value2, upgradeInfo.appVersion) && checkAPK(false) && value.equalsIgnoreCase(upgradeInfo.md5)) {
                    TVCommonLog.i(TAG, "new version apk downloaded and check ok, install now.");
                    changeStep(3);
                    StatUtil.reportUpgradeDownloadFinished(genReportData(201, "apk is exist and check ok.", upgradeInfo));
                    this.reportDataMap.clear();
                    this.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            upgradeInfo.saveToPreference();
                            if (upgradeInfo.force < 2) {
                                UpgradeManager.this.showUpgradeDialog();
                                return;
                            }
                            UpgradePreference.getInstance().setValue("new_need_redpoint", 1);
                            UpgradeManager.this.notifyUpgradeNewVersionImpl(upgradeInfo.appVersion);
                        }
                    });
                    return;
                }
                // A file that does not match is deleted so the download does not resume onto wrong
                // bytes.
                file.delete();
            }
            // Stored values are wiped only when the md5 changed, meaning a different build. The
            // new info is saved before the download starts, because startDownloadApk reads
            // new_version_url from the preferences.
            if (!value.equalsIgnoreCase(upgradeInfo.md5)) {
                UpgradePreference.getInstance().clear();
                UpgradePreference.getInstance().setValue("new_need_redpoint", 1);
            }
            upgradeInfo.saveToPreference();
            // Needs more than 40 MiB free in the chosen update folder. On failure the step returns
            // to 0 and the clear-space dialog is offered if supported; otherwise a toast is shown.
            if (!checkAvailableStorage(getUpdateDir(), 41943040)) {
                TVCommonLog.i(TAG, "available storage space isn't enough.");
                changeStep(0);
                StatUtil.reportUpgradeDownloadFinished(genReportData(202, "available storage space isn't enough"));
                if (isShowClearSpace()) {
                    showClearSpaceDialog(upgradeInfo);
                    TVCommonLog.i(TAG, "showClearSpaceDialog!!");
                    return;
                }
                TipsToastManager.getInstance().showText(this.mContext.getString(2131493332));
                return;
            }
            if (this.mIsMamual || this.mIsStepTip) {
                TipsToastManager.getInstance().showText(this.mContext.getString(2131493335));
            }
            TVCommonLog.i(TAG, "check new version and start trigger download.");
            startDownloadApk(this.mIsMamual);
            notifyUpgradeNewVersionImpl(upgradeInfo.appVersion);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.mIsMamual || this.mIsStepTip) {
                TipsToastManager.getInstance().showText(this.mContext.getString(2131493333));
            }
            StatUtil.reportUpgradeDownloadFinished(genReportData(208, "download exception: " + e.toString()));
            TVCommonLog.e(TAG, "startCheckVersion Exception" + e.getMessage());
            changeStep(0);
        }
    }

    /**
     * Entry point for the forced-upgrade screen. It also routes progress and success to
     * mForceUpgradeListener whatever its type.
     */
    public void startDownloadApk() {
        this.mIsNotifyProcessToDialog = true;
        startDownloadApk(this.mIsMamual);
    }

    /**
     * A download already in progress is not started twice; changeStep(2) only writes the step
     * again. An empty stored URL reports 208 and returns to step 0.
     */
    private void startDownloadApk(boolean isManual) {
        TVCommonLog.i(TAG, "startDownloadApk.isManual=" + isManual);
        if (this.mCurstep == 2) {
            TVCommonLog.i(TAG, "startDownloadApk.file is loading.");
            changeStep(2);
            return;
        }
        String value = UpgradePreference.getInstance().getValue("new_version_url", "");
        if (!TextUtils.isEmpty(value)) {
            changeStep(2);
            String apkPath = getApkPath();
            this.mDownloader.setOutputFilePath(apkPath, false);
            long downloadedSize = 0;
            File file = new File(apkPath);
            // The length of a partial file is the resume offset. For example, 3,000,000 bytes
            // already on disk restarts the request at byte 3,000,000.
            if (file.exists()) {
                downloadedSize = file.length();
            }
            // Resume from the bytes already on disk
            this.mDownloader.startDownload(value, (int) downloadedSize);
            this.mDownloadStartTime = System.currentTimeMillis();
            return;
        }
        StatUtil.reportUpgradeDownloadFinished(genReportData(208, "download url is empty."));
        TVCommonLog.w(TAG, "startDownloadApk failed caused by download url is empty.");
        changeStep(0);
    }

    /**
     * Checks the folder of the APK path against 50 MiB for install (forInstall true) or 40 MiB for
     * download. If the path cannot be split, the check returns true.
     */
    public boolean checkApkDirAvailable(boolean forInstall) {
        // Example: ".../files/upgrade/video_upgrade_x.apk" is checked at ".../files/upgrade". With
        // no "/" in the path, lastIndexOf gives -1, substring throws, and the catch returns true.
        try {
            String apkPath = getApkPath();
            TVCommonLog.i(TAG, "checkApkDirAvailable  apkPath = " + apkPath);
            return checkAvailableStorage(apkPath.substring(0, apkPath.lastIndexOf("/")), forInstall ? AVAILABLE_INSTALL_SIZE : 41943040L);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns true only when a retry was launched. Step 4 with fewer than 2 recorded failures
     * calls startDownloadApk at once, which moves the step back to 2, or to 0 if the URL is gone.
     * Step 0 also ends any push-forced upgrade.
     */
    private boolean changeStep(int step) {
        boolean isRetrying = true;
        TVCommonLog.i(TAG, "changeStep,step=" + step);
        this.mCurstep = step;
        if (step == 0) {
            this.mIsPushForceUpgrade = false;
        }
        if (step != 4 || this.mDownloadTime >= 2) {
            isRetrying = false;
        } else {
            TVCommonLog.i(TAG, "changeStep,retry download tim = " + this.mDownloadTime);
            startDownloadApk(false);
        }
        return isRetrying;
    }

    /**
     * Launcher builds always report the APK as not ready. Otherwise the check runs without sending
     * statistics.
     */
    public boolean checkAPK() {
        if (TvBaseHelper.isLauncher()) {
            return false;
        }
        return checkAPK(false);
    }

    /**
     * The flag only decides whether failures are reported. The checks run in order: the file md5
     * must match the stored md5 (204), the archive must parse (207), its version code must match
     * the stored code (206), its package name must match this app (205), and its signer set must
     * equal the installed app's (205). Only a file that passes every check returns true.
     */
    public boolean checkAPK(boolean z) {
        String apkPath = getApkPath();
        TVCommonLog.i(TAG, "apkPath = " + apkPath);
        String a2 = FileMd5Util.getFileMd5(apkPath);
        if (!TextUtils.isEmpty(a2)) {
            String value = UpgradePreference.getInstance().getValue("new_version_md5", "");
            if (a2.equalsIgnoreCase(value)) {
                try {
                    PackageManager packageManager = this.mContext.getPackageManager();
                    String packageName = this.mContext.getPackageName();
                    PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 1 | PackageManager.GET_SIGNATURES);
                    if (packageArchiveInfo != null && packageArchiveInfo.applicationInfo != null) {
                        String str = packageArchiveInfo.applicationInfo.packageName;
                        TVCommonLog.i(TAG, "selfAppPckName=" + packageName + ", packageName=" + str);
                        int i = packageArchiveInfo.versionCode;
                        if (i == UpgradePreference.getInstance().getValue("new_version_code", 0)) {
                            if (str != null && packageName != null && str.equals(packageName)) {
                                // Throws if this package is not installed. The catch below turns
                                // that into a 207 failure.
                                PackageInfo installedInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                                if (hasSameSigner(packageArchiveInfo.signatures, installedInfo.signatures)) {
                                    return true;
                                }
                                TVCommonLog.i(TAG, "apk signature is different from installed app");
                                if (z) {
                                    StatUtil.reportUpgradeDownloadFinished(genReportData(205, "apk signature is different."));
                                }
                                return false;
                            }
                            String str2 = "package name is different, apkPackageName: " + str;
                            TVCommonLog.i(TAG, "package name is different, apkPackageName: " + str);
                            if (z) {
                                StatUtil.reportUpgradeDownloadFinished(genReportData(205, str2));
                                return false;
                            }
                            return false;
                        }
                        String str3 = "version code is different, apkVersionCode: " + i;
                        TVCommonLog.i(TAG, "version code is different, apkVersionCode: " + i);
                        if (z) {
                            StatUtil.reportUpgradeDownloadFinished(genReportData(206, str3));
                            return false;
                        }
                        return false;
                    }
                    if (z) {
                        StatUtil.reportUpgradeDownloadFinished(genReportData(207, "wrong apk file."));
                        return false;
                    }
                    return false;
                } catch (Exception e) {
                    if (z) {
                        StatUtil.reportUpgradeDownloadFinished(genReportData(207, "parser download apk failed."));
                    }
                    TVCommonLog.e(TAG, "checkAPK " + e.getMessage());
                    return false;
                }
            }
            TVCommonLog.i(TAG, "checkAPK.file. md5=" + a2 + ",smd5=" + value);
            if (z) {
                StatUtil.reportUpgradeDownloadFinished(genReportData(204, "check apk md5 failed, md5: " + a2));
                return false;
            }
            return false;
        }
        if (z) {
            StatUtil.reportUpgradeDownloadFinished(genReportData(204, "check apk md5 failed, md5: " + a2));
            return false;
        }
        return false;
    }

    /**
     * Compares the signatures as sets, so order and repeats do not matter: {A, B} matches {B, A},
     * but {A} does not match {A, B}. A null or empty array on either side never matches.
     */
    private static boolean hasSameSigner(Signature[] apkSignatures, Signature[] appSignatures) {
        if (apkSignatures == null || appSignatures == null || apkSignatures.length == 0 || appSignatures.length == 0) {
            return false;
        }
        Set<Signature> apkSet = new HashSet<>(Arrays.asList(apkSignatures));
        Set<Signature> appSet = new HashSet<>(Arrays.asList(appSignatures));
        return apkSet.equals(appSet);
    }

    /**
     * The path is the update folder plus "video_upgrade_" + stored version name + ".apk", for
     * example ".../upgrade/video_upgrade_5.2.0.apk". It is cached only when the name is non-empty,
     * so a name stored later still changes the path.
     */
    public String getApkPath() {
        if (!TextUtils.isEmpty(this.mApkPath)) {
            return this.mApkPath;
        }
        String value = UpgradePreference.getInstance().getValue("new_version_name", "");
        String updateDir = getUpdateDir();
        File file = new File(updateDir);
        if (!file.exists() && !this.mIsApkMkdir) {
            TVCommonLog.i(TAG, "getApkPath   !!!!!!!!!!!cacheFile.exists()   MkdirApkdir~~~~~~~~~~~~~");
            this.mIsApkMkdir = true;
            file.mkdirs();
        }
        if (!TextUtils.isEmpty(value)) {
            this.mApkPath = updateDir + "/video_upgrade_" + value + ".apk";
            return this.mApkPath;
        }
        return updateDir + "/video_upgrade_" + value + ".apk";
    }

    /**
     * Prefers the internal files/upgrade folder when it has more than 40 MiB free;
     * checkAvailableStorage also creates it. Otherwise it uses the external files/upgrade folder
     * when storage is mounted. If neither qualifies, or anything throws, the result is empty.
     */
    private String getUpdateDir() {
        String path = "";
        try {
            if (this.mContext != null) {
                path = this.mContext.getFilesDir().getPath() + File.separator + "upgrade";
                if (TextUtils.isEmpty(path) || !checkAvailableStorage(path, 41943040L)) {
                    path = "";
                }
            }
            if (TextUtils.isEmpty(path)) {
                String externalStorageState = Environment.getExternalStorageState();
                if (!TextUtils.isEmpty(externalStorageState) && "mounted".equals(externalStorageState) && this.mContext != null) {
                    File externalFilesDir = this.mContext.getExternalFilesDir("upgrade");
                    String path2 = externalFilesDir != null ? externalFilesDir.getPath() : "";
                    if (!TextUtils.isEmpty(path2)) {
                        return path2;
                    }
                    return path;
                }
                return "";
            }
            return path;
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getUpdateDir exception" + e.getMessage());
            return "";
        }
    }

    /**
     * Adds device facts to the report map; this runs before each need-upgrade report. The map is
     * created here if missing.
     */
    private void addExternalParam() {
        if (this.reportDataMap == null) {
            this.reportDataMap = new HashMap<>();
        }
        this.reportDataMap.put("is_has_sdcard", isHasSDCard() + "");
        this.reportDataMap.put("memory_total_size", getMemorySize() + "");
        this.reportDataMap.put("cpu_number", cpuNumber() + "");
        this.reportDataMap.put("residual_space", getResidualSpace() + "");
    }

    /**
     * The block size is widened to long before multiplying, so large volumes do not overflow int.
     * For example, 4096-byte blocks times 10,000 free blocks gives 40,960,000 bytes. Any failure
     * reports 0.
     */
    private long getResidualSpace() {
        try {
            StatFs statFs = new StatFs(getUpdateDir());
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getResidualSpace exception " + e.getMessage());
            return 0L;
        }
    }

    /**
     * Missing files and delete failures are ignored, because the caller only needs the stale APK
     * gone when possible.
     */
    private void removeUnusableFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "removeUnusableFile exception" + e.getMessage());
        }
    }

    /**
     * Builds the GET-style query (client version, device id, account ids, app id and user agent)
     * on top of the upgrade URL prefix.
     */
    private String makeRequestUrl() {
        StringBuilder sb = new StringBuilder(UrlConstants.CGIPrefix.UPGRADE_URL);
        sb.append("version=1");
        sb.append("&hv=1");
        sb.append("&guid=");
        sb.append(DeviceHelper.getGUID());
        sb.append("&openid=");
        sb.append(AccountProxy.getOpenID());
        sb.append("&access_token=");
        sb.append(AccountProxy.getAccessToken());
        sb.append("&appid=");
        sb.append(AppConstants.OPEN_APP_ID);
        sb.append("&Q-UA=");
        sb.append(TvBaseHelper.getTvAppQUA(true));
        TVCommonLog.i(TAG, "get upgrade.url=" + sb.toString());
        return sb.toString();
    }

    /**
     * Launcher builds ask the launcher. Otherwise a stored code above the installed code means
     * newer. At equal codes, the fourth dotted part of the installed name is compared with the
     * stored build. For example, installed "5.2.0.1234" against stored build "1240" gives 1234 <
     * 1240, so true. A name without four parts uses "0"; non-numeric builds give false.
     */
    public boolean hasNewVersion() {
        boolean hasNewerCode;
        if (TvBaseHelper.isLauncher()) {
            return LauncherBridge.getProxy().hasNewVersion();
        }
        int appVersionCode = AppUtils.getAppVersionCode(this.mContext);
        int valueInNewSharedPreferences = UpgradePreference.getInstance().getValueInNewSharedPreferences("new_version_code", 0);
        if (valueInNewSharedPreferences > appVersionCode) {
            hasNewerCode = true;
        } else {
            hasNewerCode = false;
        }
        if (valueInNewSharedPreferences == appVersionCode) {
            String appVersionName = AppUtils.getAppVersionName(this.mContext);
            String localBuild = "0";
            if (!TextUtils.isEmpty(appVersionName)) {
                String[] split = appVersionName.split("\\.");
                if (split.length == 4) {
                    localBuild = split[3];
                }
            }
            String newBuild = UpgradePreference.getInstance().getValue("new_version_build", "");
            if (!TextUtils.isEmpty(localBuild) && !TextUtils.isEmpty(newBuild)) {
                try {
                    if (Integer.parseInt(localBuild) < Integer.parseInt(newBuild)) {
                        return true;
                    }
                    return hasNewerCode;
                } catch (NumberFormatException e) {
                    TVCommonLog.i(TAG, "NumberFormatException localbuild: " + localBuild + "  newBuild: " + newBuild);
                    return hasNewerCode;
                }
            }
            return hasNewerCode;
        }
        return hasNewerCode;
    }

    /**
     * Reads the same store that hasNewVersion reads.
     */
    public int getNewVersionCode() {
        return UpgradePreference.getInstance().getValueInNewSharedPreferences("new_version_code", 0);
    }

    /**
     * The result is the stored name when the stored code is higher, and also at an equal code when
     * the local build is lower; otherwise it is empty. A build other than "0" is then appended,
     * for example "5.2.0" with build "1240" gives "5.2.0.1240".
     */
    public String getNewVesionName() {
        String str = "";
        if (TvBaseHelper.isLauncher()) {
            return LauncherBridge.getProxy().getNewVersionName();
        }
        int valueInNewSharedPreferences = UpgradePreference.getInstance().getValueInNewSharedPreferences("new_version_code", 0);
        int appVersionCode = AppUtils.getAppVersionCode(this.mContext);
        if (valueInNewSharedPreferences > appVersionCode) {
            String value = UpgradePreference.getInstance().getValue("new_version_name", "");
            str = value;
        } else if (valueInNewSharedPreferences == appVersionCode) {
            String appVersionName = AppUtils.getAppVersionName(this.mContext);
            str = "0";
            if (!TextUtils.isEmpty(appVersionName)) {
                String[] split = appVersionName.split("\\.");
                if (split.length == 4) {
                    appVersionName.substring(0, appVersionName.lastIndexOf("."));
                    str = split[3];
                }
            }
            String value2 = UpgradePreference.getInstance().getValue("new_version_build", "");
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(value2)) {
                try {
                    if (Integer.parseInt(str) < Integer.parseInt(value2)) {
                        str = UpgradePreference.getInstance().getValue("new_version_name", "");
                    } else {
                        str = "";
                    }
                } catch (NumberFormatException e) {
                    TVCommonLog.i(TAG, "NumberFormatException localbuild: " + str + "  newBuild: " + value2);
                    str = "";
                }
            } else {
                str = "";
            }
        }
        if (!TextUtils.isEmpty(str)) {
            String value3 = UpgradePreference.getInstance().getValue("new_version_build", "");
            if (!TextUtils.equals("0", value3)) {
                str = str + "." + value3;
            }
        }
        TVCommonLog.i(TAG, "newVersionName=" + str);
        return str;
    }

    /**
     * The value is kept for reportUpgradeFinished after the restart. A null entrance is ignored
     * rather than stored.
     */
    public void saveUpgradeEntrance(String entrance) {
        if (entrance == null) {
            return;
        }
        UpgradePreference.getInstance().setValue("upgrade_entrance", entrance);
    }

    /**
     * There are three outcomes. The screen is already shown (302). The top activity does not allow
     * it and no push is pending, so the dialog is deferred through mIsPerdueUpgrade (304).
     * Otherwise the dialog is shown (301).
     */
    private void showUpgradeDialog() {
        if (AppUtils.isActivityOnTop(this.mContext, ForceUpgradeActivity.class.getName())) {
            TVCommonLog.i(TAG, "mUpdateDialog isShow already!");
            StatUtil.reportUpgradeShowTips(genReportData(302, "this upgrade activity is showing."));
            this.reportDataMap.clear();
        } else if (!this.mIsPushForceUpgrade && !isCanDisplayDialog(this.mContext)) {
            this.mIsPerdueUpgrade = true;
            TVCommonLog.i(TAG, "Top Activity is not QQLiveTv!");
            StatUtil.reportUpgradeShowTips(genReportData(304, "Top Activity is not QQLiveTv!"));
            this.reportDataMap.clear();
        } else {
            this.mIsPerdueUpgrade = false;
            int value = UpgradePreference.getInstance().getValue("new_version_force", 0);
            // Only force-0 prompts are rate-limited. The configured maximum is raised to at least
            // 3; for example, a config of 2 becomes 3, and after three shows a non-manual check
            // reports 303 and stops. Each shown prompt raises the stored count by one.
            if (value == 0) {
                int value2 = UpgradePreference.getInstance().getValue("new_notify_times", 0);
                TVCommonLog.i(TAG, "showUpgradeDialog, notifyTimes: " + value2 + ", force: " + value);
                int configIntValue = ConfigManager.getInstance().getConfigIntValue("upgrade_notify_max_times", 3);
                if (configIntValue < 3) {
                    configIntValue = 3;
                }
                if (!this.mIsMamual && value2 >= configIntValue) {
                    StatUtil.reportUpgradeShowTips(genReportData(303, "show upgrade dailog extend times, notifyTimes: " + value2));
                    this.reportDataMap.clear();
                    return;
                }
                UpgradePreference.getInstance().setValue("new_notify_times", value2 + 1);
            }
            StatUtil.reportUpgradeShowTips(genReportData(301, "show upgrade dailog ok."));
            this.reportDataMap.clear();
            Intent intent = new Intent(this.mContext, ForceUpgradeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_FORCE, value);
            intent.putExtra(EXTRA_PUSH_UPGRADE, this.mIsPushForceUpgrade);
            this.mContext.startActivity(intent);
        }
    }

    /**
     * Opens the forced screen with force 3 in every case unless it is already on top. The screen's
     * state is decided first: the APK is ready, the download could not start for lack of space, or
     * a download has just started. That state chooses the button text and whether progress is
     * shown.
     */
    private void jumpForcedUpgradeActivity(final UpgradeInfo upgradeInfo, String apkFilePath) {
        int apkReady;
        if (AppUtils.isActivityOnTop(this.mContext, ForceUpgradeActivity.class.getName())) {
            TVCommonLog.i(TAG, "UpgradeDialog isShow already!");
            StatUtil.reportUpgradeShowTips(genReportData(302, "this upgrade activity is showing by force case."));
            return;
        }
        boolean showProgress = false;
        try {
            this.mIsUpgradeFinished = false;
            boolean storageFailed;
            String savedMd5 = UpgradePreference.getInstance().getValue("new_version_md5", "");
            String savedVersionName = UpgradePreference.getInstance().getValue("new_version_name", "");
            File file;
            if (!TextUtils.isEmpty(apkFilePath) && (file = new File(apkFilePath)).exists()) {
                // Uses checkAPK(), which always fails on launcher builds, so there an existing
                // file is always deleted and downloaded again.
                if (upgradeInfo.appVersion.equalsIgnoreCase(savedVersionName) && checkAPK() && savedMd5.equalsIgnoreCase(upgradeInfo.md5)) {
                    TVCommonLog.i(TAG, "new version apk downloaded and check ok, install now.");
                    this.mIsUpgradeFinished = true;
                    changeStep(3);
                    apkReady = 1;
                } else {
                    apkReady = 0;
                }
                if (apkReady == 0) {
                    file.delete();
                }
            } else {
                apkReady = 0;
            }
            if (apkReady == 0) {
                // As in startUpgrade, stored values are wiped only for a different md5 and the new
                // info is saved before startDownloadApk reads the URL.
                if (!savedMd5.equalsIgnoreCase(upgradeInfo.md5)) {
                    UpgradePreference.getInstance().clear();
                    UpgradePreference.getInstance().setValue("new_need_redpoint", 1);
                }
                upgradeInfo.saveToPreference();
                if (!checkAvailableStorage(getUpdateDir(), 41943040L)) {
                    StatUtil.reportUpgradeDownloadFinished(genReportData(202, "available storage space isn't enough"));
                    TVCommonLog.i(TAG, "available storage space isn't enough.");
                    changeStep(0);
                    storageFailed = true;
                } else {
                    TVCommonLog.i(TAG, "check new version and start trigger download.");
                    startDownloadApk(this.mIsMamual);
                    notifyUpgradeNewVersionImpl(upgradeInfo.appVersion);
                    storageFailed = false;
                }
            } else {
                storageFailed = false;
            }
            String positiveText = null;
            if (apkReady != 0) {
                positiveText = (String) this.mContext.getText(2131493341);
            } else if (storageFailed) {
                positiveText = (String) this.mContext.getText(2131493342);
            } else {
                // The download has only just been started, so the button label begins at "0%".
                // Later values arrive through ForceUpgradeListener.onDownloadProgress.
                positiveText = this.mContext.getString(2131493345, "0%");
                showProgress = true;
            }
            String negativeText = (String) this.mContext.getText(2131493337);
            Properties genReportData = genReportData(301, "show upgrade dailog ok by force case.");
            if (storageFailed) {
                genReportData.put("show_clearspace", "1");
            }
            StatUtil.reportUpgradeShowTips(genReportData);
            Intent intent = new Intent(this.mContext, ForceUpgradeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_BUTTON_POSITIVE_TEXT, positiveText);
            intent.putExtra(EXTRA_BUTTON_NAGETIVE_TEXT, negativeText);
            intent.putExtra(EXTRA_SHOW_DOWNLOADING_PROGRESS, showProgress);
            intent.putExtra(EXTRA_CHECK_STORAGE_FAILED, storageFailed);
            intent.putExtra(EXTRA_FORCE, 3);
            this.mContext.startActivity(intent);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "showForcedUpgradeDialog Exception" + e.getMessage());
            StatUtil.reportUpgradeShowTips(genReportData(306, "show upgrade exception, e: " + e.toString()));
        }
    }

    /**
     * Opens the forced-upgrade screen in its storage-failed mode with the info's own force value.
     * Unlike the other two launchers, it starts the activity through FrameManager.
     */
    public void showClearSpaceDialog(UpgradeInfo upgradeInfo) {

        if (AppUtils.isActivityOnTop(this.mContext, ForceUpgradeActivity.class.getName())) {
            TVCommonLog.i(TAG,"mUpdateDialog isShow already!");
            StatUtil.reportUpgradeShowTips(genReportData(302,"this upgrade activity is showing."));
            this.reportDataMap.clear();
            return;
        }

        Properties _report = genReportData(301,"show upgrade dailog ok by force case.");
        _report.put("show_clearspace","1");
        StatUtil.reportUpgradeShowTips(_report);

        final Intent _intent = new Intent(this.mContext, ForceUpgradeActivity.class);
        _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _intent.putExtra(EXTRA_CHECK_STORAGE_FAILED,true);
        _intent.putExtra(EXTRA_FORCE,upgradeInfo.force);
        FrameManager.getInstance().startActivity(this.mContext, _intent);

    }

    /**
     * True after a successful verification or whenever the step is 3, including the moment before
     * verification finishes.
     */
    public boolean isUpgradeFinished() {
        return this.mIsUpgradeFinished || this.mCurstep == 3;
    }

    /**
     * True only when the step is 4 and the finished flag is false. For example, step 4 after a
     * failed check gives true, and step 3 gives false.
     */
    public boolean isUpgradeFailed() {
        return !(this.mIsUpgradeFinished || this.mCurstep != 4);
    }

    /**
     * Tells the remote side to cancel. A failed binder call is only logged.
     */
    public void notifyExitApp() {
        if (this.mUpgradeCallback != null) {
            try {
                this.mUpgradeCallback.cancelUpgrade();
            } catch (RemoteException e) {
                TVCommonLog.e(TAG, "notifyExitApp Exception" + e.getMessage());
            }
        }
    }

    /**
     * Resets the report map, then adds timecost (a negative value, such as the -1 that installApk
     * passes, leaves it out) and the entrance. The report channel is chosen by range: 1xx
     * need-upgrade, 2xx download, 3xx tips, 4xx install started, 500 and above finished. Codes
     * below 100 are only logged.
     */
    public void reportUpgradeStatus(int statusCode, String statusMsg, String entrance, int timeCost) {
        if (this.reportDataMap == null) {
            this.reportDataMap = new HashMap<>();
        } else {
            this.reportDataMap.clear();
        }
        if (timeCost >= 0) {
            this.reportDataMap.put("timecost", timeCost + "");
        }
        if (!TextUtils.isEmpty(entrance)) {
            this.reportDataMap.put("entrance", entrance);
        }
        if (statusCode >= 100 && statusCode < 200) {
            StatUtil.reportUpgradeNeedUpgrade(genReportData(statusCode, statusMsg));
        } else if (statusCode >= 200 && statusCode < 300) {
            StatUtil.reportUpgradeDownloadFinished(genReportData(statusCode, statusMsg));
        } else if (statusCode >= 300 && statusCode < 400) {
            StatUtil.reportUpgradeShowTips(genReportData(statusCode, statusMsg));
        } else if (statusCode >= 400 && statusCode < 500) {
            StatUtil.reportUpgradeStarted(genReportData(statusCode, statusMsg));
        } else if (statusCode >= 500) {
            StatUtil.reportUpgradeFinished(genReportData(statusCode, statusMsg));
        } else {
            TVCommonLog.e(TAG, "reportUpgradeStatus, exception code, statusCode: " + statusCode + ", statusMsg: " + statusMsg);
        }
    }

    /**
     * Falls back to "0" when no strategy tag is set.
     */
    public String getUpgradeStrategyTag() {
        String upgradeStrategyTag = TvBaseHelper.getUpgradeStrategyTag();
        return TextUtils.isEmpty(upgradeStrategyTag) ? "0" : upgradeStrategyTag;
    }

    /**
     * Properties, like Hashtable, rejects null values, so each field put here must be non-null.
     * The target version gets ".build" appended unless the build is empty or "0". Without info,
     * the stored preference values are used instead. reportDataMap entries are copied last, so
     * they overwrite base fields that have the same key.
     */
    public Properties genReportData(int statusCode, String statusMsg, UpgradeInfo upgradeInfo) {
        Properties properties = new Properties();
        properties.put("current_version", AppUtils.getAppVersionName(this.mContext));
        properties.put("status_code", statusCode + "");
        properties.put("status_msg", statusMsg);
        if (upgradeInfo != null) {
            String targetVersion = upgradeInfo.appVersion;
            if (!TextUtils.isEmpty(upgradeInfo.appVersionBuild) && !TextUtils.equals("0", upgradeInfo.appVersionBuild)) {
                targetVersion = upgradeInfo.appVersion + "." + upgradeInfo.appVersionBuild;
            }
            properties.put("target_version", targetVersion);
            properties.put("new_version_md5", upgradeInfo.md5);
            properties.put("new_version_url", upgradeInfo.downloadLink);
            properties.put("new_version_force", Integer.valueOf(upgradeInfo.force));
            properties.put("exp_batch_id", upgradeInfo.expBatchId);
            properties.put("exp_batch_group", upgradeInfo.expBatchGroup);
        } else {
            properties.put("target_version", getNewVesionName());
            properties.put("new_version_md5", UpgradePreference.getInstance().getValue("new_version_md5", ""));
            properties.put("new_version_url", UpgradePreference.getInstance().getValue("new_version_url", ""));
            properties.put("new_version_force", Integer.valueOf(UpgradePreference.getInstance().getValue("new_version_force", 0)));
            properties.put("exp_batch_id", UpgradePreference.getInstance().getValue("new_version_batch_id", ""));
            properties.put("exp_batch_group", UpgradePreference.getInstance().getValue("new_version_batch_group", ""));
        }
        if (this.reportDataMap != null && this.reportDataMap.size() > 0) {
            for (Map.Entry<String, String> entry : this.reportDataMap.entrySet()) {
                properties.put(entry.getKey(), entry.getValue());
            }
        }
        return properties;
    }

    public Properties genReportData(int statusCode, String statusMsg) {
        return genReportData(statusCode, statusMsg, null);
    }

    /**
     * Reports 1 only when external storage is mounted. A failure to read the state counts as 0.
     */
    private int isHasSDCard() {
        String storageState = "";
        try {
            storageState = Environment.getExternalStorageState();
        } catch (Exception e) {
        }
        if (TextUtils.equals("mounted", storageState)) {
            return 1;
        }
        return 0;
    }

    private int getMemorySize() {
        if (this.memorySize < 1) {
            this.memorySize = TvProcessUtils.getTotalMemory();
        }
        return this.memorySize;
    }

    private int cpuNumber() {
        if (this.cupNumber < 1) {
            this.cupNumber = TvProcessUtils.getCPUNumCores();
        }
        return this.cupNumber;
    }

    /**
     * A folder is created if missing, and creation failure gives false. Free space must be
     * strictly greater than minFreeBytes. Any exception returns true, so the check does not block the
     * upgrade.
     */
    private boolean checkAvailableStorage(String dirPath, long minFreeBytes) {
        try {
            File file = new File(dirPath);
            if (!file.exists() && !file.mkdirs()) {
                return false;
            }
            StatFs statFs = new StatFs(dirPath);
            // Free bytes must be strictly greater than the minimum. For example, 10,240 free
            // blocks of 4096 bytes equals exactly 41943040 and fails the 40 MiB check.
            long availableBlocks = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            if (availableBlocks <= minFreeBytes) {
                TVCommonLog.e(TAG, "checkAvailableStorage, <<<<<AVAILABLE_SPACE_SIZE   localSize: " + availableBlocks);
                return false;
            }
            TVCommonLog.i(TAG, "checkAvailableStorage, localSize: " + availableBlocks);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "checkAvailableStorage exception " + e.getMessage());
        }
        return true;
    }

    /**
     * Passes the version with a fixed second argument of 0. Binder failures are swallowed so that
     * the upgrade flow continues.
     */
    public void notifyUpgradeNewVersionImpl(String newVersion) {
        try {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyUpgradeNewVersionImpl newVersion = " + newVersion);
            }
            if (this.mUpgradeCallback != null) {
                this.mUpgradeCallback.notifyResult(newVersion, 0);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "notifyUpgradeNewVersionImpl exception " + e.getMessage());
        } catch (Throwable th) {
            TVCommonLog.e(TAG, "notifyUpgradeNewVersionImpl throwable " + th.getMessage());
        }
    }

    /**
     * Called when the server has no valid package for this device. Failures are only logged.
     */
    private void notifyVersionAlreadyUpgradedImpl() {
        try {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyVersionAlreadyUpgradedImpl ~~~ ");
            }
            if (this.mUpgradeCallback != null) {
                this.mUpgradeCallback.startUpgrade();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "notifyVersionAlreadyUpgradedImpl exception " + e.getMessage());
        } catch (Throwable th) {
            TVCommonLog.e(TAG, "notifyVersionAlreadyUpgradedImpl throwable " + th.getMessage());
        }
    }

    /**
     * Forwards the download percentage (0 to 100) with a fixed second argument of 0.
     */
    private void notifyUpgradeProgressImpl(int percent) {
        try {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "notifyUpgradeProgressImpl progress = " + percent);
            }
            if (this.mUpgradeCallback != null) {
                this.mUpgradeCallback.updateProgress(percent, 0);
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "notifyUpgradeProgress exception " + e.getMessage());
        } catch (Throwable th) {
            TVCommonLog.e(TAG, "notifyUpgradeProgress throwable " + th.getMessage());
        }
    }

    /**
     * Turns canUpgrade into 0 for true and 1 for false. No callback, or a failed call, also gives
     * 0, which isShowUpgradeDialogEnabled treats as allowed.
     */
    private int notifyGetIsShowingAboutMenuFragment() {
        if (this.mUpgradeCallback != null) {
            try {
                return this.mUpgradeCallback.canUpgrade() ? 0 : 1;
            } catch (Exception e) {
                TVCommonLog.e(TAG, "notifyGetIsShowingAboutMenuFragment exception " + e.getMessage());
                return 0;
            } catch (Throwable th) {
                TVCommonLog.e(TAG, "notifyGetIsShowingAboutMenuFragment throwable " + th.getMessage());
                return 0;
            }
        }
        return 0;
    }

    public void disPatchActivityStatus(String name, int status, int taskId) {
        if (this.mUpgradeCallback != null) {
            try {
                this.mUpgradeCallback.dispatchActivityStatus(name, status, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs from the main looper and tags the attempt with the "about" entrance.
     */
    public void installAPK() {
        if (this.mHandler != null) {
            this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UpgradeManager.this.installApk("about");
                }
            });
        }
    }

    /**
     * The current version, target and start time are recorded first, so reportUpgradeFinished can
     * match and time the upgrade after a restart. A true return means the install was handed off,
     * not that it has finished; a missing file reports 404 and returns false.
     */
    public boolean installApk(final String entrance) {
        UpgradePreference.getInstance().setValue("upgrade_current_version", AppUtils.getAppVersion());
        UpgradePreference.getInstance().setValue("upgrade_target_version", getNewVesionName());
        UpgradePreference.getInstance().setValue("upgrade_start_time", "" + RenbeLixManager.getInstance().getCurrentTime());
        final String apkPath = getApkPath();
        try {
            File file = new File(apkPath);
            if (!file.exists()) {
                TVCommonLog.e(TAG, "installAPK, upgrade apk is not exist");
                reportUpgradeStatus(404, "upgrade apk is not exist", entrance, -1);
                return false;
            }
            // setExecutable(true, false) grants search permission on the APK's folder to all
            // users, not just the owner.
            file.getParentFile().setExecutable(true, false);
            // Silent install is used when either the device capability flag or the support_adblib
            // config is 1. It runs on a task thread. On failure it reports 411 and falls back to
            // the normal installer; if that throws too, it shows a toast and reports 405.
            if (CapabilityHelper.getValue(QQLiveApplication.getAppContext(), "silent_install_flag", 0) == 1 || ConfigManager.getInstance().getConfigIntValue("support_adblib") == 1) {
                TVCommonLog.i(TAG, "installAPK, call installAdb for silent install");
                TipsToastManager.getInstance().showText(this.mContext.getResources().getString(2131493349));
                ThreadPoolUtils.execTask(new Runnable() {
                    @Override
                    public void run() {
                        UpgradeManager.this.reportUpgradeStatus(410, "install type 1,using the adb install start", entrance, -1);
                        PackageInstallUtils.installApk(UpgradeManager.this.mContext, 1, apkPath, new PackageInstallUtils.InstallCallback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(int i) {
                                UpgradeManager.this.reportUpgradeStatus(411, "install type 1, using the adblib install failed, errorCode: " + i + ", try again using normal install", entrance, -1);
                                try {
                                    PackageInstallUtils.startInstallApk(UpgradeManager.this.mContext, apkPath);
                                } catch (Exception e) {
                                    TipsToastManager.getInstance().showText(UpgradeManager.this.mContext.getString(2131493350));
                                    TVCommonLog.e(UpgradeManager.TAG, "installAPK, Exception: " + e);
                                    UpgradeManager.this.reportUpgradeStatus(405, "install Exception: " + e, entrance, -1);
                                }
                            }
                        });
                    }
                });
                return true;
            }
            TVCommonLog.i(TAG, "installAPK, call installNormal for normal install");
            PackageInstallUtils.startInstallApk(this.mContext, apkPath);
            return true;
        } catch (Exception e) {
            TipsToastManager.getInstance().showText(this.mContext.getString(2131493350));
            TVCommonLog.e(TAG, "installAPK, Exception: " + e);
            reportUpgradeStatus(405, "install Exception: " + e, entrance, -1);
            return false;
        }
    }

    /**
     * Both the device must support clearing space and the common config must enable it.
     */
    public static boolean isShowClearSpace() {
        boolean isSupportClearSpace = TvBaseHelper.isSupportClearSpace();
        boolean showClearSpace = CommonCfgUtils.isShowClearSpace();
        TVCommonLog.i(TAG, "isSupportClearSpace = " + isSupportClearSpace + "  isShowClearSpace = " + showClearSpace);
        return isSupportClearSpace && showClearSpace;
    }

    public int isShowingAboutMenuFragment() {
        return 0;
    }

    public void notifyUpgradeNewVersion(String newVersionName) {
    }

    public void notifyUpgradeProgress(int i) {
    }

    public void notifyVersionAlreadyUpgraded() {
    }

    /**
     * startUpgrade and the download listener compare getUpgradeType() with 3 to decide whether
     * failures and progress reach this listener. Its on* methods are always invoked from Runnables
     * on the main looper.
     */
    public static abstract interface ForceUpgradeListener {
        public abstract int getUpgradeType();

        public abstract void onDownloadFailed();

        public abstract void onDownloadProgress(int i);

        public abstract void onDownloadSucceeded();
    }

    /**
     * onRequestFailed receives the report status codes 102, 103, 106 or 107; a read failure sends
     * 102 and then 106. onTimeoutReceived receives the server timeout in milliseconds.
     */
    public static abstract interface RequestUpgradeListener {
        public abstract void onRequestFailed(int i);

        public abstract void onTimeoutReceived(int i);
    }
}
