/*
 * Polls match state for a bound view model and keeps rescheduling itself. setItemInfo and
 * setViewInfo turn the competition and match ids from the action arguments or extra data into
 * requestUrl and needRefresh. onShow then posts refreshTask with no delay on a main-thread
 * handler. The task sends the request through one shared MatchDataResponse: a success stores the
 * server delay and reschedules while shouldContinuePolling holds, and a failure always
 * reschedules. onUnbind removes the queued task and cancels the request held in pendingRequest,
 * and scheduleRefresh does nothing unless the model is bound and needRefresh is true.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.os.Handler;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.updateMatchState.SingleMatchUpdate;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.request.MatchPollingRequest;
import cgi.urls.CgiUrls;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 赛程的ViewModel使用的轮询类，轮询类不是通用类使用的时候需要继承此轮询类，并且实现相关的abstract方法
 */
public abstract class BaseMatchPollingViewModel<T extends JceStruct> extends InfoBindViewModel<T> {

    // 当前进行中的轮询请求
    public final AtomicReference<MatchPollingRequest> pendingRequest = new AtomicReference<>();
    //是否需要刷新，默认是true，此参数由上游透传过来进行控制
    protected boolean needRefresh = true;
    /**
     * Built only by parseMatchParams; while it is null or empty, refreshTask returns without
     * sending anything.
     */
    protected String requestUrl;
    protected String competitionId;
    protected String matchId;
    //轮询消息handler
    private Handler handler;
    //轮询进行时候后台返回的轮询时间，单位为秒
    private int refreshDelay = 0;
    //轮询数据回包处理
    public MatchDataResponse responseHandler;
    //轮询请求执行
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Guards against the task firing before any item or view info has been parsed.
            if(!TextUtils.isEmpty(requestUrl)) {
                MatchPollingRequest request = new MatchPollingRequest(requestUrl);
                request.setRequestMode(3);
                // Stored so that the next scheduleRefresh or onUnbind can cancel this request if
                // it is still in flight.
                pendingRequest.set(request);
                // Created once and reused for every poll. It keeps only a weak reference to this
                // model, so a late callback does nothing once the model has been collected.
                if (responseHandler == null) {
                    responseHandler = new MatchDataResponse(BaseMatchPollingViewModel.this);
                }
                InterfaceTools.netWorkService().get(request, responseHandler);
            }

        }
    };

    private void cancelPendingRequest() {
        // Cancels the tracked request and clears the slot, so a second call finds null and does
        // nothing.
        if (pendingRequest.get() != null) {
            pendingRequest.get().cancel();
            pendingRequest.set(null);
        }
    }

    /**
     * 获取主线程的handler，没有时进行创建
     */
    private Handler getHandler() {
        if (handler == null) {
            // Uses the main looper of the root view's context, so refreshTask and its rescheduling
            // run on the main thread. The root view must already exist on the first call.
            handler = new Handler(getRootView().getContext().getMainLooper());
        }
        return handler;
    }

    /**
     * 解析赛程参数
     */
    private void parseMatchParams(Map<String, Value> itemInfoExtraData) {
        // Without a resolved action nothing is parsed, and the ids, URL and flag keep their
        // previous values.
        if(resolveAction() != null) {
            Map<String, Value> actionArgs = resolveAction().actionArgs;
            //获取到的参数需要判空
            competitionId = TvVideoUtils.getStringValue(actionArgs, "competition_id", "");
            if (TextUtils.isEmpty(competitionId)) {
                competitionId = TvVideoUtils.getStringValue(itemInfoExtraData, "competition_id", "");
            }
            //获取比赛ID
            matchId = TvVideoUtils.getStringValue(actionArgs, "match_id", "");
            if (TextUtils.isEmpty(matchId)) {
                matchId = TvVideoUtils.getStringValue(itemInfoExtraData, "match_id", "");
            }
            // Defaults to true when the key is absent, but the next check can still turn it off.
            needRefresh = TvVideoUtils.getBoolValue( itemInfoExtraData,"match_need_refresh", true);
            if (TextUtils.isEmpty(competitionId) || TextUtils.isEmpty(matchId)) {
                TVCommonLog.i("BaseMatchPollingViewModel", "setItemInfo: polling params invalid! no need to refresh!");
                needRefresh = false;
            }

            //轮询请求的基础地址
            requestUrl = CgiUrls.matchInfoJceUrl;
            Value refreshActionArgs = itemInfoExtraData != null ? itemInfoExtraData.get("refresh_action_args") : null;

            //判断 是否含有刷新请求参数
            if (refreshActionArgs != null) {
                TVCommonLog.i("BaseMatchPollingViewModel", "setItemInfo: get refresh args needRefresh");
                needRefresh = true;
                Map<String, Value> values = refreshActionArgs.objVal;
                requestUrl = TvVideoUtils.buildUrlWithValues(requestUrl, values);
                requestUrl += "&type=2";
            } else {
                //type 固定为2
                requestUrl += "&type=2&competitionId=";
                requestUrl += competitionId;
                requestUrl += "&matchId=";
                requestUrl += matchId;
            }
        }
    }

    /**
     *  发起赛程信息的轮训请求
     * @param isDelay 是否进行轮训timer 控制
     */
    protected void scheduleRefresh(boolean isDelay) {
        //判断view 是已经绑定，且需要进行刷新，符合条件的再进行具体的刷新逻辑
        if (isBound() && needRefresh) {
            //是否进行延迟时间的赋值处理
            int delay = 0;
            // When isDelay is true, a server delay of 10 gives 10 seconds. A delay of 0 falls back
            // to getRefreshInterval, say 30 seconds. When isDelay is false the request goes out at
            // once.
            if (isDelay) {
                int curDelay = refreshDelay;
                if (curDelay <= 0) {
                    // 获取不到后台返回的delay时间时使用默认的轮询周期
                    curDelay = getRefreshInterval();
                }
                delay = curDelay;
            }
            //将之前的发送消息进行停止
            getHandler().removeCallbacks(refreshTask);
            //将上一个请求先进行取消
            cancelPendingRequest();
            //延迟进行请求的发起处理
            getHandler().postDelayed(refreshTask, delay * 1000);
        }
    }

    /**
     *
     * @return 返回默认轮询周期（秒）
     */
    protected abstract int getRefreshInterval();

    /**
     * Checked only after a successful response; failures reschedule without asking it.
     */
    protected abstract boolean shouldContinuePolling();

    /**
     * 记录后台返回的轮询间隔
     * @param data 默认返回的数据dataClass
     * @param delay 轮询间隔（秒）
     */
    protected void onMatchDataUpdated(SingleMatchUpdate data, int delay) {
        // A non-positive value makes scheduleRefresh fall back to getRefreshInterval.
        refreshDelay = delay;
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
        Map<String, Value> itemInfoExtraData = super.getExtraData();
        // Parsing runs after super so that getExtraData reflects the item just set.
        parseMatchParams(itemInfoExtraData);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        //将之前的延迟发送请求停止
        getHandler().removeCallbacks(refreshTask);
        //取消未完成的请求
        cancelPendingRequest();
    }

    @Override
    public void setViewInfo(OneRefreshViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        Map<String, Value> extraData = super.getExtraData();
        parseMatchParams(extraData);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The first poll on show is immediate; later polls are paced by the response handler.
        scheduleRefresh(false);
    }

    protected boolean shouldObserveLifecycle() {
        return true;
    }

    static class  MatchDataResponse extends ITVResponse<Pair<SingleMatchUpdate, Integer>> {

        private final WeakReference<BaseMatchPollingViewModel<?>> responseRef;

        public MatchDataResponse(BaseMatchPollingViewModel<?> baseMatchPollingViewModel) {
            this.responseRef = new WeakReference<>(baseMatchPollingViewModel);
        }

        @Override
        public void onSuccess(Pair<SingleMatchUpdate, Integer> data, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "MatchDataResponse onSuccess");
            BaseMatchPollingViewModel<?> baseMatchPollingViewModel = responseRef.get();
            if (baseMatchPollingViewModel != null) {
                // The delay is recorded before rescheduling, so scheduleRefresh(true) below uses
                // this response's interval.
                baseMatchPollingViewModel.onMatchDataUpdated(data.first, data.second);
                //继续进行刷新
                if (baseMatchPollingViewModel.shouldContinuePolling()) {
                    //直接继续刷新
                    baseMatchPollingViewModel.scheduleRefresh(true);
                }

            }

        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // These defaults are logged when errData is null.
            int errorCode = 0;
            int bizCode = 0;
            String errMsg = "";
            if (errData != null) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                errMsg = errData.errMsg;
            }
            BaseMatchPollingViewModel<?> viewModel = responseRef.get();
            if (viewModel != null) {
                //失败需要继续轮询,直接继续刷新
                viewModel.scheduleRefresh(true);
            }
            TVCommonLog.i("AppResponseHandler", "MatchDataResponse onFailure " +
                    "errorCode=" + errorCode + ",bizCode=" + bizCode + ",errMsg=" + errMsg);
        }
    }
}
