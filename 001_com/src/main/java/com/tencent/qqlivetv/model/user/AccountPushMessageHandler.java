/*
 * Turns login and user-info push messages into account updates. onPushMessage picks a parser by
 * message type. The login path parses the account, reports it and any VIP list to LoginLogic, and
 * then stores the raw VIP list in the account status and the account database. The user-info path
 * only reads numeric group codes and signals the VipStateManager given at construction. On both
 * paths, JSON that cannot be parsed is logged and the message is dropped.
 */
package com.tencent.qqlivetv.model.user;

import android.text.TextUtils;

import account.db.AccountDbHelper;
import account2.VipStateManager;
import app.account2.AccountInfoUtils;
import app.account2.VipInfoUtils;
import app.account.AccountStatusHelper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.logic.LoginLogic;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 *  @Description: 用户或者账户信息更新的时候触发的消息处理
 * </pre>
 */
public class AccountPushMessageHandler implements PushMessageHandler {
    /**
     * Receives the flag and change signals from processUserInfoUpdate; the login path never uses
     * it.
     */
    private VipStateManager callback = null;

    public AccountPushMessageHandler(VipStateManager callback) {
        this.callback = callback;
    }

    @Override
    public void onPushMessage(UserAccountInfoServer.PushMsgType pushMsgType, String message) {
        // A null type matches neither branch and is ignored.
        if (pushMsgType == UserAccountInfoServer.PushMsgType.Login) {
            processLoginMessage(message);
        } else if (pushMsgType == UserAccountInfoServer.PushMsgType.UserInfo) {
            processUserInfoUpdate(message);
        }
    }

    private void processLoginMessage(String message) {
        JSONObject msgObject = null;
        try {
            msgObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (msgObject == null) {
            TVCommonLog.i("PushModule", "processLogin null");
            return;
        }

        boolean isAccSwitch = false;
        // An absent key leaves isAccSwitch false.
        if (msgObject.has("is_acc_switch")) {
            isAccSwitch = msgObject.optBoolean("is_acc_switch");
        }

        AccountInfo accInfo = AccountInfoUtils.parseAccountInfoDecoded(msgObject);
        final String from = "139";
        LoginLogic.onLoginInfo(accInfo, isAccSwitch, from, false, "");
        // vip_infos is read as text and parsed again below as a JSON array; an empty or absent
        // value skips all VIP handling, leaving only the login report above.
        String vipInfoList = msgObject.optString("vip_infos");

        if (!TextUtils.isEmpty(vipInfoList)) {
            ArrayList<VipInfo> infoList = new ArrayList<>();
            String update_url = "";
            String update_text = "";
            try {
                JSONArray jsonVipList = new JSONArray(vipInfoList);
                // Entries are parsed in order, and when several have vip_bid 3 or 0, the
                // update_url and update_text of the last such entry win. Example: entries with
                // bids 0 then 3 keep the text from the bid-3 entry.
                for (int i = 0; i < jsonVipList.length(); i++) {
                    JSONObject vipObj = jsonVipList.getJSONObject(i);
                    VipInfo info = VipInfoUtils.parseVipInfo(vipObj);
                    infoList.add(info);
                    if (info.vip_bid == 3) {
                        update_url = vipObj.optString("update_url");
                        update_text = vipObj.optString("update_text");
                    }
                    if (info.vip_bid == 0) {
                        update_url = vipObj.optString("update_url");
                        update_text = vipObj.optString("update_text");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String appid = msgObject.optString("appid");
            LoginLogic.onVipInfo(infoList, update_url, update_text);
            // The unparsed vipInfoList string, not infoList, is what gets persisted, together with
            // the message's appid.
            AccountStatusHelper.updateVipInfos(vipInfoList, appid);
            AccountDbHelper.updateAccountVipInfos(vipInfoList, appid, accInfo.vuserid);
        }
    }

    private void processUserInfoUpdate(String message) {
        JSONObject msgObject = null;
        try {
            msgObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (msgObject == null) {
            TVCommonLog.i("PushModule", "processUserInfoUpdate null");
            return;
        }

        JSONArray groupArray = msgObject.optJSONArray("group");
        if (groupArray == null) {
            TVCommonLog.i("PushModule", "processUserInfoUpdate no group");
            return;
        }

        // 102 sets isVipRefresh, and 100 or 101 set isUserInfoRefresh. A group like [100, 102]
        // fires both, with setVipFlag called before notifyVipChanged. Non-integer entries read as
        // 0 and match nothing.
        boolean isVipRefresh = false;
        boolean isUserInfoRefresh = false;
        // groupArray is null when "group" is missing; such messages are dropped above.
        for (int i = 0; i < groupArray.length(); i++) {
            if (groupArray.optInt(i) == 102) {
                isVipRefresh = true;
            } else if (groupArray.optInt(i) == 100
                    || groupArray.optInt(i) == 101) {
                isUserInfoRefresh = true;
            }
        }
        if (isVipRefresh) {
            callback.setVipFlag(true);
        }

        if (isUserInfoRefresh) {
            callback.notifyVipChanged();
        }
    }
}
