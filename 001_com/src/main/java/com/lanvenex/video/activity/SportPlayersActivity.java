/*
 * Shows a competition's teams in a horizontal nav bar and the selected team's players in a second
 * grid, with both lists loaded through network requests. Every UI step runs through messageHandler
 * on the main looper. onCreate posts the team load, the team response posts a nav refresh,
 * updateNavView picks the team and posts a player fetch, and the player response posts a
 * player-view update. The response callbacks and these handler steps share teamId,
 * playersViewTeamId and the error type/code pairs, and comparing team ids drops responses that
 * belong to a team no longer selected. Focusing a nav item reloads players for that team, and
 * clicking a player opens SportPlayerDetailActivity.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.sports.adapter.NavBarAdapter;
import com.tencent.qqlivetv.model.sports.adapter.PlayerListAdapter;
import com.tencent.qqlivetv.model.sports.bean.PlayerInfo;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;
import com.tencent.qqlivetv.model.sports.bean.TeamPlayerList;
import com.tencent.qqlivetv.model.sports.request.MatchPlayersRequest;
import com.tencent.qqlivetv.model.sports.request.MatchTeamsRequest;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.utils.TVUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 球员列表界面
 */
public class SportPlayersActivity extends BaseActivity {
    private static final String logTag = SportPlayersActivity.class.getSimpleName();

    /**
     * Message codes dispatched by messageCallback. Most senders call removeMessages for the same
     * code first, so repeated triggers collapse into a single pending message.
     */
    private final static int MESSAGE_LOAD_FIRST_TEAMLIST = 12289;// 加载球队列表
    private final static int MESSAGE_LOAD_FIRST_PLAYERLIST = 12290;
    private final static int MESSAGE_REFRESH_PLAYERLIST = 12291;// 刷新数据
    private final static int MESSAGE_REFRESH_TEAMLIST = 12292;
    private static final int MESSAGE_REFRESH_NAVBARLIST = 12293;
    private static final int MESSAGE_LOAD_ERROR_TEAMS = 12294;
    private static final int MESSAGE_UPDATE_PLAYERS = 12295;
    private static final int MESSAGE_LOAD_ERROR_PLAYERS = 12296;

    /**
     * Apart from players_pos, these keys are read from the serialized ActionValueMap stored under
     * INTENT_EXTRA_REQ_PARAMS, not from the intent extras directly.
     */
    public final static String INTENT_EXTRA_CAT_ID = "cateid";// 列表id
    public final static String INTENT_EXTRA_COMPETITION_ID = "competition_id";// 赛事id
    public final static String INTENT_EXTRA_COMPETITION_ID_OLD = "competitionId";// 赛事id, 兼容之前版本
    public final static String INTENT_EXTRA_TEAM_ID = "team_id";// 球队id
    public final static String INTENT_EXTRA_REQ_PARAMS = "req_params";// 序列化请求参数
    public final static String BACK_INTENT_EXTRA_PLAYERS_POS = "players_pos";// 球队球员布局焦点位置

    /**
     * teamId is the team whose players are requested. If neither the intent nor the map supplies
     * it, updateNavView fills it with the first team's id.
     */
    private String competitionId = "", teamId = "", cateId = "";// 赛事id， 球队id
    /**
     * Restored from the intent bundle and applied only on the first player load, and only when it
     * is within the list size.
     */
    private int playersPos = 0;// 球队球员当前的焦点位置
    /**
     * The response callbacks store these pairs before posting an error message, because the
     * handler reads the fields rather than message arguments.
     */
    private int teamsErrType = 0, teamsErrCode = 0;// 联赛球队加载错误类型和错误码
    private int playersErrType = 0, playersErrCode = 0;// 联赛球员加载错误类型和错误码

    private TVImageView teamLogoView;

    // 球队列表
    private HorizontalGridView navGridView;

    // 球队球员列表
    private HorizontalGridView playersGridView;

    // 比赛视频控件，用于获取焦点
    private SurfaceView surfaceView;

    // 球队球员当前焦点位置文字提示
    private TextView positionText;

    // 收藏页，详情页请求参数
    private ActionValueMap requestParams;

    /**
     * Built in onResume. It then carries the request params, the selected team id and the focused
     * player position.
     */
    private Intent playerIntent = null;

    // 是否第一次进来页面，跟收藏相关
    private boolean firstLoad = false;

    // 跳过第一个item获得焦点
    private boolean skipNavFocus = false;

    // 球队导航栏是否初始化完成
    private boolean navReady = false;

    // 球队球员页对应的teamId
    private String playersViewTeamId = "";

    // 区别请求参数
    private boolean teamsFirstFetch = false;
    private boolean playersFirstFetch = false;

