package com.lanvenex.transmissionsdk.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A message from the phone over the casting channel: read from its JSON, handed on to another process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TmMessageTest {

    private static final String RAW = "{\"head\":{\"cmd\":\"play\",\"id\":\"m1\",\"from\":\"phone\","
            + "\"auth\":{\"guid\":\"g\"},\"session_id\":\"s1\"},\"body\":{\"vid\":\"v1\",\"pos\":30}}";

    @Test
    public void messageIsReadFromItsJson() throws JSONException {
        TmMessage msg = new TmMessage(RAW);
        assertEquals("play", msg.getCmd());
        assertEquals("m1", msg.getId());
        assertEquals("s1", msg.getSessionId());
        assertEquals("v1", msg.getString("vid"));
        assertEquals(30, msg.getInt("pos", 0));
        assertEquals(-1, msg.getInt("speed", -1));
        assertNull(msg.getString("speed"));
        TmMessage again = new TmMessage(msg.toString());
        assertEquals("phone", again.getFrom());
        assertEquals(30L, again.getLong("pos", 0));
    }

    @Test
    public void messageCrossesToAnotherProcess() throws JSONException {
        Parcel parcel = Parcel.obtain();
        new TmMessage(RAW).put("speed", 1.5).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TmMessage msg = TmMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("play", msg.getCmd());
        assertEquals("m1", msg.getId());
        assertEquals("g", msg.getAuth().optString("guid"));
        assertEquals(1.5, msg.getDouble("speed", 0), 0);
    }
}
