/*
 * Extends the library's read-only handshake view with a method for writing fields.
 */
package app.websocket;

import org.java_websocket.handshake.Handshakedata;

public interface HandshakeFields extends Handshakedata {

    void put(String name, String value);

}
