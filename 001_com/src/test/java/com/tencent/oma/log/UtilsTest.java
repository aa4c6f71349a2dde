package com.tencent.oma.log;

import static org.junit.Assert.assertNotNull;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class UtilsTest {

    /** PushService.getExternalLogDir asks for the log folder at each start: the folder is there from the first. */
    @Test
    public void aFileInAnExistingFolderIsStillGiven() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        assertNotNull(Utils.getExternalFullFileForWrite("pplog/1/.log/useless"));
        assertNotNull(Utils.getExternalFullFileForWrite("pplog/1/.log/useless"));
    }
}
