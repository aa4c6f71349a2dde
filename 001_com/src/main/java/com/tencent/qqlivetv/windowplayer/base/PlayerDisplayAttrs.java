/*
 * Display attributes of a player; only the immerse flag is exposed.
 */
package com.tencent.qqlivetv.windowplayer.base;

public interface PlayerDisplayAttrs {

    boolean isImmerse();
}
