/*
 * Renders a button from ButtonData through data binding and shows a red-dot image only while the
 * button is unfocused and RedDotManager2 reports its red-dot info as visible. UI updates and focus
 * changes both recompute that image's visibility through updateVisibilityForFocus. A CountHolder
 * event with count 1 refreshes the inherited redDotVisible value at once when attached. Otherwise
 * it sets a flag that onAttachLifecycle consumes. Event bus registration happens in
 * updateLifecycleState and ends in onStop2.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableInt;

import app.cardstyle.IconRectFallbackStyle;
import app.cardstyle.ImageCard;
import app.databinding.ImageTextBinding3;
import app.follow.event.CountHolder;
import app.reddot.RedDotManager2;
import app.viewconvert.TextIconSizes;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.ButtonData;

public class LogoRedDotViewModel extends RedDotViewModel {
    private boolean pendingRedDotUpdate;
    /**
     * Bound to the layout's index variable in initView; it starts at 204, and onUpdateUI replaces
     * it with the first entry of the size array for the icon type.
     */
    private ObservableInt observableAlpha = new ObservableInt(204);
    private ImageTextBinding3 panelBinding;

    @Override
    public ImageCard createCssData() {
        return new IconRectFallbackStyle();
    }

    @Override
    protected boolean onUpdateUI(ButtonData data) {
        super.onUpdateUI(data);
        // Binding the data first lets updateVisibilityForFocus and refreshRedDot read it back
        // later through getData.
        panelBinding.setData(data);
        int[] singleTextSize = TextIconSizes.getSize(data.iconType);
        observableAlpha.set(singleTextSize[0]);

        // Uses the root view's current focus, so a rebind while focused keeps the dot hidden.
        boolean selected = getRootView().isFocused();
        updateVisibilityForFocus(data, selected);
        // Flushes the binding now, so the new data and alpha are applied before the method
        // returns.
        panelBinding.executePendingBindings();
        return true;
    }

    @Override
    public void initView(ViewGroup parent) {
        panelBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.resIdLogoTextCurve, parent, false);
        onViewCreated(panelBinding.getRoot());
        // The observable is bound once; later set calls reach the layout without rebinding.
        panelBinding.setIndex(observableAlpha);
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        updateVisibilityForFocus(panelBinding.getData(), hasFocus);
    }

    private void updateVisibilityForFocus(ButtonData data, boolean hasFocus) {
        // Before the first onUpdateUI there is no data, so the visibility is left unchanged.
        if (data == null) return;
        boolean keepVisible = shouldShowRedDot(data, hasFocus);
        panelBinding.networkImage.setVisibility(keepVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The dot gives way to the focused look; unfocused, it shows while RedDotManager2 keeps the
     * button's red-dot info visible.
     */
    private boolean shouldShowRedDot(ButtonData data, boolean hasFocus) {
        return !hasFocus && RedDotManager2.getInstance().isInfoVisible(data.redDotInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotInfoUpdateEvent(CountHolder countHolder) {
        TVCommonLog.i("LogoTextViewCurveH56Model", "onRedDotInfoUpdateEvent");
        // Only a count of exactly 1 triggers a refresh; a null holder or any other count is
        // ignored.
        if (countHolder != null && countHolder.getCount() == 1) {
            if (isAttached()) {
                refreshRedDot();
            } else {
                pendingRedDotUpdate = true;
            }
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycle) {
        super.onAttachLifecycle(lifecycle);
        if (pendingRedDotUpdate) {
            pendingRedDotUpdate = false;
            refreshRedDot();
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycle) {
        super.onDetachLifecycle(lifecycle);
    }

    private void refreshRedDot() {
        // Without bound data there is no redDotInfo to query, so the current visibility is left
        // as is.
        if (panelBinding.getData() != null) {
            boolean isVisible = RedDotManager2.getInstance().isInfoVisible(panelBinding.getData().redDotInfo);
            // Updates the inherited redDotVisible observable; the networkImage visibility is set
            // separately by updateVisibilityForFocus.
            redDotVisible.set(isVisible);
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();

        InterfaceTools.getEventBus().unregister(this);
        // Clearing the flag stops a later attach from refreshing for an event received before the
        // stop.
        pendingRedDotUpdate = false;
    }
}
