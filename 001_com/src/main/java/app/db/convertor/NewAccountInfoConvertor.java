/*
 * Maps a NewAccountInfo to and from a three-column row: a vuserid string, an accountInfo blob and
 * a saveTime number. toContentValues builds the row for writing, and toObject reads the cursor's
 * current row back, looking each column up by name and logging any that is absent.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.NewAccountInfo;
import db.convertor.JceConvertor;

public class NewAccountInfoConvertor extends JceConvertor<NewAccountInfo> {

    @Override
    public NewAccountInfo toObject(Cursor cursor) {
        NewAccountInfo object = createEmpty();
        int index = cursor.getColumnIndex("vuserid");
        if (index != -1) {
            object.vuserid = cursor.getString(index);
        } else {
            Log2.error("NewAccountInfoConvertor", "Column " + "vuserid" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("accountInfo");
        if (index != -1) {
            object.accountInfo = cursor.getBlob(index);
        } else {
            Log2.error("NewAccountInfoConvertor", "Column " + "accountInfo" + " doesn't exist!");
        }
        // saveTime is read with getLong, so values past the int range come back whole rather than
        // cut to 32 bits.
        index = cursor.getColumnIndex("saveTime");
        if (index != -1) {
            object.saveTime = cursor.getLong(index);
        } else {
            Log2.error("NewAccountInfoConvertor", "Column " + "saveTime" + " doesn't exist!");
        }
        return object;
    }

    @Override
    public ContentValues toContentValues(NewAccountInfo object) {
        ContentValues values = new ContentValues();
        values.put("vuserid", object.vuserid);
        values.put("accountInfo", object.accountInfo);
        values.put("saveTime", object.saveTime);
        return values;
    }

	/**
	 * Supplies the object toObject fills, so a column the cursor lacks leaves that field at its
	 * constructed value.
	 */
	@Override
	public NewAccountInfo createEmpty() {
    	return new NewAccountInfo();
    }
}
