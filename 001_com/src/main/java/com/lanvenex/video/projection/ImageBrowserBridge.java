/*
 * Serves as a playback bridge for an image viewer during projection. Every callback except play
 * control is forwarded unchanged to ProjectionPlayUtils, with this instance as the first argument.
 * Play control handles a stop request itself: it broadcasts a stop action and then removes this
 * bridge through ProjectionHelper.
 */
package com.lanvenex.video.projection;

import android.content.Intent;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.RPCProjectionQueryModel;
import com.lanvenex.projection.common.entity.RPCProjectionQueryReplyModel;
import com.lanvenex.projection.common.plugin.IPlayInterfaceBridge;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.caster.context.ContextOptimizer;

import projection.ProjectionPlayUtils;

import org.json.JSONObject;

class ImageBrowserBridge implements IPlayInterfaceBridge {

    @Override
    public void onPlay(ProjectionPlayControl control, PhoneInfo phone) {
        ProjectionPlayUtils.startPlayWithControl(this, control, phone);
    }

    @Override
    public void onSync(String item) {
        ProjectionPlayUtils.sendPlayMessage(this, item);
    }

    @Override
    public void onPlayControl(ProjectionPlayControl control) {
        if (control != null) {
            TVCommonLog.i("ImageBrowserBridge", "onPlayControl playAction=" + control.playAction);
            // Only the exact action string stop is acted on. Other actions are only logged, and a
            // null control is ignored without any logging.
            if ("stop".equals(control.playAction)) {
                Intent action = new Intent("com.lanvenex.icagent.ui.image.ACTION_STOP_PLAY");
                // The broadcast is sent from the application context, so it does not depend on any
                // activity being in the foreground.
                ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), action);

                ProjectionHelper.removePlayInterfaceBridge(this);
            }
        }
    }

    @Override
    public RPCProjectionQueryReplyModel playQuery(RPCProjectionQueryModel params) {
        return ProjectionPlayUtils.queryPlayState(this, params);
    }

    @Override
    public boolean onSetting(String item, JSONObject params) {
        return ProjectionPlayUtils.handlePlayCommand(this, item, params);
    }

    /**
     * The names do not line up one to one: onRewind calls ProjectionPlayUtils.seekTo, onSeek calls
     * setDuration, and seekTo calls setStartTime.
     */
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
