package com.tencent.qqlive.mediaplayer.info.recommend;

import java.util.HashMap;
import java.util.Map;

/** The arguments of a recommend request, built with RecommendRequestParasBuilder. */
public class RecommendRequestParas {
    private final String id;
    private final int size;
    private final String uin;
    private final String defn;
    private final Map<String, String> extraParamsMap;

    private RecommendRequestParas(RecommendRequestParasBuilder builder) {
        this.id = builder.id;
        this.size = builder.size;
        this.uin = builder.uin;
        this.defn = builder.defn;
        this.extraParamsMap = builder.extraParamsMap;
    }

    public String getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public String getUin() {
        return uin;
    }

    public String getDefn() {
        return defn;
    }

    public Map<String, String> getExtraParamsMap() {
        return extraParamsMap;
    }

    public static class RecommendRequestParasBuilder {
        private final String id;
        private int size;
        private String uin;
        private String defn;
        private Map<String, String> extraParamsMap = new HashMap<>();

        public RecommendRequestParasBuilder(String id) {
            this.id = id;
        }

        public RecommendRequestParasBuilder size(int size) {
            this.size = size;
            return this;
        }

        public RecommendRequestParas build() {
            return new RecommendRequestParas(this);
        }
    }
}
