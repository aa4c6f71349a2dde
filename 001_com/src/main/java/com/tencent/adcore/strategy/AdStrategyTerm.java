/*
 * Enumerates the factors a strategy rule can test and, for each one, how its right-hand value is
 * parsed and how its current value is read. parse runs while a rule is built and turns the JSON
 * "right" text into a String, Long, list or child rules according to the term. It marks the rule
 * preloadable unless the term's value varies per user, video or moment. resolve returns the live
 * value, boxed as Long for most numeric terms and as String for text terms, so it meets the
 * matching TermOpr comparison; combine resolves to null.
 */
package com.tencent.adcore.strategy;

import android.os.Build;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.tads.utility.SystemInfo;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 策略评估的因素
 */
public enum AdStrategyTerm {

    cpuCore(1001), // cpu核数
    cpuFreq(1002), // cpu频率
    cpuArchi(1003), // cpu架构
    memSize(1004), // 内存大小
    playerlevel(1005), // 播放器等级
    apiLevel(1006), // API level
    appVersion(1007), // app版本号
    loadTime(1008), // 载入时间取模
    currentTime(1009),  // 当前时间取模
    currentHour(1010),  // 当前的小时数
    userSig(1011),  // 用户签名
    playinfo(1012),  // 播放信息
    playdef(1013), //视频清晰度
    adtype(1014),
    devmode(1015),
    testmode(1016),
    benchmark(1017), //Benchmark评测分数
    appname(2001), //应用名
    chid(2002), //渠道号
    brand(2003), //制造商
    model(2004), //设备型号
    device(2005), //手机信息
    board(2006), //主板信息
    devid(2007), //设备ID
    imei(3001), //IMEI
    openudid(3002), //OpenUDID
    mac(3003), //MAC地址
    qq(3004), //QQ
    openid(3005), //OpenID
    consumerid(3006), //ConsumerID
    appuser(3007), //应用层用户名
    vid(4001), //视频的标识
    cid(4002), //栏目的标识
    combine(9001)
    ;


    private int value;

    public void parse(AdStrategyRule rule, JSONObject obj) {
        // Cases fall through: the first group of each block only clears preload and then shares
        // the parsing of the group below it. For example, vid parses like appname but is not
        // cached.
        boolean preload = true;
        switch (this) {
            case qq:
            case openid:
            case consumerid:
            case appuser:
            case vid:
            case cid:
                preload = false;
            case appname:
            case chid:
            case brand:
            case model:
            case device:
            case board:
            case devid:
            case imei:
            case openudid:
            case mac: {
                // Text terms: list operators split the right value on '|' into strings, e.g. "a|b"
                // gives ["a","b"] and an empty value gives [""]. Other operators keep the whole
                // string.
                String sv = obj.optString("right", "");
                if (rule.getOpr() != null && rule.getOpr().isListOp()) {
                    String[] vs = sv.split(PIPE_SPLIT);
                    ArrayList<String> ls = new ArrayList<String>();
                    for (int i = 0; i < vs.length; i++) {
                        ls.add(vs[i]);
                    }
                    rule.setRightValue(ls);
                } else {
                    rule.setRightValue(obj.optString("right", ""));
                }
            }
            break;
            case currentHour:
            case currentTime:
            case playinfo:
            case playdef:
            case adtype:
            case testmode:
                preload = false;
            case devmode:
            case cpuCore: // cpu核数
            case cpuFreq: // cpu频率
            case cpuArchi: // cpu架构
            case memSize: // 内存大小
            case playerlevel: // 播放器等级
            case apiLevel: // API level
            case appVersion: // app版本号
            case loadTime: // 载入时间取模
            case userSig: // 用户签名
            case benchmark: { //Benchmark评测分数
                String sv = obj.optString("right", "");
                if (rule.getOpr() != null && rule.getOpr().isListOp()) {
                    // Numeric terms: list entries that are not numeric are dropped, e.g. "1|x|3"
                    // gives [1, 3]. A non-list right value must parse as a long.
                    String[] vs = sv.split(PIPE_SPLIT);
                    ArrayList<Long> ls = new ArrayList<Long>();
                    for (int i = 0; i < vs.length; i++) {
                        if (AdCoreUtils.isNumeric(vs[i])) {
                            ls.add(Long.valueOf(vs[i]));
                        }
                    }
                    rule.setRightValue(ls);
                } else {
                    rule.setRightValue(Long.valueOf(sv));
                }
            }
            break;
            case combine: {
                // Both children are parsed recursively, and the combined rule is preloadable only
                // when both children are.
                AdStrategyRule leftRule = AdStrategyRule.parse(obj.optJSONObject("left"));
                rule.setLeftValue(leftRule);
                AdStrategyRule rightRule = AdStrategyRule.parse(obj.optJSONObject("right"));
                rule.setRightValue(rightRule);

                if (!leftRule.isPreload() || !rightRule.isPreload()) {
                    preload = false;
                }
            }
            break;
            default:
                break;
        }

        rule.setPreload(preload);
    }

