/*
 * Builds search suggestion lists as LiveData from several sources. getSuggestionLiveData merges
 * local search history with a hot rank request into one list, putting history first or last
 * according to the "localhistory_postion" config. getMixListLiveData merges keyword history, hot
 * search and rank groups, and a keyword search result into MixListItemInfo; it switches between
 * mode 1 (history and hot lists) and mode 2 (keyword results) and posts the mode to modeLiveData.
 * Each source callback rebuilds its own part and then reruns processHistoryAndRank or
 * refreshMixList, which rebuild the whole list and post it. The LiveData must first be created
 * through its getter, and the detach methods discard it. observeModeSources maps flag changes to
 * position values, and the static helpers read state from the activity-scoped SearchViewModel.
 */
package com.tencent.qqlivetv.search;

import android.app.Application;
import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.TargetNextType;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.config.ConfigManager;
import cgi.urls.CgiUrls;
import com.tencent.qqlivetv.arch.viewmodels.SearchMixTitleInfo;
import app.rowlist.ItemCard;
import app.rowlist.RowItem;
import app.search5.ValueMapBuilder;
import app.search5.SearchHomePageRequest2;
import app.search5.ItemListPair;
import app.search5.SearchHomePageRequest;
import app.search5.ExpandableItemList;
import app.search5.LocalSearchHistory;
import app.search5.ExpandableItemConfig;
import app.search5.MixListItemInfo;
import app.search5.SearchReportUtils;
import app.search5.CardNodeFactory;
import app.item.CardUtils;
import app.scene.ClientSceneProxy;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索suggestion相关数据 ViewModel
 */
public class SearchSuggestionViewModel extends AndroidViewModel {

    /**
     * Receives the values posted by observeModeSources: 0, 1, 2, -1 or -2.
     */
    public final MutableLiveData<Integer> positionLiveData = new MutableLiveData<>();

    public SearchSuggestionViewModel(Application application) {
        super(application);
    }

