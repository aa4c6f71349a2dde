/*
 * Holds the shared dual-stack domain map and decides, once, whether dual-stack replacement is on.
 * The map is filled from JSON assets under "domain/" and from the "domain_map_cfg" config value.
 * Each source is read as a "domain_map" object of host-to-host pairs, and a later load overwrites
 * earlier keys. loadDomainMap reads the main file on the calling thread and queues the player, low
 * and server sources on an IO thread. loadPlayerDomainMap first makes sure the main load has
 * started, then adds the player file once.
 */
package com.lanvenex.video.helper;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

class DomainHelperUtils {

    private static void closeSafely(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 双栈域名转换表
     */
    private final static Map<String, String> sDomainMap = new ConcurrentHashMap<>();
    static Map<String, String> getDomainMap() {
        return sDomainMap;
    }
    /**
     * -1 until first evaluated. Afterwards the stored 1 or 0 is returned without checking again.
     */
    private static int sDomainType = -1;
    static int getDomainType() {
        if (sDomainType != -1) {
            return sDomainType;
        }

        boolean inHostDecision = HttpHelper.isUseDualStackHost();
        // 仅在正式环境且host支持双栈时启用
        if (inHostDecision
                && (GlobalCompileConfig.getSverEnv() == DeviceHelper.ServerEnv.SERVER_ENV_RELEASE.ordinal())) {
            sDomainType = 1;
        } else {
            sDomainType = 0;
        }

        TVCommonLog.i("DomainHelperUtils", "### getDomainType domain:" + sDomainType);
        return sDomainType;
    }

    /**
     * 加载双栈域名转换表
     * 本类中所有的域名替换方法须确保先调用该方法对 ConcurrentHashMap 初始化
     */
    private final static byte[] sLockLoadDomainMap = new byte[0];
    /**
     * Checked outside the lock as a fast path, then again inside it, so concurrent first callers
     * load the main file only once.
     */
    private static boolean sIsLoadDomainMap = false;
    static void loadDomainMap() {
        if (sIsLoadDomainMap) {
            return;
        }

        synchronized (sLockLoadDomainMap) {
            if (!sIsLoadDomainMap) {

                loadDomainMapFromLocal("dual_stack_domain_map.json");
                // In this task the player file is loaded before the low file and the server
                // config, so for a repeated key the server value is the one left in the map.
                ThreadPoolUtils.execIo(() -> {
                    loadPlayerDomainMap();
                    loadDomainMapFromLocal("dual_stack_domain_map_low.json");
                    // from server
                    loadDomainMapFromServerCfg();
                });
                // Set after the task is queued. If the IO task reaches loadDomainMap first, it
                // waits on this lock, then sees true and does not load again.
                sIsLoadDomainMap = true;
            }
        }
    }

    /**
     * 从配置参数中更新双栈域名转换表
     */
    private static void loadDomainMapFromServerCfg() {
        TVCommonLog.isDebug();
        String jsonString1 = ConfigManager.getInstance().getConfig("domain_map_cfg", "");
        loadDomainMapFromJsonString(jsonString1);
        TVCommonLog.isDebug();
    }

    /**
     * 加载双栈域名转换表
     */
    private static void loadDomainMapFromLocal(String fileName) {
        TVCommonLog.isDebug();
        String jsonString1 = readStringFromFile(ApplicationConfig.getAppContext(), "domain/" + fileName);
        loadDomainMapFromJsonString(jsonString1);
        TVCommonLog.isDebug();
    }

    /**
     * Stores only non-empty string values; for example, {"domain_map":{"a.com":"a6.com"}} maps
     * a.com to a6.com. A parse error is logged, and entries already put stay in the map.
     */
    private static void loadDomainMapFromJsonString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject domainObject = jsonObject.optJSONObject("domain_map");
            if (domainObject != null) {
                Iterator<String> itrs = domainObject.keys();
                while (itrs.hasNext()) {
                    String key = itrs.next();
                    String value = domainObject.optString(key);
                    if (!TextUtils.isEmpty(value)) {
                        sDomainMap.put(key, value);
                        TVCommonLog.isDebug();
                    }
                }
            }

        } catch (Exception ex) {
            TVCommonLog.e("DomainHelperUtils","### loadDomainMapFromJsonString ex:" + ex.toString());
        }
    }

    /**
     * Reads the whole asset in 1024-byte chunks and decodes it as UTF-8. Returns "" when the
     * context or name is missing or the asset cannot be read.
     */
    private static String readStringFromFile(Context context, String file) {
        if (TextUtils.isEmpty(file) || context == null) {
            return "";
        }

        String resultString = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        InputStream inputStream = null;
        try {
            byte[] buffer = new byte[1024];
            int len;
            inputStream = context.getAssets().open(file);
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            byte[] data = byteArrayOutputStream.toByteArray();
            if (data == null) {
                return resultString;
            }
            resultString = new String(data, "UTF-8");

        } catch (Exception ex) {
            TVCommonLog.e("DomainHelperUtils","### readStringFromFile ex:" + ex.toString());
        } finally {
            closeSafely(inputStream);
            closeSafely(byteArrayOutputStream);
        }

        return resultString;
    }

    /**
     * 针对投屏播放器,单独加载其域名映射表
     */
    private static boolean sIsLoadPlayerDomainMap = false;
    private final static byte[] sLockLoadPlayerDomainMap = new byte[0];

    /**
     * Calls loadDomainMap first so the main file is in the map before the player entries are added
     * on top.
     */
    static void loadPlayerDomainMap() {
        loadDomainMap();
        if (sIsLoadPlayerDomainMap) {
            return;
        }
        synchronized (sLockLoadPlayerDomainMap) {
            if (!sIsLoadPlayerDomainMap) {
                TVCommonLog.isDebug();
                loadDomainMapFromLocal("dual_stack_domain_map_player.json");
                sIsLoadPlayerDomainMap = true;
            }
        }
    }
}
