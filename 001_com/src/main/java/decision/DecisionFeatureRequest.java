/*
 * Assembles a JSON POST to the decision service's GetFeature endpoint that describes the device,
 * account, current page and playback, memory use and preload state at the time of the call. The
 * constructor fixes the scene and moment id. getBody and getPostBody both rebuild the body through
 * buildPostBody, which encodes the output of buildPostJson in the request's params encoding.
 * buildPostJson fills the top-level fields, reads the session from the IntelligentDecisionHelper
 * singleton, and calls the put helpers in a fixed order to fill a nested features object. The
 * response is not decoded: parse returns the raw text, or null when it is empty.
 */
package decision;

import app.dorrovex.DeviceLevelUtils;

import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.evvivo.CoreBundleType;
import com.lanvenex.video.evvivo.EvvivoPreloadManager;
import com.lanvenex.video.evvivo.TvEvvivoEngineManager;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.TVAuthFailureError;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.MemReleaseUtil;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import java.io.UnsupportedEncodingException;

import app.player2.MediaPlayerManager;
import app.session.PlayerEventManager;
import app.bootstrap.AppLifecycleObserver;
import app.player.data.PlayerVideoModel;
import app.cover.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

import page.PageIdUtils;

/**
 * 请求体:
 * {
 * "scene" : "",
 * "guid" : "",
 * "uuid" : "",
 * "session" : "",
 * "features" : {}
 * }
 */
public class DecisionFeatureRequest extends BaseTvRequest<String> {
    private static final String TAG = "DecisionFeatureRequest";

    private final String scene;
    /**
     * Sent as features.moment_id. The top-level session field comes separately from the helper's
     * shared moment id.
     */
    private final String momentId;

    /**
     * A null scene leaves the "scene" key out of the body, because JSONObject.put with a null
     * value removes the mapping. A null momentId is turned into an empty string later, so its key
     * stays.
     */
    public DecisionFeatureRequest(String scene, String momentId) {
        setRequestMode(3);
        setMethod(1);
        this.scene = scene;
        this.momentId = momentId;
    }

    @Override
    public String getRequstName() {
        return TAG;
    }

    @Override
    public byte[] getBody() throws TVAuthFailureError {
        // The body is rebuilt on every call, so every value reflects device and player state at
        // that moment rather than at construction.
        return buildPostBody();
    }

    /**
     * Returns null in three cases: buildPostJson produced an empty string, the params encoding is
     * unsupported (dropped without a log), or an OutOfMemoryError was thrown, including one that
     * escapes buildPostJson's retry.
     */
    private byte[] buildPostBody() {
        try {
            String postBody = buildPostJson();
            if (!TextUtils.isEmpty(postBody)) {
                return postBody.getBytes(getParamsEncoding());
            }
        } catch (UnsupportedEncodingException ignore) {
        } catch (OutOfMemoryError ignore) {
            TVCommonLog.e(TAG, "buildPostParams oom");
        }
        return null;
    }

    private static JSONObject createEmptyJson() {
        return new JSONObject();
    }

    private String buildPostJson() {
        JSONObject params = new JSONObject();
        JSONObject features = new JSONObject();
        // Each put helper catches only its own JSONException, so one failing key does not stop the
        // others. Any other exception lands in the catch below. Because features is attached to
        // params only at the end, such a body carries the top-level fields set so far but no
        // features.
        try {
            params.put("scene", scene);
            params.put("guid", DeviceHelper.getGUID());
            params.put("uuid", DeviceHelper.getUUID());
            // The session is the id last taken from a push's session field, not this request's
            // momentId. While it is still null, the key is dropped from the body.
            params.put("session", IntelligentDecisionHelper.getInstance().getMomentId());
            // 客户端模块信息（空对象）
            JSONObject smartClientModuleInfo = createEmptyJson();
            features.put("smart_client_module_info", smartClientModuleInfo);
            // 设备硬件信息
            putDeviceHardwareInfo(features);
            // 账户信息
            putAccountInfo(features);
            // 页面信息和其他支付状态信息
            putPageAndPayInfo(features);
            // App运行时信息
            putAppRuntimeInfo(features);
            // Hippy预加载信息
            putEvvivoPreloadInfo(features);
            // Start-up requests pass null here. Mapping null to an empty string keeps the key,
            // which a null put would remove.
            features.put("moment_id", momentId == null ? "" : momentId);
            params.put("features", features);
        } catch (Exception ignore) {
            TVCommonLog.e(TAG, "getPostJson ", ignore);
        }

        String postBody;
        // On OutOfMemoryError, all caches are released and serialization is retried once. A second
        // OOM is not caught here and reaches buildPostBody, which logs it and returns null.
        try {
            postBody = params.toString();
        } catch (OutOfMemoryError error) {
            TVCommonLog.e(TAG, "getPostJson oom");
            MemReleaseUtil.releaseAllCaches();
            postBody = params.toString();
        }
        return postBody;
    }

    private static void putAccountInfo(JSONObject features) {
        try {
            // The VIP state is sent as 1 or 0 rather than a boolean.
            features.put("is_vip", UserAccountInfoServer.getInstance().getVipProvider().isVip() ? 1 : 0);
        } catch (JSONException error) {
            TVCommonLog.e(TAG, "putAccountInfo ", error);
        }
    }

