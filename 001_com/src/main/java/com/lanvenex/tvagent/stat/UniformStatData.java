package com.lanvenex.tvagent.stat;

import java.util.Properties;

/**
 * One record of the agent's uniform stat stream (tv_video_uastream): the page it belongs to, the
 * element and action, the caller's extra properties and the common device and app fields.
 */
public class UniformStatData {

    public static class PageStatInfo {
        public String pageId = "";
        public String module = "";
        public String subModule = "";
        public String position = "";
        public String subPosition = "";
    }

    public static class ElementInfo {
        public String page = "";
        public String module = "";
        public String subModule = "";
        public String description = "";
        public String position = "";
        public String subPosition = "";
    }

    public static class ActionInfo {
        public String action = "";
        public String element = "";
    }

    public static class Extras {
        public Properties properties = new Properties();
    }

    public static class CommonInfo {
        public String packageName = "";
        public String ethMac = "";
        public String localIp = "";
        public String guid = "";
        public String pullFrom = "";
        public String qua = "";
        public String appSession = "";
        public String time = "";
        public String omgId = "";
        public String omgBizId = "";
        public String licenseAccount = "";
        public String reservedA = "";
        public String reservedB = "";
        public String reservedC = "";
        public String reservedD = "";
        public String reservedE = "";
        public String pt = "";
        public String channelId = "";
        public String version = "";
        public String versionBuild = "";
        public String versionCode = "";
    }

    public String pageName = "";
    public String currentTupe = "";
    public String refTupe = "";
    public PageStatInfo pageStatInfo;
    public final ElementInfo elementInfo = new ElementInfo();
    public final ActionInfo actionInfo = new ActionInfo();
    public final Extras extras = new Extras();
    public final CommonInfo commonInfo = new CommonInfo();

    public void setElementData(String page, String module, String subModule, String description,
                               String position, String subPosition) {
        elementInfo.page = page;
        elementInfo.module = module;
        elementInfo.subModule = subModule;
        elementInfo.description = description;
        elementInfo.position = position;
        elementInfo.subPosition = subPosition;
    }

    /**
     * All parts in one map: element, action, extras, then the common fields and the tupes; a null
     * value is written as "".
     */
    public Properties toProperties() {
        Properties props = new Properties();
        put(props, "page", elementInfo.page);
        put(props, "module", elementInfo.module);
        put(props, "sub_module", elementInfo.subModule);
        put(props, "description", elementInfo.description);
        put(props, "position", elementInfo.position);
        put(props, "sub_position", elementInfo.subPosition);
        put(props, "page_name", pageName);
        put(props, "action", actionInfo.action);
        put(props, "element", actionInfo.element);
        if (extras.properties != null) {
            props.putAll(extras.properties);
        }
        put(props, "apk_name", commonInfo.packageName);
        put(props, "eth_mac", commonInfo.ethMac);
        put(props, "local_ip", commonInfo.localIp);
        put(props, "guid", commonInfo.guid);
        put(props, "pull_from", commonInfo.pullFrom);
        put(props, "qua", commonInfo.qua);
        put(props, "app_session", commonInfo.appSession);
        put(props, "time", commonInfo.time);
        put(props, "omg_id", commonInfo.omgId);
        put(props, "omg_biz_id", commonInfo.omgBizId);
        put(props, "license_account", commonInfo.licenseAccount);
        put(props, "reserved_a", commonInfo.reservedA);
        put(props, "reserved_b", commonInfo.reservedB);
        put(props, "reserved_c", commonInfo.reservedC);
        put(props, "reserved_d", commonInfo.reservedD);
        put(props, "reserved_e", commonInfo.reservedE);
        put(props, "pt", commonInfo.pt);
        put(props, "channel_id", commonInfo.channelId);
        put(props, "version", commonInfo.version);
        put(props, "version_build", commonInfo.versionBuild);
        put(props, "version_code", commonInfo.versionCode);
        put(props, "tupe", currentTupe);
        put(props, "ref_tupe", refTupe);
        return props;
    }

    private static void put(Properties props, String key, String value) {
        props.put(key, value != null ? value : "");
    }
}
