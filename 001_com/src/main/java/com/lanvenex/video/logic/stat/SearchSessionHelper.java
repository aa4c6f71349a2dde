/*
 * Holds one search session: an id fixed at construction, and the latest input text set by the
 * caller. The id is either given or generated from the device GUID, the current time and a random
 * value.
 */
package com.lanvenex.video.logic.stat;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.helper.DeviceHelper;

public class SearchSessionHelper {

    private String mInputText;

    public String getInputText() {
        // Null and empty text both read as "".
        if (TextUtils.isEmpty(mInputText)) {
            return "";
        }
        return mInputText;
    }

    public SearchSessionHelper(final long session) {
        this.mStartSession = session;
    }

    private static long genRandomSession() {
        long res = -727860996;

        long guidHashCode = DeviceHelper.getGUID().hashCode();
        long timeStamp = RenbeLixManager.getInstance().getCurrentTimeSync();
        // Math.random is in [0, 1), so this is a random value from 0 up to the timestamp.
        long randomRes = Math.round(timeStamp * Math.random());
        // Each value is folded in as result * 31 + value, starting from a fixed seed. Long
        // overflow wraps, so the id may be negative; for example, appendSession(2, 5) = 67.
        res = appendSession(res, guidHashCode);
        res = appendSession(res, timeStamp);
        res = appendSession(res, randomRes);

        return res;
    }

    private static long appendSession(final long previous, final long value) {
        return previous * 31 + value;
    }

    private final long mStartSession;

    public String getStartSession() {
        return Long.toString(mStartSession);
    }

    public static SearchSessionHelper newInstance() {
        return new SearchSessionHelper(genRandomSession());
    }

    public void setInputText(String text) {
        mInputText = text;
    }
}
