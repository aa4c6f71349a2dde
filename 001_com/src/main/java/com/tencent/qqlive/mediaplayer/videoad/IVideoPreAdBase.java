package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contract for the pre-roll ad. The factory returns null only when the context is null. A null
 * player view is passed through to the implementation.
 */
public interface IVideoPreAdBase {

	/**
	 * 广告信息类型：播放器类型、是否使用代理
	 */
	final int AD_INFO_PLAYER_TYPE = 11;
	/**
	 * The keys AD_INFO_PLAYER_TYPE (11) and AD_INFO_USE_PROXY (12) are used in the adInfo map
	 * passed to onReceiveAdInfo. Changing their values breaks any listener that reads that map.
	 */
	final int AD_INFO_USE_PROXY = 12;
	/**
	 * Kept equal to the other interfaces' AD_UNPACK_ERR so that shared error handling keeps
	 * working.
	 */
	static final int AD_UNPACK_ERR = 999;

	/**
	 * Callbacks from the pre-roll ad to the host player. The pre-roll also relays the break-time
	 * lists for the IVB, mid-roll, live IVB and super IVB ads.
	 */
	public static interface VideoPreAdListener {

		/**
		 * 获取广告出现错误
		 * @param error_code
		 * @param isReachTime
		 * @param is_continue_request
		 */
		public void onGetAdError(int error_code, boolean isReachTime, boolean is_continue_request);
		/**
		 * 获取广告成功
		 */
		public void onReceivedAd(long totalDuration);
		/**
		 * 播放广告出现错误
		 * @param index
		 * @param error_code
		 */
		public void onPlayAdError(int index, int error_code);
		/**
		 * 广告视频或图片加载完成
		 * @param totalDuration
		 */
		public void onAdPrepared(long totalDuration);
		/**
		 * 点击华纳提示
		 */
		public void onWarnerTipClick();
		/**
		 * 点击查看详情
		 */
		public void onClickDetail();
		/**
		 * 点击“关闭”，“跳过”
		 * @param percent
		 * @param is_first
		 * @param is_last
		 * 
		 */
		public void onClickSkip(int percent, boolean is_first, boolean is_last);
		/**
		 * 广告播放完成
		 * @param currentIndex
		 */
		public void onAdCompletion(int currentIndex);
		/**
		 * 需要继续播放广告
		 */
		public void onContinuePrepareing();
		/**
		 * 针对单个视频的自定义调用命令
		 * @param key
		 * @param value
		 * @return
		 */
		public Object onCustomCommand(String key, Object value);
		/**
		 * 落地页关闭调用
		 */
		public void onLandingViewClosed();
		/**
		 * 返回
		 * @param currentIndex
		 */
		public void onReturnClick(int currentIndex);
		/**
		 * 点击全屏
		 */
		public void onFullScreenClick();
		/**
		 * 点击退出全屏
		 */
		public void onExitFullScreenClick();
		/**
		 * 收到AdInfo信息
		 * @param adInfo
		 */
		public void onReceiveAdInfo(HashMap<Integer, Object> adInfo);
		
		/*****************************************Common********************************************/

		/**
		 * 广告切换
		 * @param type
		 */
		public void onSwitchAd(int type, Object fromAdToken, Object toAdToken);
		
		/**
		 * 是否需要播放广告
		 * @return
		 */
		public boolean isNeedPlayAd();
		
		/**
		 * The reason codes for this callback are not defined in this interface.
		 */
		public void onFinishAd(int reason);

		/******************************VideoIVB接收预通知*********************************************/	
		public void onReceivedIVBAdBreakTime(List<AdBreakTimeInfo> adBreakTime);
		/******************************VideoMidAd接收预通知*********************************************/
		public void onReceivedMidAdBreakTime(List<AdBreakTimeInfo> adBreakTime);
		/******************************LiveIVB接收预通知*********************************************/
		public void onReceivedLiveIVBAdBreakTime(LiveIVBAdBreakTimeInfo LiveIVBAdBreakTimeInfo);
		/******************************VideoSuperIVB接收预通知*********************************************/
		public void onReceivedSuperIVBAdBreakTime(List<AdBreakTimeInfo> adBreakTime);

		/**
		 * The interface gives no order relative to onAdPrepared.
		 */
		public void onAdDownloadDone();

		/**
		 * The what and extra codes are not defined in this interface.
		 */
		public void onAdInfo(int what, int extra);

