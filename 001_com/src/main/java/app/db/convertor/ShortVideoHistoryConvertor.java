/*
 * Maps VideoInfo records to and from rows of an Android SQLite table, one column per field.
 * toObject reads each column by name from the cursor's current row: text and integer columns are
 * copied straight across, isUploaded is turned from an integer into a boolean, and two blob
 * columns are decoded into tag arrays. toContentValues writes the same column names back and
 * encodes those arrays to bytes. The two methods must list the same columns with the same types
 * for a row to survive a write followed by a read; no state is kept between calls.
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
 * Supplies the row mapping for VideoInfo that the generic JceConvertor base works with. The column
 * names used here are the only link to the table layout, so renaming a column means editing both
 * the read side and the write side.
 */
public class ShortVideoHistoryConvertor extends JceConvertor<VideoInfo> {

    /**
     * toObject starts from this object, so any field whose column is absent from the cursor keeps
     * the default that VideoInfo's own constructor gives it.
     */
    @Override
    public VideoInfo createEmpty() {
        return new VideoInfo();
    }

    /**
     * Reads only the row the cursor is already on and never moves the cursor. The caller must
     * position it first, for example with moveToFirst, or the getter calls fail. Columns are
     * looked up by name, so their order in the query does not matter.
     */
    @Override
    public VideoInfo toObject(Cursor cursor) {
        VideoInfo object = createEmpty();

        // One index variable is reused for every lookup; each block sets it again before use, so a
        // value from the previous column never leaks into the next one.
        int index;

        // getColumnIndex gives -1 when the result set has no such column, for example a query
        // whose projection left it out. The field is then skipped and only an error is logged, so
        // a partial projection still yields an object instead of an exception.
        index = cursor.getColumnIndex("v_title");
        if (index != -1) {
            // getString returns null for a SQL NULL, so string fields may come back null rather
            // than empty.
            object.v_title = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column v_title doesn't exist!");
        }

        index = cursor.getColumnIndex("redpoint");
        if (index != -1) {
            object.redpoint = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column redpoint doesn't exist!");
        }

        index = cursor.getColumnIndex("competitionid");
        if (index != -1) {
            object.competitionid = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column competitionid doesn't exist!");
        }

        index = cursor.getColumnIndex("pid");
        if (index != -1) {
            object.pid = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column pid doesn't exist!");
        }

        index = cursor.getColumnIndex("score");
        if (index != -1) {
            object.score = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column score doesn't exist!");
        }

        index = cursor.getColumnIndex("datetime");
        if (index != -1) {
            // Read as a 32-bit int; the write side stores the field's own value, so the two sides
            // use the same type for this column.
            object.datetime = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column datetime doesn't exist!");
        }

        index = cursor.getColumnIndex("unlocked_progress");
        if (index != -1) {
            object.unlocked_progress = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column unlocked_progress doesn't exist!");
        }

        index = cursor.getColumnIndex("pic_w1920_h1080");
        if (index != -1) {
            object.pic_w1920_h1080 = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column pic_w1920_h1080 doesn't exist!");
        }

        index = cursor.getColumnIndex("view_vid_long");
        if (index != -1) {
            // Read with getInt like every other numeric column in this method; the name does not
            // change how it is read.
            object.view_vid_long = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column view_vid_long doesn't exist!");
        }

        index = cursor.getColumnIndex("pvid");
        if (index != -1) {
            object.pvid = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column pvid doesn't exist!");
        }

        index = cursor.getColumnIndex("c_timelong");
        if (index != -1) {
            object.c_timelong = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_timelong doesn't exist!");
        }

        // From here on the same look-up, read-or-log pattern repeats for each column; a new column
        // needs one such block here and a matching put in toContentValues.
        index = cursor.getColumnIndex("iHD");
        if (index != -1) {
            object.iHD = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column iHD doesn't exist!");
        }

        index = cursor.getColumnIndex("columnid");
        if (index != -1) {
            object.columnid = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column columnid doesn't exist!");
        }

        index = cursor.getColumnIndex("c_cover_id");
        if (index != -1) {
            object.c_cover_id = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_cover_id doesn't exist!");
        }

        // Read back as an int; no ordering is applied here, the value is only copied into the
        // object.
        index = cursor.getColumnIndex("sort");
        if (index != -1) {
            object.sort = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column sort doesn't exist!");
        }

        index = cursor.getColumnIndex("operate");
        if (index != -1) {
            object.operate = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column operate doesn't exist!");
        }

        // Unlike the scalar columns, this one holds a blob that encodes a whole array.
        index = cursor.getColumnIndex("ottTags");
        if (index != -1) {
            // The blob is decoded by an array convertor wrapping a per-element convertor for
            // OttTagImage. The element class must match the one used when writing, or the stored
            // bytes cannot be read back as the same array.
            object.ottTags = new JceArrayConvertor<>(new JceCommonConvertor<>(OttTagImage.class)).fromBytes(cursor.getBlob(index));
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column ottTags doesn't exist!");
        }

        index = cursor.getColumnIndex("v_time");
        if (index != -1) {
            object.v_time = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column v_time doesn't exist!");
        }

        index = cursor.getColumnIndex("matchid");
        if (index != -1) {
            object.matchid = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column matchid doesn't exist!");
        }

        index = cursor.getColumnIndex("c_site");
        if (index != -1) {
            object.c_site = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_site doesn't exist!");
        }

        index = cursor.getColumnIndex("c_title");
        if (index != -1) {
            object.c_title = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_title doesn't exist!");
        }

        index = cursor.getColumnIndex("iSubType");
        if (index != -1) {
            object.iSubType = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column iSubType doesn't exist!");
        }

        index = cursor.getColumnIndex("c_second_title");
        if (index != -1) {
            object.c_second_title = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_second_title doesn't exist!");
        }

        index = cursor.getColumnIndex("tv_imgtag");
        if (index != -1) {
            object.tv_imgtag = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column tv_imgtag doesn't exist!");
        }

        // The second blob column, decoded the same way but with SquareTag as the element type.
        index = cursor.getColumnIndex("squareTags");
        if (index != -1) {
            // A fresh pair of convertors is built on every call. They hold no state across rows,
            // so decoding one row never depends on another.
            object.squareTags = new JceArrayConvertor<>(new JceCommonConvertor<>(SquareTag.class)).fromBytes(cursor.getBlob(index));
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column squareTags doesn't exist!");
        }

        index = cursor.getColumnIndex("platform");
        if (index != -1) {
            object.platform = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column platform doesn't exist!");
        }

        index = cursor.getColumnIndex("c_pic_url");
        if (index != -1) {
            object.c_pic_url = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_pic_url doesn't exist!");
        }

        // Copied as an int like datetime; the two values are kept in separate columns and neither
        // is derived from the other here.
        index = cursor.getColumnIndex("viewTime");
        if (index != -1) {
            object.viewTime = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column viewTime doesn't exist!");
        }

        index = cursor.getColumnIndex("v_tl");
        if (index != -1) {
            object.v_tl = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column v_tl doesn't exist!");
        }

        index = cursor.getColumnIndex("cateid");
        if (index != -1) {
            object.cateid = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column cateid doesn't exist!");
        }

        // Stored and read as an int, not a boolean, so values other than 0 and 1 come back
        // unchanged.
        index = cursor.getColumnIndex("isChildMode");
        if (index != -1) {
            object.isChildMode = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column isChildMode doesn't exist!");
        }

        index = cursor.getColumnIndex("datescope");
        if (index != -1) {
            object.datescope = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column datescope doesn't exist!");
        }

        // Only this column is mapped to a boolean. It stores a whole number rather than text.
        index = cursor.getColumnIndex("isUploaded");
        if (index != -1) {
            int b = cursor.getInt(index);
            // Any positive integer reads as true; zero or a negative number reads as false. A row
            // written by toContentValues holds 1 for true and 0 for false, which gives 1 → true
            // and 0 → false here.
            object.isUploaded = b > 0;
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column isUploaded doesn't exist!");
        }

        index = cursor.getColumnIndex("topic_id");
        if (index != -1) {
            object.topic_id = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column topic_id doesn't exist!");
        }

        index = cursor.getColumnIndex("c_pic3_url");
        if (index != -1) {
            object.c_pic3_url = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_pic3_url doesn't exist!");
        }

        index = cursor.getColumnIndex("c_outsite_episode");
        if (index != -1) {
            object.c_outsite_episode = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_outsite_episode doesn't exist!");
        }

        index = cursor.getColumnIndex("v_vid");
        if (index != -1) {
            object.v_vid = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column v_vid doesn't exist!");
        }

        index = cursor.getColumnIndex("episode_updated");
        if (index != -1) {
            object.episode_updated = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column episode_updated doesn't exist!");
        }

        index = cursor.getColumnIndex("c_episode");
        if (index != -1) {
            object.c_episode = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_episode doesn't exist!");
        }

        index = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if (index != -1) {
            object.ott_cid_pic_color_hz = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column ott_cid_pic_color_hz doesn't exist!");
        }

        index = cursor.getColumnIndex("c_publish_date");
        if (index != -1) {
            object.c_publish_date = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_publish_date doesn't exist!");
        }

        index = cursor.getColumnIndex("c_type");
        if (index != -1) {
            object.c_type = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_type doesn't exist!");
        }

        index = cursor.getColumnIndex("v_imgtag");
        if (index != -1) {
            object.v_imgtag = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column v_imgtag doesn't exist!");
        }

        index = cursor.getColumnIndex("c_ep_num");
        if (index != -1) {
            object.c_ep_num = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column c_ep_num doesn't exist!");
        }

        // Another plain int copy. Whatever meaning the numbers carry is not checked here, so an
        // out-of-range value passes through as is.
        index = cursor.getColumnIndex("otype");
        if (index != -1) {
            object.otype = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column otype doesn't exist!");
        }

        index = cursor.getColumnIndex("media_status");
        if (index != -1) {
            object.media_status = cursor.getInt(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column media_status doesn't exist!");
        }

        index = cursor.getColumnIndex("ott_cid_pic_color_vt");
        if (index != -1) {
            object.ott_cid_pic_color_vt = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column ott_cid_pic_color_vt doesn't exist!");
        }

        // The last column read. The read order matches the write order only for ease of
        // comparison; lookups by name do not depend on it.
        index = cursor.getColumnIndex("filter_tag");
        if (index != -1) {
            object.filter_tag = cursor.getString(index);
        } else {
            Log2.error("ShortVideoHistoryConvertor", "Column filter_tag doesn't exist!");
        }

        // Always returns an object, never null, even if every column was missing. Callers cannot
        // tell a missing column from a stored default without checking the logs.
        return object;
    }

    /**
     * Builds one entry for every field on every call, including null strings and zero numbers. If
     * the result is used for an update, every column is overwritten, not only the ones that
     * changed.
     */
    @Override
    public ContentValues toContentValues(VideoInfo object) {
        // A new ContentValues is made each time, so the caller may add or remove keys without
        // affecting later calls.
        ContentValues values = new ContentValues();
        values.put("v_title", object.v_title);
        values.put("redpoint", object.redpoint);
        values.put("competitionid", object.competitionid);
        values.put("pid", object.pid);
        values.put("score", object.score);
        // Put as an Integer, so the column receives an integer that toObject reads back with
        // getInt.
        values.put("datetime", object.datetime);
        values.put("unlocked_progress", object.unlocked_progress);
        values.put("pic_w1920_h1080", object.pic_w1920_h1080);
        values.put("view_vid_long", object.view_vid_long);
        values.put("pvid", object.pvid);
        values.put("c_timelong", object.c_timelong);
        values.put("iHD", object.iHD);
        values.put("columnid", object.columnid);
        values.put("c_cover_id", object.c_cover_id);
        values.put("sort", object.sort);
        values.put("operate", object.operate);
        // Encodes the OttTagImage array to bytes with the same convertor pairing that toObject
        // uses to decode it; changing the element type on only one side breaks the round trip.
        values.put("ottTags", new JceArrayConvertor<>(new JceCommonConvertor<>(OttTagImage.class)).toBytes(object.ottTags));
        values.put("v_time", object.v_time);
        values.put("matchid", object.matchid);
        values.put("c_site", object.c_site);
        values.put("c_title", object.c_title);
        values.put("iSubType", object.iSubType);
        values.put("c_second_title", object.c_second_title);
        values.put("tv_imgtag", object.tv_imgtag);
        // Same encoding for SquareTag. The two blob columns are independent, and an empty array in
        // one does not affect the other.
        values.put("squareTags", new JceArrayConvertor<>(new JceCommonConvertor<>(SquareTag.class)).toBytes(object.squareTags));
        values.put("platform", object.platform);
        values.put("c_pic_url", object.c_pic_url);
        values.put("viewTime", object.viewTime);
        values.put("v_tl", object.v_tl);
        values.put("cateid", object.cateid);
        values.put("isChildMode", object.isChildMode);
        values.put("datescope", object.datescope);
        // Put as a Boolean, which SQLite stores as the integer 1 or 0; toObject turns that back
        // into true or false by testing for a value above zero.
        values.put("isUploaded", object.isUploaded);
        values.put("topic_id", object.topic_id);
        values.put("c_pic3_url", object.c_pic3_url);
        values.put("c_outsite_episode", object.c_outsite_episode);
        values.put("v_vid", object.v_vid);
        values.put("episode_updated", object.episode_updated);
        values.put("c_episode", object.c_episode);
        values.put("ott_cid_pic_color_hz", object.ott_cid_pic_color_hz);
        values.put("c_publish_date", object.c_publish_date);
        values.put("c_type", object.c_type);
        values.put("v_imgtag", object.v_imgtag);
        values.put("c_ep_num", object.c_ep_num);
        // Numeric fields such as this one are put as boxed ints, never as strings, which keeps the
        // column types aligned with the getInt calls on the read side.
        values.put("otype", object.otype);
        values.put("media_status", object.media_status);
        values.put("ott_cid_pic_color_vt", object.ott_cid_pic_color_vt);
        // The last column written. The key set here must equal the one read in toObject, or a
        // field will be dropped on the way in or on the way out.
        values.put("filter_tag", object.filter_tag);
        return values;
    }
}
