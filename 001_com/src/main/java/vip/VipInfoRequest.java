/*
 * Requests the user's VIP info and parses the JSON reply. The superclass uses sourceType 0 to pick
 * the VIP-info URL. parse copies the result header's ret into mReturnCode and stores the is_vip
 * flag. When the account is logged in and unexpired, it also persists the raw vip_infos to the
 * database and to the in-memory user info, then returns the parsed VipInfo list.
 * parseResponseHeader compares Set-Cookie with the cached value, notifies the user info on a
 * change, and posts a BooleanHolder telling whether it changed.
 */
package vip;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;
import java.util.Map;

import app.account2.VipInfoUtils;
import app.follow.event.BooleanHolder;
import account.db.AccountDbHelper;
import app.util.TimeUtils2;
import app.recommend.DialogStyleData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoRequest extends AccountRequest<ArrayList<VipInfo>>{
    private static final String KEY_VIP_COOKIES_VVIP_STATUS = "vip_cookies_vvip_status";
    private static final String KEY_DT_REPORT_IS_VIP = "dt_report_is_vip";

    /**
     * 0 makes AccountRequest.makeRequestUrl use PAY_VIP_INFO_URL.
     */
    public VipInfoRequest() {
        sourceType = 0;
    }

    /**
     * 保存Cookies中的vvip这个字段
     */
    private boolean saveVvipCookie(String vipCookiesStatus) {
        //本地缓存和接口返回不一致时,则需要修改此值
        boolean cookieChanged = !TextUtils.equals(MmkvUtils.getString(KEY_VIP_COOKIES_VVIP_STATUS, ""),
                vipCookiesStatus);
        if (cookieChanged) {
            UserAccountInfoServer.getInstance().getUserInfo().onVvipStatusChanged();
        }
        // The cache is overwritten even when unchanged, so the next call compares against this
        // response.
        MmkvUtils.setString(KEY_VIP_COOKIES_VVIP_STATUS, vipCookiesStatus);
        return cookieChanged;
    }

    /**
     * 保存是否是vip标志位
     */
    private void saveVipFlag(String isVip) {
        // A missing dt_info reaches here as null. The stored int comes from TimeUtils2.toInt with
        // 0 as its second argument.
        int sisVip = TimeUtils2.toInt(isVip, 0);
        MmkvUtils.setInt(KEY_DT_REPORT_IS_VIP, sisVip);
    }


    @Override
    public ArrayList<VipInfo> parse(String response) throws JSONException {
        TVCommonLog.isDebug();

        // An empty response returns null without touching any cache.
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        JSONObject jsonObject = new JSONObject(response);
        DialogStyleData data = parseRespDataHeader(jsonObject);
        if (data != null) {
            // A nonzero ret is only logged; parsing continues, so VIP data may still be saved.
            mReturnCode = data.getPrimaryCount();
            if(data.getPrimaryCount() != 0) {
                TVCommonLog.e("VipInfoRequest", "return code is not success");
            }
        }

        if (jsonObject.has("data")) {
            JSONObject subObj = jsonObject.getJSONObject("data");

            JSONObject dtInfo = subObj.optJSONObject("dt_info");
            saveVipFlag(dtInfo != null ? dtInfo.optString("is_vip") : null);

            // vip_infos is required (getJSONArray throws if absent), unlike the optional dt_info.
            // saveVipFlag has already run by this point.
            JSONArray jsonArray = subObj.getJSONArray("vip_infos");
            // 保存VIP数据
            AccountInfo accountInfo = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            // Persisting needs a logged-in, unexpired account; otherwise the list is still parsed
            // and returned.
            if (accountInfo != null && accountInfo.is_login && !accountInfo.is_expired) {
                // The raw JSON string is stored, keyed by appid and vuserid.
                AccountDbHelper.updateAccountVipInfos(subObj.optString("vip_infos"), accountInfo.appid, accountInfo.vuserid);
                UserAccountInfoServer.getInstance().getUserInfo().updateVipInfos(subObj.optString("vip_infos"), accountInfo.vuserid);
            }

            return VipInfoUtils.parseVipInfoArray(jsonArray);
        }
        return null;
    }

    @Override
    protected DialogStyleData parseRespDataHeader(JSONObject obj) throws JSONException {
        // Returns null when there is no "result" object, so parse leaves mReturnCode unchanged.
        // optInt yields 0 for missing fields, so a missing ret reads as success.
        DialogStyleData data = null;
        if (obj.has("result")) {
            data = new DialogStyleData();
            JSONObject resultObject = obj.getJSONObject("result");
            int code = resultObject.optInt("code");
            data.setSecondaryCount(code);
            int ret = resultObject.optInt("ret");
            data.setPrimaryCount(ret);
            String msg = resultObject.optString("msg");
            data.setLabel(msg);
            int costTime = resultObject.optInt("cost_time");
            data.setLevel(costTime);
        }
        return data;
    }

    @Override
    public void parseResponseHeader(Map<String, String> headers) {
        // An empty header map skips both the cookie save and the event.
        if (headers.isEmpty()) return;

        String cookie;

        // A missing or empty Set-Cookie counts as "", so a previously non-empty cached value
        // reports a change.
        if (headers.containsKey("Set-Cookie") && !TextUtils.isEmpty(headers.get("Set-Cookie"))) {
            cookie = headers.get("Set-Cookie");
        } else {
            cookie = "";
        }

        boolean cookieChanged = saveVvipCookie(cookie);
        // Posted on every call with non-empty headers, carrying true or false.
        InterfaceTools.getEventBus().post(new BooleanHolder(cookieChanged));
    }


    @Override
    public String getRequstName() {
        return "request_vip_info";
    }

    @Override
    public void reportCgiAccessQuality(String url, String domainName, final int id, final int errorType,
                                       final int errorCode, final int spendTime, final int reciveSize,
                                       final int sendSize, final String ip, final int isSlowestIp,
                                       final int doneSize, final int totalSize, final int httpcode) {
    }
}
