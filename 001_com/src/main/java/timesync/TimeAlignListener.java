package timesync;

import com.lanvenex.lib.renbelix.ServerTimeInfo;

/**
 * Told the outcome of a time check with the server: the server's answer (or the cached one when
 * the check failed) and whether it came fresh from the server.
 */
public interface TimeAlignListener {
    void onSyncResult(ServerTimeInfo timeInfo, boolean fromServer);
}
