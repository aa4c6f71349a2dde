/*
 * Builds the request URL for an area page and turns the binary JCE reply into its data part. The
 * result is null when decoding fails or the server result code is non-zero. makeRequestUrl adds
 * login parameters only for a logged-in user, then a fixed flag and the common URL suffix.
 * parseJce fills the section lines of the current page content before handing the data on.
 */
package app.home.data;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.hp_waterfall.SpecPageContentResp;
import com.lanvenex.video.data.jce.hp_waterfall.SpecRespData;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.detail2.ListUtils;
import db.convertor.SafeJceCommonConvertor;

public class AreaDataRequest extends BaseJceRequest<SpecRespData> {
    private final String baseUrl;
    /**
     * Starts at -1; in this class only setReturnCode writes it.
     */
    private int returnCode = -1;

    public AreaDataRequest(String baseUrl) {
        super();
        this.baseUrl = baseUrl;
    }

    public int getReturnCode() {
        return returnCode;
    }

    @Override
    public SpecRespData parseJce(byte[] data) throws JceDecodeException {
        SpecRespData target = null;
        SafeJceCommonConvertor<SpecPageContentResp> convertor =
                new SafeJceCommonConvertor<>(SpecPageContentResp.class);
        SpecPageContentResp response = convertor.fromBytes(data);
        // Only a reply whose result code is 0 yields data; a null reply or a missing result leaves
        // target null.
        if(response != null && response.result != null && response.result.ret == 0) {
            target = response.data;
            // Section lines are filled only when there is a non-empty current page list, so an
            // empty page is returned unchanged.
            if (target.pageContent != null && !ListUtils.isEmpty(target.pageContent.curPageContent)) {
                HomeDataUtils.fillSectionLines(target.pageContent.curPageContent);
            }
        }

        // A non-zero code is recorded and logged with the server message, and the method returns
        // null in that case.
        if (response != null && response.result != null && response.result.ret != 0) {
            mReturnCode = response.result.ret;
            TVCommonLog.w("AreaDataRequest", "parseJce: ret = [" + response.result.ret + "], msg = [" + response.result.msg + "]");
        }

        return target;
    }

    public void setReturnCode(int code) {
        returnCode = code;
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder builder = new StringBuilder();
        // Every later parameter is joined with '&', so baseUrl must already contain the start of a
        // query string.
        builder.append(baseUrl);

        //登录态参数
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            // openid, access_token and oauth_consumer_key are added only while the user is logged
            // in; a guest request carries none of them.
            builder.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            builder.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            builder.append("&oauth_consumer_key=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId());
        }
        builder.append("&hv=1");
        builder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());

        return builder.toString();
    }

    @Override
    public String getRequstName() {
        return "AREA_REQUEST";
    }
}
