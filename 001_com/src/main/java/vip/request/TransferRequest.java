/*
 * Builds the points-to-VIP transfer request from the signed-in account and the given session ids,
 * and parses the reply. The reply yields ret, code and msg from "result", plus the svip end time
 * as a yyyy-MM-dd date from "data". Server time from RenbeLixManager appears only in a log line.
 */
package vip.request;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.text.SimpleDateFormat;
import java.util.Date;

import cgi.urls.CgiUrls;
import data.VipStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferRequest extends BaseTvRequest<VipStatus> {
  private String vusession = "";
  private String vuserId = "";

  public TransferRequest(String vusession, String vuserId) {
    this.vusession = vusession;
    this.vuserId = vuserId;
  }

  /**
   * Used only in the parse log.
   */
  public static long getServerTimeMillis() {
    return RenbeLixManager.getInstance().getCurrentTimeSync();
  }

  @Override
  public VipStatus parse(String s) throws JSONException {
    if (TextUtils.isEmpty(s)) {
      TVCommonLog.e("TransferVipRequest", "parse get empty s");
      return null;
    } else {
      TVCommonLog.i("TransferVipRequest", "parse vip info data:" + s);
      JSONObject jo = new JSONObject(s);
      JSONObject jResult = null;
      VipStatus vipStatus = null;

      try {
        jResult = jo.getJSONObject("result");
        vipStatus = new VipStatus();
        int nRet;
        int nCode;
        String sMsg;
        if (jResult != null) {
          nRet = jResult.optInt("ret", -1);
          nCode = jResult.optInt("code", -1);
          sMsg = jResult.optString("msg");
          vipStatus.ret = nRet;
          vipStatus.code = nCode;
          vipStatus.msg = sMsg;
        }

        JSONObject jData = jo.getJSONObject("data");
        if (jData != null) {
          long svip_endtime = jData.optLong("svip_endtime");
          // The end time arrives in seconds and is multiplied by 1000 to get milliseconds. optLong
          // gives 0 when the key is absent.
          vipStatus.svipEndTime = this.formatDate(svip_endtime * 1000L);
          TVCommonLog.i(
            "TransferVipRequest", "parse vip valid time:" +
                                  svip_endtime + "systime:" + getServerTimeMillis()
          );
        }
      } catch (JSONException e) {
        TVCommonLog.e("TransferVipRequest", "JSON data parse error.");
      }

      // May be partially filled when "data" is missing
      return vipStatus;
    }
  }

  public String formatDate(long time) {
    // A new formatter is made on each call, using the default locale and time zone.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    String dateStr = formatter.format(new Date(time));
    return dateStr;
  }

  @Override
  public String makeRequestUrl() {
    StringBuilder urlBuilder = new StringBuilder(CgiUrls.p2qTransferUrl);
    AccountInfo account = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
    if (null != account) {
      urlBuilder.append("kt_login=");
      urlBuilder.append(account.kt_login);

      urlBuilder.append("&vuserid=");
      urlBuilder.append(this.vuserId);

      urlBuilder.append("&vusession=");
      urlBuilder.append(this.vusession);

      urlBuilder.append("&openid=");
      urlBuilder.append(account.open_id);

      urlBuilder.append("&access_token=");
      urlBuilder.append(account.access_token);

      urlBuilder.append("&appid=");
      // "qq" and "wx" logins get their own app id. Any other login type leaves appid empty.
      if (account.kt_login.equals("qq")) {
        urlBuilder.append(AppConstants.OPEN_APP_ID);

      } else if (account.kt_login.equals("wx")) {
        urlBuilder.append("YOUR_WX_APP_ID");
      }
    }

    // Q-UA and guid are appended whether or not an account exists.
    urlBuilder.append("&Q-UA=");
    urlBuilder.append(DeviceHelper.getTvAppQua(true));

    urlBuilder.append("&guid=");
    urlBuilder.append(DeviceHelper.getGUID());

    return urlBuilder.toString();
  }

  @Override
  public void setCookie(String cookie) {
    // Only delegates to the base class.
    super.setCookie(cookie);
  }

  @Override
  public String getRequstName() {
    // Always returns an empty string.
    return "";
  }
}
