/*
 * Rotates the activities of one scene in the status bar. A fetched BatchActRsp supplies the list
 * and the timing, and one posted Runnable calls switchToNextAct once per expose period. start()
 * either fetches or schedules a switch, and the fetch result goes through applyActRsp, which
 * resets the counters and schedules the first switch. Each switch then notifies the listener and
 * reschedules itself. When a pass over the list ends, the helper refetches if shownCount times the
 * period reaches the pull interval, and otherwise starts a new pass; stop() cancels the fetch and
 * the timer but keeps the data.
 */
package app.statusbar;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.statusbar.data.ActInfo;
import com.tencent.qqlivetv.statusbar.data.BatchActRsp;

import app.detail2.ListUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 1.获取活动列表及构造
 * 2.轮播
 * 3.已曝光计数(单项活动展示时+1，接口请求重置计数)
 * 4.自动重新请求活动列表(曝光次数 * 曝光时长达到拉取间隔时)
 * 5.轮播定时(根据曝光时长自动轮播)
 */
public class ActSwitchHelper {

    private static final String TAG = "ActSwitchHelper";

    // 请求活动的请求
    private String sceneId;
    /**
     * Non-null only while a fetch is in flight, so fireRequest refuses a second concurrent fetch;
     * onRequestFinished, stop and setSceneId clear it.
     */
    private @Nullable BatchActsRequest request;

    // 回调处理
    @Nullable ActSwitchListener listener;

    // 状态信息
    @Nullable BatchActRsp actRsp;
    /**
     * These defaults apply until a reply arrives, after which applyActRsp replaces both with the
     * reply's positive values or these same defaults.
     */
    int exposeSeconds = 10;
    int pullIntervalSeconds = 100;
    /**
     * Holds the ids shown in the current pass and decides which act comes next; it is cleared
     * whenever a pass restarts.
     */
    final Set<String> shownActIds = new HashSet<>();
    /**
     * Counts every show since the last reset, across passes, so it measures elapsed exposure for
     * the refresh check rather than the number of distinct acts.
     */
    final AtomicInteger shownCount = new AtomicInteger();

    // 定时
    private final Runnable switchTask = this::switchToNextAct;

    // 状态控制
    private final AtomicBoolean running = new AtomicBoolean(false);

    // 判断是否需要重新请求活动列表
    private boolean shouldRequest() {
        int count = shownCount.get();
        // With the defaults (10 seconds per show, 100 second interval), a refresh is due once 10
        // shows have been counted.
        boolean needRequest = count * getExposeSeconds() >= pullIntervalSeconds;
        TVCommonLog.i(TAG, "checkNeedRequest: needRequest: " + needRequest
                + ", actShowCount: " + count + ", exposeSeconds " + getExposeSeconds()
                + ",mPullIntervalSecond: " + pullIntervalSeconds);
        return needRequest;
    }

    // 挑选即将展示的活动
    private @Nullable ActInfo pickNextAct(@Nullable List<ActInfo> actInfoList) {
        if (actInfoList == null) {
            return null;
        }
        ActInfo result = null;
        // The whole list is scanned and the last eligible entry wins, so for [A, B, C] with
        // nothing shown the order is C, then B, then A.
        for (ActInfo info : actInfoList) {
            if (info != null && !TextUtils.isEmpty(info.mActId) && !isActShown(info)) {
                result = info;
            }
        }
        return result;
    }

    // 获取曝光秒数
    private int getExposeSeconds() {
        return exposeSeconds <= 0 ? 10 : exposeSeconds;
    }

    // 活动是否展示过
    private boolean isActShown(ActInfo actInfo) {
        return actInfo != null &&
                !TextUtils.isEmpty(actInfo.mActId) &&
                shownActIds.contains(actInfo.mActId);
    }

    // 展示
    private void markActShown(ActInfo actInfo) {
        if (actInfo != null && !TextUtils.isEmpty(actInfo.mActId)) {
            // Acts with a null or empty id are neither counted nor recorded.
            int count = shownCount.incrementAndGet();
            TVCommonLog.i(TAG, "markActShown: " + actInfo.mActId + ", count: " + count);
            shownActIds.add(actInfo.mActId);
        }
    }

    // 清除已展示记录
    private void clearShownActs() {
        shownActIds.clear();
    }

    // 安排轮播任务
    private void scheduleSwitch(int exposeSeconds) {
        // Removing first keeps at most one switch pending, so repeated start() or reschedule calls
        // don't stack timers.
        MainThreadUtils.removeCallbacks(switchTask);
        MainThreadUtils.postDelayed(switchTask, TimeUnit.SECONDS.toMillis(exposeSeconds));
    }

    // 取消轮播任务
    private void cancelSwitch() {
        MainThreadUtils.removeCallbacks(switchTask);
    }

    // 重置展示计数
    public void resetShownCount() {
        shownCount.set(0);
        clearShownActs();
    }

