package com.lanvenex.transmissionsdk.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.connect.websocket.TmServer;

import org.java_websocket.WebSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The TV's LAN server for phones: the socket server's events reach WebSocketConnect, which tracks
 * each connected phone as a DeviceInfo, hands its messages on with that device, sends replies to
 * the device's socket and reports disconnects and server errors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class WebSocketConnectTest {

    /** A phone's socket: its address, whether it is closed, and what the TV sent on it. */
    private static final class Phone {
        final List<String> sent = new ArrayList<>();
        boolean closed;
        final WebSocket socket;

        Phone(int lastByte, int port) throws Exception {
            final InetSocketAddress remote = new InetSocketAddress(
                    InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 1, (byte) lastByte}), port);
            socket = (WebSocket) Proxy.newProxyInstance(WebSocket.class.getClassLoader(),
                    new Class<?>[] {WebSocket.class}, (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getRemoteSocketAddress": return remote;
                            case "isOpen": return !closed;
                            case "isClosing": return false;
                            case "isClosed": return closed;
                            case "send":
                                sent.add((String) args[0]);
                                return null;
                            case "hashCode": return System.identityHashCode(proxy);
                            case "equals": return proxy == args[0];
                            case "toString": return "phone" + remote;
                            default:
                                Class<?> r = method.getReturnType();
                                return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                        }
                    });
        }
    }

    private final List<String> events = new ArrayList<>();
    private final List<DeviceInfo> devices = new ArrayList<>();
    private WebSocketConnect connect;
    private TmServer server;

    @Before
    public void setUp() throws Exception {
        connect = new WebSocketConnect(-1);
        Connect.OnConnectListener listener = new Connect.OnConnectListener() {
            @Override
            public void onConnected(DeviceInfo deviceInfo) {
                devices.add(deviceInfo);
                events.add("connected " + deviceInfo.ipAddr + ":" + deviceInfo.port);
            }

            @Override
            public void onDisconnected(DeviceInfo deviceInfo, int code, String reason) {
                devices.add(deviceInfo);
                events.add("disconnected " + code + " " + reason);
            }

            @Override
            public void onMessage(DeviceInfo deviceInfo, String message) {
                devices.add(deviceInfo);
                events.add("message " + message);
            }

            @Override
            public void onMessage(DeviceInfo deviceInfo, ByteBuffer byteBuffer) {
            }

            @Override
            public void onStart(int code, String message) {
                events.add("start " + code);
            }
        };
        // startServer builds this callback with the listener and hands it to a TmServer that it
        // then starts on a port; here the server is built the same way and not bound.
        Class<?> callbackClass = Class.forName(WebSocketConnect.class.getName() + "$TmServerCallback");
        Constructor<?> make = callbackClass.getDeclaredConstructor(WebSocketConnect.class);
        make.setAccessible(true);
        Object callback = make.newInstance(connect);
        Method set = callbackClass.getDeclaredMethod("setOnConnectListener", Connect.OnConnectListener.class);
        set.setAccessible(true);
        set.invoke(callback, listener);
        server = new TmServer(11111, (TmServer.Callback) callback);
        connect.mServer = server;
    }

    private static DeviceInfo device(int lastByte, int port) {
        DeviceInfo d = new DeviceInfo();
        d.ipAddr = "192.168.1." + lastByte;
        d.port = port;
        return d;
    }

    @Test
    public void connectedPhoneIsTrackedAnsweredAndDropped() throws Exception {
        Phone phone = new Phone(5, 40001);
        Phone other = new Phone(6, 40002);
        server.onOpen(phone.socket, null);
        server.onOpen(other.socket, null);
        server.onMessage(phone.socket, "{\"head\":{\"cmd\":\"connect\"}}");

        assertEquals("connected 192.168.1.5:40001", events.get(0));
        assertEquals("message {\"head\":{\"cmd\":\"connect\"}}", events.get(2));
        assertSame(devices.get(0), devices.get(2));

        assertEquals(ReportConst.SendResult.SUCCESS, connect.sendMessage(device(5, 40001), "reply"));
        assertEquals(1, phone.sent.size());
        assertEquals("reply", phone.sent.get(0));
        assertTrue(other.sent.isEmpty());

        server.onClose(phone.socket, 1000, "bye", true);
        assertEquals("disconnected 1000 bye", events.get(3));
        assertSame(devices.get(0), devices.get(3));
        assertEquals(ReportConst.SendResult.LAN_LINK_DIS, connect.sendMessage(device(5, 40001), "late"));
        assertEquals(1, phone.sent.size());
    }

    @Test
    public void errorsDropTheClosedPhoneAndReportTheirKind() throws Exception {
        Phone phone = new Phone(5, 40001);
        server.onOpen(phone.socket, null);
        phone.closed = true;

        server.onError(phone.socket, new IOException("reset"));
        server.onError(null, new BindException("Address already in use"));

        assertEquals(4, events.size());
        assertEquals("disconnected 0 reset", events.get(1));
        assertEquals("start -1", events.get(2));
        assertEquals("start -3", events.get(3));
        assertEquals(ReportConst.SendResult.LAN_LINK_DIS, connect.sendMessage(device(5, 40001), "late"));
    }
}
