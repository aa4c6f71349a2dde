/*
 * Maps a VideoInfo record to and from one database row, storing each field in a column of the same
 * name. Reading goes through convertCursor2Data, which starts from a blank record made by
 * newInstance and fills it column by column from the cursor's current row. Writing goes through
 * convertData2ContentValues, which puts every field into a ContentValues keyed by those names. The
 * two list fields, squareTags and ottTags, are stored as blobs and are encoded and decoded by a
 * JceArrayConvertor wrapping a JceCommonConvertor for the element class. Both methods must use the
 * same column names, or a written field will not come back on read.
 */
package com.tencent.qqlivetv.model.provider.convertors;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.convertor.JceArrayConvertor;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;
import com.tencent.qqlivetv.model.provider.convertor.JceConvertor;

public class DolbyAudioTrialHistoryConvertor extends JceConvertor<VideoInfo> {
    /**
     * Tag passed to DBLog with every missing-column error, so that those messages can be traced to
     * this convertor.
     */
    private static final String TAG = "DolbyAudioTrialHistoryConvertor";

    @Override
    public VideoInfo newInstance() {
        return new VideoInfo();
    }

    @Override
    public VideoInfo convertCursor2Data(Cursor cursor) {    //读
        VideoInfo result = newInstance();
        // The starting value is never read, because each check below reassigns it before it is
        // used.
        int columnIndex = 0;
        // getColumnIndex returns -1 when the cursor's projection lacks the name, and that is the
        // only case sent to the log branch.
        if ((columnIndex = cursor.getColumnIndex("v_title")) != -1) {
            result.v_title = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column v_title doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("redpoint")) != -1) {
            result.redpoint = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column redpoint doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("competitionid")) != -1) {
            result.competitionid = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column competitionid doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_title")) != -1) {
            result.c_title = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_title doesn't exist!");
        }

        // Integer fields are read with getInt and text fields with getString, so the getter chosen
        // for each column must match the type of its Java field.
        if ((columnIndex = cursor.getColumnIndex("iSubType")) != -1) {
            result.iSubType = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column iSubType doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_second_title")) != -1) {
            result.c_second_title = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_second_title doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("pid")) != -1) {
            result.pid = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column pid doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("tv_imgtag")) != -1) {
            result.tv_imgtag = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column tv_imgtag doesn't exist!");
        }

        // The blob holds a whole encoded list, and decoding it needs the element class, so the
        // wrapper convertor is built with SquareTag. The bytes must have been produced by
        // convertDataToByte with the same element type, as in the write method, or they will not
        // decode into SquareTag entries.
        if ((columnIndex = cursor.getColumnIndex("squareTags")) != -1) {
            result.squareTags = new JceArrayConvertor<>(
                    new JceCommonConvertor<>(SquareTag.class)).convertByte2Data(cursor.getBlob(columnIndex));
        } else {
            DBLog.e(TAG, "Column squareTags doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("score")) != -1) {
            result.score = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column score doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("datetime")) != -1) {
            result.datetime = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column datetime doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_pic_url")) != -1) {
            result.c_pic_url = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_pic_url doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("view_vid_long")) != -1) {
            result.view_vid_long = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column view_vid_long doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("viewTime")) != -1) {
            result.viewTime = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column viewTime doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("v_tl")) != -1) {
            result.v_tl = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column v_tl doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("cateid")) != -1) {
            result.cateid = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column cateid doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("isChildMode")) != -1) {
            result.isChildMode = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column isChildMode doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("topic_id")) != -1) {
            result.topic_id = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column topic_id doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_pic3_url")) != -1) {
            result.c_pic3_url = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_pic3_url doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_outsite_episode")) != -1) {
            result.c_outsite_episode = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_outsite_episode doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_timelong")) != -1) {
            result.c_timelong = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_timelong doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("v_vid")) != -1) {
            result.v_vid = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column v_vid doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("episode_updated")) != -1) {
            result.episode_updated = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column episode_updated doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("iHD")) != -1) {
            result.iHD = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column iHD doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("columnid")) != -1) {
            result.columnid = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column columnid doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_episode")) != -1) {
            result.c_episode = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_episode doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_cover_id")) != -1) {
            result.c_cover_id = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_cover_id doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("sort")) != -1) {
            result.sort = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column sort doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_publish_date")) != -1) {
            result.c_publish_date = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_publish_date doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("operate")) != -1) {
            result.operate = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column operate doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_type")) != -1) {
            result.c_type = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_type doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("v_imgtag")) != -1) {
            result.v_imgtag = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column v_imgtag doesn't exist!");
        }

        // This follows the same pattern as squareTags but uses OttTagImage as the element type;
        // swapping the two element classes would misread both lists.
        if ((columnIndex = cursor.getColumnIndex("ottTags")) != -1) {
            result.ottTags = new JceArrayConvertor<>(
                    new JceCommonConvertor<>(OttTagImage.class)).convertByte2Data(cursor.getBlob(columnIndex));
        } else {
            DBLog.e(TAG, "Column ottTags doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("c_ep_num")) != -1) {
            result.c_ep_num = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column c_ep_num doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("v_time")) != -1) {
            result.v_time = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column v_time doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("otype")) != -1) {
            result.otype = cursor.getInt(columnIndex);
        } else {
            DBLog.e(TAG, "Column otype doesn't exist!");
        }

        if ((columnIndex = cursor.getColumnIndex("matchid")) != -1) {
            result.matchid = cursor.getString(columnIndex);
        } else {
            DBLog.e(TAG, "Column matchid doesn't exist!");
        }

        // The record is returned even when every column was missing, and in that case it is
        // identical to a fresh newInstance() result.
        return result;
    }

    @Override
    public ContentValues convertData2ContentValues(VideoInfo data) {   //写
        ContentValues contentValues = new ContentValues();

        // Keys are column names and must match the table schema exactly; nothing here checks them,
        // and a misspelt name would show up on the read side only as a logged missing column.
        contentValues.put("v_title", data.v_title);
        contentValues.put("redpoint", data.redpoint);
        contentValues.put("competitionid", data.competitionid);
        contentValues.put("c_title", data.c_title);
        contentValues.put("iSubType", data.iSubType);
        contentValues.put("c_second_title", data.c_second_title);
        contentValues.put("pid", data.pid);
        contentValues.put("tv_imgtag", data.tv_imgtag);
        // The list is serialised to bytes so that it fits in one blob column, and the same pair of
        // convertors decodes it when it is read back.
        contentValues.put("squareTags", new JceArrayConvertor<>(
                new JceCommonConvertor<SquareTag>(SquareTag.class)).convertDataToByte(data.squareTags));
        contentValues.put("score", data.score);
        contentValues.put("datetime", data.datetime);
        contentValues.put("c_pic_url", data.c_pic_url);
        contentValues.put("view_vid_long", data.view_vid_long);
        contentValues.put("viewTime", data.viewTime);
        contentValues.put("v_tl", data.v_tl);
        contentValues.put("cateid", data.cateid);
        contentValues.put("isChildMode", data.isChildMode);
        contentValues.put("topic_id", data.topic_id);
        contentValues.put("c_pic3_url", data.c_pic3_url);
        contentValues.put("c_outsite_episode", data.c_outsite_episode);
        contentValues.put("c_timelong", data.c_timelong);
        contentValues.put("v_vid", data.v_vid);
        contentValues.put("episode_updated", data.episode_updated);
        contentValues.put("iHD", data.iHD);
        contentValues.put("columnid", data.columnid);
        contentValues.put("c_episode", data.c_episode);
        contentValues.put("c_cover_id", data.c_cover_id);
        contentValues.put("sort", data.sort);
        contentValues.put("c_publish_date", data.c_publish_date);
        contentValues.put("operate", data.operate);
        contentValues.put("c_type", data.c_type);
        contentValues.put("v_imgtag", data.v_imgtag);
        // Encoded with OttTagImage as the element type, to mirror the decoder in
        // convertCursor2Data.
        contentValues.put("ottTags", new JceArrayConvertor<>(
                new JceCommonConvertor<OttTagImage>(OttTagImage.class)).convertDataToByte(data.ottTags));
        contentValues.put("c_ep_num", data.c_ep_num);
        contentValues.put("v_time", data.v_time);
        contentValues.put("otype", data.otype);
        contentValues.put("matchid", data.matchid);

        return contentValues;
    }
}
