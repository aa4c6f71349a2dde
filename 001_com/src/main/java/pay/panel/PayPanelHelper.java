/*
 * Runs a singleton pay panel flow for the detail page. startPayPanel first rejects the cases where
 * no panel may open, then on the main thread adds ptag, ad source and websocket id to the params,
 * records the reason and params, and sends one panel info request at a time. The answer comes back
 * through the PayPanelCallback methods on this same object, and an error or an unsupported panel
 * falls back to the pay page with the saved params. autoStartPayPanel feeds server panel info into
 * the same path. Shared state covers the reason, the pending request, the showing flag with its
 * LiveData, and the websocket id.
 */
package pay.panel;

import ad.AdSourceInfo;
import ad.AdSourceUtil;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config5.CommonCfgUtils;
import app.session.PlayerEventManager;

import app.util.TimeUtils2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.HalfScreenPanelShowInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.detail.event.PayPanelShowingEndEvent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.BaseLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DetailPayPanelReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.WebSocketIdProvider;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 支付面板业务
 */
public class PayPanelHelper implements PayPanelCallback {

    private static final String TAG = "PayPanelHelper";
    /**
     * 最后一次支付Intent，用于支付动作
     */
    private ActionValueMap payParams;

    public static PayPanelHelper getInstance() {
        return PayPanelHelperHolder.instance;
    }
    /**
     * Non-null while a panel info request is pending; firePanelRequest refuses new requests until
     * cancelRequest, which both callbacks run, clears it.
     */
    private PayPanelInfoRequest infoRequest = null;

    /**
     * 当前自动拉起Id
     */
    private String autoStartInfoId = "";
    /**
     * 面板是否正在展示
     */
    private AtomicBoolean panelShowing = new AtomicBoolean(false);
    /**
     * 面板显示状态切换通知
     */
    private MutableLiveData<Boolean> panelShowData = new MutableLiveData<>();
    /**
     * 当前面板Fragment
     */
    private PayPanelFragment payFragment = null;

    /**
     * Starts as REASON_NONE and keeps the last value set; startPayPage and the isFreeFinish,
     * isPreAd and isPreviewFinish checks read it.
     */
    private final AtomicReference<DetailPayPanelReason> payReason = new AtomicReference<>(DetailPayPanelReason.REASON_NONE);
    private String websocketId;
    // 展示过的Id标记
    private ConcurrentHashMap<String, String> shownIds = new ConcurrentHashMap<>();

    private WeakReference<Object> activityRef = null;

    /**
     * 额外参数
     */
    private Map<String, String> extras = new HashMap<>();

    /**
     * 判断是否需要启动面板
     *
     * @param halfShowId 根据Id看是否已经展示
     * @return true：需要启动面板
     */
    private boolean shouldStartPayPanel(String halfShowId) {
        // Reads a stored count under the raw id with default 0, so an id never stored allows the
        // panel and any positive count blocks it.
        int shownCount = MmkvUtils.getInt(halfShowId, 0);
        TVCommonLog.i(TAG, "checkIsNeedStartPayPanel key=" + halfShowId + "," + shownCount);
        return shownCount <= 0;
    }

    private void requestPanel(ActionValueMap params, boolean isRefresh) {
        // Passes this helper as the callback, so the answer returns to onResult or onError below.
        firePanelRequest(params, isRefresh, this);
    }

    /**
     * 判断半屏面板展示信息是否非法
     */
    private boolean isShowInfoIllegal(HalfScreenPanelShowInfo info) {
        // Accepts only type 3 with an action that has args and a non-empty id; autoStartPayPanel
        // relies on this before reading the id and action.
        if (info == null || info.type != 3 || info.action == null || info.action.actionArgs == null || TextUtils.isEmpty(info.id)) {
            return true;
        }
        return false;
    }

    /**
     * 补充支付参数并请求面板数据
     */
    private void preparePanel(ActionValueMap params, DetailPayPanelReason reason) {

        // Every step writes into the same params map before it is saved as payParams, so both the
        // request and a later fallback to the pay page carry the ptag, ad source and websocket id.
        getInstance().appendIntervePTag(params);
        getInstance().addAdSourceInfo(params);
        getInstance().prepareWebSocketId(params);
        getInstance().setPayReason(reason);
        payParams = params;

        requestPanel(params, false);
    }


    public void setPayReason(DetailPayPanelReason reason) {
        TVCommonLog.i(TAG, "setPayReason: " + reason);
        payReason.set(reason);
    }

    /**
     * Synchronized together with getWebsocketId, so the id is written and read under the same
     * lock.
     */
    public synchronized void setWebsocketId(String id) {
        this.websocketId = id;
    }