    /**
     * When true, the next player success is treated as a null list, which shows the no-data tips,
     * and the flag is reset.
     */
    private boolean skipPlayersResponse = false;

    // Handler
    private Handler messageHandler;

    private MatchTeamsRequest teamsRequest;
    private MatchPlayersRequest playersRequest;

    // 球队列表
    private List<TeamInfo> teamList;

    // 球队球员列表
    private TeamPlayerList playerList;

    private NavBarAdapter navAdapter;
    private PlayerListAdapter playerListAdapter;

    /**
     * Each branch only calls the matching step, so UI work always runs on the main looper.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_LOAD_FIRST_TEAMLIST: {// 加载球队列表
                    showTeamsLoading();
                    break;
                }

                case MESSAGE_LOAD_FIRST_PLAYERLIST: {
                    showPlayersLoading();
                    break;
                }

                case MESSAGE_REFRESH_PLAYERLIST: {
                    fetchPlayerListData();
                    break;
                }
                case MESSAGE_REFRESH_TEAMLIST: {
                    fetchTeamListData();
                    break;
                }

                case MESSAGE_REFRESH_NAVBARLIST: {
                    updateNavView();
                    break;
                }

                case MESSAGE_LOAD_ERROR_TEAMS: {
                    showTeamsError(teamsErrType, teamsErrCode);
                    break;
                }

                case MESSAGE_UPDATE_PLAYERS: {
                    updatePlayersView();
                    break;
                }

                case MESSAGE_LOAD_ERROR_PLAYERS:
                    showPlayersError(playersErrType, playersErrCode);
                    break;

                default:
                    break;
            }
            return false;
        }
    };

    /**
     * On success the list is stored, cateId is taken from the first team, and a nav refresh is
     * posted. updateNavView turns a null or empty list into the team error screen, using the data
     * error pair recorded here.
     */
    private AppResponseHandler<List<TeamInfo>> teamsResponseHandler = new AppResponseHandler<List<TeamInfo>>() {

        @Override
        public void onSuccess(List<TeamInfo> list, boolean fromCache) {
            TVCommonLog.d(logTag, "mTeamsResponseHandler onSuccess fromCache?" + fromCache);
            // Equal non-empty lists (same size, equal elements in order) are skipped, so a repeated response
            // does not reset the nav bar selection. A null incoming list never counts as
            // unchanged, since it must reach the error branch.
            if (!isTeamListUnchanged(list)) {
                TVCommonLog.d(logTag, "mTeamsResponseHandler need update");
                teamList = list;
                if (teamList != null && teamList.size() > 0) {
                    cateId = teamList.get(0).getCateId();
                } else {
                    TVErrorUtil.TVErrorData errObj = TVErrorUtil.getDataErrorData(2000, 2);
                    teamsErrType = errObj.errType;
                    teamsErrCode = errObj.errCode;
                }
                if (messageHandler != null) {
                    messageHandler.removeMessages(MESSAGE_REFRESH_NAVBARLIST);
                    messageHandler.sendEmptyMessage(MESSAGE_REFRESH_NAVBARLIST);
                }
            }
        }

        // The error screen is shown only before the nav bar is ready. A failure after teams are
        // displayed leaves the existing bar in place.
        @Override
        public void onFailure(RespErrorData errData) {
            int errCode = 0, bizCode = 0;
            String errMsg = "";
            if (errData != null) {
                errCode = errData.errCode;
                bizCode = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.i(logTag, "mTeamsResponseHandler onFailure errorCode=" + errCode);
            // messageHandler stays null when onCreate found no intent, so this check also keeps
            // callbacks from posting in that case.
            if (!navReady && messageHandler != null) {
                TVErrorUtil.TVErrorData errObj = TVErrorUtil.getCgiErrorData(2000, errCode, bizCode, errMsg);
                teamsErrType = errObj.errType;
                teamsErrCode = errObj.errCode;
                messageHandler.removeMessages(MESSAGE_LOAD_ERROR_TEAMS);
                messageHandler.sendEmptyMessage(MESSAGE_LOAD_ERROR_TEAMS);
            }
        }

    };

    /**
     * Makes sure the show statistics and the load-finished event are reported at most once for
     * each activity instance.
     */
    private boolean statReported = false;
    private AppResponseHandler<TeamPlayerList> playersResponseHandler = new AppResponseHandler<TeamPlayerList>() {
        @Override
        public void onSuccess(TeamPlayerList list, boolean fromCache) {
            TVCommonLog.d(logTag, "mPlayersResponseHandler onSuccess fromCache?" + fromCache + " TeamPlayerList Teamid"
                    + (list == null ? "" : list.getTeamId()));
            if (skipPlayersResponse) {
                skipPlayersResponse = false;
                list = null;
            }

            // Drops a response for a team other than the current selection, which happens when the
            // user moves along the nav bar faster than responses arrive. For example, if teamId is
            // now "B", a late response for "A" returns here. When teamId is empty, every response
            // is accepted.
            if (list != null && !TextUtils.isEmpty(teamId) && !teamId.equals(list.getTeamId())) {
                // DO NOTHING
                return;
            }

            // Identical data (same team id, player count and element-wise equal entries) does not
            // repost MESSAGE_UPDATE_PLAYERS once the view shows this team, so a cached response followed by an equal network
            // response does not rebuild the grid or reset the selection.
            if (!isPlayerListUnchanged(list) || !TextUtils.equals(teamId, playersViewTeamId)) {
                TVCommonLog.d(logTag, "mPlayersResponseHandler need update");
                playerList = list;
                if (messageHandler != null) {
                    // A null list records a data error pair. updatePlayersView itself shows the
                    // no-data tips for a null list, not the error view.
                    if (playerList == null) {
                        TVErrorUtil.TVErrorData errObj = TVErrorUtil.getDataErrorData(2000, 2);
                        playersErrType = errObj.errType;
                        playersErrCode = errObj.errCode;
                    }
                    messageHandler.removeMessages(MESSAGE_UPDATE_PLAYERS);
                    messageHandler.sendEmptyMessage(MESSAGE_UPDATE_PLAYERS);
                }

                // Statistics need a loaded list with a team id, and they are reported with the
                // competition id and that team id.
                if (!statReported && null != competitionId && null != playerList
                        && null != playerList.getTeamId()) {
                    Properties prop = new Properties();
                    prop.put("competitionid", competitionId);
                    prop.put("teamid", playerList.getTeamId());

                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData(UniformStatConstants.Page.PAGE_SPORT_PLAYER_ACTIVITY.pageName, null,
                            null, null, null, null);
                    StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                    StatUtil.reportUAStream(uniformStatData);

                    StatUtil.reportCustomEvent("sportplayers_load_finished", prop);
                    statReported = true;
                }
            }
        }

        @Override
        public void onFailure(RespErrorData errData) {
            // The defaults keep the logging and URL parsing below working when errData is null.
            int errCode = 0, bizCode = 0;
            String reqUrl = "", errMsg = "";
            if (errData != null) {
                errCode = errData.errCode;
                bizCode = errData.bizCode;
                reqUrl = errData.reqUrl;
                errMsg = errData.errMsg;
            }
            TVCommonLog.i(logTag, "mPlayersResponseHandler onFailure errorCode=" + errCode + "bizCode=" + bizCode
                        + " requetUrl=" + reqUrl);
            // This local teamId shadows the field, which is why the field is written as
            // SportPlayersActivity.this.teamId below. The id comes from the failed request's URL.
            String teamId = parseTeamIdFromUrl(reqUrl, SportPlayersActivity.INTENT_EXTRA_TEAM_ID);
            TVCommonLog.i(logTag, "teamId=" + teamId);
            // Errors from a request for a team that is no longer selected are discarded. An empty
            // parsed id passes this check.
            if (!TextUtils.isEmpty(teamId) && !TextUtils.equals(teamId, SportPlayersActivity.this.teamId)) {
                // discard error response of requesting previous teamId's players
                return;
            }

            // Once the player area already shows the current team, a later failed refresh leaves
            // that content on screen.
            if (TextUtils.equals(SportPlayersActivity.this.teamId, playersViewTeamId)) {
                // ignore error response for current playersView
                return;
            }

            if (messageHandler != null) {
                TVCommonLog.i(
                        logTag,
                        "mTeamId=" + (SportPlayersActivity.this.teamId == null ? "" : SportPlayersActivity.this.teamId)
                                + "mPlayersViewFinishedId="
                                + (SportPlayersActivity.this.playersViewTeamId == null ? "" : SportPlayersActivity.this.playersViewTeamId));
                TVErrorUtil.TVErrorData errObj = TVErrorUtil.getCgiErrorData(2000, errCode, bizCode, errMsg);
                playersErrType = errObj.errType;
                playersErrCode = errObj.errCode;
                messageHandler.removeMessages(MESSAGE_LOAD_ERROR_PLAYERS);
                messageHandler.sendEmptyMessage(MESSAGE_LOAD_ERROR_PLAYERS);
            }

        }

    };

    /**
     * Item focus updates the "n/total" label and stores the position in playerIntent. A click
     * reports statistics and opens the player detail screen.
     */
    private PlayerListAdapter.OnRecyclerViewListener playerItemListener = new PlayerListAdapter.OnRecyclerViewListener() {

        @Override
        public void onItemFocus(View view, int position) {
            updatePositionText(position);
            if (playerIntent != null) {
                playerIntent.putExtra(BACK_INTENT_EXTRA_PLAYERS_POS, position);
            }
        }

        @Override
        public void onItemClick(View view, int position) {

            // playerId stays empty when the list is missing or the position is beyond its end. The
            // detail screen is still opened with that empty id.
            String playerId = "";
            if (null != playerList && null != playerList.getPlayerInfos()) {
                if (playerList.getPlayerInfos().size() <= position) {
                    playerId = "";
                } else {
                    PlayerInfo item = playerList.getPlayerInfos().get(position);
                    playerId = item.getPlayerId();
                }
            }

            // Click statistics are sent only when all three ids are non-null, and they carry the
            // item position both as a property and as the element position.
            if (null != competitionId && null != teamId && null != playerId) {
                Properties prop = new Properties();
                prop.put("competitionid", competitionId);
                prop.put("teamid", teamId);
                prop.put("playerid", playerId);
                prop.put("position", "" + position);

                String positionStr = String.valueOf(position);
                UniformStatData initedStatData = StatUtil.getInitedStatData();
                initedStatData.setElementData(UniformStatConstants.Page.PAGE_SPORT_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_TEAM_LIST.name, null, "ui_list_item", positionStr,
                        null);
                StatUtil.setUniformStatData(initedStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                StatUtil.reportUAStream(initedStatData);
                StatUtil.reportCustomEvent("sportplayers_list_click", prop);
            }

            Intent intent = new Intent(SportPlayersActivity.this, SportPlayerDetailActivity.class);
            // The detail screen receives the ids in an ActionValueMap under
            // INTENT_EXTRA_REQ_PARAMS, the same key this activity reads in onCreate. It is
            // launched through FrameManager rather than directly.
            ActionValueMap param = new ActionValueMap();
            param.put("playerId", playerId);
            param.put("teamId", SportPlayersActivity.this.teamId);
            param.put("cateId", SportPlayersActivity.this.cateId);
            param.put("competitionId", SportPlayersActivity.this.competitionId);
            intent.putExtra(INTENT_EXTRA_REQ_PARAMS, param);

            FrameManager.getInstance().startActivity(SportPlayersActivity.this, intent);
        }
    };

    // 始终界面相关
    private View collectionView;
    private View noDataView;
    private FrameLayout loadingView;
    private FrameLayout playerListLayout;
    private PlayerErrorView errorView;

    /**
     * Retry from the team error restarts the whole chain, from team loading through nav refresh to
     * the player fetch.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (messageHandler != null) {
                messageHandler.removeMessages(MESSAGE_LOAD_FIRST_TEAMLIST);
                messageHandler.sendEmptyMessage(MESSAGE_LOAD_FIRST_TEAMLIST);
            }
        }
    };

    /**
     * Shared by both error screens, this cancel button opens the feedback page instead of closing
     * anything.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FeedBackUtils.gotoFeedBack(SportPlayersActivity.this);
        }
    };

    /**
     * Retry from the player error reloads only the players of the current teamId.
     */
    private View.OnClickListener playersRetryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (messageHandler != null) {
                messageHandler.removeMessages(MESSAGE_LOAD_FIRST_PLAYERLIST);
                messageHandler.sendEmptyMessage(MESSAGE_LOAD_FIRST_PLAYERLIST);
            }
        }
    };

