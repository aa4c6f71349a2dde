/*
 * Shows a quit overlay over the player that offers recommended videos, or for anchor-live streams
 * a row of live rooms, beside exit and cancel buttons, and reports what is shown and clicked. Data
 * is loaded ahead of time: scheduleRecommend posts a DelayedRecommendTask that waits until the
 * caller marks playback ready, then may fetch an H5 page config and calls
 * prepareRecommendationDatas, whose RecommendStatPresenter answers through onRecommendationLoaded
 * to build the adapter and set dataPrepared. showRecommendationView2 then either falls back to
 * back-press handling, opens the H5 dialog, or sends a message that the main-looper handler turns
 * into the native layout. The exit button, the back key and closeRecommendView end in exitPlayer,
 * which hides the view, leaves the player activity and flushes element stats. The view must be
 * inflated before use, because onFinishInflate creates the handler and finds the child views.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.report.exposure.ExposureReporter;
import com.tencent.qqlivetv.arch.component.PlayableCard;
import com.tencent.qqlivetv.arch.util.ExposureHelper;
import app.ui.LegacyItemAdapter;
import com.tencent.qqlivetv.arch.util.PersonalLiveAdapter;
import com.tencent.qqlivetv.arch.viewmodels.event.OpenJumpEvent;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportPageInfo;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.live.data.LiveGroup;
import com.tencent.qqlivetv.live.data.LiveInfoEvent;
import com.tencent.qqlivetv.live.report.LiveReporter;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.blacklist.BlacklistManager;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.recommendationview.AsyncCachedImageView;
import com.tencent.qqlivetv.model.recommendationview.RecommendationData;
import com.tencent.qqlivetv.model.recommendationview.RecommendationVideo;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.windowplayer.module.view.RecommendStatPresenter;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.start.AppInitHelper;
import app.player4.PlayerVideoInfo;
import layout.items.ItemEventListener;
import com.tencent.qqlivetv.utils.TVH5DialogHelper;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.data.LiveDataHelper;
import app.config2.PlayerUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.VideoViewPresenter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.PrivateLifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Acts as a window-player module, taking its presenter and event listener through WindowModule,
 * and as the RecommendStatPresenter listener that receives loaded recommendation data. The fields
 * below hold state shared between scheduling, rendering and reporting, so they are read by code
 * far from where they are set.
 */
public class RecommendView extends AutoLinearLayout implements WindowModule<RecommendView.ModuleListener>, RecommendStatPresenter.RecommendStatListener {
    private static final String TAG = "RecommendView";

    /**
     * Message codes for messageCallback, worked out as 65537, 65538 and 65539;
     * removePendingMessages clears exactly these three.
     */
    private static final int MSG_TITLE_AND_BUTTON = (1 << 16) + 1;
    private static final int MSG_PREPARE_DATA = (1 << 16) + 2;
    private static final int MSG_HIDE = (1 << 16) + 3;

    /**
     * One listener instance is attached to every RecommendAdapter built in onRecommendationLoaded,
     * so clicks on any loaded list reach the same handler.
     */
    private final RecommendItemListener itemClickListener = new RecommendItemListener();
    private LinearLayout buttonGroup;
    private TextView titleView;
    private View cancelButton;
    private AsyncCachedImageView adImage;
    private ViewStub adStub;
    private View exitButton;
    private HorizontalGridView recyclerView;
    private ButtonClickListener buttonClickListener;

    /**
     * itemInfos feeds the adapter while recommendations comes from the same card;
     * handleRecommendItemClick indexes recommendations by adapter position, so the two lists must
     * stay in step.
     */
    private ArrayList<ItemInfo> itemInfos;
    private Context context;
    private RecommendationData recommendationData;
    private PersonalLiveAdapter personalLiveAdapter;
    /**
     * Starts empty rather than null so reportVisibleItems and handleRecommendItemClick can read
     * its size before any load arrives.
     */
    private ArrayList<RecommendationVideo> recommendations = new ArrayList<RecommendationVideo>();
    /**
     * Set to "active" or "passive" by setVisibilityAndTemplet and sent as show_action in every
     * click and show report.
     */
    private String templetState = "";
    private String videoId;
    private String contentId;
    /**
     * Sent as the report type; set to "p" for the default-picture layout and overwritten from the
     * clicked item's report data.
     */
    private String videoType = "";
    /**
     * Stamped when the overlay is shown; getTimeSpan measures from it for the timespan field of
     * click reports.
     */
    private long startTime;
    /**
     * Created in onFinishInflate on the main looper with messageCallback; it is separate from the
     * handler returned by getHandler, so callbacks posted on one are not removed through the
     * other.
     */
    private Handler handler;
    /**
     * A single reusable runnable, so removeCallbacks with it cancels whatever schedule was pending
     * before a new one is posted.
     */
    private DelayedRecommendTask scheduledTask = new DelayedRecommendTask();
    /**
     * Time of the first back press in the press-twice-to-exit window; 0 means no press is pending.
     */
    private long lastBackTime = 0;

    private LegacyItemAdapter adapter = null;
    private MediaPlayerManager mediaPlayer;
    private boolean dataPrepared = false;
    private RecommendStatPresenter recommendPresenter = null;

    /**
     * Public flag read only by exitPlayer; notifyPresenterHide can still be called directly, as
     * the action-0 item path does.
     */
    public boolean keepPlayerOnExit = false;

    private boolean notNeedRecommend = false;
    /**
     * When set, showRecommendationView2 skips the overlay and goes straight to handleBackPress.
     */
    public void setNotNeedRecommendview(boolean notNeedRecommendview) {
        notNeedRecommend = notNeedRecommendview;
    }

    private AbstractModulePresenter presenter;
    @Override
    public void setPresenter(final AbstractModulePresenter presenter) {
        this.presenter = presenter;
    }

    public AbstractModulePresenter getPresenter() {
        return presenter;
    }

    private ModuleListener moduleListener;
    @Override
    public void setModuleListener(final ModuleListener listener) {
        moduleListener = listener;
    }

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private Handler mainHandler;

