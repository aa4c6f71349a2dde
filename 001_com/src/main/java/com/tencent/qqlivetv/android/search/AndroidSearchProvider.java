/*
 * Serves Android TV search suggestions from a ContentProvider that answers only queries. query
 * builds a SearchQuery from the selection arguments, an optional limit parameter and the paging
 * context of the previous result. runSearch then posts the network request to the main thread and
 * polls until a response callback clears the waiting flag. The resulting SearchResult becomes a
 * MatrixCursor with one row per item. An item without an image falls back to a bundled default
 * image, which is copied from assets in the background. query is synchronized because the cursor,
 * the flag and the last result are shared fields.
 */
package com.tencent.qqlivetv.android.search;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.android.AndroidTvConfig;
import com.tencent.qqlivetv.android.RecommendScheduler;
import com.tencent.qqlivetv.android.search.model.AndroidSearchData;
import com.tencent.qqlivetv.android.search.model.SearchQuery;
import com.tencent.qqlivetv.android.search.model.SearchResult;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.File;
import java.util.List;

public class AndroidSearchProvider extends ContentProvider
{
    /**
     * The bare suggest path and the path with one trailing segment both map to code 1, which is
     * the only code query handles.
     */
    private static final UriMatcher URI_MATCHER = buildUriMatcher();
    /**
     * Rows fill these columns by name in buildMatrixCursor. A column added here without a matching
     * row.add stays null in every row.
     */
    private static final String[] SUGGEST_COLUMNS = new String[]{
            "_id",
            "suggest_text_1",
            "category",
            "suggest_text_2",
            "video_url",
            "bg_image_url",
            "studio",
            "suggest_result_card_image",
            "suggest_content_type",
            "suggest_is_live",
            "suggest_video_width",
            "suggest_video_height",
            "suggest_audio_channel_config",
            "suggest_purchase_price",
            "suggest_rental_price",
            "suggest_rating_style",
            "suggest_rating_score",
            "suggest_production_year",
            "suggest_duration",
            "suggest_intent_action",
            "suggest_intent_data_id",
            "suggest_intent_data",
    };

    /**
     * Used both as the asset name and as the file name under SearchFileUtils' path.
     */
    private static String DEFAULT_IMAGE_NAME = "default_image_icon_androidtv_search.png";

    private static UriMatcher buildUriMatcher()
    {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = SearchContract.AUTHORITY;

        matcher.addURI(authority, "search_suggest_query", 1);
        matcher.addURI(authority, "search_suggest_query/*", 1);

        return matcher;
    }

    /**
     * Holds the cursor that buildMatrixCursor builds. query resets it to null, so an empty or
     * failed search returns null rather than the previous rows.
     */
    private MatrixCursor cursor;
    private Handler handler;
    /**
     * Written by the response callbacks and buildMatrixCursor, and polled by the thread inside
     * runSearch.
     */
    private volatile boolean waiting;
    /**
     * Kept across queries, because its page and extra context are sent with the next query. It is
     * set to null on failure.
     */
    private volatile SearchResult searchResult;

    @Override
    public boolean onCreate()
    {
        // Requests are posted to the main looper through this handler, while runSearch blocks the
        // calling thread.
        handler = new Handler(Looper.getMainLooper());
        initDefaultImageAsync();
        return true;
    }

    private void initDefaultImageAsync()
    {
        ThreadPoolUtils.execIo(() ->
        {
            copyDefaultImage();
        });
    }

    private void copyDefaultImage()
    {
        String defaultImagePath = SearchFileUtils.getFilePath(DEFAULT_IMAGE_NAME);

        TVCommonLog.i("AndroidTV_Search_", "initDefaultImage " + defaultImagePath);

        // The copy happens only once; an existing file is kept.
        if (!new File(defaultImagePath).exists())
        {
            FileUtils.copyAssetToFile(getContext(), DEFAULT_IMAGE_NAME, defaultImagePath);
        }
    }

    private Uri getDefaultImageUri()
    {
        String defaultImagePath = SearchFileUtils.getFilePath(DEFAULT_IMAGE_NAME);
        // Because the copy runs asynchronously, the file behind this Uri may not exist yet on an
        // early query.
        return Uri.fromFile(new File(defaultImagePath));
    }

    @Override
    public String getType(Uri uri)
    {
        // Every Uri reports the suggestion MIME type. insert, delete and update do nothing, so the
        // provider only serves queries.
        return SearchManager.SUGGEST_MIME_TYPE;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        boolean enable = AndroidTvConfig.isSearchEnabled(getContext());
        TVCommonLog.i("AndroidTV_Search_", "search enable " + enable);
        // Returns null when search is disabled, before any shared state is touched.
        if(!enable) return null;
        // Clears the shared field. The local variable below shadows it and receives runSearch's
        // return value.
        cursor = null;
        Cursor cursor = null;

        // A Uri that does not match leaves the result null.
        if (URI_MATCHER.match(uri) == 1)
        {
            SearchQuery searchQuery = new SearchQuery();
            searchQuery.selection = selection;
            searchQuery.selectionArgs = selectionArgs;

            if(searchResult != null)
            {
                searchQuery.pageContext = searchResult.pageContext;
                searchQuery.extraContext = searchResult.extraContext;
            }

            final String limit = uri.getQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT);
            // Only an all-digit limit is parsed. For example, "20" sets limit 20, while "-5" or
            // "abc" leave it unset. A digit string too large for an int makes parseInt throw.
            if(!TextUtils.isEmpty(limit) && TextUtils.isDigitsOnly(limit))
            {
                searchQuery.limit = Integer.parseInt(limit);
            }
            cursor = runSearch(searchQuery);
        }

