package com.lanvenex.voice.iter;

import android.content.Intent;

/**
 * 语音场景回调：查询当前界面的场景、执行语音指令
 */
public interface IVoiceSecneListener {

    /**
     * 返回当前界面的场景 json（见 VoiceJsonUtil.makeScenceJson）
     */
    String onVoiceQuery();

    /**
     * 执行语音指令
     */
    void onVoiceExecute(Intent intent);
}
