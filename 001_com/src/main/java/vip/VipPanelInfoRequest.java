/*
 * Fetches VIP panel data as JCE bytes and decodes it into a VipPanelSet. The URL joins the base
 * address, caller parameters, the common suffix and QAS. Ad data goes out either as request
 * headers added in the constructor or as the map from getHeaders, depending on one flag. parseJce
 * records a nonzero ret; when ret is 0 it routes each PanelInfo by panelType to a typed field of
 * the set. Types without a case become CommonPanel entries only if listed in commonPanelTypes.
 */
package vip;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.vipPannelInfo.CommonPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.JingTengLoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.LoginPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZo;
import com.lanvenex.video.data.jce.vipPannelInfo.CyneZoV2;
import com.lanvenex.video.data.jce.vipPannelInfo.NbaVipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelInfo;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelResp;
import com.lanvenex.video.data.jce.vipPannelInfo.PanelResp2;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipInfoPanel2;
import com.lanvenex.video.data.jce.vipPannelInfo.VipNarrowInfoPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanel;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.arch.home.dataserver.HomeUrlUtils;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.perf2.MainThreadIoOptHelper;
import cgi.urls.CgiUrls;
import account2.VipPanelSet;
import db.convertor.SafeJceCommonConvertor;

/**
 * 请求VIP面板信息
 */
public class VipPanelInfoRequest extends BaseJceRequest<VipPanelSet> {

    /**
     * Appended verbatim between the base URL and "&hv=1&"; a null value appends the text "null".
     */
    private String requestParams;
    /**
     * Panel types without a dedicated case that should be decoded as CommonPanel; null means none.
     */
    private HashSet<Integer> commonPanelTypes;

    /**
     * @param requestParams      vip面板请求参数
     * @param commonPanelTypes   需要通用展示的panelTypes
     */
    public VipPanelInfoRequest(String requestParams, HashSet<Integer> commonPanelTypes) {
        this.requestParams = requestParams;
        this.commonPanelTypes = commonPanelTypes;

        // Only one of two paths attaches ad data: this call when the flag is off, getHeaders when
        // it is on.
        if (!MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdHeaders(this);
        }
    }

    // 移除消息中心按钮
    private void removeMessageButtons(ArrayList<VipPanelButton> assetButtons) {
        if (assetButtons == null) {
            return;
        }

        // Iterates backwards so removing index i does not shift elements not yet visited. With [A,
        // msg, msg], index 2 then index 1 are removed and none is skipped.
        for (int i = assetButtons.size() - 1; i >= 0; --i) {
            VipPanelButton button = assetButtons.get(i);
            // Exact title match; null entries are skipped.
            if (button != null && "消息中心".equals(button.title)) {
                assetButtons.remove(i);
            }
        }
    }

