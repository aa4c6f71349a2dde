package com.tencent.qqlive.mediaplayer.logic;

/**
 * Uploads the player's logs when a report asks for them (for example after long buffering). There is
 * no log upload service in this build, so nothing is uploaded.
 */
public class LogReporter {

    public void logReport(String errorCode, String type) {
    }
}
