/*
 * Shows the screen that appears when playback in the window player is left. It can be a native
 * grid of recommended items, a default background picture, or a web-page dialog. Data is prepared
 * ahead of time: scheduleRefresh posts a delayed task that may request the web dialog's parameters
 * and then builds a RecommendStatPresenter, whose onRecommendationLoaded callback fills the
 * adapter and sets dataPrepared. showRecommendationView2 then does one of three things: skips the
 * screen (with a press-Back-twice rule for user exits), shows the web dialog if its parameters
 * arrived, or shows the native layout through main-thread handler messages. Each hide path posts
 * "hideRemmen" to the module listener and either resumes the player or hides the window, while
 * clicks, shows and visible items are reported as statistics.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.adapter.RecyclerItemEventListener;

import com.lanvenex.video.R;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.GaldaZoProxyActivity;
import com.lanvenex.video.activity.TVPlayerActivity;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import app.ui.LegacyItemAdapter;
import com.tencent.qqlivetv.arch.viewmodels.event.OpenJumpEvent;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.open.GaldaZoParams;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.recommendationview.AsyncCachedImageView;
import com.tencent.qqlivetv.model.recommendationview.RecommendationVideo;
import com.tencent.qqlivetv.model.recommendationview.RecommendationData;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.start.AppInitHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TVH5DialogHelper;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.TVH5RecommendDialog;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.toast.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.factory.WindowFragmentFactory;
import com.tencent.qqlivetv.windowplayer.proxy.WindowPlayerProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Acts both as the player module view and as the listener that RecommendStatPresenter calls back
 * when data is ready. The cid and vid stored by prepareRecommendationData are reused by every
 * statistic the view reports.
 */
