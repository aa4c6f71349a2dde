/*
 * Translates between Android database rows and VideoInfo objects. toObject copies each named
 * column of the cursor's current row into the matching VideoInfo field. toContentValues does the
 * reverse, producing a column-to-value map ready for an insert or update. Both methods use the
 * same 53 column names, so the table schema, the read path and the write path must change
 * together. Scalar values go through the Cursor getters and the ContentValues put overloads. The
 * squareTags and ottTags lists are stored as byte blobs through a JceArrayConvertor wrapping a
 * per-element JceCommonConvertor, and createEmpty supplies the blank VideoInfo that toObject fills
 * in.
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
 * Concrete JceConvertor for VideoInfo that declares no fields, so one instance can serve any
 * number of conversions; every element converter it uses is built fresh inside each call.
 */
public class ViewHistoryStagingConvertor extends JceConvertor<VideoInfo> {
    /**
     * Reads one row, so the cursor must already be positioned on a valid row, for example after
     * moveToNext returned true, because every getter reads the current position. A column absent
     * from the cursor is logged and skipped rather than treated as an error. A query projecting
     * only some columns therefore still yields a VideoInfo whose other fields keep their defaults.
     */
    @Override
    public VideoInfo toObject(Cursor cursor) {
        // Filling an object obtained from createEmpty means a skipped column leaves whatever
        // VideoInfo's constructor gives that field, never a leftover value from an earlier row.
        VideoInfo videoInfo = createEmpty();
        // getColumnIndex answers -1 for a name not in the cursor's result set. Every block below
        // tests for that value before reading, since passing -1 to a getter would fail instead of
        // quietly skipping the column.
        int columnIndex = cursor.getColumnIndex("v_title");
        if (columnIndex != -1) {
            videoInfo.v_title = cursor.getString(columnIndex);
        } else {
            // Logging under the class name makes a missing column visible in the log, while
            // conversion carries on with the next column instead of returning early.
            Log2.error("ViewHistoryStagingConvertor", "Column v_title doesn't exist!");
        }
        int columnIndex2 = cursor.getColumnIndex("redpoint");
        if (columnIndex2 != -1) {
            videoInfo.redpoint = cursor.getString(columnIndex2);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column redpoint doesn't exist!");
        }
        int columnIndex3 = cursor.getColumnIndex("competitionid");
        if (columnIndex3 != -1) {
            videoInfo.competitionid = cursor.getString(columnIndex3);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column competitionid doesn't exist!");
        }
        int columnIndex4 = cursor.getColumnIndex("c_title");
        if (columnIndex4 != -1) {
            videoInfo.c_title = cursor.getString(columnIndex4);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_title doesn't exist!");
        }
        int columnIndex5 = cursor.getColumnIndex("iSubType");
        if (columnIndex5 != -1) {
            // Integer columns are read with getInt, so the value arrives as a Java int, matching
            // the Integer that toContentValues writes for iSubType.
            videoInfo.iSubType = cursor.getInt(columnIndex5);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column iSubType doesn't exist!");
        }
        int columnIndex6 = cursor.getColumnIndex("c_second_title");
        if (columnIndex6 != -1) {
            videoInfo.c_second_title = cursor.getString(columnIndex6);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_second_title doesn't exist!");
        }
        int columnIndex7 = cursor.getColumnIndex("pid");
        if (columnIndex7 != -1) {
            videoInfo.pid = cursor.getString(columnIndex7);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column pid doesn't exist!");
        }
        int columnIndex8 = cursor.getColumnIndex("tv_imgtag");
        if (columnIndex8 != -1) {
            videoInfo.tv_imgtag = cursor.getString(columnIndex8);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column tv_imgtag doesn't exist!");
        }
        int columnIndex9 = cursor.getColumnIndex("squareTags");
        if (columnIndex9 != -1) {
            // The blob is decoded as an array whose elements are read as SquareTag. The element
            // class here must stay the same as the one used when writing squareTags, or the bytes
            // would be parsed as the wrong structure.
            videoInfo.squareTags = new JceArrayConvertor<>(new JceCommonConvertor<>(SquareTag.class)).fromBytes(cursor.getBlob(columnIndex9));
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column squareTags doesn't exist!");
        }
        int columnIndex10 = cursor.getColumnIndex("score");
        if (columnIndex10 != -1) {
            videoInfo.score = cursor.getString(columnIndex10);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column score doesn't exist!");
        }
        int columnIndex11 = cursor.getColumnIndex("datetime");
        if (columnIndex11 != -1) {
            // datetime is an int both here and on the write side, so the column round-trips as a
            // 32-bit value.
            videoInfo.datetime = cursor.getInt(columnIndex11);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column datetime doesn't exist!");
        }
        int columnIndex12 = cursor.getColumnIndex("unlocked_progress");
        if (columnIndex12 != -1) {
            videoInfo.unlocked_progress = cursor.getInt(columnIndex12);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column unlocked_progress doesn't exist!");
        }
        int columnIndex13 = cursor.getColumnIndex("c_pic_url");
        if (columnIndex13 != -1) {
            videoInfo.c_pic_url = cursor.getString(columnIndex13);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_pic_url doesn't exist!");
        }
        int columnIndex14 = cursor.getColumnIndex("pic_w1920_h1080");
        if (columnIndex14 != -1) {
            videoInfo.pic_w1920_h1080 = cursor.getString(columnIndex14);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column pic_w1920_h1080 doesn't exist!");
        }
        int columnIndex15 = cursor.getColumnIndex("view_vid_long");
        if (columnIndex15 != -1) {
            videoInfo.view_vid_long = cursor.getInt(columnIndex15);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column view_vid_long doesn't exist!");
        }
        int columnIndex16 = cursor.getColumnIndex("viewTime");
        if (columnIndex16 != -1) {
            videoInfo.viewTime = cursor.getInt(columnIndex16);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column viewTime doesn't exist!");
        }
        int columnIndex17 = cursor.getColumnIndex("pvid");
        if (columnIndex17 != -1) {
            videoInfo.pvid = cursor.getString(columnIndex17);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column pvid doesn't exist!");
        }
        int columnIndex18 = cursor.getColumnIndex("v_tl");
        if (columnIndex18 != -1) {
            videoInfo.v_tl = cursor.getString(columnIndex18);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column v_tl doesn't exist!");
        }
        int columnIndex19 = cursor.getColumnIndex("cateid");
        if (columnIndex19 != -1) {
            videoInfo.cateid = cursor.getString(columnIndex19);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column cateid doesn't exist!");
        }
        int columnIndex20 = cursor.getColumnIndex("isChildMode");
        if (columnIndex20 != -1) {
            videoInfo.isChildMode = cursor.getInt(columnIndex20);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column isChildMode doesn't exist!");
        }
        int columnIndex21 = cursor.getColumnIndex("datescope");
        if (columnIndex21 != -1) {
            videoInfo.datescope = cursor.getInt(columnIndex21);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column datescope doesn't exist!");
        }
        int columnIndex22 = cursor.getColumnIndex("isUploaded");
        if (columnIndex22 != -1) {
            // SQLite has no boolean column type: the write side stores true as 1 and false as 0,
            // and this comparison turns that back. For example, 1 gives true and 0 gives false,
            // and any other stored value above zero also reads as true.
            videoInfo.isUploaded = cursor.getInt(columnIndex22) > 0;
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column isUploaded doesn't exist!");
        }
        int columnIndex23 = cursor.getColumnIndex("topic_id");
        if (columnIndex23 != -1) {
            videoInfo.topic_id = cursor.getString(columnIndex23);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column topic_id doesn't exist!");
        }
        int columnIndex24 = cursor.getColumnIndex("c_pic3_url");
        if (columnIndex24 != -1) {
            videoInfo.c_pic3_url = cursor.getString(columnIndex24);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_pic3_url doesn't exist!");
        }
        int columnIndex25 = cursor.getColumnIndex("c_outsite_episode");
        if (columnIndex25 != -1) {
            videoInfo.c_outsite_episode = cursor.getString(columnIndex25);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_outsite_episode doesn't exist!");
        }
        int columnIndex26 = cursor.getColumnIndex("c_timelong");
        if (columnIndex26 != -1) {
            videoInfo.c_timelong = cursor.getString(columnIndex26);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_timelong doesn't exist!");
        }
        int columnIndex27 = cursor.getColumnIndex("v_vid");
        if (columnIndex27 != -1) {
            videoInfo.v_vid = cursor.getString(columnIndex27);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column v_vid doesn't exist!");
        }
        int columnIndex28 = cursor.getColumnIndex("episode_updated");
        if (columnIndex28 != -1) {
            videoInfo.episode_updated = cursor.getString(columnIndex28);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column episode_updated doesn't exist!");
        }
        int columnIndex29 = cursor.getColumnIndex("iHD");
        if (columnIndex29 != -1) {
            videoInfo.iHD = cursor.getInt(columnIndex29);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column iHD doesn't exist!");
        }
        int columnIndex30 = cursor.getColumnIndex("columnid");
        if (columnIndex30 != -1) {
            videoInfo.columnid = cursor.getString(columnIndex30);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column columnid doesn't exist!");
        }
        int columnIndex31 = cursor.getColumnIndex("c_episode");
        if (columnIndex31 != -1) {
            videoInfo.c_episode = cursor.getString(columnIndex31);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_episode doesn't exist!");
        }
        int columnIndex32 = cursor.getColumnIndex("c_cover_id");
        if (columnIndex32 != -1) {
            videoInfo.c_cover_id = cursor.getString(columnIndex32);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_cover_id doesn't exist!");
        }
        int columnIndex33 = cursor.getColumnIndex("sort");
        if (columnIndex33 != -1) {
            videoInfo.sort = cursor.getInt(columnIndex33);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column sort doesn't exist!");
        }
        int columnIndex34 = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if (columnIndex34 != -1) {
            videoInfo.ott_cid_pic_color_hz = cursor.getString(columnIndex34);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column ott_cid_pic_color_hz doesn't exist!");
        }
        int columnIndex35 = cursor.getColumnIndex("c_publish_date");
        if (columnIndex35 != -1) {
            videoInfo.c_publish_date = cursor.getString(columnIndex35);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_publish_date doesn't exist!");
        }
        int columnIndex36 = cursor.getColumnIndex("operate");
        if (columnIndex36 != -1) {
            videoInfo.operate = cursor.getInt(columnIndex36);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column operate doesn't exist!");
        }
        int columnIndex37 = cursor.getColumnIndex("c_type");
        if (columnIndex37 != -1) {
            videoInfo.c_type = cursor.getString(columnIndex37);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_type doesn't exist!");
        }
        int columnIndex38 = cursor.getColumnIndex("v_imgtag");
        if (columnIndex38 != -1) {
            videoInfo.v_imgtag = cursor.getString(columnIndex38);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column v_imgtag doesn't exist!");
        }
        int columnIndex39 = cursor.getColumnIndex("ottTags");
        if (columnIndex39 != -1) {
            // Mirrors the squareTags case with OttTagImage as the element type; the same pairing
            // with the encoder in toContentValues applies.
            videoInfo.ottTags = new JceArrayConvertor<>(new JceCommonConvertor<>(OttTagImage.class)).fromBytes(cursor.getBlob(columnIndex39));
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column ottTags doesn't exist!");
        }
        int columnIndex40 = cursor.getColumnIndex("c_ep_num");
        if (columnIndex40 != -1) {
            videoInfo.c_ep_num = cursor.getString(columnIndex40);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_ep_num doesn't exist!");
        }
        int columnIndex41 = cursor.getColumnIndex("v_time");
        if (columnIndex41 != -1) {
            videoInfo.v_time = cursor.getString(columnIndex41);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column v_time doesn't exist!");
        }
        int columnIndex42 = cursor.getColumnIndex("otype");
        if (columnIndex42 != -1) {
            videoInfo.otype = cursor.getInt(columnIndex42);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column otype doesn't exist!");
        }
        int columnIndex43 = cursor.getColumnIndex("matchid");
        if (columnIndex43 != -1) {
            videoInfo.matchid = cursor.getString(columnIndex43);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column matchid doesn't exist!");
        }
        int columnIndex44 = cursor.getColumnIndex("c_site");
        if (columnIndex44 != -1) {
            videoInfo.c_site = cursor.getString(columnIndex44);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_site doesn't exist!");
        }
        int columnIndex45 = cursor.getColumnIndex("platform");
        if (columnIndex45 != -1) {
            videoInfo.platform = cursor.getInt(columnIndex45);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column platform doesn't exist!");
        }
        int columnIndex46 = cursor.getColumnIndex("content_type");
        if (columnIndex46 != -1) {
            // Here the column and field are spelled differently: the column content_type fills the
            // field contentType. A rename on either side must update this block and the matching
            // put in toContentValues.
            videoInfo.contentType = cursor.getInt(columnIndex46);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column content_type doesn't exist!");
        }
        int columnIndex47 = cursor.getColumnIndex("c_anime_update_status_id");
        if (columnIndex47 != -1) {
            videoInfo.c_anime_update_status_id = cursor.getString(columnIndex47);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_anime_update_status_id doesn't exist!");
        }
        int columnIndex48 = cursor.getColumnIndex("c_last_positive_vid");
        if (columnIndex48 != -1) {
            videoInfo.c_last_positive_vid = cursor.getString(columnIndex48);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column c_last_positive_vid doesn't exist!");
        }
        int columnIndex49 = cursor.getColumnIndex("sceneType");
        if (columnIndex49 != -1) {
            videoInfo.sceneType = cursor.getInt(columnIndex49);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column sceneType doesn't exist!");
        }
        int columnIndex50 = cursor.getColumnIndex("record_key");
        if (columnIndex50 != -1) {
            // The raw column value goes straight into the field. On the write side the key comes
            // from getRecordKey instead, so what is read back is whatever that method returned
            // when the row was written.
            videoInfo.record_key = cursor.getString(columnIndex50);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column record_key doesn't exist!");
        }
        int columnIndex51 = cursor.getColumnIndex("media_status");
        if (columnIndex51 != -1) {
            videoInfo.media_status = cursor.getInt(columnIndex51);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column media_status doesn‘t exist!");
        }
        int columnIndex52 = cursor.getColumnIndex("ott_cid_pic_color_vt");
        if (columnIndex52 != -1) {
            videoInfo.ott_cid_pic_color_vt = cursor.getString(columnIndex52);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column ott_cid_pic_color_vt doesn't exist!");
        }
        // filter_tag is the last column read. A new table column needs its own block like these,
        // with the same -1 check, plus a put in toContentValues.
        int columnIndex53 = cursor.getColumnIndex("filter_tag");
        if (columnIndex53 != -1) {
            videoInfo.filter_tag = cursor.getString(columnIndex53);
        } else {
            Log2.error("ViewHistoryStagingConvertor", "Column filter_tag doesn't exist!");
        }
        // The object is returned even if no column matched, in which case it has the same values
        // as a fresh createEmpty result.
        return videoInfo;
    }

