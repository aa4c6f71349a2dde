/*
 * Reads a JSON list of certified scenes from a player config string and caches it, keyed by the
 * string's hashCode. It then uses the list in two ways: to register HDR capabilities with the
 * player library, and to report which player core types fit the current definition.
 * getPassedScenes reloads the cache when it has never loaded or when the config string's hash
 * differs from the one recorded. loadPassedScenes builds a new list locally and publishes it
 * through a volatile field. applyHdrMappingParams does not use the scenes: it queries the
 * library's runtime HDR conditions and pushes a queue of supported mapping types to one player.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.capability.TPHdrCapability;
import com.tencent.thumbplayer.api.capability.TPHdrRuntimeCondition;
import com.tencent.thumbplayer.api.exception.TPLoadLibraryException;
import com.tencent.thumbplayer.api.manager.TPMgr;
import com.tencent.thumbplayer.api.optionalparam.TPOptionalParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;

/**
 * 珍彩策略参数添加辅助类
 */
public class ZhenCaiParamHelper {

    private static final String TAG = "TVKZhenCaiParamHelper";

    /**
     * 认证通过场景
     */
    private static class PassedScene {
        /**
         * Null when the scene's JSON object has no "condition" object, so every consumer checks it
         * before use.
         */
        public SceneCondition condition;
        /**
         * Null when the JSON object has no "measurement_result"; applyPassedScenes skips any scene
         * missing either part.
         */
        public MeasurementResult measurement;

        /**
         * 场景的条件
         */
        private static class SceneCondition {
            public int playerCoreType;
            public int videoRendererType;
            public int hdrMappingType;
            /**
             * applyPassedScenes registers a scene only when this is 1; every other value is logged
             * and skipped.
             */
            public int dependenceType;
            /**
             * Read with optInt, so it is 0 when absent; 0 is never filtered out in
             * getPassedSceneTypes.
             */
            public int videoDynamicRange;
        }

        /**
         * 测量结果
         */
        private static class MeasurementResult {
            /**
             * Parsed with getDouble and narrowed to float; it is only passed on by
             * applyHdr10Capability when hdrMappingType is 2.
             */
            public float maxLuminanceNit;
        }
    }


    /**
     * Hash of the config string that produced the current list; 0 before any load and when that
     * string is empty.
     */
    private static int passedScenesHash;
    /**
     * Replaced as a whole by loadPassedScenes and not modified after publication.
     */
    private static volatile List<PassedScene> passedScenes;

    /**
     * 将认证通过场景信息添加到珍彩能力配置，并生效
     */
    static void applyPassedScenes() {
        List<PassedScene> passedScenes = getPassedScenes();
        if (passedScenes == null || passedScenes.isEmpty()) {
            return;
        }
        // Iterates the local copy just fetched, so a reload on another thread does not change
        // which list is walked.
        for (PassedScene passedScene : passedScenes) {
            if (passedScene.condition == null || passedScene.measurement == null) {
                LogUtil.i(TAG,
                        "certification passed scene is invalid, do not add device to capability config");
                continue;
            }
            if (passedScene.condition.dependenceType != 1) {
                LogUtil.i(TAG,
                        "certification passed scene dependence type:%d "+passedScene.condition.dependenceType
                                + "do not add device to capability config");
                continue;
            }
            // Renderer type 1 goes to applyVividCapability and 2 to applyHdr10Capability; any
            // other value is silently ignored.
            if (passedScene.condition.videoRendererType == 1) {
                applyVividCapability(passedScene);
            } else if (passedScene.condition.videoRendererType == 2) {
                applyHdr10Capability(passedScene);
            }
        }
    }

    private static void applyVividCapability(PassedScene passedScene) {
        if (passedScene.condition == null || passedScene.measurement == null) {
            LogUtil.i(TAG,
                    "zhen cai certification passed scene is invalid, do not add device to capability config");
            return;
        }

        // Set before the capability is added, so it stays on even when hdrMappingType matches
        // neither branch or the library fails to load.
        TPMgr.addOptionalParam(TPOptionalParam.buildBoolean(
                "tp_mgr_config_key_global_bool_enable_new_hdr_vivid_capability_source", true));

        try {
            // Mapping type 2 registers condition (4, 108, 1) and type 1 registers (4, 108, 3);
            // other values register nothing.
            if (passedScene.condition.hdrMappingType == 2) {
                TPHdrCapability.addCustomizedHdrCapability(new TPHdrRuntimeCondition(4, 108, 1), 1);
            } else if (passedScene.condition.hdrMappingType == 1) {
                TPHdrCapability.addCustomizedHdrCapability(new TPHdrRuntimeCondition(4, 108, 3), 1);
            }
        } catch (TPLoadLibraryException e) {
            // A library load failure is only logged, and the global option set above remains in
            // effect.
            LogUtil.e(TAG, "addCustomizedHdrCapability failed, exception: " + e);
        }

    }

