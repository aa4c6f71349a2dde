package com.lanvenex.video.voice.util;

import android.app.Activity;
import android.content.Context;

import com.lanvenex.video.activity.SearchActivity;

import java.util.HashMap;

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

    /**
     * 反馈上报参数：当前语音会话
     */
    public static HashMap<String, String> getFeedbackParam() {
        HashMap<String, String> params = new HashMap<>();
        String sessionId = VoiceHelper.getSessionId();
        params.put("session_id", sessionId == null ? "" : sessionId);
        return params;
    }

    /**
     * 顶层页面已是搜索页且未在关闭时，语音搜索在该页内执行
     */
    public static boolean shouldReuseActivity(Activity activity) {
        return activity instanceof SearchActivity && !activity.isFinishing();
    }
}
