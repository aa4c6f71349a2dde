/*
 * Maps ABTest records to and from SQLite rows for the generic JceConvertor layer, using the
 * integer columns scene_id and policy.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.ABTest;

import app.data3.Log2;
import db.convertor.JceConvertor;

public class ABTestConvertor extends JceConvertor<ABTest> {

    @Override
    public ABTest toObject(Cursor cursor) {
        ABTest value = createEmpty();
        int index;

        // A column missing from the cursor's projection is only logged, and the field keeps the
        // value set by createEmpty, so a read never fails on a schema gap.
        index = cursor.getColumnIndex("scene_id");
        if (index != -1) {
            value.scene_id = cursor.getInt(index);
        } else {
            Log2.error("ABTestConvertor", "Column scene_id doesn't exist!");
        }

        index = cursor.getColumnIndex("policy");
        if (index != -1) {
            value.policy = cursor.getInt(index);
        } else {
            Log2.error("ABTestConvertor", "Column policy doesn't exist!");
        }

        return value;
    }

    @Override
    public ContentValues toContentValues(ABTest value) {
        ContentValues values = new ContentValues();
        // These column names must match the ones read in toObject for a row to round-trip.
        values.put("scene_id", value.scene_id);
        values.put("policy", value.policy);
        return values;
    }

    @Override
    public ABTest createEmpty() {
        return new ABTest();
    }
}
