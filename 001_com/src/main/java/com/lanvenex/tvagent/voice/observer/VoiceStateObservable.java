package com.lanvenex.tvagent.voice.observer;

import android.view.KeyEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the observers of the voice agent's key events; an observer is added once and kept until it is
 * deleted. VoiceInterfaceService sends them the keys the voice key receiver passes on.
 */
public class VoiceStateObservable {

    private static final VoiceStateObservable INSTANCE = new VoiceStateObservable();

    private final List<KeyEventListener> observers = new CopyOnWriteArrayList<>();

    private VoiceStateObservable() {
    }

    public static VoiceStateObservable getInstance() {
        return INSTANCE;
    }

    public void addObserver(KeyEventListener observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void deleteObserver(KeyEventListener observer) {
        observers.remove(observer);
    }

    public void notifyKeyEvent(KeyEvent keyEvent) {
        if (keyEvent == null) {
            return;
        }
        for (KeyEventListener observer : observers) {
            observer.onKeyEvent(keyEvent);
        }
    }
}
