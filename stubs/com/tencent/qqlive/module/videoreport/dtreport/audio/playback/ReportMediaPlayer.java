// Stand-in for the reporting SDK's ReportMediaPlayer: the MediaPlayer whose playback the SDK would report; here a plain MediaPlayer.
package com.tencent.qqlive.module.videoreport.dtreport.audio.playback;

import android.media.MediaPlayer;

public class ReportMediaPlayer extends MediaPlayer {
}
