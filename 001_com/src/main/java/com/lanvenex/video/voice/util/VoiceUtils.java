package com.lanvenex.video.voice.util;

import android.content.Context;

/**
 * 语音指令处理的小工具
 */
public class VoiceUtils {

    /**
     * 反馈文案；context 为空或资源不存在时返回空串
     */
    public static String getString(Context context, int resId) {
        if (context == null) {
            return "";
        }
        try {
            return context.getString(resId);
        } catch (Exception e) {
            return "";
        }
    }
}
