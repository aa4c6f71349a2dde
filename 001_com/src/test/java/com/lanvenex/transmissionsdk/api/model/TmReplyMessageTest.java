package com.lanvenex.transmissionsdk.api.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The TV's answer to a phone's message on the casting channel: sent to the phone as JSON, handed to another process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class TmReplyMessageTest {

    private static final String REQUEST = "{\"head\":{\"cmd\":\"cast_connect\",\"id\":\"m7\",\"from\":\"phone\","
            + "\"auth\":{\"guid\":\"g\"},\"session_id\":\"s7\"},\"body\":{\"vid\":\"v1\"}}";

    @Test
    public void replySentToThePhoneAnswersItsRequest() throws JSONException {
        TmReplyMessage reply = new TmReplyMessage(new TmMessage(REQUEST)).put("volume", 35).put("playing", true);
        JSONObject sent = new JSONObject(reply.toString());
        JSONObject head = sent.getJSONObject("head");
        assertEquals("cast_connect", head.getString("cmd"));
        assertEquals("m7", head.getString("id"));
        assertEquals("s7", head.getString("session_id"));
        assertEquals(TmReplyMessage.REPLY_MESSAGE_CODE_SUCC, head.getInt("code"));
        assertEquals("succ", head.getString("msg"));
        assertEquals(35, sent.getJSONObject("body").getInt("volume"));
        assertTrue(sent.getJSONObject("body").getBoolean("playing"));
    }

    @Test
    public void replyCrossesToAnotherProcess() throws JSONException {
        TmReplyMessage reply = new TmReplyMessage(new TmMessage(REQUEST)).put("pos", 90000L).put("title", "t");
        reply.head.code = 3;
        reply.head.msg = "busy";
        Parcel parcel = Parcel.obtain();
        reply.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TmReplyMessage got = TmReplyMessage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("m7", got.head.id);
        assertEquals("cast_connect", got.head.cmd);
        assertEquals(3, got.head.code);
        assertEquals("busy", got.head.msg);
        assertEquals(90000L, got.getLong("pos", 0));
        assertEquals("t", got.getString("title"));
    }
}
