/*
 * Defines the play manager that the player drives. It covers starting online, offline, live, URL
 * and ad playback, building MP4 and capture URLs, and reading speeds, offsets, durations and error
 * codes. Many methods take a dwType that selects which download or play the call applies to.
 * PlayManager over AIDL, the in-process PlayManagerImpl and the URL-only DownloadFacadeOnlyGetUrl
 * all sit behind this type. FactoryManager returns one of them depending on service mode. After
 * building the remote wrapper, FactoryManager calls setServerConfig, then getCurrentVersion, then
 * setConfig(null).
 */
package com.tencent.httpproxy.apiinner;

import android.content.Context;
import android.os.RemoteException;

import java.util.Map;

public interface IPlayManager {

    /**自动**/
    public static final int TYPE_AUTO = 0;

    /**http**/
    public static final int TYPE_HTTP = 1;


    /**hls**/
    public static final int TYPE_HLS = 3;


    /**
     * The listener receives the callbacks of IPlayListener and answers its state queries.
     */
    public void setPlayListener(IPlayListener playerListener);

    /**
     * FactoryManager passes null here right after creating the remote wrapper.
     */
    public void setConfig(String config);

    public int GetDownloadSpeed(int dwType, int type);

    public String[] buildPlayURLMP4Back(int playTime);

    public String buildPlayURLMP4(int playTime, boolean needHostAndPort);
    
    public void prepareMP4(int playTime);
    
    public void setCookie(String cookie);

    public String buildCaptureImageURLMP4(int playTime, boolean needHostAndPort);

    public void stopAllPlay();

    public int StartPlayByUrl(int playTime, int dwType, int format, String title, String url, int userControl,
            boolean skipCDN, String cookie, int downloadType, int playType, String userInfo);

    public String getCurrentPlayCDNURL(int dwType);

    public void stopPlay(int dwType);

    public String getPlayErrorCodeStr(int errcode);

    /**
     * 获取当前P2P版本
     * @return
     */
    public String getCurrentVersion();

    public String getPlayInfo(int playTime, String key);

    public ITimecostReport getTimecostReport(int dwType);

    public int getDlnaUrl(Context context, IPlayListener listener, int vip, String playParam, String format,
            String cid, boolean isLive, boolean isLocal, String path, java.util.Map<String, String> attribute);

    public String getCurrentPlayURL();

    public void setRemainTime(int dwType, int remainTime);

    public void setIsVip(boolean vip);

    public boolean isCanDonwloadAndPlay(String playId, String saveId);

    public boolean isOfflineRecord(String playId, String saveId);

    public boolean isExistP2P();

    public String getSubTitlePath(int dwType, String url);
    
    public int setLiveLibraryPath(String folder);

	public void setPlayingState(int dwType, int state);
	
	public int startOnlineOrOfflinePlay(Context context, int vip, String playId, String format, String cid,
            boolean isLive, boolean isLocal, int playTime, IPlayListener listener, java.util.Map<String, String> attribute, Map<String, String> header) throws Exception;

	public int startLivePlay(String url, String srcId, String cId, int bpType, String userData);
	
	public void stopLivePlay(int type);
	
	public void setAdvDownloadListener(IAdvDownloadListener listener);

	public void setMaxUseMemory(int memory);
	
	public void setPrepareListener(IPrepareListener prepareListener);

	public void appToFront();

	public void appToBack();

	public void setPlayCapacity(int size);

	public int setNextVid(Context context, String playParam, String format, boolean isLive, boolean isLocal, boolean isVip, long localProgrammeId, long localFormatId, java.util.Map<String, String> attribute, Map<String, String> headers);

	public int setNextVidByUrl( int backUpVideo, int dwType, String url,String title, int format,boolean skipCDN,String pay,String video);

	/**
	 * FactoryManager pushes event 102 once, when it creates PlayManagerImpl.
	 */
	public void pushEvent(int event);

	public void resumeDownloadOn3G();

	public void pauseDownloadOn3G();

	public void setUpc(String upc);

    public void setOpenApi(String appId, String openId, String openKey, String openPf);

    /**
     * RemoteException is declared here even though implementations can be in-process.
     */
    public String startAdvPlay(final String videoUrl) throws RemoteException;

    public void deinit();

	public int getAppCurrentSpeed();
	
	
	public int getCkeyVer();

	/**
	 * DownloadProxyConfig forwards the full unfiltered config here when the service is not used.
	 */
	public void setServerConfig(String config);

	public void setModuleUpdateP2PVersion(String version);

	public int getErrorCode(int dwType);
	
	public int setErrorCode(int dwType, int errorCode);
	
	public void setPlayInfo(int dwType, String key, String value);

	public long getCurrentDuration(int dwType);
	
	public long getCurrentOffset(int dwType);

	public long getTotalOffset(int dwType);
	
	public void exitSubProcess();

	public void clearChargeVideoInfo();

	public boolean isLocalVideo(int dwType);

	/**
	 * DownloadProxyConfig forwards the update config here when FactoryManager reports AIDL in use.
	 */
	public void setUpdateModleServerConfig(String config);
	
	public boolean isPermitForceOnline(int dwType);
	
	public int getDWType();
	
	public int getPlayPropertyInfo(int dwType,int modelType);
	
	public void setUserData(Map<String, Object> map);
	
	public int getRecordDuration(String url, String format);
		

}
