/*
 * Sets up the device-type capability module and queries it for config values. init() builds a
 * TVDevConfigV1 from four things: a logging adapter, the config host without its scheme, the given
 * medium string as the encoded QUA, and a request proxy. The proxy runs each module request on the
 * thread pool through the app's HTTP engine and passes the text body or the error message back to
 * the module's callback. requestDevCap() asks the module for a list of keys and hands the listener
 * a map limited to those keys, or null on error.
 */
package com.tencent.qqlive.projection.config;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.http.GlobalManagerProxy;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.tencent.volley.NetworkResponse;
import com.lanvenex.tencent.volley.ParseError;
import com.lanvenex.tencent.volley.Response;
import com.lanvenex.tencent.volley.VolleyLog;
import com.lanvenex.tencent.volley.toolbox.HttpHeaderParser;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.BaseRequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.modules.ott.devtype.ITVDevCapRequestListener;
import com.tencent.qqlivetv.modules.ott.devtype.ITVLogProxy;
import com.tencent.qqlivetv.modules.ott.devtype.ITVRequestProxy;
import com.tencent.qqlivetv.modules.ott.devtype.TVDevCapResponse;
import com.tencent.qqlivetv.modules.ott.devtype.TVDevConfigV1;
import com.tencent.qqlivetv.modules.ott.devtype.TVDevType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

public class DevConfig {

    private String getHost() {
        String host = CommonConfigManager.getConfigHost();
        host = StringUtils.delStartStr(host, "http://");
        host = StringUtils.delStartStr(host, "https://");
        return host;
    }

    /**
     * Forwards the module's log calls to ICLog and prefixes each tag with "DevConfig", so tag
     * "Req" is logged as "DevConfigReq".
     */
    private ITVLogProxy mILogProxy = new ITVLogProxy() {
        @Override
        public void d(String tag, String msg) {
            ICLog.d("DevConfig" + tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            ICLog.e("DevConfig" + tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            ICLog.i("DevConfig" + tag, msg);
        }

        @Override
        public void w(String tag, String msg) {
            ICLog.w("DevConfig" + tag, msg);
        }
    };

    public void init(String medium) {
        ICLog.i("DevConfig", "init " + medium);
        TVDevConfigV1.Builder builder = new TVDevConfigV1.Builder();
        builder.setLogImpl(mILogProxy);
        builder.setRequestHost(getHost());
        builder.setEncodedQua(medium);
        builder.setRequestProxy(new ITVRequestProxy() {
            @Override
            public void sendRequest(String url, List<String> requestKeys, Callback callback) {
                ICLog.i("DevConfig", url);
                // Moves the call off the caller's thread through ThreadPoolUtils. The request then
                // goes through the app engine with the handler pair below.
                ThreadPoolUtils.execute(() -> GlobalManagerProxy.getAppEngine().getResponseImpl(new BaseRequestHandler<String>() {
                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        try {
                            // Decodes the body with the charset named in the response headers,
                            // then pairs the text with a cache entry parsed from those headers.
                            final String strResponse = new String(response.data,
                                    HttpHeaderParser.parseCharset(response.headers));
                            return Response.success(strResponse,
                                    HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException e) {
                            VolleyLog.e(e, "parseNetworkResponse UnsupportedEncodingException, the url=%s",
                                    getUrl());
                            // Each failure path records its own return code in mReturnCode and
                            // returns a ParseError response, so the exception does not escape the
                            // parse step.
                            mReturnCode = 65537;
                            return Response.error(new ParseError(e));
                        } catch (OutOfMemoryError e) {
                            VolleyLog.e("Caught OOM for %d byte image, url=%s",
                                    response.data.length, getUrl());
                            mReturnCode = 65538;
                            return Response.error(new ParseError(e));
                        }
                    }

                    @Override
                    protected String makeRequestUrl() {
                        // The guid is joined with "&", so the url the module supplies must already
                        // carry a query string.
                        return url + "&guid=" + DataManager.getTvInfo().guid;
                    }

                    @Override
                    public String getRequstName() {
                        // The request name and cookie are empty, and the quality report below does
                        // nothing.
                        return "";
                    }

                    @Override
                    public String getCommonCookie() {
                        return "";
                    }

                    @Override
                    public void reportCgiAccessQuality(String errCode, String requstUrl, int androidErrCode, int isBackup, int useTime, int flowSize, int autoRetryTime, int netType, String serverIP, int serverPort, int responseCode, int serverHttpReturnCode, int contentLength) {
                    }
                }, new AppResponseHandler<String>() {
                    @Override
                    public void onSuccess(String data, boolean isFromLocalCache) {
                        // The raw response text is passed on unchanged; whether it came from the
                        // local cache is ignored.
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFailure(RespErrorData error) {
                        // Only the error message reaches the module; the rest of RespErrorData is
                        // dropped.
                        callback.onFail(error.errMsg);
                    }
                }));
            }

            @Override
            public boolean useHttps() {
                return true;
            }
        });

        TVDevConfigV1 config = builder.build();
        // Initializes the module singleton with the main application context and the built config.
        TVDevType.getInstance().init(ICAppContext.getMainContext(), config);
    }

    public void requestDevCap(List<String> requestKeys, DevConfigListener listener) {
        TVDevType.getInstance().requestDevCap(requestKeys, new ITVDevCapRequestListener() {
            @Override
            public void onSuccess(TVDevCapResponse response) {
                // The map holds exactly the requested keys, and a key missing from configMap maps
                // to null. If configMap itself is null, the listener gets an empty map.
                HashMap<String, String> ret = new HashMap<>();
                if (response.configMap != null) {
                    for (String key : requestKeys) {
                        ret.put(key, response.configMap.get(key));
                    }
                }
                listener.onUpdate(ret);
            }

            @Override
            public void onError(String errorMsg) {
                ICLog.i("DevConfig", "onError:" + errorMsg);
                // On error the listener receives null rather than an empty map, so callers can
                // tell a failure from a response that has no values.
                listener.onUpdate(null);
            }
        });
    }

    public interface DevConfigListener {
        /**
         * Receives either the key-to-value map from a successful query or null when the query
         * failed.
         */
        void onUpdate(HashMap<String, String> configMap);
    }
}
