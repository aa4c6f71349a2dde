package com.lanvenex.video.data.jce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvenex.msg.lib.item.FrequencyLimiters;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

/** A server response decoded into the generated data classes, as the app reads it. */
public class JceDataCodecTest {

    @Test
    public void preAuthDataComesBackFromItsBytes() {
        Value cid = new Value(3, 0, 0, "c1", true, null, null, true);
        Action pay = new Action(71, new HashMap<>(Collections.singletonMap("cid", cid)));
        PreAuthData out = new PreAuthData();
        out.has_act = 1;
        out.text = "试看6分钟";
        out.buttons_text = new ArrayList<>(Arrays.asList("开通", "单片购买"));
        out.buttons_action = new ArrayList<>(Collections.singletonList(pay));
        out.def_pay_actions = new HashMap<>(Collections.singletonMap("fhd", pay));
        out.is_support_pread = false;
        out.fade_countdown_seconds = 5;

        PreAuthData in = new PreAuthData();
        in.readFrom(new JceInputStream(out.toByteArray()));

        assertEquals(1, in.has_act);
        assertEquals("试看6分钟", in.text);
        assertEquals(out.buttons_text, in.buttons_text);
        assertTrue(pay.equals(in.buttons_action.get(0)));
        assertTrue(pay.equals(in.def_pay_actions.get("fhd")));
        assertEquals("c1", in.def_pay_actions.get("fhd").actionArgs.get("cid").strVal);
        assertFalse(in.is_support_pread);
        assertEquals(5, in.fade_countdown_seconds);
    }

    @Test
    public void tagsAnOlderServerLacksKeepTheirDefaults() {
        JceOutputStream old = new JceOutputStream();
        old.write(1, 0);
        old.write("t", 2);
        PreAuthData in = new PreAuthData();
        in.readFrom(new JceInputStream(old.toByteArray()));
        assertEquals(1, in.has_act);
        assertEquals("t", in.text);
        assertTrue(in.is_support_pread);
        assertTrue(in.is_fade_on_active);
        assertNull(in.buttons);
        assertNull(in.hourly_vip);
    }

    @Test(expected = JceDecodeException.class)
    public void missingRequiredTagIsRefused() {
        new FrequencyLimiters().readFrom(new JceInputStream(new byte[0]));
    }
}
