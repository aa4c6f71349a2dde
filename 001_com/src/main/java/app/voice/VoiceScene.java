package app.voice;

/**
 * 语音场景
 */
public interface VoiceScene {

    void onInitScene();

    void onReleaseScene();

    String getTag();

}