    private static void putAppRuntimeInfo(JSONObject features) {
        try {
            // Memory figures are scaled by the divisors in Constants.MemoryUnit before being sent
            // as ints. The VSS value is element [1] of the array that getVss returns for this
            // process.
            features.put("vmStat", (int) (TvProcessUtils.getVss(Process.myPid())[1] / Constants.MemoryUnit.VSS_DIVISOR));
            features.put("max_heap", (int) Runtime.getRuntime().maxMemory() / Constants.MemoryUnit.HEAP_DIVISOR);
            features.put("free_heap", (int) Runtime.getRuntime().freeMemory() / Constants.MemoryUnit.HEAP_DIVISOR);
            features.put("total_heap", (int) Runtime.getRuntime().totalMemory() / Constants.MemoryUnit.HEAP_DIVISOR);
            features.put("max_memory", TvProcessUtils.getTotalMemory());
            features.put("free_memory", TvProcessUtils.getMemoryAvailable());
            // These four keys are always sent as empty strings, so the keys are present with no
            // value.
            features.put("cpu", "");
            features.put("fps", "");
            features.put("fps_weight", "");
            features.put("download_memory", "");
            features.put("total_download_memory", DeviceLevelUtils.getP2pMemSize());
            // This inverts isForeground: 0 while in the foreground, 1 otherwise.
            features.put("is_background", AppLifecycleObserver.isForeground() ? 0 : 1);
        } catch (JSONException error) {
            TVCommonLog.e(TAG, "putAppRuntimeInfo ", error);
        }
    }

    private static void putDeviceHardwareInfo(JSONObject features) {
        try {
            features.put("os_vn", Build.VERSION.SDK_INT);
            features.put("dev_level", AndroidNDKSyncHelper.getDevLevel());
            features.put("64bit", DeviceHelper.isProcess64Bit(ApplicationConfig.getAppContext()) ? 1 : 0);
            // The yunos flag can be 1 only on API level 19. On any other level the short-circuit
            // skips isYunOsDevice entirely.
            boolean yunos = (Build.VERSION.SDK_INT == 19) && TVUtils.isYunOsDevice();
            features.put("yunos", yunos ? 1 : 0);
        } catch (JSONException error) {
            TVCommonLog.e(TAG, "putDeviceHardwareInfo ", error);
        }
    }

    private static void putEvvivoPreloadInfo(JSONObject features) {
        try {
            // The three stub flags query the same plugin name through the install, loaded and
            // running checks. Unlike most other flags in this body, they are sent as booleans, not
            // 1/0.
            features.put("is_download_evvivo_stub", PluginLoader.isAvePluginInstall("renrerel"));
            features.put("is_install_evvivo_stub", PluginLoader.isAvePluginLoaded("renrerel"));
            features.put("is_running_evvivo_stub", PluginLoader.isAvePluginRunning("renrerel"));
            features.put("is_pre_load_evvivo", TvEvvivoEngineManager.isEngineUseful(CoreBundleType.REACT));
            features.put("bundle_info", EvvivoPreloadManager.getInstance().getLocalBundleVersions());
        } catch (JSONException error) {
            TVCommonLog.e(TAG, "putEvvivoPreloadInfo ", error);
        }
    }

    private static void putPageAndPayInfo(JSONObject features) {
        try {
            // page_id is omitted when no activity is on top. Otherwise the top page's simple class
            // name goes through PageIdUtils.mapName, the same mapping IntelligentDecisionHelper
            // uses to match a moment's pageId.
            if (FrameManager.getInstance().getTopActivity() != null) {
                features.put("page_id", PageIdUtils.mapName(FrameManager.getInstance().getTopPageGeneric().getClass().getSimpleName()));
            }
            features.put("site_id", "");
            // play_status uses the same isStarting check as
            // IntelligentDecisionHelper.isPlayingNow, read from the dispatcher at build time.
            features.put("play_status", PlayerEventManager.getInstance().getDispatcher().isStarting() ? 1 : 0);
            features.put("cid", PlayerEventManager.getInstance().getDispatcher().getCoverId());
            features.put("vid", PlayerEventManager.getInstance().getDispatcher().getPlayerVid());
            features.put("pid", "");
            features.put("mid", "");
            features.put("definition", PlayerEventManager.getInstance().getDispatcher().getDefinitionName());
            features.put("duration", PlayerEventManager.getInstance().getDispatcher().getPlayPosition());
            features.put("progress", PlayerEventManager.getInstance().getDispatcher().getProgress());
            MediaPlayerManager dispatcher = PlayerEventManager.getInstance().getDispatcher();
            PlayerVideoModel video = dispatcher.getPlayerData();
            // The current video carries the pay info (Video extends PayInfo).
            PayInfo payInfo = dispatcher.getVideo();
            // With no video loaded, is_try is sent as false.
            features.put("is_try", video != null && video.isDrmProtected());
            // pay_status falls back to 8 when the dispatcher has no current video.
            features.put("pay_status", payInfo != null ? payInfo.payStatus : 8);
        } catch (JSONException error) {
            TVCommonLog.e(TAG, "putPageAndPayInfo ", error);
        }
    }

    @Override
    public byte[] getPostBody() {
        return buildPostBody();
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public String makeRequestUrl() {
        // guid comes first in the query, followed by the common suffix and the QAS string appended
        // exactly as returned, with no separator added before QAS.
        String url = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() +
                "/trpc.kt_user_behavior.intelligent_decision.Decision/GetFeature?";
        String guid = DeviceHelper.getGUID();
        String comSuf = TenVideoGlobal.getCommonUrlSuffix();
        String qas = getQAS();

        TVCommonLog.isDebug();

        return url + "guid=" + guid + "&" + comSuf + qas;
    }

    @Override
    public String parse(String source) throws JSONException {
        // The whole response is logged and an empty one becomes null. No JSON is parsed, so the
        // declared JSONException is never raised here.
        TVCommonLog.i(TAG, "parse: " + source);
        if (TextUtils.isEmpty(source)) {
            TVCommonLog.e(TAG, "empty response");
            source = null;
        }
        return source;
    }
}