public class RecommendView extends TVCompatLinearLayout implements ModuleView<RecommendView.ModuleListener>, RecommendStatPresenter.RecommendStatListener {
    /**
     * Rebuilt on each onRecommendationLoaded call and attached to the grid only when a narrow or
     * wide data type is drawn.
     */
    private LegacyItemAdapter adapter;
    /**
     * Set each time the native layout opens in setVisibilityAndTemplet; getTimeSpan measures from
     * it, so reported timespans are milliseconds since the latest open.
     */
    private long openTime;
    private String cid;
    private String vid;
    private Handler handler;
    /**
     * True only between onRecommendationLoaded and the next prepareRecommendationData,
     * clearRecommendationData, or a scheduleRefresh that finds the data stale. It decides between
     * the grid and the default picture, and whether item statistics are flushed.
     */
    private boolean dataPrepared;
    /**
     * Becomes "active" or "passive" once the native layout opens and is reported as show_action;
     * it stays empty before that.
     */
    private String showState = "";
    /**
     * Reported as the click type. It is taken from the clicked item's report data, or set to "p"
     * when the default data type is drawn.
     */
    private String videoType = "";
    private AsyncCachedImageView backgroundView;
    private ViewStub defaultViewStub;
    private View exitButton;
    private View cancelButton;
    private final ItemClickHandler itemClickHandler;
    private TextView titleView;
    private ArrayList<ItemInfo> itemInfos;
    private RecommendationData recommendationData;
    private ArrayList<RecommendationVideo> recommendItems = new ArrayList<RecommendationVideo>();
    private MediaPlayerManager mediaPlayer;
    /**
     * Time of the first Back press while the screen is suppressed. A second press within 3500 ms
     * leaves the window, and the field is reset to 0 once used.
     */
    private long lastBackTime = 0;
    private RecommendStatPresenter statPresenter;
    private SpacingDecoration wideSpacingDecoration;
    private SpacingDecoration narrowSpacingDecoration;
    /**
     * When true, hideAndResume skips flushing item statistics.
     */
    public boolean finishOnExit;
    /**
     * When set, showRecommendationView2 treats recommendations as switched off even if data is
     * ready.
     */
    private boolean notNeedRecommend;
    /**
     * A single reusable runnable; removing it before each post keeps at most one refresh pending.
     */
    private DelayedRefreshTask delayedRefreshTask;
    private TVH5DialogHelper.H5RecommendCallback h5UrlCallback;
    private TVH5RecommendDialog h5Dialog;
    private TVH5RecommendDialog.PageListener h5PageListener;
    private TVH5RecommendDialog.OnShowListener h5StatListener;
    private TVH5RecommendDialog.OnStartListener h5JumpListener;
    /**
     * Non-null only after a successful recommend-url reply; its presence is what selects the web
     * dialog over the native layout.
     */
    private TVH5RecommendDialog.Entry h5DialogParams;
    private Context context;
    private ButtonClickListener buttonClickListener;
    private HorizontalGridView gridView;
    private LinearLayout buttonGroup;
    private Presenter presenter;
    private ModuleListener moduleListener;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views found by id stay null until onFinishInflate, so the show, focus and message methods
     * rely on inflation having finished.
     */
    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gridView = null;
        finishOnExit = false;
        notNeedRecommend = false;
        delayedRefreshTask = new DelayedRefreshTask();
        h5UrlCallback = null;
        h5Dialog = null;
        h5PageListener = null;
        h5StatListener = null;
        h5JumpListener = null;
        h5DialogParams = null;
        adapter = null;
        itemClickHandler = new ItemClickHandler();
        dataPrepared = false;
        statPresenter = null;
        this.context = context;
    }

    public void setNotNeedRecommendview(boolean notNeed) {
        notNeedRecommend = notNeed;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public Presenter getPresenter() {
        return presenter;
    }

    @Override
    public void setModuleListener(ModuleListener listener) {
        this.moduleListener = listener;
    }

    /**
     * Created lazily and separate from the callback handler built in onFinishInflate. Refresh
     * runnables go through this one and messages through the other, so removePendingMessages never
     * cancels a pending refresh.
     */
    private Handler mainHandler;

    @Override
    public Handler getHandler() {
        // Always the same main-looper Handler, attached or not, so removeCallbacks reaches
        // whatever was posted through it.
        if (mainHandler == null) {
            mainHandler = new Handler(getContext().getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Dispatches the message codes sent to the handler field; any unknown code falls back to the
     * default picture. Returning false lets the plain Handler's own handleMessage run afterwards,
     * which does nothing.
     */
    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // 65537, 65538 and 65539 are the values of MSG_UPDATE_RECOMMENDATION,
                // MSG_PREPARE_RECOMMENDATATION and MSG_ERROR_TO_HIDE, declared further down.
                case 65537:
                    updateRecommendationView2();
                    break;
                case 65538:
                    // Uses the cid and vid currently stored, so it prepares the last requested
                    // content again.
                    prepareRecommendationData(cid, vid);
                    break;
                case 65539:
                    showDefaultRecommendation2();
                    break;
                default:
                    showDefaultRecommendation2();
                    break;
            }
            return false;
        }
    };

    /**
     * Holds the arguments of the latest scheduleRefresh call and runs them after the delay. The
     * instance is reused, so a later call overwrites the parameters of one still pending.
     */
    class DelayedRefreshTask implements Runnable {
        private boolean refreshPending;
        private String refreshDataKey;
        private String refreshPageUrl;

        public void setRefreshParams(boolean pending, String pageUrl, String dataKey) {
            refreshPending = pending;
            refreshDataKey = dataKey;
            refreshPageUrl = pageUrl;
        }

        @Override
        public void run() {
            // With the flag false nothing is prepared. The task reposts itself every 4000 ms until
            // cancelRefresh removes it or a scheduleRefresh with the flag true replaces its
            // parameters.
            if (!refreshPending) {
                getHandler().removeCallbacks(delayedRefreshTask);
                getHandler().postDelayed(delayedRefreshTask, 4000);
                return;
            }

            // The web-dialog parameters are requested first, but the reply is asynchronous. The
            // native data is prepared at the same time, so either one may be ready when the screen
            // is shown.
            if (TVH5DialogHelper.getInstance().isSupported(true)) {
                loadH5RecommendPage(refreshPageUrl, refreshDataKey);
            }
            // The page url becomes the stored cid and the data key the stored vid. For example,
            // scheduleRefresh(true, u, "x") prepares data for vid "x", and a later call with vType
            // "x" returns early once that data has loaded.
            prepareRecommendationData(refreshPageUrl, refreshDataKey);
        }
    }

    /**
     * Without a device GUID no request is sent and h5DialogParams stays as it was, so the native
     * layout keeps being used.
     */
    private void loadH5RecommendPage(String pageUrl, String vType) {
        if (TextUtils.isEmpty(DeviceHelper.getGUID())) {
            TVCommonLog.i("RecommendView", "loadH5RecommendPageUrl.guid is null.");
            return;
        }
        // 解析H5推荐页dialog参数
        h5UrlCallback = (success, h5DialogProperties, fromCache) -> onH5UrlResolved(success, h5DialogProperties, fromCache);

        // Built with the same arguments that createH5Dialog uses for the dialog's own url, so the
        // request and the dialog point at the same page.
        String url = TVH5DialogHelper.getInstance().buildRecommendUrl(3, pageUrl, vType);
        InterfaceTools.netWorkService().get(TVH5DialogHelper.createRecommendRequest(url), TVH5DialogHelper.createRecommendResponse(h5UrlCallback));
    }

    /**
     * A failed or empty reply leaves any earlier parameters in place, so a dialog set up by an
     * older success can still be shown; only releaseH5Dialog clears them.
     */
    private void onH5UrlResolved(boolean success, TVH5RecommendDialog.Entry h5DialogProperties, boolean fromCache) {
        if (success) {
            if (h5DialogProperties != null) {
                h5DialogParams = h5DialogProperties;
            }
        }
    }

    /**
     * isActive true means the user chose to leave playback; false means playback ended by itself.
     * Nothing at all happens until setMediaPlayer has supplied a player.
     */
    public void showRecommendationView2(Boolean isActive, boolean pageUrlFlag, String pageUrl, String vType) {
        TVCommonLog.i("RecommendView", "showRecommendationView() called]");

        if (mediaPlayer != null) {
            // The config value defaults to 2 when missing. Only 0 switches the screen off; every
            // other value goes on to the per-video and notNeedRecommend checks.
            int recommendation_type = ConfigManager.getInstance().getConfigWithFlag("player_recommendation_control", "player_recommendation_show_type", 2);
            // 0:不展示
            TVMediaPlayerVideoInfo videoInfo = mediaPlayer.getPlayerVideoInfo();
            if (recommendation_type == 0 || (videoInfo != null && !videoInfo.isShowRecommend()) || notNeedRecommend) {
                if (isActive) {//主动退出播放页
                    TVCommonLog.i("RecommendView", "mLastBackTime:" + lastBackTime + " current:" + System.currentTimeMillis());
                    // Worked case: a first Back at t=10000 stores lastBackTime and shows the tip.
                    // A second Back at t=12500 is before 13500, so the toast is cancelled and the
                    // window hides. A second Back at t=14000 is too late and restarts the tip.
                    if (lastBackTime > 0 && lastBackTime + 3500L > System.currentTimeMillis()) {
                        lastBackTime = 0;
                        ToastTipsNew.obtain().cancelToast();
                        hideAndResume();
                    } else {
                        ToastTipsNew.obtain().showText(context.getString(R.string.subscribe_press_back_tip));
                        lastBackTime = System.currentTimeMillis();
                        if (moduleListener != null) {
                            // The first press only shows the tip; the module listener is told the
                            // activity is not being exited.
                            setmToExitActivity(false);
                        }
                    }
                } else { //被动退出播放页
                    // An automatic end with recommendations off goes straight to hiding the
                    // window.
                    hideAndResume();
                }
            } else {
                Context windowContext = WindowPlayerManager.getInstance().getContext();
                if (windowContext instanceof TVPlayerActivity) {
                    // The player's video key handling is flagged as forbidden only when the window
                    // player lives in TVPlayerActivity.
                    WindowPlayerProxy.setPlayerVideoForbiddenKey(true);
                }
                //H5推荐页Enabled，且dialog page数据准备OK，直接显示dialog
                if (TVH5DialogHelper.getInstance().isSupported(true) && h5DialogParams != null) {
                    // isActive is passed in the dialog's isActive slot. That slot decides both
                    // the fallback template and how onExit hides the dialog.
                    showH5RecommendDialog(isActive, pageUrl, vType);
                } else {
                    //Tips
                    setVisibilityAndTemplet(isActive);
                }
                // Both the dialog and the native layout are posted to the handler, so they appear
                // after this pause has taken effect.
                mediaPlayer.pause();

                // This is the only place that posts "showRemmen"; the matching "hideRemmen" comes
                // from the hide paths.
                postEvent("showRemmen");
            }
        }
    }

    public void hideRecommendationView() {
        hideView(true);
    }

    /**
     * With resumeMediaPlayer false the player stays paused and the exit state is untouched; only
     * the visibility and the hide event change.
     */
    public void hideView(boolean resumeMediaPlayer) {
        setVisibility(View.GONE);
        if (resumeMediaPlayer) {
            if (mediaPlayer != null) {
                mediaPlayer.resume();
            }
            // Tells the module listener that playback continues and the activity is not closing.
            setmToExitActivity(false);
        }
        postEvent("hideRemmen");
    }

    public interface ModuleListener extends PlayerModuleListener {
        void onExitActivity(boolean isExitActivity);
    }

    public void scheduleRefresh(boolean pageUrlFlag, String pageUrl, String vType) {
        //前次推荐页数据有效
        if (vid != null && vid.equals(vType) && dataPrepared) {
            return;
        }

        // Cleared at once, so a show that happens before the task runs falls back to the default
        // picture. Any pending refresh is then replaced by one due in 5000 ms.
        dataPrepared = false;
        delayedRefreshTask.setRefreshParams(pageUrlFlag, pageUrl, vType);
        getHandler().removeCallbacks(delayedRefreshTask);
        getHandler().postDelayed(delayedRefreshTask, 1000 * 5);
    }

    /**
     * Removes only the refresh runnable; messages already queued on the callback handler are
     * cleared by removePendingMessages.
     */
    public void cancelRefresh() {
        getHandler().removeCallbacks(delayedRefreshTask);
    }

    /**
     * The dialog is created and shown on the main thread through the handler field, which exists
     * only after onFinishInflate.
     */
    private void showH5RecommendDialog(final boolean isActive, final String pageUrl, final String vType) {
        TVCommonLog.i("RecommendView", "showH5RecommendDialog() called");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Built once and reused. The isActive, pageUrl and vType captured at creation stay
                // in its listeners until releaseH5Dialog or a timeout drops the dialog.
                if (h5Dialog == null) {
                    createH5Dialog(isActive, pageUrl, vType);
                }

                // Playback length and position are appended on each show. A player at position
                // 90000 of 3600000 adds "&video_length=3600000&video_time=90000"; without a player
                // both values are 0.
                if (!h5Dialog.isShowing()) {
                    StringBuilder builder = new StringBuilder("&video_length=");
                    builder.append(mediaPlayer != null ? mediaPlayer.getDuration() : 0).append("&video_time=");
                    builder.append(mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0);
                    h5Dialog.appendUrlParams(builder.toString());
                    h5Dialog.show();
                }
            }
        });
    }

    private void createH5Dialog(final boolean isActive, final String pageUrl, final String vType) {
        if (h5Dialog != null) {
            return;
        }

        String url = TVH5DialogHelper.getInstance().buildRecommendUrl(3, pageUrl, vType);
        // H5页面加载状态监听
        h5PageListener = new TVH5RecommendDialog.PageListener() {

            @Override
            public void onPageFinished2(String url) {
                TVCommonLog.i("RecommendView", "H5RecommendPage parse h5 url finished, url-->" + url);
            }

            @Override
            public void onError(int errCode, String errDesc, String failingUrl) {
                TVCommonLog.e("RecommendView", "H5RecommendPage load page error, url-->" + failingUrl
                        + "; errorCode-->" + errCode + ";description-->" + errDesc);
                //dismiss H5Dialog
                if (h5Dialog != null && h5Dialog.isShowing()) {
                    // After a load error the dialog is dismissed but kept, and the native layout
                    // replaces it in the same active or passive mode.
                    h5Dialog.dismiss();
                    setVisibilityAndTemplet(isActive);
                }
            }

            @Override
            public void onExit(String url) {
                TVCommonLog.e("RecommendView", "H5RecommendPage load page time out, url-->" + url);
                //dismiss H5Dialog
                if (h5Dialog != null && h5Dialog.isShowing()) {
                    h5Dialog.dismiss();
                    // After a timeout the reference is dropped, so the next show builds a fresh
                    // dialog with the current arguments.
                    h5Dialog = null;
                    setVisibilityAndTemplet(isActive);
                }
            }
        };
        //H5页面stat监听
        h5StatListener = new TVH5RecommendDialog.OnShowListener() {
            @Override
            public void onShow(String url) {
                UniformStatData statData = StatUtil.getInitedStatData();
                // The element id is "video_player_h5_quitdialog_show", which keeps dialog shows
                // apart from native shows that reportShow sends as "video_player_quitdialog_show".
                statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name(), null, null, null, null, "video_player_h5_quitdialog_show");
                Properties params = new Properties();
                if (url != null) {
                    params.put("url", url);
                }
                StatUtil.setUniformStatData(statData, params, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                StatUtil.reportUAStream(statData);
            }

            @Override
            public void onCancel() {
                postEvent("hideRemmen");
                // A passive show leaves the window, while an active one returns to the paused
                // video and resumes it.
                if (!isActive) {
                    hideAndResume();
                } else {
                    hideRecommendationView();
                }
            }
        };
        //H5页面跳出监听
        h5JumpListener = new TVH5RecommendDialog.OnStartListener() {
            @Override
            public void onStart() {
                TVCommonLog.i("RecommendView", "onJumpOut ======");
            }
        };
        //build dialog style参数
        boolean isChildMode = false;
        // Children mode is read from the current video; without video info it stays false.
        if (mediaPlayer != null && mediaPlayer.getPlayerVideoInfo() != null) {
            isChildMode = mediaPlayer.getPlayerVideoInfo().isChildrenMode();
        }

        // The theme goes in the builder's flags; the page url and its timeout (seconds) come from
        // the recommend-url reply.
        h5Dialog = new TVH5RecommendDialog.Builder(context, url, isChildMode).setExitMode(R.style.h5AppDialogTheme)
                .setUrl(h5DialogParams.getName()).setTimeout(h5DialogParams.getPriority() * 1000).build();
        // The page listener is set through a setter, while the stat and jump listeners are
        // assigned straight to fields on the dialog.
        h5Dialog.setPageListener(h5PageListener);
        h5Dialog.showListener = h5StatListener;
        h5Dialog.startListener = h5JumpListener;
        h5Dialog.setOnKeyListener(new TVH5RecommendDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back or Escape on key down dismisses the dialog and leaves the window, like the
                // native exit button.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                        postEvent("hideRemmen");
                        if (h5Dialog.isShowing()) {
                            h5Dialog.dismiss();
                            hideAndResume();
                        }
                    }
                }
                // Every key, including key-ups and other codes, is reported as handled.
                return true;
            }
        });
    }

    /**
     * Clearing h5DialogParams means later shows use the native layout until a new recommend-url
     * reply arrives.
     */
    public void releaseH5Dialog() {
        h5DialogParams = null;
        if (h5Dialog != null) {
            if (h5Dialog.isShowing()) {
                h5Dialog.dismiss();
            }
            h5Dialog = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The callback handler has to exist before any show, focus or removePendingMessages call,
        // so those work only after inflation.
        handler = new Handler(context.getMainLooper(), handlerCallback);
        buttonGroup = findViewById(R.id.button_group);
        defaultViewStub = findViewById(R.id.rec_default);
        exitButton = findViewById(R.id.rec_exit);
        // Focusable in touch mode so requestFocus still succeeds when the device is in touch mode,
        // e.g. after hover events.
        exitButton.setFocusableInTouchMode(true);
        cancelButton = findViewById(R.id.rec_cancel);
        cancelButton.setFocusableInTouchMode(true);
        titleView = findViewById(R.id.title);
        // The internal listener is installed by default. A later setOnButtonClickListener replaces
        // it, and the buttons and item clicks all go through the field.
        setOnButtonClickListener(buttonListener);

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onExitClick();
                // -1 marks the exit button in the position field. Back uses -2 and cancel -3,
                // while item clicks report their adapter position.
                RecommendView.reportClick(cid, vid, showState, videoType, -1, getTimeSpan(), null, null, null, null);

                // Screen and button sizes are read only for the debug log below.
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("RecommendView", "screen width-->" + screenWidth
                            + ";height-->" + screenHeight
                            + ";button width-->" + exitButton.getMeasuredWidth()
                            + ";height-->" + exitButton.getMeasuredHeight());
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClickListener.onCancelClick();
                RecommendView.reportClick(cid, vid, showState, videoType, -3, getTimeSpan(), null, null, null, null);
            }
        });
        // On hover entry, focus is cleared from the other button and the grid and moved to the
        // hovered button, so pointer and D-pad focus stay on one element.
        cancelButton.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    if (exitButton != null && exitButton.hasFocus()) {
                        exitButton.clearFocus();
                    }

                    if (gridView != null && gridView.hasFocus()) {
                        gridView.clearFocus();
                    }
                    v.requestFocus();
                    return true;
                }

                return false;
            }
        });
        exitButton.setOnHoverListener(new OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    if (cancelButton != null && cancelButton.hasFocus()) {
                        cancelButton.clearFocus();
                    }

                    if (gridView != null && gridView.hasFocus()) {
                        gridView.clearFocus();
                    }
                    v.requestFocus();
                    return true;
                }

                return false;
            }
        });

        gridView = findViewById(R.id.rec_list);
        gridView.setFocusDrawingOrderEnabled(true);
        gridView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Drops queued update, prepare and fallback messages so a show scheduled before hiding cannot
     * reappear later; the delayed refresh runnable is left in place.
     */
    public void removePendingMessages() {
        handler.removeMessages(MSG_UPDATE_RECOMMENDATION);
        handler.removeMessages(MSG_PREPARE_RECOMMENDATATION);
        handler.removeMessages(MSG_ERROR_TO_HIDE);
    }

    ButtonClickListener buttonListener = new ButtonClickListener() {
        @Override
        public void onExitClick() {
            postEvent("hideRemmen");
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("RecommendView", "mRecommendationViewButtonClickListener onExitButtonClick");
            }
            // The exit button leaves the window instead of resuming the video.
            hideAndResume();

        }

        @Override
        public void onCancelClick() {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("RecommendView", "mRecommendationViewButtonClickListener onCancleButtonClick");
            }
            setVisibility(View.GONE);
            // Cancel hides the view and resumes the paused video through hideRecommendationView,
            // so the viewer stays in playback.
            hideRecommendationView();
        }

        @Override
        public void onItemClick() {
            postEvent("hideRemmen");
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("RecommendView", "mRecommendationViewButtonClickListener onItemClick");
            }
            // Item jumps also leave the window; the jump itself was already started by
            // ItemClickHandler.
            hideAndResume();
        }
    };


    /**
     * Cancel is offered only for an active exit; a passive show has just the exit button. The view
     * becomes visible only when the posted message is handled.
     */
    public void setVisibilityAndTemplet(Boolean isActive) {
        TVCommonLog.i("RecommendView", "setVisibilityAndTemplet() called");
        openTime = System.currentTimeMillis();
        if (isActive) {//主动退出播放页
            showState = "active";
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
            showState = "passive";
        }

        TVCommonLog.i("RecommendView", "setVisibilityAndTemplet: isDataPrepared = [" + dataPrepared + "]");
        if (!dataPrepared) {
            // Without data the message leads to the default picture. With data it leads to
            // updateRecommendationView2, which can still fall back if the data has no videos.
            handler.sendEmptyMessage(MSG_ERROR_TO_HIDE);
        } else {
            handler.sendEmptyMessage(MSG_UPDATE_RECOMMENDATION);
        }

        getFocus();
    }

    /**
     * Message codes for the handler field; handlerCallback switches on the same literal values.
     */
    private static final int MSG_PREPARE_RECOMMENDATATION = 65538;
    private static final int MSG_UPDATE_RECOMMENDATION = 65537;
    private static final int MSG_ERROR_TO_HIDE = 65539;

    /**
     * Focus is requested now and again 300 ms later, after the posted message has made the view
     * visible. The return value reflects only the immediate attempt, which can fail while the view
     * is still gone.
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
     * Only resets state and builds a new RecommendStatPresenter. Data arrives later through
     * onRecommendationLoaded, and dataPrepared stays false until then.
     */
    public void prepareRecommendationData(String cid, String vid) {
        dataPrepared = false;
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("RecommendView", "prepareRecommendatonDatas cid-->" + cid + ";vid-->" + vid);
        }
        this.cid = cid;
        this.vid = vid;
        // The earlier presenter's late answer must not reach this view.
        if (statPresenter != null) {
            statPresenter.setListener(null);
        }
        statPresenter = new RecommendStatPresenter();
        statPresenter.setIds(this.cid, this.vid);
        statPresenter.setListener(this);
    }

    @Override
    public void onRecommendationLoaded(RecommendationData recommendationData, ArrayList<ItemInfo> itemInfos) {
        dataPrepared = true;
        this.itemInfos = itemInfos;
        this.recommendationData = recommendationData;
        recommendItems = this.recommendationData.getVideos();

        adapter = new RecommendAdapter();
        adapter.updateItems(this.itemInfos);
        adapter.addListener(itemClickHandler);
    }

    /**
     * Adapter, itemInfos and recommendItems are kept. The next show still falls back to the
     * default picture because dataPrepared is false.
     */
    public void clearRecommendationData() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("RecommendView", "clearRecommendationDatas");
        }
        recommendationData = null;
        dataPrepared = false;
    }

    /**
     * Required before any show; showRecommendationView2 does nothing while this is null.
     */
    public void setMediaPlayer(MediaPlayerManager mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reached only through the handler message. Missing data or videos sends the fallback message
     * instead of drawing directly.
     */
    private void updateRecommendationView2() {
        TVCommonLog.i("RecommendView", "updateRecommendationView() called");
        if (recommendationData == null || recommendationData.getVideos() == null) {
            handler.sendEmptyMessage(MSG_ERROR_TO_HIDE);
            return;
        }

        titleView.setText(recommendationData.getTips());

        applyTopMargins(recommendationData.getDataType());

        setVisibility(View.VISIBLE);


        //Integer 1:窄图 2:宽图 3:默认
        if (recommendationData.getDataType() == 1 || recommendationData.getDataType() == 2) { //宽图 或者　窄图
            // Both decorations are removed first, so switching between narrow and wide never
            // stacks two spacings on the grid.
            removeDecoration(wideSpacingDecoration);
            removeDecoration(narrowSpacingDecoration);
            // If an earlier show inflated the default stub, it is hidden so the picture does not
            // sit behind the grid.
            if (backgroundView != null) {
                defaultViewStub.setVisibility(View.GONE);
            }

            if (recommendationData.getDataType() == 2) {
                // Wide items get 100 design px between them and narrow ones 56; designpx2px
                // converts design units to actual pixels.
                wideSpacingDecoration = new SpacingDecoration(AutoDesignUtils.designpx2px(100));
                gridView.addItemDecoration(wideSpacingDecoration);
            }

            if (recommendationData.getDataType() == 1) {
                narrowSpacingDecoration = new SpacingDecoration(AutoDesignUtils.designpx2px(56));
                gridView.addItemDecoration(narrowSpacingDecoration);
            }
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(adapter);
            titleView.setVisibility(View.VISIBLE);
            // The default branches report through showDefaultRecommendation2 with type "p".
            reportShow(cid, vid, showState, videoType);
        } else if (recommendationData.getDataType() == 3) { //默认
            videoType = "p";
            // Called first because it inflates the stub and creates backgroundView, which the
            // picture call below needs.
            showDefaultRecommendation2();
            // The first video's picture replaces the configured background; with no videos the
            // configured one stays.
            if (recommendItems.size() > 0) {
                backgroundView.showPicture(recommendItems.get(0).getPicUrl(),
                        recommendItems.get(0).getMD5());
            }
        } else {
            // Any other data type, 0 included, shows the default without a video picture.
            showDefaultRecommendation2();
        }
    }

    private void removeDecoration(SpacingDecoration decoration) {
        if (decoration != null) {
            gridView.removeItemDecoration(decoration);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the null check on backgroundView guards the inflate
     * and later calls reuse the view.
     */
    private void showDefaultRecommendation2() {
        TVCommonLog.i("RecommendView", "showDefaultRecommendation() called");
        if (backgroundView == null) {
            defaultViewStub.inflate();
            backgroundView = findViewById(R.id.rec_background);
            backgroundView.setDefaultPicCacheNum(5);
            // Both loads use the same configured url and the same target. The second adds the
            // default drawable as placeholder and error image.
            TvGlide.loadUrlIntoTarget(backgroundView, ConfigHelper.getInstance().getConfig("bg_recomendation_default"), this::applyDefaultBackground);
            TvGlide.setDrawableToTarget(backgroundView,
                    TvGlide.getViewRequestManager(backgroundView).load(ConfigHelper.getInstance().getConfig("bg_recomendation_default"))
                            .placeholder(R.drawable.default_bg)
                            .error(R.drawable.default_bg),
                    this::applyBackgroundCompat);
        }
        // Type 0 sets only the title and button-group margins, leaving the grid's as they were.
        applyTopMargins(0);

        backgroundView.setVisibility(View.VISIBLE);
        defaultViewStub.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);

        setVisibility(View.VISIBLE);
        // Default shows are always reported with type "p", whatever videoType holds.
        reportShow(cid, vid, showState, "p");
    }

    private void applyDefaultBackground(Drawable drawable) {
        backgroundView.setBackgroundDrawable(drawable);
    }

    private void applyBackgroundCompat(Drawable drawable) {
        ViewCompat.setBackground(backgroundView, drawable);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        TVCommonLog.i("RecommendView", "dispatchKeyEvent action:" + event.getAction() + " keycode:" + event.getKeyCode());
        // 开始分发按键事件（从Window分发按键事件到Activity，Activity到ViewGroup，ViewGroup到View）
        boolean ret = super.dispatchKeyEvent(event);
        // Unhandled key-ups with a focused child are sent to this view's onKeyUp, which the normal
        // dispatch skips once a child holds focus. Key-downs pass through unchanged.
        if (!ret && getFocusedChild() != null) {
            //按键事件未处理
            switch (event.getAction()) {
                case KeyEvent.ACTION_UP: {
                    int keyCode = event.getKeyCode();
                    return onKeyUp(keyCode, event);
                }
            }
        }
        return ret;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back reports a -2 click and leaves the window, except in the detail window type, where
        // it falls through to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && !TextUtils.equals(WindowPlayerProxy.getCurPlayerType(), WindowFragmentFactory.WINDOW_TYPE_DETAIL)) {
            reportClick(cid, vid, showState, videoType, -2, getTimeSpan(),
                    null, null, null, null);
            hideAndResume();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left or Right can scroll the grid, so the visible range is reported after this key
            // event has finished.
            ThreadPoolUtils.postRunnableOnMainThread(() -> {
                reportVisibleItems();
            });
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Worked case: with 8 recommended items and positions 2 to 5 on screen, elements 2, 3, 4 and 5
     * are reported. An empty grid returns -1 and reports nothing, and a range ending at or past
     * the list size is skipped whole.
     */
    private void reportVisibleItems() {
        if (!(gridView.getLayoutManager() instanceof GridLayoutManager)) return;

        GridLayoutManager layoutManager = (GridLayoutManager) gridView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        if (TVCommonLog.isDebug())
            TVCommonLog.i("RecommendView", "addReportElmentIndex first:" + first + ", last: " + last);
        if (first >= 0 && last >= 0 && last < recommendItems.size()) {
            for (int i = first; i <= last; i++) {
                if (statPresenter != null) {
                    statPresenter.reportElement(i);
                }
            }
        }
    }

    private void sendGaldaZoEvent() {
        // Only in that mode does an OpenJumpEvent follow each item jump.
        if (AppInitHelper.getInstance().isGaldaZo()) {
            EventBus.getStickyBus().post(new OpenJumpEvent());
        }
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    /**
     * Handles grid item clicks: skips content already watched, reports the click, then starts one
     * of three jump kinds chosen by the item's action id.
     */
    private final class ItemClickHandler extends RecyclerItemEventListener {
        @Override
        public void onItemClick(RecyclerView.ViewHolder viewHolder) {
            super.onItemClick(viewHolder);
            if (viewHolder == null) {
                TVCommonLog.e("RecommendView", "RecommendationView can't get videos");
                return;
            }

            final ComponentViewHolder cardViewHolder = (ComponentViewHolder) viewHolder;
            Action action = cardViewHolder.getViewModel().getAction();
            ActionValueMap actionValueMap = StringUtils.toActionValueMap(action);
            ReportInfo reportInfo = cardViewHolder.getViewModel().getReportInfo();
            // Items without report info are ignored entirely: no report, no jump and no hide
            // event.
            if (reportInfo == null) {
                return;
            }
            // videoType changes before the history check, so even a click stopped by the watched
            // toast changes what later reports use.
            videoType = reportInfo.reportData.get("type");
            int adapterPosition = cardViewHolder.getAdapterPosition();
            if (action != null) {
                String targetCid = actionValueMap.get("cid") != null ? actionValueMap.get("cid").getStrVal() : "";
                String targetVid = actionValueMap.get("vid") != null ? actionValueMap.get("vid").getStrVal() : "";
                String tid = actionValueMap.get("tid") != null ? actionValueMap.get("tid").getStrVal() : "";

                // 已有播放记录的视频不再跳转
                if (!TextUtils.isEmpty(targetCid)) {
                    // A cover id takes priority: when present, only the cover's record is checked.
                    // The vid record is used only when the cover id is empty.
                    if (HistoryManager.getRecordByCoverId(targetCid) != null && context != null) {
                        TvBaseHelper.showToast(context.getString(R.string.watched_toast));
                        return;
                    }
                } else if (!TextUtils.isEmpty(targetVid) && HistoryManager.getRecordByCidOrVid("", targetVid) != null
                        && context != null) {
                    TvBaseHelper.showToast(context.getString(R.string.watched_toast));
                    return;
                }

                // Reported before the jump, with the item's position and its report data merged
                // in.
                RecommendView.reportClick(cid, vid, showState, videoType, adapterPosition, getTimeSpan(),
                        targetCid, targetVid, tid, reportInfo);

                boolean isChildMode = false;
                if (mediaPlayer != null && mediaPlayer.getPlayerVideoInfo() != null) {
                    isChildMode = mediaPlayer.getPlayerVideoInfo().isChildrenMode();
                }

                ItemInfo itemInfo = cardViewHolder.getViewModel().getItemInfo();
                // Positions beyond recommendItems skip the jump but still post the hide event
                // below.
                if (adapterPosition < recommendItems.size()) {
                    // Action 0 starts a new player activity for the item's vid and cover, hides
                    // the window player and flushes item statistics.
                    if ((itemInfo != null) && (itemInfo.action.getActionId() == 0)) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("video_id", recommendItems.get(adapterPosition).getVid());
                        intent.putExtra("cover_id", recommendItems.get(adapterPosition).getCid());
                        intent.putExtra("video_name", recommendItems.get(adapterPosition).getTitle());
                        intent.putExtra("from_voice", false);
                        intent.putExtra("is_child_mode", isChildMode);
                        WindowPlayerManager.getInstance().startActivity(TVPlayerActivity.class, intent);
                        sendGaldaZoEvent();
                        WindowPlayerManager.getInstance().setPlayerVisible(false);
                        setVisibility(GONE);
                        cancelStatReport();
                    } else if ((itemInfo != null) && (itemInfo.action.getActionId() == 1)) {
                        // Action 1 opens the cover through the window player's openAction and
                        // leaves through the button listener's item handler.
                        ActionValueMap params = new ActionValueMap();
                        params.put("cover_id", recommendItems.get(adapterPosition).getCid());
                        params.put("is_child_mode", isChildMode);
                        WindowPlayerManager.getInstance().openAction(1, params);
                        sendGaldaZoEvent();
                        buttonClickListener.onItemClick();
                        setVisibility(GONE);
                    } else if ((itemInfo != null) && (itemInfo.action.getActionId() == 6)) {
                        // Action 6 opens the item's topic id through the proxy activity, with the
                        // native stack switch flag set.
                        Intent intent = new Intent();
                        StringUtils.setQQLiveTvAction(intent, NativeActivityStackTools.SWITCH_STACK);
                        intent.putExtra("action", 6);
                        intent.putExtra("topic_id", recommendItems.get(adapterPosition).getTid());
                        intent.putExtra("action", 6);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        StringUtils.setQQLiveTvParams(intent);
                        WindowPlayerManager.getInstance().startActivity(GaldaZoProxyActivity.class, intent);
                        sendGaldaZoEvent();
                        buttonClickListener.onItemClick();
                        setVisibility(GONE);
                    }
                }

                // Posted after every click that passed the report-info and history checks,
                // whichever branch ran.
                postEvent("hideRemmen");
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        TVCommonLog.i("RecommendView", "onVisibilityChanged  visibility:" + visibility);
    }


    public interface ButtonClickListener {
        public void onExitClick();

        public void onCancelClick();

        public void onItemClick();
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Before any show openTime is 0, so the value is then the current epoch time in milliseconds.
     */
    public long getTimeSpan() {
        return System.currentTimeMillis() - openTime;
    }

    /**
     * Negative types change nothing. Types other than 0, 1 and 2 leave all three margins at 0, and
     * a zero margin is never written, so earlier margins remain.
     */
    private void applyTopMargins(int type) {
        if (type < 0) {
            return;
        }

        int defTipsMarginTop = 0;
        int defGridViewMarginTop = 0;
        int defBtnsMarginTop = 0;
        switch (type) {
            case 1: { //小图
                defTipsMarginTop = AutoDesignUtils.designpx2px(240);
                defGridViewMarginTop = AutoDesignUtils.designpx2px(40);
                defBtnsMarginTop = AutoDesignUtils.designpx2px(40);
                gridView.setHorizontalMargin(AutoDesignUtils.designpx2px(-24));
            }
            break;
            case 2: { //大图
                defTipsMarginTop = AutoDesignUtils.designpx2px(240);
                defGridViewMarginTop = AutoDesignUtils.designpx2px(40);
                defBtnsMarginTop = AutoDesignUtils.designpx2px(40);
                gridView.setHorizontalMargin(AutoDesignUtils.designpx2px(-65));
            }
            break;
            case 0:
                // The default layout sets no grid margin because the grid is hidden there.
                defTipsMarginTop = AutoDesignUtils.designpx2px(120);
                defBtnsMarginTop = AutoDesignUtils.designpx2px(60);
                break;
        }

        if (defTipsMarginTop != 0) {
            LinearLayout.LayoutParams tipsLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            if (tipsLp != null) {
                tipsLp.topMargin = defTipsMarginTop;
                titleView.setLayoutParams(tipsLp);
            }
        }

        if (defGridViewMarginTop != 0) {
            LinearLayout.LayoutParams gridLp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
            if (gridLp != null) {
                gridLp.topMargin = defGridViewMarginTop;
                gridView.setLayoutParams(gridLp);
            }
        }

        if (defBtnsMarginTop != 0) {
            LinearLayout.LayoutParams btnLp = (LinearLayout.LayoutParams) buttonGroup.getLayoutParams();
            if (btnLp != null) {
                btnLp.topMargin = defBtnsMarginTop;
                buttonGroup.setLayoutParams(btnLp);
            }
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("RecommendView", "type-->" + type
                    + "tipsMarginTop-->" + defTipsMarginTop
                    + "gridViewMarginTop-->" + defGridViewMarginTop
                    + "buttonGroupMarginTop--->" + defBtnsMarginTop);
        }
    }

    /**
     * Builds the parameters in layers: first the item's report data, then the current and target
     * ids, which overwrite report keys of the same name when they are non-empty.
     */
    public static void reportClick(String cid, String vid, String showAction, String type, int position, long timeSpan,
                                   String targetCid, String targetVid, String targetTid, ReportInfo reportInfo) {

        Properties params = new Properties();
        if (reportInfo != null && reportInfo.reportData != null) {
            for (String key : reportInfo.reportData.keySet()) {
                if (!TextUtils.isEmpty(key)) {
                    params.put(key, reportInfo.reportData.get(key));
                }
            }
        }

        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }

        if (!TextUtils.isEmpty(vid)) {
            params.put("vid", vid);
        }

        if (!TextUtils.isEmpty(targetCid)) {
            params.put("target_cid", targetCid);
        }

        if (!TextUtils.isEmpty(targetVid)) {
            params.put("target_vid", targetVid);
        }

        if (!TextUtils.isEmpty(targetTid)) {
            params.put("target_tid", targetTid);
        }

        params.put("show_action", showAction);
        // A type in the item's report data wins over the argument: report data with type "v" keeps
        // "v" even if the type argument is "p".
        if (!params.containsKey("type")) {
            params.put("type", type);
        }

        // Stored as strings; for example, Back 2500 ms after opening gives position "-2" and
        // timespan "2500".
        params.put("position", position + "");
        params.put("timespan", timeSpan + "");

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name, null, "ui_button_cancle", null, null, "video_player_quitdialog_click");

        // Sent twice: once through the uniform stream and once as a custom event under the same
        // name.
        StatUtil.setUniformStatData(statData, params, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("video_player_quitdialog_click", params);
    }


    /**
     * Unlike reportClick, the type is always the given argument and no item data is merged.
     */
    public void reportShow(String cid, String vid, String showAction, String type) {
        Properties params = new Properties();

        if (!TextUtils.isEmpty(cid)) {
            params.put("cid", cid);
        }

        if (!TextUtils.isEmpty(vid)) {
            params.put("vid", vid);
        }

        params.put("show_action", showAction);
        params.put("type", type);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name, null, null, null, null, "video_player_quitdialog_show");

        StatUtil.setUniformStatData(statData, params, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent("video_player_quitdialog_show", params);
    }

    /**
     * Detaching the presenter listener stops a late onRecommendationLoaded from changing this
     * hidden view. Statistics are still flushed unless finishOnExit is set.
     */
    private void hideAndResume() {
        setVisibility(GONE);
        WindowPlayerManager.getInstance().hideWindow();
        if (statPresenter != null) {
            statPresenter.setListener(null);
        }

        if (!finishOnExit) {
            cancelStatReport();
        }
    }

    /**
     * Flushes only when data has loaded, so a show that fell back to the default picture sends no
     * element reports.
     */
    public void cancelStatReport() {
        if (statPresenter != null && dataPrepared) {
            statPresenter.reportAll();
        }
    }

    private void setmToExitActivity(boolean isExit) {
        if (moduleListener != null) {
            moduleListener.onExitActivity(isExit);
        }
    }


    /**
     * Events are dropped until setModuleListener has been called.
     */
    private void postEvent(String event, Object... objects) {
        if (moduleListener != null) {
            moduleListener.notifyEventBus(event, objects);
        }
    }

    @Override
    public void onWindowTypeChanged(WindowPlayerConstants.WindowType windowType) {

    }

    /**
     * Each bind posts a visible-range report to the main thread, so it runs after the current
     * layout pass. Binding several rows can post several reports.
     */
    private class RecommendAdapter extends LegacyItemAdapter {
        @Override
        public void bindViewHolder(ComponentViewHolder viewHolder, int position, List<Object> payloads) {
            super.bindViewHolder(viewHolder, position, payloads);
            if (statPresenter != null) {
                if (TVCommonLog.isDebug())
                    TVCommonLog.d("RecommendView", "onBindViewHolder position: " + position);
                ThreadPoolUtils.postRunnableOnMainThread(() -> {
                    reportVisibleItems();
                });
            }
        }
    }

    /**
     * Adds a left gap to every item but the first; with spacing 100 and three items the left
     * offsets are 0, 100 and 100. Nothing is added on the right or vertically.
     */
    private static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing = 0;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, androidx.recyclerview.widget.RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.left = spacing;
            }
        }
    }
}
