package com.lanvenex.icbase.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The long-message writers cut a message into pieces and write each at the level asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class LogUtilTest {

    @Test
    public void aLongErrorIsWrittenInPiecesAtErrorLevel() {
        ShadowLog.clear();
        LogUtil.e("LogUtilTest", "x".repeat(5000));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogUtilTest");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals(Log.ERROR, logs.get(1).type);
    }
}
