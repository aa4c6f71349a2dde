/*
 * Hosts one child item inside a container and swaps it according to login state. setGridInfo
 * stores the grid and calls updateViewData, which rebuilds the child through updateItemView. An
 * account-change event from the event bus replays the stored grid to rebuild the child again.
 * Report info, actions and click listeners go to the current child, and event-bus registration
 * follows the attach and detach lifecycle.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import app.databinding.ContainerBinding;
import app.ui.logotext.LogoTextRectLogoPresenter;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;


import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GridLoginSwitchViewModel extends ChildGroupViewModel<GridInfo> {
    private ItemViewModel currentViewModel;

    private ContainerBinding binding;
    private GridInfo gridInfo;

    /**
     * 根据登录状态判断使用哪个view
     */
    private void updateItemView(GridInfo gridInfo) {
        // Precondition: items holds at least one entry, or get(0) throws. The second entry, if
        // present, is the logged-in variant. A logged-in user with a one-item grid gets no new
        // child, so the old child stays.
        ItemInfo itemInfo = gridInfo.items.get(0);
        ItemInfo loginItemInfo = gridInfo.items.size() > 1 ? gridInfo.items.get(1) : null;
        boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();

        ItemViewModel itemViewModel = null;
        int viewType = itemInfo.view.viewType;
        // View type 108 skips the login check: the first item's view type builds the child, and
        // that child receives the whole grid rather than a single item.
        if (viewType == 108) {
            int viewTypeId = ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType,
                    itemInfo.view.subViewType);
            itemViewModel = TVViewModelFactory.createViewModel(binding.contentLayout, viewTypeId);
            if (itemViewModel != null) {
                binding.contentLayout.addView(itemViewModel.getRootView());
                itemViewModel.setGridInfo(gridInfo);
            }
        } else {
            // When logged out, the first item is shown and a logo-text presenter gets its progress
            // colour from a fixed resource. When logged in, the second item is shown with the
            // highlight colour.
            if (!isLogin) {
                int viewTypeId = ViewTypeCodec.encodeWithParams(0, itemInfo.view.viewType,
                        itemInfo.view.subViewType);
                itemViewModel = TVViewModelFactory.createViewModel(binding.contentLayout, viewTypeId);
                if (itemViewModel != null) {
                    binding.contentLayout.addView(itemViewModel.getRootView());
                    itemViewModel.updateItemInfo(itemInfo);
                    if (itemViewModel instanceof LogoTextRectLogoPresenter) {
                        ((LogoTextRectLogoPresenter) itemViewModel).setProgress(app.colors.ColorUtils.getColor(getRootView().getContext(),
                                ResourceIds.resourceIdLowerX2));
                    }
                }
            } else if (loginItemInfo != null) {
                int viewTypeId = ViewTypeCodec.encodeWithParams(0, loginItemInfo.view.viewType,
                        loginItemInfo.view.subViewType);
                itemViewModel = TVViewModelFactory.createViewModel(binding.contentLayout, viewTypeId);
                if (itemViewModel != null) {
                    binding.contentLayout.addView(itemViewModel.getRootView());
                    itemViewModel.updateItemInfo(loginItemInfo);
                    if (itemViewModel instanceof LogoTextRectLogoPresenter) {
                        ((LogoTextRectLogoPresenter) itemViewModel).setProgress(app.colors.ColorUtils.getColor(getRootView().getContext(),
                                ColorUtils.getHighlightColorRes()));
                    }
                }
            }
        }
        // The new child is added to the layout before the old one is removed. Focus is checked
        // while the old view is still in place, so a focused old child hands focus to its
        // replacement.
        if (itemViewModel != null) {
            itemViewModel.setOnClickListener(getOnClickListener());
            if (currentViewModel != null && currentViewModel.getRootView().isFocused()) {
                itemViewModel.getRootView().requestFocus();
            }
            if (currentViewModel != null) {
                // The old child is dropped as a child view model and then removed from the layout.
                // Each update creates a fresh child, even when the view type has not changed.
                removeChild(currentViewModel);
                binding.contentLayout.removeView(currentViewModel.getRootView());
            }
            addChild(itemViewModel);
            currentViewModel = itemViewModel;
        }
    }

    @Override
    public ReportInfo getReportInfo() {
        // Report info and actions come from the child being shown. The base class answers only
        // before any child exists.
        if (currentViewModel != null) {
            return currentViewModel.getReportInfo();
        }
        return super.getReportInfo();
    }

    @Override
    public void createView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.container,
                parent, false);
        attachView(binding.getRoot());
    }

    @Override
    public void updateViewData(GridInfo info) {
        super.updateViewData(info);
        updateItemView(info);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder stateHolder) {
        TVCommonLog.i("GridLoginSwitchViewModel", "onAccountChangedEvent");
        updateViewData(gridInfo);
    }

    @Override
    public void onFocusChange(android.view.View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public void setGridInfo(GridInfo gridInfo) {
        // The grid must be saved before updateViewData so that later account events can replay it.
        // The first item also becomes this model's own item info.
        this.gridInfo = gridInfo;
        setItemInfo(gridInfo.items.get(0));
        updateViewData(this.gridInfo);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // The check prevents a second registration when the lifecycle attaches again; EventBus
        // throws on registering the same subscriber twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public Action resolveAction() {
        if (currentViewModel != null) {
            return currentViewModel.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        // Before detaching, a logo-text child is reset to the logged-out progress colour.
        // Unregistering then stops account events from rebuilding a detached view.
        if (currentViewModel instanceof LogoTextRectLogoPresenter) {
            ((LogoTextRectLogoPresenter) currentViewModel).setProgress(app.colors.ColorUtils.getColor(getRootView().getContext(),
                    ResourceIds.resourceIdLowerX2));
        }
        InterfaceTools.getEventBus().unregister(this);
        super.onDetachLifecycle(owner);
    }

    @Override
    public void setOnClickListener(android.view.View.OnClickListener l) {
        super.setOnClickListener(l);
        // The listener is forwarded to the current child. updateItemView also passes
        // getOnClickListener to each new child, so clicks still work after a swap.
        if (currentViewModel != null) {
            currentViewModel.setOnClickListener(l);
        }
    }
}
