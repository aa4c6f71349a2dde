/*
 * Shows a grid of asset buttons from the login provider's CyneZo panel data. Before the list
 * reaches the adapter, card-level report fields are merged into each button and a point_notice
 * flag is set. When main-thread IO optimisation is on, onUpdateUI posts that merge to
 * AsyncDataWorker's handler, which sends message 1 back to a main-looper handler that sets the
 * items. lastFocusIndex tracks focus in the grid, so the report and action getters answer for the
 * focused button. Panel updates from the event bus rebind when attached and are deferred
 * otherwise.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.ScrollGridBinding6;
import app.follow.event.VipPanelInfoUpdateEvent;
import app.perf2.MainThreadIoOptHelper;
import app.adapter.RecyclerItemEventListener;
import app.vip2.VipPanelButtonAdapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import home.channel.AsyncDataWorker;

import java.util.ArrayList;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAccountFunctionViewModel extends BaseCardViewModel<EmptyViewInfo> {
    /**
     * Serves the grid and the focused-button getters; its items are replaced on each bind and
     * cleared in onStop2.
     */
    public final VipPanelButtonAdapter adapter = new VipPanelButtonAdapter();
    public final FunctionItemEventListener focusListener = new FunctionItemEventListener();
    /**
     * Read in onUpdateUI and set to null in onStop2; both the async merge and the main-looper
     * handler read it.
     */
    public CyneZo cyneZo;
    private EmptyViewInfo currentInfo;
    private boolean pendingInfoUpdate;
    private ScrollGridBinding6 binding;
    private ReportInfo reportInfo = null;
    private DTReportInfo dtReportInfo = null;
    /**
     * Adapter position of the last grid item to gain focus; -1 until a child is focused, and it
     * keeps its value after focus leaves.
     */
    public int lastFocusIndex = -1;

    final class FunctionItemEventListener extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);

            if (holder == null) return;
            // Uses the tracked focus index, not the clicked holder's position, to find the button.
            VipPanelButton button = adapter.getItem(lastFocusIndex);
            // button type 6 is the incentive ad entry
            if (button != null && button.buttonType == 6) {
                MmkvUtils.setBoolean("key_incentive_ad_clicked", true);
            }
            // Sends the click to this view model's onClick, which also clears the AppRuntimeEnv
            // requested flag.
            MyAccountFunctionViewModel.this.onClick(holder.itemView);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return super.onItemHover(holder, event);
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
            if (hasFocus && holder != null) {
                // Only focus gains update the index, so a focus loss keeps the last position.
                lastFocusIndex = holder.getAdapterPosition();
                TVCommonLog.i("MyAccountFunctionViewModel", "onFocusChange mLastFocusIndex:" + lastFocusIndex);
            }
        }
    }

    /**
     * Bound to the main looper, so after an off-thread merge the adapter items are set on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                if (cyneZo != null) {
                    adapter.addListener(focusListener);
                    // cyneZo is checked again because onStop2 can null it between the post and
                    // this message.
                    adapter.setItems(cyneZo.assetButtons);
                }
            }
            // Returning false also passes the message to the Handler's own handleMessage, which
            // does nothing for a plain Handler.
            return false;
        }
    });

    /**
     * Kept as one instance so removeCallbacks in onUpdateUI can cancel a queued merge before posting
     * a new one.
     */
    private final Runnable refreshRunnable = () -> mergeDataAndNotify();

    private void mergeDataAndNotify() {
        // Runs on AsyncDataWorker's handler; after onStop2 has run, the panel is null and nothing
        // is merged or sent.
        if (cyneZo == null) return;

        try {
            // A failed merge is only logged, and message 1 is still sent, so the grid still gets
            // the asset buttons.
            mergePanelData();
        } catch (Exception e) {
            TVCommonLog.e("MyAccountFunctionViewModel", "readAndMergeData ", e);
        }
        Message.obtain(handler, 1).sendToTarget();
    }

    /**
     * Applies card-level report data to the login, VIP and asset lists alike, though only the
     * asset list is given to the adapter.
     */
    private void mergeCommonReportInfo(CyneZo cyneZo) {
        if (cyneZo == null) {
            return;
        }
        ArrayList<VipPanelButton> vipPanelButtons = cyneZo.loginButtons;
        if (vipPanelButtons != null) {
            for (VipPanelButton button : vipPanelButtons) {
                mergeButtonReports(button);
            }
        }

        vipPanelButtons = cyneZo.vipButtons;
        if (vipPanelButtons != null) {
            for (VipPanelButton button : vipPanelButtons) {
                mergeButtonReports(button);
            }
        }

        vipPanelButtons = cyneZo.assetButtons;
        if (vipPanelButtons != null) {
            for (VipPanelButton button : vipPanelButtons) {
                mergeButtonReports(button);
            }
        }
    }

    /**
     * Copies only keys the button lacks, so the button's own values win: card {a:1,b:2} into
     * button {b:9} gives {a:1,b:9}. The button's maps are changed in place.
     */
    private void mergeButtonReports(VipPanelButton button) {
        if (button != null) {
            if (button.reportInfo != null && button.reportInfo.reportData != null && reportInfo != null && reportInfo.reportData != null) {
                Set<String> keySet = reportInfo.reportData.keySet();
                for (String key : keySet) {
                    if (!button.reportInfo.reportData.containsKey(key)) {
                        button.reportInfo.reportData.put(key, reportInfo.reportData.get(key));
                    }
                }

            }

            // The dt report merge is independent of the reportInfo check.
            if (button.dtReportInfo != null && button.dtReportInfo.reportData != null && dtReportInfo != null && dtReportInfo.reportData != null) {
                Set<String> dtKeySet = dtReportInfo.reportData.keySet();
                for (String key : dtKeySet) {
                    if (!button.dtReportInfo.reportData.containsKey(key)) {
                        button.dtReportInfo.reportData.put(key, dtReportInfo.reportData.get(key));
                    }
                }
            }
        }
    }

    private void mergePanelData() {
        // Called before the check below, because mergeCommonReportInfo handles a null panel and
        // null lists itself.
        mergeCommonReportInfo(cyneZo);

        if (cyneZo == null || cyneZo.assetButtons == null) {
            return;
        }
        // A panel with null asset buttons returns above, so the loops below never see a null
        // list.
        for (VipPanelButton button : cyneZo.assetButtons) {
            TVCommonLog.isDebug();
        }

        // The asset list is known to be non-null here, and setPointNoticeFlags relies on that when
        // it iterates.
        setPointNoticeFlags();
    }

    private void setPointNoticeFlags() {
        if (cyneZo == null) {
            return;
        }

        // Buttons without dt report data are skipped. Type 6 always has point_notice overwritten
        // from the stored click flag, "1" after a click and "0" before one; other types get "0"
        // only when the key is missing.
        for (VipPanelButton button : cyneZo.assetButtons) {
            if (button.dtReportInfo == null || button.dtReportInfo.reportData == null) {
                continue;
            }
            if (button.buttonType == 6) {
                if (MmkvUtils.getBool("key_incentive_ad_clicked", false)) {
                    button.dtReportInfo.reportData.put("point_notice", "1");
                } else {
                    button.dtReportInfo.reportData.put("point_notice", "0");
                }
            } else {
                if (!button.dtReportInfo.reportData.containsKey("point_notice")) {
                    button.dtReportInfo.reportData.put("point_notice", "0");
                }
            }

        }
    }

    @Override
    public ReportInfo getReportInfo() {
        // Answers for the focused button and falls back to the card's own report info when the
        // index has no item.
        VipPanelButton button = adapter.getItem(lastFocusIndex);
        if (button != null) {
            ReportInfo info = button.getReportInfo();
            return info;
        }
        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        // A non-null button with null report info adds a null entry, while null buttons are
        // skipped.
        ArrayList<ReportInfo> reportInfos = new ArrayList<>();
        ReportInfo info;
        if (cyneZo != null) {
            ArrayList<VipPanelButton> assetButtons = cyneZo.assetButtons;
            if (assetButtons != null) {
                for (VipPanelButton button : assetButtons) {
                    if (button != null) {
                        info = button.reportInfo;
                        reportInfos.add(info);
                    }
                }
            }
        }
        return reportInfos;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void initView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.resIdMyAccountFunction, parent, false);
        // Shares the model's recycled view pool; onDetachLifecycle clears it and onAttachLifecycle
        // sets it again.
        binding.scrollGridView.setRecycledViewPool(getRecycleModel());
        binding.scrollGridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90f));
        ((GridLayoutManager) binding.scrollGridView.getLayoutManager()).setFocusOutEnabled(true, true);
        ((GridLayoutManager) binding.scrollGridView.getLayoutManager()).setFocusOutSideEnabled(true, true);
        binding.scrollGridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        binding.scrollGridView.setItemAnimator(null);
        binding.scrollGridView.setRowHeight(-2);
        binding.scrollGridView.setFocusScrollStrategy(1);

        onViewCreated(binding.getRoot());

        adapter.addListener(focusListener);
    }

    @Override
    protected Class<EmptyViewInfo> getDataClass() {
        return EmptyViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(EmptyViewInfo info) {

        super.onUpdateUI(info);

        currentInfo = info;
        // A rebind covers any deferred update, so the flag is cleared here.
        pendingInfoUpdate = false;
        cyneZo = UserAccountInfoServer.getInstance().getLoginProvider().getCyneZo();

        // Calls the super getters so the card's own report info is kept, not the focused button's
        // that this class's overrides return.
        reportInfo = super.getReportInfo();
        dtReportInfo = super.getDtReportInfo();

        if (cyneZo != null) {
            if (!MainThreadIoOptHelper.isMainIoOptEnabled()) {
                mergePanelData();
                adapter.addListener(focusListener);
                adapter.setItems(cyneZo.assetButtons);
            } else {
                // Removing the queued merge first folds rapid updates into a single pending merge.
                AsyncDataWorker.getHandler().removeCallbacks(refreshRunnable);
                AsyncDataWorker.getHandler().post(refreshRunnable);
            }
        }

        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        TVCommonLog.i("MyAccountFunctionViewModel", "onClick");
        super.onClick(view);
        // Clearing the flag lets the next onShow or attach request panel type 6 again.
        AppRuntimeEnv.get().setIsCyneZoRequested(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPannelInfoUpdateEvent(VipPanelInfoUpdateEvent event) {
        if (event == null) {
            return;
        }

        TVCommonLog.isDebug();

        int updateStatus = event.getUpdateStatus();
        boolean updateMine = event.isCyneZoUpdate();
        // Only status 1 combined with a panel-data update triggers a rebind with the kept info.
        if (updateStatus == 1 && updateMine) {
            if (!isAttached()) {
                pendingInfoUpdate = true;
            } else {
                if (currentInfo != null) {
                    updateViewData(currentInfo);
                }
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // With the AppRuntimeEnv flag, panel type 6 is requested once until a click or a detach
        // clears the flag.
        if (!AppRuntimeEnv.get().isCyneZoRequested()) {
            UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(6);
            AppRuntimeEnv.get().setIsCyneZoRequested(true);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);

        if (!AppRuntimeEnv.get().isCyneZoRequested()) {
            UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(6);
            AppRuntimeEnv.get().setIsCyneZoRequested(true);
        }

        // A grid without an adapter means a first attach or an attach after detach, so the adapter
        // is bound to this lifecycle and installed again.
        if (binding.scrollGridView.getAdapter() == null && lifecycle != null) {
            adapter.bind(lifecycle);
            binding.scrollGridView.setRecycledViewPool(getRecycleModel());
            binding.scrollGridView.setAdapter(adapter);
            addEventListener(adapter);
        }
        // The flag is not cleared here; onUpdateUI clears it when updateViewData leads to a rebind.
        if (pendingInfoUpdate) {
            if (currentInfo != null) {
                updateViewData(currentInfo);
            }
        }
    }

    @Override
    public Action resolveAction() {
        VipPanelButton button = adapter.getItem(lastFocusIndex);
        if (button != null) {
            Action action = button.getAction();
            return action;
        }
        return super.resolveAction();
    }

    @Override
    public void onLifecycleEvent(TVLifecycleOwner lifecycle, TVLifecycle.Callback2 callback) {
        super.onLifecycleEvent(lifecycle, callback);
        TVCommonLog.isDebug();
    }

    @SuppressLint("NetworkClearLack")
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycle) {
        super.onDetachLifecycle(lifecycle);

        // Reverses the attach: the adapter is unbound and removed from the grid along with the
        // shared pool, so the next attach installs them again.
        if (adapter != null && lifecycle != null) {
            adapter.unbind(lifecycle);
            removeEventListener(adapter);
            binding.scrollGridView.setAdapter(null);
            binding.scrollGridView.setRecycledViewPool(null);
        }
        // Reset so the next attach or show requests the panel type again.
        AppRuntimeEnv.get().setIsCyneZoRequested(false);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        VipPanelButton button = adapter.getItem(lastFocusIndex);
        if (button != null) {
            DTReportInfo info = button.getDtReportInfo();
            return info;
        }
        return super.getDtReportInfo();
    }

    @SuppressLint("ViewModelSetCallbackLack")
    @Override
    protected void onStop2() {
        super.onStop2();

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }

        // With the panel set to null, a queued merge or message 1 does nothing, and the emptied
        // adapter drops the old buttons.
        currentInfo = null;
        cyneZo = null;
        adapter.setItems(null);
    }

    @Override
    public void collectEventTypes(Set<TVLifecycle.EventType> eventTypes) {
        super.collectEventTypes(eventTypes);
        // Adds the show and hide event types to the set this view model collects.
        eventTypes.add(TVLifecycle.EventType.ON_SHOW);
        eventTypes.add(TVLifecycle.EventType.ON_HIDE);
    }

    protected boolean isCustomView() {
        return true;
    }
}
