/*
 * Binds a PayHeaderInfo to a PayHeaderComponent that heads the pay panel and cannot take focus.
 * bindData reads the panel state from PayPanelHelper.getInstance() and uses it to pick a title and
 * subtitle pair. It then sends one report event carrying the chosen title and sets a right-hand
 * text built from a string resource. The report adds its keys to the map returned by
 * JceDeepCopy.copyDTReportInfo, not to the bound data's own report map.
 */
package pay.panel.ui;

import android.text.SpannableString;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.arch.asyncmodel.component.pay.PayHeaderComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DetailPayPanelReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayHeaderInfo;

import app.home.JceDeepCopy;
import app.poster.TvBaseViewModel;
import app.ui.TypedTagHelper;
import app.ui.holder.BaseComponentBinder;
import pay.panel.PayPanelHelper;

import java.util.Map;

/**
 * 支付面板标题 Presenter
 */
public class PayHeaderPresenter extends TvBaseViewModel<PayHeaderInfo, PayHeaderComponent, BaseComponentBinder<PayHeaderComponent, PayHeaderInfo>> {

    /**
     * 数据类型 - 模板数据类型
     */
    @Override
    protected Class<PayHeaderInfo> getDataClass() {
        return PayHeaderInfo.class;
    }

    /**
     * 数据Binding
     */
    @Override
    protected BaseComponentBinder<PayHeaderComponent, PayHeaderInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    /**
     * 数据层组件
     */
    @Override
    public PayHeaderComponent createComponent() {
        return new PayHeaderComponent();
    }

    /**
     * 绑定数据：更新不同组件的数据
     */
    @Override
    protected boolean bindData(PayHeaderInfo data) {
        super.bindData(data);

        // The title is held in a local so that the report below carries exactly the title the
        // component shows in whichever branch ran.
        String title;
        // Preview-finished takes precedence over free-finished; both states come from the shared
        // PayPanelHelper singleton.
        if (PayPanelHelper.getInstance().isPreviewFinish()) {
            // After a preview ends, both texts come from the trial-end fields. The free-finished
            // branch keeps the normal title but swaps the subtitle to endShowSubtitle, and the
            // default branch shows tips.
            title = data.trialEndTitle;
            getComponent().setTitle(data.trialEndTitle);
            getComponent().setSubtitle(data.trialEndSubtitle);
        } else if (PayPanelHelper.getInstance().isFreeFinish()) {
            title = data.title;
            getComponent().setTitle(data.title);
            getComponent().setSubtitle(data.endShowSubtitle);
        } else {
            title = data.title;
            getComponent().setTitle(data.title);
            getComponent().setSubtitle(data.tips);
        }

        reportPayTitle(data.dtReportInfo, title);

        SpannableString rightText = TypedTagHelper.createPlaceholderText(ApplicationConfig.getAppContext().getString(R.string.payHeaderRightText), 30, false);
        getComponent().setRightText(rightText);
        return true;
    }

    /**
     * Sends the title exposure. When the bound data has no report info or no report map, nothing
     * is sent and no default eid is used.
     */
    private void reportPayTitle(DTReportInfo dtReportInfo, String title) {
        DTReportInfo copyDTReportInfo = JceDeepCopy.copyDTReportInfo(dtReportInfo);
        if (copyDTReportInfo == null || copyDTReportInfo.reportData == null) {
            return;
        }
        // The eid comes from the server's report map when present; otherwise it falls back to
        // "pay_panel_title".
        String reportEid = copyDTReportInfo.reportData.get("eid");
        if (TextUtils.isEmpty(reportEid)) {
            reportEid = "pay_panel_title";
        }
        // This overwrites any "title" key already in the map, so the reported title always matches
        // the branch chosen in bindData.
        copyDTReportInfo.reportData.put("title", title);
        DetailPayPanelReason detailPayPanelReason = PayPanelHelper.getInstance().getPayReason();
        // ad_pull_type is added only when the helper holds a pay reason, so panels opened without
        // one report no such key.
        if (detailPayPanelReason != null) {
            copyDTReportInfo.reportData.put("ad_pull_type", detailPayPanelReason.getCode());
        }
        DatongReportHelper.reportEvent(getItemView(), reportEid, copyDTReportInfo.reportData);
    }

    @Override
    public boolean isFocusEnabled() {
        // The header is display-only, so key focus passes over it to the pay items below.
        return false;
    }
}
