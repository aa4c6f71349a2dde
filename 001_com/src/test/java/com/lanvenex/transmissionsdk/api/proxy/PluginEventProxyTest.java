package com.lanvenex.transmissionsdk.api.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icsdk.transmission.AbsBusiness;
import com.lanvenex.icsdk.transmission.AbsFrameEvent;
import com.lanvenex.icsdk.transmission.AbsTransmissionEvent;
import com.lanvenex.transmissionsdk.api.callback.BusinessAidl;
import com.lanvenex.transmissionsdk.api.callback.IFrameEventAidl;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEventAidl;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmFrame;
import com.lanvenex.transmissionsdk.api.model.TmMessage;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A plugin's message and frame handlers (AbsTransmissionEvent, AbsFrameEvent) as the host reaches
 * them: through TransmissionEventProxy / FrameEventProxy over a binder of another process, so every
 * command list, business, message and frame is parcelled on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class PluginEventProxyTest {

    /** A binder of another process: it hands the parcels on and has no local interface. */
    private static IBinder remote(final Binder stub) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (stub instanceof ITransmissionEventAidl.Stub) {
                    return ((ITransmissionEventAidl.Stub) stub).onTransact(code, data, reply, flags);
                } else if (stub instanceof IFrameEventAidl.Stub) {
                    return ((IFrameEventAidl.Stub) stub).onTransact(code, data, reply, flags);
                }
                return ((BusinessAidl.Stub) stub).onTransact(code, data, reply, flags);
            }
        };
    }

    private static BusinessAidl remoteBusiness(final String type, final int version) {
        return BusinessAidl.Stub.asInterface(remote(new AbsBusiness() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getVersion() {
                return version;
            }
        }));
    }

    private static DeviceInfo phone() {
        DeviceInfo device = new DeviceInfo();
        device.ipAddr = "192.168.1.20";
        device.port = 5000;
        device.name = "phone";
        device.guid = "guid-1";
        return device;
    }

    /** 20 bytes: magic DC66, version 0, offset 16, command 0x0102, source 1, sequence 7, length 4, payload. */
    private static ByteBuffer frame(int... bytes) {
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        for (int b : bytes) {
            buffer.put((byte) b);
        }
        buffer.rewind();
        return buffer;
    }

    private static final int[] GOOD_FRAME = {0xDC, 0x66, 0x00, 0x10, 0x01, 0x02, 0x00, 0x01,
            0x00, 0x00, 0x00, 0x07, 0x00, 0x00, 0x00, 0x04, 0x0A, 0x0B, 0x0C, 0x0D};

    @Test
    public void hostFetchesThePluginsCommandsOnceAndHandsItMessagesAndItsBusiness() throws JSONException {
        final List<String> received = new ArrayList<>();
        final int[] cmdListCalls = new int[1];
        AbsTransmissionEvent plugin = new AbsTransmissionEvent() {
            @Override
            public void onReceive(TmMessage tmMessage, DeviceInfo deviceInfo) {
                received.add(tmMessage.getCmd() + " " + tmMessage.getString("vid") + " from "
                        + deviceInfo.getKey() + " " + deviceInfo.name);
            }

            @Override
            public BusinessAidl getBusiness() {
                return remoteBusiness("projection", 3);
            }

            @Override
            public String[] cmdList() {
                cmdListCalls[0]++;
                return new String[] {"play", "pause"};
            }
        };
        TransmissionEventProxy host = new TransmissionEventProxy(ITransmissionEventAidl.Stub.asInterface(remote(plugin)));
        assertNotSame(plugin, host.mTransmissionEventAidl);

        assertEquals(Arrays.asList("play", "pause"), host.cmdList());
        assertEquals(Arrays.asList("play", "pause"), host.cmdList());
        assertEquals(1, cmdListCalls[0]);

        assertEquals("projection", host.getBusiness().getType());
        assertEquals(3, host.getBusiness().getVersion());

        host.onReceive(new TmMessage("{\"head\":{\"cmd\":\"play\",\"id\":\"1\",\"auth\":{}},\"body\":{\"vid\":\"v42\"}}"),
                phone());
        assertEquals(Arrays.asList("play v42 from 192.168.1.20:5000 phone"), received);
    }

    @Test
    public void frameParsedFromTheWireReachesThePluginsFrameEventWithHeaderAndPayload() throws TransmissionException {
        final List<TmFrame> frames = new ArrayList<>();
        final List<DeviceInfo> senders = new ArrayList<>();
        AbsFrameEvent plugin = new AbsFrameEvent() {
            @Override
            public int[] cmdList() {
                return new int[] {0x0102};
            }

            @Override
            public BusinessAidl getBusiness() {
                return remoteBusiness("mirror", 1);
            }

            @Override
            public void onReceive(TmFrame frame, DeviceInfo deviceInfo) {
                frames.add(frame);
                senders.add(deviceInfo);
            }
        };
        FrameEventProxy host = new FrameEventProxy(IFrameEventAidl.Stub.asInterface(remote(plugin)));

        TmFrame parsed = TmFrame.from(frame(GOOD_FRAME));
        assertEquals(Arrays.asList(0x0102), host.cmdList());
        assertEquals("mirror", host.getBusiness().getType());
        host.onReceive(parsed, phone());

        assertEquals(1, frames.size());
        TmFrame got = frames.get(0);
        assertNotSame(parsed, got);
        assertEquals(0xDC66, got.header.magic);
        assertEquals(16, got.header.offset);
        assertEquals(0x0102, got.header.command);
        assertEquals(1, got.header.source);
        assertEquals(7L, got.header.sequence);
        assertEquals(4L, got.header.length);
        assertArrayEquals(new byte[] {0x0A, 0x0B, 0x0C, 0x0D}, got.payload);
        assertEquals("192.168.1.20:5000", senders.get(0).getKey());
    }

    @Test
    public void frameWithAForeignMagicOrBytesBeyondItsLengthIsRefused() {
        int[] badMagic = GOOD_FRAME.clone();
        badMagic[1] = 0x67;
        assertFrameRefused(1001, badMagic);

        int[] trailing = Arrays.copyOf(GOOD_FRAME, GOOD_FRAME.length + 1);
        assertFrameRefused(1002, trailing);
    }

    private static void assertFrameRefused(int code, int[] bytes) {
        try {
            TmFrame.from(frame(bytes));
            fail("frame parsed: " + Arrays.toString(bytes));
        } catch (TransmissionException e) {
            assertEquals(code, e.getCode());
        }
    }
}
