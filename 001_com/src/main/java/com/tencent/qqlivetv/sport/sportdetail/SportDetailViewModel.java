/*
 * Backs a sports detail page, either a team page or a player page depending on pageType, by
 * exposing observable flags, text, images and item lists that views bind to. Three
 * GroupDataChangeCallback listeners (team detail, player detail, player list) and one
 * MatchDataManager.MatchStatusListener receive load results. Once the first load has finished,
 * each listener checks that its tab key is the selected menu position and ignores the event
 * otherwise. Successful loads copy items into the observable lists, rebuild the
 * position-to-tab-key maps from the returned menu, and notify PageCallback. Failures go through
 * reportError/updateErrorState, which clear the loading flags, remember the error source and call
 * PageCallback.onError; onDestroy detaches every listener.
 */
package com.tencent.qqlivetv.sport.sportdetail;

import android.app.Application;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ObservableList;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.match.MenuInfo;
import com.lanvenex.video.data.jce.match.PlayerInfo;
import com.lanvenex.video.data.jce.liveDetails.TeamInfo;
import com.lanvenex.video.data.jce.match.TextMenuItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.mvvm.BaseAndroidViewModel;
import com.tencent.qqlivetv.arch.observable.ObservableItem;
import com.tencent.qqlivetv.arch.util.group.GroupDataChangeCallback;
import com.tencent.qqlivetv.modules.ott.network.NetworkError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SportDetailViewModel extends BaseAndroidViewModel {
    // tab数据key
    private static String teamPlayerListKey = "get_team_player_list";
    private static String playerDetailKey = "get_player_detail";// 球员详情页面
    private static String playerListKey = "get_team_player_list";
    private static String teamDetailKey = "get_team_detail";
    private static String teamMatchScheduleKey = "get_team_match_schedule";// 赛程页
    /**
     * Data sources whose callbacks are detached in onDestroy; each listener below reads items,
     * menu and header info from its own source.
     */
    private TeamGroupData teamGroupData;
    private PlayerGroupData playerGroupData;
    private PlayerListData playerListData;
    private MatchDataManager matchDataManager;
    /**
     * Receives page-level notifications; every use is null-checked, and onDestroy clears it so
     * late callbacks reach no view.
     */
    private PageCallback pageCallback;

    public PageStateHelper pageStateHelper;
    public String sportId = "";
    public String matchId = "";
    public String teamId = "";
    public String playerId = "";
    public final ObservableBoolean isLoadingTeam = new ObservableBoolean(false);
    public final ObservableBoolean isLoadingMore = new ObservableBoolean(false);
    public final ObservableBoolean isLoadingPlayers = new ObservableBoolean(false);
    /**
     * Stays false until the first successful team or player detail load. While it is false, the
     * tab filter in every listener is skipped, so the first result is applied whatever tab is
     * selected.
     */
    public final ObservableBoolean isDataLoaded = new ObservableBoolean(false);

    public final ObservableBoolean isEmptyShown = new ObservableBoolean(false);
    public final ObservableBoolean isBottomMenuLoaded = new ObservableBoolean(false);
    /**
     * isMatchDataReady and isBottomMenuLoaded are set only by matchStatusListener. Status 5 with
     * no data for the selected match clears isBottomMenuLoaded again.
     */
    public final ObservableBoolean isMatchDataReady = new ObservableBoolean(false);

    /**
     * Loaded only when the source returns a non-empty picture URL and the device level is not 2;
     * onDestroy releases it.
     */
    public final CssNetworkDrawable teamLogo = new CssNetworkDrawable();
    public final ObservableInt pageType = new ObservableInt(-1);// 0代表球队详情页 1代表 球员详情页
    public final ObservableField<String> title = new ObservableField<>("");

    public final ObservableField<TeamInfo> teamInfo = new ObservableField<>();

    public final ObservableField<PlayerInfo> playerInfo = new ObservableField<>();

    /**
     * Filled by both the team and the player detail callbacks, each clearing it first, so it holds
     * only the latest source's items.
     */
    public final ObservableList<ObservableItem> teamItems = new ObservableArrayList<>();

    public final ObservableList<ObservableItem> detailItems = new ObservableArrayList<>();

    /**
     * Replaced wholesale on match statuses 1 and 2 with the manager's items for the selected match
     * id.
     */
    public final ObservableList<ItemInfo> matchItems = new ObservableArrayList<>();

    /**
     * 球队 数据变化通知
     */
    GroupDataChangeCallback teamDataCallback = new GroupDataChangeCallback() {

        @Override
        public void notifyGroupDataChange(int status, int retType, int retCode, String errMsg) {
            // Statuses 3 and 4 apply the loaded page, status 2 shows the empty view with showMore
            // true, statuses 5 to 7 report an error only when nothing is loaded yet, and status 10
            // only clears two loading flags.
            TVCommonLog.i("SportDetailViewModel" , "notifyGroupDataChange status: " + status);
            if (isDataLoaded.get() && !isCurrentTab(teamDetailKey)) {
                TVCommonLog.i("SportDetailViewModel" , "notifyGroupDataChange not my tab ignore!");
                return;
            }
            switch (status) {
                case 3:
                case 4:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    teamItems.clear();
                    teamItems.addAll(teamGroupData.getItems());
                    recordMenuInfo(teamGroupData.getMenuInfo());
                    TeamInfo info = teamGroupData.getTeamInfo();
                    if (info != null) {
                        teamInfo.set(info);
                        // team_id is turned into a String by concatenation so the match schedule
                        // follows the loaded team.
                        matchDataManager.setTeamId(info.team_id + "");
                    } else {
                        TVCommonLog.e("SportDetailViewModel" , "mTeamGroupDataChangeCallback.notifyGroupDataChange empty teamInfo");
                    }
                    // This reads the field rather than info, so a response without team info keeps
                    // the earlier team name as the title, or an empty string if none was ever set.
                    title.set(teamInfo.get() != null ? teamInfo.get()
                            .team_name : "");
                    if (!TextUtils.isEmpty(teamGroupData.getPicUrl()) && AndroidNDKSyncHelper.getDevLevel() != 2) {
                        teamLogo.setUrl(teamGroupData.getPicUrl());
                    }
                    if (pageCallback != null) {
                        // When the helper reports non-empty, the empty view is flagged and the
                        // page is told it loaded without more. Otherwise the empty-message error
                        // path runs with the team message.
                        if (!pageStateHelper.isEmpty()) {
                            isEmptyShown.set(true);
                            pageCallback.onPageLoaded(false);
                        } else {
                            isEmptyShown.set(false);
                            reportError(ErrorSource.SOURCE_PAGE , true ,
                                    null , "该球队暂无相关视频");
                        }
                    }
                    // onFirstLoaded fires once per view model, before isDataLoaded flips. Only
                    // this team callback makes the call; the player detail callback just sets the
                    // flag.
                    if (!isDataLoaded.get()) { // 首次加载成功
                        if (pageCallback != null) {
                            pageCallback.onFirstLoaded();
                        }
                        isDataLoaded.set(true);
                    }
                    break;
                case 2:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    isEmptyShown.set(true);
                    if (pageCallback != null) {
                        pageCallback.onPageLoaded(true);
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    // When items already exist, the failure is logged and dropped so visible
                    // content is not replaced by an error page. This early return leaves
                    // isLoadingPlayers as it was.
                    if (!teamGroupData.isDataEmpty()) {
                        TVCommonLog.e("SportDetailViewModel" , "notifyGroupDataChange source: teamDetail has data ignore " + "" + "load more failed error:" + "");
                        return;
                    }
                    TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2370 , retType , retCode , errMsg);
                    reportError(ErrorSource.SOURCE_PAGE , false , errorData , "");
                    break;
                case 10:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 球员详情
     */
    GroupDataChangeCallback playerDataCallback = new GroupDataChangeCallback() {

        @Override
        public void notifyGroupDataChange(int status, int retType, int retCode, String errMsg) {
            // Handles the same statuses as the team callback, but takes header data from
            // PlayerInfo and never calls onFirstLoaded.
            TVCommonLog.i("SportDetailViewModel" ,
                    "notifyGroupDataChange" + " status: " + status + " ,errCode: " + retType + " ,bizCode:" +
                            retCode + ",bizErrMsg:" + errMsg);
            if (isDataLoaded.get() && !isCurrentTab(playerDetailKey)) {
                TVCommonLog.i("SportDetailViewModel" , "notifyGroupDataChange not my tab ignore!");
                return;
            }
            switch (status) {
                case 3:
                case 4:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    teamItems.clear();
                    teamItems.addAll(playerGroupData.getItems());
                    recordMenuInfo(playerGroupData.getMenuInfo());
                    // The result is set even when null; the title then becomes an empty string.
                    playerInfo.set(playerGroupData.getPlayerInfo());
                    title.set(playerInfo.get() != null ? playerInfo.get()
                            .title : "");
                    if (!TextUtils.isEmpty(playerGroupData.getPicUrl()) && AndroidNDKSyncHelper.getDevLevel() != 2) {
                        teamLogo.setUrl(playerGroupData.getPicUrl());
                    }

                    if (pageCallback != null) {
                        if (!pageStateHelper.isEmpty()) {
                            isEmptyShown.set(true);
                            pageCallback.onPageLoaded(false);
                        } else {
                            isEmptyShown.set(false);
                            reportError(ErrorSource.SOURCE_PAGE , true ,
                                    null , "该球员暂无相关视频");
                        }
                    }
                    if (!isDataLoaded.get()) { // 首次加载成功
                        isDataLoaded.set(true);
                    }
                    break;
                case 2:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    isEmptyShown.set(true);
                    if (pageCallback != null) {
                        pageCallback.onPageLoaded(true);
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    if (!playerGroupData.isDataEmpty()) {
                        TVCommonLog.e("SportDetailViewModel" , "notifyGroupDataChange source: playerDetail has data ignore " + "" + "load more failed error:" + "");
                        return;
                    }
                    TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2370 , retType , retCode , errMsg);
                    reportError(ErrorSource.SOURCE_PAGE , false , errorData , "");
                    break;
                case 10:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    break;
            }
        }
    };
    /**
     * 球员列表 tab
     */
    GroupDataChangeCallback playerListCallback = new GroupDataChangeCallback() {

        @Override
        public void notifyGroupDataChange(final int status, final int retType, int retCode, String errMsg) {
            // Passes when either player-list key matches the selected position. Both keys hold the
            // same string, so in practice this is a single check.
            if (isDataLoaded.get() && !isCurrentTab(teamPlayerListKey) && !isCurrentTab(playerListKey)) {
                TVCommonLog.i("SportDetailViewModel" , "notifyGroupDataChange not my tab ignore!");
                return;
            }
            TVCommonLog.i("SportDetailViewModel" ,
                    "notifyGroupDataChange" + " status: " + status + " ,errCode: " + retType + " ,bizCode:" +
                            retCode + ",bizErrMsg:" + errMsg);

            // Unlike the detail callbacks, a success here neither touches teamItems nor records
            // menu info. It only updates the loading and empty-view state and reports errors under
            // SOURCE_TOP_MENU.
            switch (status) {
                case 3:
                case 4:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    if (pageCallback != null) {
                        if (!pageStateHelper.isEmpty()) {
                            isEmptyShown.set(true);
                            pageCallback.onPageLoaded(false);
                        } else {
                            isEmptyShown.set(false);
                            reportError(ErrorSource.SOURCE_TOP_MENU , true ,
                                    null , "暂无相关球员数据");
                        }
                    }
                    break;
                case 5:
                case 6:
                case 7:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);

                    if (!playerListData.isDataEmpty()) {
                        TVCommonLog.e("SportDetailViewModel" , "notifyGroupDataChange source: playerlist has data " + "ignore load more failed error:" + "");
                        return;
                    }
                    TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2370 , retType , retCode , errMsg);
                    reportError(ErrorSource.SOURCE_TOP_MENU , false , errorData , "");
                    break;
                case 10:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    break;
                case 2:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    isEmptyShown.set(true);
                    if (pageCallback != null) {
                        pageCallback.onPageLoaded(true);
                    }
                    break;
            }
        }
    };

    /**
     * Always passes ignoreDataShown as false; only matchStatusListener calls updateErrorState
     * directly with true.
     */
    private void reportError(final ErrorSource source , final boolean isEmptyViewShown , TVErrorUtil.TVErrorData errorData , final String subMsg) {
        updateErrorState(false , source , isEmptyViewShown , errorData , subMsg);
    }

    private void updateErrorState(boolean ignoreDataShown , final ErrorSource source , final boolean isEmptyViewShown ,
                                  final TVErrorUtil.TVErrorData errorData , final String subMsg) {
        // Recorded before the callback so the page can tell which area, page body or top or bottom
        // menu, the current error belongs to.
        errorSource = source;
        isLoadingTeam.set(false);
        isLoadingMore.set(false);
        // Like the other flags, isLoadingPlayers is cleared on every error.
        isLoadingPlayers.set(false);
        if (pageCallback != null) {
            pageCallback.onError(ignoreDataShown , isEmptyViewShown , errorData , subMsg);
        }
    }

    @Override
    public void onDestroy() {
        TVCommonLog.i("SportDetailViewModel" , "onDestroy");
        super.onDestroy();
        pageCallback = null;
        teamLogo.release();
        if (pageStateHelper != null) {
            // Reset the shared page state helper.
            pageStateHelper.setState(0);
        }
        if (teamGroupData != null) {
            teamGroupData.setCallback(null);
        }
        if (playerGroupData != null) {
            playerGroupData.setCallback(null);
        }
        if (playerListData != null) {
            playerListData.setCallback(null);
        }
        if (matchDataManager != null) {
            matchDataManager.setStatusListener(null);
        }
        if (mainHandler != null) {
            // The handler is static, so this removes queued callbacks and messages posted by any
            // instance through it, refreshTask included.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Bound at class initialisation to the looper of the thread that loads the class.
     */
    private static Handler mainHandler = new Handler(Looper.myLooper());

    MatchDataManager.MatchStatusListener matchStatusListener = new MatchDataManager.MatchStatusListener() {
        @Override
        public void onStatusChange(int status , NetworkError error) {
            TVCommonLog.i("SportDetailViewModel" , "onTeamMatchDataStatusChange status: " + status);
            // A status 1 that arrives while another tab is selected is not applied. Instead it
            // sets pendingRefresh, recording that the schedule changed while hidden.
            if (isDataLoaded.get() && !isCurrentTab(teamMatchScheduleKey)) {
                TVCommonLog.i("SportDetailViewModel" , "onTeamMatchDataStatusChange not my tab ignore!");
                if (1 == status) {
                    pendingRefresh = true;
                }
                return;
            }
            TVErrorUtil.TVErrorData errorData;
            switch (status) {
                // Status 2 refreshes the list for the match id already stored. Status 1 first
                // adopts the manager's selected match id, notifies onMatchDataLoaded, and then
                // fills the list for that id.
                case 2:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    isMatchDataReady.set(true);
                    isBottomMenuLoaded.set(true);
                    matchItems.clear();
                    matchItems.addAll(matchDataManager.getMatchItems(selectedMatchId));
                    break;
                case 1:
                    isLoadingTeam.set(false);
                    isLoadingMore.set(false);
                    isLoadingPlayers.set(false);
                    isMatchDataReady.set(true);
                    isBottomMenuLoaded.set(true);
                    selectedMatchId = matchDataManager.getSelectedMatchId();
                    if (pageCallback != null) {
                        pageCallback.onMatchDataLoaded();
                    }

                    matchItems.clear();
                    matchItems.addAll(matchDataManager.getMatchItems(matchDataManager.getSelectedMatchId()));
                    break;
                case 4:
                    // Status 4 reports against the top menu, with the empty view flag false.
                    errorData = TVErrorUtil.getCgiErrorData(2370 , error);
                    updateErrorState(false , ErrorSource.SOURCE_TOP_MENU , false ,
                            errorData , "");
                    break;
                case 3:
                    // Status 3 reports against the bottom menu with ignoreDataShown true and the
                    // no-schedule message, so existing page content may stay visible.
                    updateErrorState(true , ErrorSource.SOURCE_BOTTOM_MENU ,
                            true ,
                            null , "当前没有赛程信息哦~");
                    break;
                case 5:
                    // Status 5 marks match data ready regardless of outcome. The bottom menu is
                    // hidden and an error raised only when the manager holds no data for the
                    // selected match.
                    boolean hasData = matchDataManager.hasData(selectedMatchId);
                    isMatchDataReady.set(true);
                    if (!hasData) {
                        isBottomMenuLoaded.set(false);
                        errorData = TVErrorUtil.getCgiErrorData(2370 , error);
                        updateErrorState(true , ErrorSource.SOURCE_BOTTOM_MENU , false ,
                                errorData , "");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 记住菜单数据
    private String lastTabKey = "";
    /**
     * isCurrentTab looks up the tab key stored at this position; a position with no recorded key
     * never matches any tab.
     */
    private int selectedTabIndex = 0;
    private int selectedMatchId = 0;

    private ErrorSource errorSource = ErrorSource.SOURCE_NONE;

    /**
     * Keys are the menu item's index in menu_infos, not a compacted count, so skipped entries
     * leave gaps. Rebuilt on every recordMenuInfo call that has a non-null menu.
     */
    private Map<Integer , String> tabKeysByPosition = new HashMap<>();

    private Map<Integer , String> menuTitlesByPosition = new HashMap<>();

    /**
     * Each URL is matched by substring in a fixed order, and the first key found wins. Example: on
     * a team page (pageType 0), URLs at indexes 0, 1 and 2 are team-detail, null and
     * match-schedule. That yields tab keys {0: get_team_detail, 2: get_team_match_schedule} and
     * title entries for 0 and 2 only.
     */
    private void recordMenuInfo(MenuInfo menurInfo) {
        // A null menu or item list leaves the previous maps untouched, so tab filtering keeps
        // using the old layout.
        if (menurInfo != null && menurInfo.menu_infos != null) {
            tabKeysByPosition.clear();
            menuTitlesByPosition.clear();
            ArrayList<TextMenuItemInfo> list = menurInfo.menu_infos;
            int size = list.size();
            for (int i = 0 ; i < size ; i++) {
                TextMenuItemInfo input = list.get(i);
                if (input == null || TextUtils.isEmpty(input.url)) {
                    continue;
                }
                menuTitlesByPosition.put(i , input.url);
                // pageType decides which keys are searched. Any value other than 0 or 1 records
                // titles but no tab keys, so isCurrentTab then fails for every tab.
                if (pageType.get() == 0) {
                    if (input.url.contains(teamDetailKey)) {
                        tabKeysByPosition.put(i , teamDetailKey);
                    } else if (input.url.contains(teamMatchScheduleKey)) {
                        tabKeysByPosition.put(i , teamMatchScheduleKey);
                    } else if (input.url.contains(teamPlayerListKey)) {
                        tabKeysByPosition.put(i , teamPlayerListKey);
                    }
                } else if (1 == pageType.get()) {
                    if (input.url.contains(playerDetailKey)) {
                        tabKeysByPosition.put(i , playerDetailKey);
                    } else if (input.url.contains(playerListKey)) {
                        tabKeysByPosition.put(i , playerListKey);
                    }
                } else {
                    TVCommonLog.e("SportDetailViewModel" , "recordMenuInfo pageType: " + pageType
                            .get());
                }
            }
        } else {
            TVCommonLog.e("SportDetailViewModel" , "recordMenuInfo empty info!!: ");
        }

    }

    private boolean isCurrentTab(String tab) {
        // TextUtils.equals returns false when no key is stored at the selected index. In that case
        // every listener ignores events once isDataLoaded is true.
        return TextUtils.equals(tab , tabKeysByPosition.get(selectedTabIndex));
    }

    /**
     * Set by matchStatusListener when a status 1 arrives while another tab is selected.
     */
    private boolean pendingRefresh = false;

    public SportDetailViewModel(Application application) {
        super(application);
    }

    /**
     * Posted work that reloads match data for the currently selected match id.
     */
    private Runnable refreshTask = () -> {
        loadCurrentPage();
    };

    private void loadCurrentPage() {
        // Reads the current selection when the task runs, so a selection changed after posting is
        // the one loaded.
        int id = selectedMatchId;
        matchDataManager.loadMatchData(id);
    }

    /**
     * Receives page-level results. onPageLoaded(true) comes from every status 2 handler, and
     * onPageLoaded(false) from successful loads with a non-empty state helper.
     */
    public interface PageCallback {

        /**
         * ignoreDataShown is true only for the bottom-menu errors from matchStatusListener
         * statuses 3 and 5. emptyViewShown is true for the empty-data messages.
         */
        void onError(boolean ignoreDataShown , boolean emptyViewShown , TVErrorUtil.TVErrorData error , String subMsg);

        void onFirstLoaded();

        void onMatchDataLoaded();

        void onPageLoaded(boolean showMore);
    }

    /**
     * Tells the page which area an error belongs to. Detail callbacks use SOURCE_PAGE, the player
     * list and match status 4 use SOURCE_TOP_MENU, and match statuses 3 and 5 use
     * SOURCE_BOTTOM_MENU.
     */
    public enum ErrorSource {
        SOURCE_NONE, // 默认
        SOURCE_PAGE, // 详情页
        SOURCE_TOP_MENU, // 顶部menu source
        SOURCE_BOTTOM_MENU // 底部menu
    }
}
