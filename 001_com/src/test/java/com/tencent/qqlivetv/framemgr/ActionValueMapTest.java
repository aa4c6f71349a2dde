package com.tencent.qqlivetv.framemgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The arguments of a jump to a page, read from the JSON that a push or a server action carries. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ActionValueMapTest {

    @Test
    public void actionArgumentsAreReadFromJson() {
        ActionValueMap args = ActionValueMap.parseToMap("{"
                + "\"cid\":{\"value_type\":3,\"value\":\"mzc%2001\"},"
                + "\"vip\":{\"value_type\":4,\"value\":true},"
                + "\"n\":{\"value_type\":1,\"value\":5},"
                + "\"sub\":{\"value_type\":5,\"value\":\"{\\\"k\\\":{\\\"value_type\\\":3,\\\"value\\\":\\\"v\\\"}}\"},"
                + "\"ids\":{\"value_type\":6,\"value\":[{\"value_type\":1,\"value\":7},1]},"
                + "\"bad\":3}");
        assertEquals("mzc 01", args.getString("cid"));
        assertEquals("mzc%2001", args.getStringWithoutDecode("cid"));
        assertTrue(args.getBoolean("vip"));
        assertEquals(5, args.getInt("n"));
        assertEquals("v", args.getMap("sub").getString("k"));
        assertEquals(7, args.getList("ids").get(0).getIntVal());
        assertNull(args.getList("ids").get(1));
        assertFalse(args.containsKey("bad"));
        assertEquals("def", args.getString("missing", "def"));
        assertNull(ActionValueMap.parseToMap("not json"));
    }

    @Test
    public void joiningKeepsOrReplacesExistingArguments() {
        ActionValueMap base = new ActionValueMap();
        base.put("cid", "a");
        ActionValueMap extra = new ActionValueMap();
        extra.put("cid", "b");
        extra.put("vid", "v");
        base.join(extra, true);
        assertEquals("a", base.getString("cid"));
        assertEquals("v", base.getString("vid"));
        base.join(extra);
        assertEquals("b", base.getString("cid"));
    }
}