    /**
     * 启动Hippy支付页
     */
    public void startPayPage(ActionValueMap params) {
        // A preview-finish reason blocks the pay page, and because the reason stays until the next
        // setPayReason, later calls stay blocked too.
        if (isPreviewFinish()) {
            TVCommonLog.i(TAG, "startPayPage trail end don't start evvivo!");
            return;
        }
        Activity activity = FrameManager.getInstance().getTopActivity();

        if (null == activity) {
            TVCommonLog.i(TAG, "startPayPage activity is null");
            return;
        }

        // Page type 13 is passed through to H5Helper.startEvvivo as it stands.
        H5Helper.startEvvivo(activity, 13, params, true);
    }

    /**
     * 启动支付Action
     *
     * @param params Intent参数
     * @param action 支付Action
     */
    public void startPayFromAction(ActionValueMap params, Action action) {
        // 先解析需要的参数
        ActionValueMap actionValueMap = params;
        // The ptag and first source are applied before either launch branch below, so both paths
        // see them.
        int source = TimeUtils2.parseInt(TvVideoUtils.getStringFromKeys(actionValueMap, "", "source1"));
        String ptag = TvVideoUtils.getStringFromKeys(actionValueMap, "", "ptag");
        // 设置新的ptag
        PTagManager.setPTag(ptag);
        // 设置首次点击源类型
        VipSourceManager.getInstance().setFirstSource(source);
        if (action != null) {
            // 完成action启动
            TvVideoUtils.startAction2(FrameManager.getInstance().getTopActivity(), action);
        } else {
            // 使用CID、PID等参数直接启动
            String cid = TvVideoUtils.getStringFromKeys(actionValueMap, "", "cid");
            String pid = TvVideoUtils.getStringFromKeys(actionValueMap, "", "pid");
            int rotation = TimeUtils2.parseInt(TvVideoUtils.getStringFromKeys(actionValueMap, "", "from"));
            // 获取vid，优先使用vid2
            String vid2 = TvVideoUtils.getStringFromKeys(actionValueMap, "", "vid2");
            // vid is used only when vid2 is missing or empty.
            if (TextUtils.isEmpty(vid2)) {
                vid2 = TvVideoUtils.getStringFromKeys(actionValueMap, "", "vid");
            }
            MediaPlayerLifecycleManager.getInstance().startPay(-1,
                    1,
                    cid,
                    pid,
                    vid2,
                    rotation,
                    "",
                    ptag,
                    null);
        }
    }

    /**
     * 启动支付面板
     */
    public void startPayPanel(ActionValueMap params, DetailPayPanelReason reason) {
        TVCommonLog.i(TAG, "startPayPanel: " + reason);

        // 判断是否在播放器中
        if (BaseLifecycleManager.isFullScreen()) {
            // 播放器中不展示弹窗，直接跳转支付
            if (reason != DetailPayPanelReason.REASON_LOGIN_EXPIRE) {
                startPayPage(params);
            } else {
                TVCommonLog.i(TAG, "startPayPanel: player is fullscreen. skip login expire");
            }
            return;
        }
        // Only the detail cover page fragment qualifies, checked by the type of the top page
        // object.
        Object activity = FrameManager.getInstance().getTopPageGeneric();
        // 当前仅在新详情页支持
        if (!(activity instanceof OneDetailCoverPageFragment)) {
            TVCommonLog.i(TAG, "startPayPanel only support detail cover page");
            return;
        }

        if (PopupManager.getInstance().isPopupShowing()) {
            TVCommonLog.i(TAG, "startPayPanel popup showing!");
            return;
        }

        // 第三方登录/支付时不展示支付面板
        if (CommonCfgUtils.isThirdLoginOrPay()) {
            TVCommonLog.i(TAG, "startPayPanel  cancel in ThirdPay");
            return;
        }

        // Checks both the showing flag and a held fragment.
        if (isPanelShowing()) {
            TVCommonLog.i(TAG, "startPayPanel is already show!");
            return;
        }

        // The checks above run on the calling thread, while preparing params and sending the
        // request are posted to the main thread.
        MainThreadUtils.post(() -> preparePanel(params, reason));
    }

    @Override
    public void onError(TVRespErrorData error) {
        // Clears the pending request so later firePanelRequest calls are accepted.
        cancelRequest();
        // 清空自动拉起Id
        if (!TextUtils.isEmpty(this.autoStartInfoId)) {
            this.autoStartInfoId = "";
        }
        // Falls back to the pay page with the params saved by the last preparePanel.
        startPayPage(payParams);
    }

