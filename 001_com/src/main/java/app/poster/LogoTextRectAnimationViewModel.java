/*
 * Drives a poster button that shows a logo and text and can act as a follow, chase/appointment,
 * like or like-action toggle. The mode is recomputed from the resolved Action's id and args and
 * from the "is_reverse_btn" extra-data value each time it is asked. While bound and in a toggle
 * mode it stays registered on the event bus. Events that arrive while unbound are parked in four
 * single-slot fields and replayed from onBindData. Logo images load through Glide, and loads
 * requested off the main thread are posted to a main-looper Handler as message codes 1–3. Exposure
 * and impression reports go through the report helper, with like/follow impressions deduplicated
 * against the last reported state.
 */
package app.poster;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextW147H140RectComponent;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextW319H118RectComponent;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.LikeManager;
import com.tencent.qqlivetv.model.record.utils.FollowManageProxy;
import com.tencent.qqlivetv.model.record.utils.LikeManagerProxy;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.util.Map;

import app.batch.BatchRequestCallback;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.CountLabel;
import app.follow.event.FollowUpdateEvent;
import event.LikeUpdateEvent;
import app.follow.event.TitlePair;
import app.ui.text.ImageComponent;
import app.perf2.MainThreadIoOptHelper;
import app.viewmodel2.BaseComponentViewModel;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses fix the concrete rect component and may override updateLogo. Overridden hooks such as
 * isEmpty, onRefresh, onClear, isVisible, isFocused, setVid, setLoading and onPause are used here
 * to drive like and follow state rather than what their names suggest.
 */