    /**
     * The focus and selection flags are reset before the views and intent are read. If there is no
     * intent, the team error is shown immediately and no Handler is created, so every later post
     * through messageHandler is skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.d(logTag, "onCreate");
        setContentView(ResHelper.getLayoutResIDByName(this, "activity_sport_teamplayers"));
        TVUtils.setBackground(this, findViewById(ResHelper.getIdResIDByName(this, "bg_layout")));
        firstLoad = true;// 初始化
        skipNavFocus = true;
        navReady = false;
        playersViewTeamId = "";
        initViews();
        Intent intent = getIntent();
        if (intent == null) {
            TVErrorUtil.TVErrorData errObj = TVErrorUtil.getDataErrorData(2000, 3);
            teamsErrType = errObj.errType;
            teamsErrCode = errObj.errCode;
            showTeamsError(teamsErrType, teamsErrCode);// intent为空，直接显示错误页面
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The team id, competition id and category id come from the serialized map. The focus
            // position is read from the bundle, with a default of 0.
            requestParams = (ActionValueMap) bundle.getSerializable(INTENT_EXTRA_REQ_PARAMS);
            if (requestParams != null) {
                teamId = requestParams.getString(INTENT_EXTRA_TEAM_ID);
                competitionId = requestParams.getString(INTENT_EXTRA_COMPETITION_ID);
                // If the current key is empty, the competition id is read from the old key
                // instead.
                if (TextUtils.isEmpty(competitionId)) {
                    competitionId = requestParams.getString(INTENT_EXTRA_COMPETITION_ID_OLD);
                }
                cateId = requestParams.getString(INTENT_EXTRA_CAT_ID);
            }
            playersPos = bundle.getInt(BACK_INTENT_EXTRA_PLAYERS_POS, 0);
        }
        TVCommonLog.i(logTag, "onCreate mTeamId=" + teamId + " mCompetitionId" + competitionId + " mCatId=" + cateId
                + " mPlayersPos" + playersPos);
        // Created on the main looper, so each step posted from a response callback runs on the UI
        // thread. The first message starts the chain with team loading.
        messageHandler = new Handler(getMainLooper(), messageCallback);
        if (messageHandler != null) {
            messageHandler.sendEmptyMessage(MESSAGE_LOAD_FIRST_TEAMLIST);
        }
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    /**
     * Pending messages are removed so that no handler step touches views after destruction. The
     * image cache is then cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeMessages(MESSAGE_LOAD_FIRST_TEAMLIST);
            messageHandler.removeMessages(MESSAGE_LOAD_FIRST_PLAYERLIST);
            messageHandler.removeMessages(MESSAGE_REFRESH_PLAYERLIST);
            messageHandler.removeMessages(MESSAGE_REFRESH_TEAMLIST);
            messageHandler.removeMessages(MESSAGE_REFRESH_NAVBARLIST);
            messageHandler.removeMessages(MESSAGE_LOAD_ERROR_TEAMS);
            messageHandler.removeMessages(MESSAGE_UPDATE_PLAYERS);
            messageHandler.removeMessages(MESSAGE_LOAD_ERROR_PLAYERS);
        }
        GlobalManager.getInstance().clearImageCache();
    }

    /**
     * Cancels queued requests tagged with logTag. fetchPlayerListData tags its team-specific
     * player request with that value.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GlobalManager.getInstance().getRequestQueue().cancelAll(logTag);
    }

    /**
     * playerIntent is created once and refreshed on each resume. If the nav bar is ready but
     * loading is still visible, for example because onStop cancelled the player request, the
     * player fetch is posted again.
     */
    @Override
    protected void onResume() {
        if (playerIntent == null) {
            playerIntent = new Intent(QQLiveTV.getInstance(), SportPlayersActivity.class);
        }
        if (playerIntent != null) {
            playerIntent.putExtra(SportPlayersActivity.INTENT_EXTRA_REQ_PARAMS, requestParams);// 序列化请求参数
            playerIntent.putExtra("intent_flag", "intent_flag_activity");
        }
        if (QQLiveTV.getInstance() != null) {
        }
        setDelayTime(1000);

        // Focus is moved from the video surface to the most relevant list.
        if(surfaceView!=null && surfaceView.hasFocus()) {
            requestInitialFocus();
        }
        if (navReady && messageHandler != null && loadingView != null
                && loadingView.getVisibility() == View.VISIBLE) {
            messageHandler.removeMessages(MESSAGE_REFRESH_PLAYERLIST);
            messageHandler.sendEmptyMessage(MESSAGE_REFRESH_PLAYERLIST);
        }
        super.onResume();
    }

