/*
 * Keeps local overrides for feature flags in one MMKV store, so a hidden settings dialog can force
 * individual client behaviours on or off. Each flag is an int under its key, where a missing key
 * reads as -1, and it may carry a companion string under a derived key. Callers read through
 * getIntCfgOrDefault, isCfgEnable or isCfgEnableWithSupplier, which use the stored value when
 * there is one and otherwise fall back to the caller's default. The dialog gets its rows from
 * buildConfigItems and writes through the package-private put methods. isShowEasterEggsCfgEntrance
 * decides whether the entrance is offered at all.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.mmkv.MMKV;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Arrays;
import java.util.List;

import app.functional.CallableSupplier;

public class ClientSceneEasterEggs {

    /**
     * Filled on the first getMmkv call and then reused by every read and write in this class.
     */
    private static MMKV mmkvCache;
    // Key under which an optional string value is stored next to the int flag
    private static String valueKeyOf(String key) {
        return key + "______val";
    }

    // -1 means the flag has not been overridden
    static int getRawIntCfg(String key) {
        // Because the lookup default is also -1, a key that was never written and a key explicitly
        // written as -1 read the same, so writing -1 works as a reset.
        return getMmkv().getInt(key, -1);
    }
    /**
     * Stores the int alone. Any companion string already saved under the derived key is left in
     * place unless the value is -1.
     */
    static void putRawIntCfg(String key, int val) {
        getMmkv().putInt(key, val);
        // On reset the companion string is dropped too. Otherwise a later non-reset write through
        // this method would bring the old string back into effect in getIntCfgOrDefault.
        if (val == -1) {
            getMmkv().remove(valueKeyOf(key));
        }
    }
    static void putIntCfgWithString(String key, int val, String valString) {
        // Writes both entries in one chain, so the int marks the flag as overridden and the string
        // carries the actual value that getIntCfgOrDefault parses.
        getMmkv().putInt(key, val).putString(valueKeyOf(key), valString);
    }

    /**
     * Builds the dialog's rows. Each row pairs a flag key with a display label and, for some rows,
     * a group label, and a few rows set their own open values or option names. Arrays.asList
     * returns a fixed-size list, so callers cannot add or remove rows from it.
     */
    static List<EasterEggsDialog.EasterEggCfgItem> buildConfigItems() {
        List<EasterEggsDialog.EasterEggCfgItem> cfgItems = Arrays.asList(
            new EasterEggsDialog.EasterEggCfgItem("component_debug", "组件调试")
                    .setOpenValues("1", "0").setOpenNames("打开", "关闭"),
            new EasterEggsDialog.EasterEggCfgItem("one_page_jump_config", "跳转栈配置")
                    .setOpenValues("1", "2").setOpenNames("普通单栈", "OnePage单栈"),
            new EasterEggsDialog.EasterEggCfgItem("one_page_reuse_detail", "标准版详情页复用")
                    .setOpenValues("1", "0").setOpenNames("打开", "关闭"),
            new EasterEggsDialog.EasterEggCfgItem("is_one_refresh_opt", "精细化刷新", "首页").setOpenValues("1", "0"),
            new EasterEggsDialog.EasterEggCfgItem("left_nav_home_tab_switch_cfg", "首页我的&历史&搜索tab是否开启切换", "首页").setOpenValues("1", "0"),
            new EasterEggsDialog.EasterEggCfgItem("left_nav_home_cfg", "是否启用首页左右结构", "首页").setOpenValues("1", "0"),
            new EasterEggsDialog.EasterEggCfgItem("live_async_refresh_config", "是否支持直播页先起播后异步刷新能力", "详情页/播放器").setOpenValues("1", "0"),
            new EasterEggsDialog.EasterEggCfgItem("reuse_tvk_surface_view", "是否启用TVK-SurfaceView复用", "详情页/播放器").setOpenValues("1", "0"),
            new EasterEggsDialog.EasterEggCfgItem("broadcast_tips_disable_frequency_check", "是否禁用全局广播弹窗频率校验").setOpenNames("禁用校验", "打开校验"),
            new EasterEggsDialog.EasterEggCfgItem("vmtx_support_reuse_module", "VMTX框架支持模块复用", "VMTX框架"),
            new EasterEggsDialog.EasterEggCfgItem("vmtx_support_reuse_view", "VMTX框架支持View复用", "VMTX框架"),
            new EasterEggsDialog.EasterEggCfgItem("vmtx_support_auto_unbind", "VMTX框架支持自动解绑、回收", "VMTX框架"),
            new EasterEggsDialog.EasterEggCfgItem("vmtx_support_lazy_component", "VMTX框架支持支持部件懒加载", "VMTX框架"),
            new EasterEggsDialog.EasterEggCfgItem("enable_detail_cover_full", "启用专辑详情全屏播放页", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("enable_child_detail_cover_full", "启用少儿专辑详情全屏播放页", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("enable_detail_refresh_opt", "启用专辑详情Refresh优化", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("standard_detail_cover_support_multi_tab_playlist_menu", "常规专辑详情页支持多Tab播放列表子菜单", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("detail_cover_full_auto_show_menu_on_ad", "专辑详情全屏播放页支持在广告期间自动弹出菜单", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("standard_detail_page_use_vmt", "标准详情页使用VMTX框架", "VMTX框架"),
            new EasterEggsDialog.EasterEggCfgItem("standard_live_page_use_vmt", "标准直播详情页使用VMTX框架", "VMTX框架"),
            new EasterEggsDialog.EasterEggCfgItem("standard_match_page_use_vmt", "标准赛事详情页使用VMTX框架", "VMTX框架"),
            new EasterEggsDialog.EasterEggCfgItem("detail_play_after_visible", "详情页可见后起播", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("is_pre_play_enable", "秒播", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("is_play_model_preload_enable", "PlayModel预加载", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("is_preload_media_enable", "播放器预起播", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("detail_cover_use_cid_cache", "专辑详情页cid维度的分级缓存", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("is_simple_play_enable", "极简播放模式", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("is_close_detail_enable", "关闭详情页展示", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("is_close_status_bar", "关闭状态栏展示", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("force_short_video_request_empty", "强制详情页推荐数据为空", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("home_key_down_click", "首页将click提前到KeyDown", "首页"),
            new EasterEggsDialog.EasterEggCfgItem("is_head_poster_continue_play", "头图跳转续播开关", "首页"),
            new EasterEggsDialog.EasterEggCfgItem("enable_status_bar_load_opt", "开启状态栏上屏加速", "首页"),
            new EasterEggsDialog.EasterEggCfgItem("detail_page_focus_bg_blue", "详情页头部按钮使用青色获焦背景", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("search_with_sogou", "搜索接入搜狗", "搜筛"),
            new EasterEggsDialog.EasterEggCfgItem("home_new_focus_op", "开启状态栏吸顶和焦点优化", "首页"),
            new EasterEggsDialog.EasterEggCfgItem("cfg_prefetch_snapshot_on_every_expose", "入口每次曝光都拉取一下快照", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("disable_player_event_bus_post_at_front", "禁止播放器事件总线插队头", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("no_history_time_filter_in_me_channel", "我的页卡观看历史不过滤观看5分钟内的记录", "首页"),
            new EasterEggsDialog.EasterEggCfgItem("no_tiny_page_default_focus_on_player", "非小窗默认焦点委派到播放器区域", "详情页/播放器"),
            new EasterEggsDialog.EasterEggCfgItem("native_pay_page_cache_config", "是否开启Native页缓存"),
            new EasterEggsDialog.EasterEggCfgItem("channel_focus_content", "左右结构列表页获焦到内容区", "搜筛"),
            new EasterEggsDialog.EasterEggCfgItem("rich_status_bar_config", "是否开启rich状态栏","首页"),
            new EasterEggsDialog.EasterEggCfgItem("use_new_home", "搜索使用新首页", "搜筛"),
            new EasterEggsDialog.EasterEggCfgItem("use_new_layout", "搜索使用三列式 - 开启时需同时关闭新首页", "搜筛"),
            new EasterEggsDialog.EasterEggCfgItem("enable_quic", "QUIC支持", "网络库"),
            new EasterEggsDialog.EasterEggCfgItem("tv_net_config_max_continuous_failure_allowed", "QUIC降级(3次)", "网络库").setOpenValues("3","0"),
            new EasterEggsDialog.EasterEggCfgItem("tv_net_config_new_okhttp_enabled", "新OKHTTP开关", "网络库"),
            new EasterEggsDialog.EasterEggCfgItem("tv_net_config_reuse_connection", "新OKHTTP连接复用", "网络库"),
            new EasterEggsDialog.EasterEggCfgItem("tv_net_config_okhttp_max_continuous_failure_allowed", "新OKHTTP降级(3次)", "网络库").setOpenValues("3","0"),
            new EasterEggsDialog.EasterEggCfgItem("tv_net_config_http2_enabled", "HTTP2支持","网络库"),
            new EasterEggsDialog.EasterEggCfgItem("hot_start_request_exit_data", "热启动请求退出弹窗数据"),
            new EasterEggsDialog.EasterEggCfgItem("EVVIVO_PLUGIN_DOWNLOAD_ERROR_CFG", "Hippy插件下载失败", "Evvivo").setOpenValues("1","0"),
            new EasterEggsDialog.EasterEggCfgItem("EVVIVO_ENGINE_FAIL_CFG", "Hippy引擎加载失败", "Evvivo").setOpenValues("1","0"),
            new EasterEggsDialog.EasterEggCfgItem("EVVIVO_BUNDLE_DOWNLOAD_OR_UNZIP_ERROR_CFG", "EvvivoBundle下载解压失败且本地没有可用Bundle包", "Evvivo").setOpenValues("1","0"),
            new EasterEggsDialog.EasterEggCfgItem("open_network_log", "网络库详细日志")
        );

        return cfgItems;
    }

    /**
     * Resolves an int flag in three steps: no override gives onDefault's result, an override with
     * no companion string gives the stored int, and an override with a string gives that string
     * parsed. For example, int 1 with string "42" gives 42, while int 1 with no string gives 1.
     */
    public static int getIntCfgOrDefault(String key, CallableSupplier<Integer> onDefault) {
        int intValue = getRawIntCfg(key);
        if (intValue != -1) {
            String strVal = getMmkv().getString(valueKeyOf(key), null);
            if (strVal != null) {
                // Java evaluates arguments first, so onDefault.call() runs here even when the
                // string parses, and its result is passed as the parse fallback.
                return TvVideoUtils.parseInt(strVal, onDefault.call());
            } else {
                return intValue;
            }
        } else {
            return onDefault.call();
        }
    }

    /**
     * Lazily opens the store named "client_scene_easter_eggs_cfg" and hands back the cached
     * instance on later calls.
     */
    private static MMKV getMmkv() {
        if (mmkvCache == null) {
            mmkvCache = MmkvUtils.getSingleMmkv("client_scene_easter_eggs_cfg");
        }
        return mmkvCache;
    }

    /**
     * Only the stored values 1 and 0 count as overrides. Any other value, such as -1 when unset or
     * 3 written for the rows with open values "3", falls through to the supplier.
     */
    public static boolean isCfgEnableWithSupplier(String key, CallableSupplier<Boolean> onDefault) {
        int intValue = getRawIntCfg(key);
        if (intValue == 1) {
            TVCommonLog.i("ClientSceneEasterEggs", "isCfgEnableWithEasterEggsCfg: " + key + " is true");
            return true;
        } else if (intValue == 0) {
            TVCommonLog.i("ClientSceneEasterEggs", "isCfgEnableWithEasterEggsCfg: " + key + " is false");
            return false;
        }
        // The supplier runs only when no 1/0 override exists, so the default can be expensive to
        // compute.
        return onDefault.call();
    }

    /**
     * Same 1/0 rule as isCfgEnableWithSupplier, but with a fixed default that needs no computing.
     * For example, a stored 3 returns defVal.
     */
    public static boolean isCfgEnable(String key, boolean defVal) {
        int intValue = getRawIntCfg(key);
        if (intValue == 1) {
            TVCommonLog.i("ClientSceneEasterEggs", "isCfgEnableWithEasterEggsCfg: " + key + " is true");
            return true;
        } else if (intValue == 0) {
            TVCommonLog.i("ClientSceneEasterEggs", "isCfgEnableWithEasterEggsCfg: " + key + " is false");
            return false;
        }
        return defVal;
    }

    public static boolean isShowEasterEggsCfgEntrance() {
        // Reads the remote config value with a default of 0, so the entrance is shown by this
        // branch only when the key is present and exactly 1.
        boolean show = ConfigManager.getInstance().getConfigIntValue("show_easter_eggs_cfg_entrance", 0) == 1;
        TVCommonLog.i("ClientSceneConstantUtils", "showEasterEggsCfgEntrance: isConfigEnable: " + show);
        boolean isInnerExpEnv = DeviceHelper.getEnv().isInnerExpEnv();
        // Build type compared against "debug"
        boolean isDebugBuild = TextUtils.equals("release", "debug");
        // A remote value of 1 is enough on its own. Otherwise both the inner experience
        // environment and a debug build are required.
        return show || (isInnerExpEnv && isDebugBuild);
    }
}
