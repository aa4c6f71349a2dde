/*
 * Binds a PayPosterPlayerGrid into a pay player card component. onBindData resets the component
 * and then bindGrid fills report data, titles, description, two tag rows, a play parameter and the
 * layout choice, while bindData loads the poster, logo and prompt-icon images. Forced focus set
 * through setForceFocus is folded into isFocusedState, and refreshFocusState pushes that combined
 * state to the component; if the component is not bound yet, the refresh is held in
 * pendingRefresh6 until onShow. Subclasses supply the layout, background colour and tag text
 * style, and may override the onRefreshRequested2 hook, which runs on data change, on state 3 and
 * on gaining focus.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PayPosterPlayerGrid;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.BasePayPlayerCardComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config2.AutoPlayWatcher;

import app.detailcover.PosterPlayParam;

import app.glide.GlideUtils;

import app.home.JceDeepCopy;

import ke.TagStyle;

import app.ui.TypedTagHelper;

import app.viewmodel2.BaseComponentViewModel;

import evmedor.EvmeDor;

public abstract class BasePayPlayerCardViewModel<Component extends BasePayPlayerCardComponent> extends
        BaseComponentViewModel<PayPosterPlayerGrid, Component> {
    /**
     * Appending hashCode keeps log lines from different card instances apart.
     */
    private final String logTag = "BasePayPlayerCardViewModel_" + hashCode();
    private TagStyle textTagStyle;
    private PosterPlayParam playParam;
    /**
     * ORed into isFocusedState, so the card draws as focused even when its view does not hold
     * focus.
     */
    private boolean focusForced = false;
    /**
     * Set when setForceFocus runs before the component is bound; onShow runs the deferred refresh
     * and clears it.
     */
    private final AtomicBoolean pendingRefresh6 = new AtomicBoolean(false);

    @Override
    public void onShow() {
        super.onShow();
        if (pendingRefresh6.get()) {
            refreshFocusState();
            pendingRefresh6.set(false);
        }
    }

    public boolean keepsFocusOnRecycle() {
        return true;
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String itemInfoExtraData, String keyField) {
        super.onDataChanged(key, uiType, itemInfoExtraData, keyField);
        // Every data change reaches the subclass hook, with no check of what changed.
        onRefreshRequested2();
    }

    /**
     * Empty by default; called from onDataChanged, from onStateChanged for state 3, and from
     * refreshFocusState when the card is focused.
     */
    protected void onRefreshRequested2() {

    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        // The parent is made unfocusable both normally and in touch mode, so focus cannot rest on
        // the parent view itself.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
        setViewSize(getLayoutRes(), getBgColorRes());
        TVCommonLog.i(logTag, "initView parent:" + parent);

        // bindGrid builds both tag rows with this style, so initView has to run before data
        // carrying tags is bound.
        textTagStyle = createTextStyle();
    }

    protected abstract int getLayoutRes();

    protected abstract int getBgColorRes();

    @Override
    protected Class<PayPosterPlayerGrid> getDataClass() {
        return PayPosterPlayerGrid.class;
    }

    @Override
    public boolean isFocusedState() {
        return focusForced || super.isFocusedState();
    }

    @Override
    public float getFocusScale() {
        // A focused card is drawn 10% larger.
        return 1.1F;
    }

    /**
     * When the component is already bound the state is applied at once and any stale pending flag
     * is dropped; otherwise it waits for onShow.
     */
    public void setForceFocus(boolean forceFocus) {
        focusForced = forceFocus;
        // Defer the refresh until the component is bound
        if (getComponent().isBound()) {
            refreshFocusState();
            pendingRefresh6.set(false);
        } else {
            pendingRefresh6.set(true);
        }
    }

    /**
     * Focused and selected are set from the same value. When the card is focused it also logs a
     * tracking event, reports a user interaction and calls the hook; when it is not, state flag 3
     * is cleared.
     */
    private void refreshFocusState() {
        getComponent().setFocused(isFocusedState());
        getComponent().setState(android.R.attr.state_selected, isFocusedState());
        if (isFocusedState()) {
            EvmeDor.trackEvent("event_on_poster_play_focused");
            AutoPlayWatcher.getInstance().markUserInteraction(1);
            onRefreshRequested2();
        } else {
            setStateFlag(3, false);
        }
    }

    protected boolean hasOnlinePrompt(PayPosterPlayerGrid gridInfo) {
        // Example: subType 2 is enough on its own; with subType 0, a non-empty logo and an empty
        // prompt text the result is false, because both strings are needed.
        return gridInfo.subType == 2 || (!TextUtils.isEmpty(gridInfo.onlinePromptLogo) && !TextUtils.isEmpty(gridInfo.onlinePrompt));
    }

    @Override
    protected boolean bindData(PayPosterPlayerGrid gridInfo) {
        GlideUtils.loadUrlWithSetter(this, gridInfo.posterUrl, getComponent().getRightBackground(), getComponent()::setRightBackgroundDrawable);
        if (gridInfo.mainTextPic != null) {
            GlideUtils.loadUrlWithSetter(this, gridInfo.mainTextPic.url, getComponent().getLogoImage(), getComponent()::setLogoDrawable);
        } else {
            // With no main text picture, any pending load into the logo image is cancelled rather
            // than left to finish.
            GlideServiceHelper.getGlideService().cancel(getItemView(), getComponent().getLogoImage());
        }
        GlideUtils.loadUrlWithSetter(this, gridInfo.onlinePromptLogo, getComponent().getPlayIcon(), getComponent()::setPlayIconDrawable);
        return true;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        // State 3 is the same flag refreshFocusState clears when the card loses focus.
        if (state == 3) {
            onRefreshRequested2();
        }
    }

    @Override
    protected boolean onUpdateUI(PayPosterPlayerGrid data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PayPosterPlayerGrid data) {
        super.onBindData(data);
        // The reset comes before bindGrid; the null check guards only the reset, and bindGrid
        // fetches the component again.
        if (getComponent() != null) {
            getComponent().reset();
        }
        bindGrid(data);
    }

    private void bindGrid(PayPosterPlayerGrid data) {
        // Report data is tagged before the null check, so it is filled even when data is null.
        fillReportData();
        if (data == null) {
            return;
        }
        BasePayPlayerCardComponent component = getComponent();
        component.setPayLabel(data.maskFgColor);
        component.setTitle(data.mainTitle);
        component.setSubtitle(data.secondTitle);
        bindTexts(data, component);
        // A null tag list leaves that row untouched here; the lambda is the clear callback handed
        // to the tag helper.
        if (data.typedTags != null) {
            component.setFirstTags(TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(data.typedTags.typeTextTags, textTagStyle), this, () -> component.clearFirstTags()));
        }

        if (data.secondTypeTags != null) {
            component.setSecondTags(TypedTagHelper.toCharSequencesAndBind(
                    TypedTagHelper.buildAllTagMap(data.secondTypeTags.typeTextTags, textTagStyle), this, () -> component.clearSecondTags()));
        }
        PlayableID playableID = data.playableID;
        // A play parameter is built only when the grid has a non-empty cid, and it starts at
        // position 0; otherwise the field keeps whatever it held until onStop2 clears it.
        if (playableID != null && !TextUtils.isEmpty(playableID.cid)) {
            playParam = new PosterPlayParam.PosterBuilder()
                    .setPayGrid(data).setReportInfo(getDtReportInfo()).build();
            playParam.setPosition(0L);
        }
        component.setUseAltLayout(hasOnlinePrompt(data));
        component.setNoteText(data.onlinePrompt);
    }


    /**
     * Overridable hook; by default it passes update texts, film description and actors to the
     * component in one call.
     */
    protected void bindTexts(PayPosterPlayerGrid data, BasePayPlayerCardComponent component) {
        component.updateDescription(data.updateTexts, data.filmDes, data.actors);
    }

    protected abstract TagStyle createTextStyle();

    private void fillReportData() {
        // Nothing is written unless both the report info and its reportData map exist;
        // extraReportData is created on demand.
        if (getDtReportInfo() != null && getDtReportInfo().reportData != null) {
            getDtReportInfo().reportData.put("poster_type_tv", "pic");
            if (getDtReportInfo().extraReportData == null) {
                getDtReportInfo().extraReportData = new HashMap<>();
            }
            getDtReportInfo().extraReportData.put("from_source", "feeds");
        }
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    public Action resolveAction() {
        if (getItemInfo() != null && getItemInfo().action != null) {
            // The action is deep-copied so that removing specify_vid leaves the item's stored
            // action intact; with no action or no args the base action is used.
            Action copyAction = JceDeepCopy.copyAction(getItemInfo().action);
            if (copyAction.actionArgs != null) {
                copyAction.actionArgs.remove("specify_vid");
                return copyAction;
            }
        }
        return super.resolveAction();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        playParam = null;
    }
}
