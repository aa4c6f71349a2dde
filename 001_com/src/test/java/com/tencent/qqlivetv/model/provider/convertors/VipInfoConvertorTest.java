package com.tencent.qqlivetv.model.provider.convertors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.qqlivetv.model.jce.Database.VipInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The VIP state is written to its table row and read back, booleans as 1/0, old rows missing columns keep defaults. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VipInfoConvertorTest {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);
    private final VipInfoConvertor convertor = new VipInfoConvertor();

    @After
    public void tearDown() {
        db.close();
    }

    private VipInfo readBack() {
        try (Cursor cursor = db.query("vip_info", null, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return convertor.convertCursor2Data(cursor);
        }
    }

    @Test
    public void vipInfoWrittenToItsRowReadsBackTheSame() {
        db.execSQL("CREATE TABLE vip_info (isRenewal INTEGER, update_month INTEGER, start INTEGER,"
                + " isOpended INTEGER, end_s TEXT, isVip INTEGER, bidtype INTEGER, highlight INTEGER,"
                + " vip_bid INTEGER, end INTEGER, start_s TEXT, isBasic INTEGER, show_end_s TEXT)");
        VipInfo info = new VipInfo();
        info.isVip = false;
        info.isRenewal = false;
        info.isOpended = true;
        info.isBasic = false;
        info.highlight = false;
        info.vip_bid = 3;
        info.bidtype = 2;
        info.start = 1700000000;
        info.end = 1800000000;
        info.update_month = 12;
        info.start_s = "2023-11-14";
        info.end_s = "2027-01-15";
        info.show_end_s = "2027-01-15 08:00";
        db.insertOrThrow("vip_info", null, convertor.convertData2ContentValues(info));

        VipInfo back = readBack();
        assertFalse(back.isVip);
        assertFalse(back.isRenewal);
        assertTrue(back.isOpended);
        assertFalse(back.isBasic);
        assertFalse(back.highlight);
        assertEquals(3, back.vip_bid);
        assertEquals(2, back.bidtype);
        assertEquals(1700000000, back.start);
        assertEquals(1800000000, back.end);
        assertEquals(12, back.update_month);
        assertEquals("2023-11-14", back.start_s);
        assertEquals("2027-01-15", back.end_s);
        assertEquals("2027-01-15 08:00", back.show_end_s);
    }

    @Test
    public void rowOfAnOlderTableKeepsTheDefaultsOfItsMissingColumns() {
        db.execSQL("CREATE TABLE vip_info (isVip INTEGER, vip_bid INTEGER, end INTEGER)");
        ContentValues row = new ContentValues();
        row.put("isVip", 0);
        row.put("vip_bid", 5);
        row.put("end", 1800000000);
        db.insertOrThrow("vip_info", null, row);

        VipInfo back = readBack();
        assertFalse(back.isVip);
        assertEquals(5, back.vip_bid);
        assertEquals(1800000000, back.end);
        assertTrue(back.isBasic);
        assertEquals("", back.show_end_s);
    }
}
