/*
 * Request that fetches a refreshed star detail line. makeRequestUrl appends the name id, star name
 * and component id, each passed through encodeUrl, plus hv=1 and the shared URL suffix, to the
 * star detail URL. parseJce decodes the reply as AsyncContentResp and turns its content into a
 * LineInfo. An undecodable reply, a nonzero result code and a missing data block are each logged
 * and yield null instead of throwing.
 */
package app.model.line;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContent;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContentResp;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.utils.CommonUtils2;

import app.batch.LineUtils;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

public class StarDetailRefreshRequest extends BaseJceRequest<LineInfo> {
    private String nameId;
    private String starName;
    private String componentId;

    public StarDetailRefreshRequest(String nameId, String starName, String componentId) {
        this.nameId = nameId;
        this.starName = starName;
        this.componentId = componentId;
        setRequestMode(3);
    }

    @Override
    public LineInfo parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<AsyncContentResp> convertor = new SafeJceCommonConvertor<>(AsyncContentResp.class);
        AsyncContentResp response = convertor.parse(data);
        if (response == null) {
            TVCommonLog.e("StarDetailRefreshRequest", "parseJce: unable to parse response");
            return null;
        }

        // A missing result block counts as success; only a present, nonzero ret is treated as an
        // error, and that code is kept in mReturnCode.
        if (response.result != null && response.result.ret != 0) {
            mReturnCode = response.result.ret;
            TVCommonLog.e("StarDetailRefreshRequest", "parseJce: msg = [" + response.result.msg + "], ret = [" + response.result.ret + "]");
            return null;
        }

        AsyncContent content = response.data;
        if (content == null) {
            TVCommonLog.e("StarDetailRefreshRequest", "parseJce: empty data!");
            return null;
        }

        // Reached only after all three checks pass; the line is built from the async content with
        // both index arguments at 0.
        return LineUtils.getLineFromAsyncContent(content, 0, 0);
    }

    @Override
    public String getRequstName() {
        return StarDetailRefreshRequest.class.getName();
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder(CgiUrls.starDetailUrl)
                .append("&" + "name_id" + "=" + CommonUtils2.encodeUrl(nameId, null))
                .append("&" + "starname" + "=" + CommonUtils2.encodeUrl(starName, null))
                .append("&" + "component_id" + "=" + CommonUtils2.encodeUrl(componentId, null))
                .append("&hv=1");
        return builder
                .append("&")
                .append(TenVideoGlobal.getCommonUrlSuffix())
                .toString();
    }
}
