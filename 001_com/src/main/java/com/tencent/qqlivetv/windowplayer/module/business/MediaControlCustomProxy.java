/*
 * Lets media-session command bundles be handled by a PlayerProtocolDispatcher and its handler set.
 * dispatch copies _action, _command and an optional position from the Bundle into an Intent and
 * passes it to the dispatcher. initHandlers must run before dispatch, or dispatch returns null.
 * release drops the dispatcher, so a later initHandlers builds a new one.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.business.voice.PlayerProtocolDispatcher;
import com.tencent.qqlivetv.windowplayer.module.business.voice.ProtocolResult;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.EpisodeHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.LiveHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoiceDefHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoicePlayHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoicePlaySpeedHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoiceSkipFilmStartEndHandler;
import com.tencent.qqlivetv.windowplayer.module.business.voice.handler.VoiceVolumeHandler;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

public class MediaControlCustomProxy {
    /**
     * Null until initHandlers runs, and null again after release.
     */
    private PlayerProtocolDispatcher<Intent> dispatcher;
    private Context context;

    public MediaControlCustomProxy() {
        // The context is read once at construction and shared by every handler that initHandlers
        // creates.
        context = MediaPlayerLifecycleManager.getInstance().getContextWrapper();
    }

    public ProtocolResult dispatch(final Bundle extras, final MediaPlayerManager playerManager, final EventBus2 playerEventBus) {
        final String action = extras.getString("_action");
        final String command = extras.getString("_command");
        TVCommonLog.i("MediaControlCustomProxy", "action: " + action + ", command: " + command);
        // Only these keys are copied, position only when it is non-empty, so any other extras
        // never reach the handlers.
        final Intent intent = new Intent();// 包装一下Bundle
        intent.putExtra("_action", action);
        intent.putExtra("_command", command);
        final String position = extras.getString("position");
        if (!TextUtils.isEmpty(position)) {
            intent.putExtra("position", position);
        }
        // Returns null whenever initHandlers has not run or release has been called.
        return dispatcher != null ? dispatcher.dispatchProtocol(intent, playerManager, playerEventBus,
                3) : null;
    }

    public void initHandlers() {
        // A second call returns early and keeps the existing handlers. Each handler is built with
        // the shared context, in the order live, default, volume, speed, skip start/end, episode,
        // play.
        if (dispatcher != null) {
            return;
        }

        dispatcher = new PlayerProtocolDispatcher<>();

        // 直播
        dispatcher.registerHandler(new LiveHandler(context));
        // 默认的
        dispatcher.registerHandler(new VoiceDefHandler(context));
        // 音量
        dispatcher.registerHandler(new VoiceVolumeHandler(context));
        // 快进快退(倍速)
        dispatcher.registerHandler(new VoicePlaySpeedHandler(context));
        // 跳过开头结尾
        dispatcher.registerHandler(new VoiceSkipFilmStartEndHandler(context));
        // 选集
        dispatcher.registerHandler(new EpisodeHandler(context));
        // 播放 暂停 标题 恢复
        dispatcher.registerHandler(new VoicePlayHandler(context));
    }

    public void release() {
        // Unregisters every handler and clears the dispatcher; calling it again, or before
        // initHandlers, does nothing.
        if (dispatcher != null) {
            dispatcher.unregisterAll();
            dispatcher = null;
        }
    }
}
