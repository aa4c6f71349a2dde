package com.tencent.qqlivetv.model.voiceprint.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.lanvenex.aiagent.api.bridge.VoiceRecognizerAidlBridge;
import com.lanvenex.aiagent.core.IVoiceRecognizerListenerAidl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice recogniser bridge watches the process of the client that listens to it: when that
 * process dies the bridge releases itself, and a release stops the watch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class DeathRecipientHelperTest {

    /** A client's listener binder that records the death watches put on it. */
    private static class Listener extends IVoiceRecognizerListenerAidl.Stub {
        final List<IBinder.DeathRecipient> linked = new ArrayList<>();
        final List<IBinder.DeathRecipient> unlinked = new ArrayList<>();
        boolean dead;

        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            if (dead) {
                throw new RuntimeException(new DeadObjectException());
            }
            linked.add(recipient);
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

    private VoiceRecognizerAidlBridge bridge;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (bridge != null) {
            bridge.release();
            idle();
        }
    }

    @Test
    public void theListenersDeathReleasesTheBridgeAndEndsTheWatch() throws RemoteException {
        bridge = new VoiceRecognizerAidlBridge();
        Listener listener = new Listener();
        bridge.init(null, null, null, listener);
        idle();
        assertEquals(1, listener.linked.size());
        IBinder.DeathRecipient watch = listener.linked.get(0);
        assertNotNull(watch);

        watch.binderDied();
        idle();
        assertEquals(1, listener.unlinked.size());
        assertSame(watch, listener.unlinked.get(0));

        // Nothing is watched any more, so a second release has nothing to unlink.
        bridge.release();
        idle();
        assertEquals(1, listener.unlinked.size());
    }

    @Test
    public void aNewListenerMovesTheWatchOffTheOldOne() {
        bridge = new VoiceRecognizerAidlBridge();
        Listener first = new Listener();
        Listener second = new Listener();
        bridge.init(null, null, null, first);
        idle();
        bridge.init(null, null, null, second);
        idle();
        assertEquals(1, first.linked.size());
        assertEquals(1, first.unlinked.size());
        assertEquals(1, second.linked.size());
        assertTrue(second.unlinked.isEmpty());

        bridge.release();
        idle();
        assertEquals(1, second.unlinked.size());
        assertEquals(1, first.unlinked.size());
    }

    @Test
    public void aListenerAlreadyDeadIsNotWatchedNorUnwatched() {
        bridge = new VoiceRecognizerAidlBridge();
        Listener listener = new Listener();
        listener.dead = true;
        bridge.init(null, null, null, listener);
        idle();
        assertTrue(listener.linked.isEmpty());

        bridge.release();
        idle();
        assertTrue(listener.unlinked.isEmpty());
    }
}
