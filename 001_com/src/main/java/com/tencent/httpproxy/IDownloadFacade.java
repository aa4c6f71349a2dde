package com.tencent.httpproxy;

import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPrepareListener;

import java.util.Map;

/**
 * The native download component as the play and download managers call it: online play tasks
 * by play id, and offline downloads by record id.
 */
public interface IDownloadFacade {
	String getVersion();

	void deinit();

	void setUserData(Map<String, Object> userData);

	void setServerConfig(String config);

	void setCookie(String cookie);

	void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf);

	void clearChargeVideoInfo();

	void pushEvent(int event);

	int setLiveLibraryPath(String path);

	void setPlayCapacity(int capacity);

	int genPlayId(int taskType);

	void setPlayListener(IPlayListener listener);

	void setPlayListener(int playId, IPlayListener listener);

	void removePlayListener(int playId);

	void setPrepareListener(IPrepareListener listener);

	void setAdvDownloadListener(IAdvDownloadListener listener);

	int startPlayByVid(int playId, int dlType, String vid, String format, boolean isCharge, long startTime,
			long endTime, int taskType, int useCacheFlag);

	int startPlayEx_V5(int dlType, String playInfo, String vid, String format, boolean isCharge, boolean isDrm,
			int useCacheFlag, Map<String, String> playParams);

	byte[] startPlayMutliPlay(String advInfo);

	int setNextVid(int format, String vid, String playerDef, boolean isCharge, boolean flag);

	void setPlaySequenceId(int playId, String sequenceId);

	int StartPlayByUrl(int lastPlayId, int type, int format, String vid, String url, int dlType, String extraInfo);

	void SetIsCharge(int playId, boolean isCharge);

	void SetGuid(int playId, String guid);

	void SetPlayTime(int playId, int startTime, int endTime);

	int startLivePlay(String programId, String url, String definition, int liveType, String extraInfo);

	void stopLivePlay(int playId);

	void stopPlay(int playId);

	void prepareMP4(int playId);

	void setCurAdvRemainTime();

	void setRemainTime(int playId, int remainTime);

	void setPlayDataError(int playId, int errorCode);

	byte[] buildPlayURLMP4(int playId, boolean flag);

	int getErrorCode(int playId);

	boolean isLocalVideo(int playId);

	boolean isPermitForceOnline(int playId);

	long getCurrentOffset(int playId);

	long getTotalOffset(int playId);

	long getCurrentDuration(int playId);

	int getDWType();

	int GetDownloadSpeed(int dataId, int type);

	int getAppCurrentSpeed();

	byte[] getCurrentPlayCDNURL();

	byte[] getCurrentPlayCDNURLEx(int playId);

	byte[] getPlayInfo(int playId, String key);

	byte[] getPlayErrorCodeStr(int playId);

	int getPlayPropertyInfo(int playId, int property);

	boolean startDownload(String globalId, String vid, String format, boolean isCharge, boolean isDrm, int dlType,
			String recordId, int recordType);

	boolean stopDownload(String recordId);

	boolean resumeDownload(String recordId, String globalId);

	boolean removeDownloadRecord(String recordId);

	IDownloadRecord[] getAllUnFinishRecordsEx(int begin, int size);

	IDownloadRecord getRecord(String recordId);

	boolean updateDownloadPosition(String recordId, int positionMs);

	void startUpdateRecordByIndex(int index);

	void setTryAccelerate(boolean isTry);

	void clearCache();

	void setVideoStorage(String storageId, String path);

	void setVideoStorageState(String storageId, int state);

	void switchVideoStorage(String storageId);

	void removeVideoStorage(String storageId);
}
