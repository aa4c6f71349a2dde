/*
 * Checks a server for a newer build of the app, downloads its APK to local storage, verifies it
 * against a stored MD5, and then asks the user to install it. A check runs upgrade or
 * checkUpgradeInfo, then getUpdateInfo, then startCheckVersion on a pool thread. That path either
 * reuses a verified APK already on disk or starts the downloader, whose callbacks in
 * mDownloadListener lead to checkAPK, showUpgradeDialog and installAPK. The singleton's step field
 * stops overlapping runs, and UpgradePreference keys such as new_version_url and new_version_md5
 * carry the version data between stages. setContext must run first, because it creates the
 * downloader and the preference store that every later stage uses.
 */
package com.lanvenex.utils.upgrade2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.app.PackageUtil;
import com.lanvenex.utils.common.StorageUtils;
import com.lanvenex.utils.downloader.FileHttpDownloader;
import com.lanvenex.utils.downloader.IFileDownloadListener;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.utils.ui.TVAlertDialog;
import com.lanvenex.utils.ui.TVAlertWindow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private static UpgradeManager mInstance = null;
    /**
     * Retry budget used by changeStep: the first failure raises the count to 1 and triggers one
     * more attempt; the second raises it to 2 and stops, so there are two download attempts in
     * total.
     */
    private static final int AUTO_DOWNLOAD_MAXTIME = 2;//下载apk失败时最多尝试下载的次数
    private TVAlertDialog mUpdateDialog;
    /**
     * QQLive 在线升级tag值，当前支持的有：0:正常升级,1:走命令行下载
     */
    private String mUpgradeTag = UPGRADE_SELF;
    private FileHttpDownloader mDownloader = null;
    private Context mContext = null;
    /**
     * 当前升级操作的状态
     */
    private int mCurstep = STEP_NONE;
    /**
     * 是否为手工升级
     */
    private boolean mIsMamual = false;
    /**
     * 当前是否要弹出升级信息，升级不一定成功，但已有新版本需安装
     */
    private boolean mIsStepTip = false;


    /**
     * Reset to 0 before each fresh download and raised by onDownloadFileException; changeStep
     * compares it with AUTO_DOWNLOAD_MAXTIME.
     */
    private int mDownloadTime = 0;
    /**
     * Created in the constructor with no looper argument, so it binds to the thread that first
     * calls getInstance; that thread must have a Looper, and delayed download retries run on it.
     */
    private Handler mHandler = null;
    public static final int STEP_NONE = 0;//未进行升级操作或上一次升级操作
    public static final int STEP_CONFIG = 1;//请求配置信息
    public static final int STEP_DOWNLOADING = 2;//apk下载中
    public static final int STEP_INSTALL = 3;
    public static final int STEP_DOWNLOAD_ERROR = 4;//下载失败
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes of free space are required in the upgrade directory
     * before a download starts.
     */
    private static final long NEED_SPACE_SIZE = 100 * 1024 * 1024;//100M
    /**
     * 默认升级逻辑处理
     */
    public static final String UPGRADE_SELF = "0";
    /**
     * TVBS处理升级
     */
    public static final String UPGRADE_SERVICE = "1";
    private UpgradePreference mUpgradePreference = null;
    private String mAppType = "";//当前客户端类型
    private String mAppQua = "";//当前客户端QUA
    private String mAppId = "";//当前客户端appid
    private String mOpenid = "";
    private String mAccessToken = "";
    private long mDownloadStartTime = 0;
    private TVAlertWindow mUpdateWindow;

    private UpgradeManager() {
        // Lazily built on the first getInstance call; the synchronized accessor keeps two threads
        // from each creating an instance.
        mHandler = new Handler();
    }

    public synchronized static UpgradeManager getInstance() {
        if (mInstance == null) {
            mInstance = new UpgradeManager();
        }
        return mInstance;
    }

    public void setContext(Context context, String appId) {
        mContext = context;
        mAppId = appId;
        // The downloader reports to mDownloadListener, and the preference store holds the version
        // data that the check, download and install stages share.
        mDownloader = new FileHttpDownloader(mDownloadListener, mContext);
        mUpgradePreference = new UpgradePreference(mContext);
        mUpgradeTag = getUpgradeStrategyTag();
    }

    public void upgrade() {

        // When the separate auto-upgrade package is installed, this manager does nothing;
        // otherwise only tag "0" runs its own check, and tag "1" does nothing here.
        boolean isExisted = AppUtils.checkAppExist(mContext, "com.lanvenex.autoupgrade");
        if (!isExisted) {
            TVCommonLog.i(TAG, "upgrade, mUpgradeTag=" + mUpgradeTag);
            if (UPGRADE_SELF.equals(mUpgradeTag)) {
                checkUpgradeInfo();
            }
        } else {
            TVCommonLog.i(TAG, "upgrade, com.lanvenex.autoupgrade is exist, exit");
        }
    }

    /**
     * 检测版本升级
     */
    public void checkUpgradeInfo() {
        mIsStepTip = false;
        // The QUA must be read before parserPrPt, because the client type taken from it becomes
        // part of the APK file name returned by getApkPath.
        mAppQua = TvBaseHelper.getTvAppQUA(true);
        parserPrPt();
        // STEP_CONFIG is 1, so an automatic check never sets mIsMamual, which is true only for
        // step 2.
        getUpdateInfo(mIsStepTip, UpgradeManager.STEP_CONFIG);
    }

    public void reportUpgradeFinished() {
        String targetVersion = mUpgradePreference.getValue("upgrade_target_version", "");
        // Meant for the next launch after installAPK recorded its keys: if the installed version
        // differs from the recorded target, the record is dropped without logging; if it matches,
        // the stored values are logged and then cleared.
        if (!TextUtils.isEmpty(targetVersion)) {
            String version = PackageUtil.getVersion(mContext.getApplicationContext());
            if (!targetVersion.equals(version)) {
                TVCommonLog.e(TAG, "reportUpgradeFinished: verison mismatch: " + targetVersion + "---" + version);
                clearUpgradeInfo();
                return;
            }
            String currentVersion = mUpgradePreference.getValue("upgrade_current_version", "");
            String entrance = mUpgradePreference.getValue("upgrade_entrance", "");
            String startTimestr = mUpgradePreference.getValue("upgrade_start_time", "");
            try {
                // Only validates the stored start time; a bad value is logged, and the report
                // still goes ahead.
                Long.parseLong(startTimestr);
            } catch (NumberFormatException ex) {
                TVCommonLog.e(TAG, "invalid startTime: " + startTimestr);
            }
            TVCommonLog.e(TAG, "reportUpgradeFinished: currentVersion = " + currentVersion + ", " + "targetVersion = "
                    + targetVersion + ", " + "entrance = " + entrance + ", " + "startTime = " + startTimestr);
            clearUpgradeInfo();
        }
    }

    private void clearUpgradeInfo() {
        mUpgradePreference.setValue("upgrade_target_version", "");
        mUpgradePreference.setValue("upgrade_current_version", "");
        mUpgradePreference.setValue("upgrade_entrance", "");
        mUpgradePreference.setValue("upgrade_start_time", "");
    }

    public void getUpdateInfo(boolean needShowTip, int step) {
        TVCommonLog.d(TAG, "getUpdateInfo stepTip = " + needShowTip + " type = " + step);
        // Asking for a tip while the app is in the background does nothing, and mIsStepTip keeps
        // its previous value.
        if (needShowTip && !AppUtils.isAppOnForeground(mContext)) {
            TVCommonLog.e(TAG, "not call setContent, has no context, or QQLiveTV is not top return");
        } else {
            mIsStepTip = needShowTip;
            getUpdateInfo(step);
        }
    }

    private void getUpdateInfo(int step) {
        // Only step 2 counts as a manual request, which enables failure toasts; the flag is set
        // even when the guard below returns early.
        mIsMamual = (step == 2);
        //check step ,如果是正在请求配置或下载中，需要直接返回
        if (UpgradeManager.this.mCurstep == STEP_CONFIG || UpgradeManager.this.mCurstep == STEP_DOWNLOADING) {
            return;
        }
        // Setting STEP_CONFIG before leaving the calling thread makes a second caller return at
        // the guard above instead of starting a parallel request.
        changeStep(STEP_CONFIG);

        TVCommonLog.i(TAG, "getUpdateInfo.type=" + step);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread because startCheckVersion blocks on the network request.
                String url = makeRequestUrl(mAppQua);
                startCheckVersion(url);
            }
        });

    }

    private void startCheckVersion(String url) {
        if (mIsStepTip) {
            TvBaseHelper.showToast(mContext.getString(getStringResIDByName(mContext, "upgrade_check_new")));
        }

        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(url);
            // Both connecting and reading time out after 5000 ms; a timeout arrives as an
            // IOException and resets the step to STEP_NONE.
            httpClient.getParams().setParameter("http.connection.timeout", 5000);
            httpClient.getParams().setParameter("http.socket.timeout", 5000);
            HttpResponse response = httpClient.execute(httpGet);
            TVCommonLog.i(TAG, "statusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int length = -1;
                byte[] b = new byte[1024];
                InputStream is = null;
                is = entity.getContent();
                while ((length = is.read(b)) != -1) {
                    os.write(b, 0, length);
                }
                // The body is decoded with the platform default charset before JSON parsing.
                String result = os.toString();
                os.close();
                is.close();

                try {
                    final UpgradeItem data = parse(result);
                    // An empty or rejected reply means no upgrade: the step returns to STEP_NONE
                    // and all saved upgrade preferences are wiped.
                    if (!UpgradeItem.isValidData(data)) {
                        if (mIsMamual || mIsStepTip) {
                            TvBaseHelper.showToast(mContext.getString(getStringResIDByName(mContext,
                                    "upgrade_new_already")));
                        }
                        TVCommonLog.i(TAG, "getUpdateInfo.onSuccess no new version");
                        changeStep(STEP_NONE);
                        mUpgradePreference.clear();
                        return;
                    }
                    //需检查当前是否有已经下载好的新安装包
                    String savedMd5 = mUpgradePreference.getValue("new_version_md5", "");
                    String savedVersionName = mUpgradePreference.getValue("new_version_name", "");
                    String filepath = getApkPath();
                    File file = new File(filepath);
                    if (file.exists()) {
                        //是否为新的版本
                        if (data.mNewVersionName.equalsIgnoreCase(savedVersionName) && checkAPK()
                                && TextUtils.equals(savedMd5, data.mNewVersionMD5)) {//当前已经下载好了安装包
                            changeStep(STEP_INSTALL);
                            TVCommonLog.i(TAG, "startCheckVersion, " + filepath + " is exist");
                            ((Activity)mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    data.save();
                                    showUpgradeDialog();
                                }
                            });

                            return;
                        } else {
                            // A stale or partial file is removed, so the download below writes to
                            // an empty path.
                            file.delete();//删除无效的文件
                        }
                    }

                    //如果新版本信息发生了变化，需要把之前保存的信息都清除掉
                    if (!TextUtils.equals(savedMd5, data.mNewVersionMD5)) {
                        mUpgradePreference.clear();
                        mUpgradePreference.setValue("new_need_redpoint", 1);
                    }
                    String dir = getUpgradeDir();

                    TVCommonLog.i(TAG, "startCheckVersion upgradeDir=" + dir + ", free space="
                            + StorageUtils.getAvailableSizeByPath(dir) + ", need space=" + NEED_SPACE_SIZE);
                    if (StorageUtils.hasEnoughMemory(dir, NEED_SPACE_SIZE)) {
                        // startDownloadApk reads the URL from the preference store, not from data,
                        // so the item is saved before the download begins.
                        data.save();//保存升级信息
                        // Each fresh download gets the full retry budget.
                        mDownloadTime = 0;
                        startDownloadApk(mIsMamual);
                    } else {
                        TVCommonLog.e(TAG, "startCheckVersion space is not enough");
                        changeStep(STEP_NONE);
                    }
                } catch (Exception ne) {
                    if (mIsMamual || mIsStepTip) {
                        TvBaseHelper.showToast(mContext.getString(getStringResIDByName(mContext, "upgrade_check_fail")));
                    }
                    TVCommonLog.e(TAG, "startCheckVersion Exception" + ne.getMessage());
                    changeStep(STEP_NONE);
                }

            } else {
                if (mIsMamual || mIsStepTip) {
                    TvBaseHelper.showToast(mContext.getString(getStringResIDByName(mContext, "upgrade_check_fail")));
                }
                changeStep(STEP_NONE);
            }
        } catch (ClientProtocolException e) {
            TVCommonLog.e(TAG, "startCheckVersion ClientProtocolException" + e.getMessage());
            if (mIsMamual || mIsStepTip) {
                TvBaseHelper.showToast(mContext.getString(getStringResIDByName(mContext, "upgrade_check_fail")));
            }
            changeStep(STEP_NONE);
        } catch (IOException e) {
            TVCommonLog.e(TAG, "startCheckVersion IOException" + e.getMessage());
            if (mIsMamual || mIsStepTip) {
                TvBaseHelper.showToast(mContext.getString(getStringResIDByName(mContext, "upgrade_check_fail")));
            }
            changeStep(STEP_NONE);
        } finally {
            // Shutting down the connection manager frees its connections on every path, including
            // early returns.
            httpClient.getConnectionManager().shutdown();
        }
    }

    private void startDownloadApk(boolean isManual) {
        TVCommonLog.i(TAG, "startDownloadApk.isManual=" + isManual);
        // A download already in progress is not restarted; only the step is set again.
        if (mCurstep == STEP_DOWNLOADING) {
            TVCommonLog.i(TAG, "startDownloadApk.file is loading.");
            changeStep(STEP_DOWNLOADING);
        } else {
            String url = mUpgradePreference.getValue("new_version_url", "");
            // With no stored URL nothing starts, and the step keeps its current value.
            if (!TextUtils.isEmpty(url)) {
                changeStep(STEP_DOWNLOADING);
                String filepath = getApkPath();
                mDownloader.setOutputFilePath(filepath, true);
                url = mUpgradePreference.getValue("new_version_url", "");
                mDownloader.startDownload(url, 0);
                mDownloadStartTime = System.currentTimeMillis();
            }
        }
    }

    private boolean changeStep(int step) {
        TVCommonLog.i(TAG, "changeStep,step=" + step);

        mCurstep = step;

        // The step is stored before the retry so startDownloadApk does not see STEP_DOWNLOADING
        // and skip. Example: after the first failure, mDownloadTime is 1 and 1 < 2, so it retries;
        // after the second, it is 2 and the step stays STEP_DOWNLOAD_ERROR.
        if (step == STEP_DOWNLOAD_ERROR && mDownloadTime < AUTO_DOWNLOAD_MAXTIME) {
            TVCommonLog.i(TAG, "changeStep,retry download tim = " + mDownloadTime);
            startDownloadApk(false);
        }
        // Every call returns false.
        return false;
    }

    public boolean checkAPK() {

        boolean bResult = false;

        //确认当前的APK MD5与文件的MD5是否一致
        String filepath = getApkPath();
        // An empty digest means the file could not be hashed, and the check fails.
        String md5 = MD5.md5ForFile(filepath);
        if (!TextUtils.isEmpty(md5)) {
            String smd5 = mUpgradePreference.getValue("new_version_md5", "");

            // Case is ignored, so an uppercase hex digest from the server matches a lowercase one
            // computed locally.
            if (md5.equalsIgnoreCase(smd5)) {//校验成功
                bResult = true;
            } else {
                TVCommonLog.e(TAG, "checkAPK.file. md5=" + md5 + ",smd5=" + smd5);
            }
        }

        return bResult;
    }

    /**
     * 获取升级APK文件的存放路径
     */
    private String getApkPath() {
        String dir = getUpgradeDir();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name depends on mAppType, so the same client type must be in effect when downloading
        // and installing. Example: type "ABC" gives "<dir>/tvapp_abc_upgrade.apk".
        return dir + "/tvapp_" + mAppType.toLowerCase() + "_upgrade.apk";
    }

    private String getUpgradeDir() {
        String state = Environment.getExternalStorageState();
        String path = null;
        try {
            File file;
            // External storage is used only when it is mounted and writable; otherwise, or on any
            // exception, the app's private files directory is used.
            if (Environment.MEDIA_MOUNTED.equals(state)) {//如果装载了SD卡
                file = Environment.getExternalStorageDirectory();
                TVCommonLog.i(TAG, "Environment.MEDIA_MOUNTED :" + file.getAbsolutePath() + " R:" + file.canRead()
                        + " W:" + file.canWrite());
                //检测下SD卡是否真的是可写状态
                if(!file.canWrite()) {
                    file = mContext.getFilesDir();
                }
            } else {
                file = mContext.getFilesDir();
            }
            path = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            path = mContext.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * 从QUA中解析客户端类型(PR)
     */
    private void parserPrPt() {
        String prStr = "";
        try {
            // The QUA is URL-decoded twice before searching. Example: "...PR=ABC&PT=X" gives
            // mAppType "ABC".
            String strQua = URLDecoder.decode(URLDecoder.decode(mAppQua));
            if (strQua != null && strQua.contains("PR")) {
                prStr = strQua.substring(strQua.indexOf("PR=") + "PR=".length());
                // When "PR=" is the last field and no "&" follows, mAppType keeps its previous
                // value.
                if (prStr.contains("&")) {
                    int pos = prStr.indexOf("&");
                    mAppType = prStr.substring(0, pos);
                    TVCommonLog.i(TAG, "PR: " + prStr.substring(0, pos));
                }
            } else {
                // A QUA without "PR" falls back to the "MUSIC" type, and so does any decode
                // failure below.
                mAppType = "MUSIC";
            }
        } catch (Exception e) {
            e.printStackTrace();
            mAppType = "MUSIC";
        }

    }

    /**
     * 安装APK
     */
    public void installAPK() {
        // These keys are written before the file checks, so reportUpgradeFinished can compare the
        // target version with the installed one on a later launch.
        mUpgradePreference.setValue("upgrade_current_version",
                PackageUtil.getVersion(mContext.getApplicationContext()));
        mUpgradePreference.setValue("upgrade_target_version", getNewVesionName());
        mUpgradePreference.setValue("upgrade_start_time", "" + System.currentTimeMillis());
        //安装
        String filepath = getApkPath();
        try {
            File apkFile = new File(filepath);

            if (!apkFile.exists()) {
                TVCommonLog.e(TAG, "installAPK() upgrade apk is not exsit");
                return;
            }
            // The MD5 is checked again right before install, so a file changed after download is
            // not handed to the installer.
            if (!checkAPK()) {
                TVCommonLog.e(TAG, "installAPK() upgrade apk md5 mismatch");
                return;
            }
            TVCommonLog.e("installAPK", "start install new apk");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because mContext may not be an Activity when the installer is
            // started.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            String packageName = "android.support.v4.fileProvider";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(mContext.getApplicationContext(), packageName, apkFile);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            } else {
                uri = Uri.parse("file://" + filepath);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
            }

            mContext.startActivity(intent);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "installAPK() Exception: " + e);
        }
    }

    public native void notifyUpgradeNewVersion(String newVersionName);

    public native void notifyUpgradeProgress(int progress);

    private IFileDownloadListener mDownloadListener = new IFileDownloadListener() {

        @Override
        public void onSaveFileCacheData(String url, byte[] cacheData) {
        }

        @Override
        public void onProgressUpdate(String url, int totalSize, int dealSize) {
            TVCommonLog.i(TAG, "onProgressUpdate.url=" + url + ",totalsize=" + totalSize + ",dealsize=" + dealSize);
            //需要校验当前的下载URL的地址
            if (checkUrl(url) && mCurstep == STEP_DOWNLOADING) {
                int percent = 0;
                if (0 != totalSize) {
                    // Widening to long keeps dealSize * 100 from overflowing int. Example:
                    // 30,000,000 * 100 = 3,000,000,000, which is above the int maximum, while 512
                    // of 2048 gives 25.
                    percent = (int) ((long) dealSize * 100 / totalSize);
                }
                TVCommonLog.d(TAG, "upgrade progress: " + percent);
            }
        }

        @Override
        public void onDownloadStateChange(String url, int nState) {
        }

        @Override
        public void onDownloadFileUseTime(String url, long time) {
        }

        @Override
        public void onDownloadFileTimeStart(String url, long time) {
        }

        @Override
        public void onDownloadFileTimeFinish(String url, long time) {
        }

        @Override
        public void onDownloadFileSpeed(String url, int speed, long totaltime, long totalsize) {
        }

        @Override
        public void onDownloadFilePause(String url, byte[] cacheData) {
        }

        @Override
        public void onDownloadFileFinish(final String url, byte[] data) {
            TVCommonLog.i(TAG, "onDownloadFileFinish.changeStep, mCurstep: " + mCurstep);
            //需要校验当前的下载URL的地址
            if (checkUrl(url) && mCurstep == STEP_DOWNLOADING) {
                // The step is set to STEP_INSTALL before the MD5 check; on a mismatch no dialog
                // appears, and the step no longer blocks a later check.
                changeStep(STEP_INSTALL);
                boolean result = checkAPK();
                if (result) {
                    ((Activity)mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpgradeDialog();
                        }
                    });
                }
            }
        }

        @Override
        public void onDownloadFileCancel(final String url) {

        }

        @Override
        public void onDownloadFileException(final String url, byte[] data, final int code, final String exceptionStr) {
            // Only failures for the current URL count toward the retry budget.
            if (checkUrl(url)) {
                TVCommonLog.e(TAG, "onDownloadFileException.url=" + url + ",ecode=" + code + ",estr=" + exceptionStr);
                mDownloadTime++;
                // The retry decision runs 500 ms later on mHandler's thread instead of inside the
                // downloader callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeStep(STEP_DOWNLOAD_ERROR);
                    }
                }, 500);

            }
        }
    };

    /**
     * 校验下载文件的URL
     */
    private boolean checkUrl(String url) {
        boolean checked = false;
        String localUrl = mUpgradePreference.getValue("new_version_url", "");
        // The match is exact and case-sensitive against the stored download URL; a null or empty
        // URL never matches.
        if (!(TextUtils.isEmpty(url)) && url.equals(localUrl)) {
            checked = true;
        }

        return checked;
    }

    /**
     * 格式化创建URL
     */
    private String makeRequestUrl(String appQua) {
        String url = "";
        // The domain string must already end with the query separator, because "version=1" is
        // appended to it directly.
        StringBuilder builder = new StringBuilder(UpgradeRequestUrl.getDomain());
        builder.append("version=1");
        builder.append("&guid=").append(TvBaseHelper.getGUID());
        builder.append("&openid=").append(mOpenid);
        builder.append("&access_token=").append(mAccessToken);
        builder.append("&appid=").append(mAppId);
        builder.append("&Q-UA=").append(appQua);
        url = builder.toString();
        // 日志中不输出access_token
        TVCommonLog.i(TAG, "get upgrade.url=" + url.replace("&access_token=" + mAccessToken, "&access_token=***"));
        return url;
    }

    /**
     * 解析升级信息
     */
    private UpgradeItem parse(String result) {
        // The item comes back with default fields when the reply is empty or fails to parse;
        // UpgradeItem.isValidData decides whether it counts as an upgrade.
        UpgradeItem po = new UpgradeItem(mContext);
        if (!TextUtils.isEmpty(result)) {
            TVCommonLog.i(TAG, "parse=" + result);
            try {
                JSONObject root = new JSONObject(result);
                //parse result
                if (root.has("result")) {
                    JSONObject resultMap = root.optJSONObject("result");
                    // A missing "ret" is read as -1.
                    po.mRetCode = resultMap.optInt("ret", -1);
                    po.mRetMsg = resultMap.optString("msg");
                }
                //parse data
                if (root.has("data")) {
                    JSONObject data = root.optJSONObject("data");
                    po.mNewVersionName = data.optString("app_version");
                    po.mNewVersionBuild = data.optString("app_version_build");
                    po.mNewVersionCode = data.optInt("app_version_code");
                    po.mNewVersionDesc = data.optString("desc");
                    // Surrounding whitespace is trimmed from the download link.
                    po.mNewVersionUrl = data.optString("download_link").trim();
                    po.mNewVersionForce = data.optInt("force");
                    po.mNewVersionMD5 = data.optString("md5");
                    po.mNewVersionSize = data.optInt("size");
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "parse Exception: " + e.getMessage());
            }
            TVCommonLog.i(TAG,
                    "parse response:" + "\n" + "item.mNewVersionName=" + po.mNewVersionName + "\n"
                            + "item.mNewVersionBuild=" + po.mNewVersionBuild + "\n" + "item.mNewVersionCode="
                            + po.mNewVersionCode + "\n" + "item.mNewVersionDesc=" + po.mNewVersionDesc + "\n"
                            + "item.mNewVersionUrl=" + po.mNewVersionUrl + "\n" + "item.mNewVersionForce="
                            + po.mNewVersionForce + "\n" + "item.mNewVersionMD5=" + po.mNewVersionMD5 + "\n"
                            + "item.mNewVersionSize=" + po.mNewVersionSize + "\n");

        }

        return po;
    }

    public String getNewVesionName() {
        String appInstallVersionName = "";
        // The new build counts as newer when its version code is higher; when the codes are equal,
        // the fourth dotted part of the local version name is compared with the stored build
        // number.
        int newVersionCode = mUpgradePreference.getValue("new_version_code", 0);
        int nowVersionCode = AppUtils.getAppVersionCode(mContext);
        if (newVersionCode > nowVersionCode) {
            appInstallVersionName = mUpgradePreference.getValue("new_version_name", "");
        } else if (newVersionCode == nowVersionCode) {
            String localVersionName = AppUtils.getAppVersionName(mContext);
            String localBuild = "0";
            if (!TextUtils.isEmpty(localVersionName)) {
                String[] vna = localVersionName.split("\\.");
                if (vna.length == 4) {
                    int llen = localVersionName.lastIndexOf(".");
                    localVersionName = localVersionName.substring(0, llen);
                    localBuild = vna[3];

                }
            }
            String newBuild = mUpgradePreference.getValue("new_version_build", "");
            if (!TextUtils.isEmpty(localBuild) && !TextUtils.isEmpty(newBuild)) {
                try {
                    // Example: local build 45 and stored build "46" give the stored version name;
                    // a non-numeric build is logged and yields "".
                    if (Integer.parseInt(localBuild) < Integer.parseInt(newBuild)) {
                        appInstallVersionName = mUpgradePreference.getValue("new_version_name", "");
                    }
                } catch (NumberFormatException e) {
                    TVCommonLog.i(TAG,
                            "NumberFormatException localbuild: " + localBuild +
                                    "  newBuild: " + newBuild);
                }
            }
        }

        if(!TextUtils.isEmpty(appInstallVersionName)) {
            String newBuild = mUpgradePreference.getValue("new_version_build", "");
            if(!TextUtils.equals("0", newBuild)) {
                appInstallVersionName = appInstallVersionName + "." + newBuild;
            }
        }

        return appInstallVersionName;
    }

    public void saveUpgradeEntrance(String entrance) {
        if (entrance != null) {
            mUpgradePreference.setValue("upgrade_entrance", entrance);
        }
    }

    public void showUpgradeDialog() {
        if (mUpdateWindow != null && mUpdateWindow.isShowing()) {
            TVCommonLog.i(TAG, "mUpdateWindow isShow already!");
            return;
        }
        // 0 means an optional upgrade and 1 a forced one; a forced upgrade skips the display
        // limit, shows no cancel button and blocks BACK.
        int nowForce = mUpgradePreference.getValue("new_version_force", 0); // 0代表非强制
        if (nowForce == 0) {
            // 非强制升级才进行控制弹窗次数
            int savedMd5NotifyTimes = mUpgradePreference.getValue("new_notify_times", 0);
            // An optional upgrade is offered at most three times; the count is cleared when
            // startCheckVersion wipes the preferences for a new MD5.
            if (savedMd5NotifyTimes >= 3) {
                TVCommonLog.i(TAG, "showUpgradeDialog, notify times=" + savedMd5NotifyTimes + " >= NEW_NOTIFY_MAX_TIMES not notify");
                return;
            }
            // The count is raised before the window is built. Example: the first show stores 1,
            // and the fourth call returns early because 3 >= 3.
            mUpgradePreference.setValue("new_notify_times", ++savedMd5NotifyTimes);
        }
        String content = mUpgradePreference.getValue("new_version_desc", "");
        // The window is built from the application context, so it does not depend on an Activity
        // being alive.
        TVAlertWindow.Builder builder = new TVAlertWindow.Builder(mContext.getApplicationContext())
                .setTitle(getStringResIDByName(mContext, "upgrade_dialog_title"))
                .setMessage(content)
                .setPositiveButton(getStringResIDByName(mContext, "upgrade_dialog_btn_upgrade"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //升级保存入口
                        saveUpgradeEntrance("dialog");
                        installAPK();
                        // The reference is cleared only on the upgrade button; after a cancel it
                        // is kept, and isShowing decides whether a later call can open it again.
                        mUpdateWindow = null;
                    }
                });

        if (nowForce == 0) {
            builder.setNegativeButton(getStringResIDByName(mContext, "upgrade_dialog_btn_cancel"), null);
        }
        builder.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 拦截搜索键
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                // 拦截BACK摁键
                if (keyCode == KeyEvent.KEYCODE_BACK && nowForce == 1) { // 强制升级不允许BACK返回
                    return true;
                }
                return false;
            }

        });

        mUpdateWindow = builder.create();
    }

    public String getUpgradeStrategyTag() {
        String tag = TvBaseHelper.getUpgradeStrategyTag();
        // An empty strategy falls back to "0", the built-in upgrade path.
        if (TextUtils.isEmpty(tag)) {
            tag = UpgradeManager.UPGRADE_SELF;
        }

        return tag;
    }

    /**
     * Runs the same request synchronously on the calling thread without touching the step state;
     * it returns null for a non-200 status or an I/O failure.
     */
    public UpgradeItem getUpgradeData(String appQua) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(makeRequestUrl(appQua));
        httpClient.getParams().setParameter("http.connection.timeout", 5000);
        httpClient.getParams().setParameter("http.socket.timeout", 5000);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            TVCommonLog.i(TAG, "statusCode:" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                int length = -1;
                byte[] b = new byte[1024];
                InputStream is = null;
                is = entity.getContent();
                while ((length = is.read(b)) != -1) {
                    os.write(b, 0, length);
                }
                String result = os.toString();
                os.close();
                is.close();

                return parse(result);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * @return 资源ID
     */
    private int getStringResIDByName(Context ctx, String resName) {
        // The ID is looked up by name at runtime in the app's own package; an unknown name gives
        // 0.
        return ctx.getResources()
                .getIdentifier(resName, "string", ctx.getPackageName());
    }

    public void setLoginInfo(String openID, String accessToken) {
        // The values are used by the next makeRequestUrl call; until set, both are sent as empty
        // strings.
        mOpenid = openID;
        mAccessToken = accessToken;
    }
}
