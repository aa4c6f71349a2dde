/*
 * Base for account requests: it captures the user's access token, open id and device identifiers
 * at construction, and subclasses pick the endpoint through sourceType. makeRequestUrl adds the
 * credentials to the chosen URL.
 */
package vip;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import cgi.urls.CgiUrls;

public abstract class AccountRequest<T> extends BaseTvRequest<T> {

    /**
     * -1 selects no endpoint; 0 selects the VIP-info URL.
     */
    protected int sourceType = -1;
    private String accessToken;
    private String appId;
    private String openId;
    private String guid;
    private String qua;

    /**
     * Values are read once here, so a later login change does not reach an existing request
     * object.
     */
    public AccountRequest() {
        this.accessToken = UserAccountInfoServer.getInstance().getUserInfo()
                .getAccessToken();
        this.appId = AppConstants.OPEN_APP_ID;
        this.openId = UserAccountInfoServer.getInstance().getUserInfo()
                .getUserOpenId();
        this.guid = DeviceHelper.getGUID();
        this.qua = DeviceHelper.getTvAppQua(true);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder urlBuilder = new StringBuilder();
        // sourceType为0时请求会员信息
        if (sourceType == 0) {
            urlBuilder.append(CgiUrls.PAY_VIP_INFO_URL);
        }

        // Credentials are appended only when a base URL was chosen. For any sourceType other than
        // 0 the URL is just "&hv=1".
        if (!TextUtils.isEmpty(urlBuilder.toString())) {
            urlBuilder.append("&");
            urlBuilder.append(TenVideoGlobal.getCommonUrlSuffix());
            urlBuilder.append("&accesstoken=").append(accessToken);
            urlBuilder.append("&appid=").append(appId);
            urlBuilder.append("&openid=").append(openId);
        }

        urlBuilder.append("&hv=1");
        TVCommonLog.isDebug();
        return urlBuilder.toString();
    }

}
