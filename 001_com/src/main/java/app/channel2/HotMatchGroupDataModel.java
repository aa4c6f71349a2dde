/*
 * Loads a page of match groups by date over the network, turns each group into a tab view state,
 * and feeds per-date item and state lists to a listener in windows around the visible range.
 * loadData sends one request at a time, guarded by the loaded flag and a sequence number. A
 * successful response stores the focus and play indices and the match list, initializes groupData
 * with groupListener2, and signals status. groupData then calls groupListener2: onCursorsUpdated
 * builds per-index lists and returns them with fillInDataList, and onCursorChanged runs
 * onGroupDataUpdate, which hands a HotMatchGroupTask to dataListener. When that task comes back
 * through onReport, screenRange is updated, and onStart, onStop and isItemValid read it.
 */
package app.channel2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;

import app.cursor.CursorItem;
import app.cursor.CursorState;
import app.response.ErrorResult;
import app.viewstate.ItemViewState;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.match.MatchList;
import com.lanvenex.video.data.jce.match.MatchListPageRsp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import db.convertor.SafeJceCommonConvertor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HotMatchGroupDataModel extends ChannelPageBase {
    private static final String TAG = "HotMatchGroupDataModel";

    /**
     * Incremented by loadFirstPage and loadData; a response whose captured sequence no longer
     * equals this value is dropped.
     */
    public long requestSeq = 0;
    private String baseUrl = "";
    public MatchListPageRsp pageRsp;
    public int focusIndex = 0;
    public int playIndex = -1;
    public ArrayList<MatchList> matchList = new ArrayList<>();

    /**
     * Inclusive first and last match indices on screen; both stay -1 until onReport copies a
     * task's range here.
     */
    private final int[] screenRange = new int[]{-1, -1};

    public CascadeCursorManager<CursorItem, CursorState> groupData = new CascadeCursorManager<>();

    public CascadeCursorManager.CursorListener groupListener2 = new CascadeCursorManager.CursorListener() {
        @Override
        public void onCursorsUpdated(List<Integer> matchIndexList) {
            if (matchIndexList == null || matchIndexList.isEmpty()) {
                return;
            }
            if (matchList == null || matchList.size() == 0) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i(TAG, "fetchData mMatchMenuList is empty");
                }
                return;
            }
            // Keyed by match index; an index whose match has no items keeps the null entry, so it
            // is still handed to fillInDataList.
            SparseArray<Pair<List<CursorItem>, List<CursorState>>> dataArray = new SparseArray<>();
            for (int position = 0; position < matchIndexList.size(); position++) {
                int matchIndex = matchIndexList.get(position);

                // Today-ness is read from pageRsp.vecMatchList while items come from matchList;
                // after a successful response both refer to the same list whenever vecMatchList is
                // non-null.
                boolean isToday = isTodayIndex(matchIndex);
                MatchList matchData = matchList.get(matchIndex);
                dataArray.append(matchIndex, null);
                if (matchData != null && matchData.vecItemInfo != null && matchData.vecItemInfo.size() > 0) {
                    List<CursorItem> list = new ArrayList<>();
                    List<CursorState> state = new ArrayList<>();
                    fillFromMatch(matchIndex, matchData, list, state);
                    dataArray.append(matchIndex, new Pair<>(list, state));
                }
                if (isToday) {
                    if (playIndex >= 0) {
                        playIndex++;
                    }
                }
            }
            groupData.fillInDataList(dataArray);
        }

        @Override
        public void onCursorError(DataAction action, int message, TVRespErrorData errorData) {
            if (action == DataAction.CHANGE && groupListener != null) {
                groupListener.onGroupDataStatusChange(1, 4, errorData);
            }
        }

        @Override
        public void onCursorChanged(DataAction action, int menuIndex) {
            onGroupDataUpdate(action, menuIndex);
        }
    };

    /**
     * Joins the fetched range to screenRange and returns a type flag. INSERT_HEAD keeps the range
     * start, takes screenRange's end and returns 6; INSERT_TAIL takes screenRange's start and
     * returns 2; any other action leaves the range unchanged and returns 8. Example: screen [3,5]
     * and a head fetch of [1,2] give [1,5] with flag 6. A range that does not touch the screen
     * edge is logged but still merged.
     */
    private int mergeRange(int menuIndex, DataAction action, int[] range) {
        int flag = 8;
        if (action == DataAction.INSERT_HEAD) {
            if (range[1] + 1 != screenRange[0]) {
                TVCommonLog.e(TAG, "mergeDataToAsyncList: DataAction.INSERT_HEAD menuIndex & async range" +
                    menuIndex + Arrays.toString(range) + " " + Arrays.toString(screenRange));
            }
            range[1] = screenRange[1];
            flag = 6;
        } else if (action == DataAction.INSERT_TAIL) {
            if (range[0] - 1 != screenRange[1]) {
                TVCommonLog.e(TAG, "mergeDataToAsyncList: DataAction.INSERT_TAIL menuIndex & async" +
                    "range" + menuIndex + Arrays.toString(range) + " " + Arrays.toString(screenRange));
            }
            range[0] = screenRange[0];
            flag = 2;
        }
        TVCommonLog.i(TAG, "mergeDataToAsyncList: " + action.name() + " async range:" +
           Arrays.toString(range) + " screen:" + Arrays.toString(screenRange));
        return flag;
    }

    /**
     * Rebuilds items with one type-5 tab per group, titled with its date; the parameter shadows
     * the field, and report info is set only when a title object exists.
     */
    public void updateMatchItems(ArrayList<MatchList> matchList) {
        items.clear();
        for (MatchList matchListItem : matchList) {
            ItemViewState branchTab = new ItemViewState();
            branchTab.setType(5);
            branchTab.setTitle(matchListItem.strMatchDate);
            if (matchListItem.title != null) {
                branchTab.setReportInfo(matchListItem.title.dtReportInfo);
            }
            items.add(branchTab);
        }
    }

    /**
     * Reused on every call, so each returned Rect is overwritten by the next computeItemRect call.
     */
    private final Rect tempRect = new Rect();

    /**
     * Left and right are always 50; top and bottom are 5 and 1 when the state's flag is set,
     * otherwise 0 and 16.
     */
    protected Rect computeItemRect(Integer matchIndex, CursorState cursorState) {
        tempRect.left = 50;
        tempRect.right = 50;

        tempRect.top = cursorState.flag ? 5 : 0;
        tempRect.bottom = cursorState.flag ? 1 : 16;
        return tempRect;
    }

    /**
     * Fetches the items and states for the action, then either resets, lets groupData notify, or
     * merges the range with the screen and delivers everything to dataListener along with a task
     * describing the range.
     */
    public void onGroupDataUpdate(DataAction action, int matchIndex) {
        int[] range = new int[]{-1, -1};
        List<CursorItem> itemList = new ArrayList<>();
        List<CursorState> stateList = new ArrayList<>();
        boolean valid = groupData.fetchRange(action, matchIndex, range, itemList, stateList);
        TVCommonLog.i(TAG, action.name() + " index:" + matchIndex + " assembleGroupDataList: data range=" + Arrays.toString(range));

        // Stops when fetchRange reports failure or leaves either bound unset.
        if (!valid || range[0] == -1 || range[1] == -1) {
            TVCommonLog.e(TAG , "checkAndHandleTaskCursor list is null or " + Arrays.toString(range),
                new Exception());
            return;
        }
        if (itemList.isEmpty() && action == DataAction.CHANGE) {
            //添加数据返回空，用reset方式通知
            groupData.resetCursor(action);
            reportEmptyStatus();
            return;
        }

        // small CHANGE results are offered to the cursor manager first
        if (itemList.size() <= 4 && action == DataAction.CHANGE
            && groupData.notifyListener(action)) {
            return;
        }
        int type = mergeRange(matchIndex, action, range);
        // A plain CHANGE (flag 8) on today's group is sent as type 1 when a play index is set.
        if (playIndex >= 0 && type == 8
            && action == DataAction.CHANGE && isTodayIndex(matchIndex)) {
            type = 1;
        }
        // The task carries the merged range and action so onReport can adopt the range as
        // screenRange once the listener reports it.
        HotMatchGroupTask callback = new HotMatchGroupTask(this, action, range, matchIndex, type, null);
        if (dataListener != null) {
            dataListener.onDataReady(action, itemList, action, stateList, callback, this::computeItemRect);
        }
    }

    /**
     * Out-of-range indices or a missing response yield false, so callers need no bounds check.
     */
    public boolean isTodayIndex(int matchIndex) {
        boolean isToday = false;
        if (pageRsp != null && pageRsp.vecMatchList != null && matchIndex >= 0 && matchIndex < pageRsp.vecMatchList.size()
            && pageRsp.vecMatchList.get(matchIndex).iIsToday == 1) {
            isToday = true;
        }
        if (isToday) {
            TVCommonLog.i(TAG, "isDataToday=true");
        }
        return isToday;
    }

    /**
     * Status 3 means empty; the failure paths use 4 with the network error.
     */
    public void reportEmptyStatus() {
        if (groupListener != null) {
            TVRespErrorData errorData = new TVRespErrorData();
            groupListener.onGroupDataStatusChange(1, 3, errorData);
        }
    }

    /**
     * Indices outside matchList fall back to 0. An empty list returns before playIndex or
     * groupData are touched, and a negative playIndex is raised to 0.
     */
    @Override
    public void onItemHidden(int index) {
        focusIndex = index;
        if (focusIndex < 0 || focusIndex >= matchList.size()) {
            focusIndex = 0;
        }
        if (matchList.isEmpty()) {
            return;
        }
        if (playIndex < 0) {
            playIndex = 0;
        }
        if (TVCommonLog.isDebug()) {
        }
        groupData.replaceChangeCursor(focusIndex);
    }

    @Override
    public ChannelPageType getPageType() {
        return ChannelPageType.HOT_MATCH;
    }

    @Override
    public int getPreloadCount() {
        return focusIndex;
    }

    @Override
    public int getExtraCount() {
        return playIndex;
    }

    /**
     * Only tasks whose pageKey matches this instance are handled, and those failing the
     * cursor-index comparison are ignored. A matching task's range becomes screenRange before the
     * cursor for its action is reset.
     */
    @Override
    public void onReport(ErrorResult result) {
        if (result instanceof HotMatchGroupTask && TextUtils.equals(result.pageKey, getInstanceTag())) {
            HotMatchGroupTask task = (HotMatchGroupTask) result;
            if (groupData.getCursorIndex(task.action) != task.errorCode) {
                //这是一个过时的回调
                return;
            }
            System.arraycopy(task.range, 0, screenRange, 0, 2);
            groupData.resetCursor(task.action);
        }
    }

    /**
     * Blocks moving up past the first group or down past the last. With an empty matchList,
     * screenRange[1] of -1 equals size - 1, so FOCUS_DOWN is refused.
     */
    @Override
    public boolean isItemValid(int itemId) {
        if (itemId == View.FOCUS_UP && screenRange[0] == 0) {
            //第一个数据
            return false;
        }
        if (itemId == View.FOCUS_DOWN && screenRange[1] == matchList.size() - 1) {
            //最后一个数据
            return false;
        }
        return true;
    }

    @Override
    public boolean hasMoreData() {
        return true;
    }

    /**
     * Only advances requestSeq, which makes any in-flight response stale; no request is sent.
     */
    @Override
    public void loadFirstPage() {
        requestSeq++;
    }

    /**
     * While loaded is true, later calls are ignored; the response callbacks clear it. The URL is
     * kept so selectTab can reload it.
     */
    @Override
    public void loadData(String url, boolean bMore) {
        if (loaded || TextUtils.isEmpty(url)) {
            return;
        }
        baseUrl = url;
        loaded = true;
        BaseJceRequest request = new MatchChannelDataRequest(url);
        request.setRequestMode(3);
        MatchChannelDataResponse response = new MatchChannelDataResponse(++requestSeq);
        InterfaceTools.netWorkService().get(request, response);
    }

    /**
     * Asks for the group just above the screen; for screen [3,5] that is index 2, and nothing is
     * asked when the first group is already visible or the range is unset.
     */
    @Override
    public void onStart() {
        if (screenRange[0] <= 0) {
            return;
        }

        int startChange = screenRange[0] - 1;
        groupData.insertHeadCursorIfChanged(startChange);
        if (TVCommonLog.isDebug()) {
        }
    }

    /**
     * Asks for the group just below the screen; with screen [3,5] and ten groups that is index 6,
     * and nothing is asked when the last group is visible or the range is unset.
     */
    @Override
    public void onStop() {
        if (screenRange[1] == matchList.size() - 1) {
            return;
        }
        if (screenRange[1] >= 0) {
            int endChange = screenRange[1] + 1;
            groupData.insertTailCursorIfChanged(endChange);
            if (TVCommonLog.isDebug()) {
            }
        }
    }

    /**
     * The index is ignored; this reloads baseUrl and does nothing while a load is pending or no
     * URL is stored.
     */
    @Override
    public void selectTab(int index) {
        loadData(baseUrl, false);
    }

    public static class HotMatchGroupTask extends ErrorResult {
        public int[] range;
        public DataAction action;

        public HotMatchGroupTask(ChannelPageBase page, DataAction action, int[] range, int matchIndex, int type,
                                 TVRespErrorData errorData) {
            super(page, matchIndex, type, errorData);
            this.range = range;
            this.action = action;
        }
    }

    private class MatchChannelDataResponse extends ITVResponse<MatchListPageRsp> {
        private long seq = 0;

        public MatchChannelDataResponse(long requestSeq) {
            this.seq = requestSeq;
        }

        @Override
        public void onSuccess(MatchListPageRsp response, boolean b) {
            // Cleared before the sequence check, so even a stale response unblocks the next
            // loadData.
            loaded = false;
            if (requestSeq != seq || dataListener == null) {
                return;
            }
            TVCommonLog.i(TAG, "MatchChannelDataResponse onSuccess fromCache=" + b);
            if (response != null) {
                pageRsp = response;
                focusIndex = response.iFocusIdx;
                playIndex = response.iPlayIdx;
                // A null group list becomes an empty list, which is then reported as empty status.
                matchList = response.vecMatchList != null ? response.vecMatchList : new ArrayList<MatchList>();
                TVCommonLog.i(TAG, "MatchChannelDataResponse onResponse resp.iFocusIdx=" + focusIndex + " "
                    + playIndex + " iPlayIdx=");
                if (matchList == null || matchList.size() == 0) {
                    reportEmptyStatus();
                    return;
                }
                // groupData is initialized with the group count before the tab items are built and
                // status (0, 1) is sent.
                groupData.init(matchList.size(), groupListener2, false);
                updateMatchItems(matchList);
                if (groupListener != null) {
                    groupListener.onGroupDataStatusChange(0, 1, null);
                }
            } else {
                TVCommonLog.e(TAG, "MatchChannelDataResponse onSuccess empty!");
                reportEmptyStatus();
            }
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            loaded = false;
            if (requestSeq != seq) {
                return;
            }
            TVCommonLog.e(TAG, "MatchChannelDataResponse onFailure: " + errorData);
            if (groupListener != null) {
                groupListener.onGroupDataStatusChange(1, 4, errorData);
            }
        }
    }

    private static class MatchChannelDataRequest extends BaseJceRequest<MatchListPageRsp> {
        private String url;

        public MatchChannelDataRequest(String reqUrl) {
            url = reqUrl;
        }

        /**
         * Returns null unless decoding succeeds and the result code is 0, so callers never see an
         * error response.
         */
        @Override
        public MatchListPageRsp parseJce(byte[] data) throws JceDecodeException {
            SafeJceCommonConvertor convertor = new SafeJceCommonConvertor<MatchListPageRsp>(MatchListPageRsp.class);
            MatchListPageRsp rsp = (MatchListPageRsp) convertor.decode(data);
            if (rsp == null || rsp.result == null || rsp.result.ret != 0) {
                return null;
            }
            return rsp;
        }

        @Override
        public String makeRequestUrl() {
            return url + "&protocol=view&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }

        @Override
        public String getRequstName() {
            return "MatchChannelDataRequest";
        }
    }
}
