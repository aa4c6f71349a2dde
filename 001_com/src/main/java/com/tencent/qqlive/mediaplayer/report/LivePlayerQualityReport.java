/*
 * Collects live-stream playback quality data from player events and sends it as key-value reports
 * under one statistics event name. Player events arrive through onEvent on the caller's thread,
 * where a few timings are stored into the shared parameters at once. An event with play type 1
 * starts a private HandlerThread, and from then on each event is reposted there with BASE_ADDR
 * added to its code. The handler updates the LiveParameters and the loading, buffering and
 * play-time trackers, and it reports load success when play starts. It then reports once a minute
 * through a chain of delayed period messages, and on finish or error it sends a final report and
 * stops the thread.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.odk.player.StatService;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.MtaOptions;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ReportProperties;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Init runs only once per instance because mInit is never cleared, so after release the instance
 * forwards nothing more.
 */
public class LivePlayerQualityReport implements PluginBase {

	/**
	 * Added to every forwarded player event code to form the message what value; 1 << 28 is
	 * 268435456, so event 1 becomes 268435457 and cannot collide with MSG_INIT, MSG_RELEASE or
	 * MSG_PERIOD (1 to 3).
	 */
	private static final int BASE_ADDR = (1 << 28);
	private static final int LIVE_CMD_LOADING_SUCC = 205;
	private static final int LIVE_CMD_PLAY = 263;
	private static final int LIVE_CMD_FAILED = 150;
	private static final String LIVE_REPORT_EVENT = "boss_cmd_player_hit_tap_process";
	private static final int REPORT_PLATFORM_ANDROID = 10;
	private static final int REPORT_PLATFORM_TV = 50;
	/**
	 * The loading and buffering states share the values 1 and 2 with STATE_PLAYING and
	 * STATE_OTHER, and their fields start at STATE_OTHER, which equals the END value, so an end
	 * event seen before any start is ignored.
	 */
	private static final int VIDEOLOADING_START = 1;
	private static final int VIDEOLOADING_END = 2;
	private static final int BUFFERING_START = 1;
	private static final int BUFFERING_END = 2;
	private static final int NETWORK_TYPE_UNKNOW = 0;// unknown
	private static final int NETWORK_TYPE_WIFI = 1;// wifi
	private static final int NETWORK_TYPE_2G = 2;// 2G
	private static final int NETWORK_TYPE_3G = 3;// 3G
	private static final int NETWORK_TYPE_4G = 4;// 4G
	private static final int NETWORK_TYPE_5G = 5;// 5G
	private static final int NETWORK_TYPE_LINE = 100; // ethernet line
    public static final int DOWNLOAD_TYPE_USE_P2P = 1;
	public static final int DOWNLOAD_TYPE_NO_USE_P2P = 0;
	public static final int VIDEO_ENCODE_TYPE_HEVC = 1;
	public static final int VIDEO_ENCODE_TYPE_H264 = 0;
	
	private static final int MSG_INIT = 1;
	private static final int MSG_RELEASE = 2;
	private static final int MSG_PERIOD = 3;
	
	private static final int STATE_PLAYING = 1;
	private static final int STATE_OTHER = 2;
	
	
	private Context mCtx = null;
	private LiveParameters mParams = new LiveParameters();
	/**
	 * 卡顿统计相关参数
	 */
	private int mVideoLoadingState = STATE_OTHER;
	private long mVideoLoadingStime = 0;
	private int mBufferState = STATE_OTHER;
	private long mBufferStime = 0;
	/**
	 * Play-time tracker: playStart stamps mPlayStime from elapsedRealtime, and playInterrupt adds
	 * the elapsed span to mParams.mPlayedTime.
	 */
	private int mPlayState = STATE_OTHER;
	private long mPlayStime = 0;
	/**
	 * thread
	 */
	private HandlerThread mInnerThred;
	private Handler mEventHandler;
	/**
	 * Set by release before the thread quits; once it is true, handleMessage drops every message
	 * and onEvent stops forwarding.
	 */
	private boolean mRelease = false;
	private boolean mInit = false;
	/**
	 * Guards creation and teardown of the thread and handler, so the mInit/mRelease check and the
	 * post in onEvent see a consistent thread and handler.
	 */
	private Object mLock = new Object();
	/**
	 * var for fetch url
	 */
	private static final int REPORT_INTERVAL = 1000 * 60;
	private static final String FILE_NAME = "LivePlayerQualityReport.java";
	private static final String TAG = "LivePlayerQualityReport";
	/**
	 * Stamped by event 202 and read by event 1 in onEvent to compute mFetchUrlCost.
	 */
	private long mGetLiveInfoRequestStime = 0; // fetch url request start time
	