    /**
     * 添加广告来源信息
     */
    public void addAdSourceInfo(ActionValueMap params) {
        if (params == null) {
            return;
        }
        final AdSourceInfo adSourceInfo = AdSourceUtil.getCurrentAdSource();
        // With no current ad source the params are left unchanged.
        if (adSourceInfo.isEmpty()) {
            return;
        }
        final String scene_id = "scene_id";
        final String trace_id = "trace_id";
        if (params.containsKey(scene_id)) {
            AdSourceUtil.logDebug("PayPanelViewModel.addAdSourceInfo duplicate scene_id: " + params.getString(scene_id));
        }
        if (params.containsKey(trace_id)) {
            AdSourceUtil.logDebug("PayPanelViewModel.addAdSourceInfo duplicate trace_id: " + params.getString(trace_id));
        }
        // Existing scene_id and trace_id values are overwritten; a duplicate is only logged.
        params.put(scene_id, adSourceInfo.getSceneId());
        params.put(trace_id, adSourceInfo.getTraceId());
    }

    /**
     * 追加托管pTag
     *
     * @param params intent参数
     */
    public void appendIntervePTag(ActionValueMap params) {
        if (params == null) {
            return;
        }
        String intervePTag = PTagManager.getIntervenePTag();
        String pTag = params.getString("ptag");
        // Only an exact match with the current ptag skips the change. For example, ptag "a" with
        // intervene tag "b" becomes "a.b", an empty ptag becomes just "b", and an empty intervene
        // tag leaves params as they are.
        if (!TextUtils.isEmpty(intervePTag) && !TextUtils.equals(pTag, intervePTag)) {
            if (!TextUtils.isEmpty(pTag)) {
                intervePTag = pTag + "." + intervePTag;
            }
            params.put("ptag", intervePTag);
        }
    }

    /**
     * 自动打开面板
     *
     * @param halfShowInfo 面板需要的数据
     */
    public void autoStartPayPanel(HalfScreenPanelShowInfo halfShowInfo) {
        if (isShowInfoIllegal(halfShowInfo)) {
            TVCommonLog.i(TAG, "autoStartPayPanel HalfScreenPanelShowInfo illegal!");
            return;
        }

        // Any id whose stored count is positive is skipped.
        if (!shouldStartPayPanel(halfShowInfo.id)) {
            TVCommonLog.i(TAG, "autoStartPayPanel shown already! id=" + halfShowInfo.id);
            return;
        }

        Action action = halfShowInfo.action;
        if (action == null || action.actionArgs == null) {
            TVCommonLog.i(TAG, "autoStartPayPanel action is null");
            return;
        }

        // The switch must read exactly "1" in the action args.
        if (!isHalfPaySwitchOn(action.actionArgs)) {
            TVCommonLog.i(TAG, "autoStartPayPanel not support");
            return;
        }

        // Stored before startPayPanel, which may still drop the request; onError clears it again.
        this.autoStartInfoId = halfShowInfo.id;
        // 添加播放vid
        TvVideoUtils.setStringArg(halfShowInfo.action, "vid", PlayerEventManager.getInstance().getDispatcher().getPlayerVid());
        // Uses REASON_LOGIN_EXPIRE, which startPayPanel ignores during full-screen playback.
        startPayPanel(TvVideoUtils.toActionValueMap(halfShowInfo.action), DetailPayPanelReason.REASON_LOGIN_EXPIRE);
    }

    /**
     * 取消请求
     */
    public void cancelRequest() {
        if (infoRequest != null) {
            infoRequest.cancel();
            infoRequest = null;
        }
    }

    /**
     * 拉取面板数据
     */
    public void firePanelRequest(ActionValueMap params, boolean isRefresh, PayPanelCallback callback) {
        // One request at a time: a call made while one is pending is dropped, not queued.
        if (infoRequest != null) {
            TVCommonLog.i(TAG, "firePanelRequest last request is not finish!");
            return;
        }

        // Null or empty params send nothing and leave infoRequest null.
        if (params == null || params.isEmpty()) {
            TVCommonLog.i(TAG, "firePanelRequest ActionValueMap is empty!");
            return;
        }

        ActionValueMap newParams = new ActionValueMap();

        for (String key : params.getKeyList()) {
            // "actionurl" and "evvivoConfig" are left out of the request copy; the caller's params
            // are not changed.
            if (TextUtils.equals(key, "actionurl") || TextUtils.equals(key, "evvivoConfig")) {
                continue;
            }
            newParams.put(key, params.get(key));
        }

        // infoRequest is set before sending so the guard above sees it; the response object
        // carries isRefresh and the callback, which is this helper when called through
        // requestPanel.
        infoRequest = new PayPanelInfoRequest(newParams, true);
        infoRequest.setRequestMode(3);
        PayPanelResponse response = new PayPanelResponse(isRefresh, callback);
        InterfaceTools.netWorkService().getOnSubThread(infoRequest, response);

        TVCommonLog.i(TAG, "firePanelRequest: fired");
    }

