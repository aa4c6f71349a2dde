/*
 * Hands out performer objects for several plugin features, preferring a performer from a loaded
 * plugin and otherwise a built-in one. The get methods are synchronous: they ask PluginLauncher
 * for an already loaded plugin performer and fall back at once to a local class. The load and
 * preload methods ask PluginLauncher.asyncPerformer to fetch the plugin and report through
 * LoadCallback or SingleLoadCallback. The renrerel paths first check the Evvivo support switch and
 * the download-error config, so when either one blocks, only the built-in renrerel performer is
 * returned.
 */
package app.plugin;

import app.scene.ClientSceneProxy;

import renrerel.AppRenreRelPerformer;

import app.tvpartner.upgrade.TvPartnerUpgradePerformer;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.tencent.qqlivetv.plugincenter.load.PluginLauncher;
import com.tencent.qqlivetv.plugincenter.perform.FindPerformerCallback;
import com.tencent.qqlivetv.plugincenter.perform.IRenreRelPerformer;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.plugincenter.perform.IProjectionPerformer;
import com.tencent.qqlivetv.plugincenter.perform.ITvPartnerUpgradePerformer;

import plugin.projection.ProjectionPerformer;

public class PerformerLoader {

    /**
     * Callback for loads that can fail; onFail gets 0 when a local switch blocks the load before
     * any plugin work, or the launcher's own error code otherwise.
     */
    public interface LoadCallback<T extends IPerformer> {
        void onLoad(T performer);

        void onFail(int errCode);
    }

    /**
     * Success-only callback: every method here that takes it drops load errors, so a caller may
     * never be called back and must not wait on it.
     */
    public interface SingleLoadCallback<T extends IPerformer> {
        void onLoad(T performer);
    }

    /**
     * Built-in renrerel performer, created on the first fallback and then shared by every later
     * fallback call.
     */
    private static volatile AppRenreRelPerformer defaultRenreRelPerformer;

    /**
     * Returns the plugin performer only when Evvivo is enabled, the download-error config is off,
     * and the plugin is already loaded. Otherwise it returns a shared built-in default.
     */
    public static IRenreRelPerformer getRenreRelPerformer() {
        //Hippy功能开关
        if (EvvivoConfigParser.isSupportEvvivo() && !ClientSceneProxy.isEvvivoPluginDownloadErrorCfg()) {
            //Hippy插件已经加载，优先使用插件
            IPerformer performer = PluginLauncher.findPluginPerformer("renrerel", "com.lanvenex.evvivo.RenreRelPerformer");
            // The instanceof check also covers a null result, so a plugin that is not loaded yet
            // falls through to the default.
            if (performer instanceof IRenreRelPerformer) {
                return (IRenreRelPerformer) performer;
            }
        }

        //加载失败或者还未返回。使用默认performer
        if (defaultRenreRelPerformer == null) {
            defaultRenreRelPerformer = new AppRenreRelPerformer();
        }
        return defaultRenreRelPerformer;
    }

    /* 获取hippyres业务Performer
     *
     * @param callback 回调接口
     */
    public static void loadRenreRelPerformer(final LoadCallback callback) {

        //Hippy功能开关
        if (!EvvivoConfigParser.isSupportEvvivo()) {
            // Both gates report failure synchronously, inside this call and on the caller's
            // thread, so callback must be non-null here.
            callback.onFail(0);
            return;
        }

        if (ClientSceneProxy.isEvvivoPluginDownloadErrorCfg()) {
            callback.onFail(0);
            return;
        }
        // Requests the same plugin and class names that getRenreRelPerformer looks up.
        PluginLauncher.asyncPerformer("renrerel",
                "com.lanvenex.evvivo.RenreRelPerformer",
                new FindPerformerCallback("renrerel", "com.lanvenex.evvivo.RenreRelPerformer") {
                    @Override
                    public void onSuccess(IPerformer performer) {
                        // The performer is passed through unchecked. The raw LoadCallback gives no
                        // guarantee that it is an IRenreRelPerformer.
                        callback.onLoad(performer);
                    }

                    @Override
                    public void onError(int code) {
                        callback.onFail(code);
                    }
        });
    }

