/*
 * Drives a self-upgrade cycle: an HTTP version check, a resumable APK download, verification and
 * the install launch. getUpdateInfo queues the check on a worker thread. startCheckVersion parses
 * the reply and either reuses a verified local APK or passes the new data to startDownloadApk, and
 * the download listener then moves on to install or retry. All progress lives in the single
 * mCurstep field, changed through changeStep, which reports every state except none and config to
 * the dialog listener and turns the two failure states into a new check or download. setContext
 * must run before a check, and checkUpgradeInfo should set the QUA first, because the request URL
 * and the APK file name come from it.
 */
package com.lanvenex.utils.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lanvenex.utils.downloader.FileHttpDownloader;
import com.lanvenex.utils.downloader.IFileDownloadListener;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.md5.MD5;
import com.lanvenex.utils.thread.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Process-wide singleton, so a second Activity calling setContext replaces the context, data model
 * and downloader used by a run already in progress.
 */
public class UpgradeManager {
	private static final String TAG = "UpgradeManager";
	private static volatile UpgradeManager mInstance = null;
	/**
	 * Zero-length array used only as the monitor for the locked second test in getInstance.
	 */
	private static byte[] lock = new byte[0];
	private String appType = "";// 应用类型，取值为tv,app,game
	/**
	 * Raw QUA string from checkUpgradeInfo; sent in the check request and decoded by parserPrPt to
	 * find appType.
	 */
	private String appQua = "";

	// 升级流程状态
	public static final int STEP_NONE = 0;
	/**
	 * Check in progress; getUpdateInfo returns at once while the step has this value, so repeated
	 * calls don't start a second request.
	 */
	public static final int STEP_CONFIG = 1;
	public static final int STEP_CHECK_OK = 2;
	/**
	 * Set by a delayed retry; changeStep reacts by calling getUpdateInfo again.
	 */
	public static final int STEP_CHECK_FAILE = 3;
	public static final int STEP_DOWNLOADING = 4;
	public static final int STEP_INSTALL = 5;
	/**
	 * Set by a delayed retry; changeStep reacts by restarting the download from scratch.
	 */
	public static final int STEP_DOWNLOAD_ERROR = 6;
	// 升级数据
	private UpgradeDataModel mDataModel = null;
	// 下载器
	private FileHttpDownloader mDownloader = null;
	// 上下文
	private Context mContext = null;
	// 界面显示
	private UpgradeDialogListener mDialogListener = null;
	// 当前状态
	private int mCurstep = 0;
	/**
	 * Recomputed on each successful check reply; the same path is used for download, MD5 check and
	 * install.
	 */
	private String mApkPath = "";
	/**
	 * True only when getUpdateInfo receives 2; passed on to startDownloadApk.
	 */
	private boolean mIsMamual = false;
	private int animFadeIn = -1; // 打开安装界面时的进入动画资源

	/**
	 * Needed by installAPK for startActivity and the transition animation.
	 */
	private Activity activity = null;
	// 获取升级包地址失败和下载失败均需要重试，重试次数相同，因此共用一个变量
	private int mDownloadTime = 0;
	/**
	 * The counter is 0 after a good check, so the first failure takes it to 1 and schedules a
	 * retry, and the second takes it to 2 and stops: one automatic retry per run.
	 */
	private static final int AUTO_DOWNLOAD_MAXTIME = 2;

