/*
 * Network request that fetches immersive short-video ads. The URL joins the ad endpoint with the
 * content count, scene and page context from AdsRequestParams, plus the common suffix. parse maps
 * the JSON reply through AdsResponse, keeps the server return code, and hands back only the data
 * part.
 */
package ads.shortvideo;

import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;

import org.json.JSONException;

public class ImmersiveAdsRequest extends BaseTvRequest<AdsResponseData> {


    private final AdsRequestParams params;

    public ImmersiveAdsRequest(AdsRequestParams params) {
        this.params = params;
        addHeaders();
    }

    private void addHeaders() {
        addExtraHeaders(TvVideoUtils.getCommonParams());
    }

    @Override
    public AdsResponseData parse(String json) throws JSONException {
        AdsResponse response = (AdsResponse) JsonParser.parseData(json, AdsResponse.class);
        if (response != null && response.result != null) {
            mReturnCode = response.result.ret;
        }
        // Yields null when parsing gives no response; a response with no result still returns its
        // data and leaves mReturnCode unchanged.
        return response == null ? null : response.data;
    }

    @Override
    public String makeRequestUrl() {
        return CgiUrls.adsInfoUrl
                + "content_nums=" + params.getContentNums()
                + "&scene=" + params.getScene()
                + "&page_context=" + params.getPageContext()
                + "&" + TenVideoGlobal.getCommonUrlSuffix();

    }

    @Override
    public String getRequstName() {
        return "ImmersiveShortVideoAdsRequest";
    }
}
