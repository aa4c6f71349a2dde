package com.tencent.qqlive.mediaplayer.live;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;

import java.util.Map;

/**
 * 根据频道ID来获得流地址
 * @note
 * 支持获得dlna流地址
 * 支持获得直播流地址
 */
public interface IGetLiveInfo {
    // live stream format
	// 流格式
    public static final int LIVE_STREAM_FORMAT_AUTO = 0;
    /**
     * These constants are the values for liveFormat in preloadLiveInfo and getLiveInfo. getDlnaUrl
     * and inquireInfo take no format argument.
     */
    public static final int LIVE_STREAM_FORMAT_FLV = 1;
    /**
     * The values are 0, 1 and 2 in sequence, not bit flags. Combining FLV | HLS gives 3, which
     * matches none of them, so callers pass exactly one constant.
     */
    public static final int LIVE_STREAM_FORMAT_HLS = 2;

    /**
     * 客户端获得节目信息的回调
     */
    public interface OnGetLiveInfoListener {

        /**
         * notify ui when error occurs.
         * nRequestId 请求ID
         * errInfo 错误信息
         */
    	// 获得节目信息失败
        void onGetLiveInfoFailed(int nRequestId, LiveProgInfo errInfo);
        
        /**
         * notify ui when succeed.
         * nRequestId 请求ID
         * errInfo 节目信息
         */
        // 获得节目信息成功
        void onGetLiveInfoSucceed(int nRequestId, LiveProgInfo errInfo);
    }

    /**
     * set get live info listener
     * @param listener get live info listener
     * listener 获得节目信息的回调
     */
    // 设置获取直播信息的listener
    public void setOnGetLiveInfoListener(OnGetLiveInfoListener listener);

    /**
     * preload live info
     * @param userInfo user information
     * @param strEpisodeId episode ID
     * @param liveType live type
     * @param liveFormat live format, type is LIVE_STREAM_FORMAT_AUTO/LIVE_STREAM_FORMAT_FLV/LIVE_STREAM_FORMAT_HLS
     * @param useCkey whether to use cKey
     * @param mapParams input parameters
     * @return request ID, need by stop function.
     
     * return 获得节目信息的请求ID, 可以通过这个请求ID停止这次节目信息的获取
     * userInfo  用户信息
     * strEpisodeId 频道ID
     * liveFormat 流格式， 可以为自动，flv, hls
     * useCkey 是否使用cKey
     */
    public int preloadLiveInfo(TVK_UserInfo userInfo, String strEpisodeId, String liveType, int liveFormat, boolean useCkey, Map<String, String> mapParams);

    /**
     * get live info
     * @param userInfo user information
     * @param PlayerVideoInfo video information
     * @return request ID, need by stop function.
     
     * userInfo 用户信息
     * playerVideoInfo 视频信息
     * liveFormat 流格式，可以为自动，flv, hls
     * useCKey 是否使用CKey
     * return 返回请求ID，可以通过这个请求ID停止这次节目信息的获取
     */
    public int getLiveInfo(TVK_UserInfo userInfo, TVK_PlayerVideoInfo PlayerVideoInfo, String liveType, int liveFormat, boolean useCKey);
    
    
    /**
     * get dlna url.
     * @param userInfo user information
     * @param strEpisodeId episode ID
     * @param liveType play back
     * @param mapParams input parameters
     * @return request ID, need by stop function.
     
     * return DLNA 节目信息的请求ID, 可以通过这个请求ID 停止这次Dlna节目信息的获取
     * userInfo 用户信息
     * StrEpisodeId 频道ID
     * livetype 播放类型
     * mapParams 输入参数
     */
    // dlna单流地址
    public int getDlnaUrl(TVK_UserInfo userInfo, String strEpisodeId, String liveType, Map<String,String> mapParams);

    /**
     * inquire info
     * @param userInfo user information
     * @param strLiveType play back
     * @param strEpisodeId episode ID
     * @param mapParams input parameters
     * @return request ID, need by stop function.
     
     * return 查询请求ID，可以通过这个请求ID停止这次查询
     * userInfo 用户信息
     * strLiveType 播放类型
     * strEpisodeId 频道ID
     * mapParams 输入参数
     */
    public int inquireInfo(TVK_UserInfo userInfo, String strLiveType, String strEpisodeId, Map<String,String> mapParams);

    /**
     * 停止播放
     * @param requestId request ID
     */
    public void stopPlay(int requestId);
}
