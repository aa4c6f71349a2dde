/*
 * Fetches a channel's list pages, flattens their groups and lines into CursorItems and
 * CursorStates, and passes them to the page's data listener. loadData starts the first page, and
 * later pages come from next_url through onStop while needsRefresh holds. The inherited loaded
 * flag lets only one request run at a time. Each response carries a ticket from createResponse, so
 * replies to superseded requests are ignored. On the first page groupLines is rebuilt, while on
 * later pages new lines are appended and cachedItems holds only the new page's items, matching
 * INSERT_TAIL for items and CHANGE for the full group list.
 */
package app.channel2;

import android.graphics.Rect;
import android.text.TextUtils;

import app.channelpage.ChannelLog;
import app.cursor.CursorItem;
import app.cursor.CursorState;
import app.response.ResultBase;
import app.search.snapshot.ListSnapshotConverter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvListPage.ListGroup;
import com.lanvenex.video.data.jce.tvListPage.ListLine;
import com.lanvenex.video.data.jce.tvListPage.ListPage;
import com.lanvenex.video.data.jce.tvListPage.ListPageResp;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.util.CommonUtils;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import cdn.fallback.CdnFallbackRegistry;
import cdn.fallback.ListPageCdnFallbackConfig;
import db.convertor.JceConvertor;
import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.List;

public class GroupDataModel extends ChannelPageBase {
    /**
     * Wraps the first item of the grid. A grid without items gets a placeholder ItemInfo with view
     * type -1, so the cell still has data.
     */
    private static CursorItem createGridItem(GridInfo gridInfo, int row) {
        CursorItem item = new CursorItem();
        item.gridInfo = gridInfo;
        if (gridInfo.items != null && gridInfo.items.size() > 0) {
            item.itemInfo = gridInfo.items.get(0);
        } else {
            ChannelLog.logError(TAG, "wrong data");
            item.itemInfo = createEmptyItem();
        }
        item.index = row;
        return item;
    }

    private static ItemInfo createEmptyItem() {
        ItemInfo info = new ItemInfo();
        info.view = new View();
        info.view.viewType = -1;
        return info;
    }

    private static final String TAG = "CommonChannelGroupDataModel";
    public long ticket = 0;
    /**
     * Taken from the last filled page. Together with allDataLoaded, it decides needsRefresh.
     */
    private String nextUrl = "";
    private boolean allDataLoaded = false;
    private String lastRequestUrl = "";

    /**
     * Every group line loaded so far for the current list: one per shown title and one per line.
     */
    public final List<CursorState> groupLines = new ArrayList<>();

    private ListPage parseListPage(String result) {
        return ListSnapshotConverter.parseListPage(result);
    }

    /**
     * Skipped while a request is in flight or when the URL is empty. The loaded flag is cleared
     * again by either GroupResponse callback.
     */
    private void requestPage(String url, boolean delCache, boolean firstPage) {
        if (this.loaded || TextUtils.isEmpty(url)) {
            return;
        }
        loaded = true;
        // Rewrites the endpoint name, so a URL built for get_video_list is sent to
        // get_tv_list_page.
        url = url.replace("get_video_list", "get_tv_list_page");
        GroupRequest request = createRequest(delCache, firstPage, url);
        ITVResponse<ListPage> response = createResponse(firstPage);
        InterfaceTools.netWorkService().get(request, response);
    }

    /**
     * The first page is tagged init and may get a CDN alternative, while later pages are tagged
     * more and never get one. delCache selects request mode 4, and otherwise mode 3 is used.
     */
    protected GroupRequest createRequest(boolean delCache, boolean firstPage, String url) {
        GroupRequest request = new GroupRequest(url);
        if (firstPage) {
            request.setBizName("init");
        } else {
            request.setBizName("more");
        }
        if (delCache) {
            request.setRequestMode(4);
        } else {
            request.setRequestMode(3);
        }
        boolean hasCdnFallback = false;
        if (firstPage) {
            ListPageCdnFallbackConfig config = CdnFallbackRegistry.getListPageConfig();
            if (config.isSupported()) {
                String cdnUrl = config.buildUrl(url);
                if (!TextUtils.isEmpty(cdnUrl)) {
                    hasCdnFallback = true;
                    request.setCdnAlterDataConvertor(cdnUrl, result -> parseListPage(result));
                }
            }
        }
        // Cache fallback is enabled only when no CDN alternative was set.
        request.setEnableFallbackWithCache(!hasCdnFallback);
        return request;
    }

