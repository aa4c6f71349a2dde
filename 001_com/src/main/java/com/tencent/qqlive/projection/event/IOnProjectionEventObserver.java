/*
 * Contract for receivers of projection commands. ProjectionEvent keeps a list of these and fans
 * each incoming command out to them. Every method has an empty default, so an observer overrides
 * only what it handles. A null or false from playQuery, onSetting or onConfigNet means not
 * handled, and the dispatcher then asks the next observer.
 */
package com.tencent.qqlive.projection.event;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.lanvenex.transmissionsdk.network.NetworkConfig;

import org.json.JSONObject;

public interface IOnProjectionEventObserver {
    @Deprecated
    String SYNC_TYPE_ALL = "all";
    @Deprecated
    String SYNC_TYPE_PLAYABILITY = "play_cap";
    @Deprecated
    String SYNC_TYPE_FEATURE_ABILITY = "feature";
    @Deprecated
    String SYNC_TYPE_VOLUME = "volume";
    @Deprecated
    String SYNC_TYPE_VIDEO = "video";
    @Deprecated
    String SYNC_TYPE_DANMU = "danmu";
    @Deprecated
    String SYNC_TYPE_SETTING_SYNC = "sync";

    /**
     * phoneInfo is null when the incoming phone description string was empty.
     */
    default void onPlay(ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
    }

    /**
     * 同步数据到电视
     *
     * @param data 同步数据
     */
    default void onSync(String data) {
    }

    /**
     * 搜索
     */
    default RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel reqModel) {
        // A reply whose string is non-empty ends the search, and later observers are not asked.
        return null;
    }

    default void onPlayControl(ProjectionPlayControl ppc) {
    }

    /**
     * 按键消息
     */
    default void onKeyEvent(int cmd) {
    }

    /**
     * log日志上传
     */
    default void onLogUpload(ProjectionLogUploadMessage message) {
    }

    /**
     * 前进
     *
     */
    default void onSeek(long second) {
    }

    /**
     * 后退
     *
     */
    default void onRewind(long second) {
    }

    /**
     * 同步电视设置
     *
     */
    default boolean onSetting(String item, JSONObject value) {
        // Returning true stops dispatch, so later observers never see this setting.
        return false;
    }

    /**
     * 获取是否远程连接
     */
    default boolean isRemote() {
        // Only the first addEventObserver call acts on this, through initIpc; values from later
        // observers have no effect.
        return false;
    }

    /**
     * 配置网络环境
     */
    default NetworkConfig onConfigNet() {
        // ProjectionEvent uses the first non-null config from any observer.
        return null;
    }

    default void seekTo(long position) {
    }

    /**
     * 自己监听此接口用于接受切换观察者onEventChangeObserverUpdate中的接口
     */
    default void onEventChangeObserverUpdate(IOnEventChangeObserver onEventChangeObserver) {
    }


    /**
     * ProjectionEvent discards this return value.
     */
    default boolean onMessage(String tmMessage) {
        return false;
    }
}
