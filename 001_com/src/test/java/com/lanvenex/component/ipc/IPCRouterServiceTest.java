package com.lanvenex.component.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The IPC router: clients bind by name, register modules, find each other's modules and pass events;
 * a withdrawn module's name is free for another client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class IPCRouterServiceTest {

    private ServiceController<IPCRouterService> controller;
    private IPCRouterService service;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(IPCRouterService.class).create();
        service = controller.get();
    }

    private static Intent connect(String clientName) {
        return IPCRouterService.makeConnectIntent(RuntimeEnvironment.getApplication(), clientName);
    }

    private IIPCServerInterface bind(String clientName) {
        IBinder binder = service.onBind(connect(clientName));
        assertNotNull(binder);
        return IIPCServerInterface.Stub.asInterface(binder);
    }

    private static Bundle moduleBundle(String name, String client) {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("process", "com.example:agent");
        b.putString("client", client);
        b.putStringArray("methods", new String[] {"play", "stop"});
        return b;
    }

    private static class RecordingCallback extends IIPCClientCallback.Stub {
        final List<String> events = new ArrayList<>();
        final List<Bundle> data = new ArrayList<>();
        boolean fail;

        @Override
        public Bundle onGetValue(String name, String key, int type, Bundle param) {
            return null;
        }

        @Override
        public Bundle onSetValue(String name, String key, int type, Bundle val, Bundle param) {
            return null;
        }

        @Override
        public Bundle onCall(String name, String method, Bundle arg, IIPCCall callback, Bundle param) {
            return null;
        }

        @Override
        public void onEvent(String eventType, Bundle val, Bundle param) throws RemoteException {
            if (fail) {
                throw new RemoteException("client gone");
            }
            events.add(eventType);
            data.add(val);
        }
    }

    @Test
    public void moduleRegisteredByOneClientIsFoundByAnotherUntilItsOwnerUnbinds() throws Exception {
        IIPCServerInterface owner = bind("player");
        RecordingCallback ownerCallback = new RecordingCallback();
        owner.attachClientCallback("com.example:agent", "player", ownerCallback, null);
        owner.registerModule(moduleBundle("PlayerModule", "player"), null);

        IIPCServerInterface caller = bind("voice");
        Bundle found = caller.queryModuleAndClient("PlayerModule", null);
        assertNotNull(found);
        IPCModule.ModuleInfo info = new IPCModule.ModuleInfo(found.getBundle("module"));
        assertEquals("PlayerModule", info.name);
        assertEquals("player", info.client);
        assertEquals("com.example:agent", info.process);
        assertSame(ownerCallback, BinderValue.getIInterfaceFromBundle(found, "client", IIPCClientCallback.class));

        assertNull(caller.queryModuleAndClient("NoSuchModule", null));

        // Unbinding the owner drops its modules, so the caller can no longer reach them.
        service.onUnbind(connect("player"));
        assertNull(caller.queryModule("PlayerModule", null));
        assertNull(caller.queryModuleAndClient("PlayerModule", null));
    }

    @Test
    public void publishedEventReachesSubscribersOnlyAndAFailingSubscriberGives502UntilItUnbinds() throws Exception {
        IIPCServerInterface voice = bind("voice");
        RecordingCallback voiceCallback = new RecordingCallback();
        voice.attachClientCallback("com.example:agent", "voice", voiceCallback, null);
        voice.subscribe("playStateChanged", null);

        IIPCServerInterface other = bind("other");
        RecordingCallback otherCallback = new RecordingCallback();
        other.attachClientCallback("com.example:other", "other", otherCallback, null);

        IIPCServerInterface player = bind("player");
        Bundle payload = new Bundle();
        payload.putString("state", "playing");
        Bundle result = player.publish("playStateChanged", payload, null);
        assertEquals(0, result.getInt("code", -1));
        assertEquals(1, voiceCallback.events.size());
        assertEquals("playStateChanged", voiceCallback.events.get(0));
        assertEquals("playing", voiceCallback.data.get(0).getString("state"));
        assertEquals(0, otherCallback.events.size());

        other.subscribe("playStateChanged", null);
        otherCallback.fail = true;
        result = player.publish("playStateChanged", payload, null);
        assertEquals(502, result.getInt("code", -1));
        assertEquals(2, voiceCallback.events.size());

        // The failing client unbinds: its subscription goes with it, the other one stays.
        service.onUnbind(connect("other"));
        result = player.publish("playStateChanged", payload, null);
        assertEquals(0, result.getInt("code", -1));
        assertEquals(3, voiceCallback.events.size());

        voice.unsubscribe("playStateChanged", null);
        result = player.publish("playStateChanged", payload, null);
        assertEquals(0, result.getInt("code", -1));
        assertEquals(3, voiceCallback.events.size());
    }

    @Test
    public void bindIsRefusedWithoutAWellFormedConnectUriAndAForeignNameCannotAttach() throws Exception {
        assertNull(service.onBind(new Intent()));
        Intent wrongAction = new Intent();
        wrongAction.setData(android.net.Uri.parse("txaiagent://ktcp.ipc.server?action=other&clientName=voice"));
        assertNull(service.onBind(wrongAction));
        Intent noName = new Intent();
        noName.setData(android.net.Uri.parse("txaiagent://ktcp.ipc.server?action=connectServer"));
        assertNull(service.onBind(noName));

        IIPCServerInterface voice = bind("voice");
        try {
            voice.attachClientCallback("com.example:agent", "player", new RecordingCallback(), null);
            throw new AssertionError("a client attached under another client's name");
        } catch (IllegalArgumentException expected) {
            // IPCServerInterfaceStub ties every call to the name given at bind time.
        }
        try {
            voice.registerModule(moduleBundle("PlayerModule", "player"), null);
            throw new AssertionError("a client registered a module under another client's name");
        } catch (IllegalArgumentException expected) {
            assertNull(voice.queryModule("PlayerModule", null));
        }
    }

    @Test
    public void withdrawnModuleIsGoneAndItsNameTakenByAnotherClientSurvivesTheFirstClientsUnbind() throws Exception {
        IIPCServerInterface player = bind("player");
        player.registerModule(moduleBundle("PlayerModule", "player"), null);
        IIPCServerInterface voice = bind("voice");
        assertNotNull(voice.queryModule("PlayerModule", null));

        player.unregisterModule("PlayerModule", null);
        assertNull(voice.queryModule("PlayerModule", null));
        player.registerModule(moduleBundle("HistoryModule", "player"), null);

        IIPCServerInterface tvPlayer = bind("tvplayer");
        tvPlayer.registerModule(moduleBundle("PlayerModule", "tvplayer"), null);

        // The first owner's late withdrawal of the name leaves the new owner's module.
        player.unregisterModule("PlayerModule", null);
        // The first owner leaves: only what it still holds goes with it.
        service.onUnbind(connect("player"));
        assertNull(voice.queryModule("HistoryModule", null));
        Bundle found = voice.queryModule("PlayerModule", null);
        assertNotNull(found);
        assertEquals("tvplayer", new IPCModule.ModuleInfo(found).client);
    }
}
