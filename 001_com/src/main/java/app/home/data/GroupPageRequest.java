/*
 * Requests one page of an asynchronous group and converts the reply into a GroupPageInfo.
 * makeRequestUrl appends the URL parameter map to the group paging address. The separate request
 * map is served as both query and post parameters. parseJce decodes a GroupPageRsp, and on a zero
 * result with a page present, buildPageInfo copies fields by groupType, can merge lines into
 * sections, and then applies the section filter when one is set. setRecomposeLines takes effect
 * only if called before the response is parsed.
 */
package app.home.data;

import android.text.TextUtils;

import cgi.urls.CgiUrls;

import com.lanvenex.video.data.jce.tvVideoSuper.GroupPageRsp;
import com.lanvenex.video.data.jce.tvVideoSuper.VerticalTurnPage;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;

import dataengine.util.DataEngineUtils;

import db.convertor.SafeJceCommonConvertor;

import java.util.Map;

public class GroupPageRequest extends BaseJceRequest<GroupPageInfo> {
    private final int groupType;
    private final String parentSectionId;
    private final boolean mergeLines;
    private final Map<String, String> urlParams;
    private final Map<String, String> requestParams;
    private int filterType;
    private String filterValue;
    private boolean recomposeLines;

    /**
     * Defaults groupType to 1, which buildPageInfo handles in its final else branch, and merges
     * lines.
     */
    public GroupPageRequest(String parentSectionId,
                            Map<String, String> urlParams,
                            Map<String, String> params,
                            int filterType,
                            String filterValue) {
        this(parentSectionId, urlParams, params, 1, filterType, filterValue);
    }

    /**
     * Defaults mergeLines to true, so lines are turned into sections for types other than 2.
     */
    public GroupPageRequest(String parentSectionId,
                            Map<String, String> urlParams,
                            Map<String, String> params,
                            int groupType,
                            int filterType,
                            String filterValue) {
        this(parentSectionId, urlParams, params, groupType, true, filterType, filterValue);
    }

    public GroupPageRequest(String parentSectionId,
                            Map<String, String> urlParams,
                            Map<String, String> params,
                            int groupType,
                            boolean mergeLines,
                            int filterType,
                            String filterValue) {
        this.parentSectionId = parentSectionId;
        this.urlParams = urlParams;
        this.requestParams = params;
        this.groupType = groupType;
        this.mergeLines = mergeLines;
        this.filterType = filterType;
        this.filterValue = filterValue;
        // Request mode and method are fixed here for every instance.
        setRequestMode(3);
        setMethod(1);
        // Starts off. It is read only in buildPageInfo, where it is forwarded to
        // HomeDataUtils.buildSections.
        recomposeLines = false;
    }

    @Override
    public String getRequstName() {
        return "request_async_group";
    }

    @Override
    public GroupPageInfo parseJce(byte[] data) throws JceDecodeException {
        SafeJceCommonConvertor<GroupPageRsp> convertor = new SafeJceCommonConvertor<>(GroupPageRsp.class);
        GroupPageRsp pageRsp = convertor.fromBytes(data);
        // A nonzero code is recorded even though no page is built. A null reply or null result
        // leaves mReturnCode untouched.
        if (pageRsp != null && pageRsp.result != null && pageRsp.result.ret != 0) {
            mReturnCode = pageRsp.result.ret;
        }
        GroupPageInfo pageInfo = null;
        // The page must also be present, so a successful reply without a page still returns null.
        if (pageRsp != null && pageRsp.result != null && pageRsp.result.ret == 0 && pageRsp.page != null) {
            pageInfo = buildPageInfo(pageRsp.page);
        }
        return pageInfo;
    }

    private GroupPageInfo buildPageInfo(VerticalTurnPage verticalPage) {
        final GroupPageInfo pageInfo = new GroupPageInfo(groupType);
        // Type 2 keeps the server's sections unchanged, takes bytes from sectionInfoCache, and
        // takes its parent id from sectionID instead of groupID.
        if (groupType == 2) {
            pageInfo.bytesInfo = verticalPage.sectionInfoCache;
            pageInfo.nextPagingInfo = verticalPage.nextPagingInfo;
            pageInfo.parentId = verticalPage.sectionID;
            pageInfo.parentSectionId = parentSectionId;
            pageInfo.sections = verticalPage.sections;
        } else {
            // Type 3 always rebuilds sections from the lines, whatever mergeLines says, and leaves
            // lines null.
            if (groupType == 3) {
                pageInfo.bytesInfo = verticalPage.bytesInfo;
                pageInfo.nextPagingInfo = verticalPage.nextPagingInfo;
                pageInfo.parentId = verticalPage.groupID;
                pageInfo.sections = HomeDataUtils.buildSectionsFromLine(verticalPage.lines, pageInfo.parentId, parentSectionId);
                pageInfo.parentSectionId = parentSectionId;
            } else if (groupType == 4) {
                pageInfo.bytesInfo = verticalPage.bytesInfo;
                pageInfo.nextPagingInfo = verticalPage.nextPagingInfo;
                pageInfo.parentId = verticalPage.groupID;
                // Type 4 with merging turns lines into sections and leaves lines null. Without
                // merging it keeps both the server's sections and its lines.
                if (mergeLines) {
                    pageInfo.sections = HomeDataUtils.buildSections(verticalPage.lines, pageInfo.parentId, parentSectionId, urlParams, recomposeLines);
                } else {
                    pageInfo.sections = verticalPage.sections;
                    pageInfo.lines = verticalPage.lines;
                }
                pageInfo.parentSectionId = parentSectionId;
            } else {
                pageInfo.bytesInfo = verticalPage.bytesInfo;
                pageInfo.nextPagingInfo = verticalPage.nextPagingInfo;
                pageInfo.parentId = verticalPage.groupID;
                if (mergeLines) {
                    pageInfo.sections = HomeDataUtils.buildSections(verticalPage.lines, pageInfo.parentId, parentSectionId, urlParams, recomposeLines);
                } else {
                    pageInfo.lines = verticalPage.lines;
                }
                pageInfo.parentSectionId = parentSectionId;
            }
        }
        // Filtering applies to every type once filterType is nonzero and filterValue is nonempty.
        // For example, type 1 with mergeLines false hands null sections to processSectionList
        // here.
        if (filterType != 0 && !TextUtils.isEmpty(filterValue)) {
            pageInfo.sections = DataEngineUtils.processSectionList(pageInfo.sections, filterValue, filterType);
        }
        return pageInfo;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        return requestParams;
    }

    @Override
    protected Map<String, String> getPostParams() throws TVAuthFailureError {
        return requestParams;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder stringBuffer = new StringBuilder(CgiUrls.groupPagingUrl);
        // Each pair gets a trailing '&' so the common suffix follows directly. For example, {a=1}
        // gives base + "a=1&" + suffix. Keys and values are not encoded, and a null map leaves
        // only base + suffix.
        if (urlParams != null) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                stringBuffer.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
        }
        stringBuffer.append(TenVideoGlobal.getCommonUrlSuffix());
        return stringBuffer.toString();
    }

    public void setRecomposeLines(boolean recomposeLines) {
        this.recomposeLines = recomposeLines;
    }
}
