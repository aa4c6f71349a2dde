package com.tencent.qqlive.utils.helper;

import android.content.Context;
import android.view.KeyEvent;

import app.easteregg.EasterEggDetector;

/**
 * The easter-egg key detector under the name the start activity and the Midelia dialogs use.
 */
public class EasterEggsHelper extends EasterEggDetector {

    public boolean isRecordTag(KeyEvent event) {
        return onKeyEvent(event);
    }

    public boolean isStartEggs(Context context, KeyEvent event) {
        return tryLaunchEasterEgg(context, event);
    }
}
