package com.lanvenex.tvagent.voice.tts;

import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.AppContext;

import util.LogUtil;

/**
 * Speaks the voice agent's answers with the system text-to-speech engine. Text given before the
 * engine is ready is spoken once it is.
 */
public class TtsPlayer {
    private static final String TAG = "TtsPlayer";

    private static TextToSpeech sTts;
    private static boolean sReady = false;
    private static boolean sFailed = false;
    private static String sPending;

    public static void play(String text) {
        speak(text);
    }

    public static synchronized void speak(String text) {
        LogUtil.i(TAG, "speak: " + text);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (sTts != null && sFailed) {
            // The engine failed to start, possibly inside its constructor: a new one is opened.
            sTts.shutdown();
            sTts = null;
        }
        if (sTts == null) {
            sFailed = false;
            sPending = text;
            sTts = new TextToSpeech(AppContext.getContext(), status -> onInit(status));
            return;
        }
        if (!sReady) {
            sPending = text;
            return;
        }
        sTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, TAG);
    }

    public static synchronized void stop() {
        sPending = null;
        if (sTts != null && sReady) {
            sTts.stop();
        }
    }

    private static synchronized void onInit(int status) {
        LogUtil.i(TAG, "onInit: " + status);
        sReady = status == TextToSpeech.SUCCESS;
        sFailed = !sReady;
        if (sReady && sPending != null) {
            sTts.speak(sPending, TextToSpeech.QUEUE_FLUSH, null, TAG);
        }
        sPending = null;
    }
}
