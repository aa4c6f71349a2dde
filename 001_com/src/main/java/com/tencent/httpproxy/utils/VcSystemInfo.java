package com.tencent.httpproxy.utils;

/**
 * The device, app and network facts the download proxy sends: the same as the player's.
 */
public class VcSystemInfo extends com.tencent.qqlive.mediaplayer.utils.VcSystemInfo {
}
