package com.lanvenex.tvagent.voice.resource;

import android.content.Context;

/**
 * The voice agent's texts, read from the app's resources.
 */
public class VoiceResources {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
