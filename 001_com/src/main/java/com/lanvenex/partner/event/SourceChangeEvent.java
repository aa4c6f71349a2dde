package com.lanvenex.partner.event;

import android.content.Intent;

/**
 * In-process notice of an input source change; carries the same intent as the broadcast.
 */
public class SourceChangeEvent {
    public final Intent intent;

    public SourceChangeEvent(Intent intent) {
        this.intent = intent;
    }
}
