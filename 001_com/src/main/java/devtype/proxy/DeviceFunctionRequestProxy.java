/*
 * Sends the HTTPS request that fetches device-function values for a set of keys and passes the raw
 * response text to the library's callback. sendRequest joins the keys with commas and posts
 * requestConfig to the main thread, which sends a DeviceFunctionRequest through the network
 * service. The request carries the keys as the "fields" parameter and appends device and account
 * identifiers to the URL. If the response headers hold a kt_from_apk_func cookie, it is stored in
 * MMKV and saveUserLevel extracts its user levels.
 */
package devtype.proxy;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.devtype.ITVRequestProxy;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import scheduler.TaskSchedulers;

public class DeviceFunctionRequestProxy implements ITVRequestProxy {
    /**
     * Success goes through TaskSchedulers.dispatch rather than inline; failure passes only the
     * error message, straight from the network callback.
     */
    private void requestConfig(String baseUrl, String fields, final Callback proxyCallback) {
        BaseTvRequest<String> request = new DeviceFunctionRequest(baseUrl, fields);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().get(request, new ITVResponse<String>() {
            @Override
            public void onSuccess(String result, boolean fromCache) {
                TaskSchedulers.dispatch(() -> proxyCallback.onSuccess(result), true, false);
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                proxyCallback.onFail(errData.errMsg);
            }
        });
    }

    /**
     * parse returns the body unchanged, so the callback gets the raw string after it has been
     * logged.
     */
    private static class DeviceFunctionRequest extends BaseTvRequest<String> {
        private String baseUrl;
        private String fields;

        private DeviceFunctionRequest(String baseUrl, String fields) {
            this.baseUrl = baseUrl;
            this.fields = fields;
            setMethod(1);
        }

        @Override
        public String parse(String result) throws JSONException {
            TVCommonLog.i("DeviceFunctionRequestProxy", "response: " + result);
            return result;
        }

        @Override
        public String getRequstName() {
            return "request_device_function";
        }

        @Override
        public Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>(1);
            params.put("fields", fields);
            return params;
        }

        @Override
        public String makeRequestUrl() {
            // Each parameter is appended with a leading '&', so baseUrl is expected to end in a
            // query string already.
            StringBuilder requestUrl = new StringBuilder(baseUrl);
            requestUrl.append("&guid=");
            requestUrl.append(DeviceHelper.getGUID());
            requestUrl.append("&licence=");
            requestUrl.append(DeviceHelper.getLicenseTag());
            requestUrl.append("&logintype=1");
            requestUrl.append("&appid=").append(AppConstants.OPEN_APP_ID);
            requestUrl.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            requestUrl.append("&access_token=");
            // 日志中不输出access_token
            int tokenStart = requestUrl.length();
            requestUrl.append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            TVCommonLog.i("DeviceFunctionRequestProxy", "makeRequestUrl: " + requestUrl.substring(0, tokenStart) + "***");
            return requestUrl.toString();
        }

        @Override
        public void parseResponseHeader(Map<String, String> headers) {
            // Only the first cookie segment that contains kt_from_apk_func is used: the whole
            // segment is stored, then parsed for user levels, and the loop ends.
            if (headers.isEmpty()) {
                return;
            }

            if (headers.containsKey("Set-Cookie")) {
                String setCookies = headers.get("Set-Cookie");
                if (!TextUtils.isEmpty(setCookies)) {
                    String[] cookies = setCookies.split(";");
                    // 查找设备功能cookie
                    for (String cookie : cookies) {
                        if (!TextUtils.isEmpty(cookie) && cookie.contains("kt_from_apk_func")) {
                            MmkvUtils.setString("kt_from_apk_func", cookie);
                            saveUserLevel(cookie);
                            return;
                        }
                    }
                }
            }
        }

        @Override
        public void setCookie(String cookie) {
            TVCommonLog.i("DeviceFunctionRequestProxy", "setCookie:" + cookie);
            super.setCookie(cookie);
        }
    }

    /**
     * Example: for "kt_from_apk_func=user_level%3D3%26detail_user_level%3D2" the index is 0, plus
     * 16 for the name and 1 for '=' gives 17. The rest decodes to
     * "user_level=3&detail_user_level=2", which stores "3" under user_level and "2" under
     * detail_user_level. Pairs that do not split into exactly two parts are skipped.
     */
    public static void saveUserLevel(String cookie) {
        int lastIndex = cookie.indexOf("kt_from_apk_func");
        if (lastIndex < 0) {
            return;
        }
        // 跳过键名和"="
        lastIndex += "kt_from_apk_func".length() + 1;
        // The index passes the end only when the name closes the cookie with no '=' after it; an
        // index equal to the length gives an empty value string.
        if (lastIndex > cookie.length()) {
            return;
        }
        cookie = URLDecoder.decode(cookie.substring(lastIndex));
        String[] customs = cookie.split("&");
        for (String custom : customs) {
            String[] keyValue = custom.split("=");
            if (keyValue.length == 2) {
                String key = keyValue[0];
                String value = keyValue[1];
                if (TextUtils.equals(key, "user_level")) {
                    MmkvUtils.setString("user_level", value);
                } else if(custom.contains("detail_user_level")) {
                    MmkvUtils.setString("detail_user_level", value);
                }
            }
        }
    }

    /**
     * Example: ["a", "b"] builds "a,b," and the trailing comma is cut to give "a,b"; an empty list
     * yields "".
     */
    private static String joinKeys(List<String> keys) {
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key);
            builder.append(",");
        }
        // 去掉末尾的逗号
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    @Override
    public boolean useHttps() {
        return true;
    }

    @Override
    public void sendRequest(String baseUrl, List<String> keys, final Callback proxyCallback) {
        TVCommonLog.i("DeviceFunctionRequestProxy", "start request for device functions");
        String keysJoined = joinKeys(keys);
        // The keys are joined before posting, so the request uses the list's contents as they were
        // at call time.
        ThreadPoolUtils.postRunnableOnMainThread(() -> requestConfig(baseUrl, keysJoined, proxyCallback));
    }
}
