/*
 * Binds a paid poster-player card's data into its component. In bindData, images load through
 * GlideUtils; onBindData then fills the title, subtitle, cast description, two tag rows, prompt
 * layout and report fields. Focus is the framework's own focus or a value forced through
 * setForceFocused. If the component is not created yet, that change waits in pendingFocus and is
 * applied in onShow. Gaining focus sends a tracking event, marks user interaction on
 * AutoPlayWatcher and calls the onPlayStateChanged hook. The same hook also runs on data changes
 * and on lifecycle state 3. Subclasses supply the tag style and the poster size.
 */
package app.feeds;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.BasePayPlayerCardComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ui.TypedTagHelper;

import app.glide.GlideUtils;

import app.home.JceDeepCopy;

import app.config2.AutoPlayWatcher;

import ke.TagStyle;

import evmedor.EvmeDor;

import app.detailcover.PosterPlayParam;

import app.viewmodel2.BaseComponentViewModel;

public abstract class BasePayPlayerCardViewModel<Component extends BasePayPlayerCardComponent> extends BaseComponentViewModel<PayPosterPlayerViewInfo, Component> {
    /**
     * ORed with the framework focus in isFocusedState, so while true the card counts as focused
     * whatever the real view focus is.
     */
    private boolean forceFocused = false;
    private TagStyle tagStyle;
    /**
     * The hashCode suffix keeps log lines from different card instances apart.
     */
    private final String logTag = "BasePayPlayerCardViewModel_" + hashCode();
    /**
     * Only ever assigned false in this class, so resetTinyView returns at once and fillReportData
     * always reports "pic".
     */
    private boolean tinySupported = false;
    /**
     * Rebuilt on each bind when the data has a playable cid, set to null otherwise, and dropped
     * again in onStop2.
     */
    private PosterPlayParam playerTracker;
    // Set when the focus state changed before the component was created.
    private final AtomicBoolean pendingFocus = new AtomicBoolean(false);

    /**
     * Pushes isFocusedState to the component both as focus and as the selected drawable state, so
     * a forced focus looks the same as a real one.
     */
    private void applyFocusState() {
        getComponent().setFocused(isFocusedState());
        getComponent().setState(android.R.attr.state_selected, isFocusedState());
        if (isFocusedState()) {
            EvmeDor.trackEvent("event_on_poster_play_focused");
            AutoPlayWatcher.getInstance().markUserInteraction(1);
            onPlayStateChanged();
        } else {
            setStateFlag(3, false);
            resetTinyView();
        }
    }

    /**
     * A forced focus takes effect immediately when the component exists, otherwise it is deferred
     * until onShow.
     */
    public void setForceFocused(boolean b) {
        // Stored before the created check so that applyFocusState, run now or later from onShow,
        // reads the new value through isFocusedState.
        forceFocused = b;
        if (getComponent().isCreated()) {
            applyFocusState();
            pendingFocus.set(false);
        } else {
            pendingFocus.set(true);
        }
    }

    @Override
    public void onDataChanged(String oldDataSnapshot, UiType oldUiType, String newDataSnapshot, String newUiType) {
        super.onDataChanged(oldDataSnapshot, oldUiType, newDataSnapshot, newUiType);
        // Lets subclasses refresh their play state after the data snapshot or UI type changes.
        onPlayStateChanged();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
        // The size comes from the subclass's abstract poster getters.
        setViewSize(getPosterWidth(), getPosterHeight());
        tinySupported = false;
        TVCommonLog.i(logTag, "initView parent:" + view + ",isSupportTiny=" + tinySupported);
        // Built once per initView and shared by both tag rows in bindViewData.
        tagStyle = createTagStyle();
    }

    @Override
    protected Class<PayPosterPlayerViewInfo> getDataClass() {
        return PayPosterPlayerViewInfo.class;
    }

    @Override
    public boolean isFocusedState() {
        return forceFocused || super.isFocusedState();
    }

    protected void setPosterPlayerEnabled(boolean enabled) {
        getComponent().getRightBackground().setVisible(enabled);
    }

    protected boolean shouldShowPrompt(PayPosterPlayerViewInfo cardInfo) {
        // True for subType 2, or when both prompt logo and prompt text are non-empty; for example,
        // subType 1 with a logo but empty text gives false.
        return cardInfo.subType == 2 ||
                (!TextUtils.isEmpty(cardInfo.onlinePromptLogo) &&
                        !TextUtils.isEmpty(cardInfo.onlinePrompt));
    }

    @Override
    protected void onStateChanged(int lifecycle) {
        super.onStateChanged(lifecycle);
        if (lifecycle == 3) {
            onPlayStateChanged();
        }
    }

