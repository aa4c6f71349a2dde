/*
 * Fills a pay header component with a cover, title and description from PayPanelViewModel, and
 * switches exposure reporting on or off by the panel request's result. onViewCreated binds the
 * component to the pay_header view. onOwnerEnter observes the header info and the request result
 * on the lifecycle from getLifecycleAt(1). Each header update also reads the current pay reason to
 * choose the description text.
 */
package app.player.presenter;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.NetworkResult;
import com.tencent.qqlivetv.windowplayer.module.ui.component.PayHeaderComponent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayHeaderInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

import app.config2.LiveDataTransforms;

public class PayHeaderPresenter extends PresenterBase {

    private final PayHeaderComponent headerComponent = new PayHeaderComponent();
    private HiveView headerView;

    public PayHeaderPresenter(PresenterOwner master) {
        super(master);
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        // Both observers are added on every owner enter, tied to the lifecycle from
        // getLifecycleAt(1).
        getViewModel(PayPanelViewModel.class).getHeaderInfoLive().observe(getLifecycleAt(1), this::bindHeader);
        getViewModel(PayPanelViewModel.class).getResultLive().observe(getLifecycleAt(1), LiveDataTransforms.bindSink(NetworkResult.empty(), this::updateVisibility));
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        headerView = (HiveView) findViewById(R.id.pay_header);
        if (headerView != null) {
            headerView.bind(headerComponent, null);
        }
    }

    private void updateVisibility(NetworkResult<PayPanelInfoRsp> rsp) {
        if (headerView != null) {
            // Exposure reporting is on only after a successful result and off for any other
            // result.
            if (rsp.isSuccess()) {
                DatongReportHelper.enableExposure(headerView);
            } else {
                DatongReportHelper.disableExposure(headerView);
            }
        }
    }

    private void bindHeader(PayHeaderInfo header) {
        // A null header leaves the previous cover, title and description in place.
        if (header == null) return;
        GlideServiceHelper.getGlideService().into(headerView, header.posterUrl, headerComponent::setCover);

        Integer payReason = (Integer) getViewModel(PayPanelViewModel.class).getPayReasonLive().getValue();
        // For pay reason 3 the description is the reason text with the suffix appended (e.g. "A" +
        // "B" gives "AB"); any other or missing reason shows the tips text.
        if (payReason != null && payReason == 3) {
            headerComponent.setDescription(header.payReasonText + header.payReasonSuffix);
        } else {
            headerComponent.setDescription(header.tips);
        }

        headerComponent.setTitle(header.title);
    }
}
