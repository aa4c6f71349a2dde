package com.lanvenex.video.voice.feedback;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.voice.feedback.VoiceFeedBack;

/**
 * 把语音指令的执行结果回给语音助手，带回指令的验证号
 */
public class VoiceFeedbackSender {

    private static final String KEY_AUTH_ID = "_auth_id";

    private final VoiceFeedBack mFeedBack;

    public VoiceFeedbackSender(Context context) {
        mFeedBack = new VoiceFeedBack(context);
    }

    /**
     * result 见 VoiceFeedBack.EXERESULT_*；sessionId 为指令的验证号（VoiceHelper.getSessionId）
     */
    public void send(int result, String text, String sessionId) {
        Intent intent = new Intent();
        intent.putExtra(KEY_AUTH_ID, sessionId);
        mFeedBack.begin(intent);
        mFeedBack.feedback(result, text, null);
    }
}
