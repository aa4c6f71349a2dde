package app.home.data;

import com.lanvenex.video.logic.stat.TVErrorUtil;

/**
 * Receives the home data adapter's events for a channel (or for all channels, registered under
 * the key "channel_id_all").
 */
public interface HomePageCallback {

    // 下一页数据请求结果
    void onNextPageResult(boolean hasResult, String channelId, String pageContext,
                       boolean dataChanged, boolean isPageEnd);

    // 首页信息（频道列表）就绪，fromCache标识是否来自缓存
    void onHomePageInfoGet(boolean fromCache);

    // 频道下一页载入完成
    void onChannelPageUpdateResult(String channelId, String pageContext, boolean isPageEnd);

    // 频道列表错误
    void onChannelListError(String channelId, TVErrorUtil.TVErrorData errorData, boolean isCache);

    // 频道首页错误
    void onChannelFirstPageError(String channelId, TVErrorUtil.TVErrorData errorData, boolean isCache);

    /**
     * The flag says whether the diff came from a network response rather than the cache.
     */
    void onChannelPageUpdate(HomePageDiff diff, boolean fromNetwork);

    /**
     * True when page updates must reach this receiver on the main thread (they are posted there);
     * false lets them be delivered on the calling thread at once.
     */
    boolean isActive();
}
