/*
 * Maps a LastAccountInfo to and from one database row of seventeen columns, each named exactly
 * like the field it holds. toContentValues writes every field under its column name, and toObject
 * reads them back from the cursor's current row in the same order, so a row written by one is read
 * whole by the other. toObject never moves the cursor, so the caller must position it on a row
 * first.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import db.convertor.JceConvertor;

public class LastAccountInfoConvertor extends JceConvertor<LastAccountInfo> {

    /**
     * Each column is looked up by name, not position, so the query may return the columns in any
     * order or with extra ones. A missing column is logged and skipped rather than thrown, which
     * leaves that field as createEmpty set it, so a partial projection yields a partly filled
     * object.
     */
    @Override
    public LastAccountInfo toObject(Cursor cursor) {
        LastAccountInfo object = createEmpty();
        int index = cursor.getColumnIndex("kt_login");
        if (index != -1) {
            object.kt_login = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "kt_login" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("kt_userid");
        if (index != -1) {
            object.kt_userid = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "kt_userid" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("kt_nick_name");
        if (index != -1) {
            object.kt_nick_name = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "kt_nick_name" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("open_id");
        if (index != -1) {
            object.open_id = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "open_id" + " doesn't exist!");
        }
        // end_time, is_change and expired_dialog_show_time are the three numeric columns and are
        // read with getInt. All the others are text and are read with getString.
        index = cursor.getColumnIndex("end_time");
        if (index != -1) {
            object.end_time = cursor.getInt(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "end_time" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("access_token");
        if (index != -1) {
            object.access_token = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "access_token" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("vusession");
        if (index != -1) {
            object.vusession = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "vusession" + " doesn't exist!");
        }
        // last_show_time is text here, unlike expired_dialog_show_time further down, which is an
        // int, so the two show times need different getters.
        index = cursor.getColumnIndex("last_show_time");
        if (index != -1) {
            object.last_show_time = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "last_show_time" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("vuserid");
        if (index != -1) {
            object.vuserid = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "vuserid" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("logo");
        if (index != -1) {
            object.logo = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "logo" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("is_change");
        if (index != -1) {
            object.is_change = cursor.getInt(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "is_change" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("uin");
        if (index != -1) {
            object.uin = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "uin" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("vip_infos");
        if (index != -1) {
            object.vip_infos = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "vip_infos" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("vip");
        if (index != -1) {
            object.vip = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "vip" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("main_login");
        if (index != -1) {
            object.main_login = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "main_login" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("app_id");
        if (index != -1) {
            object.app_id = cursor.getString(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "app_id" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("expired_dialog_show_time");
        if (index != -1) {
            object.expired_dialog_show_time = cursor.getInt(index);
        } else {
            Log2.error("LastAccountInfoConvertor", "Column " + "expired_dialog_show_time" + " doesn't exist!");
        }
        return object;
    }

    /**
     * Puts all seventeen fields under the same names toObject reads, so renaming a column means
     * changing both methods. ContentValues holds one value per key, and each name appears once.
     */
    @Override
    public ContentValues toContentValues(LastAccountInfo object) {
        ContentValues values = new ContentValues();
        values.put("kt_login", object.kt_login);
        values.put("kt_userid", object.kt_userid);
        values.put("kt_nick_name", object.kt_nick_name);
        values.put("open_id", object.open_id);
        values.put("end_time", object.end_time);
        values.put("access_token", object.access_token);
        values.put("vusession", object.vusession);
        values.put("last_show_time", object.last_show_time);
        values.put("vuserid", object.vuserid);
        values.put("logo", object.logo);
        values.put("is_change", object.is_change);
        values.put("uin", object.uin);
        values.put("vip_infos", object.vip_infos);
        values.put("vip", object.vip);
        values.put("main_login", object.main_login);
        values.put("app_id", object.app_id);
        values.put("expired_dialog_show_time", object.expired_dialog_show_time);
        return values;
    }

	/**
	 * Supplies the fresh object that toObject fills in. Fields whose columns are missing keep the
	 * values this constructor gives them.
	 */
	@Override
	public LastAccountInfo createEmpty() {
    	return new LastAccountInfo();
    }
}
