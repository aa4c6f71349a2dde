/*
 * Carries the parameters of one video-info request. A Builder, started with the vid, gathers
 * values through chained setters or its public fields. build passes the Builder to the
 * constructor, which copies each field once, and the resulting object offers only getters. Map
 * fields are assigned by reference, so later changes to a map given to the builder show through
 * the built object. setExtraParams also moves a cookie entry out of the extras map into the cookie
 * field.
 */
package com.tencent.qqlive.tvkplayer.vinfo.vod;

import java.util.Map;

/**
 * Unset int fields read as 0 and unset references as null, since the builder applies no defaults.
 */
public class VodRequestParams {
    private String vid;
    private String cid;
    private int sourceType;
    private int format;
    private int playMode;
    private int payType;
    /**
     * headers, extraParams and requestParams are the same map instances the builder held, not
     * copies.
     */
    private Map<String, String> headers;
    private Map<String, String> extraParams;
    private Map<String, String> requestParams;
    private ReportInfo2 reportInfo;
    private String pageKey;
    private String cookie;
    private String accessToken;
    private int ctrlFlag;
    private String ticket;
    private int platformId;
    private int ipStack;
    private String url;
    private int definition;
    private int drmType;
    /**
     * track and audioTrack are separate fields filled by separate builder setters; neither is
     * derived from the other.
     */
    private String track;
    private String sessionId;
    private String lang;
    private String playerVersion;
    private String audioTrack;
    private String source;
    private int flags;

