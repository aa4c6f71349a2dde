/*
 * Server handshake that can be written: header fields plus setters for status code and message.
 */
package app.websocket;

import org.java_websocket.handshake.ServerHandshake;

public interface ServerHandshakeResponse extends HandshakeFields, ServerHandshake {

    void setHttpStatus(short status);

    void setHttpStatusMessage(String status);

}
