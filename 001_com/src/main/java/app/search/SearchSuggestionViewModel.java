/*
 * Turns local search history, home-page request data and keyword results into row-item lists that
 * are published through LiveData. getMixList builds a MediatorLiveData whose sources feed
 * buildSearchHistoryItems, setSearchResult and setMixData. Each of these rebuilds its expandable
 * group and calls processMixList, which picks keyword mode or default mode and posts a
 * MixListItemInfo. getHistoryList works the same way: local history and a second request reach
 * processHistoryAndRank through buildHistoryItems and setServerHistory. The unobserve methods drop
 * the live data so the next getter call rebuilds it, and the static helpers reach the
 * activity-scoped SearchViewModel.
 */
package app.search;

import android.app.Application;
import android.text.TextUtils;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.baseCommObj.TargetNextType;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.arch.viewmodels.SearchMixTitleInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.rowlist.ItemCard;
import app.rowlist.RowItem;

import org.json.JSONException;
import org.json.JSONObject;

import app.search5.ExpandableItemConfig;
import app.search5.ExpandableItemList;
import app.search5.ItemListPair;
import app.search5.LocalSearchHistory;
import app.search5.MixListItemInfo;
import app.search5.SearchHomePageRequest;
import app.search5.SearchHomePageRequest2;
import app.search5.SearchReportUtils;
import app.search5.CardNodeFactory;
import app.search5.ValueMapBuilder;

import app.item.CardUtils;

import cgi.urls.CgiUrls;

import app.scene.ClientSceneProxy;

public class SearchSuggestionViewModel extends AndroidViewModel {

    /**
     * Static counter that gives each "more" card built in buildMoreItem its id and is incremented
     * after use, so ids keep rising across all instances.
     */
    public static long nextItemId = -538511704L;
    /**
     * Only the callbacks registered in bindInputState post to this, with the values 0, 1, 2, -1 or
     * -2.
     */
    public final MutableLiveData<Integer> inputModeLive = new MutableLiveData<>();
    /**
     * Created lazily by getHistoryList and set to null by unobserveHistory; processHistoryAndRank
     * posts to it only while it is non-null.
     */
    private MutableLiveData<List<RowItem>> historyLive = null;
    /**
     * Local history rows built by buildHistoryItems; the same list is cleared and refilled on each
     * rebuild.
     */
    private ArrayList<RowItem> historyItems = null;
    private ArrayList<RowItem> hotItems = null;
    private List<RowItem> serverHistoryItems = null;
    /**
     * processHistoryAndRank replaces this with a fresh list before filling it, so the unmodifiable
     * view posted earlier is never changed afterwards.
     */
    private List<RowItem> combinedHistory = null;
    /**
     * Created lazily by getMixList and set to null by unobserveMixList; postMixList only posts
     * while it is non-null.
     */
    private MutableLiveData<MixListItemInfo> mixListLive = null;
    private ArrayList<RowItem> historyViewItems = null;
    private List<RowItem> hotSearchList = null;
    private List<RowItem> rankList = null;
    /**
     * processMixList replaces this with a new list each time, for the same reason as
     * combinedHistory.
     */
    private List<RowItem> mixList = null;
    /**
     * The latest keyword result; when it is non-null and has an item list, processMixList switches
     * to keyword mode.
     */
    private MixListItemInfo mixData = null;
    private ItemListPair searchResult;
    private ExpandableItemList<RowItem> hotSearchGroup;
    private ExpandableItemList<RowItem> rankGroup;
    private ExpandableItemList<RowItem> historyGroup;
    private boolean historyEnabled;
    /**
     * Starts at 0, then holds 1 in default mode and 2 in keyword mode; updateMode swaps it
     * atomically to detect a change.
     */
    private final AtomicInteger currentMode = new AtomicInteger(0);
    /**
     * Receives every mode passed to updateMode, even when the mode did not change.
     */
    private final MutableLiveData<Integer> modeChangeLive = new MutableLiveData<>();

    public SearchSuggestionViewModel(Application application) {
        super(application);
    }

