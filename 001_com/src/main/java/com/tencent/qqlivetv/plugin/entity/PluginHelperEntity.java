/*
 * Reports the versions of loadable modules and starts plugin downloads for the plugin center.
 * getPluginVersionCode picks a source by plugin name, mostly a reflective call into the module's
 * own classes, and turns any failure into an empty string. getCurrentQQLiveTvLibVersion joins the
 * host version code with the native plugin version. checkMediaPlayerCorePlugin reuses the
 * player-core reflective call as an availability test. startDownloadPlugin sends the request to
 * the upgrade manager or to the running QQLiveTV instance, depending on the current process.
 */
package com.tencent.qqlivetv.plugin.entity;

import android.text.TextUtils;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.tencent.assistant.uninstall.ProcessUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.plugincenter.proxy.IPluginHelperProxy;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.lanvenex.video.util.ReflectUtil;
import com.lanvenex.video.util.ReflectUtil;

public class PluginHelperEntity implements IPluginHelperProxy{

    /**
     * 根据名称获取插件的versionCode号;
     * @param pluginName
     * @return 插件版本号
     */
    public String getPluginVersionCode(String pluginName) {
        // Passes a null path, so for mediaplayercore neither prefix matches and the result is an
        // empty string.
        return getPluginVersionCode(pluginName, null);
    }

    /**
     * Unknown plugin names, and mediaplayercore paths with neither prefix, keep this initial empty
     * string.
     */
    public String getPluginVersionCode(String pluginName, String pluginFilePath) {
        String verionStr = "";
        try {
            if (TextUtils.equals("mediaplayercore", pluginName)) {
                if (!TextUtils.isEmpty(pluginFilePath) && pluginFilePath.startsWith("libPlayerCore")) {
                    verionStr = (String)ReflectUtil.invoke("com.tencent.qqlive.mediaplayer.playernative.PlayerNative"
                            , null, "getPlayerVersion");
                } else if (!TextUtils.isEmpty(pluginFilePath) && pluginFilePath.startsWith("libTxCodec")) {
                    // Codec libraries report no version here, the same empty result as a path that
                    // matches neither prefix.
                    verionStr = "";
                }
            } else if (TextUtils.equals("mediaplayerp2p", pluginName)) {
                // The p2p facade needs an instance for getVersion, whereas the other reflective
                // calls pass null as the target.
                Object object = ReflectUtil.getInstance("com.tencent.p2pproxy.DownloadFacade");
                verionStr = (String) ReflectUtil.invoke("com.tencent.p2pproxy.DownloadFacade", object, "getVersion");
                TVCommonLog.i("getPluginVersionCode", "MODULE_MEDIAPLAYER_P2P version = " + verionStr);
            } else if (TextUtils.equals("mediaplayerckey", pluginName)) {
                verionStr = (String) ReflectUtil.invoke("com.tencent.qqlive.ck.CKeyFacade", null, "getVersion");
            } else if ((TextUtils.equals("qqlivetv", pluginName))){
                // Unlike the reflective branches, this one can return null:
                // getCurrentQQLiveTvLibVersion catches its own failures and returns null instead
                // of throwing.
                verionStr = getCurrentQQLiveTvLibVersion();
            } else if ((TextUtils.equals("webview", pluginName))) {
                verionStr = (String) ReflectUtil.invoke("com.tencent.qqlivetv.h5.H5Utils", null, "getPluginVersion");
            } else if ((TextUtils.equals("ultimatefix", pluginName))) {
                // Builds the host version code, a dot, then the fix module's version; for example,
                // 1234 and "7" give "1234.7".
                verionStr = AppUtils.getAppVersionCode(QQLiveApplication.getAppContext()) + ".";
                verionStr += (String) ReflectUtil.invoke("com.tencent.qqlivetv.ultimatefix.UltimateFix", null, "getVersion");
            } else if (TextUtils.equals("xwalk", pluginName)) {
                verionStr = (String) ReflectUtil.invoke("com.tencent.qqlivetv.h5.H5Utils", null, "getXWalkVersion");
            }


        } catch (Throwable e) {
            e.printStackTrace();
            // Any throwable, such as a ClassCastException from a non-String result, resets the
            // result to empty before it is logged.
            verionStr = "";
            TVCommonLog.e("PluginLoader", "getPluginVersion："+"  pluginName ="+pluginName+"Throwable = "+e.getMessage());
        }
        return verionStr;
    }

    /**
     * 检查播放器内核插件是否可用
     */
    public boolean checkMediaPlayerCorePlugin(String pluginFilePath){
        // Only player-core libraries are tested, so empty, null or other paths count as usable and
        // return true. A libPlayerCore file is usable only when the reflective version is
        // non-empty. There is no catch here, so a throwable from the call reaches the caller.
        if (!TextUtils.isEmpty(pluginFilePath) && pluginFilePath.startsWith("libPlayerCore")) {
            String playerCoreVersion = (String) ReflectUtil
                    .invoke("com.tencent.qqlive.mediaplayer.playernative.PlayerNative"
                            , null, "getPlayerVersion");

            return !TextUtils.isEmpty(playerCoreVersion);
        }

        return true;
    }

    public boolean startDownloadPlugin(String pluginType, String uin) {
        // Inside the upgrade process the request goes to the upgrade manager, and true is returned
        // whatever the outcome.
        if (ProcessUtils.isInUpgradeProcess()) {
            PluginUpgradeManager.getInstance().startDownloadDefaultPlugin(pluginType, uin);
            return true;
        }
        // Outside that process a QQLiveTV instance is needed; without one nothing is started and
        // the method returns false.
        if (QQLiveTV.getInstance() == null) {
            return false;
        }
        return QQLiveTV.getInstance().startDownloadPlugin(pluginType, uin);
    }


    /**
     * Returns "mainVersion.pluginVersion"; for example, app version code 1234 and plugin version
     * 56 give "1234.56". On any throwable it logs the error and returns null.
     */
    public String getCurrentQQLiveTvLibVersion() {
        String version = null;
        try {
            StringBuilder builder = new StringBuilder();
            // 主框架VersionCode
            int mainVersion = AppUtils.getAppVersionCode(QQLiveApplication.getAppContext());
            builder.append(mainVersion);
            // qqlivetv插件版本号
            int pluginVersion = AndroidNDKSyncHelper.getPluginVersion();
            builder.append(".");
            builder.append(pluginVersion);
            version = builder.toString();
        } catch (Throwable throwable) {
            TVCommonLog.e("PluginLoader", "getCurrentQQLiveTvLibVersion Throwable " + throwable.getMessage());
        }
        return version;
    }
}
