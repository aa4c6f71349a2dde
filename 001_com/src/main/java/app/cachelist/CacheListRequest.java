/*
 * Fetches the cache list. The request URL is the base URL followed by hv=1& and the common suffix,
 * and the response envelope is unwrapped to its list only when its result code is 0.
 */
package app.cachelist;

import com.lanvenex.video.data.jce.cache_list.CacheList;
import com.lanvenex.video.data.jce.cache_list.CacheListResp;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import db.convertor.SafeJceCommonConvertor;

public class CacheListRequest extends BaseJceRequest<CacheList> {

    private String baseUrl;
    public CacheListRequest(String url){
        this.baseUrl = url;
        setRequestMode(3);
    }

    @Override
    public CacheList parseJce(byte[] data) throws JceDecodeException {
        CacheList protocol = null;

        CacheListResp resp =  new SafeJceCommonConvertor<>(CacheListResp.class).fromBytes(data);
        // Null is returned for a body that decodes to null, a missing result or a nonzero ret.
        if(resp !=null && resp.result != null && resp.result.ret == 0) {
            protocol = resp.data;
        }

        return protocol;
    }

    @Override
    public String makeRequestUrl() {
        // The parts are joined with no separator, so baseUrl must already end in ? or &.
        return baseUrl + "hv=1&" + TenVideoGlobal.getCommonUrlSuffix();
    }

    @Override
    public String getRequstName() {
        return "CacheListRequest";
    }
}
