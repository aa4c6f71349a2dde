package app.cynezo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.EmptyViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.viewmodels.GenericGridViewModel;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import app.databinding.GridViewBinding;
import app.adapter.RecyclerItemEventListener;
import app.data3.HandlerHolder;
import app.follow.event.VipPanelInfoUpdateEvent;
import app.perf2.MainThreadIoOptHelper;
import app.vip2.VipPanelButtonAdapter;

import home.channel.AsyncDataWorker;

import java.util.ArrayList;
import java.util.Set;

import app.message.db.MsgDbHelper;

import push.PushHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid of asset buttons in the "mine" panel, fed from the login provider's CyneZoV2 rather than
 * from the bound model.
 */
public class CyneZoViewModel extends GenericGridViewModel<EmptyViewInfo> {

    public final VipPanelButtonAdapter assetButtonAdapter = new VipPanelButtonAdapter(true);
    public final CyneZoItemListener focusListener = new CyneZoItemListener();

    public CyneZoV2 cyneZoInfo;
    public int pendingMessageCount;
    private GridViewBinding binding;
    /**
     * Set when an update event arrives while the view is not bound or not shown; the refresh then
     * happens on attach or lifecycle bind.
     */
    private boolean pendingUpdate3;
    private EmptyViewInfo lastInfo;
    private DTReportInfo defaultReportInfo = null;
    /**
     * -1 until an item gains focus; getItem(-1) is expected to return null, so the base class
     * supplies the reports and action.
     */
    public int focusedPosition = -1;
    /**
     * Main-thread handler; message 1 pushes asset buttons into the adapter after refreshPoints has
     * prepared them on the worker.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (cyneZoInfo != null) {
                        assetButtonAdapter.addListener(focusListener);
                        assetButtonAdapter.setItems(cyneZoInfo.assetButtons);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Kept as one instance so pending posts can be removed before a new one is posted, which
     * prevents duplicate refreshes.
     */
    private final Runnable refreshTask = () -> refreshPoints();

    private void refreshPoints() {
        if (cyneZoInfo == null) {
            return;
        }
        updateAssetPoints();
        // Adapter updates are sent back to the main thread because this may run on the
        // AsyncDataWorker thread.
        Message.obtain(handler, 1).sendToTarget();
    }

    private void reportButtons(final CyneZoV2 data) {
        if (data == null) {
            return;
        }
        if (data.loginButtons != null) {
            for(VipPanelButton vipPanelButton : data.loginButtons) {
                PanelDataMapper.reportButton(vipPanelButton, defaultReportInfo);
            }
        }
        if (data.assetButtons != null) {
            for(VipPanelButton vipPanelButton : data.assetButtons) {
                PanelDataMapper.reportButton(vipPanelButton, defaultReportInfo);
            }
        }
    }

    private void updateAssetPoints() {
        if (cyneZoInfo == null) {
            return;
        }
        reportButtons(cyneZoInfo);
        // Reads the unread count from the message database, which is why the main-IO option moves
        // this work off the main thread.
        pendingMessageCount = MsgDbHelper.getInstance().countUnread(ApplicationConfig.getApplication(), "");
        if (cyneZoInfo.assetButtons != null) {
            for (VipPanelButton button: cyneZoInfo.assetButtons) {
                // Type 5 shows the unread count as its subtitle, e.g. 3 gives "3", and 0 gives an
                // empty string.
                if (button.buttonType == 5) {
                    button.subTitle = pendingMessageCount > 0 ? pendingMessageCount + "" : "";
                }
            }
        }
        updatePointNotice();
    }

