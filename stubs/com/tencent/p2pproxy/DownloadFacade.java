// Stand-in for the p2p download proxy SDK's DownloadFacade: the native download component (the stand-in has none).
package com.tencent.p2pproxy;

import android.os.Looper;

import com.tencent.httpproxy.IDownloadFacade;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.apiinner.IAdvDownloadListener;
import com.tencent.httpproxy.apiinner.IPlayListener;
import com.tencent.httpproxy.apiinner.IPrepareListener;
import com.tencent.httpproxy.middleProxy.IDownloadListenerProxy;

import java.util.Map;

/**
 * The native p2p download component. The stand-in loads no native library: it reports itself not
 * loaded, has no version, ignores the setup, settings and events it is given, starts no play or
 * download (play ids -1, downloads refused) and has no records, urls or speeds.
 */
public class DownloadFacade implements IDownloadFacade {
    private static final DownloadFacade INSTANCE = new DownloadFacade();

    public static DownloadFacade instance() {
        return INSTANCE;
    }

    public static boolean isLoadSucess() {
        return false;
    }

    public void init(String dataDir, String cacheDir, String serverConfig, Map<String, Object> userData) {
    }

    public void initHandler(Looper looper) {
    }

    public void setStorageDevicesInfo(String info) {
    }

    public void setMemoryStatus(boolean low, int level) {
    }

    public void setDownloadListener(IDownloadListenerProxy listener) {
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public void deinit() {
    }

    @Override
    public void setUserData(Map<String, Object> userData) {
    }

    @Override
    public void setServerConfig(String config) {
    }

    @Override
    public void setCookie(String cookie) {
    }

    @Override
    public void setOpenApi(String openId, String accessToken, String oauthConsumeKey, String pf) {
    }

    @Override
    public void clearChargeVideoInfo() {
    }

    @Override
    public void pushEvent(int event) {
    }

    @Override
    public int setLiveLibraryPath(String path) {
        return -1;
    }

    @Override
    public void setPlayCapacity(int capacity) {
    }

    @Override
    public int genPlayId(int taskType) {
        return -1;
    }

    @Override
    public void setPlayListener(IPlayListener listener) {
    }

    @Override
    public void setPlayListener(int playId, IPlayListener listener) {
    }

    @Override
    public void removePlayListener(int playId) {
    }

    @Override
    public void setPrepareListener(IPrepareListener listener) {
    }

    @Override
    public void setAdvDownloadListener(IAdvDownloadListener listener) {
    }

    @Override
    public int startPlayByVid(int playId, int dlType, String vid, String format, boolean isCharge, long startTime,
            long endTime, int taskType, int useCacheFlag) {
        return -1;
    }

    @Override
    public int startPlayEx_V5(int dlType, String playInfo, String vid, String format, boolean isCharge, boolean isDrm,
            int useCacheFlag, Map<String, String> playParams) {
        return -1;
    }

    @Override
    public byte[] startPlayMutliPlay(String advInfo) {
        return null;
    }

    @Override
    public int setNextVid(int format, String vid, String playerDef, boolean isCharge, boolean flag) {
        return -1;
    }

    @Override
    public void setPlaySequenceId(int playId, String sequenceId) {
    }

    @Override
    public int StartPlayByUrl(int lastPlayId, int type, int format, String vid, String url, int dlType,
            String extraInfo) {
        return -1;
    }

    @Override
    public void SetIsCharge(int playId, boolean isCharge) {
    }

    @Override
    public void SetGuid(int playId, String guid) {
    }

    @Override
    public void SetPlayTime(int playId, int startTime, int endTime) {
    }

    @Override
    public int startLivePlay(String programId, String url, String definition, int liveType, String extraInfo) {
        return -1;
    }

    @Override
    public void stopLivePlay(int playId) {
    }

    @Override
    public void stopPlay(int playId) {
    }

    @Override
    public void prepareMP4(int playId) {
    }

    @Override
    public void setCurAdvRemainTime() {
    }

    @Override
    public void setRemainTime(int playId, int remainTime) {
    }

    @Override
    public void setPlayDataError(int playId, int errorCode) {
    }

    @Override
    public byte[] buildPlayURLMP4(int playId, boolean flag) {
        return null;
    }

    @Override
    public int getErrorCode(int playId) {
        return 0;
    }

    @Override
    public boolean isLocalVideo(int playId) {
        return false;
    }

    @Override
    public boolean isPermitForceOnline(int playId) {
        return false;
    }

    @Override
    public long getCurrentOffset(int playId) {
        return 0L;
    }

    @Override
    public long getTotalOffset(int playId) {
        return 0L;
    }

    @Override
    public long getCurrentDuration(int playId) {
        return 0L;
    }

    @Override
    public int getDWType() {
        return 0;
    }

    @Override
    public int GetDownloadSpeed(int dataId, int type) {
        return 0;
    }

    @Override
    public int getAppCurrentSpeed() {
        return 0;
    }

    @Override
    public byte[] getCurrentPlayCDNURL() {
        return null;
    }

    @Override
    public byte[] getCurrentPlayCDNURLEx(int playId) {
        return null;
    }

    @Override
    public byte[] getPlayInfo(int playId, String key) {
        return null;
    }

    @Override
    public byte[] getPlayErrorCodeStr(int playId) {
        return null;
    }

    @Override
    public int getPlayPropertyInfo(int playId, int property) {
        return 0;
    }

    @Override
    public boolean startDownload(String globalId, String vid, String format, boolean isCharge, boolean isDrm,
            int dlType, String recordId, int recordType) {
        return false;
    }

    @Override
    public boolean stopDownload(String recordId) {
        return false;
    }

    @Override
    public boolean resumeDownload(String recordId, String globalId) {
        return false;
    }

    @Override
    public boolean removeDownloadRecord(String recordId) {
        return false;
    }

    @Override
    public IDownloadRecord[] getAllUnFinishRecordsEx(int begin, int size) {
        return null;
    }

    @Override
    public IDownloadRecord getRecord(String recordId) {
        return null;
    }

    @Override
    public boolean updateDownloadPosition(String recordId, int positionMs) {
        return false;
    }

    @Override
    public void startUpdateRecordByIndex(int index) {
    }

    @Override
    public void setTryAccelerate(boolean isTry) {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public void setVideoStorage(String storageId, String path) {
    }

    @Override
    public void setVideoStorageState(String storageId, int state) {
    }

    @Override
    public void switchVideoStorage(String storageId) {
    }

    @Override
    public void removeVideoStorage(String storageId) {
    }
}
