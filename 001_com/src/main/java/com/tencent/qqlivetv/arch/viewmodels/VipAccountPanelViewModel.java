/*
 * Account panel card that hosts two child view models in two frames and shows one of them,
 * depending on whether the logged-in user is a VIP, feeding it the VipPanel from the login
 * provider. The visible frame decides which child supplies the action and the report info. The
 * card listens on the event bus from lifecycle attach until onStop2, and on a panel update it
 * rebinds its current data, or marks pendingRefresh5 if it is not shown. onShow asks for panel
 * type 14 once per app-wide flag, and clicks and detach reset that flag.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedVipAccountPanelViewInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.infmgr.AppRuntimeEnv;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.databinding.FrameTripleBinding2;

import app.follow.event.VipPanelInfoUpdateEvent;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipAccountPanelViewModel extends GenericGridViewModel<TypedVipAccountPanelViewInfo> {
    private FrameTripleBinding2 binding;
    /**
     * Shown in frameFirst for VIP users.
     */
    private SvipPanelViewModel vipPanelView;
    /**
     * Shown in frameSecond for users who are not VIPs.
     */
    private VipPanelNotLoginViewModel svipPanelView;
    private VipPanel vipPanel;
    /**
     * Set when a panel update arrives while the card is not shown; checked on lifecycle attach and
     * cleared in onStop2.
     */
    private boolean pendingRefresh5;

    @Override
    public Boolean isReportEnabled() {
        // Reporting for the container is off; report info comes from the visible child through
        // getDtReportInfo.
        return Boolean.FALSE;
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ResourceIds2.layoutVipAccountPanel, parent, false);
        onViewCreated(binding.getRoot());

        // Each child builds its view against its frame, is added to that frame and then registered
        // as a child.
        vipPanelView = new SvipPanelViewModel();
        vipPanelView.onCreateView(binding.frameFirst);
        binding.frameFirst.addView(vipPanelView.getItemView());
        addChild(vipPanelView);

        svipPanelView = new VipPanelNotLoginViewModel();
        svipPanelView.onCreateView(binding.frameSecond);
        binding.frameSecond.addView(svipPanelView.getItemView());
        addChild(svipPanelView);
    }

    @Override
    protected Class<TypedVipAccountPanelViewInfo> getDataClass() {
        return TypedVipAccountPanelViewInfo.class;
    }

    @Override
    protected boolean onUpdateUI(TypedVipAccountPanelViewInfo dataInfo) {
        super.onUpdateUI(dataInfo);
        // Read again on every update; when it is null, frame visibility is not changed and neither
        // child gets data.
        vipPanel = UserAccountInfoServer.getInstance().getLoginProvider().getVipPanelAlt();

        if (vipPanel != null) {

            // One frame is made visible and the other gone; that visibility later drives
            // resolveAction and getDtReportInfo.
            if (UserAccountInfoServer.getInstance().getUserInfo().isVipUser()) {
                binding.frameFirst.setVisibility(View.VISIBLE);
                binding.frameSecond.setVisibility(View.GONE);

                // super is needed here because this class's own getDtReportInfo returns the
                // visible child's info rather than the card's.
                vipPanelView.setReportInfo(super.getDtReportInfo());
                vipPanelView.setData(vipPanel);
            } else {
                binding.frameSecond.setVisibility(View.VISIBLE);
                binding.frameFirst.setVisibility(View.GONE);

                svipPanelView.setReportInfo(super.getDtReportInfo());
                svipPanelView.setData(vipPanel);
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // Clearing the flag lets the next onShow request the panel type again.
        AppRuntimeEnv.get().setSVIPPanelV2Requested(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipPannelInfoUpdateEvent(VipPanelInfoUpdateEvent event) {
        if (event == null) {
            return;
        }
        TVCommonLog.isDebug();
        int updateStatus = event.getUpdateStatus();
        boolean isSvipPannelUpdateV2 = event.isSVipPanelUpdateV2();
        OneRefreshViewInfo refreshViewInfo = getViewInfo();
        ItemInfo itemInfo = getItemInfo();
        // Only status 1 with the V2 flag triggers a rebind, which sets the current view info again
        // (or item info if there is none).
        if (1 == updateStatus && isSvipPannelUpdateV2) {
            // Rebind once the view is shown again
            if (!isShown()) {
                pendingRefresh5 = true;
                return;
            }
            if (refreshViewInfo != null) {
                setViewInfo(refreshViewInfo);
            } else if (itemInfo != null) {
                setItemInfo(itemInfo);
            }
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // The app-wide flag limits the panel type request to one per reset.
        if (!AppRuntimeEnv.get().isSVIPPanelV2Requested()) {
            UserAccountInfoServer.getInstance().getLoginProvider().setPanelType(14);
            AppRuntimeEnv.get().setSVIPPanelV2Requested(true);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // Guarded because EventBus throws when a subscriber registers twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
        // Replays a rebind deferred by the event handler, using the same view-info-then-item-info
        // order.
        if (pendingRefresh5) {
            OneRefreshViewInfo refreshViewInfo = getViewInfo();
            ItemInfo itemInfo = getItemInfo();
            if (refreshViewInfo != null) {
                setViewInfo(refreshViewInfo);
            } else if (itemInfo != null) {
                setItemInfo(itemInfo);
            }
        }
    }

    @Override
    public Action resolveAction() {
        // A child is used only while its frame is visible; before any panel is shown both are
        // skipped and the base action applies.
        if (vipPanelView != null && binding.frameFirst.getVisibility() == View.VISIBLE) {
            return vipPanelView.resolveAction();
        } else if (svipPanelView != null && binding.frameSecond.getVisibility() == View.VISIBLE) {
            return svipPanelView.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        AppRuntimeEnv.get().setSVIPPanelV2Requested(false);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Returns null when neither frame is visible, for example before an update that had a
        // panel.
        if (binding.frameFirst.getVisibility() == View.VISIBLE) {
            return vipPanelView.getDtReportInfo();
        } else if (binding.frameSecond.getVisibility() == View.VISIBLE) {
            return svipPanelView.getDtReportInfo();
        }
        return null;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Pending state, the bus registration and the cached panel are all cleared on stop.
        pendingRefresh5 = false;
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
        vipPanel = null;
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> appearEvents) {
        super.addLifecycleEvents(appearEvents);
        appearEvents.add(TVLifecycle.EventType.ON_SHOW);
        appearEvents.add(TVLifecycle.EventType.ON_HIDE);
    }

    protected boolean keepAlive() {
        return true;
    }
}
