/*
 * Drives a wide logo-and-text button card that can act as a follow button, a subscribe button, a
 * reserve button or a countdown button, chosen from the args of the resolved action and from the
 * base class's reserve checks. On bind, and again on follow events from the EventBus, it looks up
 * the id in the follow store, then sets the title, the placeholder logos and a report when the
 * state changes. Events that arrive while the view is detached are kept in pending fields and
 * replayed by onBindData. A main-looper Handler ticks a per-second countdown and posts the action
 * when it reaches zero. Reserve logos load through Glide, with placeholders used when no URL is
 * set.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.cardstyle.BaseRectStyle;
import app.cardstyle.WideRectStyle;
import app.follow.event.ActionHolder;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.FollowUpdateEvent;
import app.follow.event.PopupEvent;
import app.follow.event.TitlePair;
import app.poster.LogoTextCurveCard;
import app.ui.holder.LogoTextBinder;
import app.ui.text.ImageComponent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CPLogoTextViewCurveW260H72Model extends LogoTextCurveCard<CPLogoTextCurveH72Component> {

    private static final String TAG = "CPLogoTextViewCurveW260H72Model";

    private LogoTextViewInfo logoTextInfo;
    /**
     * Read by updatePgcButton, where true shows "subscribed" even without a stored record, and by
     * onFollowCloudEvent, where true drops pgc and team events; onStop and onClick reset it to
     * false.
     */
    private boolean forceFollowed = false;
    /**
     * The three Booleans are tri-state: null means nothing reported yet, so the first update
     * always reports, and later updates report only on a change; onStop resets them to null.
     */
    private Boolean teamFollowed = null;
    private Boolean followState = null;
    private Boolean reserveState = null;
    /**
     * Kept as one instance so removeRunnableOnMainThread can cancel a refresh already posted by
     * updateReserveButton before a new one is queued, and again in onStop2.
     */
    private final Runnable refreshLogoRunnable = this::updateReserveButtonLogo;
    /**
     * Created lazily by startCountdown and set to null in onStop, so a later countdown gets a new
     * handler.
     */
    private Handler countdownHandler;
    /**
     * Each pending field holds only the most recent event of its type that arrived while detached;
     * a later one overwrites an earlier one.
     */
    private FollowUpdateEvent pendingFollowUpdateEvent;
    private TitlePair pendingFollowCloudEvent;
    private PopupEvent pendingScheduleDismissEvent;
    private ChaseCloudEvent pendingChaseCloudEvent;

    /**
     * Message 0 is a countdown tick with the remaining seconds in arg1, and message 1 restores the
     * plain title. The weak reference keeps queued delayed ticks from holding the model in memory.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<CPLogoTextViewCurveW260H72Model> ownerRef;

        @Override
        public void handleMessage(Message msg) {
            CPLogoTextViewCurveW260H72Model owner = ownerRef.get();
            if (owner == null) {
                return;
            }

            // Trace for startCountdown(3): the first tick shows "Main(3s)" and queues arg1=2 for
            // 1000 ms, then "Main(2s)", then "Main(1s)". The tick with arg1=0, about 3 s after the
            // start, restores "Main" and posts an ActionHolder with the action.
            if (msg.what == 0) {
                // This calls the overriding resolveAction, so a reserve action carries the extra
                // reserve args. If the action or the data is null, no next tick is queued and the
                // countdown ends quietly.
                Action action = owner.resolveAction();
                LogoTextViewInfo logoTextInfo = owner.getData2();
                if (action == null || logoTextInfo == null)
                    return;
                int seconds = msg.arg1;
                if (seconds == 0) {
                    owner.setButtonText(logoTextInfo.mainText);
                    InterfaceTools.getEventBus().post(new ActionHolder(action));
                } else {
                    String newTitle = logoTextInfo.mainText + "(" + seconds + "s)";
                    owner.setButtonText(newTitle);
                    // Targeting this handler with what=0 lets removeMessages(0) and
                    // removeCallbacksAndMessages cancel the queued tick.
                    Message newMsg = Message.obtain(this, 0, seconds - 1, 0);
                    sendMessageDelayed(newMsg, 1000);
                }
            } else if (msg.what == 1) {
                LogoTextViewInfo logoTextInfo = owner.getData2();
                if (logoTextInfo == null)
                    return;
                owner.setButtonText(logoTextInfo.mainText);
            }
        }

        private CountdownHandler(CPLogoTextViewCurveW260H72Model owner) {
            // Bound to the main looper, so handleMessage runs on the UI thread whatever thread
            // sends the message.
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }
    }

    public void setButtonText(String text) {
        getComponent().setTitle(text);
    }

    public void setButtonIcon(Drawable icon) {
        getComponent().setLogoDrawable(icon);
    }

    /**
     * Clears every queued message first, so a restart replaces a running countdown instead of
     * running two at once. The first tick is sent with no delay.
     */
    public void startCountdown(int delaySecond) {
        if (countdownHandler == null) {
            countdownHandler = new CountdownHandler(this);
        }
        countdownHandler.removeCallbacksAndMessages(null);
        Message msg = Message.obtain(countdownHandler, 0, delaySecond, 0);
        countdownHandler.sendMessage(msg);
    }

    /**
     * Drops queued ticks and queues a title reset. It does nothing if no countdown was ever
     * started or onStop has dropped the handler.
     */
    public void stopCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeMessages(0);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        // EventBus throws if a subscriber is registered twice, and this method can run more than
        // once, so the check is needed. onStop2 unregisters.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * True only for actionId 73 with a non-empty "pgc_id". The three follow checks are not
     * exclusive: an action with both "cid" and "team_id" passes two of them, and callers then run
     * both updates, so the later one sets the final title.
     */
    private boolean isPgcFollowAction(Action action) {
        if (action == null) {
            return false;
        }
        if (action.actionId == 73 && action.actionArgs != null && action.actionArgs.containsKey("pgc_id") && !TextUtils.isEmpty(action.actionArgs.get("pgc_id").strVal)) {
            return true;
        }
        return false;
    }

    private boolean isTeamFollowAction(Action action) {
        if (action == null) {
            return false;
        }
        if (action.actionId == 73 && action.actionArgs != null && action.actionArgs.containsKey("team_id") && !TextUtils.isEmpty(action.actionArgs.get("team_id").strVal)) {
            return true;
        }
        return false;
    }

    private boolean isCidFollowAction(Action action) {
        if (action == null) {
            return false;
        }
        if (action.actionId == 73 && action.actionArgs != null && action.actionArgs.containsKey("cid") && !TextUtils.isEmpty(action.actionArgs.get("cid").strVal)) {
            return true;
        }
        return false;
    }

    /**
     * Reserve actions are recognised by actionId 246 alone; their args are not inspected.
     */
    private boolean isReverseButtonAction(Action action) {
        return action != null && action.actionId == 246;
    }

    /**
     * The follow record is looked up by the action's "cid". No record, or an empty cover id, gives
     * the "follow" title and the unfollowed state. The title is written into the passed data, so a
     * caller passing a throwaway LogoTextViewInfo changes only the on-screen title.
     */
    private void updateCidButton(LogoTextViewInfo data) {
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("cid")) {
            setDrawablesBound(true);

            VideoInfo info = FollowManager.getVideoRecordById(action.actionArgs.get("cid").strVal);
            if (info == null || TextUtils.isEmpty(info.c_cover_id)) {
                data.setMainText(ApplicationConfig.getAppContext().getString(R.string.btn_title_follow));
                getComponent().setTitle(data.getMainText());
                updateFollowState(false);
            } else {
                data.setMainText(ApplicationConfig.getAppContext().getString(R.string.btn_title_followed));
                getComponent().setTitle(data.getMainText());
                updateFollowState(true);
            }

        }
    }


    /**
     * A missing or empty pgc record shows "subscribe" unless forceFollowed is set, in which case
     * it shows "subscribed". Both outcomes update the shared team follow state.
     */
    private void updatePgcButton(LogoTextViewInfo data) {
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("pgc_id")) {
            setDrawablesBound(true);

            PgcInfo info = FollowManager.getPgcInfo(action.actionArgs.get("pgc_id").strVal);
            TVCommonLog.i(TAG, "updateSubscriberButton isForceFollowed=" + forceFollowed);
            if ((info == null || TextUtils.isEmpty(info.pgc_id)) && !forceFollowed) {
                data.setMainText(ApplicationConfig.getApplication().getString(R.string.subscribe_title_subscribe));
                getComponent().setTitle(data.getMainText());
                updateTeamFollowState(false);
            } else {
                data.setMainText(ApplicationConfig.getApplication().getString(R.string.subscribe_title_subscribed));
                getComponent().setTitle(data.getMainText());
                updateTeamFollowState(true);
            }
        }
    }

    /**
     * Works like updatePgcButton, but with the team record and no forceFollowed override.
     */
    private void updateTeamButton(LogoTextViewInfo data) {
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("team_id")) {
            setDrawablesBound(true);

            TeamInfo info = FollowManager.getTeamInfo(action.actionArgs.get("team_id").strVal);
            if (info == null || TextUtils.isEmpty(info.team_id)) {
                data.setMainText(ApplicationConfig.getApplication().getString(R.string.subscribe_title_subscribe));
                getComponent().setTitle(data.getMainText());
                updateTeamFollowState(false);
            } else {
                data.setMainText(ApplicationConfig.getApplication().getString(R.string.subscribe_title_subscribed));
                getComponent().setTitle(data.getMainText());
                updateTeamFollowState(true);
            }

        }
    }

    /**
     * Picks the text and colour from hasReservableVideo(). When reserved, it uses the
     * "button_reversed_text" extra, or the default reserved string if that is empty. Otherwise it
     * uses mainText, or the default reserve string if that is empty. The logos are then refreshed
     * on the main thread.
     */
    protected void updateReverseButton() {
        if (logoTextInfo == null) {
            TVCommonLog.w(TAG, "updateReverseButton mData is null,return!");
            return;
        }
        String buttonText = null;
        int textColor;
        Map<String, Value> extra = super.getExtraData();
        if (hasReservableVideo()) {
            // 是否使用json 里面传过来的
            buttonText = TvVideoUtils.getStringValue(extra, "button_reversed_text", "");
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = ApplicationConfig.getAppContext().getString(R.string.tv_reserved_status);
            }
            textColor = R.color.reserve_text_reserved;
        } else {
            buttonText = logoTextInfo.mainText;
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = ApplicationConfig.getAppContext().getString(R.string.tv_reserve_action);
            }
            textColor = R.color.reserve_text_normal;
        }

        getComponent().setTitle(buttonText);
        int c = DrawableGetter.getColor(textColor);
        getComponent().setPrimaryColor(c);

        // Removing the queued refresh first leaves at most one pending when this is called
        // repeatedly off the main thread.
        ThreadPoolUtils.removeRunnableOnMainThread(refreshLogoRunnable);
        // On the main thread the logo refresh runs at once; from any other thread it is posted
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateReserveButtonLogo();
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(refreshLogoRunnable);
        }
        bindLogoDrawables();
    }

    /**
     * The normal logo uses secondLogoPic when reserved and logoPic otherwise, falling back to
     * logoPic when the chosen URL is empty. Example: reserved, empty secondLogoPic, logoPic "a"
     * loads "a". If both are empty, any load is cancelled and reserve placeholders are applied.
     */
    private void updateReserveButtonLogo() {
        if (logoTextInfo == null) {
            TVCommonLog.w(TAG, "updateReserveButtonLogo mData is null,return!");
            return;
        }
        refreshDrawables();
        boolean reserved = hasReservableVideo();
        String logoUrl = null;
        if (reserved) {
            logoUrl = logoTextInfo.secondLogoPic;
        } else {
            logoUrl = logoTextInfo.logoPic;
        }
        if (TextUtils.isEmpty(logoUrl)) {
            logoUrl = logoTextInfo.logoPic;
        }
        ImageComponent comp = getComponent().getLogoImage();
        if (comp != null) {
            if (!TextUtils.isEmpty(logoUrl)) {
                // SIZE_ORIGINAL loads the image at its own size rather than scaling it to the
                // target, and the result goes to setLogoDrawable.
                GlideServiceHelper.getGlideService().into(this,
                        GlideServiceHelper.getGlideService().with(this)
                                .load(logoUrl)
                                .override(Target.SIZE_ORIGINAL),
                        comp, getComponent()::setLogoDrawable);
            } else {
                // Cancelling keeps an earlier load still in flight from replacing the placeholder
                // set next.
                GlideServiceHelper.getGlideService().cancel(getRootView(), comp);
                updateReserveState(reserved);
            }
        }

        // The focused logo follows the same rule with focusSecondLogoPic and focusLogoPic.
        // updateReserveState may run for both images, but it reports only on a change.
        String focusLogoUrl = null;
        if (reserved) {
            focusLogoUrl = logoTextInfo.focusSecondLogoPic;
        } else {
            focusLogoUrl = logoTextInfo.focusLogoPic;
        }
        if (TextUtils.isEmpty(focusLogoUrl)) {
            focusLogoUrl = logoTextInfo.focusLogoPic;
        }
        ImageComponent focusComp = getComponent().getBgImage();
        if (focusComp != null) {
            if (!TextUtils.isEmpty(focusLogoUrl)) {
                GlideServiceHelper.getGlideService().into(this,
                        GlideServiceHelper.getGlideService().with(this)
                                .load(focusLogoUrl)
                                .override(Target.SIZE_ORIGINAL),
                        focusComp, getComponent()::setFocusLogoDrawable);
            } else {
                GlideServiceHelper.getGlideService().cancel(getRootView(), focusComp);
                updateReserveState(reserved);
            }
        }
    }

    /**
     * While detached, the event is stored whatever its type. Otherwise only type 245 on an action
     * with actionId 233 matters: seconds of 0 or less stops the countdown and restores the title,
     * and seconds=5 counts "(5s)" down to zero and then posts the action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleScheduleDialogDismiss(PopupEvent event) {
        TVCommonLog.i(TAG, "ScheduleDialogDismissEvent received: " + event.type + ", " + event.seconds);
        if (!isAttached()) {
            pendingScheduleDismissEvent = event;
            return;
        }
        if (245 != event.type) {
            return;
        }
        Action action = super.resolveAction();
        if (action == null)
            return;
        if (action.actionId != 233)
            return;
        if (event.seconds <= 0) {
            stopCountdown();
        } else {
            startCountdown(event.seconds);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        forceFollowed = false;
        followState = null;
        teamFollowed = null;
        reserveState = null;
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        logoTextInfo = data;
        applyLogoSize(data.logoTextType);
        if (isAppointmentOrChase()) {
            if (!isFollowButton()) {
                setDrawablesBound(true);
            }
        }
        return true;
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);

        dispatchPendingEvents();

        ItemInfo itemInfo = getItemInfo();
        OneRefreshViewInfo refreshView = getViewInfo();
        Action action = super.resolveAction();
        getComponent().setTitle(data.getMainText());
        getComponent().setMarquee(true);
        // Follow and reserve updates run only when item or view info is present. Their writes to
        // data's mainText happen before the binding receives data.
        if (itemInfo != null || refreshView != null) {
            if (isCidFollowAction(action)) {
                updateCidButton(data);
            }
            if (isPgcFollowAction(action)) {
                updatePgcButton(data);
            }
            if (isTeamFollowAction(action)) {
                updateTeamButton(data);
            }
            if (isAppointmentOrChase()) {
                if (!isFollowButton()) {
                    updateReverseButton();
                }
            }
            // The pending chase event is replayed here, after the buttons are updated, rather than
            // in dispatchPendingEvents.
            if (pendingChaseCloudEvent != null) {
                onChaseCloudEvent(pendingChaseCloudEvent);
                pendingChaseCloudEvent = null;
            }
        }
        getBinding().setData(data);
        // logoTextType 25 gets a fixed icon, set after the binding so it is not overwritten.
        if (data.logoTextType == 25) {
            setButtonIcon(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.logo_text_type_icon));
        }
        if (isAppointmentOrChase()) {
            if (!isFollowButton()) {
                bindLogoDrawables();
            }
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        ThreadPoolUtils.removeRunnableOnMainThread(refreshLogoRunnable);
        InterfaceTools.getEventBus().unregister(this);
        pendingFollowUpdateEvent = null;
        pendingFollowCloudEvent = null;
        pendingScheduleDismissEvent = null;
        pendingChaseCloudEvent = null;
    }

    /**
     * Replays pending events in the order cloud result, follow update, schedule dismiss, and
     * clears each field after its handler runs.
     */
    private void dispatchPendingEvents() {
        if (pendingFollowCloudEvent != null) {
            onFollowCloudEvent(pendingFollowCloudEvent);
            pendingFollowCloudEvent = null;
        }
        if (pendingFollowUpdateEvent != null) {
            onFollowUpdateEvent(pendingFollowUpdateEvent);
            pendingFollowUpdateEvent = null;
        }
        if (pendingScheduleDismissEvent != null) {
            handleScheduleDialogDismiss(pendingScheduleDismissEvent);
            pendingScheduleDismissEvent = null;
        }
        if (pendingFollowUpdateEvent != null) {
            onFollowUpdateEvent(pendingFollowUpdateEvent);
            pendingFollowUpdateEvent = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        if (!isAttached()) {
            pendingChaseCloudEvent = event;
            return;
        }
        Action action = super.resolveAction();

        if (action == null)
            return;

        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("cid")) {
            Value field = action.actionArgs.get("cid");
            if (field != null) {
                if (!TextUtils.equals(field.strVal, event.cid))
                    return;
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        if (!isAttached()) {
            pendingFollowUpdateEvent = event;
            return;
        }

        Action action = super.resolveAction();
        if (isCidFollowAction(action)) {
            updateCidButton(new LogoTextViewInfo());
        }

        if (isPgcFollowAction(action)) {
            updatePgcButton(new LogoTextViewInfo());
        }

        if (isTeamFollowAction(action)) {
            updateTeamButton(new LogoTextViewInfo());
        }

        if (isAppointmentOrChase()) {
            if (!isFollowButton()) {
                updateReverseButton();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair event) {
        if (!isAttached()) {
            pendingFollowCloudEvent = event;
            return;
        }
        TVCommonLog.isDebug();
        Action action = super.resolveAction();

        if (isCidFollowAction(action)) {
            if (action == null)
                return;

            if (action.actionArgs == null || !action.actionArgs.containsKey("cid"))
                return;

            Value field = action.actionArgs.get("cid");
            String cid = field.strVal;
            if (!TextUtils.equals(cid, event.subtitle)) {
                return;
            }

            TipsToastManager.getInstance().dismiss();
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                LogoTextViewInfo data = getBinding().getData();
                data.setMainText(ApplicationConfig.getAppContext().getString(R.string.btn_title_followed));
                getComponent().setTitle(data.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.L_follow_tips_add_save));
                updateFollowState(true);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.L_follow_tips_add_unsave));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                LogoTextViewInfo data = getBinding().getData();
                data.setMainText(ApplicationConfig.getAppContext().getString(R.string.btn_title_follow));
                getComponent().setTitle(data.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.L_follow_tips_del_save));
                updateFollowState(false);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.L_follow_tips_del_unsave));
            }
        }

        if (isPgcFollowAction(action) || isTeamFollowAction(action)) {
            if (action == null)
                return;

            // The check returns unless "pgc_id" or "team_id" is present, so pgc and team actions
            // pass through here.
            if (action.actionArgs == null || (!action.actionArgs.containsKey("pgc_id") && !action.actionArgs.containsKey("team_id")))
                return;

            Value pgcField = action.actionArgs.get("pgc_id");
            Value teamField = action.actionArgs.get("team_id");
            String pgcId = (pgcField == null) ? "" : pgcField.strVal;
            String teamId = (teamField == null) ? "" : teamField.strVal;
            // Either id matching the subtitle is enough. Example: pgc_id "p1" with no team_id
            // gives teamId "", and subtitle "p1" passes. A set forceFollowed drops the event.
            if ((!TextUtils.equals(pgcId, event.subtitle) && !TextUtils.equals(teamId, event.subtitle)) || forceFollowed) {
                TVCommonLog.i(TAG, "isForceFollowed = " + forceFollowed);
                return;
            }

            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                LogoTextViewInfo data = getBinding().getData();
                data.setMainText(ApplicationConfig.getApplication().getString(R.string.subscribe_title_subscribed));
                getComponent().setTitle(data.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.follow_tips_add_save));
                updateTeamFollowState(true);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.follow_tips_add_unsave));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                LogoTextViewInfo data = getBinding().getData();
                data.setMainText(ApplicationConfig.getApplication().getString(R.string.subscribe_title_subscribe));
                getComponent().setTitle(data.getMainText());
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.follow_tips_del_save));
                updateTeamFollowState(false);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getApplication().getString(R.string.follow_tips_del_unsave));
            }
        }
    }

    /**
     * Reports only on the first call or a change, but always sets the placeholders. The focused
     * placeholder is chosen from a pair by the current UI type.
     */
    private void updateReserveState(boolean reserve) {
        setDrawablesBound(true);
        if (reserveState == null || reserveState != reserve) {
            reserveState = reserve;
            reportReserveState(reserve);
        }

        int focusDrawableId = getUiType().selectPair(
                com.lanvenex.video.R.drawable.reserve_logo_focused,
                com.lanvenex.video.R.drawable.reserve_logo_focused_alt);

        int nonFocusDrawableId = com.lanvenex.video.R.drawable.reserve_logo_normal;

        setLogoPlaceholder(nonFocusDrawableId);
        setFocusLogoPlaceholder(focusDrawableId);
    }

    /**
     * Example: true gives the followed_logo_normal placeholder and the focused pair for followed;
     * false gives follow_logo and the follow pair, both chosen by UI type.
     */
    private void updateFollowState(boolean isFollow) {
        if (followState == null || followState != isFollow) {
            followState = isFollow;
            reportFollowState(isFollow);
        }


        int followDrawableResId = getUiType().selectPair(
                com.lanvenex.video.R.drawable.follow_logo,
                com.lanvenex.video.R.drawable.follow_logo_alt);

        int followedDrawableResId = getUiType().selectPair(
                com.lanvenex.video.R.drawable.followed_logo_focused,
                com.lanvenex.video.R.drawable.followed_logo_focused_alt);

        int drawableResId = isFollow ? com.lanvenex.video.R.drawable.followed_logo_normal : com.lanvenex.video.R.drawable.follow_logo;
        setLogoPlaceholder(drawableResId);

        int focusDrawableResId = isFollow ? followedDrawableResId : followDrawableResId;
        setFocusLogoPlaceholder(focusDrawableResId);
    }


    /**
     * Uses its own tri-state field, teamFollowed, but shares reportFollowState with the cid path.
     * No UI-type pair is used here.
     */
    private void updateTeamFollowState(boolean isFollow) {
        if (teamFollowed == null || teamFollowed != isFollow) {
            teamFollowed = isFollow;
            reportFollowState(isFollow);
        }

        int focusedResId = isFollow ? com.lanvenex.video.R.drawable.subscribed_logo : com.lanvenex.video.R.drawable.subscribe_logo;
        setLogoPlaceholder(focusedResId);

        int drawableResId = isFollow ? com.lanvenex.video.R.drawable.subscribed_logo : com.lanvenex.video.R.drawable.subscribe_logo;
        setFocusLogoPlaceholder(drawableResId);
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner owner) {
        super.onLifecycleCreate(owner);
    }

    @Override
    public Action resolveAction() {
        Action action = super.resolveAction();
        // The reserve button passes its own state along with the action
        if (isAppointmentOrChase() && isReverseButtonAction(action) && action != null && action.actionArgs != null) {
            Value reverseValue = new Value();
            reverseValue.boolVal = true;
            reverseValue.valueType = 4;
            action.actionArgs.put("is_reverse_btn", reverseValue);
            Value followedValue = new Value();
            followedValue.boolVal = hasReservableVideo();
            followedValue.valueType = 4;
            action.actionArgs.put("is_followed", followedValue);
        }
        return action;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        if (forceFollowed) {
            forceFollowed = false;
        }
    }

    @Override
    public void onDataChanged(String data, UiType uiType, String dataType, String extraData) {
        super.onDataChanged(data, uiType, dataType, getDefaultViewType(getView()));

        if (getData2() != null && getData2().logoTextType == 25) {
            setButtonIcon(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.logo_text_type_icon));
        }

        Action action = super.resolveAction();
        if (isAppointmentOrChase() && !isFollowButton()) {
            updateReverseButton();
        } else if (isCidFollowAction(action)) {
            updateCidButton(getData2());
        }
    }

    /**
     * The report info is captured now and reported 1 s later on the main thread as a module event
     * plus an exposure. Params are built with jumpTo 73, using reportData or null when the info is
     * missing.
     */
    public void reportFollowState(boolean isFollowed) {
        final DTReportInfo reportInfo = super.getDtReportInfo();
        ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                ReportModuleInfo moduleInfo = new ReportModuleInfo();
                moduleInfo.jumpTo = 73;
                HashMap<String, Object> moduleParams = DatongReportHelper.buildReportParams(moduleInfo, reportInfo == null ? null : reportInfo.reportData, true);
                DatongReportHelper.reportModuleEvent(getRootView(), DatongReportHelper.followOrCollect(isFollowed, true), moduleParams);
                DatongReportHelper.reportExposure(getRootView(), moduleParams);
            }
        }, TimeUnit.SECONDS.toMillis(1));
    }

    /**
     * Replaces "update_btn_type" with "book" and "reserve_state" with "1" or "0" in the shared
     * report data, applies them to the root view and asks for an exposure pass after 1000 ms. It
     * is skipped when the report info or its data is null.
     */
    public void reportReserveState(boolean isReserved) {
        DTReportInfo dtReportData = super.getDtReportInfo();
        if (dtReportData != null && dtReportData.reportData != null) {
            dtReportData.reportData.remove("update_btn_type");
            dtReportData.reportData.put("update_btn_type", "book");
            dtReportData.reportData.remove("reserve_state");
            dtReportData.reportData.put("reserve_state", isReserved ? "1" : "0");
            DatongReportHelper.setElementParams(getRootView(), dtReportData.reportData);
            DatongReportHelper.traverseExposureDelayed(1000);
        }
    }

    @Override
    public CPLogoTextCurveH72Component createComponent() {
        CPLogoTextCurveH72Component component = new CPLogoTextCurveH72Component();
        // Focus is enabled at creation, as the other CPLogoTextCurveH72Component factories do.
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextCurveH72Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public BaseRectStyle createCssData() {
        return new WideRectStyle();
    }

    @Override
    protected void releaseResources() {

    }
}
