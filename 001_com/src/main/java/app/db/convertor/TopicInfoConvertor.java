/*
 * Maps a TopicInfo record to and from a database row through four columns: followTime, topic_id,
 * pic_url and title. toObject reads those columns from the cursor's current row into a fresh
 * object from createEmpty. toContentValues writes the same four names back, so the two methods
 * round-trip only while their column names stay identical.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import db.convertor.JceConvertor;
import app.data3.Log2;

public class TopicInfoConvertor extends JceConvertor<TopicInfo> {

    /**
     * Columns are looked up by name on every call. An absent column yields -1, which is logged and
     * skipped, so that field keeps its createEmpty default instead of the method throwing.
     */
    @Override
    public TopicInfo toObject(Cursor c) {
        TopicInfo obj = createEmpty();
        int index;
        index = c.getColumnIndex("followTime");
        if (index != -1) {
            obj.followTime = c.getInt(index);
        } else {
            Log2.error("TopicInfoConvertor", "Column followTime doesn't exist!");
        }
        index = c.getColumnIndex("topic_id");
        if (index != -1) {
            obj.topic_id = c.getString(index);
        } else {
            Log2.error("TopicInfoConvertor", "Column topic_id doesn't exist!");
        }
        index = c.getColumnIndex("pic_url");
        if (index != -1) {
            obj.pic_url = c.getString(index);
        } else {
            Log2.error("TopicInfoConvertor", "Column pic_url doesn't exist!");
        }
        index = c.getColumnIndex("title");
        if (index != -1) {
            obj.title = c.getString(index);
        } else {
            Log2.error("TopicInfoConvertor", "Column title doesn't exist!");
        }
        return obj;
    }

    @Override
    public ContentValues toContentValues(TopicInfo obj) {
        ContentValues values = new ContentValues();
        values.put("followTime", obj.followTime);
        values.put("topic_id", obj.topic_id);
        values.put("pic_url", obj.pic_url);
        values.put("title", obj.title);
        return values;
    }

    @Override
    public TopicInfo createEmpty() {
        return new TopicInfo();
    }
}
