package com.tencent.qqlivetv.android.search;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqlivetv.android.search.model.SearchQuery;
import com.tencent.qqlivetv.android.search.model.SearchResult;
import com.tencent.qqlivetv.model.BaseTvRequest;

import org.json.JSONException;

/**
 * The global search request for one {@link SearchQuery}: the keyword search of
 * {@link AndroidSearchRequest} for the query's keyword (its first selection argument, else its
 * selection), answered as one {@link SearchResult} page that carries the query's paging context.
 */
public class SearchRequest extends BaseTvRequest<SearchResult> {
    private final SearchQuery query;
    private final AndroidSearchRequest keywordRequest;

    public SearchRequest(SearchQuery query) {
        this.query = query;
        this.keywordRequest = new AndroidSearchRequest(Uri.encode(getKeyword(query)));
    }

    private static String getKeyword(SearchQuery query) {
        if (query.selectionArgs != null && query.selectionArgs.length > 0
                && !TextUtils.isEmpty(query.selectionArgs[0])) {
            return query.selectionArgs[0];
        }
        return query.selection == null ? "" : query.selection;
    }

    @Override
    public SearchResult parse(String result) throws JSONException {
        SearchResult searchResult = new SearchResult();
        searchResult.dataList = keywordRequest.parse(result);
        searchResult.pageContext = query.pageContext;
        searchResult.extraContext = query.extraContext;
        return searchResult;
    }

    @Override
    public String makeRequestUrl() {
        return keywordRequest.makeRequestUrl();
    }

    @Override
    public String getRequstName() {
        return keywordRequest.getRequstName();
    }
}
