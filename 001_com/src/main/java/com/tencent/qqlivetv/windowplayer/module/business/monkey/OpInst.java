/*
 * One scheduled monkey instruction: an op code, an integer operand whose meaning depends on the
 * code, and a schedule time in milliseconds. getDescription renders it as localized text for the
 * toast and logs, reading string resources through the application context.
 */
package com.tencent.qqlivetv.windowplayer.module.business.monkey;

import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;

/**
 * Monkey命令
 */
public class OpInst {
    // op
    public final OpCode opCode;
    // operand, data for this inst
    public final int operand;
    // schedule time
    public final long scheduleTime;

    public OpInst(OpCode opCode, int operand, long scheduleTime) {
        this.opCode = opCode;
        this.operand = operand;
        this.scheduleTime = scheduleTime;
    }

    private String getResString(int resId) {
        try {
            // Any failure, such as a missing context or resource, is swallowed and yields an empty
            // string, so descriptions degrade to partial text instead of throwing.
            return ApplicationConfig.getAppContext().getString(resId);
        } catch (Exception _e) {
        }
        return "";
    }

    private String formatSeconds(long milliseconds) {
        // Integer division truncates: 125999 gives "125" followed by the unit text.
        long seconds = milliseconds / 1000;
        return seconds + getResString(R.string.unit_second);
    }

    public final String getDescription() {
        String ret = "";
        switch (opCode) {
            case FAST_FORWARD:
                // Seek operands are milliseconds, so they go through formatSeconds.
                ret = getResString(R.string.op_fast_forward) + formatSeconds(operand);
                break;
            case FAST_BACKWARD:
                ret = getResString(R.string.op_fast_backward) + formatSeconds(operand);
                break;
            case SEEK_TO_START:
                ret = getResString(R.string.op_seek_to_start);
                break;
            case SEEK_TO_END:
                ret = getResString(R.string.op_seek_to_end);
                break;
            case PLAY:
                ret = getResString(R.string.op_play);
                break;
            case PAUSE:
                ret = getResString(R.string.op_pause);
                break;
            case STOP:
                ret = getResString(R.string.op_stop);
                break;
            case INCREASE_DEF:
                ret = getResString(R.string.op_increase_def);
                break;
            case DECREASE_DEF:
                ret = getResString(R.string.op_decrease_def);
                break;
            case SWITCH_DEF:
                // The operand is decoded as an OpDef ordinal; an out-of-range value prints
                // "unknown" instead of failing.
                OpDef def = OpDef.fromIndex(this.operand);
                ret = getResString(R.string.op_switch_def) + (null != def ? def.displayName : "unknown");
                break;
            case SWITCH_PLAY_SPEED:
                OpSpeed speed = OpSpeed.fromIndex(this.operand);
                ret = getResString(R.string.op_switch_speed) + (null != speed ? speed.displayName : "unknown");
                break;
            case OPEN_VID:
                ret = getResString(R.string.op_open_vid);
                break;
            // Codes not listed leave the empty string.
            default:
        }
        return ret;
    }

    @Override
    public String toString() {
        return "OpInst(" +
                "opCode=" + opCode +
                ", operand=" + operand +
                ", scheduleTime=" + scheduleTime +
                ")";
    }
}
