package player.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;

import java.util.Map;

/**
 * @brief 视频信息请求器
 */
public interface VideoInfoProvider {
    /**
     * @brief 视频信息请求消息回调
     */
    interface VideoInfoListener {
        /**
         * @param errno   错误码
         * @param mediaInfo  直播流信息
         */
        void onLiveInfoReceived( int errno,TVKLiveVideoInfo mediaInfo);
        /**
         * @param errno     错误码
         * @param info      直播流信息
         */
        void onLiveInfoError(int errno, TVKLiveVideoInfo info);
    }
    /**
     * @param listener 视频信息请求回调
     */
    void setListener(VideoInfoListener listener);
    /**
     * 请求视频信息
     *
     * @param userInfo  用户信息
     * @param videoInfo 请求参数
     * @param infoRefer 请求方式
     *
     * @return errCode(错误码)
     */
    int requestLiveVideoInfo(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String vinfoParam,
                         int infoRefer, boolean defaultSelectTimeshift);
    /**
     * 请求视频信息
     *
     * @param userInfo  用户信息
     * @param vid       vid
     * @param cid       cid
     * @param extraRequestParamsMap 扩展请求参数
     *
     * @return errCode(错误码)
     */
    int requestVideoInfo(TVKUserInfo userInfo, String vid, String cid, Map<String, String> extraRequestParamsMap);
    /**
     * @brief 请求直播流信息
     *
     * @param userInfo                 用户信息
     * @param vid                      vid
     * @param cid                      cid
     * @param extraRequestParamsMap    扩展请求参数
     *
     * @return errno(错误码)
     */
    int requestLiveStreamInfo(TVKUserInfo userInfo,String vid, String cid, Map<String, String>
            extraRequestParamsMap);
}