        TVCommonLog.i("AndroidTV_Search_", "query, uri:" + uri + ", Cursor:" + cursor + ",authMatcher:" + SearchContract.AUTHORITY);

        if(cursor != null)
        {
            // The scheduler is notified only when a cursor is actually returned.
            RecommendScheduler.onSearchPerformed();
        }

        return cursor;
    }

    // Posts the request to the main thread and blocks until the response arrives
    private Cursor runSearch(SearchQuery query)
    {
        // waiting is set before posting, so the loop cannot see an earlier false.
        waiting = true;
        handler.post(() -> postSearch(query));

        // Polls every 50 ms. The loop has no timeout: it ends only when waiting is cleared or the
        // thread is interrupted.
        while (waiting)
        {
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
                // Restores the interrupt flag and gives up with null.
                Thread.currentThread().interrupt();
                return null;
            }
        }

        // A null or empty list leaves cursor null, so query returns null.
        buildMatrixCursor(searchResult != null ? searchResult.dataList : null);

        return cursor;
    }

    private void postSearch(SearchQuery query)
    {
        requestSearch(query);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void buildMatrixCursor(List<AndroidSearchData> searchDataList)
    {
        TVCommonLog.i("AndroidTV_Search_", "buildMatrixCursor searchDataList " + (searchDataList != null ? searchDataList.size() : 0));

        if (searchDataList == null || searchDataList.size() == 0)
        {
            waiting = false;
            return;
        }

        // A new cursor is created for each search, and each item becomes one row.
        cursor = new MatrixCursor(SUGGEST_COLUMNS);

        for (AndroidSearchData searchData : searchDataList)
        {
            MatrixCursor.RowBuilder row = cursor.newRow();

            row.add("_id", searchData.id);
            row.add("suggest_text_1", searchData.title);
            row.add("category", "");
            row.add("suggest_text_2", searchData.subTitle);
            row.add("video_url", "");
            row.add("bg_image_url", "");
            row.add("studio", "");

            // An item without an image gets the local default file Uri instead.
            if(TextUtils.isEmpty(searchData.imageUrl))
            {
                row.add("suggest_result_card_image", getDefaultImageUri());
                TVCommonLog.e("AndroidTV_Search_", "buildMatrixCursor imageUrl " + searchData.imageUrl);
            }
            else
            {
                row.add("suggest_result_card_image", searchData.imageUrl);
            }

            // Content type, size, audio, rating, year and duration are the same fixed values for
            // every row.
            row.add("suggest_content_type", "video/mp4");
            row.add("suggest_is_live", false);
            row.add("suggest_video_width", 1920);
            row.add("suggest_video_height", 1080);
            row.add("suggest_audio_channel_config", "2.0");

            row.add("suggest_purchase_price", "");
            row.add("suggest_rental_price", "");

            row.add("suggest_rating_style", 5);
            row.add("suggest_rating_score", 3.5f);
            row.add("suggest_production_year", 2017);

            row.add("suggest_duration", 0);

            row.add("suggest_intent_action", "com.androidtv.search.open");
            row.add("suggest_intent_data_id", "");
            // Appends two fixed parameters with '&'. For example, "x?a=1" becomes
            // "x?a=1&stay_flag=1&pull_from=androidTV".
            row.add("suggest_intent_data", searchData.uri + "&stay_flag=1&pull_from=androidTV");
        }

        waiting = false;
    }

    private void requestSearch(SearchQuery searchQuery)
    {
        TVCommonLog.i("AndroidTV_Search_", "search query:" + searchQuery);

        SearchRequest request = new SearchRequest(searchQuery);

        request.setRequestMode(3);
        request.setMethod(1);
        // Both callbacks record the outcome and clear waiting, which ends the polling loop in
        // runSearch.
        InterfaceTools.netWorkService().get(request, new ITVResponse()
        {
            @Override
            public void onSuccess(Object result, boolean fromCache)
            {
                handleSearchResult((SearchResult) result, fromCache);
            }

            public void handleSearchResult(SearchResult result, boolean fromCache)
            {
                // searchResult is written before waiting is cleared. Since both fields are
                // volatile, the polling thread sees the new result once it reads false.
                searchResult = result;
                waiting = false;
            }

            @Override
            public void onFailure(TVRespErrorData errData)
            {
                TVCommonLog.w("AppResponseHandler", errData.errMsg);
                // On failure, searchResult is cleared and the polling loop is
                // released.
                searchResult = null;
                waiting = false;
            }
        });
    }
}
