/*
 * Player submodule that checks single-pay ticket state for the current video and reacts to it. On
 * "openPlay" it resets and asks the activity-scoped SinglePayCheckTicketViewModel to query; on
 * "videoUpdate" it queries again unless a request was already made. Pay data coming back decides
 * whether to show a ticket panel, which depends on the window type, or to reopen playback. Pay
 * data also sets cover tips and a toast. The requestInFlight, needShowPanel and panelShown flags
 * persist across these callbacks and are cleared only by reset.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.widget.toast.TipsToastStyleType;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;

import app.follow.event.PassThroughEleven;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;

import java.util.Map;

import playmodel.DetailCoverPlayModel;
import playmodel.PlayStateModel;

/**
 * 单点付费补票检测模块
 */
public class SinglePayCheckStateModule extends SubModule {
    private static final String TAG = "SinglePayCheckStateModule";

    /**
     * 已经请求过了
     */
    private boolean requestInFlight;
    /**
     * 需要补票
     */
    private boolean needShowPanel = false;
    /**
     * 补票面板展示了
     */
    private boolean panelShown;
    /**
     * 窗口大小，窗口大的时候，判断是否需要展示补票面板。窗口小的时候，判断是否需要展示补票弹窗
     */
    private MediaPlayerConstants.WindowType windowType = MediaPlayerConstants.WindowType.SMALL;
    /**
     * 弹窗文字
     */
    private String toastTips;

    public SinglePayCheckStateModule(PresenterHost playerHelper) {
        super(playerHelper);
    }

