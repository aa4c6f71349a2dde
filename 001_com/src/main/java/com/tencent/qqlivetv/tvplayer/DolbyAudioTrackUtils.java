/*
 * Static helpers that keep the user's saved Dolby audio-track choice in key-value storage, sort
 * Dolby payment message strings, decide when a Dolby guide may show, and inspect the current track
 * on a TVMediaPlayerMgr. Every read and write of the saved setting and of the guide counters
 * checks VipManagerProxy.isVipForType(1), so the same stored value is treated differently once the
 * VIP state changes. The player-facing methods read the current audio track and video collection
 * from the manager's TVMediaPlayerVideoInfo. They answer with a boolean, a text or a preview time,
 * or post one of the pay_dolby_audio_need_pay_* messages through notifStateChange, which the
 * isDolbyAudioPay* methods then recognise.
 */
package com.tencent.qqlivetv.tvplayer;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.model.record.utils.DolbyAudioTrialManagerProxy;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;

public class DolbyAudioTrackUtils
{
	private static final String TAG = "DolbyAudioTrackUtils";
	
	public static final String AUDIO_TRACK_ITEM_DEFAULT = "默认音效";
	public static final String AUDIO_TRACK_ITEM_DOLBY_SURROUND = "杜比音效";
	public static final String AUDIO_TRACK_ITEM_DOLBY_ATMOS = "杜比全景声";
	
	/**
	 * Compared against the current track's getAudioType(); types 2 and 3 are the ones the playing
	 * and trial checks below count as Dolby.
	 */
	public static final int AUDIO_TRACK_TYPE_DEFAULT = 1;				// 默认音效
	public static final int AUDIO_TRACK_TYPE_DOLBY_SURROUND = 2;		// 杜比环绕声
	public static final int AUDIO_TRACK_TYPE_DOLBY_ATMOS = 3;			// 杜比全景声
	
	public static int DOLBY_GUIDE_VIEW_TYPE_VISION = 0;					// 视界
	public static int DOLBY_GUIDE_VIEW_TYPE_AUDIO_SURROUND = 2;			// 音效环绕声
	public static int DOLBY_GUIDE_VIEW_TYPE_AUDIO_ATMOS = 3;			// 音效全景声
	
	public static final String AUDIO_TRACK_SETTING_KEY = "audio_track_setting_key";
	
	public static final String DOLBY_GUIDE_TYPE_VISION = "dolbyVision";						// 视界
	public static final String DOLBY_GUIDE_TYPE_AUDIO_SURROUND = "dolbyAudioSurround";		// 音效环绕声
	public static final String DOLBY_GUIDE_TYPE_AUDIO_ATMOS = "dolbyAudioAtmos";			// 音效全景声
	
	/**
	 * Pay type passed to switchAudioTrack; switchToDefaultAudioTrack uses the not-need-pay value.
	 */
	public static int AUDIO_PAY_TYPE_NOT_NEDD_PAY = 2;		// 不需要收费的杜比，无需做处理
	public static int AUDIO_PAY_TYPE_PLAY_PAY = 1;			// 可以看后付费的杜比，需在播放完后处理
	public static int AUDIO_PAY_TYPE_BID_PAY = 0;			// 在play前需付费的杜比，在点击进入播放前需付费的处理
	
	/**
	 * Compared with getVideoCollection().payStatus to pick the trial pay text and the pay message
	 * to post.
	 */
	public static int CID_PAY_STATUS_FREE = 8;		// 免费
	public static int CID_PAY_STATUS_TVOD = 7;	// 单点付费
	public static int CID_PAY_STATUS_SVOD = 6;	// vip付费
	public static int CID_PAY_STATUS_STVOD = 5;	// 后付费
	public static int CID_PAY_STATUS_TCVOD = 4;	// 单点付费完整版
	
	/**
	 * Upper bounds for the stored guide counters in isNeedShowDolbyAudioGuideFlag; with the limit
	 * of 3, a non-VIP sees the guide while the counter is 0, 1 or 2.
	 */
	public static int MAX_NUM_CLICK_DOLBY_AUDIO_FOR_VIP = 1; // vip用户显示杜比音效引导的最大次数
	public static int MAX_NUM_CLICK_DOLBY_AUDIO_FOR_NO_VIP = 3; // 普通用户显示杜比音效引导的最大次数
	
