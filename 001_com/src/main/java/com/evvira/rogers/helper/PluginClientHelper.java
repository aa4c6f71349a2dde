/*
 * Static helpers for the plugin runtime. They dump registered plugin activities, services and
 * infos as one JSON string, map component names from the host package to the calling plugin,
 * classify a process name into a process type constant, and find the current process name. Each
 * method stands alone, and the class keeps no state.
 */
package com.evvira.rogers.helper;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.component.process.PluginProcessHelper;
import com.evvira.rogers.vplugin.fwk.IPluginClient;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.internal.VPluginConstant;
import com.evvira.rogers.vplugin.loader.PluginNameResolver;
import com.evvira.rogers.vplugin.mgr.PluginManager;
import com.evvira.rogers.vplugin.mgr.PluginRegistry;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginClientHelper {

    /**
     * An unchecked exception with no fields or constructors beyond the default ones.
     */
    public static class ShouldCallSystem extends RuntimeException {
        private static final long serialVersionUID = -2987516993124234548L;
    }


    /**
     * Builds {"activity": [...], "service": [...], "plugin": [...]}; the first two concatenate the
     * JSON arrays each client dumps, and the third holds one object per plugin info mapping its
     * name to its toString text.
     */
    public final static String getPluginsJson() {
        JSONObject ret = new JSONObject();
        JSONArray activityList = new JSONArray();
        JSONArray serviceList = new JSONArray();
        for (PluginRegistry.PluginHolder ph : PluginRegistry.HOLDERS.values()) {
            // Any failure for one holder is swallowed and the loop moves on; entries already added
            // from that holder, such as its activities when its services fail, stay in the result.
            try {
                IPluginClient client = ph.getClient();
                if (client == null) {
                    continue;
                }

                String scripts = client.dumpActivities();
                if (!TextUtils.isEmpty(scripts)) {
                    JSONArray jsonArray = new JSONArray(scripts);
                    int count = jsonArray.length();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            activityList.put(jsonArray.getJSONObject(i));
                        }
                    }
                }

                scripts = client.dumpServices();
                if (!TextUtils.isEmpty(scripts)) {
                    JSONArray jsonArray = new JSONArray(scripts);
                    int count = jsonArray.length();
                    if (count > 0) {
                        for (int i = 0; i < count; i++) {
                            serviceList.put(jsonArray.getJSONObject(i));
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        JSONArray plugins = new JSONArray();
        // A null list leaves the plugin array empty, and a JSONException for one plugin only drops
        // that plugin.
        List<PluginInfo> pluginInfos = PluginManager.getPluginInfoList(false);
        if (pluginInfos != null) {
            for (PluginInfo info : pluginInfos) {
                try {
                    JSONObject plugin = new JSONObject();
                    plugin.put(info.getName(), info.toString());
                    plugins.put(plugin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            ret.put("activity", activityList);
            ret.put("service", serviceList);
            ret.put("plugin", plugins);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * Components of other packages come back unchanged. For a component in the host package, the
     * package is replaced by the plugin name found from the context's class loader; for example,
     * host/com.a.Foo seen from plugin "pay" becomes pay/com.a.Foo. If no plugin name is found, or
     * the name is "main", cn is returned as given.
     */
    public static ComponentName resolveComponent(Context context, ComponentName cn) {
        if (cn == null) {
            return null;
        }

        String hostPkgName = PluginDispatcher.getPackageName();
        String pkgName = cn.getPackageName();
        if (!TextUtils.equals(pkgName, hostPkgName)) {
            return cn;
        }

        ClassLoader pcl = context.getClassLoader();
        String pkgName2 = PluginNameResolver.getPluginName(pcl);
        if (TextUtils.isEmpty(pkgName2)) {
            AsyncCacheCleaner.e("VPlugin", "the plugin is not found,  cn is =" + cn);
        } else {
            if (!TextUtils.equals(pkgName2, "main")) {
                BaseDataModel.log("VPlugin", "start covert , cn is=" + cn);
                cn = new ComponentName(pkgName2, cn.getClassName());
            } else {
                BaseDataModel.log("VPlugin", "the plugin is host,cn is =" + cn);
            }
        }
        return cn;
    }

    /**
     * The checks run in order: a null or empty name is UI; a name containing the persist keyword
     * in any case is persistent; the persistent process name is UI when it equals the package name
     * and persistent otherwise; then the name's tail is looked up in PROCESS_INT_MAP; anything
     * left is UI.
     */
    public static Integer getProcessType(String processName) {
        if (!TextUtils.isEmpty(processName)) {
            String name = processName.toLowerCase();
            if (name.contains(VPluginConstant.PERSIST_PROCESS_KEYWORD.toLowerCase())) {
                return VPluginConstant.PROCESS_PERSIST;
            }
        } else {
            return VPluginConstant.PROCESS_UI;
        }

        if (TextUtils.equals(processName.toLowerCase(),
                PluginDispatcher.getPersistentProcessName().toLowerCase())) {
            if (TextUtils.equals(VPluginRuntime.getContext().getPackageName(),
                    processName.toLowerCase())) {
                return VPluginConstant.PROCESS_UI;
            } else {
                return VPluginConstant.PROCESS_PERSIST;
            }
        }

        String postfix = PluginProcessHelper.processTail(processName.toLowerCase());
        if (PluginProcessHelper.PROCESS_INT_MAP.containsKey(postfix)) {
            return PluginProcessHelper.PROCESS_INT_MAP.get(postfix);
        }

        return VPluginConstant.PROCESS_UI;
    }

    /**
     * The name of the process the context runs in: the platform's answer from API 28, else the
     * activity manager's list, else the kernel's command line of this process; the package name
     * when none answers.
     */
    public static String getProcessName(Context context) {
        String name = null;
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (TextUtils.isEmpty(name)) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Picks the entry whose pid is this process; it is used when the platform call is
            // unavailable or returns nothing.
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        if (TextUtils.isEmpty(name)) {
            try {
                // The command line is NUL-separated. trim drops leading and trailing NULs and
                // blanks, and the cut keeps only the first argument, so "com.app:push\0x" gives
                // "com.app:push".
                name = FileUtils.readFileToString(new File("/proc/self/cmdline"), "UTF-8").trim();
                int end = name.indexOf('\0');
                name = end < 0 ? name : name.substring(0, end);
            } catch (IOException e) {
                // A read failure leaves the name empty, so the package name is returned.
                name = null;
            }
        }
        return TextUtils.isEmpty(name) ? context.getPackageName() : name;
    }
}
