/*
 * Maps a PgcInfo to and from a seven-column database row named after its fields. toContentValues
 * stores each field, including the boolean pgc_update, and toObject reads them back from the
 * cursor's current row by column name, logging and skipping any column the cursor lacks.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import db.convertor.JceConvertor;

public class PgcInfoConvertor extends JceConvertor<PgcInfo> {

    @Override
    public PgcInfo toObject(Cursor cursor) {
        PgcInfo object = createEmpty();
        // pgc_update is written as a boolean, which SQLite keeps as an integer, so it is read back
        // with getInt and turned into a boolean by testing > 0. A stored 1 gives true, 0 gives
        // false, and any negative value also gives false.
        int index = cursor.getColumnIndex("pgc_update");
        if (index != -1) {
            object.pgc_update = cursor.getInt(index) > 0;
        } else {
            Log2.error("PgcInfoConvertor", "Column " + "pgc_update" + " doesn't exist!");
        }
        // followTime is the only other numeric column; the remaining five are text read with
        // getString.
        index = cursor.getColumnIndex("followTime");
        if (index != -1) {
            object.followTime = cursor.getInt(index);
        } else {
            Log2.error("PgcInfoConvertor", "Column " + "followTime" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("pgc_update_tag");
        if (index != -1) {
            object.pgc_update_tag = cursor.getString(index);
        } else {
            Log2.error("PgcInfoConvertor", "Column " + "pgc_update_tag" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("pgc_id");
        if (index != -1) {
            object.pgc_id = cursor.getString(index);
        } else {
            Log2.error("PgcInfoConvertor", "Column " + "pgc_id" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("pic_url");
        if (index != -1) {
            object.pic_url = cursor.getString(index);
        } else {
            Log2.error("PgcInfoConvertor", "Column " + "pic_url" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("title");
        if (index != -1) {
            object.title = cursor.getString(index);
        } else {
            Log2.error("PgcInfoConvertor", "Column " + "title" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("v_logo");
        if (index != -1) {
            object.v_logo = cursor.getString(index);
        } else {
            Log2.error("PgcInfoConvertor", "Column " + "v_logo" + " doesn't exist!");
        }
        return object;
    }

    /**
     * Puts all seven fields under the same names toObject reads. pgc_update goes in as a boolean,
     * which is why toObject needs the > 0 conversion rather than a plain getter.
     */
    @Override
    public ContentValues toContentValues(PgcInfo object) {
        ContentValues values = new ContentValues();
        values.put("pgc_update", object.pgc_update);
        values.put("followTime", object.followTime);
        values.put("pgc_update_tag", object.pgc_update_tag);
        values.put("pgc_id", object.pgc_id);
        values.put("pic_url", object.pic_url);
        values.put("title", object.title);
        values.put("v_logo", object.v_logo);
        return values;
    }

	/**
	 * Gives toObject its starting object, so any column the cursor lacks leaves that field at this
	 * constructor's value.
	 */
	@Override
	public PgcInfo createEmpty() {
    	return new PgcInfo();
    }
}
