/*
 * Maps a DataPair to and from one database row with an id text column and a value blob column.
 * toContentValues builds the row to write, toObject reads the cursor's current row back, and
 * createEmpty supplies the starting object.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.DataPair;
import db.convertor.JceConvertor;

public class DataPairConvertor extends JceConvertor<DataPair> {

    @Override
    public DataPair toObject(Cursor cursor) {
        DataPair object = createEmpty();
        // getColumnIndex gives -1 when the cursor has no such column. The field then keeps its
        // value from createEmpty, and only an error is logged.
        int index = cursor.getColumnIndex("id");
        if (index != -1) {
            object.id = cursor.getString(index);
        } else {
            Log2.error("LocalCacheConvertor", "Column " + "id" + " doesn't exist!");
        }
        index = cursor.getColumnIndex("value");
        if (index != -1) {
            object.value = cursor.getBlob(index);
        } else {
            Log2.error("LocalCacheConvertor", "Column " + "value" + " doesn't exist!");
        }
        return object;
    }

    @Override
    public ContentValues toContentValues(DataPair object) {
        ContentValues values = new ContentValues();
        values.put("id", object.id);
        values.put("value", object.value);
        return values;
    }

	@Override
	public DataPair createEmpty() {
    	return new DataPair();
    }
}
