/*
 * Plain data holder that pairs an integer panelType with one public field per panel kind, plus a
 * map of common panels keyed by integer. It has no logic; its fields start null or zero, and
 * whatever fills or reads the object decides which field panelType selects.
 */
package account2;

import com.lanvenex.video.data.jce.vipPannelInfo.CommonPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.JingTengLoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.LoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.NbaVipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfoPanel2;
import com.lanvenex.video.data.jce.vipPannelInfo.VipNarrowInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;

import java.util.HashMap;

public class VipPanelSet {
    public int panelType;

    public LoginPanel loginPanel;
    public VipInfoPanel vipInfoPanel;
    public VipInfoPanel2 vipInfoPanel2;
    public VipPanel vipPanel;
    public VipPanel vipPanelAlt;
    public JingTengLoginPanel jingTengLoginPanel;
    public NbaVipPanel nbaVipPanel;
    public HashMap<Integer, CommonPanel> commonPanels;

    public CyneZo cyneZo;
    public VipNarrowInfoPanel vipNarrowInfoPanel;
    public CyneZoV2 cyneZoV2;
}