    @Override
    public Handler getHandler() {
        // Always the same main-looper handler, attached or not, so removing callbacks reaches
        // whatever was posted through it.
        if (mainHandler == null) {
            mainHandler = new Handler(getContext().getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Adds a left gap to every item except the one at adapter position 0, so spacing only appears
     * between items; with spacing 56 and three items the offsets are 0, 56 and 56.
     */
    private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state) {
            final int itemPos = parent.getChildAdapterPosition(view);

            if (itemPos != 0) {
                outRect.left = spacing;
            }
        }
    }

    /**
     * State for the H5 variant of the overlay; h5ButtonConfig being non-null is the condition
     * showRecommendationView2 checks before choosing the H5 dialog over the native view.
     */
    private TVH5RecommendDialog h5Dialog = null;
    private TVH5RecommendDialog.PageListener h5PageListener = null;
    private TVH5RecommendDialog.OnShowListener h5StatListener = null;
    private TVH5RecommendDialog.OnStartListener h5JumpListener = null;
    private TVH5RecommendDialog.Entry h5ButtonConfig = null;
    private TVH5DialogHelper.H5RecommendCallback urlCallback = null;

    /**
     * Needs a non-empty GUID and an Activity context; without the GUID nothing is requested, and
     * without an Activity the callback is created but no request is sent. The reply is routed to
     * setH5ButtonConfig, which is what later enables the H5 dialog.
     */
    private void loadH5RecommendPage(String cid, String vid){
        String guid = DeviceHelper.getGUID();
        if (TextUtils.isEmpty(guid)) {
            TVCommonLog.i(TAG, "loadH5RecommendPageUrl.guid is null.");
            return;
        }
        urlCallback = (success, config, fromCache) -> RecommendView.this.setH5ButtonConfig(success, config, fromCache);
        if (context instanceof Activity) {
            String url = TVH5DialogHelper.getInstance().buildRecommendUrl(3, cid, vid);
            InterfaceTools.netWorkService().get((Activity) context, TVH5DialogHelper.createRecommendRequest(url),
                    TVH5DialogHelper.createRecommendResponse(urlCallback));
        }
    }

    /**
     * A failed reply or a null config leaves any earlier config in place; fromCache does not
     * change the outcome.
     */
    private void setH5ButtonConfig(boolean success, TVH5RecommendDialog.Entry config, boolean fromCache) {
        if (success && config != null) {
            h5ButtonConfig = config;
        }
    }

    /**
     * Decides how leaving playback is presented. Without a player nothing happens. The overlay is
     * skipped in favour of handleBackPress when the config type is 0, when notNeedRecommend is
     * set, when there is no video info, for panorama video, and for live video that is not
     * anchor-live. Otherwise video-view keys are blocked, the show time is stamped, and the H5
     * dialog is used when supported and configured, else the native view. needCancelBtn must not
     * be null, since it is unboxed.
     */
    public void showRecommendationView2(Boolean needCancelBtn, boolean newCustom, String cid, String vid) {
        TVCommonLog.i(TAG, "showRecommendationView() called]");

        if (mediaPlayer == null) {
            return;
        }

        // Any non-zero value of this flag lets the checks below run; 0, which is also the default
        // when the flag is missing, always goes to handleBackPress.
        int type = ConfigManager.getInstance().getConfigWithFlag("player_recommendation_control", "player_recommendation_show_type", 0);
        if (type == 0) {//不显示推荐
            handleBackPress(needCancelBtn);
        } else {
            if (notNeedRecommend){
                handleBackPress(needCancelBtn);
                return;
            }
            PlayerVideoInfo pvi = mediaPlayer.getVideoInfo();
            if (pvi == null) {
                handleBackPress(needCancelBtn);
                return;
            }
            if (pvi.isPanorama()) {
                handleBackPress(needCancelBtn);
                return;
            }
            // Anchor-live streams pass this check and are later treated as live by isLiveVideo;
            // every other live stream is left without an overlay.
            if (pvi.isLive() && !pvi.isAnchorLive()) {
                handleBackPress(needCancelBtn);
                return;
            }

            // Blocked before anything is shown so keys do not reach the video view while the
            // overlay has focus; hideAndExit lifts the block.
            setVideoViewForbiddenKey(true);
            startTime = System.currentTimeMillis();
            if (TVH5DialogHelper.getInstance().isSupported(true) && h5ButtonConfig != null) {
                showH5Dialog(needCancelBtn, cid, vid);
            } else {
                setVisibilityAndTemplet(needCancelBtn);
            }

            // Anchor-live playback keeps running behind the overlay; every other video is paused
            // here and resumed by hideAndExit.
            if (!isLiveVideo()) {
                mediaPlayer.pausePlayback();
            }
            notifyEvent("showRemmen");
        }
    }

    /**
     * With force false the view closes at once. With force true a first press shows the exit
     * toast, records the time and sends an exit request; a second press within 3500 ms cancels the
     * toast and closes. Example: a first press at 10000 ms and a second at 12000 ms closes, since
     * 12000 is below 13500; a second press at 14000 ms only shows the toast again and restarts the
     * window from 14000.
     */
    private void handleBackPress(boolean force) {
        if(force){
            TVCommonLog.i(TAG, "mLastBackTime:" + lastBackTime + " current:" + System.currentTimeMillis());
            if(lastBackTime > 0 && (lastBackTime + 3500) > System.currentTimeMillis()){
                lastBackTime = 0;
                TipsToastManager.getInstance().cancel();
                closeRecommendView();
            }else {
                TipsToastManager.getInstance().show(context.getString(R.string.toast_exit));
                lastBackTime = System.currentTimeMillis();
                if(moduleListener != null) {
                    setToExitActivity(false);
                }
            }
        } else{
            closeRecommendView();
        }
    }

    /**
     * Finds the VideoViewPresenter through the module presenter; it is a no-op until setPresenter
     * has run or when no such presenter is registered.
     */
    private void setVideoViewForbiddenKey(boolean isShowRecommend){
        if(presenter == null){
            return;
        }
        VideoViewPresenter vvPresenter = (VideoViewPresenter) presenter.getModulePresenter(VideoViewPresenter.class);
        if(vvPresenter != null){
            vvPresenter.setForbiddenKey(isShowRecommend);
        }
    }

    public void hide(){
        hideAndExit(true);
    }

    /**
     * Always hides the view, unblocks video-view keys and posts hideRemmen. Only with
     * sentExitRequest true does it also resume the player and send onExitRequested(false); with
     * false the player stays paused.
     */
    public void hideAndExit(boolean sentExitRequest){
        setVideoViewForbiddenKey(false);
        setVisibility(GONE);
        if(sentExitRequest) {
            if (mediaPlayer != null) {
                mediaPlayer.resume();
            }
            setToExitActivity(false);
        }
        notifyEvent("hideRemmen");
    }

    /**
     * Skips rescheduling when the same vid is already prepared. Otherwise the flag is cleared, the
     * arguments are stored on the shared task, and any pending run is replaced by one 5000 ms
     * later. A null vid never matches, so it always reschedules.
     */
    public void scheduleRecommend(boolean ready, String cid, String vid){
        if(videoId != null && videoId.equals(vid) && dataPrepared){
            return;
        }
        dataPrepared = false;
        scheduledTask.setPendingData(ready, cid, vid);
        handler.removeCallbacks(scheduledTask);
        handler.postDelayed(scheduledTask, 5000);
    }

    /**
     * Removes only the delayed task; messages already queued by setVisibilityAndTemplet still run.
     */
    public void cancelScheduledRecommend(){
        handler.removeCallbacks(scheduledTask);
    }

    /**
     * Builds the dialog once and keeps it until dismissH5Dialog or the page timeout drops it.
     * h5ButtonConfig is read for the page url and timeout, so it must be set before this runs. The
     * listeners fall back to the native view on load errors, report the show, and either close or
     * only hide on cancel depending on needCancel.
     */
    private void createH5Dialog(boolean needCancel, String cid, String vid) {
        if (h5Dialog != null) {
            return;
        }

        String url = TVH5DialogHelper.getInstance().buildRecommendUrl(3, cid, vid);
        h5PageListener = new TVH5RecommendDialog.PageListener() {
            @Override
            public void onPageFinished2(String p_url) {
                TVCommonLog.i(TAG, "H5RecommendPage parse h5 url finished, url-->" + p_url);
            }

            // The dialog is dismissed but the field keeps it, so the next showH5Dialog reuses this
            // instance instead of building a new one.
            @Override
            public void onError(int errCode, String descrip, String p_url) {
                TVCommonLog.e(TAG, "H5RecommendPage load page error, url-->" + p_url + "; errorCode-->" + errCode + ";description-->" + descrip);
                if (h5Dialog != null && h5Dialog.isShowing()) {
                    h5Dialog.dismiss();
                    setVisibilityAndTemplet(needCancel);
                }
            }

            // On timeout the field is cleared as well, so a later showH5Dialog builds a fresh
            // dialog; both paths then show the native view with the same cancel-button choice.
            @Override
            public void onExit(String p_url) {
                TVCommonLog.e(TAG, "H5RecommendPage load page time out, url-->" + p_url);
                if (h5Dialog != null && h5Dialog.isShowing()) {
                    h5Dialog.dismiss();
                    h5Dialog = null;
                    setVisibilityAndTemplet(needCancel);
                }
            }
        };

        h5StatListener = new TVH5RecommendDialog.OnShowListener() {
            @Override
            public void onShow(String url) {
                UniformStatData statData = StatUtil.getInitedStatData();
                statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_RECOMMEND.name(),
                        null,
                        null,
                        null,
                        null,
                        "video_player_h5_quitdialog_show");

                Properties properties = new NullableProperties();
                if(url != null) {
                    properties.put("url", url);
                }
                StatUtil.setUniformStatData(statData, properties,
                        PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(statData);
            }

            // A passive overlay leaves the player entirely, while an active one only hides and
            // resumes playback, matching the behaviour of the native cancel button.
            @Override
            public void onCancel() {
                notifyEvent("hideRemmen");
                if(!needCancel){
                    RecommendView.this.closeRecommendView();
                }else {
                    RecommendView.this.hide();
                }
            }
        };

        h5JumpListener = new TVH5RecommendDialog.OnStartListener() {
            @Override
            public void onStart() {
                TVCommonLog.i(TAG, "onJumpOut ======");
            }
        };

        // Passed to the builder so the page follows the child-mode setting of the current video;
        // it stays false when no video info is present.
        boolean isYouthMode = false;
        if (mediaPlayer != null && mediaPlayer.getVideoInfo() != null) {
            isYouthMode = mediaPlayer.getVideoInfo().isChildMode();
        }

        // As in the window player's RecommendView: the theme goes in the builder's flags; the page
        // url and its timeout (seconds) come from the recommend-url reply.
        h5Dialog = new TVH5RecommendDialog.Builder(context, url, isYouthMode)
                .setExitMode(R.style.tv_h5_dialog_transparent)
                .setUrl(h5ButtonConfig.getName())
                .setTimeout(h5ButtonConfig.getPriority() * 1000)
                .build();

        // The builder's timeout is the config priority times 1000, so a priority of 5 gives 5000.
        // The show and start listeners are assigned straight to the dialog's fields rather than
        // through setters.
        h5Dialog.setPageListener(h5PageListener);
        h5Dialog.showListener = h5StatListener;
        h5Dialog.startListener = h5JumpListener;
        // Returns true for every key, so no key passes through the dialog. Only back or escape on
        // key-down act, and only while the dialog is showing: it is dismissed and the view closes.
        h5Dialog.setKeyListener(new TVH5RecommendDialog.KeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                        notifyEvent("hideRemmen");
                        if(h5Dialog.isShowing()){
                            h5Dialog.dismiss();
                            RecommendView.this.closeRecommendView();
                        }
                    }
                }
                return true;
            }
        });
    }

    /**
     * Runs on the view's handler, so the dialog is built and shown on the main looper after this
     * call returns. Before each show the current duration and position are appended, both 0
     * without a player; for example 3600000 and 120000 give
     * "&video_length=3600000&video_time=120000".
     */
    private void showH5Dialog(final boolean needCancel, final String cid, final String vid) {
        TVCommonLog.i(TAG, "showH5RecommendDialog() called");

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (h5Dialog == null) {
                    createH5Dialog(needCancel, cid, vid);
                }
                if (!h5Dialog.isShowing()) {
                    long videoLen = mediaPlayer != null ? mediaPlayer.getDuration() : 0;
                    long videoTime = mediaPlayer != null ? mediaPlayer.getPlayPosition() : 0;
                    StringBuilder sb = new StringBuilder();
                    sb.append("&video_length=").append(videoLen).append("&video_time=").append(videoTime);

                    h5Dialog.appendUrlParams(sb.toString());
                    h5Dialog.show();
                }
            }
        });
    }

    /**
     * Clearing the config as well means the next showRecommendationView2 uses the native view
     * until a new loadH5RecommendPage reply arrives.
     */
    public void dismissH5Dialog() {
        h5ButtonConfig = null;
        if (h5Dialog != null) {
            if (h5Dialog.isShowing()) {
                h5Dialog.dismiss();
            }
            h5Dialog = null;
        }
    }

    /**
     * Everything else in this class depends on what is set up here: the message handler, the
     * buttons, the title and the grid. The click handlers call the current ButtonClickListener
     * first and then report position -1 for exit or -3 for cancel, but only for non-live video,
     * since the default listener reports live clicks itself.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        handler = new Handler(context.getMainLooper(), messageCallback);
        buttonGroup = (LinearLayout) findViewById(R.id.buttonGroup);
        adStub = (ViewStub) findViewById(R.id.ad_stub);
        exitButton = findViewById(R.id.exit_button);
        exitButton.setFocusableInTouchMode(true);
        cancelButton = findViewById(R.id.cancle_button);
        cancelButton.setFocusableInTouchMode(true);
        titleView = (TextView) findViewById(R.id.title);
        setOnButtonClickListener(defaultButtonListener);
        registerElements();
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                // The listener runs before the report, so with the default listener the player is
                // already leaving when the click is recorded; getTimeSpan is measured at this
                // moment.
                buttonClickListener.onExitButtonClick();
                if(!isLiveVideo()) {
                    reportRecommendClick(contentId, videoId, templetState, videoType, -1, getTimeSpan(), null, null, null, null);
                }
                // The screen and button sizes only feed the debug log below.
                int screenW = RecommendView.this.context.getResources().getDisplayMetrics().widthPixels;
                int screenH = RecommendView.this.context.getResources().getDisplayMetrics().heightPixels;
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "screen width-->" + screenW + ";height-->" + screenH
                            + ";button width-->" + exitButton.getMeasuredWidth() + ";height-->" + exitButton.getMeasuredHeight());
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                buttonClickListener.onCancelButtonClick();
                if(!isLiveVideo()) {
                    reportRecommendClick(contentId, videoId, templetState, videoType, -3, getTimeSpan(), null, null, null, null);
                }
            }
        });
        // For hover events with action value 9, focus is taken from the other button and the grid
        // and moved to the hovered button, and the event is consumed; other actions are left to
        // the default handling.
        cancelButton.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == 9) {
                    if (exitButton != null && exitButton.hasFocus()) {
                        exitButton.clearFocus();
                    }
                    if (recyclerView != null && recyclerView.hasFocus()) {
                        recyclerView.clearFocus();
                    }
                    v.requestFocus();
                    return true;
                }
                return false;
            }
        });
        exitButton.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == 9) {
                    if (cancelButton != null && cancelButton.hasFocus()) {
                        cancelButton.clearFocus();
                    }
                    if (recyclerView != null && recyclerView.hasFocus()) {
                        recyclerView.clearFocus();
                    }
                    v.requestFocus();
                    return true;
                }
                return false;
            }
        });
        recyclerView = (HorizontalGridView) findViewById(R.id.id_recyclerview_horizontal);
        recyclerView.setFocusDrawingOrderEnabled(true);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Tags both buttons with element ids and the quit-dialog page params, then asks ReportHelper
     * to scan for exposure; buttons not found in the layout are skipped.
     */
    private void registerElements() {
        if (exitButton != null) {
            ReportHelper.setElementId(exitButton, "quit_btn");
            ReportHelper.setElementParams(exitButton, "quit_btn", ReportHelper.buildPageParams(new ReportPageInfo("player_quit_dialog", "退出弹窗"), null, false));
        }
        if (cancelButton != null) {
            ReportHelper.setElementId(cancelButton, "cancel_btn");
            ReportHelper.setElementParams(cancelButton, "cancel_btn", ReportHelper.buildPageParams(new ReportPageInfo("player_quit_dialog", "退出弹窗"), null, false));
        }
        ReportHelper.traverseExposure();
    }

    /**
     * Clears only the three message codes; the delayed task, the focus retry and posted H5
     * runnables are untouched.
     */
    public void removePendingMessages() {
        handler.removeMessages(MSG_TITLE_AND_BUTTON);
        handler.removeMessages(MSG_PREPARE_DATA);
        handler.removeMessages(MSG_HIDE);
    }

    /**
     * Sets the template state and cancel-button visibility, then decides whether there is anything
     * to show. Native data counts when dataPrepared is set; for anchor-live, LiveDataHelper is
     * asked about the current cid instead. Missing data queues MSG_HIDE, which leaves the player,
     * and present data queues MSG_TITLE_AND_BUTTON. Both are handled after this method returns. A
     * null argument is not allowed, since it is unboxed.
     */
    public void setVisibilityAndTemplet(Boolean needCancelBtn) {
        TVCommonLog.i(TAG, "setVisibilityAndTemplet() called");

        if (needCancelBtn == true) {
            templetState = "active";
            cancelButton.setVisibility(VISIBLE);
        } else {
            cancelButton.setVisibility(GONE);
            templetState = "passive";
        }

        boolean dataReady = dataPrepared;
        TVCommonLog.i(TAG, "setVisibilityAndTemplet: mIsDataPrepared = [" + dataReady + "]");

        if (isLiveVideo()) {
            dataReady = LiveDataHelper.hasLiveData(mediaPlayer.getVideoInfo().getCid());
        }

        if (!dataReady) {
            handler.sendEmptyMessage(MSG_HIDE);
        } else {
            handler.sendEmptyMessage(MSG_TITLE_AND_BUTTON);
        }
        getFocus();
    }

    /**
     * Requests focus at once and again 300 ms later, and returns the result of the first request.
     * The first request can fail while the view is still hidden, because it is made visible only
     * when the queued message runs; the delayed request comes after that.
     */
    public boolean getFocus() {
        exitButton.setFocusable(true);
        exitButton.setFocusableInTouchMode(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitButton.requestFocus();
            }
        }, 300);
        return exitButton.requestFocus();
    }

    /**
     * True only for anchor-live video; ordinary live streams and missing video info return false.
     */
    public boolean isLiveVideo() {
        if (mediaPlayer == null) {
            return false;
        }
        PlayerVideoInfo playerVideoInfo = mediaPlayer.getVideoInfo();
        return (playerVideoInfo != null && playerVideoInfo.isAnchorLive());
    }

    /**
     * Each call makes a new presenter; dataPrepared stays false until onRecommendationLoaded runs.
     */
    public void prepareRecommendationDatas(String cid, String vid) {
        // contentId and videoId set below are reused by every later report and by the duplicate
        // check in scheduleRecommend.
        dataPrepared = false;

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "prepareRecommendatonDatas cid-->" + cid + ";vid-->" + vid);
        }
        this.contentId = cid;
        this.videoId = vid;

        // The earlier presenter's late answer must not reach this view.
        if (recommendPresenter != null) {
            recommendPresenter.setListener(null);
        }
        recommendPresenter = new RecommendStatPresenter();
        recommendPresenter.setIds(contentId, videoId);
        recommendPresenter.setListener(this);
    }

    @Override
    public void onRecommendationLoaded(RecommendationData card, ArrayList<ItemInfo> items) {
        dataPrepared = true;
        itemInfos = items;
        recommendationData = card;
        recommendations = recommendationData.getVideos();
        adapter = new RecommendAdapter();
        adapter.updateItems(itemInfos);
        adapter.addListener(itemClickListener);
    }

    /**
     * Only the card and the flag are reset; the adapter, items and recommendations list stay until
     * the next load, but setVisibilityAndTemplet will treat the data as missing.
     */
    public void clearRecommendationDatas() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "clearRecommendationDatas");
        }
        recommendationData = null;
        dataPrepared = false;
    }

    public void setMediaPlayer(MediaPlayerManager mediaPlayerManager) {
        this.mediaPlayer = mediaPlayerManager;
    }

    public void setVisible(boolean show) {
        setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Runs on the main looper. Unknown codes close the overlay, and returning false leaves nothing
     * else marked as handled.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    closeRecommendView();
                    break;
                case MSG_TITLE_AND_BUTTON:
                    if(isLiveVideo()) {
                        showGameLivesView();
                    }else{
                        updateRecommendationView2();
                    }
                    break;
                // Reloads with the ids stored by the last prepareRecommendationDatas call.
                case MSG_PREPARE_DATA:
                    prepareRecommendationDatas(contentId, videoId);
                    break;
                default:
                    closeRecommendView();
            }
            return false;
        }
    };

    /**
     * A missing or empty video list queues MSG_HIDE instead of showing an empty overlay. Data
     * types 1 and 2 show the grid with item spacing of 56 or 100 design px; type 3 shows the
     * default picture; any other type closes the view. Example: type 2 sets a title margin of 240,
     * grid and button margins of 40, a horizontal margin of -65 and spacing of 100.
     */
    private void updateRecommendationView2()
    {
        TVCommonLog.i(TAG, "updateRecommendationView() called");

        if(recommendationData == null || recommendationData.getVideos() == null || recommendationData.getVideos().size() <= 0){
            handler.sendEmptyMessage(MSG_HIDE);
            return;
        }
        titleView.setText(recommendationData.getTips());
        applyMarginsForType(recommendationData.getDataType());
        setVisibility(VISIBLE);
        if (recommendationData.getDataType() == 1 || recommendationData.getDataType() == 2) {
            // Both earlier decorations are removed first, so showing the overlay again does not
            // stack the gaps.
            removeDecoration(spaceDecoration100);
            removeDecoration(spaceDecoration56);
            // The stub is hidden only once the picture has been inflated, since adImage is set
            // only by showDefaultRecommendation2.
            if(adImage != null) {
                adStub.setVisibility(GONE);
            }
            if(recommendationData.getDataType() == 2) {
                spaceDecoration100 = new SpaceItemDecoration(AutoDesignUtils.designpx2px(100));
                recyclerView.addItemDecoration(spaceDecoration100);
            }

            if(recommendationData.getDataType() == 1) {
                spaceDecoration56 = new SpaceItemDecoration(AutoDesignUtils.designpx2px(56));
                recyclerView.addItemDecoration(spaceDecoration56);
            }

            recyclerView.setVisibility(VISIBLE);
            // Exposure tracking is reset before the new adapter is attached, so items already seen
            // in an earlier show are counted again.
            ExposureHelper.Builder.reset(recyclerView);

            recyclerView.setRecycledViewPool(ModelRecycleUtils.getRecycledViewPool());
            recyclerView.setAdapter(adapter);
            titleView.setVisibility(VISIBLE);
            reportRecommendShow(contentId, videoId, templetState, videoType);
        } else if (recommendationData.getDataType() == 3) {   //需要显示推荐默认图
            videoType = "p";
            showDefaultRecommendation2();
            // adImage is set by this point because showDefaultRecommendation2 inflates it on first
            // use; the picture of the first recommendation replaces the default image.
            if(recommendations.size() > 0) {
                adImage.showPicture(recommendations.get(0).getPicUrl(), recommendations.get(0).getMD5());
            }
        } else {
            closeRecommendView();
        }
    }

    /**
     * The current decorations are kept so the next layout can remove them; live and type-1 layouts
     * share the 56 slot.
     */
    private SpaceItemDecoration spaceDecoration56;
    private SpaceItemDecoration spaceDecoration100;
    /**
     * Builds the anchor-live variant from the live group of the current cid. A missing group
     * closes the view. The grid uses layout type 4 with spacing 56 and the live adapter, swapped
     * in by getPersonalLiveAdapter if the grid held the recommendation adapter. Selection starts
     * at position 0, and show reports are sent only when the group carries anchor info.
     */
    private void showGameLivesView(){
        LiveGroup liveGroup = LiveDataHelper.getLiveGroup(mediaPlayer.getVideoInfo().getCid());

        if (liveGroup == null) {
            closeRecommendView();
            return;
        }
        // An empty list closes the view and skips the layout below.
        ArrayList<LiveInfoEvent> list = liveGroup.getRecommendList("game_lives_stay");
        if(list == null || list.isEmpty()){
            closeRecommendView();
            return;
        }
        applyMarginsForType(4);
        setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(liveGroup.title)) {
            titleView.setText(liveGroup.title);
        }
        titleView.setVisibility(VISIBLE);
        removeDecoration(spaceDecoration100);
        removeDecoration(spaceDecoration56);
        spaceDecoration56 = new SpaceItemDecoration(AutoDesignUtils.designpx2px(56));
        recyclerView.addItemDecoration(spaceDecoration56);
        recyclerView.setVisibility(VISIBLE);

        PersonalLiveAdapter personalLiveAdapter = getPersonalLiveAdapter();
        personalLiveAdapter.setLiveData(list);
        recyclerView.setSelectedPosition(0);
        // 上报相关统计
        LiveInfoEvent infoEvent = liveGroup.anchorInfo;
        if (infoEvent != null) {
            LiveReporter.reportShow(infoEvent.cid, infoEvent.anchorId);// 直播口信息上报
            LiveReporter.reportListShow(infoEvent.cid, infoEvent.anchorId, list);
        }
        ReportHelper.traversePage(getRootView());
    }

    /**
     * Accepts null so callers can remove decorations that were never created.
     */
    private void removeDecoration(SpaceItemDecoration decoration){
        if(decoration != null){
            recyclerView.removeItemDecoration(decoration);
        }
    }

    /**
     * The stub is inflated on the first call only. The image view then caches up to 5 pictures and
     * loads the configured default background through Glide, using the thumbnail drawable as
     * placeholder and on error; the loaded drawable reaches setAdImage. Layout type 0 sets only
     * the title (120) and button (60) margins, so the hidden grid keeps its old margin.
     */
    private void showDefaultRecommendation2() {
        TVCommonLog.i(TAG, "showDefaultRecommendation() called");
        if(adImage == null) {
            adStub.inflate();
            adImage = (AsyncCachedImageView) findViewById(R.id.ad_pic);
            adImage.setDefaultPicCacheNum(5);
            GlideServiceHelper.getGlideService().into(adImage, GlideServiceHelper.getGlideService().with(adImage).load(ConfigHelper.getInstance().getUrl("bg_recomendation_default")).placeholder(R.drawable.bg_recomendation_default_thumbnail).error(R.drawable.bg_recomendation_default_thumbnail),
                    drawable -> RecommendView.this.setAdImage(drawable));
        }
        applyMarginsForType(0);
        adImage.setVisibility(VISIBLE);
        adStub.setVisibility(VISIBLE);
        recyclerView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        setVisibility(VISIBLE);
        reportRecommendShow(contentId, videoId, templetState, "p");
    }

    private void setAdImage(Drawable drawable) {
        adImage.setImageDrawable(drawable);
    }

    /**
     * Key-ups that no child handled are passed to onKeyUp only while a child has focus; key-downs
     * and key-ups without a focused child keep the parent's result.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TVCommonLog.i(TAG, "dispatchKeyEvent action:" + event.getAction() + " keycode:" + event.getKeyCode());
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled && getFocusedChild() != null && event.getAction() == KeyEvent.ACTION_UP) {
            return onKeyUp(event.getKeyCode(), event);
        }
        return handled;
    }

    /**
     * Back, unless the detail player is current, reports position -2 and leaves the player. Any
     * live stream is reported through LiveReporter with the live cid and room id, falling back to
     * the player cid and an empty room id; other video goes through reportRecommendClick. Left and
     * right hand reportVisibleItems to the main thread so newly visible items are reported.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && !PlayerUtils.isCurrentPlayer(PlayerType.detail)) {
            if (mediaPlayer != null && mediaPlayer.getVideoInfo() != null && mediaPlayer.getVideoInfo().isLive()) {
                String cid = mediaPlayer.getVideoInfo().getCid();
                LiveInfoEvent info = LiveDataHelper.getLiveInfo(cid);
                String liveCid = info != null ? info.cid : cid;
                String roomId = info != null ? info.anchorId : "";
                LiveReporter.reportClick(MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName(), liveCid, roomId, -2);
            } else {
                reportRecommendClick(contentId, videoId, templetState, videoType, -2, getTimeSpan(), null, null, null, null);
            }

            exitPlayer(isLiveVideo());
            return true;
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            ThreadPoolUtils.postRunnableOnMainThread(() -> reportVisibleItems());
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reports every visible position from first to last, inclusive. Nothing is reported when
     * either end is negative or when last is outside recommendations: with first 0 and last 3 and
     * five videos, positions 0 to 3 are reported; with only three videos, last 3 is not below 3,
     * so the whole range is skipped rather than cut short.
     */
    private void reportVisibleItems() {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();
            if(TVCommonLog.isDebug()) {
                TVCommonLog.i(TAG, "addReportElmentIndex first:" + first + ", last: " + last);
            }
            if (first < 0 || last < 0) {
                return;
            }
            if (last >= recommendations.size()) {
                return;
            }
            while (first <= last) {
                if(recommendPresenter != null) {
                    recommendPresenter.reportElement(first);
                }
                first++;
            }
        }
    }

    /**
     * Posts OpenJumpEvent on the event bus only when AppInitHelper reports GaldaZo; otherwise
     * nothing happens.
     */
    private void postGaldaZoEvent(){
        if(AppInitHelper.getInstance().isGaldaZo()){
            InterfaceTools.getEventBus().post(new OpenJumpEvent());
        }
    }

    /**
     * Used unless setOnButtonClickListener replaces it. Exit posts hideRemmen, reports live clicks
     * as -1 and leaves the player; cancel only hides and resumes playback, reporting live clicks
     * as -3; an item click posts hideRemmen and leaves the player.
     */
    ButtonClickListener defaultButtonListener = new ButtonClickListener() {
        @Override
        public void onExitButtonClick() {
            notifyEvent("hideRemmen");
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "mRecommendationViewButtonClickListener onExitButtonClick");
            }

            boolean isLiveVideo =  RecommendView.this.isLiveVideo();
            if (isLiveVideo) {
                String cid = RecommendView.this.mediaPlayer.getVideoInfo().getCid();
                LiveInfoEvent info = LiveDataHelper.getLiveInfo(cid);
                String liveCid = info != null ? info.cid : cid;
                String roomId = info != null ? info.anchorId : "";
                LiveReporter.reportClick(MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName(), liveCid, roomId, -1);
            }
            exitPlayer(isLiveVideo);
        }

        @Override
        public void onCancelButtonClick() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "mRecommendationViewButtonClickListener onCancleButtonClick");
            }
            // hide() also hides the view, resumes the player and sends onExitRequested(false).
            setVisibility(GONE);
            hide();
            if (isLiveVideo()) {
                String cid = mediaPlayer.getVideoInfo().getCid();
                LiveInfoEvent info = LiveDataHelper.getLiveInfo(cid);
                String liveCid = info != null ? info.cid : cid;
                String roomId = info != null ? info.anchorId : "";
                LiveReporter.reportClick(MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName(), liveCid, roomId, -3);
            }
        }

        @Override
        public void onItemClick() {
            notifyEvent("hideRemmen");
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "mRecommendationViewButtonClickListener onItemClick");
            }
            closeRecommendView();
        }
    };

    /**
     * Called by the button click handlers in onFinishInflate and by item actions 1 and 6; the
     * recommend click reports in those handlers are sent whatever listener is set.
     */
    public interface ButtonClickListener {
        void onExitButtonClick();

        void onCancelButtonClick();

        void onItemClick();
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    private void closeRecommendView() {
        exitPlayer(false);
    }

    /**
     * Every exit by button, back key or closeRecommendView passes through here. Anchor-live
     * finishes the activity; anything else triggers a back press. The presenter is then detached
     * so a late load cannot update a hidden view, and element stats are flushed unless
     * keepPlayerOnExit is set.
     */
    private void exitPlayer(boolean exitPlayback) {
        setVisibility(GONE);//UI隐藏

        if(isLiveVideo()) {
            MediaPlayerLifecycleManager.getInstance().finishActivity();
        } else {
            MediaPlayerLifecycleManager.getInstance().doBackPress();
        }

        if (recommendPresenter != null) {
            recommendPresenter.setListener(null);
        }

        // When keepPlayerOnExit is set, element stats are not flushed here.
        if (!keepPlayerOnExit) {
            notifyPresenterHide();
        }
    }

    /**
     * Flushes every element report only once data has loaded; before that, or after
     * clearRecommendationDatas, it does nothing.
     */
    public void notifyPresenterHide() {
        if (recommendPresenter != null && dataPrepared) {
            recommendPresenter.reportAll();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        TVCommonLog.i(TAG, "onVisibilityChanged  visibility:" + visibility);
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Milliseconds since showRecommendationView2 last stamped startTime; shown at 1000 and clicked
     * at 4500 gives 3500. Before any show, startTime is 0, so the result is the current epoch
     * time.
     */
    public long getTimeSpan() {
        return System.currentTimeMillis() - startTime;
    }

    /**
     * Sets top margins of title, grid and buttons for a layout type; negative types return at
     * once. A margin left at 0 means the view keeps its current margin rather than being set to 0.
     * Types 1, 2 and 4 also set the grid's horizontal margin (-24, -65, -24 design px). Type 0
     * changes only title (120) and buttons (60), and other types change nothing.
     */
    private void applyMarginsForType(int type) {
        if (type < 0) {
            return;
        }
        int titleMargin = 0;
        int buttonGroupMargin = 0;
        int gridViewMargin = 0;
        switch (type) {
            case 1:
                titleMargin = AutoDesignUtils.designpx2px(240);
                gridViewMargin = AutoDesignUtils.designpx2px(40);
                buttonGroupMargin = AutoDesignUtils.designpx2px(40);
                recyclerView.setHorizontalMargin(AutoDesignUtils.designpx2px(-24));
                break;
            case 2:
                titleMargin = AutoDesignUtils.designpx2px(240);
                gridViewMargin = AutoDesignUtils.designpx2px(40);
                buttonGroupMargin = AutoDesignUtils.designpx2px(40);
                recyclerView.setHorizontalMargin(AutoDesignUtils.designpx2px(-65));
                break;
            case 0:
                titleMargin = AutoDesignUtils.designpx2px(120);
                buttonGroupMargin = AutoDesignUtils.designpx2px(60);
                break;
            case 4:
                titleMargin = AutoDesignUtils.designpx2px(240);
                gridViewMargin = AutoDesignUtils.designpx2px(90);
                buttonGroupMargin = AutoDesignUtils.designpx2px(40);
                recyclerView.setHorizontalMargin(AutoDesignUtils.designpx2px(-24));
                break;
            default:
        }
        if (titleMargin != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = titleMargin;
                titleView.setLayoutParams(layoutParams);
            }
        }
        if (gridViewMargin != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = gridViewMargin;
                recyclerView.setLayoutParams(layoutParams);
            }
        }
        if (buttonGroupMargin != 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonGroup.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = buttonGroupMargin;
                buttonGroup.setLayoutParams(layoutParams);
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "type-->" + type + "tipsMarginTop-->" + titleMargin + "gridViewMarginTop-->" + gridViewMargin +
                    "buttonGroupMarginTop--->" + buttonGroupMargin);
        }
    }

    /**
     * 点击事件上报
     * @param cid            被播放的cid
     * @param vid            被播放的vid
     * @param showAction     按钮类型, 主动, 被动
     * @param position       推荐的位置, 退出按钮为-1, 返回键为-2, 取消按钮为-3
     * @param timespan       弹窗展现的时间
     */
    public static void reportRecommendClick(String cid, String vid, String showAction,
                                            String type, int position, long timespan,
                                            String tagetCid, String tagetVid, String tagetTid,
                                            ReportInfo reportInfo){
        // Entries from the item's report data with non-empty keys are copied first. The current
        // and target ids set next overwrite the same keys, while a type from the report data is
        // kept over the type argument. Example: report data {type: "v", cid: "x"} with cid "c1"
        // sends cid "c1" and type "v". The same properties go to both the UA stream and a custom
        // event.
        Properties props = new NullableProperties();
        if(reportInfo != null && reportInfo.reportData != null){
            Set<String> keySet = reportInfo.reportData.keySet();
            for(String key : keySet){
                if (!TextUtils.isEmpty(key)) {
                    props.put(key, reportInfo.reportData.get(key));
                }
            }
        }
        if(!TextUtils.isEmpty(cid)) {
            props.put("cid", cid);
        }
        if(!TextUtils.isEmpty(vid)) {
            props.put("vid", vid);
        }
        if(!TextUtils.isEmpty(tagetCid)) {
            props.put("target_cid", tagetCid);
        }
        if(!TextUtils.isEmpty(tagetVid)) {
            props.put("target_vid", tagetVid);
        }
        if(!TextUtils.isEmpty(tagetTid)) {
            props.put("target_tid", tagetTid);
        }
        props.put("show_action", showAction);
        if(!props.containsKey("type"))
            props.put("type", type);
        props.put("position", position+"");
        props.put("timespan", timespan+"");

        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_RECOMMEND.name,
                null,
                "ui_button_cancle",
                null,
                null,
                "video_player_quitdialog_click");
        StatUtil.setUniformStatData(data, props,
                PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);
        StatUtil.reportCustomEvent("video_player_quitdialog_click", props);
    }

    /**
     * 展示事件上报
     * @param cid            被播放的cid
     * @param vid            被播放的vid
     * @param showAction     按钮类型
     */
    public void reportRecommendShow(String cid, String vid, String showAction, String type){
        // Unlike the click report, show_action and type are always written, and no position or
        // timespan is sent.
        Properties props = new NullableProperties();
        if(!TextUtils.isEmpty(cid)) {
            props.put("cid", cid);
        }
        if(!TextUtils.isEmpty(vid)) {
            props.put("vid", vid);
        }
        props.put("show_action", showAction);
        props.put("type", type);

        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_RECOMMEND.name,
                null,
                null,
                null,
                null,
                "video_player_quitdialog_show");
        StatUtil.setUniformStatData(data, props,
                PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(data);
        StatUtil.reportCustomEvent("video_player_quitdialog_show", props);
    }

    /**
     * Every call in this class passes false.
     */
    public interface ModuleListener extends ModuleEventListener {
        void onExitRequested(boolean extraexitplayer);
    }

    /**
     * Does nothing until setModuleListener has been called.
     */
    private void setToExitActivity(boolean extraexitplayer) {
        if(moduleListener != null){
            moduleListener.onExitRequested(extraexitplayer);
        }
    }

    /**
     * Forwards named events such as showRemmen and hideRemmen to the module's event bus; without a
     * listener they are dropped.
     */
    private void notifyEvent(String event, Object... args) {
        if(moduleListener != null){
            moduleListener.notifyEventBus(event, args);
        }
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

    }

    /**
     * Holds the arguments of the latest scheduleRecommend call. While ready is false it re-posts
     * itself every 4000 ms, and ready changes only through a new scheduleRecommend. Example:
     * scheduleRecommend(false) at 0 s runs at 5, 9 and 13 s; scheduleRecommend(true) at 10 s
     * replaces the pending run with one at 15 s, which loads.
     */
    class DelayedRecommendTask implements Runnable {
        private boolean ready;
        private String vid;
        private String cid;

        public void setPendingData(boolean isReady, String cidTemp, String vidTemp) {
            ready = isReady;
            vid = vidTemp;
            cid = cidTemp;
        }

        @Override
        public void run() {
            if (!ready) {
                handler.removeCallbacks(scheduledTask);
                handler.postDelayed(scheduledTask, 4000);
            } else {
                // The H5 config request is sent first but answers later, so the native data is
                // prepared either way and is ready if the H5 path is not used.
                if (TVH5DialogHelper.getInstance().isSupported(true)) {
                    loadH5RecommendPage(cid, vid);
                }

                prepareRecommendationDatas(cid, vid);

            }
        }
    }

    /**
     * Routes the payload bind through bindViewHolder so each bind queues a visibility report;
     * binds before a presenter exists report nothing.
     */
    private class RecommendAdapter extends LegacyItemAdapter {

        @Override
        public void onBindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            bindViewHolder(holder, position, payloads);
        }

        @Override
        public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
            super.bindViewHolder(holder, position, payloads);
            if (recommendPresenter != null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "onBindViewHolder position: " + position);
                }
                ThreadPoolUtils.postRunnableOnMainThread(() -> {
                        reportVisibleItems();
                    });
            }
        }
    }

    /**
     * Handles clicks on recommendation items. Items without report info are ignored after the base
     * handler runs. The item's report type replaces videoType before the action is checked, so
     * even an item without an action changes later reports. A blacklist record for the target cid,
     * or the vid when there is no cid, sends the click through a confirmation dialog on the top
     * activity; without such an activity only a toast is shown.
     */
    private final class RecommendItemListener extends ItemEventListener {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            super.onItemClick(holder);
            if (holder == null) {
                TVCommonLog.e(TAG, "RecommendationView can't get videos");
                return;
            }
            ComponentViewHolder itemHolder = (ComponentViewHolder) holder;
            Action action = itemHolder.getViewModel().getAction();
            ActionValueMap valueMap = IntentUtils.toActionValueMap(action);
            ReportInfo reportInfo = itemHolder.getViewModel().getReportInfo();
            if(reportInfo == null){
                return;
            }
            videoType = reportInfo.reportData.get("type");
            int position = holder.getAdapterPosition();
            if (action != null) {
                String cid = valueMap.get("cid") != null ? valueMap.get("cid").getStrVal() : "";
                String vid = valueMap.get("vid") != null ? valueMap.get("vid").getStrVal() : "";
                String tid = valueMap.get("tid") != null ? valueMap.get("tid").getStrVal() : "";
                ItemInfo itemInfo =  itemHolder.getViewModel().getItemInfo();
                // As in RecommendationView: the cid is looked up when there is one, else the vid.
                VideoInfo blackListInfo = !TextUtils.isEmpty(cid)
                        ? BlackListManager.getRecordById(cid) : BlackListManager.getRecordById(vid);
                if(blackListInfo != null){ //黑名单逻辑
                    Activity activity = FrameManager.getInstance().getTopActivity();
                    if (activity != null) {
                        checkBlacklistThenPlay(activity, blackListInfo, position, cid, vid, tid, reportInfo, itemInfo);
                    } else {
                        TVCommonLog.e(TAG, "onItemClick: cannot show blacklist dialog because top activity is null");
                        TvBaseHelper.showToast(ApplicationConfig.getAppContext().getString(R.string.black_list_not_avaliable));
                    }
                }else{
                    handleRecommendItemClick(position, cid, vid, tid, reportInfo, itemInfo);
                }
            }
        }

        /**
         * The dialog decides asynchronously; the click goes on only through playIfAllowed.
         */
        private void checkBlacklistThenPlay(Activity activity, VideoInfo blackListInfo, int position,
                                            String recommendCid, String cid, String tid, ReportInfo reportInfo, ItemInfo itemInfo) {
            BlacklistManager.showBlacklistDialog(
                    activity,
                    blackListInfo,
                    (info, allowed) -> playIfAllowed(position, recommendCid, cid, tid, reportInfo, itemInfo, info, allowed));
        }

        /**
         * A refused confirmation drops the click without any report or event.
         */
        private void playIfAllowed(int position, String recommendCid, String cid, String tid, ReportInfo reportInfo, ItemInfo itemInfo, VideoInfo info, boolean allowed) {
            if (allowed) {
                handleRecommendItemClick(position, recommendCid, cid, tid, reportInfo, itemInfo);
            }
        }

        /**
         * Reports the click with the current ids and the target ids, then acts on the item's
         * action id. Id 0 starts the player activity for the recommended video, finishes the
         * current activity and flushes stats. Id 1 starts action 1 with the cover id, and id 6
         * starts the proxy activity with the topic id. Both then call the item listener, which by
         * default leaves the player. Other ids, or a position outside recommendations, only report
         * and post hideRemmen.
         */
        private void handleRecommendItemClick(int position, String cid, String vid, String tid, ReportInfo reportInfo, ItemInfo itemInfo) {
            RecommendView.this.reportRecommendClick(contentId, videoId, templetState, videoType,
                    position, getTimeSpan(), cid, vid, tid, reportInfo);
            boolean isChildMode = false;
            if (mediaPlayer != null && mediaPlayer.getVideoInfo() != null) {
                isChildMode = mediaPlayer.getVideoInfo().isChildMode();
            }
            // The position must index recommendations, which is kept in step with the adapter's
            // ItemInfo list by onRecommendationLoaded.
            if (position < recommendations.size()) {
                if (itemInfo != null && itemInfo.action.getActionId() == 0) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("video_id", recommendations.get(position).getVid());
                    intent.putExtra("cover_id", recommendations.get(position).getCid());
                    intent.putExtra("video_name", recommendations.get(position).getTitle());
                    intent.putExtra("from_voice", false);
                    intent.putExtra("is_child_mode", isChildMode);
                    MediaPlayerLifecycleManager.getInstance().startActivity(TVPlayerActivity.class, intent);

                    // The event is posted after the new activity has been started and before the
                    // current one is finished.
                    postGaldaZoEvent();
                    MediaPlayerLifecycleManager.getInstance().finishActivity(false);
                    RecommendView.this.setVisibility(GONE);

                    notifyPresenterHide();
                } else if (itemInfo != null && itemInfo.action.getActionId() == 1) {
                    ActionValueMap valueMap = new ActionValueMap();
                    valueMap.put("cover_id", recommendations.get(position).getCid());
                    valueMap.put("is_child_mode", isChildMode);

                    MediaPlayerLifecycleManager.getInstance().startAction(1, valueMap);
                    postGaldaZoEvent();
                    buttonClickListener.onItemClick();
                    RecommendView.this.setVisibility(GONE);
                } else if (itemInfo != null && itemInfo.action.getActionId() == 6) {
                    Intent intent = new Intent();
                    StringUtils.setQQLiveTvAction(intent, NativeActivityStackTools.SWITCH_STACK);
                    intent.putExtra("action", 6);
                    intent.putExtra("topic_id", recommendations.get(position).getTid());
                    intent.putExtra("action", 6);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    StringUtils.setQQLiveTvParams(intent);
                    MediaPlayerLifecycleManager.getInstance().startActivity(GaldaZoProxyActivity.class, intent);

                    postGaldaZoEvent();
                    buttonClickListener.onItemClick();
                    RecommendView.this.setVisibility(GONE);
                }
            }
            notifyEvent("hideRemmen");
        }
    }

    /**
     * Created on first use by getLifecycle and shared by the live adapter and its exposure helper.
     */
    private PrivateLifecycle lifecycle = null;
    /**
     * On first use it creates the live adapter, wires lifecycle and listener, finds the grid if
     * needed and binds. Later calls rebind only when the grid currently holds a LegacyItemAdapter,
     * which includes RecommendAdapter, so a grid left showing recommendations is switched back to
     * live rooms.
     */
    private PersonalLiveAdapter getPersonalLiveAdapter() {
        if (personalLiveAdapter == null) {
            personalLiveAdapter = new PersonalLiveAdapter();
            personalLiveAdapter.setLifecycle(getLifecycle());
            personalLiveAdapter.setOnItemEventListener(new PersonalLiveItemListener());
            if (recyclerView == null) {
                recyclerView = (HorizontalGridView) findViewById(R.id.id_recyclerview_horizontal);
                recyclerView.setFocusDrawingOrderEnabled(true);
                recyclerView.setItemAnimator(null);
            }
            recyclerView.setRecycledViewPool(ModelRecycleUtils.getRecycledViewPool());
            bindPersonalLiveAdapter();
        } else {
            if (recyclerView != null && recyclerView.getAdapter() instanceof LegacyItemAdapter) {
                bindPersonalLiveAdapter();
            }
        }
        return personalLiveAdapter;
    }

    /**
     * Each bind also builds a new exposure helper on the grid, with a 300 ms delay, at most 8
     * items and the personal_live_recommend tag.
     */
    private void bindPersonalLiveAdapter() {
        if (recyclerView != null && personalLiveAdapter != null) {
            recyclerView.setAdapter(personalLiveAdapter);
            new ExposureHelper.Builder<>(recyclerView, personalLiveAdapter)
                    .setLifecycle(getLifecycle().getTVLifecycle())
                    .setTag("personal_live_recommend")
                    .setDelay(300)
                    .setReporter(new ExposureReporter())
                    .setMaxCount(8)
                    .build();
        }
    }

    private PrivateLifecycle getLifecycle() {
        if (lifecycle == null) {
            lifecycle = PrivateLifecycle.create(this);
        }
        return lifecycle;
    }

    /**
     * Reports the item at the grid's current selection, which may differ from the item that gained
     * focus if focus moved again during the delay.
     */
    private final Runnable reportRunnable = new Runnable() {
        @Override
        public void run() {
            if (personalLiveAdapter == null || recyclerView == null) {
                return;
            }
            int position = recyclerView.getSelectedPosition();
            LiveInfoEvent infoEvent = (LiveInfoEvent) personalLiveAdapter.getItem(position);
            if (infoEvent != null) {
                LiveReporter.reportItemSelected(infoEvent.cid, infoEvent.anchorId, position);
            }
        }
    };

    /**
     * Debounces selection reports: each call drops the pending run and starts a new 500 ms wait.
     * Focus changes at 0, 200 and 400 ms give a single report at 900 ms.
     */
    private void scheduleReportElements() {
        handler.removeCallbacks(reportRunnable);
        handler.postDelayed(reportRunnable, 500);
    }

    /**
     * Keeps a PlayableCard's focus flag in step with its holder and schedules a selection report
     * on each focus gain. A click starts action 221 for the item's anchor and platform, leaves the
     * player, and reports the click with its adapter position.
     */
    private final class PersonalLiveItemListener extends ItemEventListener {

        @Override
        public void onItemFocusChange(RecyclerView.ViewHolder holder, boolean gainFocus) {
            if (holder instanceof TabViewHolder) {
                ItemViewModel viewModel = ((TabViewHolder) holder).getViewModel();
                if (viewModel instanceof PlayableCard) {
                    ((PlayableCard) viewModel).setFocused(gainFocus);
                }
            }
            if (gainFocus) {
                scheduleReportElements();
            }
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            if (holder != null) {
                int position = holder.getAdapterPosition();
                if (personalLiveAdapter != null) {
                    LiveInfoEvent infoEvent = (LiveInfoEvent) personalLiveAdapter.getItem(position);
                    if (infoEvent != null) {
                        ActionValueMap valueMap = new ActionValueMap();
                        valueMap.put("anchor_id", infoEvent.anchorId);
                        valueMap.put("live_plat_id", infoEvent.livePlatId);
                        MediaPlayerLifecycleManager.getInstance().startAction(221, valueMap);
                        exitPlayer(true);
                        // 直播上报
                        LiveReporter.reportClick(MediaPlayerLifecycleManager.getInstance().getCurrentActivitySimpleName(), infoEvent.cid, infoEvent.anchorId, position);
                    }
                }
            }
        }
    }
}
