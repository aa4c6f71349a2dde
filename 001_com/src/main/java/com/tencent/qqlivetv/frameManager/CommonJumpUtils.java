/*
 * Builds intents for screens such as the plugin launcher, the live player, the projection player,
 * the rotating-play screen and dialogs, and hands most of them to the FrameManager singleton to
 * start. Each method fills in the extras its target activity reads under fixed key strings. Only
 * the plugin launch checks whether it runs in the main process: outside it, the activity is
 * started directly and a result channel may be attached.
 */
package com.tencent.qqlivetv.frameManager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.activity.DLAPKLaunchActivity;
import com.lanvenex.video.activity.RotatePlayActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.tencent.assistant.uninstall.ProcessUtils;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.tencent.qqlive.projection.ReportPhoneInfo;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.ScreenShootUtils;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

public class CommonJumpUtils {
	
	/**
	 * 从launch里跳转activity的相关;
	 * @param activity
	 * @param bdl
	 */
    public static void startPluginActivity(Activity activity, Bundle bdl) {
        Intent intent = new Intent(activity, DLAPKLaunchActivity.class);
        intent.putExtras(bdl);
        // -1 is used when the bundle carries no request code.
        int requestCode = bdl.getInt("requestCode", -1);
        if (ProcessUtils.isInMainProcess()) {
            FrameManager.getInstance().startTvActivityForResult(activity, intent, requestCode);
        } else {
            // Only when the frame manager reports 1 is a PendingIntent attached. Through it the
            // target can send a result back to the calling activity's onActivityResult under
            // requestCode, because a normal startActivity here returns no result.
            if ( FrameManager.getInstance().isSupportPendingIntent() == 1) {
                Intent facadeData = new Intent();
                PendingIntent result = activity.createPendingResult(requestCode, facadeData, 0);
                intent.putExtra("ktcpvideoJump", result);
            }
            activity.startActivity(intent);
        }
    }

	// 启动直播播放页面
	public static void startLivePlayer(Context context, String cid, String vid, String from, String assoc, String pid, String playData, boolean fromVoice){
		
		WindowPlayerProxy.clearStop();

		Intent intent = new Intent(context, TVPlayerActivity.class);
		// If a TVPlayerActivity is already in the task, the activities above it are cleared.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The cid goes under "video_id" and the vid under "video_name"; the receiving activity
		// reads these keys.
		intent.putExtra("video_id", cid);
		intent.putExtra("video_name", vid);
		intent.putExtra("isLive", true);
		intent.putExtra("pid", pid);
		intent.putExtra("play_data", playData);
		intent.putExtra("from_voice", fromVoice);
	
		FrameManager.getInstance().startActivity(context, intent);
	}

	/**
	 * 通过Intent启动投屏播放界面
	 *
	 */
	public static void startProjectionPlayer(Activity activity, Intent intent) {

		WindowPlayerProxy.clearStop();
		intent.getBooleanExtra("is_qqlivetv_current", true);
		// Only these three extras are copied into the new intent; any other extras of the incoming
		// intent are not passed on.
		final ProjectionPlayControl control = (ProjectionPlayControl) intent.getParcelableExtra("control");
		final TvBindPhoneInfo token = (TvBindPhoneInfo) intent.getSerializableExtra("token");
		final ReportPhoneInfo reportPhoneInfo = (ReportPhoneInfo) intent.getSerializableExtra("control_phone_info");
		Intent pIntent = new Intent(activity, TVPlayerActivity.class);
		// With SINGLE_TOP added, an existing player instance at the top gets the intent through
		// onNewIntent instead of being recreated.
		pIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pIntent.putExtra("control", control);
		pIntent.putExtra("token", token);
		pIntent.putExtra("control_phone_info", reportPhoneInfo);
		FrameManager.getInstance().startActivity(activity, pIntent);
	}

    /**
     * 启动轮播页面
     */
    public static void callRotatePlayActivity(Context context, String round_play_id, String channel_id, String cms_name, String memory){
        Intent intent = new Intent(context, RotatePlayActivity.class);
        intent.putExtra("round_play_id", round_play_id);
        intent.putExtra("channel_id", channel_id);
        intent.putExtra("cms_name", cms_name);
        intent.putExtra("memory", memory);
        FrameManager.getInstance().startActivity(context, intent);
    }


    /**
     * 启动对话框页面
     * @param context
     * @param intent
     */
    public static void callDialogActivity(Context context, Intent intent){
        // Returns quietly on null input, so a call with a missing context or intent starts
        // nothing.
        if(context == null || intent == null)
            return;

        // The blur is shown only when the helper's setting is true, and it is shown before the
        // dialog activity is started.
        if(TvBaseHelper.getDialogBlurBg()) //是否显示模糊背景
            ScreenShootUtils.showScreenShootBlur();
        FrameManager.getInstance().startActivity(context, intent);
    }

}
