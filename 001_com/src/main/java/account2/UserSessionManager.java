package account2;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;

import java.util.HashMap;

/**
 * Session and account contract: login state, tokens, stored account data and login listeners.
 */
public interface UserSessionManager {
    AccountInfo getAccountInfo();

    public void handleAppStart();

    public boolean isLoginReady();

    public void refreshUserInfo();
    
    /**
     * The requireTVK flag is also passed to buildAccountKey, so the same value should be used in
     * both calls for one account.
     */
    public void saveAccountInfo(AccountInfo aInfo, boolean requireTVK, String loginType);

    public String buildAccountKey(AccountInfo info, boolean requireTVK);

    public void saveString(String key, String value);

    public boolean isAdult();

    public void setLevelMiniPic(String levelMiniPic);

    public void setUserId(String userId);

    public HashMap<String, Value> getExtraParams();

    public void clearAccount();

    public String getCommonCookie();

    public String getAppId();

    public String getPlatformId();

    public String getAccessToken();

    public String getUserOpenId();

    public boolean isSessionExpired();

    /**
     * Whether an open may be held until the running auth refresh reports to the login listeners.
     */
    public boolean canHoldForAuthRefresh();


    /**
     * Takes the account key built by buildAccountKey, along with the same requireTVK flag and
     * login type used there.
     */
    public void saveLoginState(AccountInfo aInfo, boolean isFirstLogin, String accountKey,
                               boolean requireTVK, String loginType);

    public String getUserUin();

    public String getMainLogin();

    public String getUserType();

    public boolean isGuest();

    public boolean isFirstLogin();

    public void notifyAccountChanged(String reason);

    public boolean isLogin();

    public void logout(boolean deleteQuickLogin);

    public String getKtLogin();

    public boolean isTokenValid();

    public String getLoginTicket();

    public String getUserNick();

    /**
     * Login listeners use the ChasingCallback type; removal should pass the same instance that was
     * added.
     */
    public void addLoginListener(ChasingCallback listener);

    public void removeLoginListener(ChasingCallback listener);

    public void saveAccountPair(String account, String accountType);

    public LastAccountInfo getLastAccountInfo();

    public void putValues(Value key, Value value);

    public boolean isVipUser();

    public boolean hasFlag(String uniqueId, int flag);

    public String getVuSession();

    /**
     * The current account's extend_field pairs as "key=value" joined by ";", or "".
     */
    public String getExtraCookie();

    /**
     * Called when the stored vvip cookie is about to change, so the cached cookie is rebuilt.
     */
    public void onVvipStatusChanged();

    /**
     * Keeps the in-memory account's vip_infos in step with the stored one, for that vuserid.
     */
    public void updateVipInfos(String vipInfos, String vuserid);

    // What callers ask of the session, answered from the login state and the account info.

    default boolean isLoginNotExpired() {
        return isLogin() && !isSessionExpired();
    }

    default boolean handleCloudRet(String module, int ret) {
        return AccountProxy.checkLoginExpired(module, ret);
    }

    default boolean isLoginExpired() {
        return isLogin() && isSessionExpired();
    }

    /**
     * Whether the account state calls for the account popup: the account was cancelled (locked)
     * or its session expired. AccountStatusHelper.checkAccountExpired picks the dialog.
     */
    default boolean needShowPopup() {
        return isLoginReady() || isSessionExpired();
    }

    default String getVuserid() {
        AccountInfo info = getAccountInfo();
        return info == null ? "" : info.vuserid;
    }

    default String getKtUserId() {
        AccountInfo info = getAccountInfo();
        return info == null ? "" : info.kt_userid;
    }

    default String getFace() {
        AccountInfo info = getAccountInfo();
        return info == null ? "" : info.logo;
    }

    /**
     * The open id of a Weibo ("wb") login; "" for any other login or none.
     */
    default String getWbOpenId() {
        AccountInfo info = getAccountInfo();
        return info != null && "wb".equals(info.kt_login) ? info.open_id : "";
    }
}
