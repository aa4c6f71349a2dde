/*
 * Registers device capability settings in static maps when the class is initialized, and hands
 * those maps to the config framework through the ConfigProvider getters. Each setting name is
 * entered twice under the same key. The first entry is a ResolveConfig that holds the value type
 * (int or String), the mode RESOLVE_ON_GET_NOT_CACHE and no provider class. The second is a
 * FunctionConfig that points at DeviceFunctions and a capability name string. No entry is ever
 * added to the class config map. All instances share the same three maps, because the fields are
 * static and the getters return the maps themselves.
 */
package com.lanvenex.video;

import app.config6.ClassConfig;
import com.lanvenex.config.repo.ConfigProvider;
import app.config6.ConfigValueProvider;
import app.config6.FunctionConfig;
import app.config7.ResolveConfig;
import com.lanvenex.config.annotation.ResolveMode;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端能力的声明类
 */
public class DeviceFunctionConfig implements ConfigProvider {

    /**
     * Keyed by setting name. Each value repeats that name and also holds DeviceFunctions.class and
     * a capability name, so the key and the value's name always agree.
     */
    private static final Map<String, FunctionConfig> functionConfigs = new HashMap<>();
    /**
     * Nothing in this class adds to this map, so getClassConfigs always returns an empty map.
     */
    private static final Map<String, ClassConfig> classConfigs = new HashMap<>();
    /**
     * Keyed by setting name. The static block registers every name here and in functionConfigs, so
     * both maps end up with the same key set.
     */
    private static final Map<String, ResolveConfig> resolveConfigs = new HashMap<>();

    /**
     * Builds a ResolveConfig and stores it. HashMap.put replaces any earlier value, so a name
     * registered twice keeps only its last registration.
     */
    private static void putResolveConfig(String name, Class<?> type, ResolveMode resolveMode,
                                         Class<? extends ConfigValueProvider<?>> providerClass) {
        resolveConfigs.put(name, new ResolveConfig(type, resolveMode, providerClass));
    }

    /**
     * The name is used both as the map key and as the FunctionConfig's own name, so the two cannot
     * drift apart for entries added here.
     */
    private static void putFunctionConfig(String name, Class<?> type, String capName) {
        functionConfigs.put(name, new FunctionConfig(name, type, capName));
    }

