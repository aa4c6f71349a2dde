/*
 * A singleton that writes log output to files under a per-package directory and uploads stored
 * files one at a time through a DyeingServerProxy, receiving that proxy's results as its
 * NetworkCallback. init must run before createWriter, startDyeing or any upload, because it sets
 * logDir and creates the proxy. An upload walks logFiles by index. selectFile sends one file, and
 * the success or failure callback then deletes it and advances, resends the same index, or gives
 * up on it after three attempts. currentIndex, currentFile, currentFileTime and retryCount carry
 * this progress between network callbacks.
 */
package com.tencent.adcore.tad.service.log;

import android.content.Context;
import android.os.Environment;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.tad.core.logger.FileLogSink;
import com.tencent.adcore.tad.core.logger.LogDispatcher;
import com.tencent.adcore.tad.core.network.BaseRequest2;
import com.tencent.adcore.tad.core.network.NetworkCallback;
import com.tencent.adcore.tad.core.network.NetworkManager2;
import com.tencent.adcore.tad.serverproxy.DyeingServerProxy;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.IoUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 日志上传管理类
 *
 */
public class LogUploadManager2 implements NetworkCallback {
	/**
	 * Total attempts per file, counting the first send, because retryCount starts at 1: the third
	 * failure moves on to the next file.
	 */
	private static int maxRetryCount = 3;
	static int defaultSeq = 7;
	
	private int maxBufferSize = 500 * 1024;
	private FileLogSink logWriter = null;
	String logDir;
	ArrayList<File> logFiles; 	// 所有的文件
	private boolean readyToSend = true; // 准备发送下一个
	private int currentIndex = -1;
	private File currentFile = null;
	private String currentFileTime;
	private int retryCount = 1;
	UploadCallback callback;

	private DyeingServerProxy dyeingProxy;
	
	private static LogUploadManager2 INSTANCE = new LogUploadManager2();
	
	private LogUploadManager2() {
	}
	
	/**
	 * daysAgo uses this clock from RenbeLixManager instead of System.currentTimeMillis.
	 */
	public static long currentTimeMillis() {
		long now = RenbeLixManager.getInstance().getCurrentTimeSync();
		return now;
	}
	
	private void markReady() {
		readyToSend = true;
	}
	
	/**
	 * Deletes the uploaded file, then reports completion if it was the last one, or sends the next
	 * one.
	 */
	private void onUploadSuccess() {
		if (callback != null) {
			callback.onFileUploaded(currentIndex, currentFileTime);
		}
		if (currentFile != null) {
			currentFile.delete();
			currentFile = null;
		}
		
		// With 3 files, success at index 2 ends the run.
		if (currentIndex >= logFiles.size() - 1) {
			callback.onUploadComplete();
			return;
		}
		
		// If the next entry is missing or is a directory, the whole upload is reported as failed
		// rather than skipping that entry.
		if (selectFile(currentIndex + 1)) {
			if (callback != null) {
				callback.onFileUploadStart(currentIndex, currentFileTime);
			}
		} else {
			callback.onUploadFailed();
		}
	}
	
	private void onUploadFailure() {
		// retryCount counts attempts at currentIndex, incremented by selectFile on each resend of
		// the same index.
		if (retryCount >= maxRetryCount) {
			// retry中文件
			if (currentIndex >= logFiles.size() - 1) {
				callback.onUploadComplete();
				return;
			}
			
			// 发下一个文件
			if (selectFile(currentIndex + 1)) {
				if (callback != null) {
					callback.onFileUploadStart(currentIndex, currentFileTime);
				}
			} else {
				callback.onUploadFailed();
			}
		} else {
			// 重传当前文件
			if (selectFile(currentIndex)) {
				if (callback != null) {
					callback.onFileUploadStart(currentIndex, currentFileTime);
				}
			}
		}
	}

	public static LogUploadManager2 getInstance() {
		return INSTANCE;
	}
	
	public void init(Context context) {
		if(context == null) {
			return;
		}
		// 保存的时也要兼容下外部存储不可用的情况：使用内部存储
		String dir = null;
		try {
			dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "tad";
		}catch(Exception e) {
			AdLogger.error("init error", e);
			// The app-private "tad" directory is used only when the external storage call throws.
			dir = context.getDir("tad", 0).getPath();
		}
		// logDir ends with a separator, giving "<storage>/tad/<package>/log/".
		logDir = dir + File.separator + context.getPackageName() + File.separator
				+ "log" + File.separator;
		dyeingProxy = new DyeingServerProxy(NetworkManager2.getInstance(), this);
	}
	
	public void createWriter () {
		// The sink stays registered with LogDispatcher until stopWriter removes it and flushes it.
		logWriter = new FileLogSink(logDir, maxBufferSize);
        LogDispatcher.addListener(logWriter);
	}

	public void clearLogs() {
		AdCoreUtils.deleteFile(new File(logDir));
	}

	public void scheduleLogFlush() {
		AdTaskMgr.getInstance().addHeavyTask(new LogFlushTask(this));
	}
	
	public void flush() {
		stopWriter();
	}
	
	/**
	 * The outcome arrives asynchronously as onDyeingSuccess or onDyeingFailure on this callback.
	 */
	public void startDyeing(UploadCallback callback) {
		this.callback = callback;
		dyeingProxy.requestDyeing();
	}
	
