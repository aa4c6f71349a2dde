/*
 * Shows a sports player's detail screen: player summary, a horizontal list of match videos and a
 * row of data buttons. onCreate reads an ActionValueMap from the intent, starts the model fetch
 * and shows the loading layout. The response callback stores the new lists and, comparing against
 * the last stored detail, posts only the needed refresh codes to a main-thread Handler, which
 * redraws the summary, videos, buttons and finally the content layout. Clicking a video opens
 * TVPlayerActivity, clicking a button opens an H5 page, and onResume restores the selected video
 * from the model's history position.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.tencent.qqlivetv.model.sports.SportPlayerDetailInfoView;
import com.tencent.qqlivetv.model.sports.adapter.MatchCollectionsAdapter;
import com.tencent.qqlivetv.model.sports.adapter.MatchDetailButtonAdapter;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.MatchVideo;
import com.tencent.qqlivetv.model.sports.bean.PlayerDetailInfo;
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
 * 球员详情界面
 */
public class SportPlayerDetailActivity extends BaseActivity {
    public static final String TAG = "SportPlayerDetailActivity";

    /**
     * 跳转到球员详情界面，请求球员详情HTTP跳转扩展协议参数
     */
    public static final String INTENT_EXTRA_PLAYER_ID = "playerId";
    /**
     * These keys are looked up inside the ActionValueMap stored under INTENT_EXTRA_REQ_PARAMS, not
     * read as plain intent extras.
     */
    public static final String INTENT_EXTRA_CAT_ID = "cateId";
    public static final String INTENT_EXTRA_TEAM_ID = "teamId";
    public static final String INTENT_EXTRA_COMPETITION_ID = "competitionId";

    /**
     * 球员详情界面打开的是横屏播放界面时，需要本界面刷新记住上次播放的位置恢复
     */
    public static final String BACK_INTENT_EXTRA_PLAYER_COLLECTION_POS = "team_collection_pos";
    /**
     * Intent extra key for the serialized ActionValueMap; the same key is written back into
     * backIntent in onResume so the screen can be rebuilt with the same request.
     */
    public static final String INTENT_EXTRA_REQ_PARAMS = "req_params";
    // ActionValueMap的值
    private String playerId;
    private String teamId;
    private String cateId;
    private String competitionId;
    /**
     * Index of the video to pre-select when the list adapter is first built. It is read from the
     * intent extras in onCreate and updated on every focus change while backIntent exists.
     */
    private int selectedCollectionPos = 0;
    /**
     * Intent that can reopen this screen, built in onResume; focus changes in the video list write
     * the focused index into it under BACK_INTENT_EXTRA_PLAYER_COLLECTION_POS.
     */
    private Intent backIntent = null;

