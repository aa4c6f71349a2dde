/*
 * Static helpers named for a ChannelStateListener's connect and disconnect notifications; the
 * connect helper also takes a TransmissionException.
 */
package app.projection2;

import com.lanvenex.common.exception.TransmissionException;

public final class ChannelCallbacks {

    public static void notifyDisconnected(ChannelStateListener listener) {
    }

    public static void notifyConnected(ChannelStateListener channelStateListener,
            TransmissionException exception) {
    }
}
