/*
 * Converts rows to SvipDegreeMsgInfo and back for three columns: a string id, a flag and a raw
 * byte payload. Reading follows the same pattern as the other converters here. Each column is
 * looked up by name on the current row, and an absent one is logged rather than treated as an
 * error.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.SvipDegreeMsgInfo;
import db.convertor.JceConvertor;

public class SvipDegreeMsgConvertor extends JceConvertor<SvipDegreeMsgInfo> {

	@Override
	public SvipDegreeMsgInfo toObject(Cursor cursor) {
		SvipDegreeMsgInfo object = createEmpty();

		int index;

		index = cursor.getColumnIndex("msgID");
		if (index != -1)
			object.msgID = cursor.getString(index);
		else
			Log2.error("SvipDegreeMsgConvertor", "Column msgID doesn't exist!");

		index = cursor.getColumnIndex("isActivityOnlineMessage");
		if (index != -1)
			object.isActivityOnlineMessage = cursor.getInt(index) > 0;
		else
			Log2.error("SvipDegreeMsgConvertor", "Column isActivityOnlineMessage doesn't exist!");

		// The payload is copied as stored bytes with no decoding, unlike the list blobs in
		// SingleViewHistoryConvertor, so its format is left to whatever later reads msgData.
		index = cursor.getColumnIndex("msgData");
		if (index != -1)
			object.msgData = cursor.getBlob(index);
		else
			Log2.error("SvipDegreeMsgConvertor", "Column msgData doesn't exist!");

		return object;
	}

	@Override
	public ContentValues toContentValues(SvipDegreeMsgInfo object) {
		ContentValues values = new ContentValues();

		values.put("msgID", object.msgID);

		// The boolean reaches SQLite as 1 or 0, and toObject maps any value above 0 back to true.
		values.put("isActivityOnlineMessage", object.isActivityOnlineMessage);

		values.put("msgData", object.msgData);

		return values;
	}

	@Override
	public SvipDegreeMsgInfo createEmpty() {
		return new SvipDegreeMsgInfo();
	}

}
