/*
 * Holds the process-wide switches that decide which history, follow, live, account, query,
 * play-status, mode-status and MTA data may be synced to other apps, and how that data is
 * encrypted and addressed. The single instance parses the "support_sync_data" config when first
 * requested and restores the privacy-agreement state from MMKV. Gating checks such as
 * isHistoryEnabled each need the agreement or the ignore_user override, the feature's own switch,
 * and a non-empty key whenever encryption is on. addSyncExtras and removeSyncExtras shape outgoing
 * intents, and isRequestLimited keeps a persisted per-window request counter.
 */
package app.galdazo;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import account.AccountInfoManager;
import account.LoginFieldLists;
import app.util.JsonUtils;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import java.util.ArrayList;

import org.json.JSONObject;

public class OpenPermissionCheck {

    /**
     * Holder idiom: the JVM initializes this nested class, and so builds the one instance, only on
     * the first getInstance call, and class initialization serializes concurrent first calls.
     */
    private static class InstanceHolder {
        public static OpenPermissionCheck instance = new OpenPermissionCheck();
    }

    public static OpenPermissionCheck getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Field initializers run before this constructor body, so the values loadConfig parses are not
     * overwritten by the declared defaults. Any later change needs a call to parseExternalConfig.
     */
    private OpenPermissionCheck() {
        loadConfig();
    }

    //开关
    private boolean historyOpen = false; //观看历史开关
    private boolean followOpen = false;  //追剧开关
    private boolean accountOpen = false; //账号信息同步开关
    private boolean liveOpen = false; //直播开关
    private boolean commonQueryOpen = false; //通用查询开关
    private boolean playStatusOpen = false; //播放状态记录开关
    private boolean chMtaOpen = false; // MTA上报开关
    private String chPackageName = ""; // MTA上报对方packagename

    /**
     * This is set from the stored agreement at construction or by setAgreeSyncAccountData, and
     * together with ignoreUser it decides isSyncAllowed.
     */
    private boolean agreeSyncAccountData = false; //隐私协议，是否同意
    private boolean ignoreUser = false; //是否忽略同步隐私数据

    //加密配置
    private boolean encryptOpen = false; //加密同步数据开关
    private String encryptKey = "";
    private int encryptType = 0;
    private String ivFirm = "";
    /**
     * ivRandom and ivTransfer start true, but parseEncrypt's fallback for both is false. After any
     * config is parsed, a missing key therefore reads as false.
     */
    private boolean ivRandom = true;
    private boolean ivTransfer = true;
    private int syncWay = 0; //统一同步方式

    //广播属性
    private String flags = "";
    /**
     * These are raw strings from the top-level "flags" and "packages" keys. addSyncExtras reads
     * flags as a decimal int and packages as one target package name, and applies both only on
     * Android O and later.
     */
    private String packages = "";

    private boolean modeStatusOpen = false; //模式状态开关
    /**
     * Extras that removeSyncExtras strips: the default login fields minus those named in
     * account_info.item.
     */
    private ArrayList<String> syncItems = new ArrayList<>(); //发送前需移除的字段
    /**
     * When this list is empty, isLoginTypeAllowed rejects every non-empty login type.
     */
    private ArrayList<String> syncTypes = new ArrayList<>(); //允许同步的账号类型

    //版本控制
    private int version; //同步版本

    //查询频控
    private boolean reqLimitOpen = false; //开关
    /**
     * The defaults allow 3 requests per window of 24 * 60 = 1440 minutes, one day. parseReqLimit
     * uses the same values as fallbacks.
     */
    private int reqCount = 3; //次数
    private int reqTimeMinute = 24 * 60; //分钟

