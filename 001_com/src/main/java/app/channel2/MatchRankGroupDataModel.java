/*
 * Loads match ranking data over the network and turns it into flat cursor item lists for a channel
 * page. loadData builds a MatchRankDataRequest, whose parseJce unwraps the reply, and a
 * MatchRankDataResponse tagged with a request id; a callback is acted on only while its id still
 * equals requestId. A first non-sport reply with iListShow 1 yields only the menu tabs through
 * buildMenuItems. Later replies pass their modules to addGroupData, which fills cachedItems and
 * groupDecorations before dataListener receives them. sportMode, rankPage and menuIndex are shared
 * state that shape view types and titles and pick which menu URL is fetched.
 */
package app.channel2;

import android.graphics.Rect;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.match.DataSource;
import com.lanvenex.video.data.jce.match.MatchRankMenu;
import com.lanvenex.video.data.jce.match.MatchRankModule;
import com.lanvenex.video.data.jce.match.MatchRankModuleRow;
import com.lanvenex.video.data.jce.match.MatchRankPagePage;
import com.lanvenex.video.data.jce.match.MatchRankRsp;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.cursor.CursorItem;
import app.cursor.CursorState;
import app.home.layout.TvViewJceConvert;
import app.response.ErrorResult;
import app.response.ResultBase;
import app.viewstate.ItemViewState;
import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MatchRankGroupDataModel extends ChannelPageBase {
    private static final String TAG = "MatchRankGroupDataModel";
    public MatchRankPagePage rankPage;
    /**
     * Incremented for every request and by loadFirstPage; replies carrying an older value are
     * dropped.
     */
    public long requestId = 0;
    private String requestUrl = "";
    public int menuIndex = 0;
    private int moduleIndex = -1;
    public boolean sportMode = false;
    /**
     * Single Rect reused by computePadding; each call overwrites and returns this same instance,
     * so a caller must not keep it across calls.
     */
    private final Rect padding = new Rect();

    /**
     * Holds one decoration per entry of cachedItems and is rebuilt by addGroupData.
     */
    public final List<CursorState> groupDecorations = new ArrayList<>();

    //group
    private CursorItem createGroupItem(String title, int moduleIndex) {
        // A title takes the module position as its index, the same value its rows get, so a header
        // and its rows share one index.
        CursorItem item = new CursorItem();
        item.itemInfo = createTitleItem();
        item.struct = createTitleViewInfo(title);
        item.isTitle = true;
        item.valid = true;
        item.index = moduleIndex;
        return item;
    }

    /**
     * Builds the item shown for one ranking row. The bg_alpha extra is 26 for rows with iRowType
     * 0. For other rows it alternates by the parity of the moduleIndex argument, which
     * addGroupData fills with a 1-based row counter: row 1 gives 13, row 2 gives 8 and row 3 gives
     * 13.
     */
    private ItemInfo createRowItem(MatchRankModuleRow row, int menuIndex, int moduleIndex, String channel, String tab, ItemInfo source) {
        ItemInfo responseInfo = new ItemInfo();

        responseInfo.view = new View();

        if (sportMode) {
            responseInfo.view.viewType = 26;
        } else {
            responseInfo.view.viewType = 14;
        }
        responseInfo.action = row.action;
        responseInfo.extraData = new HashMap<>(1);
        Value value1 = new Value();
        value1.valueType = 1;
        if (row.iRowType == 0) {
            value1.intVal = 26;
        } else {
            value1.intVal = (moduleIndex & 1) == 1 ? 13 : 8;
        }

        responseInfo.extraData.put("bg_alpha", value1);

        responseInfo.reportInfo = createReportInfo(row, menuIndex, moduleIndex, channel, tab);

        // Tracking info is taken from the source item rather than rebuilt from the row.
        responseInfo.dtReportInfo = source.dtReportInfo;

        return responseInfo;
    }

    private ItemInfo createTitleItem() {
        ItemInfo responseInfo = new ItemInfo();

        responseInfo.view = new View();

        if (sportMode) {
            responseInfo.view.viewType = 25;
        } else {
            responseInfo.view.viewType = 13;
        }

        return responseInfo;
    }

    /**
     * In sport mode the subtitle and left picture come from rankPage.source, so rankPage has to be
     * set before titles are built in that mode. Otherwise the title type depends only on whether
     * rankPage exists with a positive iListShow.
     */
    private TitleViewInfo createTitleViewInfo(String title) {
        TitleViewInfo viewInfo = new TitleViewInfo();
        viewInfo.title = title;
        if (sportMode) {
            viewInfo.titleViewType = 3;
            DataSource dataSource = rankPage.source;
            if (dataSource != null) {
                viewInfo.subTitle = dataSource.text;
                viewInfo.leftPic = dataSource.icon;
            }
        } else {
            if (rankPage == null || rankPage.iListShow <= 0) {
                viewInfo.titleViewType = 6;
            } else {
                viewInfo.titleViewType = 100;
            }
        }
        return viewInfo;
    }

    /**
     * Writes into the row's own mapReportItem when it is present, so these keys are added to that
     * map; a fresh map is used only when it is null. The item position is always reported as 0,
     * and both key sets carry the same menu and row numbers.
     */
    private ReportInfo createReportInfo(MatchRankModuleRow row, int menuIndex, int moduleIndex, String channel, String tab) {
        ReportInfo report = new ReportInfo();
        if (row.mapReportItem == null) {
            report.reportData = new HashMap<>();
        } else {
            report.reportData = row.mapReportItem;
        }

        report.reportData.put("jump_to", "ACTION_SPORT_MATCH");
        report.reportData.put("group_idx", String.valueOf(menuIndex));
        report.reportData.put("line_idx", String.valueOf(moduleIndex));
        report.reportData.put("item_idx", String.valueOf(0));

        report.reportData.put("group", String.valueOf(menuIndex));
        report.reportData.put("row", String.valueOf(moduleIndex));
        report.reportData.put("index", String.valueOf(0));
        report.reportData.put("channel", channel);
        report.reportData.put("tab", tab);

        return report;
    }

    /**
     * Replaces items with one menu entry per MatchRankMenu, kept in order; vecRankModule is not
     * read here. An empty menu list leaves items empty.
     */
    public void buildMenuItems(ArrayList<MatchRankMenu> vecRankMenu, ArrayList<MatchRankModule> vecRankModule) {
        items.clear();
        ItemViewState rankState = null;
        for (MatchRankMenu menu : vecRankMenu) {
            rankState = new ItemViewState();
            rankState.setType(5);
            rankState.setTitle(menu.strModuleTitle);
            rankState.setReportInfo(menu.dtReportInfo);
            items.add(rankState);
        }
    }

    /**
     * Horizontal padding is fixed at 50, and bottom padding is 32 only for states whose flag is
     * set.
     */
    protected Rect computePadding(Integer itemType, CursorState state) {
        padding.setEmpty();
        padding.left = 50;
        padding.right = 50;
        padding.top = 0;
        padding.bottom = state.flag ? 32 : 0;
        return padding;
    }

    /**
     * Reports the empty status to groupListener with fresh error data; nothing happens without a
     * listener.
     */
    public void notifyEmptyData() {
        if (groupListener != null) {
            TVRespErrorData data = new TVRespErrorData();
            groupListener.onGroupDataStatusChange(1, 3, data);
        }
    }

    public void setSportMode(boolean sportMode) {
        this.sportMode = sportMode;
    }

    @Override
    public void onItemHidden(int index) {
        // Switches to another menu tab and loads its URL. Nothing happens until a menu list is
        // stored in rankPage. An out-of-range index falls back to the first menu, so with 3 menus
        // an index of 5 loads menu 0.
        TVCommonLog.i(TAG, "changeChannelGroupMenuIndex index=" + index + ",mCurrentMenuIndex=" + menuIndex);
        if (rankPage == null || rankPage.vecRankMenu.size() < 1) {
            TVCommonLog.i(TAG, "changeChannelGroupMenuIndex, not have a menu list, do nothing");
            return;
        }
        menuIndex = index;
        if (index < 0 || index >= rankPage.vecRankMenu.size()) {
            menuIndex = 0;
        }
        String url = rankPage.vecRankMenu.get(menuIndex).strUrl + emptyText;
        loadData(url, false);
    }

    @Override
    public ChannelPageType getPageType() {
        return ChannelPageType.MATCH_RANK;
    }

    @Override
    public int getPreloadCount() {
        return menuIndex;
    }

    @Override
    public void loadFirstPage() {
        // Only bumps requestId, so any reply still in flight is ignored when it arrives; no
        // request is sent.
        requestId++;
    }

    @Override
    public void loadData(String url, boolean reload) {
        // Skips an empty URL and a repeat of the stored URL while loaded is true, which lasts
        // until a callback clears it. The stored URL has format=json switched to format=jce, so
        // a=1&format=json becomes a=1&format=jce.
        if (TextUtils.isEmpty(url) || (loaded && TextUtils.equals(url, requestUrl))) {
            return;
        }
        requestUrl = url.replace("format=json", "format=jce");
        loaded = true;
        MatchRankDataRequest request = new MatchRankDataRequest(requestUrl);
        request.setRequestMode(3);
        // The pre-incremented id is also written to requestId, which makes this reply the only one
        // accepted. Menu index, page and tab are captured at this moment.
        MatchRankDataResponse response = new MatchRankDataResponse(++requestId,
                menuIndex, this.pageId, this.tabId);
        InterfaceTools.netWorkService().get(request, response);
    }

    @Override
    public void selectTab(int index) {
        // Ignores the index and requests the last stored URL again; loadData skips it while that
        // same request is still loaded.
        loadData(requestUrl, false);
    }

    /**
     * Rebuilds cachedItems as a flat list: for each module, a title item followed by its rows,
     * with every entry indexed by the module position. Row payloads are decoded from each source
     * item's view bytes.
     */
    public void addGroupData(ArrayList<MatchRankModule> vecRankModule, int menuIndex, String channel, String tab) {
        cachedItems.clear();
        groupDecorations.clear();
        moduleIndex = -1;
        for (MatchRankModule module : vecRankModule) {
            // moduleIndex is reset to -1 on each call, so the first module of every load gets 0.
            moduleIndex++;
            CursorItem group = createGroupItem(module.strModuleTitle, moduleIndex);
            cachedItems.add(group);
            int rowIndex = 0;
            for (ItemInfo sourceItem : module.vecModuleRow) {
                MatchRankModuleRow row = TvViewJceConvert.convertBytes(MatchRankModuleRow.class, sourceItem.view.viewData);
                CursorItem item = new CursorItem();
                rowIndex++;
                item.itemInfo = createRowItem(row, menuIndex, rowIndex, channel, tab, sourceItem);

                // When there is no page, or its iListShow is 0, the row item count is forced to
                // -1.
                if (rankPage == null || rankPage.iListShow == 0) {
                    row.iRowItemNum = -1;
                }
                item.struct = row;
                item.index = moduleIndex;
                cachedItems.add(item);
            }
        }

        // 每个元素单独
        CursorState state1 = new CursorState();
        CursorState.fill(state1, true, 1, 1);
        CursorState state2 = new CursorState();
        CursorState.fill(state2, false, 1, 1);
        // Decorations line up one-to-one with cachedItems. Valid entries all share state1 and the
        // others share state2, so only these two instances are added.
        for (int i = 0, count = cachedItems.size(); i < count; i++) {
            if (cachedItems.get(i).valid) {
                groupDecorations.add(state1);
            } else {
                groupDecorations.add(state2);
            }
        }
        TVCommonLog.i(TAG, "addGroupData=" + vecRankModule.size());

    }

    /**
     * Its parse step accepts only a reply whose result is present with ret 0. Anything else yields
     * null, which onSuccess treats as empty data.
     */
    private static class MatchRankDataRequest extends BaseJceRequest<MatchRankPagePage> {

        private String rankUrl;

        public MatchRankDataRequest(String url) {
            this.rankUrl = url;
        }

        @Override
        public MatchRankPagePage parseJce(byte[] data) throws JceDecodeException {
            MatchRankRsp response = new SafeJceCommonConvertor<>(MatchRankRsp.class).fromBytes(data);
            MatchRankPagePage pageData = null;

            if (response != null && response.result != null && response.result.ret == 0) {
                pageData = response.data;
            }
            return pageData;
        }

        @Override
        public String makeRequestUrl() {
            // The stored URL needs to carry a query string already, since the fixed parameters,
            // the common suffix and getQAS() are appended after an ampersand.
            return rankUrl + "&protocol=view&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        @Override
        public String getRequstName() {
            return "MatchRankDataRequest";
        }
    }

    /**
     * Callback bound to one request; its fields freeze the request id, menu index, channel and tab
     * as they were when loadData ran.
     */
    private class MatchRankDataResponse extends ITVResponse<MatchRankPagePage> {
        private long requestId = 0;
        private int menuIndex;
        private String channelName;
        private String tabName;

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            // loaded is cleared before the staleness check, so even an outdated failure lets
            // loadData request the same URL again.
            loaded = false;
            if (MatchRankGroupDataModel.this.requestId != this.requestId) {
                return;
            }
            TVCommonLog.e(TAG, "MatchRankDataResponse onFailure: " + tvRespErrorData);
            if (groupListener != null) {
                groupListener.onGroupDataStatusChange(
                        1,
                        4,
                        tvRespErrorData
                );
            }
        }

        @Override
        public void onSuccess(MatchRankPagePage pageData, boolean isCache) {
            // A stale reply, or one that arrives with no dataListener set, is discarded after
            // loaded is cleared.
            loaded = false;
            if (MatchRankGroupDataModel.this.requestId != this.requestId) {
                return;
            }
            if (dataListener == null) {
                return;
            }
            TVCommonLog.i(TAG, "MatchRankDataResponse onSuccess fromCache=" + isCache);

            if (pageData == null) {
                TVCommonLog.e(TAG, "MatchRankDataResponse onSuccess empty!");
                notifyEmptyData();
                return;
            }

            // The first non-sport reply with iListShow 1, arriving while no menus are stored,
            // becomes rankPage. Its modules are dropped and only the menu tabs are published;
            // module data then comes from the menu URLs that onItemHidden loads.
            if (!sportMode && pageData.iListShow == 1 && (rankPage == null || rankPage.vecRankMenu.size() == 0)) {
                rankPage = pageData;
                pageData.vecRankModule.clear();
                if (rankPage.vecRankMenu.size() == 0) {
                    notifyEmptyData();
                    return;
                }
                buildMenuItems(rankPage.vecRankMenu, rankPage.vecRankModule);
                if (groupListener != null) {
                    groupListener.onGroupDataStatusChange(0, 1, null);
                }
                return;
            }

            // Later replies keep the first stored page and only swap in the new modules.
            if (rankPage == null) {
                rankPage = pageData;
            }
            rankPage.vecRankModule = pageData.vecRankModule;
            if (rankPage.vecRankModule.size() == 0) {
                notifyEmptyData();
                return;
            }

            ResultBase resultBase;
            // iListShow 0 yields a plain ResultBase; any other value yields an ErrorResult
            // carrying the model's current menuIndex.
            if (rankPage.iListShow == 0) {
                resultBase = new ResultBase(MatchRankGroupDataModel.this, 1, null);
            } else {
                resultBase = new ErrorResult(MatchRankGroupDataModel.this, MatchRankGroupDataModel.this.menuIndex, 1, null);
            }

            // menuIndex here resolves to the value captured in this response, not to the model's
            // current field.
            addGroupData(rankPage.vecRankModule, menuIndex, channelName, tabName);

            dataListener.onDataReady(DataAction.CHANGE, cachedItems, DataAction.CHANGE, groupDecorations, resultBase, MatchRankGroupDataModel.this::computePadding);
        }

        public MatchRankDataResponse(long requestId, int menuIndex, String channel, String tab) {
            this.requestId = requestId;
            this.menuIndex = menuIndex;
            this.channelName = channel;
            this.tabName = tab;
        }
    }
}
