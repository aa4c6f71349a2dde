package com.lanvenex.component.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The IPC router when a client withdraws a module it registered: the module is gone for callers,
 * and the name is free for another client, whose module the first client's later unbind leaves alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IPCModuleWithdrawTest {

    private ServiceController<IPCRouterService> controller;
    private IPCRouterService service;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(IPCRouterService.class).create();
        service = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private static Intent connect(String clientName) {
        return IPCRouterService.makeConnectIntent(RuntimeEnvironment.getApplication(), clientName);
    }

    private IIPCServerInterface bind(String clientName) {
        IBinder binder = service.onBind(connect(clientName));
        assertNotNull(binder);
        return IIPCServerInterface.Stub.asInterface(binder);
    }

    private static Bundle module(String name, String client) {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("process", "com.example:" + client);
        b.putString("client", client);
        b.putStringArray("methods", new String[] {"play"});
        return b;
    }

    @Test
    public void withdrawnModuleIsGoneAndItsNameTakenByAnotherClientSurvivesTheFirstClientsUnbind() throws Exception {
        IIPCServerInterface player = bind("player");
        player.registerModule(module("PlayerModule", "player"), null);
        IIPCServerInterface voice = bind("voice");
        assertNotNull(voice.queryModule("PlayerModule", null));

        player.unregisterModule("PlayerModule", null);
        assertNull(voice.queryModule("PlayerModule", null));
        player.registerModule(module("HistoryModule", "player"), null);

        IIPCServerInterface tvPlayer = bind("tvplayer");
        tvPlayer.registerModule(module("PlayerModule", "tvplayer"), null);

        // The first owner leaves: only what it still holds goes with it.
        service.onUnbind(connect("player"));
        assertNull(voice.queryModule("HistoryModule", null));
        Bundle found = voice.queryModule("PlayerModule", null);
        assertNotNull(found);
        assertEquals("tvplayer", new IPCModule.ModuleInfo(found).client);
    }
}
