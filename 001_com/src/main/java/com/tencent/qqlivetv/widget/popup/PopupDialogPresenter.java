/*
 * Drives a popup screen from data loading to user actions and closing. At construction it takes a
 * data manager preloaded for this popup id if one exists, or else creates one, and registers
 * itself as its listener. onPopupReady passes the manager's error or data to onDataError or
 * onDataLoaded, which post view updates to the main thread and set the page report params. Clicks
 * from the view, or ActionHolder events from the bus, go to handleAction, which starts the action
 * through FrameManager and usually closes the host. After action 228 the popup stays open until a
 * ChaseCloudEvent or an activity result closes it. Bus subscriptions are live only between
 * onResume and onPause.
 */
package com.tencent.qqlivetv.widget.popup;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.comm_page.PopupPageData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.galdazo.GaldaZoParser;
import app.follow.event.ActionHolder;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.PopupEvent;
import app.popup.PopupDataListener;
import app.popup.PopupPagePreloader;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopupDialogPresenter implements PopupPresenter, PopupDataListener {

    private final Activity activity;
    private final PopupView view;
    private final PopupHost host;
    /**
     * Supplies the popup data and also the initial focus position returned by getSelection; it is
     * either taken from the preloader or created here.
     */
    private final PopupPageDataManager dataManager;

    /**
     * Comes from a positive popup_id, or else from ott_act_id; it is -1 when neither yields a
     * number. It keys the preload lookup and is sent with every popup report.
     */
    private final int popupId;
    /**
     * Taken from show_type in the launch params, or -1 when absent; the view reads it back for its
     * load reports.
     */
    private final int showType;
    private final int pageId;

    // 当前点击的 action
    private Action pendingAction;
    /**
     * The item view that triggered pendingAction. The reserve report in onChaseCloudEvent is
     * attached to it and is skipped when it is null, as it is for actions that arrive over the
     * bus.
     */
    private View actionView;

    /**
     * The view gets this presenter before any data callback can reach it, and popupId is resolved
     * before the preload lookup that needs it. No request is made here; the activity calls retry()
     * afterwards.
     */
    public PopupDialogPresenter(Activity activity, PopupHost host, PopupView view, ActionValueMap param, int pageId) {
        this.activity = activity;
        this.host = host;
        this.view = view;
        this.popupId = resolvePopupId(param);
        this.showType = getIntParam(param, "show_type", -1);
        this.pageId = pageId;

        view.setPresenter(this);

        // Looks up a manager that was preloaded under this popupId; null means a fresh manager
        // must be built.
        PopupPageDataManager preloadedManager = PopupPagePreloader.getInstance().consumePreloaded(popupId);
        if (preloadedManager != null) {
            TVCommonLog.i("PopupDialogPresenter", "use preloaded data mgr.");
            dataManager = preloadedManager;
        } else {
            TVCommonLog.i("PopupDialogPresenter", "unable to find a match preloaded mgr.");
            dataManager = new PopupPageDataManager(popupId, pageId, param, this);
        }
        // The listener is set again so that a preloaded manager also reports to this presenter.
        dataManager.setListener(this);

        // 统计参数
        PopupManager.reportPopupEvent(popupId, 1);
    }

    /**
     * A popup_id of zero or less falls through to ott_act_id parsed as an int, with -1 as the
     * fallback. Example: popup_id=0 and ott_act_id="57" give 57; a null map gives -1.
     */
    private int resolvePopupId(ActionValueMap map) {
        if (map == null) {
            return -1;
        }
        if (map.containsKey("popup_id")) {
            long id = map.getInt("popup_id");
            if (id > 0) {
                return (int) id;
            }
        }
        String opId = map.getString("ott_act_id");
        return TvVideoUtils.parseInt(opId, -1);
    }

    /**
     * Returns the value narrowed to int, or defaultValue when the map is null or lacks the key;
     * unlike resolvePopupId, zero and negative values are kept.
     */
    private int getIntParam(ActionValueMap map, String key, int defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        if (map.containsKey(key)) {
            long v = map.getInt(key);
            return (int) v;
        }
        return defaultValue;
    }

    /**
     * An empty uri does nothing. A parse failure only logs, plus a toast in debug builds. The
     * popup is not closed here; callers do that.
     */
    private void jumpToUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            TVCommonLog.i("PopupDialogPresenter", "no need to jump, dismiss now.");
            return;
        }
        GaldaZoAction action = GaldaZoParser.parseUrl(activity, uri);
        if (action != null) {
            TVCommonLog.i("PopupDialogPresenter", "jumpWithURI: success uri: " + uri);
            action.doAction(true);
        } else {
            TVCommonLog.w("PopupDialogPresenter", "jumpWithURI: fail to parse uri: " + uri);
            if (TVCommonLog.isDebug()) {
                TipsToastManager.getInstance().showText("Failed to jump: " + uri);
            }
        }
    }

    /**
     * Shows the toast 400 ms later on the main thread; onActivityResult closes the popup right
     * after scheduling it.
     */
    private void showToastDelayed(int resId) {
        MainThreadUtils.postDelayed(() -> showToast(resId), 400);
    }

    private static void showToast(int resId) {
        TipsToastManager.getInstance().showResourceText(resId);
    }

    /**
     * Runs on the main thread. An error whose bizCode and errCode are both -1 and whose reqUrl is
     * empty closes the popup. Every other error, null included, goes to the view's error page,
     * which offers retry.
     */
    private void handleError(TVRespErrorData error) {
        view.hideLoading();
        if (error != null && error.bizCode == -1
                && error.errCode == -1 && TextUtils.isEmpty(error.reqUrl)) {
            // 这种情况是判断这次弹窗是一次无意义的活动触发
            TVCommonLog.i("PopupDialogPresenter", "Invalid act status, " + error);
            host.dismiss();
            return;
        }
        view.showError(error);
    }

    /**
     * Runs on the main thread. When timeOut is positive, a PopupEvent carrying it is posted after
     * the view has the data.
     */
    private void handleData(PopupPageData data, List<SectionInfo> list) {
        view.hideLoading();
        view.updateData(data, list);
        if (data != null && data.timeOut > 0) {
            ThreadPoolUtils.postRunnableOnMainThread(() -> postTimeoutEvent(data));
        }
    }

    /**
     * Only action 228 is tagged. The flag is written into the action itself, so this must run
     * before toActionValueMap in handleAction for the flag to reach the started action.
     */
    private void markOnlyAddChase(Action action) {
        if (action.actionId == 228) {
            TvVideoUtils.setBoolArg(action, "attr.local.only_add_chase", true);
        }
    }

    /**
     * True only when the config value is exactly 1. Any other value skips the lottie and scale
     * animations and adds cartoon_pattern=0 to the exposure report.
     */
    @Override
    public boolean isAnimEnabled() {
        return 1 == ConfigManager.getInstance().getConfigIntValue("benefit_popup_anim_on_low_device");
    }

    /**
     * Ignored once the host is finishing. Actions 0 and 233 only close the popup and report code
     * 3, as back does. Other actions are remembered, reported with code 2 and started; the popup
     * stays open after 244 and 228.
     */
    @Override
    public void handleAction(Action action, View actionView) {
        if (host.isDismissed()) {
            return;
        }
        TVCommonLog.i("PopupDialogPresenter", "handleAction: " + action.actionId);
        if (action.actionId == 0 || action.actionId == 233) {
            host.dismiss();
            PopupManager.reportPopupEvent(popupId, 3);
            return;
        }

        // Stored before the action starts, because onActivityResult and onChaseCloudEvent check it
        // afterwards.
        this.pendingAction = action;
        this.actionView = actionView;
        // 标记 onlyAddChase
        markOnlyAddChase(action);
        PopupManager.reportPopupEvent(popupId, 2);

        // 通过 frame mgr 执行 action
        ActionValueMap param = TvVideoUtils.toActionValueMap(action);
        FrameManager.getInstance().startAction(activity, action.actionId, param);

        // 关闭弹窗
        if (shouldDismissAfterAction(action.actionId)) {
            host.dismiss();
        }
    }

    private boolean shouldDismissAfterAction(int actionId) {
        return actionId != 244
                && actionId != 228;
    }

    @Override
    public void postPageEvent(boolean isKeyEvent) {
        InterfaceTools.getEventBus().post(new PopupEvent(245, 0, isKeyEvent));
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        if (pendingAction != null && pendingAction.actionId == 228) {
            return;
        }
        if (!isLogin) {
            showToastDelayed(R.string.notLoginTip);
        }
        host.dismiss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActionTriggered(ActionHolder holder) {
        handleAction(holder.action, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        if (host.isDismissed()) {
            return;
        }
        if (pendingAction == null) {
            host.dismiss();
            return;
        }

        String cid = TvVideoUtils.getStringValue(pendingAction.actionArgs, "cid", "");
        if (!TextUtils.equals(cid, event.cid)) {
            host.dismiss();
            return;
        }

        if (TextUtils.equals(event.eventType, "CHASE_CLOUD_ADD_SUCCESS")) {
            String uri = TvVideoUtils.getStringValue(pendingAction.actionArgs, "uri", "");
            jumpToUri(uri);
            reportReserve(this.actionView, cid, true);
            host.dismiss();
        } else if (TextUtils.equals(event.eventType, "CHASE_CLOUD_ADD_FAIL")) {
            reportReserve(this.actionView, cid, false);
        }
    }

    /**
     * Reports dt_imp with cid and reserve_state 1 or 0, and only when there is a view to attach it
     * to.
     */
    private void reportReserve(View view, String cid, boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", cid);
        map.put("reserve_state", success ? "1" : "0");
        if (view != null) {
            DatongReportHelper.reportEvent("dt_imp", view, map);
        }
    }

    @Override
    public PopupSelection getSelection() {
        return dataManager;
    }

    @Override
    public int getShowType() {
        return showType;
    }

    @Override
    public void onPopupReady(PopupPageDataManager dataManager) {
        final TVRespErrorData error = dataManager.getErrorData();
        if (error != null) {
            onDataError(error);
            return;
        }
        onDataLoaded(dataManager.getPopupPageData(), dataManager.getSections());
    }

    @Override
    public void retry() {
        if (dataManager.requestData()) {
            view.showLoading();
        }
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public void onBackPressed() {
        PopupManager.reportPopupEvent(popupId, 3);
    }

    @Override
    public void onDestroy() {
        view.onDestroy();
        actionView = null;
        pendingAction = null;
        PopupPagePreloader.getInstance().reset();
    }

    @Override
    public void onPause() {
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    public void onResume() {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Server report fields go in first. popup_id is added only if the server sent none, and
     * cartoon_pattern=0 is added when animations are off. The map becomes the activity's page
     * params under page id page_benefit.
     */
    private void reportExposure() {
        HashMap<String, String> map = new HashMap<>();
        // 添加后台下发字段
        DTReportInfo reportInfo = dataManager.getReportInfo();
        if (reportInfo != null && reportInfo.reportData != null) {
            map.putAll(reportInfo.reportData);
        }
        // 添加客户端字段
        if (!map.containsKey("popup_id")) {
            map.put("popup_id", String.valueOf(popupId));
        }
        if (!isAnimEnabled()) {
            map.put("cartoon_pattern", String.valueOf(0));
        }
        DatongReportHelper.setPageParams(activity, map);
        DatongReportHelper.setPageIdOnMain(activity, "page_benefit");
    }

    /**
     * Posts a PopupEvent carrying 245 and the page's timeOut value.
     */
    private static void postTimeoutEvent(PopupPageData data) {
        PopupEvent ev = new PopupEvent(245, data.timeOut);
        InterfaceTools.getEventBus().post(ev);
    }

    /**
     * Does nothing once the host is finishing. The view work is posted to the main thread, while
     * reportExposure runs at once on the caller's thread.
     */
    public void onDataError(TVRespErrorData error) {
        if (host.isDismissed()) {
            return;
        }
        MainThreadUtils.post(() -> handleError(error));
        reportExposure();
    }

    /**
     * Same flow as onDataError: the view update is posted and exposure params are set immediately,
     * and nothing happens once the host is finishing.
     */
    public void onDataLoaded(PopupPageData data, List<SectionInfo> list) {
        if (host.isDismissed()) {
            return;
        }
        MainThreadUtils.post(() -> handleData(data, list));
        reportExposure();
    }
}
