package com.tencent.qqlivetv.model.kanta.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "watch only him" choice kept per show (cid) or single video (vid), and found again when it is played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class KanTaSettingManagerTest {

    private static KanTaSetting setting(String cid, String vid, String starId) {
        KanTaSetting setting = new KanTaSetting();
        setting.cid = cid;
        setting.vid = vid;
        setting.star_id = starId;
        return setting;
    }

    @Before
    public void setUp() {
        KanTaSettingManager.init(false);
        KanTaSettingManager.cleanRecord();
    }

    @Test
    public void choiceIsKeptUnderItsShowElseItsVideoAndReplacedOrDeleted() {
        KanTaSetting show = setting("c1", "v9", "star1");
        KanTaSettingManager.addRecord(show);
        KanTaSettingManager.addRecord(setting("", "v2", "star2"));
        KanTaSettingManager.addRecord(setting("", "", "star3"));

        assertEquals(2, KanTaSettingManager.getRecord().size());
        assertEquals("star1", KanTaSettingManager.getRecordById("c1").star_id);
        assertTrue(show.time_stamp != 0);
        assertNull(KanTaSettingManager.getRecordById("v9"));
        assertEquals("star2", KanTaSettingManager.getRecordById("v2").star_id);
        assertNull(KanTaSettingManager.getRecordById(""));

        KanTaSettingManager.addRecord(setting("c1", "v10", "star4"));
        assertEquals("star4", KanTaSettingManager.getRecordById("c1").star_id);
        assertEquals(2, KanTaSettingManager.getRecord().size());

        KanTaSettingManager.deleteRecord(setting("c1", "", ""));
        KanTaSettingManager.deleteRecord(setting("", "v2", ""));
        assertNull(KanTaSettingManager.getRecordById("c1"));
        assertTrue(KanTaSettingManager.getRecord().isEmpty());
    }

    @Test
    public void atMostFiftyChoicesAreKept() {
        for (int i = 0; i < 50; i++) {
            KanTaSettingManager.addRecord(setting("c" + i, "", "s"));
        }
        assertEquals(50, KanTaSettingManager.getRecord().size());
        KanTaSettingManager.addRecord(setting("new", "", "s"));
        assertEquals(50, KanTaSettingManager.getRecord().size());
        assertNotNull(KanTaSettingManager.getRecordById("new"));
    }
}
