package com.tencent.qqlive.mediaplayer.vodcgi;

import java.util.Map;

/**
 * The params of a vod vinfo request: the video, download type and definition, charge and DRM flags,
 * the login cookie or open-api login, extra params, and the request's target type. Built with
 * VodRequestParasBuilder.
 */
public class VodRequestParas {
    private String vid;
    private int dlType;
    private String format;
    private boolean isCharge;
    private String loginCookie;
    private boolean isDrm;
    private OpenApiParam openApi;
    private Map<String, String> extraParamsMap;
    private int requestUrlTargetType;

    private VodRequestParas() {
    }

    /** An open-api login: open id, access token, consumer key and pf. */
    public static class OpenApiParam {
        public final String openId;
        public final String accessToken;
        public final String oauthConsumerKey;
        public final String pf;

        public OpenApiParam(String openId, String accessToken, String oauthConsumerKey, String pf) {
            this.openId = openId;
            this.accessToken = accessToken;
            this.oauthConsumerKey = oauthConsumerKey;
            this.pf = pf;
        }
    }

    public static class VodRequestParasBuilder {
        private final String vid;
        private int dlType;
        private String format;
        private boolean isCharge;
        private String loginCookie;
        private boolean isDrm;
        private OpenApiParam openApi;
        private Map<String, String> extraParamsMap;
        private int requestUrlTargetType;

        public VodRequestParasBuilder(String vid) {
            this.vid = vid;
        }

        public VodRequestParasBuilder dlType(int dlType) {
            this.dlType = dlType;
            return this;
        }

        public VodRequestParasBuilder format(String format) {
            this.format = format;
            return this;
        }

        public VodRequestParasBuilder isCharge(boolean isCharge) {
            this.isCharge = isCharge;
            return this;
        }

        public VodRequestParasBuilder loginCookie(String loginCookie) {
            this.loginCookie = loginCookie;
            return this;
        }

        public VodRequestParasBuilder isDrm(boolean isDrm) {
            this.isDrm = isDrm;
            return this;
        }

        public VodRequestParasBuilder openApi(OpenApiParam openApi) {
            this.openApi = openApi;
            return this;
        }

        public VodRequestParasBuilder extraParamsMap(Map<String, String> extraParamsMap) {
            this.extraParamsMap = extraParamsMap;
            return this;
        }

        public VodRequestParasBuilder requestUrlTargetType(int requestUrlTargetType) {
            this.requestUrlTargetType = requestUrlTargetType;
            return this;
        }

        public VodRequestParas build() {
            VodRequestParas p = new VodRequestParas();
            p.vid = vid;
            p.dlType = dlType;
            p.format = format;
            p.isCharge = isCharge;
            p.loginCookie = loginCookie;
            p.isDrm = isDrm;
            p.openApi = openApi;
            p.extraParamsMap = extraParamsMap;
            p.requestUrlTargetType = requestUrlTargetType;
            return p;
        }
    }
}
