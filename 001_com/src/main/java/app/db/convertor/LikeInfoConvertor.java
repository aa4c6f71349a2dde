/*
 * Maps a LikeInfo to and from a database row of eight columns named after its fields.
 * toContentValues fills a ContentValues for writing, and toObject rebuilds the object from the
 * cursor's current row. Both methods must list the same column names, since toObject looks each
 * one up by name.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import db.convertor.JceConvertor;

public class LikeInfoConvertor extends JceConvertor<LikeInfo> {

    /**
     * Reads from whatever row the cursor is on without moving it. Each absent column (index -1) is
     * logged and its field left as createEmpty made it, so the result is never null even if the
     * cursor has none of the columns.
     */
    @Override
    public LikeInfo toObject(Cursor cursor) {
        LikeInfo object = createEmpty();
        int index = cursor.getColumnIndex("duration");
        if (index != -1) {
            object.duration = cursor.getString(index);
        } else {
            Log2.error("LikeInfoConvertor", "Column " + "duration" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("v_vid");
        if (index != -1) {
            object.v_vid = cursor.getString(index);
        } else {
            Log2.error("LikeInfoConvertor", "Column " + "v_vid" + " doesn't exist!");
        }
        // viewTime, thumb_up_number, thumb_up_status and dislikeStatus are numeric and read with
        // getInt. duration is read with getString, matching the string field put in
        // toContentValues.
        index = cursor.getColumnIndex("viewTime");
        if (index != -1) {
            object.viewTime = cursor.getInt(index);
        } else {
            Log2.error("LikeInfoConvertor", "Column " + "viewTime" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("thumb_up_number");
        if (index != -1) {
            object.thumb_up_number = cursor.getInt(index);
        } else {
            Log2.error(
                    "LikeInfoConvertor", "Column " + "thumb_up_number" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("pic_url");
        if (index != -1) {
            object.pic_url = cursor.getString(index);
        } else {
            Log2.error("LikeInfoConvertor", "Column " + "pic_url" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("title");
        if (index != -1) {
            object.title = cursor.getString(index);
        } else {
            Log2.error("LikeInfoConvertor", "Column " + "title" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("thumb_up_status");
        if (index != -1) {
            object.thumb_up_status = cursor.getInt(index);
        } else {
            Log2.error("LikeInfoConvertor", "Column " + "thumb_up_status" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("dislikeStatus");
        if (index != -1) {
            object.dislikeStatus = cursor.getInt(index);
        } else {
            Log2.error("LikeInfoConvertor", "Column " + "dislikeStatus" + " doesn't exist!");
        }
        return object;
    }

    /**
     * Column names here mix styles (viewTime beside thumb_up_number) and must match the table
     * exactly, because toObject relies on the same spellings.
     */
    @Override
    public ContentValues toContentValues(LikeInfo object) {
        ContentValues values = new ContentValues();
        values.put("duration", object.duration);
        values.put("v_vid", object.v_vid);
        values.put("viewTime", object.viewTime);
        values.put("thumb_up_number", object.thumb_up_number);
        values.put("pic_url", object.pic_url);
        values.put("title", object.title);
        values.put("thumb_up_status", object.thumb_up_status);
        values.put("dislikeStatus", object.dislikeStatus);
        return values;
    }

	/**
	 * Gives toObject its starting object, so a missing column leaves that field at this
	 * constructor's value.
	 */
	@Override
	public LikeInfo createEmpty() {
    	return new LikeInfo();
    }
}
