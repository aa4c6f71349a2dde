/*
 * Login request on the TVJceRequest network base. The constructor stores app and device details
 * and sets the method and request mode. getParams turns the stored details into request
 * parameters, adding fixed values alongside them. makeRequestUrl supplies a constant endpoint, and
 * parseJce turns the response bytes into a plain string. Cookie, request name and quality
 * reporting are left empty.
 */
package login;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.modules.ott.network.TVJceRequest;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends TVJceRequest<String> {

    private String loginAccount;
    private String account;
    private String productLine;
    private String channel;
    private String appVersionName;
    private String apkVersion;
    private String vendorInfo;
    private String modelNo;
    private String boardNo;
    private String mac;
    private String ip;
    private String platformVersion;
    private String adChannelId;
    private String playerVersion;
    private String resolution;

    public LoginRequest(String loginAccount, String account, String productLine, String channel,
                        String appVersionName, String apkVersion, String vendorInfo, String modelNo,
                        String boardNo, String mac, String ip, String platformVersion,
                        String adChannelId, String playerVersion, String resolution) {
        this.loginAccount = loginAccount;
        this.account = account;
        this.productLine = productLine;
        this.channel = channel;
        this.appVersionName = appVersionName;
        this.apkVersion = apkVersion;
        this.vendorInfo = vendorInfo;
        this.modelNo = modelNo;
        this.boardNo = boardNo;
        this.mac = mac;
        this.ip = ip;
        this.platformVersion = platformVersion;
        this.adChannelId = adChannelId;
        this.playerVersion = playerVersion;
        this.resolution = resolution;

        // The method and request mode are fixed in the constructor, so every instance is
        // configured the same way before use.
        setMethod(1);
        setRequestMode(3);
    }

    @Override
    public String parseJce(byte[] data) throws JceDecodeException {
        if (data != null && data.length != 0) {
            // The bytes are decoded with the platform default charset, not as JCE.
            String returnString = new String(data);
            TVCommonLog.isDebug();
            // An empty decoded string is treated like no data and yields null.
            if (!TextUtils.isEmpty(returnString)) {
                return returnString;
            }
        }
        // Null or zero-length data also yields null, so callers must handle a null result.
        return null;
    }

    @Override
    public Map<String, String> getParams() throws TVAuthFailureError {
        // Each optional field maps null to an empty string, so every key is present in every
        // request.
        Map<String, String> params = new HashMap<String, String>();
        // The first six entries are constants sent unchanged with every request, whatever was
        // passed to the constructor.
        params.put("SeqNo", "111");
        params.put("Source", "snm_ystjg");
        params.put("LoginAccount", loginAccount == null ? "" : loginAccount);
        params.put("LoginType", "1");
        params.put("TimeStamp", "20150624");
        params.put("Password", "12345678");
        //终端类型
        params.put("TerminalType", "");
        //终端模版
        params.put("TerminalModel", "");
        params.put("account", account == null ? "" : account);
        params.put("channel", channel == null ? "" : channel);
        params.put("Mac", mac == null ? "" : mac);
        params.put("apkver", apkVersion == null ? "" : apkVersion);
        params.put("appversionName", appVersionName == null ? "" : appVersionName);
        params.put("resolution", resolution == null ? "" : resolution);
        params.put("vendorinfo", vendorInfo == null ? "" : vendorInfo);
        params.put("modelno", modelNo == null ? "" : modelNo);
        params.put("productline", productLine == null ? "" : productLine);
        params.put("boardno", boardNo == null ? "" : boardNo);
        params.put("platformver", platformVersion == null ? "" : platformVersion);
        params.put("adchid", adChannelId == null ? "" : adChannelId);
        params.put("playerver", playerVersion == null ? "" : playerVersion);
        params.put("ip", ip == null ? "" : ip);
        // The SDK tag is also constant and does not depend on appVersionName or apkVersion.
        params.put("sdkver", "ystjg_loginSDK_v3.0.0");
        return params;
    }

    @Override
    public String getCommonCookie() {
        // No common cookie is supplied for this request.
        return null;
    }

    @Override
    public String getRequstName() {
        return null;
    }

    @Override
    public void reportCgiAccessQuality(String Destination_Url, String Action_Url, String serverIp, CgiAccessQualityData cgiAccessQualityData) {

    }

    @Override
    public String makeRequestUrl() {
        // The endpoint is constant and ends with a question mark.
        return "https://login-service.example/snmaaa/Service/Login?";
    }
}
