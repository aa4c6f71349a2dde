/*
 * Builds the URL for a paged batch request and caches it. BatchUrlBuilder.buildUrl supplies the
 * URI with its paging and extra arguments, then makeRequestUrl appends "hv=1", the common URL
 * suffix from TenVideoGlobal and getQAS(), each joined by '&'. The first call builds and logs the
 * URL, and later calls return the cached string. Subclasses supply getRequstName, which also
 * serves as the log tag.
 */
package app.batch;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import java.util.Map;

/**
 * 批量数据请求封装
 */
public abstract class BatchRequest<Rsp extends JceStruct>
        extends BaseJceRequest<Rsp> {

    private final BatchData batchData;
    private final int pageIndex;
    private final boolean includePageArgs; // url 是否包含分页相关参数
    private final Map<String, String> extraArgs; // 额外的参数
    private final Class<Rsp> responseClass;

    // 缓存构建好的请求url
    private String requestUrl = null;

    public BatchRequest(BatchData data, int pageIndex) {
        this(data, pageIndex, true, null, null);
    }

    public BatchRequest(BatchData data, int pageIndex, boolean includePageArgs, Map<String, String> extraArgs, Class<Rsp> responseClass) {
        batchData = data;
        this.pageIndex = pageIndex;
        this.includePageArgs = includePageArgs;
        this.extraArgs = extraArgs;
        this.responseClass = responseClass;
    }

    public BatchRequest(BatchData data, int pageIndex, Map<String, String> extraArgs) {
        this(data, pageIndex, true, extraArgs, null);
    }

    /**
     * Page index -1 with paging arguments turned off, so the URL carries only the URI, its own
     * arguments and extraArgs.
     */
    public BatchRequest(BatchData data, Map<String, String> extraArgs) {
        this(data, -1, false, extraArgs, null);
    }

    @Override
    public String makeRequestUrl() {
        // Built once, so later changes to batchData or to the extraArgs map are not reflected.
        if (requestUrl == null) {
            requestUrl = BatchUrlBuilder.buildUrl(batchData, pageIndex, includePageArgs, extraArgs)
                    .append("&hv=1").append('&')
                    .append(TenVideoGlobal.getCommonUrlSuffix()).append('&')
                    .append(getQAS()).toString();
            TVCommonLog.i(getRequstName(), "makeRequestUrl: url = [" + requestUrl + "]");
        }
        return requestUrl;
    }

    @Override
    public abstract String getRequstName();
}
