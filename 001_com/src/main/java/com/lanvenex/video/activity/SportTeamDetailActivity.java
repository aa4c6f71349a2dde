/*
 * Shows a sports team's detail screen: it reads request parameters from the launching intent,
 * fetches team detail data asynchronously, and renders team info, a row of action buttons and a
 * horizontal list of match videos. The response handler stores the fetched lists in fields and
 * posts numbered messages (1 error, 2 info, 3 matches, 4 buttons, 5 show content) to a main-thread
 * Handler, which runs the matching UI update. Clicking a match reports statistics and opens the
 * player, and clicking a button opens the players screen or a web page. Failures show an error
 * view with retry and feedback actions.
 */
package com.lanvenex.video.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.R;
import com.lanvenex.video.h5.H5Helper;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.detail.SportInfoManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.tencent.qqlivetv.model.sports.SportTeamDetailInfoView;
import com.tencent.qqlivetv.model.sports.adapter.MatchCollectionsAdapter;
import com.tencent.qqlivetv.model.sports.adapter.MatchDetailButtonAdapter;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.model.sports.bean.TeamDetailInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 体育球队详情页
 */
public class SportTeamDetailActivity extends BaseActivity {
    public static final String TAG = "SportTeamDetailActivity";
    /**
     * Extra key for the focused match index: read from the launching bundle in onCreate and
     * written into selfIntent whenever a match item gains focus.
     */
    public static final String BACK_INTENT_EXTRA_TEAM_COLLECTION_POS = "player_collection_pos";
    /**
     * Extra key for the serialized ActionValueMap that carries the team and competition ids, both
     * when this screen is launched and when it starts the players screen.
     */
    public static final String INTENT_EXTRA_REQ_PARAMS = "req_params";
    public static final String INTENT_EXTRA_TEAM_ID = "team_id";
    public static final String INTENT_EXTRA_COMPETITION_ID = "competition_id";
    public static final String INTENT_EXTRA_CAT_ID = "cateid";

    /**
     * Match index to select when the match list is first built; it starts at 0 unless the
     * launching bundle supplies one.
     */
    private int matchCollectionPos = 0;
    /**
     * Match and button lists from the latest successful response; both stay null until the first
     * one arrives.
     */
    private ArrayList<MatchVideo> matchVideos = null;
    private ArrayList<Button> sportButtons = null;
    /**
     * Created lazily in onResume, so focus changes before the first resume are not recorded into
     * it.
     */
    private Intent selfIntent = null;
    /**
     * Error type and code from the last failure; both stay 0 when no error occurred, and they are
     * also appended to the no-data text.
     */
    private int errType = 0;
    private int errCode = 0;

    private FrameLayout loadingLayout;
    private TextView matchCollPosText;
    private HorizontalGridView buttonRecyclerView;
    private HorizontalGridView matchRecyclerView;
    private FrameLayout detailLayout;
    private TextView noDataText;
    private PlayerErrorView errorView;
    private SportTeamDetailInfoView infoView;
    private MatchCollectionsAdapter matchCollectionsAdapter;
    private MatchDetailButtonAdapter sportButtonAdapter;
    /**
     * Last detail applied to the info view; it is the baseline for the change checks, and while it
     * is null a fetch failure shows the error view.
     */
    private TeamDetailInfo teamDetailInfo;
    /**
     * Only created when the activity has an intent; all response callbacks post to it rather than
     * touching views directly.
     */
    private Handler messageHandler;
    private View matchVideoLayout;
    private int selectedPosition = 0;
    @Nullable
    private ActionValueMap reqParams;
    @Nullable
    private String competitionId;
    @Nullable
    private String teamId;
    /**
     * Ensures the "show" statistics event is reported once per activity instance, even when
     * several successful responses arrive.
     */
    private boolean statReported = false;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the shared media player context; onResume makes the
        // matching call.
        MediaPlayerContextManager.getInstance().onCreate(this);
        setContentView(R.layout.activity_sport_team_detail);
        TVUtils.setBackground(this,
                findViewById(ResHelper.getIdResIDByName(this, "bg_layout")));
        updateEasterEggsHelper(3);
        initViews();
        Intent intent = getIntent();
        // Without an intent there are no parameters to load, so the error view is shown at once
        // and no handler or fetch is set up.
        if (null == intent) {
            TVErrorUtil.TVErrorData errorData = TVErrorUtil
                    .getDataErrorData(2000, 3);
            this.errType = errorData.errType;
            this.errCode = errorData.errCode;
            showErrorView(errType, errCode);
        } else {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                // If the parameters are missing, the ids stay null and loadTeamData does nothing,
                // so the screen remains on the loading view.
                reqParams = (ActionValueMap) bundle.getSerializable(INTENT_EXTRA_REQ_PARAMS);
                if (reqParams != null) {
                    teamId = reqParams.getString(INTENT_EXTRA_TEAM_ID);
                    competitionId = reqParams.getString(INTENT_EXTRA_COMPETITION_ID);
                }

                matchCollectionPos = bundle.getInt(
                        BACK_INTENT_EXTRA_TEAM_COLLECTION_POS, 0);
            }