    /**
     * 初始化观察
     */
    public void observeModeSources(ObservableInt modeSource,
                                   ObservableBoolean searching,
                                   ObservableBoolean visible) {
        // Posts 0 only when visible turns true; turning false posts nothing. postValue delivers on
        // the main thread, and several posts before delivery leave only the last one.
        visible.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (visible.get()) {
                    positionLiveData.postValue(0);
                }
            }
        });

        searching.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // searching true posts 2 and false posts 1, so this callback and mode 0 can both
                // post 1.
                if (searching.get()) {
                    positionLiveData.postValue(2);
                } else {
                    positionLiveData.postValue(1);
                }
            }
        });

        modeSource.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // Mode 0 posts 1, mode 1 posts -1, and modes 2 and 3 post -2; any other mode posts
                // nothing.
                final int mode = modeSource.get();
                if (mode == 0) {
                    positionLiveData.postValue(1);
                } else if (mode == 1) {
                    positionLiveData.postValue(-1);
                } else if (mode == 2 || mode == 3) {
                    positionLiveData.postValue(-2);
                }
            }
        });
    }

    public LiveData<Integer> getPositionLiveData() {
        return positionLiveData;
    }

    // 本地历史和热搜榜组合列表
    private MutableLiveData<List<RowItem>> suggestionLiveData = null;

    // 本地搜索历史项目
    private ArrayList<RowItem> localHistoryItems = null;

    // 热搜榜项目
    private List<RowItem> rankList = null;

    // 组合对象列表（历史和热搜）
    private List<RowItem> combinedItems = null;

    /**
     * 清空搜索suggestion生命周期
     */
    public void detachSuggestionObserver(LifecycleOwner owner) {
        // Removes the owner's observers and drops the LiveData, so the next getSuggestionLiveData
        // call builds new sources and a new request. rankList is cleared, but localHistoryItems is
        // kept.
        if (suggestionLiveData != null) {
            suggestionLiveData.removeObservers(owner);
            suggestionLiveData = null;
        }
        if (rankList != null) {
            rankList = null;
        }
    }

    /**
     * 获取历史和排行榜列表
     */
    public LiveData<List<RowItem>> getSuggestionLiveData(String uid, String vuid) {
        // Built only once until detached, so uid and vuid matter only on the call that creates it.
        // processHistoryAndRank posts right away, which gives an empty list while rankList is
        // still null.
        if (suggestionLiveData == null) {
            MediatorLiveData<List<RowItem>> liveData = new MediatorLiveData<>();
            // 1. 搜索历史
            liveData.addSource(LocalSearchHistory.getInstance(), this::buildLocalHistoryItems);
            // 2. 热搜榜
            liveData.addSource(new SearchHomePageRequest2(uid, vuid),
                    rankList -> setRankItems(rankList));
            suggestionLiveData = liveData;
            processHistoryAndRank();
        }
        return suggestionLiveData;
    }

    // 关键字，云端混合数据
    private MutableLiveData<MixListItemInfo> mixListLiveData = null;

    // 关键字历史项目
    private ArrayList<RowItem> keywordHistoryItems = null;

    // 热搜项目
    private List<RowItem> hotSearchItems = null;

    // 热点项目
    private List<RowItem> hotRankItems = null;

    // 搜索混合项目
    private List<RowItem> mixListItems = null;

    private MixListItemInfo mixResult = null;

    private final AtomicInteger currentMode = new AtomicInteger(0);

    private final MutableLiveData<Integer> modeLiveData = new MutableLiveData<>();

    // more 按钮id
    public static long moreBtnId = "more_btn_id_base".hashCode();
    // 历史项目重用引用
    private ExpandableItemList<RowItem> historyGroup = null;

    // 热搜项目重用引用
    private ExpandableItemList<RowItem> hotSearchGroup = null;

    // 热点项目重用引用
    private ExpandableItemList<RowItem> rankGroup = null;

    // 热搜信息
    private ItemListPair hotSearchData = null;

    public MutableLiveData<Integer> getModeLiveData() {
        return modeLiveData;
    }

    /**
     * 清空混排监听
     */
    public void detachMixObserver(LifecycleOwner owner) {
        if (mixListLiveData != null) {
            mixListLiveData.removeObservers(owner);
            mixListLiveData = null;
        }
        if (hotRankItems != null) {
            hotRankItems = null;
        }
        if (hotSearchItems != null) {
            hotSearchItems = null;
        }
    }

    /**
     * 获取混排列表
     *
     * @param searchViewModel SearchViewModel 为了监听关键字搜索原始结果
     */
    public LiveData<MixListItemInfo> getMixListLiveData(SearchViewModel searchViewModel, String uid, String vuid) {
        // Created lazily in the same way. Without a searchViewModel, only history and hot search
        // feed it, so keyword mode is never entered. refreshMixList posts an initial list at once.
        if (mixListLiveData == null) {
            MediatorLiveData<MixListItemInfo> liveData = new MediatorLiveData<>();
            liveData.addSource(LocalSearchHistory.getInstance(), this::buildHistoryItems);
            liveData.addSource(new SearchHomePageRequest(uid, vuid), this::onHotSearchData);
            if (searchViewModel != null) {
                liveData.addSource(searchViewModel.resultData, this::onMixResult);
            } else {
                TVCommonLog.e("SearchSuggestionViewModel", "getMixListLiveData: init missing searchViewModel");
            }
            mixListLiveData = liveData;
            refreshMixList();
        }
        return mixListLiveData;
    }

    /**
     * Every new search result replaces the stored one and rebuilds the whole mixed list.
     */
    private void onMixResult(MixListItemInfo resultData) {
        mixResult = resultData;
        refreshMixList();
    }

    /**
     * 收到历史展示
     */
    private void buildHistoryItems(List<String> historyList) {
        // A null history list clears any previous items but skips rebuilding the group and
        // refreshing. An empty list produces a group with no items.
        if (keywordHistoryItems != null) {
            keywordHistoryItems.clear();
        }
        if (historyList != null) {
            if (keywordHistoryItems == null) {
                keywordHistoryItems = new ArrayList<>();
            }

            if (!historyList.isEmpty()) {
                // header, clear, cards, more
                keywordHistoryItems.ensureCapacity(historyList.size() + 3);
                ItemCard<SearchMixTitleInfo> title = CardUtils.createButtonItem("搜索历史", "清空",
                        SearchSuggestionViewModel::clearHistoryAction, SearchReportUtils.buildClearHistoryReportInfo());
                keywordHistoryItems.add(title);

                for (int i = 0, size = historyList.size(); i < size; i++) {
                    String keyword = historyList.get(i);
                    // Built again for each keyword: the base search URL, an extra flag when
                    // outside video is shown for the category page, fixed paging parameters, and a
                    // trailing key to which the keyword is appended.
                    String jumpParams = CgiUrls.searchBaselineUrl + "" + (ActionValueUtils.isOutsideVideoShown(TargetNextType.SEARCH_CATEGORY_PAGE) ? "&support_not_qq=1" : "") + "&page_size=10&page_num=0&tabid=0&format=jce&is_from_search_rank=1&key=";
                    ValueMapBuilder action = new ValueMapBuilder().putString("keyword", keyword)
                            .putInt("keyword_from_type", 3)
                            .putInt("group_id", -1)
                            .putInt("group_pos", getLocalHistoryPosition())
                            .putInt("item_pos", keywordHistoryItems.size() - 1)
                            .putString("jump_param", jumpParams + keyword);
                    RowItem item = CardNodeFactory.buildListItemCard(-1,
                            0,
                            0,
                            keyword,    // 标题
                            keyword,    // 描述
                            R.color.ui_color_white_60,
                            R.color.color_main_text_focused // 选中颜色
                    ).setAction(new Action(0, action)).setReportInfo(SearchReportUtils.buildHistoryItemReportInfo(i, keyword)).build().createHolder();
                    keywordHistoryItems.add(item);
                }
            }

            String id = "history";
            // A new group is created on every history update. It calls refreshMixList when it
            // changes, and its value provider creates its "more" item.
            historyGroup = new ExpandableItemList<>(id, keywordHistoryItems, ExpandableItemConfig.getHistoryConfig(),
                    this::refreshMixList);
            historyGroup.setValueProvider(this::createSearchHistoryItem);
            refreshMixList();
        }
    }

    /**
     * 清空混排历史记录
     */
    private static void clearHistoryAction() {
        LocalSearchHistory.getInstance().clearSearchHistory();
    }

    private RowItem createSearchHistoryItem(int groupPosition) {
        // The "more" item expands the history group when triggered.
        return createMoreItem(groupPosition, "search_history", this::refreshHistoryGroup);
    }

    private void refreshHistoryGroup() {
        historyGroup.expand();
    }

    /**
     * 热搜混排更新
     */
    private void onHotSearchData(ItemListPair data) {
        // primaryList feeds the expandable hot search group, which has its own "more" item.
        // secondaryList feeds the rank group, which uses the default config and has no change
        // callback.
        hotSearchData = data;
        hotSearchItems = hotSearchData.primaryList;
        hotRankItems = hotSearchData.secondaryList;
        String id = "hot_search";
        hotSearchGroup = new ExpandableItemList<>(id, hotSearchItems, ExpandableItemConfig.getHotSearchConfig(),
                this::refreshMixList);
        hotSearchGroup.setValueProvider(this::createHotListMoreItem);
        String rankId = "rank";
        rankGroup = new ExpandableItemList<>(rankId, hotRankItems, ExpandableItemConfig.getDefault(), null);
        refreshMixList();
    }

    // more item for hot list
    private RowItem createHotListMoreItem(int groupPosition) {
        // The "more" item expands the hot search group when triggered.
        return createMoreItem(groupPosition, "hotlist_home", this::refreshHotSearchGroup);
    }

    private void refreshHotSearchGroup() {
        hotSearchGroup.expand();
    }

    private RowItem createMoreItem(int groupPosition, String historyGroupId, Runnable historyGroupUpdate) {
        HashMap<String, Value> extraData = new HashMap<>();
        ActionValueUtils.setStringValue(extraData, "extra_data.search_list_item_id", "search_list_item_more");
        // The post-increment gives each "more" item a new id from a static counter. The counter is
        // shared by all instances and starts from a string hash.
        return CardNodeFactory.buildListItemCard(moreBtnId++, R.drawable.icon_arrow_down,
                R.drawable.icon_arrow_down_focused,
                "查看更多", "按OK键查看更多",
                R.color.ui_color_white_40, R.color.color_main_text_focused)
                .setCallback(historyGroupUpdate)
                .setReportInfo(SearchReportUtils.buildMoreReportInfo(groupPosition, historyGroupId))
                .setExtraData(extraData)
                .build().createHolder();
    }

    /**
     * 刷新混排列表
     */
    private void refreshMixList() {
        // A fresh list is built every time, because the previous one was posted as an unmodifiable
        // view and observers may still hold it; the old size only sets the starting capacity.
        if (mixListItems == null || mixListItems.isEmpty()) {
            mixListItems = new ArrayList<>();
        } else {
            mixListItems = new ArrayList<>(mixListItems.size());
        }
        // 当有云端搜索结果时，认为需要显示关键词搜索页面
        final boolean showKeywordMode = mixResult != null && !mixResult.getItemList().isEmpty();
        TVCommonLog.i("SearchSuggestionViewModel", "processMixList: showKeywordMode: " + showKeywordMode);
        if (showKeywordMode) {
            // 优先判断云端数据
            boolean changed = false;
            // The non-short-circuit |= makes sure consumeNeedReset runs even when the mode also
            // changed. changed is true if either one reports a change.
            changed |= switchMode(2);
            changed |= mixResult.consumeNeedReset();
            mixListItems.addAll(mixResult.getItemList());
            // Rank items are appended only when the keyword results do not exceed the smart box
            // threshold. For example, with a threshold of 5, 3 results get rank items appended and
            // 6 results do not.
            if (mixListItems.size() <= ClientSceneProxy.getSearchNewLayoutConfig().getSmartBoxThreshold()) {
                if (rankGroup != null) {
                    mixListItems.addAll(rankGroup.getVisibleItems());
                }
            }
            postMixListItems(mixListItems, changed);
        } else {
            boolean changed = false;
            // In history mode, changed reflects only a mode switch; history, hot search and rank
            // are appended in that fixed order.
            changed |= switchMode(1);
            // 结果为空，显示历史和热搜
            if (historyGroup != null) {
                mixListItems.addAll(historyGroup.getVisibleItems());
            }
            if (hotSearchGroup != null) {
                mixListItems.addAll(hotSearchGroup.getVisibleItems());
            }
            if (rankGroup != null) {
                mixListItems.addAll(rankGroup.getVisibleItems());
            }
            postMixListItems(mixListItems, changed);
        }
    }

    private void postMixListItems(List<RowItem> items, boolean changed) {
        // If the mix LiveData has been detached, the list is dropped and only a warning is logged.
        if(mixListLiveData != null){
            MixListItemInfo mixUpdate = new MixListItemInfo(Collections.unmodifiableList(items), changed);
            mixListLiveData.postValue(mixUpdate);
        }else{
            TVCommonLog.w("SearchSuggestionViewModel", "postMixListItem: missing live data");
        }
    }

    /**
     * 切换模式
     *
     * @return 模式是否切换
     */
    private boolean switchMode(int targetMode) {
        // getAndSet swaps the mode atomically; the mode is posted on every call, even when it has
        // not changed.
        int last = currentMode.getAndSet(targetMode);
        modeLiveData.postValue(targetMode);
        return last != targetMode;
    }

    // 设置历史记录
    private void buildLocalHistoryItems(List<String> historyList) {
        // Same pattern as buildHistoryItems, but a null list skips the refresh, and an empty list
        // still posts.
        if (localHistoryItems != null) {
            localHistoryItems.clear();
        }
        if (historyList != null) {
            if (localHistoryItems == null) {
                localHistoryItems = new ArrayList<>();
            }
            if (!historyList.isEmpty()) {
                // title/clear/history items/empty
                localHistoryItems.ensureCapacity(historyList.size() + 3);
                RowItem title = CardNodeFactory.buildWideTitleCard("搜索历史").build().createHolder();
                localHistoryItems.add(title);
                ValueMapBuilder action = new ValueMapBuilder().putInt("group_id", -1)
                        .putInt("group_pos", 0)
                        .putInt("item_pos", 0);
                // The clear button wipes the shared history singleton, whose update then comes
                // back through this method's source.
                RowItem button = CardNodeFactory.buildHeaderCard("清除历史")
                        .setCallback(SearchSuggestionViewModel::clearLocalHistoryAction)
                        .setAction(new Action(0, action)).setReportInfo(SearchReportUtils.buildClearHistoryReportInfo()).build().createHolder();
                localHistoryItems.add(button);
                for (int i = 0, size = historyList.size(); i < size; i++) {
                    String keyword = historyList.get(i);
                    String jumpParams = CgiUrls.searchBaselineUrl + "" + (ActionValueUtils.isOutsideVideoShown(TargetNextType.SEARCH_CATEGORY_PAGE) ? "&support_not_qq=1" : "") + "&page_size=10&page_num=0&tabid=0&format=jce&is_from_search_rank=1&key=";
                    ValueMapBuilder action1 = new ValueMapBuilder().putString("keyword", keyword)
                            .putInt("group_id", -1)
                            .putInt("group_pos", getLocalHistoryPosition())
                            .putInt("item_pos", localHistoryItems.size() - 1)
                            .putString("jump_param", jumpParams + keyword);
                    RowItem item = CardNodeFactory.buildFeatureCard(-1L, "", keyword)
                            .setAction(new Action(0, action1)).setReportInfo(SearchReportUtils.buildHistoryItemReportInfo(i, keyword)).build().createHolder();
                    localHistoryItems.add(item);
                }
                // 保证列表个数为偶数
                if (localHistoryItems.size() % 2 == 1) {
                    localHistoryItems.add(CardNodeFactory.buildEmptyCard(541, 80, 0, 8, 0, 8).build().createHolder());
                }
            }
            processHistoryAndRank(); // update
        }
    }

    /**
     * 清空历史记录
     */
    private static void clearLocalHistoryAction() {
        LocalSearchHistory.getInstance().clearSearchHistory();
    }

    /**
     * 设置热搜榜
     */
    private void setRankItems(List<RowItem> items) {
        rankList = items;
        processHistoryAndRank();
    }

    /**
     * 将子对象放入suggestionLiveData
     */
    private void processHistoryAndRank() {
        // History is included only when rankList is non-empty, so with no rank items an empty list
        // is posted even if history exists. The list is rebuilt fresh, as in refreshMixList.
        if (combinedItems == null || combinedItems.isEmpty()) {
            combinedItems = new ArrayList<>();
        } else {
            combinedItems = new ArrayList<>(combinedItems.size());
        }
        if (rankList != null && !rankList.isEmpty()) {
            // Position 0 puts history before rank items; any other value puts rank items first.
            if (getLocalHistoryPosition() == 0){
                if (localHistoryItems != null && !localHistoryItems.isEmpty())
                    combinedItems.addAll(localHistoryItems);
                if (rankList != null && !rankList.isEmpty())
                    combinedItems.addAll(rankList);
            }else{
                if (rankList != null && !rankList.isEmpty())
                    combinedItems.addAll(rankList);
                if (localHistoryItems != null && !localHistoryItems.isEmpty())
                    combinedItems.addAll(localHistoryItems);
            }
        }
        // If the suggestion LiveData has been detached, the list is dropped and a warning is
        // logged.
        if(suggestionLiveData != null){
            suggestionLiveData.postValue(Collections.unmodifiableList(combinedItems));
        }else{
            TVCommonLog.w("SearchSuggestionViewModel", "processHistoryAndRank: missing live data");
        }
    }

    /**
     * 获取SearchViewModel
     */
    public static SearchViewModel getSearchViewModel(FragmentActivity activity) {
        // ViewModelProviders.of(activity) returns the activity-scoped instance, so all these
        // helpers share one SearchViewModel per activity.
        return ViewModelProviders.of(activity).get(SearchViewModel.class);
    }

    public static ModelRecycledPool getRecyclableModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).getRecyclableModel();
    }

    public static ObservableInt getSearchMode(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).searchMode;
    }


    public static ObservableBoolean getSearchingFlag(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).searchingFlag;
    }

    public static ObservableBoolean getVisibleFlag(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).visibleFlag;
    }

    public static String getSearchText(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).getQuery();
    }

    public static int getSearchType(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).getSearchType();
    }

    public static int getLocalHistoryPosition() {
        // The config is read on every call. An empty config, a missing "history_postion" key or
        // invalid JSON gives 0.
        String config = ConfigManager.getInstance().getConfig("localhistory_postion");
        int position = 0;
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                position = jsonObject.optInt("history_postion", 0);
            } catch (JSONException e) {
                TVCommonLog.w("SearchSuggestionViewModel", "getLocalHistoryPosition: config = [" + config + "]");
            }
        }
        return position;
    }

    /**
     * 获取搜索联想模型
     */
    public static LiveData<List<RowItem>> getSearchSuggestionLiveData(FragmentActivity activity, String uid, String vuid) {
        // This list comes from SearchViewModel's own getSourceLive, not from getSuggestionLiveData
        // in this class.
        return ViewModelProviders.of(activity).get(SearchViewModel.class).getSourceLive(uid, vuid);
    }
}