    protected ITVResponse<ListPage> createResponse(boolean firstPage) {
        // The pre-increment gives each response a new ticket and makes that value the one replies
        // are compared against.
        return new GroupResponse(++this.ticket, firstPage);
    }

    protected static class GroupRequest extends BaseJceRequest<ListPage> {
        private String url;

        public GroupRequest(String u) {
            this.url = u;
            this.setLogicTimeOutMode(2);
        }

        @Override
        public ListPage parseJce(byte[] jce) throws JceDecodeException {
            JceConvertor respConvertor = new SafeJceCommonConvertor(ListPageResp.class);
            ListPage model = null;
            try {
                ListPageResp part = (ListPageResp)respConvertor.fromBytes(jce);
                if (part != null) {
                    if (part.result != null && part.result.ret == 0) {
                        model = part.data;
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "parseJce failed " + e.getMessage());
            }
            return model;
        }

        /**
         * An empty or null name clears mBizName. Otherwise, for example, init becomes list-init.
         */
        public void setBizName(String biz) {
            if (!TextUtils.isEmpty(biz)) {
                mBizName = "list-" + biz;
            } else {
                mBizName = null;
            }
        }

        @Override
        public String makeRequestUrl() {
            // The checked URL is written back to the field, so each later call checks the already
            // checked value.
            url = CommonUtils.urlCheck(url);
            return url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        @Override
        public String getRequstName() {
            return "ChannelGroupDataRequest";
        }
    }

    public boolean hasGroups(ListPage result) {
        return result != null && result.groups != null && result.groups.size() > 0;
    }

    /**
     * A single Rect is reused by every getItemRect call, so a caller that keeps the values must
     * copy them before the next call overwrites them.
     */
    private final Rect itemRect = new Rect();

    protected Rect getItemRect(Integer index, CursorState cursorState) {
        itemRect.left = 50;
        itemRect.right = 50;
        itemRect.top = 0;
        // A state with flag false and position 5 gets bottom -8. Every other state gets 32, always
        // with left and right 50 and top 0.
        itemRect.bottom = (!cursorState.flag && cursorState.position == 5) ? -8 : 32;
        return itemRect;
    }

    /**
     * Appends to groupLines but replaces cachedItems, so afterwards cachedItems holds only this
     * page's items. Example: one titled group with lines of 4 and 3 grids gives a title item plus
     * 7 grid items, and three states filled as (true,1,1), (false,4,4) and (false,3,3).
     */
    public void fillGroups(ListPage listPage) {
        allDataLoaded = listPage.is_all_data;
        nextUrl = listPage.next_url;
        cachedItems.clear();
        // next_url and is_all_data are already stored at this point, so a page without groups
        // still moves paging forward.
        if (listPage.groups == null) {
            ChannelLog.logVerbose(TAG, "listPage.groups == null, wrong. next_url:" + nextUrl);
            return;
        }


        for (ListGroup listGroup : listPage.groups) {
            if (listGroup.show_title) {
                CursorItem headerItem = createItemData(listGroup.title, 0);
                headerItem.isTitle = true;
                cachedItems.add(headerItem);
                CursorState cursorState = new CursorState();
                CursorState.fill(cursorState, true, 1, 1);
                groupLines.add(cursorState);
            }
            // A group with no lines keeps its title entry but adds no line states.
            if (listGroup.lines == null) {
                ChannelLog.logError(TAG, "listGroup.lines == null, not expected. next_url:" + nextUrl);
                continue;
            }
            for (ListLine listLine : listGroup.lines) {
                if (listLine.items == null) {
                    ChannelLog.logError(TAG, "listLine.items == null, not expected. next_url:" + nextUrl);
                    continue;
                }
                for (GridInfo gridInfo : listLine.items) {
                    CursorItem item = createGridItem(gridInfo, 0);
                    cachedItems.add(item);
                }
                int size = listLine.items.size();
                CursorState cursorState = new CursorState();
                CursorState.fill(cursorState, false, size, size);
                groupLines.add(cursorState);
            }
        }
    }

    @Override
    public void onStop() {
        // Requests the next page only while more data is reported and a next URL is known. Because
        // it is not a first-page request, it gets neither the CDN alternative nor the init tag.
        if (needsRefresh()) {
            TVCommonLog.i(TAG, "hasMoreGroupData mNextUrl=" + nextUrl);
            requestPage(nextUrl, false, false);
        }
    }

    private class GroupResponse extends ITVResponse<ListPage> {
        private long ticket = 0;
        private boolean isInit = true;

        public GroupResponse(long count, boolean firstPage) {
            super();
            ticket = count;
            isInit = firstPage;
        }

        @Override
        public void onSuccess(ListPage listPage, boolean bCache) {
            // Cleared before the ticket check, so even a stale reply frees the guard for the next
            // request.
            loaded = false;
            if (GroupDataModel.this.ticket != ticket || null == dataListener) {
                return;
            }
            TVCommonLog.i(TAG, "ChannelGroupDataResponse onSuccess fromCache=" + bCache);
            if (hasGroups(listPage)) {
                // The first page drops earlier lines, and fillGroups then appends the new ones.
                if (isInit) {
                    groupLines.clear();
                }
                fillGroups(listPage);
                // The second argument is 1 for the first page and 2 for a later one.
                ResultBase resultBase = new ResultBase(GroupDataModel.this, isInit ? 1 : 2, null);
                dataListener.onDataReady(isInit ? DataAction.CHANGE : DataAction.INSERT_TAIL, cachedItems, DataAction.CHANGE, groupLines, resultBase, (integer, cursorState) -> getItemRect(integer, cursorState));
            } else if (cachedItems.size() == 0) {
                TVCommonLog.e(TAG, "ChannelGroupDataResponse onSuccess empty!");
                if (groupListener != null) {
                    TVRespErrorData errData = new TVRespErrorData();
                    groupListener.onGroupDataStatusChange(1, 3, errData);
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.e(TAG, "ChannelGroupDataResponse onFailure: " + errData + " mCurTicket:" + GroupDataModel.this.ticket + " mTicket:" + ticket + " mChannelGroupList.size():" + cachedItems.size());
            loaded = false;
            if (GroupDataModel.this.ticket != ticket) {
                return;
            }
            // If items are already held, the failure is reported with code 5; otherwise it is
            // reported with code 4.
            if (cachedItems.size() > 0) {
                if (groupListener != null) {
                    groupListener.onGroupDataStatusChange(1, 5, errData);
                }
            } else if (groupListener != null) {
                groupListener.onGroupDataStatusChange(1, 4, errData);
            }
        }
    }

    @Override
    public ChannelPageType getPageType() {
        return ChannelPageType.COMMON;
    }

    @Override
    public boolean needsRefresh() {
        return !this.allDataLoaded && !TextUtils.isEmpty(this.nextUrl);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void loadFirstPage() {
        // Only invalidates replies to the current request and does not start a new one.
        ++this.ticket;
    }

    @Override
    public void loadData(String url, boolean delCache) {
        lastRequestUrl = url;
        requestPage(url, delCache, true);
    }

    @Override
    public void selectTab(int id) {
        // The id is not used. The last URL is requested again with the cache kept, unless a
        // request is already in flight.
        loadData(lastRequestUrl, false);
    }
}
