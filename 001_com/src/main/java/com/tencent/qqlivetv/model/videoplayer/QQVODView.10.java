package com.tencent.qqlivetv.model.videoplayer;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.backupapi.TVK_IUrlMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.qqlivetv.corphandle.changhong.InformationReportCH;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.ChildHistoryManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.DefinitionUhdTipsUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class QQVODView extends FrameLayout {

    private IVideoViewBase mPlayerVideoView;
    private TVK_IMediaPlayer mTVK_IMediaPlayer;

    private VideoPlayerMenuView mPlayerMenuView;
    private VideoPlayerMenuChannelView mPlayerMenuChannelView;
    private LinearLayout mFastForwardLayout;
    private View mVideoTopLayout;
    private RelativeLayout mVideoBottomLayout;

    private OnVideoPrepareListener mOnVideoPrepareListener;

    private TVK_IUrlMgr mTVKUrlMgr;
    private TVK_UserInfo mUserInfo;
    private TVK_PlayerVideoInfo mVideoInfo;

    private boolean mIsPlayerBuffering = false;

    private int mSpeedStatus;
    public long mPreRightPosition = 0;

    private boolean mProjectionPlaying = false; //是否是投屏视频
    private long mVideoDuration = 0;//视频时长
    public boolean mIsUsingDefPreload = false;
    public int mDefPreloadPos = -1;

    private String mPlayingVidInfoReportCH = null;//报播放事件用
    private boolean mPlayingVidSendStartReportCH = false;
    private boolean mPlayingVidSendQuitReportCH = false;
    private int mPlayingModeReportCH = PlayMode.PLAY_MODE_VOD;
    private int mPlayMode = PlayMode.PLAY_MODE_VOD;

    public String mCurrentDefinition;
    public String mPreDefinition;
    private String mReportPageName = "";
    private OnMenuClickedListener mOnMenuClickedListener;
    private boolean isMenuOpenedByLongPress = false;

    private PlayerInfoListener mOnInfoListener = new PlayerInfoListener();

    private RelativeLayout mEpisodelayout;

    private boolean isChannelMenu = false;
    private OnDefSwitchLoginListener mOnDefSwitchLoginListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed while the active menu is showing so they do not reach the player;
        // otherwise only the gesture detector can consume them.
        if ((!isChannelMenu && (mPlayerMenuView != null && mPlayerMenuView.getVisibility() == View.VISIBLE))
                || (isChannelMenu && (mPlayerMenuChannelView != null && mPlayerMenuChannelView.getVisibility() == View.VISIBLE))
                || (gesDetector != null && gesDetector.onTouchEvent(event))) {
            return true;
        }

        return false;
    }

    public static class PlayMode {

        static public int PLAY_MODE_VOD = 0;
        static public int PLAY_MODE_LIVE = 1;
    }

    public interface OnDefSwitchLoginListener {
        public void onDefSwitchLogin(String toDef);
    }

    protected GestureDetector gesDetector = new GestureDetector(this.getContext(), new MyGestureListener());

    protected class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // mSpeedStatus 2 together with a platform check shows the control bar; "CH" can never
            // equal "CHIQ", so the first test has no effect.
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPauseing()) {
                if (mSpeedStatus == 2) {
                    if (!TvBaseHelper.getPt().equals("CH") && TvBaseHelper.getPt().equals("CHIQ")) {
                        makeControlBarAppear(true);
                    }
                }
            }
            // A tap toggles playback: resume and hide the bar when paused, pause and show it when
            // playing. Taps during ads are ignored.
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
                //如果中心暂停按钮当前未暂停，则点击后暂停视频，若暂停，则开始播放视频
                if (mTVK_IMediaPlayer.isPauseing()) {
                    makeControlBarDisappear(false);
                    start();
                } else {
                    makeControlBarAppear(true);
                    pause(true);
                }
            }
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
                getHandler().removeCallbacks(mControlBarDisapearRunnable);
                getHandler().removeCallbacks(mControlBarAppearRunnable);
                mVideoTopLayout.setVisibility(View.INVISIBLE);
                mVideoBottomLayout.setVisibility(View.INVISIBLE);
                if (mFastForwardLayout != null && mFastForwardLayout.getVisibility() == View.VISIBLE) {
                    mFastForwardLayout.setVisibility(View.INVISIBLE);
                }
                if (mOnMenuClickedListener != null) {
                    mOnMenuClickedListener.OnMenuClicked();
                }else {
                    makeMenuView();
                }
            }
        }
    }

    private void setMediaPlayerListener() {
        if (mTVK_IMediaPlayer != null) {
            mTVK_IMediaPlayer.setOnErrorListener(mOnErrorListener);
            mTVK_IMediaPlayer.setOnCompletionListener(mOnCompletionListener);
            mTVK_IMediaPlayer.setOnMidAdListener(mViewOnMidAdListener);
            mTVK_IMediaPlayer.setOnVideoPreparingListener(mOnVideoPreparingListener);
            mTVK_IMediaPlayer.setOnVideoPreparedListener(mOnVideoPreparedListener);
            mTVK_IMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mTVK_IMediaPlayer.setOnSeekCompleteListener(mOnSeekCompleteListener);
            mTVK_IMediaPlayer.setOnNetVideoInfoListener(mOnNetVideoInfoListener);
            mTVK_IMediaPlayer.setOnInfoListener(mOnInfoListener);
            mTVK_IMediaPlayer.setOnPreAdListener(mViewOnPreAdListener);
            mTVK_IMediaPlayer.setOnLogoPositonlistener(mLogoListener);
            mTVK_IMediaPlayer.setOnPostrollAdListener(mOnPostrollAdListener);

            FactoryManager.setPlayManagerServiceListener(mPlayManagerServiceListener);

            if (mTVKUrlMgr != null) {
                mTVKUrlMgr.setOnGetUrlListener(mOnGetVideoPlayUrlListener);
            }
        }
    }

    /**
     * Timeout for a definition preload; when it fires, the switch is done the ordinary way
     * instead.
     */
    private Runnable mDefPreloadTimeRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("QQVODView", "### mDefPreloadTimeRunnable timeout.");
            OnDefPreloadSwitch();
        }
    };

    /**
     * Fallback used when the preload times out: the preloaded player is thrown away and the
     * current player is asked to switch to the definition at mDefPreloadPos.
     */
    public void OnDefPreloadSwitch() {
        getHandler().removeCallbacks(mDefPreloadTimeRunnable);
        mIsUsingDefPreload = false;

        DefPreloadManager.getInstance().destroyMediaPlayer();

        ArrayList<String> defList = getVideoDefinitionList();
        if (defList == null) {
            TVCommonLog.e("QQVODView", "### defList null");
            return;
        }

        String def = null;
        // mDefPreloadPos is -1 when unset; any index outside the current definition list leaves
        // def null and the method stops without switching.
        if (mDefPreloadPos >= 0 && mDefPreloadPos < defList.size()) {
            def = defList.get(mDefPreloadPos);
        }
        if (TextUtils.isEmpty(def)) {
            TVCommonLog.e("QQVODView", "### definition null");
            return;
        }

        TVCommonLog.i("QQVODView", "### OnDefPreloadSwitch def:" + def + ", pos:" + mDefPreloadPos);
        doSwitchDefinition(def);
        mCurrentDefinition = def;
        // The menu matching the current mode gets the new position; the view for that mode must
        // already exist.
        if (isChannelMenu) {
            mPlayerMenuChannelView.setDefSelectionPos(mDefPreloadPos);
        } else {
            mPlayerMenuView.setDefSelectionPos(mDefPreloadPos);
        }

        Map<String, String> param = new LinkedHashMap<>();
        param.put("def", def);
        playerReport(mReportPageName, "event_player_definition_item_clicked", param, "click");
    }

    private void setDefPreloadLogoPosition() {
        if (mLogoListener != null && DefPreloadManager.getInstance().mIsGetOrigLogoPos) {
            mLogoListener.onOriginalLogoPosition(mTVK_IMediaPlayer,
                    DefPreloadManager.getInstance().mOrigXaxis,
                    DefPreloadManager.getInstance().mOrigYaxis,
                    DefPreloadManager.getInstance().mOrigLogoHeight,
                    DefPreloadManager.getInstance().mOrigLogoWidth,
                    DefPreloadManager.getInstance().mOrigIsShow);
        }
    }

    /**
     * Completion path for a definition preload: unlike OnDefPreloadSwitch, the preloaded player
     * itself is adopted instead of asking the current player to switch. Clearing
     * mIsUsingDefPreload and the timeout first keeps the timeout from also firing
     * OnDefPreloadSwitch for the same request.
     */
    public void OnDefPreloadPrepared() {
        getHandler().removeCallbacks(mDefPreloadTimeRunnable);
        mIsUsingDefPreload = false;

        ArrayList<String> defList = getVideoDefinitionList();
        if (defList == null) {
            TVCommonLog.e("QQVODView", "### defList null");
            return;
        }

        String def = null;
        if (mDefPreloadPos >=0 && mDefPreloadPos < defList.size()) {
            def = defList.get(mDefPreloadPos);
        }
        if (TextUtils.isEmpty(def)) {
            TVCommonLog.e("QQVODView", "### definition null");
            return;
        }

        TVCommonLog.i("QQVODView", "### OnDefPreloadPrepared def:" + def + ", pos:" + mDefPreloadPos);

        // The old player is recycled before mTVK_IMediaPlayer is overwritten; reversing these two
        // steps would recycle the preloaded player instead.
        recycle(0);

        mTVK_IMediaPlayer = DefPreloadManager.getInstance().getMediaPlayer();
        // If the preload manager has no player, the view is left with no player after the recycle
        // above, and later calls guard on null.
        if(mTVK_IMediaPlayer == null){
            TVCommonLog.i("QQVODView", "### OnDefPreloadPrepared mTVK_IMediaPlayer == null.");
            return;
        }
        // The adopted player must render into this view's surface and receive this view's
        // listeners, otherwise errors, completion and ad events would go to no one.
        mTVK_IMediaPlayer.updatePlayerVideoView(mPlayerVideoView);
        setMediaPlayerListener();

        // Each runnable is removed before posting so a second adoption never leaves two copies of
        // the progress or speed loop running.
        getHandler().removeCallbacks(mUpdatePlayingTimeRunnable);
        getHandler().post(mUpdatePlayingTimeRunnable);
        getHandler().removeCallbacks(mUpdateNetworkSpeedRunnable);
        getHandler().post(mUpdateNetworkSpeedRunnable);

        // The preloaded player reported its logo position before it was attached here, so the
        // position cached by the preload manager is replayed to the logo listener.
        setDefPreloadLogoPosition();

        // The prepared callback is invoked by hand because the adopted player had already prepared
        // before its listeners were set.
        if (mOnVideoPreparedListener != null) {
            mOnVideoPreparedListener.onVideoPrepared(mTVK_IMediaPlayer);
        }

        if (mOnVideoPrepareListener != null) {
            mOnVideoPrepareListener.onVideoSwitchDefinition(def);
        }

        mCurrentDefinition = def;
        if (isChannelMenu) {
            mPlayerMenuChannelView.setDefSelectionPos(mDefPreloadPos);
        } else {
            mPlayerMenuView.setDefSelectionPos(mDefPreloadPos);
        }

        Map<String, String> param = new LinkedHashMap<>();
        param.put("def", def);
        playerReport(mReportPageName, "event_player_definition_item_clicked", param, "show");
    }

    public static boolean isTianWeiBox() {
        return TextUtils.equals(TvBaseHelper.getPt(), "OTTAPP");
    }

    public String getVideoPlayerInfo() {
        return mTVK_IMediaPlayer != null ? mTVK_IMediaPlayer.getStreamDumpInfo() : null;
    }

    public void setReportPageName(String reportPageName){
        mReportPageName = reportPageName;
    }

    public static boolean isPhilips() {
        return "PHILIPS".equals(TvBaseHelper.getPt()) || (TvBaseHelper.getVRomType() == 4);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // 如果设置菜单已经出现，返回true，屏蔽掉这个事件
        if (!isChannelMenu && mPlayerMenuView != null && mPlayerMenuView.getVisibility() == View.VISIBLE) {
            return true;
        } else if (isChannelMenu && mPlayerMenuChannelView != null && mPlayerMenuChannelView.getVisibility() == View.VISIBLE) {
            return true;
        }

        if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPauseing()) {
            if (mSpeedStatus == 2) {
                makeControlBarAppear(false);
                makeControlBarDisappear(true);
            }
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent keyEvent) {
        boolean ret = true;

        // Ad handling gets the key first; when it consumes the key, the result is true without
        // calling the superclass.
        if (onAdKeyEvent(keyCode, keyEvent)) {
            ret = true;
        } else {
            if (isOnkeySupported(keyCode)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        isMenuOpenedByLongPress = true;
                        doMakeMenuView();
                        break;
                    default:
                        break;

                }
            }
            ret = super.onKeyLongPress(keyCode, keyEvent);
        }

        return ret;
    }

    /**
     * Same as the long-press gesture but also hides the episode layout; mVideoTopLayout,
     * mVideoBottomLayout and mEpisodelayout must be set before this runs.
     */
    private void doMakeMenuView() {
        if (mTVK_IMediaPlayer != null && !mTVK_IMediaPlayer.isPlayingAD()) {
            getHandler().removeCallbacks(mControlBarDisapearRunnable);
            getHandler().removeCallbacks(mControlBarAppearRunnable);
            mVideoTopLayout.setVisibility(View.INVISIBLE);
            mVideoBottomLayout.setVisibility(View.INVISIBLE);
            mEpisodelayout.setVisibility(View.INVISIBLE);
            if (mFastForwardLayout != null && mFastForwardLayout.getVisibility() == View.VISIBLE) {
                mFastForwardLayout.setVisibility(View.INVISIBLE);
            }
            if (mOnMenuClickedListener != null) {
                mOnMenuClickedListener.OnMenuClicked();
            }else {
                makeMenuView();
            }
        }
    }

    private void resetVideoDataReportCH() {
        mPlayingVidInfoReportCH = null;
        mPlayingVidSendStartReportCH = false;
        mPlayingVidSendQuitReportCH = false;
        mPlayingModeReportCH = PlayMode.PLAY_MODE_VOD;
    }

    /**
     * A quit report is sent at most once, and only after a start report for the same id; the mode
     * stored at start decides whether the live or VOD quit is used.
     */
    private void sendVideoQuitReportCH() {
        //只有发送过start，并且没send过quit，才发送quit
        if (!TextUtils.isEmpty(mPlayingVidInfoReportCH)
                && true == mPlayingVidSendStartReportCH
                && !mPlayingVidSendQuitReportCH) {

            if (mPlayingModeReportCH == PlayMode.PLAY_MODE_LIVE) {
                InformationReportCH.getInstance().quitVideoLB(mPlayingVidInfoReportCH);
            } else {
                InformationReportCH.getInstance().quitVideoVOD(mPlayingVidInfoReportCH);
            }
            mPlayingVidSendQuitReportCH = true;
        }
        TVCommonLog.i("QQVODView", "### CHIQ send quit report playMode:" + mPlayingModeReportCH
                + ", sendStart:" + mPlayingVidSendStartReportCH
                + ", sendQuit:" + mPlayingVidSendQuitReportCH
                + ", vid:" + mPlayingVidInfoReportCH);
    }

    private void sendVideoStartReportCH() {
        if (mPlayMode == PlayMode.PLAY_MODE_LIVE) {
            InformationReportCH.getInstance().startVideoLB(getCoverId());
            // The id is stored so the quit report names the same video even if the current video
            // changes before quitting. Live playback reports by cover id, VOD by video id.
            mPlayingVidInfoReportCH = new String(getCoverId());
        } else {
            InformationReportCH.getInstance().startVideoVOD(getVideoId());
            mPlayingVidInfoReportCH = new String(getVideoId());
        }
        mPlayingVidSendStartReportCH = true;
        // A new start re-arms the quit report.
        mPlayingVidSendQuitReportCH = false;
        mPlayingModeReportCH = mPlayMode;
        TVCommonLog.i("QQVODView", "### CHIQ send start report playMode:" + mPlayingModeReportCH
                + ", sendStart:" + mPlayingVidSendStartReportCH
                + ", sendQuit:" + mPlayingVidSendQuitReportCH
                + ", vid:" + mPlayingVidInfoReportCH);
    }

    /**
     * Returns the saved watch position in milliseconds, or 0 when there is no video info, no
     * record, or the record belongs to another vid. In child mode the record is looked up by cid
     * and vid, otherwise by cid only, which is why the vid is compared afterwards.
     */
    private long getPlayHistory() {
        long playHistoryPos = 0;
        if (mVideoInfo != null) {
            VideoInfo vi = null;
            if (TvBaseHelper.isChildMode()) {
                vi = ChildHistoryManager.getRecordByCidAndVid(mVideoInfo.getCid(), mVideoInfo.getVid());
            } else {
                vi = HistoryManager.getRecordByCid(mVideoInfo.getCid());
            }

            if (vi != null && TextUtils.equals(vi.v_vid, mVideoInfo.getVid()) && !TextUtils.isEmpty(vi.v_time)) {
                try {
                    playHistoryPos = Long.parseLong(vi.v_time);
                } catch (NumberFormatException ex) {
                    TVCommonLog.e("QQVODView", "NumberFormatException: Invalid VideoWatchedTime: " + vi.v_time);
                }
                // The stored time is in seconds; "125" becomes 125000 ms. An unparsable value
                // leaves 0, and 0 * 1000 is still 0.
                playHistoryPos *= 1000;
            }
            TVCommonLog.i("QQVODView", "getPlayHistory playHistoryPos: " + playHistoryPos);
        }
        return playHistoryPos;
    }

    public long getPreRightPosition() {
        return mPreRightPosition;
    }

    public void setOnDefSwitchLoginListener(OnDefSwitchLoginListener listener) {
        mOnDefSwitchLoginListener = listener;
    }

    /**
     * Switching to the definition already playing does nothing, so no report is sent for it.
     */
    public void switchDefinition(String defn) {
        if (TextUtils.equals(defn, getVideoDefinition())) {
            return;
        }
        DefinitionUhdTipsUtils.checkUhdSupportToast(defn);

        // indexOf gives -1 when defn is not in the list; that -1 is then passed to the menu as the
        // selected position. With no list the position stays 0.
        int defPosNew = 0;
        if (getVideoDefinitionList() != null) {
            defPosNew = getVideoDefinitionList().indexOf(defn);
        }

        mIsPlayerBuffering = false;
        // Saved before mCurrentDefinition changes so the report at the end can carry both the old
        // and the new definition.
        mPreDefinition = mCurrentDefinition;

        // This branch runs when the user info carries neither an openid nor a cookie although the
        // account login is still valid, and the video is not a projection. Credentials are rebuilt
        // from the account before switching, so a higher definition that needs login is requested
        // with them.
        if (mUserInfo != null && TextUtils.isEmpty(mUserInfo.getOpenId()) && TextUtils.isEmpty(mUserInfo.getLoginCookie()) &&
                AccountProxy.isLoginNotExpired() && !mProjectionPlaying) {
            TVCommonLog.i("QQVODView", "### switchDefinition clear preload task.");
            // Preload tasks queued without credentials are cleared before the switch.
            VODPreloadManager.getInstance().clearPreloadTask(false);
            StringBuilder userCookie = new StringBuilder();

            AccountInfo account = AccountProxy.getAccount();
            if (account != null) {
                TVCommonLog.i("QQVODView", "switchDefinition kt login:" + account.kt_login);
                // A "qq" login is passed as open API credentials and adds nothing to the cookie;
                // any other login builds a vuserid/vusession cookie.
                if (TextUtils.equals("qq", account.kt_login)) {
                    mUserInfo.setOpenApi(AccountProxy.getOpenID(), AccountProxy.getAccessToken(), AppConstants.OPEN_APP_ID, "qzone");
                } else {
                    String cookie2 = "vuserid=" + account.vuserid + ";vusession=" + account.vusession + ";main_login=vu";
                    TVCommonLog.i("QQVODView", "switchDefinition cookie:" + cookie2);
                    userCookie.append(cookie2);
                }
                mUserInfo.setVip(VipManagerProxy.isVip());
            }

            // 增加android平台获取cookie
            String androidPlatCookie = AndroidNDKSyncHelper.getAppRequestCookie();
            // The platform cookie is appended only when an account cookie already exists; for a
            // "qq" login the login cookie is therefore set to an empty string.
            if (!TextUtils.isEmpty(userCookie.toString()) && !TextUtils.isEmpty(androidPlatCookie)) {
                userCookie.append(";");
                userCookie.append(androidPlatCookie);
            }

            if (mUserInfo != null) {
                mUserInfo.setLoginCookie(userCookie.toString());
            }

            doSwitchDefinition(defn);
        } else {
            if (mTVK_IMediaPlayer != null) {
                // Passed the current user and video info only once after setUserInfo, so a later
                // switch does not resend stale credentials. Projection playback always switches by
                // definition alone.
                recycle(3);
                try {
                    if (isUserInfoChanged && !mProjectionPlaying) {
                        mTVK_IMediaPlayer.switchDefinition(mUserInfo, mVideoInfo, defn);
                        isUserInfoChanged = false;
                    } else {
                        mTVK_IMediaPlayer.switchDefinition(defn);
                    }
                } catch (IllegalStateException e) {
                    TVCommonLog.e("QQVODView", "switchDefinition IllegalStateException: " + e.getMessage());
                } catch (IllegalArgumentException e) {
                    TVCommonLog.e("QQVODView", "switchDefinition IllegalArgumentException: " + e.getMessage());
                }
            }
            // 在切换清晰度的时候，发生切换清晰度事件
            if (mOnVideoPrepareListener != null) {
                if (!TextUtils.isEmpty(defn)) {
                    mOnVideoPrepareListener.onVideoSwitchDefinition(defn);
                }
            }

            mCurrentDefinition = defn;
            if (isChannelMenu) {
                mPlayerMenuChannelView.setDefSelectionPos(defPosNew);
            } else {
                mPlayerMenuView.setDefSelectionPos(defPosNew);
            }
        }

        // Runs on both branches, after the selection position has been updated.
        makeMenuView();
        Map<String, String> param = new LinkedHashMap<>();
        param.put("def", defn);
        param.put("predef", mPreDefinition);
        playerReport(mReportPageName, "event_player_definition_item_clicked", param);
    }

    private void onNetVideoInfoUhdDefReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("pt=" + TvBaseHelper.getPt());
        sb.append("&channelid=" + TvBaseHelper.getChannelID());
        sb.append("&cid=" + (mVideoInfo!=null?mVideoInfo.getCid():""));
        sb.append("&vid=" + (mVideoInfo!=null?mVideoInfo.getVid():""));
        sb.append("&MD=" + TvBaseHelper.getModel());
        sb.append("&DV=" + TvBaseHelper.getDevice());
        sb.append("&BD=" + TvBaseHelper.getBoard());
        sb.append("&supportdef=" + AndroidNDKSyncHelper.isSupport4kDefinition());
        String str = sb.toString();
        TVCommonLog.i("QQVODView", "### onNetVideoInfoUhdDefReport: " + str);
        StatUtil.reportEagleEye(QQLiveApplication.getAppContext(),
                3,
                "vodPlayer",
                1019,
                100,
                str);
    }

    /**
     * Set by setUserInfo and cleared after the next switchDefinition that passes the user info to
     * the player.
     */
    private boolean isUserInfoChanged = false;

    public void setUserInfo(TVK_UserInfo userInfo) {
        mUserInfo = userInfo;
        isUserInfoChanged = true;
        TVCommonLog.i("QQVODView", "resetUserInfo");
    }

    public long getLocalVideoDuration() {
        return mVideoDuration;
    }


}
