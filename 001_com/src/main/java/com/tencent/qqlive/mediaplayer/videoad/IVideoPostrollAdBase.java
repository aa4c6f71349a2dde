package com.tencent.qqlive.mediaplayer.videoad;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * Contract for the post-roll ad. The factory returns null for it when the context or the player
 * view is null, so callers must check the result before use.
 */
public interface IVideoPostrollAdBase {

	/**
	 * 初始化广告对象并请求
	 * @param videoInfo
	 * @param marketID
	 * @param userInfo
	 */
	public void loadAd(TVK_PlayerVideoInfo videoInfo, String marketID, TVK_UserInfo userInfo);
	
	/**
	 * 释放广告资源
	 */
	public void release();
	
	/**
	 * 更新userInfo
	 * @param userInfo
	 */
	public void updateUserInfo(TVK_UserInfo userInfo);
	
	/**
	 * 更新PlayerView
	 * @param playerView
	 */
	public void updatePlayerView(IVideoViewBase playerView);
	
	/**
	 * surface销毁的时候，关闭广告视频
	 */
	public void closeAdVideoBySurfaceDestroy();
	
	/**
	 * 停止播放广告内容
	 */
	public void closeAd();
	
	/**
	 * Callbacks from the post-roll ad to the host player. The same host object may also serve as
	 * the pre-roll listener, since many signatures match.
	 */
	public static interface VideoPostrollAdListener {
		
		/**
		 * 获取广告成功
		 * @param adCount
		 */
		public void onReceivedAd(int adCount);
		/**
         * 获取广告出错
		 * @param error_code
         */
		public void onGetAdError(int error_code);
		/**
		 * 广告播放结束
		 * @param currentIndex
         */
		public void onAdCompletion(int currentIndex);
		/**
		 * 需要继续播放广告
         */
		public void onContinuePrepareing();
		/**
		 * 自定义命令
		 * @param key
		 * @param value
		 */
		public Object onCustomCommand(String key, Object value);
		/**
		 * 落地页关闭调用
         */
		public void onLandingViewClosed();
		/**
		 * Declared without a doc comment but with the same signature as the pre-roll and mid-roll
		 * listeners, so one host object can implement all three.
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
		 * The error_code values come from the same numbering as AD_UNPACK_ERR.
		 */
		public void onPlayAdError(int index, int error_code);
		/**
		 * Only a total duration is passed here. The mid-roll listener also passes a count.
		 */
		public void onAdPrepared(long totalDuration);
		public void onWarnerTipClick();
		public void onClickSkip(int percent, boolean is_first, boolean is_last);
		/**
		 * 点击查看详情
         */
		public void onClickDetail();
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
	 * 显示后贴模块
	 */
	public void startAd();
	
	/**
	 * 停止显示后贴模块
	 */
	public void cancelAd();
	
	/**
	 * 设置是否允许点击
	 * @param enabled
	 */
	public void setEnableClick(boolean enabled);
	
	/**
	 * 通知视频播放结束
	 */
	public void informVideoFinish();
	
	/**
	 * 是否存在后贴 
	 * @return
	 */
	public boolean havePostrollAd();
	
	/**
	 * 设置显示对象
	 * @param obj
	 */
	public void setDisplay(Object obj);
	
	/**
	 * 退出广告页面
	 */
	public void removeAdMidPage();

	/**
	 * 设置广告音量大小
	 * @param ratio 作用于广告的音量放大比
	 */
	public void setAudioGainRatio(float ratio);
	/**
	 * 是否是华纳广告
	 * @return
	 */
	public boolean isCopyRightForWarner();
	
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
	 * 是否是暂停状态
	 * @return
	 */
	public boolean isPauseState();
	
	/**
	 * 是否在广告播放状态
	 * @return
	 */
	public boolean isPlayState();
	
	/**
	 * 获取播放广告的总时间
	 * @return
	 */
	public long getAdDuration();

	/**
	 * 获取播放广告的当前时间
	 * @return
	 */
	public long getAdCurrentPosition();
	
	/**
	 * 返回按钮被点击
	 */
	public void onClickReturn();
	
	/**
	 * 暂停广告
	 */
	public void pauseAd();
	
	/**
	 * 跳过广告
	 */
	public void skipAd();
	
	/**
	 * 是否已经显示了后贴广告 
	 * @return
	 */
	public boolean isAdMidPagePresent();
	
	/**
	 * 准备广告
	 */
	public void preparedAd();
	
	/**
	 * 设置策略
	 * @param strategy
	 */
	public void setRealTimeStrategy(Map<String, Object> strategy);

	/**
	 * surface创建的时候调用
	 */
	public void onSurfaceCreate();

	/**
	 * The listener is declared final only in the parameter list. This has no effect on
	 * implementations.
	 */
	public void setVideoAdListener(final VideoPostrollAdListener listener);
	
	/**************************************截屏接口***********************************************************/
	/** 截取当前帧图像
	 * @param dst_width 保存图片宽度
	 * @param dst_height 保存图片高度
	 */
	public int captureImageInTime(int dst_width, int dst_height) throws IllegalAccessException;
	
	/**************************************音频接口***********************************************************/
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
	 * 处理按键事件
	 * @param event
	 */
	public boolean onKeyEvent(KeyEvent event);
	
	/**
	 * This is the same value as in the other ad interfaces. It is declared at the end of this
	 * interface, but its position makes no difference to callers.
	 */
	public final static int AD_UNPACK_ERR = 999;
}
