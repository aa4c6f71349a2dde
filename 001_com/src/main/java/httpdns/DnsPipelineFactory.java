package httpdns;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.httpdns.httpdns3.logic.DNSConfigException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DNS解析工厂
 */
public class DnsPipelineFactory {

    static volatile DnsPipeline instance;

    public static synchronized DnsPipeline getPipeline() throws DNSConfigException {
        if (instance != null) return instance;
        // 获取线上配置
        PipelineConfig pipelineConfig = null;
        try {
            String httpDnsConfig = ConfigManager.getInstance().getConfig("httpdns_config");
            TVCommonLog.i("DNSPipelineFactory", "create: dnsConfig: " + httpDnsConfig);
            ConfigParser configParser = new ConfigParser(httpDnsConfig, HttpHelper.getAPPRequestType());
            pipelineConfig = configParser.selectPipeline();
        } catch (DNSConfigException ex) {
            TVCommonLog.i("DNSPipelineFactory", "create: invalid remote config fallback to local default config: ");
        }
        // 线上配置失败 使用本地默认配置
        if (pipelineConfig == null) {
            String localConfig = ConfigManager.getInstance().getLocalConfig("httpdns_config", "");
            TVCommonLog.i("DNSPipelineFactory", "create: localConfig: " + localConfig);
            ConfigParser configParser = new ConfigParser(localConfig, HttpHelper.getAPPRequestType());
            pipelineConfig = configParser.selectPipeline();
        }

        instance = pipelineConfig.createPipeline();
        return instance;
    }

    public static class ConfigParser {
        private String prefer;
        private HttpsConfig httpsConfig;
        private HttpConfig httpConfig;
        private final String requestType;

        public ConfigParser(String json, String requestType) throws DNSConfigException {
            this.requestType = requestType;
            parseConfig(json);
        }

        private boolean allNotEmpty(String... strs) {
            for (String s : strs) {
                if (TextUtils.isEmpty(s)) return false;
            }
            return true;
        }

        private void parseConfig(String json) throws DNSConfigException {
            try {
                JSONObject object = new JSONObject(json);
                prefer = object.optString("prefer", "default");
                JSONObject httpParam = object.getJSONObject("http_param");
                String bgpip = httpParam.optString("bgpip");
                String id = httpParam.optString("id");
                String key = httpParam.optString("key");
                String bkbgpip = httpParam.optString("bk_bgpip", "203.0.113.98");
                if (allNotEmpty(bgpip, id, key)) {
                    httpConfig = new HttpConfig(bgpip, bkbgpip, id, key);
                }
                JSONObject httpsParam = object.getJSONObject("https_param");
                String httpsBgpip = httpsParam.optString("bgpip");
                String token = httpsParam.optString("token");
                String httpsbkBgpip = httpsParam.optString("bk_bgpip", "");
                if (allNotEmpty(httpsBgpip, token)) {
                    httpsConfig = new HttpsConfig(httpsBgpip, httpsbkBgpip, token);
                }
            } catch (JSONException e) {
                TVCommonLog.e("DNSPipelineFactory.ParamConfigParser", "doParse: ", e);
            }
            validateConfig(json);
        }

        private void validateConfig(String json) throws DNSConfigException {
            if (httpsConfig == null || httpConfig == null) {
                throw new DNSConfigException("parse config failed! invalid config:  " + json);
            }
        }

        public PipelineConfig selectPipeline() {
            PipelineConfig pipelineConfig = null;
            switch (prefer) {
                case "https":
                    pipelineConfig = httpsConfig;
                    break;
                case "default":
                    pipelineConfig = TextUtils.equals(requestType, "http://") ? httpConfig : httpsConfig;
                    break;
                case "http":
                default:
                    pipelineConfig = httpConfig;
            }
            return pipelineConfig;
        }
    }


    public static abstract class PipelineConfig {
        /**
         * bgpip
         */
        protected String bgpIp;

        /**
         * 备用bgpip
         */
        protected String fallbackIp;

        public PipelineConfig(String bgpIp, String fallbackIp) {
            this.bgpIp = bgpIp;
            this.fallbackIp = fallbackIp;
        }

        public abstract DnsPipeline createPipeline();
    }

    public static class HttpsConfig extends PipelineConfig {
        /**
         * https token
         */
        private final String token;

        public HttpsConfig(String bgpip, String bkBgpip, String token) {
            super(bgpip, bkBgpip);
            this.token = token;
        }

        @Override
        public DnsPipeline createPipeline() {
            return new HttpsPipeline(bgpIp, fallbackIp, token);
        }
    }


    public static class HttpConfig extends PipelineConfig {


        /**
         * http id
         */
        private final String id;

        /**
         * http key
         */
        private final String key;

        public HttpConfig(String bgpip, String fallbackIp, String id, String key) {
            super(bgpip, fallbackIp);
            this.id = id;
            this.key = key;
        }

        @Override
        public DnsPipeline createPipeline() {
            return new HttpPipeline(bgpIp, fallbackIp, id, key);
        }
    }
}
