/*
 * Converts VideoInfo objects to and from rows of a database table. toObject starts from
 * createEmpty, finds each column by name in the cursor, reads it with the getter that matches the
 * field's type, and logs any missing column while leaving that field at the value a new VideoInfo
 * gives it. toContentValues writes the same 43 fields under the same column names, so one method's
 * output can be read by the other. The two list fields, squareTags and ottTags, are stored as
 * blobs: a JceArrayConvertor wraps a JceCommonConvertor for the element class, built the same way
 * in both directions. has_subscribed is put as a boolean and read back as an int compared with
 * zero.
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
 * Supplies the row mapping that the JceConvertor base type declares through toObject,
 * toContentValues and createEmpty; it holds no state, so one instance can serve any number of
 * calls.
 */
public class FollowChaseInfoConvertor extends JceConvertor<VideoInfo> {
    @Override
    public VideoInfo toObject(android.database.Cursor cursor) {
        // Starting from createEmpty means any column absent from the cursor leaves its field at
        // the default set by new VideoInfo() instead of an unset value.
        VideoInfo obj = createEmpty();
        // One index variable is reused for every lookup; each getColumnIndex call overwrites it
        // before it is tested, so no value carries over between columns.
        int index = 0;
        // Android's getColumnIndex returns -1 when the name is not in the cursor's projection,
        // which is the only case the else branch handles; a query that selects only some columns
        // still yields an object.
        index = cursor.getColumnIndex("v_title");
        if (index != -1) {
            obj.v_title = cursor.getString(index);
        } else {
            // A missing column is logged and skipped, not thrown, so the remaining columns are
            // still read in order.
            Log2.error("FollowChaseInfoConvertor", "Column v_title doesn't exist!");
        }
        index = cursor.getColumnIndex("redpoint");
        if (index != -1) {
            obj.redpoint = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column redpoint doesn't exist!");
        }
        index = cursor.getColumnIndex("competitionid");
        if (index != -1) {
            obj.competitionid = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column competitionid doesn't exist!");
        }
        index = cursor.getColumnIndex("c_title");
        if (index != -1) {
            obj.c_title = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_title doesn't exist!");
        }
        // Int fields use getInt instead of getString; the getter has to match the field's Java
        // type or the assignment will not compile.
        index = cursor.getColumnIndex("iSubType");
        if (index != -1) {
            obj.iSubType = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column iSubType doesn't exist!");
        }
        index = cursor.getColumnIndex("c_second_title");
        if (index != -1) {
            obj.c_second_title = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_second_title doesn't exist!");
        }
        index = cursor.getColumnIndex("pid");
        if (index != -1) {
            obj.pid = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column pid doesn't exist!");
        }
        index = cursor.getColumnIndex("tv_imgtag");
        if (index != -1) {
            obj.tv_imgtag = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column tv_imgtag doesn't exist!");
        }
        index = cursor.getColumnIndex("squareTags");
        if (index != -1) {
            // The blob must hold bytes written by the matching toBytes call in toContentValues,
            // since fromBytes decodes it with the same array-of-SquareTag convertor chain.
            obj.squareTags = new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class)).fromBytes(cursor.getBlob(index));
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column squareTags doesn't exist!");
        }
        index = cursor.getColumnIndex("score");
        if (index != -1) {
            obj.score = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column score doesn't exist!");
        }
        index = cursor.getColumnIndex("datetime");
        if (index != -1) {
            // datetime, like the other int fields, is read with getInt, so whatever integer was
            // stored through toContentValues comes back as the same int value.
            obj.datetime = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column datetime doesn't exist!");
        }
        index = cursor.getColumnIndex("unlocked_progress");
        if (index != -1) {
            obj.unlocked_progress = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column unlocked_progress doesn't exist!");
        }
        index = cursor.getColumnIndex("c_pic_url");
        if (index != -1) {
            obj.c_pic_url = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_pic_url doesn't exist!");
        }
        index = cursor.getColumnIndex("view_vid_long");
        if (index != -1) {
            obj.view_vid_long = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column view_vid_long doesn't exist!");
        }
        // viewTime and view_vid_long are separate columns, each read with getInt into its own
        // field.
        index = cursor.getColumnIndex("viewTime");
        if (index != -1) {
            obj.viewTime = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column viewTime doesn't exist!");
        }
        index = cursor.getColumnIndex("pvid");
        if (index != -1) {
            obj.pvid = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column pvid doesn't exist!");
        }
        index = cursor.getColumnIndex("v_tl");
        if (index != -1) {
            obj.v_tl = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column v_tl doesn't exist!");
        }
        index = cursor.getColumnIndex("cateid");
        if (index != -1) {
            obj.cateid = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column cateid doesn't exist!");
        }
        index = cursor.getColumnIndex("isChildMode");
        if (index != -1) {
            obj.isChildMode = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column isChildMode doesn't exist!");
        }
        index = cursor.getColumnIndex("datescope");
        if (index != -1) {
            obj.datescope = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column datescope doesn't exist!");
        }
        index = cursor.getColumnIndex("topic_id");
        if (index != -1) {
            obj.topic_id = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column topic_id doesn't exist!");
        }
        index = cursor.getColumnIndex("c_pic3_url");
        if (index != -1) {
            obj.c_pic3_url = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_pic3_url doesn't exist!");
        }
        index = cursor.getColumnIndex("online_status_id");
        if (index != -1) {
            obj.online_status_id = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column online_status_id doesn't exist!");
        }
        index = cursor.getColumnIndex("c_outsite_episode");
        if (index != -1) {
            obj.c_outsite_episode = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_outsite_episode doesn't exist!");
        }
        index = cursor.getColumnIndex("c_timelong");
        if (index != -1) {
            obj.c_timelong = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_timelong doesn't exist!");
        }
        index = cursor.getColumnIndex("v_vid");
        if (index != -1) {
            obj.v_vid = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column v_vid doesn't exist!");
        }
        index = cursor.getColumnIndex("episode_updated");
        if (index != -1) {
            obj.episode_updated = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column episode_updated doesn't exist!");
        }
        index = cursor.getColumnIndex("iHD");
        if (index != -1) {
            obj.iHD = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column iHD doesn't exist!");
        }
        index = cursor.getColumnIndex("columnid");
        if (index != -1) {
            obj.columnid = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column columnid doesn't exist!");
        }
        index = cursor.getColumnIndex("c_episode");
        if (index != -1) {
            obj.c_episode = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_episode doesn't exist!");
        }
        index = cursor.getColumnIndex("has_subscribed");
        if (index != -1) {
            // The column holds the boolean written at put time as an integer, and any value above
            // zero becomes true; a stored 1 gives true, while 0 or a negative number gives false.
            obj.has_subscribed = cursor.getInt(index) > 0;
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column has_subscribed doesn't exist!");
        }
        index = cursor.getColumnIndex("c_cover_id");
        if (index != -1) {
            obj.c_cover_id = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_cover_id doesn't exist!");
        }
        index = cursor.getColumnIndex("sort");
        if (index != -1) {
            obj.sort = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column sort doesn't exist!");
        }
        index = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if (index != -1) {
            obj.ott_cid_pic_color_hz = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column ott_cid_pic_color_hz doesn't exist!");
        }
        index = cursor.getColumnIndex("c_publish_date");
        if (index != -1) {
            obj.c_publish_date = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_publish_date doesn't exist!");
        }
        index = cursor.getColumnIndex("operate");
        if (index != -1) {
            obj.operate = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column operate doesn't exist!");
        }
        index = cursor.getColumnIndex("c_type");
        if (index != -1) {
            obj.c_type = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_type doesn't exist!");
        }
        index = cursor.getColumnIndex("v_imgtag");
        if (index != -1) {
            obj.v_imgtag = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column v_imgtag doesn't exist!");
        }
        index = cursor.getColumnIndex("ottTags");
        if (index != -1) {
            // Same decoding path as squareTags but with OttTagImage as the element class; the
            // column name and element class must match those used when writing, or the bytes
            // decode into the wrong type.
            obj.ottTags = new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).fromBytes(cursor.getBlob(index));
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column ottTags doesn't exist!");
        }
        index = cursor.getColumnIndex("c_ep_num");
        if (index != -1) {
            obj.c_ep_num = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column c_ep_num doesn't exist!");
        }
        index = cursor.getColumnIndex("v_time");
        if (index != -1) {
            obj.v_time = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column v_time doesn't exist!");
        }
        index = cursor.getColumnIndex("otype");
        if (index != -1) {
            obj.otype = cursor.getInt(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column otype doesn't exist!");
        }
        index = cursor.getColumnIndex("matchid");
        if (index != -1) {
            obj.matchid = cursor.getString(index);
        } else {
            Log2.error("FollowChaseInfoConvertor", "Column matchid doesn't exist!");
        }
        // If every lookup missed, the result is just the empty VideoInfo from createEmpty with 43
        // errors logged, not null.
        return obj;
    }

    /**
     * Builds the column-to-value map used to insert or update a row for one VideoInfo, with one
     * entry per field that toObject reads.
     */
    @Override
    public android.content.ContentValues toContentValues(VideoInfo obj) {
        // A fresh ContentValues per call, so results from separate calls share no entries.
        android.content.ContentValues result = new android.content.ContentValues();
        // Each key must spell exactly the name toObject looks up; renaming one side alone makes
        // that column read back only as a logged miss with the field left at its default.
        result.put("v_title", obj.v_title);
        result.put("redpoint", obj.redpoint);
        result.put("competitionid", obj.competitionid);
        result.put("c_title", obj.c_title);
        // Int fields go through ContentValues' Integer overload, and string fields through the
        // String overload, so each column keeps its value's type.
        result.put("iSubType", obj.iSubType);
        result.put("c_second_title", obj.c_second_title);
        result.put("pid", obj.pid);
        result.put("tv_imgtag", obj.tv_imgtag);
        // Encodes the SquareTag list to a byte array with the same convertor construction that
        // toObject uses to decode it, keeping the two directions symmetric.
        result.put("squareTags", new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class)).toBytes(obj.squareTags));
        result.put("score", obj.score);
        result.put("datetime", obj.datetime);
        result.put("unlocked_progress", obj.unlocked_progress);
        result.put("c_pic_url", obj.c_pic_url);
        result.put("view_vid_long", obj.view_vid_long);
        result.put("viewTime", obj.viewTime);
        result.put("pvid", obj.pvid);
        result.put("v_tl", obj.v_tl);
        result.put("cateid", obj.cateid);
        result.put("isChildMode", obj.isChildMode);
        result.put("datescope", obj.datescope);
        result.put("topic_id", obj.topic_id);
        result.put("c_pic3_url", obj.c_pic3_url);
        result.put("online_status_id", obj.online_status_id);
        result.put("c_outsite_episode", obj.c_outsite_episode);
        result.put("c_timelong", obj.c_timelong);
        result.put("v_vid", obj.v_vid);
        result.put("episode_updated", obj.episode_updated);
        result.put("iHD", obj.iHD);
        result.put("columnid", obj.columnid);
        result.put("c_episode", obj.c_episode);
        // Put as a Boolean, which the Android database layer stores as an integer; toObject turns
        // it back into a boolean with the > 0 test.
        result.put("has_subscribed", obj.has_subscribed);
        result.put("c_cover_id", obj.c_cover_id);
        result.put("sort", obj.sort);
        result.put("ott_cid_pic_color_hz", obj.ott_cid_pic_color_hz);
        result.put("c_publish_date", obj.c_publish_date);
        result.put("operate", obj.operate);
        result.put("c_type", obj.c_type);
        result.put("v_imgtag", obj.v_imgtag);
        // Encodes the OttTagImage list into the ottTags blob with the element convertor that
        // toObject later decodes it with.
        result.put("ottTags", new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).toBytes(obj.ottTags));
        result.put("c_ep_num", obj.c_ep_num);
        result.put("v_time", obj.v_time);
        result.put("otype", obj.otype);
        result.put("matchid", obj.matchid);
        // Holds all 43 keys, in the same order toObject reads them.
        return result;
    }

    /**
     * Used by toObject as the starting object and available to callers of the JceConvertor type
     * that need a blank VideoInfo.
     */
    @Override
    public VideoInfo createEmpty() {
        // Returns a new instance on each call, so objects built by separate toObject calls never
        // share fields.
        return new VideoInfo();
    }
}
