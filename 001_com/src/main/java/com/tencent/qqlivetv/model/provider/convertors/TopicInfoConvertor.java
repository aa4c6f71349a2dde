/*
 * Maps a TopicInfo record to and from a database row using four columns named after its fields:
 * followTime, topic_id, pic_url and title. convertData2ContentValues copies each field into a
 * ContentValues, and convertCursor2Data reads the cursor's current row back by column name. Any
 * column the cursor lacks is logged and skipped. newInstance supplies the empty object that the
 * read fills.
 */
package com.tencent.qqlivetv.model.provider.convertors;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.convertor.JceConvertor;

public class TopicInfoConvertor extends JceConvertor<TopicInfo> {

    private static final String TAG = "TopicInfoConvertor";

    @Override
    public ContentValues convertData2ContentValues(TopicInfo t) {
        ContentValues cv = new ContentValues();
        cv.put("followTime",t.followTime);
        cv.put("topic_id",t.topic_id);
        cv.put("pic_url",t.pic_url);
        cv.put("title",t.title);
        return cv;
    }

    @Override
    public TopicInfo convertCursor2Data(Cursor cursor) {
        TopicInfo r = this.newInstance();
        int followTimeColumn = cursor.getColumnIndex("followTime");
        if(followTimeColumn != -1)
        {
            r.followTime = cursor.getInt(followTimeColumn);
        } else {
            DBLog.e(TAG, "Column followTime doesn't exist!");
        }
        int topic_idColumn = cursor.getColumnIndex("topic_id");
        if(topic_idColumn != -1)
        {
            r.topic_id = cursor.getString(topic_idColumn);
        } else {
            DBLog.e(TAG, "Column topic_id doesn't exist!");
        }
        int pic_urlColumn = cursor.getColumnIndex("pic_url");
        if(pic_urlColumn != -1)
        {
            r.pic_url = cursor.getString(pic_urlColumn);
        } else {
            DBLog.e(TAG, "Column pic_url doesn't exist!");
        }
        int titleColumn = cursor.getColumnIndex("title");
        if(titleColumn != -1)
        {
            r.title = cursor.getString(titleColumn);
        } else {
            DBLog.e(TAG, "Column title doesn't exist!");
        }
        return r;
    }

    @Override
    public TopicInfo newInstance() {
        return new TopicInfo();
    }

}
