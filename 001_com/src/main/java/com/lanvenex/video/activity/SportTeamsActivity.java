/*
 * Shows the sports teams of one competition in a horizontal grid on a TV screen, with a loading
 * view and an error view with retry, and opens a team's detail screen on click. onCreate reads the
 * request params and a saved team position, then posts a loading message to a main-looper Handler.
 * showLoading posts the request message, requestTeams sends MatchTeamsRequest, and the response
 * handler stores the list and error codes in fields before posting a list or error message. All
 * view switching therefore runs on the main thread in message order, and clearing the handler in
 * onDestroy stops late responses from touching views.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.sports.adapter.TeamListAdapter;
import com.tencent.qqlivetv.model.sports.bean.TeamInfo;
import com.tencent.qqlivetv.model.sports.request.MatchTeamsRequest;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.utils.TVUtils;

import java.util.List;
import java.util.Properties;

public class SportTeamsActivity extends BaseActivity {
    public static final String BACK_INTENT_EXTRA_TEAMS_POS = "team_pos";
    public static final String INTENT_EXTRA_COMPETITION_ID = "competitionId";
    public static final String INTENT_EXTRA_REQ_PARAMS = "req_params";
    public static final String TAG = SportTeamsActivity.class.getSimpleName();
    /**
     * The what codes for the handler messages; 65537, the request message, is used as a bare
     * literal throughout.
     */
    private static final int UPDATE_MATCH_ERROR = 65539;
    private static final int UPDATE_MATCH_LIST = 65538;
    private static final int UPDATE_MATCH_LOADING = 65540;
    /**
     * Request params from the starting intent; they are reused as the request body and copied into
     * selfIntent.
     */
    private ActionValueMap reqParams;
    private HorizontalGridView recyclerView = null;
    private FrameLayout teamListLayout = null;
    private View collectionView = null;
    private TextView noDataText = null;
    private FrameLayout loadingLayout = null;
    private PlayerErrorView errorView = null;
    private SurfaceView surfaceView = null;
    private TextView posText = null;
    private String competitionId = "";
    private List<TeamInfo> teams = null;
    /**
     * Position to select when the list first appears, read from the "team_pos" extra; it is
     * applied only while it is less than the team count.
     */
    private int teamPos = 0;
    private TeamListAdapter teamListAdapter = null;
    /**
     * Built in onResume, then updated on each item focus with the focused position under
     * "team_pos", the same key onCreate reads back.
     */
    private Intent selfIntent = null;
    /**
     * Set once showTeams has filled the grid; after that, request failures no longer replace the
     * list with the error view.
     */
    private boolean contentShown = false;
    /**
     * errType and errCode are filled by the response handler and read later by the error message
     * and showTeams, so they must be set before those messages are posted.
     */
    private int errType = 0;
    private int errCode = 0;
    /**
     * One-shot flags: useEmptyRequest makes the next request go out with null params, and
     * resetTeams makes the next handled response store a null list.
     */
    private boolean useEmptyRequest = false;
    private boolean resetTeams = false;
    private boolean initialized = false;
    private Handler handler = null;
    /**
     * Dispatches the four message codes; returning false lets the Handler run its own handling
     * too, which does nothing here.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 65537:
                    SportTeamsActivity.this.requestTeams();
                    return false;
                case SportTeamsActivity.UPDATE_MATCH_LIST /* 65538 */:
                    SportTeamsActivity.this.showTeams();
                    return false;
                case SportTeamsActivity.UPDATE_MATCH_ERROR /* 65539 */:
                    SportTeamsActivity.this.showError(SportTeamsActivity.this.errType, SportTeamsActivity.this.errCode);
                    return false;
                case SportTeamsActivity.UPDATE_MATCH_LOADING /* 65540 */:
                    SportTeamsActivity.this.showLoading();
                    return false;
                default:
                    return false;
            }
        }
    };
    /**
     * Makes sure the "show" statistics are reported at most once per activity instance, on the
     * first response that changes the list.
     */
    private boolean statReported = false;
    /**
     * Success and failure arrive from the app engine and only update fields and post messages; the
     * views change later, inside the handler callback.
     */
    private AppResponseHandler<List<TeamInfo>> teamsResponseHandler = new AppResponseHandler<List<TeamInfo>>() {
        @Override
        public void onSuccess(List<TeamInfo> teams, boolean isCache) {
            handleTeams(teams, isCache);
        }

        // The isCache flag is only logged, so a cached result and a network result go through the
        // same path.
        public void handleTeams(List<TeamInfo> teams, boolean isCache) {
            TVCommonLog.d(SportTeamsActivity.TAG, "mTeamsResponseHandler onSuccess fromCache? " + isCache);
            // A response equal to the current list returns early, so a network reply that matches
            // an already shown cache causes no redraw and no statistics.
            if (SportTeamsActivity.this.isSameTeams(teams)) {
                return;
            }
            TVCommonLog.d(SportTeamsActivity.TAG, "mTeamsResponseHandler need updateview");
            SportTeamsActivity.this.teams = teams;
            // Consumes the flag: the list is cleared after storing, so the next showTeams finds no
            // teams and shows the error view.
            if (SportTeamsActivity.this.resetTeams) {
                SportTeamsActivity.this.resetTeams = false;
                SportTeamsActivity.this.teams = null;
            }
            if (SportTeamsActivity.this.handler != null) {
                // An empty or null list gets data error (2000, 2) so showTeams has codes to show;
                // a non-empty list leaves any earlier codes unchanged.
                if (teams == null || teams.size() < 1) {
                    TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2000, 2);
                    SportTeamsActivity.this.errType = errorData.errType;
                    SportTeamsActivity.this.errCode = errorData.errCode;
                }
                // Removing before sending leaves at most one pending list update, so two quick
                // responses redraw once with the latest list.
                SportTeamsActivity.this.handler.removeMessages(65538);
                SportTeamsActivity.this.handler.sendEmptyMessage(65538);
            }
            // The report runs even when the handler is gone, because it does not touch views.
            if (!SportTeamsActivity.this.statReported) {
                SportTeamsActivity.this.statReported = true;
                Properties properties = new Properties();
                properties.put("competitionid", SportTeamsActivity.this.competitionId);
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData(UniformStatConstants.Page.PAGE_SPORT_TEAMS_ACTIVITY.pageName, null, null, null, null, null);
                StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(statData);
                StatUtil.reportCustomEvent("sportteams_load_finished", properties);
            }
        }

        // With null errData, code 0, biz code 0 and an empty message are passed on.
        @Override
        public void onFailure(RespErrorData errData) {
            String bizMessage = "";
            int errorCode = 0;
            int bizCode = 0;
            if (errData != null) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                bizMessage = errData.errMsg;
            }
            TVCommonLog.d(SportTeamsActivity.TAG, "onFailure errorCode=" + errorCode);
            // Example: a cached list is shown (contentShown true), then the network call fails;
            // the failure is only logged and the list stays.
            if (!SportTeamsActivity.this.contentShown && SportTeamsActivity.this.handler != null) {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2000, errorCode, bizCode, bizMessage);
                SportTeamsActivity.this.errType = errorData.errType;
                SportTeamsActivity.this.errCode = errorData.errCode;
                SportTeamsActivity.this.handler.removeMessages(65539);
                SportTeamsActivity.this.handler.sendEmptyMessage(65539);
            }
        }
    };
    /**
     * Listener the adapter calls for focus and click on a grid item.
     */
    private TeamListAdapter.OnRecyclerViewListener itemListener = new TeamListAdapter.OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, int postion) {
            SportTeamsActivity.this.updateCounter(postion);
            if (SportTeamsActivity.this.selfIntent != null) {
                SportTeamsActivity.this.selfIntent.putExtra("team_pos", postion);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            // The bounds check skips clicks on positions past the current list, for example after
            // the list has been replaced by a shorter one.
            if (SportTeamsActivity.this.teams != null && SportTeamsActivity.this.teams.size() > position) {
                String teamId = SportTeamsActivity.this.teams.get(position).getTeamId();
                Properties properties = new Properties();
                properties.put("competitionid", SportTeamsActivity.this.competitionId);
                properties.put("teamid", teamId);
                properties.put("position", "" + position);
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData(UniformStatConstants.Page.PAGE_SPORT_TEAMS_ACTIVITY.pageName, null, null, "ui_list_item", String.valueOf(position), null);
                StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                StatUtil.reportUAStream(statData);
                StatUtil.reportCustomEvent("sportteams_list_click", properties);
                // The detail screen gets team id, category id and competition id in an
                // ActionValueMap under the same "req_params" key this activity reads.
                Intent intent = new Intent(SportTeamsActivity.this, SportTeamDetailActivity.class);
                ActionValueMap params = new ActionValueMap();
                params.put("team_id", teamId);
                params.put("cateid", SportTeamsActivity.this.teams.get(position).getCateId());
                params.put("competition_id", SportTeamsActivity.this.competitionId);
                intent.putExtra("req_params", params);
                FrameManager.getInstance().startActivity(SportTeamsActivity.this, intent);
            }
        }
    };
    /**
     * Retry goes back through showLoading, which posts the request message, so a retry hides the
     * error view and shows loading before the new request is sent.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (SportTeamsActivity.this.handler != null) {
                SportTeamsActivity.this.handler.removeMessages(65540);
                SportTeamsActivity.this.handler.sendEmptyMessage(65540);
            }
        }
    };
    /**
     * The error view's cancel button opens the feedback screen instead of closing the activity.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FeedBackUtils.gotoFeedBack(SportTeamsActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResHelper.getLayoutResIDByName(this, "activity_sport_teamlist"));
        TVUtils.setBackground(this, findViewById(ResHelper.getIdResIDByName(this, "bg_layout")));
        this.contentShown = false;
        initViews();
        Intent i = getIntent();
        // A missing intent shows data error (2000, 3) and returns before the handler is created;
        // with no handler, every handler-guarded path does nothing.
        if (i == null) {
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2000, 3);
            this.errType = errorData.errType;
            this.errCode = errorData.errCode;
            showError(this.errType, this.errCode);
            return;
        }
        Bundle extras = i.getExtras();
        if (extras != null) {
            // The competition id comes from inside the params map, not from a separate extra;
            // without params it stays "".
            this.reqParams = (ActionValueMap) extras.getSerializable("req_params");
            if (this.reqParams != null) {
                this.competitionId = this.reqParams.getString(INTENT_EXTRA_COMPETITION_ID);
            }
            this.teamPos = extras.getInt("team_pos", 0);
        }
        // The handler is bound to the main looper, so each view change from the network callbacks
        // runs on the UI thread.
        this.handler = new Handler(getMainLooper(), this.handlerCallback);
        if (this.handler != null) {
            this.handler.sendEmptyMessage(65540);
        }
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys the parent dispatch does not consume are passed to onKeyDown again, so BACK and
        // DPAD_DOWN handling also runs for them.
        boolean dispatchRst = super.dispatchKeyEvent(event);
        if (!dispatchRst) {
            return onKeyDown(event.getKeyCode(), event);
        }
        return dispatchRst;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.handler != null) {
            this.handler.removeMessages(65537);
            this.handler.removeMessages(UPDATE_MATCH_LIST);
            this.handler.removeMessages(UPDATE_MATCH_ERROR);
            this.handler.removeMessages(UPDATE_MATCH_LOADING);
            this.handler = null;
        }
        GlobalManager.getInstance().clearImageCache();
    }

    @Override
    protected void onResume() {
        TVCommonLog.d(TAG, "onResume");
        if (QQLiveTV.getInstance() != null) {
            // The intent uses the application instance as its context and is created once, then
            // refreshed with the current params on each resume.
            if (this.selfIntent == null) {
                this.selfIntent = new Intent(QQLiveTV.getInstance(), SportTeamsActivity.class);
            }
            this.selfIntent.putExtra("req_params", this.reqParams);
            this.selfIntent.putExtra("intent_flag", "intent_flag_activity");
            setDelayTime(1000);
            // If focus was left on the surface view, it is moved back to the error view or the
            // grid.
            if (this.surfaceView != null && this.surfaceView.hasFocus()) {
                focusContent();
            }
            super.onResume();
        }
    }

    private void initViews() {
        this.surfaceView = (SurfaceView) findViewById(ResHelper.getIdResIDByName(this, "sufaceView"));
        this.posText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "pos_text"));
        this.recyclerView = (HorizontalGridView) findViewById(ResHelper.getIdResIDByName(this, "id_recyclerview_horizontal"));
        this.recyclerView.setFocusDrawingOrderEnabled(true);
        this.teamListLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(this, "sport_team_list_layout"));
        this.collectionView = findViewById(ResHelper.getIdResIDByName(this, "collectionView"));
        this.noDataText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "text_nodata"));
        this.loadingLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(this, "sport_team_loading"));
        this.errorView = (PlayerErrorView) findViewById(ResHelper.getIdResIDByName(this, "player_error_view"));
    }

    /**
     * Each call sends a new request through the shared app engine; results come back through
     * teamsResponseHandler.
     */
    protected void requestTeams() {
        MatchTeamsRequest request;
        if (this.useEmptyRequest) {
            this.useEmptyRequest = false;
            request = new MatchTeamsRequest(null);
        } else {
            request = new MatchTeamsRequest(this.reqParams);
        }
        GlobalManager.getInstance().getAppEngine().get(request, this.teamsResponseHandler);
    }

    /**
     * Posting the request message here means each path into loading, at startup or on retry, also
     * starts a request.
     */
    private void showLoading() {
        if (this.handler != null) {
            this.handler.removeMessages(65537);
            this.handler.sendEmptyMessage(65537);
        }
        if (this.teamListLayout != null) {
            this.teamListLayout.setVisibility(View.GONE);
        }
        if (this.errorView != null) {
            this.errorView.hide();
        }
        if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing unless both the error view and the list layout exist; the retry and cancel
     * listeners are attached again on each call.
     */
    private void showError(int errType, int errCode) {
        if (this.errorView != null && this.teamListLayout != null) {
            this.teamListLayout.setVisibility(View.GONE);
            this.errorView.show();
            this.errorView.setRetryButtonListener(this.retryListener);
            this.errorView.setCancelButtonListener(this.cancelListener);
            PlayerUtil.showPlayerErrorView(this, this.errorView, errType, errCode, true);
        }
    }

    /**
     * Runs only from the list message, after handleTeams has stored the list and any error codes.
     */
    private void showTeams() {
        this.teamListLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        // A null or empty list shows the error view with the stored codes and leaves contentShown
        // false.
        if (this.teams == null || this.teams.size() == 0) {
            showError(this.errType, this.errCode);
            return;
        }
        if (this.errorView != null) {
            this.errorView.hide();
        }
        // The adapter is created once; later lists replace its data and trigger a full refresh.
        if (this.teamListAdapter == null) {
            this.teamListAdapter = new TeamListAdapter(this, this.teams);
            this.teamListAdapter.setOnRecyclerViewListener(this.itemListener);
            this.recyclerView.setAdapter(this.teamListAdapter);
        } else {
            this.teamListAdapter.updateData(this.teams);
            this.teamListAdapter.notifyDataSetChanged();
        }
        // Example: teamPos 5 with 3 teams skips the selection, so the grid keeps its default
        // position.
        if (this.teams.size() > this.teamPos) {
            this.recyclerView.setSelectedPosition(this.teamPos);
        }
        this.recyclerView.requestFocus();
        // From here on, request failures no longer switch to the error view.
        this.contentShown = true;
    }

    /**
     * Example: focus on position 2 of 10 teams shows "3" in light text followed by "/10" in grey;
     * with no teams the counter is left unchanged.
     */
    private void updateCounter(int postion) {
        if (this.teams != null && this.teams.size() != 0) {
            int count = this.teams.size();
            this.posText.setText(Html.fromHtml("<font color=\"#fefefe\">" + (postion + 1) + "</font><font color=\"#999999\">/" + count + "</font>"));
        }
    }

    /**
     * Equal only when both lists exist, have the same size and every pair at the same index is
     * equal by TeamInfo.equals; a null list on either side counts as different.
     */
    protected boolean isSameTeams(List<TeamInfo> teams) {
        if (this.teams == null || teams == null || this.teams.size() != teams.size()) {
            return false;
        }
        for (int i = 0; i < this.teams.size(); i++) {
            if (!this.teams.get(i).equals(teams.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The error view takes precedence; the grid is focused only while the collection view is
     * visible.
     */
    private void focusContent() {
        if (this.errorView != null && this.errorView.getVisibility() == View.VISIBLE) {
            this.errorView.requestFocus();
        } else if (this.collectionView != null && this.collectionView.getVisibility() == View.VISIBLE && this.recyclerView != null) {
            this.recyclerView.requestFocus();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            focusContent();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (this.surfaceView != null && this.surfaceView.hasFocus()) {
                    if (com.lanvenex.tvapp.easyndk.TvCommonSyncHelper.isFocusStatusbar()) {
                        focusContent();
                        break;
                    }
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected String getPathName() {
        return SportTeamsActivity.class.getSimpleName();
    }

    /**
     * Always returns an empty string.
     */
    @Override
    protected String getExtras() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }
}
