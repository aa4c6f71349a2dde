/*
 * Network request for a virtual section's content. The URL is built once in the constructor: the
 * control's uri, '?', each uriArgs entry as "&key=value", then "hv=1", the common URL suffix and
 * getQAS, so uri "u" with arg a=1 becomes "u?&a=1&hv=1&" followed by those two parts. parseJce
 * decodes an AsyncContentResp and returns its data or null.
 */
package app.section2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContent;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContentResp;
import com.lanvenex.video.data.jce.tvVideoSuper.VirtualControlInfo;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import java.util.Map;

import db.convertor.SafeJceCommonConvertor;

public class VirtualSectionRequest extends BaseJceRequest<AsyncContent> {
    private final String requestUrl;

    public VirtualSectionRequest(VirtualControlInfo virtualControlInfo) {
        StringBuilder sb = new StringBuilder(virtualControlInfo.uri);
        sb.append('?');
        Map<String, String> uriArgs = virtualControlInfo.uriArgs;
        if (uriArgs != null) {
            for (Map.Entry<String, String> entry : uriArgs.entrySet()) {
                sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }

        requestUrl = sb.append("&hv=1")
                .append('&').append(TenVideoGlobal.getCommonUrlSuffix())
                .append('&').append(getQAS())
                .toString();
        setRequestMode(3);
    }

    @Override
    public AsyncContent parseJce(byte[] data) throws JceDecodeException {
        AsyncContentResp rsp = new SafeJceCommonConvertor<>(AsyncContentResp.class).fromBytes(data);
        if (rsp == null) {
            TVCommonLog.e("VirtualSectionRequest", "parseJce: unable to parse response");
            return null;
        }
        // A non-zero ret is stored in mReturnCode and yields null; a null result object counts as
        // success. A null return reaches onVirtualRequestSuccess, which then throttles the next
        // retry.
        if (rsp.result != null && rsp.result.ret != 0) {
            mReturnCode = rsp.result.ret;
            TVCommonLog.e("VirtualSectionRequest", "parseJce: msg = [" + rsp.result.msg + "]" + ", ret = [" + rsp.result.ret + "]");
            return null;
        }

        return rsp.data;
    }

    @Override
    public String makeRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getRequstName() {
        return "VirtualSectionRequest";
    }
}
