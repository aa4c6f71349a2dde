/*
 * Shows the pay panel's header title, taken from PayPanelViewModel's panel info, in the panel
 * title view, observing the model from the moment the owner enters.
 */
package app.player.presenter;

import android.widget.TextView;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfo;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;

public class PayPanelTitlePresenter extends PresenterBase {
    private TextView titleView = null;

    public PayPanelTitlePresenter(PresenterOwner helper) {
        super(helper);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        titleView = (TextView) findViewById(R.id.panel_title_tv);
    }

    /**
     * Null info or header leaves the old title in place.
     */
    private void updateTitle(PayPanelInfo panelInfo) {
        TextView textView = this.titleView;
        if (textView != null && panelInfo != null && panelInfo.header != null) {
            textView.setText(panelInfo.header.title);
        }
    }

    @Override
    public void onOwnerEnter() {
        super.onOwnerEnter();
        // The observer is bound to lifecycle index 1 from the owner, so title updates stop once
        // that lifecycle ends.
        getViewModel(PayPanelViewModel.class).panelInfoLive.observe(getLifecycleAt(1), this::updateTitle);
    }
}