    static {
        // Every pair below follows one pattern: the same key goes to putResolveConfig and then to
        // putFunctionConfig. Every entry uses RESOLVE_ON_GET_NOT_CACHE with a null provider class.
        // When adding a setting, register both halves with the identical key, or the two maps will
        // no longer match.
        putResolveConfig("is_support_4k", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        // The capability name is an independent string and does not have to mirror the key. Here
        // the key is_support_4k pairs with IS_SUPPORT_HEVC.
        putFunctionConfig("is_support_4k", DeviceFunctions.class, "IS_SUPPORT_HEVC");
        putResolveConfig("is_support_4k_corp", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_4k_corp", DeviceFunctions.class, "IS_SUPPORT_HEVC_CORP");
        putResolveConfig("is_support_real_4k", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_real_4k", DeviceFunctions.class, "IS_SUPPORT_REAL_4K");
        putResolveConfig("is_support_real_4k_corp", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_real_4k_corp", DeviceFunctions.class, "IS_SUPPORT_REAL_4K_CORP");
        putResolveConfig("is_support_zhen_cai", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_zhen_cai", DeviceFunctions.class, "IS_SUPPORT_ZHEN_CAI");
        putResolveConfig("cap_video_8k", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("cap_video_8k", DeviceFunctions.class, "IS_SUPPORT_8K");
        putResolveConfig("webkeyFlag", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("webkeyFlag", DeviceFunctions.class, "WEBKEY_FLAG");
        putResolveConfig("is_support_web_permanent", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_web_permanent", DeviceFunctions.class, "IS_SUPPORT_WEB_PERMANENT");
        putResolveConfig("is_dev_support_evvivo", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_dev_support_evvivo", DeviceFunctions.class, "IS_DEV_SUPPORT_EVVIVO");
        putResolveConfig("playMenuFlag", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("playMenuFlag", DeviceFunctions.class, "PLAY_MENU_FLAG");
        putResolveConfig("ffr_key_release_duration", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("ffr_key_release_duration", DeviceFunctions.class, "FFR_KEY_RELEASE_DURATION");
        // This is one of the String-typed entries. Numeric and flag settings use int.class, while
        // free-text values such as this one use String.class.
        putResolveConfig("h5_layer_type", String.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("h5_layer_type", DeviceFunctions.class, "H5_LAYER_TYPE");
        putResolveConfig("support_toast_possetting", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("support_toast_possetting", DeviceFunctions.class, "SUPPORT_TOAST_POSSETTING");
        putResolveConfig("hook_all_sopath", String.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("hook_all_sopath", DeviceFunctions.class, "HOOK_ALL_SOPATH");
        putResolveConfig("is_need_system_exit", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_need_system_exit", DeviceFunctions.class, "IS_NEED_SYSTEM_EXIT");
        putResolveConfig("player_config", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("player_config", DeviceFunctions.class, "PLAYER_CONFIG");
        putResolveConfig("is_need_delay_openplay", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_need_delay_openplay", DeviceFunctions.class, "IS_NEED_DELAY_OPENPLAY");
        putResolveConfig("silent_install_flag", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("silent_install_flag", DeviceFunctions.class, "SILENT_INSTALL_FLAG");
        putResolveConfig("adb_socket_port", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("adb_socket_port", DeviceFunctions.class, "ADB_SOCKET_PORT");
        putResolveConfig("is_net_detect_open", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_net_detect_open", DeviceFunctions.class, "IS_NET_DETECT_OPEN");

        // The remaining pairs are grouped one per blank-line block but follow the same two-call
        // pattern as above.
        putResolveConfig("is_screen_saver_support", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_screen_saver_support", DeviceFunctions.class, "IS_SCREEN_SAVER_SUPPORT");

        putResolveConfig("is_support_channel_bg", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_channel_bg", DeviceFunctions.class, "IS_SUPPORT_CHANNEL_BG");

        putResolveConfig("play_extend_param", String.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("play_extend_param", DeviceFunctions.class, "PLAY_EXTEND_PARAM");

        putResolveConfig("is_support_native_text", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_native_text", DeviceFunctions.class, "IS_SUPPORT_NATIVE_TEXT");

        putResolveConfig("is_support_hdr_api", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_hdr_api", DeviceFunctions.class, "IS_SUPPORT_HDR_API");


        putResolveConfig("play_control_param", String.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("play_control_param", DeviceFunctions.class, "PLAY_CONTROL_PARAM");

        putResolveConfig("is_support_play_speed", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_play_speed", DeviceFunctions.class, "IS_SUPPORT_PLAY_SPEED");

        putResolveConfig("is_support_fullplayer_in_activity", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        // The capability name is passed exactly as written. It is an opaque string, so changing
        // its spelling changes which DeviceFunctions entry is named.
        putFunctionConfig("is_support_fullplayer_in_activity", DeviceFunctions.class, "IS_SUPPORT_FULLPLAYER_IN_ATTIVITY");

        putResolveConfig("short_video_portrait_max_def", String.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        // This is another case where the key and the capability name differ:
        // short_video_portrait_max_def pairs with SHORT_VIDEO_PORTRAIT_MAX_DEFINITION.
        putFunctionConfig("short_video_portrait_max_def", DeviceFunctions.class, "SHORT_VIDEO_PORTRAIT_MAX_DEFINITION");

        putResolveConfig("is_support_hdcp", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_hdcp", DeviceFunctions.class, "IS_SUPPORT_DHCP");

        putResolveConfig("is_support_single_player", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_single_player", DeviceFunctions.class, "IS_SUPPORT_SINGLE_PLAYER");

        putResolveConfig("is_support_keep_last_frame", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_keep_last_frame", DeviceFunctions.class, "IS_SUPPORT_KEEP_LAST_FRAME");

        putResolveConfig("black_defn_config", String.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("black_defn_config", DeviceFunctions.class, "BLACK_DEFN_CONFIG");

        putResolveConfig("strict_played_check", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("strict_played_check", DeviceFunctions.class, "STRICT_PLAYED_CHECK");

        putResolveConfig("is_support_hevc_live", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_hevc_live", DeviceFunctions.class, "IS_SUPPORT_HEVC_LIVE");

        putResolveConfig("cap_video_hdr10", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("cap_video_hdr10", DeviceFunctions.class, "CAP_VIDEO_HDR10");

        putResolveConfig("cap_spadseg", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        // The key cap_spadseg pairs with CAP_SP_AD_SEG. Keys are compact lower-case forms, while
        // capability names are upper-case constants.
        putFunctionConfig("cap_spadseg", DeviceFunctions.class, "CAP_SP_AD_SEG");

        putResolveConfig("cap_spm3u8tag", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("cap_spm3u8tag", DeviceFunctions.class, "CAP_SP_M3U8_TAG");

        putResolveConfig("is_support_flv", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("is_support_flv", DeviceFunctions.class, "IS_SUPPORT_FLV");

        putResolveConfig("cap_spvfps", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("cap_spvfps", DeviceFunctions.class, "CAP_SP_VFPS");

        putResolveConfig("zhen_cai_cert_result", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("zhen_cai_cert_result", DeviceFunctions.class, "ZHEN_CAI_CERT_RESULT");

        putResolveConfig("zhen_cai_cert_passed_scenes", String.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("zhen_cai_cert_passed_scenes", DeviceFunctions.class, "ZHEN_CAI_CERT_PASSED_SCENES");

        putResolveConfig("cap_uhd_max_fps", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        putFunctionConfig("cap_uhd_max_fps", DeviceFunctions.class, "CAP_UHD_MAX_FPS");

        putResolveConfig("cap_video_10bit", int.class, ResolveMode.RESOLVE_ON_GET_NOT_CACHE, null);
        // This is the last registration. Because the maps are filled only in this static block,
        // entries added at runtime through the getters' returned maps would be shared by every
        // instance.
        putFunctionConfig("cap_video_10bit", DeviceFunctions.class, "CAP_VIDEO_10BIT");
    }

    /**
     * Returns the static map itself rather than a copy, so every caller sees the same instance.
     */
    @Override
    public Map<String, FunctionConfig> getFunctionConfigs() {
        return functionConfigs;
    }

    /**
     * Returns the shared static map directly. It has the same keys as getFunctionConfigs.
     */
    @Override
    public Map<String, ResolveConfig> getResolveConfigs() {
        return resolveConfigs;
    }

    /**
     * Returns the empty shared map, since this class registers no class configs.
     */
    @Override
    public Map<String, ClassConfig> getClassConfigs() {
        return classConfigs;
    }
}
