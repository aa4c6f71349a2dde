package com.tencent.oma.push.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The id file in external storage is written again over an earlier copy and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class GuidUtilsTest {

    @Test
    public void idFileIsRewrittenAndReadBack() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertTrue(GuidUtils.writeFile("push/guid", "first"));
        assertTrue(GuidUtils.writeFile("push/guid", "second"));
        assertEquals("second", GuidUtils.readGuidFile(RuntimeEnvironment.getApplication(), "push/guid"));
    }
}
