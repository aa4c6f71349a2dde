/*
 * Server handshake reply holding header fields plus an HTTP status code and message; the status
 * stays 0 and the message null until their setters are called.
 */
package app.websocket;

public class HandshakeResponse extends HandshakeData implements ServerHandshakeResponse {

    private short httpStatus;

    private String httpStatusMessage;

    @Override
    public void setHttpStatus(short httpStatus) {
        this.httpStatus = httpStatus;
    }

    @Override
    public void setHttpStatusMessage(String message) {
        this.httpStatusMessage = message;
    }

    @Override
    public short getHttpStatus() {
        return httpStatus;
    }

    @Override
    public String getHttpStatusMessage() {
        return httpStatusMessage;
    }

}