    /**
     * Request parameters that key the SportInfoManager model; fetch, cleanUp and the history
     * lookup all need the same map, and each is skipped when it is null.
     */
    private ActionValueMap requestParams;
    private FrameLayout detailLayout;
    private SportPlayerDetailInfoView playerInfoView; // 概要信息
    private TextView noDataText;
    private View matchVideoLayout;
    private FrameLayout loadingLayout;
    private PlayerErrorView errorView;
    /**
     * Latest lists from the response, kept apart from playerDetail because they are replaced on
     * every success while playerDetail changes only when the detail differs.
     */
    private ArrayList<MatchVideo> matchVideos = null;
    private ArrayList<Button> playerButtons = null;
    private TextView collectionPosText;
    private HorizontalGridView collectionGrid;
    private HorizontalGridView buttonGrid;
    /**
     * Last detail shown; the unchanged checks compare new responses against it, and a non-null
     * value stops onFailure from replacing visible content with the error view.
     */
    private PlayerDetailInfo playerDetail;
    private MatchCollectionsAdapter collectionsAdapter;
    private MatchDetailButtonAdapter buttonAdapter;
    private Handler mHandler;
    /**
     * Error type and code shared between the response callbacks, the Handler's error message and
     * the no-data text; they are set just before message 1 is sent or showNoDataView runs.
     */
    private int errorType = 0;
    private int errorCode = 0;
    private int selectedVideoPos = 0;
    private long delayMillis = 100;
    /**
     * Ensures the load-finished statistics are sent once per activity instance even if the
     * callback fires more than once, for example for a cached result and then a network one.
     */
    private boolean statReported = false; // 标志是否已经上报
    /**
     * 错误界面重试按钮：重新请求数据并显示加载界面
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The fetch is started before the loading layout is shown; the response later switches
            // back to content through Handler message 5 or to the error view through message 1.
            fetchPlayerDetail();
            showLoading();
        }
    };

    private View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The error view's cancel button leads to the feedback screen, not to closing the
            // activity.
            FeedBackUtils.gotoFeedBack(SportPlayerDetailActivity.this);
        }
    };

    /**
     * player detail request handler
     */
    private AppResponseHandler<PlayerDetailInfo> detailResponseHandler = new AppResponseHandler<PlayerDetailInfo>() {

        @Override
        public void onSuccess(PlayerDetailInfo obj, boolean isCached) {
            // Both cached and fresh results go through the same path, so the unchanged checks
            // decide whether the screen is redrawn.
            handleDetailResponse(obj, isCached);
        }

        // Removes only the first button whose target type equals "18"; later matches stay in the
        // list. The list is changed in place before it is stored in playerButtons or compared.
        private void removeUnsupportedButton(PlayerDetailInfo obj) {
            if (null == obj || null == obj.getButtons())
                return;

            int index = -1;
            for (int i = 0; i < obj.getButtons().size(); i++) {
                Button button = obj.getButtons().get(i);
                if (null != button && TextUtils.equals("18", button.getTargetType())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0 && index < obj.getButtons().size())
                obj.getButtons().remove(index);
        }

        public void handleDetailResponse(PlayerDetailInfo obj, boolean isCached) {
            TVCommonLog.i(TAG, "mPlayerDetailResp onSuccess");
            // A null body is treated as a data error: the error code pair is stored in the shared
            // fields and message 1 shows the error view.
            if (obj == null) {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2000, 2);
                errorType = errorData.errType;
                errorCode = errorData.errCode;
                mHandler.sendEmptyMessage(1);
            } else {
                removeUnsupportedButton(obj);
                matchVideos = obj.getVideos();
                playerButtons = obj.getButtons();
                // Both list checks compare against the old playerDetail, so they must run before
                // playerDetail is replaced below. On the first response playerDetail is null,
                // every check returns false, and codes 4, 3, 2 and 5 are all posted.
                if (!isButtonsUnchanged(obj)) {
                    // Removing a pending message of the same code first keeps at most one queued
                    // refresh per kind when responses arrive close together.
                    mHandler.removeMessages(4);
                    mHandler.sendEmptyMessage(4);
                }
                if (!isVideosUnchanged(obj)) {
                    mHandler.removeMessages(3);
                    mHandler.sendEmptyMessage(3);
                }
                // playerDetail is only replaced when equals reports a difference, so an identical
                // second response leaves the summary view alone.
                if (!isSameDetail(obj)) {
                    playerDetail = obj;
                    mHandler.removeMessages(2);
                    mHandler.sendEmptyMessage(2);
                }
                // Code 5 is posted on every non-null response so the content layout replaces
                // loading or error even when nothing changed.
                mHandler.removeMessages(5);
                mHandler.sendEmptyMessage(5);

                // 数据加载完成之后，记录数据上报
                if (!statReported) {
                    statReported = true;
                    // 球员详情界面数据加载完成事件，通过事件性上报
                    Properties properties = new Properties();
                    properties.put("competitionid", competitionId);
                    properties.put("teamid", teamId);
                    properties.put("playerid", playerId);
                    properties.put("cateid", cateId);
                    UniformStatData uniformStatData = StatUtil.getInitedStatData();
                    uniformStatData.setElementData(UniformStatConstants.Page.PAGE_SPORT_PLAYER_DETAIL_ACTIVITY.pageName,
                            null, null, null, null, null);
                    StatUtil.setUniformStatData(uniformStatData, properties,
                            PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                    StatUtil.reportUAStream(uniformStatData);
                    StatUtil.reportCustomEvent("sportplayerdetail_load_finished", properties);

                }
            }
        }

        @Override
        public void onFailure(RespErrorData errData) {
            int errorCode_cgi = 0;
            int bizCode_cgi = 0;
            String errMsg_cgi = "";
            if (errData != null) {
                errorCode_cgi = errData.errCode;
                bizCode_cgi = errData.bizCode;
                errMsg_cgi = errData.errMsg;
            }
            TVCommonLog.i("AppResponseHandler", "mPlayerDetailResp onFailure errorCode=" + errorCode_cgi
                    + ",bizCode=" + bizCode_cgi);
            // A failure after data has already been shown is only logged; the error view appears
            // only while no detail has been stored.
            if (playerDetail == null) {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2000,
                        errorCode_cgi, bizCode_cgi, errMsg_cgi);
                errorType = errorData.errType;
                errorCode = errorData.errCode;
                mHandler.sendEmptyMessage(1);
            }
        }
    };

