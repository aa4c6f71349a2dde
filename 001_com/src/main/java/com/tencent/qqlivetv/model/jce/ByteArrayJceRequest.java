/*
 * Generic request that returns the raw response bytes without decoding. An integer priority is
 * mapped to ITVRequestBase.Priority, and non-empty parameters switch the request to POST (method
 * 1). The common URL suffix can be appended, and the base class's CGI quality reporting is turned
 * off.
 */
package com.tencent.qqlivetv.model.jce;

import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import java.util.Map;

public class ByteArrayJceRequest extends BaseJceRequest<byte[]> {

    private String url;
    private String requestName;
    private ITVRequestBase.Priority priority;
    private Map<String, String> params;
    private boolean appendSuffix;

    public ByteArrayJceRequest(int priority, String url, String requestName, Map<String, String> postParams, boolean appendUrlSuffix) {
        this.url = url;
        this.requestName = requestName;
        this.params = postParams;
        this.priority = toPriority(priority);
        // Null or empty parameters keep the default method set by the base request.
        if (postParams != null && postParams.size() > 0) {
            // POST
            setMethod(1);
        }
        setReportCgiOnly(false);
        appendSuffix = appendUrlSuffix;
    }

    /**
     * Maps 0 to LOW, 1 to NORMAL, 2 to HIGH and 3 to IMMEDIATE; any other value falls back to
     * NORMAL.
     */
    private ITVRequestBase.Priority toPriority(int priority) {
        switch (priority) {
            case 0:
                return ITVRequestBase.Priority.LOW;
            case 1:
                return ITVRequestBase.Priority.NORMAL;
            case 2:
                return ITVRequestBase.Priority.HIGH;
            case 3:
                return ITVRequestBase.Priority.IMMEDIATE;
            default:
                return ITVRequestBase.Priority.NORMAL;
        }
    }


    @Override
    public String makeRequestUrl() {
        if (appendSuffix) {
            // The suffix is joined with "&", so the given url is expected to already carry a query
            // string.
            return url + "&" + TenVideoGlobal.getCommonUrlSuffix();
        }
        return url;
    }

    @Override
    public ITVRequestBase.Priority getPriority() {
        return priority;
    }

    @Override
    public String getRequstName() {
        return requestName;
    }

    @Override
    public byte[] parseJce(byte[] bytes) throws JceDecodeException {
        // No decoding; the response body is handed through as-is.
        return bytes;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        return params;
    }
}
