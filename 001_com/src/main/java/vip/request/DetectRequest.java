/*
 * Asks the VIP info endpoint about an account, using the access token, user id and session, and
 * turns the JSON reply into a VipStatus. ret and code come from "result" and default to -1.
 * enabled is set only when data.transferable equals 1. parse never returns null, and bad input
 * leaves the fields it did not reach untouched.
 */
package vip.request;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;
import data.VipStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectRequest extends BaseTvRequest<VipStatus> {
  private String accessToken = "";
  private String vuserId = "";
  private String vusession = "";

  public DetectRequest(String accessToken, String vuserId, String vusession) {
    this.accessToken = accessToken;
    this.vuserId = vuserId;
    this.vusession = vusession;
  }

  @Override
  public VipStatus parse(String s) throws JSONException {
    VipStatus vipStatus = new VipStatus();
    if (TextUtils.isEmpty(s)) {
      TVCommonLog.e("VipInfoRequest", "parse get empty s");
      return vipStatus;
    } else {
      TVCommonLog.i("VipInfoRequest", "parse vip info data:" + s);

      try {
        JSONObject jResult = new JSONObject(s);
        JSONObject jsonObject1 = jResult.optJSONObject("result");
        vipStatus.ret = jsonObject1 != null ? jsonObject1.optInt("ret", -1) : -1;
        vipStatus.code = jsonObject1 != null ? jsonObject1.optInt("code", -1) : -1;

        JSONObject data = jResult.optJSONObject("data");
        if (data != null) {
          int transferable = data.optInt("transferable", 0);
          if (transferable == 1) {
            vipStatus.enabled = true;
          }
        }
      } catch (JSONException e) {
        TVCommonLog.e("VipInfoRequest", "JSON data parse error.");
      }

      return vipStatus;
    }
  }

  @Override
  public String getRequstName() {
    StringBuilder builder = new StringBuilder("VipInfoRequest");
    builder.append(" mAccess_token:");
    builder.append(this.accessToken);
    builder.append(" mVuserid:");
    builder.append(this.vuserId);
    return builder.toString();
  }

  @Override
  public String makeRequestUrl() {
    // The user type is always sent as 0.
    int userType = 0;
    StringBuilder sb = new StringBuilder(CgiUrls.vipInfoUrl);
    sb.append("&access_token=");
    sb.append(this.accessToken);
    sb.append("&user_type=");
    sb.append(userType);
    sb.append("&vuserid=");
    sb.append(this.vuserId);
    sb.append("&vusession=");
    sb.append(this.vusession);
    sb.append("&vendor_platform=");
    sb.append(DeviceHelper.getMediaPlayerPlatform());
    return sb.toString();
  }

  @Override
  public void setCookie(String cookie) {
    super.setCookie(cookie);
  }
}
