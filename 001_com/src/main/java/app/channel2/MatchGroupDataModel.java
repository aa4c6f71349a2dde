/*
 * Loads a match schedule as a list of dated menu entries, then loads the matches for groups of
 * those dates on demand and hands each batch through a cursor manager to listeners. loadData sends
 * a schedule request; its reply stores the calendar list in menuList, derives commonUrl with
 * startTime and endTime removed, sizes groupData to one slot per entry and fills the menu items.
 * groupData then calls dataCallback with indexes, which become startTime values sent as one group
 * request; that reply splits the matches by date and fills the slots back. Both replies check the
 * shared requestId and drop themselves when it has moved on. screenRange holds the index span last
 * accepted in onReport and steers head and tail loading in onStart and onStop.
 */
package app.channel2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.match.Calendar;
import com.lanvenex.video.data.jce.match.MatchList;
import com.lanvenex.video.data.jce.match.MatchListPageRsp;
import com.lanvenex.video.data.jce.match.MatchSchedulePage;
import com.lanvenex.video.data.jce.match.MatchScheduleRsp;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.helper.HttpHelper;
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
import app.viewstate.ItemViewState;
import app.response.ErrorResult;
import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MatchGroupDataModel extends ChannelPageBase {
    /**
     * Generation counter: loadData and loadFirstPage increment it, and each response keeps the
     * value current when it was built, so a reply from an earlier generation is ignored.
     */
    public long requestId = 0;

    /**
     * Calendar entries from the last schedule reply; every index used by groupData, getSymbolList
     * and isTodayIndex is a position in this list.
     */
    public ArrayList<Calendar> menuList;

    /**
     * Stays -1 until a group reply that includes today's entry carries iFocusIdx >= 0; then it
     * holds that value plus one, and any non-negative value lets assembleGroupData switch a CHANGE
     * on today's entry to behavior 1.
     */
    public int focusIndex = -1;
    /**
     * Each setter falls back to 0 when the index is outside menuList; getCommonUrl reads the entry
     * at this position.
     */
    public int currentMenuIndex = 0;

    public String commonUrl;
    private String requestUrl = "";

    public MatchGroupDataModel() {
        menuList = new ArrayList<>();
    }

    // 去掉 startTime / endTime 参数后的公共请求地址
    public String getCommonUrl() {
        String common = "";
        // Pieces are kept in order and joined with '&'. For a?x=1&startTime=5&endTime=9&y=2 the
        // result is a?x=1&y=2. A piece is dropped if it contains either name anywhere, and when
        // the last piece is dropped the result ends with '&'.
        if (null != menuList && menuList.size() > 0) {
            String url = menuList.get(currentMenuIndex).strTargetUrl;
            if (!TextUtils.isEmpty(url)) {
                String[] params = url.split("&");
                for (int i = 0; i < params.length; i++) {
                    if (!params[i].contains("startTime") && !params[i].contains("endTime")) {
                        common += params[i];
                        if (i != params.length - 1) {
                            common += '&';
                        }
                    }
                }
            }
        }
        return common;
    }

    /**
     * Inclusive first and last menu index of the range last accepted in onReport, {-1, -1} until
     * then; mergeRangeForAction widens incoming ranges with it, and isItemValid, onStart and
     * onStop test its ends.
     */
    public final int[] screenRange = {-1, -1};
    public CascadeCursorManager<CursorItem, CursorState> groupData = new CascadeCursorManager<>();

    /**
     * Reuses the single itemRect on every call, so each result is overwritten by the next; only
     * top and bottom depend on arg.flag, 5 and 1 when set, 0 and 16 otherwise.
     */
    protected Rect computeItemRect(Integer index, CursorState arg) {
        itemRect.left = 50;
        itemRect.right = 50;
        itemRect.top = arg.flag ? 5 : 0;
        itemRect.bottom = arg.flag ? 1 : 16;
        return itemRect;
    }

    // 取出每个菜单项地址中 startTime 的值
    public List<String> getSymbolList(List<Integer> cursorList) {
        // Indexes outside menuList, entries with no address and entries with no usable startTime
        // piece are skipped, so the result can be shorter than cursorList. The first piece
        // containing startTime that splits on '=' into exactly two parts supplies the value, so
        // startTime=x1 gives x1.
        List<String> result = new ArrayList<>();
        for (Integer index : cursorList) {
            if (index < 0 || index >= menuList.size()) {
                continue;
            }
            String strTargetUrl = menuList.get(index).strTargetUrl;
            if (!TextUtils.isEmpty(strTargetUrl)) {
                String[] params = strTargetUrl.split("&");
                for (String param : params) {
                    if (!TextUtils.isEmpty(param) && param.contains("startTime")) {
                        String[] value = param.split("=");
                        if (value.length == 2) {
                            result.add(value[1]);
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Listener passed to groupData.init: it turns cursor requests into group requests, forwards
     * errors on CHANGE cursors to groupListener and hands cursor changes to assembleGroupData.
     */
    public CascadeCursorManager.CursorListener dataCallback = new CascadeCursorManager.CursorListener() {
        @Override
        public void onCursorsUpdated(List<Integer> index) {
            if (null == index || index.isEmpty()) {
                return;
            }
            // Sorting puts the indexes in ascending order, so the first and last symbols come from
            // the lowest and highest index; GroupDataRequest uses them as startTime and endTime,
            // and the reply appends to its SparseArray in this key order.
            Collections.sort(index);
            final List<String> urlSymbol = getSymbolList(index);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("MatchGroupDataModel", "freeman mDataCallback symbolList:" + urlSymbol);
            }
            // With no usable startTime for any index no request can be built, so all indexes are
            // marked failed at once with no error data.
            if (urlSymbol.isEmpty()) {
                groupData.markFailed(index, null);
                return;
            }
            BaseJceRequest request = new GroupDataRequest(commonUrl + emptyText, urlSymbol, index);
            request.setRequestMode(3);
            // The response captures the current requestId with the same sorted indexes and
            // symbols, so it can map returned dates back to indexes and drop itself once a newer
            // generation starts.
            GroupDataResponse response = new GroupDataResponse(requestId, index, urlSymbol);
            InterfaceTools.netWorkService().get(request, response);
        }

        @Override
        public void onCursorError(DataAction action, int index, TVRespErrorData val) {
            // Only CHANGE errors reach groupListener, with the codes 1 and 4; head and tail errors
            // stop here.
            if (action == DataAction.CHANGE) {
                if (groupListener != null) {
                    groupListener.onGroupDataStatusChange(1, 4, val);
                }
            }
        }

        @Override
        public void onCursorChanged(DataAction action, int index) {
            assembleGroupData(action, index);
        }
    };


    /**
     * Widens actionRang in place to reach the screen range and returns the behavior code:
     * INSERT_HEAD sets the end to screenRange[1] and returns 6, INSERT_TAIL sets the start to
     * screenRange[0] and returns 2, and any other action keeps the range and returns 8. With
     * screenRange {3, 7} an INSERT_HEAD range {1, 2} becomes {1, 7}. A range not directly next to
     * the screen range is logged as an error but merged the same way.
     */
    private int mergeRangeForAction(int menuIndex, DataAction action, int[] actionRang) {
        int recyclerViewBehavior = 8;
        if (action == DataAction.INSERT_HEAD) {
            if (actionRang[1] != screenRange[0] - 1) {
                TVCommonLog.e("MatchGroupDataModel", "mergeDataToAsyncList: " + "DataAction.INSERT_HEAD" + " menuIndex & async range" + menuIndex + Arrays.toString(actionRang)
                        + " " + Arrays.toString(screenRange));
            }
            actionRang[1] = screenRange[1];
            recyclerViewBehavior = 6;
        } else if (action == DataAction.INSERT_TAIL) {
            if (actionRang[0] != screenRange[1] + 1) {
                TVCommonLog.e("MatchGroupDataModel", "mergeDataToAsyncList: " + "DataAction.INSERT_TAIL" + " menuIndex & asyncrange" + menuIndex + Arrays.toString(actionRang)
                        + " " + Arrays.toString(screenRange));
            }
            actionRang[0] = screenRange[0];
            recyclerViewBehavior = 2;
        }
        TVCommonLog.i("MatchGroupDataModel", "mergeDataToAsyncList: " + action.name() + " async range:" + Arrays.toString(actionRang) +
                " screen:" + Arrays.toString(screenRange));
        return recyclerViewBehavior;
    }

    /**
     * Carries the action and the merged range through the data listener; when it comes back in
     * onReport, its range becomes the new screenRange.
     */
    public static class RangeTask extends ErrorResult {
        public RangeTask(ChannelPageBase pageInfo, DataAction action, int[] range, int menuIndex, int behavior, TVRespErrorData err) {
            super(pageInfo, menuIndex, behavior, err);
            this.range = range;
            this.action = action;
        }

        public DataAction action;
        public int[] range;
    }

    /**
     * fetchRange fills the range, item list and state list passed in; a false return or an end
     * still at -1 stops here with an error log and nothing is delivered.
     */
    public void assembleGroupData(DataAction action, int menuIndex) {
        final int[] actionRang = {-1, -1};
        final List<CursorItem> groupDataList = new ArrayList<>();
        final ArrayList<CursorState> badyreqList = new ArrayList<>();
        boolean ok = groupData.fetchRange(action, menuIndex, actionRang, groupDataList, badyreqList);
        TVCommonLog.i("MatchGroupDataModel", action.name() + " index:" + menuIndex + " assembleGroupDataList: data range=" + Arrays.toString(actionRang));
        if (!ok || actionRang[0] == -1 || actionRang[1] == -1) {
            TVCommonLog.e("MatchGroupDataModel", "checkAndHandleTaskCursor list is null or " + Arrays.toString(actionRang), new Exception());
            return;
        }
        // An empty CHANGE result resets that cursor and reports the empty status instead of
        // delivering an empty list.
        if (groupDataList.isEmpty() && action == DataAction.CHANGE) {
            // 重置cursor
            groupData.resetCursor(action);
            notifyEmptyStatus();
            return;
        }
        // A CHANGE result of four items or fewer is delivered only when
        // groupData.notifyListener(action) returns false; larger results and every head or tail
        // action go straight to a task.
        if (groupDataList.size() > 4 || action != DataAction.CHANGE
                || !groupData.notifyListener(action)) {
            RangeTask task;
            int recyclerViewBehavior = mergeRangeForAction(menuIndex, action, actionRang);
            // 今天的分组已有焦点位置时，改用聚焦行为
            if (focusIndex >= 0 && recyclerViewBehavior == 8
                    && action == DataAction.CHANGE && isTodayIndex(menuIndex)) {
                recyclerViewBehavior = 1;
            }
            task = new RangeTask(this, action, actionRang, menuIndex, recyclerViewBehavior, null);
            if (dataListener != null) {
                dataListener.onDataReady(action, groupDataList, action, badyreqList, task, this::computeItemRect);
            }
        }
    }

    private final Rect itemRect = new Rect();

    public boolean isTodayIndex(int index) {
        return index >= 0 && index < menuList.size() && menuList.get(index).iIsToday == 1;
    }

    /**
     * Reports status 3 for group 1 with a fresh error object; used when the schedule has no
     * entries or a CHANGE range comes back empty.
     */
    public void notifyEmptyStatus() {
        if (groupListener != null) {
            TVRespErrorData err = new TVRespErrorData();
            groupListener.onGroupDataStatusChange(1, 3, err);
        }
    }

    @Override
    public void onItemExposed(int index) {
        // Only records the index, falling back to 0 when it is outside menuList; nothing is
        // loaded.
        currentMenuIndex = index;
        if (currentMenuIndex < 0 || currentMenuIndex >= menuList.size()) {
            currentMenuIndex = 0;
        }
    }

    @Override
    public void onItemHidden(int index) {
        // Records the index the same way and, when there are entries, asks groupData to replace
        // its change cursor at that index; selectTab(2) reaches this with the current index.
        currentMenuIndex = index;
        if (currentMenuIndex < 0 || currentMenuIndex >= menuList.size()) {
            currentMenuIndex = 0;
        }
        if (menuList.isEmpty()) {
            return;
        }
        TVCommonLog.isDebug();
        groupData.replaceChangeCursor(currentMenuIndex);
    }

    @Override
    public ChannelPageType getPageType() {
        return ChannelPageType.MATCH;
    }


    @Override
    public int getPreloadCount() {
        return currentMenuIndex;
    }

    @Override
    public int getExtraCount() {
        return focusIndex;
    }

    @Override
    public void onReport(ErrorResult error) {
        // Accepts only a RangeTask built by this page instance, and only while the cursor index
        // for its action still equals errorCode; any other report is ignored.
        if (!(error instanceof RangeTask) || !TextUtils.equals(error.pageKey, getInstanceTag())) {
            return;
        }
        RangeTask task = (RangeTask) error;
        if (groupData.getCursorIndex(task.action) != error.errorCode) {
            return;
        }
        // The screen range is updated before the cursor for that action is reset.
        System.arraycopy(task.range, 0, screenRange, 0, 2);
        // 重置cursor
        groupData.resetCursor(task.action);
    }

    @Override
    public boolean isItemValid(int menuIndex) {
        // Only menu indexes 33 and 130 can be invalid: 33 while the screen range starts at 0, and
        // 130 while it ends at the last entry.
        if (menuIndex == 33 && screenRange[0] == 0) {
            return false;
        }
        return menuIndex != 130 || screenRange[1] != menuList.size() - 1;
    }

    @Override
    public boolean hasMoreData() {
        return true;
    }

    @Override
    public void loadFirstPage() {
        // Bumping requestId makes every pending schedule and group reply stale without starting a
        // new request.
        requestId++;
    }

    @Override
    public void loadData(String requestUrl, boolean refresh) {
        // Only one schedule request runs at a time. An empty address is ignored. The address is
        // kept so selectTab(3) can resend it.
        if (!loaded && !TextUtils.isEmpty(requestUrl)) {
            this.requestUrl = requestUrl;
            loaded = true;
            BaseJceRequest request = new ScheduleRequest(requestUrl);
            request.setRequestMode(3);
            // The pre-increment starts a new generation, so group replies still on their way are
            // discarded when they arrive.
            ScheduleResponse response = new ScheduleResponse(++requestId);
            InterfaceTools.netWorkService().get(request, response);
        }
    }

    @Override
    public void onStart() {
        // With a screen range starting at n > 0, asks for a head cursor at n - 1; a range starting
        // at 0, or still unset at -1, has nothing before it.
        if (screenRange[0] <= 0) {
            return;
        }
        int index = screenRange[0] - 1;
        groupData.insertHeadCursorIfChanged(index);
        TVCommonLog.isDebug();
    }

    @Override
    public void onStop() {
        // Mirrors onStart at the tail: when the range is set and ends before the last entry, asks
        // for a tail cursor at the next index.
        if (screenRange[1] != menuList.size() - 1) {
            if (screenRange[1] >= 0) {
                int index = screenRange[1] + 1;
                groupData.insertTailCursorIfChanged(index);
                TVCommonLog.isDebug();
            }
        }
    }

    @Override
    public void selectTab(int type) {
        // loadData ignores the stored address while a request is pending or when none was ever
        // stored; types other than 2 and 3 do nothing.
        if (type == 3) {
            loadData(requestUrl, false);
        } else if (type == 2) {
            onItemHidden(currentMenuIndex);
        }
    }

    public void fillMenu(ArrayList<Calendar> list) {
        // Rebuilds items from scratch with one type-5 entry per calendar in list order, so item
        // positions match menuList indexes.
        items.clear();
        for (Calendar calendar : list) {
            ItemViewState item = new ItemViewState();
            item.setType(5);
            item.setTitle(calendar.strDate);
            item.setReportInfo(calendar.dtReportInfo);
            items.add(item);
        }
    }

    private class ScheduleResponse extends ITVResponse<MatchSchedulePage> {
        private long requestId = 0;

        public ScheduleResponse(long requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(MatchSchedulePage resp, boolean isCache) {
            // loaded is cleared before the staleness check, so even a stale reply lets the next
            // loadData through.
            loaded = false;
            // 旧的数据，则不继续执行
            if (MatchGroupDataModel.this.requestId != requestId) {
                return;
            }
            TVCommonLog.i("MatchGroupDataModel", "MatchChannelMenuDataResponse onSuccess fromCache=" + isCache);
            if (resp != null) {
                final MatchSchedulePage page = resp;
                // iFocusIdx picks the starting entry and is clamped below, while selectedIndex
                // receives the raw, unclamped value.
                currentMenuIndex = page.iFocusIdx;
                // A missing vecCalendar becomes an empty list, and an empty list is checked below
                // before the cursor is set up.
                menuList = page.vecCalendar != null ? page.vecCalendar : new ArrayList<Calendar>();
                if (currentMenuIndex < 0 || currentMenuIndex >= menuList.size()) {
                    currentMenuIndex = 0;
                }
                // Must run after menuList and currentMenuIndex are set, since getCommonUrl reads
                // both.
                commonUrl = getCommonUrl();
                selectedIndex = page.iFocusIdx;
                if (null != menuList && menuList.size() != 0) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i("AppResponseHandler", "freeman MatchChannelMenuDataResponse mCurrentMenuIndex:" + currentMenuIndex +
                                ",mCommonUrl:" + commonUrl + ",mMatchMenuList.size():" + menuList.size());
                    }
                    // groupData is sized and wired to dataCallback before the menu is filled and
                    // status (0, 1) is reported.
                    groupData.init(menuList.size(), dataCallback, false);
                    fillMenu(menuList);
                    if (groupListener != null) {
                        groupListener.onGroupDataStatusChange(0, 1, null);
                    }
                } else {
                    notifyEmptyStatus();
                }
            } else {
                TVCommonLog.e("MatchGroupDataModel", "MatchChannelMenuDataResponse onSuccess empty!");
                notifyEmptyStatus();
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            loaded = false;
            // 旧的数据，则不继续执行
            if (MatchGroupDataModel.this.requestId != requestId) {
                return;
            }
            TVCommonLog.e("MatchGroupDataModel", "MatchChannelMenuDataResponse onFailure: " + error);
            if (groupListener != null) {
                // A failed schedule request reports status 4 for group 0 with the error.
                groupListener.onGroupDataStatusChange(0, 4, error);
            }
        }
    }

    // 请求日程表的类
    private static class ScheduleRequest extends BaseJceRequest<MatchSchedulePage> {
        private String url;

        public ScheduleRequest(String url) {
            this.url = HttpHelper.replaceHttpScheme(url);
        }

        @Override
        public MatchSchedulePage parseJce(byte[] data) throws JceDecodeException {
            // Only a header with ret 0 yields the page data; otherwise null is returned, and a
            // null page reaching onSuccess is reported as empty.
            MatchScheduleRsp jceRsp = new SafeJceCommonConvertor<MatchScheduleRsp>(MatchScheduleRsp.class).fromBytes(data);
            if (jceRsp != null) {
                OttHead result = jceRsp.result;
                if (result != null && result.ret == 0) {
                    return jceRsp.data;
                }
            }
            return null;
        }

        @Override
        public String makeRequestUrl() {
            // The extra parameters, the common suffix and getQAS() are appended in this order,
            // each joined with '&'.
            return url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        @Override
        public String getRequstName() {
            return "MatchChannelMenuDataRequest";
        }

    }

    // 请求详细比赛场次赛程表
    private class GroupDataResponse extends ITVResponse<MatchListPageRsp> {
        private final long requestId;
        /**
         * symbols holds menu indexes and dates the matching startTime values, paired by position.
         */
        private final List<Integer> symbols;
        private final List<String> dates;

        public GroupDataResponse(long requestId, List<Integer> index, List<String> req) {
            this.requestId = requestId;
            symbols = index;
            dates = req;
            // A size mismatch is only logged; onSuccess walks the shorter of the two lists.
            if (index == null || req == null || index.size() != req.size()) {
                TVCommonLog.e("AppResponseHandler", "MatchChannelGroupDataResponse params is illegal", new Exception());
            }
        }

        private void notifyFailure(TVRespErrorData error) {
            TVCommonLog.e("MatchGroupDataModel", "MatchChannelGroupDataResponse onFailure: " + error);
            groupData.markFailed(symbols, error);
        }

        @Override
        public void onSuccess(MatchListPageRsp resp, boolean isCache) {
            // 旧的数据，则不继续执行
            if (requestId != MatchGroupDataModel.this.requestId) {
                return;
            }
            TVCommonLog.i("MatchGroupDataModel", "MatchChannelGroupDataResponse onSuccess fromCache=" + isCache
                    + " mRangOnScreen " + Arrays.toString(screenRange) + Arrays.toString(symbols.toArray()));
            if (resp != null) {
                // A reply with no match lists counts as a failure for every requested index.
                if (resp.vecMatchList != null && resp.vecMatchList.size() != 0) {
                    final ArrayList<MatchList> matches = resp.vecMatchList;
                    SparseArray<Pair<List<CursorItem>, List<CursorState>>> groups = new SparseArray<>();
                    for (int i = 0; i < symbols.size() && i < dates.size(); i++) {
                        final int index = symbols.get(i);
                        final boolean isTodayGroup = isTodayIndex(index);
                        String day = dates.get(i);
                        // find date day correspond data
                        groups.append(index, null);
                        for (MatchList group : matches) {
                            // Matching is exact string equality between strMatchDate and the
                            // startTime value, and only the first match is used.
                            if (TextUtils.equals(group.strMatchDate, day)) {
                                final ArrayList<CursorItem> list = new ArrayList<>();
                                final ArrayList<CursorState> req = new ArrayList<>();
                                fillFromMatch(index, group, list, req);
                                groups.append(index, new Pair<>(list, req));
                                break;
                            }
                        }
                        // 今天的分组：记录焦点位置
                        if (isTodayGroup) {
                            if (resp.iFocusIdx >= 0) {
                                // Set only when today's entry is in this batch; iFocusIdx 2 gives
                                // focusIndex 3.
                                focusIndex = 1 + resp.iFocusIdx;
                            }
                        }
                    }
                    groupData.fillInDataList(groups);
                } else {
                    TVCommonLog.e("MatchGroupDataModel", "MatchChannelGroupDataResponse onSuccess " + resp.vecMatchList + " treat as FAILED");
                    notifyFailure(null);
                }
            } else {
                TVCommonLog.e("MatchGroupDataModel", "MatchChannelGroupDataResponse onSuccess resp == null! treat as FAILED");
                notifyFailure(null);
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            // 旧的数据，则不继续执行
            if (requestId != MatchGroupDataModel.this.requestId) {
                return;
            }
            notifyFailure(error);
        }
    }

    /**
     * Builds the group address from the common address, the date span and a date-to-index list.
     */
    private static class GroupDataRequest extends BaseJceRequest<MatchListPageRsp> {
        private String url;
        private String requestDates = "";

        public GroupDataRequest(String url, List<String> date, List<Integer> index) {
            // 检测到空值或者空大小直接结束
            if (null == date || date.size() <= 0) {
                return;
            }
            url = HttpHelper.replaceHttpScheme(url);
            // For dates d1, d2, d3 this adds &startTime=d1&endTime=d3; with sorted indexes the
            // bounds come from the lowest and highest index.
            this.url = url + "&startTime=" + date.get(0) + "&endTime=" + date.get(date.size() - 1);
            StringBuilder sb = new StringBuilder();
            sb.append("&req_dates=");
            // Each pair is written as date_index followed by a comma. For example, dates d1, d2
            // with indexes 3, 4 give "&req_dates=d1_3,d2_4,". If the list sizes differ,
            // requestDates stays empty.
            if (index.size() == date.size()) {
                for (int i = 0; i < index.size(); i++) {
                    sb.append(date.get(i));
                    sb.append("_");
                    sb.append(index.get(i));
                    sb.append(",");
                }
                this.requestDates = sb.toString();
            }
        }

        @Override
        public MatchListPageRsp parseJce(byte[] data) throws JceDecodeException {
            // Unlike ScheduleRequest, the whole reply is returned, because onSuccess reads both
            // vecMatchList and iFocusIdx.
            MatchListPageRsp jceRsp = new SafeJceCommonConvertor<MatchListPageRsp>(MatchListPageRsp.class).fromBytes(data);
            if (jceRsp != null) {
                OttHead result = jceRsp.result;
                if (result != null && result.ret == 0) {
                    return jceRsp;
                }
            }
            return null;
        }

        @Override
        public String makeRequestUrl() {
            // requestDates follows the date span directly, before the protocol and common
            // parameters.
            return url + requestDates + "&protocol=view&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        @Override
        public String getRequstName() {
            return "MatchChannelGroupDataRequest";
        }

    }

}
