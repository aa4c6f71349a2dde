/*
 * Pack entry of a pay panel: binds the panel's packInfo as the current item, shows its text or the
 * default pack title, then reports a view.
 */
package pay.presenter;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfo;

public class PayPanelPackPresenter extends PayPanelPresenter2 {

    @Override
    protected boolean bindData(PayPanelInfo data) {
        currentItem = data == null ? null : data.packInfo;
        String title = resolveTitle(currentItem, ApplicationConfig.getAppContext().getString(R.string.pay_panel_pack_title));
        getComponent().setText(title);
        reportView();
        return super.bindData(data);
    }
}
