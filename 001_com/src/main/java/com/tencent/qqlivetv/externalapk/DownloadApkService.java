/*
 * Downloads external APK files in a background service, checks each finished file against an
 * expected MD5, then installs it and broadcasts per-package status so screens can show progress
 * and results. The static entry points (startApp, startAdDownload, startDownload) either launch an
 * app that is already installed, install a verified file already on disk, or queue a download
 * through startDownloadService. onHandleIntent starts a FileHttpEngine, and its DownloadListener
 * either installs the finished file right away or records it as preInstall to retry later on
 * onResume or when the player shrinks to its small window. All coordination goes through static
 * state: APP_STATUS_MAP, the in-flight engines, the cancel list, the pending-install map and the
 * sIsInstalling and sIsQuickClick flags. Install results come back through the silent-install
 * callback or through onActivityForResult.
 */
package com.tencent.qqlivetv.externalapk;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.DownloadAppActivity;
import com.lanvenex.video.activity.ExternalAppLaunchActivity;
import com.lanvenex.video.activity.detail.DetailBaseActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.detail.BaseOneDetailPageFragment;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.util.ShareIntentUtil;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.utils.PackageInstallUtils;
import com.tencent.qqlivetv.windowplayer.base.AbstractPlayerFragment;
import com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.alvinia.AlviNiaRegistry;

import app.http2.FileHttpEngine;
import app.http2.FileHttpListener;
import com.lanvenex.partner.util.ActivityLauncher;
import com.tencent.qqlivetv.utils.Md5Utils;
import jq.ColorParser;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import com.tencent.qqlivetv.utils.Md5Utils;

/**
 * Each queued intent is handled on the IntentService worker thread, one at a time. Nearly
 * everything else is static, so callers use it without an instance and all requests share one
 * status map.
 */
public class DownloadApkService extends IntentService {
    /**
     * Describes the app passed to the most recent accepted installApk call. onActivityForResult
     * and the result dialog read it to know which package a result belongs to.
     */
    public static ApkInfo sInstallingApkInfo;
    /**
     * Maps a package name to its running download engine. Created lazily in onHandleIntent and
     * read by cancelDownload, which removes the entry and releases the engine.
     */
    private static volatile ConcurrentHashMap<String, FileHttpEngine> sApkDownloaders;
    /**
     * Packages cancelled while they were still downloading. The listener checks this list on
     * completion and deletes the file instead of installing it. onHandleIntent clears the entry
     * again when a new download starts.
     */
    public static volatile CopyOnWriteArrayList<String> sCancelApkList;
    /**
     * Downloaded and verified APKs waiting to be installed, keyed by package. Each one has status
     * preInstall until installApk removes it.
     */
    public static volatile ConcurrentHashMap<String, ApkInfo> sRecordApkInfo;
    /**
     * Cached download directory. It is set only once the directory is known to exist, so a failed
     * creation is retried on the next getSaveDir call.
     */
    private static String sSaveDir;

    /**
     * The ordinals are sent as the "state" broadcast extra and returned by getAppStatus, so
     * reordering the constants changes what receivers see. Ordinals run from undownloaded=0,
     * downloading=1 and downloaded=2 up to preInstall=10. The literal 1 in onProgress and the
     * literal 2 in getDownloadStatus rely on these positions.
     */
    public enum AppStatus {
        undownloaded,
        downloading,
        downloaded,
        delete,
        downloadfail,
        startInstall,
        cancelInstall,
        installed,
        installFaile,
        startApp,
        preInstall
    }

    /**
     * Last known status per package, and the basis for the downloading, startInstall and
     * preInstall guards. It is written by the notify methods and seeded lazily by
     * getStatusAppTitle.
     */
    public static final ConcurrentHashMap<String, AppStatus> APP_STATUS_MAP = new ConcurrentHashMap<>();
    /**
     * Set by installApk and cleared when a result arrives. While it is true, a finished download
     * is recorded for later instead of installed at once.
     */
    public static boolean sIsInstalling = false;
    /**
     * One-second debounce flag shared by all packages; installApk sets it and a delayed
     * main-thread task clears it.
     */
    private static boolean sIsQuickClick = false;
    /**
     * Registered at most once, lazily, by recordDownloadedApk so that pending installs get another
     * chance when the window shrinks.
     */
    private static volatile WindowPlayerListener sSwitchPlayerWindowListener;
    /**
     * Main-looper handler used for toasts and for the delayed pending-install retries, so both can
     * be requested from worker threads.
     */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Plain holder for the arguments installApk needs, so a pending or running install can be
     * replayed or identified later.
     */
    public static class ApkInfo {
        public String actionUrl;
        public String appName;
        public String fromScene;
        public boolean isFromAd;
        public String packageName;
        public String savePath;

        public ApkInfo(String appName, String packageName, String actionUrl, String savePath, boolean isFromAd, String fromScene) {
            this.appName = appName;
            this.packageName = packageName;
            this.actionUrl = actionUrl;
            this.savePath = savePath;
            this.isFromAd = isFromAd;
            this.fromScene = fromScene;
        }
    }

    /**
     * Of the three callbacks, only onSwitchPlayerWindow does anything. It retries a pending
     * install once the player leaves full screen for the small window.
     */
    public static class SwitchWindowListener implements WindowPlayerListener {
        @Override // com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener
        public void onWindowPlayerEnter(AbstractPlayerFragment abstractMediaPlayerFragment) {
        }

        @Override // com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener
        public void onWindowPlayerExit(AbstractPlayerFragment abstractMediaPlayerFragment) {
        }