    private static void applyHdr10Capability(PassedScene passedScene) {
        if (passedScene.condition == null || passedScene.measurement == null) {
            LogUtil.i(TAG,
                    "certification passed scene is invalid, do not add device to capability config");
            return;
        }

        try {
            // Only mapping type 2 has an effect here.
            if (passedScene.condition.hdrMappingType == 2) {
                TPHdrCapability.addCustomizedHdrCapability(new TPHdrRuntimeCondition(4, 101, 2), 1);

                // Runs after the capability is added, so if that call throws
                // TPLoadLibraryException the luminance option is not set.
                TPMgr.addOptionalParam(TPOptionalParam.buildFloat(
                        "tp_mgr_config_key_global_float_egl_gl_bt2020_pq_max_luminance_nit",
                        passedScene.measurement.maxLuminanceNit));
            }
        } catch (TPLoadLibraryException e) {
            LogUtil.e(TAG, "addCustomizedHdrCapability failed, exception: " + e);
        }
    }

    /**
     * Returns 3 when the conditions contain HDR type 4 with mapping 3, and 0 otherwise; the caller
     * treats 0 as unsupported.
     */
    private static int hardHdr10StaticMapping(List<TPHdrRuntimeCondition> supportedConditions) {
        if (containsHdrCondition(4, 3, supportedConditions)) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns 1 only when condition (4, 1) is present and the current definition's feature bit 2
     * is set.
     */
    private static int hardHdrDynamicMapping(
            List<TPHdrRuntimeCondition> supportedConditions, TVKNetVideoInfo videoInfo) {
        boolean supportDoblydynamicMapping = containsHdrCondition(4, 1, supportedConditions);
        boolean hasHdrFeatureFlag = isHdrFeatureEnabled(videoInfo);

        if (supportDoblydynamicMapping && hasHdrFeatureFlag) {
            return 1;
        }
        return 0;
    }

    /**
     * Same test as hardHdrDynamicMapping but for condition (4, 2); it returns 2.
     */
    private static int softHdrDynamicMapping(
            List<TPHdrRuntimeCondition> supportedConditions, TVKNetVideoInfo videoInfo) {
        boolean supportDoblydynamicMapping = containsHdrCondition(4, 2, supportedConditions);
        boolean hasHdrFeatureFlag = isHdrFeatureEnabled(videoInfo);

        if (supportDoblydynamicMapping && hasHdrFeatureFlag) {
            return 2;
        }
        return 0;
    }

    /**
     * 按照支持的hdr映射类型向player添加可选参数设置
     */
    static void applyHdrMappingParams(PlayerCore player, TVKNetVideoInfo videoInfo) {
        // Only codec 27 or 19 streams whose definition is "maxplus" receive the mapping option.
        if (!isMaxPlusDefinition(videoInfo)) {
            return;
        }
        List<TPHdrRuntimeCondition> supportedConditions = getHdrRuntimeConditions();
        // Null here means the library failed to load, as returned by getHdrRuntimeConditions.
        if (supportedConditions == null || supportedConditions.isEmpty()) {
            LogUtil.i(TAG,
                    "supported hdr runtime condition list is empty, no optional param build");
            return;
        }

        // The order is fixed as hard dynamic, soft dynamic, hard static. Example: conditions (4,1)
        // and (4,3) with feature bit 2 set give [1, 3]; with the bit clear they give [3].
        List<Integer> supportedMappingTypes = new ArrayList<>();
        int supportedHardHdrDynamicMapping = hardHdrDynamicMapping(supportedConditions, videoInfo);
        if (supportedHardHdrDynamicMapping != 0) {
            LogUtil.i(TAG, "hard hdr dynamic mapping type supported & build");
            supportedMappingTypes.add(supportedHardHdrDynamicMapping);
        }

        int supportSoftHdrDynamicMapping = softHdrDynamicMapping(supportedConditions, videoInfo);
        if (supportSoftHdrDynamicMapping != 0) {
            LogUtil.i(TAG, "soft hdr dynamic mapping type supported & build");
            supportedMappingTypes.add(supportSoftHdrDynamicMapping);
        }

        int supportedHardHdr10StaticMapping = hardHdr10StaticMapping(supportedConditions);
        if (supportedHardHdr10StaticMapping != 0) {
            LogUtil.i(TAG, "hard hdr10 static mapping type supported & build");
            supportedMappingTypes.add(supportedHardHdr10StaticMapping);
        }

        if (supportedMappingTypes.isEmpty()) {
            LogUtil.i(TAG, "no mapping type supported, no optional param add");
            return;
        }

        int[] optionalValue = new int[supportedMappingTypes.size()];
        for (int i = 0; i < supportedMappingTypes.size(); i++) {
            optionalValue[i] = supportedMappingTypes.get(i);
        }
        // Set on this player instance only, unlike the global TPMgr options used for the
        // capabilities.
        player.setOptionalParam(TPOptionalParam.buildQueueInt(
                "optional_id_before_queue_int_hdr_mapping_type", optionalValue));
    }

    /**
     * 获取认证通过场景的播放器内核类型
     *
     * @return 认证通过的播放器内核类型，没有认证通过场景时返回null
     */
    public static ArrayList<Integer> getPassedSceneTypes(TVKNetVideoInfo videoInfo) {
        // Returns null when no scenes are loaded. It returns an empty list when scenes exist but
        // all of them are filtered out.
        List<PassedScene> passedScenes = getPassedScenes();
        if (passedScenes == null || passedScenes.isEmpty()) {
            return null;
        }
        boolean isMaxPlus = isMaxPlusDefinition(videoInfo);
        ArrayList<Integer> supportedTypes = new ArrayList<>();
        for (PassedScene passedScene : passedScenes) {
            if (passedScene.condition == null) {
                continue;
            }

            // Removes duplicate core types and keeps the order in which they were first seen. This
            // check runs before the range filter, so a type skipped for its range can still be
            // added by a later scene.
            if (supportedTypes.contains(passedScene.condition.playerCoreType)) {
                continue;
            }
            // Range 1 is excluded for maxplus and range 2 for non-maxplus. Example for maxplus
            // with scenes {core 2, range 1}, {core 3, range 2}, {core 2, range 0}: the result is
            // [3, 2].
            if ((passedScene.condition.videoDynamicRange == 1 && isMaxPlus)
                    || (passedScene.condition.videoDynamicRange == 2
                    && !isMaxPlus)) {
                continue;
            }
            supportedTypes.add(passedScene.condition.playerCoreType);
        }
        return supportedTypes;
    }

    /**
     * 获取所有支持的hdr classification条件
     */
    private static List<TPHdrRuntimeCondition> getHdrRuntimeConditions() {
        // Stays null when the library throws TPLoadLibraryException.
        List<TPHdrRuntimeCondition> conditionList = null;
        try {
            conditionList = TPHdrCapability.getHdrRuntimeConditions();
        } catch (TPLoadLibraryException e) {
            LogUtil.e(TAG, "getHdrRuntimeConditions, has exception:" + e);
        }
        return conditionList;
    }

    /**
     * 检查所有支持的hdr classification条件，是否包含需要的hdr类型+映射类型
     *
     * @param supportedConditions hdr classification条件
     * @param targetHdrType       检查的hdr类型
     * @param targetHdrMapping    检查的hdr映射类型
     * @return supportedConditions中，是否包含 hdr类型+映射类型
     */
    private static boolean containsHdrCondition(int targetHdrType, int targetHdrMapping,
                                                List<TPHdrRuntimeCondition> supportedConditions) {
        // Linear scan over the list; it must be non-null, which applyHdrMappingParams ensures
        // before calling.
        for (TPHdrRuntimeCondition condition : supportedConditions) {
            if (condition.getHdrType() == targetHdrType && condition.getHdrMappingType() == targetHdrMapping) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查媒体信息的feature flag是否包含hdr flag
     */
    private static boolean isHdrFeatureEnabled(TVKNetVideoInfo videoInfo) {
        // instanceof is false for null, so a null videoInfo also returns false.
        if (!(videoInfo instanceof TVKVideoInfo)) {
            return false;
        }
        return hasHdrFeatureFlag((TVKVideoInfo) videoInfo);
    }

    /**
     * 判断当前码率信息是否是maxplus的定义
     */
    private static boolean isMaxPlusDefinition(TVKNetVideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.getCurDefinition() == null || !(videoInfo instanceof TVKVideoInfo)) {
            return false;
        }
        int videoCodecType = videoInfo.getCurDefinition().getVideoCodec();
        // The definition name is compared case-sensitively with equals.
        if ((videoCodecType == 27 || videoCodecType == 19)
                && "maxplus".equals(videoInfo.getCurDefinition().getDefn())) {
            return true;
        }
        return false;
    }

    /**
     * 媒体信息的feature flag是否包含hdr
     *
     * @param videoInfo 媒体信息
     * @return 是否包含hdr flag
     */
    private static boolean hasHdrFeatureFlag(TVKVideoInfo videoInfo) {
        TVKNetVideoInfo.DefnInfo defnInfo = videoInfo.getCurDefinition();
        if (defnInfo == null) {
            return false;
        }
        // Tests the value-2 bit of the feature mask: 6 gives 6 & 2 = 2, so true; 5 gives 0, so
        // false.
        return (defnInfo.getFeature() & 2) != 0;
    }

    private static int getPassedScenesHash() {
        // A null or empty config yields 0, the same value loadPassedScenes records for an empty
        // config, so the empty list is not reloaded on every call.
        if (TextUtils.isEmpty(TVKMediaPlayerConfig.PlayerConfig.zhen_cai_cert_passed_scenes.getValue())) {
            return 0;
        }
        return TVKMediaPlayerConfig.PlayerConfig.zhen_cai_cert_passed_scenes.getValue().hashCode();
    }

    /**
     * 获取所有认证通过场景
     */
    private static List<PassedScene> getPassedScenes() {
        // This check is not synchronized, so several threads may call loadPassedScenes; the
        // synchronized modifier makes those loads run one at a time.
        if (passedScenes == null || passedScenesHash != getPassedScenesHash()) {
            loadPassedScenes();
        }
        return passedScenes;
    }

    /**
     * 解析配置，初始化认证通过的场景
     */
    private static synchronized void loadPassedScenes() {
        // The list is filled locally and published only once complete, so readers on other
        // threads never see a partial list.
        List<PassedScene> scenes = new ArrayList<>();
        // The hash is reset before parsing so that the empty-config path records 0.
        passedScenesHash = 0;
        String passedScenesJson = TVKMediaPlayerConfig.PlayerConfig.zhen_cai_cert_passed_scenes.getValue();
        if (TextUtils.isEmpty(passedScenesJson)) {
            // Publishes an empty, non-null list so callers return early instead of reloading on
            // every call.
            passedScenes = scenes;
            return;
        }
        LogUtil.i(TAG, "passedScenes: " + passedScenesJson);
        // The hash is recorded before parsing, so a malformed string is not parsed again until the
        // config value changes.
        passedScenesHash = passedScenesJson.hashCode();
        try {
            // getInt and getJSONObject throw JSONException on a missing or wrong-typed required
            // field, which ends the loop; scenes already parsed are still published below.
            JSONArray passedScenesArray = new JSONArray(passedScenesJson);
            for (int i = 0; i < passedScenesArray.length(); i++) {
                PassedScene scene = new PassedScene();
                JSONObject conditionObj = passedScenesArray.getJSONObject(i).optJSONObject("condition");
                if (conditionObj != null) {
                    scene.condition = new PassedScene.SceneCondition();
                    scene.condition.playerCoreType = conditionObj.getInt("player_core_type");
                    scene.condition.videoRendererType = conditionObj.getInt("video_renderer_type");
                    scene.condition.hdrMappingType = conditionObj.getInt("hdr_mapping_type");
                    scene.condition.dependenceType = conditionObj.getInt("dependence_type");
                    scene.condition.videoDynamicRange = conditionObj.optInt("video_dynamic_range");
                }
                JSONObject measurementResult = passedScenesArray.getJSONObject(i).optJSONObject("measurement_result");
                if (measurementResult != null) {
                    scene.measurement = new PassedScene.MeasurementResult();
                    scene.measurement.maxLuminanceNit = (float) measurementResult.getDouble("max_luminance_nit");
                }
                scenes.add(scene);
            }
        } catch (JSONException e) {
            LogUtil.w(TAG, "initPassedScene JSONException: " + e);
        }
        // Published even after a JSONException, so a partial list from a bad entry is kept as the
        // result.
        passedScenes = scenes;

    }
}
