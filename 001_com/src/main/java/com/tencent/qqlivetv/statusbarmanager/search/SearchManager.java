/*
 * Keeps a pool of hot-search titles for the status bar and picks one at random to show, at most
 * once per second. updateSearchTitleAndSource is the entry point: it rebuilds the pool from the
 * last good server response plus a local pool, picks a title, may send a network request, and
 * passes the listener a JSON string holding the title and whether it came from the local pool. A
 * request goes out only when forced or when mIsNeedRequestSearch is set, either by a 24-hour timer
 * or by the retry rule in the response handler. Both timers and the request posting run on a
 * main-looper Handler.
 */
package com.tencent.qqlivetv.statusbarmanager.search;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热搜结果管理
 */
public class SearchManager {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile SearchManager mInstance;
    // 热搜展示更新回调
    private UpdateSearchListener mUpdateSearchListener = null;
    // 热搜数据
    public SearchResponseInfo mSearchResponseInfo = null;
    // 每隔24h更新热搜数据
    public boolean mIsNeedRequestSearch = false;
    // 是否需要进行热搜展示更新
    public boolean mIsReachSearchUpdateTime = true;
    // 搜索池
    private final ArrayList<String> mReqSearchPool = new ArrayList<>();
    /**
     * Rebuilt on every pool update and capped at 5 titles; getQueryAndSource checks membership
     * here to set isFromLocal.
     */
    private final ArrayList<String> mLocalSearchPool = new ArrayList<>();
    /**
     * Server titles first, then local ones, with duplicates kept, so a title present in both lists
     * is twice as likely to be picked.
     */
    private final ArrayList<String> mSearchPool = new ArrayList<>();

    // 请求成功标志位
    public boolean mIsRequestSuccess = false;
    // 当前搜索池大小
    private int mSearchPoolSize = 0;
    // 当前标题
    private String mQueryTitle = "";
    // 连续请求失败次数
    private int failCount = 0;

