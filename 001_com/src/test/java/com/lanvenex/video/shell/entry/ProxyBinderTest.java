package com.lanvenex.video.shell.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;

import com.lanvenex.tvagent.voiceprint.IVoicePrintCallback;
import com.lanvenex.tvagent.voiceprint.IVoicePrintInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The shell answers a bind with a ProxyBinder before the main module is loaded: calls that come
 * early wait, and go to the real binder once the main module hands it in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ProxyBinderTest {

    private static final String DESCRIPTOR = "com.lanvenex.tvagent.voiceprint.IVoicePrintInterface";

    private static class VoicePrintService extends IVoicePrintInterface.Stub {
        final List<String> calls = new ArrayList<>();

        @Override public void setEnabled(boolean enabled, String asId) {
            calls.add(enabled + ":" + asId);
        }
        @Override public void register(IVoicePrintCallback callback) { }
        @Override public void unregister(IVoicePrintCallback callback) { }
        @Override public IBinder asBinder() { return this; }
    }

    private static Thread inBackground(Runnable call, AtomicReference<Throwable> failure) {
        Thread thread = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void anEarlyCallWaitsAndReachesTheMainModulesBinder() throws Exception {
        ProxyBinder proxy = new ProxyBinder();
        VoicePrintService service = new VoicePrintService();
        assertNull(proxy.queryLocalInterface(DESCRIPTOR));
        IVoicePrintInterface early = IVoicePrintInterface.Stub.asInterface(proxy);

        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread caller = inBackground(() -> {
            try {
                early.setEnabled(true, "as-9");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, failure);
        caller.join(300);
        assertTrue(caller.isAlive());
        assertTrue(service.calls.isEmpty());

        proxy.setImpl(service);
        caller.join(10000);
        assertFalse(caller.isAlive());
        assertNull(failure.get());
        assertEquals("[true:as-9]", service.calls.toString());
        assertSame(service, IVoicePrintInterface.Stub.asInterface(proxy));
    }

    @Test
    public void noBinderFromTheMainModuleReleasesWaitingCallsWithFalse() throws Exception {
        ProxyBinder proxy = new ProxyBinder();
        AtomicReference<Boolean> answered = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread caller = inBackground(() -> {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                answered.set(proxy.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
            } catch (Exception e) {
                throw new RuntimeException(e);
            } finally {
                data.recycle();
                reply.recycle();
            }
        }, failure);
        caller.join(300);
        assertTrue(caller.isAlive());

        proxy.setImpl(null);
        caller.join(10000);
        assertFalse(caller.isAlive());
        assertNull(failure.get());
        assertEquals(Boolean.FALSE, answered.get());
        assertNull(proxy.queryLocalInterface(DESCRIPTOR));
    }
}
