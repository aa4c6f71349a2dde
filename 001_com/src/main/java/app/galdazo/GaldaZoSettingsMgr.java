/*
 * Holds the detail_in_home_ab config as a JSONObject, which GaldaZoHelper reads to decide where
 * external simple jumps land. init loads the copy stored in MMKV once and then sends a network
 * request; a successful response replaces cachedConfig and is stored back to MMKV. The listener is
 * told true when the stored copy parses; for network results it is told only when nothing was
 * stored before, true on success and false on failure. reset clears the init guard and the
 * listener so that the next init loads again.
 */
package app.galdazo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GaldaZoSettingsMgr {

    /**
     * Null until the stored copy parses or a network response arrives. The response handler
     * assigns it directly.
     */
    public JSONObject cachedConfig = null;
    private CacheChangeListener changeListener = null;
    /**
     * Once set, init does nothing until reset clears it.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);

    public interface CacheChangeListener {
        void onCacheChanged(boolean success);
    }


    public void reset() {
        initialized.set(false);
        changeListener = null;
    }

    private GaldaZoSettingsMgr() {
    }

    public JSONObject getConfig() {
        return cachedConfig;
    }

    public static GaldaZoSettingsMgr getInstance() {
        return GaldaZoSettingsMgr.InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final GaldaZoSettingsMgr instance = new GaldaZoSettingsMgr();
    }

    public void init() {
        if (!initialized.get()){
            loadLocalCache();
            initialized.set(true);
        }
    }

    public void notifyListener(boolean success) {
        // Copied to a local so that the null check and the call use the same reference.
        CacheChangeListener listener = changeListener;
        if (listener != null) {
            listener.onCacheChanged(success);
        }
    }

    public void setChangeListener(CacheChangeListener changeListener) {
        this.changeListener = changeListener;
    }
    /**
     * 加载本地缓存
     */
    private void loadLocalCache() {
        // An empty or unparsable stored value leaves cachedConfig unchanged; the network request
        // is sent in every case.
        String value = MmkvUtils.getString("detail_in_home_ab", "");
        if (!TextUtils.isEmpty(value)) {
            try {
                cachedConfig = new JSONObject(value);
                notifyListener(true);
            } catch (JSONException e) {
                TVCommonLog.i("GaldaZoSettingsMgr", "initLocalCache " + e);
            }
        }

        requestConfig();
    }

    /**
     * 请求最新配置
     */
    private void requestConfig() {
        BaseTvRequest<JSONObject> request =
                new GaldaZoSettingsRequest();
        request.setRequestMode(3);

        InterfaceTools.netWorkService().getOnSubThread(request, new SettingsResponseHandler());
    }

    private static class GaldaZoSettingsRequest extends BaseTvRequest<JSONObject> {

        @Override
        public String makeRequestUrl() {
            String url = null;
            try {
                // Asks the cfg endpoint for only the detail_in_home_ab entry, with an empty
                // user_info JSON object and URL-encoded values.
                url = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain()
                        + "/i-tvbin/cfg/get_cfg?protocol_version=1&user_info="
                        + URLEncoder.encode("{}", "UTF-8") + "&format=json&version=0&need_client_ip=1&need_server_time=1"
                        + "&guid=" + DeviceHelper.getGUID() + "&Q-UA=" + DeviceHelper.getTvAppQua(true)
                        + "&cfg_names=" + URLEncoder.encode("detail_in_home_ab", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        public JSONObject parse(String json) throws JSONException {
            // An empty body or a nonzero ret gives null, and ret 0 with an empty cfg string gives
            // an empty object. A body without "result" makes getJSONObject throw JSONException.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject result = jsonObject.getJSONObject("result");
                int ret = result.getInt("ret");
                if (ret == 0) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    String cfg = data.optString("detail_in_home_ab");
                    if (!TextUtils.isEmpty(cfg)) {
                        return new JSONObject(cfg);
                    } else {
                        return new JSONObject();
                    }
                }
            }

            return null;
        }

        @Override
        public String getRequstName() {
            return "GaldaZoSettingsRequest";
        }
    }

    private static class SettingsResponseHandler extends ITVResponse<JSONObject> {

        @Override
        public void onFailure(TVRespErrorData error) {

            // Failure is reported only when nothing is stored, so a stored config keeps its
            // earlier state.
            if (TextUtils.isEmpty(MmkvUtils.getString("detail_in_home_ab", ""))) {
                GaldaZoSettingsMgr.getInstance().notifyListener(false);
            }


            TVCommonLog.i("AppResponseHandler", "onFailure " + error.toString());
        }

        @Override
        public void onSuccess(JSONObject result, boolean fromCache) {
            TVCommonLog.i("AppResponseHandler", "onSuccess " + result.toString());
            // The stored value is read before it is overwritten, so only the first successful
            // fetch notifies the listener; later fetches update cachedConfig without notifying it.
            String value = MmkvUtils.getString("detail_in_home_ab", "");
            GaldaZoSettingsMgr.getInstance().cachedConfig = result;
            if (TextUtils.isEmpty(value)) {
                GaldaZoSettingsMgr.getInstance().notifyListener(true);
            }
            MmkvUtils.setString("detail_in_home_ab", result.toString());
        }
    }
}