	/**
	 * Optional source of the current download speed, read in msgLoad; when unset, downspeed is
	 * reported as 0.
	 */
	private Callback mCb = null;
	
	public static interface Callback{
		int getAverageDownloadSpeed();
	}
	
	/**
	 * Per-session report values that msgLoad reads for every report; MSG_INIT replaces the whole
	 * object with fresh defaults and carries over only the flow ID.
	 */
	private static class LiveParameters
	{
		private String mUin = "";
		private String mVid = "";
		private String mLastVid = "";
		
		private String mLivePid = "";// 频道号
		private String mMachineId = "";// 机位号
		private String mFlowID = "";// 播放流程ID
		private String mPlayerVer = "";// 播放器SDK号
		private String mAppVer = "";// app版本
		private String mPackName = "";// app包名
		private String mGuid = "";// guid
		private String mWxOpenId = "";// 微信open id
		private int mDownloadType = DOWNLOAD_TYPE_NO_USE_P2P;// 下载类型，即点播中的P2P/非P2P，直播中使用P2P/非P2P
		private int mSeq = 0;// 累计上报次数
		private String mCdnIp = "";// cdn ip
		private long mFetchUrlCost = 0; // fetch url cost
		private int mRetryConnectTimes = 0; // 实时播放是重连cnt
		private String mLastErrCode = "0"; // 最后一次上报的错误码
		private String mLivePlayUrl = "";// 直播串
		private long mPlayTime = 0; // play time
		private int mIsPay = 0; // 是不是付费品， 1: 付费品， 0：非付费品
		private int mIsUserPay = 0; // 用户是不是付费用户 ，１付费，０非付费
		private int mTcpConnectTime = 0; // tcp connect time, 这里只在第一次才拿到
		private String mCdn = ""; // cdn
		private String mLiveSdtFrom = ""; // cdn opertor
		private int mFreeType = 0; // 免流类型
		private int mGetStreamDataDuration= 0; // 获取本地m3u8后，获取下载playlist后等待时间(ms)
		private int mGetSyncFrameDuration = 0;// 获取到数据后，等待第一个i帧的时间(ms)
		private int mRetryType = 0;// 重传类型，0普通重传，１dolby降级
		private boolean mLookback = false;// 是否回看
		private int mLiveFortmat = 2;
		private int mVideoEncodeType = VIDEO_ENCODE_TYPE_H264;
		private int mPeriodBufferTimes = 0; // 周期内卡顿次数
		private int mPeriodBlockTimes = 0; // 周期内卡顿时长
		private long mPlayedTime = 0; // 已播放时长
		private int mAverageSpeed = 0; // 平均下载速度
		private int mMaxDownloadSpeed = 0; // 最大下载速度
		
		private float mAdPlayTime = 0;
		private long mVideoLoadingTime = 0;
		private boolean mVr = false;
		private boolean mDolby = false;
	}
	
	/**
	 * Runs on the private HandlerThread, so all tracker updates and report building happen one at
	 * a time, in message order.
	 */
	@SuppressLint("HandlerLeak")
	private class EventHandler extends Handler{

		EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// After release every queued message is dropped, including a pending period tick.
			if(mRelease)
				return;
			TVK_PlayerVideoInfo videoInfo;
			switch(msg.what){
			case MSG_RELEASE:
				release();
				break;
			case MSG_INIT:
				// Carries the video info queued by init; parameters are reset first so nothing
				// leaks from an earlier session, and the device and version fields are then
				// refilled.
				if(msg.obj != null && (msg.obj instanceof TVK_PlayerVideoInfo)){
					videoInfo = (TVK_PlayerVideoInfo) msg.obj;
					// clear all params
					allPramsReset();
					updateDevInfo();
					updateVersionInfo();
					updateVideoInfo(videoInfo);
				}
				break;
			// Period tick: close the current play span so mPlayedTime covers up to now, report,
			// clear the per-period counters, then open a new span from now for the next period.
			case MSG_PERIOD:
				playInterrupt();
				handlePeriodReport();
				peroidParamsReset();
				playStart();
				break;
			// Forwarded events arrive as BASE_ADDR plus the onEvent code, e.g. event 1, which
			// carries a LiveProgInfo, arrives as BASE_ADDR + 1.
			case BASE_ADDR + 1:
				if(msg.obj != null && (msg.obj instanceof LiveProgInfo))
				{
					handleGetLiveInfoResponse((LiveProgInfo) msg.obj);
				}
				break;
			case BASE_ADDR + 11:
				if(msg.obj != null && (msg.obj instanceof TVK_UserInfo))
				{
					updateUserInfo((TVK_UserInfo) msg.obj);
				}
				break;
			case BASE_ADDR + 5:
				if (msg.obj != null && (msg.obj instanceof Map))
				{
					handleOpenMediaMsg((Map<String, Object>)msg.obj);
				}
				break;
				
			case BASE_ADDR + 5310:
				if (msg.obj != null && (msg.obj instanceof Map))
				{
					handleStartBuffer((Map<String, Object>)msg.obj);
				}	
				break;
			case BASE_ADDR + 5311:
				if (msg.obj != null && (msg.obj instanceof Map))
				{
					handleEndOfBuffer((Map<String, Object>)msg.obj);
				}
				break;
			case BASE_ADDR + 600:
				if (msg.obj != null && (msg.obj instanceof Map))
				{
					handleVideoLoadingStart((Map<String, Object>)msg.obj);
				}
				break;
			
			case BASE_ADDR + 102:
				if (msg.obj != null && (msg.obj instanceof Map))
				{
					handleVideoLoadingEnd((Map<String, Object>)msg.obj);
				}
				break;
			// Start timing, send the load-success report, which also schedules the first period
			// tick, then clear the period counters. The reset comes after the report, so the
			// report still carries ad time and any buffering counted before play.
			case BASE_ADDR + 103:
				playStart();
				handleStartPlay();
				firstPeroidParamsReset();
				break;
			// Close the play span, send the final report, then stop the thread. Event 107 reaches
			// this case only when onEvent did not drop it as a switchDefn switch.
			case BASE_ADDR + 107:
			case BASE_ADDR + 108:
				if (msg.obj != null && (msg.obj instanceof Map))
				{
					playInterrupt();
					handlePlayFinish((Map<String, Object>)msg.obj);
					release();
				}
				break;
			case BASE_ADDR + 113:
				if (msg.obj != null && (msg.obj instanceof Map))
				{
					playInterrupt();
					handlePlayFinish((Map<String, Object>)msg.obj);
					release();
				}
				break;
			// These codes pause play-time accounting, and the group below resumes it.
			case BASE_ADDR + 104:
			case BASE_ADDR + 900:
			case BASE_ADDR + 5303:
			case BASE_ADDR + 5401:
			case BASE_ADDR + 5305:
				playInterrupt();
				break;
			case BASE_ADDR + 105:
			case BASE_ADDR + 901:
			case BASE_ADDR + 5304:
			case BASE_ADDR + 5402:
				playStart();
				break;
			// The saved vid is sent as the switch field of later reports.
			case BASE_ADDR + 800:
				// save old vid
				mParams.mLastVid = mParams.mVid;
				break;
			case BASE_ADDR + 503:
				if (msg.obj != null && msg.obj instanceof Map)
				{
					handleAdPlayEnd((Map<String, Object>)msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The context is used for the network type, the app version and the statistics call.
	 */
	public LivePlayerQualityReport(Context ctx){
		this.mCtx = ctx;
	}
	
	/**
	 * Keeps only mFlowID, which onEvent may already have set from event 15 before MSG_INIT is
	 * handled.
	 */
	private void allPramsReset(){
		LiveParameters p = new LiveParameters();
		p.mFlowID = mParams.mFlowID;
		
		mParams = null;
		mParams = p;
	}
	
	// update by period
	private void peroidParamsReset(){
		// Clears only the per-period counters; session values such as loading time and max speed
		// carry on into later reports.
		mParams.mPlayedTime = 0;
		mParams.mPeriodBlockTimes = 0;
		mParams.mPeriodBufferTimes = 0;
		mParams.mLastErrCode = "0";
	}
	
	// update by first of period
	private void firstPeroidParamsReset(){
		// Also clears the ad play time, so after the load-success report playad stays 0 unless
		// another ad end arrives.
		peroidParamsReset();
		mParams.mAdPlayTime = 0;
		mParams.mPeriodBlockTimes = 0;
		mParams.mPeriodBufferTimes = 0;
		mParams.mLastErrCode = "0";
	}
	
	/**
	 * The device guid is fetched only when empty.
	 */
	private void updateDevInfo(){
		if(TextUtils.isEmpty(mParams.mGuid))
			mParams.mGuid = TencentVideo.getStaGuid();
	}
	
	private void updateVersionInfo(){
		if(TextUtils.isEmpty(mParams.mPlayerVer))
			mParams.mPlayerVer = PlayerStrategy.getPlayerVersion();
		
		if(TextUtils.isEmpty(mParams.mAppVer))
			mParams.mAppVer = VcSystemInfo.getAppVersionName(mCtx);
		
		if(TextUtils.isEmpty(mParams.mPackName))
			mParams.mPackName = TencentVideo.getPackageName();
	}
	
	/**
	 * The presence of a playbacktime key alone marks the session as lookback, whatever its value.
	 */
	private void updateVideoInfo(TVK_PlayerVideoInfo vif){
		mParams.mVid = vif.getVid();
		if(vif.getExtraRequestParamsMap() != null)
		{
			
			Map<String, String> m = vif.getExtraRequestParamsMap();
			if(m.containsKey("livepid"))
				mParams.mLivePid = m.get("livepid");
			
			if(m.containsKey("machine_id"))
				mParams.mMachineId = m.get("machine_id");
			
			if (m.containsKey("playbacktime"))
			{
				mParams.mLookback = true;
			}
		}
	}
	
	/**
	 * QQ logins fill the uin and WeChat logins the open id. The free-flow type maps unicomtype 0,
	 * 1 and 2 to 10, 11 and 12, and any other number to 0. Only when unicomtype is absent or empty
	 * does a non-empty telcom entry give 20.
	 */
	private void updateUserInfo(TVK_UserInfo ui){
		if(TVK_UserInfo.LOGINTYPE.LOGIN_QQ == ui.getLogintype()){
			mParams.mUin = ui.getUin();
		}
		else if(TVK_UserInfo.LOGINTYPE.LOGIN_WX == ui.getLogintype()){
			mParams.mWxOpenId = ui.getWx_openID();
		}
		
		if (null != TencentVideo.mFreeNetFlowRequestMap)
		{
			String typeStr = TencentVideo.mFreeNetFlowRequestMap.get("unicomtype");
			if (null != typeStr && !TextUtils.isEmpty(typeStr))
			{
				int type = Utils.optInt(typeStr, -1);

				int freeType = 0;
				switch (type)
				{
				case 0:
					freeType = 10;
					break;
				case 1:
					freeType = 11;
					break;
				case 2:
					freeType = 12;
					break;
				}
				mParams.mFreeType = freeType;
			}
			else //telcom
			{
				typeStr = TencentVideo.mFreeNetFlowRequestMap.get("telcom");
				if (null != typeStr && !TextUtils.isEmpty(typeStr))
				{
					mParams.mFreeType = 20;
				}
			}
		}
	}
	
	/**
	 * Copies the pay flags and the format from the live info, then derives cdn, sdtfrom, the
	 * program id and the server host from the original play URL.
	 */
	private void handleGetLiveInfoResponse(LiveProgInfo info){
		mParams.mPlayTime = info.getPlayTime();
		
		mParams.mLivePlayUrl = info.getOriginalPlayUrl();
		mParams.mIsPay = info.getNeedPay();
		mParams.mIsUserPay = info.getIsPay();
		mParams.mLiveFortmat = PlayerStrategy.getServerLiveFormat(info);
		
		if (!TextUtils.isEmpty(mParams.mLivePlayUrl))
		{
			mParams.mCdn = Utils.getHttpRequestParamValue(mParams.mLivePlayUrl, "cdn");
			mParams.mLiveSdtFrom = Utils.getHttpRequestParamValue(mParams.mLivePlayUrl, "sdtfrom");
			
			try {
				// The digits right before .m3u8? replace the vid, e.g. .../12345.m3u8?k=v gives
				// 12345; the dot is unescaped, so it matches any character.
				Pattern p = Pattern.compile("/([0-9]+).m3u8\\?");
				Matcher m = p.matcher(mParams.mLivePlayUrl);
				if(m.find()){
					mParams.mVid = m.group(1);
				}
				
				p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
		        m = p.matcher(mParams.mLivePlayUrl);
		        if(m.find()){
		        	mParams.mCdnIp = m.group();
		        }
			} catch (Exception e) {
				QLogUtil.printTag("", 0, 20, TAG, "setLiveProgInfo" + e.toString());
			} 
		}
		
		String playUrl = info.getPlayUrl();
		
		// A play URL on the local host counts as P2P download; an empty URL leaves the previous
		// type.
		if(!TextUtils.isEmpty(playUrl)){
			if(Utils.isLocalHost(playUrl)){
				mParams.mDownloadType = DOWNLOAD_TYPE_USE_P2P;
			}else{
				mParams.mDownloadType = DOWNLOAD_TYPE_NO_USE_P2P;
			}
		}
	}
	
	/**
	 * If the statistics call fails, the error is logged and the properties are still written to
	 * the debug log.
	 */
	private void _sendEvent(Context context, String event, Properties kv) {
		try {
			StatService.trackCustomKVEvent(context, event, kv,
					MtaOptions.getMtaSpecifInfo());
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
				"NEW LIVE Event Msg ==> (" + kv.toString() + ")");
	}
	
	private void sendEvent(ReportProperties rp, Context ctx){
		_sendEvent(ctx, LIVE_REPORT_EVENT, rp.getProperties());
	}
	
	/**
	 * Cellular classes 4, 3 and 2 take priority; otherwise getNetWorkType value 1 maps to wifi and
	 * 5 to ethernet line (100), and anything else to unknown (0).
	 */
	private int updateNetworkType(Context context){
		int networkClass = VcSystemInfo.getNetworkClass(context);
		int ethernetConnected = VcSystemInfo.getNetWorkType(context);
		if (4 == networkClass)
		{
			return NETWORK_TYPE_4G;
		}
		else if (3 == networkClass)
		{
			return NETWORK_TYPE_3G;
		}
		else if (2 == networkClass)
		{
			return NETWORK_TYPE_2G;
		}
		else if (ethernetConnected == 1) 
		{
			return NETWORK_TYPE_WIFI;
		}
		else if (ethernetConnected == 5) {
			return NETWORK_TYPE_LINE;
		}
		else 
		{ 
			return NETWORK_TYPE_UNKNOW;
		}
	}
	
	/**
	 * Prefixes the platform code to the error, e.g. 1101 becomes 101101 on phones and 501101 on
	 * TV.
	 */
	private String errFormat(String err){
		if(PlayerStrategy.IS_TV)
			return String.format("%s%s", REPORT_PLATFORM_TV, err);
		else
			return String.format("%s%s", REPORT_PLATFORM_ANDROID, err);
	}
	
	/**
	 * Builds one report from the common required values plus the session and period fields; seq is
	 * post-incremented, so the first report of a session carries 0 and each later one a value one
	 * higher.
	 */
	private ReportProperties msgLoad(int cmd, String errcode){
		ReportProperties rp = CommonReport.getRequiredReportValue();
		ReportProperties src = new ReportProperties(rp.getProperties());
		src.put("cmd", cmd);
		src.put("seq", mParams.mSeq++);
		src.put("switch", mParams.mLastVid);
		src.put("livepid", mParams.mLivePid);
		src.put("viewid", mParams.mMachineId);
		src.put("playtime", mParams.mPlayTime);
		src.put("isuserpay", mParams.mIsUserPay);
		src.put("ispay", mParams.mIsPay);
		src.put("devtype", 
				(PlayerStrategy.IS_TV ? 9 : 2));
		src.put("nettype", updateNetworkType(mCtx));
		src.put("freetype", mParams.mFreeType);
		src.put("fplayerver", mParams.mPlayerVer);
		src.put("guid", mParams.mGuid);// 设备唯一标识
		src.put("playno", mParams.mFlowID);// 播放流程
		src.put("progid", mParams.mVid); // 节目id
		src.put("iqq", mParams.mUin);
		src.put("wx_openid", mParams.mWxOpenId);
		src.put("sdtfrom", mParams.mLiveSdtFrom);
		src.put("cdn", mParams.mCdn);
		src.put("dsip", mParams.mCdnIp); // 下载服务器IP
		src.put("durl", mParams.mLivePlayUrl); // 播放url
		src.put("appver", mParams.mAppVer); // app版本
		src.put("biz", PlayerStrategy.getPlayerChannelId()); // 接入业务列表
		/** 
		 * 下载类型，0:非P2P，1:P2P
		 */
		src.put("use_p2p", mParams.mDownloadType);
		src.put("blockcount", mParams.mPeriodBufferTimes);// buffer次数
		int blockTime = mParams.mPeriodBlockTimes;
		
		// E.g. 75000 ms of buffering in one period is reported as 60000.
		if(blockTime > REPORT_INTERVAL)
			blockTime = REPORT_INTERVAL;// 上限为一个上报周期
		
		src.put("blocktime", blockTime);// buffer时长ms
		src.put("errorcode", mParams.mLastErrCode);// 播放错误码
		src.put("recnncount", 0);// 重连次数
		// Converts milliseconds to whole seconds, e.g. 59999 ms becomes 59.
		src.put("prdlength", mParams.mPlayedTime / 1000);// 周期播放时长，秒
		src.put("loadingtime", mParams.mVideoLoadingTime); // loading时长ms
		// The ad duration is stored in seconds as a float, e.g. 2.5 becomes 2500 ms.
		src.put("playad", (int)(mParams.mAdPlayTime * 1000)); // 广告播放时长ms
		src.put("geturltime", mParams.mFetchUrlCost); // fetch url耗时 ms
		src.put("lookback", (mParams.mLookback ? 1 : 0)); // 是否回看
		if(!TextUtils.isEmpty(TencentVideo.getExtraInfo()))
			src.put("extraInfo", TencentVideo.getExtraInfo());
		src.put("app_package", mParams.mPackName);
		src.put("retry_type", mParams.mRetryType);
		
		// 一起上报
		Map<String, String> infoMap = TencentVideo.getReportInfoMap();
		// Entries with an empty key or value are skipped; the rest are added after the fixed keys.
		if (infoMap != null)
		{
			for (Map.Entry<String, String> entry : infoMap.entrySet())
			{
				if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue()))
				{
					src.put(entry.getKey(),  entry.getValue());
				}
			}
		}
		
		// The max speed lives in mParams across periods and is raised whenever the current
		// callback value exceeds it.
		int downSpeed = 0;
		if (mCb != null) {
			downSpeed = mCb.getAverageDownloadSpeed();
		}
		if (downSpeed > mParams.mMaxDownloadSpeed) {
			mParams.mMaxDownloadSpeed = downSpeed;
		}
		src.put("downspeed", downSpeed); // 下载速度
		src.put("maxspeed", mParams.mMaxDownloadSpeed); // 最大下载速度
		
		
		src.put("get_stream_data_duration", mParams.mGetStreamDataDuration);
		src.put("get_sync_frame_duration", mParams.mGetSyncFrameDuration);
		src.put("cnntime", mParams.mTcpConnectTime);
		
		// An empty or "0" code is reported as fullecode 0; any other code is prefixed by
		// errFormat.
		if( !(TextUtils.isEmpty(errcode))  && 
				(!(errcode.equalsIgnoreCase("0")))){
			src.put("fullecode", errFormat(errcode));
		}else{
			src.put("fullecode", "0");
		}
		
		// 下载服务器Ip, 直播放""
		src.put("xserverip", "");
		src.put("clientip", "");
		
		/**
		 * 直播流类型
		 */
		int liveType = (mParams.mLiveFortmat == 2) ? 1 << 4 : 0;
		// Together with bit 4 for live format 2, bit 2 marks HEVC, bit 3 marks non-HEVC, bit 1 VR
		// and bit 0 Dolby; e.g. format 2 with H264 and Dolby gives 16 + 8 + 1 = 25.
		liveType |= ((mParams.mVideoEncodeType == VIDEO_ENCODE_TYPE_HEVC) ? 1 << 2 : 0);
		liveType |= ((mParams.mVideoEncodeType == VIDEO_ENCODE_TYPE_HEVC) ? 0 << 3 : 1 << 3);
		liveType |= ((mParams.mVr ? 1 : 0 ) << 1 );
		liveType |= ((mParams.mDolby ? 1 :0 ) << 0 );
		
		src.put("live_type", String.valueOf(liveType));
		
		return src;
	}
	
	// 上报
	private void reportEvent(int cmd, String errcode){
		sendEvent(msgLoad(cmd, errcode), mCtx);
	}
	
	/**
	 * 播放成功
	 */
	private void handleStartPlay(){
		// Each handled MSG_PERIOD calls handlePeriodReport, which schedules the next one, so the
		// chain runs until release removes pending messages.
		reportEvent(LIVE_CMD_LOADING_SUCC, "0");
		mEventHandler.sendEmptyMessageDelayed(MSG_PERIOD, REPORT_INTERVAL);
	}
	
	private void handlePeriodReport(){
		reportEvent(LIVE_CMD_PLAY, "0");
		mEventHandler.sendEmptyMessageDelayed(MSG_PERIOD, REPORT_INTERVAL);
	}
	
	/**
	 * 播放中断，主动中断和播放异常以及播放完成
	 * @param info
	 */
	private void handlePlayFinish(Map<String, Object> info){
		// A code key, matched ignoring case, turns the report into a failure (150) with that key's
		// value as the error; without it the finish is a normal play report (263) with 0.
		String ec = "0";
		int cmd = LIVE_CMD_PLAY;
		for(Map.Entry<String, Object> e : info.entrySet()){
			if(!TextUtils.isEmpty(e.getKey())){
				if(e.getKey().equalsIgnoreCase("code")){
					cmd = LIVE_CMD_FAILED;
					ec = (String) e.getValue();
				}
			}
		}
		
		// A non-zero code is also stored for the errorcode field.
		if(!(ec.equalsIgnoreCase("0"))){
			mParams.mLastErrCode = ec;
		}
		
		reportEvent(cmd, ec);
	}
	
	/**
	 * 广告播放完毕
	 */
	private void handleAdPlayEnd(Map<String, Object> info){
		// Seconds of ad play, 0 if missing; msgLoad sends it as playad in ms.
		mParams.mAdPlayTime = Utils.getMapValueFloat(info, "playduration", 0);
	}
	
	// 卡顿处理
	private void handleVideoLoadingStart(Map<String, Object> info){
		// Only the first start after an end stamps the start time, and repeated starts are
		// ignored; without stime the previous start time is kept.
		if(mVideoLoadingState != VIDEOLOADING_START){
			mVideoLoadingStime = Utils.getMapValueLong(info, "stime", mVideoLoadingStime);
			mVideoLoadingState = VIDEOLOADING_START;
		}
	}
	
	/**
	 * Records the dolby, vr and format flags carried by the end event, plus the loading time, e.g.
	 * stime 1000 and etime 1800 give 800 ms; an end with no start since the last end is ignored.
	 */
	private void handleVideoLoadingEnd(Map<String, Object> info){
		if(mVideoLoadingState != VIDEOLOADING_END){
			long etime = Utils.getMapValueLong(info, "etime", 0);
			
			mParams.mDolby = Utils.getMapValueBool(info, "dolby", mParams.mDolby);
			mParams.mVr = Utils.getMapValueBool(info, "vr", mParams.mVr);
			mParams.mLiveFortmat = Utils.getMapValueInteger(info, "encformat", mParams.mLiveFortmat);
			
			mVideoLoadingState = VIDEOLOADING_END;
			
			mParams.mVideoLoadingTime = etime - mVideoLoadingStime; 
		}
	}
	
	private void handleOpenMediaMsg(Map<String, Object> map)
	{
		// DolbyToAAC true sets retry_type 1, otherwise 0.
		mParams.mRetryType = Utils.getMapValueBool(map, "DolbyToAAC", false) ? 1 : 0;  
	}
	
	private void handleStartBuffer(Map<String, Object> info){
		// Counts one buffering episode per change from not buffering, so duplicate start events
		// don't raise blockcount.
		if(mBufferState != BUFFERING_START){
			mBufferStime = Utils.getMapValueLong(info, "stime", mBufferStime);
			mParams.mPeriodBufferTimes++;
			mBufferState = BUFFERING_START;
		}
	}
	
	private void handleEndOfBuffer(Map<String, Object> info){
		if(mBufferState != BUFFERING_END){
			mBufferState = BUFFERING_END;
			long etime = Utils.getMapValueLong(info, "etime", 0);
			// A missing etime falls back to the current elapsed time; e.g. stime 1000 and etime
			// 3500 add 2500 ms to the period block time.
			if(etime == 0){
				etime = SystemClock.elapsedRealtime();
			}
			
			mParams.mPeriodBlockTimes += (etime - mBufferStime);
		}
	}
	
	/**
	 * 某一阶段播放完成，主动中断和播放异常以及播放完成
	 * summary record play state and the time has been played 
	 */
	private void playInterrupt(){
		// Adds time only when the start stamp is set and earlier than now, then closes the span.
		if( mPlayState != STATE_OTHER ){
			long delta = SystemClock.elapsedRealtime() - mPlayStime;
			if(delta > 0 && mPlayStime > 0)
				mParams.mPlayedTime += delta;
			
			mPlayStime = 0;
			mPlayState = STATE_OTHER;
		}
	}
	
	/**
	 * 开始播放，主动开始和播放异常恢复
	 * record play state and player moment
	 */
	private void playStart(){
		// Repeated starts while playing keep the original stamp, so the span isn't shortened.
		if( mPlayState != STATE_PLAYING ){
			mPlayStime = SystemClock.elapsedRealtime();
			mPlayState = STATE_PLAYING;
		}
	}
	
	/**
	 * Runs on the handler thread; quitting the looper and removing callbacks also cancels the
	 * pending period tick.
	 */
	private void release(){
		mRelease = true;
		synchronized(mLock){
			mInnerThred.quit();
			mEventHandler.removeCallbacksAndMessages(null);
		}
	}
	
	/**
	 * Creates the thread and handler once under the lock and queues MSG_INIT first, so it is
	 * handled before any event forwarded afterwards.
	 */
	private void init(TVK_PlayerVideoInfo vif){
		synchronized(mLock){
			if(!mInit){
				mInnerThred = new HandlerThread("TVK_LivePlayerQualityReport");
				mInnerThred.start();
				mEventHandler = new EventHandler(mInnerThred.getLooper());
				mEventHandler.obtainMessage(MSG_INIT, 0, 0, vif).sendToTarget();
				mInit = true;
			}
		}
	}
	
	/**
	 * Runs on the caller's thread. Some events are stored into mParams here before forwarding,
	 * while events 12 and 202 are consumed and not forwarded. All other events are posted as
	 * BASE_ADDR plus the event code once init has run and until release.
	 */
	@Override
	public void onEvent(int event, int arg1, int arg2, String sval, Object o) {
		/**
		 * 上报关注的事件
		 * 
		 */
		switch(event){
		case 15:
			if(o != null){
				mParams.mFlowID = (String) o;
			}
			break;
		case 107:
			// A definition switch flagged by switchDefn=true is dropped here and never reaches the
			// finish handling.
			if(o != null){
				Map<String, Object> map = (Map<String, Object>) o;
				String switchDefn = (String) map.get("switchDefn");
				if(!(TextUtils.isEmpty(switchDefn)) && 
						(switchDefn.equalsIgnoreCase("true"))){
					return;// system switch, ignore it
				}
			}
			break;
			
		case 12:
			TVK_PlayerVideoInfo vif = (TVK_PlayerVideoInfo) o;
			// Only play type 1 starts reporting; with other types the thread is never created, so
			// nothing is forwarded.
			if(vif.getPlayType() == 1)
				init(vif);
			return;
			
		case 202:
			mGetLiveInfoRequestStime = SystemClock.elapsedRealtime();
			return;
		
		case 1:
			// The fetch URL cost is measured from the stamp taken at event 202, e.g. stamps 10000
			// and 10350 give 350 ms.
			mParams.mFetchUrlCost = SystemClock.elapsedRealtime() - mGetLiveInfoRequestStime;
			break;
			
		case 5601:
			mParams.mGetSyncFrameDuration = arg1;
			break;
			
		case 5602:
			mParams.mGetStreamDataDuration = arg1;
			break;
			
		case 5600:
			// Keeps only the first positive TCP connect time of the session.
			if (mParams.mTcpConnectTime <= 0) {
				mParams.mTcpConnectTime = arg1;
			}
			break;
			
		default:
			break;
		}
		
		synchronized(mLock){
			if(mInit){	
				if(!mRelease)
				{
					mEventHandler.obtainMessage(BASE_ADDR + event, arg1, arg2, o).sendToTarget();
				}
			}
		}
	}

	
	/**
	 * Must be set before reports are built for downspeed to be filled.
	 */
	public void setListerner(Callback cb){
		this.mCb = cb;
	}
}
