/*
 * Receives the inclusive index range of collection videos just updated.
 */
package app.subvideo;

import app.player4.PlayerVideoInfo;

public interface SubVideoListener {
    void onSubVideosLoaded(PlayerVideoInfo playerVideoInfo, int start, int end);
}
