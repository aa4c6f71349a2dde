package com.tencent.oma.log;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class FlowWriterTest {

    /**
     * FlowReporter (LogReporterBase.run) sends the folder's files from the highest name down and keeps back
     * the lowest, taking it for the file still being written: that file must hold the newest lines.
     */
    @Test
    public void theFileBeingWrittenKeepsTheLowestNameAndOlderFilesHoldOlderLines() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), ".flog");
        // no report url: no reporter thread, the files stay as written
        FlowWriter writer = new FlowWriter(RuntimeEnvironment.getApplication(), null,
                dir.getPath() + File.separator + "flog${n}", 200, 2);
        for (int i = 1; i <= 8; i++) {
            writer.logFlow("wifi", "pushsdk", 1, 0, 0, "line" + i);
        }

        String[] names = dir.list();
        Arrays.sort(names, Collections.reverseOrder());
        assertEquals(Arrays.asList("flog1", "flog0"), Arrays.asList(names));
        List<String> inReportOrder = new ArrayList<>();
        for (String name : names) {
            for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
                inReportOrder.add(line.substring(line.lastIndexOf('|') + 1));
            }
        }
        assertEquals(Arrays.asList("line1", "line2", "line3", "line4", "line5", "line6", "line7", "line8"),
                inReportOrder);
    }
}