	public static String DOLBY_AUDIO_VIP_PLAY_NOTICE = "您是尊贵的VIP，正在尊享杜比特权";
	
	public static String DOLBY_AUDIO_TRYING_PAY_SVOD_TEXT = "开通VIP尊享杜比";
	public static String DOLBY_AUDIO_TRYING_PAY_TVOD_TEXT = "购买单片看完整版";
	public static String DOLBY_AUDIO_TRYING_PAY_CVOD_TEXT = "会员用券看完整版";
	
	/**
	 * 保存杜比音效设置，非svip用户保存为默认音效
	 */
	public static void saveDolbyAudioTrackSetting(String audioTrack)
	{
		// An empty value and a non-VIP user both store the empty string, so the empty string is
		// how the default track is stored.
		if (TextUtils.isEmpty(audioTrack))
		{
			// 保存默认音效值
			TvBaseHelper.setStringForKeyAsync(DolbyAudioTrackUtils.AUDIO_TRACK_SETTING_KEY, "");
			TVCommonLog.e(TAG, "### saveDolbyAudioTrackSetting audioTrack default.");
			return;
		}
		// Only a type-1 VIP may keep a non-empty Dolby setting.
		if (!VipManagerProxy.isVipForType(1))
		{
			// 保存默认音效值
			TvBaseHelper.setStringForKeyAsync(DolbyAudioTrackUtils.AUDIO_TRACK_SETTING_KEY, "");
			TVCommonLog.i(TAG, "### saveDolbyAudioTrackSetting not svip set default.");
			return;
		}
		
		TvBaseHelper.setStringForKeyAsync(DolbyAudioTrackUtils.AUDIO_TRACK_SETTING_KEY, audioTrack);
		TVCommonLog.i(TAG, "### saveDolbyAudioTrackSetting:" + audioTrack);
	}
	
	/**
	 * 获取保存下来的杜比音效设置
	 * @return
	 */
	public static String getDolbyAudioTrackSetting()
	{
		// A stored Dolby choice is dropped once the user is no longer a type-1 VIP: the key is
		// cleared and the empty default is returned, so a lapsed VIP falls back to the default
		// track on the next read.
		String ret = TvBaseHelper.getStringForKey(DolbyAudioTrackUtils.AUDIO_TRACK_SETTING_KEY, "");
		
		if (!TextUtils.isEmpty(ret) && !VipManagerProxy.isVipForType(1))
		{
			TVCommonLog.i(TAG, "### getDolbyAudioTrackSetting not svip return default.");
			TvBaseHelper.setStringForKeyAsync(DolbyAudioTrackUtils.AUDIO_TRACK_SETTING_KEY, "");
			return "";
		}
		return ret;
	}
	
