/*
 * Sends casting-agent events under one event code through DatongReportHelper. Each event carries a
 * sub-event type, a code and the time elapsed since app start. The cast-started event goes out at
 * most once per process, and start results are also passed to the feedback manager. The two enums
 * supply codes through their ordinals, so reordering their constants changes the reported values.
 */
package com.lanvenex.video.projection;

import android.os.SystemClock;

import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.multidex.SystemUtil;

import java.util.HashMap;

import app.feedback2.FeedbackInfoManager;

public class ProjectionReport {

    private static final String sCastStatisticEventCode = "ott_project";

    private static volatile boolean sCastStarted;

    /**
     * Synchronized so that two racing callers cannot both pass the flag check; the flag is never
     * reset, so later calls return immediately.
     */
    public static synchronized void reportCastStarted(int code) {
        if (sCastStarted) {
            return;
        }
        sCastStarted = true;
        HashMap<String, Object> map = new HashMap<>();
        map.put("sub_event_type", "tv_cast_agent_cast_started");
        map.put("error_code", code);
        map.put("duration", SystemClock.elapsedRealtime() - SystemUtil.getAppStartTime());
        DatongReportHelper.reportEvent(sCastStatisticEventCode, map);
    }

    public static void reportStartAgent(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("error_code", type);
        map.put("sub_event_type", "tv_cast_agent_start");
        map.put("duration", SystemClock.elapsedRealtime() - SystemUtil.getAppStartTime());
        DatongReportHelper.reportEvent(sCastStatisticEventCode, map);
    }

    public static void reportStartResult(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sub_event_type", "tv_cast_agent_start_result");
        map.put("error_code", type);
        map.put("duration", SystemClock.elapsedRealtime() - SystemUtil.getAppStartTime());
        DatongReportHelper.reportEvent(sCastStatisticEventCode, map);

        // Only start results reach the feedback manager; start attempts and cast-started events do
        // not.
        FeedbackInfoManager.getInstance().onCastAgentStart(type);
    }

    /**
     * 拉起投屏侧,投屏agent启动
     */
    public enum AgentStartResultReportCode {
        SUCCESS, //正常启动
        INTERACTCOMP_CONFIG_CLOSE,
        CAST_CONFIG_CLOSE,
        BOXMODEAUDIO_CLOSE, //盒子，音频模式拉起
        USER_CLOSE, //用户完全关闭
        EMPTY_GUID, //GUID为空
        PROJECTIONPROXY_EMPTY //ProjectionProxy为空
    }

    /**
     * 投屏agent拉起报告
     */
    public enum AgentStartReportType {
        NORMAL, //正常拉起
        GUID,
    }
}
