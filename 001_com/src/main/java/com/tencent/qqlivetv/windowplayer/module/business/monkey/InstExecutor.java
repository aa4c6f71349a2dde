/*
 * Maps each monkey op code to one of this class's private handler methods, found by name through
 * reflection at construction. An instruction runs by looking up its code, showing its description
 * as a toast, then invoking the handler. Every handler first checks isActive, so an instruction
 * reaching an idle player still shows its toast but changes nothing. Seeks pass through safeSeek,
 * which keeps the target at or above zero and at least 5000 below the value getPlayTime returns.
 */
package com.tencent.qqlivetv.windowplayer.module.business.monkey;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import app.player2.MediaPlayerManager;

/**
 * 执行monkey命令指令
 */
public class InstExecutor extends HashMap<OpCode, Method> {
    private final String TAG = "InstExecutor";

    /**
     * Player every handler acts on; isActive also reads its idle state from it.
     */
    private final MediaPlayerManager mTvPlayerMgr;
    /**
     * Cleared by reset and read by isInMonkey.
     */
    private boolean mInMonkey;

    public InstExecutor(MediaPlayerManager tvPlayerMgr) {
        mTvPlayerMgr = tvPlayerMgr;
        // 注册不同Inst的处理函数
        Map<String, Method> methodMap = new HashMap<>();
        // Handlers are matched by name string, so renaming an onHandle method detaches it from its
        // op code. The put below still runs but stores null, and execInst then logs that code as
        // having no handler.
        Method[] methods = null;
        try {
            methods = InstExecutor.class.getDeclaredMethods();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "can not get declared methos: " + e.getMessage());
        }
        if (null != methods) {
            for (Method m : methods) {
                // Keyed by name alone, so of two declared methods sharing a name only the one
                // returned last is kept.
                methodMap.put(m.getName(), m);
            }
        }
        // Op codes with no put here, such as OPEN_VID, get null from get and are reported by
        // execInst as unhandled.
        this.put(OpCode.FAST_FORWARD, methodMap.get("onHandleFastForward"));
        this.put(OpCode.FAST_BACKWARD, methodMap.get("onHandleFastBackward"));
        this.put(OpCode.SEEK_TO_START, methodMap.get("onHandleSeekToStart"));
        this.put(OpCode.SEEK_TO_END, methodMap.get("onHandleSeekToEnd"));
        this.put(OpCode.PLAY, methodMap.get("onHandlePlay"));
        this.put(OpCode.PAUSE, methodMap.get("onHandlePause"));
        this.put(OpCode.STOP, methodMap.get("onHandleStop"));
        this.put(OpCode.INCREASE_DEF, methodMap.get("onHandleIncreaseDef"));
        this.put(OpCode.DECREASE_DEF, methodMap.get("onHandleDecreaseDef"));
        this.put(OpCode.SWITCH_DEF, methodMap.get("onHandleSwitchDef"));
        this.put(OpCode.SWITCH_PLAY_SPEED, methodMap.get("onHandleSwitchPlaySpeed"));
    }

    // handlers
    // 当播放器为idle状态时, 不应执行任何monkey指令
    private boolean isActive() {
        return !mTvPlayerMgr.isIdle();
    }

    private void onHandleDecreaseDef(OpInst inst) {
        if (isActive()) {
            mTvPlayerMgr.switchDefinitionUp(null);
        }
    }

    private void onHandleFastBackward(OpInst inst) {
        // A zero or negative operand is ignored; MonkeyGenerator fills it with a step in
        // milliseconds.
        if (inst.operand > 0 && isActive()) {
            seekByStep(false, inst.operand);
        }
    }

    private void onHandleFastForward(OpInst inst) {
        if (inst.operand > 0 && isActive()) {
            seekByStep(true, inst.operand);
        }
    }

    private void onHandleIncreaseDef(OpInst inst) {
        if (isActive()) {
            mTvPlayerMgr.switchDefinitionDown(null);
        }
    }

    private void onHandlePause(OpInst inst) {
        if (isActive()) {
            mTvPlayerMgr.pauseMediaPlayerByUser();
        }
    }

    private void onHandlePlay(OpInst inst) {
        if (isActive()) {
            mTvPlayerMgr.play();
        }
    }

    private void onHandleSeekToEnd(OpInst inst) {
        if (isActive()) {
            // 这里并不能简单的跳转到duration处
            // 需要预留一定空间(5秒)
            safeSeek((int) mTvPlayerMgr.getPlayTime());
        }
    }

    private void onHandleSeekToStart(OpInst inst) {
        if (isActive()) {
            // Target 0 passes the floor in safeSeek and is then capped like any other seek.
            safeSeek(0);
        }
    }

    private void onHandleStop(OpInst inst) {
        if (isActive()) {
            mTvPlayerMgr.stopMediaPlayer();
        }
    }

    private void onHandleSwitchDef(OpInst inst) {
        if (isActive()) {
            // The operand is an OpDef ordinal; an out-of-range value gives null and the switch is
            // skipped. The player receives the label string, such as "fhd".
            OpDef od = OpDef.fromIndex(inst.operand);
            if (null != od) {
                mTvPlayerMgr.switchDefinitionByName(od.label);
            }
        }
    }

    private void onHandleSwitchPlaySpeed(OpInst inst) {
        if (isActive()) {
            // The operand is an OpSpeed ordinal, so index 2 gives the factor 1.25f.
            OpSpeed os = OpSpeed.fromIndex(inst.operand);
            if (null != os) {
                mTvPlayerMgr.setPlaySpeedFactor(os.value);
            }
        }
    }

    private void safeSeek(int seekPos) {
        // The floor is applied first and the cap last, so the cap wins when they conflict. Example
        // with getPlayTime 120000: 200000 becomes min(200000, 115000) = 115000, and -3000 becomes
        // 0.
        seekPos = Math.max(seekPos, 0);
        int endPos = Math.min(seekPos, (int) mTvPlayerMgr.getPlayTime() - 5000);
        mTvPlayerMgr.seekTo(endPos);
    }

    private void seekByStep(boolean isForward, int step) {
        // Starts from the value getDuration returns, adds or subtracts the step, and leaves
        // clamping to safeSeek: 90000 stepped back by 60000 gives 30000.
        int seekPos = (int) mTvPlayerMgr.getDuration();
        if (isForward) {
            seekPos += step;
        } else {
            seekPos -= step;
        }
        safeSeek(seekPos);
    }

    private void showInstructExecToast(OpInst inst) {
        String desc = inst.getDescription();
        TipsToastManager.getInstance().showText(desc);
    }

    public final void execInst(OpInst inst) {
        // The toast comes before the invoke, so it shows even when the handler then does nothing
        // because the player is idle.
        Method withHandleMethod = this.get(inst.opCode);
        if (null != withHandleMethod) {
            showInstructExecToast(inst);
            try {
                // Failures of the reflective call are caught here and logged together with the
                // instruction instead of propagating to the caller.
                ReflectMonitor.invoke(withHandleMethod, this, inst);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "execInst failed: " + e.getMessage() + " ,with " + inst);
            }
        } else {
            TVCommonLog.e(TAG, "instruction with no handler:" + inst);
        }
    }

    public final boolean isInMonkey() {
        return mInMonkey;
    }

    /**
     * Only clears the flag; the handler map is left as it is.
     */
    public final void reset() {
        mInMonkey = false;
    }

}
