package com.tencent.oma.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Push messages handed to the notify service over its Messenger: kept in the store and broadcast,
 * once each, to this app's own package; one not yet broadcast when the service died goes out when
 * it starts again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class NotifyServiceTest {

    private static final String ACTION = "com.tencent.oma.push.ACTION_PUSH_MSG_RECEIVE";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        forgetStore();
        // The store loader's background step runs in place, so the store is loaded when create() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(null);
        forgetStore();
    }

    /** The store is one per process: empty it and let the next init load from disk, as a new process would. */
    private static void forgetStore() throws Exception {
        MessageStore store = MessageStore.getInstance();
        synchronized (store) {
            Field records = MessageStore.class.getDeclaredField("records");
            records.setAccessible(true);
            ((Map<?, ?>) records.get(store)).clear();
            Field file = MessageStore.class.getDeclaredField("file");
            file.setAccessible(true);
            file.set(store, null);
        }
    }

    private static void deliver(IBinder binder, String... msgs) throws Exception {
        Message msg = Message.obtain(null, NotifyService.MSG_GOT);
        Bundle data = new Bundle();
        data.putStringArrayList("msgs", new ArrayList<>(Arrays.asList(msgs)));
        msg.setData(data);
        new Messenger(binder).send(msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Intent> pushBroadcasts() {
        List<Intent> pushes = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ACTION.equals(intent.getAction())) {
                pushes.add(intent);
            }
        }
        return pushes;
    }

    @Test
    public void pushedMessageIsBroadcastOnceToTheAppOnly() throws Exception {
        ServiceController<NotifyService> controller = Robolectric.buildService(NotifyService.class).create();
        IBinder binder = controller.get().onBind(new Intent());
        String text = "push-" + UUID.randomUUID();

        deliver(binder, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Intent> pushes = pushBroadcasts();
        assertEquals(1, pushes.size());
        assertEquals(text, pushes.get(0).getStringExtra("push_data"));
        assertEquals(app.getPackageName(), pushes.get(0).getPackage());

        // The same text again is already in the store: no second broadcast.
        deliver(binder, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, pushBroadcasts().size());
        controller.destroy();
    }

    @Test
    public void messageNotYetBroadcastGoesOutWhenTheServiceStartsAgain() throws Exception {
        ServiceController<NotifyService> first = Robolectric.buildService(NotifyService.class).create();
        String text = "push-" + UUID.randomUUID();
        deliver(first.get().onBind(new Intent()), text);
        // The service dies before its 100 ms broadcast pass.
        first.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(pushBroadcasts().isEmpty());

        forgetStore();
        ServiceController<NotifyService> second = Robolectric.buildService(NotifyService.class).create();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<Intent> pushes = pushBroadcasts();
        assertEquals(1, pushes.size());
        assertEquals(text, pushes.get(0).getStringExtra("push_data"));
        second.destroy();
    }
}