	/**
	 * 判断是否是杜比付费点击消息
	 * @param msg
	 */
	public static boolean isDolbyAudioPayMsg(String msg)
	{
		// Matches all six pay messages, which are two pay kinds (bid, play) times three sources
		// (guide, preview, oncomplete), told apart by their suffix; a null msg matches none.
		return TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid_preview") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play_preview") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid_oncomplete") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play_oncomplete");
	}
	
	/**
	 * 判断是否是杜比付费点击消息--来源界面
	 * @param msg
	 */
	public static boolean isDolbyAudioPayMsgFromGuide(String msg)
	{
		// Messages from the guide use the bare names with no suffix.
		return TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play");
	}
	
	/**
	 * 判断是否是杜比付费点击消息--来源试看
	 * @param msg
	 */
	public static boolean isDolbyAudioPayMsgFromPreview(String msg)
	{
		return TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid_preview") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play_preview");
	}
	
	/**
	 * 判断是否是杜比付费点击消息--来源点播结束
	 * @param msg
	 */
	public static boolean isDolbyAudioPayMsgFromOnComplete(String msg)
	{
		return TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid_oncomplete") ||
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play_oncomplete");
	}
	
	/**
	 * 判断杜比付费类型是否为play前需要收费
	 * @param msg
	 * @return
	 */
	public static boolean isDolbyAudioBidPay(String msg)
	{
		// Groups the messages by pay kind across all three sources; each of the six pay messages
		// matches exactly one of this method and isDolbyAudioPlayPay.
		return TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid") || 
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid_preview") || 
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_bid_oncomplete");
	}
	
	/**
	 * 判断杜比付费类型是否为play后需要收费
	 * @param msg
	 * @return
	 */
	public static boolean isDolbyAudioPlayPay(String msg)
	{
		return TextUtils.equals(msg, "pay_dolby_audio_need_pay_play") || 
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play_preview") || 
				TextUtils.equals(msg, "pay_dolby_audio_need_pay_play_oncomplete");
	}
	
	/**
	 * 判断是否需要弹出杜比音效引导，普通用户一次选择了杜比音效周期中只能有3次弹杜比引导，vip用户只在音效选择时要弹一次引导
	 */
	public static boolean isNeedShowDolbyAudioGuideFlag()
	{
		// VIP and non-VIP users keep separate counters, so a user whose VIP state changes is
		// checked against the other counter. Example: a non-VIP counter of 2 gives 3 > 2 and true;
		// after one more setNeedShowDolbyAudioGuideFlag it is 3 and this returns false.
		if (VipManagerProxy.isVipForType(1))
		{
			if (MAX_NUM_CLICK_DOLBY_AUDIO_FOR_VIP > TvBaseHelper.getIntegerForKey("dolby_guide_audio_view_show_vip_flg", 0))
			{
				return true;
			}
		}
		else
		{
			if (MAX_NUM_CLICK_DOLBY_AUDIO_FOR_NO_VIP > TvBaseHelper.getIntegerForKey("dolby_guide_audio_view_show_no_vip_flg", 0))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 设置点击杜比次数的最新值, 用于判断引导页在杜比音效按钮点击的次数，普通用户一次选择了杜比音效周期中只能有3次，vip用户只在音效选择时要弹一次引导
	 */
	public static void setNeedShowDolbyAudioGuideFlag()
	{
		if (VipManagerProxy.isVipForType(1))
		{
			// The VIP counter is set to 1 rather than incremented, which with the VIP limit of 1
			// lets the guide show only once.
			TvBaseHelper.setIntegerForKeyAsync("dolby_guide_audio_view_show_vip_flg", 1);
		}
		else
		{
			// The non-VIP counter goes up by one on each call, e.g. from 0 to 1.
			int temp = TvBaseHelper.getIntegerForKey("dolby_guide_audio_view_show_no_vip_flg", 0);
			TvBaseHelper.setIntegerForKeyAsync("dolby_guide_audio_view_show_no_vip_flg", ++temp);
		}
	}
	
	/**
	 * True only when the current track is surround or Atmos, the track has vip == 1 and the user
	 * is a type-1 VIP; a null manager, video info, track list or current track gives false.
	 */
	public static boolean isPlayingDoblyAudioTrackWithVip(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		// 先判断点播的结果值和播放杜比的值
		if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return false;
		}
		TVMediaPlayerVideoInfo playerInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
		if (playerInfo.getAudioTrack() != null && playerInfo.getAudioTrack().currentAudioTrack != null 
				&& (DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_SURROUND == playerInfo.getAudioTrack().currentAudioTrack.getAudioType()
				|| DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_ATMOS == playerInfo.getAudioTrack().currentAudioTrack.getAudioType())
				&& (playerInfo.getAudioTrack().currentAudioTrack.getVip() == 1)
				&& VipManagerProxy.isVipForType(1))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Same track checks as isPlayingDoblyAudioTrackWithVip, without the two VIP conditions.
	 */
	public static boolean isPlayingDoblyAudioTrack(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		// 先判断点播的结果值和播放杜比的值
		if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return false;
		}
		TVMediaPlayerVideoInfo playerInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
		if (playerInfo.getAudioTrack() != null && playerInfo.getAudioTrack().currentAudioTrack != null 
				&& (DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_SURROUND == playerInfo.getAudioTrack().currentAudioTrack.getAudioType()
				|| DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_ATMOS == playerInfo.getAudioTrack().currentAudioTrack.getAudioType()))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 杜比试看中
	 * @param tvMediaPlayerMgr
	 * @return
	 */
	public static boolean isDolbyAudioPreviewTring(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return false;
		}
		TVMediaPlayerVideoInfo playerInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
		// A Dolby track with a positive getAudioPrePlayTime counts as a trial; zero or less means
		// it is not one.
		if (playerInfo.getAudioTrack() != null && playerInfo.getAudioTrack().currentAudioTrack != null 
				&& (DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_SURROUND == playerInfo.getAudioTrack().currentAudioTrack.getAudioType()
				|| DolbyAudioTrackUtils.AUDIO_TRACK_TYPE_DOLBY_ATMOS == playerInfo.getAudioTrack().currentAudioTrack.getAudioType())
				&& (playerInfo.getAudioTrack().currentAudioTrack.getAudioPrePlayTime() > 0))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 判断杜比音效试看且非vip
	 * @return
	 */
	public static boolean isDolbyAudioPreviewTringNoSvip(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		return isDolbyAudioPreviewTring(tvMediaPlayerMgr) && !VipManagerProxy.isVipForType(1);
	}
	
	/**
	 * 判断杜比试看时间
	 * @return
	 */
	public static long getDolbyAudioPreviewTime(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return -1;
		}
		// Stays -1 when there is no current track; a null manager or video info also returns -1.
		long previewTime = -1;
		TVMediaPlayerVideoInfo playerInfo = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo();
		if (playerInfo.getAudioTrack() != null && playerInfo.getAudioTrack().currentAudioTrack != null)
		{
			previewTime = playerInfo.getAudioTrack().currentAudioTrack.getAudioPrePlayTime();
			TVCommonLog.i(TAG, "### getDolbyAudioPreviewTime audioTrack previewtime: " + previewTime);
		}
		long duration = playerInfo.getDuration();
		long currenPos = tvMediaPlayerMgr.getCurrentPostion();
		// Remaining playback divided by 1000 with integer division; the preview time is capped by
		// it only when both are positive. Example: duration 600000 and position 540000 give 60, so
		// a preview time of 300 is returned as 60, while a remainder of 0 or less leaves 300.
		long remainPosTime = (duration-currenPos)/1000;
		if (remainPosTime > 0 && previewTime > 0)
		{
			if (previewTime > remainPosTime)
			{
				previewTime = remainPosTime;
			}
		}
		TVCommonLog.i(TAG, "### getDolbyAudioPreviewTime duration: "+duration+", currenPos:"+currenPos+", previewTime:"+previewTime);
		return previewTime;
	}
	
	/**
	 * 获取杜比试看中时，根据当前播放视频付费类型，返回不同文案
	 * @param tvMediaPlayerMgr
	 * @return
	 */
	public static String getDolbyAudioTryingPayText(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		// Playback that is not a Dolby trial gets an empty text; otherwise the SVOD text is the
		// fallback, and only the TVOD and TCVOD statuses replace it.
		if (!DolbyAudioTrackUtils.isDolbyAudioPreviewTring(tvMediaPlayerMgr))
		{
			return "";
		}
		
		if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return DOLBY_AUDIO_TRYING_PAY_SVOD_TEXT;
		}
		String ret = DOLBY_AUDIO_TRYING_PAY_SVOD_TEXT;
		int payStatus = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().payStatus;
		if (CID_PAY_STATUS_TVOD == payStatus)
		{
			ret = DOLBY_AUDIO_TRYING_PAY_TVOD_TEXT;
		}
		else if (CID_PAY_STATUS_TCVOD == payStatus)
		{
			ret = DOLBY_AUDIO_TRYING_PAY_CVOD_TEXT;
		}
		return ret;
	}
	
	/**
	 * 杜比试看结束支付点击事件触发
	 * @param tvMediaPlayerMgr
	 */
	public static void handleDolbyAudioTryingPay(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return;
		}
		// Single-purchase titles (TVOD, TCVOD) post the play pay message and every other status
		// posts the bid one, both with the _preview suffix so isDolbyAudioPayMsgFromPreview
		// recognises them.
		int payStatus = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().payStatus;
		if (CID_PAY_STATUS_TVOD == payStatus || CID_PAY_STATUS_TCVOD == payStatus)
		{
			tvMediaPlayerMgr.notifStateChange("pay_dolby_audio_need_pay_play_preview");
		}
		else
		{
			tvMediaPlayerMgr.notifStateChange("pay_dolby_audio_need_pay_bid_preview");
		}
	}
	
	/**
	 * 切换到默认音效
	 * @param tvMediaPlayerMgr
	 */
	public static void switchToDefaultAudioTrack(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		// A null manager makes this a no-op; otherwise it switches with an empty track name, the
		// same empty value that stands for the default in the saved setting.
		if (tvMediaPlayerMgr != null)
		{
			tvMediaPlayerMgr.switchAudioTrack("", DolbyAudioTrackUtils.AUDIO_PAY_TYPE_NOT_NEDD_PAY, true);
		}
	}
	
	/**
	 * 播放结束时根据付费类型发送杜比付费消息
	 * @param tvMediaPlayerMgr
	 */
	public static void dolbyAudioOnCompletePay(TVMediaPlayerMgr tvMediaPlayerMgr)
	{
		if (tvMediaPlayerMgr == null || tvMediaPlayerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return;
		}
		int payStatus = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection().payStatus;
		// At completion, free titles (status 8) post the bid message and every other status posts
		// the play message, both with the _oncomplete suffix.
		if (CID_PAY_STATUS_FREE == payStatus)
		{
			tvMediaPlayerMgr.notifStateChange("pay_dolby_audio_need_pay_bid_oncomplete");
		}
		else
		{
			tvMediaPlayerMgr.notifStateChange("pay_dolby_audio_need_pay_play_oncomplete");
		}
	}
	
	/**
	 * 根据vid判断是否点过杜比音效试用
	 * @param vid
	 * @return
	 */
	public static boolean isDolbyAudioTryByVid(String vid)
	{
		// Trial marks are kept per vid by DolbyAudioTrialManagerProxy, and setDolbyAudioTryByVid
		// adds to the same store.
		boolean ret = DolbyAudioTrialManagerProxy.getInstance().contains(vid);
		TVCommonLog.i(TAG, "### isDolbyAudioTryByVid vid: "+vid+", ret:"+ret);
		return ret;
	}
	
	/**
	 * 设置vid的杜比音效试用标识
	 * @param vid
	 */
	public static void setDolbyAudioTryByVid(String vid)
	{
		TVCommonLog.i(TAG, "### setDolbyAudioTryByVid vid: "+vid);
		DolbyAudioTrialManagerProxy.getInstance().add(vid);
	}
	
	/**
	 * 杜比音效试用结束未付费，重新播放需使用默认音效
	 * @param playerInfo
	 * @return
	 */
	public static boolean isDolbyAudioTryCompleteNotPay(TVMediaPlayerVideoInfo playerInfo)
	{
		// 杜比音效试用结束当前音效为默认音效且未弹过支付二次提示
		boolean ret = false;
		// True only when the trial-complete flag is set, the saved setting is empty (the default)
		// and the player has no open-play audio track. The call to getDolbyAudioTrackSetting can
		// also clear a saved setting for a non-VIP user.
		if (playerInfo != null && playerInfo.getIsDolbyTringCompletePay()) // 试用播放结束，是否支付二次提示过
		{
			ret = true;
			String audioTrackSetting = getDolbyAudioTrackSetting();
			if (!TextUtils.isEmpty(audioTrackSetting)) // 是否当前音效为默认音效
			{
				ret = false;
			}
			if (ret && !TextUtils.isEmpty(playerInfo.getOpenPlayAudioTrack())) // 是否有play音效
			{
				ret = false;
			}
		}
		if (ret)
		{
			TVCommonLog.i(TAG, "### isDolbyAisudioTryCompleteNotPay true");
		}
		return ret;
	}
	
	/**
	 * 判断播放器菜单是否需要显示音效
	 * @param playerMgr
	 * @return true 显示 false: 不显示
	 */
	public static boolean isPlayMenuNeedShowSoundTab(TVMediaPlayerMgr playerMgr)
	{
		if (playerMgr == null || playerMgr.getTvMediaPlayerVideoInfo() == null)
		{
			return false;
		}
		
		// 是否有杜比音效
		boolean isDolbyAudioTrack = false;
		TVMediaPlayerVideoInfo playerInfo = playerMgr.getTvMediaPlayerVideoInfo();
		if (playerInfo.getAudioTrack() != null
				&& !TextUtils.isEmpty(playerInfo.getAudioTrack().getDolbyAudioTrack()))
		{
			isDolbyAudioTrack = true;
		}
		
		// The sound tab shows when the video offers a Dolby track or when the sound_tab_cfg config
		// has open_flg equal to 1; the config default of 0 leaves it hidden.
		if(isDolbyAudioTrack || 1 == CommonCfgManager.getIntCommonCfgWithFlag("sound_tab_cfg", "open_flg", 0)) // 是否有灰度配置
		{
			return true;
		}
		return false;
	}
}
