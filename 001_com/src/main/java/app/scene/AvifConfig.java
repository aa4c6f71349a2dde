/*
 * Decides whether Glide decodes still and animated AVIF images. applyAvifConfig takes the flags
 * saved from scene data, or the global config when those are not valid, and sets the two decoder
 * switches. After a 12 * 1000 delay it registers an AvifConfig service on the main thread, whose
 * scene updates only store new flags for the next applyAvifConfig call. Flag 1 marks a parsed
 * value, 2 still images and 4 sequences.
 */
package app.scene;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvSceneOperate.SceneOperateInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.modules.ottglideservice.NativeLibraryLoader;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifConfigKt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Glide AVIF 相关配置
 */
public class AvifConfig extends SceneConfigBase {
    /**
     * Set when a bit saved by the previous apply is missing from the new flags.
     */
    private static boolean flagsChanged;
    // Loads the AVIF decoder library; set only while one of the AVIF modes is on.
    private static volatile NativeLibraryLoader nativeLoader;
    // Whether images that only list an AVIF brand among their compatible brands are treated as
    // AVIF; no config switches it on.
    private static volatile boolean compatibleCheckEnabled;

    public AvifConfig(SceneOperateHost sceneHost) {
        super(sceneHost, "all", "all", "glide_avif_config");
    }

    public static void applyAvifConfig() {
        int flags = MmkvUtils.getInt("glide_avif_scene_flags", 0);
        // Bit 1 is set only by a successful parse, so 0 means no scene value was stored or it
        // could not be parsed.
        if (!hasFlag(flags, 1)) {
            TVCommonLog.i("AvifConfig", "scene flags invalid");
            flags = loadConfigFlags();
        }
        if (!hasFlag(flags, 1)) {
            // 直接禁止
            TVCommonLog.i("AvifConfig", "all flags invalid");
            AvifConfigKt.setSupportAvifStatic(false);
            AvifConfigKt.setSupportAvifSequence(false);
            return;
        }
        TVCommonLog.i("AvifConfig", "flags = " + flags);
        int oldFlags = MmkvUtils.getInt("glide_avif_final_flags", 0);
        // True when any bit of oldFlags is now cleared. Old 7 and new 3 give 7 & 3 = 3, not 7, so
        // changed; old 3 and new 7 give 3, so unchanged.
        if ((oldFlags & flags) != oldFlags) {
            flagsChanged = true;
        }
        MmkvUtils.setInt("glide_avif_final_flags", flags);
        AvifConfigKt.setSupportAvifStatic(hasFlag(flags, 2));
        AvifConfigKt.setSupportAvifSequence(hasFlag(flags, 4));
        // Skipped by the return above, so when neither source is valid this call registers
        // nothing.
        ThreadPoolUtils.postDelayRunnableOnMainThread(AvifConfig::registerAvifService, 12 * 1000L);
    }

    /**
     * Whether still AVIF pictures are decoded (scene/server flag 2).
     */
    public static boolean isAvifEnabled() {
        return AvifConfigKt.getSupportAvifStatic();
    }

    /**
     * Whether AVIF image sequences are decoded (scene/server flag 4).
     */
    public static boolean isAnimatedAvifEnabled() {
        return AvifConfigKt.getSupportAvifSequence();
    }

    public static boolean isCompatibleCheckEnabled() {
        return compatibleCheckEnabled;
    }

    public static void setNativeLoader(NativeLibraryLoader loader) {
        nativeLoader = loader;
    }

    /**
     * The loader of the AVIF decoder library, or null when AVIF decoding was never switched on.
     */
    public static NativeLibraryLoader getNativeLoader() {
        return nativeLoader;
    }

    private static boolean hasFlag(int flags, int flag) {
        // All bits of flag must be set; for example, flags 3 contains flag 2 but not flag 4.
        return (flags & flag) == flag;
    }

    private static void registerAvifService() {
        SceneOperateManager.getInstance().getOrCreateService(AvifConfig.class, AvifConfig::new);
    }

    private static int loadConfigFlags() {
        String config = ConfigManager.getInstance().getConfig("glide_avif_config");
        return parseFlags(config, "config");
    }

    /**
     * Returns 0 for empty or malformed JSON; otherwise 1, plus 2 for a true static and 4 for a
     * true sequence. For example, {"static":true} gives 3 and {} gives 1.
     */
    private static int parseFlags(String s, String name) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        try {
            JSONObject json = new JSONObject(s);
            int flags = 0;
            if (json.optBoolean("static")) {
                flags |= 2;
            }
            if (json.optBoolean("sequence")) {
                flags |= 4;
            }
            flags |= 1;
            return flags;
        } catch (JSONException e) {
            TVCommonLog.e("AvifConfig", "error parsing " + name + " values: " + s, e);
            return 0;
        }
    }

    private static int parseSceneFlags(SceneOperateInfo info) {
        if (info == null) {
            return 0;
        }
        return parseFlags(info.operate_content_value, "scene");
    }

    private static void saveSceneFlags(int flags) {
        MmkvUtils.setInt("glide_avif_scene_flags", flags);
    }

    @Override
    protected void onSceneChanged() {
        // A scene without a usable value stores 0, so the next applyAvifConfig falls back to the
        // global config.
        saveSceneFlags(parseSceneFlags(getSceneInfo()));
    }

}
