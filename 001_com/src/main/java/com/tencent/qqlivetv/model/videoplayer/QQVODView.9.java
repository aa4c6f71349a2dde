package com.tencent.qqlivetv.model.videoplayer;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlivetv.model.multiscreen.logic.MultiScreenServer;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.tvplayer.DefinitionUhdTipsUtils;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class QQVODView extends FrameLayout {
    private final static String TAG = "QQVODView";

    private VideoPlayerMenuView mPlayerMenuView;
    private VideoPlayerMenuChannelView mPlayerMenuChannelView;

    private RelativeLayout mVideoBottomLayout;
    private RelativeLayout mBottomEpisodeLayout;

    private View mWaterMaskView;

    private LinearLayout mFastForwardLayout;
    private View mLoadingProgressBar;
    private FrameLayout mPlayerPauseMask;
    private View mVideoTopLayout;
    private RelativeLayout mEpisodelayout;
    private PlayPauseFocused mCurrentFocusPosition;


    private OnVideoPrepareListener mOnVideoPrepareListener;

    private  View mVideoPauseMind;

    private OnPlayStateChangeListener mOnPlayStateChangeListener;
    private OnGetVideoPlayUrlListener monGetVideoPlayUrlListener;
    private OnToastInfoListener mOnToastInfoListener;
    private OnPlayerTipListener mPlayerTipListener;

    private TVK_IMediaPlayer mTVK_IMediaPlayer;
    private TVK_UserInfo mUserInfo;
    private TVK_PlayerVideoInfo mVideoInfo;
    private Context mContext;
    private boolean bMenuOpen = false;
    private boolean mIsPauseTriger = false;
    private boolean mIsPlayerBuffering = false;
    private long mPreVideoDuration = 0; // 试看的总时长

    public boolean mIsUsingDefPreload = false;
    private boolean isUserInfoChanged = false;

    public static class PlayState {
        public static int PLAYER_PREPARING = 0;
        public static int PLAYER_PREPARED = 1;
        public static int PLAYER_STARTED = 2;
        public static int PLAYER_PAUSED = 3;
        public static int PLAYER_BUFFERING = 4;
        public static int PLAYER_STOPPED = 5;
    }

    private MultiScreenServer.PlayState mPlayState = MultiScreenServer.PlayState.PLAYER_PREPARING;

    private boolean isInterceptBack = true;

    public enum PlayPauseFocused {
        PLAYER_PAUSE_SPEEDBAR,
        PLAYER_PAUSE_EPISODE,
        PLAYER_PAUSE_NOFOCUSED
    }

    private LogoInfo2  mLogoInfo = new LogoInfo2();

    /**
     * 创建水印Layout
     */
    private void makeWaterMaskView(TVK_IMediaPlayer mediaPlayer, boolean isFullScreen) {
        if (mLogoInfo.isShow && !mIsIgnoreWaterMask) {
            if (mediaPlayer == null && mTVK_IMediaPlayer == null) {
                return;
            }

            if (mediaPlayer == null) {
                mediaPlayer = mTVK_IMediaPlayer;
            }

            if (mediaPlayer.isPlayingAD() ) {
                mWaterMaskView.setVisibility(View.INVISIBLE);
                return;
            }

            StatUtil.reportEagleEye(QQLiveApplication.getAppContext(), 3, "Getcfg", 5, 2, "req=" + "QQVODView");

            PlayerConfigRequest playerConfigRequest = PlayerConfigRequest.getInstance();
            boolean bResult = playerConfigRequest.postRequest();
            float vTensile=1f, hTensile=1f;
            // The stretch factors apply only when this device's GUID is in the config's target
            // list; otherwise both stay at 1.
            if (bResult) {
                List<String> guids = playerConfigRequest.getTargetGuidList();
                for (String guid : guids) {
                    if (TextUtils.equals(guid, TvBaseHelper.getGUID())) {
                        vTensile = playerConfigRequest.getVTensile();
                        hTensile = playerConfigRequest.getHTensile();

                        TVCommonLog.d(TAG, "PlayerConfigRequest vTensile=" + vTensile + ", hTensile" + hTensile);
                        break;
                    }
                }
            }

            // 水印规则
            int WINDOW_LOGO_WIDTH = 0;
            int WINDOW_LOGO_HEIGHT = 0;
            int WINDOW_LOGO_MARGIN_RIGHT = 0;
            int WINDOW_LOGO_MARGIN_BOTTOM = 0;

            // The logo rule sizes are read from errorCount and bufferCount as they stand; a zero
            // or negative value in either leaves the watermark view as it was and returns without
            // hiding it.
            if (mLogoInfo.errorCount <= 0 || mLogoInfo.bufferCount <= 0) {
                return;
            } else {
                WINDOW_LOGO_WIDTH = mLogoInfo.errorCount;
                WINDOW_LOGO_HEIGHT = mLogoInfo.bufferCount;
                WINDOW_LOGO_MARGIN_RIGHT = mLogoInfo.marginRight;
                WINDOW_LOGO_MARGIN_BOTTOM = mLogoInfo.bufferCount2;
            }

            // 拉伸系数不小于1
            if(!(vTensile>1))
            {
                vTensile =1;
            }
            if(!(hTensile>1))
            {
                hTensile =1;
            }

            ViewGroup.LayoutParams layoutParams;
            // The parent's layout params are preferred because the parent sets the on-screen size;
            // this view's own params are the fallback. With neither, the watermark keeps its
            // previous layout.
            View hostView = (View) getParent();
            if (hostView != null) {
                layoutParams = hostView.getLayoutParams();
            } else {
                layoutParams = getLayoutParams();
            }
            if (layoutParams == null) {
                return;
            }

            int viewWidth = layoutParams.width;
            int viewHeight = layoutParams.height;
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so a match-parent side is taken as the
            // full screen size. WRAP_CONTENT (-2) is not replaced and flows into the math as is.
            if (viewWidth == -1) {
                viewWidth = AppUtils.getScreenWidth(mContext);
            }
            if (viewHeight == -1) {
                viewHeight = AppUtils.getScreenHeight(mContext);
            }

            int logoWidth;
            int logoHeight;
            int logPosX;
            int logPosY;

            int mVideoHeight = mediaPlayer.getVideoHeight();
            int mVideoWidth = mediaPlayer.getVideoWidth();

            logPosX = 0;
            logPosY = 0;
            logoWidth = -1;
            logoHeight = -1;
            int windowLogoMarginRight = -1;
            int windowLogoMarginBottom = -1;

            TVCommonLog.i(TAG, "makeWaterMaskView, mVideoHeight =" + mVideoHeight + ", mVideoHeight=" + mVideoHeight);
            // Full screen: the video is scaled to fill the view, and the logo rules are scaled by
            // the same factor. When the video is wider than the view (w*H > W*h), scale is H
            // divided by the letterboxed height. Example: 1920x800 video in a 1920x1080 view gives
            // 1080/800 = 1.35 and newHeight 1080.
            if (isFullScreen && mVideoHeight > 0 && mVideoWidth > 0) {// 全屏状态
                // The cross-multiplied comparison avoids float division; the int products can
                // overflow only for sizes far beyond real screens.
                if (mVideoWidth * viewHeight > viewWidth * mVideoHeight) {
                    float scale = viewHeight / ((float) viewWidth / mVideoWidth * mVideoHeight);
                    int newHeight = (int) (scale * mVideoHeight);

                    // Note the rule width feeds logoHeight and the rule height feeds logoWidth in
                    // every branch; the names are swapped consistently, so keep the pairing when
                    // editing.
                    logoHeight = (int) (WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth * scale);
                    logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / newHeight;
                    windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / newHeight;
                    windowLogoMarginBottom = (int) (scale * (WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth));
                } else if (mVideoWidth * viewHeight < viewWidth * mVideoHeight) {
                    float scale = viewWidth / ((float) viewHeight / mVideoHeight * mVideoWidth);
                    int newWidth = (int) (scale * mVideoWidth);
                    TVCommonLog.i(TAG, "makeWaterMaskView, isFullScreen = true, mVideoHeight =" + mVideoHeight + ", mVideoWidth=" + newWidth
                            + ", videoViewHeight =" + viewHeight + ", videoViewWidth =" + viewWidth);

                    logoHeight = WINDOW_LOGO_WIDTH * viewWidth / newWidth;
                    logoWidth = (int) (WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight * scale);
                    windowLogoMarginRight = (int) (scale * (WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight));
                    windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / newWidth;
                } else {
                    logoHeight = WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth;
                    logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight;
                    windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight;
                    windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth;
                }
            } else {
                // Windowed mode: only with the "original" proportion is the video letterboxed, so
                // logPosY or logPosX takes half the bar size as an offset. Example: 1920x800 video
                // in a 1920x1080 view gives logPosY = (1080 - 800) / 2 = 140. When the video size
                // is not yet known (0), the sizes stay -1 and the margins -1.
                if (mVideoHeight > 0 && mVideoWidth > 0) {
                    if (((mVideoWidth * viewHeight) > (viewWidth * mVideoHeight))
                            && TextUtils.equals(mCurrentProportion, "player_menu_proportion_original")) {
                        logPosY = (viewHeight - ((viewWidth * mVideoHeight) / mVideoWidth)) / 2;
                        logoHeight = WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth;
                        logoWidth = WINDOW_LOGO_HEIGHT * viewWidth / mVideoWidth;
                        windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewWidth / mVideoWidth;
                        windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth;
                    } else if (((mVideoWidth * viewHeight) < (viewWidth * mVideoHeight))
                            && TextUtils.equals(mCurrentProportion, "player_menu_proportion_original")) {

                        logPosX = (viewWidth - ((viewHeight * mVideoWidth) / mVideoHeight)) / 2;
                        logoHeight = WINDOW_LOGO_WIDTH * viewHeight / mVideoHeight;
                        logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewHeight / mVideoHeight;
                    } else {
                        logoHeight = WINDOW_LOGO_WIDTH * viewWidth / mVideoWidth;
                        logoWidth = WINDOW_LOGO_HEIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginRight = WINDOW_LOGO_MARGIN_RIGHT * viewHeight / mVideoHeight;
                        windowLogoMarginBottom = WINDOW_LOGO_MARGIN_BOTTOM * viewWidth / mVideoWidth;
                    }
                }
            }

            // logPosX becomes the distance from the left edge to the logo's left side, measured
            // from the right margin. logPosY grows by the bottom margin. Both are then moved 22 px
            // toward the origin and clamped at 0, matching the 44 px (2 x 22) padding added to the
            // view size below.
            logPosX = viewWidth - (windowLogoMarginRight + logPosX + logoWidth);
            logPosY += windowLogoMarginBottom;
            if ((logPosX - 22) > 0) {
                logPosX = (logPosX - 22);
            } else {
                logPosX = 0;
            }

            if ((logPosY - 22) > 0) {
                logPosY = (logPosY - 22);
            } else {
                logPosY = 0;
            }

            //超过 1/3 宽高具体情况
            if ((viewHeight / 3) < logoHeight || (viewWidth / 3) < logoWidth) {
                mWaterMaskView.setVisibility(View.INVISIBLE);
            } else {
                TVCommonLog.i(TAG, "makeWaterMaskView, logHeight =" + logoHeight + ", logWidth=" + logoWidth + ", logPosX ="
                        + logPosX + ", logPosY =" + logPosY);

                // Only the size is set here; the computed logPosX and logPosY are logged but not
                // applied to the layout params.
                FrameLayout.LayoutParams waterMaskLayoutParams = new FrameLayout.LayoutParams(
                        (int) (hTensile* logoWidth)+44,
                        (int) (vTensile* logoHeight)+44);

                mWaterMaskView.setLayoutParams(waterMaskLayoutParams);
                mWaterMaskView.requestLayout();
                mWaterMaskView.setVisibility(View.VISIBLE);
            }
        } else {
            TVCommonLog.i(TAG, "mLogoInfo.isShow == " + mLogoInfo.isShow + ",IgnoreWaterMask " + mIsIgnoreWaterMask);
            mWaterMaskView.setVisibility(View.INVISIBLE);
        }
    }

    private String mReportPageName = "";

    public interface OnToastInfoListener {
        void onShowToastInfo(int what, int extra);
    }

    public interface OnGetVideoPlayUrlListener{
        void onGetVideoPlayUrl();
    }

    public interface OnPlayerTipListener{
        void onShowPreviewTips(boolean isMenuOpen);
        void onHidePreviewTips();
        void onShowMenuTips();
        void onHideMenuTips();
    }

    /**
     * 画面比例
     */
    public String mCurrentProportion;

    /**
     * 画面清晰度
     */
    public String mCurrentDefinition;
    public String mPreDefinition;

    private boolean isChannelMenu = false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-fits the watermark whenever this view's size changes, using the held player.
        makeWaterMaskView(null);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    // 不处理弹幕配置
    public void changeDanmuConfig(int option, int range, int fontsize){

    }

    /**
     * 切换清晰度
     * @param definition 清晰度标识
     * @param position   清晰度选择位置标识
     */
    public void changeDefinition(String definition, int position) {
        if (TextUtils.isEmpty(definition) || position < 0) {
            return;
        }

        if (mIsUsingDefPreload) {
            TvBaseHelper.showToast("正在切换清晰度...");
            return;
        }

        if (DefinitionUhdTipsUtils.isUhdNotSupportNeedToastReturn(definition)) {
            return;
        } else {
            DefinitionUhdTipsUtils.checkUhdSupportToast(definition);
        }

        mIsPlayerBuffering = false;
        // mPreDefinition must be saved before mCurrentDefinition is overwritten, so the report
        // below can send both the old and new values.
        mPreDefinition = mCurrentDefinition;
        // When user info has changed since the last switch, the full user and video info is passed
        // once and the flag is cleared; otherwise only the definition is sent. State errors from
        // the player are logged and the menu and report still update.
        if (mTVK_IMediaPlayer != null) {
            this.recycle(3);
            try {
                if (isUserInfoChanged) {
                    mTVK_IMediaPlayer.switchDefinition(mUserInfo, mVideoInfo, definition);
                    isUserInfoChanged = false;
                } else {
                    mTVK_IMediaPlayer.switchDefinition(definition);
                }
            } catch (IllegalStateException ex) {
                TVCommonLog.e(TAG, "switchDefinition IllegalStateException: " + ex.getMessage());
            } catch (IllegalArgumentException ex) {
                TVCommonLog.e(TAG, "switchDefinition IllegalArgumentException: " + ex.getMessage());
            }
        }

        if (mOnVideoPrepareListener != null && !TextUtils.isEmpty(definition)) {
            mOnVideoPrepareListener.onVideoSwitchDefinition(definition);
        }

        mCurrentDefinition = definition;

        /* 更新菜单选择位置 */
        mPlayerMenuView.setDefSelectionPos(position);
        makeMenuView();

        Map<String, String> extraMap = new LinkedHashMap<>();
        extraMap.put("def", definition);
        extraMap.put("predef", mPreDefinition);
        playerReport(mReportPageName, "event_player_definition_item_clicked", extraMap, "click");
    }

    private void reportProportionFullScreenClicked() {

        Properties properties = new Properties();
        if (!TextUtils.isEmpty(getCoverId())) {
            properties.put("cid", getCoverId());
        }

        if (!TextUtils.isEmpty(getVideoId())) {
            properties.put("vid", getVideoId());
        }

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_PLAY_CONTROL.name(),
                null, "event_player_fullscreen_item_clicked", null, null);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getPath(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    public boolean isPlaying() {
        if(null != mTVK_IMediaPlayer){
            return mTVK_IMediaPlayer.isPlaying();
        }
        return false;
    }

    /**
     * The overloads fill in the default page name and report the current position. "ofs" is the
     * playback time in whole seconds (ms / 1000). Keys in extraMap override cid, vid and ofs. The
     * custom event name drops a leading "event_" (6 chars), so "event_player_x" becomes
     * "player_x".
     */
    public void playerReport(String pageName, String event_id, Map<String, String> extraMap) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }

        playerReport(pageName, event_id, extraMap, true);
    }

    public void playerReport(String pageName, String event_id, Map<String, String> extraMap, boolean isReportCurTime) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }

        Properties properties = new Properties();
        if (!TextUtils.isEmpty(getCoverId())) {
            properties.put("cid", getCoverId());
        }

        if (!TextUtils.isEmpty(getVideoId())) {
            properties.put("vid", getVideoId());
        }

        if (isReportCurTime) {
            properties.put("ofs", getCurrentVideoTime() / 1000 + "");
        }

        /* 添加需要额外上报的Map值 */
        if (extraMap != null) {
            for (String key : extraMap.keySet()) {
                properties.put(key, extraMap.get(key));
            }
        }

        /* 上报事件 */
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                null, event_id, null, null);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getPath(), null, null);
        StatUtil.reportUAStream(statData);

        if (event_id.startsWith("event_")) {
            event_id = event_id.substring(6);
        }
        StatUtil.reportCustomEvent(event_id, properties);
    }

    public void playerReport(String pageName, String event_id, Map<String, String> extraMap, String clickType) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }
        playerReport(pageName, event_id, extraMap, true, clickType);
    }

    public void playerReport(String pageName, String event_id, Map<String, String> extraMap, boolean isReportCurTime, String clickType) {
        if (TextUtils.isEmpty(pageName)) {
            pageName = mReportPageName;
        }

        Properties properties = new Properties();
        if (!TextUtils.isEmpty(getCoverId())) {
            properties.put("cid", getCoverId());
        }

        if (!TextUtils.isEmpty(getVideoId())) {
            properties.put("vid", getVideoId());
        }

        if (isReportCurTime) {
            properties.put("ofs", getCurrentVideoTime() / 1000 + "");
        }

        /* 添加需要额外上报的Map值 */
        if (extraMap != null) {
            for (String key : extraMap.keySet()) {
                properties.put(key, extraMap.get(key));
            }
        }

        /* 上报事件 */
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(pageName, UniformStatConstants.Module.MODULE_VOD_VIEW.name,
                null, event_id, null, null);
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getPath(), clickType, null);
        StatUtil.reportUAStream(statData);

        if (event_id.startsWith("event_")) {
            event_id = event_id.substring(6);
        }
        StatUtil.reportCustomEvent(event_id, properties);
    }

    public void setOnToastInfoListener(OnToastInfoListener listener) {
        mOnToastInfoListener = listener;
    }

    public void setonGetVideoPlayUrlListener(OnGetVideoPlayUrlListener listener){
        monGetVideoPlayUrlListener = listener;
    }

    private OnExitPlayerListener mOnExitPlayerListener = null;
    public interface OnExitPlayerListener{
        void onExitPlayer(boolean showExitLogo);
    }

    public void setOnExitPlayerListener(OnExitPlayerListener listener){
        mOnExitPlayerListener = listener;
    }


    /**
     * Returns the ordinal of MultiScreenServer.PlayState, so the enum order there is part of this
     * contract.
     */
    public int getPlayerState() {
        return mPlayState.ordinal();
    }

    /**
     * A positive trial duration marks a preview-only video.
     */
    public boolean isPreViewMovie() {
        return (mPreVideoDuration > 0);
    }

    private void notifyPlayStateChange(int playerState) {
        if (mOnPlayStateChangeListener != null) {
            mOnPlayStateChangeListener.onPlayStateChange(playerState);
        }
    }

    public void skinAD() {
        if(mTVK_IMediaPlayer != null)
            mTVK_IMediaPlayer.skipAd();
    }

    private boolean mIsIgnoreWaterMask = false;
    public void ignoreWaterMask(boolean ignore) {
        mIsIgnoreWaterMask = ignore;
    }

    /** 切换清晰度
     * @param definition 清晰度下标位置
     */
    public void playerSwitchDefinition(int definition) {

        String definitionStr = getVideoDefinitionList().get(definition);
        if (!TextUtils.equals(definitionStr, getVideoDefinition())) {
            doSwitchDefinition(definitionStr);

            /* 更新播放器定义标识 */
            mCurrentDefinition = definitionStr;

            /* 更新菜单选择位置 */
            if(isChannelMenu)
                mPlayerMenuChannelView.setDefSelectionPos(definition);
            else
                mPlayerMenuView.setDefSelectionPos(definition);
            makeMenuView();

            Map<String, String> extraMap = new LinkedHashMap<>();
            extraMap.put("def", definitionStr);
            playerReport(mReportPageName, "event_player_definition_item_clicked", extraMap, "click");
        } else {
            makeMenuView();
        }
    }

    public void setHandle_KEYCODE_BACK(boolean handle) {
        mIsHandle_KEYCODE_BACK=handle;
    }

    private boolean mIsHandle_KEYCODE_BACK = true;

    public boolean isPlayerBuffering(){
        return  mIsPlayerBuffering;
    }


    private boolean mIsStateBarShown = false;
    /**
     * Full screen (not during an ad) hides the control bars and episode list, cancels the pending
     * show and hide callbacks, and resumes a paused player. The windowed branch restarts the
     * loading view if still buffering. getHandler() is only non-null while attached.
     */
    public void switchViewSize( boolean  mFullScreen) {
        if (mFullScreen) { /* 全屏 */
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
                getHandler().removeCallbacks(mControlBarAppearRunnable);
                getHandler().removeCallbacks(mControlBarDisapearRunnable);
                mVideoTopLayout.setVisibility(View.INVISIBLE);
                mVideoBottomLayout.setVisibility(View.INVISIBLE);
                if (getEpisodeAppear()) {
                    mEpisodelayout.setVisibility(View.INVISIBLE);
                    mBottomEpisodeLayout.setVisibility(View.INVISIBLE);
                    mCurrentFocusPosition = PlayPauseFocused.PLAYER_PAUSE_NOFOCUSED;
                    setEpisodeAppear(false);
                }
                mVideoPauseMind.setVisibility(View.INVISIBLE);
                if (mTVK_IMediaPlayer.isPauseing()) {
                    isVisibleVideoPauseMindAD = true;
                    isVisibleVideoPauseMindByLoading = true;
                    mIsPauseTriger = false; // 全屏恢复播放
                    mIsStateBarShown = false;
                    start();
                }
                // 更新水印位置
                makeWaterMaskView(mTVK_IMediaPlayer);
            }
        } else { /* 小屏 */
            if(mIsPlayerBuffering ){
                if (isFocusable()) {
                    startLoading(bMenuOpen);
                }
            }else {
                // On this one device the control bar is shown and then hidden 500 ms later;
                // callbacks are removed first so repeated calls don't stack.
                if (TvBaseHelper.getDevice().equals("rtd299o_tv001")){
                    // 该机型：先显示控制栏，500ms后再隐藏
                    getHandler().removeCallbacks(mControlBarAppearRunnable);
                    getHandler().removeCallbacks(mControlBarDisapearRunnable);
                    getHandler().post(mControlBarAppearRunnable);
                    getHandler().postDelayed(mControlBarDisapearRunnable, 500);
                }
            }
            // 更新水印位置
            makeWaterMaskView(mTVK_IMediaPlayer);
        }
    }

    public void setmOnTrailerTipListener(OnTrailerTipListener listener) {
        mOnTrailerTipListener = listener;
    }

    public void setOnPlayerListener(OnPlayerTipListener listener) {
        mPlayerTipListener = listener;
    }

    private OnTrailerTipListener mOnTrailerTipListener;
    public interface OnTrailerTipListener {
        void onShowTrailerTips(); // 显示试看文案
        void onHideTrailerTips(boolean isTrialOver);
        boolean onShowBtnSeeTotal();
    }

    /*******************推荐视频控制逻辑*******************/
    private Boolean isRecommendationShow = false;
    private Boolean isVideoPrepared = false;
    private Boolean isVisibleVideoPauseMindByLoading = true;
    private Boolean isVisibleVideoPauseMindAD = true;

    private OnRecommendationListener mOnRecommendationListener;

    public interface OnRecommendationListener {
        void onShowRecommendationView(Boolean showFlag);

        void onHideRecommendationView();

        void onGetFocus();
    }

    public void setOnRecommendationListener(OnRecommendationListener listener) {
        mOnRecommendationListener = listener;
    }

    //显示推荐视频Layout
    public void showRecommendationView(Boolean showFlag) {
        if (mOnRecommendationListener != null) {
            this.isRecommendationShow = true;
            TVCommonLog.i(TAG,"pause player");
            doPausePlayer(); //播放器暂停
            notifyPlayStateChange(PlayState.PLAYER_PAUSED);
            makeControlBarDisappear(false);
            mFastForwardLayout.setVisibility(View.INVISIBLE);
            mLoadingProgressBar.setVisibility(View.INVISIBLE);
            this.isVisibleVideoPauseMindByLoading = true;
            if (isVisibleVideoPauseMindPermited()
                    && mVideoPauseMind.getVisibility() == View.INVISIBLE && mTVK_IMediaPlayer.isPauseing()) {
                mVideoPauseMind.setVisibility(View.VISIBLE);
            }
            mPlayerPauseMask.setVisibility(View.INVISIBLE);
            mVideoBottomLayout.setVisibility(View.INVISIBLE);
            mOnRecommendationListener.onShowRecommendationView(showFlag);
            if (mPlayerTipListener != null){
                mPlayerTipListener.onHideMenuTips();
            }
        }
    }

    //隐藏推荐视频Layout，恢复播放
    public void hideRecommendationView() {
        if (mOnRecommendationListener != null) {
            if(isVideoPrepared) {
                doStart();
            }

            if (this.isFocusable() && this.isPlayerBuffering()) {
                this.startLoading(bMenuOpen);
            }

            mOnRecommendationListener.onHideRecommendationView();
            this.isRecommendationShow = false;
            isInterceptBack = true;
        }
    }
}
