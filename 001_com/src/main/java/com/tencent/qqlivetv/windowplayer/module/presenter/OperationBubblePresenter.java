/*
 * Drives an operation bubble laid over the player. On each openPlay of a non-VIP video it requests
 * intervention data for the video collection id. On the "operation_intervene" event it shows the
 * bubble if the stored DetailBubbleInfo, ad, overlay and frequency checks allow. The player events
 * registered in onEnter hide it, a main-thread handler hides it after the info's show duration,
 * and an UpdateTimer feeds playback progress to the view while it is up in full screen. Show and
 * click reports go to the stat stream; a show in the float window is held in pendingAction until a
 * switch from float to small window.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.operationIntervene.TipsShowControl;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.ui.animation.BoundItemAnimator.Boundary;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.core.request.OperationInterveneRequest;
import com.tencent.qqlive.core.request.OperationInterveneResponse;
import com.tencent.qqlivetv.eventbus.EventBus;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.media.base.MediaPlayer;
import com.tencent.qqlivetv.model.detail.DetailBubbleInfo;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerEventDispatcher;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.TVPlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.utils.StringUtils;
import com.tencent.qqlivetv.utils.UpdateTimer;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.PlayerModuleListener;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants.WindowType;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerManager;
import com.tencent.qqlivetv.windowplayer.module.presenter.frequency.OperationBubbleUtil;
import com.tencent.qqlivetv.windowplayer.module.view.OperationBubbleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class OperationBubblePresenter extends Presenter implements PlayerModuleListener {
    private static final String TAG = "OperationBubblePresenter";
    /**
     * Collection id from the last openPlay that passed the VIP and collection checks; onExit uses
     * it to reset the stored bubble info and then empties it.
     */
    private String cid = "";
    /**
     * Created lazily by getUpdateTimer. It starts when the bubble shows or the window goes from
     * small to full with the bubble visible. It stops on pause, on every hide and on the
     * full-to-small switch.
     */
    private UpdateTimer updateTimer;
    /**
     * Show report held back while the bubble appears in the float window; doSwitchWindows sends it
     * on a float-to-small switch, and hideBubble drops it.
     */
    private ReportAction pendingAction = null;
    /**
     * Bound to the main looper, so the delayed auto-hide message runs on the UI thread; message 1
     * is the only one it acts on.
     */
    private Handler showHandler = new ShowHandler(Looper.getMainLooper());

    public OperationBubblePresenter(String pageName, WindowHost windowHost) {
        super(pageName, windowHost);
    }

    /**
     * Inflates the bubble layout into the host and takes the host's view as moduleView, so the
     * cast relies on that view being an OperationBubbleView; the presenter then registers itself
     * as the view's module listener.
     */
    public OperationBubbleView createBubbleView(WindowHost windowHost) {
        windowHost.inflate(R.layout.layout_operation_bubble);
        moduleView = (OperationBubbleView) windowHost.getView();
        ((OperationBubbleView) moduleView).setModuleListener(this);
        return (OperationBubbleView) moduleView;
    }

    @Override
    public ModuleView createView(WindowHost windowHost) {
        return createBubbleView(windowHost);
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerManager, PlayerContext playerContext) {
        super.onEnter(mediaPlayerManager, playerContext);
        // Every event name listed here is routed to onEvent; a name missing from this list never
        // reaches the bubble, even if onEvent has a branch for it.
        ArrayList<String> eventArray = new ArrayList<String>();
        eventArray.add("openPlay");
        eventArray.add("loading");
        eventArray.add("pause");
        eventArray.add("operation_intervene");
        eventArray.add("completion");
        eventArray.add("player_exit");
        eventArray.add("showRemmen");
        eventArray.add("retryPlayerStart");
        eventArray.add("error");
        eventArray.add("errorBeforPlay");
        eventArray.add("adPreparing");
        eventArray.add("adPrepared");
        eventArray.add("adPlay");
        eventArray.add("adplayed");
        eventArray.add("mid_ad_start");
        eventArray.add("postroll_ad_preparing");
        eventArray.add("postroll_ad_prepared");
        // 各弹窗类业务逻辑 START
        eventArray.add("show_dolby_audio_exit_view");
        eventArray.add("ACCOUNT_STRIKE_SHOW");
        eventArray.add("showPlayerDialog");
        eventArray.add("CHILD_CLOCK_SHOW");
        eventArray.add("InteractionViewOpen");
        eventArray.add("def_guide_show");
        // kanta
        eventArray.add("SHOW_KANTA_MENU");
        // danmaku
        eventArray.add("danmaku_setting_open");
        eventArray.add("open_danmaku_repoort");
        eventArray.add("danmaku_repoort_show");
        // 各弹窗类业务逻辑 END
        eventArray.add("menu_view_show");
        eventArray.add("first_menu_open");
        // Name the dispatcher builds for the menu key event; onEvent compares against the same
        // call, so the two stay in step.
        eventArray.add(PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_MENU, 1));
        getEventDispatcher().register(eventArray, this);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onEnter config: cidDuration: 86400000, weekDuration:604800000");
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Hiding first cancels the scheduled hide, drops any pending report and stops the timer,
        // before the cid is reset.
        hideBubble();
        if (!TextUtils.isEmpty(cid)) {
            // Clears the bubble info stored under this cid; an empty cid means no openPlay was
            // accepted, so there is nothing to clear.
            DetailInfoManager.getInstance().setDetailOperationBubbleInfo(cid, null);
        }
        cid = "";
    }

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        String action = event.getEventName();
        if (TextUtils.equals("openPlay", action)) {
            // A new play always starts from a hidden bubble, even when the new video does not
            // qualify for a request.
            hideBubble();
            MediaPlayerManager mgr = mediaPlayerManager;
            if (mgr == null) {
                return null;
            }
            // 每次播放时去请求数据
            TVMediaPlayerVideoInfo info = mgr.getVideoInfo();
            // VIP videos and plays without a video collection get no request, and this.cid keeps
            // its previous value.
            if (info != null && !info.isVipVideo() && info.getVideoCollection() != null) {
                VideoCollection videoCollection = info.getVideoCollection();
                String cid = videoCollection.id;
                this.cid = cid;
                Video video = videoCollection.getCurrentVideo();
                ArrayList<Video> list = videoCollection.items;
                // The position of the current video in the collection is only logged; indexOf
                // gives -1 when the video is not in the list.
                int index = (list != null) ? list.indexOf(video) : -1;
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "request cid:" + cid + ", index:" + index);
                }
                // The request is keyed by the collection id, not by the video; showing happens
                // separately, on the "operation_intervene" event.
                loadOperationIntervene("continuous_play", cid);
            }
        } else if (TextUtils.equals(action, "pause")) {
            // Pausing freezes the progress updates but leaves the bubble and its pending auto-hide
            // message in place.
            getUpdateTimer().stop();
        } else if (TextUtils.equals(action, "operation_intervene")) {
            showBubble();
        } else if (TextUtils.equals(action, "completion")
                || TextUtils.equals(action, "loading")
                || TextUtils.equals(action, "player_exit")
                || TextUtils.equals(action, "showRemmen")
                || TextUtils.equals(action, "retryPlayerStart")
                || TextUtils.equals(action, "show_dolby_audio_exit_view")
                || TextUtils.equals(action, "ACCOUNT_STRIKE_SHOW")
                || TextUtils.equals(action, "showPlayerDialog")
                || TextUtils.equals(action, "CHILD_CLOCK_SHOW")
                || TextUtils.equals(action, "InteractionViewOpen")
                || TextUtils.equals(action, "def_guide_show")
                || TextUtils.equals(action, "SHOW_KANTA_MENU")
                || TextUtils.equals(action, "danmaku_setting_open")
                || TextUtils.equals(action, "open_danmaku_repoort")
                || TextUtils.equals(action, "danmaku_repoort_show")) {
            // Any of these events hides the bubble, with the same cleanup of pending report, hide
            // message and timer as every other hide.
            hideBubble();
        } else if (TextUtils.equals(action, PlayerEventDispatcher.getKeyEventName(KeyEvent.KEYCODE_MENU, 1))
                || TextUtils.equals(action, "menu_view_show")
                || TextUtils.equals(action, "first_menu_open")) {
            hideBubble();
        } else if (TextUtils.equals("error", action)
                || TextUtils.equals("errorBeforPlay", action)) {
            hideBubble();
        } else if (StringUtils.equalsAny(action, "adPreparing", "adPrepared", "adPlay", "adplayed",
                "mid_ad_start", "postroll_ad_preparing", "postroll_ad_prepared")) {
            // Ad phases hide the bubble; showBubble also refuses to show while an ad is playing.
            hideBubble();
        }
        return null;
    }

    @Override
    public void onKeyEventIgnored(KeyEvent event) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isShowing = isShowing();
        // Keys are handled only while the presenter is in full screen and showing; otherwise
        // control goes to the log and the method returns false.
        if (fullScreen && isShowing) {
            TVCommonLog.i(TAG, "dispatchKeyEvent event.getKeyCode() = " + event.getKeyCode() + " action =  " + event.getAction());
            Boundary boundary = null;
            // 穿给气泡的keyevent
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (event.hasNoModifiers()) {
                        boundary = Boundary.UP;
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (event.hasNoModifiers()) {
                        boundary = Boundary.DOWN;
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (event.hasNoModifiers()) {
                        boundary = Boundary.LEFT;
                        break;
                    }
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (event.hasNoModifiers()) {
                        boundary = Boundary.RIGHT;
                        break;
                    }
            }
            if (boundary != null) {
                // Returns what moveBubbleFocus reports, so a D-pad key is consumed only when the
                // full bubble view is visible.
                return moveBubbleFocus(boundary);
            } //穿给气泡自己的 ACTION_UP
            else if (event.getAction() == KeyEvent.ACTION_UP && (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BACKSLASH
                    || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)) {
                // Back, backslash and escape close the bubble on key release, and they are
                // consumed only if the bubble was visible.
                if (moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()) {
                    hideBubble();
                    return true;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // Menu closes the bubble and is then redispatched to the player context as a
                // "keyEvent", so other player modules still receive the menu key after the bubble
                // is gone.
                if (moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()) {
                    hideBubble();
                    if (mediaPlayerManager != null && playerContext != null) {
                        PlayerEvent event1 = PlayerEventFactory.create("keyEvent");
                        event1.setMediaPlayerManager(mediaPlayerManager);
                        event1.setKeyEvent(event);
                        PlayerEventDispatcher.dispatch(playerContext, event1, event);
                        return true;
                    } else {
                        TVCommonLog.e(TAG, "dispatchKeyEvent menu fail,null mMediaPlayerMgr");
                        return false;
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // OK and Enter act on key press, unlike back and menu, which act on release; the
                // result is true only if the target action was started.
                return onClicked();
            }
        } else {
            // This branch also runs when the presenter is not showing, when moduleView may not
            // exist yet.
            TVCommonLog.i(TAG, "dispatchKeyEvent mIsFull: " + fullScreen
                    + " isShowing =  " + isShowing + ", mViewShowing: " + (moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()));
        }
        return false;
    }

    /**
     * Works only while the bubble is visible and the video is non-VIP with a collection, and it
     * needs stored bubble info with a non-empty target cid. It reports the click and opens the
     * target through an action with id 1 that carries the target cid as "id" and "pop" as
     * "play_from". It returns true only if a host Activity was available to start it.
     */
    private boolean onClicked() {
        boolean valid = false;
        if (moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()) {
            if (mediaPlayerManager == null) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "onClicked mMediaPlayerMgr null return");
                }
                return false;
            }
            TVMediaPlayerVideoInfo info = mediaPlayerManager.getVideoInfo();
            if (info != null && !info.isVipVideo() && info.getVideoCollection() != null) {

                VideoCollection videoCollection = info.getVideoCollection();
                String cid = videoCollection.id;
                Video video = videoCollection.getCurrentVideo();
                String vid = (video == null ? "" : video.vid);
                DetailBubbleInfo bubbleInfo = DetailInfoManager.getInstance().getOperationBubbleInfo(cid);
                if (video != null && bubbleInfo != null && !TextUtils.isEmpty(bubbleInfo.targetCid)) {
                    ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The click report is posted before the context check, so it is sent
                            // even when no Activity is found to start the action.
                            reportBubbleAction(2, cid, vid, bubbleInfo.targetCid, video.payStatus, video.isTrailer);
                        }
                    });

                    // Both arguments use value type 3 with strVal; StringUtils.toActionValueMap
                    // converts the action before FrameManager receives it.
                    Action action = new Action();
                    action.actionId = 1;
                    action.actionArgs = new HashMap<>();
                    Value value = new Value();
                    value.valueType = 3;
                    value.strVal = bubbleInfo.targetCid;
                    action.actionArgs.put("id", value);
                    Value valueVideoFrom = new Value();
                    valueVideoFrom.valueType = 3;
                    valueVideoFrom.strVal = "pop";
                    action.actionArgs.put("play_from", valueVideoFrom);

                    Context context = WindowPlayerManager.getInstance().getContext();
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(TAG, "onClicked cid" + bubbleInfo.targetCid + ", context valid:" + (context instanceof Activity));
                    }
                    if (context instanceof Activity) {
                        FrameManager.getInstance().startAction((Activity) context, action.actionId, StringUtils.toActionValueMap(action));
                        valid = true;
                    }
                    // The bubble is hidden for a valid target even when the action could not be
                    // started; in that case the method returns false.
                    hideBubble();
                }
            }
        } else {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onClicked not showing return");
            }
        }
        return valid;
    }

    private boolean moveBubbleFocus(Boundary boundary) {
        // All of these must hold: full screen, bubble visible, and a full bubble view that exists
        // and is VISIBLE. Only then are that view and the direction passed to BoundItemAnimator
        // and the key consumed.
        if (fullScreen && moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()
                && ((OperationBubbleView) moduleView).getFullBubbleView() != null
                && ((OperationBubbleView) moduleView).getFullBubbleView().getVisibility() == View.VISIBLE) {
            BoundItemAnimator.animate(((OperationBubbleView) moduleView).getFullBubbleView(), boundary);
            return true;
        }
        return false;
    }

    /**
     * Can be called when nothing is shown. The pending report is dropped, every message on
     * showHandler is removed and the timer is stopped in all cases. The view hide and the
     * "operation_intervene_view_hided" event happen only when the bubble was visible, so repeated
     * hides do not resend that event.
     */
    private void hideBubble() {
        pendingAction = null;
        if (showHandler != null) {
            showHandler.removeCallbacksAndMessages(null);
        }
        if (moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()) {
            ((OperationBubbleView) moduleView).hide();
            PlayerUtils.sendEvent(playerContext, "operation_intervene_view_hided");
        }
        getUpdateTimer().stop();
    }

    @Override
    public void doSwitchWindows(WindowType windowType) {
        // Read before the superclass call, so the comparison uses the window type in effect when
        // the switch began.
        WindowType oldWindowType = this.windowType;
        super.doSwitchWindows(windowType);
        // Small to full restarts progress polling only for a visible bubble. Full to small stops
        // it; onUpdate returns early outside full screen in any case.
        if (oldWindowType == WindowType.SMALL && windowType == WindowType.FULL) {
            if (moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()) { // 进全屏开始计时轮询
                getUpdateTimer().start();
            }
        } else if (oldWindowType == WindowType.FULL && windowType == WindowType.SMALL) {
            getUpdateTimer().stop();
        } else if (oldWindowType == WindowType.FLOAT && windowType == WindowType.SMALL) {
            // A show recorded in the float window is reported only on a float-to-small move with
            // the bubble still visible; other transitions leave it pending.
            if (moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible()) {
                // pendingAction is cleared after it is reported, so it is sent only once.
                reportPendingAction(pendingAction);
                pendingAction = null;
            }
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // The short-circuit means requestFocus on the view is attempted only for a visible bubble
        // in full screen, and its result is returned as the focus outcome.
        boolean allowRequest = moduleView != null && ((OperationBubbleView) moduleView).isBubbleVisible();
        boolean isRequested = allowRequest && fullScreen;
        boolean requestFocus = isRequested && ((OperationBubbleView) moduleView).requestFocus();
        TVCommonLog.i(TAG, "onAssignedFocus viewShowing:" + allowRequest + ", mIsFull:" + fullScreen + ", gainFocus: " + requestFocus);
        return requestFocus;
    }

    /**
     * Needs a non-VIP video with a collection and a current video, no ad playing, no other layer,
     * no showing status roll, and a passing needShowBubble. The view is created on demand and
     * shown only if not already visible, which also keeps the report, the frequency record and the
     * timers from repeating for one visible bubble.
     */
    private void showBubble() {
        MediaPlayerManager mgr = mediaPlayerManager;
        if (mgr == null) {
            return;
        }
        TVMediaPlayerVideoInfo info = mgr.getVideoInfo();
        if (info != null && !info.isVipVideo() && info.getVideoCollection() != null) {
            VideoCollection videoCollection = info.getVideoCollection();
            String cid = videoCollection.id;
            Video video = videoCollection.getCurrentVideo();
            String vid = (video == null ? "" : video.vid);

            // May be null here; needShowBubble rejects that case before anything is shown.
            DetailBubbleInfo bubbleInfo = DetailInfoManager.getInstance().getOperationBubbleInfo(cid);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "has otherlayer: " + WindowPlayerManager.getInstance().hasOtherLayer() + "," +
                        "status: " + isStatusRollShowing());
            }
            if (!mgr.isAdPlaying()
                    && !WindowPlayerManager.getInstance().hasOtherLayer()
                    && !isStatusRollShowing()
                    && video != null
                    && needShowBubble(bubbleInfo, cid, vid)) {
                createView();
                if (moduleView != null && !((OperationBubbleView) moduleView).isBubbleVisible()) {

                    ((OperationBubbleView) moduleView).show(bubbleInfo, this.windowType);

                    // In the float window, the show report is held in pendingAction and sent
                    // later from doSwitchWindows. Otherwise it is posted to the main thread
                    // immediately.
                    if (floatWindow) {
                        // Copies the values now, so the later report uses the video and target
                        // from the moment the bubble appeared.
                        ReportAction action = new ReportAction();
                        action.actionType = 1;
                        action.cid = cid;
                        action.vid = vid;
                        action.targetCid = bubbleInfo.targetCid;
                        action.vidPayStatus = video.payStatus;
                        action.vidIsTrailer = video.isTrailer;
                        pendingAction = action;
                    } else {
                        ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                reportBubbleAction(1, cid, vid, bubbleInfo.targetCid, video.payStatus, video.isTrailer);
                            }
                        });
                    }
                    // Recorded under the cid through the same OperationBubbleUtil that
                    // needShowBubble queries for its daily and weekly limits.
                    OperationBubbleUtil.recordShow(cid);

                    if (showHandler != null) {
                        // Any earlier hide message is removed first, so only one is pending.
                        // getShowDuration is multiplied by 1000 for the millisecond delay, so a
                        // duration of 8 hides the bubble after 8000 ms.
                        showHandler.removeMessages(1);
                        Message message = Message.obtain(showHandler, 1);
                        showHandler.sendMessageDelayed(message, bubbleInfo.getShowDuration() * 1000);
                    }

                    // Takes focus only if the view can hold it and does not already have it.
                    if (((OperationBubbleView) moduleView).isFocusable() && !((OperationBubbleView) moduleView).hasFocus()) {
                        ((OperationBubbleView) moduleView).requestFocus();
                    }

                    // start UpdateTimer，update per second
                    getUpdateTimer().start();
                    // The showed event is sent only after the view, report, frequency record, hide
                    // message and progress timer are all in place.
                    PlayerUtils.sendEvent(playerContext, "operation_intervene_view_showed");
                }
            }
        }
    }

    private boolean isStatusRollShowing() {
        // Looked up by the simple class name of StatusRollPresenter; a missing presenter counts as
        // not showing.
        Presenter statusRoll = findPresenter(StatusRollPresenter.class.getSimpleName());
        return statusRoll != null && statusRoll.isShowing();
    }

    /**
     * The bubble must exist for the video, and neither the daily per-cid limit
     * nor the weekly limit may be reached.
     */
    private boolean needShowBubble(DetailBubbleInfo bubbleInfo, String cid, String vid) {
        // Null info, an empty cid or an empty vid each reject before any limit is read.
        if (bubbleInfo == null) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "bubbleinfo null return");
            }
            return false;
        }
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(vid)) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "invalid cid " + cid + ", vid:" + vid);
            }
            return false;
        }
        // Defaults of 3 per week and 1 per cid apply unless showControl is present and the
        // matching limit is positive. For example, weeklyLimit 0 and dailyLimit 2 give weekLimit 3
        // and cidLimit 2.
        int weekLimit = 3;
        int cidLimit = 1;
        TipsShowControl tipsShowControl = bubbleInfo.showControl;
        if (tipsShowControl != null) {
            weekLimit = tipsShowControl.weeklyLimit > 0 ? tipsShowControl.weeklyLimit : weekLimit;
            cidLimit = tipsShowControl.dailyLimit > 0 ? tipsShowControl.dailyLimit : cidLimit;
        }
        boolean hasBubble = bubbleInfo.hasBubble(vid);
        // The bubble is allowed only when canShowDaily(cid, cidLimit) and canShowWeekly(weekLimit)
        // both return false and hasBubble holds for this vid.
        boolean canShow = !OperationBubbleUtil.canShowDaily(cid, cidLimit) && !OperationBubbleUtil.canShowWeekly(weekLimit);

        TVCommonLog.i(TAG, "isNeedShowBubble hasBubble:" + hasBubble + ", canShow:" + canShow + ", cidLimit: " + cidLimit + ", weekLimit:" + weekLimit);

        return hasBubble && canShow;
    }

    /**
     * Created once on first use and reused, so start and stop always act on the same timer.
     */
    private UpdateTimer getUpdateTimer() {
        if (updateTimer == null) {
            updateTimer = new UpdateTimer(Looper.getMainLooper(), TimeUnit.SECONDS) {

                @Override
                protected long getCurrentTime() {
                    // With no player manager, the timer sees time 0.
                    if (mediaPlayerManager == null) {
                        return 0;
                    }
                    return mediaPlayerManager.getCurrentPosition();
                }

                @Override
                public void onUpdate() {
                    // Progress is drawn only in full screen with a view; in other window types
                    // each tick returns early.
                    if (moduleView == null || !fullScreen) {
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.d(TAG, "onUpdate mView is null or mIsFull:" + fullScreen);
                        }
                        return;
                    }

                    MediaPlayerManager mgr = mediaPlayerManager;
                    if (StringUtils.isNotNull(mgr, TAG, "onUpdate", "mgr")) {
                        MediaPlayer player = mgr.getPlayer();
                        // Starts from the manager's position and raises it to the player's own
                        // position when either validity check passes, keeping the larger. For
                        // example, manager 12000 and player 12500 give 12500.
                        double elapsed = mgr.getCurrentPosition();
                        if (player != null && TVPlayerUtils.isPlayerPositionValid(mgr)) {
                            double position = player.getCurrentPosition();
                            if (elapsed < position) {
                                elapsed = position;
                            }
                        } else if (player != null && player.isPositionValid()) {
                            double position = player.getCurrentPosition();
                            if (elapsed < position) {
                                elapsed = position;
                            }
                        }
                        // A zero or negative duration is logged and skipped, so this timer never
                        // passes a non-positive duration to the view.
                        double duration = mediaPlayerManager.getDuration();
                        if (duration <= 0) {
                            TVCommonLog.e(TAG, "onUpdate: duration = [" + duration + "]");
                            return;
                        }
                        ((OperationBubbleView) moduleView).setSeekProgressRatio(elapsed, duration);
                    }
                }
            };
        }
        return updateTimer;
    }

    /**
     * Does nothing for an empty cid or when info for the cid is already stored, so repeated plays
     * of one collection send one request until the entry is cleared. Otherwise it resets the entry
     * and posts the request to the main thread.
     */
    private void loadOperationIntervene(final String operationType, final String cid) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.e(TAG, "loadOperationIntervene invalid cid: " + cid);
            return;
        }
        DetailBubbleInfo bubbleInfo = DetailInfoManager.getInstance().getOperationBubbleInfo(cid);
        if (bubbleInfo != null) {
            TVCommonLog.e(TAG, "loadOperationIntervene get return ");
            return;
        }
        DetailInfoManager.getInstance().setDetailOperationBubbleInfo(cid, null);
        final OperationInterveneRequest request = new OperationInterveneRequest(operationType, cid);
        ThreadPoolUtils.postRunnableOnMainThread(() -> sendIntervenRequest(request, operationType, cid));
    }

    private static void sendIntervenRequest(OperationInterveneRequest request, String operationType, String cid) {
        // Request mode 3 is set on each request just before sending; the
        // OperationInterveneResponse built with the same operation type and cid receives the
        // reply.
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new OperationInterveneResponse(operationType, cid));
    }

    /**
     * A null action, as left by hideBubble or by a show outside the float window, is only logged.
     */
    private void reportPendingAction(ReportAction action) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "reportPendingAction: " + action);
        }
        if (action != null) {
            ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    reportBubbleAction(action.actionType, action.cid, action.vid, action.targetCid, action.vidPayStatus, action.vidIsTrailer);
                }
            });
        }
    }

    /**
     * Only type 1 (show) and type 2 (click) are reported; they map to the displayed or clicked
     * element name and to the "show" or "click" action name. Null ids become empty strings, and
     * the trailer flag is sent as 1 or 0.
     */
    private void reportBubbleAction(int action, String cid, String vid, String targetCid, int vidPayStatus, boolean vidIsTrailer) {
        if (action != 1 && action != 2) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "reportBubbleAction: action:" + action);
        }
        Properties data = new NullableProperties();
        String elementName = "";
        String actionName = "";
        if (action == 1) {
            elementName = "detailpage_manual_insert_displayed";
            actionName = "show";
        } else {
            elementName = "detailpage_manual_insert_clicked";
            actionName = "click";
        }
        data.put("cid", cid != null ? cid : "");
        data.put("vid", vid != null ? vid : "");
        data.put("jump_cid", targetCid != null ? targetCid : "");
        data.put("pay_status", vidPayStatus);
        data.put("positive_trailer", vidIsTrailer ? 1 : 0);
        UniformStatData statData = StatUtil.getInitedStatData();
        // The element is set as "pop-up" with the chosen element name, and the recent path JSON is
        // attached before the data is sent to the UA stream.
        statData.setElementData("", "pop-up", "", "", "", "", elementName);
        StatUtil.setUniformStatData(statData, data, PathRecorder.getInstance().getRecentPathsJson(), actionName, null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Runs on the looper given at construction; only message 1, the auto-hide scheduled by
     * showBubble, is acted on.
     */
    private class ShowHandler extends Handler {
        ShowHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "showHandler: handlerMsg: " + msg.what);
            }
            if (msg.what == 1) {
                hideBubble();
            }
        }
    }

    /**
     * Holds one report's arguments, so a show in the float window can be sent later with the
     * values from when the bubble appeared.
     */
    private static class ReportAction {
        int actionType;// 1：show， 2：click
        String cid;
        String vid;
        String targetCid;
        int vidPayStatus;
        boolean vidIsTrailer;

        @Override
        public String toString() {
            return "ReportAction{" +
                    "action=" + actionType +
                    ", cid='" + cid + '\'' +
                    ", vid='" + vid + '\'' +
                    ", targetCid='" + targetCid + '\'' +
                    ", vidPayStatus=" + vidPayStatus +
                    ", vidIsTrailer=" + vidIsTrailer +
                    '}';
        }
    }
}
