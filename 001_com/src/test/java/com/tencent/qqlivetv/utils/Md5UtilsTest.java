package com.tencent.qqlivetv.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshReportInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.refresh2.OneRefreshReportEngine;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class Md5UtilsTest {

    private static OneRefreshReportInfo info(String version) {
        OneRefreshReportInfo info = new OneRefreshReportInfo();
        info.viewId = "view1";
        info.version = version;
        return info;
    }

    private static DTReportInfo dt(String value) {
        DTReportInfo dt = new DTReportInfo();
        dt.reportData = new HashMap<>();
        dt.reportData.put("eid", value);
        dt.extraReportData = new HashMap<>();
        return dt;
    }

    /** A DT report update stamps the report with the content hash of Md5Utils.getHash and notifies the vid. */
    @Test
    public void dtReportUpdateStampsContentHashThatFollowsTheContent() {
        List<String> changed = new ArrayList<>();
        OneRefreshReportEngine engine = new OneRefreshReportEngine();
        engine.bindReportInfo("vid1", changed::add);
        engine.updateOneRefreshReport("vid1", info("v0"));
        engine.updateDTReport("vid1", dt("poster"));
        String first = engine.fetch("vid1").version;

        assertEquals(1, changed.size());
        // bytesToHash masks the sign bit and prints a decimal number
        assertTrue(first, first.matches("\\d+"));
        assertTrue(Long.parseLong(first) <= Integer.MAX_VALUE);

        // the same content hashes to the same version, other content to another one
        OneRefreshReportEngine twin = new OneRefreshReportEngine();
        twin.updateOneRefreshReport("vid1", info("v0"));
        twin.updateDTReport("vid1", dt("poster"));
        assertEquals(first, twin.fetch("vid1").version);
        twin.updateOneRefreshReport("vid1", info("v0"));
        twin.updateDTReport("vid1", dt("button"));
        assertNotEquals(first, twin.fetch("vid1").version);

        // base 131 over unsigned bytes: {1,2} -> 133; {0xFF} -> 255, null -> "0"
        assertEquals("133", Md5Utils.bytesToHash(new byte[]{1, 2}));
        assertEquals("255", Md5Utils.bytesToHash(new byte[]{(byte) 0xFF}));
        assertEquals("0", Md5Utils.bytesToHash(null));
    }

    /** The account md5 (AccountInfoUtils, ThirdPayUtils) is the standard lower-case 32-digit hex. */
    @Test
    public void md5HexIsStandardLowerHexAndEmptyForEmptyText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5Hex("abc"));
        // a digest byte below 16 keeps its leading zero
        assertEquals("0f826a89cf68c399c5f4cf320c1a5842", Md5Utils.md5Hex("t2"));
        assertEquals("", Md5Utils.md5Hex(""));
        assertEquals("", Md5Utils.md5Hex(null));
    }
}
