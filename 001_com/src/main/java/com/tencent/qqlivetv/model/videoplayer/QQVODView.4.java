package com.tencent.qqlivetv.model.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.httpproxy.apiinner.IPlayManagerServiceListener;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlive.mediaplayer.backupapi.UrlMgrImpl;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.episode.EpisodeHListChooserView;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.start.AppStartFactory;
import com.tencent.qqlivetv.tvplayer.DefinitionUhdTipsUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;

import java.util.ArrayList;
import java.util.Properties;

public class QQVODView extends FrameLayout {

    public interface OnExitPlayerListener {
        void onExitPlayer(boolean isTipDialogShow);
    }

    private Context mContext;
    private FrameLayout mIvbView;
    private IVideoViewBase mPlayerVideoView;
    public String mPreDefinition, mCurrentDefinition, mCurrentCircleMode = "", mCurrentProportion;

    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    private TVK_IUrlMgr mTVKUrlMgr;

    private TVK_UserInfo mUserInfo;
    private TVK_PlayerVideoInfo mVideoInfo;

    private boolean mIsPlayerBuffering = false;

    public long mPreRightPosition = 0l;
    private long mEndPostionMilsec = -1l;

    /**
     * 标题栏
     */
    private TextView mTitleText;
    /**
     * 加载下载文字显示
     */
    private TextView mLoadingText;

    /**
     * 媒体流相关
     */
    private OnVideoNetWorkListener mOnVideoNetWorkListener;

    /**
     * 视频出错监听器
     */
    private OnVideoErrorListener mOnVideoErrorListener;

    private OnDefSwitchLoginListener mOnDefSwitchLoginListener;

    /**
     * 菜单控制器
     */
    private VideoPlayerMenuView mPlayerMenuView;

    private boolean mIsOpenMediaPlayerOnce = false;
    private boolean mIsUsePreloadMediaPlayer = false;

    private String mStartPlayVid = null;
    private int mCoverPullType = 0;

    private ArrayList<String> mDefinitionList;
    public boolean mIsUsingDefPreload = false;

    private EpisodeHListChooserView mEpisodeView = null;
    private Boolean isVideoPrepared = false;
    private boolean isVideoCompleted = false;
    private boolean mIsAttachDanmuView = false;
    private String mReportPageName = "";
    private boolean isAreadyStop = false;

