/*
 * An HTTP request that downloads raw bytes from the given URL and sends the user's common cookie
 * with it. The response body is returned as is, together with cache headers parsed by the network
 * service.
 */
package app.lottie;

import com.tencent.qqlivetv.capability.model.ResponseReportData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.TVNetworkResponse;
import com.tencent.qqlivetv.modules.ott.network.TVParseError;
import com.tencent.qqlivetv.modules.ott.network.TVResponse;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

public class LottieDownloadRequest extends ITVRequest<byte[]> {

    private String url;
    private ResponseReportData reportData = new ResponseReportData();

    public LottieDownloadRequest(String url) {
        this.url = url;
        this.setRequestMode(1);
    }

    @Override
    public String getCommonCookie() {
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }

    @Override
    public void reportCgiAccessQuality(String desc, String cgi, String errCode, CgiAccessQualityData qualityData) {

    }

    @Override
    public String getRequstName() {
        // The URL is part of the request name, so log and trace entries can tell downloads apart.
        return "LottieDownloadRequest:" + url;
    }

    @Override
    public String makeRequestUrl() {
        // The URL is returned unchanged; no query parameters are added.
        StringBuffer sb = new StringBuffer(url);

        return sb.toString();
    }

    @Override
    public TVResponse<byte[]> parseNetworkResponse(TVNetworkResponse response) {
        byte[] data = response.data;
        // Only a null body counts as a parse error. A non-null empty array still succeeds.
        if (data == null) {
            return TVResponse.error(new TVParseError(response));
        } else {
            return TVResponse.success(data, InterfaceTools.netWorkService().parseCacheHeaders(response));
        }
    }
}
