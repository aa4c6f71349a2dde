package com.tencent.qqlivetv.android.search.model;

import java.util.List;

/**
 * One page of global search results, with the context the next query passes on.
 */
public class SearchResult {
    public List<AndroidSearchData> dataList;
    public String pageContext;
    public String extraContext;
}
