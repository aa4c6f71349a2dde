/*
 * Shows one grid cell that hosts a single child view model chosen from a GridInfo, optionally
 * covered by an ad banner. setGridInfo is the central path. It tears down the current child, then
 * takes one of two routes. Normally it builds the child from the first ad-free item and binds ad
 * items. When the first item's action id is 44 or 10, it builds a history item if child watch
 * history exists, or else falls back to the second item. A banner that loads with SUCCESS hides
 * the child and takes over report info, action and focus. The ad params are kept for a posted
 * empty-order exposure report, which is cancelled on unbind, on detach and whenever the params
 * change.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.util.MainThreadUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.advertisement.ADProxy;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.databinding.LayoutBinding;
import app.follow.event.FlagText;
import viewtype.ViewTypeHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GridOrderSelectViewModel extends ChildGroupViewModel<ItemInfo> {

    private TvViewModel         secondaryViewModel;
    private ADBannerViewModel   adBannerViewModel;
    private LayoutBinding layoutBinding;
    private GridInfo gridInfo;
    /**
     * A single Runnable instance, so the same reference can be both posted and removed through
     * MainThreadUtils.
     */
    private final Runnable reportEmptyOrderTask = () -> reportEmptyOrder();
    /**
     * adParams holds the last string returned by the ad request. adParamsJson is its lazily parsed
     * form and is dropped whenever adParams changes.
     */
    private String adParams = null;
    private JSONObject adParamsJson = null;

    /**
     * Chooses the child for the history case. Only viewType 117 with subViewType 1 gets
     * FilmPosterButtonViewModel. Everything else, including a null item or view, gets
     * ChildHistoryLatestItemViewModel.
     */
    private TvViewModel createItemViewModel(ItemInfo itemInfo) {
        if (itemInfo == null || itemInfo.view == null || itemInfo.view.viewType != 117) {
            return new ChildHistoryLatestItemViewModel();
        }

        switch (itemInfo.view.subViewType) {
            case 1:
                return new FilmPosterButtonViewModel();
        }
        return new ChildHistoryLatestItemViewModel();
    }

    /**
     * Each item whose extraData has "ad_key" goes through bindAdBanner, which discards any earlier
     * banner first. With several ad items, the last one processed decides whether a banner
     * remains.
     */
    private void bindAdItems(GridInfo info) {
        if (info == null || info.items == null) return;
        int itemCount = info.items.size();
        for (int i = 0; i < itemCount; i++) {
            ItemInfo item = info.items.get(i);
            if (item == null || item.extraData == null) continue;
            if (item.extraData.containsKey("ad_key")) {
                bindAdBanner(item);
            }
        }
    }

    private void bindAdBanner(ItemInfo item) {
        // The old banner is fully detached and the child made visible again before the new
        // request. A failed request therefore leaves the plain child showing.
        if (adBannerViewModel != null) {
            removeChild(adBannerViewModel);
            ((ViewGroup) getRootView()).removeView(adBannerViewModel.getRootView());
            adBannerViewModel.setOnClickListener(null);
            adBannerViewModel.setOnFocusChangeListener(null);
            adBannerViewModel = null;
            if (secondaryViewModel != null && secondaryViewModel.getRootView() != null) {
                secondaryViewModel.getRootView().setVisibility(View.VISIBLE);
            }
        }
        Value value = item.extraData.get("ad_key");
        // Only a value of valueType 3 with a non-empty strVal is requested.
        if (value == null || value.valueType != 3 || TextUtils.isEmpty(value.strVal)) {
            return;
        }
        String params = ADProxy.requestSinglePageAD(value.strVal);
        // 保存广告参数，供 report 使用
        setAdParams(params);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // The params are stored on the item under "ad_params" before the banner reads the item in
        // updateItemInfo.
        TvVideoUtils.setStringExtra(item, "ad_params", params);
        ADBannerViewModel viewModel = new ADBannerViewModel();
        viewModel.createView((ViewGroup) getRootView());
        viewModel.updateItemInfo(item);
        // A banner that did not reach SUCCESS is dropped before any view is added, so the child
        // stays visible.
        if (viewModel.getStatus() != ADBannerViewModel.Status.SUCCESS) {
            return;
        }
        adBannerViewModel = viewModel;
        adBannerViewModel.setOnClickListener(this);
        adBannerViewModel.setOnFocusChangeListener(this);
        ((ViewGroup) getRootView()).addView(viewModel.getRootView());
        viewModel.getRootView().setVisibility(View.VISIBLE);
        addChild(adBannerViewModel);
        // If the cell held focus, focus moves to the banner, because the child that had it is
        // about to be hidden.
        if (getRootView().hasFocus()) {
            adBannerViewModel.getRootView().requestFocus();
        }
        if (secondaryViewModel != null && secondaryViewModel.getRootView() != null) {
            secondaryViewModel.getRootView().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * True only when the item list is non-empty and the first item's action id is 44 or 10. The
     * first item is expected to carry an action.
     */
    private boolean hasEmptyOrderAction(GridInfo info) {
        return info != null && info.items != null &&
          !info.items.isEmpty() && (info.items.get(0).action.actionId == 44 || info.items.get(0).action.actionId == 10);
    }

    private void reportEmptyOrder() {
        // Removing any other queued copy means several posts in a row lead to one report.
        MainThreadUtils.removeCallbacks(reportEmptyOrderTask);
        // The report is skipped while detached or hidden; onBind and ON_SHOW post it again.
        if (!isAttached() || !isShown()) {
            return;
        }

        if (TextUtils.isEmpty(adParams)) {
            return;
        }

        TVCommonLog.i("GridOrderSelectViewModel", "onReportEmptyOrder: do empty order report");
        // The params are parsed once per value. A parse failure caches an empty object, so isEmpty
        // defaults to 1, token is empty, and no report is sent.
        if (adParamsJson == null) {
            try {
                adParamsJson = new JSONObject(adParams);
            } catch (Exception e) {
                TVCommonLog.e("GridOrderSelectViewModel", "onReportEmptyOrder: unable to parse ad params");
                adParamsJson = new JSONObject();
            }
        }
        // A missing isEmpty counts as empty. Example: {"isEmpty":0,"token":"t"} sends nothing,
        // while {"token":"t"} reports with token "t".
        final boolean isEmpty = adParamsJson.optInt("isEmpty", 1) != 0;
        final String token = adParamsJson.optString("token");
        if (isEmpty && !TextUtils.isEmpty(token)) {
            ADProxy.doExposureReport(1, token);
        }
    }

    /**
     * Acts only when the params change. It then drops the cached JSON, cancels the pending report
     * and re-posts it if the cell is attached, shown and has non-empty params.
     */
    private void setAdParams(String params) {
        if (!TextUtils.equals(adParams, params)) {
            adParams = params;
            adParamsJson = null;
            MainThreadUtils.removeCallbacks(reportEmptyOrderTask);
            if (!isAttached() || !isShown()) {
                return;
            }
            if (!TextUtils.isEmpty(adParams)) {
                MainThreadUtils.post(reportEmptyOrderTask);
            }
        }
    }

    /**
     * Writes eid "poster" and the cover and video ids of the given history record into the first
     * item's report data, creating the info and map if missing.
     */
    private void fillPosterReportData(VideoInfo videoInfo) {
        if (gridInfo.items.get(0).dtReportInfo == null) {
            gridInfo.items.get(0).dtReportInfo = new DTReportInfo();
        }
        if (gridInfo.items.get(0).dtReportInfo.reportData == null) {
            gridInfo.items.get(0).dtReportInfo.reportData = new HashMap<>();
        }
        gridInfo.items.get(0).dtReportInfo.reportData.put("eid", "poster");
        gridInfo.items.get(0).dtReportInfo.reportData.put("cid", videoInfo.c_cover_id);
        gridInfo.items.get(0).dtReportInfo.reportData.put("vid", videoInfo.v_vid);
    }

    @Override
    public ReportInfo getReportInfo() {
        // The banner wins over the child here, as it does in resolveAction.
        TvViewModel itemModel = adBannerViewModel != null ? adBannerViewModel : secondaryViewModel;
        if (itemModel != null) {
            TVCommonLog.isDebug();
            return itemModel.getReportInfo();
        } else {
            return null;
        }
    }

    @Override
    public void createView(ViewGroup parent) {
        LayoutBinding binding = (LayoutBinding) DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.layoutGridOrderSelect, parent, false);
        layoutBinding = binding;
        attachView(binding.getRoot());
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();

        MainThreadUtils.removeCallbacks(reportEmptyOrderTask);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The change is dispatched first. Then the focused child's item info becomes this cell's
        // item info.
        dispatchFocusChange(v, hasFocus);
        if (hasFocus) {
            if (adBannerViewModel != null && adBannerViewModel.getRootView() == v) {
                setItemInfo(adBannerViewModel.getItemInfo());
            } else if (secondaryViewModel != null && secondaryViewModel.getRootView() == v) {
                setItemInfo(secondaryViewModel.getItemInfo());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryUpdateEvent(FlagText historyFlagText) {
        // Rebuilds from the same grid info when history changes, but only while attached.
        if (isAttached()) {
            this.setGridInfo(gridInfo);
        }
    }

    @Override
    protected void onBind() {
        super.onBind();

        // Posting defers the report; it still runs only if the cell is then attached and shown.
        MainThreadUtils.post(reportEmptyOrderTask);
    }

    @Override
    public void setGridInfo(GridInfo gridInfo) {
        // Compared by reference, so passing the same GridInfo object counts as unchanged.
        boolean changed = this.gridInfo != gridInfo;
        this.gridInfo = gridInfo;
        // Clears the ad params so a stale report is cancelled; bindAdItems stores fresh params if
        // an ad is requested.
        setAdParams(null);
        boolean hasEmptyOrderAction = hasEmptyOrderAction(gridInfo);

        boolean needRequestFocus = false;
        if (secondaryViewModel != null) {
            // Remembers whether the cell had focus so it can be restored after the child is
            // rebuilt.
            needRequestFocus = layoutBinding.rootLayout.hasFocus();
            removeChild(secondaryViewModel);
            layoutBinding.rootLayout.removeView(secondaryViewModel.getRootView());
            secondaryViewModel.setOnClickListener(null);
            secondaryViewModel.setOnFocusChangeListener(null);
            secondaryViewModel = null;
        }

        if (!hasEmptyOrderAction) {
            // secondaryViewModel is always null at this point. The child is therefore rebuilt when
            // the grid changed or when no banner is showing.
            if (changed || (secondaryViewModel == null && adBannerViewModel == null)) {
                // 优先选择不带广告的条目
                ItemInfo displayItem = null;
                // Takes the first item without "ad_key", or item 0 when every item has one.
                // Example: for items [ad, plain, plain] the item at index 1 is shown.
                for (ItemInfo item : gridInfo.items) {
                    if (item.extraData.get("ad_key") == null) {
                        displayItem = item;
                        break;
                    }
                }
                if (displayItem == null) {
                    displayItem = gridInfo.items.get(0);
                }
                if (displayItem != null) {
                    // viewType and subViewType are packed into one code for the factory.
                    int viewTypeCode = ViewTypeHelper.encodeWithParams(0, displayItem.view.viewType, displayItem.view.subViewType);
                    secondaryViewModel = TVViewModelFactory.createViewModel(layoutBinding.rootLayout, viewTypeCode);
                    layoutBinding.rootLayout.addView(secondaryViewModel.getRootView());
                    secondaryViewModel.setOnClickListener(this);
                    secondaryViewModel.setOnFocusChangeListener(this);
                    secondaryViewModel.updateItemInfo(displayItem);
                    addChild(secondaryViewModel);
                }
                bindAdItems(gridInfo);
            }
        } else {
            // 读取少儿历史记录
            ArrayList<VideoInfo> videos = HistoryManager.getRecentRecords(HistoryManager.HistoryFilterType.CHILD);
            HistoryManager.removeInvalidRecords(videos);
            if (videos != null && !videos.isEmpty()) {
                // With history present, the first item drives the child. Its report data is filled
                // from the most recent record before updateItemInfo, so the child receives the
                // filled data.
                secondaryViewModel = createItemViewModel(gridInfo.items.get(0));
                secondaryViewModel.createView(layoutBinding.rootLayout);
                layoutBinding.rootLayout.addView(secondaryViewModel.getRootView());
                secondaryViewModel.setOnClickListener(this);
                secondaryViewModel.setOnFocusChangeListener(this);
                fillPosterReportData(videos.get(0));
                secondaryViewModel.updateItemInfo(gridInfo.items.get(0));
                addChild(secondaryViewModel);
            } else {
                // Without history, the second item is shown if it exists; with a single item, no
                // child is created.
                if (gridInfo.items.size() > 1) {
                    ItemInfo itemInfo = gridInfo.items.get(1);
                    if (itemInfo != null && itemInfo.view != null) {
                        int viewTypeCode = ViewTypeHelper.encodeWithParams(0, itemInfo.view.viewType, itemInfo.view.subViewType);
                        secondaryViewModel = TVViewModelFactory.createViewModel(layoutBinding.rootLayout, viewTypeCode);
                        layoutBinding.rootLayout.addView(secondaryViewModel.getRootView());
                        secondaryViewModel.setOnClickListener(this);
                        secondaryViewModel.setOnFocusChangeListener(this);
                        secondaryViewModel.updateItemInfo(itemInfo);
                        addChild(secondaryViewModel);
                    }
                }
            }
        }

        if (needRequestFocus) {
            layoutBinding.rootLayout.requestFocus();
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // The check prevents registering twice when the lifecycle attaches more than once.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public Action resolveAction() {
        TvViewModel itemModel = adBannerViewModel != null ? adBannerViewModel : secondaryViewModel;
        if (itemModel != null) {
            return itemModel.resolveAction();
        }
        return super.resolveAction();
    }

    @Override
    @SuppressLint({"ViewModelSetCallbackLack", "NetworkClearLack"})
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        InterfaceTools.getEventBus().unregister(this);
        TVCommonLog.isDebug();

        // Cancels a pending report so it cannot run after detach.
        MainThreadUtils.removeCallbacks(reportEmptyOrderTask);

        super.onDetachLifecycle(owner);
    }

    protected boolean shouldInitOnShow() {
        return true;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Because gridInfo is dropped here, a later ON_SHOW sees null, hasEmptyOrderAction returns
        // false, and no rebuild happens.
        gridInfo = null;
    }

    @Override
    public void onLifecycleEvent(TVLifecycleOwner owner, TVLifecycle.Callback2 event) {
        super.onLifecycleEvent(owner, event);
        boolean hasEmptyOrderAction = hasEmptyOrderAction(gridInfo);
        // On show, only empty-order grids are rebuilt, to pick up history changes, and the report
        // is posted again.
        if (event.getEventType() == TVLifecycle.EventType.ON_SHOW && hasEmptyOrderAction) {
            setGridInfo(gridInfo);
            MainThreadUtils.post(reportEmptyOrderTask);
        }
    }

}
