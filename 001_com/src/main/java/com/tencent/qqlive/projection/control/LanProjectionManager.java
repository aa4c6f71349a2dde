/*
 * Implements IProjectionManager for casting over the local network. connect starts the LanManager
 * server, using the stored server info or, if there is none, a fallback Business built from
 * VendorHelper, and registers an inner event observer. The observer turns incoming LAN events into
 * ProjectionPlayControl objects. buildPpc fills these from the cached current video and clarity,
 * and each one goes to the OnMessageListener with a numeric action code. Going the other way,
 * reportRequest and notifyPositionChange send play state back through LanManager. mServerStarted
 * changes only in the observer's onServerStart and onServerStop callbacks, so isAlreadyConnected
 * follows those callbacks, not the connect call.
 */
package com.tencent.qqlive.projection.control;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.icbase.vendor.VendorHelper;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.ProjectionServerInfo;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.entity.Volume;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.projection.common.statistic.ProjectionStatistics;
import com.lanvenex.projection.common.util.VolumeUtil;
import com.lanvenex.projection.lan.model.ProjectionClientInfo;
import com.lanvenex.projection.lan.model.ProjectionPlayDef;
import com.lanvenex.projection.lan.model.ProjectionUserInfo;
import com.lanvenex.projection.lan.model.ProjectionVideoInfo;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;

import app.lan.LanManager;
import app.projection.ProjectionEventListener;
import app.player.stats.ActionCodes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 局域网投屏控制类
 *
 */
public class LanProjectionManager implements IProjectionManager {

	private static final String TAG = "LanProjectionManager";

	/**
	 * The one observer instance passed to LanManager.start. Its callbacks read and write this
	 * manager's mCurVideoInfo, mCurClarityInfo and mServerStarted.
	 */
	private final ProjectionEventListener mProjectionEventObserver = new LanEventObserverImpl();

	/**
	 * Null until setOnMessageListener is called; onMessage logs and drops every event while it is
	 * null.
	 */
	private OnMessageListener mOnMessageListener;

	/**
	 * onCastConnect reads this to add tv_skey and uuid to the connect reply; it stays null until
	 * setCommonInterface is called.
	 */
	public ICommonConfigInterface mCommonConfigInterface;

	/** 当前视频信息 */
	public VideoInfo mCurVideoInfo;
	/** 当前清晰度信息 */
	private ClarityInfo mCurClarityInfo;

	/** 服务是否已启动 */
	public boolean mServerStarted = false;

	@Override
	public void connect() {
		// Nothing starts unless the "lan" connect config equals 1. If LanManager already reports
		// started, start is skipped, so repeated calls do not restart the server.
		if (isConnect()) {
			ICLog.i(TAG, "enter projection connect()");
			ProjectionServerInfo projectionServerInfo = ProjectionDataManager.getServerInfo();
			if (!LanManager.getInstance().isStarted()) {
				//服务端信息为空时，使用本模块当前业务版本
				if (projectionServerInfo == null) {
					ICLog.i(TAG,"projection server info is empty,use internal projection version");
					projectionServerInfo = new ProjectionServerInfo();
					projectionServerInfo.projectionBusiness = new Business() {
						@Override
						public String getType() {
							return VendorHelper.getProjectionType();
						}
						@Override
						public int getVersion() {
							return VendorHelper.getProjectionVersion();
						}
					};
				}
				//服务未启动，就启动
				LanManager.getInstance().start(projectionServerInfo, mProjectionEventObserver);
			} else {
				ICLog.i(TAG, "projection already connected");
			}
		} else {
			ICLog.i(TAG, "close by config");
		}
	}

	@Override
	public boolean disconnect() {
		// The flag becomes true only after the onServerStart callback, so a disconnect before that
		// callback logs instead of stopping. Both branches return true.
		if (isAlreadyConnected()) {
			LanManager.getInstance().stop();
		} else {
			ICLog.i(TAG, "projection already disconnected");
		}
		return true;
	}

	@Override
	public void controlMirror(boolean open) {
		ProjectionManagerHelper.controlMirror(this, open);
	}

	@Override
	public void onGatewayIpUpdate(String ip){
		ProjectionManagerHelper.onGatewayIpUpdate(this, ip);
	}
	@Override
	public void stopCast() {
		ProjectionManagerHelper.stopCast(this);
	}

	@Override
	public void setCommonInterface(ICommonConfigInterface anInterface) {
		mCommonConfigInterface = anInterface;
	}

	@Override
	public void init(Context context) {
		ICLog.i(TAG, "init");
	}

	@Override
	public boolean isNewPlaying(ProjectionPlayControl newPpc, ProjectionPlayControl oldPpc) {
		return true;
	}

