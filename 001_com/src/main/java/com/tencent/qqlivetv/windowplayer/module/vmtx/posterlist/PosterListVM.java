/*
 * Keeps the poster items for one line of a menu section and pages more of them in from
 * SectionUpdateHelper. loadSection records the ids, registers this instance under requesterTag,
 * and either publishes items from components already on the line or asks for the first page.
 * Responses come back through dataCallback into onDataLoaded, which grows the same lineInfo and
 * appends to itemList. The view's focus events call requestNextPageIfNeeded, which asks for
 * another page near the end of the list. Setting items removes the module's pinned tab for
 * sourceId, and a load that finds nothing to show adds it.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.posterlist;

import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.databinding.ObservableField;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.GroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module.VMTXBaseModule;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseUIComponentViewModel;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseView;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.view.VMTXBaseViewModel;

import app.adapter.RecyclerItemEventListener;

import app.detail2.ListUtils;

import app.home.data.AsyncDataManager;
import app.home.data.GroupPageInfo;
import app.home.data.LineInfoUpdateListener;
import app.home.data.ReportListener;
import app.home.data.SectionUpdateHelper;

import app.syvinor.events.ModuleStateEvent;

import java.util.ArrayList;
import java.util.List;

import menu.data.MenuItemInfo;

import posterlist.PosterListModule;

public class PosterListVM extends VMTXBaseUIComponentViewModel {
    /**
     * Identifies this instance to SectionUpdateHelper. The same tag is used to add, remove and
     * request, so each VM gets its own listener slot.
     */
    private final String requesterTag = String.valueOf(this.hashCode());
    private String sectionId;
    private String groupId;
    private String sourceId;
    private LineInfo lineInfo;
    private String lastKey;

    private LineInfoUpdateListener dataCallback;
    private ReportListener lineUpdateListener;

    //进行预加载的条数
    private int preloadCount = 2;
    /**
     * Items shown by the view, one per component. It is null until the first items are published,
     * and it is set back to null when loadSection gets a new key.
     */
    private final ObservableField<List<ItemInfo>> itemList = new ObservableField<>();

    public PosterListVM(VMTXBaseModule<?, ?, ?> module) {
        super(module);
    }

    @Override
    public Class<? extends VMTXBaseView<? extends VMTXBaseViewModel>> getDefaultViewClass() {
        return PosterListView.class;
    }

    /**
     * Only a positive server threshold replaces the count, so the starting value of 2 or an
     * earlier threshold stays when the next paging info is missing or zero. Requires lineInfo to
     * be set.
     */
    private void updatePreloadCount() {
        if (lineInfo.nextPagingInfo != null && lineInfo.nextPagingInfo.preLoadThresholdNum > 0) {
            preloadCount = lineInfo.nextPagingInfo.preLoadThresholdNum;
        }
    }

    private void notifyNoData(String tabId) {
        if (module instanceof PosterListModule) {
            ((PosterListModule) module).addPinnedTab(tabId);
        }
    }

    private void notifyDataUpdated(String tabId) {
        if (module instanceof PosterListModule) {
            ((PosterListModule) module).removePinnedTab(tabId);
        }
    }

    public void appendItems(List<ItemInfo> newInfos) {
        // Builds a new list instead of adding to the current one, because ObservableField.set only
        // notifies observers when the stored reference changes.
        List<ItemInfo> infos = new ArrayList<>();
        if (itemList.get() != null) {
            infos.addAll(itemList.get());
        }
        infos.addAll(newInfos);
        setItems(infos);
    }

    public ObservableField<List<ItemInfo>> getItemList() {
        return this.itemList;
    }


    /**
     * 设置本tab是否订阅数据
     */
    public void setSubscribed(boolean enable) {
        // Does nothing before loadSection has created the callback. Enabling again registers the
        // same tag and listeners.
        if (dataCallback == null) return;
        if (enable) {
            SectionUpdateHelper.getInstance().addLineInfoListener(requesterTag, dataCallback, lineUpdateListener);
        } else {
            SectionUpdateHelper.getInstance().removeLineInfoListener(requesterTag);
        }
    }

    /**
     * Handles each page delivered for requesterTag and relies on loadSection having set
     * this.lineInfo. Only the first section, group and line are read. When any of them is missing,
     * the tab is pinned only if nothing is displayed yet, so a failed later page leaves the shown
     * items alone.
     */
    void onDataLoaded(GroupPageInfo data) {
        if (data == null || ListUtils.isEmpty(data.sections)) {
            if (ListUtils.isEmpty(itemList.get())) {
                notifyNoData(sourceId);
            }
            return;
        }
        SectionInfo sectionInfo = data.sections.get(0);
        if (sectionInfo == null || ListUtils.isEmpty(sectionInfo.groups)) {
            if (ListUtils.isEmpty(itemList.get())) {
                notifyNoData(sourceId);
            }
            return;
        }
        GroupInfo groupInfo = sectionInfo.groups.get(0);
        if (groupInfo == null || ListUtils.isEmpty(groupInfo.lines)) {
            if (ListUtils.isEmpty(itemList.get())) {
                notifyNoData(sourceId);
            }
            return;
        }
        LineInfo lineInfo = groupInfo.lines.get(0);
        if (lineInfo == null || ListUtils.isEmpty(lineInfo.components)) {
            if (ListUtils.isEmpty(itemList.get())) {
                notifyNoData(sourceId);
            }
            return;
        }
        TVCommonLog.isDebug();
        //update nextPagingInfo;
        this.lineInfo.nextPagingInfo = lineInfo.nextPagingInfo;
        if (this.lineInfo.components == null) {
            this.lineInfo.components = new ArrayList<>();
        }
        this.lineInfo.components.addAll(lineInfo.components);
        updatePreloadCount();

        List<ItemInfo> items = new ArrayList<>();
        // Takes one item per component: the first item of its first grid. Components without grids
        // or items are skipped, so five components where one has an empty grid list give four
        // items.
        for (ComponentInfo info : lineInfo.components) {
            if (info == null || ListUtils.isEmpty(info.grids)) {
                continue;
            }
            GridInfo grid = info.grids.get(0);
            if (grid == null || ListUtils.isEmpty(grid.items)) {
                continue;
            }
            items.add(grid.items.get(0));
        }
        // A page that yields no items while the list already has some still goes through
        // appendItems, which republishes the same items and unpins the tab.
        if (ListUtils.isEmpty(items) && ListUtils.isEmpty(itemList.get())) {
            notifyNoData(sourceId);
        } else {
            appendItems(items);
        }
    }

    public void unsubscribe() {
        SectionUpdateHelper.getInstance().removeLineInfoListener(requesterTag);
    }

    /**
     * Assumes itemList holds a list. With 10 items and preloadCount 2, focus at position 8 leaves
     * 2 and requests a page, while position 7 leaves 3 and does not.
     */
    public void requestNextPageIfNeeded(int position) {
        int remainCount = getItemList().get().size() - position;
        boolean needRequestMore = remainCount <= preloadCount;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("PosterListVM", "requestNextPageIfNeeded pos=" + position + ",preloadCount=" + preloadCount + ",needRequestMore=" + needRequestMore);
        }
        if (needRequestMore) {
            SectionUpdateHelper.getInstance().requestLineInfoMore(requesterTag, sectionId, groupId, 3, lineInfo);
        }
    }

    public void setItems(List<ItemInfo> infos) {
        itemList.set(infos);
        notifyDataUpdated(sourceId);
    }

    /**
     * Expects a non-null itemInfo. sourceId is set first so that the no-data paths pin the right
     * tab.
     */
    public void loadSection(MenuItemInfo itemInfo, String key) {
        this.sourceId = itemInfo.tabId;

        if (itemInfo.sectionInfo == null || ListUtils.isEmpty(itemInfo.sectionInfo.groups)) {
            notifyNoData(this.sourceId);
            return;
        }
        GroupInfo groupInfo = itemInfo.sectionInfo.groups.get(0);
        if (groupInfo == null || ListUtils.isEmpty(groupInfo.lines)) {
            notifyNoData(this.sourceId);
            return;
        }
        // With the same key, the earlier line is kept, including pages already appended, so
        // returning to the tab shows everything loaded. A new key or the first call takes the line
        // from the menu data and clears the list without notifying the module.
        if (this.lineInfo == null || !TextUtils.equals(lastKey, key)) {
            this.lineInfo = groupInfo.lines.get(0);
            itemList.set(null);
        }
        this.lastKey = key;

        this.sectionId = itemInfo.sectionInfo.sectionId;
        this.groupId = groupInfo.groupId;

        final String lineId = this.lineInfo.lineId;

        if (TVCommonLog.isDebug()) {
            final int count = this.lineInfo.components != null ? this.lineInfo.components.size() : 0;
        }
        updatePreloadCount();

        // Listeners are created once and reused, so later loadSection calls and setSubscribed
        // register the same objects.
        if (dataCallback == null) {
            dataCallback = new LineInfoUpdateListener() {
                @Override
                public void onResponse(AsyncDataManager.GroupKey groupKey, GroupPageInfo data) {
                    onDataLoaded(data);
                }
            };
        }

        if (lineUpdateListener == null) {
            lineUpdateListener = new ReportListener() {
                @Override
                public void onPageEvent(String sectionId, String groupId, String lineId) {
                    TVCommonLog.i("PosterListVM", "requestLineInfoUpdate sectionId=" + sectionId + ",groupId=" + groupId + ",lineId=" + lineId);
                }
            };
        }

        SectionUpdateHelper.getInstance().addLineInfoListener(requesterTag, dataCallback, lineUpdateListener);
        // When the kept line already has components, all of them are turned into items and
        // published at once. Otherwise the first page is requested and shown when onDataLoaded
        // receives it.
        if (!ListUtils.isEmpty(this.lineInfo.components)) {
            List<ItemInfo> items = new ArrayList<>();
            for (ComponentInfo info : lineInfo.components) {
                if (info == null || ListUtils.isEmpty(info.grids)) {
                    continue;
                }
                GridInfo grid = info.grids.get(0);
                if (grid == null || ListUtils.isEmpty(grid.items)) {
                    continue;
                }
                items.add(grid.items.get(0));
            }
            setItems(items);
        } else {
            SectionUpdateHelper.getInstance().requestLineInfoMore(requesterTag, sectionId, groupId, 3, lineInfo);
        }
    }

    /**
     * Registered on the view's adapter: a click runs the item's action, and a focus change drives
     * paging.
     */
    final RecyclerItemEventListener postListCallback = new RecyclerItemEventListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder == null) {
                TVCommonLog.e("PosterListVM", "PostListCallback.onClick holder invalid!");
                return;
            }
            TVCommonLog.i("PosterListVM", "PostListCallback.onClick position=" + holder.getAdapterPosition());

            // Only a ComponentViewHolder carries a view model with an action. Other holders log an
            // error and are ignored.
            ComponentViewHolder viewModelHolder = CommonUtils2.castIfInstance(holder, ComponentViewHolder.class);
            if (viewModelHolder == null) {
                TVCommonLog.e("PosterListVM", "PostListCallback.onClick viewModelHolder invalid!");
                return;
            }
            Action action = viewModelHolder.getViewModel().getAction();
            if (action == null) {
                TVCommonLog.e("PosterListVM", "PostListCallback.onClick action invalid!");
                return;
            }
            // Starts the item's action on the top activity, then posts a MENUVIEW_HIDE state event
            // from the module.
            FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(), action.actionId, CommonUtils2.toActionValueMap(action));
            module.postStateEvent(new ModuleStateEvent(module, "MENUVIEW_HIDE"));
        }

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean hasFocus) {
            if (holder == null) {
                TVCommonLog.e("PosterListVM", "PostListCallback.onFocusChange holder invalid!");
                return;
            }
            int pos = holder.getAdapterPosition();
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("PosterListVM", "PostListCallback.onFocusChange hasFocus=" + hasFocus + "pos=" + pos);
            }
            // Runs on focus loss as well as gain, because hasFocus is only logged.
            requestNextPageIfNeeded(pos);
        }

        @Override
        public boolean onItemHover(RecyclerView.ViewHolder holder, MotionEvent event) {
            return super.onItemHover(holder, event);
        }
    };


}
