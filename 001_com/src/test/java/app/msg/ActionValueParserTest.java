package app.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqlivetv.framemgr.ActionValueList;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The jump arguments of a push message's action, read from the message JSON. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class ActionValueParserTest {

    private static final String ARGS = "{"
            + "\"cid\":{\"valueType\":3,\"strVal\":\"a b&c\"},"
            + "\"n\":{\"valueType\":1,\"intVal\":5},"
            + "\"time\":{\"valueType\":1,\"intVal\":1700000000000},"
            + "\"f\":{\"valueType\":2,\"floatVal\":1.5},"
            + "\"vip\":{\"valueType\":4,\"boolVal\":true},"
            + "\"sub\":{\"valueType\":5,\"objVal\":{\"k\":{\"valueType\":3,\"strVal\":\"x y\"}}},"
            + "\"ids\":{\"valueType\":6,\"arrVal\":[{\"valueType\":1,\"intVal\":7},{\"valueType\":3,\"strVal\":\"z\"}]},"
            + "\"plain\":3}";

    @Test
    public void messageActionArgumentsBecomeActionValues() throws JSONException {
        int actionId = 1;
        assertFalse(ActionValueParser.isSpecialType(actionId));
        ActionValueMap args = ActionValueParser.parseActionValueMap(
                ActionValueParser.isSpecialType(actionId), new JSONObject(ARGS));

        assertEquals("a b&c", args.getStringWithoutDecode("cid"));
        assertEquals(5, args.getInt("n"));
        assertEquals(1700000000000L, args.getInt("time"));
        assertEquals(1.5, args.getFloat("f"), 0);
        assertTrue(args.getBoolean("vip"));
        assertEquals("x y", args.getMap("sub").getStringWithoutDecode("k"));
        ActionValueList ids = args.getList("ids");
        assertEquals(7, ids.get(0).getIntVal());
        assertEquals("z", ids.get(1).getStrVal());
        assertTrue(args.containsKey("plain"));
        assertEquals(0, args.get("plain").getValueType());
    }

    @Test
    public void specialActionsKeepTheirStringsUrlEncodedAtEveryLevel() throws JSONException {
        for (int id : new int[] {7, 13, 28, 51}) {
            assertTrue(String.valueOf(id), ActionValueParser.isSpecialType(id));
        }
        ActionValueMap args = ActionValueParser.parseActionValueMap(
                ActionValueParser.isSpecialType(13), new JSONObject(ARGS));

        assertEquals("a+b%26c", args.getStringWithoutDecode("cid"));
        assertEquals("x+y", args.getMap("sub").getStringWithoutDecode("k"));
        assertEquals("a b&c", args.getString("cid"));
    }
}
