package com.lanvenex.icbase.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.inter.OnMessageListener;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.config.ICommonConfigInterface;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.directmsgevent.AppStateEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A casting phone asks the TV whether the app is in the foreground; the TV answers and then tells
 * that phone of every change the app lifecycle reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class AppStateBridgeTest {

    /** The connection to the phones: keeps what the TV sends to whom. */
    private static class RecordingLink implements IProjectionManager {
        final List<PhoneInfo> phones = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();

        @Override
        public void reportTvChange(PhoneInfo phoneInfo, String errCode) {
            phones.add(phoneInfo);
            try {
                messages.add(new JSONObject(errCode));
            } catch (Exception e) {
                throw new AssertionError("not a JSON message: " + errCode, e);
            }
        }

        @Override public void init(Context context) {}
        @Override public int linkType() { return 0; }
        @Override public void reset() {}
        @Override public void connect() {}
        @Override public boolean isConnect() { return true; }
        @Override public boolean disconnect() { return true; }
        @Override public void controlMirror(boolean start) {}
        @Override public void stopCast() {}
        @Override public void reportRequest(PhoneInfo phoneInfo, ProjectionPlayControl playCommand, String vMobileEv,
                boolean success, long useTime) {}
        @Override public void setOnMessageListener(OnMessageListener listener) {}
        @Override public void onGatewayIpUpdate(String ip) {}
        @Override public boolean isAlreadyConnected() { return true; }
        @Override public void setCommonInterface(ICommonConfigInterface commInterface) {}
        @Override public boolean isNewPlaying(ProjectionPlayControl oldCommand, ProjectionPlayControl newCommand) {
            return false;
        }
    }

    private AppStateEvent event;

    @Before
    public void setUp() {
        // The app starts in the background; put the bridge there whatever ran before.
        AppStateBridge.getInstance().reportBackground();
        // As ProjectionMessageProcessor.init joins it (DirectMsgProcessor then hands it the
        // phone's direct messages by the commands in cmdList).
        event = new AppStateEvent();
        event.init();
    }

    @After
    public void tearDown() {
        event.release();
        AppStateBridge.getInstance().reportBackground();
    }

    private static PhoneInfo phone(String guid) {
        PhoneInfo phone = new PhoneInfo();
        phone.guid = guid;
        return phone;
    }

    private boolean askAppState(PhoneInfo phone, IProjectionManager link) throws Exception {
        TmMessage message = new TmMessage("{\"head\":{\"cmd\":\"check_app_state\",\"id\":\"q1\"},\"body\":{}}");
        assertTrue(event.cmdList().contains(message.getCmd()));
        return event.onReceive(message, phone, link);
    }

    private static void assertAppState(JSONObject message, int foreground) throws Exception {
        assertEquals("app_state", message.getJSONObject("head").getString("cmd"));
        assertEquals(foreground, message.getJSONObject("body").getInt("foreground"));
    }

    @Test
    public void phoneAskingIsAnsweredAndThenToldOfEachForegroundChangeOnce() throws Exception {
        RecordingLink link = new RecordingLink();
        PhoneInfo phone = phone("phone-a");

        assertTrue(askAppState(phone, link));
        assertEquals(1, link.messages.size());
        assertSame(phone, link.phones.get(0));
        assertAppState(link.messages.get(0), AppState.STATE_BACKGROUND);

        AppStateBridge.getInstance().reportForeground();
        assertEquals(AppState.STATE_FOREGROUND, AppStateBridge.getInstance().getForeground());
        assertEquals(2, link.messages.size());
        assertSame(phone, link.phones.get(1));
        assertAppState(link.messages.get(1), AppState.STATE_FOREGROUND);

        // A second foreground report (another activity resumed) is no change: nothing is sent.
        AppStateBridge.getInstance().reportForeground();
        assertEquals(2, link.messages.size());

        AppStateBridge.getInstance().reportBackground();
        assertEquals(3, link.messages.size());
        assertAppState(link.messages.get(2), AppState.STATE_BACKGROUND);

        // Asked again while in the foreground, the answer is the current state.
        AppStateBridge.getInstance().reportForeground();
        assertTrue(askAppState(phone, link));
        assertEquals(5, link.messages.size());
        assertAppState(link.messages.get(4), AppState.STATE_FOREGROUND);
    }

    @Test
    public void onlyTheLastPhoneThatAskedIsToldAndNoneOnceTheCastingStops() throws Exception {
        RecordingLink firstLink = new RecordingLink();
        RecordingLink secondLink = new RecordingLink();
        PhoneInfo second = phone("phone-b");

        assertTrue(askAppState(phone("phone-a"), firstLink));
        assertTrue(askAppState(second, secondLink));
        // A message that names no phone cannot be answered: it is left to the next handler and
        // the last phone that asked keeps the updates.
        assertFalse(askAppState(null, firstLink));

        AppStateBridge.getInstance().reportForeground();
        assertEquals(1, firstLink.messages.size());
        assertEquals(2, secondLink.messages.size());
        assertSame(second, secondLink.phones.get(1));
        assertAppState(secondLink.messages.get(1), AppState.STATE_FOREGROUND);

        // ProjectionMessageProcessor.release: the phone is no longer told of changes.
        event.release();
        AppStateBridge.getInstance().reportBackground();
        assertEquals(1, firstLink.messages.size());
        assertEquals(2, secondLink.messages.size());
        assertEquals(AppState.STATE_BACKGROUND, AppStateBridge.getInstance().getForeground());
    }
}
