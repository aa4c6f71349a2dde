/*
 * Shows or hides the pay panel's content view according to the latest pay panel request result
 * from PayPanelViewModel, observed from the moment the owner enters.
 */
package app.player.presenter;

import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.utils.NetworkResult;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

import app.config2.LiveDataTransforms;

public class PayPanelVisibilityPresenter extends PresenterBase {
    private View contentView = null;

    public PayPanelVisibilityPresenter(PresenterOwner helper) {
        super(helper);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        contentView = findViewById(R.id.panel_content_view);
    }

    private void updateVisibility(NetworkResult<PayPanelInfoRsp> result) {
        View view = contentView;
        if (view != null) {
            // The content view is shown when the panel request succeeds and hidden for empty or
            // failed results.
            view.setVisibility(result.isSuccess() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        getViewModel(PayPanelViewModel.class)
                .getResultLive()
                .observe(getLifecycleAt(1), LiveDataTransforms.bindSink(NetworkResult.empty(), this::updateVisibility));
    }
}
