/*
 * Shows an operation bubble over the player when an operation_intervene event arrives, and hides
 * it on a long list of player, ad, menu, dialog and error events. onBubbleEvent checks the current
 * video, the bubble info that DetailInfoManager holds for the collection id, any on-screen
 * blockers and the frequency limits. It then shows the view, reports the exposure, records the
 * show and schedules an auto-hide on hideHandler. While the bubble shows in the full window, a
 * progress timer on the main looper feeds the playback position and duration to the view, and key
 * events decide whether to hide it, pass the menu key on or follow the bubble's action. Exposure
 * reports made in the float window wait in pendingReport until the window switches to small, and
 * hideView drops them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.MediaEvent;
import app.session.EventProductFactory;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.operationIntervene.TipsShowControl;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.framemgr.FrameManager;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.detail.DetailBubbleInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.tvplayer.PlayerStateHelper;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.utils.ActionUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.utils.UpdateTimer;
import com.tencent.qqlivetv.windowplayer.base.ModuleEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import app.keys.KeyEventUtils2;
import com.tencent.qqlivetv.windowplayer.info.MediaPlayerInfo;
import com.tencent.qqlivetv.windowplayer.module.presenter.frequency.OperationBubbleUtil;
import com.tencent.qqlivetv.windowplayer.module.ui.view.OperationBubbleView;

import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class OperationBubblePresenter extends BasePresenter<OperationBubbleView> implements ModuleEventListener {
    private static final String TAG = "OperationBubblePresenter";
    /**
     * Created lazily by getProgressTimer; started when the bubble shows and on a small-to-full
     * switch while showing, stopped on pause, on hide and on a full-to-small switch.
     */
    private UpdateTimer progressTimer;
    private String bubbleCid = "";
    /**
     * Exposure report queued while the bubble was shown in the float window; doSwitchWindows sends
     * it on a float-to-small switch and hideView sets it to null, so at most one is held.
     */
    private ReportAction pendingReport = null;

    public OperationBubblePresenter(PlayerType playerType, ModuleStub context) {
        super(playerType, context);
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_operation_bubble_view);
    }

    @Override
    public void onEnter(PlayerSession args) {
        super.onEnter(args);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onEnter config: cidDuration: 86400000, weekDuration:604800000");
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        hideView();
        // 移除detailInfo中的气泡信息
        if (!TextUtils.isEmpty(bubbleCid)) {
            DetailInfoManager.getInstance().setDetailOperationBubbleInfo(bubbleCid, null);
        }
        bubbleCid = "";
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType to) {
        // Captured before the super call so the comparisons below use the window type held on
        // entry.
        MediaPlayerConstants.WindowType from = mWindowType;
        super.doSwitchWindows(to);
        if (from == MediaPlayerConstants.WindowType.SMALL && to == MediaPlayerConstants.WindowType.FULL) {
            if (mView != null && mView.isBubbleShowing()) {
                // The timer's onUpdate does nothing outside the full window, so it is restarted
                // here only if the bubble is still showing after entering full.
                getProgressTimer().start();
            }
        } else if (from == MediaPlayerConstants.WindowType.FULL && to == MediaPlayerConstants.WindowType.SMALL) {
            getProgressTimer().stop();
        } else if (from == MediaPlayerConstants.WindowType.FLOAT && to == MediaPlayerConstants.WindowType.SMALL) {
            if (mView != null && mView.isBubbleShowing()) {//上报气泡曝光
                // reportPending ignores null, so a switch with nothing queued sends nothing;
                // clearing it afterwards keeps the same exposure from being sent on a later
                // switch.
                reportPending(pendingReport);
                pendingReport = null;
            }
        }
    }

    private void pauseProgress() {
        getProgressTimer().stop();
    }

    @Override
    protected void onCreateEventHandler() {
        // Pausing only stops the progress updates; the bubble stays visible.
        listenTo("pause").perform(this::pauseProgress);
        listenTo("operation_intervene").perform(this::onBubbleEvent);
        listenTo("completion", "loading", "player_exit", "showRemmen", "retryPlayerStart",
                "show_dolby_audio_exit_view", "ACCOUNT_STRIKE_SHOW", "showPlayerDialog","CHILD_CLOCK_SHOW",
                "def_guide_show", "SHOW_KANTA_MENU", "danmaku_setting_open", "open_danmaku_repoort",
                "danmaku_repoort_show", "payment_guide_view_show").perform(this::hideView);
        listenToKeyUp(KeyEvent.KEYCODE_MENU).perform(this::hideView);
        listenTo("menu_view_show","first_menu_open").perform(this::hideView);
        listenTo("error", "errorBeforPlay").perform(this::hideView);
        listenTo("adPreparing", "adPrepared", "adPlay", "adplay",
                "mid_ad_start", "postroll_ad_preparing", "postroll_ad_prepared").perform(this::hideView);
        // While the pay panel or menu widget suspends this module, canShowBubble refuses through
        // suppressor().isSuspended().
        suppressor().suspend(WidgetType.widget_pay_panel, WidgetType.widget_menu);
        suppressor().setVisibilityListener(this::onSuppressorChanged);
    }

    /**
     * Called by the suppressor; any call with false hides the bubble, and a call with true leaves
     * it as it is.
     */
    private void onSuppressorChanged(boolean suppressed) {
        if (!suppressed) {
            hideView();
        }
    }

    private void onBubbleEvent() {
        // Every null or invalid piece of current video info ends the show attempt silently; this
        // manager check also covers canShowBubble, which uses mMediaPlayerMgr without its own
        // check.
        if (mMediaPlayerMgr == null) {
            return;
        }
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        if (playerVideoInfo == null || !playerVideoInfo.isValid()) {
            return;
        }
        if (playerVideoInfo.getVideoCollection() == null) {
            return;
        }
        String cid = playerVideoInfo.getVideoCollection().id;
        Video video = playerVideoInfo.getVideoCollection().getCurrentVideo();
        String vid = video == null ? "" : video.vid;
        DetailBubbleInfo bubbleInfo = DetailInfoManager.getInstance().getOperationBubbleInfo(cid);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "has otherlayer: " + MediaPlayerLifecycleManager.getInstance().hasAboveVideoView());
        }
        // canShowBubble runs first and short-circuits the rest; video must be non-null because its
        // payStatus and isTrailer feed the report, and shouldShowBubble rejects a null bubbleInfo,
        // so bubbleInfo is non-null inside.
        if (canShowBubble() && video != null && shouldShowBubble(bubbleInfo, cid, vid)) {
            createView();
            // A bubble already on screen is left alone, so a repeated operation_intervene event
            // neither resets its timeout nor reports a second exposure.
            if (mView != null && !mView.isBubbleShowing()) {
                mView.show2(bubbleInfo, mWindowType);
                Properties p = buildProperties(cid, vid, bubbleInfo.targetCid, video.payStatus, video.isTrailer);
                // In the float window the report is only queued. Otherwise it is posted to the
                // main thread so that stat work stays off this call.
                if (mIsFloat) {
                    pendingReport = new ReportAction(1, p);
                } else {
                    ThreadPoolUtils.postRunnableOnMainThread(() -> reportShown(p));
                }
                // 记录本次播放显示过
                OperationBubbleUtil.recordShow(cid);
                // 根据返回时间做显示时长
                if (hideHandler != null) {
                    hideHandler.removeMessages(1);
                    Message msg = Message.obtain(hideHandler, 1);
                    // getShowDuration is scaled by 1000 for the millisecond delay: a value of 5
                    // hides the bubble through ShowHandler 5000 ms later, and earlier what-1
                    // messages are removed first so only the newest timeout counts.
                    hideHandler.sendMessageDelayed(msg, bubbleInfo.getShowDuration() * 1000);
                }
                if (mView.isFocusable() && !mView.hasFocus()) {
                    mView.requestFocus();
                }
                // Started even outside the full window; onUpdate then returns without touching the
                // view until the player goes full.
                getProgressTimer().start();

                PlayerUtils.notifyEvent(mMediaPlayerEventBus, "operation_intervene_view_showed");
            }
        }
    }

    private void reportShown(Properties p) {
        reportBubbleAction(1, p);
    }

    /**
     * Returns false when a layer sits above the video view, an ad is playing, HdrTipsPresenter or
     * StatusRollPresenter is showing, or the suppressor is suspended; the checks run in that order
     * and the first hit wins.
     */
    private boolean canShowBubble() {
        // 1.沉浸弹窗的检查
        boolean hasAlongVideoLayer = MediaPlayerLifecycleManager.getInstance().hasAboveVideoView();
        if (hasAlongVideoLayer) {
            return false;
        }
        // 2.检查当前是否贴片
        if (mMediaPlayerMgr.isAdPlaying()) {
            return false;
        }
        // 3.其他弹窗检查
        boolean isBlock = isModuleShowing(HdrTipsPresenter.class)
                || isModuleShowing(StatusRollPresenter.class);
        if (isBlock) {
            return false;
        }
        // 其他子模块的状态检查
        return !suppressor().isSuspended();
    }

    /**
     * Returns true only when bubbleInfo is present, cid and vid are both non-empty, the bubble
     * info has a bubble for this vid, and the two OperationBubbleUtil frequency checks combine as
     * below.
     */
    private boolean shouldShowBubble(DetailBubbleInfo bubbleInfo, String cid, String vid) {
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

        // 未下发频控时，周限制默认3，cid限制默认1
        int maxTipTimes;
        int durationDay;
        TipsShowControl tipsShowControl = bubbleInfo.showControl;
        // A limit sent in showControl is used only when positive: weeklyLimit 5 with dailyLimit 0
        // gives maxTipTimes 5 and durationDay 1.
        if (tipsShowControl != null) {
            maxTipTimes = tipsShowControl.weeklyLimit > 0 ? tipsShowControl.weeklyLimit
                    : 3;
            durationDay = tipsShowControl.dailyLimit > 0 ? tipsShowControl.dailyLimit
                    : 1;
        } else {
            maxTipTimes = 3;
            durationDay = 1;
        }

        boolean hasBubble = bubbleInfo.hasBubble(vid);
        boolean canShow = (!OperationBubbleUtil.canShowDaily(cid, durationDay)
                && !OperationBubbleUtil.canShowWeekly(maxTipTimes));

        TVCommonLog.i(TAG, "isNeedShowBubble hasBubble:" + hasBubble + ", canShow:" + canShow + ", cidLimit: " + durationDay + ", weekLimit:" + maxTipTimes);

        return hasBubble && canShow;
    }

    /**
     * Builds the timer once and reuses it; it ticks on the main looper in seconds, and
     * getCurrentTime reports the player position, or 0 when there is no manager.
     */
    private UpdateTimer getProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new UpdateTimer(Looper.getMainLooper(), TimeUnit.SECONDS) {

                @Override
                protected long getCurrentTime() {
                    return mMediaPlayerMgr == null ? 0 : ((MediaPlayerManager) mMediaPlayerMgr).getPlayPosition();
                }

                @Override
                public void onUpdate() {
                    // Ticks are skipped, not stopped, while there is no view or the player is not
                    // full window.
                    if (mView == null || !mIsFull) {
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.d(TAG, "onUpdate mView is null or mIsFull:" + mIsFull);
                        }
                        return;
                    }
                    MediaPlayerManager mgr = (MediaPlayerManager) mMediaPlayerMgr;
                    if (!IntentUtils.isNotNull(mgr, TAG, "onUpdate", "mgr")) {
                        return;
                    }
                    MediaPlayerInfo i = mgr.getPlayerHelper();
                    double dur = mgr.getPlayPosition();
                    // Whenever either condition holds, the larger of the play position and the
                    // helper's played position is shown: play position 30 and played position 45
                    // give 45.
                    if (i != null && PlayerStateHelper.usePlayedPosition(mgr)) {
                        dur = Math.max(dur, i.getPlayedPosition());
                    } else if (i != null && i.hasPlayedPosition()) {
                        dur = Math.max(dur, i.getPlayedPosition());
                    }
                    double total = ((MediaPlayerManager) mMediaPlayerMgr).getDuration();
                    // A zero or negative duration returns before setProgressRatio, so the view
                    // never gets a non-positive total; a position of 45 against a duration of 90
                    // is passed on as both values.
                    if (total <= 0) {
                        TVCommonLog.e(TAG, "onUpdate: duration = [" + total + "]");
                        return;
                    }
                    mView.setProgressRatio(dur, total);
                }
            };
        }
        return progressTimer;
    }

    @Override
    protected boolean onAssignedFocus() {
        // Focus is requested only while the bubble shows in the full window; the return value
        // reports whether the view took it.
        boolean viewShowing = mView != null && mView.isBubbleShowing();
        boolean gainFocus = false;
        if (viewShowing && mIsFull) {
            gainFocus = mView.requestFocus();
        }
        TVCommonLog.i(TAG, "onAssignedFocus viewShowing:" + viewShowing + ", mIsFull:" + mIsFull + ", gainFocus: " + gainFocus);
        return gainFocus;
    }

    @Override
    public void notifyKeyEvent(KeyEvent event) {
    }

    @Override
    public void reportKeyEvent(KeyEvent event) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys are handled only in the full window while showing; otherwise the event is logged
        // and false lets others receive it.
        final boolean isShowing = isShowing();
        if (mIsFull && isShowing) {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            TVCommonLog.i(TAG, "dispatchKeyEvent event.getKeyCode() = " + keyCode +" action =  "+action);
            //return等按键
            if(action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BACKSLASH || keyCode == KeyEvent.KEYCODE_ESCAPE) && isShowing && mView != null && mView.isBubbleShowing()){
                hideView();
                return true;
            }
            // Menu on key-up closes the bubble and reposts the key as a keyEvent on the player
            // event bus so other listeners still see it; without a manager or bus the key is left
            // unconsumed.
            if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_MENU && isShowing && mView != null && mView.isBubbleShowing()) {
                hideView();
                if (mMediaPlayerMgr != null && mMediaPlayerEventBus != null) {
                    MediaEvent evt = EventProductFactory.createEvent("keyEvent");
                    evt.addArg(mMediaPlayerMgr);
                    evt.setKeyEvent(event);
                    KeyEventUtils2.postKeyEvent(mMediaPlayerEventBus.getEventBus(), evt, event);
                } else {
                    TVCommonLog.e(TAG, "dispatchKeyEvent menu fail,null mMediaPlayerMgr");
                    return false;
                }
                return true;
            }
            // Center or enter on key-up follows the bubble, and its result decides whether the key
            // is consumed; key-down events fall through to false.
            if (action == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                return handleBubbleClick();
            }
        } else {
            TVCommonLog.i(TAG, "dispatchKeyEvent mIsFull: " + mIsFull + " isShowing =  " + isShowing + ", mViewShowing: " + (mView != null && mView.isBubbleShowing()));
        }
        return false;
    }

    /**
     * Follows the focused button's action, or a default action, toward bubbleInfo.targetCid. Once
     * the checks pass, it reports the click and then hides the bubble. It returns true only when
     * the jump was started from an Activity context.
     */
    private boolean handleBubbleClick() {
        if (mView == null || !mView.isBubbleShowing()) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onClicked not showing return");
            }
            return false;
        }
        if (mMediaPlayerMgr == null) {
            if (TVCommonLog.isDebug())
                TVCommonLog.d(TAG, "onClicked mMediaPlayerMgr null return");
            return false;
        }
        PlayerVideoInfo playerVideoInfo = mMediaPlayerMgr.getCurrentVideoInfo();
        if (playerVideoInfo == null || !playerVideoInfo.isValid() || playerVideoInfo.getVideoCollection() == null) {
            return false;
        }

        String cid = playerVideoInfo.getVideoCollection().id;
        Video video = playerVideoInfo.getVideoCollection().getCurrentVideo();
        String vid = video == null ? "" : video.vid;
        DetailBubbleInfo bubbleInfo = DetailInfoManager.getInstance().
                getOperationBubbleInfo(cid);
        if (video == null || bubbleInfo == null || TextUtils.isEmpty(bubbleInfo.targetCid)) {
            return false;
        }

        Action action = mView.getFocusedButtonAction();

        // With no focused button, a default action with id 1 and empty args is built and reported
        // as position 0; a focused button's action is prepared and reported as position 1.
        if (action == null) {
            action = new Action();
            action.actionId = 1;
            action.actionArgs = new HashMap<>();
            bindBubbleReport(0, cid, vid, bubbleInfo);
        } else {
            ActionUtils.prepareAction(action);
            bindBubbleReport(1, cid, vid, bubbleInfo);
        }

        // The click report carries the same fields as the exposure report plus the action's own
        // properties.
        Properties p = buildProperties(cid, vid, bubbleInfo.targetCid, video.payStatus, video.isTrailer);
        ActionUtils.appendActionProperties(p, action);
        ThreadPoolUtils.postRunnableOnMainThread(() -> reportClicked(p));

        // The target cid and the play_from marker go in as Value entries of valueType 3 carrying
        // strVal, replacing any id or play_from key the action already had.
        Value value = new Value();
        value.valueType = 3;
        value.strVal = bubbleInfo.targetCid;
        action.actionArgs.put("id", value);

        Value type = new Value();
        type.valueType = 3;
        type.strVal = "pop";
        action.actionArgs.put("play_from", type);

        boolean isGotoAction = false;
        Context ctx = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "onClicked cid" + bubbleInfo.targetCid + ", context valid:" + (ctx instanceof Activity));
        }
        // Without an Activity no jump is made and the method returns false, but the click is still
        // reported and the bubble still hidden.
        if (ctx instanceof Activity) {// 已有上下文，在此上下文中跳转
            FrameManager.getInstance().startAction((Activity) ctx, action.actionId, IntentUtils.toActionValueMap(action));
            isGotoAction = true;
        }
        hideView();
        return isGotoAction;
    }

    private void reportClicked(Properties p) {
        reportBubbleAction(2, p);
    }


    /**
     * Position 0 labels btn_text with the bubble title, and position 1 with the resolved second
     * button text; the params are set on mView and then a dt_imp event is reported for it.
     */
    private void bindBubbleReport(int position, String cid, String vid, DetailBubbleInfo bubbleInfo) {
        ReportParams params = new ReportParams();
        params.position = position;
        params.elementName = bubbleInfo.title;
        params.elementId = "pop_up";
        ReportHelper.setElementParam(mView, "pop_up", ReportHelper.buildParams(params, null, true));
        if (mView != null) {
            CharSequence buttonName = mView.resolveButtonText(bubbleInfo.secondButtonAction, bubbleInfo.secondButtonText);
            ReportHelper.setElementParam(mView, "btn_text", (position == 0) ? bubbleInfo.title : buttonName);
        }
        ReportHelper.setElementParam((Object) mView, "target_cid", (Object) bubbleInfo.targetCid);
        ReportHelper.setElementParam((Object) mView, "target_title", (Object) bubbleInfo.targetTitle);
        ReportHelper.setElementParam((Object) mView, "cid", (Object) cid);
        ReportHelper.setElementParam((Object) mView, "vid", (Object) vid);
        ReportHelper.reportEvent(mView, ReportHelper.getViewParamsOrNull("dt_imp", mView));
    }

    @Override
    public void hideView() {
        // Can run repeatedly: dropping pendingReport discards an exposure queued in the float
        // window, and removing all hideHandler messages cancels the pending timeout.
        pendingReport = null;
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        // The view is hidden and the hided event sent only when the bubble is showing, so extra
        // calls stay quiet.
        if (mView != null && mView.isBubbleShowing()) {
            mView.hide2();

            PlayerUtils.notifyEvent(mMediaPlayerEventBus, "operation_intervene_view_hided");
        }
        getProgressTimer().stop();
    }

    /**
     * Initialized only after the superclass constructor returns, so code reached from that
     * constructor would see null; hideView and onBubbleEvent check for that.
     */
    private final Handler hideHandler = new ShowHandler(Looper.getMainLooper());

    private class ShowHandler extends Handler {
        ShowHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "showHandler: handlerMsg: " + msg.what);
            }
            // Message 1 is the auto-hide timeout posted by onBubbleEvent.
            if (msg.what == 1) {// 退出气泡显示
                hideView();
            }
        }
    }

    /**
     * Posts the queued report to the main thread; null means nothing was queued.
     */
    private void reportPending(ReportAction pendingReportAction) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "reportPendingAction: " + pendingReportAction);
        }
        if (pendingReportAction != null) {
            ThreadPoolUtils.postRunnableOnMainThread(() -> sendPendingAction(pendingReportAction));
        }
    }

    private void sendPendingAction(ReportAction action) {
        reportBubbleAction(action.action, action.properties);
    }


    /**
     * Null ids become empty strings and the trailer flag becomes 1 or 0, so a trailer gives
     * positive_trailer 1.
     */
    private Properties buildProperties(String cid, String vid, String jumpCid, int vidPayStatus, boolean vidIsTrailer) {
        Properties p = new NullableProperties();
        p.put("cid", cid == null ? "" : cid);
        p.put("vid", vid == null ? "" : vid);
        p.put("jump_cid", jumpCid == null ? "" : jumpCid);
        p.put("pay_status", vidPayStatus);
        p.put("positive_trailer", vidIsTrailer ? 1 : 0);
        return p;
    }


    /**
     * Holds an action code (1 for exposure, 2 for click, as reportBubbleAction reads them) with
     * its properties until the report is sent; toString feeds the debug log in reportPending.
     */
    private static class ReportAction {
        private final int action;
        private final Properties properties;

        ReportAction(int action, Properties properties) {
            this.action = action;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return "ReportAction{" +
                    "action=" + action +
                    ", cid='" + properties.get("cid") + '\'' +
                    ", vid='" + properties.get("vid") + '\'' +
                    ", targetCid='" + properties.get("jump_cid") + '\'' +
                    ", vidPayStatus=" + properties.get("pay_status") +
                    ", vidIsTrailer=" + properties.get("positive_trailer") +
                    '}';
        }
    }

    private void reportBubbleAction(int action, Properties p) {
        // Code 1 maps to the displayed event id and the show type, code 2 to the clicked event id
        // and the click type; any other code is ignored.
        if (action != 1 && action != 2) {
            return;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "reportBubbleAction: action:" + action);
        }
        String eid = action == 1 ? "detailpage_manual_insert_displayed" : "detailpage_manual_insert_clicked";
        String actionType = action == 1 ? "show" : "click";
        String etype = "pop-up";
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("", etype, "", "", "", "", eid);
        // The recent path JSON is attached along with the given properties before the data is
        // sent.
        String path = PathRecorder.getInstance().getRecentPathsJson();
        StatUtil.setUniformStatData(data, p, path, actionType, null);
        StatUtil.reportUAStream(data);
    }
}
