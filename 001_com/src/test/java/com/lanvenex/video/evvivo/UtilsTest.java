package com.lanvenex.video.evvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded page bundle is unpacked into its folder (over an older copy, never outside the
 * folder), an unreadable bundle is refused, and a JS API call is answered with ret, msg and data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        if (text != null) {
            zip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        zip.closeEntry();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void bundleIsUnpackedOverTheOldCopyAndNothingLandsOutsideTheTarget() throws Exception {
        File work = tmp.newFolder("work");
        File bundle = new File(work, "bundle.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(bundle))) {
            put(zip, "res/", null);
            put(zip, "res/img/", null);
            put(zip, "index.android.js", "new js");
            put(zip, "res/config.json", "{}");
            put(zip, "../escaped.txt", "evil");
        }
        File target = new File(work, "target");
        assertTrue(target.mkdirs());
        Files.write(new File(target, "index.android.js").toPath(),
                "an older and longer script".getBytes(StandardCharsets.UTF_8));

        assertTrue(Utils.unZipFile(bundle.getPath(), target.getPath()));

        assertEquals("new js", read(new File(target, "index.android.js")));
        assertEquals("{}", read(new File(target, "res/config.json")));
        assertTrue(new File(target, "res/img").isDirectory());
        assertFalse(new File(work, "escaped.txt").exists());
    }

    @Test
    public void missingOrBrokenBundleIsRefused() throws Exception {
        File target = tmp.newFolder("target");
        assertFalse(Utils.unZipFile(new File(tmp.getRoot(), "none.zip").getPath(), target.getPath()));

        File broken = tmp.newFile("broken.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken))) {
            put(zip, "page.js", "whole");
        }
        byte[] bytes = Files.readAllBytes(broken.toPath());
        byte[] cut = new byte[40];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        Files.write(broken.toPath(), cut);
        assertFalse(Utils.unZipFile(broken.getPath(), target.getPath()));
    }

    @Test
    public void jsApiAnswerCarriesRetMsgAndData() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("vid", "v1");
        data.put("count", 2);
        JSONObject answer = new JSONObject(Utils.getJSAPIReturnMsg(-1, null, data));

        assertEquals(-1, answer.getInt("ret"));
        assertEquals("", answer.getString("msg"));
        assertEquals("v1", answer.getJSONObject("data").getString("vid"));
        assertEquals(2, answer.getJSONObject("data").getInt("count"));

        JSONObject empty = new JSONObject(Utils.getJSAPIReturnMsg(0, "ok", null));
        assertEquals("ok", empty.getString("msg"));
        assertEquals(0, empty.getJSONObject("data").length());
    }
}
