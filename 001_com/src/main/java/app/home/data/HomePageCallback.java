package app.home.data;

import com.lanvenex.video.logic.stat.TVErrorUtil;

/**
 * Receives home page load events. isActive lets the caller check whether the receiver is still
 * interested.
 */
public interface HomePageCallback {

    //数据列表更新，isCache标识是否来自缓存
    void onDataUpdated(boolean isCache, String pageID, String tabID,
                       boolean first, boolean fromSwitch);

    //页面loading状态改变，用于页面显示
    void onLoadingChanged(boolean isLoading);

    //Tab切换引起的内容载入完成
    void onTabChanged(String pageID, String tabID, boolean isTabDirty);

    // 缓存错误
    void onCacheError(String pageID, TVErrorUtil.TVErrorData errorData, boolean hasOldCahce);
    void onNetworkError(String pageID, TVErrorUtil.TVErrorData errorData, boolean hasOldCahce);
    /**
     * The flag says whether the diff came from a network response rather than the cache.
     */
    void onDiffReady(HomePageDiff diff, boolean fromNetwork);

    boolean isActive();
}
