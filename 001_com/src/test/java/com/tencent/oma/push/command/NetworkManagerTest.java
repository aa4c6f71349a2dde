package com.tencent.oma.push.command;

import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.oma.push.IMessage;
import com.tencent.oma.push.MessageListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A manager built with a service's context stops with either stop(), its connectivity receiver
 * unregistered on the context that holds it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class NetworkManagerTest {

    /** Keeps its own receivers, as each context does on a device. */
    private static class OwnContext extends ContextWrapper {
        final Set<BroadcastReceiver> receivers = new HashSet<>();
        private final Context app;

        OwnContext(Context app) {
            super(RuntimeEnvironment.getApplication());
            this.app = app;
        }

        @Override
        public Context getApplicationContext() {
            return app != null ? app : this;
        }

        @Override
        public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            receivers.add(receiver);
            return null;
        }

        @Override
        public void unregisterReceiver(BroadcastReceiver receiver) {
            if (!receivers.remove(receiver)) {
                throw new IllegalArgumentException("Receiver not registered: " + receiver);
            }
        }
    }

    private static final MessageListener LISTENER = new MessageListener() {
        @Override
        public void onReceive(List<IMessage> messageList) {
        }

        @Override
        public void onConnect(int errCode, String msg) {
        }

        @Override
        public void onRegister(int errCode, String msg) {
        }
    };

    @Test
    public void stopUnregistersTheReceiverOfAServiceBuiltManager() {
        OwnContext app = new OwnContext(null);
        OwnContext service = new OwnContext(app);

        new NetworkManager(service, LISTENER).stop();
        new NetworkManager(service, LISTENER).stop(service);

        assertTrue(app.receivers.isEmpty());
        assertTrue(service.receivers.isEmpty());
    }
}