    /**
     * 更新站内信与激励广告按钮上报数据中的 point_notice 标记
     */
    private void updatePointNotice() {
        if (cyneZoInfo == null || cyneZoInfo.assetButtons == null) {
            return;
        }
        for (VipPanelButton button: cyneZoInfo.assetButtons) {
            if (button.dtReportInfo == null || button.dtReportInfo.reportData == null) {
                continue;
            }
            if (button.buttonType == 5) {
                boolean hasNewMsg = pendingMessageCount > 0;
                if (hasNewMsg) {
                    button.dtReportInfo.reportData.put("point_notice", "1");
                } else {
                    button.dtReportInfo.reportData.put("point_notice", "0");
                }
                continue;
            } else if (button.buttonType == 6) {
                boolean hasClickIncentive = MmkvUtils.getBool("key_incentive_ad_clicked", false);
                if (hasClickIncentive) {
                    button.dtReportInfo.reportData.put("point_notice", "1");
                } else {
                    button.dtReportInfo.reportData.put("point_notice", "0");
                }
                continue;
            }
            // Other buttons keep any existing point_notice and get "0" only when the key is
            // missing.
            if (!button.dtReportInfo.reportData.containsKey("point_notice")) {
                button.dtReportInfo.reportData.put("point_notice", "0");
            }
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        VipPanelButton button = assetButtonAdapter.getItem(focusedPosition);
        if (button != null) {
            return button.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public ArrayList<ReportInfo> getReportInfoList() {
        ArrayList<ReportInfo> reportInfoList = new ArrayList<>();
        if (cyneZoInfo != null && cyneZoInfo.assetButtons != null) {
            for (final VipPanelButton button : cyneZoInfo.assetButtons) {
                if (button != null) {
                    // May add null reportInfo entries; only null buttons are skipped.
                    reportInfoList.add(button.reportInfo);
                }
            }
        }
        return reportInfoList;
    }

    @Override
    public Boolean isReportEnabled() {
        return false;
    }

    @Override
    public void initView(ViewGroup viewGroup) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                ResourceIds2.cyneZoGridLayout, viewGroup, false);
        ViewUtils.setLayoutHeight(binding.gridView, AutoDesignUtils.designpx2px(150));
        binding.gridView.setRecycledViewPool(getRecycleModel());
        binding.gridView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90));
        ((GridLayoutManager) binding.gridView.getLayoutManager()).setFocusOutAllowed(true, true);
        ((GridLayoutManager) binding.gridView.getLayoutManager()).setFocusOutSideAllowed(true, true);
        binding.gridView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        binding.gridView.setItemAnimator(null);
        binding.gridView.setRowHeight(-2);
        binding.gridView.setClipFlags(true, true);
        binding.gridView.setClipPaddingRect(0, 0, AutoDesignUtils.designpx2px(64), 0);
        setRootView(binding.getRoot());
        pendingMessageCount = MsgDbHelper.getInstance().countUnread(ApplicationConfig.getApplication(), "");
        // 请求消息拉取
        HandlerHolder.getHandler().removeCallbacks(pullMessageTask);
        HandlerHolder.getHandler().post(pullMessageTask);
        assetButtonAdapter.addListener(focusListener);
    }

    private final Runnable pullMessageTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("com.lanvenex.message.center.PULL_VIP_MESSAGE");
            intent.putExtra("cur", 0);
            // Asks for 20 messages from offset 0 with clearing; the unread count read afterwards
            // may not yet include them if the pull is asynchronous.
            intent.putExtra("page", 20);
            intent.putExtra("isClear", true);
            intent.setPackage(ApplicationConfig.getApplication().getPackageName());
            PushHelper.pullVipMessages(ApplicationConfig.getApplication(), intent);
            pendingMessageCount = MsgDbHelper.getInstance().countUnread(ApplicationConfig.getApplication(), "");
        }
    };

    @Override
    protected Class<EmptyViewInfo> getDataClass() {
        return EmptyViewInfo.class;
    }

    @Override
    public boolean onUpdateUI(EmptyViewInfo model) {
        super.onUpdateUI(model);
        this.lastInfo = model;
        // The pending flag is cleared here because any refresh re-reads the latest panel data from
        // the login provider.
        pendingUpdate3 = false;
        cyneZoInfo = UserAccountInfoServer.getInstance().getLoginProvider().getCyneZoV2();
        // The base report info is captured before buttons are processed, so buttons without their
        // own report info inherit it.
        defaultReportInfo = super.getDtReportInfo();
        if (cyneZoInfo != null) {
            if (!MainThreadIoOptHelper.isMainIoOptEnabled()) {
                updateAssetPoints();
                assetButtonAdapter.addListener(focusListener);
                assetButtonAdapter.setItems(cyneZoInfo.assetButtons);
            } else {
                AsyncDataWorker.getHandler().removeCallbacks(refreshTask);
                AsyncDataWorker.getHandler().post(refreshTask);
            }
        }
        return true;
    }

    @Override
    protected void onBind() {
        super.onBind();
        // The check avoids a duplicate-registration error when onBind runs again.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        // Clearing the flag makes the next attach or lifecycle bind request panel info again, so a
        // click is followed by fresh data.
        AppRuntimeEnv.get().setCyneZoV2Requested(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPannelInfoUpdateEvent(VipPanelInfoUpdateEvent event) {
        if (event != null) {
            TVCommonLog.isDebug();
            int updateStatus = event.getUpdateStatus();
            boolean isCyneZoUpdate = event.isCyneZoUpdate();
            // Status 1 with a mine panel update is the only case that triggers a refresh.
            if (1 == updateStatus && isCyneZoUpdate) {
                if (isBound() && isShown()) {
                    if (lastInfo != null) {
                        applyData(lastInfo);
                    }
                } else {
                    pendingUpdate3 = true;
                }
            }
        }
    }

    @Override
    protected void updateAttachment(boolean attached) {
        super.updateAttachment(attached);
        if (!attached) {
            return;
        }
        // The shared flag ensures only one request(13) is made until it is cleared by a click or
        // unbind.
        if (!AppRuntimeEnv.get().isCyneZoV2Requested()) {
            UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(13);
            AppRuntimeEnv.get().setCyneZoV2Requested(true);
        }
        if (pendingUpdate3 && lastInfo != null) {
            applyData(lastInfo);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        if (!AppRuntimeEnv.get().isCyneZoV2Requested()) {
            UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(13);
            AppRuntimeEnv.get().setCyneZoV2Requested(true);
        }
        // The adapter is attached only once and only when there is an owner, so a null owner
        // leaves the grid empty until a later bind.
        if (binding.gridView.getAdapter() == null) {
            if (owner != null) {
                assetButtonAdapter.attachLifecycle(owner);
                binding.gridView.setRecycledViewPool(getRecycleModel());
                binding.gridView.setAdapter(assetButtonAdapter);
                addEventListener(assetButtonAdapter);
            }
        }
        if (pendingUpdate3 && lastInfo != null) {
            applyData(lastInfo);
        }
    }

    @Override
    public Action resolveAction() {
        VipPanelButton button = assetButtonAdapter.getItem(focusedPosition);
        if (button != null) {
            return button.getAction();
        }
        return super.resolveAction();
    }

    @Override
    public void onEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 callback) {
        super.onEvent(owner, callback);
        TVCommonLog.isDebug();
    }

    @SuppressLint("NetworkClearLack")
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        if (assetButtonAdapter != null && owner != null) {
            assetButtonAdapter.setLifecycleOwner(null);
            removeEventListener(assetButtonAdapter);
            binding.gridView.setAdapter(null);
            binding.gridView.setRecycledViewPool(null);
        }
        // 取消尚未执行的消息拉取
        HandlerHolder.getHandler().removeCallbacks(pullMessageTask);
        // Resetting the flag lets the next bind request fresh panel info.
        AppRuntimeEnv.get().setCyneZoV2Requested(false);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        VipPanelButton button = assetButtonAdapter.getItem(focusedPosition);
        if (button != null) {
            return button.getDtReportInfo();
        }
        return super.getDtReportInfo();
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        cyneZoInfo = null;
        lastInfo = null;
        // Clears the buttons so a rebind does not show stale data before onUpdateUI runs.
        assetButtonAdapter.setItems(new ArrayList<>());
    }

    @Override
    public void collectLifecycleEvents(Set<TVLifecycle.EventType> set) {
        super.collectLifecycleEvents(set);
        set.add(TVLifecycle.EventType.ON_SHOW);
        set.add(TVLifecycle.EventType.ON_HIDE);
    }

    @Override
    protected boolean shouldObserveLifecycle() {
        return true;
    }

    final class CyneZoItemListener extends RecyclerItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder != null) {
                CyneZoViewModel.this.onClick(holder.itemView);
            }
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            super.onItemFocusChange(holder, hasFocus);
            if (hasFocus) {
                if (holder != null) {
                    // The adapter position may be NO_POSITION during layout changes; getItem must
                    // then return null.
                    focusedPosition = holder.getAdapterPosition();
                }
            }
        }
    }
}