	public void stopWriter() {
		if (logWriter != null) {
			LogDispatcher.removeListener(logWriter);
			logWriter.flush();
		}
	}
	
	public void resumeUpload(UploadCallback callback) {


		// When nothing can be sent, the failure goes to the callback set earlier, not the one
		// passed in.
		if (selectFile(0)) {
			// 开始传第一个文件
			this.callback = callback;
			readyToSend = false;
			if (callback != null) {
				callback.onFileUploadStart(currentIndex, currentFileTime);
			}
		} else {
			this.callback.onUploadFailed();
			// 初次开始失败
		}
	}
	
	public void setCallback(UploadCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Resending the same index keeps its file and time and increments retryCount, while a new
	 * index resets the count to 1. The method returns true once a packet is attempted, even if
	 * building it threw inside sendFilePacket.
	 */
	private boolean selectFile(int index) {
		if (logFiles != null && logFiles.size() > index) {
			File file = logFiles.get(index);
			if (file != null && !file.isDirectory() && file.exists()) {
				if (currentIndex == index) {
					retryCount++;
				} else {
					retryCount = 1;
					currentIndex = index;
					currentFileTime = parseFileTime(file);
					currentFile = file;
				}
				sendFilePacket(file, currentFileTime, index, logFiles.size());
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * The body is the JSON header, then one zero byte, then the raw file: a 40-byte header and a
	 * 100-byte file give 141 bytes, with the zero at offset 40 and the file starting at 41.
	 */
	private void sendFilePacket(File file, String currentFileTime,
			int seq, int totalSeqs) {

		JSONObject json = new JSONObject();
		try {
			byte[] bData = IoUtils.readFileBytes(file);
			json.put("data", AdCoreUtils.getUserData(""));
			json.put("length", bData.length);
			json.put("filename", parseFileTime(file));
			json.put("total_seqs", totalSeqs);
			json.put("cur_seq", seq);

			// 包头JSON + 0 分隔符 + 文件内容
			byte[] bHeader = json.toString().getBytes();
			byte[] bPostData = new byte[bData.length + bHeader.length + 1];
			System.arraycopy(bHeader, 0, bPostData, 0, bHeader.length);
			bPostData[bHeader.length] = 0;
			System.arraycopy(bData, 0, bPostData, bHeader.length + 1,
					bData.length);
			
			dyeingProxy.uploadLog(bPostData);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads the time of day from the file name and the date from its parent folder name, adds the
	 * two millisecond values and formats the sum. It returns "" if either name fails to parse.
	 */
	private String parseFileTime(File file) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("hh-mm-ss");
			Date time = sdf.parse(file.getName());
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date day = sdf.parse(file.getParentFile().getName());
			long c = day.getTime() + time.getTime();
			sdf = new SimpleDateFormat("yyyy-MM-dd[hh:mm:ss]");
			Date c1 = new Date(c);
			return sdf.format(c1);
		} catch (ParseException e) {
			return "";
		}
	}
	
	/**
	 * return the count of days before to now
	 * @param day in "yyyy-MM-dd";
	 * @return if error return -1;
	 */
	public int daysAgo(String day) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date create = sdf.parse(day);
			Date now = sdf.parse(sdf.format(new Date(currentTimeMillis())));
			long diff = create.getTime() - now.getTime();
			return Integer.parseInt(String.valueOf(-diff / (1000L * 60 * 60 * 24)));
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * Retries are left to onUploadFailure, which resends through selectFile.
	 */
	@Override
	public boolean shouldRetry(BaseRequest2 conn) {
		return false;
	}

	@Override
	public void onProgress(BaseRequest2 conn, byte percentage) {
		
	}

	@Override
	public void onSendFailure(BaseRequest2 conn) {
		// Results are routed by the request's url key: dyeing results go to the callback, and log
		// upload results drive the file sequence.
		if(conn.getUrl() == "dyeing") {
			if (conn instanceof DyeingServerProxy) {
				if (callback != null) {
					callback.onDyeingFailure(conn.getResult());
				}
			}
		}
		
		if(conn.getUrl() == "logUpload") {
			if (conn instanceof DyeingServerProxy) {
				onUploadFailure();
			}
		}
	}

	@Override
	public void onSendSuccess(BaseRequest2 conn, String result) {
		if(conn.getUrl() == "dyeing") {
			//染色成功
			if (conn instanceof DyeingServerProxy) {
				if (callback != null) {
					callback.onDyeingSuccess();
				}
			}
		}
		
		if(conn.getUrl() == "logUpload") {
			if (conn instanceof DyeingServerProxy) {
				onUploadSuccess();
			}
		}
	}

	@Override
	public void onSendError(BaseRequest2 conn, byte errType, String result) {
		if(conn.getUrl() == "dyeing") {
			//染色失败
			if (conn instanceof DyeingServerProxy) {
				if (callback != null) {
					callback.onDyeingFailure(conn.getResult());
				}
			}
		}
		if(conn.getUrl() == "logUpload") {
			if (conn instanceof DyeingServerProxy) {
				onUploadFailure();
			}
		}
	}
  
}
