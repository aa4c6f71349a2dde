/*
 * Holds process-wide partner state in static fields written through the setters, and resolves and
 * caches one PlatformBridge. resolvePartnerName turns an explicit name or app key, or failing that
 * a vendor type, into a PARTNER_ name through the alias table. resolvePartner passes that name to
 * PartnerFactory only while nothing is cached. LoginSupport reads appKey and launchType from here,
 * so setAppKey and setLaunchType must run before it is used.
 */
package partner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import app.host.PlatformBridge;
import com.tencent.qqlivetv.modules.ott.devtype.TVVendorType;
import app.log.AppLogger;

import java.util.HashMap;

/**
 * PartnerManager 用来管理Partner实例，并提供Partner实例查询接口
 *
 */

public class PartnerManager {
    /**
     * Filled by the first resolvePartner call and never reset, so later calls return it whatever
     * arguments they pass.
     */
    private static PlatformBridge partner = null;
    private static String channel = null; // 渠道名称
    private static int version = 0;
    private static String appKey = null;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext = null;
    // source表示渠道，可以通过source来判断具体是哪家的
    private static String source = null;
    private static String launchType = null;
    private static TVVendorType vendorType = null;
    /**
     * Keyed by Object because it holds both String aliases and TVVendorType values. String keys
     * are upper case because lookups upper-case the key.
     */
    private static HashMap<Object, String> partnerAliases = new HashMap<Object, String>();
    static {
        partnerAliases.put("CH", "PARTNER_CH");
        partnerAliases.put("CHJS", "PARTNER_CH");
        partnerAliases.put("CHIQ", "PARTNER_CHIQ");
        partnerAliases.put("TCL", "PARTNER_TCL");
        partnerAliases.put("PHILIPS", "PARTNER_PHILIPS");
        partnerAliases.put("OTTAPP", "PARTNER_OTTAPP");
        partnerAliases.put("LETV", "PARTNER_LETV ");
        partnerAliases.put("XUNMA", "PARTNER_XUNMA");
        partnerAliases.put("KK", "PARTNER_KK");
        partnerAliases.put("KONKA", "PARTNER_KONKA");
        partnerAliases.put("KKCIBN", "PARTNER_KKCIBN");
        partnerAliases.put("KTBOX", "PARTNER_KTBOX");
        partnerAliases.put("SNMAPP", "PARTNER_SNMAPP");
        partnerAliases.put("SHARP", "PARTNER_SHARP");
        // Vendor types share the same target names as string aliases. For example, TypeSyvoVio
        // and "CH" both resolve to "PARTNER_CH".
        partnerAliases.put(TVVendorType.TypeSyvoVio, "PARTNER_CH");
        partnerAliases.put(TVVendorType.TypePhilips, "PARTNER_PHILIPS");

        // Most aliases from here on produce names that PartnerFactory has no branch for, so they
        // get its default instance. SNMKTBOX, ICNKTTV and ICNKTBOX are the exceptions.
        partnerAliases.put("SNMBOX", "PARTNER_SNMBOX");
        partnerAliases.put("ICNKTTV", "PARTNER_ICNKTTV");
        partnerAliases.put("SNMKTBOX", "PARTNER_SNMKTBOX");
        partnerAliases.put("JD", "PARTNER_JD");
        partnerAliases.put("PVS", "PARTNER_PVS");

        partnerAliases.put("FZS", "PARTNER_FZS");
        partnerAliases.put("CIBNKTUIJS", "PARTNER_CIBNKTUIJS");
        partnerAliases.put("ICNKTBOX", "PARTNER_ICNKTBOX");
    }

    public static String getChannel() {
        return channel;
    }

    public static int getVersion() {
        return version;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static PlatformBridge getPartner(String partnerName, TVVendorType vendorType, int dbcv) {
        // Passes partnerName in the appKey slot with a null name, so resolvePartnerName falls back
        // to it as the key.
        return resolvePartner(null, partnerName, vendorType, dbcv);
    }


    public static PlatformBridge resolvePartner(String partnerName, String appKey, TVVendorType vendorType, int dbcv) {
        if (partner == null) {
            partner = PartnerFactory.createPartner(resolvePartnerName(partnerName, appKey, vendorType), dbcv);
        }
        return partner;
    }

    public static  String resolvePartnerName(String partnerName, String appKey, TVVendorType vendorType) {
        // At least one of partnerName and appKey must be non-null: with both null, the
        // upper-casing below throws NullPointerException. An empty partnerName also falls back to
        // appKey.
        String key = TextUtils.isEmpty(partnerName) ? appKey : partnerName;
        // A null or unlisted vendorType yields null here, leaving the decision to the string
        // alias.
        String partnerKey = partnerAliases.get(vendorType);
        String aliasKey = partnerAliases.get(key.toUpperCase());
        // A string alias overrides the vendor alias. With name null, appKey "ch" and vendor
        // TypePhilips, this gets PARTNER_PHILIPS from the vendor and then PARTNER_CH from "CH",
        // and returns PARTNER_CH.
        if (!TextUtils.isEmpty(aliasKey)) {
            partnerKey = aliasKey;
        }

        // Taken only when neither lookup matched. PartnerFactory sends PARTNER_DEFAULT to its else
        // branch.
        if (TextUtils.isEmpty(partnerKey)) {
            AppLogger.warn("PartnerManager", "UnHandled partner , use default");
            partnerKey = "PARTNER_DEFAULT";
        }
        AppLogger.info("PartnerManager", "partner is " + partnerKey + " , pt " + key);
        return partnerKey;
    }

    public static String getSource() {
        return source;
    }

    // 是否由启动器启动
    public static boolean isLauncher() {
        // Logs on every call, including the calls made by LoginSupport and isSnmKtBoxDevice.
        AppLogger.info("PartnerManager", "isLauncher, sPr: " + launchType);
        return TextUtils.equals(launchType, "LAUNCHER");
    }

    public static boolean isSnmKtBoxDevice() {
        // All three must hold: launched by the launcher, source exactly "SNMKTBOX"
        // (case-sensitive), and version 16178 or 16380.
        return isLauncher() && TextUtils.equals(getSource(), "SNMKTBOX")
                && (PartnerManager.getVersion() == 16178 || PartnerManager.getVersion() == 16380);
    }

    public static void setChannel(String channel) {
        PartnerManager.channel = channel;
    }

    public static void setVersion(int version) {
        PartnerManager.version = version;
    }

    public static void setAppContext(Context context) {
        PartnerManager.appContext = context;
    }

    public static void setAppKey(String appKey) {
        PartnerManager.appKey = appKey;
    }

    public static void setLaunchType(String pr) {
        PartnerManager.launchType = pr;
        AppLogger.info("PartnerManager", "setPr, sPr: " + PartnerManager.launchType);
    }

    public static void setSource(String soruce) {
        PartnerManager.source = soruce;
    }

    public static void setVendorType(TVVendorType appVendorType) {
        PartnerManager.vendorType = appVendorType;
    }
}
