/*
 * Decodes the response to a request for more of one search container. It returns the first
 * container of the first area with the result's report info, paired with the server return code.
 * When the return code is 0, the session manager is updated with the response data before the
 * container is extracted. Any failure while decoding is logged and gives a null container.
 */
package app.search3;

import android.util.Pair;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSearch.Area;
import com.lanvenex.video.data.jce.tvSearch.Container;
import com.lanvenex.video.data.jce.tvSearch.Response;
import com.lanvenex.video.data.jce.tvSearch.Result;
import com.qq.taf.jce.JceDecodeException;

import db.convertor.SafeJceCommonConvertor;

public class ContainerLoadMoreRequest extends BaseJceRequest<ReportedData<Container>> {
    public ContainerLoadMoreRequest(String url) {
        super(url);
    }

    /**
     * Returns null, after logging, when the result has no areas or the first area has no contents;
     * later areas and containers are ignored.
     */
    private ReportedData<Container> getFirstContainer(Result result) {
        if (result == null || result.areas == null || result.areas.isEmpty()) {
            TVCommonLog.e("ContainerLoadMoreRequest", "getFirstContainer area list is empty!");
            return null;
        }
        Area area = result.areas.get(0);
        if (area != null && area.base_info != null && area.base_info.contents != null
                && !area.base_info.contents.isEmpty()) {
            Container container = area.base_info.contents.get(0);
            return new ReportedData<>(container, result.report);
        }
        TVCommonLog.e("ContainerLoadMoreRequest", "getFirstContainer container list is empty!");
        return null;
    }

    @Override
    public Pair<ReportedData<Container>, Integer> parseResponse(byte[] data) throws JceDecodeException {
        ReportedData<Container> reportedContainer = null;
        int errCode = 0;
        try {
            SafeJceCommonConvertor<Response> convertor = new SafeJceCommonConvertor<>(Response.class);
            Response response = convertor.fromBytes(data);
            // The session update and extraction need ret to be 0. A non-zero ret is still passed
            // back as errCode below, with a null container.
            if (response != null && response.result != null && response.result.ret == 0) {
                SearchSessionManager.getInstance().updateSession(response.data);
                reportedContainer = getFirstContainer(response.data);
            }
            if (response != null && response.result != null) {
                errCode = response.result.ret;
            }
        } catch (Exception e) {
            TVCommonLog.e("ContainerLoadMoreRequest", "parseJce failed : " + e.getMessage());
        }
        return new Pair<>(reportedContainer, errCode);
    }

    @Override
    public String getRequstName() {
        return "search_result.container_load_more";
    }
}