    public static ObservableBoolean getMixEnabled(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).mixEnabled;
    }

    public static ObservableBoolean getKeyboardVisible(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).keyboardVisible;
    }

    public static ObservableInt getKeyboardMode(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).keyboardMode;
    }

    /**
     * Reads the config string, parses it as JSON and returns its history_postion value. The result
     * is 0 when the string is empty, the JSON is malformed or the key is absent. For example,
     * {"history_postion":1} yields 1, which makes processHistoryAndRank put server rows before
     * local rows; the value is also stored as group_pos on each history card.
     */
    public static int getLocalHistoryPosition() {
        String tempStr = ConfigManager.getInstance().getConfig("localhistory_postion");
        int postion = 0;
        if (!TextUtils.isEmpty(tempStr)) {
            try {
                JSONObject jsonObject = new JSONObject(tempStr);
                postion = jsonObject.optInt("history_postion", 0);
            } catch (JSONException e) {
                TVCommonLog.w("SearchSuggestionViewModel", "getLocalHistoryPosition: config = [" + tempStr + "]");
            }
        }

        return postion;
    }

    public static SearchViewModel getSearchViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class);
    }

    /**
     * Delegates to the SearchViewModel scoped to the activity, so every fragment of that activity
     * shares the same suggestions source.
     */
    public static LiveData<List<RowItem>> getSuggestions(FragmentActivity activity, String entry, String keywordFromType) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).getRelatedLiveData(entry, keywordFromType);
    }

    public static ModelRecycledPool getSearchInput(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SearchViewModel.class).getRecycleHelper();
    }

    /**
     * Dereferences hotSearchGroup directly, so setSearchResult must have run first.
     */
    private void onHotMoreClick() {
        ExpandableItemList<RowItem> expandableItemList = this.hotSearchGroup;
        expandableItemList.expand();
    }

    /**
     * Builds the "more" row for the hot search group, reported under "hotlist_home"; clicking it
     * expands that group.
     */
    private RowItem buildHotMoreItem(int position) {
        return buildMoreItem(position, "hotlist_home", () -> {
            onHotMoreClick();
        });
    }

    private static void clearSearchHistory() {
        LocalSearchHistory.getInstance().clearSearchHistory();
    }

    private static void clearHistoryItems() {
        LocalSearchHistory.getInstance().clearSearchHistory();
    }

    private void refreshHistoryGroup() {
        ExpandableItemList<RowItem> expandableItemList = this.historyGroup;
        expandableItemList.expand();
    }

    private RowItem buildHistoryMoreItem(int position) {
        return buildMoreItem(position, "search_history", () -> {
            refreshHistoryGroup();
        });
    }

    /**
     * Splits the pair into a primary list for hot search and a secondary list for rank. The hot
     * group gets a provider that builds the "more" row at the given position, while the rank group
     * uses the default config and no callback. The mix list is rebuilt afterwards so the new
     * groups appear.
     */
    private void setSearchResult(ItemListPair itemListPair) {
        searchResult = itemListPair;
        hotSearchList = itemListPair.primaryList;
        rankList = itemListPair.secondaryList;
        hotSearchGroup = new ExpandableItemList<>("hot_search", hotSearchList, ExpandableItemConfig.getHotSearchConfig(), () -> {
            processMixList();
        });
        hotSearchGroup.setValueProvider((position) -> {
            return buildHotMoreItem(position);
        });
        rankGroup = new ExpandableItemList<>("rank", rankList, ExpandableItemConfig.getDefault(), null);
        processMixList();
    }

    private void setMixData(MixListItemInfo mixData) {
        this.mixData = mixData;
        processMixList();
    }

    /**
     * Rebuilds the local history rows: a title card, a clear-history header card, one feature card
     * per keyword and, if needed, a padding card. For null input the rows are cleared and nothing
     * is posted. For empty input the list stays empty and processHistoryAndRank still posts.
     */
    private void buildHistoryItems(List<String> historyItems) {
        if (this.historyItems != null) {
            this.historyItems.clear();
        }

        if (historyItems != null) {
            if (this.historyItems == null) {
                this.historyItems = new ArrayList<>();
            }

            if (!historyItems.isEmpty()) {
                // The extra 3 reserves room for the title, the header and the optional padding
                // card.
                this.historyItems.ensureCapacity(historyItems.size() + 3);
                this.historyItems.add(CardNodeFactory.buildWideTitleCard("搜索历史").build().createHolder());
                ValueMapBuilder map = (new ValueMapBuilder()).putInt("group_id", -1).putInt("group_pos", 0).putInt("item_pos", 0);
                Action action = new Action(0, map);
                RowItem clearAllHistory = CardNodeFactory.buildHeaderCard("清除历史").setCallback(SearchSuggestionViewModel::clearSearchHistory).setAction(action).setReportInfo(SearchReportUtils.buildClearHistoryReportInfo()).build().createHolder();
                this.historyItems.add(clearAllHistory);

                for (int i = 0; i < historyItems.size(); ++i) {
                    String item = historyItems.get(i);
                    // The jump URL is the base search URL, an optional flag when outside video is
                    // shown, and a fixed query that ends in key=. The keyword is appended as-is,
                    // so "abc" gives a URL ending in "&key=abc".
                    StringBuilder url = (new StringBuilder()).append(CgiUrls.searchBaselineUrl).append("");
                    String outSideParam;
                    if (TvVideoUtils.isOutsideVideoShown(TargetNextType.SEARCH_CATEGORY_PAGE)) {
                        outSideParam = "&support_not_qq=1";
                    } else {
                        outSideParam = "";
                    }

                    String api_pre = url.append(outSideParam).append("&page_size=10&page_num=0&tabid=0&format=jce&is_from_search_rank=1&key=").toString();
                    // item_pos is read before this card is added, while the title and header
                    // already occupy the list, so the first keyword gets 1, the second 2, and so
                    // on.
                    ValueMapBuilder map2 = (new ValueMapBuilder()).putString("keyword", item).putInt("group_id", -1).putInt("group_pos", getLocalHistoryPosition()).putInt("item_pos", this.historyItems.size() - 1).putString("jump_param", api_pre + item);
                    RowItem builder3 = CardNodeFactory.buildFeatureCard(-1L, "", item).setAction(new Action(0, map2)).setReportInfo(SearchReportUtils.buildHistoryItemReportInfo(i, item)).build().createHolder();
                    this.historyItems.add(builder3);
                }

                // The count includes the title and header rows. For example, 3 keywords give 5
                // rows, so one empty card is added to make 6 and keep the count even.
                if (this.historyItems.size() % 2 == 1) {
                    RowItem emptyBuilder = CardNodeFactory.buildEmptyCard(541, 80, 0, 8, 0, 8).build().createHolder();
                    this.historyItems.add(emptyBuilder);
                }
            }

            this.processHistoryAndRank();
        }
    }

    /**
     * Builds the mix-list history rows: a button row with a clear action, then one list-item card
     * per keyword. A new historyGroup is created on every call, so its visible items follow the
     * latest list. For null input the rows are cleared and the group and mix list are left
     * untouched.
     */
    private void buildSearchHistoryItems(List<String> historyItems) {
        if (this.historyViewItems != null) {
            this.historyViewItems.clear();
        }

        if (historyItems != null) {
            if (this.historyViewItems == null) {
                this.historyViewItems = new ArrayList<>();
            }

            if (!historyItems.isEmpty()) {
                this.historyViewItems.ensureCapacity(historyItems.size() + 3);
                ItemCard<SearchMixTitleInfo> historyViewItem = CardUtils.createButtonItem("搜索历史", "清空", () -> {
                    clearHistoryItems();
                }, SearchReportUtils.buildClearHistoryReportInfo());
                historyViewItems.add(historyViewItem);

                for (int i = 0; i < historyItems.size(); ++i) {
                    String item = historyItems.get(i);
                    StringBuilder url = (new StringBuilder()).append(CgiUrls.searchBaselineUrl).append("");
                    String outSideParam;
                    if (TvVideoUtils.isOutsideVideoShown(TargetNextType.SEARCH_CATEGORY_PAGE)) {
                        outSideParam = "&support_not_qq=1";
                    } else {
                        outSideParam = "";
                    }

                    String api_pre = url.append(outSideParam).append("&page_size=10&page_num=0&tabid=0&format=jce&is_from_search_rank=1&key=").toString();
                    // Unlike buildHistoryItems, this adds keyword_from_type 3. item_pos is read
                    // before the card is added while only the button row is present, so the first
                    // keyword gets 0.
                    ValueMapBuilder map2 = (new ValueMapBuilder()).putString("keyword", item).putInt("keyword_from_type", 3).putInt("group_id", -1).putInt("group_pos", getLocalHistoryPosition()).putInt("item_pos", this.historyViewItems.size() - 1).putString("jump_param", api_pre + item);
                    RowItem itemCard = CardNodeFactory.buildListItemCard(-1L, 0, 0, item, item, ResourceIds.searchItemPrimary, ResourceIds.searchItemSecondary).setAction(new Action(0, map2)).setReportInfo(SearchReportUtils.buildHistoryItemReportInfo(i, item)).build().createHolder();
                    this.historyViewItems.add(itemCard);
                }
            }

            // The group's callback re-runs processMixList, and its provider builds the "more" row
            // reported under "search_history".
            historyGroup = new ExpandableItemList<>("history", historyViewItems, ExpandableItemConfig.getHistoryConfig(), () -> {
                processMixList();
            });
            historyGroup.setValueProvider((position) -> {
                return buildHistoryMoreItem(position);
            });
            processMixList();
        }
    }

    /**
     * The server rows replace the previous ones, and the combined history is posted again.
     */
    private void setServerHistory(List<RowItem> historyItems) {
        this.serverHistoryItems = historyItems;
        this.processHistoryAndRank();
    }

    /**
     * The list is wrapped in an unmodifiable view. postValue delivers it on the main thread later,
     * and if several posts happen before that, only the last one is delivered.
     */
    private void postMixList(List<RowItem> itemList, boolean needReset) {
        if (this.mixListLive != null) {
            this.mixListLive.postValue(new MixListItemInfo(Collections.unmodifiableList(itemList), needReset));
        } else {
            TVCommonLog.w("SearchSuggestionViewModel", "postMixListItem: missing live data");
        }

    }

    /**
     * Combines local and server history into one posted list. When the configured position is 0,
     * local rows come first and server rows follow; any other value reverses that order.
     */
    private void processHistoryAndRank() {
        if (this.combinedHistory != null && !this.combinedHistory.isEmpty()) {
            this.combinedHistory = new ArrayList<>(this.combinedHistory.size());
        } else {
            this.combinedHistory = new ArrayList<>();
        }


        // An empty list is posted only when neither local nor server history has rows.
        if ((this.serverHistoryItems != null && !this.serverHistoryItems.isEmpty()) || (this.historyItems != null && !this.historyItems.isEmpty())) {
            // The config is read again on every combine, so a changed value takes effect on the
            // next post.
            if (getLocalHistoryPosition() == 0) {
                if (this.historyItems != null && !this.historyItems.isEmpty()) {
                    this.combinedHistory.addAll(this.historyItems);
                }

                if (this.serverHistoryItems != null && !this.serverHistoryItems.isEmpty()) {
                    this.combinedHistory.addAll(this.serverHistoryItems);
                }
            } else {
                if (this.serverHistoryItems != null && !this.serverHistoryItems.isEmpty()) {
                    this.combinedHistory.addAll(this.serverHistoryItems);
                }

                if (this.historyItems != null && !this.historyItems.isEmpty()) {
                    this.combinedHistory.addAll(this.historyItems);
                }
            }
        }

        // This is null before getHistoryList runs or after unobserveHistory; in that case the
        // result is only logged.
        if (this.historyLive != null) {
            this.historyLive.postValue(Collections.unmodifiableList(this.combinedHistory));
        } else {
            TVCommonLog.w("SearchSuggestionViewModel", "processHistoryAndRank: missing live data");
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void processMixList() {
        if (this.mixList != null && !this.mixList.isEmpty()) {
            this.mixList = new ArrayList<>(this.mixList.size());
        } else {
            this.mixList = new ArrayList<>();
        }

        // hotItems is added first in both modes whenever it is non-empty.
        if (this.hotItems != null && !this.hotItems.isEmpty()) {
            this.mixList.addAll(this.hotItems);
        }

        // Keyword mode needs mixData to be present and to have an item list; otherwise the default
        // layout is used.
        boolean showKeywordMode = this.mixData != null && !this.mixData.isItemListNull();
        TVCommonLog.i("SearchSuggestionViewModel", "processMixList: showKeywordMode: " + showKeywordMode);
        if (showKeywordMode) {
            boolean needReset = false;
            // |= does not short-circuit, so consumeNeedReset is always called and its flag is
            // consumed even when the mode already changed.
            needReset |= updateMode(2);
            needReset |= mixData.consumeNeedReset();

            this.mixList.addAll(this.mixData.getItemList());
            // Rank rows are added only while the merged count is at or below the scene threshold.
            // With a threshold of 5, three keyword rows get the rank rows appended, but eight rows
            // do not.
            if (this.mixList.size() <= ClientSceneProxy.getSearchNewLayoutConfig().getSmartBoxThreshold()) {
                if (rankGroup != null) {
                    this.mixList.addAll(rankGroup.getVisibleItems());
                }
            }

            postMixList(this.mixList, needReset);
        } else {
            // In default mode a reset happens only on a switch to mode 1. Rows are appended as
            // history, then hot search, then rank, each only if its group has been built.
            boolean needReset = false;
            needReset |= updateMode(1);

            if (historyGroup != null) {
                mixList.addAll(historyGroup.getVisibleItems());
            }

            if (hotSearchGroup != null) {
                mixList.addAll(hotSearchGroup.getVisibleItems());
            }

            if (rankGroup != null) {
                mixList.addAll(rankGroup.getVisibleItems());
            }

            postMixList(this.mixList, needReset);
        }

    }

    /**
     * Posts the new mode every time, and returns true only when it differs from the previous mode,
     * which tells the caller to reset the view.
     */
    private boolean updateMode(int newMode) {
        int oldMode = this.currentMode.getAndSet(newMode);
        this.modeChangeLive.postValue(newMode);
        // 模式改变了才需要重置创始视图
        return oldMode != newMode;
    }

    /**
     * Builds a list card that takes the next static id and the "more" icons. Its extra data is
     * tagged with the marker id search_list_item_more, and the callback runs onClick. The position
     * and part go only into the report info.
     */
    private RowItem buildMoreItem(int position, String part, Runnable onClick) {
        HashMap<String, Value> map = new HashMap<>();
        TvVideoUtils.setStringValue(map, "extra_data.search_list_item_id", "search_list_item_more");

        return CardNodeFactory.buildListItemCard(nextItemId++, R.drawable.searchMoreIcon, R.drawable.searchMoreIconFocused, "查看更多", "按OK键查看更多", ResourceIds.searchItemPrimary, ResourceIds.searchItemSecondary).setCallback(onClick).setReportInfo(SearchReportUtils.buildMoreReportInfo(position, part)).setExtraData(map).build().createHolder();
    }

    /**
     * The arguments are used only on the first call; later calls return the existing live data and
     * ignore them until unobserveMixList resets it. The sources deliver only while the mediator
     * has an active observer. The final processMixList posts a default-mode list before any source
     * delivers.
     */
    public LiveData<MixListItemInfo> getMixList(SearchViewModel searchViewModel, String mixTabType, String word) {
        if (this.mixListLive == null) {
            MediatorLiveData mixItemListLive = new MediatorLiveData();
            LiveData searchHistoryLiveData = LocalSearchHistory.getInstance();
            mixItemListLive.addSource(searchHistoryLiveData, (Observer<List<String>>) (list) -> {
                buildSearchHistoryItems(list);
            });

            SearchHomePageRequest searchHomePageRequest = new SearchHomePageRequest(mixTabType, word);
            mixItemListLive.addSource(searchHomePageRequest, (Observer<ItemListPair>) (searchResult) -> {
                setSearchResult(searchResult);
            });

            // setMixData is reached only through this source, so without a SearchViewModel this
            // instance never enters keyword mode.
            if (searchViewModel != null) {
                mixItemListLive.addSource(searchViewModel.resultLiveData, (Observer<MixListItemInfo>) (mixData) -> {
                    setMixData(mixData);
                });
            } else {
                TVCommonLog.e("SearchSuggestionViewModel", "getMixListLiveData: init missing searchViewModel");
            }

            this.mixListLive = mixItemListLive;
            processMixList();
        }

        return this.mixListLive;
    }

    public LiveData<Integer> getInputMode() {
        return this.inputModeLive;
    }

    public MutableLiveData<Integer> getModeChangeLive() {
        return this.modeChangeLive;
    }

    public void setHistoryEnabled(boolean historyEnabled) {
        this.historyEnabled = historyEnabled;
    }

    /**
     * Maps observable changes to input-mode values. The mix list becoming visible posts 0. The
     * keyboard becoming visible posts 2, and becoming hidden posts 1. Keyboard mode 0 posts 1,
     * mode 1 posts -1, and modes 2 or 3 post -2; any other mode posts nothing.
     */
    public void bindInputState(ObservableInt mode, ObservableBoolean visibleKeyboard, ObservableBoolean visibleMixList) {
        visibleMixList.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // A change to hidden posts nothing here.
                if (visibleMixList.get()) {
                    SearchSuggestionViewModel.this.inputModeLive.postValue(0);
                }

            }
        });
        visibleKeyboard.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                if (visibleKeyboard.get()) {
                    SearchSuggestionViewModel.this.inputModeLive.postValue(2);
                } else {
                    SearchSuggestionViewModel.this.inputModeLive.postValue(1);
                }

            }
        });
        mode.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                int currentMode = mode.get();
                if (currentMode == 0) {
                    SearchSuggestionViewModel.this.inputModeLive.postValue(1);
                } else if (currentMode == 1) {
                    SearchSuggestionViewModel.this.inputModeLive.postValue(-1);
                } else if (currentMode == 2 || currentMode == 3) {
                    SearchSuggestionViewModel.this.inputModeLive.postValue(-2);
                }

            }
        });
    }

    /**
     * Removes the owner's observers and drops the reference, so the next getHistoryList call
     * builds a new mediator and request. The server rows are discarded as well.
     */
    public void unobserveHistory(LifecycleOwner owner) {
        if (this.historyLive != null) {
            this.historyLive.removeObservers(owner);
            this.historyLive = null;
        }

        if (this.serverHistoryItems != null) {
            this.serverHistoryItems = null;
        }

    }

    /**
     * Removes the owner's observers and drops the reference, so the next getMixList call builds a
     * new mediator with a new home-page request.
     */
    public void unobserveMixList(LifecycleOwner owner) {
        if (this.mixListLive != null) {
            this.mixListLive.removeObservers(owner);
            this.mixListLive = null;
        }

        if (this.rankList != null) {
            this.rankList = null;
        }

        if (this.hotSearchList != null) {
            this.hotSearchList = null;
        }

    }

    /**
     * The arguments are used only when the mediator is created. Local history feeds
     * buildHistoryItems, and the second request feeds setServerHistory.
     */
    public LiveData<List<RowItem>> getHistoryList(String mixTabType, String word) {
        if (this.historyLive == null) {
            MediatorLiveData mediatorLiveData = new MediatorLiveData();
            LiveData localHistoryLiveData = LocalSearchHistory.getInstance();
            mediatorLiveData.addSource(localHistoryLiveData, (Observer<List<String>>) (historyItems) -> {
                buildHistoryItems(historyItems);
            });

            SearchHomePageRequest2 searchHomePageRequest = new SearchHomePageRequest2(mixTabType, word);
            mediatorLiveData.addSource(searchHomePageRequest, (Observer<List<RowItem>>) (historyItems) -> {
                setServerHistory(historyItems);
            });

            this.historyLive = mediatorLiveData;
            // This posts the current combination right away, which is an empty list if neither
            // source has delivered yet.
            this.processHistoryAndRank();
        }

        return this.historyLive;
    }
}
