/*
 * Static facade that forwards window-player events, such as enter and exit, resume and pause,
 * layout, hide and resume, full screen, key input and video switching, to the
 * WindowPlayerPresenter that PresenterFactory hands out for the QQLiveTV instance. Each forwarding
 * method fetches the presenter again on every call and does nothing, or returns a default, when it
 * is null. Calls that open, hide or resume the small window also require MediaPlayerContextManager
 * to report the current Cocos player. Serialized player parameters arrive as byte arrays and are
 * decoded into PlayerParams through JceCommonConvertor before they reach the presenter. The static
 * callback list is shared state: onResume notifies it and onExit empties it. A group of native
 * methods handles notifications toward native code, some of them run on the GL thread.
 */
package com.tencent.qqlivetv.windowplayer.proxy;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveTV;
import com.tencent.TvMediaPlayerParams.PlayerParams;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.accountstrike.AccountStrikeManager;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.opalert.OpAlert;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class WindowPlayerProxy {
    private static final String TAG = "WindowPlayerProxy";
    /**
     * Created lazily by addWindowPlayerCallback, so it stays null until the first registration.
     * Every reader checks for null before use. onExit clears it, so callbacks must be registered
     * again for each player session.
     */
    private static List<WindowPlayerCallback> mWindowPlayerCallbacks;
    //播放器进入
    public static void onEnter(String playerType) {
        TVCommonLog.i(TAG, "onEnter " + " playerType = " + playerType);

        // The presenter is looked up on every call rather than cached, so each method sees
        // whichever presenter the factory currently holds, or null.
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        // Enter is forwarded only while the current player is the Cocos player. Otherwise the call
        // only logs.
        if (presenter != null && MediaPlayerContextManager.getInstance().isCurrentCocosPlayer()) {
            presenter.onEnter(playerType);
        }
    }

    //播放器退出
    public static void onExit(String playerType) {
        TVCommonLog.i(TAG, "onExit " + " playerType = " + playerType);

        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        // With no presenter, nothing is forwarded, but the callback list is still cleared below.
        if (presenter != null) {
            // The Cocos player receives the full onExit. Any other player only has its type
            // cleared from the presenter's current-player record.
            if(MediaPlayerContextManager.getInstance().isCurrentCocosPlayer()) {
                presenter.onExit(playerType);
            }else{
                presenter.clearCurrentPlayerType(playerType);
            }
        }
        // Runs on every exit whatever the presenter state, so no callback outlives the player that
        // registered it.
        removeAllWindowPlayerCallback();
    }

    //获取当前的播放器
    public static BaseWindowPlayerFragment getCurrentPlayerFragment() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().
                getWindowPlayerPresenter(QQLiveTV.getInstance());
        // Stays null when no presenter exists. The presenter's own result may also be null, so
        // callers must check.
        BaseWindowPlayerFragment detailPlayerController = null;
        if (presenter != null) {
            detailPlayerController = presenter.getCurrentPlayerFragment();
        } else {
            TVCommonLog.w(TAG, "getCurrentPlayerFragment() returned: " + null);
        }
        return detailPlayerController;
    }

    public static void onErrorFrameShowing() {
        TVCommonLog.i(TAG, "onErrorFrameShowing");

        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.onErrorFrameShowing();
        }
    }

    //播放器resume
    public static void onResume() {
        TVCommonLog.i(TAG, "onResume " + " ");

        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            // The presenter resumes before the callbacks are told, so callbacks see the resumed
            // presenter state when one exists.
            presenter.onResume();
        }
        //通知回调
        if(mWindowPlayerCallbacks != null && !mWindowPlayerCallbacks.isEmpty()){
            for (WindowPlayerCallback windowPlayerCallback : mWindowPlayerCallbacks) {
                windowPlayerCallback.onResume();
            }
        }
    }

    //播放器pause
    public static void onPause() {
        TVCommonLog.i(TAG, "onPause " + " ");

        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TVCommonLog.i(TAG, "onActivityResult " + " ");
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    //通知播放器的视频窗口位置事件
    public static void notifyVideoViewLocation(int x, int y, int width, int height, String playerType, boolean isAnimate) {
        TVCommonLog.i(TAG, "notifyVideoViewLocation  playerType = " + playerType);

        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            // The argument order changes here: playerType moves from last to first place in the
            // presenter call.
            presenter.notifyPlayerLayoutLocation(playerType, x, y, width, height, isAnimate);
        }
    }

    public static void notifyCloseFullScreen() {
        TVCommonLog.i(TAG, "notifyCloseFullScreen");

    }

    //隐藏窗口播放器
    public static void hideWindowPlayer(final String playerType, final boolean hideOtherVore, final boolean statistics) {
        TVCommonLog.i(TAG, "hideWindowPlayer  playerType = " + playerType);

        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        // 当前需要操作小窗口模块
        if (presenter != null && MediaPlayerContextManager.getInstance().isCurrentCocosPlayer()) {
            presenter.hideWindowPlayer(playerType, hideOtherVore, statistics);
        }
    }

    public static void hideWindowPlayer(final String playerType, final boolean statistics) {
        TVCommonLog.i(TAG, "hideWindowPlayer  playerType = " + playerType);
        // This overload always passes true for hideOtherVore and keeps the caller's statistics
        // flag.
        hideWindowPlayer(playerType, true, statistics);
    }

    //恢复小窗口播放器
    public static void resumeWindowPlayer(final String playerType, final boolean fromHide) {
        TVCommonLog.i(TAG, "resumeWindowPlayer  playerType = " + playerType);
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        // 当前需要操作小窗口模块
        if (presenter != null && MediaPlayerContextManager.getInstance().isCurrentCocosPlayer()) {
            presenter.resumeWindowPlayer(playerType, fromHide);
        }
    }

    //点击小窗口
    public static void clickVideoView(boolean isVideoClick, String playerType) {
        TVCommonLog.i(TAG, "clickVideoView  playerType = " + playerType + " isVideoClick = " + isVideoClick);

        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            // The presenter is told about both video and non-video clicks. Only video clicks are
            // reported below.
            presenter.clickVideoView(playerType, isVideoClick);
        }

        if (isVideoClick) {
            Properties properties = new Properties();
            // The scene property is added only while AccountStrikeManager has strike data.
            // Otherwise the report carries an empty Properties.
            if(AccountStrikeManager.getInstance().getStrikeData()!=null){
                properties.put("scene", "acct_strike");
            }

            UniformStatData data = StatUtil.getInitedStatData();
            // Only the last element field is set, to "smallwin_ok_click". The other six are empty
            // strings.
            data.setElementData("", "", "", "", "", "", "smallwin_ok_click");
            // The stat record gets the recent navigation paths as JSON and the action "click"
            // before it is sent as a UA stream report.
            StatUtil.setUniformStatData(data, properties,PathRecorder.getInstance().getRecentPathsJson(),"click","");

            StatUtil.reportUAStream(data);
        }

    }

    /**
     * 进入全屏
     *
     * @param playType player type
     */
    public static void setFullScreen(final String playType) {
        TVCommonLog.i(TAG, "setFullScreen  playerType = " + playType);
        // Full screen is refused while an OpAlert dialog is showing. Nothing is forwarded and the
        // call only logs.
        if (OpAlert.getInstance().isDialogShowing()) {
            TVCommonLog.i(TAG, "setFullScreen opalert is showing!");
            return;
        }
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.setFullScreen(playType);
        }
    }

    public static void restoreSmallWindow(String playType) {
        TVCommonLog.i(TAG, "restoreSmallWindow  playerType = " + playType);
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.restoreSmallWindow(playType);
        }
    }

    public static void openVideoView(byte[] playerVideoInfag) {
        TVCommonLog.i(TAG, "openVideoView");

        // An empty byte array is ignored silently, without the "NULL" log written for a failed
        // decode or a missing presenter.
        if (playerVideoInfag.length > 0) {
            // The bytes are decoded as a Jce struct into PlayerParams. A null result sends control
            // to the log branch below.
            PlayerParams playerParams = new JceCommonConvertor<>(PlayerParams.class)
                    .convertBytes2JceStruct(playerVideoInfag);
            WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
            // 当前需要操作小窗口模块
            if (presenter != null && playerParams != null && MediaPlayerContextManager.getInstance().isCurrentCocosPlayer()) {

                // Every decoded field passes through unchanged, in the presenter's parameter
                // order.
                presenter.openVideoView(playerParams.playerType,
                        playerParams.x,
                        playerParams.y,
                        playerParams.width,
                        playerParams.height,
                        playerParams.cId,
                        playerParams.compId,
                        playerParams.videoList,
                        playerParams.playData,
                        playerParams.curVid,
                        playerParams.isChildMode,
                        playerParams.isNewPlay,
                        playerParams.reportJsonData,
                        playerParams.isHidePlay,
                        playerParams.isPaused);
            } else {
                TVCommonLog.i(TAG, "openVideoView presenter or params is NULL");
            }
        }
    }
    //循环播放
    public static void openVideoViewForLoop(byte[] playerVideoInfag){
        TVCommonLog.i(TAG, "openVideoViewForLoop");

        if (playerVideoInfag.length > 0) {
            PlayerParams playerParams = new JceCommonConvertor<>(PlayerParams.class)
                    .convertBytes2JceStruct(playerVideoInfag);
            WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
            // 当前需要操作小窗口模块
            if (presenter != null && playerParams != null && MediaPlayerContextManager.getInstance().isCurrentCocosPlayer()) {

                // The loop variant reuses openVideoView but drops the detail-page context.
                presenter.openVideoView(playerParams.playerType,
                        playerParams.x,
                        playerParams.y,
                        playerParams.width,
                        playerParams.height,
                        "",
                        "",
                        playerParams.videoList,
                        playerParams.playData,
                        playerParams.curVid,
                        false,
                        true,
                        "",
                        playerParams.isHidePlay,
                        playerParams.isPaused);
            } else {
                TVCommonLog.i(TAG, "openVideoViewForLoop presenter or params is NULL");
            }
        }
    }

    public static void switchPlayerVideo(byte[] playerVideoInfag){
        TVCommonLog.i(TAG, "switchPlayerVideo");

        // Unlike opening, switching has no Cocos-player check. It needs only non-empty bytes, a
        // decoded struct and a presenter.
        if (playerVideoInfag.length > 0) {
            PlayerParams playerParams = new JceCommonConvertor<>(PlayerParams.class)
                    .convertBytes2JceStruct(playerVideoInfag);
            WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
            // 当前需要操作小窗口模块
            if (presenter != null && playerParams != null) {
                // An empty cId means the payload carries its own video list, which TvVideoUtils
                // parses. A non-empty cId means the list comes from DetailInfoManager's cached
                // detail page.
                if (TextUtils.isEmpty(playerParams.cId)) {
                    ArrayList<Video> videoList = TvVideoUtils.parserVideoList(playerParams.videoList);
                    // Without a cId, the detail-page context is blanked: empty cId, compId and
                    // report data, and isChildMode false.
                    presenter.switchVideoView(playerParams.playerType,
                            videoList,
                            "",
                            "",
                            playerParams.curVid,
                            playerParams.playData,
                            false,
                            "");
                } else {
                    // The list is looked up by cId, compId and pageIndex, so one page of the
                    // detail component's videos is handed over, not the full series.
                    ArrayList<Video> str = DetailInfoManager.getInstance().
                            getDetailSinglePageVideoList(playerParams.cId, playerParams.compId, playerParams.pageIndex);
                    presenter.switchVideoView(playerParams.playerType,
                            str,
                            playerParams.cId,
                            playerParams.compId,
                            playerParams.curVid,
                            playerParams.playData,
                            playerParams.isChildMode,
                            playerParams.reportJsonData);
                }
            }
        }
    }

    public static void notifyNoVideoComponent(){
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        // 当前需要操作小窗口模块
        if (presenter != null) {
            presenter.notifyNoVideoComponent();
        }
    }

    public static boolean onKeyDown(final int keyCode, KeyEvent event) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            // The presenter decides whether the key is consumed. Without a presenter, false tells
            // the caller the key was not handled.
            return presenter.onKeyDown(keyCode, event);
        }
        return false;
    }

    public static boolean onKeyUp(final int keyCode, KeyEvent event) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            return presenter.onKeyUp(keyCode, event);
        }
        return false;
    }

    public static boolean isFullScreen() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        // False when no presenter exists, so callers cannot tell "not full screen" from "no
        // presenter".
        return presenter != null && presenter.isFullScreen();
    }

    public static boolean isFullScreenPlaying() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        // True only when the presenter is in full screen and also reports the window player as
        // shown. Full screen with the window hidden gives false.
        return presenter != null && presenter.isFullScreen() && presenter.isShowWindowPlayer();
    }

    /**
     * 获取是否为隐藏播放
     */
    public static boolean isHidePlaying() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        return presenter!=null && presenter.isHidePlaying();
    }

    /**
     * The GL thread state is set to the opposite of the flag before the native switch. For
     * example, enter = true calls setGLThreadState(false) and then setFullScreenImpl(true). Any
     * failure, including errors from the native call such as an UnsatisfiedLinkError, is
     * swallowed.
     */
    public static void setFullScreen(boolean enter) {
        try {
            CapabilityProxy.setGLThreadState(!enter);
            setFullScreenImpl(enter);
        } catch (Exception e) {
            //ignore
        } catch (Throwable t) {
            //ignore
        }
    }

    //清除轮播的播放历史
    public static void clearCarouselPlayerHistory() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.clearCarouselPlayerHistory();
        }
    }

    public static void notify2NativePlayFinished(final String playerType, final String vid) {
        try {
            // The native notification is queued on the GL thread instead of running on the
            // caller's thread. Anything thrown while posting is swallowed.
            QQLiveTV.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    notify2NativePlayFinishedNative(playerType, vid);
                }
            });
        } catch (Throwable t) {
            //ignore
        }
    }

    public static void hideDetailPlayViewBgForPrePlay() {
        hideDetailPlayViewBgForPrePlayNative();
    }

    /**
     * This is an instance method, unlike most members, so it needs a WindowPlayerProxy object.
     * Errors from the native call are swallowed.
     */
    public void notifyPlayStopped() {
        try {
            notifyPlayStoppedNative();
        } catch (Throwable t) {
            //ignore
        }
    }

    public static void notifyLivePollingUpdated(final String playerType, final String data) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.notifyLivePollingUpdated(playerType, data);
        }
    }

    public static void setPlayerVideoFocused(final String playerType, final boolean focused) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.setPlayerVideoFocused(playerType, focused);
        }
    }

    /**
     * visible = true hides the player, passing bshow as the statistics flag (hideOtherVore is true
     * through the two-argument overload). visible = false resumes it with fromHide. Both paths
     * still need the Cocos player to be current.
     */
    public static void setPlayerCoverPause(boolean visible, final String playerType, boolean fromHide, boolean bshow) {
        TVCommonLog.i(TAG, "setPlayerCoverPause");

        if (visible) {
            hideWindowPlayer(playerType, bshow);
        } else {
            resumeWindowPlayer(playerType, fromHide);
        }
    }

    //设置是否隐藏播放
    public static void setHidePlay(final boolean isHidePlay, final String playerType) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            if (isHidePlay) {
               // The boolean maps onto two window states: true gives HIDE and false gives STARTED.
               presenter.updateWindowStatus(playerType, WindowPlayerPresenter.WindowStatus.HIDE);
            } else {
                presenter.updateWindowStatus(playerType, WindowPlayerPresenter.WindowStatus.STARTED);
            }
        }
    }

    public static void notifyplayFinished (String playType){
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
            if (presenter != null) {
                presenter.notifyplayFinished(playType);
        }
    }

    public static void setVideoViewState (int state, String playType){
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.setVideoViewState(state, playType);
        }
    }

    /**
     * The overload without a player type uses the presenter's default restore rather than
     * restoreSmallWindow(playType).
     */
    public static void restoreSmallWindow() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.restoreSmallWindowDefault();
        }
    }

    public static String getCurPlayerType(){
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            return presenter.getCurrentPlayerType();
        }
        // The empty string stands for "no presenter". The result goes straight into the hide and
        // resume calls of setPlayerCoverPause.
        return "";
    }

    public static void setSwitchPlayerWindowListener(WindowPlayerPresenter.OnSwitchPlayerWindowListener windowListener){
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.setSwitchPlayerWindowListener(windowListener);
        }
    }

    public static void setPlayerCoverPause(boolean visible, boolean fromHide) {
        // The cover is skipped only when hidden play is active and the request comes from hiding.
        // Any other case toggles the current player, with statistics false on hide and fromHide
        // false on resume.
        if (!isHidePlaying() || !fromHide) {
            if (visible) {
                hideWindowPlayer(getCurPlayerType(), false);
            } else {
                resumeWindowPlayer(getCurPlayerType(), false);
            }
        }
    }

    public static void ignoreRefreshDetailPage() {
       // The overload without an argument passes false to the presenter.
       ignoreRefreshDetailPage(false);
    }

    public static void ignoreRefreshDetailPage(boolean ignore) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.ignoreRefreshPage(ignore);
        }
    }

    public static void showLoadingView(String playerType) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.showLoadingView(playerType);
        }
    }

    public static void pauseVideoView() {
        // Pause and resume act on MediaPlayerContextManager's current fragment directly, not
        // through the presenter, so they work even when the factory has no presenter.
        BaseWindowPlayerFragment windowPlayerFragment = MediaPlayerContextManager.getInstance().getCurrentPlayerFragment();
        if(windowPlayerFragment!=null){
            windowPlayerFragment.pauseVideoView();
        }
    }

    public static void resumeVideoView() {
        BaseWindowPlayerFragment windowPlayerFragment = MediaPlayerContextManager.getInstance().getCurrentPlayerFragment();
        if(windowPlayerFragment!=null){
            windowPlayerFragment.resumeVideoView();
        }
    }

    public static void setTipsViewNeedOpenVideo(boolean open) {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.setTipsViewNeedOpenVideo(open);
        }
    }

    public static void setPlayerVideoForbiddenKey(boolean isForbiddenKey){
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.setPlayerVideoForbiddenKey(isForbiddenKey);
        }
    }

    public static boolean isShowWindowPlayer() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            return presenter.isShowWindowPlayer();
        }
        return false;
    }

    public static void clearStop() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.clearStop();
        }
    }

    public static void setPlayerViewVisible() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.setPlayerViewVisible();
        }
    }

    public static void notifyDetailPageRefresh() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.notifyDetailPageRefresh();
        }
    }

    public static void notifyPlayViewDestroy() {
        WindowPlayerPresenter presenter = PresenterFactory.getInstance().getWindowPlayerPresenter(QQLiveTV.getInstance());
        if (presenter != null) {
            presenter.notifyPlayViewDestroy();
        }
    }

    public static void notifyFreeMovieTipsInfo(int playTimes, String leftTimeTip, int centerStyle) {
    }

    /**
     * Native methods are implemented outside Java and are reached through JNI. This one and
     * notifyPlayStopped's native call belong to an instance, while the rest are static.
     */
    public native void notifySwitchCurrentStreamId(String streamId, int type);

    /**
     * Called by setFullScreen(boolean) after the GL thread state has been updated. Calling it
     * directly skips that step and the error swallowing.
     */
    public static native void setFullScreenImpl(boolean isFullScreen);

    private static native void notify2NativePlayFinishedNative(String playerType, String vid);

    private static native void hideDetailPlayViewBgForPrePlayNative();

    public static native void notifyContinueVideoList(String playerType, boolean continuePlay);

    private static native void notifyPlayStoppedNative();

    public static native void notifyRefreshDetailFrameNative(String playType);

    public static native void notifySwitchCurrentVideo(String playType, String vid);

    public static native void setVideoBufferStatusImpl(int event, int second, String playType, String reportJsonData, String nodeReport);

    public static void addWindowPlayerCallback(WindowPlayerCallback callback) {
        // The initial capacity of one allows for the single registration seen most often. The list
        // grows as needed.
        if (mWindowPlayerCallbacks == null) {
            mWindowPlayerCallbacks = new ArrayList<>(1);
        }
        // Duplicates are rejected through equals, so registering the same callback twice still
        // gives one onResume per resume.
        if (!mWindowPlayerCallbacks.contains(callback)) {
            mWindowPlayerCallbacks.add(callback);
        }
    }

    public static void removeWindowPlayerCallBack(WindowPlayerCallback callback) {
        if (mWindowPlayerCallbacks != null) {
            // A no-op before any registration. List.remove removes only the first matching entry,
            // which is enough because add rejects duplicates.
            mWindowPlayerCallbacks.remove(callback);
        }
    }

    public static void removeAllWindowPlayerCallback() {
        // The list object is emptied and kept rather than set to null, so later registrations
        // reuse it.
        if (mWindowPlayerCallbacks != null) {
            mWindowPlayerCallbacks.clear();
        }
    }


}
