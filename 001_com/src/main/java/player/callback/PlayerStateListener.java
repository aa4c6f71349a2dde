/*
 * Short-video player state: a playing flag, the held ShortVideoAdPlayer, the current vid, and
 * typed event notifications carrying AdsInfoSource data.
 */
package player.callback;

import ads.shortvideo.AdsInfoSource;
import ads.shortvideo.ShortVideoAdPlayer;

public interface PlayerStateListener {

    boolean isPlaying();

    void setPlayInfo(ShortVideoAdPlayer item);

    ShortVideoAdPlayer getPlayInfo();

    String getCurrentVid();

    void notifyEvent(int type, AdsInfoSource data);

}
