// Stand-in for the iFlytek voice SDK's Feedback: would tell the voice assistant how a voice command ended; no assistant is present, so it tells nothing.
package com.iflytek.xiri;

import android.content.Context;
import android.content.Intent;

public class Feedback {

    public Feedback(Context context) {
    }

    public void begin(Intent intent) {
    }

    public void feedback(String text, int mode) {
    }
}
