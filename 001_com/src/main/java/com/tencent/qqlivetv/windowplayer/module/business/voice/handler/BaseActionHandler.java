/*
 * Shared base for Intent-based voice handlers. It keeps the context plus the player and session,
 * which subclasses such as EpisodeHandler store on each handleProtocol call so that their helper
 * methods can reach them.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice.handler;

import android.content.Context;
import android.content.Intent;

import com.tencent.qqlivetv.windowplayer.module.business.voice.IPlayProtocolHandler;

import app.keys.EventBus2;

import app.player2.MediaPlayerManager;

public abstract class BaseActionHandler implements
        IPlayProtocolHandler<Intent> {
    protected Context context;

    protected MediaPlayerManager player;

    protected EventBus2 session;
}