    /**
     * Reopens the display gate one second after each shown update, which limits
     * updateSearchTitleAndSource to one effective update per second.
     */
    private Runnable mSyncSearchTitleRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("SearchManager", "SearchManager mIsReachSearchUpdateTime  = " + mIsNeedRequestSearch);
            mIsReachSearchUpdateTime = true;
        }
    };

    /**
     * Fires 86,400,000 ms (24 hours) after a request is sent and re-arms the request flag, so the
     * next display update sends a fresh request.
     */
    private Runnable mSyncSearchRepTopRunnable = new Runnable() {
        @Override
        public void run() {
            TVCommonLog.i("SearchManager", "StatusbarManager isReachRequestTime  = " + mIsNeedRequestSearch);
            mIsNeedRequestSearch = true;
        }
    };

    /**
     * Bound to the main looper, so the posted network call and both timers run on the main thread.
     */
    private Handler mHandler;

    private SearchManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static SearchManager getInstance() {
        if (mInstance == null) {
            synchronized (SearchManager.class) {
                if (mInstance == null) {
                    mInstance = new SearchManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends a GET through the shared network service; a new SearchResponseHandler receives the
     * result and updates the pool and the retry state.
     */
    public void sendTopSearchReq() {
        TVCommonLog.i("SearchManager", "sendSearchReq");
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setRequestMode(3);
        InterfaceTools.netWorkService().get(searchRequest, new SearchResponseHandler());
    }

    // 根据热搜数据更新热搜池
    public void updateReqSearchPool() {
        // Needs mSearchResponseInfo and its titles to be non-null; handleSearchResponse calls this
        // only after checking that titles is non-empty.
        mReqSearchPool.clear();
        mReqSearchPool.addAll(mSearchResponseInfo.titles);
        TVCommonLog.i("SearchManager", "updateReqSearchPool mReqSearchPool.size() " + mReqSearchPool.size());
    }

    // 更新Native缓存的搜索条目
    private void getLocalSearchPool() {
        final String keys = "";
        TVCommonLog.i("SearchManager", "nativeGetLocalSearchPool enter search = " + keys);
        // Cleared before parsing, so an empty key string leaves the pool empty rather than stale.
        mLocalSearchPool.clear();
        if (TextUtils.isEmpty(keys)) {
            return;
        }
        // Entries are separated by a literal "|||"; empty pieces are skipped and at most 5 are
        // kept, e.g. "a||||||b" splits into "a", "", "b" and keeps a and b.
        final String[] split = keys.split("\\|\\|\\|");
        for (String title : split) {
            if (title.isEmpty()) {
                continue;
            }
            final int maxCacheTime = 5;
            if (mLocalSearchPool.size() >= maxCacheTime) {
                break;
            }

            mLocalSearchPool.add(title);
            TVCommonLog.i("SearchManager", "nativeGetLocalSearchPool title = " + title);
        }
        TVCommonLog.i("SearchManager", "nativeGetLocalSearchPool  size = " + mLocalSearchPool.size());
    }

    // 更新热搜池
    private void updateSearchPool() {
        // 从缓存中取
        getLocalSearchPool();
        mSearchPool.clear();
        mSearchPool.addAll(mReqSearchPool);
        mSearchPool.addAll(mLocalSearchPool);
        TVCommonLog.i("SearchManager", "updateSearchPool  mSearchPoolsize = " + mSearchPool.size());
    }

    // 更新搜索标题
    private void updateSearchTitle() {
        // Locks on the instance so clearing the pools and picking an index from them cannot
        // interleave between threads.
        synchronized (this) {
            updateSearchPool();
            mSearchPoolSize = mSearchPool.size();
            TVCommonLog.i("SearchManager", "updateSearchTitle mSearchPool.size() = " + mSearchPoolSize);
            // With an empty pool the previous title stays in place; before any pick it is "".
            if (mSearchPoolSize > 0) {
                // 随机生成搜索标题
                int number = new Random().nextInt(mSearchPoolSize);
                mQueryTitle = mSearchPool.get(number);
                TVCommonLog.i("SearchManager", "updateSearchTitle  number = " + number + "title = " + mQueryTitle);
            }
        }
    }

    /**
     * 获取当前热搜源以及title
     */
    private String getQueryAndSource() {
        // 判断是否使用native缓存的查询词
        final boolean isFromLocal = mLocalSearchPool != null && mLocalSearchPool.contains(mQueryTitle);
        // isFromLocal is true whenever the title is in the local pool, even if the server also
        // sent it; the result looks like {"title":"abc","isFromLocal":false}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", mQueryTitle);
            jsonObject.put("isFromLocal", isFromLocal);
        } catch (JSONException e) {
            // If a put fails, the JSON is still returned but lacks the keys that were not yet
            // added.
            TVCommonLog.e("SearchManager", "updateUserInfo json error");
        }
        String query = jsonObject.toString();
        TVCommonLog.i("SearchManager", "getQueryAndSouce query:" + query);
        return query;
    }

    // 更新搜索标题以及源
    public void updateSearchTitleAndSource() {
        TVCommonLog.i("SearchManager", "updateSearchTitleAndSource mIsNeedRequestSearch =" + mIsNeedRequestSearch);
        // While the gate is closed the call does nothing, including no request check.
        if (mIsReachSearchUpdateTime) {
            updateSearchTitle();
            // The request check runs after the title is picked, so a new response only affects
            // later picks.
            reqTopSearch(false);

            // 更新热搜源及title
            String query = getQueryAndSource();
            if (mUpdateSearchListener != null) {
                mUpdateSearchListener.onUpdate(query);
            }

            // Closed right after notifying and reopened by mSyncSearchTitleRunnable;
            // removeCallbacks keeps the one-second timers from stacking.
            mIsReachSearchUpdateTime = false;
            //每1s更新一次展示
            mHandler.removeCallbacks(mSyncSearchTitleRunnable);
            mHandler.postDelayed(mSyncSearchTitleRunnable, 1000L);
        }
    }

    public void reqTopSearch(boolean isForceRequest) {
        TVCommonLog.i("SearchManager", "reqTopSearch operate = " + isForceRequest + ",mIsNeedRequestSearch =" + mIsNeedRequestSearch);
        // The flag starts false, so the first request needs a forced call; afterwards the 24-hour
        // timer or a failure retry re-arms it.
        if (isNeedRueryRequest(isForceRequest)) {
            // Posted, so the send runs after the current call returns, while the flag is cleared
            // and the 24-hour timer restarted at once.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i("SearchManager", "reqTopSearch send request");
                    getInstance().sendTopSearchReq();
                }
            });
            mIsNeedRequestSearch = false;
            mHandler.removeCallbacks(mSyncSearchRepTopRunnable);
            mHandler.postDelayed(mSyncSearchRepTopRunnable, 86400000L);
        }
    }

    // 判断是否需要更新热点数据
    private boolean isNeedRueryRequest(boolean operate) {
        // A forced request clears the success flag and the failure count, so the retry rule below
        // starts over.
        if (operate) {
            this.mIsRequestSuccess = false;
            this.failCount = 0;
        }
        return operate || mIsNeedRequestSearch;
    }

    public void setUpdateUserInfoListener(UpdateSearchListener listener) {
        this.mUpdateSearchListener = listener;
    }

    public interface UpdateSearchListener {
        void onUpdate(String query);
    }

    private class SearchResponseHandler extends ITVResponse {

        @Override
        public void onSuccess(Object data, boolean isCache) {
            handleSearchResponse((SearchResponseInfo) data, isCache);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Before any success, failures 1 and 2 re-arm the flag for a retry on the next display
            // update; the third does not, which leaves only the 24-hour timer or a forced request.
            // After a success, failures never re-arm.
            failCount++;
            if (!mIsRequestSuccess && failCount < 3) {
                mIsNeedRequestSearch = true;
            }
            if (errData != null) {
                TVCommonLog.e("AppResponseHandler", "SearchManager SearchResponse onFailure errMsg=" + errData.toString());
            }
        }

        public void handleSearchResponse(SearchResponseInfo response, boolean isCache) {
            TVCommonLog.i("AppResponseHandler", "SearchManager SearchResponse success ");
            // A response counts as good only with resultCode 0 and a non-empty title list; it is
            // handled the same whether or not it came from cache.
            if (response != null && response.resultCode == 0 && response.titles != null && response.titles.size() > 0) {
                mSearchResponseInfo = response;
                updateReqSearchPool();
                mIsRequestSuccess = true;
                failCount = 0;
            } else {
                // An empty or failed response counts against the same retry limit as a network
                // failure.
                failCount++;
                if (!mIsRequestSuccess && failCount < 3) {
                    mIsNeedRequestSearch = true;
                }
            }
        }
    }
}
