/*
 * Loads a short-video topic or related list page by page and shows it as cards. PageLoader calls
 * back onSectionsLoaded, onSectionsUpdated or onLoadError; the first two turn sections into
 * CardItemHolders and pass them to replaceItems. replaceItems publishes the list to itemsLive and
 * the base item list, finds the selected item again by its key, and on the first non-empty result
 * marks the model ready and jumps to startIndex. Index changes go through setCurrentIndex, and
 * loadMoreIfNeeded asks for earlier or later pages once the position is within five items of
 * either end. curIndex and curId carry the selection across list replacements.
 */
package app.playmodel;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.batch.LineUtils;
import app.cardgrid.GridInfoHelper;
import app.pagedata.CardItemHolder;
import app.pagedata.PageLoadListener;
import pagedata.PageLoader;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ShortVideoRelatedListActivity;
import com.lanvenex.video.activity.ShortVideoTopicListActivity;
import com.lanvenex.video.data.jce.hp_waterfall.SpecRespData;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerCardGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.SectionInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.shortvideo.ShortVideoDetailInfo;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.ImmersePosterPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicListPlayModel extends RequestPlayModel<SpecRespData>
        implements ImmersePosterPresenter.IPlayerModel, PageLoadListener {
    private static final String TAG = "TopicListViewModel";
    /**
     * Built lazily on the first load; loadData nulls it so the next load builds a loader from the
     * new action values.
     */
    private PageLoader pageLoader = null;
    /**
     * Position chosen on the first non-empty result; each loaded page can move it through a
     * non-negative nextIndex.
     */
    private int startIndex = 0;
    private ActionValueMap actionValues = null;


    private final MutableLiveData<List<CardItemHolder>> itemsLive = new MutableLiveData<>();
    /**
     * Last position seen; loadMoreIfNeeded compares the new index with it to tell scroll
     * direction.
     */
    private int curIndex = 0;
    /**
     * sourceKey of the selected item, used to find it again after a replace; while empty, no
     * restore is tried.
     */
    private String curId = "";
    // 是否忽略页面更新
    private boolean ignoreUpdates = false;

    public TopicListPlayModel(String tag) {
        this(tag, PlayerType.short_video_topic);
    }

    public TopicListPlayModel(String tag, PlayerType playerType) {
        super(tag, playerType);
    }

    /**
     * Loads the list that the page's action values name, from its first page (the request kind
     * follows the page in front, see createLoader).
     */
    public void loadData(ActionValueMap values) {
        // The values must be stored before the load, because createLoader reads them when it
        // builds the new loader.
        actionValues = values;
        pageLoader = null;
        loadNext();
    }

    @Override
    public LiveData<Integer> getPlayingPosition() {
        return getIndexLiveData();
    }


    /**
     * The list is replaced with only the new page; oldItems is used solely to tell whether this is
     * the first non-empty result.
     */
    private void replaceItems(List<CardItemHolder> items) {
        // 累积的内容
        List<CardItemHolder> oldItems = itemsLive.getValue();
        // 每次返回的数量
        ArrayList<CardItemHolder> newItems = new ArrayList<>();
        TVCommonLog.i(TAG, "appendItems: " + items.size() + ",mCurId=" + curId);
        newItems.addAll(items);

        // 更新内容列表
        setItems(Collections.unmodifiableList(newItems));

        // 更新当前选中的位置
        if(!TextUtils.isEmpty(curId)){
            // The selection follows its key: if it was at 2 and three items were added ahead of
            // it, curIndex becomes 5.
            int idx = indexOfId(curId, newItems);
            updateCurrent(newItems, idx);
        }

        // oldItems was read before setItems overwrote itemsLive, so this tells a first non-empty
        // result from a later one.
        boolean firstGet = oldItems == null || oldItems.isEmpty();
        boolean nowEmpty = newItems.isEmpty();
        if (firstGet && !nowEmpty) {
            // 第一次且拉取成功了
            markReady();
            // 接着更新当前播放的位置
            if (items.size() > startIndex) {
                // startIndex is used only when it lies inside this page, e.g. 3 with 10 items; 12
                // with 10 items falls back to 0 below.
                setCurrentIndex(startIndex);
                updateCurrent(items, startIndex);
            } else {
                setCurrentIndex(0);
                updateCurrent(items, 0);
            }
        }
    }

    private PageLoader createLoader() {
        // The request code depends on which page is in front: 124 for
        // ShortVideoRelatedListActivity, 120 for any other page.
        Object p = FrameManager.getInstance().getTopPageGeneric();
        PageLoader pageLoader;
        if (p instanceof ShortVideoRelatedListActivity) {
            pageLoader = new PageLoader(actionValues, String.valueOf(124), this);
        } else {
            pageLoader = new PageLoader(actionValues, String.valueOf(120), this);
        }
        return pageLoader;
    }

    /**
     * 寻找当前选中的itemid在最新列表中的位置，如果没有找到或者未选中时，默认返回0
     */
    private int indexOfId(String id, ArrayList<CardItemHolder> items) {
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                continue;
            }
            if (TextUtils.equals(items.get(i).sourceKey, id)) {
                return i;
            }
        }
        return index;
    }


    /**
     * True both before anything loaded and after an empty result.
     */
    private boolean hasNoItems() {
        List<CardItemHolder> items = itemsLive.getValue();
        return items == null || items.isEmpty();
    }

    /**
     * 加载更前面的数据
     */
    private boolean loadPrevious() {
        if (pageLoader == null) {
            pageLoader = createLoader();
        }
        pageLoader.loadPrevious();
        return true;
    }

    /**
     * 加载更后面的数据
     */
    private boolean loadNext() {
        if (pageLoader == null) {
            pageLoader = createLoader();
        }
        pageLoader.loadNext();
        return true;
    }

    /**
     * 更新当前位置和信息
     */
    private void updateCurrent(List<CardItemHolder> items, int index) {
        curIndex = index;
        if (items != null && index < items.size()) {
            curId = items.get(index).sourceKey;
        }
    }

    /**
     * The base list gets each card's shortVideoCard while itemsLive keeps the holders; a null list
     * only empties the base list and leaves itemsLive as it was.
     */
    private void setItems(List<CardItemHolder> items) {
        if (items == null) {
            setItemList(Collections.emptyList());
            return;
        }
        List newItems = new ArrayList<>();
        for (CardItemHolder card : items) {
            newItems.add(card.shortVideoCard);
        }
        setItemList(newItems);
        itemsLive.setValue(items);
    }

    @Override
    public void setCurrentIndex(int index) {
        TVCommonLog.i(TAG, "setCurrentIndex index = " + index);
        // Every index change also checks whether another page must be fetched.
        super.changeIndex(index);
        loadMoreIfNeeded(index);
    }

    public void clickIndex(int index) {
        TVCommonLog.i(TAG, "clickIndex index = " + index);
        // Goes through the base's setCurrentIndexForJs and runs no load-more check here.
        super.setCurrentIndexForJs(index);
    }

    public LiveData<List<CardItemHolder>> getItemsLive() {
        return itemsLive;
    }

    /**
     * isUp is worked out before updateCurrent overwrites curIndex, since it needs the old
     * position; index 0 always counts as up.
     */
    public void loadMoreIfNeeded(int index) {
        if (index < 0) {
            return;
        }
        boolean isUp = index == 0 || curIndex > index;
        List<CardItemHolder> items = itemsLive.getValue();
        updateCurrent(items, index);
        TVCommonLog.i(TAG, "loadMoreIfNeeded mCurIndex=" + curIndex + ",isUp=" + isUp + ",mCurId=" + curId);
        if (isUp) {//向上加载更多
            // Up: a previous page is asked for within the first six positions, e.g. moving from 8
            // to 5 loads, moving to 6 does not.
            if (items != null && index <= 5 && index < items.size()) {
                loadPrevious();
            }
        } else { //向下加载更多
            // Down: a next page is asked for when five or fewer items remain, e.g. with 20 items
            // index 15 loads and 14 does not.
            if (items != null && items.size() - index <= 5) {
                loadNext();
            }
        }
    }

    @Override
    public void onSectionsLoaded(ArrayList<SectionInfo> sectionList, int nextIndex, int totalSize, int position, int secondSource, DTReportInfo reportInfo) {
        Object p = FrameManager.getInstance().getTopPageGeneric();
        // Report data is passed on only when the page in front is one of the two list activities.
        if (reportInfo != null && reportInfo.reportData != null && (p instanceof ShortVideoTopicListActivity || p instanceof ShortVideoRelatedListActivity)) {
            DatongReportHelper.setReportData(p, reportInfo.reportData);
        }
        if (secondSource > 0) {
            VipSourceManager.getInstance().setShortVideoTopicSecondSource(secondSource);
        }

        // A null section list fails at once, whether or not items are already shown.
        if (sectionList == null) {
            TVCommonLog.w(TAG, "onPageDataGet: content is null");
            failWithDefault();
            return;
        }

        // A negative nextIndex leaves the earlier startIndex in place.
        if (nextIndex >= 0) {
            startIndex = nextIndex;
        }

        List<CardItemHolder> data = new ArrayList<>();
        for (SectionInfo sectionInfo : sectionList) {
            GridInfo gridInfo = LineUtils.getFirstGridInSection(sectionInfo);
            // A section is dropped without error unless its first grid has mode 32 and yields a
            // player card with a playable id.
            if (gridInfo == null || gridInfo.gridMode != 32) {
                continue;
            }
            PlayerCardGrid playerCardGrid = GridInfoHelper.toPlayerCardGrid(gridInfo);
            ItemInfo itemInfo = GridInfoHelper.getFirstItem(gridInfo);
            if (playerCardGrid == null || playerCardGrid.playableID == null) {
                continue;
            }
            // Detail info is built from the first item's action plus the card's playable id and
            // the section id.
            ShortVideoDetailInfo detailInfo = ShortVideoDetailInfo
                    .create(CommonUtils2.toActionValueMap(itemInfo.action))
                    .setPlayableId(playerCardGrid.playableID)
                    .setSectionId(sectionInfo.sectionId)
                    .build();
            detailInfo.setPlayerCardDetail(playerCardGrid.detailInfo);
            data.add(new CardItemHolder(itemInfo, sectionInfo.sectionId, detailInfo, playerCardGrid));
        }
        replaceItems(data);
        // An empty parse result asks for the next page instead of failing at once.
        if (hasNoItems()) {
            TVCommonLog.w(TAG, "onPageDataGet: got no items");
            boolean success = loadNext();
            if (!success) {
                TVCommonLog.w(TAG, "onPageDataGet: failed to load more");
                failWithDefault();
            }
        }
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onLoadError(TVRespErrorData errData) {
        // An error reaches the load state only while nothing is shown; with items present the
        // current list stays and the error is dropped.
        if (hasNoItems()) {
            TVCommonLog.w(TAG, "onError: got no items");
            failWith(errData);
        }
    }

    @Override
    public ItemInfo getItemInfo(int index) {
        // The index must lie inside the list; a null list or null holder gives null.
        List<CardItemHolder> items = getItemsLive().getValue();
        if (items != null && items.get(index) != null) {
            return items.get(index).itemInfo;
        }
        return null;
    }


    @Override
    public void onSectionsUpdated(ArrayList<SectionInfo> updateSections, ArrayList<SectionInfo> deleteSections) {
        if (ignoreUpdates) {
            return;
        }
        List<CardItemHolder> data = new ArrayList<>();
        // Unlike onSectionsLoaded, a null update fails only when no items are shown.
        if (updateSections == null) {
            TVCommonLog.w(TAG, "onPageDataUpdate: content is null");
            if (hasNoItems()) {
                TVCommonLog.w(TAG, "onPageDataUpdate: got no items");
                failWithDefault();
            }
            return;
        }

        for (SectionInfo sectionInfo : updateSections) {
            GridInfo gridInfo = LineUtils.getFirstGridInSection(sectionInfo);
            if (gridInfo == null || gridInfo.gridMode != 32) {
                continue;
            }
            PlayerCardGrid playerCardGrid = GridInfoHelper.toPlayerCardGrid(gridInfo);
            ItemInfo itemInfo = GridInfoHelper.getFirstItem(gridInfo);
            if (playerCardGrid == null || playerCardGrid.playableID == null) {
                continue;
            }
            ShortVideoDetailInfo detailInfo = ShortVideoDetailInfo
                    .create(CommonUtils2.toActionValueMap(itemInfo.action))
                    .setPlayableId(playerCardGrid.playableID)
                    .setSectionId(sectionInfo.sectionId)
                    .build();
            detailInfo.setPlayerCardDetail(playerCardGrid.detailInfo);
            data.add(new CardItemHolder(itemInfo, sectionInfo.sectionId, detailInfo, playerCardGrid));
        }

        replaceItems(data);
        if (hasNoItems()) {
            TVCommonLog.w(TAG, "onPageDataUpdate: got no items");
            boolean success = loadNext();
            if (!success) {
                TVCommonLog.w(TAG, "onPageDataUpdate: failed to load more");
                failWithDefault();
            }
        } else {
            // The list was replaced, so the distance from the current position to either end may
            // have changed.
            loadMoreIfNeeded(getCurrentIndex());
        }
    }

}
