// Stand-in for the iFlytek voice SDK's Feedback: tells the voice assistant how a voice command
// ended; the assistant reads the last answer with last().
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

public class Feedback {

    public Feedback(Context context) {
    }

    public void begin(Intent intent) {
    }

    public void feedback(String text, int mode) {
        lastText = text;
    }

    private static volatile String lastText;

    /** The last answer a screen gave the assistant, or null. */
    public static String last() {
        return lastText;
    }
}
