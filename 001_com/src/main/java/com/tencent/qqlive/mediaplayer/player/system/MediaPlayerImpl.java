package com.tencent.qqlive.mediaplayer.player.system;

import android.media.MediaPlayer;

/**
 * The Android MediaPlayer the system player engine drives.
 */
public class MediaPlayerImpl extends MediaPlayer {
}