    /* 获取hippyres业务Performer
     *
     * @param callback 回调接口
     */
    public static void preloadRenreRelPerformer(final SingleLoadCallback callback) {

        //Hippy功能开关
        if (!EvvivoConfigParser.isSupportEvvivo()) {
            // Unlike loadRenreRelPerformer, a blocked switch returns silently and the callback is
            // never called.
            return;
        }

        if (ClientSceneProxy.isEvvivoPluginDownloadErrorCfg()) {
            TVCommonLog.i("renrerel", "  evvivo is download error as debug cfg");
            return;
        }
        // Only success is forwarded, with the performer unchecked; the empty onError means a
        // failed preload leaves the caller with no call at all.
        PluginLauncher.asyncPerformer("renrerel",
                "com.lanvenex.evvivo.RenreRelPerformer",
                new FindPerformerCallback("renrerel", "com.lanvenex.evvivo.RenreRelPerformer") {
                    @Override
                    public void onSuccess(IPerformer performer) {
                        callback.onLoad(performer);
                    }

                    @Override
                    public void onError(int code) {
                    }
                });
    }

    public static IProjectionPerformer getProjectionPerformer() {
        IPerformer performer = PluginLauncher.findPluginPerformer("projection", "com.lanvenex.projection.ProjectionPerformer");
        if (performer instanceof IProjectionPerformer) {
            return (IProjectionPerformer) performer;
        }
        // The fallback builds a new ProjectionPerformer on each call, unlike the cached renrerel
        // default, so callers cannot rely on getting the same instance.
        return new ProjectionPerformer();
    }
    /* 获取projection业务Performer
     *
     * @param callback 回调接口
     */
    public static void loadProjectionPerformer(final SingleLoadCallback callback) {

        // No support switch is checked here: the projection plugin is always requested, and its
        // errors are dropped.
        PluginLauncher.asyncPerformer("projection",
                "com.lanvenex.projection.ProjectionPerformer",
                new FindPerformerCallback("projection", "com.lanvenex.projection.ProjectionPerformer") {
                    @Override
                    public void onSuccess(IPerformer performer) {
                        callback.onLoad(performer);
                    }

                    @Override
                    public void onError(int code) {
                    }
                });
    }

    /**
     * 获取语音业务Performer：没有语音插件时使用内置的performer
     */
    public static void loadPerformer(final SingleLoadCallback callback) {
        // Calls back at once on the caller's thread with PerformerHelper's performer; no plugin is
        // requested, and a null callback is ignored.
        if (callback != null) {
            callback.onLoad(com.tencent.qqlivetv.performer.PerformerHelper.getPerformer());
        }
    }

    /**
     * 获取tvpartner_upgrade业务Performer
     */
    public static ITvPartnerUpgradePerformer getTvPartnerUpgradePerformer() {
        // Same lookup-then-fallback order as the other getters; the fallback here is the
        // TvPartnerUpgradePerformer singleton, logged so the default path shows in logs.
        IPerformer performer = PluginLauncher.findPluginPerformer("tvpartner_upgrade", "com.lanvenex.tvpartner.upgrade.TvPartnerUpgradePerformer");
        if (performer instanceof ITvPartnerUpgradePerformer) {
            return (ITvPartnerUpgradePerformer) performer;
        } else {
            TVCommonLog.i("tvpartner_upgrade", "get tvPartnerUpgradePerformer default");
            return TvPartnerUpgradePerformer.getInstance();
        }
    }
    /**
     * 异步获取tvpartner_upgrade业务Performer
     */
    public static void loadTvPartnerUpgradePerformer(final LoadCallback<ITvPartnerUpgradePerformer> callback) {
        PluginLauncher.asyncPerformer("tvpartner_upgrade",
                "com.lanvenex.tvpartner.upgrade.TvPartnerUpgradePerformer",
                new FindPerformerCallback("tvpartner_upgrade", "com.lanvenex.tvpartner.upgrade.TvPartnerUpgradePerformer") {
                    @Override
                    public void onSuccess(IPerformer performer) {
                        TVCommonLog.i(pluginName, "load success, performer=" + performer);
                        // A loaded performer of the wrong type, or null, is reported as
                        // onLoad(null) rather than onFail, so callers must null-check the
                        // argument.
                        if (performer instanceof ITvPartnerUpgradePerformer) {
                            callback.onLoad((ITvPartnerUpgradePerformer) performer);
                        } else {
                            callback.onLoad(null);
                        }
                    }

                    @Override
                    public void onError(int code) {
                        // Launcher errors pass their code straight through to the caller.
                        callback.onFail(code);
                    }
                });
    }
}
