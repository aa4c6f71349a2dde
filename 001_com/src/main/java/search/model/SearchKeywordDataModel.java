/*
 * Loads search keyword suggestions page by page through the GroupDataModel base and turns them
 * into UI items, analytics report entries and, when smart box is enabled, clickable keyword cards.
 * parseResponse decodes the JCE reply, and parseGroups fills the three parallel lists from the
 * first group only, then saves the server session. extractNextPage appends that session and
 * feature flags to each paged request. On a refresh with a non-empty keyword, shouldUseCache can
 * register a CDN alternate source decoded by SearchInfoConvertor. The current keyword and
 * search-start session must be set before parsing so each report entry carries them.
 */
package search.model;

import android.text.TextUtils;
import android.util.Pair;

import app.item.CardUtils;
import app.rowlist.RowItem;
import app.search.snapshot.SearchSnapshotUtils;
import app.search5.CardNodeFactory;
import app.search5.ValueMapBuilder;
import app.ui.GroupDataModel;
import app.viewstate.ItemViewState;

import cdn.fallback.CdnFallbackRegistry;
import cdn.fallback.SearchSmartBoxCdnFallbackConfig;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.TargetNextType;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvSearchProtoWrapper.SearchInfoRsp;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupCellInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupDataInfo;
import com.lanvenex.video.data.jce.tvVideoComm.GroupItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ListData;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SearchRspData;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.tvnetwork.alterdata.IAlternateDataConvertor;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.JceConvertor;
import db.convertor.SafeJceCommonConvertor;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SearchKeywordDataModel extends GroupDataModel<GroupItemInfo, GroupDataInfo, SearchInfo> {

    private static final String TAG = "SearchKeywordDataModel";
    /**
     * Fixed at construction; when false, parseGroups never fills cards, so getCards stays empty.
     */
    private final boolean smartBoxEnabled;
    private static final String SEARCH_KEYWORD_SESSION_KEY = "search_keyword_session";
    /**
     * Server session, restored from MmkvUtils at construction and rewritten by saveSession after
     * each parsed response, so it survives a new model instance.
     */
    private String session;
    private ReportInfo reportInfo;
    private List<ItemViewState> items = new CopyOnWriteArrayList<>();
    /**
     * Kept index-aligned with items: parseGroups appends to both together, and clearGroups empties
     * both together.
     */
    private List<DTReportInfo> reportInfos = new CopyOnWriteArrayList<>();//num = items.num
    private String title;
    private String keyword = "";

    private int cellType;

    private List<RowItem> cards = new CopyOnWriteArrayList<>();
    private String searchStartSession;

    public SearchKeywordDataModel(boolean allowSmartBox) {
        smartBoxEnabled = allowSmartBox;
        // An empty default means extractNextPage adds no session parameter until a response
        // supplies one.
        session = MmkvUtils.getString(SEARCH_KEYWORD_SESSION_KEY, "");
        mFallbackOnRefresh = true;
        // Default cell type applied to every ItemViewState built by buildItem; the second
        // constructor lets callers choose it.
        cellType = 6;
    }

    public SearchKeywordDataModel(boolean allowSmartBox, int cellType) {
        smartBoxEnabled = allowSmartBox;
        session = MmkvUtils.getString(SEARCH_KEYWORD_SESSION_KEY, "");
        mFallbackOnRefresh = true;
        this.cellType = cellType;
    }

    /**
     * Only the type, visibility and highlight-stripped title are set; an item without cell_info
     * yields a view state with no title.
     */
    private ItemViewState buildItem(GroupItemInfo item) {
        ItemViewState ivs = new ItemViewState();
        ivs.setType(cellType);
        ivs.setVisible(true);

        GroupCellInfo ci = item.cell_info;
        if (ci != null) {
            ivs.setTitle(TvVideoUtils.stripHighlightOnly(ci.title));
        }

        return ivs;
    }

    /**
     * Returns null for a missing item or cell_info; parseGroups drops null cards.
     */
    private RowItem buildSmartBoxItem(GroupItemInfo item, DTReportInfo drInfo, int itemIndex) {
        if (item == null) {
            return null;
        }

        GroupCellInfo ci = item.cell_info;
        if (ci == null) {
            return null;
        }

        String keyword = TvVideoUtils.stripHighlightOnly(ci.title);
        // The id is derived from the stripped title, so the same keyword always maps to the same
        // card id.
        long cardId = CardNodeFactory.combineHash("keyword",keyword);
        ValueMapBuilder builder = new ValueMapBuilder()
                .putString("keyword", keyword)
                .putInt("keyword_from_type", 1)
                .putInt("item_pos", itemIndex);

        HashMap<String, Value> extraMap = new HashMap<>();
        // Tags the card's extra data so the list can tell smart-box rows apart from other search
        // list items.
        TvVideoUtils.setStringValue(extraMap, "extra_data.search_list_item_id", "search_list_item_smart_box");

        return CardUtils.toRowItem(CardNodeFactory.buildListItemCard(cardId, 0, 0, keyword, keyword, ResourceIds.posterPrimary, ResourceIds.posterSecondary )
                .setAction(new Action(0, builder)).setExtraData(extraMap).setDtReportInfo(drInfo)
        );
    }

    public boolean isFirstPageReady() {
        // Both checks run on group index 0, and loadMore is only called when the first group is
        // valid.
        return isGroupValid(0) && loadMore(0);
    }

    public void loadKeyword(String url) {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The URL is decorated with session and flags by extractNextPage before load sends it.
        load(extractNextPage(url));
    }

    public List<DTReportInfo> getDtReportInfos() {
        return reportInfos;
    }

    @Override
    protected String parseItems(GroupDataInfo group, List<GroupItemInfo> items) {
        String nextUrl = null;
        if (group != null) {
            nextUrl = group.next_url;
            final ArrayList<GroupItemInfo> list = group.group_data;
            if (list != null) {
                items.addAll(list);
            }
        }
        return nextUrl;
    }

    public String getTitle() {
        // A title left empty by parseGroups falls back to the localized hot-words string, cached
        // here for later calls.
        if (TextUtils.isEmpty(title)) {
            title = ApplicationConfig.getAppContext().getString(R.string.search_hot_words);
        }
        return title;
    }

    public List<ItemViewState> getItems() {
        // Returns the live list, not a copy; it changes when parseGroups appends or clearGroups
        // runs.
        return items;
    }

    public List<RowItem> getCards() {
        // Returns a snapshot, so callers can keep or modify it without touching later updates.
        return new ArrayList<>(cards);
    }

    public ReportInfo getReportInfo() {
        return reportInfo;
    }

    /**
     * Joins the first number titles, for example titles A, B, C with number 2 and delimiter ","
     * give "A,B"; number must not be negative, since it becomes the subList end.
     */
    public String joinItemTexts(int number, String delimeter) {
        StringBuilder sb = new StringBuilder();
        int objMaxLimit = Math.min(number, items.size());
        List<ItemViewState> subKeywords = items.subList(0, objMaxLimit);
        for (int i = 0; i < subKeywords.size(); i++) {
            ItemViewState iw = subKeywords.get(i);
            if (i > 0) {
                sb.append(delimeter);
                sb.append(iw.getTitle());
            } else {
                sb.append(iw.getTitle());
            }
        }
        return sb.toString();
    }

    /**
     * Copies the item's own report data, defaults eid, and stamps the index together with the
     * current keyword and search-start session; mod_idx and item_idx both get the same index.
     */
    DTReportInfo buildReportInfo(GroupItemInfo itemInfo, int index) {
        DTReportInfo data = new DTReportInfo();
        if (itemInfo == null) {
            return data;
        }
        data.reportData = new HashMap<>();
        DTReportInfo dtinfo = itemInfo.dtReportInfo;
        DatongReportHelper.copyReportData(dtinfo, data);
        // Server-supplied eid wins; the default is used only when the copied data lacks one.
        if (!data.reportData.containsKey("eid")) {
            data.reportData.put("eid", "search_list_item");
        }
        data.reportData.put("mod_idx", index + "");
        data.reportData.put("item_idx", index + "");
        data.reportData.put("query_txt", DatongReportHelper.encodeText(keyword));
        data.reportData.put("search_start_session", DatongReportHelper.encodeText(searchStartSession));
        return data;
    }

    void saveSession(SearchInfo info) {
        // A reply without search_data leaves the previous session and reportInfo in place.
        if (info == null || info.data == null || info.data.search_data == null) {
            return;
        }
        ListData search_data = info.data.search_data;
        reportInfo = search_data.reportInfo;
        session = search_data.session;
        MmkvUtils.setString(SEARCH_KEYWORD_SESSION_KEY, session);
    }

    /**
     * Must be called before parsing or refreshing, because buildReportInfo and shouldUseCache read
     * the keyword.
     */
    public synchronized void setSearchInput(String keyword) {
        TVCommonLog.i(TAG, "updateSearchInput: old: " + this.keyword + ", new: " + keyword);
        this.keyword = keyword;
    }

    public synchronized void setSearchStartSession(String s) {
        TVCommonLog.i(TAG, "updateSearchStartSession: " + s);
        this.searchStartSession = s;
    }

    @Override
    public void clearGroups() {
        // Clears the base groups and all three parallel lists together, keeping their sizes
        // aligned.
        super.clearGroups();
        items.clear();
        cards.clear();
        reportInfos.clear();
    }

    @Override
    public Pair<SearchInfo, Integer> parseResponse(byte[] data) throws JceDecodeException {
        SearchInfo info = null;
        int ret = 0;
        JceConvertor<SearchInfoRsp> jc = new SafeJceCommonConvertor<>(SearchInfoRsp.class);
        try {
            SearchInfoRsp rsp = jc.fromBytes(data);
            if (rsp != null && rsp.result != null && rsp.result.ret == 0) {
                info = rsp.data;
            }
            if (rsp != null && rsp.result != null && rsp.result.ret != 0) {
                ret = rsp.result.ret;
            }
        } catch (Exception ex) {
            TVCommonLog.e(TAG, "parseJce failed : " + ex.getMessage());
        }
        return new Pair<>(info, ret);
    }

    @Override
    protected String extractNextPage(String nextLink) {
        if (TextUtils.isEmpty(nextLink)) {
            return null;
        }
        StringBuilder url = new StringBuilder(nextLink);
        // Existing session and flag parameters are not added twice; for example "?q=a" with
        // session "s 1" becomes "?q=a&session=s+1&is_support_config_btn=1" when outside video is
        // not shown.
        if (!nextLink.contains("&session=")) {
            if (!TextUtils.isEmpty(session)) {
                url.append("&session=");
                final String encodeStr = URLEncoder.encode(session);
                url.append(encodeStr);
            }
        }

        if (TvVideoUtils.isOutsideVideoShown(TargetNextType.SEARCH_PAGE)) {
            if (!nextLink.contains("&support_not_qq=")) {
                url.append("&support_not_qq=1");
            }
        }
        if (!nextLink.contains("&is_support_config_btn=")) {
            url.append("&is_support_config_btn=1");
        }
        return url.toString();
    }

    @Override
    protected boolean shouldUseCache(ITVRequest<SearchInfo> request, boolean isRefresh) {
        // The CDN alternate source is considered only for refreshes that have a keyword, because
        // the CDN URL is built from it.
        if (!isRefresh) {
            return false;
        }
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        SearchSmartBoxCdnFallbackConfig config = CdnFallbackRegistry.getSearchSmartBoxConfig();
        if (!config.isSupported()) {
            return super.shouldUseCache(request, isRefresh);
        }
        String cdnUrl = config.buildUrl(keyword);
        if (TextUtils.isEmpty(cdnUrl)) {
            return super.shouldUseCache(request, isRefresh);
        }
        // Registers the CDN URL together with a string-to-SearchInfo converter on the request and
        // reports cache use as true.
        request.setCdnAlterDataConvertor(cdnUrl, new SearchInfoConvertor());
        return true;
    }

    @Override
    protected boolean parseGroups(SearchInfo info, List<GroupDataInfo> groups) {
        // The groups list is replaced on each parse, but items, reportInfos and cards are
        // appended, so they grow across calls until clearGroups runs.
        groups.clear();
        if (info != null && info.data != null && info.data.search_data != null && info.data.search_data.vecGroupData != null && !info.data.search_data.vecGroupData.isEmpty()) {
            groups.addAll(info.data.search_data.vecGroupData);
            // Only the first group supplies the title and the keyword entries; later groups are
            // kept in groups but not turned into items.
            GroupDataInfo group = groups.get(0);
            title = group.group_title;
            for (GroupItemInfo item : group.group_data != null ? group.group_data : new ArrayList<GroupItemInfo>()) {
                // Items without a title are skipped in all three lists, so the indices derived
                // from list sizes count only accepted items.
                if (item != null && item.cell_info != null && !TextUtils.isEmpty(item.cell_info.title)) {
                    items.add(buildItem(item));
                    // reportInfos.size() is taken before the add, giving this entry's zero-based
                    // index; that index matches its position in items.
                    DTReportInfo dtReportInfo = buildReportInfo(item, reportInfos.size());
                    reportInfos.add(dtReportInfo);
                    if (smartBoxEnabled) {
                        RowItem card = buildSmartBoxItem(item, dtReportInfo, cards.size());
                        if (card != null) {
                            cards.add(card);
                        }
                    }
                }
            }
        }
        // Runs even when info has no groups, so a reply can still update the session.
        saveSession(info);

        return true;
    }

    /**
     * Turns a non-empty CDN text body into SearchInfo through the smart-box snapshot helper; an
     * empty body yields null.
     */
    private static class SearchInfoConvertor implements IAlternateDataConvertor<String, SearchInfo> {

        @Override
        public SearchInfo convert(String s) {
            if (TextUtils.isEmpty(s)) {
                return null;
            }
            return SearchSnapshotUtils.convertSmartBox(s);
        }
    }
}
