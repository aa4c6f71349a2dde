package app.db.convertor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.CacheItem;
import com.tencent.qqlivetv.model.jce.Database.DnsCacheObjWrapper;

import db.convertor.Convertor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The logged-in account and the resolved DNS entries are written to their table rows and read
 * back through the table convertors, the addresses as one jce-encoded blob.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class RowConvertorRoundTripTest {

    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    @After
    public void tearDown() {
        db.close();
    }

    private <T> T writeAndReadBack(String table, Convertor<T> convertor, T value) {
        ContentValues row = convertor.toContentValues(value);
        db.execSQL("CREATE TABLE " + table + " (" + TextUtils.join(", ", row.keySet()) + ")");
        db.insertOrThrow(table, null, row);
        try (Cursor cursor = db.query(table, null, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return convertor.toObject(cursor);
        }
    }

    @Test
    public void accountWrittenToItsRowReadsBackTheSame() {
        AccountInfo info = new AccountInfo();
        info.kt_login = "wx";
        info.kt_userid = "kt-1";
        info.kt_nick_name = "kt nick";
        info.thd_account_name = "third name";
        info.open_id = "open-1";
        info.thd_account_id = "third-1";
        info.nick_encode = false;
        info.nick = "nick";
        info.access_token = "token";
        info.vusession = "session";
        info.is_expired = false;
        info.vuserid = "vu-1";
        info.appid = "app-1";
        info.logo = "http://logo";
        info.vip_infos = "[vip]";
        info.main_login = "qq";
        info.is_login = true;
        info.md5 = "md5";
        info.levelPic = "http://level";
        info.video_token_type = "token-type";
        info.caller_id = "caller";
        info.role = 3;
        info.p_vuserid = "pvu-1";
        info.role_name = "child";
        info.vip_status = 2;
        info.roleStr = "role str";
        info.extend_field = "{ext}";
        info.levelMiniPic = "http://mini";

        AccountInfo back = writeAndReadBack("account_info", new AccountInfoConvertor(), info);

        assertEquals("wx", back.kt_login);
        assertEquals("kt-1", back.kt_userid);
        assertEquals("kt nick", back.kt_nick_name);
        assertEquals("third name", back.thd_account_name);
        assertEquals("open-1", back.open_id);
        assertEquals("third-1", back.thd_account_id);
        assertFalse(back.nick_encode);
        assertEquals("nick", back.nick);
        assertEquals("token", back.access_token);
        assertEquals("session", back.vusession);
        assertFalse(back.is_expired);
        assertEquals("vu-1", back.vuserid);
        assertEquals("app-1", back.appid);
        assertEquals("http://logo", back.logo);
        assertEquals("[vip]", back.vip_infos);
        assertEquals("qq", back.main_login);
        assertTrue(back.is_login);
        assertEquals("md5", back.md5);
        assertEquals("http://level", back.levelPic);
        assertEquals("token-type", back.video_token_type);
        assertEquals("caller", back.caller_id);
        assertEquals(3, back.role);
        assertEquals("pvu-1", back.p_vuserid);
        assertEquals("child", back.role_name);
        assertEquals(2, back.vip_status);
        assertEquals("role str", back.roleStr);
        assertEquals("{ext}", back.extend_field);
        assertEquals("http://mini", back.levelMiniPic);
    }

    @Test
    public void dnsEntryKeepsItsAddressListThroughTheBlob() {
        DnsCacheObjWrapper entry = new DnsCacheObjWrapper();
        entry.host = "v.example.com";
        entry.ttl = 600L;
        entry.updateTime = 1700000000123L;
        entry.wifi = false;
        entry.ssid = "home";
        entry.come_from = 2;
        CacheItem first = new CacheItem();
        first.ip = "10.0.0.1";
        first.hitTime = 3;
        first.avgElapse = 12.5d;
        CacheItem second = new CacheItem();
        second.ip = "10.0.0.2";
        entry.ipList = new ArrayList<>();
        entry.ipList.add(first);
        entry.ipList.add(second);

        DnsCacheObjWrapper back = writeAndReadBack("dns_caches", new DnsCacheConvertor(), entry);

        assertEquals("v.example.com", back.host);
        assertEquals(600L, back.ttl);
        assertEquals(1700000000123L, back.updateTime);
        assertFalse(back.wifi);
        assertEquals("home", back.ssid);
        assertEquals(2, back.come_from);
        assertEquals(2, back.ipList.size());
        assertEquals("10.0.0.1", back.ipList.get(0).ip);
        assertEquals(3, back.ipList.get(0).hitTime);
        assertEquals(12.5d, back.ipList.get(0).avgElapse, 0d);
        assertEquals("10.0.0.2", back.ipList.get(1).ip);
        assertEquals(0, back.ipList.get(1).hitTime);
    }

    @Test
    public void dnsRowWithoutAnAddressBlobReadsAsAnEmptyList() {
        db.execSQL("CREATE TABLE dns_caches (come_from, wifi, host, updateTime, ttl, ssid, ipList)");
        ContentValues row = new ContentValues();
        row.put("host", "v.example.com");
        db.insertOrThrow("dns_caches", null, row);

        DnsCacheObjWrapper back;
        try (Cursor cursor = db.query("dns_caches", null, null, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            back = new DnsCacheConvertor().toObject(cursor);
        }

        assertEquals("v.example.com", back.host);
        assertNotNull(back.ipList);
        assertTrue(back.ipList.isEmpty());
    }
}
