/*
 * Maps a database row to a VideoInfo object and back. toObject reads each known column by name
 * from the cursor's current row: it copies strings and ints directly, turns two int columns into
 * booleans, and decodes two blob columns into tag arrays. toContentValues writes the same column
 * names from the object's fields and encodes those two arrays to bytes with the same convertor
 * pairing used to read them. The column-name strings in the two methods are the only link to the
 * table schema, so renaming a column means editing both methods the same way. createEmpty supplies
 * the fresh object that toObject fills.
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
 * Holds no fields, so each call builds its own result and its own tag convertors and shares
 * nothing with other calls.
 */
public class FollowInfoConvertor extends JceConvertor<VideoInfo> {

    /**
     * Convert cursor to data.
     * @param cursor cursor from db
     * @return data
     */
    @Override
    public VideoInfo toObject(Cursor cursor) {
        // Starting from a new object means a column missing from the cursor leaves that field at
        // whatever the VideoInfo constructor set, never at a value left over from another row.
        VideoInfo ret = createEmpty();
        // One index variable is reused for every lookup, and each block assigns it before reading
        // it.
        int idx;
        // getColumnIndex returns -1 when the cursor's projection has no column of that name. Every
        // block below follows the same rule: read the column when it is present, otherwise log and
        // move on. A query that selects only some columns therefore still yields an object rather
        // than an exception.
        idx = cursor.getColumnIndex("v_title");
        if (idx != -1) {
            // The getters read the cursor's current row, so the caller must have moved the cursor
            // onto a row, for example with moveToFirst or moveToNext, before calling toObject.
            ret.v_title = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column v_title doesn't exist!");
        }
        idx = cursor.getColumnIndex("redpoint");
        if (idx != -1) {
            ret.redpoint = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column redpoint doesn't exist!");
        }
        idx = cursor.getColumnIndex("competitionid");
        if (idx != -1) {
            ret.competitionid = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column competitionid doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_title");
        if (idx != -1) {
            ret.c_title = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_title doesn't exist!");
        }
        idx = cursor.getColumnIndex("iSubType");
        if (idx != -1) {
            ret.iSubType = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column iSubType doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_second_title");
        if (idx != -1) {
            ret.c_second_title = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_second_title doesn't exist!");
        }
        idx = cursor.getColumnIndex("pid");
        if (idx != -1) {
            ret.pid = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column pid doesn't exist!");
        }
        idx = cursor.getColumnIndex("isOnline");
        if (idx != -1) {
            // The flag is stored as an integer and any value above zero gives true. For example, 1
            // reads as true, while 0 or -1 reads as false. toContentValues writes it back through
            // put(String, Boolean), which the database stores as 1 or 0, so a round trip keeps the
            // value.
            ret.isOnline = cursor.getInt(idx) > 0;
        } else {
            Log2.error("FollowInfoConvertor", "Column isOnline doesn't exist!");
        }
        idx = cursor.getColumnIndex("tv_imgtag");
        if (idx != -1) {
            ret.tv_imgtag = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column tv_imgtag doesn't exist!");
        }
        idx = cursor.getColumnIndex("squareTags");
        if (idx != -1) {
            // The blob holds a serialized SquareTag array. It is decoded with a JceArrayConvertor
            // wrapped around a JceCommonConvertor for SquareTag, the same pairing toContentValues
            // uses to encode it. If the element class on one side changes without the other,
            // stored rows stop round-tripping.
            ret.squareTags = (new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class))).fromBytes(cursor.getBlob(idx));
        } else {
            Log2.error("FollowInfoConvertor", "Column squareTags doesn't exist!");
        }
        idx = cursor.getColumnIndex("score");
        if (idx != -1) {
            ret.score = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column score doesn't exist!");
        }
        idx = cursor.getColumnIndex("datetime");
        if (idx != -1) {
            ret.datetime = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column datetime doesn't exist!");
        }
        idx = cursor.getColumnIndex("unlocked_progress");
        if (idx != -1) {
            ret.unlocked_progress = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column unlocked_progress doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_pic_url");
        if (idx != -1) {
            ret.c_pic_url = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_pic_url doesn't exist!");
        }
        idx = cursor.getColumnIndex("view_vid_long");
        if (idx != -1) {
            ret.view_vid_long = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column view_vid_long doesn't exist!");
        }
        idx = cursor.getColumnIndex("viewTime");
        if (idx != -1) {
            ret.viewTime = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column viewTime doesn't exist!");
        }
        idx = cursor.getColumnIndex("pvid");
        if (idx != -1) {
            ret.pvid = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column pvid doesn't exist!");
        }
        idx = cursor.getColumnIndex("v_tl");
        if (idx != -1) {
            ret.v_tl = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column v_tl doesn't exist!");
        }
        idx = cursor.getColumnIndex("cateid");
        if (idx != -1) {
            ret.cateid = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column cateid doesn't exist!");
        }
        idx = cursor.getColumnIndex("isChildMode");
        if (idx != -1) {
            ret.isChildMode = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column isChildMode doesn't exist!");
        }
        idx = cursor.getColumnIndex("datescope");
        if (idx != -1) {
            ret.datescope = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column datescope doesn't exist!");
        }
        idx = cursor.getColumnIndex("topic_id");
        if (idx != -1) {
            ret.topic_id = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column topic_id doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_pic3_url");
        if (idx != -1) {
            ret.c_pic3_url = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_pic3_url doesn't exist!");
        }
        idx = cursor.getColumnIndex("goingToPubtimeText");
        if (idx != -1) {
            ret.goingToPubtimeText = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column goingToPubtimeText doesn't exist!");
        }
        idx = cursor.getColumnIndex("online_status_id");
        if (idx != -1) {
            ret.online_status_id = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column online_status_id doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_outsite_episode");
        if (idx != -1) {
            ret.c_outsite_episode = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_outsite_episode doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_timelong");
        if (idx != -1) {
            ret.c_timelong = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_timelong doesn't exist!");
        }
        idx = cursor.getColumnIndex("v_vid");
        if (idx != -1) {
            ret.v_vid = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column v_vid doesn't exist!");
        }
        idx = cursor.getColumnIndex("episode_updated");
        if (idx != -1) {
            ret.episode_updated = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column episode_updated doesn't exist!");
        }
        idx = cursor.getColumnIndex("iHD");
        if (idx != -1) {
            ret.iHD = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column iHD doesn't exist!");
        }
        idx = cursor.getColumnIndex("columnid");
        if (idx != -1) {
            ret.columnid = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column columnid doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_episode");
        if (idx != -1) {
            ret.c_episode = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_episode doesn't exist!");
        }
        idx = cursor.getColumnIndex("has_subscribed");
        if (idx != -1) {
            // Same integer-to-boolean rule as isOnline: only a stored value greater than zero
            // yields true.
            ret.has_subscribed = cursor.getInt(idx) > 0;
        } else {
            Log2.error("FollowInfoConvertor", "Column has_subscribed doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_cover_id");
        if (idx != -1) {
            ret.c_cover_id = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_cover_id doesn't exist!");
        }
        idx = cursor.getColumnIndex("sort");
        if (idx != -1) {
            ret.sort = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column sort doesn't exist!");
        }
        idx = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if (idx != -1) {
            ret.ott_cid_pic_color_hz = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column ott_cid_pic_color_hz doesn't exist!");
        }
        idx = cursor.getColumnIndex("goingToPubtime");
        if (idx != -1) {
            ret.goingToPubtime = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column goingToPubtime doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_publish_date");
        if (idx != -1) {
            ret.c_publish_date = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_publish_date doesn't exist!");
        }
        idx = cursor.getColumnIndex("operate");
        if (idx != -1) {
            ret.operate = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column operate doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_type");
        if (idx != -1) {
            ret.c_type = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_type doesn't exist!");
        }
        idx = cursor.getColumnIndex("v_imgtag");
        if (idx != -1) {
            ret.v_imgtag = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column v_imgtag doesn't exist!");
        }
        idx = cursor.getColumnIndex("ottTags");
        if (idx != -1) {
            // Decoded the same way as squareTags but with OttTagImage as the element class, which
            // must match the class used when the bytes were written in toContentValues.
            ret.ottTags = (new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class))).fromBytes(cursor.getBlob(idx));
        } else {
            Log2.error("FollowInfoConvertor", "Column ottTags doesn't exist!");
        }
        idx = cursor.getColumnIndex("c_ep_num");
        if (idx != -1) {
            ret.c_ep_num = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column c_ep_num doesn't exist!");
        }
        idx = cursor.getColumnIndex("v_time");
        if (idx != -1) {
            ret.v_time = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column v_time doesn't exist!");
        }
        idx = cursor.getColumnIndex("otype");
        if (idx != -1) {
            ret.otype = cursor.getInt(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column otype doesn't exist!");
        }
        idx = cursor.getColumnIndex("matchid");
        if (idx != -1) {
            ret.matchid = cursor.getString(idx);
        } else {
            Log2.error("FollowInfoConvertor", "Column matchid doesn't exist!");
        }
        // The object is returned even when some or all columns were missing. Callers get no error
        // and see only the log entries, so they must not assume every field came from the row.
        return ret;
    }

    /**
     * Convert data to ContentValue.
     * @param data data
     * @return ContentValue
     */
    @Override
    public ContentValues toContentValues(VideoInfo data) {
        // Fills a new ContentValues with every column toObject reads, under identical names, so
        // the result can be handed whole to an insert or update. String fields are put even when
        // null, so an update writes NULL into those columns instead of keeping the stored value.
        ContentValues ret = new ContentValues();
        ret.put("v_title", data.v_title);
        ret.put("redpoint", data.redpoint);
        ret.put("competitionid", data.competitionid);
        ret.put("c_title", data.c_title);
        ret.put("iSubType", data.iSubType);
        ret.put("c_second_title", data.c_second_title);
        ret.put("pid", data.pid);
        // The boxed Boolean is stored as 1 or 0, which toObject turns back into a boolean by
        // testing for a value greater than zero.
        ret.put("isOnline", data.isOnline);
        ret.put("tv_imgtag", data.tv_imgtag);
        // Serializes the SquareTag array to bytes for a blob column. The element class given here
        // is what decides the encoding, and toObject must decode with the same class.
        byte[] srtByte4 = new JceArrayConvertor(new JceCommonConvertor(SquareTag.class)).toBytes(data.squareTags);
        ret.put("squareTags", srtByte4);
        ret.put("score", data.score);
        ret.put("datetime", data.datetime);
        ret.put("unlocked_progress", data.unlocked_progress);
        ret.put("c_pic_url", data.c_pic_url);
        ret.put("view_vid_long", data.view_vid_long);
        ret.put("viewTime", data.viewTime);
        ret.put("pvid", data.pvid);
        ret.put("v_tl", data.v_tl);
        ret.put("cateid", data.cateid);
        ret.put("isChildMode", data.isChildMode);
        ret.put("datescope", data.datescope);
        ret.put("topic_id", data.topic_id);
        ret.put("c_pic3_url", data.c_pic3_url);
        ret.put("goingToPubtimeText", data.goingToPubtimeText);
        ret.put("online_status_id", data.online_status_id);
        ret.put("c_outsite_episode", data.c_outsite_episode);
        ret.put("c_timelong", data.c_timelong);
        ret.put("v_vid", data.v_vid);
        ret.put("episode_updated", data.episode_updated);
        ret.put("iHD", data.iHD);
        ret.put("columnid", data.columnid);
        ret.put("c_episode", data.c_episode);
        // Stored as 1 or 0 like isOnline and read back by the same greater-than-zero test.
        ret.put("has_subscribed", data.has_subscribed);
        ret.put("c_cover_id", data.c_cover_id);
        ret.put("sort", data.sort);
        ret.put("ott_cid_pic_color_hz", data.ott_cid_pic_color_hz);
        ret.put("goingToPubtime", data.goingToPubtime);
        ret.put("c_publish_date", data.c_publish_date);
        ret.put("operate", data.operate);
        ret.put("c_type", data.c_type);
        ret.put("v_imgtag", data.v_imgtag);
        // Encodes ottTags the same way as squareTags, with OttTagImage as the element class, to
        // match the decoding in toObject.
        byte[] srtByte47 = new JceArrayConvertor(new JceCommonConvertor(OttTagImage.class)).toBytes(data.ottTags);
        ret.put("ottTags", srtByte47);
        ret.put("c_ep_num", data.c_ep_num);
        ret.put("v_time", data.v_time);
        ret.put("otype", data.otype);
        ret.put("matchid", data.matchid);
        return ret;
    }

    /**
     * Create an empty data.
     * @return empty data
     */
    @Override
    public VideoInfo createEmpty() {
        // toObject calls this once per row to get a blank object to fill, so each returned
        // VideoInfo is a separate instance.
        return new VideoInfo();
    }
}