	@Override
	public boolean isAlreadyConnected() {
		return mServerStarted;
	}

	@Override
	public boolean isConnect() {
		return CommonConfigManager.getConnectConfig("lan", 1) == 1;
	}

	@Override
	public int linkType() {
		// LAN reports 0 here; the Miracast manager reports 4.
		return 0;
	}

	@Override
	public void reset() {
		ICLog.i(TAG, "reset，don't nothing");
	}


	@Override
	public void setOnMessageListener(OnMessageListener listener) {
		mOnMessageListener = listener;
	}

	@Override
	public void reportRequest(PhoneInfo phone, ProjectionPlayControl ppc, String reqString, boolean needJsonStat, long startTime) {
		// Only the "video" and "volume" request strings do anything; any other string falls
		// through with no effect.
		if (ppc == null) {
			ICLog.e(TAG, "can't find ppc");
			return;
		}
		switch (reqString) {
			case "video":
				// The cached video is refreshed before sending, so later buildPpc calls carry the
				// reported video.
				updateVideoInfo(ppc);
				ICLog.i(TAG, "reportRequest video:" + ppc);
				ReportConst.SendResult result = LanManager.getInstance().sendPlayControl(phone, ppc);
				// The elapsed time uses the elapsedRealtime clock, so startTime must come from the
				// same clock. For example, startTime 1000 and now 1250 reports 250 ms along with
				// the send result.
				if (needJsonStat) {
					ppc.playType = 0;
					ProjectionStatistics.reportTvCastReportResult(ppc, phone, result, SystemClock.elapsedRealtime() - startTime);
				}
				break;
			case "volume":
				Volume volInfo = ppc.vol;
				notifyVolumeStats(volInfo.value, volInfo.max);
				ICLog.i(TAG, "reportRequest volume: " + volInfo.toString());
				break;
		}
	}

	/**
	 * Forwards the current and maximum volume to LAN clients through LanManager. reportRequest
	 * calls this for "volume" requests.
	 */
	public void notifyVolumeStats(int curVol, int maxVol) {
		ICLog.i(TAG, "notifyVolumeStats cur,:" + curVol + ";max" + maxVol);
		LanManager.getInstance().sendVolume(curVol, maxVol);
	}

	@Override
	public void reportTvChange(PhoneInfo phone, String tvInfoList) {
		// A null list is ignored; an empty string is still sent.
		if (tvInfoList == null) {
			return;
		}
		ICLog.i(TAG, "reportTvChange:" + tvInfoList);
		LanManager.getInstance().replyFromTv(phone, tvInfoList);
	}

	/**
	 * Reuses one cached ClarityInfo, created on first use, and overwrites its name and value each
	 * time.
	 */
	private void updateClarity(ProjectionPlayDef clarityDef) {
		if (mCurClarityInfo == null) {
			mCurClarityInfo = new ClarityInfo();
		}
		mCurClarityInfo.name = clarityDef.name;
		mCurClarityInfo.value = clarityDef.value;
	}

	private void updateVideoInfo(ProjectionPlayControl ppc) {
		// The cache is replaced only after buildPpcStart has set a first video. While it is still
		// null, the incoming videoinfo is ignored.
		if (mCurVideoInfo == null) {
			return;
		}
		//本地管理的视频信息全部更新
		mCurVideoInfo = ppc.videoinfo;
	}

	/**
	 * 创建一个投屏控制结构，包含当前视频，清晰度信息
	 *
	 * @return {@link ProjectionPlayControl}
	 */
	public ProjectionPlayControl buildPpc() {
		// Starts from a LAN control, then applies the cached video and then the cached clarity.
		// Clarity is set on control.videoinfo after the video update.
		ProjectionPlayControl control = ProjectionPlayControl.Factory.createLan();
		if (mCurVideoInfo != null) {
			control.updateVideoInfo(mCurVideoInfo);
		}
		if (mCurClarityInfo != null) {
			control.videoinfo.setClarityInfo(mCurClarityInfo);
		}
		return control;
	}

	/**
	 * 创建一个开始播放的投屏控制结构，会同时更新视频，清晰度信息
	 *
	 * @param action    播放动作
	 * @param videoInfo {@link ProjectionVideoInfo}
	 * @return {@link ProjectionPlayControl}
	 */
	public ProjectionPlayControl buildPpcStart(String action, ProjectionVideoInfo videoInfo) {
		ProjectionPlayControl control = buildPpc();
		//本地管理的视频信息全部更新
		control.updateVideoInfo(videoInfo.toVideoInfo());
		// The cache is replaced after the control is built, so the next buildPpc reflects this
		// video.
		mCurVideoInfo = videoInfo.toVideoInfo();
		// Clarity changes only when the new video carries a def. Otherwise the previous clarity,
		// carried over by buildPpc, stays.
		if (videoInfo.def != null) {
			updateClarity(videoInfo.def);
			control.videoinfo.setClarityInfo(mCurClarityInfo);
		}
		control.playAction = action;
		return control;
	}

