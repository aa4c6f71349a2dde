/*
 * Maps a VideoInfo record to and from one database row, with every field stored in a column of the
 * same name. toObject starts from a fresh VideoInfo from createEmpty and copies each column the
 * cursor has into the matching field. toContentValues builds the row to write from the same field
 * list. Most fields are plain strings or ints, and two flags are read as integers. The two tag
 * lists are serialized to byte blobs by a JceArrayConvertor wrapped around a per-element
 * JceCommonConvertor. The column keys in both methods must stay identical, or a field written by
 * one method will not be found by the other.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import db.convertor.JceArrayConvertor;
import db.convertor.JceCommonConvertor;
import db.convertor.JceConvertor;

/**
 * Supplies the three hooks JceConvertor expects for VideoInfo: an empty instance, a
 * cursor-to-object read and an object-to-row write.
 */
public class SingleFollowInfoConvertor extends JceConvertor<VideoInfo> {
    public SingleFollowInfoConvertor() {
    }

    /**
     * Gives toObject its starting object, so any field whose column is missing keeps the default
     * that the VideoInfo constructor assigns.
     */
    @Override
    public VideoInfo createEmpty() {
        return new VideoInfo();
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a valid row
     * first. Columns are looked up by name, not position, so their order in the query does not
     * matter, and extra columns are ignored. A missing column is not fatal: it logs an error and
     * moves on, so a partial projection still yields a VideoInfo with only the selected fields
     * filled. The column indices are looked up again on every call, once per row read.
     */
    @Override
    public VideoInfo toObject(Cursor cursor) {
        // Every assignment below writes into this one object, which is returned as is after the
        // last column.
        VideoInfo ret = this.createEmpty();
        // getColumnIndex returns -1 when the cursor has no column by that name, and each block
        // below tests for that before reading.
        int cindex = cursor.getColumnIndex("v_title");
        if(cindex != -1) {
            ret.v_title = cursor.getString(cindex);
        } else {
            // Only logs; no exception is thrown and v_title keeps its default value.
            Log2.error("SingleFollowInfoConvertor", "Column v_title doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("redpoint");
        if(cindex != -1) {
            ret.redpoint = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column redpoint doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("competitionid");
        if(cindex != -1) {
            ret.competitionid = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column competitionid doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_title");
        if(cindex != -1) {
            ret.c_title = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_title doesn\'t exist!");
        }

        // Integer fields are read with getInt, the same call pattern used for datetime, sort,
        // operate and the other numeric columns.
        cindex = cursor.getColumnIndex("iSubType");
        if(cindex != -1) {
            ret.iSubType = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column iSubType doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_second_title");
        if(cindex != -1) {
            ret.c_second_title = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_second_title doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("pid");
        if(cindex != -1) {
            ret.pid = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column pid doesn\'t exist!");
        }

        // The flag is stored as a number and read back as true for any positive value. For
        // example, a stored 1 or 2 gives true, while 0 gives false.
        cindex = cursor.getColumnIndex("isOnline");
        if(cindex != -1) {
            ret.isOnline = cursor.getInt(cindex) > 0;
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column isOnline doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("tv_imgtag");
        if(cindex != -1) {
            ret.tv_imgtag = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column tv_imgtag doesn\'t exist!");
        }

        // The column holds one serialized blob for the whole SquareTag array. JceArrayConvertor
        // handles the array, and JceCommonConvertor decodes each SquareTag element. The element
        // class must match the one used when writing, or the bytes cannot be decoded into the
        // right type.
        cindex = cursor.getColumnIndex("squareTags");
        if(cindex != -1) {
            ret.squareTags = new JceArrayConvertor<>(new JceCommonConvertor<>(SquareTag.class)).fromBytes(cursor.getBlob(cindex));
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column squareTags doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("score");
        if(cindex != -1) {
            ret.score = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column score doesn\'t exist!");
        }

        // datetime is an int field, so it is read with getInt rather than as a string.
        cindex = cursor.getColumnIndex("datetime");
        if(cindex != -1) {
            ret.datetime = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column datetime doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("unlocked_progress");
        if(cindex != -1) {
            ret.unlocked_progress = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column unlocked_progress doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_pic_url");
        if(cindex != -1) {
            ret.c_pic_url = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_pic_url doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("view_vid_long");
        if(cindex != -1) {
            ret.view_vid_long = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column view_vid_long doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("viewTime");
        if(cindex != -1) {
            ret.viewTime = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column viewTime doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("pvid");
        if(cindex != -1) {
            ret.pvid = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column pvid doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("v_tl");
        if(cindex != -1) {
            ret.v_tl = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column v_tl doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("cateid");
        if(cindex != -1) {
            ret.cateid = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column cateid doesn\'t exist!");
        }

        // Unlike isOnline and has_subscribed, isChildMode is kept as an int, so values such as 2
        // survive as 2 instead of collapsing to a boolean.
        cindex = cursor.getColumnIndex("isChildMode");
        if(cindex != -1) {
            ret.isChildMode = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column isChildMode doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("datescope");
        if(cindex != -1) {
            ret.datescope = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column datescope doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("topic_id");
        if(cindex != -1) {
            ret.topic_id = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column topic_id doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_pic3_url");
        if(cindex != -1) {
            ret.c_pic3_url = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_pic3_url doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("goingToPubtimeText");
        if(cindex != -1) {
            ret.goingToPubtimeText = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column goingToPubtimeText doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("online_status_id");
        if(cindex != -1) {
            ret.online_status_id = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column online_status_id doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_outsite_episode");
        if(cindex != -1) {
            ret.c_outsite_episode = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_outsite_episode doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_timelong");
        if(cindex != -1) {
            ret.c_timelong = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_timelong doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("v_vid");
        if(cindex != -1) {
            ret.v_vid = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column v_vid doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("episode_updated");
        if(cindex != -1) {
            ret.episode_updated = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column episode_updated doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("iHD");
        if(cindex != -1) {
            ret.iHD = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column iHD doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("columnid");
        if(cindex != -1) {
            ret.columnid = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column columnid doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_episode");
        if(cindex != -1) {
            ret.c_episode = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_episode doesn\'t exist!");
        }

        // The same positive-means-true rule as isOnline: a stored 0 gives false, and anything
        // above 0 gives true.
        cindex = cursor.getColumnIndex("has_subscribed");
        if(cindex != -1) {
            ret.has_subscribed = cursor.getInt(cindex) > 0;
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column has_subscribed doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_cover_id");
        if(cindex != -1) {
            ret.c_cover_id = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_cover_id doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("sort");
        if(cindex != -1) {
            ret.sort = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column sort doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if(cindex != -1) {
            ret.ott_cid_pic_color_hz = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column ott_cid_pic_color_hz doesn\'t exist!");
        }

        // goingToPubtime is read through getInt, the same integer path as datetime and viewTime.
        cindex = cursor.getColumnIndex("goingToPubtime");
        if(cindex != -1) {
            ret.goingToPubtime = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column goingToPubtime doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_publish_date");
        if(cindex != -1) {
            ret.c_publish_date = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_publish_date doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("operate");
        if(cindex != -1) {
            ret.operate = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column operate doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_type");
        if(cindex != -1) {
            ret.c_type = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_type doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("v_imgtag");
        if(cindex != -1) {
            ret.v_imgtag = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column v_imgtag doesn\'t exist!");
        }

        // The same blob scheme as squareTags, but with OttTagImage as the element type for each
        // decoded entry.
        cindex = cursor.getColumnIndex("ottTags");
        if(cindex != -1) {
            ret.ottTags = new JceArrayConvertor<>(new JceCommonConvertor<>(OttTagImage.class)).fromBytes(cursor.getBlob(cindex));
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column ottTags doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("c_ep_num");
        if(cindex != -1) {
            ret.c_ep_num = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column c_ep_num doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("v_time");
        if(cindex != -1) {
            ret.v_time = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column v_time doesn\'t exist!");
        }

        cindex = cursor.getColumnIndex("otype");
        if(cindex != -1) {
            ret.otype = cursor.getInt(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column otype doesn\'t exist!");
        }

        // matchid is the last column read. A new VideoInfo column needs a block here and a
        // matching put in toContentValues under the same key.
        cindex = cursor.getColumnIndex("matchid");
        if(cindex != -1) {
            ret.matchid = cursor.getString(cindex);
        } else {
            Log2.error("SingleFollowInfoConvertor", "Column matchid doesn\'t exist!");
        }

        // Fields whose columns were missing are left as createEmpty made them, so callers cannot
        // tell an absent column from a stored default.
        return ret;
    }

    /**
     * Builds the row for an insert or update from the same column list that toObject reads. The
     * write order has no effect, since ContentValues is keyed by column name. The argument must
     * not be null, because every field is read from it without a check.
     */
    @Override
    public ContentValues toContentValues(VideoInfo video_info) {
        // Every key set here is a column name that toObject also reads, so one record can be
        // written and read back without renaming.
        ContentValues ret = new ContentValues();
        ret.put("v_title", video_info.v_title);
        ret.put("redpoint", video_info.redpoint);
        ret.put("competitionid", video_info.competitionid);
        ret.put("c_title", video_info.c_title);
        // Primitive int fields are boxed before put, so the ContentValues overload for Integer
        // stores them.
        ret.put("iSubType", Integer.valueOf(video_info.iSubType));
        ret.put("c_second_title", video_info.c_second_title);
        ret.put("pid", video_info.pid);
        // The flag is put as a Boolean. toObject reads this column back with getInt and treats any
        // positive value as true.
        ret.put("isOnline", Boolean.valueOf(video_info.isOnline));
        ret.put("tv_imgtag", video_info.tv_imgtag);
        // The SquareTag array is written as a single byte blob by the same convertor pairing that
        // toObject uses to decode it, so the two sides must keep the same element class.
        ret.put("squareTags", (new JceArrayConvertor(new JceCommonConvertor<>(SquareTag.class))).toBytes(video_info.squareTags));
        ret.put("score", video_info.score);
        ret.put("datetime", Integer.valueOf(video_info.datetime));
        ret.put("unlocked_progress", Integer.valueOf(video_info.unlocked_progress));
        ret.put("c_pic_url", video_info.c_pic_url);
        ret.put("view_vid_long", Integer.valueOf(video_info.view_vid_long));
        ret.put("viewTime", Integer.valueOf(video_info.viewTime));
        ret.put("pvid", video_info.pvid);
        ret.put("v_tl", video_info.v_tl);
        ret.put("cateid", video_info.cateid);
        // isChildMode is stored as an Integer here, matching its getInt read, and is not turned
        // into a Boolean like the two true/false flags.
        ret.put("isChildMode", Integer.valueOf(video_info.isChildMode));
        ret.put("datescope", Integer.valueOf(video_info.datescope));
        ret.put("topic_id", video_info.topic_id);
        ret.put("c_pic3_url", video_info.c_pic3_url);
        ret.put("goingToPubtimeText", video_info.goingToPubtimeText);
        ret.put("online_status_id", video_info.online_status_id);
        ret.put("c_outsite_episode", video_info.c_outsite_episode);
        ret.put("c_timelong", video_info.c_timelong);
        ret.put("v_vid", video_info.v_vid);
        ret.put("episode_updated", video_info.episode_updated);
        ret.put("iHD", Integer.valueOf(video_info.iHD));
        ret.put("columnid", video_info.columnid);
        ret.put("c_episode", video_info.c_episode);
        // The second Boolean flag, which is read back by toObject with the same
        // positive-means-true test as isOnline.
        ret.put("has_subscribed", Boolean.valueOf(video_info.has_subscribed));
        ret.put("c_cover_id", video_info.c_cover_id);
        ret.put("sort", Integer.valueOf(video_info.sort));
        ret.put("ott_cid_pic_color_hz", video_info.ott_cid_pic_color_hz);
        ret.put("goingToPubtime", Long.valueOf(video_info.goingToPubtime));
        ret.put("c_publish_date", video_info.c_publish_date);
        ret.put("operate", Integer.valueOf(video_info.operate));
        ret.put("c_type", video_info.c_type);
        ret.put("v_imgtag", video_info.v_imgtag);
        // The OttTagImage array is encoded the same way as squareTags, one blob for the whole
        // list, under the ottTags column.
        ret.put("ottTags", (new JceArrayConvertor(new JceCommonConvertor<>(OttTagImage.class))).toBytes(video_info.ottTags));
        ret.put("c_ep_num", video_info.c_ep_num);
        ret.put("v_time", video_info.v_time);
        ret.put("otype", Integer.valueOf(video_info.otype));
        ret.put("matchid", video_info.matchid);
        // The returned object holds one entry for each mapped field, forty-six keys in all,
        // including entries for null String fields.
        return ret;
    }
}