    /**
     * 清晰度监听事件
     */
    private View.OnClickListener mDefinitionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click that arrives right after the menu was opened by a long press is swallowed
            // once and the flag is cleared, so the key release that opened the menu does not also
            // pick a definition.
            if (isMenuOpenedByLongPress) {
                isMenuOpenedByLongPress = false;
                return;
            }
            try {
                String def = v.getTag().toString();
                getVideoDefinitionList().indexOf(def);
                TVCommonLog.i("QQVODView", "### onClick def:" + def + ", getVideoDefinition:" + getVideoDefinition());
                if (!TextUtils.equals(def, getVideoDefinition())) {
                    if (DefinitionUhdTipsUtils.isUhdNotSupportNeedToastReturn(def)) {
                        return;
                    }
                    // A VIP definition chosen without a valid login is handed to the login
                    // listener instead of being switched. This needs a listener to be set and the
                    // definition to allow switch-by-login; otherwise it falls through to the
                    // normal switch.
                    if (TVMediaPlayerUtils.isVipDef(def) && !AccountProxy.isLoginNotExpired()
                            && mOnDefSwitchLoginListener != null && AndroidNDKSyncHelper.isSupportSwitchDefLogin(def)) {
                        mOnDefSwitchLoginListener.onDefSwitchLogin(def);
                    } else {
                        // While a definition preload is in progress, a second switch is refused
                        // with a toast rather than queued.
                        if (mIsUsingDefPreload) {
                            TvBaseHelper.showToast("正在切换清晰度...");
                            return;
                        }

                        // 切换清晰度
                        DefinitionUhdTipsUtils.checkUhdSupportToast(def);
                        switchDefinition(def);
                    }
                } else {
                    // Picking the definition that is already active only refreshes the menu.
                    makeMenuView();
                }
            } catch (IllegalStateException e) {
                TvBaseHelper.showToast("播放器未加载");
                TVCommonLog.e("QQVODView", e.getMessage());
            }
        }
    };

    /**
     * 循环模式监听事件
     */
    private View.OnClickListener mCircleModeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final String circle = v.getTag().toString();
            final int position = getVideoCircleModeList().indexOf(circle);
            TVCommonLog.i("CircleModeViewText", "circle:" + circle + " position:" + position);
            if (!TextUtils.equals(circle, getCircleDefinition())) {
                // 切换循环模式
                mPlayerMenuView.setCircleSelectionPos(position);
                setCircleDefinition(circle);
                TVCommonLog.i("QQVODView", "### changed to " + circle + " mode");

                // 打点
                Properties p = new Properties();
                // Only "sequ" and "repe" map to a "mode" property; any other circle mode is
                // reported without one.
                if ("sequ".equals(circle)) {
                    p.put("mode", "list");
                } else if ("repe".equals(circle)) {
                    p.put("mode", "single");
                }
                p.put("cid", getCoverId());
                p.put("vid", getVideoId());

                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                        UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                        UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                        "ui_button_cycle", null, null, "player_cyclemode_item_clicked");
                StatUtil.setUniformStatData(uniformStatData, p, PathRecorder.getInstance().getPath(), "click", null);
                StatUtil.reportUAStream(uniformStatData);

                playerReport(mReportPageName, "player_cyclemode_item_clicked", null);
            } else {
                TVCommonLog.i("QQVODView", "### in same mode " + circle);
            }
        }
    };

    /**
     * 画面比例监听事件
     */
    private View.OnClickListener mProportionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TVCommonLog.i("QQVODView", "### OnItemClickListener proportion:" + v.getTag());
            if (!TextUtils.equals(v.getTag().toString(), getVideoProportion())) {
                if (mTVK_IMediaPlayer != null) {
                    mCurrentProportion = v.getTag().toString();
                    mTVK_IMediaPlayer.setXYaxis(getMediaPlayerXYaxis(mCurrentProportion));
                    // The proportion is stored and sent to the player before the menu selection
                    // and watermark are redrawn, so both use the new value.
                    mPlayerMenuView.setProportionSelectedPos(v);
                    makeMenuView();

                    if ("player_menu_proportion_full_screen".equals(mCurrentProportion)) {
                        reportProportionFullScreenClicked();
                    }

                    // The watermark is rebuilt after every proportion change so that it follows
                    // the new picture geometry.
                    makeWaterMaskView(mTVK_IMediaPlayer);
                }
            } else {
                makeMenuView();
            }
        }
    };

    private Runnable mUpdateNetworkSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            String speed = getNetWorkSpeed();
            if (mLoadingText != null) {
                mLoadingText.setText(speed);
            }

            if (null != mOnVideoNetWorkListener) {
                mOnVideoNetWorkListener.onVideoPerSecondRxBytes(speed);
            }

            // Reschedules itself every 2000 ms, so the speed text refreshes until the runnable is
            // removed from the handler.
            getHandler().postDelayed(mUpdateNetworkSpeedRunnable, 2000);
        }
    };

    private OnExitPlayerListener mOnExitPlayerListener = null;

    private boolean mIsIgnoreWaterMask = false;

    protected GestureDetector gesDetector = new GestureDetector(getContext(), new MyGestureListener());

    /**
     * 下载服务断开后，按当前清晰度重新拉起播放
     */
    private IPlayManagerServiceListener mPlayManagerServiceListener = new IPlayManagerServiceListener() {
        @Override
        public void onServiceConnected() {
        }

        @Override
        public void onServiceDisconnected() {
            try {
                String definition = getVideoDefinition();
                ArrayList<String> definitionList = getVideoDefinitionList();
                // The player is restarted only when both a definition list and a current
                // definition exist; otherwise the disconnect is ignored.
                if (definitionList != null && !TextUtils.isEmpty(definition)) {
                    TVCommonLog.i("QQVODView", "onServiceDisconnected, p2p process died restart mediaPlayer");
                    int position = definitionList.indexOf(definition);
                    changeDefinition(definition, position);
                }
            } catch (IllegalStateException e) {
                TVCommonLog.e("QQVODView", e.toString());
            }
        }
    };

    private Runnable mDefPreloadTimeRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("QQVODView", "### mDefPreloadTimeRunnable timeout.");
            // When the preload timer fires, the definition switch is forced instead of waiting any
            // longer.
            OnDefPreloadSwitch();
        }
    };

    private boolean isUserInfoChanged = false;

    /**
     * 当前视频是否为付费视频
     */
    public boolean mIsCharge = false;

    private boolean isMenuOpenedByLongPress = false;

    public QQVODView(Context context) {
        super(context);
        initView(context);
    }

    public QQVODView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QQVODView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setIsCharge(boolean isCharge) {
        this.mIsCharge = isCharge;
        if (mPlayerMenuView != null) {
            mPlayerMenuView.setIsNotPaidCover(isCharge);
        }
        if (mEpisodeView != null) {
            mEpisodeView.setIsCharge(isCharge);
        }
    }

    public boolean CreateMediaPlayer(Context context) {
        boolean created = false;
        // A null context leaves everything untouched and returns false.
        if (context != null) {
            String preloadVid = VODPreloadManager.getInstance().getPreloadVid();
            TVCommonLog.i("QQVODView", "### CreateMediaPlayer preloadVid:" + preloadVid + ",playVid:" + mStartPlayVid);
            // The preloaded player is reused only when its vid matches the vid to play, ignoring
            // case. An empty preload vid never matches.
            if (!TextUtils.isEmpty(preloadVid) && preloadVid.equalsIgnoreCase(mStartPlayVid)) {
                // 复用预加载的播放器
                mTVK_IMediaPlayer = VODPreloadManager.getInstance().getMediaPlayer();
                if (mTVK_IMediaPlayer == null) {
                    TVCommonLog.i("QQVODView", "### CreateMediaPlayer getMediaPlayer err.");
                    return created;
                }
                mTVK_IMediaPlayer.updatePlayerVideoView(mPlayerVideoView);
                TVCommonLog.i("QQVODView", "### CreateMediaPlayer updatePlayerVideoView OK.");
                mIsUsePreloadMediaPlayer = true;
            } else {
                if (mTVK_IMediaPlayer != null) {
                    // Any existing player is recycled before a new one is created, so only one
                    // instance stays bound to the video view.
                    recycle(0);
                }
                mTVK_IMediaPlayer = TVK_SDKMgr.getProxyFactory().createMediaPlayer(context, mPlayerVideoView);
                if (mTVK_IMediaPlayer == null) {
                    TVCommonLog.i("QQVODView", "### TVK_MediaPlayerFactory.createMediaPlayer err.");
                    return created;
                }
                mIsUsePreloadMediaPlayer = false;
            }
            setMediaPlayerListener();
            // The speed runnable is removed before it is posted again, so a repeated create does
            // not start a second 2000 ms loop.
            getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
            getHandler().post(mUpdateNetworkSpeedRunnable);
            mTVKUrlMgr = new UrlMgrImpl();
            created = true;
        }
        return created;
    }

    public void setStartPlayVid(String vid) {
        TVCommonLog.i("QQVODView", "### setStartPlayVid:" + vid);
        if (!TextUtils.isEmpty(vid)) {
            // An empty or null vid keeps the previously set vid.
            mStartPlayVid = new String(vid);
        }
    }

    public void setCoverPullType(int coverPullType) {
        TVCommonLog.i("QQVODView", "### setCoverPullType:" + coverPullType);
        this.mCoverPullType = coverPullType;
    }

    /**
     * 按预加载的播放状态补发对应的回调
     */
    private void OpenMediaPlayerCgiPreload() {
        // Replays the callback that matches the state the preloaded player has already reached,
        // because those events fired before this view attached its listeners.
        VODPreloadManager.PlayState playState = VODPreloadManager.getInstance().getPlayState();
        TVCommonLog.i("QQVODView", "### OpenMediaPlayerCgiPreload PlayState = " + playState);
        switch (playState) {
            case PLAYER_OPEN:
                break;
            case PLAYER_ADPREPARING:
                if (mViewOnPreAdListener != null) {
                    // Video info is forwarded only when the preload captured it; the preparing
                    // callback still fires without it.
                    TVCommonLog.i("QQVODView", "### OpenMediaPlayer AD preparing ");
                    if (VODPreloadManager.getInstance().mVideoInfo == null) {
                        TVCommonLog.i("QQVODView", "### mVideoInfo null...");
                    }
                    if (VODPreloadManager.getInstance().mVideoInfo != null && mOnNetVideoInfoListener != null) {
                        mOnNetVideoInfoListener.onNetVideoInfo(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mVideoInfo);
                    }
                    mViewOnPreAdListener.onPreAdPreparing(mTVK_IMediaPlayer);
                }
                break;
            case PLAYER_PREPARING:
                if (mOnVideoPreparingListener != null) {
                    TVCommonLog.i("QQVODView", "### OpenMediaPlayer preparing ");
                    if (VODPreloadManager.getInstance().mVideoInfo == null) {
                        TVCommonLog.e("QQVODView", "### mVideoInfo null...");
                    }
                    if (VODPreloadManager.getInstance().mVideoInfo != null && mOnNetVideoInfoListener != null) {
                        mOnNetVideoInfoListener.onNetVideoInfo(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mVideoInfo);
                    }
                    if (VODPreloadManager.getInstance().mIsOrigLogoShow && mLogoListener != null) {
                        mLogoListener.onOriginalLogoPosition(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mOrigLogoXaxis,
                                VODPreloadManager.getInstance().mOrigLogoYaxis,
                                VODPreloadManager.getInstance().mOrigLogoHeight,
                                VODPreloadManager.getInstance().mOrigLogoWidth,
                                VODPreloadManager.getInstance().mIsOrigLogoShow);
                        TVCommonLog.i("QQVODView", "### set orig logo position.");
                    }
                    mOnVideoPreparingListener.onVideoPreparing(mTVK_IMediaPlayer);
                }
                break;
            case PLAYER_ONERR:
                if (mOnErrorListener != null) {
                    mOnErrorListener.onError(mTVK_IMediaPlayer, VODPreloadManager.getInstance().mModel,
                            VODPreloadManager.getInstance().mWhat, VODPreloadManager.getInstance().mExtra,
                            VODPreloadManager.getInstance().mDetailInfo, null);
                }
                break;
            case PLAYER_ADPREPARED:
                TVCommonLog.w("QQVODView", "### OpenMediaPlayer AD prepared ");
                if (mViewOnPreAdListener != null) {
                    if (VODPreloadManager.getInstance().mVideoInfo == null) {
                        TVCommonLog.i("QQVODView", "### mVideoInfo null...");
                    }
                    if (VODPreloadManager.getInstance().mVideoInfo != null && mOnNetVideoInfoListener != null) {
                        mOnNetVideoInfoListener.onNetVideoInfo(mTVK_IMediaPlayer,
                                VODPreloadManager.getInstance().mVideoInfo);
                    }
                    mViewOnPreAdListener.onPreAdPrepared(mTVK_IMediaPlayer, 0L);
                }
                break;
            case PLAYER_PREPARED:
                TVCommonLog.w("QQVODView", "### OpenMediaPlayer prepared ");
                // The prepared state is handled through a posted runnable rather than inline, so
                // it runs after the current call returns.
                getHandler().post(mCgiPreloadPreparedRunnable);
                break;
            default:
                TVCommonLog.e("QQVODView", "### OpenMediaPlayer PlayState error state.");
                break;
        }
    }

    public void OpenMediaPlayer(TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String lastDefinition,
            long startPosition, long endPosition, String title, boolean isAttachDanmuView) {
        TVCommonLog.i("QQVODView", "### OpenMediaPlayer enter lastDefinition:" + lastDefinition);
        // A null videoInfo aborts the open with no callback and no state change.
        if (videoInfo == null) {
            TVCommonLog.i("QQVODView", "### OpenMediaPlayer videoInfo == null");
            return;
        }
        videoInfo.setExtraObject(mIvbView);
        // 上一个视频未播完时先上报停止
        if (mVideoInfo != null && isVideoPrepared && !isVideoCompleted && mTVK_IMediaPlayer != null) {
            TVCommonLog.i("QQVODView",
                    "qqvodview OpenMediaPlayer IRreport reportIRSStopPlayer vid: " + mVideoInfo.getVid()
                    + ", cid: " + mVideoInfo.getCid() + ", duration: " + mTVK_IMediaPlayer.getDuration()
                    + ", pos: " + mTVK_IMediaPlayer.getCurrentPostion());
            IRSIVTDataReport.getInstance().reportIRSStopPlayer(mVideoInfo.getVid(), mVideoInfo.getCid(),
                    mTVK_IMediaPlayer.getDuration(), mTVK_IMediaPlayer.getCurrentPostion());
        }
        // These fields are overwritten before the preload branch so that an early return still
        // leaves the new video as current.
        mIsAttachDanmuView = isAttachDanmuView;
        mPreDefinition = lastDefinition;
        mVideoInfo = videoInfo;
        mUserInfo = userInfo;
        mIsPlayerBuffering = false;
        String vid;
        if (mVideoInfo == null) {
            vid = "";
        } else {
            vid = mVideoInfo.getVid();
        }
        String pt = TvBaseHelper.getPt();
        // The watch-time stat is sent only for the "CH" and "CHIQ" platforms, and channel 10028 is
        // excluded.
        if (("CH".equalsIgnoreCase(pt) || "CHIQ".equalsIgnoreCase(pt)) && 10028 != TvBaseHelper.getChannelID()) {
            QQVODWatchTimeStatCH.getInstance().notifyWatchTimeStatChangeVid(vid);
        }
        onPlayVideo(vid);
        setTitle(title);
        mPreRightPosition = startPosition;
        if (mIsUsePreloadMediaPlayer) {
            // When a preloaded player is opened a second time, its state is reset to PLAYER_INIT
            // so that stale preload callbacks are not replayed.
            if (mIsOpenMediaPlayerOnce) {
                VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_INIT);
            }
            // If the preloaded request matches vid, definition, account and VIP status, its result
            // is reused and no new open is issued.
            if (VODPreloadManager.getInstance()
                    .isUsePreloadCgi(vid, lastDefinition, AccountProxy.getAccount(), VipManagerProxy.isVip())) {
                OpenMediaPlayerCgiPreload();
                mIsOpenMediaPlayerOnce = true;
                return;
            }
            // A preload that is still running but does not match is destroyed, and a fresh player
            // is created before opening.
            if (VODPreloadManager.getInstance().isPreloading()) {
                TVCommonLog.i("QQVODView", "### OpenMediaPlayer not use preload cgi CreateMediaPlayer.");
                VODPreloadManager.getInstance().destroyMediaPlayer();
                CreateMediaPlayer(QQLiveApplication.getAppContext());
            }
        } else if (AndroidNDKSyncHelper.isSupportCgiPreload() && !VODPreloadManager.getInstance()
                .isUsePreloadCgi(vid, lastDefinition, AccountProxy.getAccount(), VipManagerProxy.isVip())) {
            TVCommonLog.i("QQVODView", "### OpenMediaPlayer not use preload cgi, clear preload task.");
            // Without a preloaded player, a preload task that does not match this request is
            // cleared so that it does not compete with the open.
            VODPreloadManager.getInstance().clearPreloadTask(true);
        }
        if (mTVK_IMediaPlayer != null) {
            mTVK_IMediaPlayer.stop();
            // A non-positive end position means "no end": for example 0 or -5 becomes -1, while
            // 90000 is kept.
            mEndPostionMilsec = endPosition <= 0L ? -1L : endPosition;
            isVideoPrepared = false;
            isAreadyStop = false;
            AppStartFactory.getAppStartManager(mContext).initPlayerSdkIfNeed();
            videoInfo.addExtraRequestParamsMap("incver", "" + TVMediaPlayerMgr.getGetVinfoIncVer());
            mTVK_IMediaPlayer.openMediaPlayer(mContext, userInfo, videoInfo, lastDefinition, startPosition,
                    mEndPostionMilsec);
            if (mIsUsePreloadMediaPlayer) {
                VODPreloadManager.getInstance().setPlayState(VODPreloadManager.PlayState.PLAYER_OPEN);
            }
            mIsOpenMediaPlayerOnce = true;
        } else if (mOnVideoErrorListener != null) {
            // With no player available, error 122 is reported through the error listener, if one
            // is set.
            mOnVideoErrorListener.onError(122, 0, 0, null, null);
        }
        // On "CHIQ" the quit report for the previous video is sent, then its data is reset for the
        // new one.
        if ("CHIQ".equalsIgnoreCase(TvBaseHelper.getPt())) {
            sendVideoQuitReportCH();
            resetVideoDataReportCH();
        }
    }

    @Override
    public Handler getHandler() {
        // 未附着到窗口时使用主线程 Handler
        return super.getHandler() != null ? super.getHandler() : new Handler(getContext().getMainLooper());
    }

    public String getVideoId() {
        return mVideoInfo == null ? "" : mVideoInfo.getVid();
    }

    public String getCoverId() {
        return mVideoInfo == null ? "" : mVideoInfo.getCid();
    }

    public String getVideoTitle() {
        // Returns null when the title is hidden or empty, never an empty string.
        return mTitleText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(mTitleText.getText())
                ? mTitleText.getText().toString() : null;
    }

    public String getVideoDefinition() {
        // An empty current definition is reported as "shd".
        return TextUtils.isEmpty(mCurrentDefinition) ? "shd" : mCurrentDefinition;
    }

    public String getVideoProportion() {
        return mCurrentProportion;
    }

    public int getMediaPlayerXYaxis(String proportion) {
        // Returns 1 only for "player_menu_proportion_full_screen". The original proportion, null
        // and any other value give 0.
        return !TextUtils.equals("player_menu_proportion_original", proportion)
                && TextUtils.equals("player_menu_proportion_full_screen", proportion) ? 1 : 0;
    }

    public ArrayList<String> getVideoDefinitionList() {
        return mDefinitionList;
    }

    public String getCircleDefinition() {
        return mCurrentCircleMode;
    }

}
