/*
 * Fetches the account ban status and builds an AccountStrikeData from the JSON reply. The URL is
 * the strike CGI prefix joined by "&" to the common suffix. parse stores the reply's code in
 * mReturnCode and fills the data only when that code is 0; creatAdata reads the titles, buttons,
 * counts and deadline, and createItem reads each device.
 */
package com.tencent.qqlivetv.model.accountstrike;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.core.constants.UrlConstants;
import com.tencent.qqlivetv.model.BaseRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountStrikeRequest extends BaseRequest<AccountStrikeData> {
    private static final String TAG = "AccountStrikeRequest";

    /**
     * 发给服务器需要的url
     */
    @Override
    protected String makeRequestUrl() {
        // The prefix constant must already contain a query string, since the suffix is joined with
        // "&", not "?".
        StringBuilder sBuilder = new StringBuilder(UrlConstants.CGIPrefix.URL_GET_ACCOUNTSTRIKE);
        sBuilder.append("&").append(TenVideoGlobal.getCommonUrlSuffix());

        String url = sBuilder.toString();
        TVCommonLog.i(TAG, "xxx-url=" + url);

        return url;
    }

    @Override
    public String getRequstName() {
        return TAG;
    }

    @Override
    public AccountStrikeData parse(String string) throws JSONException {
        TVCommonLog.d(TAG, "Response String = " + string);
        // An empty or null body returns null without changing mReturnCode.
        if (TextUtils.isEmpty(string)) {
            return null;
        }

        AccountStrikeData AccountStrikeData = null;
        JSONObject json = new JSONObject(string);
        // A missing code reads as -1, which counts as failure.
        int ret = json.optInt("code", -1);
        if (ret != 0) {
            TVCommonLog.e(TAG, "return code is not success");
        }
        // Recorded before the check, so callers can tell a failed code from success even though
        // both can yield null.
        mReturnCode = ret;
        if (mReturnCode == 0) {
            AccountStrikeData = creatAdata(json);
        }
        return AccountStrikeData;
    }


    private AccountStrikeData creatAdata(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        AccountStrikeData accountStrikeData = new AccountStrikeData();
        // Missing counts default to 0; missing tips become "" because optString falls back to an
        // empty string.
        accountStrikeData.setBancount(obj.optInt("bancount", 0));
        accountStrikeData.setIsbannednow(obj.optInt("isbannednow", 0));
        accountStrikeData.setMainTitle(obj.optString("tips1"));
        accountStrikeData.setSubTitle(obj.optString("tips2"));

        // Buttons stay null unless the key holds a JSON object.
        JSONObject button1 = obj.optJSONObject("button1");
        if (button1 != null) {
            AccountStrikeData.Button but = new AccountStrikeData.Button();
            but.text = button1.optString("text");
            but.url = button1.optString("url");
            accountStrikeData.setButton1(but);
        }
        JSONObject button2 = obj.optJSONObject("button2");
        if (button2 != null) {
            AccountStrikeData.Button but = new AccountStrikeData.Button();
            but.text = button2.optString("text");
            but.url = button2.optString("url");
            accountStrikeData.setButton2(but);
        }

        final JSONArray devInfoArray = obj.optJSONArray("devinfo");
        if (devInfoArray != null) {
            ArrayList<AccountStrikeData.BanDevInfo> mBanDevInfoList = new ArrayList<>();
            for (int i = 0; i < devInfoArray.length(); i++) {
                // getJSONObject throws for an entry that is not an object; that entry is logged
                // and skipped, so the list can be shorter than the array.
                try {
                    JSONObject item = devInfoArray.getJSONObject(i);
                    AccountStrikeData.BanDevInfo devInfo = createItem(item);
                    mBanDevInfoList.add(devInfo);
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "createObjByJson:E=" + e.getMessage());
                }
            }
            // Set only when devinfo is an array; otherwise the list stays null.
            accountStrikeData.setBanDevInfos(mBanDevInfoList);
        }

        accountStrikeData.setDeadline(obj.optLong("deadline"));

        return accountStrikeData;

    }

    /**
     * The response keys are copied into the ban_ fields; missing numbers read as 0, so an absent
     * device_number shows the unknown icon.
     */
    private AccountStrikeData.BanDevInfo createItem(JSONObject item) {
        if (item == null) {
            return null;
        }
        AccountStrikeData.BanDevInfo mBanDevInfo = new AccountStrikeData.BanDevInfo();

        mBanDevInfo.ban_device_type = item.optString("device_type");
        mBanDevInfo.ban_login_city = item.optString("login_city");
        mBanDevInfo.ban_last_login_time = item.optLong("last_login_time");
        mBanDevInfo.ban_dev_stat = item.optInt("dev_stat");
        mBanDevInfo.device_number = item.optInt("device_number");
        return mBanDevInfo;
    }
}
