package com.lanvenex.video.voice.util;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;

import app.voicecontrol.VoiceControlUtils;

/**
 * 语音场景的共用状态：当前播放器、正在执行的语音指令
 */
public class VoiceHelper {

    private static final String TAG = "VoiceHelper";

    /**
     * 语音指令带回的验证号，反馈时原样带回
     */
    private static final String KEY_AUTH_ID = "_auth_id";

    private static final String[] NO_COMMANDS = new String[0];

    private static volatile Intent sLastIntent;

    private TVMediaPlayerMgr mMediaPlayerMgr;

    /**
     * 会员、体育会员入口的跳转 action，语音打开会员页时用
     */
    private static volatile int sSvipActionId;
    private static volatile String sSvipActionJson;
    private static volatile int sSportVipActionId;
    private static volatile String sSportVipActionJson;

    private static class Holder {
        static final VoiceHelper INSTANCE = new VoiceHelper();
    }

    public static VoiceHelper getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 语音场景按后台配置 VOICE_CONTROL_TAG 开启，与 BaseActivity、AbstractHomeActivity 的场景开关一致
     */
    public static boolean isVoiceEnabled() {
        return VoiceControlUtils.isVoiceControlEnabled();
    }

    /**
     * 播放器是否挂上语音控制模块，与 isVoiceEnabled 一致
     */
    public static boolean isVoiceSupported() {
        return isVoiceEnabled();
    }

    public void setMediaPlayerMgr(TVMediaPlayerMgr mgr) {
        mMediaPlayerMgr = mgr;
    }

    public TVMediaPlayerMgr getMediaPlayerMgr() {
        return mMediaPlayerMgr;
    }

    /**
     * 页面自带的指令说法；页面没有另外的指令时为空
     */
    public static String[] getPageCommands(String page) {
        return NO_COMMANDS;
    }

    /**
     * 记下正在执行的语音指令，反馈时用它的验证号
     */
    public static void recordIntent(Intent intent) {
        sLastIntent = intent;
        if (intent != null) {
            TVCommonLog.i(TAG, "voice intent: " + intent.getAction() + " auth_id: " + intent.getStringExtra(KEY_AUTH_ID));
        }
    }

    /**
     * 正在执行的语音指令的验证号；没有时为空串
     */
    public static String getSessionId() {
        Intent intent = sLastIntent;
        String id = intent == null ? null : intent.getStringExtra(KEY_AUTH_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    /**
     * adb 调试广播只在编译时打开日志的版本上注册，与 VoiceSceneAdbDebugger 一致
     */
    public static boolean isAdbDebugEnabled() {
        return GlobalCompileConfig.isLogEnable();
    }

    public static void saveSvipAction(int actionId, String actionJson) {
        sSvipActionId = actionId;
        sSvipActionJson = actionJson;
    }

    public static void saveSportVipAction(int actionId, String actionJson) {
        sSportVipActionId = actionId;
        sSportVipActionJson = actionJson;
    }
}
