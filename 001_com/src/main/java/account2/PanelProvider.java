/*
 * Supplies the login, VIP, NBA VIP and narrow VIP info panels, the CyneZo and CyneZoV2 panels and
 * an alternate VIP panel. It also offers a panel type setter and a reset of the held panels.
 */
package account2;

import com.lanvenex.video.data.jce.vipPannelInfo.LoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.NbaVipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipNarrowInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;

public interface PanelProvider {
    LoginPanel getLoginPanel();

    void setPanelType(int type);

    CyneZo getCyneZo();

    CyneZoV2 getCyneZoV2();

    VipPanel getVipPanel();

    NbaVipPanel getNbaVipPanel();

    VipNarrowInfoPanel getVipNarrowPanel();

    void resetPanels();

    VipPanel getVipPanelAlt();
}
