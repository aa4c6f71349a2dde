package app.projection;

import com.google.gson.JsonObject;
import com.lanvenex.projection.common.entity.ProjectionServerInfo;
import com.lanvenex.projection.lan.model.ProjectionClientInfo;
import com.lanvenex.projection.lan.model.ProjectionUserInfo;
import com.lanvenex.projection.lan.model.ProjectionVideoInfo;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;

/**
 * 投屏sdk业务逻辑处理
 */
public interface ProjectionEventListener {

    /**
     * 客户端连接投屏服务
     * @param client 客户端信息
     */
    void onDeviceConnected(ProjectionClientInfo client);

    /**
     * 直连消息通知
     * @param deviceInfo 发送者的设备信息
     * @param request 请求消息
     */
    void onDirectMsg(DeviceInfo deviceInfo, TmMessage request);

    /**
     * 客户端断开投屏
     * @param client 客户端信息
     */
    void onDeviceDisconnected(ProjectionClientInfo client);

    /**
     * 服务启动成功回调
     * @param protocolVersion 协议版本
     * @param serverInfo 服务信息
     */
    void onServerStart(int protocolVersion, ProjectionServerInfo serverInfo);

    /**
     * 服务停止
     */
    void onServerStop();

    /**
     * 播放视频
     * @param videoInfo 视频信息
     * @param userInfo 用户信息
     * @param extra 额外上下文
     */
    void onPlay(ProjectionVideoInfo videoInfo, ProjectionUserInfo userInfo, JsonObject extra);

    /**
     * play_control 通知
     * @param action 控制类型
     * @param videoInfo 视频信息
     * @param userInfo 用户信息
     */
    void onPlayControl(String action, ProjectionVideoInfo videoInfo, ProjectionUserInfo userInfo);

    /**
     * 透传消息通知
     * @param request 请求消息
     * @return TmReplyMessage
     */
    TmReplyMessage onCastConnect(TmMessage request);

    /**
     * 播放进度及音量控制
     */
    void seekTo(long i);
    /**
     * Playback position and volume callbacks; units of the values are defined by the caller.
     */
    void onRewind(long s);
    void onSeek(long s);
    void onVolume(int i);
    void onVolumePlus(int plus);
    void onVolumeReduction(int reduction);
}
