package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Map;

/**
 * 视频中插广告公共接口类
 *
 */
public interface IVideoMidAdBase
{

	/**
	 * Callbacks from the mid-roll ad to the host player. The error codes are declared here, while
	 * the other ad interfaces declare them on the outer interface.
	 */
	public static interface VideoMidAdListener
	{

		/**
		 * 视频广告SDK内部错误码：获取视频广告出现异常
		 */
		public static final int AD_UNPACK_ERR = 999;
		/**
		 * 广告服务端返回错误，导致无广告返回
		 */
		public static final int AD_URL_ERR = 1000;
		/**
		 * 视频广告状态错误
		 */
		public static final int AD_STATE_ERR = 1001;
		/**
		 * 加载视频或图片失败
		 */
		public static final int AD_OPEN_ERR = 1002;
		/**
		 * 获取广告出现错误
		 * @param error_code
		 * @param is_continue_request
		 * @see #AD_UNPACK_ERR
		 * @see #AD_URL_ERR
		 * @see #AD_STATE_ERR
		 * @see #AD_OPEN_ERR
		 */
		public void onGetAdError(int error_code, boolean is_continue_request);
		/**
		 * 获取广告成功
		 */
		public void onReceivedAd(List<String> adImageUrlList, long adTotalTime, long adTotalCount);
		/**
		 * 播放广告出现错误
		 * @param index
		 * @param error_code
		 */
		public void onPlayAdError(int index, int error_code);
		/**
		 * 广告视频或图片加载完成
		 * @param adTotalTime
		 * @param adTotalCount
		 */
		public void onAdPrepared(long adTotalTime, long adTotalCount);
		/**
		 * 开始播放广告
		 */
		public void onAdStartPlay();
		/**
		 * 广告倒计时
		 * @param millis
		 */
		public void onAdCountDown(long millis);
		/**
		 * 广告倒计时结束
		 */
		public void onAdCountDownCompletion();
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
		 */
		public void onClickSkip(int percent, boolean is_first, boolean is_last);
		/**
		 * 播放完成
		 * @param currentIndex
		 */
		public void onAdCompletion(int currentIndex);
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
		 * 落地页关闭调用
		 */
		public void onLandingViewClosed();
		/**
		 * 针对单个视频的自定义调用命令
		 * @param key
		 * @param value
		 * @return
		 */
		public Object onCustomCommand(String key, Object value);
		/**
		 * 截屏失败
		 * @param errorType
		 * @param currentIndex
		 */
		public void onCaptureFailed(int errorType, int currentIndex);
		/**
		 * 截屏成功
		 * @param currentIndex
		 * @param nTimeStamp
		 * @param nScale
		 * @param nQuality
		 * @param stBmp
		 * @param nBmpLen
		 */
		public void onCaptureSucceed(int currentIndex, long nTimeStamp, int nScale, int nQuality, Bitmap stBmp, int nBmpLen);
	}

	/**
	 * 获取视频广告信息
	 * @param videoCurrentIndex
	 * @param videoInfo
	 * @param mktId
	 * @param userInfo
	 */
	public void loadAd(int videoCurrentIndex, TVK_PlayerVideoInfo videoInfo, String mktId, TVK_UserInfo userInfo);

	/**
	 * 开始播放广告
	 */
	public void startAd();

	/**
	 * 暂停播放广告
	 */
	public void pauseAd();

	/**
	 * surface创建的时候调用
	 */
	public void onSurfaceCreate();
	/**
	 * surface销毁的时候，关闭广告视频
	 */
	public void closeAdVideoBySurfaceDestroy();

	/**
	 * 销毁广告
	 */
	public void release();
	
	/**
	 * 关闭广告
	 */
	public void closeAd();
	
	/**
	 * 更新PlayerView
	 * @param player_view
	 */
	public void updatePlayerView(IVideoViewBase player_view);
	
	/**
	 * 是否在播放广告
	 * @return
	 */
	public boolean isAdMidPagePresent();
	
	/**
	 * 退出广告页面
	 */
	public void removeAdMidPage();
	
	/**
	 * 更新用户信息
	 */
	public void updateUserInfo(TVK_UserInfo userInfo);
	
	/**
	 * 设置广告监听对象
	 * @param listener
	 */
	public void setVideoAdListener(VideoMidAdListener listener);
	
	/**
	 * 停止广告
	 */
	public void skipAd();
	
	/**
	 * 获取播放器的当前位置（时间）
	 * @return
	 */
	public long getAdCurrentPosition();

	/**
	 * 获取广告视频文件或图片的总时间
	 * @return
	 */
	public long getDuration();

	/**
	 * 得到当前播放状态
	 * @return
	 */
	public boolean isPlayState();
	/**
	 * 得到当前暂停状态
	 * @return
	 */
	public boolean isPauseState();
	
	/**
	 * 是否是第一次播放
	 * @return
	 */
	public boolean isFirstPlaying();
	/**
	 * 是否仍然处于播放
	 * @return
	 */
	public boolean isContinuePlaying();
	
	/**
	 * 是否是华纳广告
	 * @return
	 */
	public boolean isCopyRightForWarner();
	
	/**
	 * 设置显示对象
	 * @param obj
	 */
	public void setDisplay(Object obj);
	
	/**************************************截屏接口***********************************************************/
	/** 截取当前帧图像
	 * @param dst_width 保存图片宽度
	 * @param dst_height 保存图片高度
	 */
	public int captureImageInTime(int dst_width, int dst_height) throws IllegalAccessException;
	
	/**************************************音频接口***********************************************************/
	/**
	 * 设置广告音量大小
	 * @param ratio 作用于广告的音量放大比
	 */
	public void setAudioGainRatio(float ratio);
	
	/**
	 * 广告是否已经可以开始播放了
	 * @return
	 */
	public boolean isReadyToStart();
	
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

	/**
	 * 从外部设置广告实时开关等信息，从而控制广告
	 * @param strategy 策略实例，里面存放了广告的开关以及其他需要的参数
	 */
	public void setRealTimeStrategy(Map<String, Object> strategy);
	
	/**
	 * 获取广告请求ID
	 * @return 请求ID，可能返回null
	 */
	public String getRequestID();

	/**
	 * 设置广告的点击模式
	 * @param enable 是否开启
	 *
	 */
	public void setEnableClick(boolean enable);
	/**
	 * 处理按键事件
	 * @param event
	 */
	public boolean onKeyEvent(KeyEvent event);

	/**
	 * 暂停广告倒计时
	 */
	public void pauseCountdown();

	/**
	 * 继续广告倒计时
	 */
	public void resumeCountdown();
		
}
