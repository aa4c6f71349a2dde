package com.tencent.httpproxy.middleProxy;

import com.tencent.httpproxy.api.IDownloadRecord;

/**
 * The native download component's offline-download events, keyed by record id.
 */
public interface IDownloadListenerProxy {
	void onDownloadAdded(String recordId, String vid);
	void onDownloadFailedToAdd(String recordId, int errorCode, String errormsg);
	void onDownloadFailedToStop(String recordId, int errorCode, String errormsg);
	void onDownloadStoped(String recordId, String vid);
	void onDownloadFailedToStart(String recordId, int errorCode, String errormessage);
	void onDownloadStarted(String recordId, String vid);
	void onDownloadFailedToRemove(String recordId, int errorCode, String errormsg);
	void onDownloadRemoved(String recordId, String vid);
	void onDownloadError(String recordId, int error, String reason);
	void onDownloadProgress(String recordId, long currentSize, int speed, long totalSize, String ext);
	void onDownloadFinish(String recordId, String vid);
	void onDownloadStateChanged(String recordId, int state, String ext);
	void switchVideoStorageFailded(String pathName, int errorCode);
	void switchvideoStorageSuccess(String pathName);
	void loadOfflineSuccess(String pathName);
	void onVerifyOfflineFailed(String recordId, int errorCode, long extra);
	void onUpdateProcessChanged(int operType, int errorCode, int process, String reason, IDownloadRecord downloadRecord);

}
