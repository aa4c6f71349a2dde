package com.tencent.qqlivetv.tvplayer.event;

import android.view.KeyEvent;

import com.tencent.qqlivetv.media.MediaPlayerManager;

import java.util.ArrayList;

/**
 * One event on the player's event bus: a name, its arguments in order, and for key events the
 * KeyEvent and the player it was dispatched with.
 */
public class PlayerEvent {
    private String name;
    private final ArrayList<Object> args = new ArrayList<>();
    private KeyEvent keyEvent;
    private MediaPlayerManager playerManager;

    public PlayerEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEventName() {
        return name;
    }

    public String getEvent() {
        return name;
    }

    public String getType() {
        return name;
    }

    /**
     * Key events are named after their key code and action, so the name is the tag listeners
     * compare against.
     */
    public String getTag() {
        return name;
    }

    public ArrayList<Object> getArgs() {
        return args;
    }

    public ArrayList<Object> getParams() {
        return args;
    }

    public PlayerEvent addArg(Object arg) {
        args.add(arg);
        return this;
    }

    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    /**
     * Key code of the carried KeyEvent, or KEYCODE_UNKNOWN when the event has none.
     */
    public int getKeyCode() {
        return keyEvent == null ? KeyEvent.KEYCODE_UNKNOWN : keyEvent.getKeyCode();
    }

    /**
     * Action of the carried KeyEvent, or -1 when the event has none.
     */
    public int getAction() {
        return keyEvent == null ? -1 : keyEvent.getAction();
    }

    public boolean hasNoModifiers() {
        return keyEvent == null || keyEvent.hasNoModifiers();
    }

    public MediaPlayerManager getPlayerManager() {
        return playerManager;
    }

    public void setPlayerManager(MediaPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public void setMediaPlayerManager(MediaPlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public String toString() {
        return "PlayerEvent{" + name + ", args=" + args + "}";
    }
}