	/**
	 * Double-checked locking: the volatile field lets the unlocked first test see a fully built
	 * instance, and the second test under the lock stops two threads from each creating one.
	 */
	public static UpgradeManager getInstance() {
		if (mInstance == null) {
			synchronized (lock) {
				if (mInstance == null) {
					mInstance = new UpgradeManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Rebuilds the data model and the downloader, which is wired to mDownloadListener, for the
	 * given Activity; checks and downloads use both, so this must run first.
	 */
	public void setContext(Activity context, int animFadeIn) {
		this.activity = context;
		mContext = context;
		TVCommonLog.i(TAG, "setContext.context=" + mContext);
		mDataModel = new UpgradeDataModel(mContext);
		mDownloader = new FileHttpDownloader(mDownloadListener, mContext);
		this.animFadeIn = animFadeIn;
	}

	public Context getContext() {
		return mContext;
	}

	// 清空数据
	private void clearData() {
		if (mDataModel != null) {
			mDataModel.clearData();
		}
	}

	// 设置升级数据
	public void setUpgradeData(UpgradeData udata) {
		// Created here if setContext has not run yet.
		if (mDataModel == null) {
			mDataModel = new UpgradeDataModel(mContext);
		}
		mDataModel.setUpgradeData(udata);
	}

	// 设置弹出框监听
	public void setDialogListener(UpgradeDialogListener l) {
		mDialogListener = l;
	}

	// 移除弹出框监听，仅当传入的是当前监听时才移除
	public void removeDialogListener(UpgradeDialogListener l) {
		if (mDialogListener == l) {
			mDialogListener = null;
		}
	}

	// 从后台获取升级信息
	public void getUpdateInfo(int mannual) {
		// The flag is recorded even when the call is then ignored as busy.
		mIsMamual = mannual == 2;
		if (mCurstep == STEP_CONFIG) // 已经在检查中
			return;
		changeStep(STEP_CONFIG);
		TVCommonLog.i(TAG, "getUpdateInfo.type=" + mannual);
		// The HTTP check blocks, so it runs on the pool instead of the caller's thread.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				final String GUID = UpgradeInfoRequest.getGUID(mContext);
				String reqUrl = UpgradeInfoRequest.makeRequestUrl(appQua, GUID);
				startCheckVersion(reqUrl);
			}
		});
	}

	/**
	 * Runs on the worker thread. A network error, non-200 status, null parse result or any
	 * exception schedules a retry through checkUpgradeApkAgain; an empty url means the app is up
	 * to date and deletes any leftover APK.
	 */
	public void startCheckVersion(String requestUrl) {
		HttpClient client = new DefaultHttpClient();
		try {
			boolean islocalateversion = false;
			TVCommonLog.i(TAG, "requestUrl:" + requestUrl);
			HttpGet request = new HttpGet(requestUrl);
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000); // 设置连接超时，一起这里设置为5秒
			client.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 5000); // 设置读写超时，一起这里设置为5秒
			HttpResponse response = client.execute(request);
			TVCommonLog.i(TAG,
					"statusCode:" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				String content = null;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] bytes = new byte[1024];
				int len = 0;
				InputStream in = entity.getContent();
				try {
					while ((len = in.read(bytes)) != -1) {
						out.write(bytes, 0, len);
					}
				} finally {
					in.close();
				}
				content = out.toString();
				out.close();
				try {
					// The path depends on appType, so checkUpgradeInfo must have set the QUA
					// before this point.
					mApkPath = getApkPath();
					UpgradeData data = UpgradeInfoRequest.parse(content);
					if (data != null) {
						if (TextUtils.isEmpty(data.mUrl)) {
							removeUnusableFile(mApkPath);
							// 当前是最新版本
							TVCommonLog.i(TAG, "the current is newest version");
							changeStep(STEP_NONE);
						} else {
							// Version stored by the previous check, used to tell whether a
							// leftover partial file belongs to the same build.
							int newVer = mDataModel.getNewVersion();
							if (new File(mApkPath).exists()) { // 存在未安装的apk或者部分下载的apk
								if (checkAPK()) { // 下载了旧的apk，并没有安装
									changeStep(STEP_INSTALL);
									if (isCanTipInstall()) {
										installConfirm();
										TVCommonLog
											.i(TAG,
													"apk download ok, install tip.");
									} else {
										TVCommonLog
											.i(TAG,
													"apk download ok, install tip extends times");
									}
									// Skips the download entirely; the step stays STEP_INSTALL.
									return;
								} else {
									if ((data.mAppVerNum == newVer)
											&& data.mPackageHash.equalsIgnoreCase(mDataModel.getHash())) {
										// 版本号和hash 都和本地相同才确定之前下载的apk与当前升级的apk一致，否则要重新下载
										islocalateversion = true;
									}
								}
							}

							// clearData wipes the stored values, so newVer and the hash must be
							// read above this; setUpgradeData then stores the new reply.
							changeStep(STEP_CHECK_OK);
							clearData();

							if(!islocalateversion) {
								// 当本地下载的文件不是最新版本的时候要删除掉已下载的
								removeUnusableFile(mApkPath);
							}

							// Reset only here, after a usable reply, so each new download gets its
							// own retry.
							mDownloadTime = 0;
							TVCommonLog.i(TAG, "mApkPath:"+mApkPath + ", url: " + data.mUrl
									+ ", versionName: " + data.mAppVerName);
							if (!TextUtils.isEmpty(data.mUrl)) {
								data.mUrl = data.mUrl.trim();
							}
							setUpgradeData(data);
							// A matching partial file is kept and resumed with isNewDownload
							// false; otherwise it was just deleted and the download starts at 0.
							startDownloadApk(mIsMamual, !islocalateversion);
						}
					} else {
						TVCommonLog.i(TAG,
								"getUpdateInfo.onSuccess.but data=null");
						checkUpgradeApkAgain();
					}
				} catch (Exception e) {
					e.printStackTrace();
					checkUpgradeApkAgain();
				}
			} else {
				checkUpgradeApkAgain();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			checkUpgradeApkAgain();
		} catch (IOException e) {
			e.printStackTrace();
			checkUpgradeApkAgain();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	// 同一天最多提示三次安装，记录格式为 日期@@次数
	private boolean isCanTipInstall() {
		// Example: stored today@@2 gives count 2, saves today@@3 and returns true; the next call
		// reads 3 and returns false. A stored older date resets the count, so today@@1 is saved.
		String install_prompt_info = mDataModel.getTimes();
		String today_time = "";
		int count = 0;
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = new Date();
			today_time = dataFormat.format(date);
			if (TextUtils.isEmpty(install_prompt_info)
					|| !install_prompt_info.contains("@@")) {
				// 如果没配过或者没谁过@@,写入初始数据
				count = 1;
				mDataModel.saveTipTimes(today_time + "@@" + count);
				return true;
			}
			// If the count can't be read, as with text after @@ or nothing after it, the catch
			// leaves count at 0 and today@@1 is saved.
			String[] strarr = install_prompt_info.split("@@");
			if (today_time.equalsIgnoreCase(strarr[0])) { // 同一天,把次数读进来
				count = Integer.valueOf(strarr[1]);
				if (count >= 3) { // 已提示三次，今天不再提示
					return false;
				}
			} else { // 不同天，次数归0
				count = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		count += 1;
		mDataModel.saveTipTimes(today_time + "@@" + count);
		return true;
	}

	/**
	 * A null or empty path is ignored, and delete errors are only printed.
	 */
	private void removeUnusableFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			try {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 开始下载
	public void startDownloadApk(boolean isManual, boolean isNewDownload) {
		// Resumes from the current file: its length is passed to the downloader as the start
		// offset, cast to int. Returns without action when no url is stored.
		TVCommonLog.i(TAG, "startDownloadApk.isManual=" + isManual);
		// 已经在下载，用户再手动检测升级,只需要显示弹出框即可
		if (mCurstep == STEP_DOWNLOADING) {
			TVCommonLog
					.i(TAG,
							"startDownloadApk.file is loading.only show dialog.");
			// Sent again so the dialog listener is told once more and shows the running download.
			changeStep(STEP_DOWNLOADING);
			return;
		}
		if (mDataModel == null || TextUtils.isEmpty(mDataModel.getUrl())) {
			return;
		}
		changeStep(STEP_DOWNLOADING);
		// With isNewDownload true, the caller has already deleted the old file, so the offset
		// below is 0.
		mDownloader.setOutputFilePath(mApkPath, isNewDownload);
		long startLen = 0;
		File apkFile = new File(mApkPath);
		if (apkFile.exists()) {
			startLen = apkFile.length();
		}
		TVCommonLog.i(TAG, "startDownloadApk startLen: " + startLen + ", mApkPath: " + mApkPath);
		mDownloader.startDownload(mDataModel.getUrl(), (int) startLen);
	}

	// 改变状态，STEP_NONE 和 STEP_CONFIG 不通知弹出框
	private boolean changeStep(int step) {
		TVCommonLog.i(TAG, "changeStep,step = " + step);
		// Set before acting, which matters for STEP_CHECK_FAILE: getUpdateInfo would return early
		// if the step were still STEP_CONFIG. After a retry call returns, the listener is told the
		// failure step even though mCurstep has moved on to STEP_CONFIG or STEP_DOWNLOADING. The
		// return value is always false.
		mCurstep = step;

		switch (step) {
		case STEP_NONE:
		case STEP_CONFIG:
			return false;
		case STEP_CHECK_FAILE:
			TVCommonLog.i(TAG, "changeStep,retry check tim times: " + mDownloadTime);
			// Passing 1 clears mIsMamual, so retried checks count as automatic.
			getUpdateInfo(1);
			break;
		case STEP_DOWNLOAD_ERROR:
			TVCommonLog.i(TAG, "changeStep,retry download times: " + mDownloadTime);
			// downloadUpgradeApkAgain deleted the file before scheduling this, so the download
			// restarts at offset 0.
			startDownloadApk(false, true);
			break;
		case STEP_CHECK_OK:
			break;
		default:
			break;
		}
		if (mDialogListener != null) {
			mDialogListener.changeState(step);
		}
		return false;
	}

	// 下载的监听
	private IFileDownloadListener mDownloadListener = new IFileDownloadListener() {

		@Override
		public void onSaveFileCacheData(String url, byte[] data) {

		}

		@Override
		public void onProgressUpdate(String url, int totalsize, int dealsize) {
			TVCommonLog.i(TAG, "onProgressUpdate.url=" + url
					+ ",totalsize=" + totalsize + ",dealsize=" + dealsize);
			// Drops progress for any url other than the stored one, and progress outside the
			// downloading step.
			if (checkUrl(url)) {
				if (mDialogListener != null) {
					if (mCurstep == STEP_DOWNLOADING) {
						mDialogListener.updateProgress(totalsize, dealsize);
					}
				}
			}
		}

		@Override
		public void onDownloadStateChange(String url, int state) {

		}

		@Override
		public void onDownloadFileUseTime(String url, long usetime) {

		}

		@Override
		public void onDownloadFileTimeStart(String url, long startTime) {

		}

		@Override
		public void onDownloadFileTimeFinish(String url, long finishTime) {

		}

		@Override
		public void onDownloadFileSpeed(String url, int speed, long startLen,
				long totalLen) {

		}

		@Override
		public void onDownloadFilePause(String url, byte[] data) {

		}

		@Override
		public void onDownloadFileFinish(String url, byte[] data) {
			TVCommonLog.i(TAG, "onDownloadFileFinish.changeStep, mCurstep: " + mCurstep);
			// The url and step guard drops a late finish that arrives after a reset or a new
			// check.
			if (checkUrl(url) && mCurstep == STEP_DOWNLOADING) {
				changeStep(STEP_INSTALL);
				// A wrong MD5 or a foreign package deletes the file and may schedule one more
				// download. This path prompts without the daily limit of isCanTipInstall.
				if (checkAPK()) {
					installConfirm();
				} else {
					downloadUpgradeApkAgain();
				}
			}

		}

		@Override
		public void onDownloadFileException(String url, byte[] data, int ecode, String estr) {
			if (checkUrl(url)) {
				TVCommonLog.e(TAG, "onDownloadFileException.url=" + url
						+ ",ecode=" + ecode + ",estr=" + estr);
				// The retry is scheduled before the listener receives the error code.
				downloadUpgradeApkAgain();
				if (mDialogListener != null) {
					mDialogListener.onDownloadFail(ecode);
				}
			}
		}

		@Override
		public void onDownloadFileCancel(String url) {

		}

	};

	/**
	 * True only when the file's MD5 equals the stored hash, ignoring case, and the archive's
	 * package name equals this app's own; an unreadable archive or any other case gives false.
	 */
	public boolean checkAPK() {
		TVCommonLog.i(TAG, "checkAPK.filename="
				+ mApkPath);
		if (mApkPath != null && mDataModel != null) {
			String md5 = MD5.md5ForFile(mApkPath);
			if (!TextUtils.isEmpty(md5)) {
				if (md5.equalsIgnoreCase(mDataModel.getHash())) {
					try {
						PackageManager pm = mContext.getPackageManager();
						String selfAppPckName = mContext.getPackageName();
						PackageInfo info = pm.getPackageArchiveInfo(mApkPath,
								PackageManager.GET_ACTIVITIES);
						if (info != null && info.applicationInfo != null) {
							String packageName = info.applicationInfo.packageName;
							TVCommonLog.e(TAG, "selfAppPckName="
									+ selfAppPckName + ",packageName="
									+ packageName);
							if (packageName != null && selfAppPckName != null
									&& packageName.equals(selfAppPckName))
								return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				TVCommonLog.e(TAG, "checkAPK.faile. md5=" + md5 + ",smd5="
						+ mDataModel.getHash());
			}
		}
		return false;
	}

	private String getApkPath() {
		String dirPath = getUpdateDir();
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Example: appType tv gives <dir>/tvapp_tv_upgrade.apk; a QUA without PR gives
		// tvapp_game_upgrade.apk.
		return dirPath + "/tvapp_" + appType.toLowerCase() + "_upgrade.apk";
	}

	private String getUpdateDir() {
		String absPath;
		// The external storage root is used only when mounted and writable; otherwise, or on any
		// error, the app's internal files directory is used.
		String stat = Environment.getExternalStorageState();
		try {
			File extlDir;
			if (Environment.MEDIA_MOUNTED.equals(stat)) {
				extlDir = Environment.getExternalStorageDirectory();
				TVCommonLog.e("qqlivetv", "Environment.MEDIA_MOUNTED :"
						+ extlDir.getAbsolutePath() + " R:"
						+ extlDir.canRead() + " W:" + extlDir.canWrite());
				if (!extlDir.canWrite()) {
					extlDir = mContext.getFilesDir();
				}
			} else {
				extlDir = mContext.getFilesDir();
			}
			absPath = extlDir.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			absPath = mContext.getFilesDir().getAbsolutePath();
		}
		return absPath;
	}

	private void downloadUpgradeApkAgain() {
		// The file is deleted on every failure so a retry starts from zero. Once the limit is
		// reached nothing is scheduled and the step stays where it was.
		mDownloadTime++;
		removeUnusableFile(mApkPath);
		if (mDownloadTime < AUTO_DOWNLOAD_MAXTIME) {
			ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
				@Override
				public void run() {
					changeStep(STEP_DOWNLOAD_ERROR);
				}
			}, 15 * 1000);
		}
	}

	private void checkUpgradeApkAgain() {
		mDownloadTime++;
		// Same counter and 15 s delay as the download retry, but at the limit the step returns to
		// STEP_NONE, so a later getUpdateInfo is not refused as busy.
		if (mDownloadTime < AUTO_DOWNLOAD_MAXTIME) {
			ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
				@Override
				public void run() {
					changeStep(STEP_CHECK_FAILE);
				}
			}, 15 * 1000);
		} else {
			changeStep(STEP_NONE);
		}
	}

	private boolean checkUrl(String url) {
		// Both urls must be non-empty and equal for a callback to count.
		return !TextUtils.isEmpty(url) && mDataModel != null
				&& !TextUtils.isEmpty(mDataModel.getUrl())
				&& url.equals(mDataModel.getUrl());
	}

	private void installConfirm() {
		try {
			// Opens a confirm screen chosen by an action ending in the upper-cased appType,
			// passing the description, version name, force flag and file path.
			Intent intent = new Intent("com.kctp.tvapp.upgrade.confirm."
					+ appType.toUpperCase());
			intent.putExtra("desc", mDataModel.getUpgradeDesc());
			intent.putExtra("name", mDataModel.getUpgradeVerName());
			intent.putExtra("force", mDataModel.getUpgradeType());
			intent.putExtra("path", mApkPath);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			// When no activity handles that action, startActivity throws and the system installer
			// is opened directly.
			installAPK();// 没有安装升级插件，则直接安装
		}
	}

	private boolean installAPK() {
		boolean openSucceed = false;
		try {
			File apkfile = new File(mApkPath);
			if (apkfile.exists()) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					//通过FileProvider创建一个content类型的Uri
					Uri contentUri = FileProvider.getUriForFile(mContext.getApplicationContext(),
							"android.support.v4.fileProvider", apkfile);
					intent.setDataAndType(contentUri,"application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.parse("file://" + mApkPath), "application/vnd.android.package-archive");
				}
				// Uses the Activity from setContext so the fade-in animation can be applied.
				activity.startActivity(intent);
				activity.overridePendingTransition(animFadeIn, 0);
				openSucceed = true;
			}
		} catch (Exception e) {
			TVCommonLog.e("exception", "Exception: " + e);
		}
		return openSucceed;

	}

	public void checkUpgradeInfo(String QUA) {
		// Only stores the QUA and derives appType; the check itself starts with getUpdateInfo.
		this.appQua = QUA;
		parserPrPt();
	}

	public void resetStep(){
		// Returns to STEP_NONE without notifying the listener.
		changeStep(STEP_NONE);
	}

	private void parserPrPt() {
		try {
			// Decoded twice, so a QUA that was URL-encoded twice still yields a plain PR=.
			String qua = URLDecoder.decode(URLDecoder.decode(appQua));
			String PR = "PR=";// PR= app/tv/game PR=tv&
			if (qua != null && qua.contains("PR")) {
				// Example: VN=1&PR=tv&CH=2 gives prStr tv&CH=2, then appType tv; PR=app at the
				// very end gives app.
				String prStr = qua.substring(qua.indexOf(PR) + PR.length());
				if (prStr.contains("&")) {
					int index = prStr.indexOf("&");
					appType = prStr.substring(0, index);// PR=app&
					TVCommonLog.i(TAG, "PR: " + prStr.substring(0, index));
				} else {
					appType = prStr;
				}
			} else {
				// GAME is also the fallback when decoding throws.
				appType = "GAME";
			}
		} catch (Exception e) {
			e.printStackTrace();
			appType = "GAME";
		}

	}
}