    @Override
    protected void onActivated() {
        // "openPlay" starts a new check: flags and tips are cleared first so that
        // requestSinglePayState is not blocked by the previous video's flag.
        getDispatcher().subscribeAll("openPlay").setNoArgAction(this::resetAndRequest);
        getDispatcher().subscribeAll("videoUpdate").setNoArgAction(this::onVideoUpdate);

        SinglePayCheckTicketViewModel viewModel = getPlayerHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);
        if (viewModel != null) {
            // Both observers use the lifecycle from getLifecycleAt(0), so they stop with it.
            viewModel.getPayDataLiveData().observe(getLifecycleAt(0), this::onPayDataChanged);
            viewModel.getRequestFailedLiveData().observe(getLifecycleAt(0), this::onRequestFailed);
        }
    }

    /**
     * Order matters: reset clears requestInFlight, and without that the request would be skipped
     * as a repeat.
     */
    private void resetAndRequest() {
        reset();
        requestSinglePayState();
    }

    /**
     * Only TRUE counts as a failure. postPayData posts FALSE on success, so observers also see
     * non-failure values.
     */
    private void onRequestFailed(Boolean aBoolean) {
        if (LiveDataUtils.isTrue(aBoolean)) {
            TVCommonLog.w(TAG, "onRequestFailed");
            reset();
            // With source "2", showDefaultPanel dismisses the half-screen fragment if one is
            // added.
            HalfScreenCheckTicketFragment.showDefaultPanel();
        }
    }

    /**
     * Acts only after a check-in request: when the view model is in query-only mode, status 3 is
     * left alone.
     */
    private void handleNotChecked() {
        SinglePayCheckTicketViewModel viewModel = getPlayerHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);

        if (viewModel != null && viewModel.isQueryOnly()) {
            return;
        }

        // After the event is posted the player is reopened, and the panel flag is cleared so the
        // panel is not shown again.
        InterfaceTools.getEventBus().post(new PassThroughEleven());
        getPlayerHelper().reopenMediaPlayer();
        needShowPanel = false;
    }

    private void onPayDataChanged(SinglePayData data) {
        if (data == null) {
            needShowPanel = false;
            return;
        }

        int payStatus = data.payStatus;
        // Status 2 prepares the ticket panel, status 3 goes to handleNotChecked, and any other
        // status clears the panel flag.
        if (payStatus == 2) {
            prepareTicketPanel();
        } else if (payStatus == 3) {
            handleNotChecked();
        } else {
            needShowPanel = false;
        }
        // Tips and the toast are applied for every non-null status; a null tinyPlayerTips clears
        // the cover title.
        updateTicketTips(data.tinyPlayerTips);
        toastTips = data.toastTips;
        showToast();
    }

    private void onVideoUpdate() {
        requestSinglePayState();
        // A free reason of "1018" also moves focus and asks for the unchecked pause view, whether
        // or not the query is sent.
        if (TextUtils.equals(getHelper().getPlayerData().getFreeReason(), "1018")) {
            getHelper().reassignFocus3(TAG);
            getHelper().dispatchPlayerEvent("show_unchecked_pause_view");
        }
    }

    private void requestSinglePayState() {
        // Set after a query is issued and cleared only by reset, so repeated "videoUpdate" events
        // for one video send a single query.
        if (requestInFlight) {
            TVCommonLog.i(TAG, "requestSinglePayState, repeat request");
            return;
        }

        String cid = getPlayerHelper().getPlayerData().getCid();
        String vid = getPlayerHelper().getPlayerData().getVid();

        // Both ids are required to build the request; if either is missing nothing is sent and the
        // flag stays false.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(vid)) {
            TVCommonLog.i(TAG, "requestSinglePayState: invalid playerData, cid = " + cid + " vid = " + vid);
            return;
        }

        Map<String, String> params = SinglePayCheckInPanelRequest.buildParams(cid, vid);
        SinglePayCheckTicketViewModel viewModel = getPlayerHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);
        // The flag is set only when a view model exists, so a missing view model lets the next
        // event try again.
        if (viewModel != null) {
            viewModel.queryTicketState(params);
            requestInFlight = true;
        }
    }

    /**
     * Also called from deactivate and on request failure. It refreshes the player and clears the
     * cover tips as well as the flags.
     */
    private void reset() {
        requestInFlight = false;
        panelShown = false;
        needShowPanel = false;

        getHelper().refreshPlayer(TAG);
        updateTicketTips(null);
        toastTips = null;
    }

    private void updateTicketTips(String tips) {
        PlayStateModel stateModel = getHelper().getCurrentPlayModel();
        // Tips apply only when the current play model is a DetailCoverPlayModel; other models are
        // left unchanged.
        if (stateModel instanceof DetailCoverPlayModel) {
            DetailCoverPlayModel coverPlayModel = (DetailCoverPlayModel) stateModel;
            coverPlayModel.setCoverTitle(tips);
            getHelper().dispatchPlayerEvent("show_unchecked_tips");
        }
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        reset();
    }

    /**
     * A window change retries any panel or toast that is still pending, since both depend on
     * window state.
     */
    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType type) {
        super.onWindowTypeChanged(type);
        windowType = type;
        tryShowTicketPanel();
        showToast();
    }

    /**
     * panelShown keeps the fragment from being requested twice for one status-2 result;
     * prepareTicketPanel clears it again.
     */
    private void showDetailTicketPanel() {
        if (!panelShown) {
            HalfScreenCheckTicketFragment.showFragment();
            panelShown = true;
        }
    }

    private void showToast() {
        // If the layout is not ready, toastTips is kept and shown on the next window change or
        // pay-data update.
        if (!this.getHelper().isPlayerLayoutReady2() || TextUtils.isEmpty(toastTips)) {
            return;
        }
        Spanned tips = Html.fromHtml(toastTips);
        TipsToastManager.getInstance().showStyledText(tips, TipsToastStyleType.BLACK, null);
        // Cleared after showing so each toast appears only once.
        toastTips = null;
    }

    private void tryShowTicketPanel() {
        if (!needShowPanel) {
            TVCommonLog.i(TAG, "tryShowSinglePayTicketPanel: not need show checkTicketPanel");
            return;
        }

        // SMALL shows the detail fragment and FULL sends a player event; other window types leave
        // the panel pending until the next window change.
        if (windowType == MediaPlayerConstants.WindowType.SMALL) {
            TVCommonLog.i(TAG, "showDetailSingPayTicketPanel: try show detail check ticket panel");
            showDetailTicketPanel();
        } else if (windowType == MediaPlayerConstants.WindowType.FULL) {
            TVCommonLog.i(TAG, "tryShowSinglePayTicketPanel: show player check ticket panel");
            getHelper().dispatchPlayerEvent("show_check_ticket_panel");
        }
    }

    /**
     * panelShown is cleared so that a new status-2 result can show the detail fragment again.
     */
    private void prepareTicketPanel() {
        needShowPanel = true;
        panelShown = false;
        tryShowTicketPanel();
    }
}
