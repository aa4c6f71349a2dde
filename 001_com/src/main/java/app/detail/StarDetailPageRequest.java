/*
 * Fetches a star detail page as a JCE request: buildStarUrl merges action parameters into the star
 * URL, the constructor sets request mode 3, and makeRequestUrl adds hv=1 and the common suffix.
 * parseJce returns the decoded data only when there is no error code and the current page content
 * is present.
 */
package app.detail;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

/**
 * 明星页
 */

public class StarDetailPageRequest extends BaseJceRequest<StarDetailPageContent> {
    private String url;

    public static String buildStarUrl(ActionValueMap params) {
        return TvVideoUtils.buildUrlWithParams(CgiUrls.STAR_DETAIL_URL, params, true);
    }

    public StarDetailPageRequest(String url) {
        this.url = url;
        setRequestMode(3);
    }

    @Override
    public StarDetailPageContent parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<StarDetailResp> convert = new SafeJceCommonConvertor<>(StarDetailResp.class);
        StarDetailResp rsp = convert.convertBytes(data);
        if (rsp == null) {
            TVCommonLog.w("DetailStarPageRequest", "parseJce: fail to parse jce");
            return null;
        }
        if (rsp.result != null && rsp.result.ret != 0) {
            // The server's nonzero code is stored as the return code before null is returned.
            mReturnCode = rsp.result.ret;
            TVCommonLog.w("DetailStarPageRequest", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
            return null;
        }

        if (rsp.data == null) {
            TVCommonLog.i("DetailStarPageRequest", "parseJce: got null data");
            return null;
        }

        // Data without current page content counts as an invalid response and yields null.
        if (rsp.data.curPageContent == null) {
            TVCommonLog.i("DetailStarPageRequest", "parseJce: invalid response");
            return null;
        }

        return rsp.data;
    }

    @Override
    public String getRequstName() {
        // Uses the fully qualified class name as the request name, where the other detail requests
        // return fixed strings.
        return StarDetailPageRequest.class.getName();
    }

    @Override
    public String makeRequestUrl() {
        return url + "&hv=1&" + TenVideoGlobal.getCommonUrlSuffix();
    }
}
