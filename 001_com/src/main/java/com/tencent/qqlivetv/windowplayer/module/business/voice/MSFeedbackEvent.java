/*
 * Immutable pair of a message string and the ProtocolResult it reports, both fixed in the
 * constructor.
 */
package com.tencent.qqlivetv.windowplayer.module.business.voice;

public class MSFeedbackEvent {
    public final String message;
    public final ProtocolResult result;

    public MSFeedbackEvent(String message, ProtocolResult result) {
        this.message = message;
        this.result = result;
    }
}
