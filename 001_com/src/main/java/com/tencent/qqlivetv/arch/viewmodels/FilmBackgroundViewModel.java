/*
 * Grid line view model whose child viewModel draws a film background. bindPlayerInfo reads
 * section, group and line ids from extra data and hands the background data to the child; when no
 * background picture is given, it picks a default entry from sub grids or from the grid's own
 * lists, feeds it to the child and selects it in the grid. The model registers with the event bus
 * during lifecycle updates and unregisters in onStop2. Pay status events ask SectionUpdateHelper
 * to refresh the stored section, and a deferred event is replayed in onShow.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListBackgroundInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.FilmListCardViewInfo;
import com.tencent.qqlivetv.arch.component.FilmPlayerBgBaseComponent;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.Set;

import app.detail2.ListUtils;

import app.follow.event.PassThroughEleven;

import app.home.data.SectionUpdateHelper;

import app.home.layout.TvViewJceConvert;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FilmBackgroundViewModel<Binding extends ViewDataBinding, ViewModel extends FilmListBackgroundViewModel<? extends FilmPlayerBgBaseComponent>>
        extends ClippingGridLineViewModel<Binding, ViewModel> {
    /**
     * Decides whether the default entry is taken from subGrids or from the grid's own lists.
     */
    private final boolean useSubGrid;
    private String sectionId;
    private String groupId;
    private String lineId;
    /**
     * Recomputed on every bind; preloadPoster skips preloading while it is true.
     */
    private boolean hasBackgroundPic = false;
    private PassThroughEleven pendingPayEvent;

    protected FilmBackgroundViewModel(String tag, boolean useSubGridData) {
        super(tag, useSubGridData);
        useSubGrid = useSubGridData;
    }

    protected boolean keepAlive() {
        return true;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // greenrobot EventBus throws if a subscriber registers twice, and this method can run more
        // than once, hence the check.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void bindPlayerInfo(GridInfo gridInfo, FilmListBackgroundInfo backgroundInfo) {
        // Missing keys become empty strings; these ids are what a later pay status event
        // refreshes.
        sectionId = CommonUtils2.getStringValue(getExtraData(), "section_id", "");
        groupId = CommonUtils2.getStringValue(getExtraData(), "group_id", "");
        lineId = CommonUtils2.getStringValue(getExtraData(), "line_id", "");
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag, "updateUi " + sectionId + "," + groupId + "," + lineId);
        }
        // Reset before the check, so a picture from an earlier bind cannot suppress the default
        // selection.
        hasBackgroundPic = false;
        if (backgroundInfo != null) {
            if (!TextUtils.isEmpty(backgroundInfo.backgroundPic)) {
                hasBackgroundPic = true;
            }
            viewModel.setBackgroundUrl(backgroundInfo.backgroundPic);
            // View info is preferred; item info is passed only when there is none.
            if (getViewInfo() != null) {
                viewModel.setViewInfo(getViewInfo());
            } else {
                viewModel.setItemInfo(getItemInfo());
            }
            viewModel.setData(backgroundInfo);
            if (!hasBackgroundPic) {
                int defaultPosition = -1;
                ItemInfo itemInfo = null;
                OneRefreshViewInfo refreshInfo = null;
                // Sub-grid path: the clamped index picks a sub grid, then its first one-refresh
                // view info, or failing that its first item.
                if (useSubGrid) {
                    if (!ListUtils.isEmpty(gridInfo.subGrids)) {
                        defaultPosition = clampSelectedIndex(gridInfo.subGrids.size());
                        // An empty subGrids list does not reach this get call, so the clamped
                        // index always refers to an existing sub grid.
                        GridInfo subGridInfo = gridInfo.subGrids.get(defaultPosition);
                        if (subGridInfo != null) {
                            if (!ListUtils.isEmpty(subGridInfo.oneRefreshItems)) {
                                refreshInfo = subGridInfo.oneRefreshItems.get(0).viewInfo;
                            } else {
                                if (!ListUtils.isEmpty(subGridInfo.items)) {
                                    itemInfo = subGridInfo.items.get(0);
                                }
                            }
                        }
                    }
                } else {
                    // Flat path: one-refresh items win over plain items, and the index comes from
                    // clampSelectedIndex for that list's size.
                    if (ListUtils.isEmpty(gridInfo.oneRefreshItems)) {
                        if (ListUtils.isEmpty(gridInfo.items)) {
                            // -1 marks that no entry was chosen, so the grid selection is left
                            // alone below.
                            defaultPosition = -1;
                        } else {
                            defaultPosition = clampSelectedIndex(gridInfo.items.size());
                            itemInfo = gridInfo.items.get(defaultPosition);
                        }
                    } else {
                        defaultPosition = clampSelectedIndex(gridInfo.oneRefreshItems.size());
                        OneRefreshItemInfo refreshItemInfo = gridInfo.oneRefreshItems.get(defaultPosition);
                        refreshInfo = refreshItemInfo != null ? refreshItemInfo.viewInfo : null;
                    }
                }
                // Refresh view info takes priority; otherwise the item, which may be null, is
                // passed on.
                if (refreshInfo != null) {
                    viewModel.updateFromRefresh(refreshInfo);
                } else {
                    viewModel.updateFromItem(itemInfo);
                }
                if (defaultPosition != -1) {
                    gridView.setSelectedPosition(defaultPosition);
                }
            }
        }
    }

    @Override
    public void preloadPoster(int startPosition) {
        // With a background picture present, poster preloading is skipped entirely.
        if (!hasBackgroundPic) {
            super.preloadPoster(startPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnPayStatusChanged(PassThroughEleven event) {
        // Keep the event until the view is shown again
        if (isShown() && !isLifecycleShowed()) {
            pendingPayEvent = event;
            TVCommonLog.i(logTag, "onOnPayStatusChanged not shown, delay operation!");
            return;
        }
        // Uses the ids captured by the last bindPlayerInfo, which are empty strings if none were
        // found.
        SectionUpdateHelper.getInstance().requestSectionUpdate(sectionId, groupId, lineId);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The stored event is replayed once through the same handler and then dropped.
        if (pendingPayEvent != null) {
            onOnPayStatusChanged(pendingPayEvent);
            pendingPayEvent = null;
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    protected void onPlayerInfoBound(GridInfo gridInfo, FilmListBackgroundInfo backgroundInfo) {
        // The colour comes first from the background's own start colour; if that is empty, the
        // first item is converted to a film card and its poster mask colour is used.
        String startColor = null;
        if (backgroundInfo != null && backgroundInfo.backgroundColor != null) {
            startColor = backgroundInfo.backgroundColor.startColor;
        }
        if (TextUtils.isEmpty(startColor) && !ListUtils.isEmpty(gridInfo.items)) {
            ItemInfo item = gridInfo.items.get(0);
            if (item != null) {
                FilmListCardViewInfo card = TvViewJceConvert.convertItemInfo(FilmListCardViewInfo.class, item);
                if (card != null && card.posterInfo != null) {
                    startColor = card.posterInfo.maskFgColor;
                }
            }
        }
        // Written back only when a background colour object exists and the value differs, e.g. an
        // empty start colour is replaced by the first poster's mask colour.
        if (backgroundInfo != null && backgroundInfo.backgroundColor != null) {
            if (!TextUtils.equals(backgroundInfo.backgroundColor.startColor, startColor)) {
                backgroundInfo.backgroundColor.startColor = startColor;
            }
        }
    }

    @Override
    public void addLifecycleEvents(Set<TVLifecycle.EventType> appearEvents) {
        super.addLifecycleEvents(appearEvents);
        // Adds show and hide to the lifecycle events this model follows, which the deferred pay
        // event replay in onShow relies on.
        appearEvents.add(TVLifecycle.EventType.ON_SHOW);
        appearEvents.add(TVLifecycle.EventType.ON_HIDE);
    }
}
