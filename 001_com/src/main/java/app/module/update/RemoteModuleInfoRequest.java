/*
 * Fetches update info for one module from the remote config service. It builds the request URL,
 * sends a GET with one retry, checks the outer response code and passes the inner data string to
 * ModuleUpdateUtil.parseModuleInfo. Every failure is logged and returns null.
 */
package app.module.update;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import util.HttpClient2;
import util.LogUtil;

/**
 * 用于请求远程配置
 *
 */
public class RemoteModuleInfoRequest {

    private static final String LOGTAG = "TVKPlayer[TVKModuleInfoRequestWuJi]";

    private Context context;

    public RemoteModuleInfoRequest(Context context) {
        this.context = context;
    }

    private boolean isInvalidParam(String moduleName, String moduleVersion) {
        return TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(moduleVersion);
    }

    /**
     * Makes at most two attempts and stops at the first non-null response. Exceptions are logged
     * and count as a failed attempt. The timeout comes from the player config, and null is
     * returned if both attempts fail.
     */
    private ITVKHttpProcessor.HttpResponse requestWithRetry(String requestUrl) {
        ITVKHttpProcessor.HttpResponse httpResponse = null;
        for (int i = 0; i < 2; i++) {
            try {
                httpResponse = HttpClient2.getHttpProcessor().getSync(requestUrl, null, TVKMediaPlayerConfig.PlayerConfig.fetch_remote_config_timeout_ms);
                if (httpResponse != null) {
                    break;
                }
            } catch (ITVKHttpProcessor.InvalidResponseCodeException e) {
                LogUtil.printException(LOGTAG, e);
            } catch (Exception e) {
                LogUtil.printException(LOGTAG, e);
            }
        }

        return httpResponse;
    }

    /**
     * Expects a JSON body whose code is 0 and whose data field holds the config JSON as a string,
     * e.g. {"code":0,"data":"{...}"}. Any other code or a parse error gives null.
     */
    public TVKModuleInfo fetchModuleInfo(String moduleName, String moduleVersion) {
        if (isInvalidParam(moduleName, moduleVersion)) {
            LogUtil.warn(LOGTAG, "getRemoteModuleInfo invalid param, moduleName:" + moduleName + ", moduleVersion:" + moduleVersion);
            return null;
        }

        // 构建请求URL
        UpdateRequestBuilder builder = new UpdateRequestBuilder(context);
        String requestUrl = builder.buildRequestUrl(moduleName, moduleVersion);
        LogUtil.info(LOGTAG, "getRemoteModuleInfo requestUrl:" + requestUrl);
        ITVKHttpProcessor.HttpResponse httpResponse = requestWithRetry(requestUrl);
        if (httpResponse == null) {
            LogUtil.warn(LOGTAG, "getRemoteModuleInfo response == null, return null");
            return null;
        }

        try {
            // Decodes as UTF-8 explicitly, independent of the device default charset.
            String result = new String(httpResponse.mData, Charset.forName("UTF-8"));
            JSONObject json = new JSONObject(result);
            int wuJiRet = json.getInt("code");
            if (wuJiRet != 0) {
                LogUtil.warn(LOGTAG, "getRemoteModuleInfo wuJiRet == " + wuJiRet + ", return null");
                return null;
            }

            String dataStr = json.getString("data");
            return ModuleUpdateUtil.parseModuleInfo(dataStr, moduleName);
        } catch (JSONException e) {
            LogUtil.printException(LOGTAG, e);
            return null;
        }
    }

}
