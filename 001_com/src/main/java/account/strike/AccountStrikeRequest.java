/*
 * Fetches the account strike data and turns the JSON reply into an AccountStrikeInfo. The base
 * request class calls makeRequestUrl to build the address and then calls parse on the reply body.
 * parse checks the code field first and builds the object only when it is 0. It records that code
 * in mReturnCode on both paths, so the caller can tell an empty reply from a server failure.
 */
package account.strike;

import android.text.TextUtils;

import account.strike.AccountStrikeInfo.DeviceInfo2;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.BaseTvRequest;

import cgi.urls.CgiUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取封号设备信息请求
 */
public class AccountStrikeRequest extends BaseTvRequest<AccountStrikeInfo> {

    /**
     * Missing keys never fail here: each opt call falls back to 0, the empty string or null, so a
     * partial reply still yields an object.
     */
    private AccountStrikeInfo parseInfo(JSONObject json) {
        if (json == null) {
            return null;
        }

        AccountStrikeInfo info = new AccountStrikeInfo();
        info.setBanCount(json.optInt("bancount", 0));
        info.setBannedNow(json.optInt("isbannednow", 0));
        info.setTips1(json.optString("tips1"));
        info.setTips2(json.optString("tips2"));
        JSONObject button1Json = json.optJSONObject("button1");
        if (button1Json != null) {
            AccountStrikeInfo.StrikeButton button1 = new AccountStrikeInfo.StrikeButton();
            button1.text = button1Json.optString("text");
            button1.url = button1Json.optString("url");
            info.setButton1(button1);
        }

        JSONObject button2Json = json.optJSONObject("button2");
        if (button2Json != null) {
            AccountStrikeInfo.StrikeButton button2 = new AccountStrikeInfo.StrikeButton();
            button2.text = button2Json.optString("text");
            button2.url = button2Json.optString("url");
            info.setButton2(button2);
        }

        // Devices are set only when the array exists, so without "devinfo" getDevices returns null
        // rather than an empty list.
        JSONArray devInfos = json.optJSONArray("devinfo");
        if (devInfos != null) {
            ArrayList<DeviceInfo2> devices = new ArrayList<>();
            for (int i = 0; i < devInfos.length(); i++) {
                // An element that is not a JSON object is logged and skipped, so the list can be
                // shorter than the array.
                try {
                    DeviceInfo2 dev = parseDevice(devInfos.getJSONObject(i));
                    devices.add(dev);
                } catch (JSONException e) {
                    TVCommonLog.e("AccountStrikeRequest", "createObjByJson:E=" + e.getMessage());
                }
            }

            info.setDevices(devices);
        }

        info.setDeadline(json.optLong("deadline"));

        return info;
    }

    private AccountStrikeInfo.DeviceInfo2 parseDevice(JSONObject deviceJson) {
        if (deviceJson == null) {
            return null;
        }

        AccountStrikeInfo.DeviceInfo2 dev = new AccountStrikeInfo.DeviceInfo2();
        dev.deviceType = deviceJson.optString("device_type");
        dev.loginCity = deviceJson.optString("login_city");
        dev.lastLoginTime = deviceJson.optLong("last_login_time");
        dev.devStat = deviceJson.optInt("dev_stat");
        dev.deviceNumber = deviceJson.optInt("device_number");

        return dev;
    }

    @Override
    public AccountStrikeInfo parse(String data) throws JSONException {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        JSONObject jsonObj = new JSONObject(data);
        // A missing code counts as -1, so a reply without it is treated as a failure.
        int code = jsonObj.optInt("code", -1);

        if (code != 0) {
            TVCommonLog.e("AccountStrikeRequest", "return code is not success");
        }

        // Stored before the early return so that a failing code is still visible to the base
        // class.
        this.mReturnCode = code;
        if (this.mReturnCode != 0) {
            return null;
        }

        // Reached only when code is 0; malformed JSON never gets here, because the JSONObject
        // constructor throws and the exception propagates to the caller.
        return parseInfo(jsonObj);
    }

    @Override
    public String makeRequestUrl() {
        StringBuilder result = new StringBuilder(CgiUrls.attackAccountHistoryUrl);
        // The suffix is joined with "&", so the base URL must already carry a query string.
        result.append("&");
        result.append(TenVideoGlobal.getCommonUrlSuffix());
        return result.toString();
    }

    @Override
    public String getRequstName() {
        return "AccountStrikeRequest";
    }
}
