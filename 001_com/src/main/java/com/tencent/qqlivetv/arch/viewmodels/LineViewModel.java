/*
 * Renders one line of content: a title drawn into its own text view and, from a logo-text grid, a
 * child item view model placed in a frame. onBindLineInfo walks the grids of the line's first
 * component and creates a view model per grid only to choose a branch by its type. Logo-text
 * children are kept, wired to the click listener and supply the line's action, while title grids
 * are converted and drawn by bindTitle. The frame is hidden for a logged-in user and toggled by
 * login events received over the event bus between attach and detach.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import androidx.databinding.DataBindingUtil;

import app.home.layout.TvViewJceConvert;
import app.databinding.FrameTextBinding;
import app.follow.event.StateHolder;
import jq.ColorParser;
import app.viewmodel2.TitleViewModel;
import viewtype.ViewTypeHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LineViewModel extends LineDataViewModel<LineInfo> {
    private FrameTextBinding binding;
    private ItemViewModel itemViewModel;
    private Action action;

    private void loadTitle(ItemInfo itemInfo) {
        parseViewData(itemInfo, TitleViewInfo.class, "", new TvViewJceConvert.ConvertCallback<TitleViewInfo>() {
            @Override
            public void onConverted(TitleViewInfo data, String sourceData) {
                bindTitle(data);
            }
        });
    }

    @Override
    public void onCreateView(ViewGroup parent) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                ResourceIds2.frame_text_layout, parent, false);
        onViewCreated(binding.getRoot());
    }

    @Override
    public void onBindLineInfo(LineInfo lineInfo) {
        super.onBindLineInfo(lineInfo);
        //先把所有的移除
        binding.frameLayout.removeAllViews();
        cleanupOnStop();
        // Only the first component is read, and each grid is typed by its first item.
        for (GridInfo gridInfo : lineInfo.components.get(0).getGrids()) {
            int viewType = ViewTypeHelper.encodeWithParams(0,
                    gridInfo.getItems().get(0).view.viewType,
                    gridInfo.getItems().get(0).view.subViewType);
            ItemViewModel itemViewModel = TVViewModelFactory.createViewModel(
                    (ViewGroup) binding.getRoot(), viewType);
            // If several grids produce logo-text view models, each view is added to the frame, but
            // only the last stays as the child and supplies the action.
            if (itemViewModel instanceof LogoTextViewModel7) {
                itemViewModel.updateItemInfo(gridInfo.getItems().get(0));
                binding.frameLayout.addView(itemViewModel.getRootView());
                action = gridInfo.getItems().get(0).action;
                if (this.itemViewModel != null) {
                    removeChild(this.itemViewModel);
                }
                this.itemViewModel = itemViewModel;
                itemViewModel.setOnClickListener(getOnClickListener());
                // This only hides the frame; it is made visible again by onAccountLogin, not by a
                // later bind.
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    binding.frameLayout.setVisibility(View.GONE);
                }
                addChild(itemViewModel);
            } else if (itemViewModel instanceof TitleViewModel) {
                loadTitle(gridInfo.getItems().get(0));
            }
        }
    }

    /**
     * 子视图是否展现
     */
    public boolean isChildrenVisible() {
        return binding.frameLayout.getVisibility() == View.VISIBLE;
    }

    public void bindTitle(TitleViewInfo title) {
        // 28 * 2 = 56 design sp, converted to pixels and applied with COMPLEX_UNIT_PX so it is not
        // scaled a second time.
        int titleSizeDefalt = AutoDesignUtils.designsp2px(28 * 2);
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) titleSizeDefalt);
        int color = getRootView().getResources().getColor(ResourceIds.line_title_color);
        binding.titleText.setText(ColorParser.colorize(title.title, color));
    }

    public void onLineInfoUpdated(LineInfo lineInfo) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountLogin(StateHolder eventLogin) {
        // State 1 hides the frame; any other state shows it.
        if (eventLogin.getState() == 1) {
            binding.frameLayout.setVisibility(View.GONE);
        } else {
            binding.frameLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
        // The guard stops a repeated attach from registering this object twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public Action resolveAction() {
        // The logo-text child's action, when one was bound, takes precedence over the
        // superclass's.
        if (action != null) {
            return action;
        }
        return super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        // Unregistering before the superclass detaches stops login events from reaching the
        // binding afterwards.
        InterfaceTools.getEventBus().unregister(this);
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        if (itemViewModel != null) {
            itemViewModel.setOnClickListener(onClickListener);
        }
    }

    /**
     * Drops the logo-text child and its action on stop; the next onBindLineInfo builds them again.
     */
    private void cleanupOnStop() {
        if (itemViewModel != null) {
            itemViewModel.setOnClickListener(null);
            removeChild(itemViewModel);
            itemViewModel = null;
        }
        action = null;
    }

    @Override
    protected void onStop2() {
        // Children are dropped before the superclass stops.
        cleanupOnStop();
        super.onStop2();
    }
}