    /** 点击分集回调监听器 */
    private OnRecyclerViewListener collectionListener = new OnRecyclerViewListener() {

        @Override
        public void onItemClick(View v, int position) {
            // The adapter's selection is updated before playing so the highlighted item matches
            // the video that opens.
            if (collectionsAdapter != null) {
                collectionsAdapter.updateSelected(position);
            }
            selectedVideoPos = position;
            onCollectionClick(selectedVideoPos);
        }

        @Override
        public void onItemFocus(View v, boolean hasFocus, int position) {
            // Focus, not clicks, drives the position text and the index stored in backIntent, so
            // moving through the list without selecting still updates both.
            updateCollectionPosition(position);
            if (backIntent != null) {
                selectedCollectionPos = position;
                backIntent.putExtra(BACK_INTENT_EXTRA_PLAYER_COLLECTION_POS, position);
            }
        }
    };

    /** sport button adapter item click listener */
    private MatchDetailButtonAdapter.OnRecyclerViewListener buttonListener = new MatchDetailButtonAdapter.OnRecyclerViewListener() {

        @Override
        public void onItemClick(View v, int position, Button button) {
            // Each button click is logged with its target type and URL before the URL is handed to
            // startPlayerDataH5Page, which ignores an empty URL.
            String targetType = button.getTargetType();
            String targetUrl = button.getTargetUrl();
            // 球员详情界面点击数据按钮
            Properties properties = new Properties();
            properties.put("competitionid", competitionId);
            properties.put("teamid", teamId);
            properties.put("playerid", playerId);
            properties.put("targetType", targetType);
            properties.put("targetUrl", targetUrl);
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData(UniformStatConstants.Page.PAGE_SPORT_PLAYER_DETAIL_ACTIVITY.pageName,
                    UniformStatConstants.Module.MODULE_PLAYER_INFO.name,
                    null, "ui_button_palyer_data", null, null);
            StatUtil.setUniformStatData(uniformStatData, properties,
                    PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            StatUtil.reportUAStream(uniformStatData);
            StatUtil.reportCustomEvent("sportplayerdetail_btn_list_click", properties);
            TVCommonLog.i(TAG, "mOnSportButtonListener onItemClick targetType=" + targetType + ",targetUrl=" + targetUrl);
            startPlayerDataH5Page(targetUrl);
        }

        @Override
        public void onItemFocus(View v, int position) {
        }
    };

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaPlayerContextManager.getInstance().onCreate(this);
        setContentView(ResHelper.getLayoutResIDByName(this, "activity_sport_player_detail"));
        // Easter-egg helper setup and view lookup come before the intent is read, so the error
        // path for a missing intent can already use the error view.
        TVUtils.setBackground(this, findViewById(ResHelper.getIdResIDByName(this, "bg_layout")));
        updateEasterEggsHelper(3);
        initViews();
        Intent intent = getIntent();
        // Without an intent no Handler is created and nothing is fetched; the error view is shown
        // directly with a data error code pair.
        if (intent == null) {
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2000, 3);
            errorType = errorData.errType;
            errorCode = errorData.errCode;
            showErrorView(errorType, errorCode);
        } else {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                requestParams = (ActionValueMap) extras.getSerializable(INTENT_EXTRA_REQ_PARAMS);
                if (requestParams != null) {
                    playerId = requestParams.getString(INTENT_EXTRA_PLAYER_ID);
                    teamId = requestParams.getString(INTENT_EXTRA_TEAM_ID);
                    cateId = requestParams.getString(INTENT_EXTRA_CAT_ID);
                    competitionId = requestParams.getString(INTENT_EXTRA_COMPETITION_ID);
                }
                // The saved video index is read even when the request map is missing, and defaults
                // to 0.
                selectedCollectionPos = extras.getInt(BACK_INTENT_EXTRA_PLAYER_COLLECTION_POS, 0);
            }
            // Created on the main thread, so response callbacks that may run elsewhere post
            // message codes here and all view changes run on the UI thread. Codes: 1 error, 2
            // summary, 3 video list, 4 buttons, 5 show content.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg != null) {
                        switch (msg.what) {
                            case 1:
                                showErrorView(errorType, errorCode);// 错误
                                break;
                            case 2:
                                updatePlayerInfo();// 刷新概要信息
                                break;
                            case 3:
                                refreshVideoList();// 刷新分集列表
                                break;
                            case 4:
                                refreshButtons();// 刷新数据按钮
                                break;
                            case 5:
                                showDataView();// 显示数据
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
            fetchPlayerDetail();
            showLoading();
        }
    }

    private void initViews() {
        collectionPosText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "match_coll_pos_text"));
        collectionGrid = (HorizontalGridView) findViewById(ResHelper.getIdResIDByName(this,
                "sport_player_detail_recyclerview"));
        if (collectionGrid != null) {
            // Focus drawing order lets the focused card be drawn over its neighbours in both
            // horizontal grids.
            collectionGrid.setFocusDrawingOrderEnabled(true);
        }
        detailLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(this, "sport_player_detail_layout"));
        errorView = (PlayerErrorView) findViewById(ResHelper.getIdResIDByName(this, "player_error_view"));
        playerInfoView = (SportPlayerDetailInfoView) findViewById(ResHelper.getIdResIDByName(this,
                "sport_player_detail_infoview"));
        noDataText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "text_nodata"));
        matchVideoLayout = (View) findViewById(ResHelper.getIdResIDByName(this, "list_match_video_layout"));
        loadingLayout = (FrameLayout) findViewById(ResHelper.getIdResIDByName(this, "sport_player_loading"));
        buttonGrid = (HorizontalGridView) findViewById(ResHelper.getIdResIDByName(this, "sport_button_recyclerview"));
        if (playerInfoView != null) {
            // When the summary view gets focus it passes focus on to the button row, so the
            // summary is never the focus target itself.
            playerInfoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus && buttonGrid != null)
                        buttonGrid.requestFocus();
                }
            });
        }
        if (buttonGrid != null) {
            buttonGrid.setFocusDrawingOrderEnabled(true);
        }
    }

    /**
     * 第一步：发起播放器信息请求
     */
    private void fetchPlayerDetail() {
        if (requestParams != null) {
            SportInfoManager.getInstance().getPlayerInfoModel(requestParams)
                    .fetch(detailResponseHandler);
        }
    }

    /**
     * 球员详情界面分集列表是否和上一次的一样
     */
    protected boolean isVideosUnchanged(PlayerDetailInfo obj) {
        // True only when a previous detail exists and the helper finds its videos equal to the new
        // ones; a first response always counts as changed.
        if (playerDetail != null && !MatchCollectionHelper.isCollectionsDataChanged(playerDetail.getVideos(), obj.getVideos())) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isSameDetail(PlayerDetailInfo obj) {
        // Relies on PlayerDetailInfo.equals; false whenever nothing has been stored yet.
        return (playerDetail != null && playerDetail.equals(obj));
    }

    /**
     * 球员详情界面按钮列表是否和上一次的一样
     */
    protected boolean isButtonsUnchanged(PlayerDetailInfo obj) {
        // Same rule as isVideosUnchanged, applied to the button lists.
        if (playerDetail != null && !MatchCollectionHelper.isButtonDataChanged(playerDetail.getButtons(), obj.getButtons())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示数据界面
     */
    private void showDataView() {
        showContentLayout();
        if (errorView != null) {
            errorView.hide();
        }
    }

    /**
     * 更新概要信息界面显示
     */
    private void updatePlayerInfo() {
        if (playerDetail != null) {
            playerInfoView.updatePlayerDetailView(playerDetail);
        }
    }

    /**
     * 刷新数据按钮
     */
    private void refreshButtons() {
        // An empty or missing list makes the row unfocusable and keeps any existing adapter
        // untouched.
        if (playerButtons == null || playerButtons.size() == 0) {
            buttonGrid.setFocusable(false);
            return;
        } else {
            buttonGrid.setFocusable(true);
        }
        // The adapter is built once and later refreshed in place, so the listener is attached only
        // on first creation.
        if (buttonAdapter == null) {
            buttonAdapter = new MatchDetailButtonAdapter(this, playerButtons);
            buttonAdapter.setOnRecyclerViewListener(buttonListener);
            buttonGrid.setAdapter(buttonAdapter);
        } else {
            buttonAdapter.setSportButtons(playerButtons);
            buttonAdapter.notifyDataSetChanged();
        }
        // With no videos the list cannot take focus, so the buttons do.
        if (matchVideos == null || matchVideos.isEmpty()) {
            buttonGrid.requestFocus();
        }
    }

    /**
     * 刷新分集列表
     */
    private void refreshVideoList() {
        // No videos: the list is made unfocusable, focus goes to the buttons and the no-data text
        // shows the data error code pair.
        if (matchVideos == null || matchVideos.isEmpty()) {
            collectionGrid.setFocusable(false);
            // late focus
            buttonGrid.requestFocus();
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2000, 2);
            errorType = errorData.errType;
            errorCode = errorData.errCode;
            showNoDataView();
        } else {
            collectionGrid.setFocusable(true);
            if (collectionsAdapter == null) {
                // The position text starts at item 1 for a new adapter; focus events update it
                // later.
                updateCollectionPosition(0);
                collectionsAdapter = new MatchCollectionsAdapter(this, matchVideos);
                collectionsAdapter.setOnRecyclerViewListener(collectionListener);
                collectionGrid.setAdapter(collectionsAdapter);
                // The saved index is restored only if it is in range; for example an index of 5
                // with 3 videos is skipped and the first item stays selected.
                if (matchVideos.size() > selectedCollectionPos) {
                    // 恢复上次停留的位置
                    collectionGrid.setSelectedPosition(selectedCollectionPos);
                }
            } else {
                collectionsAdapter.setCollectionVideos(matchVideos);
                collectionsAdapter.notifyDataSetChanged();
            }
            // late focus
            collectionGrid.requestFocus();
        }
    }

    /**
     * 点击分集事件播放视频
     */
    private void onCollectionClick(int pos) {
        if (matchVideos == null || matchVideos.size() == 0) {
            return;
        }
        // Only pos is range-checked, but selectedVideoPos is what gets played; onItemClick sets
        // both to the same value just before calling here.
        if (pos < 0 || pos >= matchVideos.size())
            return;
        playVideo(selectedVideoPos);
    }

    /**
     * 横屏播放视频
     */
    private void playVideo(int pos) {
        if (matchVideos == null || matchVideos.size() == 0) {
            return;
        }
        if (pos < 0 || pos >= matchVideos.size())
            return;
        // The click is logged with the list position and video id before the player starts.
        MatchVideo video = matchVideos.get(pos);
        // 球员详情界面点击分集列表
        Properties properties = new Properties();
        properties.put("competitionid", competitionId);
        properties.put("teamid", teamId);
        properties.put("position", "" + pos);
        properties.put("vid", video.getVid());
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_SPORT_PLAYER_DETAIL_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_PLAYER_MATCH.name,
                null, "ui_list_item", String.valueOf(pos), null);
        StatUtil.setUniformStatData(uniformStatData, properties,
                PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(uniformStatData);
        StatUtil.reportCustomEvent("sportplayerdetail_list_click", properties);

        // The player gets the whole request map with play_model 2 and the chosen video id, scene 7
        // and NO_RICHMEDIA mode; CLEAR_TOP clears activities above an existing player instance.
        Intent playerIntent = new Intent(this, TVPlayerActivity.class);
        playerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 调用传param的接口
        playerIntent.putExtra("play_model", 2);
        playerIntent.putExtra("play_model_params", requestParams);
        playerIntent.putExtra("video_id", video.getVid());
        playerIntent.putExtra("scene", String.valueOf(7));
        playerIntent.putExtra("play_mode", "NO_RICHMEDIA");
        FrameManager.getInstance().startActivity(this, playerIntent);
    }

    /**
     * 更新分集位置文字
     */
    private void updateCollectionPosition(int pos) {
        // Builds an HTML string of the fixed title, the 1-based position and the total, each in
        // its own colour; for pos 2 with 10 videos it reads title, "3", "/10".
        if (matchVideos != null && matchVideos.size() > 0) {
            String title = "\u6bd4\u8d5b\u96c6\u9526";
            StringBuilder sb = new StringBuilder();
            if(TextUtils.isEmpty(title)) {
                sb.append("<font color=\"#6B6E6F\">").append(pos+1).append("</font>");
            } else {
                sb.append("<font color=\"#484B4D\">").append(title).append("</font>")
                .append("<font color=\"#6B6E6F\">")
                .append("&nbsp;&nbsp;&nbsp;").append(pos + 1).append("</font>");
            }
            sb.append("<font color=\"#484B4D\">")
            .append("/")
            .append(matchVideos.size())
            .append("</font>");
            collectionPosText.setText(Html.fromHtml(sb.toString()));
        }
    }

    /**
     * show error view
     */
    private void showErrorView(int errType, int errCode) {
        // Hides the whole detail layout and wires retry and feedback buttons before PlayerUtil
        // fills in text for the error pair; nothing happens if either view is missing.
        if (errorView != null && detailLayout != null) {
            detailLayout.setVisibility(View.GONE);
            errorView.show();
            errorView.setRetryButtonListener(retryListener);
            errorView.setCancelButtonListener(cancelListener);
            PlayerUtil.showPlayerErrorView(this, errorView, errType, errCode, true);
        }
    }

    /**
     * show no data view
     */
    protected void showNoDataView() {
        // Only the video area is replaced; the summary and buttons stay visible. The text ends
        // with the error pair, for example "(type,code)".
        if (noDataText != null && (matchVideos == null || matchVideos.isEmpty())) {
            matchVideoLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            String nodataStr = getResources().getString(
                    ResHelper.getStringResIDByName(this, "sport_player_detail_nodata"));
            noDataText.setText(nodataStr + "(" + errorType + "," + errorCode + ")");
        }
    }

    /**
     * 显示进度界面
     */
    private void showLoading() {
        // Hides content and error and shows only the loading layout, as used on start and retry.
        detailLayout.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.hide();
        }
        matchVideoLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示数据界面
     */
    private void showContentLayout() {
        // Shows detail and video area and hides loading; the error view is hidden separately by
        // showDataView.
        detailLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        matchVideoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 启动一个H5页面
     *
     * @param h5Url
     *            url
     */
    public void startPlayerDataH5Page(String h5Url) {
        TVCommonLog.i(TAG, "startPlayerDataH5Page:  h5Url: " + h5Url);
        // Empty or null URLs are ignored after being logged.
        if (!TextUtils.isEmpty(h5Url)) {
            H5Helper.startH5Page(SportPlayerDetailActivity.this, h5Url, true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.i(TAG, "onPause");
        // Under the "onpause" release policy the screen finishes when paused, unless
        // isLaunchOnSelf was set; the flag is reset each time so it covers only one pause.
        if ("onpause".equals(TvBaseHelper
                .getMediaPlayerReleasePolicy())) {
            TVCommonLog.i(TAG, "onPause, MEDIAPLAYER_RELEASE_POLICY=onpause player release");
            if (!isLaunchOnSelf) {
                finish();
            }
            isLaunchOnSelf = false;
        }

    }

    @Override
    protected void onStop() {
        // Resets visibility to the content layout before stopping, so a returning user does not
        // see the loading layout left from a pending request.
        showContentLayout();
        super.onStop();
    }

    @Override
    protected void onResume() {
        // 初始化返回界面参数
        if (backIntent == null) {
            // Built with the application instance rather than this activity; extras are refreshed
            // on every resume so the stored request map stays current.
            backIntent = new Intent(QQLiveTV.getInstance(), SportPlayerDetailActivity.class);
        }
        backIntent.putExtra(INTENT_EXTRA_REQ_PARAMS, requestParams);
        backIntent.putExtra("intent_flag", "intent_flag_activity");
        super.onResume();
        MediaPlayerContextManager.getInstance().onResume(this);
        // Runs after the superclass and player context resume so the selection reflects the
        // model's latest history.
        restoreHistoryPosition();
    }

    @Override
    protected void onDestroy() {
        // The model tied to this request map is cleaned up only if a map was read in onCreate.
        GlobalManager.getInstance().clearImageCache();
        if (requestParams != null) {
            SportInfoManager.getInstance().getPlayerInfoModel(requestParams)
                    .cleanUp();
        }
        super.onDestroy();
    }

    @Override
    protected String getPathName() {
        return SportPlayerDetailActivity.class.getSimpleName();
    }

    @Override
    protected String getExtras() {
        return "";
    }

    private void restoreHistoryPosition() {
        if (requestParams != null) {
            int pos = SportInfoManager.getInstance()
                    .getPlayerInfoModel(requestParams).getHistoryPosition();
            // -1 from the model means no history; the position is also checked against the current
            // list size before it is applied to the adapter, the text and the grid.
            if (pos != -1 && collectionsAdapter != null
                    && pos >= 0 && pos < matchVideos.size()) {
                collectionsAdapter.updateSelected(pos);
                updateCollectionPosition(pos);
                collectionGrid.setSelectedPosition(pos);
            }
        }
    }
}