    void fireRequest() {
        // Without a scene id no fetch is made, so start() with neither data nor a scene id leaves
        // the rotation idle.
        if (TextUtils.isEmpty(sceneId)) {
            TVCommonLog.i(TAG, "fireRequest: missing scene id");
            return;
        }
        if (request != null) {
            TVCommonLog.i(TAG, "fireRequest: is requesting just wait");
            return;
        }
        request = new BatchActsRequest(sceneId);
        InterfaceTools.netWorkService().get(request, new ITVResponse<BatchActRsp>() {
            @Override
            public void onSuccess(BatchActRsp data, boolean fromCache) {
                TVCommonLog.i(TAG, "onSuccess() called with: data = [" + data + "], fromCache = [" + fromCache + "]");
                applyActRsp(data);
                onRequestFinished();
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                TVCommonLog.i(TAG, "onFailure: " + errData);
                onRequestFinished();
                if (running.get()) {
                    // The old list keeps rotating, and the refresh is tried again after another
                    // pull interval.
                    resetShownCount();
                    scheduleSwitch(getExposeSeconds());
                }
            }
        });
    }

    /**
     * 设置场景ID
     */
    public void setSceneId(String sceneId) {
        TVCommonLog.i(TAG, "initArgs: " + sceneId);
        // Changing the scene drops any fetch for the old scene and the cached list, so the next
        // start() fetches for the new scene.
        this.sceneId = sceneId;
        if (request != null) {
            request.cancel();
            request = null;
        }
        actRsp = null;
    }

    /**
     * 设置数据
     *
     * @param rsp 活动列表回包
     */
    public void applyActRsp(@Nullable BatchActRsp rsp) {
        TVCommonLog.i(TAG, "onNewActRsp: " + rsp);
        resetShownCount();
        actRsp = rsp;
        // Example: a reply with mExposeSeconds 0 and mPullIntervalFrequency 60 gives a 10 second
        // period and a refresh after 6 counted shows. The first act appears only after one full
        // period, because the switch is delayed rather than run now.
        exposeSeconds = rsp == null || rsp.mExposeSeconds <= 0 ?
                10 : rsp.mExposeSeconds;
        pullIntervalSeconds = rsp == null || rsp.mPullIntervalFrequency <= 0 ?
                100 : rsp.mPullIntervalFrequency;

        // 安排下一次轮播
        scheduleSwitch(getExposeSeconds());
    }

    /**
     * 通知请求结束
     */
    public void onRequestFinished() {
        request = null;
    }

    /**
     * 设置活动切换监听
     */
    public void setListener(@Nullable ActSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * 开始轮播
     */
    public void start() {
        TVCommonLog.i(TAG, "start: count " + shownCount.get());
        running.set(true);
        if (actRsp == null){
            fireRequest();
        } else {
            scheduleSwitch(getExposeSeconds());
        }
    }

    /**
     * 停止轮播
     */
    public void stop() {
        TVCommonLog.i(TAG, "stop: count " + shownCount.get());
        if (request != null) {
            request.cancel();
            request = null;
        }
        // actRsp and the shown records survive, so a later start() continues the same pass.
        cancelSwitch();
        running.set(false);
    }

    /**
     * 切换活动
     */
    public void switchToNextAct() {
        BatchActRsp localActRsp = actRsp;
        if (localActRsp == null) {
            TVCommonLog.i(TAG, "switchToNextAct: missing data");
            return;
        }

        List<ActInfo> actInfoList = localActRsp.mActInfoList;
        // Returning here schedules nothing, so rotation halts until applyActRsp or start() posts a
        // new switch.
        if (ListUtils.isEmpty(actInfoList)) {
            TVCommonLog.i(TAG, "switchToNextAct: empty actInfo list");
            return;
        }

        // Once the shown set covers the list size every act has had its turn; if some ids repeat,
        // pickNextAct ends the pass instead.
        ActInfo next = shownActIds.size() >= actInfoList.size() ?
                null : pickNextAct(actInfoList);
        if (next != null) {
            markActShown(next);
            if (listener != null) {
                listener.onActSwitched(next);
            }
            scheduleSwitch(getExposeSeconds());
            return;
        }

        // This is checked only when a pass ends. Example: with three acts, a 10 second period and
        // a 100 second interval, passes end at counts 3, 6, 9 and 12. Only 12 × 10 = 120 reaches
        // 100, so the refresh follows the twelfth show.
        if (shouldRequest()) {
            TVCommonLog.i(TAG, "switchToNextAct: fire request");
            // The pending switch is cancelled; the next one is scheduled by applyActRsp when the
            // response arrives, or by onFailure when the request fails.
            cancelSwitch();
            fireRequest();
            return;
        }

        // 进入列表轮播阶段
        clearShownActs();
        next = pickNextAct(actInfoList);
        if (next != null) {
            TVCommonLog.i(TAG, "switchToNextAct: re loop");
            markActShown(next);
            if (listener != null) {
                listener.onActSwitched(next);
            }
            scheduleSwitch(getExposeSeconds());
        } else {
            // Reached when no entry has a non-empty id; no switch is scheduled, so rotation stops.
            TVCommonLog.i(TAG, "switchToNextAct: can't find next act");
        }
    }
}
