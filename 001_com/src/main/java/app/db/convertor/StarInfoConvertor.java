/*
 * Maps a row with star_id, followTime, pic_url and title columns to a StarInfo and back. Reading
 * looks up each column by name on the current row, and logs and skips any column that is absent.
 * toContentValues writes those four fields under the same names, so both methods must change
 * together when a column is renamed.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import db.convertor.JceConvertor;

public class StarInfoConvertor extends JceConvertor<StarInfo> {

	@Override
	public StarInfo toObject(Cursor cursor) {
		StarInfo object = createEmpty();

		int index;

		index = cursor.getColumnIndex("star_id");
		if (index != -1)
			object.star_id = cursor.getString(index);
		else
			Log2.error("StarInfoConvertor", "Column star_id doesn't exist!");

		index = cursor.getColumnIndex("followTime");
		if (index != -1)
			object.followTime = cursor.getInt(index);
		else
			Log2.error("StarInfoConvertor", "Column followTime doesn't exist!");

		index = cursor.getColumnIndex("pic_url");
		if (index != -1)
			object.pic_url = cursor.getString(index);
		else
			Log2.error("StarInfoConvertor", "Column pic_url doesn't exist!");

		index = cursor.getColumnIndex("title");
		if (index != -1)
			object.title = cursor.getString(index);
		else
			Log2.error("StarInfoConvertor", "Column title doesn't exist!");

		return object;
	}

	@Override
	public ContentValues toContentValues(StarInfo object) {
		ContentValues values = new ContentValues();

		values.put("star_id", object.star_id);

		values.put("followTime", object.followTime);

		values.put("pic_url", object.pic_url);

		values.put("title", object.title);

		return values;
	}

	@Override
	public StarInfo createEmpty() {
		return new StarInfo();
	}

}