    /**
     * 读取配置
     */
    private void loadConfig() {
        AccountInfoManager.getInstance().register4();
        String supportSyncData = ConfigManager.getInstance().getConfig("support_sync_data");
        //解析配置
        parseExternalConfig(supportSyncData);
        // Only true is ever set here; a stored state of "-1" leaves the agreement false until
        // setAgreeSyncAccountData is called.
        if (isPrivacyAgreed()) {
            //上次协议已同意
            setAgreeSyncAccountData(true);
        }
    }

    /**
     * 是否同意隐私协议中
     */
    private boolean isPrivacyAgreed() {
        // Any stored value other than the default "-1" counts as agreed.
        String agreementStatus = MmkvUtils.getString("privacy_agreement_agree", "-1");
        //-1 没操作隐私协议
        if (TextUtils.equals(agreementStatus, "-1")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 设置是否同意协议
     */
    public void setAgreeSyncAccountData(boolean agreeSyncAccountData) {
        TVCommonLog.i("OpenPermissionCheck", "setAgreeSyncAccountData agree:" + agreeSyncAccountData);
        this.agreeSyncAccountData = agreeSyncAccountData;
    }

    /**
     * 解析外部配置
     */
    public void parseExternalConfig(String openExternalCfg) {
        TVCommonLog.i("OpenPermissionCheck", "setOpenExternalCfg");
        // An empty or null config returns early and keeps every current value. At construction
        // this leaves the declared defaults in place, with version at 0.
        if (TextUtils.isEmpty(openExternalCfg)) {
            return;
        }
        try {
            // All parsers share one try block in this order, so an exception in one leaves every
            // later section with its previous values.
            JSONObject jsonObject = JsonUtils.parseJsonOrEmpty(openExternalCfg);
            parseChMta(jsonObject);
            parseWatchAction(jsonObject);
            parseFlagsAndPackages(jsonObject);
            parseAccountInfo(jsonObject);
            parseCommonQuery(jsonObject);
            parsePlayStatus(jsonObject);
            parseEncrypt(jsonObject);
            parseVersionControl(jsonObject);
            parseModeStatus(jsonObject);
            parseReqLimit(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析查询频控
     */
    private void parseReqLimit(JSONObject jsonObject) {
        JSONObject reqLimitJson = JsonUtils.optJsonObject(jsonObject, "req_limit");
        reqLimitOpen = JsonUtils.optValue(reqLimitJson, "open", false);
        reqCount = JsonUtils.optValue(reqLimitJson, "req_count", 3);
        reqTimeMinute = JsonUtils.optValue(reqLimitJson, "req_time_minute", 24 * 60);
    }

    /**
     * 模式状态是否允许同步
     */
    public boolean isModeStatusEnabled() {
        // The feature checks below follow this pattern: false if encryption is on with an empty
        // key, otherwise true only when sync is allowed (agreement or ignore_user) and the
        // feature's own switch is on.
        if (isEncryptKeyEmpty()) {
            return false;
        }
        return isSyncAllowed() && modeStatusOpen;
    }

    /**
     * 解析模式状态开关
     */
    private void parseModeStatus(JSONObject jsonObject) {
        JSONObject modeStatusJson = JsonUtils.optJsonObject(jsonObject, "mode_status");
        modeStatusOpen = JsonUtils.optValue(modeStatusJson, "open", false);
    }

    /**
     * 解析版本控制
     */
    private void parseVersionControl(JSONObject jsonObject) {
        JSONObject versionControlJson = JsonUtils.optJsonObject(jsonObject, "version_control");
        ignoreUser = JsonUtils.optValue(versionControlJson, "ignore_user", false);
        // The parsed fallback is 1, which isEncryptEnabled requires. Without any parsed config,
        // the field stays at its Java default of 0.
        version = JsonUtils.optValue(versionControlJson, "version", 1);
    }

    /**
     * 解析加密
     */
    private void parseEncrypt(JSONObject jsonObject) {
        JSONObject encryptJson = JsonUtils.optJsonObject(jsonObject, "encrypt");
        encryptOpen = JsonUtils.optValue(encryptJson, "open", false);
        syncWay = JsonUtils.optValue(encryptJson, "sync_way", 0);
        encryptKey = JsonUtils.optValue(encryptJson, "key", "");
        encryptType = JsonUtils.optValue(encryptJson, "encrypt_type", 0);
        ivFirm = JsonUtils.optValue(encryptJson, "iv_firm", "");
        ivRandom = JsonUtils.optValue(encryptJson, "iv_random", false);
        ivTransfer = JsonUtils.optValue(encryptJson, "iv_transfer", false);
    }

    /**
     * 加密已开启但密钥为空
     */
    private boolean isEncryptKeyEmpty() {
        // True only when encryption is on and the key is null or empty; with encryption off, an
        // empty key blocks nothing.
        if (encryptOpen) {
            if (TextUtils.isEmpty(encryptKey)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 解析播放状态
     */
    private void parsePlayStatus(JSONObject jsonObject) {
        JSONObject playStatusJson = JsonUtils.optJsonObject(jsonObject, "play_status");
        playStatusOpen = JsonUtils.optValue(playStatusJson, "open", false);
    }

    /**
     * 同步版本是否为1
     */
    public boolean isVersionOne() {
        return version == 1;
    }

    /**
     * 是否包含播放状态
     */
    public boolean isPlayStatusEnabled() {
        if (isEncryptKeyEmpty()) {
            return false;
        }
        return isSyncAllowed() && playStatusOpen;
    }

    /**
     * 解析通用查询
     */
    private void parseCommonQuery(JSONObject jsonObject) {
        JSONObject commonQueryJson = JsonUtils.optJsonObject(jsonObject, "common_query");
        commonQueryOpen = JsonUtils.optValue(commonQueryJson, "open", false);
    }

    /**
     * 通用查询是否允许
     */
    public boolean isCommonQueryOpen() {
        if (isEncryptKeyEmpty()) {
            return false;
        }
        return isSyncAllowed() && commonQueryOpen;
    }

    /**
     * 获取统一同步加密初始向量
     */
    public String getIvFirm() {
        return ivFirm;
    }

    /**
     * 获取统一同步加密key
     */
    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * 获取统一同步加密类型
     */
    public int getEncryptType() {
        return encryptType;
    }

    /**
     * 获取统一同步方式
     */
    public int getSyncWay() {
        return syncWay;
    }

    /**
     * 遍历item, 发送之前，删除每个item数据.
     */
    public void removeSyncExtras(Intent intent) {
        if (syncItems.size() > 0) {
            for (String removeString : syncItems) {
                intent.removeExtra(removeString);
            }
        }
    }

    /**
     * 解析同步属性中的同步项
     */
    private void parseAccountInfo(JSONObject jsonObject) {
        //解析账户同步
        JSONObject syncJsonObject = JsonUtils.optJsonObject(jsonObject, "account_info");
        accountOpen = JsonUtils.optValue(syncJsonObject, "open", false);
        // When open is false, syncTypes and syncItems are not rebuilt and keep whatever an earlier
        // parse left.
        if (accountOpen) {
            //开启同步，才继续解析同步属性
            parseAccountSyncConfig(syncJsonObject);
        }
    }

    /**
     * 解析同步属性
     */
    private void parseAccountSyncConfig(JSONObject syncJsonObject) {
        if (syncJsonObject != null) {
            String openTypes = JsonUtils.optValue(syncJsonObject, "type", "");
            if (!TextUtils.isEmpty(openTypes)) {
                //平台账号，有指定
                String[] singleTypes = openTypes.split(",");
                syncTypes.clear();
                // Example: "a,,b" splits into "a", "" and "b"; the empty piece is skipped, giving
                // syncTypes [a, b].
                for (String singleType : singleTypes) {
                    if (!TextUtils.isEmpty(singleType)) {
                        syncTypes.add(singleType);
                    }
                }
            } else {
                // An empty type allows every account type that LoginFieldLists returns.
                syncTypes.clear();
                for (String openType : LoginFieldLists.getAccountTypes()) {
                    syncTypes.add(openType);
                }
            }

            String item = JsonUtils.optValue(syncJsonObject, "item", "");
            ArrayList<String> loginFields = LoginFieldLists.getLoginFields();
            // item lists the login fields that may stay in the intent, and every other default
            // field becomes a removal target. Example: defaults [x, y, z] with item "y" give
            // syncItems [x, z].
            if (!TextUtils.isEmpty(item)) {
                //有item指定，在默认字段里移除
                String[] singleKeys = item.split(",");
                for (String singleKey : singleKeys) {
                    loginFields.remove(singleKey);
                }
            } else {
                // An empty item clears the list, so syncItems ends empty and removeSyncExtras
                // strips nothing.
                loginFields.clear();
            }
            syncItems.clear();
            for (String removeItem : loginFields) {
                syncItems.add(removeItem);
            }
        }
    }

    /**
     * 解析flags和packages
     */
    private void parseFlagsAndPackages(JSONObject jsonObject) {
        flags = JsonUtils.optValue(jsonObject, "flags", "");
        packages = JsonUtils.optValue(jsonObject, "packages", "");
    }

    /**
     * 解析历史、追剧
     */
    private void parseWatchAction(JSONObject jsonObject) {
        //解析观看、追剧动作
        JSONObject actionJsonObject = JsonUtils.optJsonObject(jsonObject, "watch_action");
        historyOpen = JsonUtils.optValue(actionJsonObject, "history", false);
        followOpen = JsonUtils.optValue(actionJsonObject, "follow", false);
        liveOpen = JsonUtils.optValue(actionJsonObject, "live", false);
    }

    /**
     * 解析MTA
     */
    private void parseChMta(JSONObject jsonObject) {
        //解析MTA同步
        JSONObject mtaJsonObject = JsonUtils.optJsonObject(jsonObject, "ch_mta");
        chMtaOpen = JsonUtils.optValue(mtaJsonObject, "open", false);
        chPackageName = JsonUtils.optValue(mtaJsonObject, "packagename", "com.lanvenex.video");
    }


    /**
     * 给Intent注入我们的同步参数，flags,packages,encrypt.
     */
    public void addSyncExtras(Intent intent) {
        // The flags and target package are applied only on API 26 and later; older devices get
        // just the encrypt extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android O 及以上才设置
            if (!TextUtils.isEmpty(flags)) {
                try {
                    // flags is parsed as a decimal int. Text such as "0x20" throws
                    // NumberFormatException, which is logged; the flags are skipped while packages
                    // is still applied.
                    Integer flag = Integer.valueOf(flags);
                    intent.addFlags(flag);
                } catch (Exception e) {
                    TVCommonLog.e("OpenPermissionCheck", "compatieAndroidOBroadcastLimit exception:" + e.toString());
                }
            }

            if (!TextUtils.isEmpty(packages)) {
                intent.setPackage(packages);
            }
        }
        //加密开启、密钥不为空且版本为1时才加密同步
        intent.putExtra("encrypt", isEncryptEnabled());
    }

    /**
     * 是否允许同步，与隐私协议，同步版本控制有关。
     */
    public boolean isSyncAllowed() {
        return agreeSyncAccountData || ignoreUser;
    }

    /**
     * 请求是否限制
     */
    public boolean isRequestLimited() {
        //1、云控关闭，限频
        if (!reqLimitOpen) {
            TVCommonLog.e("OpenPermissionCheck", "history/follow request config not allow sync");
            return true;
        }
        //2、计算频率
        int requestCount = MmkvUtils.getInt("request_count", 0);
        long curTimeMillis = getSyncTime();
        long requestTimeMillis = MmkvUtils.getLong("request_time_millis", 0);
        //连续请求间隔时间,单位:毫秒
        if (requestTimeMillis != 0 && (curTimeMillis - requestTimeMillis) <= reqTimeMinute * 60 * 1000L) {
            if (requestCount >= reqCount) {
                TVCommonLog.e("OpenPermissionCheck", "history/follow request too frequency to limit sync");
                return true;
            }
        } else {
            TVCommonLog.i("OpenPermissionCheck", "history/follow over intervalLimit, reset");
            // This branch also runs when no time was stored yet (value 0), and the window restarts
            // at the current sync time.
            MmkvUtils.setLong("request_time_millis", curTimeMillis);
            requestCount = 0;
        }
        // Every call that returns false uses up one slot of the window.
        MmkvUtils.setInt("request_count", requestCount + 1);
        return false;
    }

    public boolean isIvRandom() {
        return ivRandom;
    }

    public boolean isIvTransfer() {
        return ivTransfer;
    }

    /**
     * MTA同步是否打开
     */
    public boolean isChMtaOpen() {
        return chMtaOpen;
    }

    /**
     * 账号信息是否同步
     */
    public boolean isAccountSyncEnabled() {
        //开启加密但密钥为空时不同步
        if (isEncryptKeyEmpty()) {
            return false;
        }
        return isSyncAllowed() && accountOpen && isLoginTypeAllowed();
    }

    /**
     * 是否允许同步MTA
     */
    public boolean canSyncChMta(String packageName) {
        //开启加密但密钥为空时不同步
        if (isEncryptKeyEmpty()) {
            return false;
        }
        // A null or empty packageName matches whatever chPackageName holds. Otherwise it must
        // equal the configured name, whose fallback is a fixed package string.
        return isSyncAllowed() && chMtaOpen && (chPackageName.equals(packageName) || TextUtils.isEmpty(packageName));
    }

    /**
     * 登录类型是否被允许
     */
    public boolean isLoginTypeAllowed() {
        String loginType = "";
        // When logged out, the last account's login type is used, so a user who was logged in
        // before is still checked against syncTypes.
        if (!UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            //未登录，有记录吗？
            loginType = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo().kt_login;
        } else {
            //已登录
            loginType = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo().kt_login;
        }
        // A logged-out user with no recorded type is always allowed; a logged-in user with an
        // empty type falls through to false.
        if (TextUtils.isEmpty(loginType) && !UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            //为非登录，无登录类型，可以同步
            return true;
        }
        if (syncTypes.size() > 0 && !TextUtils.isEmpty(loginType)) {
            //明确指定某些可以同步，在范围内可以同步
            for (String syncType : syncTypes) {
                if (loginType.equals(syncType)) {
                    return true;
                }
            }
        }
        //不在范围内，无法同步
        return false;
    }

    /**
     * 是否追剧并且开关打开
     */
    public boolean isFollowEnabled() {
        //开启加密但密钥为空时不同步
        if (isEncryptKeyEmpty()) {
            return false;
        }
        return isSyncAllowed() && followOpen;
    }

    /**
     * 观看历史同步和隐私协议同意情况有关系
     */
    public boolean isHistoryEnabled() {
        //开启加密但密钥为空时不同步
        if (isEncryptKeyEmpty()) {
            return false;
        }
        return isSyncAllowed() && historyOpen;
    }

    /**
     * 直播是否允许
     */
    public boolean isLiveEnabled() {
        //开启加密但密钥为空时不同步
        if (isEncryptKeyEmpty()) {
            return false;
        }
        return isSyncAllowed() && liveOpen;
    }

    /**
     * 加密同步是否允许.
     * 加密开启、key不为空且版本号为1时才走加密同步.
     */
    public boolean isEncryptEnabled() {
        // Version must be exactly 1, so with no parsed config (version 0) or with any other
        // configured version this returns false even when a key is present.
        return encryptOpen && !TextUtils.isEmpty(encryptKey) && isVersionOne();
    }

    /**
     * 获取当前统一同步时间。
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

}