		/**
		 * 截屏失败
		 * @param errorType
		 * @param currentIndex
		 */
		public void onCaptureFailed(int errorType, int currentIndex);
		/**
		 * 截屏成功
		 * @param currentIndex
		 * @param timeStamp
		 * @param scale
		 * @param quality
		 * @param stBmp
		 * @param bmpLen
		 */
		public void onCaptureSucceed(int currentIndex, long timeStamp, int scale, int quality, Bitmap stBmp, int bmpLen);
	}

	/**
	 * 初始化广告对象并请求
	 * @param videoInfo
	 * @param marketID
	 * @param userInfo
	 */
	public void loadAd(TVK_PlayerVideoInfo videoInfo, String marketID, TVK_UserInfo userInfo);
	
	/**
	 * 停止显示前贴模块
	 */
	public void closeAd();
	
	/**
	 * 超时关闭广告
	 */
	public void closeAdForTimeout();

	/**
	 * 异步关闭广告
	 */
	public void closeAsynAd();
	
	/**
	 * 退出广告页面
	 */
	public void removeAdMidPage();

	/**
	 * 返回按钮被点击
	 */
	public void onClickReturn();

	/**
	 * 设置显示对象
	 */
	public void setDisplay(Object obj);

	/**
	 * 视频广告监听接口
	 */
	public void setVideoAdListener(final VideoPreAdListener listener);

	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(TVK_UserInfo userInfo);

	/**
	 * 开始播放广告
	 */
	public void startAd();

	/**
	 * 是否仍然处于播放
	 */
	public boolean isContinuePlaying();

	/**
	 * 是否是第一次播放
	 */
	public boolean isFirstPlaying();

	/**
	 * 获取播放广告的总时间
	 */
	public long getAdDuration();

	/**
	 * 获取播放广告的当前时间
	 */
	public long getAdCurrentPosition();

	/**
	 * 是否是华纳广告
	 */
	public boolean isCopyRightForWarner();

	/**
	 * 得到当前播放状态
	 */
	public boolean isPlayState();

	/**
	 * 得到当前暂停状态
	 */
	public boolean isPauseState();
	
	/*****************************************Set************************************************/
	/**
	 * 设置广告音量大小
	 * @param ratio 作用于广告的音量放大比
	 */
	public void setAudioGainRatio(float ratio);
	
	/**
	 * 获取广告是否静音
	 */
	public boolean getOutputMute();
	
	/**
	 * 设置广告是否静音
	 * @param mute
	 *
	 */
	public boolean setOutputMute(boolean mute);
	
	/*****************************************Get*************************************************/
	/**
	 * 是否有落地页面
	 */
	public boolean haveLandingView();

	/**
	 * 点击播放
	 */
	public void onClickPlay();

	/**
	 * surface销毁的时候，关闭广告视频
	 */
	public void closeAdVideoBySurfaceDestroy();

	/**
	 * surface重新创建的时候调用
	 */
	public void onSurfaceCreate();

	/**
	 * 销毁广告
	 */
	public void release();

	/**
	 * 更新PlayerView
	 */
	public void updatePlayerView(IVideoViewBase playerView);

	/**
	 * 截取当前帧图像
	 * @param dst_width 保存图片宽度
	 * @param dst_height 保存图片高度
	 */
	public int captureImageInTime(int dst_width, int dst_height) throws IllegalAccessException;
	
	/**
	 * 是否在广告页面
	 */
	public boolean isAdMidPagePresent();

	/**
	 * 处理按键事件
	 * @param event
	 */
	public boolean onKeyEvent(KeyEvent event);

	/**
	 * 暂停广告
	 */
	public void pauseAd();

	/**
	 * 尝试跳过广告
	 */
	public void skipAd();

	/**
	 * 获取当前正在播放的广告剩余时间
	 * @return 广告剩余时间
	 */
	public long getRemainTime();

	/**
	 * 获取广告请求ID
	 * @return 请求ID，可能返回null
	 *
	 */
	public String getRequestID();

	/**
	 * 从外部设置广告实时开关等信息，从而控制广告
	 * @param strategy 策略实例，里面存放了广告的开关以及其他需要的参数
	 */
	public void setRealTimeStrategy(Map<String, Object> strategy);

	/**
	 * 设置广告的点击模式
	 * @param enabled 是否开启
	 *
	 */
	public void setEnableClick(boolean enabled);
	/**
	 * 当前广告是否属于广告选择器
	 * 
	 */
	public boolean isAdSelector();
	
	/**
	 * 预加载下一个视频的广告
	 * @param videoInfo
	 * @param marketID
	 * @param userInfo
	 */
	public void preLoadNextAd(TVK_PlayerVideoInfo videoInfo, String marketID, TVK_UserInfo userInfo);
}
