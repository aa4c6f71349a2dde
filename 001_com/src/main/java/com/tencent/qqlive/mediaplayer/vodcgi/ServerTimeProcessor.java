package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * Keeps the player's clock in step with the server's through the time CGI. No time CGI host is
 * configured in this build, so it keeps the local clock.
 */
public class ServerTimeProcessor {
    private static final ServerTimeProcessor INSTANCE = new ServerTimeProcessor();

    public static ServerTimeProcessor getInstance() {
        return INSTANCE;
    }

    public void execute() {
    }
}