    AdStrategyTerm(int v) {
        value = v;
    }

    /**
     * 解析对应因子的值，无法直接取值的因子返回null
     */
    public Object resolve(ArrayList<String> params) {
        switch (this) {
            case appname:
                return DeviceInfoUtil.getAppName();
            case chid:
                return AdCoreSetting.getChid();
            case brand:
                return DeviceInfoUtil.getBrand();
            case model:
                return DeviceInfoUtil.getHwModel();
            case device:
                return DeviceInfoUtil.getDeviceName();
            case board:
                return DeviceInfoUtil.getBoardName();
            case devid:
                return DeviceInfoUtil.getDevId();
            case imei:
                return DeviceInfoUtil.getImei();
            case openudid:
                return DeviceInfoUtil.getOpenUdid();
            case mac:
                return DeviceInfoUtil.getMacAddress();

            case qq:
                return AdCookieManager.getInstance().getUserId();
            case openid:
                return AdCookieManager.getInstance().getOpenId();
            case consumerid:
                return AdCookieManager.getInstance().getUserId();
            case appuser:
                return AdCookieManager.getInstance().getAppUser();

            case currentHour:
                // Local hour of the day, 0 to 23.
                return Long.valueOf(new Date().getHours());

            case testmode: {
                boolean testMode = AdLogger.isTestMode();
                // Flags become 1 or 0 so they compare as Long values.
                return testMode ? 1l : 0l;
            }

            case devmode: {
                boolean devMode = AdLogger.isDevMode();
                return devMode ? 1l : 0l;
            }

            case cpuCore: // cpu核数
                return Long.valueOf(SystemInfo.getCpuCoreCount());

            case cpuFreq: // cpu频率
                return SystemInfo.getCurrentCpuFreq();

            case cpuArchi: // cpu架构
                return Long.valueOf(SystemInfo.getCpuType());

            case memSize: // 内存大小
                return Long.valueOf(SystemInfo.getTotalMemoryMb());

            case playerlevel: // 播放器等级
                return Long.valueOf(SystemInfo.getCpuLevel());

            case apiLevel: // API level
                return Long.valueOf(Build.VERSION.SDK_INT);

            case appVersion: // app版本号
                // The app version string must be a plain integer; otherwise parseInt throws and
                // the rule evaluates to false.
                return Long.valueOf(Integer.parseInt(DeviceInfoUtil.getAppVersion()));

            case loadTime: // 载入时间取模
                // Load timestamp modulo the first param, e.g. a timestamp of 12345 with param
                // "100" gives 45. This lets a rule pick a share of loads.
                return AdStrategyManager.getInstance().getLoadTimeStamp() % Integer.valueOf(params.get(0));

            case currentTime:  // 当前时间取模
                // Same modulo applied to the time from RenbeLixManager, in milliseconds. The first
                // param must be present and non-zero.
                return currentTimeMillis() % Integer.valueOf(params.get(0));//ms

            case playinfo: // 播放信息
                // Takes two params; a second param equal to 1 passes true to getPlayInfo.
                return Long.valueOf(AdStrategyManager.getInstance().getPlayInfo(
                        Integer.valueOf(params.get(0)), Integer.valueOf(params.get(1)) == 1));

            case playdef: // 播放定义
                // Uses the default definition's ordinal, so rule values depend on that enum's
                // declaration order.
                return Long.valueOf(AdStrategyManager.getInstance().getDefaultTLDef().ordinal());

            case benchmark: //Benchmark评测分数
                return Long.valueOf(SystemInfo.getCpuGrade());

            default:
                break;
        }
        return null;
    }

    /**
     * Escaped because String.split takes a regex, where a bare | would match the empty string and
     * split between every character.
     */
    public static String PIPE_SPLIT = "\\|";

    /**
     * Time source for currentTime, taken from RenbeLixManager rather than the system clock.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
