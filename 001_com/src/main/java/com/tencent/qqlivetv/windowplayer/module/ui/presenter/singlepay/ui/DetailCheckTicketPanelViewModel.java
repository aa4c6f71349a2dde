/*
 * Runs the ticket check panel on a detail page. It takes SinglePayData and shows a loading view
 * when the data is null; otherwise it fills a title, a ticket card and two buttons, each bound to
 * a view of the inflated HiveLoadingBinding. The button layout follows updateStatus and payStatus.
 * When payStatus is 3, a countdown ticks once per second on the main thread, then opens the
 * half-screen check panel and switches to full screen. Clicking check asks the activity-scoped
 * SinglePayCheckTicketViewModel to check in and shows loading; clicking open shows the half-screen
 * panel.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ChildGroupViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.HalfScreenCheckTicketFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayCheckTicketViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay.SinglePayTicketPanelInfo;

import app.databinding.HiveLoadingBinding;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class DetailCheckTicketPanelViewModel extends ChildGroupViewModel<SinglePayData> {

    /**
     * The child view models last as long as this object; onAttachLifecycle binds them in order to
     * hiveMiddle, hiveFooter, hiveTop and hiveBottom.
     */
    private final DetailCheckTicketTitleViewModel titleViewModel = new DetailCheckTicketTitleViewModel();
    private final DetailTicketViewModel ticketViewModel = new DetailTicketViewModel();
    private final SinglePayCheckButtonViewModel checkButtonViewModel = new SinglePayCheckButtonViewModel();
    /**
     * Same class as the check button; configButtons decides which label from detailPanel.buttons
     * each one gets, and whether it is visible and focusable.
     */
    private final SinglePayCheckButtonViewModel openButtonViewModel = new SinglePayCheckButtonViewModel();

    /**
     * Null until initView runs; setLoadingVisible, requestDefaultFocus and startCountdown return
     * early while it is null, but onAttachLifecycle and the button config methods use it directly.
     */
    private HiveLoadingBinding binding;

    //当前的检票状态
    private int payStatus;
    //成功后顯示的倒计时
    private long countdown;
    /**
     * One Runnable instance is kept so that removeRunnableOnMainThread can cancel exactly the tick
     * that was posted; each run re-enters startCountdown.
     */
    private final Runnable countdownRunnable = this::startCountdown;

    //最近一次收到的付费数据，refreshView 时重新绑定
    private SinglePayData payData;

    public DetailCheckTicketPanelViewModel() {
    }

    /**
     * Only stores the data; nothing is drawn until refreshView passes it to updateViewData.
     */
    public void setPayData(SinglePayData data) {
        this.payData = data;
    }

    /**
     * Binds the last data given to setPayData again; null data shows the loading state.
     */
    public void refreshView() {
        updateViewData(payData);
    }

    /**
     * 检票
     */
    private void checkInTicket() {
        // This local hides the ticketViewModel field; it is the activity-scoped check view model,
        // or null when the top activity is not a FragmentActivity.
        SinglePayCheckTicketViewModel ticketViewModel = findTicketViewModel();
        if (ticketViewModel != null) {
            TVCommonLog.i("DetailCheckTicketViewModel", "checkInTicket");
            ticketViewModel.checkInTicket();
        }
        // Loading is shown even when no check view model was found, so the spinner stays until
        // onUpdateUI binds data that has a detailPanel.
        setLoadingVisible(true);
    }

    //config button data
    private void configButtons(SinglePayData data) {
        // updateStatus 0 is tested first, so a pending update always gets the pending layout,
        // whatever payStatus is.
        int updateStatus = data.updateStatus;
        int status = data.payStatus;
        // The empty list keeps the size checks below from failing when detailPanel or its buttons
        // are null; the buttons then keep their earlier labels.
        List<String> buttons = Collections.emptyList();
        if (data.detailPanel != null && data.detailPanel.buttons != null) {
            buttons = data.detailPanel.buttons;
        }
        //待处理状态的按钮
        if (updateStatus == 0) {
            configPendingButtons(buttons);
        } else if (status == 2) {
            configRetryButtons(buttons);
        } else if (status == 3) { //成功
            configSuccessButtons(buttons);
        } else {
            // Any other combination leaves both buttons and the countdown text as they were,
            // though onUpdateUI still stores payStatus and reports exposure.
            TVCommonLog.w("DetailCheckTicketViewModel", "configButtons: invalid state, payStatus = " + status + ", updateStatus = " + updateStatus);
        }
    }

    private void configSuccessButtons(List<String> buttons) {
        checkButtonViewModel.setFocusEnabled(false);
        checkButtonViewModel.setVisible(false);
        //打开按钮
        openButtonViewModel.setVisible(true);
        openButtonViewModel.setFocusEnabled(true);
        // On success the open button takes buttons[0], while in the retry layout it takes
        // buttons[1].
        if (buttons.size() >= 1) {
            openButtonViewModel.updateViewData(buttons.get(0));
        }
        binding.textView.setVisibility(View.VISIBLE);
        // The countdown shows 3, then 2, then 1, one second apart; the fourth run sees 0 and calls
        // showPanel("1"), so about three seconds pass.
        countdown = 3L;
        startCountdown();
    }

    //待处理状态
    private void configPendingButtons(List<String> buttons) {
        //检票按钮
        checkButtonViewModel.setFocusEnabled(false);
        // While pending, the check button is shown but cannot take focus, and the open button is
        // hidden.
        checkButtonViewModel.setVisible(true);
        if (buttons.size() >= 1) {
            checkButtonViewModel.updateViewData(buttons.get(0));
        }
        //打开按钮
        openButtonViewModel.setVisible(false);
        // INVISIBLE rather than GONE keeps the countdown text's space in the layout.
        binding.textView.setVisibility(View.INVISIBLE);
    }

    //检票按钮和打开按钮都可操作
    private void configRetryButtons(List<String> buttons) {
        //检票按钮
        checkButtonViewModel.setFocusEnabled(true);
        // In the retry layout both buttons are shown and focusable; each label is set only if the
        // list has that many entries.
        checkButtonViewModel.setVisible(true);
        if (buttons.size() >= 1) {
            checkButtonViewModel.updateViewData(buttons.get(0));
        }
        //打开按钮
        openButtonViewModel.setFocusEnabled(true);
        openButtonViewModel.setVisible(true);
        if (buttons.size() >= 2) {
            openButtonViewModel.updateViewData(buttons.get(1));
        }
        binding.textView.setVisibility(View.INVISIBLE);
    }

    private void showPanel(String from) {
        // from is the source code passed through: "1" when the countdown ends, "2" when
        // detailPanel is missing, "3" when the open button is clicked.
        HalfScreenCheckTicketFragment.showPanelWithSource(from);
        //需要切换到全屏
        if (payStatus == 3) {
            // This reads the stored payStatus, which is only updated at the end of onUpdateUI;
            // that makes it 3 for the countdown-end call.
            MediaPlayerLifecycleManager.getInstance().setFullScreen();
        }
    }

    @Nullable
    private SinglePayCheckTicketViewModel findTicketViewModel() {
        // Scoped to the top activity, so this is the same SinglePayCheckTicketViewModel instance
        // that others get from ViewModelProviders for that activity.
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity instanceof FragmentActivity) {
            return ViewModelProviders.of((FragmentActivity) activity).get(SinglePayCheckTicketViewModel.class);
        }
        return null;
    }

    @Override
    public void initView(@NonNull ViewGroup container) {
        // Inflated without attaching to the container; setRootView hands the root to the parent
        // group.
        binding = HiveLoadingBinding.inflateLayout(LayoutInflater.from(container.getContext()), container, false);
        setRootView(binding.getRoot());
    }

    @Override
    protected boolean onUpdateUI(@Nullable SinglePayData data) {
        //已经成功显示了
        if (payStatus == 3) {
            // Once success is shown, all later data is ignored, so the countdown cannot be
            // restarted and the layout cannot go back to another state.
            TVCommonLog.w("DetailCheckTicketViewModel", "onUpdateUI: is showing check success");
            return true;
        }
        //重置状态
        ThreadPoolUtils.removeRunnableOnMainThread(countdownRunnable);
        //数据为空，直接返回显示转圈圈（无效数据）
        if (data == null) {
            // Null data keeps payStatus and the buttons unchanged; only the spinner is shown.
            TVCommonLog.w("DetailCheckTicketViewModel", "onUpdateUI: empty data, show loading");
            setLoadingVisible(true);
            return true;
        }
        //未获取到票据详情（无效数据）
        if (data.detailPanel == null) {
            // payStatus cannot be 3 here because that case returned earlier, so showPanel does not
            // switch to full screen on this path.
            showPanel("2");
            return true;
        }
        setLoadingVisible(false);
        titleViewModel.setData(data.title);
        //配置票据
        ticketViewModel.updateViewData(data.detailPanel);
        //配置按钮
        configButtons(data);
        // Stored after configButtons; reportPanelExposure below reads the new value, and once it
        // is 3 later onUpdateUI calls return early.
        payStatus = data.payStatus;
        reportPanelExposure();
        return true;
    }

    public boolean requestDefaultFocus() {
        if (binding == null) {
            return false;
        }
        // Tries the check button's view first, then the open button's view; returns false before
        // initView or when neither view takes focus.
        return binding.hiveTop.requestFocus() || binding.hiveBottom.requestFocus();
    }

    @Override
    protected void onAttachLifecycle(@NonNull TVLifecycleOwner lifecycleOwner) {
        // The binding fields are used here, so initView must have run before the lifecycle
        // attaches.
        super.onAttachLifecycle(lifecycleOwner);
        //绑定数据
        bindItemViewModel(titleViewModel, binding.hiveMiddle);
        bindItemViewModel(ticketViewModel, binding.hiveFooter);
        bindItemViewModel(checkButtonViewModel, binding.hiveTop);
        bindItemViewModel(openButtonViewModel, binding.hiveBottom);
        checkButtonViewModel.setOnClickListener(this::onCheckButtonClicked);
        openButtonViewModel.setOnClickListener(this::onOpenButtonClicked);
    }

    @Override
    protected void onDetachLifecycle(@NonNull TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
        // Cancels any queued countdown tick; startCountdown also returns on its own once isBound
        // is false.
        ThreadPoolUtils.removeRunnableOnMainThread(countdownRunnable);
    }

    private void bindItemViewModel(TvViewModel<?> viewModel, View view) {
        // Each child takes its existing view from the binding instead of inflating its own, then
        // joins this group's children.
        viewModel.initView(view);
        addChild(viewModel);
    }

    private void onCheckButtonClicked(View v) {
        // The click is reported before the action runs.
        EventCollector.getInstance().onViewClicked(v);
        checkInTicket();
    }

    private void onOpenButtonClicked(View v) {
        EventCollector.getInstance().onViewClicked(v);
        showPanel("3");
    }

    //上报相关

    private void reportItemExposure(Map<String, String> data, String eid, TvViewModel<?> viewModel) {
        DTReportInfo reportInfo = new DTReportInfo();
        // The copy gives each item its own snapshot; reportPanelExposure keeps adding keys to the
        // same map between calls.
        reportInfo.reportData = new HashMap<>(data);
        reportInfo.reportData.put("eid", eid);
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.dtReportInfo = reportInfo;
        viewModel.setItemInfo(itemInfo);
        DatongReportHelper.forceIncludeExposure(viewModel.getRootView());
    }

    //上报票据面板的曝光
    private void reportPanelExposure() {
        Map<String, String> reportData = new HashMap<>();
        //检票状态
        if (payStatus == 2) {
            // status_str maps payStatus 2 to "0", 3 to "1" and any other value to "-1".
            reportData.put("status_str", "0");
        } else if (payStatus == 3) {
            reportData.put("status_str", "1");
        } else {
            reportData.put("status_str", "-1");
        }
        // The panel is reported before mod_id_tv and btn_text are added, so only the two button
        // items carry those keys.
        reportItemExposure(reportData, "check_panel", this);
        reportData.put("mod_id_tv", "check_panel");
        //检票按钮exposure
        reportData.put("btn_text", checkButtonViewModel.getText());
        // Both buttons report under the same eid and are told apart by btn_text.
        reportItemExposure(reportData, "open_btn", checkButtonViewModel);
        //打开按钮
        reportData.put("btn_text", openButtonViewModel.getText());
        reportItemExposure(reportData, "open_btn", openButtonViewModel);
        // Exposure is traversed once, after all three items have their report info.
        DatongReportHelper.traverseExposure();
    }

    private void startCountdown() {
        // These guards run on every tick because a queued tick can fire after unbinding or before
        // inflation.
        if (!isBound()) {
            return;
        }
        if (binding == null) {
            return;
        }
        if (countdown <= 0) {
            showPanel("1");
            return;
        }
        // The format string is filled with the remaining seconds as a long.
        String text = ApplicationConfig.getApplication().getString(R.string.checkTicketCountdownFormat);
        binding.textView.setText(String.format(text, countdown));
        countdown -= 1;
        // Removing before posting keeps at most one tick queued, even if startCountdown is entered
        // again while a tick is pending.
        ThreadPoolUtils.removeRunnableOnMainThread(countdownRunnable);
        ThreadPoolUtils.postDelayRunnableOnMainThread(countdownRunnable, TimeUnit.SECONDS.toMillis(1));
    }

    private void setLoadingVisible(boolean visible) {
        if (binding == null) {
            return;
        }
        // Loading and content never show together: one is VISIBLE and the other GONE.
        binding.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.constraintLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
    }
}
