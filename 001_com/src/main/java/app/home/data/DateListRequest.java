/*
 * Fetches one page of date-list content. makeRequestUrl builds a GET address from the base
 * date-list URL, the caller's query map, the page context and, for a logged-in user, account
 * parameters. parseJce decodes the binary reply into a DateListResp and returns its PageContent. A
 * zero result code yields that content with its section lines filled in. A nonzero code is stored
 * in mReturnCode, logged, and yields null.
 */
package app.home.data;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.DateList.DateListResp;
import com.lanvenex.video.data.jce.DateList.PageContent;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.ListUtils;

import cgi.urls.CgiUrls;

import db.convertor.SafeJceCommonConvertor;

public class DateListRequest extends BaseJceRequest<PageContent> {
    /**
     * Paging token appended as is after page_context=, with no encoding applied here.
     */
    private final String pageContext;
    private final ActionValueMap queryParams;

    public DateListRequest(String pageContext, ActionValueMap queryParams) {
        this.pageContext = pageContext;
        this.queryParams = queryParams;
    }

    @Override
    public PageContent parseJce(byte[] jce) throws JceDecodeException {
        SafeJceCommonConvertor<DateListResp> safeJceCommonConvertor =
                new SafeJceCommonConvertor<>(DateListResp.class);
        DateListResp rsp = safeJceCommonConvertor.fromBytes(jce);
        PageContent content = null;
        // Only ret 0 produces content, and rsp.data may itself be null, in which case null is
        // returned.
        if (rsp != null && rsp.result != null && rsp.result.ret == 0) {
            content = rsp.data;
            // fillSectionLines runs only when the current page holds at least one section.
            if (content != null && !ListUtils.isEmpty(content.curPageContent)) {
                HomeDataUtils.fillSectionLines(content.curPageContent);
            }
        }
        // If fromBytes gives null or the result is missing, no return code is set and null is
        // returned.
        if (rsp != null && rsp.result != null && rsp.result.ret != 0) {
            mReturnCode = rsp.result.ret;
            TVCommonLog.w("DateListRequest", "parseJce: ret = [" + rsp.result.ret + "], msg = [" + rsp.result.msg + "]");
        }
        return content;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder url = new StringBuilder();
        final String appendParams = TvVideoUtils.makeRequestUrl(CgiUrls.dateListUrl, queryParams);
        url.append(appendParams);
        url.append("&page_context=").append(pageContext);
        // Account parameters are added only for a logged-in user, and the user info is looked up
        // again for each field.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            url.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            url.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            url.append("&oauth_consumer_key=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId());
        }
        // The shared suffix always goes last, after its own '&'.
        url.append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        // 日志中隐去 access_token
        TVCommonLog.i("DateListRequest", "makeRequestUrl=" + url.toString().replaceAll("access_token=[^&]*", "access_token=***"));
        return url.toString();
    }

    @Override
    public String getRequstName() {
        return "DateListRequest";
    }
}
