package com.tencent.qqlive.mediaplayer.videoad;

/**
 * The ad breaks of a live program.
 */
public class LiveIVBAdBreakTimeInfo {
}
