/*
 * Builds a randomized, time-sorted list of monkey instructions from a MonkeyConfig. Each kind of
 * operation is drawn as many times as the config's counts say, at whole-second schedule times
 * below config.duration, and the list is then sorted by schedule time. Seek step sizes come from
 * the run length given to the constructor, independently of config.duration.
 */
package com.tencent.qqlivetv.windowplayer.module.business.monkey;

import com.tencent.qqlivetv.plugincenter.proxy.TvLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import player.params2.HevcParamLogic;

public class MonkeyGenerator {
    /**
     * Upper end, in seconds, for seek step sizes drawn by randomDuration.
     */
    final private int halfDurationSec;

    public MonkeyGenerator(long monkeyDuration) {
        // Takes the run length in milliseconds and stores seconds halved.
        // Example: 600000 gives 300.
        halfDurationSec = (int) monkeyDuration / 1000 / 2;
    }

    private void addFastSeek(int monkeyDuration, Random random, List<OpInst> resultList) {
        // 快进/快退
        long seekMs = randomDuration(random);
        // Even odds between forward and backward.
        boolean isForward = random.nextInt(2) > 0;
        OpCode opCode = isForward ? OpCode.FAST_FORWARD : OpCode.FAST_BACKWARD;
        // nextInt throws if monkeyDuration is not positive; times are whole seconds expressed in
        // milliseconds.
        long scheduleAt = random.nextInt(monkeyDuration) * 1000L;
        OpInst inst = new OpInst(opCode, (int) seekMs, scheduleAt);
        resultList.add(inst);
    }

    private void addSwitchDef(int monkeyDuration, int maxDefOp, Random random, List<OpInst> resultList) {
        // 清晰度切换
        if (!HevcParamLogic.isHevcCapable()) {
            // Without HEVC the index cap drops to FHD's ordinal, 3, so UHD is never drawn; a
            // smaller configured cap is kept as is.
            maxDefOp = Math.min(maxDefOp, OpDef.FHD.ordinal());
        }
        int def = random.nextInt(maxDefOp + 1);
        long scheduleAt = random.nextInt(monkeyDuration) * 1000L;
        OpInst inst = new OpInst(OpCode.SWITCH_DEF, def, scheduleAt);
        resultList.add(inst);
    }

    private void addPausePlay(int monkeyDuration, Random random, List<OpInst> resultList) {
        // 暂停/播放切换
        long scheduleAt = random.nextInt(monkeyDuration - 5) * 1000L;
        resultList.add(new OpInst(OpCode.PAUSE, 0, scheduleAt));
        // 暂停2秒后恢复播放
        resultList.add(new OpInst(OpCode.PLAY, 0, scheduleAt + 2000L));
    }

    private void addSwitchSpeed(int monkeyDuration, int maxSpeedOp, Random random, List<OpInst> resultList) {
        // 播放速度切换
        int speedIndex = random.nextInt(maxSpeedOp + 1);
        long scheduleAt = random.nextInt(monkeyDuration) * 1000L;
        OpInst inst = new OpInst(OpCode.SWITCH_PLAY_SPEED, speedIndex, scheduleAt);
        resultList.add(inst);
    }

    /**
     * Squaring 1-d skews results toward the 60 s minimum. Returns milliseconds in 60000 to
     * halfDurationSec*1000; if halfDurationSec is below 60 the range shrinks below 60 s.
     */
    private int randomDuration(Random random) {
        // 60秒起, 倾向于短时间seek
        double d = random.nextFloat();
        double rd = Math.pow(1 - d, 2);
        // Example: halfDurationSec 300 and d 0.5 give rd 0.25, and 0.25 * 240 = 60; adding 60
        // gives 120 s, returned as 120000.
        double duration = halfDurationSec - 60;
        return ((int) (rd * duration) + 60) * 1000;
    }

    private static int compareScheduleTime(OpInst inst1, OpInst inst2) {
        // Orders by schedule time, earliest first; the difference is cast to int.
        return (int) (inst1.scheduleTime - inst2.scheduleTime);
    }

    public final List<OpInst> generate(MonkeyConfig config) {
        TvLog.i("MonkeyGenerator", "generate monkey inst: " + config + " " + halfDurationSec);
        List<OpInst> resultList = new ArrayList<>();
        Random random = new Random();

        for (int i = 0; i < config.seekOpCount; ++i) {
            addFastSeek(config.duration, random, resultList);
        }

        for (int i = 0; i < config.pauseOpCount; ++i) {
            addPausePlay(config.duration, random, resultList);
        }

        for (int i = 0; i < config.defOpCount; ++i) {
            addSwitchDef(config.duration, config.maxDefOp, random, resultList);
        }

        for (int i = 0; i < config.speedOpCount; ++i) {
            addSwitchSpeed(config.duration, config.maxSpeedOp, random, resultList);
        }
        // sort by time
        Collections.sort(resultList, (inst1, inst2) -> compareScheduleTime(inst1, inst2));
        for (OpInst inst : resultList) {
            TvLog.i("MonkeyGenerator", "### create monkey inst:@" + inst.scheduleTime + " " + inst.getDescription());
        }
        return resultList;
    }
}