    private void initViews() {
        navGridView = (HorizontalGridView) findViewById(ResHelper.getIdResIDByName(this, "nav_recyclerview"));
        positionText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "pos_text"));
        teamLogoView = (TVImageView) findViewById(ResHelper.getIdResIDByName(this, "team_logo"));
        playersGridView = (HorizontalGridView) findViewById(ResHelper
                .getIdResIDByName(this, "id_recyclerview_horizontal"));
        playersGridView.setFocusDrawingOrderEnabled(true);

        surfaceView = (SurfaceView) findViewById(ResHelper.getIdResIDByName(this, "sufaceView"));

        playerListLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(this, "sport_player_list_layout"));
        collectionView = findViewById(ResHelper.getIdResIDByName(this, "collectionView"));
        noDataView = findViewById(ResHelper.getIdResIDByName(this, "text_nodata"));
        loadingView = (FrameLayout) findViewById(ResHelper.getIdResIDByName(this, "sport_loading"));
        errorView = (PlayerErrorView) findViewById(ResHelper.getIdResIDByName(this, "player_error_view"));
    }

    // 获取球队列表数据
    protected void fetchTeamListData() {
        TVCommonLog.d(logTag, "fetchTeamListData");
        if (teamsFirstFetch) {
            teamsFirstFetch = false;

            teamsRequest = new MatchTeamsRequest(null);
            // 设置请求和响应
            GlobalManager.getInstance().getAppEngine().get(teamsRequest, teamsResponseHandler);
        } else {
            ActionValueMap requestParams = new ActionValueMap();
            requestParams.put(SportPlayersActivity.INTENT_EXTRA_COMPETITION_ID, competitionId);
            teamsRequest = new MatchTeamsRequest(requestParams);

            GlobalManager.getInstance().getAppEngine().get(teamsRequest, teamsResponseHandler);
        }
    }

    // 刷新球员列表数据
    protected void fetchPlayerListData() {
        TVCommonLog.d(logTag, "fetchPlayerListData");
        GlobalManager.getInstance().getRequestQueue().cancelAll(logTag);
        if (playersFirstFetch) {
            playersFirstFetch = false;

            playersRequest = new MatchPlayersRequest(null);
            GlobalManager.getInstance().getAppEngine().get(playersRequest, playersResponseHandler);
        } else {
            requestParams.put(SportPlayersActivity.INTENT_EXTRA_TEAM_ID, teamId);
            playersRequest = new MatchPlayersRequest(requestParams);
            playersRequest.setTag(logTag);

            // get数据刷新列表数据
            GlobalManager.getInstance().getAppEngine().get(playersRequest, playersResponseHandler);
        }
    }

    /**
     * A null or empty team list shows the team error. Otherwise the adapter is created once with
     * its listeners and later only given new data. The team is then selected, the nav bar gets
     * focus, navReady is set, and the player fetch is posted.
     */
    private void updateNavView() {
        TVCommonLog.d(logTag, "updateNavView");
        if (teamList == null || teamList.size() == 0) {
            // 显示错误
            showTeamsError(teamsErrType, teamsErrCode);
            return;
        }
        navGridView.setVisibility(View.VISIBLE);
        if (navAdapter == null) {
            navAdapter = new NavBarAdapter(this, teamList);
            navAdapter.setOnRecyclerViewListener(new NavBarAdapter.OnRecyclerViewListener() {
                @Override
                public void onItemFocus(View view, int position) {
                    // The first focus event only clears the flag. Later events take the team at
                    // that position and pass it to selectTeam.
                    boolean skip = false;
                    if (skipNavFocus) {
                        skip = true;
                        skipNavFocus = false;
                    }
                    if (skip) {
                        // KO first focus item in nav bar
                    } else {
                        String newTeamId = "";
                        // A position past the end of the list yields an empty id.
                        if (teamList != null && teamList.size() > position) {
                            newTeamId = teamList.get(position).getTeamId();
                        }
                        selectTeam(newTeamId);
                    }
                }

                @Override
                public void onItemClick(View view, int position) {
                    // Clicking a team moves focus down to the player grid, but only when players
                    // are shown. It first calls setNeedstopOnce(true), as the first player load
                    // does.
                    if (isPlayersShown()) {
                        navAdapter.setNeedstopOnce(true);
                        playersGridView.requestFocus();
                    }
                }

            });
            navGridView.setAdapter(navAdapter);
        } else {
            navAdapter.updateData(teamList);
            navAdapter.notifyDataSetChanged();
        }
        // With teams [A, B, C], teamId "C" gives position 2, and an empty teamId gives position 0
        // and sets teamId to "A". An unknown teamId such as "X" also gives position 0, but teamId
        // stays "X".
        int pos = 0;
        if (!TextUtils.isEmpty(teamId)) {
            for (int i = 0; i < teamList.size(); i++) {
                TeamInfo item = teamList.get(i);
                if (teamId.equals(item.getTeamId())) {
                    pos = i;
                    break;
                }
            }
        } else {
            teamId = teamList.get(pos).getTeamId();
        }
        navGridView.setSelectedPosition(pos);
        navGridView.requestFocus();
        navReady = true;

        // This listener only logs surface focus changes.
        surfaceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gainFocus) {
                TVCommonLog.d(logTag, "SurfaceView focus " + gainFocus);
            }
        });

        if (messageHandler != null) {
            messageHandler.removeMessages(MESSAGE_REFRESH_PLAYERLIST);
            messageHandler.sendEmptyMessage(MESSAGE_REFRESH_PLAYERLIST);
        }
    }

    /**
     * Shows the player area and hides loading and error. An empty or null list records the team as
     * displayed and shows the no-data tips. Otherwise the team logo is set from teamList, which
     * updateNavView filled before posting the first player fetch.
     */
    private void updatePlayersView() {
        TVCommonLog.d(logTag, "updatePlayersView");
        playerListLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.hide();
        }
        if (playerList == null || playerList.getPlayerInfos() == null || playerList.getPlayerInfos().size() == 0) {
            playersViewTeamId = teamId;
            // 显示空
            showEmptyCollectionTips();
            return;
        }
        for (TeamInfo item : teamList) {
            if (teamId.equals(item.getTeamId())) {
                teamLogoView.setImageUrl(item.getLogoUrl());
                break;
            }
        }

        collectionView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        // The adapter is created once with playerItemListener, and later loads only swap its data.
        if (playerListAdapter == null) {
            playerListAdapter = new PlayerListAdapter(SportPlayersActivity.this, playerList);
            playerListAdapter.setOnRecyclerViewListener(playerItemListener);
            playersGridView.setAdapter(playerListAdapter);
        } else {
            playerListAdapter.updateData(playerList);
            playerListAdapter.notifyDataSetChanged();
        }
        // The label starts at 1/total. onItemFocus rewrites it when an item actually gains focus.
        updatePositionText(0);
        // On first load the saved position is restored only if it exists. For example, playersPos
        // 5 with 3 players falls back to 0. Focus then moves to the player grid. Later team
        // switches always start at position 0.
        if (firstLoad) {
            if (playerList != null && playerList.getPlayerInfos() != null
                    && playerList.getPlayerInfos().size() > playersPos) {
                playersGridView.setSelectedPosition(playersPos);
            } else {
                playersGridView.setSelectedPosition(0);
            }
            firstLoad = false;
            if (navAdapter != null) {
                navAdapter.setNeedstopOnce(true);
            }
            playersGridView.requestFocus();
        } else {
            playersGridView.setSelectedPosition(0);
        }
        // Recorded last, after the grid is filled, so that a later failure for this team leaves it
        // visible.
        playersViewTeamId = teamId;
    }

    // 显示加载(球队loading)
    protected void showTeamsLoading() {
        playerListLayout.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.hide();
        }
        loadingView.setVisibility(View.VISIBLE);
        if (messageHandler != null) {
            messageHandler.removeMessages(MESSAGE_REFRESH_TEAMLIST);
            messageHandler.sendEmptyMessage(MESSAGE_REFRESH_TEAMLIST);
        }
    }

    // 显示加载(球员loading)
    protected void showPlayersLoading() {
        playerListLayout.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.hide();
        }
        loadingView.setVisibility(View.VISIBLE);
        if (messageHandler != null) {
            messageHandler.removeMessages(MESSAGE_REFRESH_PLAYERLIST);
            messageHandler.sendEmptyMessage(MESSAGE_REFRESH_PLAYERLIST);
        }
    }

    // 显示空
    private void showEmptyCollectionTips() {
        TVCommonLog.d(logTag, "showCollectionEmptyTipsm TeamId" + (teamId != null ? teamId : ""));
        loadingView.setVisibility(View.GONE);
        if (noDataView != null) {
            if (collectionView != null) {
                collectionView.setVisibility(View.GONE);
            }
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    // 显示球队列表错误提示
    private void showTeamsError(int errType, int errCode) {
        if (errorView == null || playerListLayout == null || navGridView == null || loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        playerListLayout.setVisibility(View.GONE);
        navGridView.setVisibility(View.GONE);
        errorView.show();
        errorView.setRetryButtonListener(retryListener);
        errorView.setCancelButtonListener(cancelListener);
        PlayerUtil.showPlayerErrorView(this, errorView, errType, errCode, true);
    }

    // 显示球员列表错误提示
    private void showPlayersError(int errType, int errCode) {
        TVCommonLog.d(logTag, "showLoadingErrorPlayersView");
        if (playerListLayout == null || errorView == null || loadingView == null) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        playerListLayout.setVisibility(View.GONE);
        errorView.show();
        errorView.setRetryButtonListener(playersRetryListener);
        errorView.setCancelButtonListener(cancelListener);
        PlayerUtil.showPlayerErrorView(this, errorView, errType, errCode, false);
    }

    /**
     * Does nothing for the team already selected. Otherwise it clears playersViewTeamId and writes
     * the new id into requestParams, which fetchPlayerListData sends, and into playerIntent. It
     * then posts the player loading step.
     */
    protected void selectTeam(String teamId) {
        if (!this.teamId.equals(teamId)) {
            this.teamId = teamId;
            playersViewTeamId = "";
            requestParams.put(SportPlayersActivity.INTENT_EXTRA_TEAM_ID, this.teamId);
            if (playerIntent != null) {
                playerIntent.putExtra(SportPlayersActivity.INTENT_EXTRA_TEAM_ID, this.teamId);
            }
            if (messageHandler != null) {
                messageHandler.removeMessages(MESSAGE_LOAD_FIRST_PLAYERLIST);
                messageHandler.sendEmptyMessage(MESSAGE_LOAD_FIRST_PLAYERLIST);
            }
        }
    }

    /**
     * Uses getPlayerNumbers as the total, not the list size. For example, position 2 with 20
     * players renders "3" in the light color and "/20" in grey.
     */
    private void updatePositionText(int playerPosition) {
        if (playerList == null || playerList.getPlayerNumbers() == 0) {
            return;
        }
        int playerSize = playerList.getPlayerNumbers();
        positionText.setText(Html.fromHtml("<font color=\"#fefefe\">" + (playerPosition + 1) + "</font><font color=\"#999999\">/" + playerSize + "</font>"));
    }

    /**
     * True only while the grid container and the player area are both visible, not the no-data
     * tips.
     */
    private boolean isPlayersShown() {
        return collectionView.getVisibility() == View.VISIBLE && playerListLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Compares element by element with TeamInfo.equals. For example, [A, B] against [A, C] returns
     * false at index 1.
     */
    private boolean isTeamListUnchanged(List<TeamInfo> other) {
        if (teamList != null && other != null && teamList.size() == other.size() && !other.isEmpty()) {
            for (int i = 0; i < teamList.size(); i++) {
                TeamInfo item = teamList.get(i);
                TeamInfo otherItem = other.get(i);
                if (!item.equals(otherItem)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Also requires equal team ids and player counts. If either side, or either player list, is
     * null, the result is false.
     */
    private boolean isPlayerListUnchanged(TeamPlayerList other) {
        if (playerList != null && other != null) {
            if (TextUtils.equals(playerList.getTeamId(), other.getTeamId())
                    && playerList.getPlayerNumbers() == other.getPlayerNumbers()
                    && playerList.getPlayerInfos() != null && other.getPlayerInfos() != null
                    && playerList.getPlayerInfos().size() == other.getPlayerInfos().size()) {
                for (int i = 0; i < playerList.getPlayerInfos().size(); i++) {
                    PlayerInfo item = playerList.getPlayerInfos().get(i);
                    PlayerInfo otherItem = other.getPlayerInfos().get(i);
                    if (!item.equals(otherItem)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the URL first so an encoded team_id is matched, then takes the text up to the next
     * '&' or the end. For example, "...?competition_id=5&team_id=12&x=1" gives "12". If nothing
     * matches, or decoding fails, the result is "".
     */
    private String parseTeamIdFromUrl(String url, String key) {
        String result = "";
        try {
            String decodeUrl = URLDecoder.decode(url, "UTF-8");
            String regex = INTENT_EXTRA_TEAM_ID + "=([^&]*)(&|$)";// 匹配key及其之后的所有字符
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(decodeUrl);
            if (matcher.find()) {
                result = matcher.group(1);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Priority order is the visible error view, then the player grid when the collection is shown,
     * then the nav bar when the no-data tips are shown.
     */
    private void requestInitialFocus() {
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.requestFocus();
        } else if(collectionView!=null && collectionView.getVisibility()==View.VISIBLE &&
                playersGridView!=null && playersGridView.getVisibility()==View.VISIBLE) {
            playersGridView.requestFocus();
        } else if(noDataView!=null && noDataView.getVisibility()==View.VISIBLE &&
                navGridView!=null && navGridView.getVisibility()==View.VISIBLE) {
            navGridView.requestFocus();
        }
    }

    /**
     * Key events that the normal dispatch does not consume are passed to onKeyDown, so the
     * interception below also sees them.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = super.dispatchKeyEvent(event);
        if (!ret) {// super无法处理时
            ret = onKeyDown(event.getKeyCode(), event);
        }
        return ret;
    }

    /**
     * When the window regains focus, focus is put back on the current content.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            requestInitialFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // 拦截键值
        switch (keyCode) {
            // UP is consumed while the nav bar and the loading view are both visible, and
            // setNeedstopOnce(false) is called on the adapter.
            case KeyEvent.KEYCODE_DPAD_UP: {
                TVCommonLog.d(logTag, "KEYCODE_DPAD_UP");
                if (navGridView != null && navGridView.getVisibility() == View.VISIBLE
                        && loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
                    if (navAdapter != null) {
                        navAdapter.setNeedstopOnce(false);
                    }
                    ret = true;
                }

                break;
            }
            case KeyEvent.KEYCODE_BACK:
            // If BACK or DOWN arrives while the video surface has focus and isFocusStatusbar() is
            // true, focus is moved to the content. The key is not consumed and still reaches
            // super.
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (surfaceView!=null && surfaceView.hasFocus() && com.lanvenex.tvapp.easyndk.TvCommonSyncHelper.isFocusStatusbar()) {
                    requestInitialFocus();
                }
                break;
            }

            default:
                break;
        }

        if (!ret) {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Returns this class's simple name.
     */
    @Override
    protected String getPathName() {
        return SportPlayersActivity.class.getSimpleName();
    }

    /**
     * Returns an empty string.
     */
    @Override
    protected String getExtras() {
        return new StringBuilder().toString();
    }

}