    /**
     * The constructor is public and accepts any Builder, so calling it directly behaves like
     * build. The builder stays usable, and later builds reflect its later changes.
     */
    public VodRequestParams(Builder builder) {
        vid = builder.vid;
        cid = builder.cid;
        sourceType = builder.sourceType;
        format = builder.format;
        playMode = builder.playMode;
        payType = builder.payType;
        headers = builder.headers;
        extraParams = builder.extraParams;
        requestParams = builder.requestParams;
        reportInfo = builder.reportInfo;
        pageKey = builder.pageKey;
        cookie = builder.cookie;
        accessToken = builder.accessToken;
        ctrlFlag = builder.ctrlFlag;
        ticket = builder.ticket;
        platformId = builder.platformId;
        ipStack = builder.ipStack;
        url = builder.url;
        definition = builder.definition;
        drmType = builder.drmType;
        track = builder.track;
        sessionId = builder.sessionId;
        lang = builder.lang;
        playerVersion = builder.playerVersion;
        audioTrack = builder.audioTrack;
        source = builder.source;
        flags = builder.flags;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getSource() {
        return source;
    }

    public String getAudioTrack() {
        return audioTrack;
    }

    public String getPlayerVersion() {
        return playerVersion;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the builder's map instance, so mutating the result also changes any other object
     * built from the same builder.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public int getFormat() {
        return format;
    }

    public int getPayType() {
        return payType;
    }

    public int getDefinition() {
        return definition;
    }

    /**
     * When the map came through setExtraParams, it no longer holds a cookie key; that value is
     * read through getCookie.
     */
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public String getPageKey() {
        return pageKey;
    }

    public String getLang() {
        return lang;
    }

    public String getCookie() {
        return cookie;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getDrmType() {
        return drmType;
    }

    public ReportInfo2 getReportInfo() {
        return reportInfo;
    }

    public int getPlatformId() {
        return platformId;
    }

    public int getIpStack() {
        return ipStack;
    }

    public int getFlags() {
        return flags;
    }

    public int getCtrlFlag() {
        return ctrlFlag;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCid() {
        return cid;
    }

    public String getTicket() {
        return ticket;
    }

    public String getVid() {
        return vid;
    }

    public String getTrack() {
        return track;
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * Holds four report strings fixed at construction; it has getters only and no builder.
     */
    public static class ReportInfo2 {
        private String reportKey;
        private String reportValue;
        private String reportSource;
        private String reportType;

        /**
         * Arguments are stored in the order key, value, source, type, with no validation.
         */
        public ReportInfo2(String reportKey, String reportValue, String reportSource, String reportType) {
            this.reportKey = reportKey;
            this.reportValue = reportValue;
            this.reportSource = reportSource;
            this.reportType = reportType;
        }

        public String getReportValue() {
            return reportValue;
        }

        public String getReportSource() {
            return reportSource;
        }

        public String getReportKey() {
            return reportKey;
        }

        public String getReportType() {
            return reportType;
        }
    }

    /**
     * Every field is public, so callers may assign fields directly, but doing so for extraParams
     * bypasses the cookie extraction in setExtraParams. Each setter returns this for chaining.
     */
    public static class Builder {
        /**
         * vid is final and set only by the constructor, so a Builder cannot change it afterwards.
         */
        public final String vid;
        public int sourceType;
        public int playMode;
        public Map<String, String> headers;
        public Map<String, String> requestParams;
        public int format;
        public int definition;
        public Map<String, String> extraParams;
        public String pageKey;
        public String lang;
        public String cookie;
        public String sessionId;
        public String cid;
        public int drmType;
        public ReportInfo2 reportInfo;
        /**
         * payType has no setter; it is set only by assigning this public field, and otherwise
         * stays 0.
         */
        public int payType;
        public int platformId;
        public int ipStack;
        public int flags;
        public int ctrlFlag;
        public String track;
        public String accessToken;
        public String ticket;
        public String url;
        public String audioTrack;
        public String playerVersion;
        public String source;

        /**
         * A null vid is accepted and carried through unchanged.
         */
        public Builder(String vid) {
            this.vid = vid;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setAudioTrack(String audioTrack) {
            this.audioTrack = audioTrack;
            return this;
        }

        public Builder setPlayerVersion(String playerVersion) {
            this.playerVersion = playerVersion;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Can be called more than once; each call yields a new object sharing the builder's
         * current map instances.
         */
        public VodRequestParams build() {
            return new VodRequestParams(this);
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setRequestParams(Map<String, String> requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public Builder setFormat(int format) {
            this.format = format;
            return this;
        }

        public Builder setDefinition(int definition) {
            this.definition = definition;
            return this;
        }

        /**
         * When the map has a cookie key, its value moves into cookie and the key is removed from
         * the caller's own map. For extras {cookie=k1, a=b}, the cookie becomes k1 and the map
         * keeps only a=b. A later setCookie overrides this value. An earlier setCookie is
         * overwritten only when the map carries a cookie key, and a null value under that key sets
         * cookie to null.
         */
        public Builder setExtraParams(Map<String, String> extraParams) {
            this.extraParams = extraParams;
            if (extraParams != null && extraParams.containsKey("cookie")) {
                this.cookie = this.extraParams.get("cookie");
                this.extraParams.remove("cookie");
            }
            return this;
        }

        public Builder setPageKey(String pageKey) {
            this.pageKey = pageKey;
            return this;
        }

        public Builder setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public Builder setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder setPlayMode(int playMode) {
            this.playMode = playMode;
            return this;
        }

        /**
         * The last write wins against the cookie taken from setExtraParams.
         */
        public Builder setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setDrmType(int drmType) {
            this.drmType = drmType;
            return this;
        }

        public Builder setReportInfo(ReportInfo2 reportInfo) {
            this.reportInfo = reportInfo;
            return this;
        }

        public Builder setPlatformId(int platformId) {
            this.platformId = platformId;
            return this;
        }

        public Builder setIpStack(int ipStack) {
            this.ipStack = ipStack;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setCtrlFlag(int ctrlFlag) {
            this.ctrlFlag = ctrlFlag;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Builder setCid(String cid) {
            this.cid = cid;
            return this;
        }

        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        /**
         * Sets track only; audioTrack has its own setter.
         */
        public Builder setTrack(String track) {
            this.track = track;
            return this;
        }
    }
}
