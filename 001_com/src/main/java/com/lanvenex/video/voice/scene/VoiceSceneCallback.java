package com.lanvenex.video.voice.scene;

/**
 * A page or module that answers voice scenes while it is the top of {@link VoiceSceneManager}.
 */
public interface VoiceSceneCallback {

    String getTag();

    /**
     * Became the scene that answers: create the voice scene receivers.
     */
    void onInitScene();

    /**
     * Another scene took over or this one left: release the receivers.
     */
    void onReleaseScene();
}