	public ProjectionPlayControl buildSwitchDefPpc(ProjectionVideoInfo videoInfo, ProjectionUserInfo userInfo) {
		// Clarity is updated before buildPpc so the new def is in the control; the cached video
		// itself is not replaced.
		if (videoInfo != null && videoInfo.def != null) {
			updateClarity(videoInfo.def);
		}
		ProjectionPlayControl control = buildPpc();
		if (userInfo != null) {
			control.phone = userInfo.toPhoneInfo();
		}
		control.playAction = "switch_def";
		return control;
	}

	/**
	 * The single exit for every observer event. val is the action code, for example 4 for play or
	 * 13 for a volume step.
	 */
	public void onMessage(ProjectionPlayControl control, int val) {
		if (mOnMessageListener == null) {
			ICLog.e(TAG, "OnMessageListener is null");
			return;
		}

		mOnMessageListener.onMessage(control, val);
	}


	public void notifyPositionChange() {
		// Sends nothing before any video has been cached.
		if (mCurVideoInfo == null) {
			return;
		}
		//pos_sync消息回复给所有用户
		TmReplyMessage replyMessage = new TmReplyMessage();
		replyMessage.head.cmd = "pos_sync";
		ProjectionVideoInfo projectionVideoInfo = new ProjectionVideoInfo(mCurVideoInfo);
		String videoInfoStr = projectionVideoInfo.toString();
		JSONObject videoJson = null;
		// If the JSON parse fails, the pos_sync message is still sent, just without a body.
		try {
			videoJson = new JSONObject(videoInfoStr);
			replyMessage.body = videoJson;
		} catch (JSONException e) {
			ICLog.e(TAG, "onPlayPositionUpdate JSONException:" + e.toString());
		}
		LanManager.getInstance().replyFromTv(null, replyMessage.toString());
	}

	private class LanEventObserverImpl implements ProjectionEventListener {

		@Override
		public void onSeek(long pos) {
			// pos is stored as the forward interval and is not put on the control. The listener
			// receives the current state with code 10.
			ProjectionDataManager.setForwardInterval(pos);
			ICLog.i(TAG, "onSeek:" + pos);
			ProjectionPlayControl control = buildPpc();
			onMessage(control, 10);
		}

		@Override
		public void onRewind(long pos) {
			// Same as onSeek, but stores the rewind interval and sends code 11.
			ProjectionDataManager.setRewindInterval(pos);
			ICLog.i(TAG, "onRewind:" + pos);
			ProjectionPlayControl control = buildPpc();
			onMessage(control, 11);
		}

		@Override
		public void seekTo(long pos) {
			ICLog.i(TAG, "seekTo:" + pos);
			// Updating the cache means later buildPpc calls and the position broadcast below carry
			// the new offset.
			if (LanProjectionManager.this.mCurVideoInfo != null) {
				//seek_to 消息，直接更改当前进度
				LanProjectionManager.this.mCurVideoInfo.offset = pos;
			}
			ProjectionPlayControl control = buildPpc();
			control.videoinfo.offset = pos;
			onMessage(control, 7);
			// The position is broadcast only after the listener has handled code 7.
			notifyPositionChange();
		}

		@Override
		public void onVolumePlus(int times) {
			ICLog.i(TAG, "onVolumePlus:interval:" + times);
			// Always a step of +1, whatever times is. Volume down sends -1 with the same code 13,
			// so the sign gives the direction.
			final Volume step = new Volume();
			step.value = 1;
			ProjectionPlayControl control = buildPpc();
			control.vol = step;
			onMessage(control, 13);
		}

		@Override
		public void onVolumeReduction(int times) {
			ICLog.i(TAG, "onVolumeReduction:interval:" + times);
			final Volume step = new Volume();
			step.value = -1;
			ProjectionPlayControl control = buildPpc();
			control.vol = step;
			onMessage(control, 13);
		}

		@Override
		public void onVolume(int percent) {
			ICLog.i(TAG, "onVolume：percent:" + percent);
			ProjectionPlayControl control = buildPpc();
			// The percent is turned into a Volume by VolumeUtil and sent with code 9.
			Volume volume = VolumeUtil.getVolByPercent(percent);
			control.vol = volume;
			onMessage(control, 9);
		}

