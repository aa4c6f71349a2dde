package com.tencent.qqlive.mediaplayer.config;

/**
 * Switches of the player's UI features, set by the app before use. mUseNewsRecommand chooses the
 * recommend request's default message type (true) over the cid message type (false).
 */
public class UIconfig {
    public static boolean mUseNewsRecommand = true;
}
