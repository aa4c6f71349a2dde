/*
 * Writable handshake fields whose resource descriptor can also be read and set.
 */
package app.websocket;

public interface WritableHandshakedata extends HandshakeFields, ResourceHandshakedata {

    void setResourceDescriptor(String resourceDescriptor);

}
