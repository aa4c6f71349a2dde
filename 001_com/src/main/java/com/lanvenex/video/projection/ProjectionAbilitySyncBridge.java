/*
 * Answers phone-side capability queries about playback speed and forwards all other playback
 * callbacks to ProjectionPlayUtils. When onSync receives the key speed, it reads PlaySpeedConfig
 * and builds a PlaySpeedItem. That item holds whether speed is supported, the default speed and
 * the list of speeds as strings, and its JSON is pushed back through
 * ProjectionBridge.notifySyncChange under the same key. The remaining callbacks pass this instance
 * and their arguments straight through.
 */
package com.lanvenex.video.projection;

import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.entity.synctophone.PlaySpeedItem;
import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.model.PlaySpeed;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedList;

import projection.ProjectionPlayUtils;

import org.json.JSONObject;

/**
 * 投屏能力查询等功能.
 */
class ProjectionAbilitySyncBridge implements IPlayInterfaceBridge {

    @Override
    public void onSync(String item) {
        // Null or empty keys are logged as warnings and dropped. Any key other than speed is
        // logged and then ignored.
        if (TextUtils.isEmpty(item)) {
            TVCommonLog.w("ProjectionAbilitySyncBridge", "onSync error, item is empty");
            return;
        }
        TVCommonLog.i("ProjectionAbilitySyncBridge", "onSync, item=" + item);
        if ("speed".equals(item)) {
            // 获取TV端倍速能力
            PlaySpeedItem speedPlayCap = new PlaySpeedItem();
            speedPlayCap.setSupport(PlaySpeedConfig.isEnabled());

            // The speed list is fetched with a null argument, and the default speed is the entry
            // at the list's originIndex.
            PlaySpeedList speedList = PlaySpeedConfig.getSpeedList(null);
            PlaySpeed defaultSpeed = speedList.getSpeed(speedList.originIndex);
            // If no speed exists at originIndex, the value falls back to PlaySpeed.SPEED__ORIGIN,
            // so the reply still carries a default speed.
            if (defaultSpeed == null) {
                defaultSpeed = PlaySpeed.SPEED__ORIGIN;
            }
            speedPlayCap.setSpeed(defaultSpeed.speed);
            speedPlayCap.setList(ProjectionUtils.toSpeedStrings(speedList.speeds));

            String json = speedPlayCap.value.toString();
            // The phone receives this JSON only if ProjectionBridge has been given an event change
            // observer. Otherwise the notification is silently dropped.
            TVCommonLog.i("ProjectionAbilitySyncBridge", "onSync, return speedPlayCap=" + json);

            // 通知手机端拿到TV端真实的倍速能力
            ProjectionBridge.notifySyncChange(item, json);
        }
    }

    @Override
    public void onPlay(ProjectionPlayControl control, PhoneInfo phone) {
        ProjectionPlayUtils.startPlayWithControl(this, control, phone);
    }

    @Override
    public void onPlayControl(ProjectionPlayControl control) {
        ProjectionPlayUtils.updatePlayControl(this, control);
    }

    @Override
    public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel params) {
        return ProjectionPlayUtils.queryPlayState(this, params);
    }

    @Override
    public boolean onSetting(String item, JSONObject params) {
        return ProjectionPlayUtils.handlePlayCommand(this, item, params);
    }

    @Override
    public void onRewind(long playedTime) {
        ProjectionPlayUtils.seekTo(this, playedTime);
    }

    @Override
    public void onSeek(long duration) {
        ProjectionPlayUtils.setDuration(this, duration);
    }

    @Override
    public void seekTo(long pos) {
        ProjectionPlayUtils.setStartTime(this, pos);
    }
}
