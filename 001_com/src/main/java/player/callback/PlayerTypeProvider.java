/*
 * One no-argument getter that returns a PlayerType.
 */
package player.callback;

import com.tencent.qqlivetv.windowplayer.constants.PlayerType;

/***
 * 窗口player type提供者
 */
public interface PlayerTypeProvider {

    PlayerType getPlayerType();

}
