/*
 * Base view model for a pay panel entry. Subclasses pick one SimpleItemInfo from the panel data as
 * currentItem, and the base uses it for the click action and the report info. A click is recorded
 * for reporting, passed to the superclass, then the item's action is started on the top activity.
 */
package pay.presenter;

import android.text.TextUtils;
import android.view.View;

import app.viewmodel2.BaseComponentViewModel;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.component.PayPanelEntryComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.SimpleItemInfo;

public class PayPanelPresenter2 extends BaseComponentViewModel<PayPanelInfo, PayPanelEntryComponent> {
    /**
     * Set by subclass bindData before super.bindData runs. It is null when the data or the chosen
     * item is null, which makes resolveAction and getDtReportInfo return null.
     */
    protected SimpleItemInfo currentItem = null;

    @Override
    protected Class<PayPanelInfo> getDataClass() {
        return PayPanelInfo.class;
    }

    protected String resolveTitle(SimpleItemInfo itemInfo, String defaultText) {
        // Falls back to defaultText when the item is missing or its text is null or empty.
        String title = itemInfo == null || TextUtils.isEmpty(itemInfo.text) ? defaultText : itemInfo.text;
        return title;
    }

    @Override
    public PayPanelEntryComponent createComponent() {
        return new PayPanelEntryComponent();
    }

    public void setRoundType(RoundType roundType) {
        getComponent().setRoundType(roundType);
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        TvVideoUtils.startAction2(FrameManager.getInstance().getTopActivity(), resolveAction());
    }

    @Override
    public Action resolveAction() {
        return currentItem == null ? null : currentItem.action;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        return currentItem == null ? null : currentItem.reportInfo;
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }
}