    @Override
    protected boolean bindData(PayPosterPlayerViewInfo data) {
        // Each load hands its result to the matching component setter; the play icon image comes
        // from onlinePromptLogo.
        GlideUtils.loadUrlWithSetter(this, data.posterUrl, getComponent().getRightBackground(), getComponent()::setRightBackgroundDrawable);
        // Without a main text picture any pending load on the logo is cancelled.
        if (data.mainTextPic != null) {
            GlideUtils.loadUrlWithSetter(this, data.mainTextPic.url, getComponent().getLogoImage(), getComponent()::setLogoDrawable);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getLogoImage());
        }
        GlideUtils.loadUrlWithSetter(this, data.onlinePromptLogo, getComponent().getPlayIcon(), getComponent()::setPlayIconDrawable);
        return true;
    }

    /**
     * Called from initView; the returned style formats every typed tag row.
     */
    protected abstract TagStyle createTagStyle();

    // Hook for subclasses, called when the focus or play state changes.
    protected void onPlayStateChanged() {}

    public void resetTinyView() {
        if (!tinySupported) {
            return;
        }
        setPosterPlayerEnabled(true);
        getComponent().setFocusBorderHidden(false);
    }

    @Override
    protected boolean onUpdateUI(PayPosterPlayerViewInfo itemInfo) {
        super.onUpdateUI(itemInfo);
        return true;
    }

    @Override
    protected void onBindData(PayPosterPlayerViewInfo data) {
        super.onBindData(data);
        if (getComponent() != null) {
            getComponent().requestLayout();
        }
        bindViewData(data);
    }

    private void bindViewData(PayPosterPlayerViewInfo data) {
        // Report fields are filled before the null check on data, so they are set even when the
        // payload is null.
        ItemInfo itemInfo = getItemInfo();
        fillReportData(itemInfo);
        if (data == null)
            return;

        getComponent().setPayLabel(data.maskFgColor);

        BasePayPlayerCardComponent com = getComponent();
        com.setTitle(data.mainTitle);
        com.setSubtitle(data.secondTitle);
        bindCastInfo(data, com);
        // When typedTags is null the first row is not touched and keeps whatever was bound before.
        if (data.typedTags != null) {
            // The row is built from the typed text tags with the shared tagStyle; the lambda
            // clears just this row and is handed to TypedTagHelper together with this view model.
            List<CharSequence> list = TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(data.typedTags.typeTextTags, tagStyle),
                    BasePayPlayerCardViewModel.this, () -> com.clearFirstTags());
            com.setFirstTags(list);
        }

        if (data.secondTypeTags != null) {
            List<CharSequence> list = TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(data.secondTypeTags.typeTextTags, tagStyle),
                    BasePayPlayerCardViewModel.this, () -> com.clearSecondTags());
            com.setSecondTags(list);
        }

        // A tracker is made only for data with a non-empty playable cid, and its position starts
        // at 0.
        if (data.playableID != null && !TextUtils.isEmpty(data.playableID.cid)) {
            playerTracker = new PosterPlayParam.PosterBuilder()
                    .setPayViewInfo(data)
                    .setReportInfo(itemInfo != null ? itemInfo.dtReportInfo : null)
                    .build();
            playerTracker.setPosition(0L);
        } else {
            playerTracker = null;
        }
        // The alternate layout is only updated when the item has a view; otherwise the previous
        // layout choice stays.
        if (itemInfo != null && itemInfo.view != null) {
            com.setUseAltLayout(shouldShowPrompt(data));
        }
        com.setNoteText(data.onlinePrompt);
    }

    @Override
    public void onClick(View view) {
        // The click is recorded with EventCollector and the extra report map is ensured before the
        // base class handles the click.
        EventCollector.getInstance().onViewClicked(view);
        ensureExtraReportData();
        super.onClick(view);
    }

    /**
     * Makes sure extraReportData exists before the click is handled.
     */
    private void ensureExtraReportData() {
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null && itemInfo.dtReportInfo != null) {
            DTReportInfo dtReportInfo = itemInfo.dtReportInfo;
            // Creates an empty map only when none exists, so entries already present are kept.
            if (dtReportInfo.extraReportData == null) {
                dtReportInfo.extraReportData = new HashMap<>();
            }
        }
    }

    private void fillReportData(ItemInfo itemInfo) {
        if (itemInfo != null && itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
            // Writes "pic" here, since tinySupported is false; the "from_source" entry below
            // replaces any earlier value.
            itemInfo.dtReportInfo.reportData.put("poster_type_tv", !tinySupported ? "pic" : "play_window");
            if (itemInfo.dtReportInfo.extraReportData == null) {
                itemInfo.dtReportInfo.extraReportData = new HashMap<>();
            }
            itemInfo.dtReportInfo.extraReportData.put("from_source", "feeds");
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        // Applies a focus change deferred by setForceFocused, then clears the flag so it runs only
        // once.
        if (pendingFocus.get()) {
            applyFocusState();
            pendingFocus.set(false);
        }
    }

    protected void bindCastInfo(PayPosterPlayerViewInfo data, BasePayPlayerCardComponent com) {
        // Overridable so subclasses can show different cast details.
        com.updateDescription(data.updateTexts, data.filmDes, data.actors);
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    public Action resolveAction() {
        if (getItemInfo() != null && getItemInfo().action != null) {
            // Works on the copy returned by JceDeepCopy.copyAction; when the copy has no args map,
            // control falls through to the base resolveAction.
            Action action = JceDeepCopy.copyAction(getItemInfo().action);
            Map<String, Value> actionArgs = action.actionArgs;
            if (actionArgs != null) {
                actionArgs.remove("specify_vid");
                return action;
            }
        }
        return super.resolveAction();
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        playerTracker = null;
    }

    public boolean isAsyncModel() {
        return true;
    }
    @Override
    public float getFocusScale() {
        // The card grows by 10% when focused.
        return 1.1F;
    }

    protected abstract int getPosterHeight();
    protected abstract int getPosterWidth();
}
