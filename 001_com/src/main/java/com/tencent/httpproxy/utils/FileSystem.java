package com.tencent.httpproxy.utils;

/**
 * The download proxy's folders: the same as the player's.
 */
public class FileSystem extends com.tencent.qqlive.mediaplayer.utils.FileSystem {
}
