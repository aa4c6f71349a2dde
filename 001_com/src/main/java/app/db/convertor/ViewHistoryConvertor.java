/*
 * Maps a viewing-history record, held as a VideoInfo, to and from one database row. toObject reads
 * the cursor's current row column by column into a fresh object from createEmpty. toContentValues
 * builds the matching key/value set for an insert or update. Both methods cover the same 51
 * columns in the same order, and each key written by one is the name the other looks up, so a row
 * written by toContentValues is read back by toObject. Most columns hold plain text or integers;
 * squareTags and ottTags hold tag arrays serialized to byte blobs by a JceArrayConvertor wrapped
 * around a per-element JceCommonConvertor, and the class declares no fields, so nothing is shared
 * between calls.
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
 * Gives JceConvertor the VideoInfo column mapping through three overrides: one for each direction,
 * plus one for the blank object that toObject fills.
 */
public class ViewHistoryConvertor extends JceConvertor<VideoInfo> {

    /**
     * Reads only the row the cursor currently points at, so the caller must move the cursor onto a
     * row first; the cursor is neither moved nor closed here. Every column is optional:
     * getColumnIndex returns -1 when the name is not in the result set, and then the field is
     * skipped and an error is logged instead of throwing, so a query that projects only some
     * columns still yields an object.
     */
    @Override
    public VideoInfo toObject(Cursor cursor) {
        // Starting from createEmpty means any column missing from the cursor leaves its field at
        // whatever value the VideoInfo constructor gives it.
        VideoInfo video = createEmpty();
        int columnIndex;

        // Each block below reuses columnIndex and follows one pattern: resolve the index by exact
        // column name, read with the getter that matches the field's type, or log under the tag
        // ViewHistoryConvertor naming the absent column. For example, a cursor from a query that
        // selects only v_title and v_vid fills those two fields and logs 49 errors for the other
        // columns.
        columnIndex = cursor.getColumnIndex("v_title");
        if (columnIndex != -1) {
            video.v_title = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column v_title doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("redpoint");
        if (columnIndex != -1) {
            video.redpoint = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column redpoint doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("competitionid");
        if (columnIndex != -1) {
            video.competitionid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column competitionid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_title");
        if (columnIndex != -1) {
            video.c_title = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_title doesn't exist!");
        }

        // Integer fields such as this one are read with getInt, text fields with getString; the
        // getter has to match the field's Java type for the assignment to compile.
        columnIndex = cursor.getColumnIndex("iSubType");
        if (columnIndex != -1) {
            video.iSubType = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column iSubType doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_second_title");
        if (columnIndex != -1) {
            video.c_second_title = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_second_title doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("pid");
        if (columnIndex != -1) {
            video.pid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column pid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("tv_imgtag");
        if (columnIndex != -1) {
            video.tv_imgtag = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column tv_imgtag doesn't exist!");
        }

        // squareTags is not a scalar: its column holds a byte blob, and a new JceArrayConvertor
        // around a JceCommonConvertor for SquareTag turns those bytes back into the tag array.
        // toContentValues encodes the array with a converter pair built the same way, so the two
        // sides must keep using the same element class.
        columnIndex = cursor.getColumnIndex("squareTags");
        if (columnIndex != -1) {
            video.squareTags = new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class)).fromBytes(cursor.getBlob(columnIndex));
        } else {
            Log2.error("ViewHistoryConvertor", "Column squareTags doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("score");
        if (columnIndex != -1) {
            video.score = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column score doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("datetime");
        if (columnIndex != -1) {
            video.datetime = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column datetime doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("unlocked_progress");
        if (columnIndex != -1) {
            video.unlocked_progress = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column unlocked_progress doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_pic_url");
        if (columnIndex != -1) {
            video.c_pic_url = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_pic_url doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("pic_w1920_h1080");
        if (columnIndex != -1) {
            video.pic_w1920_h1080 = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column pic_w1920_h1080 doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("view_vid_long");
        if (columnIndex != -1) {
            video.view_vid_long = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column view_vid_long doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("viewTime");
        if (columnIndex != -1) {
            video.viewTime = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column viewTime doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("pvid");
        if (columnIndex != -1) {
            video.pvid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column pvid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("v_tl");
        if (columnIndex != -1) {
            video.v_tl = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column v_tl doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("cateid");
        if (columnIndex != -1) {
            video.cateid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column cateid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("isChildMode");
        if (columnIndex != -1) {
            video.isChildMode = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column isChildMode doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("datescope");
        if (columnIndex != -1) {
            video.datescope = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column datescope doesn't exist!");
        }

        // isUploaded is the one field here stored as a boolean: toContentValues puts it as a
        // Boolean, which SQLite keeps as 1 or 0, and on reading any value above zero counts as
        // true, so 1 gives true and 0 gives false.
        columnIndex = cursor.getColumnIndex("isUploaded");
        if (columnIndex != -1) {
            video.isUploaded = cursor.getInt(columnIndex) > 0;
        } else {
            Log2.error("ViewHistoryConvertor", "Column isUploaded doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("topic_id");
        if (columnIndex != -1) {
            video.topic_id = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column topic_id doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_pic3_url");
        if (columnIndex != -1) {
            video.c_pic3_url = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_pic3_url doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_outsite_episode");
        if (columnIndex != -1) {
            video.c_outsite_episode = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_outsite_episode doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_timelong");
        if (columnIndex != -1) {
            video.c_timelong = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_timelong doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("v_vid");
        if (columnIndex != -1) {
            video.v_vid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column v_vid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("episode_updated");
        if (columnIndex != -1) {
            video.episode_updated = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column episode_updated doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("iHD");
        if (columnIndex != -1) {
            video.iHD = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column iHD doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("columnid");
        if (columnIndex != -1) {
            video.columnid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column columnid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_episode");
        if (columnIndex != -1) {
            video.c_episode = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_episode doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_cover_id");
        if (columnIndex != -1) {
            video.c_cover_id = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_cover_id doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("sort");
        if (columnIndex != -1) {
            video.sort = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column sort doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if (columnIndex != -1) {
            video.ott_cid_pic_color_hz = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column ott_cid_pic_color_hz doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_publish_date");
        if (columnIndex != -1) {
            video.c_publish_date = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_publish_date doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("operate");
        if (columnIndex != -1) {
            video.operate = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column operate doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_type");
        if (columnIndex != -1) {
            video.c_type = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_type doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("v_imgtag");
        if (columnIndex != -1) {
            video.v_imgtag = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column v_imgtag doesn't exist!");
        }

        // ottTags mirrors squareTags with OttTagImage as the element class; a fresh converter pair
        // is built on every call rather than kept between calls.
        columnIndex = cursor.getColumnIndex("ottTags");
        if (columnIndex != -1) {
            video.ottTags = new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).fromBytes(cursor.getBlob(columnIndex));
        } else {
            Log2.error("ViewHistoryConvertor", "Column ottTags doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_ep_num");
        if (columnIndex != -1) {
            video.c_ep_num = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_ep_num doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("v_time");
        if (columnIndex != -1) {
            video.v_time = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column v_time doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("otype");
        if (columnIndex != -1) {
            video.otype = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column otype doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("matchid");
        if (columnIndex != -1) {
            video.matchid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column matchid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_site");
        if (columnIndex != -1) {
            video.c_site = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_site doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("platform");
        if (columnIndex != -1) {
            video.platform = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column platform doesn't exist!");
        }

        // Column name and field name differ here: the row column is content_type while the field
        // is contentType, and toContentValues writes that same column name, so renaming either
        // side means changing both methods.
        columnIndex = cursor.getColumnIndex("content_type");
        if (columnIndex != -1) {
            video.contentType = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column content_type doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_anime_update_status_id");
        if (columnIndex != -1) {
            video.c_anime_update_status_id = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_anime_update_status_id doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("c_last_positive_vid");
        if (columnIndex != -1) {
            video.c_last_positive_vid = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column c_last_positive_vid doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("media_status");
        if (columnIndex != -1) {
            video.media_status = cursor.getInt(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column media_status doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("ott_cid_pic_color_vt");
        if (columnIndex != -1) {
            video.ott_cid_pic_color_vt = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column ott_cid_pic_color_vt doesn't exist!");
        }

        columnIndex = cursor.getColumnIndex("filter_tag");
        if (columnIndex != -1) {
            video.filter_tag = cursor.getString(columnIndex);
        } else {
            Log2.error("ViewHistoryConvertor", "Column filter_tag doesn't exist!");
        }

        // The object is returned even when some or all columns were missing; callers get no sign
        // of that apart from the logged errors.
        return video;
    }

    /**
     * Builds a new ContentValues holding all 51 columns, so an update that uses it sets every
     * mapped column of the row, including text columns whose field is null on videoInfo. videoInfo
     * itself is only read.
     */
    @Override
    public ContentValues toContentValues(VideoInfo videoInfo) {
        ContentValues values = new ContentValues();
        values.put("v_title", videoInfo.v_title);
        values.put("redpoint", videoInfo.redpoint);
        values.put("competitionid", videoInfo.competitionid);
        values.put("c_title", videoInfo.c_title);
        values.put("iSubType", videoInfo.iSubType);
        values.put("c_second_title", videoInfo.c_second_title);
        values.put("pid", videoInfo.pid);
        values.put("tv_imgtag", videoInfo.tv_imgtag);
        // The array is encoded to bytes with the same kind of converter pair that toObject uses to
        // decode it, so the blob stored in the squareTags column is in the form fromBytes expects.
        values.put("squareTags", new JceArrayConvertor(new JceCommonConvertor<SquareTag>(SquareTag.class)).toBytes(videoInfo.squareTags));
        values.put("score", videoInfo.score);
        values.put("datetime", videoInfo.datetime);
        values.put("unlocked_progress", videoInfo.unlocked_progress);
        values.put("c_pic_url", videoInfo.c_pic_url);
        values.put("pic_w1920_h1080", videoInfo.pic_w1920_h1080);
        values.put("view_vid_long", videoInfo.view_vid_long);
        values.put("viewTime", videoInfo.viewTime);
        values.put("pvid", videoInfo.pvid);
        values.put("v_tl", videoInfo.v_tl);
        values.put("cateid", videoInfo.cateid);
        values.put("isChildMode", videoInfo.isChildMode);
        values.put("datescope", videoInfo.datescope);
        values.put("isUploaded", videoInfo.isUploaded);
        values.put("topic_id", videoInfo.topic_id);
        values.put("c_pic3_url", videoInfo.c_pic3_url);
        values.put("c_outsite_episode", videoInfo.c_outsite_episode);
        values.put("c_timelong", videoInfo.c_timelong);
        values.put("v_vid", videoInfo.v_vid);
        values.put("episode_updated", videoInfo.episode_updated);
        values.put("iHD", videoInfo.iHD);
        values.put("columnid", videoInfo.columnid);
        values.put("c_episode", videoInfo.c_episode);
        values.put("c_cover_id", videoInfo.c_cover_id);
        values.put("sort", videoInfo.sort);
        values.put("ott_cid_pic_color_hz", videoInfo.ott_cid_pic_color_hz);
        values.put("c_publish_date", videoInfo.c_publish_date);
        values.put("operate", videoInfo.operate);
        values.put("c_type", videoInfo.c_type);
        values.put("v_imgtag", videoInfo.v_imgtag);
        // Same encoding step as squareTags above, with OttTagImage as the element type; the
        // resulting blob is what toObject later passes to fromBytes for the ottTags column.
        values.put("ottTags", new JceArrayConvertor(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).toBytes(videoInfo.ottTags));
        values.put("c_ep_num", videoInfo.c_ep_num);
        values.put("v_time", videoInfo.v_time);
        values.put("otype", videoInfo.otype);
        values.put("matchid", videoInfo.matchid);
        values.put("c_site", videoInfo.c_site);
        values.put("platform", videoInfo.platform);
        // The key must stay content_type to match the lookup in toObject, even though the field is
        // named contentType.
        values.put("content_type", videoInfo.contentType);
        values.put("c_anime_update_status_id", videoInfo.c_anime_update_status_id);
        values.put("c_last_positive_vid", videoInfo.c_last_positive_vid);
        values.put("media_status", videoInfo.media_status);
        values.put("ott_cid_pic_color_vt", videoInfo.ott_cid_pic_color_vt);
        values.put("filter_tag", videoInfo.filter_tag);
        // The key set matches the lookups in toObject one for one, so a column added to the table
        // needs a put here and a read block there.
        return values;
    }

    /**
     * Gives toObject its starting object; every field that no cursor column fills keeps the value
     * this constructor sets.
     */
    @Override
    public VideoInfo createEmpty() {
        return new VideoInfo();
    }
}
