/*
 * Listener for a projection channel's connect result and disconnect, on top of the message
 * callbacks it inherits.
 */
package app.projection2;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.projection.common.inter.OnMessageListener;

public interface ChannelStateListener extends OnMessageListener {
    void onConnected(TransmissionException exception);

    void onDisconnected();
}
