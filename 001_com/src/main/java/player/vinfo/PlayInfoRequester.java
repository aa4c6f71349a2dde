package player.vinfo;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/**
 * @brief 播放信息请求器
 */
public interface PlayInfoRequester {
    /**
     * @brief 视频信息请求消息回调
     */
    interface PlayInfoCallback {
        /**
         * @brief 视频信息准备完成
         * @param errno          错误码
         * @param videoInfo      视频信息
         */
        void onVideoInfoReady(int errno, TVKVideoInfo videoInfo );
        /**
         * @brief 视频信息准备失败
         *
         * @param errno      错误码
         * @param msg        错误信息
         * @param dataRate   请求的清晰度
         * @param needPay    是否需要付费
         * @param payTip     付费提示
         */
        void onVideoInfoError(int errno, String msg, int dataRate, int needPay, final String payTip);
    }
    /**
     * @brief 设置视频信息请求回调
     */
    void setCallback(PlayInfoCallback callback);
    /**
     * @brief 请求视频信息
     *
     * @param userInfo  用户信息
     * @param videoInfo 请求参数
     * @param vinfoParam 请求的vinfo
     * @param infoRefer 请求方式
     *
     * @return 错误码
     */
    int requestPlayInfo(TVKUserInfo userInfo,
                        TVKPlayerVideoInfo videoInfo,
                        String vinfoParam,
                        int infoRefer,
                        int retryCount);
}
