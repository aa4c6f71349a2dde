package com.lanvenex.transmissionsdk.wss.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;


import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.transmissionsdk.wss.device.ExtraManager;
import com.lanvenex.transmissionsdk.wss.entity.Device;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Setting messages the TV sends over the transmission channel: the device refresh (built as
 * WssChannelClient.sendDeviceRequest builds it, from a ConnectParam and the extras it stored) and
 * a plain setting with caller-built args.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SettingReqTest {

    private static final String GUID = "guid-settingreq-test";

    @After
    public void clearExtras() {
        ExtraManager.getInstance().clearExtras(GUID);
    }

    @Test
    public void deviceRefreshCarriesTheDeviceAndItsExtrasUnderArgs() throws Exception {
        TvInfo tvInfo = new TvInfo();
        tvInfo.guid = GUID;
        tvInfo.name = "Living room";
        ConnectParam param = new ConnectParam.Builder()
                .tvInfo(tvInfo)
                .category("tv_cast")
                .extra(Collections.singletonMap("ver", "9.1"))
                .build();
        Device device = new Device(param.getUserInfo(), param.getTvInfo(), "uuid-1",
                ExtraManager.getInstance().getExtras(param.getGuid()));

        JSONObject json = new JSONObject(new RefreshDeviceSettingReq(param.getCategory(), 5, device).toString());

        assertEquals("setting", json.getString("type"));
        assertEquals("tv_cast", json.getString("category"));
        assertEquals(5, json.getInt("send_seq"));
        assertEquals("refresh_device", json.getString("cmd"));
        JSONObject sent = json.getJSONObject("args").getJSONObject("device");
        assertEquals(GUID, sent.getString("id"));
        assertEquals("Living room", sent.getString("name"));
        assertEquals("tv", sent.getString("type"));
        assertEquals("uuid-1", sent.getString("uuid"));
        assertEquals("9.1", sent.getJSONObject("extra").getString("ver"));
        assertFalse(sent.getBoolean("enable_global_queue"));
        assertEquals(0L, sent.getLong("global_last_seq"));
        assertFalse(sent.has("user"));
    }

    @Test
    public void aSettingPassesItsArgsAsGivenAndLeavesOutWhatIsMissing() throws Exception {
        JSONObject args = new JSONObject().put("level", 3);
        SettingReq volume = new SettingReq("tv_cast", 6, "volume", args);
        assertSame(args, volume.args);
        JSONObject json = new JSONObject(volume.toString());
        assertEquals("volume", json.getString("cmd"));
        assertEquals(3, json.getJSONObject("args").getInt("level"));

        JSONObject bare = new JSONObject(new SettingReq("tv_cast", 7, null, null).toString());
        assertEquals(7, bare.getInt("send_seq"));
        assertFalse(bare.has("cmd"));
        assertFalse(bare.has("args"));
    }
}
