/*
 * Plain holder that pairs a titled group of RecommendInfo cards with the page's type, id and
 * count.
 */
package com.tencent.qqlivetv.model.cloud;

import java.util.ArrayList;

public class RecommendResult {
    public RecommendGroup recommendGroup;
    public PageInfo pageInfo;

    public static class RecommendGroup {
        public String title;
        public ArrayList<RecommendInfo> recommends;
    }

    public static class PageInfo {
        public int pageType;
        public String pageId;
        public int pageCount;
    }
}