    /**
     * 准备WebSocketId. 每次尝试启动支付面板时准备一个新的
     */
    public String prepareWebSocketId(ActionValueMap params) {
        if (params == null) {
            return "";
        }
        // When dynamic ids are enabled, each call makes a new id, puts it in params and stores it;
        // otherwise the key is removed from params and the stored id is left as it was.
        if (AndroidNDKSyncHelper.isPayPanelDynamicWebSocketEnable()) {
            String id = WebSocketIdProvider.getInstance().nextId();
            params.put("websocket_id", id);
            setWebsocketId(id);
            return id;
        } else {
            // 移除websocket id
            params.remove("websocket_id");
            return "";
        }
    }
 
    public DetailPayPanelReason getPayReason() {
        return payReason.get();
    }

    public LiveData<Boolean> getPanelShowData() {
        return panelShowData;
    }

    public synchronized String getWebsocketId() {
        return websocketId;
    }

    /**
     * 释放弹窗
     */
    public void releaseFragment(Object activity) {
        // Compares by identity against both the parent fragment and the host activity, so either
        // kind of page object can release it; the field itself is cleared in
        // setPanelShowing(false).
        if (payFragment != null && (payFragment.getParentFragment() == activity || payFragment.getActivity() == activity)) {
            payFragment.finishFragment();
        }
    }

    /**
     * 是否是试看到期
     */
    public boolean isFreeFinish() {
        return DetailPayPanelReason.REASON_FREE_FINISH == getPayReason();
    }

    /**
     * 面板是否正在展示
     */
    public boolean isPanelShowing() {
        // True when the flag is set or a fragment is still held.
        return panelShowing.get() || payFragment != null;
    }

    /**
     * 是否已经展示过此Id的弹窗
     */
    public boolean hasShownId(String halfScreenPanelId) {
        return shownIds.containsKey(halfScreenPanelId);
    }

    /**
     * 是否是视频播放前打开广告
     */
    public boolean isPreAd() {
        return DetailPayPanelReason.REASON_PRE_AD == getPayReason();
    }

    /**
     * 半屏面板是否开启
     */
    public boolean isHalfPaySwitchOn(Map<String, Value> rspMap) {
        // A missing key reads as an empty string, which counts as off.
        return TextUtils.equals(TvVideoUtils.getStringValue(rspMap, "half_pay_panel_switch", ""), "1");
    }

    /**
     * 试看是否结束
     */
    public boolean isPreviewFinish() {
        return DetailPayPanelReason.REASON_PREVIEW_FINISH == getPayReason();
    }

    /**
     * 移除展示过的Id
     */
    public void removeShownId(String halfScreenPanelId) {
        shownIds.remove(halfScreenPanelId);
    }

    /**
     * 设置面板展示状态
     */
    public void setPanelShowing(boolean isShowing) {
        panelShowing.set(isShowing);
        // Hiding drops the fragment and posts the end event before the LiveData update.
        if (!isShowing) {
            payFragment = null;
            // Pages that hold keys while the panel shows release them on this event.
            InterfaceTools.getEventBus().post(new PayPanelShowingEndEvent());
        }
        // postValue may be called from any thread and delivers on the main thread; several posts
        // made before delivery can arrive as only the last value.
        panelShowData.postValue(isShowing);
    }

    @Override
    public void onResult(PayPanelInfoRsp rsp) {
        // The request is cleared first, so a new one can start whatever this result holds.
        cancelRequest();
        // The result is acted on only while the page held in activityRef is still the top page;
        // otherwise it is logged and dropped.
        if (activityRef != null && activityRef.get() == FrameManager.getInstance().getTopPageGeneric()) {
            if (rsp == null) {
                TVCommonLog.i(TAG, "setPanelResult data is null!");
                return;
            }
            // 是否是刷新，刷新不用弹窗
            if (rsp.isRefresh) {
                TVCommonLog.i(TAG, "setPanelResult isRefresh!");
                return;
            }
            // 不支持面板或无面板信息时直接跳转支付页
            if (!rsp.isSupportPayPanel || rsp.payPanelInfo == null) {
                TVCommonLog.i(TAG, "setPanelResult not support or no panelInfo!");
                startPayPage(payParams);
                return;
            }
        } else {
            TVCommonLog.i(TAG, "setPanelResult activity not match! ActivityRef null =" + (activityRef == null));
        }
    }

    private static class PayPanelHelperHolder {
        /**
         * Built on the first getInstance call, because the JVM initializes the holder class lazily
         * and only once.
         */
        public static final PayPanelHelper instance = new PayPanelHelper();
    }

    private PayPanelHelper() {

    }
}
