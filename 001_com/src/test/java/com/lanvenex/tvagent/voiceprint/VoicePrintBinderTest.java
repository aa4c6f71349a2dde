package com.lanvenex.tvagent.voiceprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice agent's voice-print service and the app talk across processes: the app switches
 * voice print on and registers a callback, the service sends results back through it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VoicePrintBinderTest {

    /** The other process's end: a binder with no local interface, as the kernel hands one over. */
    private static IBinder acrossProcesses(final Binder target) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    private static class Service extends IVoicePrintInterface.Stub {
        final List<String> calls = new ArrayList<>();
        IVoicePrintCallback registered;
        IVoicePrintCallback unregistered;

        @Override public void setEnabled(boolean enabled, String asId) {
            calls.add(enabled + ":" + asId);
        }
        @Override public void register(IVoicePrintCallback callback) {
            registered = callback;
        }
        @Override public void unregister(IVoicePrintCallback callback) {
            unregistered = callback;
        }
        @Override public IBinder asBinder() {
            return this;
        }
    }

    private static class AppCallback extends IVoicePrintCallback.Stub {
        final List<String> events = new ArrayList<>();
        String[] candidates = {"not called"};

        @Override public void onFinish() { events.add("finish"); }
        @Override public void onStatus(int status) { events.add("status " + status); }
        @Override public void onError(int errorCode, String errorMsg) { events.add("error " + errorCode + " " + errorMsg); }
        @Override public void onResult(String voicePrintId, int status, int score) { events.add("result " + voicePrintId + " " + status + " " + score); }
        @Override public void onEvent(String type, int level, String msg) { events.add("event " + type + " " + level + " " + msg); }
        @Override public void onText(String rid, String msg) { events.add("text " + rid + " " + msg); }
        @Override public void onCandidates(String rid, String msg, String[] voiceIds) {
            events.add("candidates " + rid + " " + msg);
            candidates = voiceIds;
        }
        @Override public void onStart() { events.add("start"); }
        @Override public void onStop() { events.add("stop"); }
        @Override public IBinder asBinder() { return this; }
    }

    @Test
    public void appSwitchesVoicePrintOnRegistersAndGetsResultsBack() throws RemoteException {
        Service service = new Service();
        IVoicePrintInterface remote = IVoicePrintInterface.Stub.asInterface(acrossProcesses(service));
        assertNotSame(service, remote);

        remote.setEnabled(true, "as-1");
        remote.setEnabled(false, null);
        assertEquals("[true:as-1, false:null]", service.calls.toString());

        AppCallback app = new AppCallback();
        IVoicePrintCallback sent = IVoicePrintCallback.Stub.asInterface(acrossProcesses(app));
        remote.register(sent);
        service.registered.onStart();
        service.registered.onResult("vp-7", 2, 87);
        service.registered.onCandidates("rid-1", "who?", new String[] {"a", "b"});
        service.registered.onEvent("vad", 3, "end");
        service.registered.onError(-5, "timeout");
        service.registered.onText("rid-1", "hello");
        service.registered.onStatus(4);
        service.registered.onStop();
        service.registered.onFinish();
        assertEquals("[start, result vp-7 2 87, candidates rid-1 who?, event vad 3 end, "
                + "error -5 timeout, text rid-1 hello, status 4, stop, finish]", app.events.toString());
        assertArrayEquals(new String[] {"a", "b"}, app.candidates);

        remote.unregister(sent);
        assertSame(service.registered.asBinder(), service.unregistered.asBinder());
    }

    @Test
    public void nullCallbackAndNullCandidatesCrossAsNull() throws RemoteException {
        Service service = new Service();
        IVoicePrintInterface remote = IVoicePrintInterface.Stub.asInterface(acrossProcesses(service));
        service.registered = new AppCallback();
        remote.register(null);
        assertNull(service.registered);
        assertNull(IVoicePrintCallback.Stub.asInterface(null));

        AppCallback app = new AppCallback();
        IVoicePrintCallback.Stub.asInterface(acrossProcesses(app)).onCandidates("rid-2", "none", null);
        assertNull(app.candidates);
    }
}
