/*
 * Callback contract for player start, pause, stop and general events, plus a report interval and
 * timeout the implementer supplies.
 */
package app.listener;

import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;

public interface PlayerEventListener {
    public void onPlayStart(PlayerEvent event);

    public void onPlayPause(PlayerEvent event);

    public void onPlayStop(PlayerEvent event);

    public long getReportInterval();

    public void onPlayEvent(PlayerEvent event);

    public long getTimeoutMillis();
}
