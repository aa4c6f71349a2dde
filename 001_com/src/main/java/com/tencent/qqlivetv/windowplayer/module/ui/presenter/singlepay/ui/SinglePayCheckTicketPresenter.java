/*
 * Shows a ticket check-in panel on the full-screen player and reports its state. The panel opens
 * on "show_check_ticket_panel" only in full screen, and it closes on "openPlay", a switch to the
 * small window, a failed request, the back key, the exit action or the countdown finishing. Three
 * sub-presenters built in the constructor get this presenter as their listener, and the button
 * presenter calls back onFirstAction and onSecondAction. onEnter observes the view model's pay
 * data, which drives the loading view and the status field, and reportStatus maps status to a
 * status_str exposure parameter.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.UnifiedWidgetPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckTicketViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayData;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.databinding.HiveFocusImageBinding;

import java.util.HashMap;
import java.util.Map;

import app.player.presenter.PresenterGroup;
import app.player.presenter.PayTicketButtonPresenter;
import app.player.presenter.PayTicketTitlePresenter;
import app.player.presenter.TicketPanelPresenter;

@EnterTrack(enterEvent = "show_check_ticket_panel", enterTime = EnterTime.custom)
public class SinglePayCheckTicketPresenter extends UnifiedWidgetPresenter implements PayTicketButtonPresenter.ActionListener {
    private HiveFocusImageBinding binding;
    private int status;
    private final PayTicketTitlePresenter checkPanelPresenter;
    private final TicketPanelPresenter statusPresenter;
    private final PayTicketButtonPresenter focusPresenter;
    private String statusCode;

    private void showFullscreenInfo() {
        // Both detail full-screen player types get the info layer back; every other type gets the
        // status bar.
        if (PlayerType.detail_full == getPlayerType() || PlayerType.common_detail_full == getPlayerType()) {
            notifyEventBus("show_fullscreen_info_layer");
        } else {
            notifyEventBus("SHOW_STATUS_BAR");
        }
    }

    private SinglePayCheckTicketViewModel getViewModel() {
        return getPlayerHelper().getActivityViewModel(SinglePayCheckTicketViewModel.class);
    }

    private boolean onOpenPlay() {
        // The boolean from hideWidget becomes the event handler's result.
        return hideWidget();
    }

    private boolean checkShowPanel() {
        return showWidget();
    }

    private void onSupportChanged(Boolean bool) {
        // Only a true value closes the panel; any other value is ignored.
        if (LiveDataUtils.isTrue(bool)) {
            hideWidget();
        }
    }

    private void onSinglePayDataUpdate(SinglePayData singlePayData) {
        if (singlePayData == null) {
            // With null data the spinner is shown unless the panel is open after success (status
            // 3); in that case the success content stays and only a log line is written.
            if (!isShowing() || status != 3) {
                setLoadingVisible(true);
                return;
            }
            TVCommonLog.i("SinglePayCheckTicketPresenter", "onSinglePayDataUpdate: success reopen");
            return;
        }
        status = singlePayData.payStatus;
        setLoadingVisible(false);
        reportStatus();
        // A fresh success while the panel is open re-binds and re-scans exposure, just as
        // onWidgetShown does.
        if (!(status != 3 || !isShowing())) {
            DatongReportHelper.bindExposure((View) mView);
            DatongReportHelper.traverseExposure();
        }
    }

    private void setLoadingVisible(boolean b) {
        // Before onCreateView has built the binding this does nothing; the spinner and the content
        // are never shown at the same time.
        if (binding != null) {
            binding.loadingView.setVisibility(b ? View.VISIBLE : View.GONE);
            binding.constraintLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        }
    }

    private void reportStatus() {
        if (isShowing()) {
            Map<String, String> map = new HashMap<>();
            int i = status;
            // For example, status 2 reports "0", status 3 reports "1", and the initial 0 or any
            // other value reports "-1"; nothing is reported while the panel is hidden.
            if (i == 2) {
                map.put("status_str", "0");
            } else if (i == 3) {
                map.put("status_str", "1");
            } else {
                map.put("status_str", "-1");
            }
            DatongReportHelper.setElementParams(mView, "check_panel", map);
        }
    }

    @Override
    public void onSecondAction() {
        TVCommonLog.i("SinglePayCheckTicketPresenter", "handleClickExit");
        statusCode = "3";
        hideWidget();
        // After a successful check-in (status 3) the full-screen info is not restored.
        if (status != 3) {
            showFullscreenInfo();
        }
    }

    @Override
    public void onFirstAction() {
        TVCommonLog.i("SinglePayCheckTicketPresenter", "handleClickCheckIn");
        // The spinner stays until onSinglePayDataUpdate receives non-null data and hides it.
        setLoadingVisible(true);
        SinglePayCheckTicketViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.checkInTicket();
        }
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if (windowType == MediaPlayerConstants.WindowType.SMALL) {
            hideWidget();
        }
    }

    @Override
    public void onCountdownFinished() {
        TVCommonLog.i("SinglePayCheckTicketPresenter", "handleAutoExit");
        statusCode = "1";
        hideWidget();
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is claimed only while the panel is showing in full screen: first the button
        // presenter's initial focus, then any focus already inside the panel, and finally the
        // panel itself.
        if (isShowing()) {
            if (!isFullScreen()) {
                return false;
            }
            ViewGroup viewGroup = (CommonView) mView;
            if (viewGroup == null) {
                return false;
            }
            if (focusPresenter.requestInitialFocus()) {
                return true;
            }
            if (viewGroup.hasFocus()) {
                return true;
            }
            return viewGroup.requestFocus();
        }
        return false;
    }

    @Override
    protected void onCreateEventHandler() {
        // the panel closes when playback is reopened and only opens in full screen
        listenTo("openPlay").handle(this::onOpenPlay);
        listenTo("show_check_ticket_panel").filter(this::isFullScreen).handle(this::checkShowPanel);
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenterGroup) {
        super.onCreateSubPresenters(presenterGroup);
        // Registering the sub-presenters here lets them run alongside this widget.
        getSubPresenterManager().addPresenters(checkPanelPresenter, statusPresenter, focusPresenter);
    }

    @Override
    public void onCreateView() {
        CommonView view = (CommonView) View.inflate(getContext(), ResourceIds2.layoutCommonView, null);
        mView = view;
        CommonView view2 = (CommonView) view;
        // The root stays focusable but lets its children take focus first
        // (FOCUS_AFTER_DESCENDANTS), which onAssignedFocus relies on.
        view.setFocusHighlight(true, -1);
        ((CommonView) mView).getFocusHelper().setFocusFlags(1);
        ((CommonView) mView).setFocusable(true);
        ((CommonView) mView).setFocusableInTouchMode(true);
        ((CommonView) mView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // The panel layout is attached into mView, and the resulting binding is what
        // setLoadingVisible toggles.
        binding = (HiveFocusImageBinding) DataBindingUtil.inflate(LayoutInflater.from(((CommonView) mView).getContext()),
                ResourceIds2.layoutCheckTicketPanel, ((CommonView) mView), true);
    }

    @Override
    public void onEnter(PlayerSession playerSession) {
        super.onEnter(playerSession);
        SinglePayCheckTicketViewModel viewModel = getViewModel();
        if (viewModel == null) {
            TVCommonLog.w("SinglePayCheckTicketPresenter", "onEnter: getViewModel failed");
            return;
        }
        // Both observers are tied to lifecycle(0), so updates stop with that lifecycle; with no
        // view model nothing is observed and the panel never leaves its initial state.
        viewModel.getPayDataLiveData().observe(lifecycle(0), this::onSinglePayDataUpdate);
        viewModel.getRequestFailedLiveData().observe(lifecycle(0), this::onSupportChanged);
    }

    @Override
    protected void hideOnBackKey() {
        statusCode = "0";
        hideWidget();
        if (status != 3) {
            showFullscreenInfo();
        }
    }

    @Override
    protected void onWidgetHidden() {
        super.onWidgetHidden();
    }

    @Override
    protected void onWidgetShown() {
        super.onWidgetShown();
        // Focus is reassigned once the panel is visible, and status is reported only after the
        // widget counts as showing.
        MediaPlayerLifecycleManager.getInstance().reassignFocus();
        statusCode = "2";
        reportStatus();
        DatongReportHelper.bindExposure((View) mView);
        DatongReportHelper.traverseExposure();
    }

    public SinglePayCheckTicketPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub, new Config(WidgetType.widget_check_ticket_panel)
                .setContentDescription2("SinglePayCheckTicketPresenter"));

        // Status starts at 0, so reports show "-1" until the first pay data arrives.
        status = 0;
        checkPanelPresenter = new PayTicketTitlePresenter(this);
        statusPresenter = new TicketPanelPresenter(this);
        focusPresenter = new PayTicketButtonPresenter(this);
        statusCode = "2";
    }
}
