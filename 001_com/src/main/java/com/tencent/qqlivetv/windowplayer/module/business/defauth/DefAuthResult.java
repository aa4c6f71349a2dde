/*
 * Holds one parsed authorization reply: the id of the request that produced it and one item per
 * returned definition, each with its playable status, code and pay URL. DefAuthControl discards
 * the whole result when requestId differs from its latest request, and otherwise copies
 * playableStatus and code into the matching definition infos.
 */
package com.tencent.qqlivetv.windowplayer.module.business.defauth;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 鉴权结果
 */
public class DefAuthResult {
    public final ArrayList<DefAuthItem> items = new ArrayList<>();
    public int requestId;

    /**
     * State and Code are source-retention annotations with no members, so they have no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {
    }

    public static class DefAuthItem {

        public String definition;  // 返回的实收鉴权档位

        public int playableStatus;

        public int code;

        public String payUrl;

        @Override
        public String toString() {
            return "DefAuthItem{" +
                    "def='" + definition + '\'' +
                    ", status=" + playableStatus +
                    ", code=" + code +
                    ", payUrl=" + payUrl +
                    '}';
        }
    }
}
