/*
 * Network request for the error's details. The constructor adds the Origin, Referer and
 * device_info headers, makeRequestUrl appends the ids and device fields to a base URL, and parse
 * turns the reply text into a TVKPlayerErrorData. PlayErrorHelper builds it with vmec "95" and
 * vsec "2".
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.error;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.config.local.utils.DomainConfigUtils;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

import cgi.urls.CgiUrls;

public class Tvk952ErrorInfoRequest extends BaseTvRequest<TVKPlayerErrorData> {
    private final String cid;
    private final String vid;
    private final String vmec;
    private final String vsec;

    public Tvk952ErrorInfoRequest(String cid, String vid, String vmec, String vsec) {
        this.cid = cid;
        this.vid = vid;
        this.vmec = vmec;
        this.vsec = vsec;
        // The same value is sent as both Origin and Referer; it is built from the app request
        // type, a fixed host prefix and a configured top domain.
        String referer = HttpHelper.getAPPRequestType() + "pbaccess.play." + DomainConfigUtils.getLicenseTopDomain("snm");
        addExtraHeader("Origin", referer);
        addExtraHeader("Referer", referer);
        addExtraHeader("device_info", "guid=" + DeviceHelper.getGUID() + ";alsara=" + DeviceHelper.getTvALSARA());
    }

    @Override
    public TVKPlayerErrorData parse(String responseString) throws JSONException {
        if (TextUtils.isEmpty(responseString)) {
            TVCommonLog.i("Tvk952ErrorInfoRequest", "parse: empty response");
            return null;
        }
        TVCommonLog.i("Tvk952ErrorInfoRequest", "responseString =  " + responseString);
        return (TVKPlayerErrorData) JsonParser.parseData(responseString, TVKPlayerErrorData.class);
    }

    @Override
    public String makeRequestUrl() {
        String requestUrl = CgiUrls.spHpostUrl;
        requestUrl = requestUrl + "cid=" + cid + "&vid=" + vid + "&vmec=" + vmec + "&vsec=" + vsec;
        requestUrl = requestUrl + "&player_platform=" + TVKSDKMgr.getPlatform() + "&guid=" + DeviceHelper.getGUID();
        requestUrl = requestUrl + "&Q-UA=" + DeviceHelper.getTvAppQua(true);
        return requestUrl;
    }

    @Override
    public String getRequstName() {
        return "Tvk952ErrorInfoRequest";
    }


}
