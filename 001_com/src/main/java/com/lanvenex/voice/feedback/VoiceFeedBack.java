/*
 * Sends the outcome of a voice command back as an ACTION_EXERESULT broadcast. A caller makes one
 * instance, calls begin with the intent that carried the command, then calls feedback. begin keeps
 * that intent's auth id. The result code, message, hide-UI flag, that auth id and a JSON report
 * travel as intent extras through BroadcastSender.
 */
package com.lanvenex.voice.feedback;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.voice.log.VoiceLog;
import com.lanvenex.voice.utils.VoiceJsonUtil;
import com.tencent.common.broadcast.BroadcastSender;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 语音结果反馈类
 */

public class VoiceFeedBack {

    private static final String TAG = "VoiceFeedBack";

    public static final String ACTION_EXERESULT = "com.lanvenex.voice.EXERESULT";

    // ******* 结果定义 ******* //

    /**
     * 执行成功的反馈
     */
    public static final int EXERESULT_SUCCESS = 0;

    /**
     * 执行失败的反馈
     */
    public static final int EXERESULT_FAIL = 1;

    /**
     * 不支持此语音命令
     */
    public static final int EXERESULT_UNSUPPORTED = 2;
    
    /**
     * 场景失效(reference中_scene已失效)
     */
    public static final int EXERESULT_SCENE_CHANGED = 101;

    // ******* 透传到play中的key ******* //

    /**
     * 反馈结果
     */
    private static final String RESULT = "_result";

    /**
     * 给用户的反馈内容
     */
    private static final String FEEDBACK = "_feedback";

    /**
     * 是否隐藏小电视界面, true：隐藏，false：非隐藏，默认为false
     */
    private static final String HIDE_UI = "_hide_ui";

    /**
     * 验证号
     */
    private static final String AUTH_ID = "_auth_id";

    /**
     * json格式的汇报内容
     */
    private static final String REPORT = "_report";

    private Context mContext;

    /**
     * Copied from the incoming command by begin and stays null if begin was never called; it is
     * echoed in every later feedback so the reply can be paired with its request.
     */
    private String mAuthId;

    public VoiceFeedBack(Context context) {
        mContext = context;
    }

    public void begin(Intent intent) {
        mAuthId = intent.getStringExtra(VoiceFeedBack.AUTH_ID);
    }

    /**
     * 语音结果反馈
     */
    public void feedback(int result, String feedback, HashMap<String, String> reportMap) {
        // Same as the full form with hideUi false, so the UI stays shown.
        feedback(result, feedback, false, reportMap);
    }

    /**
     * 语音结果反馈
     */
    public void feedback(int result, String feedback, boolean hideUi, HashMap<String, String> reportMap) {
        Intent intent = new Intent(ACTION_EXERESULT);
        
        intent.putExtra(RESULT, result);
        intent.putExtra(FEEDBACK, feedback);
        intent.putExtra(HIDE_UI, hideUi);
        intent.putExtra(AUTH_ID, mAuthId);

        // Stays empty when the map cannot be turned into JSON, so the _report extra is still sent
        // as a string and the failure is only logged.
        String reportJson = "";
        try {
            reportJson = VoiceJsonUtil.makeHashToJson(reportMap);
        } catch (JSONException e) {
            VoiceLog.i(TAG, "JSONException e: " + e.getMessage());
        }

        intent.putExtra(REPORT, reportJson);

        VoiceLog.i(TAG, "result: " + result + ", feedback: " + feedback + ", hideUi: " + hideUi
                + ", auth_id: " + mAuthId
                + ", report: " + reportJson);

        BroadcastSender.send(mContext, intent);
    }
    
}
