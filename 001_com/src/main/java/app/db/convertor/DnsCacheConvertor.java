/*
 * Converts DNS cache entries, held as DnsCacheObjWrapper, between SQLite cursor rows and
 * ContentValues with the same column-by-name pattern. toObject fills a fresh object from
 * createEmpty and logs each missing column instead of failing. toContentValues writes the same
 * seven keys. ipList is the only list field and is stored as a blob through an array convertor
 * built around CacheItem.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import db.convertor.JceArrayConvertor;
import db.convertor.JceCommonConvertor;
import db.convertor.JceConvertor;

import com.tencent.qqlivetv.model.jce.Database.CacheItem;
import com.tencent.qqlivetv.model.jce.Database.DnsCacheObjWrapper;

public class DnsCacheConvertor extends JceConvertor<DnsCacheObjWrapper> {
    @Override
    public DnsCacheObjWrapper toObject(Cursor cursor) {
        DnsCacheObjWrapper object = createEmpty();
        int _index;

        _index = cursor.getColumnIndex("come_from");
        if (_index != -1)
            object.come_from = cursor.getInt(_index);
        else
            Log2.error("DnsCacheConvertor", "Column come_from doesn't exist!");

        // wifi is a boolean field stored as an integer. toContentValues puts a Boolean, which
        // SQLite keeps as 1 or 0, and any stored value above zero reads back as true. So 1 gives
        // true, while 0 or a negative number gives false.
        _index = cursor.getColumnIndex("wifi");
        if (_index != -1)
            object.wifi = cursor.getInt(_index) > 0;
        else
            Log2.error("DnsCacheConvertor", "Column wifi doesn't exist!");

        _index = cursor.getColumnIndex("host");
        if (_index != -1)
            object.host = cursor.getString(_index);
        else
            Log2.error("DnsCacheConvertor", "Column host doesn't exist!");

        // updateTime and ttl are read at 64-bit width with getLong, unlike the int reads used for
        // come_from and wifi.
        _index = cursor.getColumnIndex("updateTime");
        if (_index != -1)
            object.updateTime = cursor.getLong(_index);
        else
            Log2.error("DnsCacheConvertor", "Column updateTime doesn't exist!");

        _index = cursor.getColumnIndex("ttl");
        if (_index != -1)
            object.ttl = cursor.getLong(_index);
        else
            Log2.error("DnsCacheConvertor", "Column ttl doesn't exist!");

        _index = cursor.getColumnIndex("ssid");
        if (_index != -1)
            object.ssid = cursor.getString(_index);
        else
            Log2.error("DnsCacheConvertor", "Column ssid doesn't exist!");

        // The ipList blob is decoded into CacheItem elements by the same convertor pair that
        // toContentValues uses to encode it.
        _index = cursor.getColumnIndex("ipList");
        if (_index != -1)
            object.ipList = new JceArrayConvertor<CacheItem>(new JceCommonConvertor<CacheItem>(CacheItem.class)).fromBytes(cursor.getBlob(_index));
        else
            Log2.error("DnsCacheConvertor", "Column ipList doesn't exist!");

        // Returned even when columns were missing, leaving those fields at the values
        // createEmpty's constructor set.
        return object;
    }

    /**
     * Produces one entry per field under the keys toObject reads. wifi goes in as a Boolean and
     * ipList as encoded bytes, so a row written here round-trips through toObject.
     */
    @Override
    public ContentValues toContentValues(DnsCacheObjWrapper object) {
        final ContentValues values = new ContentValues();

        values.put("come_from", object.come_from);

        values.put("wifi", object.wifi);

        values.put("host", object.host);

        values.put("updateTime", object.updateTime);

        values.put("ttl", object.ttl);

        values.put("ssid", object.ssid);

        values.put("ipList", new JceArrayConvertor<CacheItem>(new JceCommonConvertor<CacheItem>(CacheItem.class)).toBytes(object.ipList));

        return values;
    }

    @Override
    public DnsCacheObjWrapper createEmpty() {
        return new DnsCacheObjWrapper();
    }
}
