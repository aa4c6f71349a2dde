/*
 * Maps a VideoInfo record to and from a database row, one column per field, with the column named
 * after the field. convertData2ContentValues copies each scalar field into a ContentValues and
 * packs the two tag lists into byte arrays. It does the packing through a JceArrayConvertor that
 * wraps a per-element JceCommonConvertor. convertCursor2Data reverses this: it looks up each
 * column by name on the cursor's current row and unpacks the two byte columns with the same
 * convertor pair. newInstance supplies the empty object that the read fills in. The column names
 * in the two methods must stay identical, because a name that drifts on one side drops that value
 * on read-back and leaves only a log line.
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

/**
 * Specialises JceConvertor for VideoInfo; the three overrides below supply the write mapping, the
 * read mapping and the blank instance the read starts from.
 */
public class SingleViewHistoryConvertor extends JceConvertor<VideoInfo> {

    /**
     * Passed to DBLog.e so that missing-column errors raised here can be told apart from those of
     * the other convertors.
     */
    private static final String TAG = "SingleViewHistoryConvertor";

    @Override
    public ContentValues convertData2ContentValues(VideoInfo t) {
        ContentValues cv = new ContentValues();
        cv.put("v_title",t.v_title);
        cv.put("redpoint",t.redpoint);
        cv.put("competitionid",t.competitionid);
        cv.put("c_title",t.c_title);
        cv.put("iSubType",t.iSubType);
        cv.put("c_second_title",t.c_second_title);
        cv.put("pid",t.pid);
        cv.put("tv_imgtag",t.tv_imgtag);
        // A list cannot be stored in one column directly, so squareTags is serialised to bytes.
        // The outer JceArrayConvertor handles the list and delegates each element to a
        // JceCommonConvertor built for the SquareTag class. A fresh pair is created on every call,
        // and the read side builds the same pair, so the element class given here must match the
        // one used when decoding.
        JceArrayConvertor<SquareTag> convertor3 = new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class));
        cv.put("squareTags",convertor3.convertDataToByte(t.squareTags));
        cv.put("score",t.score);
        cv.put("datetime",t.datetime);
        cv.put("c_pic_url",t.c_pic_url);
        cv.put("view_vid_long",t.view_vid_long);
        cv.put("viewTime",t.viewTime);
        cv.put("v_tl",t.v_tl);
        cv.put("cateid",t.cateid);
        cv.put("isChildMode",t.isChildMode);
        cv.put("topic_id",t.topic_id);
        cv.put("c_pic3_url",t.c_pic3_url);
        cv.put("c_outsite_episode",t.c_outsite_episode);
        cv.put("c_timelong",t.c_timelong);
        cv.put("v_vid",t.v_vid);
        cv.put("episode_updated",t.episode_updated);
        cv.put("iHD",t.iHD);
        cv.put("columnid",t.columnid);
        cv.put("c_episode",t.c_episode);
        cv.put("c_cover_id",t.c_cover_id);
        cv.put("sort",t.sort);
        cv.put("c_publish_date",t.c_publish_date);
        cv.put("operate",t.operate);
        cv.put("c_type",t.c_type);
        cv.put("v_imgtag",t.v_imgtag);
        // Same treatment as squareTags, but for the ottTags list with OttTagImage as the element
        // class; the bytes come back through the ottTags blob in convertCursor2Data.
        JceArrayConvertor<OttTagImage> convertor9 = new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class));
        cv.put("ottTags",convertor9.convertDataToByte(t.ottTags));
        cv.put("c_ep_num",t.c_ep_num);
        cv.put("v_time",t.v_time);
        cv.put("otype",t.otype);
        cv.put("matchid",t.matchid);
        // The returned ContentValues is new on each call and is not kept by this object, so the
        // caller owns it.
        return cv;
    }

    @Override
    public VideoInfo convertCursor2Data(Cursor cursor) {
        // Starting from newInstance() is what gives unread fields a defined value; a column
        // missing from the cursor leaves that constructor default in place rather than
        // null-checking each field afterwards.
        VideoInfo r = this.newInstance();
        // Each block below follows the same pattern: look up the index once, read with the getter
        // matching the field's type (getString, getInt or getBlob), or log when the index is -1.
        int v_titleColumn = cursor.getColumnIndex("v_title");
        if(v_titleColumn != -1)
        {
            r.v_title = cursor.getString(v_titleColumn);
        } else {
            DBLog.e(TAG, "Column v_title doesn't exist!");
        }
        int redpointColumn = cursor.getColumnIndex("redpoint");
        if(redpointColumn != -1)
        {
            r.redpoint = cursor.getString(redpointColumn);
        } else {
            DBLog.e(TAG, "Column redpoint doesn't exist!");
        }
        int competitionidColumn = cursor.getColumnIndex("competitionid");
        if(competitionidColumn != -1)
        {
            r.competitionid = cursor.getString(competitionidColumn);
        } else {
            DBLog.e(TAG, "Column competitionid doesn't exist!");
        }
        int c_titleColumn = cursor.getColumnIndex("c_title");
        if(c_titleColumn != -1)
        {
            r.c_title = cursor.getString(c_titleColumn);
        } else {
            DBLog.e(TAG, "Column c_title doesn't exist!");
        }
        int iSubTypeColumn = cursor.getColumnIndex("iSubType");
        if(iSubTypeColumn != -1)
        {
            r.iSubType = cursor.getInt(iSubTypeColumn);
        } else {
            DBLog.e(TAG, "Column iSubType doesn't exist!");
        }
        int c_second_titleColumn = cursor.getColumnIndex("c_second_title");
        if(c_second_titleColumn != -1)
        {
            r.c_second_title = cursor.getString(c_second_titleColumn);
        } else {
            DBLog.e(TAG, "Column c_second_title doesn't exist!");
        }
        int pidColumn = cursor.getColumnIndex("pid");
        if(pidColumn != -1)
        {
            r.pid = cursor.getString(pidColumn);
        } else {
            DBLog.e(TAG, "Column pid doesn't exist!");
        }
        int tv_imgtagColumn = cursor.getColumnIndex("tv_imgtag");
        if(tv_imgtagColumn != -1)
        {
            r.tv_imgtag = cursor.getString(tv_imgtagColumn);
        } else {
            DBLog.e(TAG, "Column tv_imgtag doesn't exist!");
        }
        // squareTags is stored as a blob, so it is read with getBlob and not getString, and then
        // decoded back into a list.
        int squareTagsColumn = cursor.getColumnIndex("squareTags");
        if(squareTagsColumn != -1)
        {
            // The same convertor pair as in convertData2ContentValues, with SquareTag as the
            // element class, so the decoding mirrors the encoding exactly.
            JceArrayConvertor<SquareTag> convertor3 = new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class));
            r.squareTags = convertor3.convertByte2Data(cursor.getBlob(squareTagsColumn));
        } else {
            DBLog.e(TAG, "Column squareTags doesn't exist!");
        }
        int scoreColumn = cursor.getColumnIndex("score");
        if(scoreColumn != -1)
        {
            r.score = cursor.getString(scoreColumn);
        } else {
            DBLog.e(TAG, "Column score doesn't exist!");
        }
        int datetimeColumn = cursor.getColumnIndex("datetime");
        if(datetimeColumn != -1)
        {
            r.datetime = cursor.getInt(datetimeColumn);
        } else {
            DBLog.e(TAG, "Column datetime doesn't exist!");
        }
        int c_pic_urlColumn = cursor.getColumnIndex("c_pic_url");
        if(c_pic_urlColumn != -1)
        {
            r.c_pic_url = cursor.getString(c_pic_urlColumn);
        } else {
            DBLog.e(TAG, "Column c_pic_url doesn't exist!");
        }
        int view_vid_longColumn = cursor.getColumnIndex("view_vid_long");
        if(view_vid_longColumn != -1)
        {
            r.view_vid_long = cursor.getInt(view_vid_longColumn);
        } else {
            DBLog.e(TAG, "Column view_vid_long doesn't exist!");
        }
        int viewTimeColumn = cursor.getColumnIndex("viewTime");
        if(viewTimeColumn != -1)
        {
            r.viewTime = cursor.getInt(viewTimeColumn);
        } else {
            DBLog.e(TAG, "Column viewTime doesn't exist!");
        }
        int v_tlColumn = cursor.getColumnIndex("v_tl");
        if(v_tlColumn != -1)
        {
            r.v_tl = cursor.getString(v_tlColumn);
        } else {
            DBLog.e(TAG, "Column v_tl doesn't exist!");
        }
        int cateidColumn = cursor.getColumnIndex("cateid");
        if(cateidColumn != -1)
        {
            r.cateid = cursor.getString(cateidColumn);
        } else {
            DBLog.e(TAG, "Column cateid doesn't exist!");
        }
        int isChildModeColumn = cursor.getColumnIndex("isChildMode");
        if(isChildModeColumn != -1)
        {
            r.isChildMode = cursor.getInt(isChildModeColumn);
        } else {
            DBLog.e(TAG, "Column isChildMode doesn't exist!");
        }
        int topic_idColumn = cursor.getColumnIndex("topic_id");
        if(topic_idColumn != -1)
        {
            r.topic_id = cursor.getString(topic_idColumn);
        } else {
            DBLog.e(TAG, "Column topic_id doesn't exist!");
        }
        int c_pic3_urlColumn = cursor.getColumnIndex("c_pic3_url");
        if(c_pic3_urlColumn != -1)
        {
            r.c_pic3_url = cursor.getString(c_pic3_urlColumn);
        } else {
            DBLog.e(TAG, "Column c_pic3_url doesn't exist!");
        }
        int c_outsite_episodeColumn = cursor.getColumnIndex("c_outsite_episode");
        if(c_outsite_episodeColumn != -1)
        {
            r.c_outsite_episode = cursor.getString(c_outsite_episodeColumn);
        } else {
            DBLog.e(TAG, "Column c_outsite_episode doesn't exist!");
        }
        int c_timelongColumn = cursor.getColumnIndex("c_timelong");
        if(c_timelongColumn != -1)
        {
            r.c_timelong = cursor.getString(c_timelongColumn);
        } else {
            DBLog.e(TAG, "Column c_timelong doesn't exist!");
        }
        int v_vidColumn = cursor.getColumnIndex("v_vid");
        if(v_vidColumn != -1)
        {
            r.v_vid = cursor.getString(v_vidColumn);
        } else {
            DBLog.e(TAG, "Column v_vid doesn't exist!");
        }
        int episode_updatedColumn = cursor.getColumnIndex("episode_updated");
        if(episode_updatedColumn != -1)
        {
            r.episode_updated = cursor.getString(episode_updatedColumn);
        } else {
            DBLog.e(TAG, "Column episode_updated doesn't exist!");
        }
        int iHDColumn = cursor.getColumnIndex("iHD");
        if(iHDColumn != -1)
        {
            r.iHD = cursor.getInt(iHDColumn);
        } else {
            DBLog.e(TAG, "Column iHD doesn't exist!");
        }
        int columnidColumn = cursor.getColumnIndex("columnid");
        if(columnidColumn != -1)
        {
            r.columnid = cursor.getString(columnidColumn);
        } else {
            DBLog.e(TAG, "Column columnid doesn't exist!");
        }
        int c_episodeColumn = cursor.getColumnIndex("c_episode");
        if(c_episodeColumn != -1)
        {
            r.c_episode = cursor.getString(c_episodeColumn);
        } else {
            DBLog.e(TAG, "Column c_episode doesn't exist!");
        }
        int c_cover_idColumn = cursor.getColumnIndex("c_cover_id");
        if(c_cover_idColumn != -1)
        {
            r.c_cover_id = cursor.getString(c_cover_idColumn);
        } else {
            DBLog.e(TAG, "Column c_cover_id doesn't exist!");
        }
        int sortColumn = cursor.getColumnIndex("sort");
        if(sortColumn != -1)
        {
            r.sort = cursor.getInt(sortColumn);
        } else {
            DBLog.e(TAG, "Column sort doesn't exist!");
        }
        int c_publish_dateColumn = cursor.getColumnIndex("c_publish_date");
        if(c_publish_dateColumn != -1)
        {
            r.c_publish_date = cursor.getString(c_publish_dateColumn);
        } else {
            DBLog.e(TAG, "Column c_publish_date doesn't exist!");
        }
        int operateColumn = cursor.getColumnIndex("operate");
        if(operateColumn != -1)
        {
            r.operate = cursor.getInt(operateColumn);
        } else {
            DBLog.e(TAG, "Column operate doesn't exist!");
        }
        int c_typeColumn = cursor.getColumnIndex("c_type");
        if(c_typeColumn != -1)
        {
            r.c_type = cursor.getString(c_typeColumn);
        } else {
            DBLog.e(TAG, "Column c_type doesn't exist!");
        }
        int v_imgtagColumn = cursor.getColumnIndex("v_imgtag");
        if(v_imgtagColumn != -1)
        {
            r.v_imgtag = cursor.getString(v_imgtagColumn);
        } else {
            DBLog.e(TAG, "Column v_imgtag doesn't exist!");
        }
        // ottTags is the second blob column and is decoded the same way as squareTags.
        int ottTagsColumn = cursor.getColumnIndex("ottTags");
        if(ottTagsColumn != -1)
        {
            // The element class must be OttTagImage here, as it was when the list was written.
            JceArrayConvertor<OttTagImage> convertor9 = new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class));
            r.ottTags = convertor9.convertByte2Data(cursor.getBlob(ottTagsColumn));
        } else {
            DBLog.e(TAG, "Column ottTags doesn't exist!");
        }
        int c_ep_numColumn = cursor.getColumnIndex("c_ep_num");
        if(c_ep_numColumn != -1)
        {
            r.c_ep_num = cursor.getString(c_ep_numColumn);
        } else {
            DBLog.e(TAG, "Column c_ep_num doesn't exist!");
        }
        int v_timeColumn = cursor.getColumnIndex("v_time");
        if(v_timeColumn != -1)
        {
            r.v_time = cursor.getString(v_timeColumn);
        } else {
            DBLog.e(TAG, "Column v_time doesn't exist!");
        }
        int otypeColumn = cursor.getColumnIndex("otype");
        if(otypeColumn != -1)
        {
            r.otype = cursor.getInt(otypeColumn);
        } else {
            DBLog.e(TAG, "Column otype doesn't exist!");
        }
        int matchidColumn = cursor.getColumnIndex("matchid");
        if(matchidColumn != -1)
        {
            r.matchid = cursor.getString(matchidColumn);
        } else {
            DBLog.e(TAG, "Column matchid doesn't exist!");
        }
        // Returns the object even when some columns were missing, so the result alone does not
        // show which fields were really loaded; only the DBLog errors reveal that.
        return r;
    }

    @Override
    public VideoInfo newInstance() {
        return new VideoInfo();
    }

}
