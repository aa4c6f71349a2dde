/*
 * Fetches the red dot warn state for one scene. makeRequestUrl builds a GetRedDotWarnReq holding
 * one RedDotReqInfo with the scene and the Wi-Fi and Ethernet MAC values. It URL-encodes the
 * request's JSON after CgiUrls.reddotWarnUrl, then appends the TV skey, the common suffix, hv=1
 * and getQAS(). parseJce decodes the V2 wrapper and returns its inner response.
 */
package app.reddot;

import com.LanmeVan.LanmeVan;
import com.lanvenex.video.data.jce.redDotObj.GetRedDotWarnReq;
import com.lanvenex.video.data.jce.redDotObj.GetRedDotWarnRsp;
import com.lanvenex.video.data.jce.redDotObj.GetRedDotWarnRspV2;
import com.lanvenex.video.data.jce.redDotObj.RedDotReqInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;

/**
 * 根据红点场景请求红点提醒信息
 */

public class RedDotWarnRequest extends BaseJceRequest<GetRedDotWarnRsp> {
    /**
     * Red dot scene sent as reddot_scene in the request.
     */
    private int scene;

    public RedDotWarnRequest(int scene) {
        this.scene = scene;
    }

    @Override
    public GetRedDotWarnRsp parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<GetRedDotWarnRspV2> convertor = new SafeJceCommonConvertor<>(GetRedDotWarnRspV2.class);
        GetRedDotWarnRspV2 rsp = convertor.fromBytes(data);

        if (rsp != null&& rsp.data!= null && (rsp.data != null)) {
            return rsp.data;
        }
        return null;
    }

    @Override
    public String makeRequestUrl() {
        RedDotReqInfo reqInfo = new RedDotReqInfo();
        reqInfo.reddot_scene = scene;
        String strWiFiMac = NetworkUtils.getWifiMacAddress(ApplicationConfig.getAppContext());
        String strEthMac = NetworkUtils.getEthMacAddress();
        reqInfo.map_extent = new HashMap<String,String>();
        reqInfo.map_extent.put("wifimac",strWiFiMac);
        reqInfo.map_extent.put("ethmac",strEthMac);

        GetRedDotWarnReq request = new GetRedDotWarnReq();
        request.vecRedDotType = new ArrayList<RedDotReqInfo>();
        request.vecRedDotType.add(reqInfo);
        String strTvSkey = LanmeVan.getTVSKey(ApplicationConfig.getAppContext());
        StringBuilder url = new StringBuilder();
        url.append(CgiUrls.reddotWarnUrl);
        try {
            // If encoding fails, the query parameters are still appended without the request body.
            url.append(URLEncoder.encode(request.writeToJsonString(), "UTF-8"));
        } catch (Exception e) {

        }
        url.append("&guid_tvskey=").append(strTvSkey);
        url.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        url.append("&hv=1");
        url.append("&").append(getQAS());
        return url.toString();
    }

    @Override
    public String getRequstName() {
        return "red_dot_info";
    }
}
