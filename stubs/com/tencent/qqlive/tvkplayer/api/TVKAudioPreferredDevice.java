// Stand-in for the player SDK's TVKAudioPreferredDevice: the audio output device a video info may prefer.
package com.tencent.qqlive.tvkplayer.api;

import android.media.AudioDeviceInfo;

/**
 * The output device the player should prefer. The app names none
 * (TVKPlayerVideoInfo.getAudioPreferredDevice() stays null), so the player keeps the system's device.
 */
public class TVKAudioPreferredDevice {
    private AudioDeviceInfo audioDeviceInfo;

    public AudioDeviceInfo getAudioDeviceInfo() {
        return audioDeviceInfo;
    }
}
