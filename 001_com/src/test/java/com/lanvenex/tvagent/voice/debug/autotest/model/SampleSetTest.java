package com.lanvenex.tvagent.voice.debug.autotest.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/** The voice auto-test reads a set of recorded samples (file, spoken text, scene page) from its desc file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class SampleSetTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void tabSeparatedListGivesRawSamplesBesideTheDescFileAndSkipsOtherLines() throws Exception {
        File dir = folder.newFolder("wake-set");
        write(new File(dir, "desc.txt"),
                "home\twake01\t 打开设置 \r\n"
                        + "a line without tabs\n"
                        + "detail\tplay02\t播放第二集\n");
        String desc = new File(dir, "desc").getPath();

        SampleSet set = SampleSet.parseSampleSet(desc);

        assertEquals(2, set.list.size());
        Sample first = set.list.get(0);
        assertEquals("home", first.scenePage);
        assertEquals("wake01.raw", first.name);
        assertEquals("打开设置", first.text);
        assertEquals(dir.getPath() + "/wake01.raw", first.path);
        Sample second = set.list.get(1);
        assertEquals("play02.raw", second.name);
        assertEquals("播放第二集", second.text);
        assertEquals(dir.getPath() + "/play02.raw", second.path);
        assertEquals(desc + ".txt", set.descFile);
        assertEquals("wake-set", set.name);
        assertEquals(new File(dir, "desc.txt").lastModified(), set.fileTime);

        assertNull(SampleSet.parseSampleSet(new File(dir, "missing").getPath()));
    }

    @Test
    public void jsonListIsPreferredAndItsParentPathOrOwnPathsPlaceTheSamples() throws Exception {
        File dir = folder.newFolder("search-set");
        write(new File(dir, "desc.txt"), "home\tignored\tnot read\n");
        write(new File(dir, "desc.json"),
                "{\"parentPath\":\"/sdcard/voice\",\"list\":["
                        + "{\"name\":\"a.raw\",\"text\":\"搜索刘德华\",\"scenePage\":\"search\"},"
                        + "{\"name\":\"b.raw\",\"text\":\"返回\",\"path\":\"/data/b.raw\"}]}");

        SampleSet set = SampleSet.parseSampleSet(new File(dir, "desc").getPath());

        assertEquals(2, set.list.size());
        assertEquals("/sdcard/voice/a.raw", set.list.get(0).path);
        assertEquals("搜索刘德华", set.list.get(0).text);
        assertEquals("search", set.list.get(0).scenePage);
        assertEquals("/data/b.raw", set.list.get(1).path);
        assertEquals(new File(dir, "desc.json").getPath(), set.descFile);
        assertEquals("search-set", set.name);

        // A list that does not parse gives no set.
        File broken = new File(dir, "broken.json");
        write(broken, "{\"list\":[");
        assertNull(SampleSet.parseSampleSet(broken.getPath()));
    }
}
