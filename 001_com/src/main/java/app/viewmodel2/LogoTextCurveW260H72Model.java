/*
 * Drives a follow, subscribe or chase button card, picking its behaviour from the item's action:
 * the action id and its "cid", "team_id" or "pgc_id" argument decide which record store is
 * queried. From that store it sets the title text and the normal and focused logo placeholders.
 * Event-bus subscribers refresh the button when a follow, chase or follow-refresh event arrives
 * for the same id. A main-thread handler can run a per-second countdown in the title that posts
 * the item's action at zero. Cached Boolean states make exposure reports fire only on a change,
 * and onStop clears them so the next start reports again.
 */
package app.viewmodel2;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.cardstyle.BaseRectStyle;
import app.cardstyle.WideRectStyle;
import app.follow.event.ActionHolder;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.PassThroughTwentySeven;
import app.follow.event.PopupEvent;
import app.follow.event.TitlePair;
import app.ui.holder.LogoTextBinder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogoTextCurveW260H72Model extends AbstractLogoTextCurvePresenter<LogoTextCurveH72Component> {

    /**
     * When true, the pgc button shows the subscribed text even without a stored record, and pgc or
     * team follow events are ignored. onClick and onStop reset it to false.
     */
    private boolean forceFollowed = false;

    /**
     * Cached team/pgc follow state.
     */
    private Boolean teamFollowed = null;

    /**
     * Cached CID-follow state.
     */
    private Boolean cidFollowed = null;

    /**
     * Cached chase/reservation state.
     */
    private Boolean chaseAdded = null;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    /**
     * Each of these four fields holds the latest event of its kind received while detached.
     * onStart replays and clears them, and onStop2 discards them.
     */
    private TitlePair pendingFollowEvent;
    private PassThroughTwentySeven pendingFollowUpdateEvent;
    private ChaseCloudEvent pendingChaseEvent;
    private PopupEvent pendingScheduleEvent;


    /**
     * Shared by the team and pgc buttons, so both use the teamFollowed cache. A null cache makes
     * the first call after construction or onStop always report. For example, with teamFollowed
     * null and isFollowed false, it stores false and reports; a second false call reports nothing
     * but still resets the placeholders.
     */
    private void updateTeamFollowButton(boolean isFollowed) {
        if (teamFollowed == null || teamFollowed != isFollowed) {
            teamFollowed = isFollowed;
            //数据变更后对按钮状态重新上报
            reportButtonExposure(isFollowed);
        }
        // Normal and focused states get the same drawable here, unlike the cid and chase variants.
        int resId = isFollowed ? R.drawable.FOLLOWED_LOGO : R.drawable.UNFOLLOWED_LOGO;
        setMainLogoPlaceholder(resId);
        setFocusLogoPlaceholder(resId);
    }

    /**
     * Created lazily by startCountdown and dropped in onStop, so a new handler is built after each
     * stop.
     */
    private Handler countdownHandler;

    /**
     * Clears every queued message first, so a second schedule event restarts the countdown instead
     * of running two at once.
     */
    private void startCountdown(int seconds) {
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
        }
        countdownHandler.removeCallbacksAndMessages(null);
        // Message what 0 is a tick and arg1 is the seconds left. For example, 3 shows "(3s)",
        // "(2s)" and "(1s)" one second apart, then restores the plain text and posts the action.
        countdownHandler.sendMessage(Message.obtain(countdownHandler, 0, seconds, 0));
    }

    /**
     * Removes only pending ticks, then sends what 1 to restore the plain title. Before any
     * countdown has started, the handler is null and nothing happens.
     */
    private void stopCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Chase variant of the button update. It requires a resolved action with a "cid" argument and
     * non-null data, and looks the cid up through the follow proxy with an empty second argument.
     * A missing record or an empty cover id counts as not added. Both the data's main text and the
     * component title are written so later reads of the data match the screen.
     */
    private void updateVideoFollowButton(LogoTextViewInfo data) {

        Action action = super.resolveAction();
        if (action == null || action.actionArgs == null) {
            return;
        }

        if (!action.actionArgs.containsKey("cid") || null == data) {
            return;
        }
        // Marked ready only after the preconditions pass; the early returns leave the flag
        // unchanged.
        setBindingReady(true);
        String cid = action.actionArgs.get("cid").strVal;
        VideoInfo videoInfo = FollowManageProxy.getInstance().getVideoRecord(cid, "");
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.c_cover_id)) {
            data.setMainText(ApplicationConfig.getAppContext().getString(R.string.CHASE_ADD));
            getComponent().setTitle(data.getMainText());
            updateChaseState(false);
        } else {
            data.setMainText(ApplicationConfig.getAppContext().getString(R.string.CHASE_ADDED));
            getComponent().setTitle(data.getMainText());
            updateChaseState(true);
        }
    }

    /**
     * Cid-follow variant of the same pattern. It looks the id up with
     * FollowManager.getVideoRecordById, and an empty cover id again means not followed.
     */
    private void updateCidFollowButton(LogoTextViewInfo data) {
        Action action = super.resolveAction();
        if (action == null || action.actionArgs == null) {
            return;
        }

        if (!action.actionArgs.containsKey("cid") || null == data) {
            return;
        }

        setBindingReady(true);
        String id = action.actionArgs.get("cid").strVal;
        VideoInfo videoInfo = FollowManager.getVideoRecordById(id);
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.c_cover_id)) {
            data.setMainText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW));
            getComponent().setTitle(data.getMainText());
            updateCidFollowState(false);
        } else {
            data.setMainText(ApplicationConfig.getAppContext().getString(R.string.FOLLOWED));
            getComponent().setTitle(data.getMainText());
            updateCidFollowState(true);
        }
    }

    /**
     * Team variant. A missing team record, or one with an empty team_id, shows the subscribe text.
     * Strings come from the application object rather than the app context.
     */
    private void updateTeamButton(LogoTextViewInfo data) {
        Action action = super.resolveAction();
        if (action == null || action.actionArgs == null) {
            return;
        }

        if (!action.actionArgs.containsKey("team_id")) {
            return;
        }
        setBindingReady(true);
        String id = action.actionArgs.get("team_id").strVal;
        TeamInfo teamInfo = FollowManager.getTeamInfo(id);
        if (teamInfo == null || TextUtils.isEmpty(teamInfo.team_id)) {
            data.setMainText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBE));
            getComponent().setTitle(data.getMainText());
            updateTeamFollowButton(false);
        } else {
            data.setMainText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBED));
            getComponent().setTitle(data.getMainText());
            updateTeamFollowButton(true);

        }
    }

    /**
     * Pgc variant. It shares updateTeamFollowButton, and with it the teamFollowed cache and
     * report, with the team button.
     */
    private void updatePgcButton(LogoTextViewInfo data) {
        Action action = super.resolveAction();
        if (action == null || action.actionArgs == null) {
            return;
        }

        if (!action.actionArgs.containsKey("pgc_id")) {
            return;
        }
        setBindingReady(true);
        String id = action.actionArgs.get("pgc_id").strVal;
        PgcInfo pgcInfo = FollowManager.getPgcInfo(id);
        TVCommonLog.i("LogoTextViewCurveW260H72Model", "updateSubscriberButton isForceFollowed=" + forceFollowed);
        // With pgcInfo null and forceFollowed false, the button shows SUBSCRIBE. With pgcInfo null
        // but forceFollowed true, it shows SUBSCRIBED.
        if ((pgcInfo == null || TextUtils.isEmpty(pgcInfo.pgc_id)) && !forceFollowed) {
            data.setMainText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBE));
            getComponent().setTitle(data.getMainText());
            updateTeamFollowButton(false);
        } else {
            data.setMainText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBED));
            getComponent().setTitle(data.getMainText());
            updateTeamFollowButton(true);
        }
    }

    /**
     * Chase actions need actionId 228 and a non-empty cid. The three follow checks below need
     * actionId 73 plus their own key. An id-73 action carrying both cid and team_id matches two
     * checks.
     */
    private boolean isChaseCidAction(Action action) {
        if (action == null || action.actionId != 228 || action.actionArgs == null) {
            return false;
        }
        if (!action.actionArgs.containsKey("cid")) {
            return false;
        }

        String cid = action.actionArgs.get("cid").strVal;
        return !TextUtils.isEmpty(cid);
    }

    /**
     * A present but empty "cid" value still returns false.
     */
    private boolean isFollowCidAction(Action action) {
        if (action == null || action.actionId != 73 || action.actionArgs == null) {
            return false;
        }
        if (!action.actionArgs.containsKey("cid")) {
            return false;
        }

        String cid = action.actionArgs.get("cid").strVal;
        return !TextUtils.isEmpty(cid);
    }

    private boolean isFollowTeamAction(Action action) {
        if (action == null || action.actionId != 73 || action.actionArgs == null) {
            return false;
        }
        if (!action.actionArgs.containsKey("team_id")) {
            return false;
        }

        String id = action.actionArgs.get("team_id").strVal;
        return !TextUtils.isEmpty(id);
    }

    private boolean isFollowPgcAction(Action action) {
        if (action == null || action.actionId != 73 || action.actionArgs == null) {
            return false;
        }
        if (!action.actionArgs.containsKey("pgc_id")) {
            return false;
        }

        String id = action.actionArgs.get("pgc_id").strVal;
        return !TextUtils.isEmpty(id);
    }

    /**
     * Reports the reserve state only when it differs from the cache. The main placeholder is
     * CHASE_ACTIVE whether or not the item is added. The focused drawable is chosen through
     * getUiType().selectPair between the active and inactive drawables.
     */
    private void updateChaseState(boolean isAdded) {
        if (chaseAdded == null || chaseAdded != isAdded) {
            chaseAdded = isAdded;
            reportReserveState(isAdded);
        }
        // 设置聚焦态和正常态下的图钉状态
        int mainLogo = R.drawable.CHASE_ACTIVE;
        int focusLogo = getUiType().selectPair(R.drawable.CHASE_ACTIVE, R.drawable.CHASE_INACTIVE);
        setMainLogoPlaceholder(mainLogo);
        setFocusLogoPlaceholder(focusLogo);
    }

    /**
     * Unlike the chase case, the main drawable depends on the state. When followed, the focused
     * drawable comes from the ALT pair; otherwise it comes from the plain pair, each chosen
     * through selectPair.
     */
    private void updateCidFollowState(boolean isFollowed) {
        if (cidFollowed == null || cidFollowed != isFollowed) {
            cidFollowed = isFollowed;
            reportButtonExposure(isFollowed);
        }
        int inactive = getUiType().selectPair(R.drawable.FOLLOW_ACTIVE, R.drawable.FOLLOW_INACTIVE);
        int activeAlt = getUiType().selectPair(R.drawable.FOLLOW_ACTIVE_ALT, R.drawable.FOLLOW_INACTIVE_ALT);
        setMainLogoPlaceholder(isFollowed ? R.drawable.FOLLOW_CID_ACTIVE : R.drawable.FOLLOW_ACTIVE);
        setFocusLogoPlaceholder(isFollowed ? activeAlt : inactive);
    }

    /**
     * Used by onDataChanged to set the special icon when logoTextType is 25.
     */
    public void setIcon(Drawable icon) {
        getComponent().setHighlightImage(icon);
    }

    /**
     * Static and holding only a weak reference, so queued delayed ticks do not keep the model
     * alive. It is bound to the main looper, so title updates run on the UI thread.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<LogoTextCurveW260H72Model> owner;

        private CountdownHandler(LogoTextCurveW260H72Model model) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(model);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the model has been collected, remaining messages are dropped and the countdown
            // ends.
            LogoTextCurveW260H72Model model = owner.get();
            if (model == null) {
                return;
            }

            switch (msg.what) {
                case 0: {
                    ItemInfo itemInfo = model.getItemInfo();
                    LogoTextViewInfo data = model.getData2();
                    // A missing item or data stops the countdown silently, because no further tick
                    // is scheduled.
                    if (itemInfo == null || data == null) {
                        return;
                    }

                    int remain = msg.arg1;
                    // At zero, the plain text comes back and an ActionHolder wrapping the item's
                    // action is posted on the event bus, as the inline note says.
                    if (remain == 0) {
                        model.setButtonText(data.mainText);

                        //执行itemClick
                        InterfaceTools.getEventBus().post(new ActionHolder(itemInfo.action));
                    } else {
                        // The suffix is built from data.mainText on every tick, so it never
                        // stacks. For example, a main text of "Play" with 5 left shows "Play(5s)".
                        model.setButtonText(data.mainText + "(" + remain + "s)");

                        // 继续倒计时
                        sendMessageDelayed(Message.obtain(this, 0, remain - 1, 0), 1000);
                    }
                    break;
                }
                // The restore message sent by stopCountdown.
                case 1: {
                    // 恢复按钮文本
                    LogoTextViewInfo data = model.getData2();
                    if (data == null) {
                        return;
                    }

                    model.setButtonText(data.mainText);
                    break;
                }
            }
        }
    }

    /**
     * Passes getDefaultViewType(getView()) to the superclass in place of the received actionId. A
     * chase action refreshes through the chase path. Any other action tries the cid-follow path,
     * which returns early when there is no "cid" argument.
     */
    @Override
    public void onDataChanged(String id, UiType uiType, String data, String actionId) {
        super.onDataChanged(id, uiType, data, getDefaultViewType(getView()));
        if (getData2() != null && getData2().logoTextType == 25) {
            setIcon(DrawableGetter.getDrawable(R.drawable.SPECIAL_ICON));
        }

        if (isChaseCidAction(super.resolveAction())) {
            updateVideoFollowButton(getData2());
        } else {
            updateCidFollowButton(getData2());
        }
    }

    /**
     * Sets the title from the bound data first, then runs every matching button update in the
     * order cid, pgc, team, chase. When several match, the last one's title and placeholders stay.
     * The method always returns true.
     */
    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);

        Action action = super.resolveAction();

        // 设置按钮文本样式和内容
        getComponent().setSubtitleSelected(true);
        getComponent().setTitle(data.getMainText());
        if (action != null) {
            if (isFollowCidAction(action)) {
                updateCidFollowButton(data);
            }
            if (isFollowPgcAction(action)) {
                updatePgcButton(data);
            }
            if (isFollowTeamAction(action)) {
                updateTeamButton(data);
            }
            if (isChaseCidAction(action)) {
                updateVideoFollowButton(data);
            }
        }

        // 应用数据到组件
        getBinding().setData(data);

        // Cell size is chosen from logoTextType after the binding has received the data.
        applyCellSize(data.logoTextType);

        return true;
    }

    /**
     * Acts only on event type 245 and only when the item's own action id is 233; other events are
     * dropped after the detached check. The held event is stored before the type check, so an
     * unrelated type can replace a relevant held one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScheduleDialogDismiss(PopupEvent event) {
        TVCommonLog.i("LogoTextViewCurveW260H72Model", "ScheduleDialogDismissEvent received: " + event.type + ", " + event.seconds);

        // While detached, only the latest event of each kind is kept and is replayed from
        // onStart; an older held event is replaced, not queued.
        if (!isAttached()){
            pendingScheduleEvent = event;
            return;
        }

        if (245 != event.type) {
            return;
        }

        ItemInfo itemInfo = getItemInfo();
        if (itemInfo == null) {
            return;
        }

        Action action = itemInfo.action;
        if (action == null || action.actionId != 233) {
            return;
        }

        // A value of 0 or any negative stops the countdown and restores the text. For example, 10
        // starts a ten-second countdown, replacing any running one.
        int seconds = event.seconds;
        if (seconds <= 0) {
            // 停止倒计时
            stopCountdown();
        } else {
            // 开始/更新倒计时, 单位：秒
            startCountdown(seconds);
        }
    }

    /**
     * The isRegistered guard keeps repeated lifecycle updates from registering twice, which the
     * event bus rejects with an exception.
     */
    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        if(!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * The click is recorded for reporting before the superclass handles it. Any click then clears
     * forceFollowed, so later pgc or team events and rebinds follow the stored state again.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        if (forceFollowed) {
            forceFollowed = false;
        }
    }

    /**
     * Only a chase action whose cid equals event.cid is updated, and only the add-success and
     * delete-success names change the state. Other event names are ignored. The text is written
     * into the binding's data object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        if (!isAttached()){
            pendingChaseEvent = event;
            return;
        }
        Action action = super.resolveAction();
        if (isChaseCidAction(action) && action != null && action.actionArgs != null && action.actionArgs.containsKey("cid")) {
            String cid = action.actionArgs.get("cid").strVal;
            if (!TextUtils.equals(cid, event.cid)) {
                return;
            }
            if (TextUtils.equals(event.eventName, "CHASE_CLOUD_ADD_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText(ApplicationConfig.getAppContext().getString(R.string.CHASE_ADDED));
                getComponent().setTitle(info.getMainText());
                updateChaseState(true);
            } else if (TextUtils.equals(event.eventName, "CHASE_CLOUD_DELETE_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText(ApplicationConfig.getAppContext().getString(R.string.CHASE_ADD));
                getComponent().setTitle(info.getMainText());
                updateChaseState(false);
            }
        }
    }

    /**
     * event.subtitle carries the id and event.title the status name. The cid branch and the
     * pgc/team branch are both checked. Failure statuses only show a toast and leave the state as
     * it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair event) {
        if (!isAttached()){
            pendingFollowEvent = event;
            return;
        }
        TVCommonLog.isDebug();
        Action action = super.resolveAction();
        if (isFollowCidAction(action)) {

            if (action == null) {
                return;
            }
            if (action.actionArgs == null || !action.actionArgs.containsKey("cid")) {
                return;
            }
            String cid = action.actionArgs.get("cid").strVal;
            if (!TextUtils.equals(cid, event.subtitle)) {
                return;
            }
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText(ApplicationConfig.getAppContext().getString(R.string.FOLLOWED));
                getComponent().setTitle(info.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_ADD_SUCCESS));
                updateCidFollowState(true);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_ADD_FAIL));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW));
                getComponent().setTitle(info.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_DELETE_SUCCESS));
                updateCidFollowState(false);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_DELETE_FAIL));
            }
        }

        // Matches event.subtitle against either the pgc or team id. While forceFollowed is set,
        // the whole branch is skipped after logging.
        if (isFollowPgcAction(action) || isFollowTeamAction(action)) {
            if (action == null || action.actionArgs == null || (!action.actionArgs.containsKey("pgc_id") && !action.actionArgs.containsKey("team_id"))) {
                return;
            }
            Value pgcValue = action.actionArgs.get("pgc_id");
            Value tvValue = action.actionArgs.get("team_id");
            // A missing key becomes an empty string for the comparison. For example, an action
            // with only team_id "t1" and an event subtitle "t1" fails on pgc, matches on team, and
            // proceeds.
            String pgc = pgcValue == null ? "" : pgcValue.strVal;
            String tv = tvValue == null ? "" : tvValue.strVal;
            if ((!TextUtils.equals(pgc, event.subtitle) &&
                    !TextUtils.equals(tv, event.subtitle)) || forceFollowed) {
                TVCommonLog.i("LogoTextViewCurveW260H72Model", "isForceFollowed = " + forceFollowed);
                return;
            }
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBED));
                getComponent().setTitle(info.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBE_ADD_SUCCESS));
                updateTeamFollowButton(true);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBE_ADD_FAIL));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                LogoTextViewInfo info = getBinding().getData();
                info.setMainText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBE));
                getComponent().setTitle(info.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBE_DELETE_SUCCESS));
                updateTeamFollowButton(false);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.SUBSCRIBE_DELETE_FAIL));
            }

        }
    }

    /**
     * Re-reads the record stores instead of trusting the event's payload. The follow variants get
     * a throwaway LogoTextViewInfo, so only the title and logo state change and the bound data
     * keeps its text. The chase variant writes into getData2().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(PassThroughTwentySeven event) {
        if (!isAttached()){
            pendingFollowUpdateEvent = event;
            return;
        }
        Action action = super.resolveAction();
        if (isFollowCidAction(action)) {
            updateCidFollowButton(new LogoTextViewInfo());
        }
        if (isFollowPgcAction(action)) {
            updatePgcButton(new LogoTextViewInfo());
        }
        if (isFollowTeamAction(action)) {
            updateTeamButton(new LogoTextViewInfo());
        }
        if (isChaseCidAction(action)) {
            updateVideoFollowButton(getData2());
        }
    }

    /**
     * Replays held events in the order follow, follow-update, chase, schedule. Each field is
     * cleared after its handler returns.
     */
    @Override
    protected void onStart(TVLifecycleOwner lifecycleOwner) {
        super.onStart(lifecycleOwner);
        if (pendingFollowEvent != null) {
            onFollowCloudEvent(pendingFollowEvent);
            pendingFollowEvent = null;
        }
        if (pendingFollowUpdateEvent != null) {
            onFollowUpdateEvent(pendingFollowUpdateEvent);
            pendingFollowUpdateEvent = null;
        }
        if (pendingChaseEvent != null) {
            onChaseCloudEvent(pendingChaseEvent);
            pendingChaseEvent = null;
        }
        if (pendingScheduleEvent != null) {
            handleScheduleDialogDismiss(pendingScheduleEvent);
            pendingScheduleEvent = null;
        }
    }

    @Override
    public LogoTextCurveH72Component createComponent() {
        return new LogoTextCurveH72Component();
    }

    /**
     * Nulling the caches makes the next bind report every state again. Clearing and dropping the
     * handler means a pending tick never fires after a stop. The title is not restored here, so a
     * countdown suffix can remain until the next bind.
     */
    @Override
    protected void onStop(TVLifecycleOwner lifecycleOwner) {
        super.onStop(lifecycleOwner);
        forceFollowed = false;
        cidFollowed = null;
        teamFollowed = null;
        chaseAdded = null;

        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    protected LogoTextBinder<LogoTextCurveH72Component> createBinding() {
        return new LogoTextBinder<>();
    }

    /**
     * Unregisters from the event bus and discards held events, so anything received while detached
     * before this point is never replayed.
     */
    @Override
    protected void onStop2() {
        super.onStop2();
        InterfaceTools.getEventBus().unregister(this);
        pendingFollowUpdateEvent = null;
        pendingFollowEvent = null;
        pendingChaseEvent = null;
        pendingScheduleEvent = null;
    }

    @Override
    public BaseRectStyle createCssData() {
        return new WideRectStyle();
    }

    /**
     * Overwrites the "update_btn_type" and "reserve_state" keys in the item's own report map, with
     * "1" or "0" for the state. It then applies the map to the root view and schedules an exposure
     * pass 1000 ms later. If the item, its report info or its map is null, nothing is reported.
     */
    public void reportReserveState(final boolean isReserved) {
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null && itemInfo.dtReportInfo != null
                && null != itemInfo.dtReportInfo.reportData) {
            itemInfo.dtReportInfo.reportData.remove("update_btn_type");
            itemInfo.dtReportInfo.reportData.put("update_btn_type", "book");
            itemInfo.dtReportInfo.reportData.remove("reserve_state");
            itemInfo.dtReportInfo.reportData.put("reserve_state", isReserved ? "1" : "0");
            DatongReportHelper.setElementParams(getRootView(), itemInfo.dtReportInfo.reportData);
            DatongReportHelper.traverseExposureDelayed(1000L);
        }
    }

    /**
     * Despite the parameter name, it is called with the follow state of the cid, team and pgc
     * buttons. Item info is read when the runnable runs one second later, so it reflects whatever
     * item is bound then.
     */
    public void reportButtonExposure(final boolean isReserved) {

        /**
         * Reports the button state one second later on the main thread.
         */
        ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                ReportModuleInfo reportBodyInfo = new ReportModuleInfo();
                reportBodyInfo.jumpTo = 73;
                // With no item or report info, null report data is passed to the parameter
                // builder.
                Map<String, String> reportData = getItemInfo() == null || getItemInfo().dtReportInfo == null ? null : getItemInfo().dtReportInfo.reportData;
                HashMap<String, Object> reportBodyMap = DatongReportHelper.buildReportParams(reportBodyInfo, reportData, true);
                String afterReplacedElementName = DatongReportHelper.followOrCollect(isReserved, true);
                DatongReportHelper.setElementIdAndParams(getRootView(), afterReplacedElementName, reportBodyMap);
                DatongReportHelper.reportExposure(getRootView(), reportBodyMap);
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Sets only the component title and leaves the data's main text unchanged, which the countdown
     * relies on to rebuild the suffix each tick.
     */
    public void setButtonText(String text) {
        getComponent().setTitle(text);
    }

    public void setButtonTextRes(int resId) {
        getComponent().setMaxWidthNoRefresh(resId);
    }
}
