/*
 * Drives a curved logo-and-text card that picks its item by login state, switches its title,
 * colour and logo images for reservation or chase states, and reacts to account and chase-cloud
 * events on the event bus. parseData stores the GridInfo and, for gridMode 10, hands the chosen
 * item to the parent parser. bindData keeps the LogoTextViewInfo that updateTitleAndLogo and
 * loadLogoImages read later. Events that arrive while the card is unbound are parked and replayed
 * in onStart or onDataApplied. updateLifecycleState registers the card on the bus, and onStop2
 * unregisters it and drops anything still pending.
 */
package app.ui.logotext;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.GridInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextCurveH72Component;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.cardstyle.WideRectStyle;
import app.follow.event.ChaseCloudEvent;
import app.follow.event.StateHolder;
import app.glide.GlideUtils;
import app.poster.LogoTextCurveCard;
import app.ui.holder.LogoTextBinder;

import app.colors.ColorUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LogoTextCurveH72BaseModel extends LogoTextCurveCard<CPLogoTextCurveH72Component> {
    /**
     * Last GridInfo seen by parseData, re-read by account refreshes to choose the item again; null
     * until a GridInfo arrives, and chooseItemInfo then logs and returns null.
     */
    private GridInfo lastGridInfo;
    /**
     * Only the latest chase event received while unbound is kept; a later one overwrites an
     * earlier one.
     */
    private ChaseCloudEvent pendingChaseCloudEvent;

    /**
     * Set when an account change arrives while unbound, consumed in onStart and cleared in
     * onStop2.
     */
    private boolean pendingAccountRefresh;

    @Override
    protected LogoTextBinder<CPLogoTextCurveH72Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public WideRectStyle createCssData() {
        return new WideRectStyle();
    }

    /**
     * Returns item 0 when logged out, or when logged in with only one item, and item 1 when logged
     * in with two or more items. For example, two items and a logged-in user gives the login text
     * colour and item 1; one item and a logged-in user leaves the colour as it is and returns item
     * 0.
     */
    private ItemInfo chooseItemInfo(GridInfo gridInfo) {
        if (gridInfo == null) {
            TVCommonLog.w("LogoTextViewCurveW260H72Model", "switchLoginViewModel gridInfo is null~!");
            return null;
        }
        if (gridInfo.items == null) {
            TVCommonLog.w("LogoTextViewCurveW260H72Model", "switchLoginViewModel gridInfo.items is null~!");
            return null;
        }
        if (gridInfo.items.size() <= 0) {
            TVCommonLog.w("LogoTextViewCurveW260H72Model", "switchLoginViewModel gridInfo.items invalid size:" + gridInfo.items.size());
            return null;
        }
        ItemInfo unLoginItem = gridInfo.items.get(0);
        ItemInfo loginItem = null;
        if (gridInfo.items.size() > 1) {
            loginItem = gridInfo.items.get(1);
        }
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            setTextColorResource(ColorUtils.getColor(getRootView().getContext(), ResourceIds.defaultTextColor));
        } else if (loginItem != null) {
            setTextColorResource(ColorUtils.getColor(getRootView().getContext(), ResourceIds.loginTextColor));
            unLoginItem = loginItem;
        }
        // Rebinds the style even when neither branch changed the colour.
        notifyItemChanged();
        return unLoginItem;
    }

    /**
     * Pushes the current style into the css data so a colour set through setTextColorResource
     * shows up; does nothing when there is no css data.
     */
    private void notifyItemChanged() {
        ImageCard cssData = getCssData();
        if (cssData != null) {
            cssData.bind(style);
        }
    }

    @Override
    public <T> LogoTextViewInfo parseData(T data) {
        if (data instanceof GridInfo) {
            lastGridInfo = (GridInfo) data;
            // With gridMode 10, an unusable GridInfo yields null instead of falling back to
            // parsing the GridInfo itself; other modes and other data types go straight to the
            // parent.
            if (lastGridInfo.gridMode == 10) {
                ItemInfo itemInfo = chooseItemInfo(lastGridInfo);
                return itemInfo == null ? null : super.parseData(itemInfo);
            }
        }
        return super.parseData(data);
    }

    /**
     * Set in bindData; until then updateTitleAndLogo and loadLogoImages return at once.
     */
    private LogoTextViewInfo logoTextViewInfo;

    protected void updateTitleAndLogo() {
        if (logoTextViewInfo == null) {
            return;
        }
        String title;
        int colorResId;

        // A reservable video shows the extra-data reserved text, or the string resource when that
        // is empty, in the reserved colour; otherwise it shows mainText in the default colour.
        if (hasReservableVideo()) {
            title = TvVideoUtils.getStringValue(getExtraData(), "button_reversed_text", "");
            if (TextUtils.isEmpty(title)) {
                title = ApplicationConfig.getAppContext().getString(R.string.defaultReservedButtonText);
            }
            colorResId = ResourceIds.reservedTextColor;
        } else {
            title = logoTextViewInfo.mainText;
            colorResId = ResourceIds.defaultTextColor;
        }
        getComponent().setTitle(title);
        getComponent().setPrimaryColor(DrawableGetter.getColor(colorResId));

        // Removing first keeps at most one queued refresh; images load directly on the main
        // thread, and from any other thread they are posted there.
        ThreadPoolUtils.removeRunnableOnMainThread(refreshRunnable);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadLogoImages();
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(refreshRunnable);
        }
        reportExposure();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo logoTextViewInfo) {
        super.bindData(logoTextViewInfo);
        this.logoTextViewInfo = logoTextViewInfo;
        applyLogoSize(logoTextViewInfo.logoTextType);
        if (isAppointmentOrChase() && !isFollowButton()) {
            setDrawablesBound(true);
        }
        return true;
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo logoTextViewInfo) {
        super.onDataApplied(logoTextViewInfo);
        // Replayed before the sizes and title are set, so a replayed event's title update can
        // still be followed by the mainText title below.
        consumePendingChaseCloudEvent();
        getComponent().setLogoSize(48, 420);
        getComponent().setMarquee(true);
        if (isAppointmentOrChase() && !isFollowButton()) {
            updateTitleAndLogo();
        }
        // Plain cards take mainText only when it is non-empty; appointment or chase cards that are
        // follow buttons get no title here.
        if (!isAppointmentOrChase() && !TextUtils.isEmpty(logoTextViewInfo.getMainText())) {
            getComponent().setTitle(logoTextViewInfo.mainText);
        }
        if (isAppointmentOrChase() && !isFollowButton()) {
            reportExposure();
        }
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
        // The guard matters because updateLifecycleState can run many times, and EventBus throws
        // when one subscriber is registered twice.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        // Delivered on the main thread; an unbound card only raises the flag, so the re-choice
        // waits for onStart.
        if (!isBound()) {
            pendingAccountRefresh = true;
            return;
        }
        TVCommonLog.i("LogoTextViewCurveW260H72Model", "onAccountChangedEvent");
        updateItemInfo(chooseItemInfo(lastGridInfo));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChaseCloudEvent(ChaseCloudEvent event) {
        // Stored for replay in onDataApplied once the card is bound again.
        if (!isBound()) {
            pendingChaseCloudEvent = event;
            return;
        }
        Action action = super.resolveAction();
        getExtraData();
        /**
         * 事件或楼层内容不符，不处理
         */
        if (null == action || action.actionArgs == null || !action.actionArgs.containsKey("cid")
                || action.actionArgs.get("cid") == null) {
            return;
        }
        if (!TextUtils.equals((action.actionArgs.get("cid").strVal), event.cid)) {
            return;
        }
        // Any toast on screen is dismissed first; an unknown event type only dismisses it.
        TipsToastManager.getInstance().dismiss();
        if (TextUtils.equals(event.type, "CHASE_CLOUD_ADD_SUCCESS")) {
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.chaseCloudAddSuccess));
            // The event is marked handled only by a card that is currently showing.
            if (isShowed() && !event.handled) {
                event.handled = true;
            }
        } else if (TextUtils.equals(event.type, "CHASE_CLOUD_ADD_FAIL")) {
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.chaseCloudAddFail));
        } else if (TextUtils.equals(event.type, "CHASE_CLOUD_DELETE_SUCCESS")) {
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.chaseCloudDeleteSuccess));
        } else if (TextUtils.equals(event.type, "CHASE_CLOUD_DELETE_FAIL")) {
            TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.chaseCloudDeleteFail));
        }
        if (isAppointmentOrChase() && !isFollowButton()) {
            updateTitleAndLogo();
        }
    }

    @Override
    public void onFocusChange(View itemView, boolean hasFocus) {
        super.onFocusChange(itemView, hasFocus);
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        // Replays an account change that arrived while unbound, then clears the flag so it runs
        // once.
        super.onStart(owner);
        if (pendingAccountRefresh) {
            updateItemInfo(chooseItemInfo(lastGridInfo));
            pendingAccountRefresh = false;
        }
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        // Resets to the default colour without rebinding the style; the next chooseItemInfo
        // rebinds.
        setTextColorResource(ColorUtils.getColor(getRootView().getContext(), ResourceIds.defaultTextColor));
        super.onStop(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // After this the card gets no bus events until updateLifecycleState registers it again.
        ThreadPoolUtils.removeRunnableOnMainThread(refreshRunnable);
        pendingAccountRefresh = false;
        InterfaceTools.getEventBus().unregister(this);
        pendingChaseCloudEvent = null;
    }

    /**
     * Callers in this class pass a colour already resolved by ColorUtils.getColor; it is applied
     * only when the css data is a TextStyleBase, and no rebind happens here.
     */
    public void setTextColorResource(int colorRes) {
        ImageCard cssData = getCssData();
        if (cssData instanceof TextStyleBase) {
            ((TextStyleBase) cssData).textColorStates.setColor(colorRes);
        }
    }

    /**
     * Replays a chase event that arrived while the card was unbound.
     */
    private void consumePendingChaseCloudEvent() {
        if (pendingChaseCloudEvent != null) {
            ChaseCloudEvent event = pendingChaseCloudEvent;
            // Cleared before replay, so onChaseCloudEvent may store it again if the card is
            // still unbound.
            pendingChaseCloudEvent = null;
            onChaseCloudEvent(event);
        }
    }

    private void loadLogoImages() {
        if (logoTextViewInfo == null) {
            return;
        }
        refreshDrawables();

        boolean hasReservation = hasReservableVideo();
        // With a reservation the second logo is used, falling back to logoPic when it is empty;
        // for example, an empty secondLogoPic loads logoPic. When both are empty nothing is loaded
        // and the current drawable stays.
        String normalImageUrl = hasReservation ? logoTextViewInfo.secondLogoPic : logoTextViewInfo.logoPic;
        if (TextUtils.isEmpty(normalImageUrl)) {
            normalImageUrl = logoTextViewInfo.logoPic;
        }
        if (!TextUtils.isEmpty(normalImageUrl)) {
            // SIZE_ORIGINAL makes Glide load the image at its source size, not the view's size.
            GlideUtils.loadPictureWithSetter(this,
                    GlideServiceHelper.getGlideService().with(this)
                            .asDrawable()
                            .load(normalImageUrl).override(Target.SIZE_ORIGINAL),
                    getComponent().getLogoImage(), getComponent()::setLogoDrawable);
        }

        // The focus image follows the same fallback and goes into the background image slot.
        String focusImageUrl = hasReservation ? logoTextViewInfo.focusSecondLogoPic : logoTextViewInfo.focusLogoPic;
        if (TextUtils.isEmpty(focusImageUrl)) {
            focusImageUrl = logoTextViewInfo.focusLogoPic;
        }
        if (!TextUtils.isEmpty(focusImageUrl)) {
            GlideUtils.loadPictureWithSetter(this,
                    GlideServiceHelper.getGlideService().with(this)
                            .asDrawable()
                            .load(focusImageUrl).override(Target.SIZE_ORIGINAL),
                    getComponent().getBgImage(), getComponent()::setFocusLogoDrawable);
        }
    }

    /**
     * A single instance, so removeRunnableOnMainThread can cancel the exact runnable that was
     * posted.
     */
    private final Runnable refreshRunnable = () -> loadLogoImages();

    @Override
    public CPLogoTextCurveH72Component createComponent() {
        CPLogoTextCurveH72Component component = new CPLogoTextCurveH72Component();
        component.setFocusEnabled(true);
        // Same 48 by 420 size that onDataApplied sets again after each bind.
        component.setLogoSize(48, 420);
        return component;
    }
}
