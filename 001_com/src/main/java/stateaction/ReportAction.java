/*
 * On state entry, builds one report map from the current TimedSceneNode, the entered state and the
 * triggering event, logs it at the active trace level and sends it through EvmeDor.reportMap.
 * Nothing is sent when no scene is attached to the context.
 */
package stateaction;

import app.scene2.TimedSceneNode;
import com.tencent.qqlivetv.state.State2;
import com.tencent.qqlivetv.state.StateMachineContext;

import java.util.HashMap;

import evmedor.EvmeDor;
import evmedor.EvmeDorEvent;
import trace.TraceLog;

// 状态变换时，上报一次
class ReportAction extends BaseStateAction {

    @Override
    public void handleStateEvent(StateMachineContext context, State2 s, EvmeDorEvent e) {
        TimedSceneNode scene = context.getHost(TimedSceneNode.class);
        if (scene == null) {
            return;
        }
        HashMap<String, Object> report = new HashMap<>();
        report.put("scene_id", scene.name);
        report.put("trace_timestamp", scene.getCreatedAt());
        report.put("trace_session_id", scene.getFormattedStart());
        report.put("state_id", s.stateId);
        report.put("msg", s.message);
        report.put("rule_version", scene.getDescription());
        report.put("logLevel", TraceLog.getLevelName());
        long rtime = 0;
        if (e != null) {
            // 耗时
            rtime = scene.elapsedSince(e.getTimestamp());
        }
        report.put("rtime", rtime);
        // Scene params are added last, so a key they share with the fixed entries above overwrites
        // that entry.
        report.putAll(scene.getParams());
        if (TraceLog.isDebugEnabled()) {
            TraceLog.info("ReportAction", "scene={}, state={}, rtime={}ms, trace_session_id={}, rule_version={}, log_level={}", scene.name, s.stateId,
                    rtime, scene.getFormattedStart(), scene.getDescription(), TraceLog.getLevelName());
        } else if (TraceLog.isInfoEnabled()) {
            TraceLog.info("ReportAction", "scene={}, state={}, rtime={}ms", scene.name, s.stateId, rtime);
        }
        EvmeDor.reportMap(report);
    }

}
