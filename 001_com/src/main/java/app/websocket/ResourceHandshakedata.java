/*
 * Handshake view that also exposes a resource descriptor string to readers.
 */
package app.websocket;

import org.java_websocket.handshake.Handshakedata;

public interface ResourceHandshakedata extends Handshakedata {

    String getResourceDescriptor();

}
