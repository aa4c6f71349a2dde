/*
 * Turns per-request network results and timings into access-quality events for CGI calls and CDN
 * image fetches. Callers can pass a CgiAccessQualityData to reportAccessQuality or reportQuality.
 * Or they can first flatten a record, or a bare failure, into a string-to-int map with
 * buildReportArgs or buildFailureArgs, then pass that map to reportCgiQuality or reportCdnQuality.
 * Both paths decide on sampling from a percent re-read from cgi_report_cfg, check connectivity,
 * drop filtered domains, fill Properties under the same key names and send the event through
 * StatHelper. Each sampling loader stores its percent in a static field that is read right after,
 * so the load must run before the format. CDN reports also feed the outcome to HttpDNS.
 */
package app.stat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.MathUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.httpdns.HttpDNS;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.modules.ottglideservice.OkHttpModelLoader;
import com.tencent.qqlivetv.tvnetwork.export.model.CgiAccessQualityData;

import app.alvinia.AlviNiaRegistry;

import java.util.Properties;

import androidx.collection.SimpleArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatCgiUtil {
    private static final String TAG = "StatCgiUtil";
    /**
     * Copied into every event as the vuid property by fillCommonProps; it holds whatever was last
     * assigned here, and nothing in this class assigns it.
     */
    public static String vuid;

    /**
     * Copies each metric of the record into a map under the ARGS_ keys that reportQualityDetail
     * reads back with getIntArg. This map is the hand-off format between a quality record and the
     * map-based report methods.
     */
    public static SimpleArrayMap<String, Integer> buildReportArgs(CgiAccessQualityData cgiAccessQuality) {
        if (TVCommonLog.isDebug())
            TVCommonLog.i("CGI_ACCESS_REPORT", cgiAccessQuality + "");
        SimpleArrayMap<String, Integer> dataMap = new SimpleArrayMap<String, Integer>();
        dataMap.put("ARGS_HTTP_CODE", cgiAccessQuality.getHttpCode());
        dataMap.put("ARGS_RETURN_CODE", cgiAccessQuality.getRetCode());
        dataMap.put("ARGS_DATA_LENGTH", cgiAccessQuality.getDataLen());
        dataMap.put("ARGS_CONNECT_COST_TIME", cgiAccessQuality.getConnectCastTime());
        dataMap.put("ARGS_TRANSFER_COST_TIME", cgiAccessQuality.getTransferCastTime());
        dataMap.put("ARGS_QUEUE_TIME", cgiAccessQuality.getQueueTime());
        dataMap.put("ARGS_CACHE_QUEUE_TIME", cgiAccessQuality.getCacheQueueTime());
        dataMap.put("ARGS_OPTION_TYPE", cgiAccessQuality.getOpType());
        dataMap.put("ARGS_PT_RATE", cgiAccessQuality.getPtRate());
        dataMap.put("ARGS_RETRY_FLAG", cgiAccessQuality.getRetryFlag());
        dataMap.put("ARGS_RETRY_STEP", cgiAccessQuality.getRetryStep());
        dataMap.put("ARGS_MODULE_ID", cgiAccessQuality.getModuleId());
        dataMap.put("ARGS_JOB_TIME", cgiAccessQuality.getJobCost());
        dataMap.put("ARGS_CACHE_JOB_TIME", cgiAccessQuality.getCacheJobCost());
        dataMap.put("ARGS_CACHE_INIT_TIME", cgiAccessQuality.getCacheInitCost());
        dataMap.put("ARGS_NTWK_JOB_TIME", cgiAccessQuality.getNetworkJobCost());
        dataMap.put("ARGS_NTWK_REQ_TIME", cgiAccessQuality.getNetworkRequestCost());
        dataMap.put("ARGS_NTWK_PARSE_TIME", cgiAccessQuality.getNetworkResponseParseCost());
        dataMap.put("ARGS_NTWK_CACHE_TIME", cgiAccessQuality.getNetworkWriteCacheCost());
        dataMap.put("ARGS_RESP_DELIVER_TIME", cgiAccessQuality.getResponseDeliverCost());
        dataMap.put("ARGS_HTTP_STACK_TYPE", cgiAccessQuality.getHttpStackType());
        dataMap.put("ARGS_PROTOCOL_TYPE", cgiAccessQuality.getProtocolType());
        dataMap.put("ARGS_PROTOCOL_TYPE_USED", cgiAccessQuality.getRealProtocol());
        dataMap.put("ARGS_QUIC_DOWNGRADE_REASON", cgiAccessQuality.getQuicDowngradeReason());
        dataMap.put("ARGS_FALLBACK_DATA_FLAG", cgiAccessQuality.getFallbackDataFlag());
        return dataMap;
    }

    /**
     * Unboxes the stored value, or returns def when the key is absent. For example,
     * ARGS_CLIENT_CODE is put by neither builder here, so it yields def.
     */
    private static int getIntArg(SimpleArrayMap<String, Integer> argsMap, String key, int def) {
        Integer v = argsMap.get(key);
        return v != null ? v : def;
    }

    private static String extractPath(int iPathIdx, String sCgiLink) {
        int iEndIdx = sCgiLink.indexOf("?", iPathIdx);
        String sPath = null;
        if (iEndIdx == -1) {
            sPath = sCgiLink.substring(iPathIdx);
        } else {
            sPath = sCgiLink.substring(iPathIdx, iEndIdx);
        }
        // If that slice is empty, the start is re-derived from the first '/' after '://', or from
        // just after '://' when no slash follows. When the link has no '://' at all, the empty
        // slice is returned as is.
        if (TextUtils.isEmpty(sPath)) {
            iPathIdx = sCgiLink.indexOf("://");
            if (iPathIdx >= 0) {
                iPathIdx += 3;
                int iSlashIdx = sCgiLink.indexOf("/", iPathIdx);
                if (iSlashIdx >= 0) {
                    iPathIdx = iSlashIdx;
                }
                // The earlier '?' index is reused only when it lies past the new start; otherwise,
                // including -1 for no '?', the path runs to the end of the link.
                if (iEndIdx > iPathIdx) {
                    sPath = sCgiLink.substring(iPathIdx, iEndIdx);
                } else {
                    sPath = sCgiLink.substring(iPathIdx);
                }
            }
        }
        return sPath;
    }

    /**
     * Builds the argument map for a request with no quality record: only the HTTP status and data
     * length carry values, and the other listed keys are 0. Keys left out, such as job,
     * network-stage and protocol fields, read back with reportQualityDetail's defaults, mostly -1.
     */
    public static SimpleArrayMap<String, Integer> buildFailureArgs(int httpCode, int dataLen) {
        SimpleArrayMap<String, Integer> argsMap = new SimpleArrayMap<String, Integer>();
        argsMap.put("ARGS_HTTP_CODE", httpCode);
        argsMap.put("ARGS_RETURN_CODE", 0);
        argsMap.put("ARGS_DATA_LENGTH", dataLen);
        argsMap.put("ARGS_CONNECT_COST_TIME", 0);
        argsMap.put("ARGS_TRANSFER_COST_TIME", 0);
        argsMap.put("ARGS_QUEUE_TIME", 0);
        argsMap.put("ARGS_CACHE_QUEUE_TIME", 0);
        argsMap.put("ARGS_OPTION_TYPE", 0);
        argsMap.put("ARGS_PT_RATE", 0);
        argsMap.put("ARGS_RETRY_FLAG", 0);
        argsMap.put("ARGS_RETRY_STEP", 0);
        argsMap.put("ARGS_MODULE_ID", 0);
        return argsMap;
    }

    /** 解析响应头中的"q-ret"值 */
    public static int getQRet(OkHttpModelLoader.PooledRequestInfo info) {
        // A null record or header map, or an absent q-ret header, gives 0. An empty header gives
        // 65539 without attempting a parse. A numeric header such as q-ret: 12 gives 12.
        if (info != null && info.responseHeaders != null) {
            String value = info.responseHeaders.get("q-ret");
            if (value == null) {
                return 0;
            }
            if (TextUtils.isEmpty(value)) {
                return 65539;
            }
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "unexpected q-ret value: " + value + ", url = " + info.url);
                // 返回值不是数字，说明返回码无效，返回代码65539
                return 65539;
            }
        } else {
            return 0;
        }
    }

    /** 根据采样率，格式化成小数点后两位浮点数 */
    @SuppressLint("DefaultLocale")
    public static String formatSamplingRate(int rate) {
        // Input outside 0..100 leaves the rate at 1, so 150 or -3 format as 1.00, while 5 becomes
        // 0.05.
        float result = 1;
        if (rate <= 100 && rate >= 0) {
            result = (float) rate / 100;
        }
        try {
            return String.format("%.2f", result);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getSamplingRate samplingPercent=" + rate + ", ex:" + e);
        }
        // Reached only when String.format throws, so the caller still gets a usable full rate.
        return "1.00";
    }

    /**
     * CGI URL方式的是：[STD_PROTOCOL][domain][CGI_NAME][?参数名1=参数值1&参数名2=参数值2]
     * 图片CDN URL方式的是：[STD_PROTOCOL][domain][ImagePath]
     *
     * 取上述格式的domain，分别返回CGI或图片CDN域名。
     *
     * @param url url字符串，格式如上述CdnURL格式
     * @return domain，如果该URL没有“/”或“://”，视为无效的URL，则返回null
     */
    public static String getDomain(String url) {
        final String Split_Domain = "://";
        final String Split_Path = "/";
        int iStartIdx = url.indexOf(Split_Domain);
        if (iStartIdx == -1) {
            TVCommonLog.e(TAG, "getValidDomain, domain \"" + Split_Domain + "\" NOT found!");
            return null;
        }

        iStartIdx += Split_Domain.length();
        int iEndIdx = url.indexOf(Split_Path, iStartIdx);
        if (iEndIdx == -1) {
            TVCommonLog.e(TAG, "getValidDomain, domain \"" + Split_Path + "\" NOT found!");
            return null;
        }

        return url.substring(iStartIdx, iEndIdx);
    }

    /**
     * 取CgiName（域名之后、“?”之前的部分，包括“/”）。
     *
     * @param url url字符串
     * @return 正常返回CgiName
     */
    public static String getCgiName(String url) {
        final String Split_Domain = "://";
        final String Split_Path = "/";
        // Finds the first '/' after the host and hands its index to extractPath, so the name keeps
        // its leading slash and drops the query, e.g. /a/b. It returns null in the same two cases
        // as getDomain.
        int iPathIdx = url.indexOf(Split_Domain);
        if (iPathIdx == -1) {
            TVCommonLog.e(TAG, "getWholeCgiName, domain \"" + Split_Domain + "\" NOT found!");
            return null;
        }

        iPathIdx += Split_Domain.length();
        iPathIdx = url.indexOf(Split_Path, iPathIdx);
        if (iPathIdx == -1) {
            TVCommonLog.e(TAG, "getWholeCgiName, domain \"" + Split_Path + "\" NOT found!");
            return null;
        }

        return extractPath(iPathIdx, url);
    }

    /**
     * These hold the percent from the most recent load call. reportQuality and reportQualityDetail
     * read the matching field right after calling its loader to build fSampleRate, and the field
     * is written even when the draw fails.
     */
    private static int cgiSamplingPercent;
    private static int cdnSamplingPercent;

    /**
     * Fallback percents, used when the config string is empty, is not JSON, or lacks the key.
     */
    private static final int DEFAULT_CGI_SAMPLING_PERCENT = 5;
    private static final int DEFAULT_CDN_SAMPLING_PERCENT = 5;

    /**
     * Re-reads cgi_report_cfg on every call and takes the cdn entry of its JSON, so {"cdn":20}
     * gives 20 and unparsable text keeps 5. It then draws the sampling decision and records the
     * percent in cdnSamplingPercent.
     */
    private static boolean loadCdnSampling() {
        // Configure: cdn 默认为5%
        String v = ConfigManager.getInstance().getConfig("cgi_report_cfg");
        int percent = DEFAULT_CGI_SAMPLING_PERCENT;
        if (!TextUtils.isEmpty(v)) {
            try {
                JSONObject obj = new JSONObject(v);
                percent = obj.optInt("cdn", DEFAULT_CDN_SAMPLING_PERCENT);
            } catch (JSONException ignore) {
            }
        }

        boolean ret = shouldSample(percent);

        cdnSamplingPercent = percent;

        return ret;
    }

    /**
     * Same steps as loadCdnSampling, but reads the cgi entry and stores cgiSamplingPercent.
     * Because each call draws again, separate calls for the same request can disagree.
     */
    private static boolean loadCgiSampling() {
        // Configure: cgi 默认为5%
        String v = ConfigManager.getInstance().getConfig("cgi_report_cfg");
        int percent = DEFAULT_CGI_SAMPLING_PERCENT;
        if (!TextUtils.isEmpty(v)) {
            try {
                JSONObject obj = new JSONObject(v);
                percent = obj.optInt("cgi", DEFAULT_CGI_SAMPLING_PERCENT);
            } catch (JSONException ignore) {
            }
        }

        boolean ret = shouldSample(percent);

        cgiSamplingPercent = percent;

        return ret;
    }

    /**
     * A percent of 0 or less never samples and 100 or more always samples, so only 1 to 99 is
     * passed to MathUtils.isCanSampling.
     */
    private static boolean shouldSample(int samplingPercent) {
        if (samplingPercent <= 0) {
            return false;
        } else if (samplingPercent >= 100) {
            return true;
        } else {
            return MathUtils.isCanSampling(samplingPercent);
        }
    }

    /**
     * 检查网络是否正常，网络不正常时，上报网络异常事件
     *
     * @return false - 网络未连接且请求失败；否则返回 true
     */
    public static boolean checkNetworkForReport(Context context, int httpCode, String cgiLink,
            int iRetCode) {
        // Offline with a non-200 status sends one NetUnused event with the status offset by 10000
        // (404 becomes 10404) and cancels the quality report. Offline with 200, or any online
        // case, continues.
        boolean bNetworkConnected = NetworkUtils.isNetworkAvailable(context);
        if (!bNetworkConnected && httpCode != 200) {
            StatHelper.reportEagleEye(context, 4,
                    "NetUnused", 1020, httpCode + 10000, "wifi_not_connect");

            TVCommonLog.e(TAG, "reportCgiAccessQuality, userNetwork wifi is not connect!");
            return false;
        } else {
            // The network detector judges the link and both codes. If it flags a problem, a
            // NetUnused event with its detect result is sent, but true is still returned, so the
            // quality report goes ahead.
            if (!AlviNiaRegistry.getManager().isNetworkOk(cgiLink, httpCode, iRetCode)) {
                StatHelper.reportEagleEye(context, 4,
                        "NetUnused", 1020, httpCode, "user network isnot ok.retcode=" + iRetCode
                        + "netstat=" + AlviNiaRegistry.getManager().getDetectResult());

                TVCommonLog.e(TAG, "reportCgiAccessQuality, userNetwork is not ok!");
            }
        }

        return true;
    }

    /** 用于调试，打印CDN URL信息 （配置默认为0，关闭状态） */
    private static void printCdnInfo(String cdnUrl, String contentType) {
        // Does nothing unless log_access_cdn_info is nonzero. When enabled, it logs only URLs
        // whose content type is present and is neither WebP nor AVIF.
        int logFlag = ConfigManager.getInstance().getConfigIntValue("log_access_cdn_info", 0);
        if (logFlag == 0) {
            return;
        }

        if (!TextUtils.isEmpty(cdnUrl)) {
            if (!TextUtils.isEmpty(contentType)) {
                if (!"image/webp".equals(contentType) && !"image/avif".equals(contentType)) {
                    TVCommonLog.i("StatCgiUtil_PIC_FORMAT",
                            "printAccessCdnInfo: " + contentType + ", url: " + cdnUrl);
                }
            }
        }
    }

    /**
     * CGI质量上报接口（默认百分之五采样率）
     *
     * @param argsMap 参数字典
     * @param mbPingQos 是否按采样率上报
     */
    public static void reportCgiQuality(SimpleArrayMap<String, Integer> argsMap,
            boolean mbPingQos, String cgiLink, String serIp, String cgiRet) {
        // CGI reports use event name access_cgi and pass an empty content type, so their
        // cgi_pic_format property is empty.
        reportQualityCommon(argsMap, mbPingQos, true, cgiLink, serIp, cgiRet, "access_cgi", "");
    }

    /**
     * CDN资源质量上报接口（默认百分之五采样率）
     *
     * @param argsMap 参数字典
     * @param contentType 图片类型 image/webp | jpg | png 等
     */
    public static void reportCdnQuality(SimpleArrayMap<String, Integer> argsMap, boolean mbPingQos,
            String cgiLink, String serIp, String cgiRet, String contentType) {
        // debug
        printCdnInfo(cgiLink, contentType);

        reportQualityCommon(argsMap, mbPingQos, false, cgiLink, serIp, cgiRet, "access_cdn", contentType);

        // debug
        int httpCode = getIntArg(argsMap, "ARGS_HTTP_CODE", 0);
        if (httpCode != 200) {
            TVCommonLog.i(TAG, "reportCdnQuality url=" + cgiLink + ",code=" + httpCode);
        }
    }

    /**
     * 质量上报接口
     *
     * @param isCgi true-上报到CGI组（接口时延上报平台）；false-上报到图片CDN组（资源质量上报平台）
     */
    public static void reportAccessQuality(CgiAccessQualityData cgiAccessQuality, boolean isCgi) {
        // The flag also selects the event name: access_cgi for CGI, access_cdn for CDN.
        reportQuality(cgiAccessQuality, isCgi, isCgi ? "access_cgi" : "access_cdn");
    }

    /**
     * 质量上报接口
     * @param cgiAccessQuality 数据
     * @param isCgi true-上报到CGI组（接口时延上报平台）；false-上报到图片CDN组（资源质量上报平台）
     * @param eventName 上报的事件名称
     */
    public static void reportQuality(CgiAccessQualityData cgiAccessQuality, boolean isCgi, String eventName) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("CGI_ACCESS_REPORT", cgiAccessQuality + "");
        }

        String mbSampleRate;

        int iHttpCode = cgiAccessQuality.getHttpCode();
        int iRetCode = cgiAccessQuality.getRetCode();
        // Failures, meaning a status other than 200 or a nonzero return code, skip sampling and
        // report at rate 1.00. Successes are reported only if the matching loader draws true; a
        // percent of 5 is then written as 0.05.
        boolean isSucceed = iHttpCode == 200 && iRetCode == 0;
        if (!isSucceed) {
            mbSampleRate = "1.00";
        } else {
            // The loader must run before formatSamplingRate, because the loader is what sets the
            // static percent being formatted.
            if (isCgi && loadCgiSampling()) {
                mbSampleRate = formatSamplingRate(cgiSamplingPercent);
            } else if (!isCgi && loadCdnSampling()) {
                mbSampleRate = formatSamplingRate(cdnSamplingPercent);
            } else {
                return;
            }
        }

        Context context = ApplicationConfig.getAppContext();
        String realUrl = cgiAccessQuality.getUrl();
        // An empty URL or an offline failure ends the report here, after the sampling decision was
        // already made.
        if (TextUtils.isEmpty(realUrl) || !checkNetworkForReport(context, iHttpCode, realUrl, iRetCode)) {
            return;
        }

        String domain = getDomain(realUrl);
        // CDN events use a fixed function name; their real path is sent separately as url_path
        // further down.
        String cgiName = isCgi ? getCgiName(realUrl) : "get_cdn_image";
        // Domains in StatUtil.sCgiReportFilters are dropped entirely. An empty domain or name is
        // only logged, and the event is still sent with it.
        if (!TextUtils.isEmpty(domain) && StatUtil.sCgiReportFilters.contains(domain)) {
            TVCommonLog.e(TAG, "reportCgiAccessQuality domain filtered " + domain);
            return;
        }
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cgiName)) {
            TVCommonLog.e(TAG, "domain or cgiName empty, url = " + realUrl);
        }

        // domain and cgiName can be null at this point, when the URL lacks '://' or a slash after
        // the host.
        Properties props = new NullableProperties();
        fillCgiProps(props, cgiAccessQuality, domain, cgiName, iHttpCode, iRetCode, mbSampleRate);
        if (!isCgi) {
            props.put("url_path", getCgiName(realUrl));
        }

        StatHelper.dtReportTechEvent("ott_access_quality", eventName, props);

        if (!isCgi) {
            // Only CDN outcomes reach HttpDNS, keyed by domain with the record's server IP and
            // HTTP status.
            HttpDNS.updateHttpResult(domain, cgiAccessQuality.getServerIp(), iHttpCode);
        }
    }

    /**
     * Forwards to reportQualityDetail with an empty error name, error detail and biz name, so
     * those optional properties are never added on this path.
     */
    private static void reportQualityCommon(SimpleArrayMap<String, Integer> argsMap, boolean mbPingQos,
                                     boolean isCgi, String cgiLink, String serIp, String cgiPropertyName,
                                     String eventName, String contentType) {
        reportQualityDetail(argsMap, mbPingQos, isCgi, cgiLink, serIp, cgiPropertyName, eventName, contentType,
                "", "", "");
    }

    private static void reportQualityDetail(SimpleArrayMap<String, Integer> argsMap, boolean mbPingQos,
            boolean isCgi, String cgiLink, String serIp, String cgiPropertyName, String eventName,
            String contentType, String errorName, String errorDetail, String bizName) {
        // Configure: cgi和cdn采样率都默认为5%
        boolean isCanSampling;
        String mbSampleRate = "1.00";
        // With mbPingQos true, the event is gated by the config percent, and that percent becomes
        // the written rate. With it false, every call reports at rate 1.00, successes and failures
        // alike.
        if (mbPingQos) {
            isCanSampling = true;
            if (isCgi && loadCgiSampling()) {
                mbSampleRate = formatSamplingRate(cgiSamplingPercent);
            } else if (!isCgi && loadCdnSampling()) {
                mbSampleRate = formatSamplingRate(cdnSamplingPercent);
            } else {
                isCanSampling = false;
            }
        } else {
            isCanSampling = true;
        }

        // 采样
        if (isCanSampling) {
            // do/while(false) gives the early exits below a break target, so the remaining steps
            // are skipped without returning.
            do {
                int iHttpCode = getIntArg(argsMap, "ARGS_HTTP_CODE", 0);
                int iRetCode = getIntArg(argsMap, "ARGS_RETURN_CODE", 0);
                int iClientCode = getIntArg(argsMap, "ARGS_CLIENT_CODE", 0);

                Context context = ApplicationConfig.getAppContext();
                String realUrl = cgiLink;

                // An empty link or an offline failure ends the report; checkNetworkForReport may
                // already have sent its own NetUnused event.
                if (TextUtils.isEmpty(realUrl)
                        || !checkNetworkForReport(context, iHttpCode, realUrl, iRetCode)) {
                    break;
                }
                String domain = getDomain(realUrl);
                String cgiName = isCgi ? getCgiName(realUrl) : "get_cdn_image";
                int iTime = getIntArg(argsMap, "ARGS_CONNECT_COST_TIME", 0);
                int iTotalTime = getIntArg(argsMap, "ARGS_TRANSFER_COST_TIME", 0);
                int iRetry = getIntArg(argsMap, "ARGS_RETRY_FLAG", 0);
                int iPacketLen = getIntArg(argsMap, "ARGS_DATA_LENGTH", 0);
                // iJceBodyCode takes the return code while iRetCode below takes the HTTP status,
                // the same key mapping that fillCgiProps uses.
                int iJceBodyCode = iRetCode;
                int fallbackDataFlag = getIntArg(argsMap, "ARGS_FALLBACK_DATA_FLAG", -1);
                if (!TextUtils.isEmpty(domain) && StatUtil.sCgiReportFilters.contains(domain)) {
                    TVCommonLog.e(TAG, "reportCgiAccessQuality domain filtered " + domain);
                    break;
                }
                if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cgiName)) {
                    TVCommonLog.e(TAG, "domain or cgiName empty, url = " + realUrl);
                }

                Properties props = new NullableProperties();
                props.put("sServerIp", serIp);
                props.put("cgi_pic_format", contentType);
                props.put("sHost", domain);
                props.put("iFunc", cgiName);
                props.put("iRetry", String.valueOf(iRetry));
                props.put("iPacketLen", String.valueOf(iPacketLen));
                props.put("iJceBodyCode", String.valueOf(iJceBodyCode));
                props.put("iRetCode", String.valueOf(iHttpCode));
                props.put("iClientErrorCode", String.valueOf(iClientCode)); // 客户端错误码
                props.put("iFallbackDataFlag", String.valueOf(fallbackDataFlag));
                if (!isCgi) {
                    props.put("url_path", getCgiName(realUrl));
                }

                props.put("iCTime", String.valueOf(iTime));
                props.put("iTransportTime", String.valueOf(iTotalTime));
                // The total is connect time plus transfer time, e.g. 30 and 120 give 150. The
                // variable named iTotalTime holds only the transfer part.
                props.put("iTotalTime", String.valueOf(iTime + iTotalTime));
                // Metrics missing from the map are written as -1 so they stand apart from a
                // measured 0. The fallback flag uses -1 too, while the QUIC downgrade reason
                // defaults to 0.
                props.put("iCacheQueueTime", String.valueOf(getIntArg(argsMap, "ARGS_CACHE_QUEUE_TIME", -1)));
                props.put("iQueueTime", String.valueOf(getIntArg(argsMap, "ARGS_QUEUE_TIME", -1)));
                props.put("iJobTime", String.valueOf(getIntArg(argsMap, "ARGS_JOB_TIME", -1)));
                props.put("iCacheJobTime", String.valueOf(getIntArg(argsMap, "ARGS_CACHE_JOB_TIME", -1)));
                props.put("iCacheInitTime", String.valueOf(getIntArg(argsMap, "ARGS_CACHE_INIT_TIME", -1)));
                props.put("iNtwkJobTime", String.valueOf(getIntArg(argsMap, "ARGS_NTWK_JOB_TIME", -1)));
                props.put("iNtwkReqTime", String.valueOf(getIntArg(argsMap, "ARGS_NTWK_REQ_TIME", -1)));
                props.put("iNtwkParseTime", String.valueOf(getIntArg(argsMap, "ARGS_NTWK_PARSE_TIME", -1)));
                props.put("iNtwkCacheTime", String.valueOf(getIntArg(argsMap, "ARGS_NTWK_CACHE_TIME", -1)));
                props.put("iRespDeliverTime", String.valueOf(getIntArg(argsMap, "ARGS_RESP_DELIVER_TIME", -1)));
                props.put("iHttpStackType", String.valueOf(getIntArg(argsMap, "ARGS_HTTP_STACK_TYPE", -1)));
                props.put("iProtocolType", String.valueOf(getIntArg(argsMap, "ARGS_PROTOCOL_TYPE", -1)));
                props.put("iProtocolTypeUsed", String.valueOf(getIntArg(argsMap, "ARGS_PROTOCOL_TYPE_USED", -1)));
                props.put("iQuicDowngradeReason", String.valueOf(getIntArg(argsMap, "ARGS_QUIC_DOWNGRADE_REASON", 0)));

                // Optional fields are added only when non-empty; on the reportQualityCommon path
                // all three arrive empty.
                if (!TextUtils.isEmpty(errorName)) {
                    props.put("sErrorName", errorName);
                }
                if (!TextUtils.isEmpty(errorDetail)) {
                    props.put("sErrorDetail", errorDetail);
                }
                if (!TextUtils.isEmpty(bizName)) {
                    props.put("biz_name", bizName);
                }

                // AppPro is https when the app request type contains https, and http otherwise,
                // including when it is null or empty.
                String appPro = HttpHelper.getAPPRequestType();
                if (!TextUtils.isEmpty(appPro) && appPro.contains("https")) {
                    props.put("AppPro", "https");
                } else {
                    props.put("AppPro", "http");
                }
                props.put("iSLongLinkRequest", "0");

                // 上报采样率
                props.put("fSampleRate", mbSampleRate);

                fillCommonProps(props);
                StatHelper.dtReportTechEvent("ott_access_quality", eventName, props);
                // The caller-supplied server IP, rather than one taken from a record, is what
                // HttpDNS receives here.
                if (!isCgi) {
                    HttpDNS.updateHttpResult(domain, serIp, iHttpCode);
                }
            } while (false);
        }
    }

    /**
     * Adds channel, GUID, QUA, vuid and app version to every event, plus fixed strings for app id,
     * platform and callee.
     */
    public static void fillCommonProps(Properties props) {
        props.put("iChannelId", String.valueOf(DeviceHelper.getChannelID()));
        props.put("sGuid", DeviceHelper.getGUID());
        props.put("qua", DeviceHelper.getTvAppQua(false));
        props.put("vuid", vuid);
        props.put("av", AppUtils.getAppVersion());
        props.put("iAppid", "APP_ID_PLACEHOLDER");
        props.put("iPlatform", "8");
        props.put("iCallee", "ktcgi");
    }

    /**
     * Writes the record under the same keys reportQualityDetail uses, plus sequence, timestamp,
     * queue, retry, request-mode and OkHttp stage costs that only a record carries. The caller
     * supplies the already computed domain, name, codes and sample rate, and iClientErrorCode is
     * always 0.
     */
    public static void fillCgiProps(Properties props, CgiAccessQualityData d, String domain,
                             String cgiName, int httpCode, int retCode, String sampleRate) {
        props.put("sServerIp", d.getServerIp());
        props.put("cgi_pic_format", d.getContentType());
        props.put("sHost", domain);
        props.put("iFunc", cgiName);
        props.put("iRetry", String.valueOf(d.getRetryFlag()));
        props.put("iPacketLen", String.valueOf(d.getDataLen()));

        props.put("iJceBodyCode", String.valueOf(retCode));
        props.put("iRetCode", String.valueOf(httpCode));
        props.put("iClientErrorCode", String.valueOf(0)); // 客户端错误码
        props.put("iFallbackDataFlag", String.valueOf(d.getFallbackDataFlag()));
        props.put("seq", String.valueOf(d.getSeq()));
        props.put("timestamp", String.valueOf(d.getTimestamp()));
        props.put("net_queue_mod", String.valueOf(d.getRequestQueueMode()));
        props.put("net_queue_thread_count", String.valueOf(d.getRequestQueueThreadCount()));
        props.put("net_conn_reuse_flag", String.valueOf(d.getReuseFlag()));
        props.put("net_torbeto_max", String.valueOf(d.getRetryMax()));
        props.put("net_torbeto_step", String.valueOf(d.getRetryStep()));
        props.put("net_torbeto_backoff", String.valueOf(d.getRetryBackoff()));
        props.put("net_req_method", String.valueOf(d.getRequestMethod()));

        props.put("net_req_mode", String.valueOf(d.getRequestLoadMode()));

        // iTotalTime here again holds the transfer cost; the reported total is the sum, e.g. 40
        // and 60 give 100.
        int iTime = d.getConnectCastTime();
        int iTotalTime = d.getTransferCastTime();
        props.put("iCTime", String.valueOf(iTime));
        props.put("iTransportTime", String.valueOf(iTotalTime));
        props.put("iTotalTime", String.valueOf(iTime + iTotalTime));
        props.put("iCacheQueueTime", String.valueOf(d.getCacheQueueTime()));
        props.put("iQueueTime", String.valueOf(d.getQueueTime()));
        props.put("iJobTime", String.valueOf(d.getJobCost()));
        props.put("iCacheJobTime", String.valueOf(d.getCacheJobCost()));
        props.put("iCacheInitTime", String.valueOf(d.getCacheInitCost()));
        props.put("iNtwkJobTime", String.valueOf(d.getNetworkJobCost()));
        props.put("iNtwkReqTime", String.valueOf(d.getNetworkRequestCost()));
        props.put("iNtwkParseTime", String.valueOf(d.getNetworkResponseParseCost()));
        props.put("iNtwkCacheTime", String.valueOf(d.getNetworkWriteCacheCost()));
        props.put("iRespDeliverTime", String.valueOf(d.getResponseDeliverCost()));

        // okhttp耗时细分字段
        props.put("net_http_call_cost", String.valueOf(d.getOkHttpCallCost()));
        props.put("dns_cost", String.valueOf(d.getOkHttpDnsCost()));
        props.put("net_http_conn_cost", String.valueOf(d.getOkHttpConnCost()));
        props.put("net_http_secure_conn_cost", String.valueOf(d.getOkHttpSecureConnCost()));
        props.put("net_http_req_header_cost", String.valueOf(d.getOkHttpReqHeaderCost()));
        props.put("net_http_req_body_cost", String.valueOf(d.getOkHttpReqBodyCost()));
        props.put("net_http_resp_headers_cost", String.valueOf(d.getOkHttpRespHeaderCost()));
        props.put("net_http_resp_body_cost", String.valueOf(d.getOkHttpRespBodyCost()));

        props.put("iHttpStackType", String.valueOf(d.getHttpStackType()));
        props.put("iProtocolType", String.valueOf(d.getProtocolType()));
        props.put("iProtocolTypeUsed", String.valueOf(d.getRealProtocol()));
        props.put("iQuicDowngradeReason", String.valueOf(d.getQuicDowngradeReason()));

        // Error name, detail and biz name are added only when the record has them non-empty.
        if (!TextUtils.isEmpty(d.getErrorName())) {
            props.put("sErrorName", d.getErrorName());
        }
        if (!TextUtils.isEmpty(d.getErrorDetail())) {
            props.put("sErrorDetail", d.getErrorDetail());
        }
        if (!TextUtils.isEmpty(d.getBizName())) {
            props.put("biz_name", d.getBizName());
        }

        String appPro = HttpHelper.getAPPRequestType();
        if (!TextUtils.isEmpty(appPro) && appPro.contains("https")) {
            props.put("AppPro", "https");
        } else {
            props.put("AppPro", "http");
        }
        props.put("iSLongLinkRequest", "0");
        props.put("fSampleRate", sampleRate);

        // Common device and app fields are appended last, after fSampleRate, on every record-based
        // event.
        fillCommonProps(props);
    }
}
