/*
 * Maps BxbkInfo records to and from SQLite rows for the generic JceConvertor layer, with one
 * integer column, followTime, and five text columns.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;

import app.data3.Log2;
import db.convertor.JceConvertor;

public class BxbkInfoConvertor extends JceConvertor<BxbkInfo> {

    @Override
    public BxbkInfo toObject(Cursor cursor) {
        // Reads only the cursor's current row, and each column missing from the projection is
        // logged and skipped.
        BxbkInfo value = createEmpty();
        int index;

        index = cursor.getColumnIndex("followTime");
        if (index != -1) {
            // followTime is read with getInt, so the stored value is taken as a 32-bit int, and a
            // missing column leaves the createEmpty default.
            value.followTime = cursor.getInt(index);
        } else {
            Log2.error("BxbkInfoConvertor", "Column followTime doesn't exist!");
        }

        index = cursor.getColumnIndex("bxbk_cid");
        if (index != -1) {
            value.bxbk_cid = cursor.getString(index);
        } else {
            Log2.error("BxbkInfoConvertor", "Column bxbk_cid doesn't exist!");
        }

        index = cursor.getColumnIndex("bxbk_aid");
        if (index != -1) {
            value.bxbk_aid = cursor.getString(index);
        } else {
            Log2.error("BxbkInfoConvertor", "Column bxbk_aid doesn't exist!");
        }

        index = cursor.getColumnIndex("pic_url");
        if (index != -1) {
            value.pic_url = cursor.getString(index);
        } else {
            Log2.error("BxbkInfoConvertor", "Column pic_url doesn't exist!");
        }

        index = cursor.getColumnIndex("title");
        if (index != -1) {
            value.title = cursor.getString(index);
        } else {
            Log2.error("BxbkInfoConvertor", "Column title doesn't exist!");
        }

        // bxbk_union_id is the last column read and written, and the write side below lists the
        // same six names, which must stay in sync for rows to round-trip.
        index = cursor.getColumnIndex("bxbk_union_id");
        if (index != -1) {
            value.bxbk_union_id = cursor.getString(index);
        } else {
            Log2.error("BxbkInfoConvertor", "Column bxbk_union_id doesn't exist!");
        }

        return value;
    }

    @Override
    public ContentValues toContentValues(BxbkInfo value) {
        // The column names here mirror toObject one for one, including the mixed-case followTime
        // next to the snake_case names.
        ContentValues values = new ContentValues();
        values.put("followTime", value.followTime);
        values.put("bxbk_cid", value.bxbk_cid);
        values.put("bxbk_aid", value.bxbk_aid);
        values.put("pic_url", value.pic_url);
        values.put("title", value.title);
        values.put("bxbk_union_id", value.bxbk_union_id);
        return values;
    }

    @Override
    public BxbkInfo createEmpty() {
        return new BxbkInfo();
    }
}