		@Override
		public void onPlay(ProjectionVideoInfo videoInfo, ProjectionUserInfo userInfo, JsonObject playMsg) {
			// Play requests without video info are dropped. Otherwise buildPpcStart replaces the
			// cached video and clarity, and code 4 is sent.
			if (videoInfo == null) {
				ICLog.e(TAG, "onPlay: video info is null");
				return;
			}

			ICLog.i(TAG, "播放:" + videoInfo.toString());

			ProjectionPlayControl control = buildPpcStart("play", videoInfo);

			if (userInfo != null) {
				ICLog.i(TAG, "播放: guid=" + userInfo.phGuid + ", appName=" + userInfo.appName);
				control.phone = userInfo.toPhoneInfo();
			}
			onMessage(control, 4);
		}

		@Override
		public void onPlayControl(String state, ProjectionVideoInfo videoInfo, ProjectionUserInfo userInfo) {
			if (TextUtils.isEmpty(state)) {
				ICLog.e(TAG, "state is null or empty");
				return;
			}
			if (videoInfo != null) {
				ICLog.i(TAG, "播放控制 state:" + state + "[" + videoInfo.toString() + "]");
			}
			ProjectionPlayControl control;
			// "exit" becomes playAction "stop". "switch_def" goes through buildSwitchDefPpc, which
			// also attaches the phone. Any other state passes through unchanged as the action. The
			// code comes from ActionCodes.codeOf(state).
			switch (state) {
				case "exit":
					control = buildPpc();
					control.playAction = "stop";
					break;
				case "switch_def":
					control = buildSwitchDefPpc(videoInfo, userInfo);
					break;
				default:
					control = buildPpc();
					control.playAction = state;
					break;
			}
			onMessage(control, ActionCodes.codeOf(state));
		}

		@Override
		public TmReplyMessage onCastConnect(TmMessage msg) {
			ServerManager serverManager = ServerManager.getInstance(ICAppContext.getMainContext());
			ServerInfo serverInfo = serverManager.getServerInfo();
			TmReplyMessage replyMessage = new TmReplyMessage(msg);
			// When serverInfo is null, the body is left as the TmReplyMessage constructor set it.
			// When toJsonObject returns null, the body is an empty object and no business info is
			// added.
			if (serverInfo != null) {
				JSONObject businessInfo = serverInfo.toJsonObject();
				if (businessInfo != null) {
					replyMessage.body = businessInfo;
					serverManager.addServerBusinessesInfo(replyMessage);
				} else {
					replyMessage.body = new JSONObject();
				}
			}
			if (mCommonConfigInterface != null) {
				String tvSKey = mCommonConfigInterface.getTvSKey();
				// Each key is added only when its value is non-empty.
				if (!TextUtils.isEmpty(tvSKey)) {
					replyMessage.put("tv_skey", tvSKey);
				}
				String openId = mCommonConfigInterface.getUUID();
				if (!TextUtils.isEmpty(openId)) {
					replyMessage.put("uuid", openId);
				}
			}
			return replyMessage;
		}

		@Override
		public void onServerStart(int errorCode, ProjectionServerInfo projectionServerInfo) {
			ICLog.i(TAG, "服务已启动：[" + errorCode + "]" + projectionServerInfo.toString());
			// Set for any errorCode; isAlreadyConnected and disconnect read this flag.
			mServerStarted = true;
		}

		@Override
		public void onServerStop() {
			ICLog.i(TAG, "服务停止");
			mServerStarted = false;
		}

		@Override
		public void onDeviceConnected(ProjectionClientInfo clientInfo) {
			ICLog.i(TAG, "设备已链接：" + clientInfo.toString());
		}

		@Override
		public void onDeviceDisconnected(ProjectionClientInfo clientInfo) {
			if (clientInfo != null) {
				ICLog.i(TAG, "设备已断开:" + clientInfo.toString());
			} else {
				ICLog.i(TAG, "设备已断开");
			}
		}

		@Override
		public void onDirectMsg(DeviceInfo fromDevice, TmMessage msg) {
			if (msg == null) {
				ICLog.e(TAG,"direct msg is null");
				return;
			}
			//单独透传给业务侧使用
			ProjectionPlayControl control = buildPpc();
			control.phone = DataManager.getPhoneInfo();
			if(control.phone == null){
				control.phone = new PhoneInfo();
			}
			control.phone.remoteAddress = fromDevice.ipAddr;
			control.phone.remotePort = fromDevice.port;
			control.directMsg = msg.toString();
			ICLog.i(TAG, "onDirectMsg ppc:" + control);
			onMessage(control, 14);
		}
	}
}