            // Created before loadTeamData so the response callbacks always have a handler to post
            // to.
            messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        switch (msg.what) {
                            case 1:
                                showErrorView(errType, errCode);
                                break;
                            case 2:
                                updateTeamDetailView();
                                break;
                            case 3:
                                updateMatchCollections();
                                break;
                            case 4:
                                updateSportButtons();
                                break;
                            case 5:
                                hideErrorAndShowContent();
                                break;
                            default:
                                break;
                        }
                    }
                }

            };
            // Calling showLoadingView after starting the fetch does not hide loaded content,
            // because results are applied through queued messages that run only after onCreate
            // returns.
            loadTeamData();
            showLoadingView();
        }
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }


    /**
     * Views are looked up by resource name at runtime; only some lookups are null-checked before
     * later use.
     */
    private void initViews() {
        this.matchCollPosText = (TextView) findViewById(ResHelper
                .getIdResIDByName(this, "match_coll_pos_text"));
        this.matchRecyclerView = (HorizontalGridView) findViewById(ResHelper
                .getIdResIDByName(this, "sport_team_detail_recyclerview"));
        if (this.matchRecyclerView != null) {
            this.matchRecyclerView.setFocusDrawingOrderEnabled(true);
        }
        this.detailLayout = (FrameLayout) findViewById(ResHelper
                .getIdResIDByName(this, "sport_team_detail_layout"));
        this.errorView = (PlayerErrorView) findViewById(ResHelper
                .getIdResIDByName(this, "player_error_view"));
        this.infoView = (SportTeamDetailInfoView) findViewById(ResHelper.getIdResIDByName(this, "sport_team_detail_infoview"));
        this.noDataText = (TextView) findViewById(ResHelper
                .getIdResIDByName(this, "text_nodata"));
        this.matchVideoLayout = findViewById(ResHelper
                .getIdResIDByName(this, "list_match_video_layout"));
        this.loadingLayout = (FrameLayout) findViewById(ResHelper
                .getIdResIDByName(this, "sport_team_loading"));
        this.buttonRecyclerView = (HorizontalGridView) findViewById(ResHelper
                .getIdResIDByName(this, "sport_button_recyclerview"));
        if (this.buttonRecyclerView != null) {
            this.buttonRecyclerView.setFocusDrawingOrderEnabled(true);
        }
        if (infoView != null) {
            // Focus that lands on the info view is handed to the button row, so the info view
            // never keeps focus itself.
            infoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && buttonRecyclerView != null) {
                        buttonRecyclerView.requestFocus();
                    }
                }
            });
        }
    }

    /**
     * The result arrives in teamDetailResponse; this is called both from onCreate and from the
     * retry button.
     */
    private void loadTeamData() {
        if (reqParams != null) {
            SportInfoManager.getInstance().getTeamInfoModel(reqParams).fetch(teamDetailResponse);
        }
    }

    /**
     * Returns false when no detail has been applied yet, so the first response always triggers a
     * match list update.
     */
    protected boolean isVideosUnchanged(TeamDetailInfo teamDetailInfo) {
        return this.teamDetailInfo != null && !MatchCollectionHelper.isCollectionsDataChanged(this.teamDetailInfo.getVideos(), teamDetailInfo.getVideos());
    }

    /**
     * Compares the whole detail object; only when this returns false is the stored detail replaced
     * and the info view refreshed.
     */
    protected boolean isSameDetail(TeamDetailInfo teamDetailInfo) {
        return this.teamDetailInfo != null && this.teamDetailInfo.equals(teamDetailInfo);
    }

    /**
     * Same rule as isVideosUnchanged, applied to the button list.
     */
    protected boolean isButtonsUnchanged(TeamDetailInfo teamDetailInfo) {
        return this.teamDetailInfo != null && !MatchCollectionHelper.isButtonDataChanged(this.teamDetailInfo.getButtons(), teamDetailInfo.getButtons());
    }

    private void hideErrorAndShowContent() {
        showContent();
        if (errorView != null) {
            errorView.hide();
        }
    }

    /**
     * Handles message 2; infoView is used without a null check.
     */
    private void updateTeamDetailView() {
        if (teamDetailInfo != null) {
            infoView.updateTeamDetailView(teamDetailInfo);
        }
    }

    /**
     * Handles message 4. The adapter is created on the first non-empty list and later only
     * receives new data, which keeps its click listener attached.
     */
    private void updateSportButtons() {
        if (sportButtons != null && sportButtons.size() != 0) {
            buttonRecyclerView.setFocusable(true);
            if (sportButtonAdapter == null) {
                sportButtonAdapter = new MatchDetailButtonAdapter(this, sportButtons);
                sportButtonAdapter.setOnRecyclerViewListener(sportButtonListener);
                buttonRecyclerView.setAdapter(sportButtonAdapter);
            } else {
                sportButtonAdapter.setSportButtons(sportButtons);
                sportButtonAdapter.notifyDataSetChanged();
            }

            // Focus goes to the buttons only when there are no matches, because a non-empty match
            // list takes focus in updateMatchCollections.
            if (matchVideos == null || matchVideos.isEmpty()) {
                buttonRecyclerView.requestFocus();
            }
        } else {
            // An empty button row is made unfocusable so D-pad navigation skips it.
            buttonRecyclerView.setFocusable(false);
        }
    }

    /**
     * Handles message 3. On first build the counter shows position 1, and the restored index is
     * applied only if it is in range: index 5 with 3 videos is ignored and the first item stays
     * selected.
     */
    private void updateMatchCollections() {
        if (matchVideos != null && !matchVideos.isEmpty()) {
            matchRecyclerView.setFocusable(true);
            if (matchCollectionsAdapter == null) {
                updateMatchPosText(0);
                matchCollectionsAdapter = new MatchCollectionsAdapter(this,
                        matchVideos);
                matchCollectionsAdapter
                        .setOnRecyclerViewListener(matchItemListener);

                matchRecyclerView.setAdapter(matchCollectionsAdapter);
                if (matchVideos.size() > matchCollectionPos) {
                    matchRecyclerView.setSelectedPosition(matchCollectionPos);
                }
            } else {
                matchCollectionsAdapter.setCollectionVideos(matchVideos);
                matchCollectionsAdapter.notifyDataSetChanged();
            }
            matchRecyclerView.requestFocus();
        } else {
            // With no matches, the list loses focusability, focus moves to the buttons and the
            // no-data text replaces the match area.
            matchRecyclerView.setFocusable(false);
            buttonRecyclerView.requestFocus();
            showNoDataView();
        }
    }

    /**
     * Checks the given position against the list bounds, then plays selectedPosition, which the
     * click listener has just set to the same value.
     */
    private void onVideoSelected(int position) {
        if (matchVideos == null || matchVideos.size() == 0
                || position < 0
                || position >= matchVideos.size()) {
            return;
        } else {
            playVideo(selectedPosition);
        }
    }

    /**
     * Reports click statistics with the ids, the position and the video id, then opens the player
     * for that video.
     */
    private void playVideo(int position) {
        if (matchVideos == null || matchVideos.size() == 0) {
            return;
        }

        if (position < 0
                || position >= matchVideos.size()) {
            return;
        }

        MatchVideo matchVideo = matchVideos.get(position);
        Properties properties = new Properties();
        properties.put("competitionid", competitionId);
        properties.put("teamid", teamId);
        properties.put("position", position + "");
        properties.put("vid", matchVideo.getVid());
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_SPORT_TEAM_DETAIL_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_TEAM_MATCH.name, null, "ui_list_item", String.valueOf(position), null);
        StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);
        StatUtil.reportCustomEvent("sportteamdetail_list_click", properties);

        // Passes the original request parameters as play model parameters together with the chosen
        // video id.
        Intent intent = new Intent(this, TVPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("play_model", 1);
        intent.putExtra("play_model_params", reqParams);
        intent.putExtra("video_id", matchVideo.getVid());
        intent.putExtra("scene", String.valueOf(6));
        intent.putExtra("play_mode", "NO_RICHMEDIA");
        FrameManager.getInstance().startActivity(this, intent);
    }

    /**
     * Builds an HTML counter of a label, the 1-based position and the total; for example position
     * 2 with 10 videos shows the label followed by "3/10".
     */
    private void updateMatchPosText(int position) {
        if (this.matchVideos != null && this.matchVideos.size() > 0) {
            StringBuilder sb = new StringBuilder();
            String label = "\u6bd4\u8d5b\u96c6\u9526";
            if (TextUtils.isEmpty(label)){
                sb.append("<font color=\"#6B6E6F\">");
                sb.append(position + 1);
                sb.append("</font>");
            } else {
                sb.append("<font color=\"#484B4D\">");
                sb.append(label);
                sb.append("</font>");
                sb.append("<font color=\"#6B6E6F\">");
                sb.append("&nbsp;&nbsp;&nbsp;");
                sb.append(position + 1);
                sb.append("</font>");
            }
            sb.append("<font color=\"#484B4D\">").append("/").append(this.matchVideos.size()).append("</font>");
            this.matchCollPosText.setText(Html.fromHtml(sb.toString()));
        }
    }

    /**
     * Hides the content layout and wires retry and feedback actions before the shared error
     * renderer fills in the message for the given type and code.
     */
    private void showErrorView(int errType, int errCode) {
        if (detailLayout != null && errorView != null) {
            this.detailLayout.setVisibility(View.GONE);
            this.errorView.show();
            this.errorView.setRetryButtonListener(retryListener);
            this.errorView.setCancelButtonListener(cancelListener);
            PlayerUtil.showPlayerErrorView(this, errorView, errType, errCode, true);
        }
    }

    /**
     * Adds the stored error pair to the message, so "(0,0)" appears when the list is simply empty.
     */
    protected void showNoDataView() {
        if (noDataText != null && (this.matchVideos == null || this.matchVideos.isEmpty())) { // 没有比赛数据
            this.matchVideoLayout.setVisibility(View.GONE);
            this.noDataText.setVisibility(View.VISIBLE);
            String text = this.getResources().getString(
                    ResHelper.getStringResIDByName(this,
                            "sport_team_detail_nodata"));
            this.noDataText.setText(text + "(" + errType + "," + errCode + ")");
        }
    }

    /**
     * Hides content, error and match areas so that only the loading layout is visible.
     */
    private void showLoadingView() {
        this.detailLayout.setVisibility(View.GONE);
        if (errorView != null) {
            this.errorView.hide();
        }
        this.matchVideoLayout.setVisibility(View.GONE);
        this.loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the match area only when videos exist, so an empty list never leaves a blank area
     * visible.
     */
    private void showContent() {
        this.detailLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.matchVideoLayout.setVisibility(matchVideos != null && !matchVideos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Listener for the match list: focus updates the counter and the remembered index, and a click
     * marks the item selected and plays it.
     */
    private OnRecyclerViewListener matchItemListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {
            updateMatchPosText(position);
            // The index is remembered only once onResume has created selfIntent.
            if (selfIntent != null) {
                matchCollectionPos = position;
                selfIntent.putExtra(BACK_INTENT_EXTRA_TEAM_COLLECTION_POS, position);
            }
        }

        @Override
        public void onItemClick(View view, int position) {
            if (matchCollectionsAdapter != null) {
                matchCollectionsAdapter.updateSelected(position);
            }
            selectedPosition = position;
            onVideoSelected(selectedPosition);
        }
    };

    /**
     * Listener for the button row: each click is reported with its target type and URL, then one
     * fixed target type opens the players screen and any other opens the button URL as a web page.
     */
    private MatchDetailButtonAdapter.OnRecyclerViewListener sportButtonListener = new MatchDetailButtonAdapter.OnRecyclerViewListener() {
        @Override
        public void onItemClick(View view, int position, Button button) {
            String targetType = button.getTargetType();
            String url = button.getTargetUrl();
            Properties properties = new Properties();
            properties.put("competitionid", competitionId);
            properties.put("teamid", teamId);
            properties.put("targetType", targetType);
            properties.put("targetUrl", url);
            UniformStatData data = StatUtil.getInitedStatData();
            data.setElementData(UniformStatConstants.Page.PAGE_SPORT_TEAM_DETAIL_ACTIVITY.pageName,
                    UniformStatConstants.Module.MODULE_TEAM_INFO.name, null, "ui_button_team_data", null, null);
            StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            StatUtil.reportUAStream(data);
            StatUtil.reportCustomEvent("sportteamdetail_btn_list_click", properties);

            TVCommonLog.i(TAG, "mOnSportButtonListener onItemClick targetType=" + targetType + ",targetUrl=" + url);
            if (TextUtils.equals(targetType, "21")) {
                startTeamPlayersActivity();
            } else {
                startTeamDataH5Page(url);
            }
        }

        @Override
        public void onItemFocus(View view, int position) {

        }

    };

    /**
     * Fetches again and goes back to the loading view; showLoadingView also hides the error view.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadTeamData();
            showLoadingView();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FeedBackUtils.gotoFeedBack(SportTeamDetailActivity.this);
        }
    };

    /**
     * Receives the fetch result; it may run more than once per load, for example once from cache
     * and once from network, so each step compares against the previous detail.
     */
    private AppResponseHandler<TeamDetailInfo> teamDetailResponse = new AppResponseHandler<TeamDetailInfo>() {
        @Override
        public void onSuccess(TeamDetailInfo data, boolean fromCache) {
            handleTeamDetail(data, fromCache);
        }

        // Removes only the first button whose target type is "14", in place in the response's own
        // list; any later match stays.
        private void removeUnsupportedButton(TeamDetailInfo teamDetailInfo) {
            if (teamDetailInfo != null && teamDetailInfo.getButtons() != null) {
                int index = -1;
                for (int i = 0; i < teamDetailInfo.getButtons().size(); i++) {
                    Button button = teamDetailInfo.getButtons().get(i);
                    if (button != null && TextUtils.equals("14", button.getTargetType())) {
                        index = i;
                        break;
                    }
                }

                if (index >= 0 && index < teamDetailInfo.getButtons().size()) {
                    teamDetailInfo.getButtons().remove(index);
                }
            }
        }

        // A null detail is treated as a data error and shows the error view through message 1.
        public void handleTeamDetail(TeamDetailInfo teamDetailInfo, boolean fromCache) {
            TVCommonLog.i("AppResponseHandler", "mTeamDetailResponse onSuccess");
            if (teamDetailInfo == null) {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil
                        .getDataErrorData(2000, 2);
                errType = errorData.errType;
                errCode = errorData.errCode;
                messageHandler.sendEmptyMessage(1);
            } else {
                removeUnsupportedButton(teamDetailInfo);

                // The fields are set before the checks, but the checks compare against
                // this.teamDetailInfo, which still holds the previous response until it is
                // replaced below.
                matchVideos = teamDetailInfo.getVideos();
                sportButtons = teamDetailInfo.getButtons();
                // Buttons are queued before matches so that, when matches exist, the match list's
                // focus request runs last and wins.
                if (!isButtonsUnchanged(teamDetailInfo)) {
                    // Dropping a pending message of the same kind first leaves at most one queued
                    // update of each kind.
                    messageHandler.removeMessages(4);
                    messageHandler.sendEmptyMessage(4);
                }

                if (!isVideosUnchanged(teamDetailInfo)) {
                    messageHandler.removeMessages(3);
                    messageHandler.sendEmptyMessage(3);
                }

                // The stored detail is replaced only after both list checks, so those checks still
                // see the previous response as their baseline.
                if (!isSameDetail(teamDetailInfo)) {
                    SportTeamDetailActivity.this.teamDetailInfo = teamDetailInfo;
                    messageHandler.removeMessages(2);
                    messageHandler.sendEmptyMessage(2);
                }

                // Content is shown after every successful response, even when nothing changed,
                // which also hides any earlier error view.
                messageHandler.removeMessages(5);
                messageHandler.sendEmptyMessage(5);

                if (!statReported) {
                    statReported = true;
                    Properties properties = new Properties();
                    properties.put("competitionid", competitionId);
                    properties.put("teamid", teamId);
                    UniformStatData data = StatUtil.getInitedStatData();
                    data.setElementData(UniformStatConstants.Page.PAGE_SPORT_TEAM_DETAIL_ACTIVITY.pageName,
                            null, null, null, null, null);
                    StatUtil.setUniformStatData(data, properties, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                    StatUtil.reportUAStream(data);
                    StatUtil.reportCustomEvent("sportteamdetail_load_finished", properties);
                }
            }
        }

        @Override
        public void onFailure(RespErrorData error) {
            int errorCode = 0;
            int bizCode = 0;
            if (error != null) {
                errorCode = error.errCode;
                bizCode = error.bizCode;
            }

            TVCommonLog.i("AppResponseHandler", "mTeamDetailResponse onFailure errorCode=" + errorCode + ",bizCode=" + bizCode);
            // The error view appears only if no detail has ever been applied; when earlier data is
            // on screen, a later failure is only logged.
            if (teamDetailInfo == null) {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil
                        .getCgiErrorData(2000, errorCode,
                                bizCode, "");
                errType = errorData.errType;
                errCode = errorData.errCode;
                messageHandler.sendEmptyMessage(1);
            }
        }
    };


    /**
     * A null or empty URL is logged and ignored.
     */
    public void startTeamDataH5Page(String url) {
        TVCommonLog.i(TAG, "startTeamDataH5Page:  h5Url: " + url);
        if (!TextUtils.isEmpty(url)) {
            H5Helper.startH5Page(this, url, true);
        }
    }

    /**
     * Builds a new parameter map holding only the competition and team ids, not the full original
     * request.
     */
    private void startTeamPlayersActivity() {
        TVCommonLog.i(TAG, "startTeamPlayersActivity: ");
        Intent intent = new Intent(this, SportPlayersActivity.class);
        ActionValueMap reqParams = new ActionValueMap();
        reqParams.put(SportTeamDetailActivity.INTENT_EXTRA_COMPETITION_ID, competitionId);
        reqParams.put(SportTeamDetailActivity.INTENT_EXTRA_TEAM_ID, teamId);
        intent.putExtra(SportTeamDetailActivity.INTENT_EXTRA_REQ_PARAMS, reqParams);
        FrameManager.getInstance().startActivity(this, intent);
    }

    /**
     * Under the "onpause" release policy the activity finishes when it pauses, unless the
     * inherited isLaunchOnSelf flag is set; the flag is cleared on every such pause. Under any
     * other policy only the inherited player fragment is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.i(TAG, "onPause");
        if ("onpause".equals(TvBaseHelper.getMediaPlayerReleasePolicy())) {
            TVCommonLog.i(TAG, "onPause, MEDIAPLAYER_RELEASE_POLICY=onpause player release");
            if (!isLaunchOnSelf) {
                finish();
            }
            isLaunchOnSelf = false;
        } else {
            if (mBasePlayerFragment != null) {
                mBasePlayerFragment.pausePlayer();
            }
        }
    }

    /**
     * Leaves the content layout visible and the loading overlay hidden while the activity is
     * stopped.
     */
    @Override
    protected void onStop() {
        showContent();
        super.onStop();
    }

    @Override
    protected void onResume() {
        // 更新返回值Intent数据
        if (selfIntent == null) {
            selfIntent = new Intent(QQLiveTV.getInstance(), SportTeamDetailActivity.class);
        }
        // The ids are written again on every resume, so the intent always carries the current team
        // and competition ids.
        ActionValueMap map = new ActionValueMap();
        map.put(INTENT_EXTRA_TEAM_ID, teamId);
        map.put(INTENT_EXTRA_COMPETITION_ID, competitionId);
        selfIntent.putExtra(INTENT_EXTRA_REQ_PARAMS, map);
        selfIntent.putExtra("intent_flag", "intent_flag_activity");
        selfIntent.putExtra("intent_flag", "intent_flag_activity");

        super.onResume();
        MediaPlayerContextManager.getInstance().onResume(this);
        if (null != mBasePlayerFragment) {
            mBasePlayerFragment.resumePlayer();
        }
        // Runs after super.onResume, so a saved history position replaces the selection made when
        // the list was built.
        restoreHistorySelection();
    }

    /**
     * Frees the image cache and the team model obtained with the same parameters that were used
     * for the fetch.
     */
    @Override
    protected void onDestroy() {
        GlobalManager.getInstance().clearImageCache();
        if (reqParams != null) {
            SportInfoManager.getInstance().getTeamInfoModel(reqParams).cleanUp();
        }

        super.onDestroy();
    }

    @Override
    protected String getPathName() {
        return SportTeamDetailActivity.class.getSimpleName();
    }

    @Override
    protected String getExtras() {
        return "";
    }

    /**
     * Reads the history position stored by the team model; -1 means none. It only acts once the
     * match adapter exists, so on the first resume before data arrives it does nothing.
     */
    private void restoreHistorySelection() {
        if (reqParams != null) {
            int index = SportInfoManager.getInstance().getTeamInfoModel(reqParams).getHistoryPosition();
            if (index != -1 && matchCollectionsAdapter != null
                    && index >= 0 && index < matchVideos.size()) {
                matchCollectionsAdapter.updateSelected(index);
                updateMatchPosText(index);
                matchRecyclerView.setSelectedPosition(index);
            }
        }
    }

}
