package com.lanvenex.tvagent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;

import com.lanvenex.aiagent.base.utils.AppContext;
import com.lanvenex.tvagent.voice.tts.TtsPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;

/**
 * The voice agent's speech broadcast: the text in its "tts" extra is spoken by the system
 * text-to-speech engine, once the engine is ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VoiceTTSReceiverTest {

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** TtsPlayer and AppContext keep their engine and context in statics: start and end with none. */
    private static void clearStatics() throws Exception {
        setStatic(TtsPlayer.class, "sTts", null);
        setStatic(TtsPlayer.class, "sReady", false);
        setStatic(TtsPlayer.class, "sPending", null);
        setStatic(AppContext.class, "sContext", null);
    }

    @Before
    public void setUp() throws Exception {
        clearStatics();
        // The context the host is meant to hold at start-up for the voice code.
        AppContext.hold(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        clearStatics();
    }

    private static void receive(Intent intent) {
        new VoiceTTSReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void broadcastTextIsSpokenOnceTheEngineIsReady() {
        receive(new Intent().putExtra("tts", "已为您打开电影频道"));

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNotNull("no speech engine was opened", tts);
        ShadowTextToSpeech engine = shadowOf(tts);
        assertNull("spoken before the engine was ready", engine.getLastSpokenText());

        // The engine reports it is ready: the waiting text is spoken.
        engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("已为您打开电影频道", engine.getLastSpokenText());
    }
}
