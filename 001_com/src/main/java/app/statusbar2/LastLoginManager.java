/*
 * Decides whether to show a VIP status-bar bubble for a previous account, and stores the account
 * snapshots that this decision compares. saveLastLogin writes the current account as JSON under
 * "lastLogin", and saveSecondLastLogin copies that value to "lastSecondLogin". showBubble sends
 * "bound" requests down the related-account path and every other request down the last-VIP path.
 * Each path compares stored vuserid values, clears the per-day popped flag when an account
 * changed, and then calls showPop. showPop either records a pending bubble state or calls onShow2
 * and schedules onDismiss 5000 ms later.
 */
package app.statusbar2;

import android.text.TextUtils;

import app.account2.VipInfoUtils;
import app.statusbar.StatusBarStateManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.statusbarmanager.StatusbarHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LastLoginManager {
    private static final String TAG = "LastLoginManager";
    /**
     * Read without a lock in getInstance, so it must be volatile for double-checked locking to
     * publish a fully built instance.
     */
    private static volatile LastLoginManager instance;

    private static final String LAST_VIP_POP_TYPE = "last_vip";
    private static final String RELATE_VIP_POP_TYPE = "relate_vip";

    /**
     * Persistent key holding how many times the last-VIP bubble has been shown; showVipPopIfNeeded
     * stops at 3 and resets it to 0 when the account changes.
     */
    private static final String HAS_SHOWED = "last_vip_show_time";

    public static LastLoginManager getInstance() {
        if (instance == null) {
            synchronized (LastLoginManager.class) {
                if (instance == null) {
                    instance = new LastLoginManager();
                }
            }
        }
        return instance;
    }

    private LastLoginManager() {

    }

    /**
     * Missing keys become "" through optString or 0 through optInt. If the input is not JSON (for
     * example the "" default of getLastLogin), the constructor throws before any field is set, so
     * the object comes back exactly as LastAccountInfo's constructor left it.
     */
    private LastAccountInfo parseAccountInfo(String result) {
        LastAccountInfo accountInfo = new LastAccountInfo();
        try {
            JSONObject obj = new JSONObject(result);
            accountInfo.vuserid = obj.optString("vuserid");
            accountInfo.open_id = obj.optString("open_id");
            accountInfo.kt_nick_name = obj.optString("kt_nick_name");
            accountInfo.kt_login = obj.optString("kt_login");
            accountInfo.vusession = obj.optString("vusession");
            accountInfo.kt_userid = obj.optString("kt_userid");
            accountInfo.main_login = obj.optString("main_login");
            accountInfo.uin = obj.optString("uin");
            accountInfo.vip = obj.optString("vip");
            accountInfo.end_time = obj.optInt("end_time");
            accountInfo.vip_infos = obj.optString("vip_infos");
            accountInfo.is_change = obj.optInt("is_change");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accountInfo;
    }

    /**
     * Reports true only when the second-last vuserid is non-empty and differs from the last one.
     * It then copies lastLogin over lastSecondLogin, so the next call sees equal ids and returns
     * false, which makes each change fire once. Example: second="A", last="B" gives true and
     * stores "B" as second-last, and the next call gives false. Any exception is logged and
     * treated as no change.
     */
    private boolean isLastAccountChanged(String type) {
        try {
            LastAccountInfo secondLastAccount = parseAccountInfo(getSecondLastLogin());
            LastAccountInfo lastAccount = parseAccountInfo(getLastLogin());
            TVCommonLog.i(TAG, "last vsuerid=" + lastAccount.vuserid + ",secondLast.vuserid=" + secondLastAccount.vuserid);
            if (!secondLastAccount.vuserid.equals(lastAccount.vuserid) && !TextUtils.isEmpty(secondLastAccount.vuserid)) {
                saveSecondLastLogin();
                StatusbarHelper.getInstance().clearPoppedToday(type);
                return true;
            }
        } catch (Exception e) {
            TVCommonLog.i(TAG, "isLastAccountChange err=" + e.getMessage());
        }
        return false;
    }

    /**
     * Compares the currently signed-in account with the stored last account. The is_change flag is
     * written back as 1, so a mismatch reports true only once per stored snapshot, until
     * saveLastLogin stores a new is_change value. Example: current "B", last "A", is_change 0
     * gives true and stores is_change 1, and the next call gives false.
     */
    private boolean isRelatedAccountChanged(String type) {
        try {
            AccountInfo currentAccount = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            String lastLogin = getLastLogin();
            LastAccountInfo lastAccount = parseAccountInfo(lastLogin);
            TVCommonLog.i(TAG, "currentAccount vsuerid=" + currentAccount.vuserid + ",last vsuerid=" + lastAccount.vuserid + ",lastAccount.is_change=" + lastAccount.is_change);
            if (!currentAccount.vuserid.equals(lastAccount.vuserid) && !TextUtils.isEmpty(currentAccount.vuserid) && !TextUtils.isEmpty(lastAccount.vuserid)) {
                if (lastAccount.is_change == 0) {
                    lastAccount.is_change = 1;
                    // Rebuilds the object from the raw stored string rather than from lastAccount,
                    // so all other stored keys are kept and only is_change is replaced.
                    JSONObject lastObj = new JSONObject(lastLogin);
                    lastObj.put("is_change", lastAccount.is_change);
                    MmkvUtils.setString("lastLogin", lastObj.toString());
                    StatusbarHelper.getInstance().clearPoppedToday(type);
                    return true;
                }
            }
        } catch (Exception e) {
            TVCommonLog.i(TAG, "isRelatedAccountChange err=" + e.getMessage());
        }
        return false;
    }

    /**
     * The counter is incremented before showPop runs, so a bubble that showPop only records as
     * pending still counts toward the limit of 3. Example: counter 2 and not popped today gives
     * counter 3 and a show attempt, and every later call returns early until the account changes.
     */
    private synchronized void showVipPopIfNeeded(final PopupCallback callback, String type){
        if (isLastAccountChanged(type)) {
            TVCommonLog.i(TAG, "last login change");
            MmkvUtils.setInt(HAS_SHOWED, 0);
        }
        int hasShowed = MmkvUtils.getInt(HAS_SHOWED, 0);
        TVCommonLog.i(TAG, "hasShowed = " + hasShowed);
        if (hasShowed >= 3) {
            return;
        }
        if (!StatusbarHelper.getInstance().isPoppedToday(type)) {
            hasShowed++;
            MmkvUtils.setInt(HAS_SHOWED, hasShowed);
            showPop(callback, type);
        }
    }

    /**
     * Unlike the last-VIP path, this path has no show counter, so it is limited only by the
     * per-day flag.
     */
    private synchronized void showRelatedPop(final PopupCallback callback, String type) {
        if (isRelatedAccountChanged(type)) {
            TVCommonLog.i(TAG, "relatedAccount login change");
        }
        if (!StatusbarHelper.getInstance().isPoppedToday(type)) {
            showPop(callback, type);
        }
    }

    private void showPop(final PopupCallback callback, String type) {
        // Bubble slot 3 is not available right now: record the request instead of showing
        if (1 == StatusBarStateManager.getInstance().getState(3)) {
            // On this branch onShow2 is not called and the per-day flag is not set, so a later
            // call can try again.
            StatusBarStateManager.getInstance().setStateAndRecord(3, 2, 4);
            return;
        }
        TVCommonLog.i(TAG, "showPop type=" + type);
        // The per-day flag is set only after the bubble is actually shown. The runnable keeps the
        // callback alive until onDismiss runs on the main thread.
        callback.onShow2();
        StatusbarHelper.getInstance().setPoppedToday(type);
        StatusBarStateManager.getInstance().setState(4, 1);
        ThreadPoolUtils.postDelayRunnableOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onDismiss();
            }
        }, 5000);
    }


    // 获取上个用户信息
    public String getLastLogin() {
        return MmkvUtils.getString("lastLogin", "");
    }

    /**
     * Returns "" when nothing has been saved yet; parseAccountInfo cannot parse that, so the
     * vuserid it yields is whatever LastAccountInfo starts with.
     */
    public String getSecondLastLogin() {
        return MmkvUtils.getString("lastSecondLogin", "");
    }

    // 保存上个用户信息
    public void saveLastLogin(LastAccountInfo account) {
        // vip_infos is built as JSON array text from VIP providers 0, 1 and 888 and stored as a
        // string value, so it is nested as escaped text inside the saved JSON. access_token is
        // always saved empty. Any exception skips the write, leaving the previous lastLogin in
        // place.
        try {
            StringBuffer vip_infos = new StringBuffer();
            vip_infos.append("[");
            vip_infos.append(VipInfoUtils.vipInfoToJson(UserAccountInfoServer.getInstance().getVipProvider().getVipInfo(0))).append(",");
            vip_infos.append(VipInfoUtils.vipInfoToJson(UserAccountInfoServer.getInstance().getVipProvider().getVipInfo(1))).append(",");
            vip_infos.append(VipInfoUtils.vipInfoToJson(UserAccountInfoServer.getInstance().getVipProvider().getVipInfo(888)));
            vip_infos.append("]");

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("open_id", account.open_id);
            params.put("kt_nick_name", account.kt_nick_name);
            params.put("kt_login", account.kt_login);
            params.put("vuserid", account.vuserid);
            params.put("vusession", account.vusession);
            params.put("access_token", "");
            params.put("kt_userid", account.kt_userid);
            params.put("main_login", account.main_login);
            params.put("uin", account.uin);
            params.put("vip", account.vip);
            params.put("end_time", account.end_time);
            params.put("vip_infos", vip_infos.toString());
            params.put("is_change", account.is_change);
            String lastLogin = StatusbarHelper.getInstance().getGsonObj().toJson(params);
            TVCommonLog.i(TAG, "save lastLogin");
            MmkvUtils.setString("lastLogin", lastLogin);
        } catch (Exception e) {
        }
    }

    public void saveSecondLastLogin() {
        // If lastLogin was never saved, this stores "".
        String secondLastlogin = MmkvUtils.getString("lastLogin", "");
        TVCommonLog.i(TAG, "save lastSecondLogin");
        MmkvUtils.setString("lastSecondLogin", secondLastlogin);
    }

    /**
     * A null callback is ignored. This method and the two private paths synchronize on the same
     * instance; the lock is reentrant, so only one bubble decision runs at a time.
     */
    public synchronized void showBubble(String bubbleType, final PopupCallback callback) {
        if (callback == null) {
            return;
        }
        TVCommonLog.i(TAG, "bubbleType=" + bubbleType);
        if (TextUtils.equals("bound", bubbleType)) {
            showRelatedPop(callback, RELATE_VIP_POP_TYPE);
        } else {
            showVipPopIfNeeded(callback, LAST_VIP_POP_TYPE);
        }
    }
}
