/*
 * View model that shows one pay option and tracks its double-check state, keeping the component
 * state and a registered listener in step. bindData hides the view for null data. Otherwise it
 * loads two images from metrics settings, fills the price, title, badge and tag texts, and takes
 * the initial state from PayPanelHelper. State 2 is the confirmed state: a click in state 1 moves
 * to 2 and confirms through PayPanelHelper. refreshCheckState moves the component off 2 when the
 * data no longer reports it. The listener is reached only through updateCheckState.
 */
package pay.presenter;

import android.view.View;

import app.metrics.MetricsManager;
import app.player.presenter.PayStateListener;
import app.viewmodel2.BaseComponentViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.component.PayItemComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayItemDetailInfo;

import pay.panel.ui.PayPanelHelper;

public class PayItemPresenter extends BaseComponentViewModel<PayItemDetailInfo, PayItemComponent> {
    /**
     * The last bound data, used by refresh, check-state changes, clicks and report info; after a
     * null bind, getDtReportInfo returns null.
     */
    private PayItemDetailInfo detailInfo = null;

    @Override
    protected Class<PayItemDetailInfo> getDataClass() {
        return PayItemDetailInfo.class;
    }

    @Override
    public PayItemComponent createComponent() {
        return new PayItemComponent();
    }

    @Override
    protected boolean bindData(PayItemDetailInfo data) {
        detailInfo = data;
        PayItemComponent itemComponent = getComponent();
        View view = getItemView();
        // Null data only hides the view; reportView and super.bindData still run afterwards.
        if (data == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            GlideServiceHelper.getGlideService()
                              .into(this, MetricsManager.getInstance().getSetting("pay_item_bg_focused"),
                                      itemComponent.getLabelView(),
                                      itemComponent.getLabelView());
            GlideServiceHelper.getGlideService()
                              .into(this, MetricsManager.getInstance().getSetting("pay_item_bg_selected"),
                                      itemComponent.getRightLabelView(),
                                      itemComponent.getRightLabelView());
            itemComponent.setPriceTexts(data.priceCurrent, data.unit);
            itemComponent.setStrikePrice(data.priceOriginalText);
            itemComponent.setSecondaryText(data.description);
            itemComponent.setBadgeText(TvVideoUtils.highlightSpannableWithColor(data.tagMajor, data.badgeHighlightText, DrawableGetter.getColor(ResourceIds.pay_item_highlight_color)));
            itemComponent.setPrimaryText(data.title);
            itemComponent.setPriceLabel(data.priceCurrentPrefix);
            itemComponent.setTagText(data.tagMinor);
            if (data.doubleCheckInfo != null) {
                getComponent().setItems(data.doubleCheckInfo.header, data.doubleCheckInfo.tips);
            }
            int state = PayPanelHelper.getDoubleCheckState(data);
            getComponent().setCheckedState(state);
            // Only state 2 sets the selected flag here. Other states leave the flag as it was,
            // because this method never clears it.
            if (state == 2) {
                getComponent().setSelectedFlag(true);
            }
            // The listener is notified on every non-null bind, even when the state has not
            // changed.
            updateCheckState(state);
        }
        reportView();
        return super.bindData(data);
    }

    /**
     * Holds at most one listener. setListener replaces it and immediately pushes the current
     * component state, so a listener registered late still gets the current state.
     */
    private PayStateListener listener;

    private void updateCheckState(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void refreshCheckState() {
        int state = PayPanelHelper.getDoubleCheckState(detailInfo);
        // Only the move away from 2 is synced. For example, a component in 2 whose data reports 1
        // drops to 1 and notifies the listener, while a component in 1 whose data reports 2 stays
        // at 1.
        if (getComponent().getState() == 2 && state != 2) {
            TVCommonLog.i("PayItemViewModel", "refreshDoubleCheckStateIfNeed: data not check: sync state: " + state);
            getComponent().setCheckedState(state);
            updateCheckState(state);
        }
    }

    /**
     * Unlike onClick, this never notifies the listener. Moving to 2 confirms the data before
     * updating the component, and asking for the current state does nothing.
     */
    public void setCheckState(int state) {
        if (getComponent().getState() == state) {
            return;
        }
        if (state == 2) {
            PayPanelHelper.confirmDoubleCheck(detailInfo);
        }
        getComponent().setCheckedState(state);
    }

    public void setListener(PayStateListener listener) {
        this.listener = listener;
        if (listener != null) {
            int state = getComponent().getState();
            updateCheckState(state);
        }
    }

    @Override
    protected void onStateChanged(int changedState) {
        super.onStateChanged(changedState);
        if (!getStateFlag(1) && isShown()) {
            getComponent().setSelectedFlag(true);
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance()
                      .onViewClicked(view);
        super.onClick(view);
        // 点击后从状态 1 切换为已确认状态 2
        if (getComponent().getState() == 1) {
            getComponent().setCheckedState(2);
            PayPanelHelper.confirmDoubleCheck(detailInfo);
            updateCheckState(2);
        }
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        return detailInfo == null ? null : detailInfo.dtReportInfo;
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }
}