        @Override // com.tencent.qqlivetv.windowplayer.base.WindowPlayerListener
        public void onSwitchPlayerWindow(MediaPlayerConstants.WindowType windowType) {
            // The 600 ms delay runs the retry on the main thread after the switch. Only a package
            // whose status is still preInstall is installed, so one cancelled or started elsewhere
            // in the meantime is skipped.
            if (windowType == MediaPlayerConstants.WindowType.SMALL) {
                DownloadApkService.sHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (DownloadApkService.sRecordApkInfo != null && !DownloadApkService.sRecordApkInfo.isEmpty()) {
                            // ConcurrentHashMap gives no iteration order, so this picks an
                            // arbitrary pending APK and installs just one per trigger. installApk
                            // removes that entry, so the next trigger gets another.
                            Map.Entry<String, ApkInfo> apk = DownloadApkService.sRecordApkInfo.entrySet().iterator().next();
                            String packageName = apk.getKey();
                            ApkInfo info = apk.getValue();
                            if (DownloadApkService.APP_STATUS_MAP.containsKey(packageName) && DownloadApkService.APP_STATUS_MAP.get(packageName) == AppStatus.preInstall) {
                                DownloadApkService.installApk(FrameManager.getInstance().getTopActivity(), info.appName, info.packageName, info.actionUrl, info.savePath, info.isFromAd, info.fromScene);
                            }
                        }
                    }
                }, 600);
            }
        }
    }

    /**
     * The simple class name becomes the name of the IntentService worker thread.
     */
    public DownloadApkService() {
        super(DownloadApkService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Under Android's Process API a positive value lowers the thread's priority, so this
        // download thread yields to UI work.
        android.os.Process.setThreadPriority(10);
        Context context = getApplicationContext();
        String downloadlink = ShareIntentUtil.getStringExtra(intent, "download_link");
        String savePath = ShareIntentUtil.getStringExtra(intent, "save_path_extra");
        String md5 = ShareIntentUtil.getStringExtra(intent, "md5");
        String appName = ShareIntentUtil.getStringExtra(intent, "app_name");
        String packageName = ShareIntentUtil.getStringExtra(intent, "package_name");
        String actionUrl = ShareIntentUtil.getStringExtra(intent, "actionurl");
        boolean isFromAd = ShareIntentUtil.getBooleanExtra(intent, "is_from_ad", false);
        String fromScene = ShareIntentUtil.getStringExtra(intent, "from_scene");
        // Clears any cancel flag left by an earlier run for this package; otherwise this new
        // download would be deleted on completion as if it had been cancelled.
        if (sCancelApkList != null) {
            sCancelApkList.remove(packageName);
        }
        FileHttpEngine fileHttpEngine = new FileHttpEngine(new DownloadListener(appName, packageName, actionUrl, savePath, md5, isFromAd, fromScene), context);
        fileHttpEngine.setOutputFilePath(savePath, true);
        File file = new File(savePath);
        // The start offset is the current length of the partial file, or 0 when there is none. A
        // new request therefore resumes a file left by an earlier attempt.
        fileHttpEngine.startRequest(downloadlink, (int) (file.exists() ? file.length() : 0));
        // Registering the engine lets cancelDownload find and release it by package name.
        if (sApkDownloaders == null) {
            sApkDownloaders = new ConcurrentHashMap<>();
        }
        sApkDownloaders.put(packageName, fileHttpEngine);
    }

    /**
     * Carries one request's parameters to the engine callbacks, because the callbacks only receive
     * the URL.
     */
    private static class DownloadListener implements FileHttpListener {
        String actionUrl;
        String appName;
        String filePath;
        String fromScene;
        boolean isFromAd;
        String md5;
        String packageName;

        public DownloadListener(String appName, String packageName, String actionUrl, String filePath, String md5, boolean isFromAd, String fromScene) {
            this.appName = appName;
            this.packageName = packageName;
            this.actionUrl = actionUrl;
            this.filePath = filePath;
            this.md5 = md5;
            this.isFromAd = isFromAd;
            this.fromScene = fromScene;
        }

        @Override // app.http2.FileHttpListener
        public void onStarted(String url) {
        }

        @Override // app.http2.FileHttpListener
        public void onFinished(String url, byte[] data, int errorCode, String reason) {
            TVCommonLog.e("DownloadApkService", "onDownloadFileException errorCode = " + errorCode + "errorStr = " + reason);
            if (!DownloadApkService.isTopDownloadActivity()) {
                DownloadApkService.showToastTipsBottom(this.appName + "下载失败，请重试", 0);
            }
            ExternalAppStats.reportInstallFailed("app_download_fail", this.appName, this.fromScene, "" + errorCode);
            DownloadApkService.notifyExernalAppDownFail(this.appName, this.packageName, errorCode, this.isFromAd);
        }

        @Override // app.http2.FileHttpListener
        public void onStateChanged(String url, int state) {
        }

        @Override // app.http2.FileHttpListener
        public void onReadBytes(String url, byte[] bytes) {
        }

        @Override // app.http2.FileHttpListener
        public void onWriteBytes(String url, byte[] bytes) {
            if (!TextUtils.isEmpty(this.filePath)) {
                String currentMd5 = Md5Utils.getFileMd5(this.filePath);
                // Cancellation is checked before the MD5, so a cancelled download is deleted and
                // reset to undownloaded even if the file is intact.
                if (DownloadApkService.sCancelApkList != null && DownloadApkService.sCancelApkList.contains(this.packageName)) {
                    DownloadApkService.sCancelApkList.remove(this.packageName);
                    DownloadApkService.deleteApk(this.packageName);
                    DownloadApkService.notifyExernalAppStatus(this.appName, this.packageName, AppStatus.undownloaded, this.isFromAd);
                } else if (TextUtils.isEmpty(currentMd5) || !currentMd5.equalsIgnoreCase(this.md5)) {
                    File file = new File(this.filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    ExternalAppStats.reportInstallFailed("app_download_fail", this.appName, this.fromScene, "0");
                    DownloadApkService.notifyExernalAppStatus(this.appName, this.packageName, AppStatus.delete, this.isFromAd);
                    if (!DownloadApkService.isTopDownloadActivity()) {
                        DownloadApkService.showToastTipsBottom(this.appName + "安装包异常，请重试", 0);
                    }
                    TVCommonLog.e("DownloadApkService", "check file md5 failed fileMd5 = " + this.md5 + "current md5String = " + currentMd5);
                } else {
                    TVCommonLog.i("DownloadApkService", "download finish~~~~" + this.appName + "isFromAd = " + this.isFromAd + "filePath = " + this.filePath);
                    // The downloaded status is broadcast before the install decision below,
                    // whichever branch is taken.
                    DownloadApkService.notifyExernalAppStatus(this.appName, this.packageName, AppStatus.downloaded, this.isFromAd);
                    Activity top = FrameManager.getInstance().getTopActivity();
                    Object topPage = FrameManager.getInstance().getTopPageGeneric();
                    // An immediate install happens only on a detail activity, the home fragment or
                    // a detail page fragment, and only when the player is not full screen.
                    // Anywhere else the APK is recorded as preInstall for the onResume or
                    // small-window retry.
                    if (((top instanceof DetailBaseActivity) || (topPage instanceof AbsHomeUIFragment) || (topPage instanceof BaseOneDetailPageFragment)) && !BaseLifecycleManager.isFullScreen()) {
                        // If another install is running, this one waits in the pending map instead
                        // of competing for the installer.
                        if (!DownloadApkService.sIsInstalling) {
                            DownloadApkService.installApk(top, this.appName, this.packageName, this.actionUrl, this.filePath, this.isFromAd, this.fromScene);
                        } else {
                            DownloadApkService.recordDownloadedApk(this.appName, this.packageName, this.actionUrl, this.filePath, this.isFromAd, this.fromScene);
                        }
                    } else {
                        DownloadApkService.recordDownloadedApk(this.appName, this.packageName, this.actionUrl, this.filePath, this.isFromAd, this.fromScene);
                    }
                }
            }
        }

        @Override // app.http2.FileHttpListener
        public void onSegment(String url, int segmentCount, long beginPos, long endPos) {
        }

        @Override // app.http2.FileHttpListener
        public void onWaitStart(String url, long waitTime) {
        }

        @Override // app.http2.FileHttpListener
        public void onFirstByte(String url, long costMs) {
        }

        @Override // app.http2.FileHttpListener
        public void onCost(String url, long costMs) {
        }

        @Override // app.http2.FileHttpListener
        public void onProgress(String url, int totalSize, int finishedSize) {
            float progress;
            TVCommonLog.isDebug();
            if (totalSize == 0) {
                progress = 0.0f;
            } else {
                progress = ((float) finishedSize) / ((float) totalSize);
            }
            if (this.isFromAd) {
                DownloadApkService.notifyStatusForAd(this.packageName, 1, progress);
            } else {
                DownloadApkService.sendAppStatus(this.packageName, 1, progress, "");
            }
        }
    }

    /**
     * Broadcasts status to non-ad screens. Despite its name, appSize carries the progress
     * fraction, and status is an AppStatus ordinal or the literal from onProgress.
     */
    public static void sendAppStatus(String package_name, int status, float appSize, String title) {
        TVCommonLog.i("DownloadApkService", "sendAppStatus  packageName = " + package_name + "status = " + status + "progress = " + appSize);
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.video.APP_DOWNLOAD_STATUS");
        intent.putExtra("package_name", package_name);
        intent.putExtra("status_title", title);
        intent.putExtra("state", status);
        intent.putExtra("progress", appSize);
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
    }

    /**
     * Same broadcast action as sendAppStatus with an added errorCode extra. A preInstall ordinal
     * would be rewritten to 2, the downloaded ordinal.
     */
    private static void sendDownloadFailStatus(String packageName, int status, float progress, int errorCode, String title) {
        if (status == AppStatus.preInstall.ordinal()) {
            status = 2;
        }
        TVCommonLog.i("DownloadApkService", "notifyStatusForAd  packageName = " + packageName + "status = " + status + "progress = " + progress);
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.video.APP_DOWNLOAD_STATUS");
        intent.putExtra("package_name", packageName);
        intent.putExtra("errorCode", errorCode);
        intent.putExtra("status_title", title);
        intent.putExtra("state", status);
        intent.putExtra("progress", progress);
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
    }

    /**
     * Convenience form for status-only updates, with progress 0.
     */
    public static void notifyStatusForAd(String packageName, int status) {
        notifyStatusForAd(packageName, status, 0.0f);
    }

    /**
     * Ad screens listen on their own action. preInstall (10) is reported as 2, so ad receivers see
     * downloaded instead of a state they may not know. The broadcast goes through the current top
     * activity.
     */
    public static void notifyStatusForAd(String packageName, int status, float progress) {
        if (status == AppStatus.preInstall.ordinal()) {
            status = 2;
        }
        TVCommonLog.i("DownloadApkService", "notifyStatusForAd  packageName = " + packageName + "status = " + status + "progress = " + progress);
        Intent intent = new Intent();
        intent.setAction("com.lanvenex.video.AD_APP_DOWNLOAD");
        intent.putExtra("package_name", packageName);
        intent.putExtra("state", status);
        intent.putExtra("progress", progress);
        ContextOptimizer.sendBroadcast(FrameManager.getInstance().getTopActivity(), intent);
    }

    /**
     * The map is updated before broadcasting because getStatusAppTitle reads it. After recording
     * downloading, the title sent is the downloading label instead of appName. Ad broadcasts carry
     * no title.
     */
    public static void notifyExernalAppStatus(String appName, String packageName, AppStatus appStatus, boolean isFromAd) {
        TVCommonLog.i("DownloadApkService", "notifyExernalAppStatus  AppName = " + appName + "AppStatus = " + appStatus.ordinal() + "isFromAd = " + isFromAd);
        APP_STATUS_MAP.put(packageName, appStatus);
        if (!isFromAd) {
            sendAppStatus(packageName, appStatus.ordinal(), 0.0f, getStatusAppTitle(appName, packageName));
        } else {
            notifyStatusForAd(packageName, appStatus.ordinal());
        }
    }

    /**
     * Like notifyExernalAppStatus but fixed to downloadfail, with the error code passed only on
     * the non-ad broadcast.
     */
    public static void notifyExernalAppDownFail(String appName, String packageName, int errorCode, boolean isFromAd) {
        AppStatus appStatus = AppStatus.downloadfail;
        TVCommonLog.i("DownloadApkService", "notifyExernalAppStatus  AppName = " + appName + "AppStatus = " + appStatus + "isFromAd = " + isFromAd);
        APP_STATUS_MAP.put(packageName, appStatus);
        if (!isFromAd) {
            sendDownloadFailStatus(packageName, appStatus.ordinal(), 0.0f, errorCode, getStatusAppTitle(appName, packageName));
        } else {
            notifyStatusForAd(packageName, appStatus.ordinal());
        }
    }

    /**
     * Prefers the "externalApk" external directory when storage state is "mounted", and otherwise
     * uses a subfolder of the internal directory. The path is cached only once the directory
     * exists or mkdirs creates it. If creation fails, this returns the still-empty cache, and the
     * next call tries again.
     */
    public static String getSaveDir(Context context) {
        if (!TextUtils.isEmpty(sSaveDir)) {
            return sSaveDir;
        }
        File file = null;
        String storageState = ColorParser.getStorageState();
        if (!TextUtils.isEmpty(storageState) && TextUtils.equals("mounted", storageState) && ColorParser.getExternalDir(context, "externalApk") != null) {
            file = ColorParser.getExternalDir(context, "externalApk");
        }
        String saveDir = null;
        if (file != null) {
            saveDir = file.getPath();
        }
        if (TextUtils.isEmpty(saveDir)) {
            saveDir = ColorParser.getInternalDir(context).getPath() + File.separator + "externalApk";
        }
        if (!TextUtils.isEmpty(saveDir)) {
            File saveFile = new File(saveDir);
            if (saveFile.exists()) {
                sSaveDir = saveDir;
            } else {
                saveFile.mkdirs();
                if (saveFile.exists()) {
                    sSaveDir = saveDir;
                }
            }
        }
        return sSaveDir;
    }

    /**
     * Precedence: installed at versionCode, then any recorded status, then a verified file on
     * disk, then undownloaded. A recorded status therefore wins over the disk check, even if the
     * file was deleted since.
     */
    public static int getAppStatus(String packageName, String md5, int versionCode) {
        TVCommonLog.i("DownloadApkService", "getAppStatus packageName = " + packageName);
        if (PackageInstallUtils.isPackageInstalledWithVersion(FrameManager.getInstance().getTopActivity(), packageName, versionCode)) {
            return AppStatus.installed.ordinal();
        }
        if (APP_STATUS_MAP.containsKey(packageName)) {
            return APP_STATUS_MAP.get(packageName).ordinal();
        }
        if (isDownloadApp(packageName, md5)) {
            return AppStatus.downloaded.ordinal();
        }
        return AppStatus.undownloaded.ordinal();
    }

    /**
     * Returns only 0 or 2, the undownloaded and downloaded ordinals. The context is only
     * null-checked and is not otherwise used.
     */
    public static int getDownloadStatus(Context context, String packageName, String md5) {
        if (context == null) {
            return 0;
        }
        if (isDownloadApp(packageName, md5)) {
            return 2;
        }
        return 0;
    }

    /**
     * Three-way decision: launch if installed at versionCode, install if a verified file exists,
     * otherwise download. Nothing happens when there is no top activity to run it on.
     */
    public static void startApp(String appName, String packageName, String actionUrl, String downloadlink, String md5, int versionCode) {
        TVCommonLog.i("DownloadApkService", "startApp packageName = " + packageName + "action = " + actionUrl + "versionCode = " + versionCode);
        Activity context = FrameManager.getInstance().getTopActivity();
        if (context == null) {
            return;
        }
        if (PackageInstallUtils.isPackageInstalledWithVersion(context, packageName, versionCode)) {
            startActivity(context, appName, packageName, actionUrl);
            return;
        }
        // The file name comes from the package name, so each package has a single fixed file in
        // the save directory, and a new download resumes or overwrites it.
        String saveFilePath = getSaveDir(context) + File.separator + AppUtils.getFileNameByPackageName(packageName);
        if (isDownloadApp(packageName, md5)) {
            installApk(context, appName, packageName, actionUrl, saveFilePath, false, null);
        } else {
            startDownloadService(context, appName, packageName, actionUrl, downloadlink, saveFilePath, md5);
        }
    }

    /**
     * Ad variant of startApp. It uses the given activity when there is one, falls back to the top
     * activity, and passes an empty actionUrl so the app is launched by package. isFromAd=true
     * sends all of its status broadcasts to the ad action.
     */
    public static void startAdDownload(final Context context, final String appName, final String packageName, final String downloadlink, final String md5, final int versionCode) {
        Activity top;
        if (context != null && (context instanceof Activity)) {
            top = (Activity) context;
        } else {
            top = FrameManager.getInstance().getTopActivity();
        }
        if (PackageInstallUtils.isPackageInstalledWithVersion(top, packageName, versionCode)) {
            startActivity(top, appName, packageName, "", true);
            return;
        }
        String saveFilePath = getSaveDir(top) + File.separator + AppUtils.getFileNameByPackageName(packageName);
        if (isDownloadApp(packageName, md5)) {
            installApk(top, appName, packageName, "", saveFilePath, true, null);
        } else {
            startDownloadService(top, appName, packageName, "", downloadlink, saveFilePath, md5, true, null);
        }
    }

    /**
     * Double-checked lazy creation under the class lock. A second record for the same package
     * replaces the first. The status becomes preInstall, which is what both retry paths look for
     * before installing.
     */
    public static void recordDownloadedApk(String appName, String packageName, String actionUrl, String savePath, boolean isFromAd, String fromScene) {
        if (sRecordApkInfo == null) {
            synchronized (DownloadApkService.class) {
                if (sRecordApkInfo == null) {
                    sRecordApkInfo = new ConcurrentHashMap<>();
                }
            }
        }
        sRecordApkInfo.put(packageName, new ApkInfo(appName, packageName, actionUrl, savePath, isFromAd, fromScene));
        notifyExernalAppStatus(appName, packageName, AppStatus.preInstall, isFromAd);
        if (sSwitchPlayerWindowListener == null) {
            synchronized (DownloadApkService.class) {
                if (sSwitchPlayerWindowListener == null) {
                    sSwitchPlayerWindowListener = new SwitchWindowListener();
                    MediaPlayerLifecycleManager.getInstance().registerSwitchWindowPlayer(sSwitchPlayerWindowListener);
                }
            }
        }
    }

    /**
     * Reports the install start to stats, then installs from the standard per-package path with
     * isFromAd=false.
     */
    public static void installApp(Activity context, String appName, String packageName, String actionUrl, String fromScene) {
        ExternalAppStats.reportInstallStarted("app_install_start", appName, fromScene);
        installApk(context, appName, packageName, actionUrl, getSaveDir(context) + File.separator + AppUtils.getFileNameByPackageName(packageName), false, fromScene);
    }

    public static void installApk(final Activity activity, final String appName, final String packageName, String actionUrl, final String savePath, boolean isFromAd, String fromScene) {
        // Rejects the call while the one-second debounce is active or while this package is
        // already in startInstall. A busy toast is shown unless a download screen is on top.
        if (sIsQuickClick || (APP_STATUS_MAP.containsKey(packageName) && APP_STATUS_MAP.get(packageName) == AppStatus.startInstall)) {
            if (!isTopDownloadActivity()) {
                showToastTipsBottom(ApplicationConfig.getAppContext().getResources().getString(R.string.install_busy_tip), 0);
                return;
            }
            return;
        }
        TVCommonLog.i("DownloadApkService", "installApk packageName = " + packageName + "action = " + actionUrl);
        // Any accepted install blocks every other install call, for any package, for 1000 ms.
        sIsQuickClick = true;
        ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
            public void run() {
                sIsQuickClick = false;
            }
        }, 1000);
        // Removed from the pending map so that the onResume and small-window retries do not start
        // it a second time.
        if (sRecordApkInfo != null && sRecordApkInfo.containsKey(packageName)) {
            sRecordApkInfo.remove(packageName);
        }
        sIsInstalling = true;
        sInstallingApkInfo = new ApkInfo(appName, packageName, actionUrl, savePath, isFromAd, fromScene);
        final AppStatus appstatus = AppStatus.startInstall;
        notifyExernalAppStatus(appName, packageName, appstatus, isFromAd);
        // With background install enabled, InstallReciver is registered before the install starts.
        // The install runs on the IO pool in mode 1. If it fails, the system installer is tried
        // with request code 10092, and the flag is cleared only if that cannot be launched.
        if (isNeedInstallBackground()) {
            InstallReciver.register(appName, packageName, isFromAd, fromScene);
            TVCommonLog.i("DownloadApkService", "installAPK, call installAdb for silent install");
            notifyExernalAppStatus(appName, packageName, appstatus, isFromAd);
            ThreadPoolUtils.execIo(new Runnable() {
                public void run() {
                    PackageInstallUtils.installApk(activity, 1, savePath, new PackageInstallUtils.InstallCallback() {
                        @Override // com.tencent.qqlivetv.utils.PackageInstallUtils.InstallCallback
                        public void onSuccess() {
                            DownloadApkService.sIsInstalling = false;
                            if (!DownloadApkService.isTopDownloadActivity()) {
                                DownloadApkService.showToastTipsBottom("恭喜你," + appName + "安装成功", 0);
                            }
                            DownloadApkService.notifyExernalAppStatus(appName, packageName, AppStatus.installed, isFromAd);
                        }

                        @Override // com.tencent.qqlivetv.utils.PackageInstallUtils.InstallCallback
                        public void onFailure(int errorCode) {
                            if (!PackageInstallUtils.installApkForResult(activity, savePath, 10092)) {
                                DownloadApkService.sIsInstalling = false;
                            }
                            DownloadApkService.notifyExernalAppStatus(appName, packageName, AppStatus.startInstall, isFromAd);
                        }
                    });
                }
            });
            return;
        }
        // Foreground path: the system installer reports back through onActivityForResult. If it
        // cannot be launched, sIsInstalling is reset at once so later downloads are not held back.
        if (!PackageInstallUtils.installApkForResult(activity, savePath, 10092)) {
            sIsInstalling = false;
        }
        notifyExernalAppStatus(appName, packageName, appstatus, isFromAd);
    }

    public static void onActivityForResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked; the outcome is taken from the INSTALL_RESULT
        // extra or from whether the package is now installed. Calls from the two download screens
        // show no toast and no dialog.
        InstallResultDialog.Type type;
        int isExtrnalApp;
        int isSuccess2;
        sIsInstalling = false;
        if ((activity instanceof ExternalAppLaunchActivity) || (activity instanceof DownloadAppActivity)) {
            isExtrnalApp = 1;
        } else {
            isExtrnalApp = 0;
        }
        // With no extras, an installed package still counts as success. Otherwise the status
        // becomes cancelInstall, and isSuccess2=0 stops the result dialog from appearing.
        if (data == null || data.getExtras() == null) {
            TVCommonLog.i("DownloadApkService", "onActivityForResult data is null~~");
            if (PackageInstallUtils.isPackageInstalled(activity, sInstallingApkInfo.packageName)) {
                TVCommonLog.i("DownloadApkService", "onActivityForResult data is null but install success~~");
                notifyExernalAppStatus(sInstallingApkInfo.appName, sInstallingApkInfo.packageName, AppStatus.installed, sInstallingApkInfo.isFromAd);
                isSuccess2 = 1;
                type = InstallResultDialog.Type.installSuccess;
            } else {
                notifyExernalAppStatus(sInstallingApkInfo.appName, sInstallingApkInfo.packageName, AppStatus.cancelInstall, sInstallingApkInfo.isFromAd);
                isSuccess2 = 0;
                type = null;
            }
        } else {
            int result = data.getExtras().getInt("android.intent.extra.INSTALL_RESULT");
            TVCommonLog.i("DownloadApkService", "onActivityForResult  result = " + result);
            if (sInstallingApkInfo == null) {
                return;
            }
            TVCommonLog.i("DownloadApkService", "onActivityForResult  InstallingApkInfo  appName = " + sInstallingApkInfo.appName + "isFromAd = " + sInstallingApkInfo.isFromAd);
            // A result of 1 is success. For any other value the package is checked once more, and
            // it counts as a failure only if it is still missing.
            if (result == 1) {
                notifyExernalAppStatus(sInstallingApkInfo.appName, sInstallingApkInfo.packageName, AppStatus.installed, sInstallingApkInfo.isFromAd);
                type = InstallResultDialog.Type.installSuccess;
            } else if (PackageInstallUtils.isPackageInstalled(activity, sInstallingApkInfo.packageName)) {
                notifyExernalAppStatus(sInstallingApkInfo.appName, sInstallingApkInfo.packageName, AppStatus.installed, sInstallingApkInfo.isFromAd);
                type = InstallResultDialog.Type.installSuccess;
            } else {
                ExternalAppStats.reportInstallFailed("app_install_fail", sInstallingApkInfo.appName, sInstallingApkInfo.fromScene, "0");
                notifyExernalAppStatus(sInstallingApkInfo.appName, sInstallingApkInfo.packageName, AppStatus.installFaile, sInstallingApkInfo.isFromAd);
                type = InstallResultDialog.Type.installFail;
                if (isExtrnalApp == 0) {
                    showToastTipsBottom(sInstallingApkInfo.appName + ApplicationConfig.getAppContext().getString(R.string.install_fail_suffix), 0);
                }
            }
            // Set to 1 for success and failure alike, so the dialog below can also show the
            // installFail type.
            isSuccess2 = 1;
        }
        // After a successful install the downloaded APK is deleted in the background.
        if (type == InstallResultDialog.Type.installSuccess) {
            if (isExtrnalApp == 0) {
                showToastTipsBottom(ApplicationConfig.getAppContext().getString(R.string.install_success_format, sInstallingApkInfo.appName), 0);
            }
            deleteApk(sInstallingApkInfo.packageName);
        }
        // The dialog is skipped for the two download screens, for fromScene "operation_pos" and
        // for a cancelled install. sIsInstalling is set again while the dialog is open, so
        // downloads finishing meanwhile are queued, and confirming launches the installed app.
        if (isExtrnalApp == 0 && !TextUtils.equals(sInstallingApkInfo.fromScene, "operation_pos") && isSuccess2 != 0) {
            sIsInstalling = true;
            new InstallResultDialog.Builder(activity).setInfo(sInstallingApkInfo.appName, sInstallingApkInfo.packageName, sInstallingApkInfo.savePath).setType(type).setListener(new InstallResultDialog.Builder.Listener() {
                @Override // com.tencent.qqlivetv.externalapk.InstallResultDialog.Builder.Listener
                public void onConfirm() {
                    DownloadApkService.sIsInstalling = false;
                    if (DownloadApkService.sInstallingApkInfo != null) {
                        DownloadApkService.startActivity(activity, DownloadApkService.sInstallingApkInfo.appName, DownloadApkService.sInstallingApkInfo.packageName, DownloadApkService.sInstallingApkInfo.actionUrl, DownloadApkService.sInstallingApkInfo.isFromAd);
                    }
                }

                @Override // com.tencent.qqlivetv.externalapk.InstallResultDialog.Builder.Listener
                public void onCancel() {
                    DownloadApkService.sIsInstalling = false;
                }
            }).build().show();
        }
    }

    /**
     * Same delayed retry as SwitchWindowListener, but it installs on the resumed activity and does
     * not check for full screen.
     */
    public static void onResume(final Activity activity) {
        TVCommonLog.i("DownloadApkService", "onResume~~~~");
        sHandler.postDelayed(new Runnable() {
            public void run() {
                if (DownloadApkService.sRecordApkInfo != null && !DownloadApkService.sRecordApkInfo.isEmpty()) {
                    Map.Entry<String, ApkInfo> apk = DownloadApkService.sRecordApkInfo.entrySet().iterator().next();
                    String packageName = apk.getKey();
                    ApkInfo info = apk.getValue();
                    if (DownloadApkService.APP_STATUS_MAP.containsKey(packageName) && DownloadApkService.APP_STATUS_MAP.get(packageName) == AppStatus.preInstall) {
                        DownloadApkService.installApk(activity, info.appName, info.packageName, info.actionUrl, info.savePath, info.isFromAd, info.fromScene);
                    }
                }
            }
        }, 600);
    }

    /**
     * True only while an install is running and the background install mode is on.
     */
    public static boolean isInstallingBackground() {
        return sIsInstalling && isNeedInstallBackground();
    }

    /**
     * Reports the download start to stats, then downloads to the standard per-package path.
     */
    public static void startDownload(Activity activity, String appName, String packageName, String actionUrl, String downloadLink, String md5, String fromScene) {
        ExternalAppStats.reportInstallStarted("app_download_start", appName, fromScene);
        startDownloadService(activity, appName, packageName, actionUrl, downloadLink, getSaveDir(activity) + File.separator + AppUtils.getFileNameByPackageName(packageName), md5, false, fromScene);
    }

    public static void startDownloadService(Activity activity, String appName, String packageName, String actionUrl, String downloadLink, String savePath, String md5) {
        startDownloadService(activity, appName, packageName, actionUrl, downloadLink, savePath, md5, false, null);
    }

    public static void startDownloadService(Activity activity, String appName, String packageName, String actionUrl, String downloadLink, String savePath, String md5, boolean isFromAd, String fromScene) {
        TVCommonLog.i("DownloadApkService", "startDownloadService  packageName = " + packageName + "isFromAd  = " + isFromAd);
        // A second request for a package that is already downloading only shows a toast, so a
        // single service job runs per package.
        if (APP_STATUS_MAP.containsKey(packageName) && APP_STATUS_MAP.get(packageName) == AppStatus.downloading) {
            if (!isTopDownloadActivity()) {
                showToastTipsBottom(appName + ApplicationConfig.getAppContext().getResources().getString(R.string.downloading_tip), 0);
                return;
            }
            return;
        }
        AlviNiaRegistry.getManager().scheduleDetect();
        ConnectivityManager connectivityManager = NetworkUtils.getConnectivityServiceSafely(activity);
        NetworkInfo info = null;
        if (connectivityManager != null) {
            try {
                info = ColorParser.getActiveNetworkInfo(connectivityManager);
            } catch (Exception e) {
                TVCommonLog.isDebug();
            }
        }
        // Stops only when network info was obtained and shows the network as unavailable or not
        // connected. A missing manager, an exception or null info lets the download go ahead. The
        // "1" passed to stats marks this network case.
        if (info != null && (!info.isAvailable() || info.getState() != NetworkInfo.State.CONNECTED)) {
            if (isFromAd) {
                notifyStatusForAd(packageName, AppStatus.downloadfail.ordinal());
            }
            ExternalAppStats.reportInstallFailed("app_download_fail", appName, fromScene, "1");
            if (!isTopDownloadActivity()) {
                showToastTipsBottom("网络异常", 0);
            }
            return;
        }
        // Not enough space shows the no-space dialog. Cancelling it resets the status to
        // undownloaded, while confirming leaves the status as it was.
        if (!checkApkDirAvailable(savePath)) {
            if (isFromAd) {
                notifyStatusForAd(packageName, AppStatus.downloadfail.ordinal());
            }
            new InstallResultDialog.Builder(activity).setInfo(appName, packageName, savePath).setType(InstallResultDialog.Type.downloadNoSpace).setListener(new InstallResultDialog.Builder.Listener() {
                @Override // com.tencent.qqlivetv.externalapk.InstallResultDialog.Builder.Listener
                public void onConfirm() {
                }

                @Override // com.tencent.qqlivetv.externalapk.InstallResultDialog.Builder.Listener
                public void onCancel() {
                    DownloadApkService.notifyExernalAppStatus(appName, packageName, AppStatus.undownloaded, isFromAd);
                }
            }).build().show();
            return;
        }
        // These extra keys are the ones read back in onHandleIntent.
        Intent intent = new Intent(activity, DownloadApkService.class);
        intent.putExtra("app_name", appName);
        intent.putExtra("package_name", packageName);
        intent.putExtra("actionurl", actionUrl);
        intent.putExtra("download_link", downloadLink);
        intent.putExtra("save_path_extra", savePath);
        intent.putExtra("md5", md5);
        intent.putExtra("is_from_ad", isFromAd);
        intent.putExtra("from_scene", fromScene);
        try {
            ContextOptimizer.startService(activity, intent);
        } catch (Exception e2) {
            TVCommonLog.i("DownloadApkService", "start DownloadApkService with exception: " + e2);
        }
        if (!isTopDownloadActivity()) {
            showToastTipsBottom("已进入下载列表", 0);
        }
        // The status is set to downloading even if startService threw above, and the service
        // clears the cancel flag once the job begins.
        notifyExernalAppStatus(appName, packageName, AppStatus.downloading, isFromAd);
    }

    /**
     * Checks the parent directory of savePath, found by the last '/', for 41943040 bytes (40 ×
     * 1024 × 1024, that is 40 MiB). Any exception, including a path with no '/', makes substring
     * throw, and the method returns true.
     */
    public static boolean checkApkDirAvailable(String savePath) {
        try {
            TVCommonLog.i("DownloadApkService", "checkApkDirAvailable  apkPath = " + savePath);
            return FileUtils.checkAvailableStorage(savePath.substring(0, savePath.lastIndexOf("/")), 41943040L);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Free space is available blocks × block size; for example, 10000 × 4096 = 40960000 bytes. The
     * space must be strictly greater than maxSize, so an exact match fails. A directory that
     * cannot be created fails, while any exception passes.
     */
    public static boolean checkAvailableStorage(long maxSize) {
        try {
            String path = getSaveDir(ApplicationConfig.getAppContext());
            File apkFile = new File(path);
            if (!apkFile.exists()) {
                if (!apkFile.mkdirs()) {
                    return false;
                }
            }
            StatFs statFs = new StatFs(path);
            long localSize = ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
            if (localSize <= maxSize) {
                TVCommonLog.e("DownloadApkService", "checkAvailableStorage, <<<<<AVAILABLE_SPACE_SIZE   localSize: " + localSize);
                return false;
            }
            TVCommonLog.i("DownloadApkService", "checkAvailableStorage, localSize: " + localSize);
            return true;
        } catch (Exception e) {
            TVCommonLog.e("DownloadApkService", "checkAvailableStorage exception " + e.getMessage());
            return true;
        }
    }

    /**
     * Returns the per-package APK file path, not a directory, and returns null for an empty
     * package name.
     */
    public static String getExternalApkDir(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        return getSaveDir(ApplicationConfig.getAppContext()) + File.separator + AppUtils.getFileNameByPackageName(packageName);
    }

    public static void startActivity(Activity context, String appName, String packageName, String actionUrl) {
        startActivity(context, appName, packageName, actionUrl, false);
    }

    /**
     * A non-empty actionUrl is opened as a VIEW intent. Otherwise the package's launch intent is
     * used. Launch errors are only logged, and startApp status is recorded whether or not the
     * launch succeeded.
     */
    public static void startActivity(Activity context, String appName, String packageName, String actionUrl, boolean isFromAd) {
        Intent intent;
        try {
            TVCommonLog.i("DownloadApkService", "startActivity packageName = " + packageName + "action = " + actionUrl);
            if (!TextUtils.isEmpty(actionUrl)) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setFlags(268435456);
                intent.setData(Uri.parse(actionUrl));
            } else {
                intent = InstalledAppListMonitor.getLaunchIntentForPackage(context.getPackageManager(), packageName);
            }
            ActivityLauncher.startActivity(context, intent);
            showToastTipsBottom(ApplicationConfig.getAppContext().getString(R.string.app_start_tip), 0);
        } catch (Exception e) {
            TVCommonLog.e("DownloadApkService", "startActivity  error  " + e.getMessage());
            e.printStackTrace();
        }
        notifyExernalAppStatus(appName, packageName, AppStatus.startApp, isFromAd);
    }

    /**
     * A file counts as downloaded only when it exists and its MD5 matches, ignoring case. An empty
     * expected md5 always fails, and sSaveDir is filled lazily if it is still empty.
     */
    public static boolean isDownloadApp(String packageName, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        if (TextUtils.isEmpty(sSaveDir)) {
            sSaveDir = getSaveDir(ApplicationConfig.getAppContext());
        }
        if (!TextUtils.isEmpty(sSaveDir)) {
            String filePath = sSaveDir + File.separator + AppUtils.getFileNameByPackageName(packageName);
            if (new File(filePath).exists()) {
                String currentMd5 = Md5Utils.getFileMd5(filePath);
                if (!TextUtils.isEmpty(currentMd5) && currentMd5.equalsIgnoreCase(md5)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For a package that is not downloading, the file is deleted. For one that is, it is added to
     * the cancel list and its engine released, and the listener deletes the file if completion
     * still fires. The map entry is dropped in both cases, so getAppStatus falls back to the disk
     * check.
     */
    public static void cancelDownload(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            if (!APP_STATUS_MAP.containsKey(packageName) || APP_STATUS_MAP.get(packageName) != AppStatus.downloading) {
                deleteApk(packageName);
            } else {
                if (sCancelApkList == null) {
                    synchronized (DownloadApkService.class) {
                        if (sCancelApkList == null) {
                            sCancelApkList = new CopyOnWriteArrayList<>();
                        }
                    }
                }
                sCancelApkList.addIfAbsent(packageName);
                if (sApkDownloaders != null) {
                    FileHttpEngine httpEngine = sApkDownloaders.remove(packageName);
                    if (httpEngine != null) {
                        httpEngine.release();
                    }
                }
            }
            APP_STATUS_MAP.remove(packageName);
        }
    }

    /**
     * Deletion runs on the IO pool, so the file may still exist right after this returns.
     */
    public static void deleteApk(final String packageName) {
        ThreadPoolUtils.execIo(new Runnable() {
            public void run() {
                String deleteFile = DownloadApkService.getExternalApkDir(packageName);
                if (!TextUtils.isEmpty(deleteFile)) {
                    File file = new File(deleteFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        });
    }

    /**
     * Decided entirely by the native helper; installApk and isInstallingBackground branch on it.
     */
    public static boolean isNeedInstallBackground() {
        return AndroidNDKSyncHelper.isNeedInstallBackground();
    }

    /**
     * With isAsync true, the work is handed to the task pool and this returns at once.
     */
    public static void deleteAllExternalApp(boolean isAsync) {
        if (isAsync) {
            ThreadPoolUtils.execTask(new Runnable() {
                public void run() {
                    DownloadApkService.deleteAllExternalApp();
                }
            });
        } else {
            deleteAllExternalApp();
        }
    }

    /**
     * Downloads still running are cancelled first, then the status map and the whole save folder
     * are cleared. ConcurrentHashMap iteration tolerates cancelDownload removing entries during
     * the loop. A null entry ends the method before the clear and the folder deletion.
     */
    private static void deleteAllExternalApp() {
        String saveFilePath = getSaveDir(ApplicationConfig.getAppContext());
        if (APP_STATUS_MAP != null) {
            for (Map.Entry<String, AppStatus> appMap : APP_STATUS_MAP.entrySet()) {
                if (appMap == null) {
                    return;
                }
                if (AppStatus.downloading == appMap.getValue()) {
                    cancelDownload(appMap.getKey());
                }
            }
            APP_STATUS_MAP.clear();
        }
        if (!TextUtils.isEmpty(saveFilePath)) {
            FileUtils.deleteFolder(saveFilePath);
        }
    }

    /**
     * Callers skip their toasts when this is true, that is, when ExternalAppLaunchActivity or
     * DownloadAppActivity is on top.
     */
    public static boolean isTopDownloadActivity() {
        Activity topActivity = FrameManager.getInstance().getTopActivity();
        return (topActivity instanceof ExternalAppLaunchActivity) || (topActivity instanceof DownloadAppActivity);
    }

    /**
     * Posting to the main handler lets worker threads, such as the listener and the IO tasks, show
     * toasts.
     */
    public static void showToastTipsBottom(final String msg, final int duration) {
        sHandler.post(new Runnable() {
            public void run() {
                TvToastUtil.showToast(ApplicationConfig.getAppContext(), msg, duration);
            }
        });
    }

    /**
     * The first query for an unknown package seeds the map with installed or undownloaded. Only
     * downloading returns the downloading label; every other status returns appName unchanged.
     */
    public static String getStatusAppTitle(String appName, String packageName) {
        AppStatus appStatus;
        if (!APP_STATUS_MAP.containsKey(packageName)) {
            if (PackageInstallUtils.isPackageInstalled(ApplicationConfig.getAppContext(), packageName)) {
                appStatus = AppStatus.installed;
                APP_STATUS_MAP.put(packageName, appStatus);
            } else {
                appStatus = AppStatus.undownloaded;
                APP_STATUS_MAP.put(packageName, appStatus);
            }
        } else {
            appStatus = APP_STATUS_MAP.get(packageName);
        }
        if (appStatus == AppStatus.downloading) {
            return "下载中";
        }
        return appName;
    }
}
