/*
 * Answers plugin-center questions about native plugin versions and readiness, and starts plugin
 * downloads and the plugin launch activity. Version strings are gathered by plugin name from
 * static getters or by reflection. A failure while reading one is logged and turned into a default
 * value instead of an exception. Launching copies the caller's extras into a fresh intent for
 * PluginLaunchActivity and routes it through FrameManager.
 */
package app.plugin.proxy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.PluginLaunchActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.arch.glide.AvifPluginNativeLoader;
import com.tencent.qqlivetv.bitmap.TVNativeBitmap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.plugincenter.proxy.IPluginHelperProxy;
import com.tencent.qqlivetv.plugincenter.upgrade.PluginUpgradeManager;
import com.tencent.qqlivetv.utils.hook.NativeHooker;
import com.tencent.thumbplayer.api.manager.TPMgr;

import tvnet.config.TvNetConfigImpl;

public class PluginHelperProxyImpl implements IPluginHelperProxy {

    @Override
    public boolean checkMediaPlayerCorePlugin(String pluginName) {
        // Defaults to true, so an empty name or any name not starting with libPlayerCore passes
        // without a check.
        boolean result = true;
        if (!TextUtils.isEmpty(pluginName)) {
            if (pluginName.startsWith("libPlayerCore")) {
                String playerVersion = (String) ReflectUtil.invoke("com.tencent.qqlive.mediaplayer.playernative.PlayerNative", null, "getPlayerVersion");
                // The player core counts as loaded only when its version, read by reflection, is
                // non-empty.
                result = !TextUtils.isEmpty(playerVersion);
            } else if (pluginName.startsWith("libTxCodec")) {
                // no check is done for the codec library
            }
        }
        return result;
    }

    @Override
    public String getPluginVersionCode(String pluginName) {
        // Delegates with a null pluginNum; the two-argument form does not read pluginNum either.
        return getPluginVersionCode(pluginName, null);
    }

    @Override
    public String getPluginVersionCode(String pluginName, String pluginNum) {
        // Stays empty for an unknown name, and also when a getter throws, since the assignment
        // never happens; the catch only logs.
        String pluginVersionCode = "";
        try {
            if (TextUtils.equals("mediaplayerp2p", pluginName)) {
                pluginVersionCode = TPMgr.getLibVersion("DownloadProxy");
                TVCommonLog.i("getPluginVersionCode", "MODULE_MEDIAPLAYER_P2P version = " + pluginVersionCode);
            } else if (TextUtils.equals("mediaplayerckey", pluginName)) {
                pluginVersionCode = (String) ReflectUtil.invoke("com.tencent.qqlive.tvkplayer.vinfo.ckey.CKeyFacade", null, "getVersion");
            } else if (TextUtils.equals("qqlivetv", pluginName)) {
                // May set null here, because the helper below returns null on failure rather than
                // throwing.
                pluginVersionCode = getCurrentQQLiveTvLibVersion();
            } else if (TextUtils.equals("ktcphook", pluginName)) {
                pluginVersionCode = NativeHooker.getHookerVersion();
            } else if (TextUtils.equals("ultimatefix", pluginName)) {
                // Joins the app version code and the reflected UltimateFix version with a dot,
                // e.g. code 100 and version "3" give "100.3".
                pluginVersionCode = AppUtils.getAppVersionCode(ApplicationConfig.getAppContext()) + "." + (String) ReflectUtil.invoke("com.tencent.qqlivetv.ultimatefix.UltimateFix", null, "getVersion");
            } else if (TextUtils.equals("xwalk", pluginName)) {
                pluginVersionCode = (String) ReflectUtil.invoke("com.tencent.qqlivetv.h5.H5Utils", null, "getXWalkVersion");
            } else if (TextUtils.equals("tvbitmap", pluginName)) {
                pluginVersionCode = TVNativeBitmap.getVersionName();
            } else if (TextUtils.equals("tquic", pluginName)) {
                pluginVersionCode = TvNetConfigImpl.getTquicVersion();
            } else if (TextUtils.equals("avif_jni", pluginName)) {
                pluginVersionCode = AvifPluginNativeLoader.getVersionCode();
            }

        } catch (Throwable e) {
            TVCommonLog.e("PluginLoader", "getPluginVersion：  pluginName =" + pluginName + "Throwable = " + e.getMessage());
        }

        return pluginVersionCode;
    }

    /**
     * 构建版本号
     *
     * @return 版本代码
     */
    public String getCurrentQQLiveTvLibVersion() {
        try {
            // Builds "<app version code>.<native plugin version>"; any Throwable is logged and
            // null is returned.
            return AppUtils.getAppVersionCode(ApplicationConfig.getAppContext()) + "." + AndroidNDKSyncHelper.getPluginVersionImpl();
        } catch (Throwable ex) {
            TVCommonLog.e("PluginLoader", "getCurrentQQLiveTvLibVersion Throwable " + ex.getMessage());
        }
        return null;
    }

    @Override
    public void startDownloadPlugin(String moduleName, String url) {
        // Passes moduleName and url straight to PluginUpgradeManager's default-plugin download.
        PluginUpgradeManager.getInstance().startDownloadDefaultPlugin(moduleName, url);
    }

    /**
     * 启动PluginLaunchActivity
     * @param context 上下文
     * @param intent 通过一个Intent传递上下文中的必要参数到PluginLaunchActivity
     */
    @Override
    public void startPluginActivity(Context context, Intent intent) {
        Intent launchPluginActivityIntent = new Intent(context, PluginLaunchActivity.class);
        // Only the extras are copied; the original intent's action, data and flags do not reach
        // the new explicit intent.
        launchPluginActivityIntent.putExtras(intent);
        FrameManager.getInstance().startActivity(context, launchPluginActivityIntent);
    }

}
