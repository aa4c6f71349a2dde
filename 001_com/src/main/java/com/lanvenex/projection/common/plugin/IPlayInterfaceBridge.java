package com.lanvenex.projection.common.plugin;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;

import org.json.JSONObject;

/**
 * 播放器接口的反转实现.
 */
public interface IPlayInterfaceBridge {
    //执行开始播放，播放视频Url，不建议直接使用
    void onPlay(ProjectionPlayControl ppc, PhoneInfo phoneInfo);

    //执行播放控制
    void onPlayControl(ProjectionPlayControl ppc);

    //查询播放信息，已经阻塞逻辑
    RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel queryModel);

    //执行播放快进，快退
    void onSeek(long time);

    //执行播放快退
    void onRewind(long time);

    //精确定位
    void seekTo(long time);

    //转发云能力的信息
    void onSync(String result);

    //message setting
    boolean onSetting(String item, JSONObject jsonObject);
}
