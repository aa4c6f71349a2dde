/*
 * Turns a voice search broadcast into an in-app search jump. It records the intent and begins
 * voice feedback. It stops with a background message when the performer blocks execution in the
 * background. Otherwise it builds a jump URI from the recognized keyword, routes it through
 * GaldaZoAction or a newly started activity, and ends with a searching message.
 */
package com.lanvenex.video.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.voice.feedback.VoiceFeedBack;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.lanvenex.video.voice.util.VoiceUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import app.galdazo.SchemeUtils;
import com.tencent.qqlivetv.performer.PerformerHelper;
import com.tencent.qqlivetv.utils.IntentUtils;

/**
 * 语音搜索的广播接收器
 */
public class VoiceSearchReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        TVCommonLog.i("VoiceSearchReceiver", "action: " + action);

        // Only the voice SEARCH action is handled; a null action also returns here.
        if (!TextUtils.equals(action, "com.lanvenex.voice.SEARCH")) {
            return;
        }

        VoiceHelper.recordIntent(intent);

        VoiceFeedBack voiceFeedback = new VoiceFeedBack(context);
        voiceFeedback.begin(intent);
        // 后台时不执行语音指令，只做反馈
        if (PerformerHelper.getPerformer().preventVoiceAgentExecuteOnBackground(context, intent)) {
            TVCommonLog.i("VoiceSearchReceiver", "preventExecuteOnBackground");
            voiceFeedback
                    .feedback(0, VoiceUtils.getString(context, R.string.voice_feedback_baseline_background), VoiceUtils.getFeedbackParam());
            return;
        }

        String searchKey = null;
        // 优先使用 _vr_iplist 的第一项
        try {
            // The first entry of _vr_iplist is preferred. A null or empty array leaves searchKey
            // null, and an exception while reading the extra is only logged.
            String[] vrIpList = intent.getStringArrayExtra("_vr_iplist");
            if (null != vrIpList && vrIpList.length > 0) {
                searchKey = vrIpList[0];
            }
        } catch (Exception e) {
            TVCommonLog.e("VoiceSearchReceiver", "get vrIpList exception: " + e.getMessage());
        }

        // _vr_context is the fallback when the first list entry is missing or empty.
        if (TextUtils.isEmpty(searchKey)) { // 为空时使用 vr_context
            try {
                searchKey = intent.getStringExtra("_vr_context");
            } catch (Exception e) {
                TVCommonLog.e("VoiceSearchReceiver", "get searchKey exception: " + e.getMessage());
            }
            TVCommonLog.i("VoiceSearchReceiver", "VoiceSearchReceiver vr_context=" + searchKey);
        }

        // Builds prefix + "action=59", then adds "&search_keyword=" plus the URI-encoded key only
        // when a key was found. Example: key "hot show" gives prefix +
        // "action=59&search_keyword=hot%20show"; with no key, only prefix + "action=59" is
        // produced.
        StringBuilder jumpParams = new StringBuilder(SchemeUtils.getSchemePrefix());
        jumpParams.append("action");
        jumpParams.append("=");
        jumpParams.append(59);

        if (!TextUtils.isEmpty(searchKey)) {
            jumpParams.append("&");
            jumpParams.append("search_keyword");
            jumpParams.append("=");
            jumpParams.append(Uri.encode(searchKey));
        }
        TVCommonLog.i("VoiceSearchReceiver", "VoiceSearchReceiver GaldaZoAction.doAction jumpParams=" + jumpParams.toString());
        Activity ac = FrameManager.getInstance().getTopActivity();
        Intent mintent = null;
        // When the top activity may be reused, its intent drops the frame_key extra and the jump
        // goes through GaldaZoAction with a null context. Otherwise, or when that activity has no
        // intent, a new activity is started.
        if (VoiceUtils.shouldReuseActivity(ac)) {
            mintent = ac.getIntent();
        }
        if (null != mintent) {
            mintent.removeExtra("frame_key");
            GaldaZoAction.getInstance().doAction(null, jumpParams.toString());
        } else {
            startJumpActivity(jumpParams.toString());
        }
        // The searching message is sent whichever path handled the jump.
        voiceFeedback.feedback(0,
                VoiceUtils.getString(context, R.string.voice_feedback_searching), VoiceUtils.getFeedbackParam());
    }

    /**
     * Starts the jump in a new task aimed at this app's own package. The intent carries the jump
     * URI, the open action, the current top package as from_package_name, and the common
     * parameters. An empty URI is logged and ignored.
     */
    private void startJumpActivity(String jumpUri) {
        if (TextUtils.isEmpty(jumpUri)) {
            TVCommonLog.e("VoiceSearchReceiver", "jumpUri empty: " + jumpUri);
            return;
        }

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentUtils.setQQLiveTVJumpUriData(intent, jumpUri);
        IntentUtils.setQQLiveTvAction(intent, "com.tencent.qqlivetv.open");

        Context context = ApplicationConfig.getAppContext();
        intent.setPackage(context.getPackageName());
        intent.putExtra("from_package_name" ,AppUtils.getTopPackage(context));
        IntentUtils.setQQLiveTvParams(intent);

        TVCommonLog.i("VoiceSearchReceiver", "QQLiveTV startActivity: " + intent);
        FrameManager.getInstance().startActivity(ApplicationConfig.getAppContext(), intent);
    }
}
