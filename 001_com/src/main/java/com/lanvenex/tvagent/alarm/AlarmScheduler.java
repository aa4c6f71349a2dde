package com.lanvenex.tvagent.alarm;

import util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The agent's pending alarms by id; an alarm that has gone off is no longer pending.
 */
public class AlarmScheduler {
    private static final String TAG = "AlarmScheduler";
    private static final AlarmScheduler INSTANCE = new AlarmScheduler();

    private final Map<Long, AlarmInfo> pending = new HashMap<>();

    public static AlarmScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void onAlarmTriggered(AlarmInfo alarmInfo) {
        if (alarmInfo == null) {
            return;
        }
        pending.remove(alarmInfo.getId());
        LogUtil.Logger2.i(TAG, "onAlarmTriggered id=" + alarmInfo.getId() + ", pending=" + pending.size());
    }
}
