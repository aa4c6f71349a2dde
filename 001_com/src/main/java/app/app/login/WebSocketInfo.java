package app.app.login;

/**
 * Local connection details of an open login web socket: the LAN host and port the TV listens on
 * and the LAN session id, sent along with the login QR code so the phone can reach the TV directly.
 */
public interface WebSocketInfo {
    String getHost();

    int getPort();

    String getSessionId();
}
