package app.msgcheck;

import android.text.TextUtils;

import com.lanvenex.icbase.log.ICLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a raw message of a WSS channel before it is parsed.
 */
public class MessageChecker {

    /**
     * The message itself when it is a JSON object, else "" (which the caller's parse turns into no
     * message).
     */
    public static String check(String msgValue) {
        if (TextUtils.isEmpty(msgValue)) {
            return "";
        }
        try {
            new JSONObject(msgValue);
            return msgValue;
        } catch (JSONException e) {
            ICLog.e("MessageChecker", "check: not a JSON object, " + e.getMessage());
            return "";
        }
    }
}
