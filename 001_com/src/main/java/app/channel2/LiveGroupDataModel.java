/*
 * Loads a live schedule in two stages: a calendar menu request, then per-date program lists
 * fetched in batches as a cursor manager asks for them. loadData sends the menu request, and its
 * reply stores targetUrl, calendars and focusIndex, builds one menu item per calendar and
 * initialises groupManager with dataChangeListener. When the manager reports positions to update,
 * onCursorsUpdated requests those dates and the reply hands item and flag lists back through
 * fillInDataList; onCursorChanged then assembles a range for dataListener. screenRange holds the
 * calendar range currently shown: onReport sets it from a finished task, and onStart and onStop
 * use it to ask for the neighbouring calendar. Every response captures requestToken and drops
 * itself if the token has moved on.
 */
package app.channel2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tv_live_schedule.Calendar;
import com.lanvenex.video.data.jce.tv_live_schedule.LiveDataView;
import com.lanvenex.video.data.jce.tv_live_schedule.LiveScheduleCalendar;
import com.lanvenex.video.data.jce.tv_live_schedule.LiveScheduleListView;
import com.lanvenex.video.data.jce.tv_live_schedule.LiveScheduleRsp;
import com.lanvenex.video.data.jce.tv_live_schedule.LiveScheduleRspView;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.channel.DataAction;
import com.tencent.qqlivetv.channel.datamodel.ChannelPageType;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import db.convertor.SafeJceCommonConvertor;
import app.cursor.CursorItem;
import app.cursor.CursorState;
import app.response.ErrorResult;
import app.response.ResultBase;
import app.viewstate.ItemViewState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveGroupDataModel extends ChannelPageBase {

    private static final String TAG = "LiveGroupDataModel";

    public String targetUrl;
    /**
     * Generation counter shared by all network replies; loadFirstPage and loadData bump it, which
     * turns every reply still in flight into a no-op.
     */
    public long requestToken = 0;
    /**
     * Inclusive first and last calendar index currently on screen, or -1 before the first
     * onReport; written only by onReport.
     */
    public final int[] screenRange = new int[] {-1, -1};
    private String pendingName = "";

    public int focusIndex = 0;
    public ArrayList<Calendar> calendars = new ArrayList<>();
    /**
     * Set from the reply's focus_index plus one for the calendar flagged is_today; stays -1 until
     * such a calendar's data arrives.
     */
    public int todayIndex = -1;
    private final Rect itemRect = new Rect();

    /**
     * Items are added in calendar order, so menu item i always corresponds to calendars.get(i),
     * which the position-based lookups elsewhere rely on.
     */
    public void fillMenuItems(ArrayList<Calendar> datas) {
        items.clear();
        for (Calendar calendar : datas) {
            ItemViewState item = new ItemViewState();
            item.setType(5);
            item.setTitle(calendar.txt_tips);
            item.setReportInfo(calendar.dt_report_info);
            items.add(item);
        }
    }

    /**
     * Returns one shared Rect that is overwritten on each call, so a caller must copy it rather
     * than keep it; the flag picks the top and bottom padding.
     */
    protected Rect getItemRect(Integer position, CursorState data) {
        itemRect.left = 50;
        itemRect.right = 50;
        itemRect.top = data.flag ? 5 : 0;
        itemRect.bottom = data.flag ? 1 : 16;
        return itemRect;
    }

    public CascadeCursorManager<CursorItem, CursorState> groupManager = new CascadeCursorManager<>();

    public CascadeCursorManager.CursorListener dataChangeListener = new CascadeCursorManager.CursorListener() {
        @Override
        public void onCursorChanged(DataAction action, int batchIndex) {
            assembleGroupData(action, batchIndex);
        }

        @Override
        public void onCursorError(DataAction action, int batchIndex, TVRespErrorData error) {
            // Only a failed CHANGE batch is reported as a status change; failures of head or tail
            // inserts are ignored here.
            if (action == DataAction.CHANGE) {
                final GroupStatusListener statusListener = groupListener;
                if (statusListener != null) {
                    statusListener.onGroupDataStatusChange(1, 4, error);
                }
            }
        }

        @Override
        public void onCursorsUpdated(List<Integer> positions) {
            // Positions outside the calendar list are skipped, so dateIds can be shorter than
            // positions; LiveGroupResponse then logs the mismatch.
            if (positions == null || positions.isEmpty()) {
                return;
            }
            List<String> dateIds = new ArrayList<>();
            for (Integer pos : positions) {
                if (pos >= 0 && pos < calendars.size()) {
                    dateIds.add(calendars.get(pos).date);
                }
            }
            // The response captures the current token without bumping it, so any later loadData or
            // loadFirstPage will make this batch be ignored.
            final LiveGroupRequest request = new LiveGroupRequest(targetUrl + emptyText, dateIds, positions);
            final LiveGroupResponse response = new LiveGroupResponse(requestToken, positions, dateIds);
            InterfaceTools.netWorkService().get(request, response);
        }
    };

    private static class LiveGroupRequest extends BaseJceRequest<LiveScheduleListView> {

        LiveGroupRequest(String dataUrl, List<String> datas, List<Integer> positions) {
            baseUrl = dataUrl;
            // If the lists are missing or differ in length, req_dates stays an empty string; for
            // dates A and B at positions 3 and 4 it becomes "A_3;B_4;".
            if (datas != null && positions != null && datas.size() == positions.size()) {
                // each entry is "date_index;"
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < datas.size(); i++) {
                    builder.append(datas.get(i)).append("_").append(positions.get(i)).append(";");
                }
                requestParams = builder.toString();
            }
            setMethod(1);
            setRequestMode(3);
        }

        @Override
        public LiveScheduleListView parseJce(byte[] data) throws JceDecodeException {
            final LiveScheduleRspView response = new SafeJceCommonConvertor<>(LiveScheduleRspView.class).fromBytes(data);
            if (response != null && response.result != null && response.result.ret == 0) {
                return response.data_list;
            }
            return null;
        }

        @Override
        public String getRequstName() {
            return "LiveChannelGroupDataRequest";
        }

        private String baseUrl;
        private String requestParams = "";

        @Override
        public Map<String, String> getParams() throws TVAuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("req_dates", requestParams);
            return params;
        }

        @Override
        public String makeRequestUrl() {
            return baseUrl + "&protocol=view&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }
    }

    private class LiveGroupResponse extends ITVResponse<LiveScheduleListView> {
        private final long requestToken;
        private final List<Integer> positions;
        private final List<String> dates;

        public LiveGroupResponse(long requestToken, List<Integer> positions, List<String> dates) {
            this.requestToken = requestToken;
            this.positions = positions;
            this.dates = dates;
            if (positions == null || dates == null || positions.size() != dates.size()) {
                TVCommonLog.e("AppResponseHandler", "LiveChannelGroupDataResponse params is illegal", new Exception());
            }
        }

        /**
         * Marks every position of this batch as failed in the manager, even when the error is
         * null.
         */
        private void notifyFailure(TVRespErrorData error){
            TVCommonLog.e(TAG, "MatchChannelGroupDataResponse onFailure: " + error);
            groupManager.markFailed(positions, error);
        }

        @Override
        public void onSuccess(LiveScheduleListView response, boolean fromCache) {
            // A reply from an older generation is dropped before any logging or state change.
            if (LiveGroupDataModel.this.requestToken != requestToken) {
                return;
            }

            TVCommonLog.i(TAG, "LiveChannelGroupDataResponse onSuccess fromCache=" + fromCache + " mRangOnScreen " + Arrays.toString(screenRange) + Arrays.toString(positions.toArray()));
            if (response == null) {
                TVCommonLog.e(TAG, "LiveChannelGroupDataResponse onSuccess resp == null! treat as FAILED");
                notifyFailure(null);
                return;
            }
            // An empty or missing live_data_list is treated as a failure of the whole batch.
            if (response.live_data_list != null && response.live_data_list.size() != 0) {
                SparseArray<Pair<List<CursorItem>, List<CursorState>>> results = new SparseArray<>();
                int focusIndex = -1;
                // The loop stops at the shorter of the two lists, so a size mismatch cannot throw
                // here.
                for (int i = 0; i < positions.size() && i < dates.size(); i++) {
                    final int pos = positions.get(i);
                    final boolean isToday = isTodayIndex(pos);
                    focusIndex = -1;
                    final String date = dates.get(i);
                    // Each requested position first gets a null entry, so the manager sees every
                    // position even when no returned block matches its date; a match replaces it
                    // under the same key.
                    results.append(pos, null);
                    for (LiveDataView liveDataView : response.live_data_list) {
                        if (liveDataView.calendar_data != null && TextUtils.equals(liveDataView.calendar_data.date, date)) {
                            List<CursorItem> items = new ArrayList<>();
                            List<CursorState> flags = new ArrayList<>();
                            addGroupData(pos, liveDataView, items, flags);
                            results.append(pos, new Pair<>(items, flags));
                            // focusIndex is reset for each position, so a position with no
                            // matching date leaves todayIndex untouched.
                            focusIndex = liveDataView.focus_index;
                            break;
                        }
                    }
                    if (isToday && focusIndex >= 0) {
                        // For example, if today's block has focus_index 3, todayIndex becomes 4.
                        LiveGroupDataModel.this.todayIndex = focusIndex + 1;
                    }
                }
                groupManager.fillInDataList(results);
                return;
            }
            TVCommonLog.e(TAG, "LiveChannelGroupDataResponse onSuccess " + response.live_data_list + " treat as FAILED");
            notifyFailure(null);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            if (LiveGroupDataModel.this.requestToken != requestToken) {
                return;
            }
            notifyFailure(error);
        }
    }

    /**
     * fetchRange fills range, datas and flags for the requested action; the range is then widened
     * to cover the screen and passed to dataListener inside a GroupDataTask.
     */
    public void assembleGroupData(DataAction action, int index) {
        final int[] range = new int[] {-1, -1};
        final List<CursorItem> datas = new ArrayList<>();
        final List<CursorState> flags = new ArrayList<>();
        boolean result = groupManager.fetchRange(action, index, range, datas, flags);
        TVCommonLog.i(TAG, action.name() + " index:" + index + " assembleGroupDataList: data range=" + Arrays.toString(range));
        // Both ends of the range must have been filled in; otherwise nothing is delivered.
        if (!result || range[0] == -1 || range[1] == -1) {
            TVCommonLog.e(TAG, "checkAndHandleTaskCursor list is null or " + Arrays.toString(range), new Exception());
            return;
        }
        // An empty CHANGE batch resets the cursor and shows the empty state instead of delivering
        // an empty list.
        if (datas.isEmpty() && action == DataAction.CHANGE) {
            groupManager.resetCursor(action);
            notifyEmptyStatus();
            return;
        } else if (datas.size() <= 4 && action == DataAction.CHANGE
                && groupManager.notifyListener(action)) {
            return;
        }
        int localReason = mergeRange(index, action, range);
        // A plain change landing on today's calendar is reported with reason 1 instead of 8, but
        // only once todayIndex is known.
        if (todayIndex >= 0 && localReason == 8 && action == DataAction.CHANGE && isTodayIndex(index)) {
            localReason = 1;
        }
        GroupDataTask task = new GroupDataTask(this, action, range, index, localReason, null);
        final PageDataListener<CursorItem, ResultBase> listener = this.dataListener;
        if (listener != null) {
            // The task carries the widened range; once reported back through onReport, that range
            // becomes screenRange.
            listener.onDataReady(action, datas, action, flags, task, this::getItemRect);
        }
    }

    /**
     * Widens range in place so it joins the on-screen range and returns a reason code. With screen
     * [5,8], a head batch [4,4] becomes [4,8] with reason 6, a tail batch [9,9] becomes [5,9] with
     * reason 2, and any other action keeps its range with reason 8.
     */
    private int mergeRange(int index, DataAction action, int[] range) {
        int localReason = 8;
        if (action == DataAction.INSERT_HEAD) {
            // A head batch is expected to end right before the screen start; a gap is only logged
            // and the merge still proceeds.
            if (range[1] != screenRange[0] - 1) {
                TVCommonLog.e(TAG, "mergeDataToAsyncList: DataAction.INSERT_HEAD menuIndex & async range" + index + Arrays.toString(range) + " " + Arrays.toString(screenRange));
            }
            range[1] = screenRange[1];
            localReason = 6;
        } else if (action == DataAction.INSERT_TAIL) {
            // Likewise a tail batch should start right after the screen end; a gap is logged but
            // not rejected.
            if (range[0] != screenRange[1] + 1) {
                TVCommonLog.e(TAG, "mergeDataToAsyncList: DataAction.INSERT_TAIL menuIndex & asyncrange" + index + Arrays.toString(range) + " " + Arrays.toString(screenRange));
            }
            range[0] = screenRange[0];
            localReason = 2;
        }
        TVCommonLog.i(TAG, "mergeDataToAsyncList: " + action.name() + " async range:" + Arrays.toString(range) + " screen:" + Arrays.toString(screenRange));
        return localReason;
    }

    public boolean isTodayIndex(int index) {
        // Out-of-range indexes count as not today, so callers need not bounds-check first.
        return index >= 0 && index < calendars.size() && calendars.get(index).is_today == 1;
    }

    public void notifyEmptyStatus(){
        final GroupStatusListener statusListener = groupListener;
        if (statusListener != null) {
            TVRespErrorData error = new TVRespErrorData();
            statusListener.onGroupDataStatusChange(1, 3, error);
        }
    }

    @Override
    public void onItemExposed(int index) {
        // Any index outside the calendar list falls back to 0.
        focusIndex = index;
        if (index < 0 || index >= calendars.size()) {
            focusIndex = 0;
        }
    }

    @Override
    public void onItemHidden(int index) {
        focusIndex = index;
        if (index < 0 || index >= calendars.size()) {
            focusIndex = 0;
        }
        // With no calendars the cursor is left alone, since there is nothing to request.
        if (calendars.isEmpty()) {
            return;
        }
        TVCommonLog.isDebug();
        // Re-targets the change cursor at the clamped focus index so that calendar's data is
        // fetched.
        groupManager.replaceChangeCursor(focusIndex);
    }

    @Override
    public ChannelPageType getPageType() {
        return ChannelPageType.LIVE;
    }

    @Override
    public int getPreloadCount() {
        return focusIndex;
    }

    @Override
    public int getExtraCount() {
        return todayIndex;
    }

    public static class GroupDataTask extends ErrorResult {
        public DataAction action;
        public int[] range;

        public GroupDataTask(ChannelPageBase dataModel, DataAction action, int[] range, int menuIndex, int localReason, TVRespErrorData errorData) {
            super(dataModel, menuIndex, localReason, errorData);
            this.range = range;
            this.action = action;
        }
    }

    @Override
    public void onReport(ErrorResult result) {
        // Only tasks created by this page instance are accepted, matched by type and by pageKey.
        if (!(result instanceof GroupDataTask)) {
            return;
        }
        if (!TextUtils.equals(result.pageKey, getInstanceTag())) {
            return;
        }
        GroupDataTask task = (GroupDataTask) result;
        // A task whose cursor no longer matches the manager's current cursor for its action is
        // stale and leaves screenRange unchanged.
        if (groupManager.getCursorIndex(task.action) != task.errorCode) {
            return;
        }
        // Adopts the range the task delivered as the new on-screen range, then frees the cursor
        // for the next fetch.
        System.arraycopy(task.range, 0, screenRange, 0, 2);
        groupManager.resetCursor(task.action);
    }

    /**
     * Clears both output lists first and returns false, leaving them empty, when there are no
     * items or no calendar data. Otherwise an optional title comes first, then one entry per
     * program; a title plus 3 programs gives 4 entries, logged as "size= 3+1".
     */
    public boolean addGroupData(int menuIndex, LiveDataView calendarData, List<CursorItem> datas, List<CursorState> flags) {
        datas.clear();
        flags.clear();
        if (calendarData == null || calendarData.live_item_infos == null || calendarData.live_item_infos.isEmpty() || calendarData.calendar_data == null) {
            return false;
        }
        if (calendarData.title != null) {
            CursorState titleFlag = new CursorState();
            datas.add(createItemData(calendarData.title, menuIndex));
            datas.get(datas.size() - 1).isTitle = true;
            // The title gets its own state object with the flag set, which getItemRect maps to the
            // title padding.
            CursorState.fill(titleFlag, true, 1, 1);
            flags.add(titleFlag);
        }
        // One CursorState instance is shared by all normal items of the block, so changing it
        // changes every one of them.
        CursorState normalFlag = new CursorState();
        CursorState.fill(normalFlag, false, 1, 1);
        for (int i = 0; i < calendarData.live_item_infos.size(); i++) {
            CursorItem item = new CursorItem();
            item.itemInfo = calendarData.live_item_infos.get(i);
            item.index = menuIndex;
            datas.add(item);
            flags.add(normalFlag);
        }
        TVCommonLog.i(TAG, "addGroupData menuIndex:" + menuIndex + ", " + calendarData.calendar_data.date +  " size= "+ calendarData.live_item_infos.size() + "+1");
        return true;
    }

    @Override
    public boolean isItemValid(int position) {
        // These two positions are rejected only at the edges: 33 when the screen starts at the
        // first calendar, and 130 when it ends at the last.
        if (position == 33 && screenRange[0] == 0) {
            return false;
        }
        if (position == 130 && screenRange[1] == calendars.size() - 1) {
            return false;
        }
        return true;
    }

    @Override
    public void loadFirstPage() {
        requestToken += 1;
    }

    @Override
    public void loadData(String tabName, boolean isFirstData) {
        // Only one menu request runs at a time; loaded is cleared again by either menu reply.
        if (loaded || TextUtils.isEmpty(tabName)) {
            return;
        }
        // The tab name is kept so that selectTab can reload the same menu later.
        pendingName = tabName;
        loaded = true;
        final LiveMenuRequest request = new LiveMenuRequest(tabName);
        request.setRequestMode(3);
        // The token is bumped before it is captured, so this reply carries the newest generation
        // and older replies become stale.
        final LiveMenuResponse response = new LiveMenuResponse(requestToken += 1);
        InterfaceTools.netWorkService().get(request, response);
    }

    private class LiveMenuResponse extends ITVResponse<LiveScheduleCalendar> {
        private long requestToken = 0;

        public LiveMenuResponse(long requestToken) {
            this.requestToken = requestToken;
        }

        @Override
        public void onSuccess(LiveScheduleCalendar calendarData, boolean fromCache) {
            // loaded is cleared before the token check, so even a stale reply allows a later
            // loadData to run.
            loaded = false;
            if (LiveGroupDataModel.this.requestToken != requestToken) {
                return;
            }

            TVCommonLog.i(TAG, "LiveChannelMenuDataResponse onSuccess fromCache=" + fromCache);
            if (calendarData != null) {
                LiveGroupDataModel.this.targetUrl = calendarData.target_url;
                // focusIndex is clamped to 0 below if it falls outside the calendar list.
                LiveGroupDataModel.this.focusIndex = calendarData.focus_index;
                // A missing calendar list is stored as an empty list, and the checks below
                // report the empty state.
                LiveGroupDataModel.this.calendars = calendarData.all_calendar != null ? calendarData.all_calendar : new ArrayList<>();
                if (calendars == null || focusIndex < 0 || focusIndex >= calendars.size()) {
                    LiveGroupDataModel.this.focusIndex = 0;
                }
                TVCommonLog.isDebug();
                if (calendars == null || calendars.size() == 0) {
                    notifyEmptyStatus();
                    return;
                }
                // The manager is sized to the calendar count, so cursor positions and calendar
                // indexes share one numbering.
                LiveGroupDataModel.this.groupManager.init(calendars.size(), dataChangeListener, true);
                LiveGroupDataModel.this.fillMenuItems(calendars);
                final GroupStatusListener statusListener = groupListener;
                if (statusListener != null) {
                    // Signals that the menu is ready; program lists come later through the cursor
                    // callbacks.
                    statusListener.onGroupDataStatusChange(0, 1, null);
                }
            } else {
                TVCommonLog.e(TAG, "LiveChannelMenuDataResponse onSuccess empty!");
                notifyEmptyStatus();
            }
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            loaded = false;
            if (LiveGroupDataModel.this.requestToken != requestToken) {
                return;
            }
            TVCommonLog.e(TAG, "LiveChannelMenuDataResponse onFailure: " + error);
            final GroupStatusListener statusListener = groupListener;
            if (statusListener != null) {
                // A failed menu request reports status (0, 4) with the error, unlike the program
                // batches, which report through group status 1.
                statusListener.onGroupDataStatusChange(0, 4, error);
            }
        }
    }

    @Override
    public boolean hasMoreData() {
        return true;
    }

    @Override
    public void onStart() {
        // For example, with screen [3,5] this asks for calendar 2 as the head batch.
        final int[] range = screenRange;
        if (range[0] <= 0) { // 第一组不处理
            return;
        }
        final int headIndex = range[0] - 1;
        groupManager.insertHeadCursorIfChanged(headIndex);
        TVCommonLog.isDebug();
    }

    @Override
    public void onStop() {
        // With 10 calendars and screen [3,5], calendar 6 is queued as the tail; nothing is queued
        // once the screen reaches the last calendar or before screenRange is set.
        if (screenRange[1] != calendars.size() - 1 && screenRange[1] >= 0) {
            final int tailIndex = screenRange[1] + 1;
            groupManager.insertTailCursorIfChanged(tailIndex);
            TVCommonLog.isDebug();
        }
    }

    @Override
    public void selectTab(int group) {
        // Group 3 repeats the menu request for the remembered tab, and group 2 re-targets the
        // change cursor at the current focus.
        if (group == 3) {
            loadData(pendingName, false);
        } else if (group == 2) {
            onItemHidden(focusIndex);
        }
    }

    private static class LiveMenuRequest extends BaseJceRequest<LiveScheduleCalendar> {

        public LiveMenuRequest(String menuUrl) {
            baseUrl = menuUrl;
        }

        @Override
        public LiveScheduleCalendar parseJce(byte[] data) throws JceDecodeException {
            // As with the program request, only a reply with ret 0 yields data; anything else
            // becomes null and shows the empty state.
            final LiveScheduleRsp response = new SafeJceCommonConvertor<>(LiveScheduleRsp.class).fromBytes(data);
            if (response != null && response.result != null && response.result.ret == 0) {
                return response.data_calendar;
            }
            return null;
        }

        @Override
        public String getRequstName() {
            return "LiveChannelMenuDataRequest";
        }

        private String baseUrl;

        @Override
        public String makeRequestUrl() {
            return baseUrl + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix() + "&" + getQAS();
        }
    }
}