public abstract class LogoTextRectAnimationViewModel<COMPONENT extends CPBaseLogoTextAnimationRectComponent>
        extends BaseComponentViewModel<LogoTextViewInfo, COMPONENT> implements BatchRequestCallback {
    /**
     * Passed to the component in onClear. Nothing here assigns it, so it stays 0 unless a subclass
     * sets it.
     */
    protected int repeatCount;
    protected LogoTextViewInfo viewInfo;
    /**
     * Key for like lookups, set through setVid. updateLikeCount ignores every CountLabel while it
     * is empty or differs from the label's text.
     */
    private String vid;
    /**
     * Set to -100 by onClear when no like label exists. updateLikeText shows a number only when
     * this is above 0.
     */
    private int likeCount;
    /**
     * The four pending-event fields each hold only the latest event received while unbound; an
     * earlier one is overwritten.
     */
    private FollowUpdateEvent followUpdateEvent;
    private TitlePair followCloudEvent;
    private ChaseCloudEvent chaseCloudEvent;
    private LikeUpdateEvent likeUpdateEvent;
    /**
     * Runs handleMessage on the main thread so logo loads requested from worker threads touch the
     * component on the UI thread; onStop2 drops its queue.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);
    /**
     * updateFocusAlpha will not raise alpha to 1 while the component animates, so ending or
     * cancelling the animation calls it again to apply the final alpha.
     */
    protected Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            updateFocusAlpha();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            updateFocusAlpha();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
    /**
     * Set only in the plain logo-text branch of onBindData when logoTextType is 100; makes both
     * logo loads apply circleCrop. Reset in onUpdateUI.
     */
    private boolean circleLogo = false;
    protected boolean liked = false;
    protected boolean followed = false;
    /**
     * Gate for updateFocusAlpha: it is set by isEmpty and by a label's visible flag, and cleared
     * in onUpdateUI and onPause.
     */
    private boolean needRefresh = false;
    /**
     * Written only through setLoading. When true, follow lookups use the cid alone, the primary
     * icon set is used, success toasts are suppressed and logo scale drops to 0.8.
     */
    private boolean cidMode;
    /**
     * Mirrors the follow state only when cidMode is on; otherwise it keeps its last value until
     * onStop2 resets it.
     */
    private boolean reserved = false;
    /**
     * Last reported follow and like states, used so an impression is sent only when the state
     * changes. Both start false, so a first report happens only once the state is true.
     */
    private boolean lastFollowReported = false;
    private boolean lastLikeReported = false;

    protected boolean isAppointmentAction(Action action) {
        return action != null && action.actionId == 228;
    }

    public boolean isReserved() {
        return reserved;
    }

    protected boolean isFollowAction(Action action) {
        return action != null && action.actionId == 13;
    }

    /**
     * True only when the action has a "cid" arg, "is_reverse_btn" is "appointment" or "add_chase",
     * and the local follow record for that cid has a non-empty c_cover_id. A "follow" type
     * therefore always yields false here, even though isChaseMode accepts it.
     */
    public boolean isCidFollowed() {
        boolean isFollow = false;
        Action action = super.resolveAction();
        if (action != null && action.actionArgs != null && action.actionArgs.containsKey("cid")) {
            Value vCid = action.actionArgs.get("cid");
            String logicType = TvVideoUtils.getStringValue(super.getExtraData(), "is_reverse_btn", "");
            if (TextUtils.equals("appointment", logicType) || TextUtils.equals("add_chase", logicType)) {
                String cid = vCid == null ? "" : vCid.strVal;
                VideoInfo videoInfo = FollowManageProxy.getInstance().getLocalVideoRecord(cid, "");
                if (videoInfo != null && !TextUtils.isEmpty(videoInfo.c_cover_id)) {
                    isFollow = true;
                }
            }
        }
        return isFollow;
    }

    protected boolean isPlayAction(Action action) {
        return action != null && action.actionId == 246;
    }

    /**
     * Unbound, or in none of the four toggle modes, means unregister. Because isLikeMode and
     * isLikeAction are true for a null action, a view with no action stays registered. The
     * isRegistered check matters because the EventBus library throws when the same subscriber
     * registers twice.
     */
    private void updateEventBusRegistration() {
        if (!isBound()) {
            unregisterEventBus();
            return;
        }

        if (!isVidFollowMode() && !isLikeMode() && !isLikeAction() && !isChaseMode()) {
            unregisterEventBus();
            return;
        }

        if (InterfaceTools.getEventBus().isRegistered(this)) {
            return;
        }

        InterfaceTools.getEventBus().register(this);
    }

    /**
     * When unbound the event is parked for replay. The subtitle must match the action's cid in
     * cidMode, or its vid in vid-follow mode. In plain follow mode without cidMode, neither branch
     * runs and the event applies whatever its subtitle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowCloudEvent(TitlePair event) {
        if (!isBound()) {
            followCloudEvent = event;
            return;
        }

        TVCommonLog.isDebug();

        Action action = super.resolveAction();
        if (isVidFollowMode() || isFollowMode()) {
            if (action == null || action.actionArgs == null) {
                return;
            }
            if (cidMode) {
                if (!action.actionArgs.containsKey("cid")) {
                    return;
                }
                Value vCid = action.actionArgs.get("cid");
                if (!TextUtils.equals(vCid == null ? "" : vCid.strVal, event.subtitle)) {
                    return;
                }
            } else if (isVidFollowMode()) {
                if (!action.actionArgs.containsKey("vid")) {
                    return;
                }
                Value vVid = action.actionArgs.get("vid");
                if (!TextUtils.equals(vVid == null ? "" : vVid.strVal, event.subtitle)) {
                    return;
                }
            }

            // Any toast already on screen is dismissed first so the result toast replaces it.
            TipsToastManager.getInstance().dismiss();
            // Add or delete success updates the text and icons, while failures only toast. In
            // cidMode the success toasts are skipped, but the failure toasts still show.
            if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_SUCCESS")) {
                getComponent().setText(ApplicationConfig.getAppContext().getString(R.string.FOLLOWED_TEXT));
                if (!cidMode) {
                    TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_SUCCESS_TOAST));
                }
                updateFollowState(true);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_ADD_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_FAIL_TOAST));
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_SUCCESS")) {
                getComponent().setText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_TEXT));
                if (!cidMode) {
                    TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.UNFOLLOW_SUCCESS_TOAST));
                }
                updateFollowState(false);
            } else if (TextUtils.equals(event.title, "FOLLOW_CLOUD_DELETE_FAIL")) {
                TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.UNFOLLOW_FAIL_TOAST));
            }
        }
    }

    /**
     * Unlike the other handlers, this one drops the event instead of parking it when the component
     * itself is not yet bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUpdateEvent(FollowUpdateEvent event) {
        if (!isBound()) {
            followUpdateEvent = event;
            return;
        }

        if (!getComponent().isBound()) {
            TVCommonLog.w("LogoTextRectAnimationViewModel", "canvas is not yet bind,return!");
            return;
        }

        // Vid-follow and chase are checked in that order. isVidFollowMode already excludes chase
        // mode, so at most one branch applies.
        if (isVidFollowMode()) {
            updateVideoFollowState();
        } else if (isChaseMode()) {
            updateChaseText();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        if (!isBound()) {
            chaseCloudEvent = event;
            return;
        }

        if (isChaseMode()) {
            updateChaseState(event);
        }
    }

    /**
     * In like mode the full like state is reloaded through onClear; for a like action only the
     * followed flag and icons are refreshed through onRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeUpdateEvent(LikeUpdateEvent event) {
        if (!isBound()) {
            likeUpdateEvent = event;
            return;
        }

        TVCommonLog.isDebug();

        if (isLikeMode()) {
            onClear();
        } else if (isLikeAction()) {
            onRefresh();
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        super.onBind(lifecycleOwner);
        updateEventBusRegistration();
    }

    /**
     * Acts only when the action's cid equals event.subtitle. Add success shows the reversed text,
     * and delete success the normal text.
     */
    private void updateChaseState(ChaseCloudEvent event) {
        Action vidAction = super.resolveAction();
        super.getExtraData();
        if (vidAction == null || vidAction.actionArgs == null || !vidAction.actionArgs.containsKey("cid")) return;
        Value cidValue = vidAction.actionArgs.get("cid");
        String cidStr = cidValue == null ? "" : cidValue.strVal;
        if (!TextUtils.equals(cidStr, event.subtitle)) return;
        if (TextUtils.equals(event.title, "CHASE_CLOUD_ADD_SUCCESS")) {
            getComponent().setText(getButtonText(true));
            // The flag is written on the shared event object, and only while this view is shown,
            // so it is set at most once per event.
            if (isShowed() && !event.shown) {
                event.shown = true;
            }
        } else if (TextUtils.equals(event.title, "CHASE_CLOUD_DELETE_SUCCESS")) {
            getComponent().setText(getButtonText(false));
        }
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        circleLogo = false;
        liked = false;
        followed = false;
        needRefresh = false;
        updateEventBusRegistration();
        return true;
    }

    @Override
    public boolean isAsyncEnabled() {
        return true;
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        if (isVidFollowMode() || isFollowMode() || isLikeMode() || isLikeAction()) {
            return true;
        }
        updateLogo(data);
        return true;
    }

    /**
     * Loads the normal and focus logos; subclasses with their own logo images override it.
     */
    protected void updateLogo(LogoTextViewInfo data) {
        // A placeholder and error image are used only when "feeds_button_type" equals "pgc".
        setLogoAsync(data.getLogoPic(), TextUtils.equals(TvVideoUtils.getStringValue(getExtraData(), "feeds_button_type", ""), "pgc"));
        setFocusLogoAsync(data.getFocusLogoPic());
    }

    @Override
    protected void onUnbind(TVLifecycleOwner lifecycleOwner) {
        super.onUnbind(lifecycleOwner);
        unregisterEventBus();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        handler.removeCallbacksAndMessages(null);
        followUpdateEvent = null;
        followCloudEvent = null;
        chaseCloudEvent = null;
        likeUpdateEvent = null;
        cidMode = false;
        reserved = false;
        lastFollowReported = false;
        lastLikeReported = false;
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        if (isChaseMode()) {
            Action vidAction = super.resolveAction();
            if (vidAction != null) {
                if (vidAction.actionId == 246) {
                    FrameManager.getInstance().startAction(FrameManager.getInstance().getTopActivity(),
                            228, TvVideoUtils.toActionValueMap(vidAction));
                    return;
                } else if (vidAction.actionId == 73) {
                    toggleFollow();
                    return;
                }
            }
        }
        super.onClick(view);
    }

    @Override
    public boolean isEmpty() {
        needRefresh = true;
        if (getComponent().isAnimating()) {
            return false;
        } else if (!liked) {
            int count = LikeManagerProxy.getInstance().getLikeCount(vid);
            liked = true;
            followed = false;
            if (likeCount != Integer.MAX_VALUE) {
                likeCount = count + 1;
            }
            getComponent().play();
            updateLikeText();
        } else {
            int count = LikeManagerProxy.getInstance().getLikeCount(vid);
            liked = false;
            likeCount = count - 1;
            updateFocusAlpha();
            updateLikeText();
        }
        return true;
    }

    @Override
    public void onRefresh() {
        CountLabel countLabel = LikeManager.getLikeLabel(vid, false);
        followed = countLabel != null && countLabel.isHot;
        updateFollowText();
    }

    @Override
    public void onClear() {
        getComponent().setRepeatCount(repeatCount);
        CountLabel countLabel = LikeManager.getLikeLabel(vid, true);
        liked = countLabel != null && countLabel.isNew;
        likeCount = countLabel == null ? -100 : countLabel.count;
        updateFocusAlpha();
        updateLikeText();
    }

    @Override
    public boolean isVisible() {
        return followed;
    }

    @Override
    public boolean isFocused() {
        return liked;
    }

    public boolean isVidFollowMode() {
        // Requires id 73, no chase type and a "cid" arg. Since isChaseMode includes "follow", this
        // is always false in follow mode.
        Action action = super.resolveAction();
        boolean vidFollowMode = action != null && action.actionId == 73;
        return vidFollowMode && !isChaseMode() && action.actionArgs != null && action.actionArgs.containsKey("cid");
    }

    public boolean isChaseMode() {
        // "follow" counts as chase mode too, so every follow-mode check must come before a chase
        // check, as onBindData does.
        String logicType = TvVideoUtils.getStringValue(getExtraData(), "is_reverse_btn", "");
        return TextUtils.equals("appointment", logicType)
                || TextUtils.equals("add_chase", logicType)
                || TextUtils.equals("follow", logicType);
    }

    public boolean isFollowMode() {
        String logicType = TvVideoUtils.getStringValue(getExtraData(), "is_reverse_btn", "");
        return TextUtils.equals("follow", logicType);
    }

    public boolean isLikeMode() {
        // A null action counts as like mode here and as a like action below. onBindData tests like
        // mode first, so a null action takes the like path.
        Action action = super.resolveAction();
        return action == null || action.actionId == 100;
    }

    public boolean isLikeAction() {
        Action action = super.resolveAction();
        return action == null || action.actionId == 110;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLikeCount(CountLabel data) {
        if (TextUtils.equals(vid, data.text) && !TextUtils.isEmpty(vid)) {
            if (isLikeMode()) {
                liked = data.isNew;
                likeCount = liked ? Math.max(data.count, 1) : data.count;
                followed = data.isHot;
                needRefresh = data.visible;
                updateFocusAlpha();
                updateLikeText();

                // After 500 ms on the main thread an impression is sent, and only if liked changed
                // since the last report.
                ThreadPoolUtils.postDelayRunnableOnMainThread(this::reportLikeImpression, 500);

            } else if (isLikeAction()) {
                followed = data.isHot;
                updateFollowText();

                ThreadPoolUtils.postDelayRunnableOnMainThread(this::reportFollowImpression, 500);
            }
        }
    }

    @Override
    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public void setLoading(boolean loading) {
        this.cidMode = loading;
    }

    protected void updateFocusAlpha() {
        // With liked true during an animation the alpha is left alone, and the animator listener
        // applies it when the animation stops.
        if (!needRefresh) {
            return;
        }
        if (liked) {
            if (!getComponent().isAnimating()) {
                getComponent().setAlpha(1f);
            }
        } else {
            getComponent().setAlpha(0);
        }
    }

    private void updateLikeText() {
        // For example, 1234 is appended after the label as formatted by CountLabel.formatCount,
        // while 0 or -100 shows the label alone.
        if (likeCount > 0) {
            getComponent().setText(String.format("%s %s", ApplicationConfig.getAppContext().getText(liked ? R.string.LIKED_COUNT_TEXT : R.string.LIKE_COUNT_TEXT), CountLabel.formatCount(likeCount)));
        } else {
            getComponent().setText(ApplicationConfig.getAppContext().getText(liked ? R.string.LIKED_COUNT_TEXT : R.string.LIKE_COUNT_TEXT));
        }
    }

    public void updateFollowText() {
        // Text and both icons follow the same flag, using the ON or OFF drawables.
        getComponent().setText(followed ? ApplicationConfig.getAppContext().getString(R.string.PRIMARY_LIKED_TEXT) : ApplicationConfig.getAppContext().getString(R.string.PRIMARY_LIKE_TEXT));
        updateButtonIcons(followed);
    }

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);

        viewInfo = data;
        dispatchPendingEvents();
        getComponent().setLogoScale(1.0f);

        if (isVidFollowMode() || isFollowMode()) {
            updateVideoFollowState();
            if (isFollowMode()) {
                reportExposure();
            }
        } else if (isLikeMode()) {
            onClear();
        } else if (isLikeAction()) {
            onRefresh();
        } else if (isChaseMode() && !isFollowMode()) {
            updateChaseText();
        } else {
            // Plain mode: a null main text becomes empty, and 20 is passed as the line limit.
            getComponent().setTextAndMaxLines(data.getMainText() == null ? "" : data.getMainText(), 20);
            circleLogo = data.logoTextType == 100;
        }
    }

    protected void updateChaseText() {
        // The text comes from isCidFollowed, so a "follow" type always gets the non-reversed text
        // here before the exposure report.
        getComponent().setText(getButtonText(isCidFollowed()));
        reportExposure();
    }

    /**
     * The reversed text reads "button_reversed_text" and otherwise the chase-cancel string. In
     * follow mode the non-reversed text is the followed or follow string, depending on whether a
     * record exists for the action's cid or vid, and stays empty when the action is null.
     * Otherwise "button_reverse_text" is used, and the chase string when it is empty.
     */
    protected String getButtonText(boolean isReverse) {
        String buttonText = "";
        if (isReverse) {
            buttonText = TvVideoUtils.getStringValue(getExtraData(), "button_reversed_text", "");
            if (TextUtils.isEmpty(buttonText)) {
                buttonText = ApplicationConfig.getAppContext().getString(R.string.CHASE_CANCEL_TEXT);
            }
        } else {
            if (isFollowMode()) {
                if (resolveAction() != null) {
                    String cid = TvVideoUtils.getStringValue(resolveAction().actionArgs, "cid", "");
                    String vid = TvVideoUtils.getStringValue(resolveAction().actionArgs, "vid", "");
                    VideoInfo info = FollowManageProxy.getInstance().getRecordByCidOrVid(cid, vid);
                    if (info != null) {
                        buttonText = ApplicationConfig.getAppContext().getString(R.string.FOLLOWED_TEXT);
                    } else {
                        buttonText = ApplicationConfig.getAppContext().getString(R.string.FOLLOW_TEXT);
                    }
                }
            } else {
                buttonText = TvVideoUtils.getStringValue(getExtraData(), "button_reverse_text", "");
                if (TextUtils.isEmpty(buttonText)) {
                    buttonText = ApplicationConfig.getAppContext().getString(R.string.CHASE_TEXT);
                }
            }
        }
        return buttonText;
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    public void onDataChanged(String id, UiType uiType, String style, String extra) {
        super.onDataChanged(id, uiType, style, extra);
        updateIconDrawable();
    }

    @Override
    public void onPause() {
        needRefresh = false;
        if (followed) {
            followed = false;
            updateFollowText();
        } else {
            followed = true;
            updateFollowText();
        }
    }

    private void updateIconDrawable() {
        // selectQuad picks one of four drawables by the current UI type; two of the slots share
        // the default icon.
        getComponent().setBackgroundDrawable(DrawableGetter.getDrawable(getUiType().selectQuad(R.drawable.DEFAULT_ICON, R.drawable.DEFAULT_ICON_ALT, R.drawable.DEFAULT_ICON, R.drawable.DEFAULT_ICON_ALT2)));
    }

    private void updateButtonIcons(boolean visible) {
        setIconStyle(visible ? R.drawable.ICON_STYLE_ON : R.drawable.ICON_STYLE_OFF, false);
        setIconResource(visible ? R.drawable.ICON_ON : R.drawable.ICON_OFF, false);
    }

    public void setIconResource(int iconResource, boolean padding) {
        getComponent().setLogoResource(iconResource, padding);
    }

    public void setIconStyle(int iconStyle, boolean padding) {
        getComponent().setFocusLogoResource(iconStyle, padding);
    }

    public void setFocusLogoAsync(String url) {
        // A pending focus-logo load (code 3) is dropped so only the newest URL applies. On the
        // main thread it loads at once, and otherwise it is posted.
        handler.removeMessages(3);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setFocusLogo(url);
        } else {
            handler.obtainMessage(3, url).sendToTarget();
        }
    }

    private void setFocusLogo(String url) {
        // A missing image component only logs. The load uses circleCrop when circleLogo is set at
        // the time this runs.
        ImageComponent focusIconCanvas = getComponent().getFocusLogoImage();
        if (focusIconCanvas == null) {
            TVCommonLog.w("LogoTextRectAnimationViewModel", "setFocusLogo: focusLogoCanvas is null");
            return;
        }

        RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).load(url);
        if (circleLogo) {
            builder = (RequestBuilder) builder.circleCrop();
        }
        GlideServiceHelper.getGlideService().into(this, builder, focusIconCanvas);
    }

    public void setLogoAsync(String url, boolean usePlaceholder) {
        // Codes 1 and 2 both target the main logo, so both are removed before a new request.
        handler.removeMessages(1);
        handler.removeMessages(2);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setLogo(url, usePlaceholder);
        } else {
            handler.obtainMessage(usePlaceholder ? 2 : 1, url).sendToTarget();
        }
    }

    private void setLogo(String url, boolean usePlaceholder) {
        ImageComponent iconCanvas = getComponent().getLogoImage();
        if (iconCanvas == null) {
            TVCommonLog.w("LogoTextRectAnimationViewModel", "setLogo: logoCanvas is null");
            return;
        }

        RequestBuilder builder = (RequestBuilder) ((RequestBuilder) GlideServiceHelper.getGlideService().with(this)
                .load(url)
                .placeholder(usePlaceholder ? R.drawable.PLACEHOLDER_IMAGE : -1))
                .error(usePlaceholder ? R.drawable.PLACEHOLDER_IMAGE : -1);
        if (circleLogo) {
            builder = (RequestBuilder) builder.circleCrop();
        }
        GlideServiceHelper.getGlideService().into(this, builder, iconCanvas);
    }

    private void unregisterEventBus() {
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            return;
        }

        InterfaceTools.getEventBus().unregister(this);
    }

    private void updateVideoFollowState() {
        // Needs a "cid" arg. In cidMode the state comes from the cid record alone and requires a
        // non-empty c_cover_id. Otherwise it comes from a cid-or-vid lookup, and either id being
        // non-empty counts as followed.
        Action vidAction = super.resolveAction();
        if (vidAction == null || vidAction.actionArgs == null || !vidAction.actionArgs.containsKey("cid")) return;
        String cid = TvVideoUtils.getStringValue(resolveAction().actionArgs, "cid", null);
        if (cidMode) {
            VideoInfo info = FollowManageProxy.getInstance().getRecordByCid(cid);
            if (info != null && !TextUtils.isEmpty(info.c_cover_id)) {
                getComponent().setText(ApplicationConfig.getAppContext().getString(R.string.FOLLOWED_TEXT));
                updateFollowState(true);
            } else {
                getComponent().setText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_TEXT));
                updateFollowState(false);

            }
            getComponent().setLogoScale(0.8f);
        } else {
            String vid = TvVideoUtils.getStringValue(resolveAction().actionArgs, "vid", null);
            VideoInfo info = FollowManageProxy.getInstance().getRecordByCidOrVid(cid, vid);
            if (info != null && (!TextUtils.isEmpty(info.c_cover_id) || !TextUtils.isEmpty(info.v_vid))) {
                getComponent().setText(ApplicationConfig.getAppContext().getString(R.string.FOLLOWED_TEXT));
                updateFollowState(true);
            } else {
                getComponent().setText(ApplicationConfig.getAppContext().getString(R.string.FOLLOW_TEXT));
                updateFollowState(false);

            }
        }
    }

    private void updateFollowState(boolean followed) {
        // cidMode and chase mode use the primary icon set, while plain vid follow uses the
        // secondary set. Only cidMode records the state in reserved.
        if (cidMode) {
            reserved = followed;
            setIconStyle(followed ? R.drawable.ICON_STYLE_ON_PRIMARY : R.drawable.ICON_STYLE_OFF_PRIMARY, false);
            setIconResource(followed ? UiTypeCompat.selectByUiType(getUiType(), R.drawable.ICON_PRIMARY_ON, R.drawable.ICON_PRIMARY_ON_ALT) :
                    UiTypeCompat.selectByUiType(getUiType(), R.drawable.ICON_PRIMARY_OFF, R.drawable.ICON_PRIMARY_OFF_ALT), false);
        } else {
            boolean isMultiSite = isChaseMode();
            if (isMultiSite) {
                setIconStyle(followed ? R.drawable.ICON_STYLE_ON_PRIMARY : R.drawable.ICON_STYLE_OFF_PRIMARY, false);
                setIconResource(followed ? UiTypeCompat.selectByUiType(getUiType(), R.drawable.ICON_PRIMARY_ON, R.drawable.ICON_PRIMARY_ON_ALT) :
                        UiTypeCompat.selectByUiType(getUiType(), R.drawable.ICON_PRIMARY_OFF, R.drawable.ICON_PRIMARY_OFF_ALT), false);
            } else {
                setIconStyle(followed ? R.drawable.ICON_STYLE_ON_SECONDARY : R.drawable.ICON_STYLE_OFF_SECONDARY, false);
                setIconResource(followed ? UiTypeCompat.selectByUiType(getUiType(), R.drawable.ICON_ON_SECONDARY, R.drawable.ICON_STYLE_ON_SECONDARY) :
                        UiTypeCompat.selectByUiType(getUiType(), R.drawable.ICON_OFF_SECONDARY, R.drawable.ICON_STYLE_OFF_SECONDARY), false);
            }
        }
    }

    // 1: logo without placeholder, 2: logo with placeholder, 3: focus logo
    private boolean handleMessage(Message msg) {
        // Returning true for every message, unknown codes included, tells the Handler the callback
        // consumed it.
        switch (msg.what) {
            case 2: {
                String url = (String) msg.obj;
                setLogo(url, true);
                break;
            }
            case 1: {
                String url = (String) msg.obj;
                setLogo(url, false);
                break;
            }
            case 3: {
                String url = (String) msg.obj;
                setFocusLogo(url);
                break;
            }
            default:
                break;
        }
        return true;
    }

    private void toggleFollow() {
        // With a cid, a fresh record is added when none is found and otherwise removed. With only
        // a vid, the stored record is removed if it has a non-empty v_vid and otherwise a new one
        // is added. With neither id, nothing happens. onClick reaches this only with a non-null
        // action.
        String cid = TvVideoUtils.getStringValue(resolveAction().actionArgs, "cid", "");
        String vid = TvVideoUtils.getStringValue(resolveAction().actionArgs, "vid", "");
        if (!TextUtils.isEmpty(cid)) {
            VideoInfo videoInfo = new VideoInfo();
            videoInfo.c_cover_id = cid;
            videoInfo.v_vid = vid;
            videoInfo.dtReportMap = CloudDataWrapper.buildItemReportParams(cid, "", "", videoInfo.c_title, "poster");
            VideoInfo record = FollowManageProxy.getInstance().getRecordByCidOrVid(cid, vid);
            if (record == null) {
                FollowManager.addTaggedVideo(videoInfo);
            } else {
                FollowManager.removeVideoFromLocal(videoInfo);
            }
        } else if (!TextUtils.isEmpty(vid)) {
            VideoInfo recordByVid = FollowManageProxy.getInstance().getRecordByCidOrVid("", vid);
            if (recordByVid == null || TextUtils.isEmpty(recordByVid.v_vid)) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.v_vid = vid;
                videoInfo.dtReportMap = CloudDataWrapper.buildItemReportParams("", vid, "", videoInfo.c_title, "poster");
                FollowManager.addTaggedVideo(videoInfo);
            } else {
                FollowManager.removeVideoFromLocal(recordByVid);
            }
        }
    }

    private void dispatchPendingEvents() {
        // The fixed replay order is follow-cloud, chase-cloud, follow-update and then like-update,
        // and each slot is cleared after its handler runs.
        if (followCloudEvent != null) {
            onFollowCloudEvent(followCloudEvent);
            followCloudEvent = null;
        }
        if (chaseCloudEvent != null) {
            onChaseCloudEvent(chaseCloudEvent);
            chaseCloudEvent = null;
        }
        if (followUpdateEvent != null) {
            onFollowUpdateEvent(followUpdateEvent);
            followUpdateEvent = null;
        }
        if (likeUpdateEvent != null) {
            onLikeUpdateEvent(likeUpdateEvent);
            likeUpdateEvent = null;
        }
    }

    public void reportExposure() {
        // Runs only when report info with data exists. It records reserve_state from isCidFollowed
        // and has_bubble for the two component types that expose one.
        DTReportInfo reportInfo = super.getDtReportInfo();
        if (reportInfo != null && reportInfo.reportData != null) {
            DatongReportHelper.traversePage(getRootView());

            reportInfo.reportData.put("reserve_state", isCidFollowed() ? "1" : "0");
            if (getComponent() instanceof CPLogoTextW147H140RectComponent) {
                //bubble
                reportInfo.reportData.put("has_bubble", ((CPLogoTextW147H140RectComponent) getComponent()).hasDescText() ? "1" : "0");
            } else if (getComponent() instanceof LogoTextW319H118RectComponent) {
                //bubble
                reportInfo.reportData.put("has_bubble", ((LogoTextW319H118RectComponent) getComponent()).hasTitle() ? "1" : "0");
            }

            DatongReportHelper.setReportData(getHiveView(), reportInfo.reportData);
            // Depending on the helper flag, either reports at once under the reuse key or resets
            // element params and schedules a traversal after 1000 ms.
            if (MainThreadIoOptHelper.isDtTraversePage()) {
                DatongReportHelper.setElementReuseIdentifier(getRootView(), getReportKey());
                DatongReportHelper.reportWithData(getRootView(), reportInfo.reportData, false);
            } else {
                DatongReportHelper.resetElementParams(getRootView());
                DatongReportHelper.traverseExposureDelayed(1000L);
            }
        }
    }

    private void reportLikeImpression() {
        if (lastLikeReported != liked) {//按钮变化再上报
            lastLikeReported = liked;
            // The second argument of buildParams is true for like reports and false for follow
            // reports; the impression uses the "dt_imp" params read back from the root view.
            DatongReportHelper.setReportParams(getRootView(), DatongReportHelper.buildParams(liked, true));
            Map<String, Object> params = DatongReportHelper.getViewParamsOrNull("dt_imp", getRootView());
            DatongReportHelper.reportImpression(getRootView(), params);
        }
    }

    private void reportFollowImpression() {
        if (lastFollowReported != followed) {//按钮变化再上报
            lastFollowReported = followed;
            DatongReportHelper.setReportParams(getRootView(), DatongReportHelper.buildParams(followed, false));
            Map<String, Object> params = DatongReportHelper.getViewParamsOrNull("dt_imp", getRootView());
            DatongReportHelper.reportImpression(getRootView(), params);
        }
    }
}
