/*
 * Maps a VideoInfo record to and from one database row made of scalar columns plus two blob
 * columns. toObject starts from createEmpty and, for each known column name, reads the value from
 * the cursor's current row. It turns stored integers into booleans for isOnline and
 * has_subscribed, and decodes the squareTags and ottTags blobs through a JceArrayConvertor wrapped
 * around a JceCommonConvertor for the element class. toContentValues writes the same names back
 * and encodes those two lists with the matching convertor pair, so a row reads back into the same
 * fields only while both methods and the table agree on every name.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import db.convertor.JceArrayConvertor;
import db.convertor.JceCommonConvertor;
import db.convertor.JceConvertor;
import app.data3.Log2;

/**
 * Holds no fields of its own: every call builds its own ContentValues, target object and blob
 * convertors, so one instance can be used for any number of rows.
 */
public class UniqueFollowChaseInfoConvertor extends JceConvertor<VideoInfo> {

    /**
     * The cursor must already be positioned on a row, because every getter reads from its current
     * position. Columns are resolved by name rather than position, so the query may return them in
     * any order or include extra ones; only the columns named here are copied, and every lookup is
     * repeated for each row converted.
     */
    @Override
    public VideoInfo toObject(Cursor c) {
        // Starting from an empty object gives every field a defined value even when its column is
        // missing below.
        VideoInfo obj = createEmpty();
        int index;
        // getColumnIndex returns -1 for an absent column. Each miss is only logged: the field
        // keeps its default and the remaining columns are still read, so a query that selects a
        // subset of columns still yields a partly filled object.
        index = c.getColumnIndex("v_title");
        if (index != -1) {
            obj.v_title = c.getString(index);
        } else {
            // Every log line is tagged with this class name, so messages from this convertor can
            // be told apart from those of other convertors.
            Log2.error("UniqueFollowChaseInfoConvertor", "Column v_title doesn't exist!");
        }
        index = c.getColumnIndex("redpoint");
        if (index != -1) {
            obj.redpoint = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column redpoint doesn't exist!");
        }
        index = c.getColumnIndex("competitionid");
        if (index != -1) {
            obj.competitionid = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column competitionid doesn't exist!");
        }
        index = c.getColumnIndex("c_title");
        if (index != -1) {
            obj.c_title = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_title doesn't exist!");
        }
        index = c.getColumnIndex("iSubType");
        if (index != -1) {
            obj.iSubType = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column iSubType doesn't exist!");
        }
        index = c.getColumnIndex("c_second_title");
        if (index != -1) {
            obj.c_second_title = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_second_title doesn't exist!");
        }
        index = c.getColumnIndex("pid");
        if (index != -1) {
            obj.pid = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column pid doesn't exist!");
        }
        // isOnline is held as an integer column because the Boolean put by toContentValues is
        // stored by SQLite as 1 or 0.
        index = c.getColumnIndex("isOnline");
        if (index != -1) {
            // Any positive value counts as true. A stored true is 1, and 1 > 0 gives true; a
            // stored false is 0 and reads back false; a negative value would also read as false.
            obj.isOnline = c.getInt(index) > 0;
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column isOnline doesn't exist!");
        }
        index = c.getColumnIndex("tv_imgtag");
        if (index != -1) {
            obj.tv_imgtag = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column tv_imgtag doesn't exist!");
        }
        // squareTags has no scalar column type, so the whole list lives in one blob column.
        index = c.getColumnIndex("squareTags");
        if (index != -1) {
            // A JceArrayConvertor wrapping a JceCommonConvertor for SquareTag turns the blob back
            // into the element list. This must stay the same pairing and element class that
            // toContentValues uses to write this column, since those are the bytes being read
            // here.
            obj.squareTags = new JceArrayConvertor<>(new JceCommonConvertor<>(SquareTag.class)).fromBytes(c.getBlob(index));
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column squareTags doesn't exist!");
        }
        index = c.getColumnIndex("score");
        if (index != -1) {
            obj.score = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column score doesn't exist!");
        }
        // Integer-typed fields such as datetime are read with getInt, which yields a Java int, so
        // each of these columns is taken as a 32-bit number.
        index = c.getColumnIndex("datetime");
        if (index != -1) {
            obj.datetime = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column datetime doesn't exist!");
        }
        index = c.getColumnIndex("unlocked_progress");
        if (index != -1) {
            obj.unlocked_progress = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column unlocked_progress doesn't exist!");
        }
        index = c.getColumnIndex("c_pic_url");
        if (index != -1) {
            obj.c_pic_url = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_pic_url doesn't exist!");
        }
        index = c.getColumnIndex("view_vid_long");
        if (index != -1) {
            obj.view_vid_long = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column view_vid_long doesn't exist!");
        }
        index = c.getColumnIndex("viewTime");
        if (index != -1) {
            obj.viewTime = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column viewTime doesn't exist!");
        }
        index = c.getColumnIndex("pvid");
        if (index != -1) {
            obj.pvid = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column pvid doesn't exist!");
        }
        index = c.getColumnIndex("v_tl");
        if (index != -1) {
            obj.v_tl = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column v_tl doesn't exist!");
        }
        index = c.getColumnIndex("cateid");
        if (index != -1) {
            obj.cateid = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column cateid doesn't exist!");
        }
        index = c.getColumnIndex("isChildMode");
        if (index != -1) {
            obj.isChildMode = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column isChildMode doesn't exist!");
        }
        index = c.getColumnIndex("datescope");
        if (index != -1) {
            obj.datescope = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column datescope doesn't exist!");
        }
        index = c.getColumnIndex("topic_id");
        if (index != -1) {
            obj.topic_id = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column topic_id doesn't exist!");
        }
        index = c.getColumnIndex("c_pic3_url");
        if (index != -1) {
            obj.c_pic3_url = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_pic3_url doesn't exist!");
        }
        index = c.getColumnIndex("goingToPubtimeText");
        if (index != -1) {
            obj.goingToPubtimeText = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column goingToPubtimeText doesn't exist!");
        }
        index = c.getColumnIndex("online_status_id");
        if (index != -1) {
            obj.online_status_id = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column online_status_id doesn't exist!");
        }
        index = c.getColumnIndex("c_outsite_episode");
        if (index != -1) {
            obj.c_outsite_episode = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_outsite_episode doesn't exist!");
        }
        index = c.getColumnIndex("c_timelong");
        if (index != -1) {
            obj.c_timelong = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_timelong doesn't exist!");
        }
        index = c.getColumnIndex("v_vid");
        if (index != -1) {
            obj.v_vid = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column v_vid doesn't exist!");
        }
        index = c.getColumnIndex("episode_updated");
        if (index != -1) {
            obj.episode_updated = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column episode_updated doesn't exist!");
        }
        index = c.getColumnIndex("iHD");
        if (index != -1) {
            obj.iHD = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column iHD doesn't exist!");
        }
        index = c.getColumnIndex("columnid");
        if (index != -1) {
            obj.columnid = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column columnid doesn't exist!");
        }
        index = c.getColumnIndex("c_episode");
        if (index != -1) {
            obj.c_episode = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_episode doesn't exist!");
        }
        index = c.getColumnIndex("has_subscribed");
        if (index != -1) {
            // has_subscribed follows the same rule as isOnline: a stored 1 reads back as true and
            // a stored 0 as false.
            obj.has_subscribed = c.getInt(index) > 0;
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column has_subscribed doesn't exist!");
        }
        index = c.getColumnIndex("c_cover_id");
        if (index != -1) {
            obj.c_cover_id = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_cover_id doesn't exist!");
        }
        index = c.getColumnIndex("sort");
        if (index != -1) {
            obj.sort = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column sort doesn't exist!");
        }
        index = c.getColumnIndex("ott_cid_pic_color_hz");
        if (index != -1) {
            obj.ott_cid_pic_color_hz = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column ott_cid_pic_color_hz doesn't exist!");
        }
        index = c.getColumnIndex("goingToPubtime");
        if (index != -1) {
            obj.goingToPubtime = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column goingToPubtime doesn't exist!");
        }
        index = c.getColumnIndex("c_publish_date");
        if (index != -1) {
            obj.c_publish_date = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_publish_date doesn't exist!");
        }
        index = c.getColumnIndex("operate");
        if (index != -1) {
            obj.operate = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column operate doesn't exist!");
        }
        index = c.getColumnIndex("c_type");
        if (index != -1) {
            obj.c_type = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_type doesn't exist!");
        }
        index = c.getColumnIndex("v_imgtag");
        if (index != -1) {
            obj.v_imgtag = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column v_imgtag doesn't exist!");
        }
        index = c.getColumnIndex("ottTags");
        if (index != -1) {
            // ottTags is decoded like squareTags but with OttTagImage as the element class. Each
            // blob column's element class must match the one used for that column in
            // toContentValues.
            obj.ottTags = new JceArrayConvertor<>(new JceCommonConvertor<>(OttTagImage.class)).fromBytes(c.getBlob(index));
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column ottTags doesn't exist!");
        }
        index = c.getColumnIndex("c_ep_num");
        if (index != -1) {
            obj.c_ep_num = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column c_ep_num doesn't exist!");
        }
        index = c.getColumnIndex("v_time");
        if (index != -1) {
            obj.v_time = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column v_time doesn't exist!");
        }
        index = c.getColumnIndex("otype");
        if (index != -1) {
            obj.otype = c.getInt(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column otype doesn't exist!");
        }
        index = c.getColumnIndex("matchid");
        if (index != -1) {
            obj.matchid = c.getString(index);
        } else {
            Log2.error("UniqueFollowChaseInfoConvertor", "Column matchid doesn't exist!");
        }
        // Fields whose columns were missing come back with createEmpty's defaults, so apart from
        // the log a caller cannot tell a missing column from a stored default value.
        return obj;
    }

    /**
     * Writes one key per field, using exactly the column names toObject reads, so any rename must
     * be made in both methods and in the table. Scalar fields go in as their Java types, the two
     * boolean fields end up stored as 1 or 0, and the two list fields are serialized to byte
     * arrays for their blob columns.
     */
    @Override
    public ContentValues toContentValues(VideoInfo obj) {
        ContentValues values = new ContentValues();
        values.put("v_title", obj.v_title);
        values.put("redpoint", obj.redpoint);
        values.put("competitionid", obj.competitionid);
        values.put("c_title", obj.c_title);
        values.put("iSubType", obj.iSubType);
        values.put("c_second_title", obj.c_second_title);
        values.put("pid", obj.pid);
        // Put as a Boolean; toObject reads it back with getInt(...) > 0.
        values.put("isOnline", obj.isOnline);
        values.put("tv_imgtag", obj.tv_imgtag);
        // Encodes the SquareTag list with the same convertor pair that toObject uses to decode it,
        // so this column holds serialized bytes rather than a readable value.
        values.put("squareTags", new JceArrayConvertor(new JceCommonConvertor<>(SquareTag.class)).toBytes(obj.squareTags));
        values.put("score", obj.score);
        values.put("datetime", obj.datetime);
        values.put("unlocked_progress", obj.unlocked_progress);
        values.put("c_pic_url", obj.c_pic_url);
        values.put("view_vid_long", obj.view_vid_long);
        values.put("viewTime", obj.viewTime);
        values.put("pvid", obj.pvid);
        values.put("v_tl", obj.v_tl);
        values.put("cateid", obj.cateid);
        values.put("isChildMode", obj.isChildMode);
        values.put("datescope", obj.datescope);
        values.put("topic_id", obj.topic_id);
        values.put("c_pic3_url", obj.c_pic3_url);
        values.put("goingToPubtimeText", obj.goingToPubtimeText);
        values.put("online_status_id", obj.online_status_id);
        values.put("c_outsite_episode", obj.c_outsite_episode);
        values.put("c_timelong", obj.c_timelong);
        values.put("v_vid", obj.v_vid);
        values.put("episode_updated", obj.episode_updated);
        values.put("iHD", obj.iHD);
        values.put("columnid", obj.columnid);
        values.put("c_episode", obj.c_episode);
        // Stored as 1 or 0 like isOnline, which is why toObject compares the integer with zero.
        values.put("has_subscribed", obj.has_subscribed);
        values.put("c_cover_id", obj.c_cover_id);
        values.put("sort", obj.sort);
        values.put("ott_cid_pic_color_hz", obj.ott_cid_pic_color_hz);
        values.put("goingToPubtime", obj.goingToPubtime);
        values.put("c_publish_date", obj.c_publish_date);
        values.put("operate", obj.operate);
        values.put("c_type", obj.c_type);
        values.put("v_imgtag", obj.v_imgtag);
        // Serialized with OttTagImage as the element class, the counterpart of the decoding step
        // for ottTags in toObject.
        values.put("ottTags", new JceArrayConvertor(new JceCommonConvertor<>(OttTagImage.class)).toBytes(obj.ottTags));
        values.put("c_ep_num", obj.c_ep_num);
        values.put("v_time", obj.v_time);
        values.put("otype", obj.otype);
        values.put("matchid", obj.matchid);
        // The returned values carry every column, so an update made with them overwrites all of
        // the row's mapped columns, not just the fields that changed.
        return values;
    }

    /**
     * Supplies the default-initialized VideoInfo that toObject fills, so its defaults are what
     * absent columns fall back to.
     */
    @Override
    public VideoInfo createEmpty() {
        return new VideoInfo();
    }
}
