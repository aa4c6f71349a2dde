package com.lanvenex.aiagent.api.bridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;
import android.os.Looper;

import com.lanvenex.aiagent.core.IVoiceRecognizerListenerAidl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A client drives the recogniser through the bridge's binder stub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VoiceRecognizerAidlBridgeTest {

    /** A client's listener binder that records when the bridge stops watching it (its release). */
    private static class Listener extends IVoiceRecognizerListenerAidl.Stub {
        final List<IBinder.DeathRecipient> unlinked = new ArrayList<>();

        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
        }

        @Override
        public boolean unlinkToDeath(IBinder.DeathRecipient recipient, int flags) {
            unlinked.add(recipient);
            return true;
        }

        @Override public void onStateChanged(String sessionId, int oldState, int newState) {}
        @Override public void onSpeech(String sessionId, String speech) {}
        @Override public void onFeedback(String sessionId, String feedback, String[] responseId) {}
        @Override public void onError(String sessionId, int errCode, String errMsg) {}
    }

    @Test
    public void startListeningDoesNotReleaseTheRecognizer() throws Exception {
        VoiceRecognizerAidlBridge bridge = new VoiceRecognizerAidlBridge();
        Listener listener = new Listener();
        bridge.getStub().initialize(null, null, null, listener);
        bridge.getStub().startListening();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.unlinked.isEmpty());
    }
}
