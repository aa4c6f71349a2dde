package com.lanvenex.video.voice.feedback;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.video.voice.util.VoiceHelper;

/**
 * 语音反馈文案：按资源名取 string 资源
 */
public class VoiceFeedbackText {

    /**
     * 记下要应答的语音指令，见 VoiceHelper.recordIntent
     */
    public static void attachIntent(Intent intent) {
        VoiceHelper.recordIntent(intent);
    }

    /**
     * 按资源名取文案；找不到资源时返回空串
     */
    public static String getText(Context context, String name) {
        if (context == null || name == null) {
            return "";
        }
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * 按资源名取格式文案并填入参数；找不到资源时返回空串
     */
    public static String getText(Context context, String name, Object... args) {
        String text = getText(context, name);
        return text.isEmpty() ? text : String.format(text, args);
    }
}