    /**
     * Builds a map from each column name to the field value. Keys must match the table's column
     * names, because ContentValues carries names, not positions. A null String field is put as
     * null and is stored as SQL NULL when the row is written.
     */
    @Override
    public ContentValues toContentValues(VideoInfo videoInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("v_title", videoInfo.v_title);
        contentValues.put("redpoint", videoInfo.redpoint);
        contentValues.put("competitionid", videoInfo.competitionid);
        contentValues.put("c_title", videoInfo.c_title);
        // Primitive int fields are boxed with Integer.valueOf so that the put(String, Integer)
        // overload is chosen and the column receives an integer value.
        contentValues.put("iSubType", Integer.valueOf(videoInfo.iSubType));
        contentValues.put("c_second_title", videoInfo.c_second_title);
        contentValues.put("pid", videoInfo.pid);
        contentValues.put("tv_imgtag", videoInfo.tv_imgtag);
        // Encodes the squareTags list into the blob that toObject decodes for the same column,
        // using the same SquareTag element converter.
        contentValues.put("squareTags", new JceArrayConvertor(new JceCommonConvertor<>(SquareTag.class)).toBytes(videoInfo.squareTags));
        contentValues.put("score", videoInfo.score);
        contentValues.put("datetime", Integer.valueOf(videoInfo.datetime));
        contentValues.put("unlocked_progress", Integer.valueOf(videoInfo.unlocked_progress));
        contentValues.put("c_pic_url", videoInfo.c_pic_url);
        contentValues.put("pic_w1920_h1080", videoInfo.pic_w1920_h1080);
        contentValues.put("view_vid_long", Integer.valueOf(videoInfo.view_vid_long));
        contentValues.put("viewTime", Integer.valueOf(videoInfo.viewTime));
        contentValues.put("pvid", videoInfo.pvid);
        contentValues.put("v_tl", videoInfo.v_tl);
        contentValues.put("cateid", videoInfo.cateid);
        contentValues.put("isChildMode", Integer.valueOf(videoInfo.isChildMode));
        contentValues.put("datescope", Integer.valueOf(videoInfo.datescope));
        // The Boolean is bound as 1 or 0 when the row is written, and the > 0 test in toObject
        // maps it back; true is stored as 1 and read back as true.
        contentValues.put("isUploaded", Boolean.valueOf(videoInfo.isUploaded));
        contentValues.put("topic_id", videoInfo.topic_id);
        contentValues.put("c_pic3_url", videoInfo.c_pic3_url);
        contentValues.put("c_outsite_episode", videoInfo.c_outsite_episode);
        contentValues.put("c_timelong", videoInfo.c_timelong);
        contentValues.put("v_vid", videoInfo.v_vid);
        contentValues.put("episode_updated", videoInfo.episode_updated);
        contentValues.put("iHD", Integer.valueOf(videoInfo.iHD));
        contentValues.put("columnid", videoInfo.columnid);
        contentValues.put("c_episode", videoInfo.c_episode);
        contentValues.put("c_cover_id", videoInfo.c_cover_id);
        contentValues.put("sort", Integer.valueOf(videoInfo.sort));
        contentValues.put("ott_cid_pic_color_hz", videoInfo.ott_cid_pic_color_hz);
        contentValues.put("c_publish_date", videoInfo.c_publish_date);
        contentValues.put("operate", Integer.valueOf(videoInfo.operate));
        contentValues.put("c_type", videoInfo.c_type);
        contentValues.put("v_imgtag", videoInfo.v_imgtag);
        // Encodes ottTags with OttTagImage as the element type, matching the decoder toObject uses
        // for the same column.
        contentValues.put("ottTags", new JceArrayConvertor(new JceCommonConvertor<>(OttTagImage.class)).toBytes(videoInfo.ottTags));
        contentValues.put("c_ep_num", videoInfo.c_ep_num);
        contentValues.put("v_time", videoInfo.v_time);
        contentValues.put("otype", Integer.valueOf(videoInfo.otype));
        contentValues.put("matchid", videoInfo.matchid);
        contentValues.put("c_site", videoInfo.c_site);
        contentValues.put("platform", Integer.valueOf(videoInfo.platform));
        // The field contentType is written under the column name content_type, the same pairing
        // the read in toObject relies on.
        contentValues.put("content_type", Integer.valueOf(videoInfo.contentType));
        contentValues.put("c_anime_update_status_id", videoInfo.c_anime_update_status_id);
        contentValues.put("c_last_positive_vid", videoInfo.c_last_positive_vid);
        // Uses getRecordKey rather than the record_key field, so any value that method derives is
        // what gets stored and later read back into the field by toObject.
        contentValues.put("record_key", videoInfo.getRecordKey());
        // The puts need not follow the read order in toObject. ContentValues is keyed by name, so
        // placing sceneType after record_key here has no effect on the stored row.
        contentValues.put("sceneType", Integer.valueOf(videoInfo.sceneType));
        contentValues.put("media_status", Integer.valueOf(videoInfo.media_status));
        contentValues.put("ott_cid_pic_color_vt", videoInfo.ott_cid_pic_color_vt);
        // filter_tag, the last put, pairs with the last read in toObject; with it the map holds
        // all 53 columns that toObject looks up.
        contentValues.put("filter_tag", videoInfo.filter_tag);
        return contentValues;
    }

    /**
     * Returns a new VideoInfo on every call, so each object toObject hands out is distinct and
     * shares no state with an earlier result.
     */
    @Override
    public VideoInfo createEmpty() {
        return new VideoInfo();
    }
}