    @Override
    public VipPanelSet parseJce(byte[] data) throws JceDecodeException {
        VipPanelSet vipPanelSet = new VipPanelSet();

        // A null result is checked below and yields an empty VipPanelSet.
        SafeJceCommonConvertor<PanelResp2> convertor = new SafeJceCommonConvertor<>(PanelResp2.class);
        PanelResp2 resp = convertor.convert(data);

        // Only a nonzero ret is written to mReturnCode. A null resp or result leaves it untouched
        // and returns an empty set.
        if (resp != null && resp.result != null && resp.result.ret != 0) {
            mReturnCode = resp.result.ret;
            TVCommonLog.w("VipPannelInfoRequest", "parseJce: ret = [" + resp.result.ret +
                    "], msg = [" + resp.result.msg + "]");
        }

        if (resp != null && resp.result != null && resp.result.ret == 0) {
            // When ret is 0, data and its pannelInfos are dereferenced directly, so the reply must
            // carry both.
            PanelResp panelResp = resp.data;
            // The set's panelType field holds tokenStatus, not a panel type.
            vipPanelSet.panelType = panelResp.tokenStatus;

            // A later entry of the same type overwrites the field set by an earlier one.
            for (PanelInfo pannelInfo : panelResp.pannelInfos) {
                TVCommonLog.isDebug();
                switch (pannelInfo.panelType) {
                    case 1:
                        vipPanelSet.loginPanel = new SafeJceCommonConvertor<>(LoginPanel.class)
                                .convert(pannelInfo.panelData);
                        break;
                    case 2:
                        vipPanelSet.vipInfoPanel = new SafeJceCommonConvertor<>(VipInfoPanel.class)
                                .convert(pannelInfo.panelData);
                        break;
                    // Types 11 and 14 both decode as VipPanel but fill different fields.
                    case 11:
                        vipPanelSet.vipPanel = new SafeJceCommonConvertor<>(VipPanel.class).convert(pannelInfo.panelData);
                        break;
                    case 4:
                        vipPanelSet.jingTengLoginPanel = new SafeJceCommonConvertor<>(JingTengLoginPanel.class)
                                .convert(pannelInfo.panelData);
                        break;
                    case 5:
                        vipPanelSet.vipNarrowInfoPanel = new SafeJceCommonConvertor<>(VipNarrowInfoPanel.class)
                                .convert(pannelInfo.panelData);
                        break;
                    case 3:
                        vipPanelSet.vipInfoPanel2 = new SafeJceCommonConvertor<>(VipInfoPanel2.class)
                                .convert(pannelInfo.panelData);
                        break;
                    case 6:
                        vipPanelSet.cyneZo = new SafeJceCommonConvertor<>(CyneZo.class).convert(pannelInfo.panelData);
                        // Decoding may yield null, so buttons are stripped only from a decoded
                        // panel; type 13 below does the same.
                        if (vipPanelSet.cyneZo != null) {
                            removeMessageButtons(vipPanelSet.cyneZo.assetButtons);
                        }
                        break;
                    case 7:
                        vipPanelSet.nbaVipPanel = new SafeJceCommonConvertor<>(NbaVipPanel.class).convert(pannelInfo.panelData);
                        break;
                    case 13:
                        vipPanelSet.cyneZoV2 = new SafeJceCommonConvertor<>(CyneZoV2.class).convert(pannelInfo.panelData);
                        if (vipPanelSet.cyneZoV2 != null) {
                            removeMessageButtons(vipPanelSet.cyneZoV2.assetButtons);
                        }
                        break;
                    case 14:
                        vipPanelSet.vipPanelAlt = new SafeJceCommonConvertor<>(VipPanel.class).convert(pannelInfo.panelData);
                        break;
                    default:
                        // Case labels take precedence, so a listed type such as 1 is never treated
                        // as common. With commonPanelTypes {20}, type 20 goes into commonPanels
                        // under key 20, and type 21 is logged and dropped. The map is created
                        // lazily, so commonPanels stays null when no common panel arrives.
                        if (commonPanelTypes != null && commonPanelTypes.contains(pannelInfo.panelType)) {
                            TVCommonLog.e("VipPannelInfoRequest", "VipPannelInfoData common pannelType " + pannelInfo.panelType);
                            CommonPanel commonPanel = new SafeJceCommonConvertor<>(CommonPanel.class).convert(pannelInfo.panelData);
                            if (vipPanelSet.commonPanels == null)
                                vipPanelSet.commonPanels = new HashMap<>();
                            vipPanelSet.commonPanels.put(pannelInfo.panelType, commonPanel);
                        } else {
                            TVCommonLog.e("VipPannelInfoRequest", "VipPannelInfoData invalid pannelType");
                        }
                        break;
                }
            }
        }

        return vipPanelSet;
    }

    @Override
    public Map<String, String> getHeaders() throws TVAuthFailureError {
        HashMap<String, String> map = new HashMap<>();
        // With the flag off this map stays empty, because the constructor already added ad
        // headers.
        if (MainThreadIoOptHelper.isAdHeaderEnabled()) {
            HomeUrlUtils.addAdParams(map);
        }
        return map;
    }

    @Override
    public String makeRequestUrl() {
        // Order: base URL, requestParams, "&hv=1&", common suffix, "&", QAS.
        StringBuilder builder = new StringBuilder();
        builder.append(CgiUrls.VIP_PANEL_INFO_URL);
        builder.append(requestParams);
        builder.append("&hv=1&");
        builder.append(TenVideoGlobal.getCommonUrlSuffix());
        builder.append("&");
        builder.append(getQAS());
        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "vip_panel_info";
    }
}
