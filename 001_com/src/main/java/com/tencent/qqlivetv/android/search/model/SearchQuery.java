package com.tencent.qqlivetv.android.search.model;

import java.util.Arrays;

/**
 * One global search query as the provider receives it, with the paging context carried over from
 * the previous result.
 */
public class SearchQuery {
    public String selection;
    public String[] selectionArgs;
    public String pageContext;
    public String extraContext;
    /** Number of results asked for; 0 when the caller gave no limit. */
    public int limit;

    @Override
    public String toString() {
        return "SearchQuery{selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs)
                + ", pageContext=" + pageContext + ", extraContext=" + extraContext + ", limit=" + limit + "}";
    }
}
