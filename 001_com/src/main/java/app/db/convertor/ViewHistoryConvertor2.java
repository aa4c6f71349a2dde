/*
 * Maps watch-history records of type VideoInfo to and from SQLite rows, so that one VideoInfo
 * field corresponds to one table column. toObject reads a positioned Cursor row column by column
 * into a fresh object from createEmpty, and toContentValues flattens an object back into
 * ContentValues under the same set of column names, so a written row can be read back by the same
 * class. Most columns are plain strings or ints. isUploaded is a boolean stored as an integer, and
 * squareTags and ottTags are arrays serialised to blobs through a JceArrayConvertor wrapping a
 * per-element JceCommonConvertor.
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
 * Pairs a read path and a write path whose column names must stay in step. A column added, renamed
 * or dropped in only one of the two methods will be silently missing on the other side, and the
 * read side only logs the gap.
 */
public class ViewHistoryConvertor2 extends JceConvertor<VideoInfo> {
    /**
     * Builds one VideoInfo from the row the cursor currently points at. The cursor is neither
     * moved nor closed here, so the caller must position it on a valid row first and iterate rows
     * itself.
     */
    @Override
    public VideoInfo toObject(Cursor cursor) {
        // Starts from a fresh instance on every call, so objects built from different rows never
        // share state, and any field whose column is absent keeps whatever value the new VideoInfo
        // was constructed with.
        VideoInfo modelObject = createEmpty();
        int i;
        // getColumnIndex returns -1 when the cursor has no column of that name. Checking it before
        // reading lets a narrower projection or an older table still produce an object instead of
        // throwing.
        i = cursor.getColumnIndex("v_title");
        if (i != -1) {
            modelObject.v_title = cursor.getString(i);
        } else {
            // A missing column is logged and skipped rather than treated as an error, so toObject
            // always returns an object. Look for these messages under the tag
            // ViewHistoryUniversalConvertor, not under this class's name.
            Log2.error("ViewHistoryUniversalConvertor", "Column v_title doesn't exist!");
        }
        i = cursor.getColumnIndex("redpoint");
        if (i != -1) {
            modelObject.redpoint = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column redpoint doesn't exist!");
        }
        i = cursor.getColumnIndex("competitionid");
        if (i != -1) {
            modelObject.competitionid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column competitionid doesn't exist!");
        }
        i = cursor.getColumnIndex("c_title");
        if (i != -1) {
            modelObject.c_title = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_title doesn't exist!");
        }
        // Integer columns go through getInt, while the text columns around it use getString. The
        // getter chosen here must match the type of the corresponding VideoInfo field and the
        // value written in toContentValues.
        i = cursor.getColumnIndex("iSubType");
        if (i != -1) {
            modelObject.iSubType = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column iSubType doesn't exist!");
        }
        i = cursor.getColumnIndex("c_second_title");
        if (i != -1) {
            modelObject.c_second_title = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_second_title doesn't exist!");
        }
        i = cursor.getColumnIndex("pid");
        if (i != -1) {
            modelObject.pid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column pid doesn't exist!");
        }
        i = cursor.getColumnIndex("tv_imgtag");
        if (i != -1) {
            modelObject.tv_imgtag = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column tv_imgtag doesn't exist!");
        }
        i = cursor.getColumnIndex("squareTags");
        if (i != -1) {
            // The blob is decoded as an array of SquareTag by a converter built fresh for this
            // call. It has to use the same element class as the encoder in toContentValues, or the
            // bytes will not decode back into the tags that were written.
            modelObject.squareTags = new JceArrayConvertor<>(new JceCommonConvertor<>(SquareTag.class)).fromBytes(cursor.getBlob(i));
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column squareTags doesn't exist!");
        }
        i = cursor.getColumnIndex("score");
        if (i != -1) {
            modelObject.score = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column score doesn't exist!");
        }
        // datetime is read with getInt, the same way as the other numeric columns such as viewTime
        // and view_vid_long.
        i = cursor.getColumnIndex("datetime");
        if (i != -1) {
            modelObject.datetime = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column datetime doesn't exist!");
        }
        i = cursor.getColumnIndex("unlocked_progress");
        if (i != -1) {
            modelObject.unlocked_progress = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column unlocked_progress doesn't exist!");
        }
        i = cursor.getColumnIndex("c_pic_url");
        if (i != -1) {
            modelObject.c_pic_url = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_pic_url doesn't exist!");
        }
        i = cursor.getColumnIndex("pic_w1920_h1080");
        if (i != -1) {
            modelObject.pic_w1920_h1080 = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column pic_w1920_h1080 doesn't exist!");
        }
        i = cursor.getColumnIndex("view_vid_long");
        if (i != -1) {
            modelObject.view_vid_long = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column view_vid_long doesn't exist!");
        }
        i = cursor.getColumnIndex("viewTime");
        if (i != -1) {
            modelObject.viewTime = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column viewTime doesn't exist!");
        }
        i = cursor.getColumnIndex("pvid");
        if (i != -1) {
            modelObject.pvid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column pvid doesn't exist!");
        }
        i = cursor.getColumnIndex("v_tl");
        if (i != -1) {
            modelObject.v_tl = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column v_tl doesn't exist!");
        }
        i = cursor.getColumnIndex("cateid");
        if (i != -1) {
            modelObject.cateid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column cateid doesn't exist!");
        }
        i = cursor.getColumnIndex("isChildMode");
        if (i != -1) {
            modelObject.isChildMode = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column isChildMode doesn't exist!");
        }
        i = cursor.getColumnIndex("datescope");
        if (i != -1) {
            modelObject.datescope = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column datescope doesn't exist!");
        }
        i = cursor.getColumnIndex("isUploaded");
        if (i != -1) {
            // The flag is stored as an integer and turned back into a boolean by testing for a
            // positive value. For example, 1 or 2 reads as true, while 0 or a negative value reads
            // as false.
            modelObject.isUploaded = cursor.getInt(i) > 0;
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column isUploaded doesn't exist!");
        }
        i = cursor.getColumnIndex("topic_id");
        if (i != -1) {
            modelObject.topic_id = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column topic_id doesn't exist!");
        }
        i = cursor.getColumnIndex("c_pic3_url");
        if (i != -1) {
            modelObject.c_pic3_url = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_pic3_url doesn't exist!");
        }
        i = cursor.getColumnIndex("c_outsite_episode");
        if (i != -1) {
            modelObject.c_outsite_episode = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_outsite_episode doesn't exist!");
        }
        i = cursor.getColumnIndex("c_timelong");
        if (i != -1) {
            modelObject.c_timelong = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_timelong doesn't exist!");
        }
        i = cursor.getColumnIndex("v_vid");
        if (i != -1) {
            modelObject.v_vid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column v_vid doesn't exist!");
        }
        i = cursor.getColumnIndex("episode_updated");
        if (i != -1) {
            modelObject.episode_updated = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column episode_updated doesn't exist!");
        }
        i = cursor.getColumnIndex("iHD");
        if (i != -1) {
            modelObject.iHD = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column iHD doesn't exist!");
        }
        i = cursor.getColumnIndex("columnid");
        if (i != -1) {
            modelObject.columnid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column columnid doesn't exist!");
        }
        i = cursor.getColumnIndex("c_episode");
        if (i != -1) {
            modelObject.c_episode = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_episode doesn't exist!");
        }
        i = cursor.getColumnIndex("c_cover_id");
        if (i != -1) {
            modelObject.c_cover_id = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_cover_id doesn't exist!");
        }
        i = cursor.getColumnIndex("sort");
        if (i != -1) {
            modelObject.sort = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column sort doesn't exist!");
        }
        i = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if (i != -1) {
            modelObject.ott_cid_pic_color_hz = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column ott_cid_pic_color_hz doesn't exist!");
        }
        i = cursor.getColumnIndex("c_publish_date");
        if (i != -1) {
            modelObject.c_publish_date = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_publish_date doesn't exist!");
        }
        i = cursor.getColumnIndex("operate");
        if (i != -1) {
            modelObject.operate = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column operate doesn't exist!");
        }
        i = cursor.getColumnIndex("c_type");
        if (i != -1) {
            modelObject.c_type = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_type doesn't exist!");
        }
        i = cursor.getColumnIndex("v_imgtag");
        if (i != -1) {
            modelObject.v_imgtag = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column v_imgtag doesn't exist!");
        }
        i = cursor.getColumnIndex("ottTags");
        if (i != -1) {
            // Same scheme as squareTags, but with OttTagImage as the element type. It must mirror
            // the encoder for ottTags in toContentValues.
            modelObject.ottTags = new JceArrayConvertor<>(new JceCommonConvertor<>(OttTagImage.class)).fromBytes(cursor.getBlob(i));
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column ottTags doesn't exist!");
        }
        i = cursor.getColumnIndex("c_ep_num");
        if (i != -1) {
            modelObject.c_ep_num = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_ep_num doesn't exist!");
        }
        i = cursor.getColumnIndex("v_time");
        if (i != -1) {
            modelObject.v_time = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column v_time doesn't exist!");
        }
        i = cursor.getColumnIndex("otype");
        if (i != -1) {
            modelObject.otype = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column otype doesn't exist!");
        }
        i = cursor.getColumnIndex("matchid");
        if (i != -1) {
            modelObject.matchid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column matchid doesn't exist!");
        }
        i = cursor.getColumnIndex("c_site");
        if (i != -1) {
            modelObject.c_site = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_site doesn't exist!");
        }
        i = cursor.getColumnIndex("platform");
        if (i != -1) {
            modelObject.platform = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column platform doesn't exist!");
        }
        i = cursor.getColumnIndex("content_type");
        if (i != -1) {
            // The column is named content_type but fills the field contentType, so this is one of
            // the places where column and field names differ. The write side uses the same pair.
            modelObject.contentType = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column content_type doesn't exist!");
        }
        i = cursor.getColumnIndex("c_anime_update_status_id");
        if (i != -1) {
            modelObject.c_anime_update_status_id = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_anime_update_status_id doesn't exist!");
        }
        i = cursor.getColumnIndex("c_last_positive_vid");
        if (i != -1) {
            modelObject.c_last_positive_vid = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column c_last_positive_vid doesn't exist!");
        }
        i = cursor.getColumnIndex("sceneType");
        if (i != -1) {
            modelObject.sceneType = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column sceneType doesn't exist!");
        }
        i = cursor.getColumnIndex("record_key");
        if (i != -1) {
            // record_key is read straight into the field. On the write side the value comes from
            // getRecordKey() rather than from this field, so a read-back object holds whatever
            // getRecordKey() returned when the row was saved.
            modelObject.record_key = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column record_key doesn't exist!");
        }
        i = cursor.getColumnIndex("media_status");
        if (i != -1) {
            modelObject.media_status = cursor.getInt(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column media_status doesn't exist!");
        }
        i = cursor.getColumnIndex("ott_cid_pic_color_vt");
        if (i != -1) {
            modelObject.ott_cid_pic_color_vt = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column ott_cid_pic_color_vt doesn't exist!");
        }
        i = cursor.getColumnIndex("filter_tag");
        if (i != -1) {
            modelObject.filter_tag = cursor.getString(i);
        } else {
            Log2.error("ViewHistoryUniversalConvertor", "Column filter_tag doesn't exist!");
        }
        // The object may be only partly filled if some columns were missing. Callers cannot tell
        // from the return value alone, only from the log.
        return modelObject;
    }

    /**
     * Produces the column-to-value map used to insert or update one watch-history row. Every
     * column is put unconditionally, so null fields are written as explicit nulls rather than
     * being left out of an update.
     */
    @Override
    public ContentValues toContentValues(VideoInfo modelObject) {
        // ContentValues is keyed by column name, so the order of the put calls has no effect on
        // the stored row.
        ContentValues cv = new ContentValues();
        cv.put("v_title", modelObject.v_title);
        cv.put("redpoint", modelObject.redpoint);
        cv.put("competitionid", modelObject.competitionid);
        cv.put("c_title", modelObject.c_title);
        cv.put("iSubType", modelObject.iSubType);
        cv.put("c_second_title", modelObject.c_second_title);
        cv.put("pid", modelObject.pid);
        cv.put("tv_imgtag", modelObject.tv_imgtag);
        // Encodes the SquareTag array into the bytes stored in the squareTags column. This is the
        // inverse of the decoding in toObject, and the two must agree on the element class.
        cv.put("squareTags", (new JceArrayConvertor(new JceCommonConvertor<>(SquareTag.class))).toBytes(modelObject.squareTags));
        cv.put("score", modelObject.score);
        cv.put("datetime", modelObject.datetime);
        cv.put("unlocked_progress", modelObject.unlocked_progress);
        cv.put("c_pic_url", modelObject.c_pic_url);
        cv.put("pic_w1920_h1080", modelObject.pic_w1920_h1080);
        cv.put("view_vid_long", modelObject.view_vid_long);
        cv.put("viewTime", modelObject.viewTime);
        cv.put("pvid", modelObject.pvid);
        cv.put("v_tl", modelObject.v_tl);
        cv.put("cateid", modelObject.cateid);
        cv.put("isChildMode", modelObject.isChildMode);
        cv.put("datescope", modelObject.datescope);
        // The boolean is stored so that toObject can recover it with its greater-than-zero test,
        // with true coming back as true and false as false.
        cv.put("isUploaded", modelObject.isUploaded);
        cv.put("topic_id", modelObject.topic_id);
        cv.put("c_pic3_url", modelObject.c_pic3_url);
        cv.put("c_outsite_episode", modelObject.c_outsite_episode);
        cv.put("c_timelong", modelObject.c_timelong);
        cv.put("v_vid", modelObject.v_vid);
        cv.put("episode_updated", modelObject.episode_updated);
        cv.put("iHD", modelObject.iHD);
        cv.put("columnid", modelObject.columnid);
        cv.put("c_episode", modelObject.c_episode);
        cv.put("c_cover_id", modelObject.c_cover_id);
        cv.put("sort", modelObject.sort);
        cv.put("ott_cid_pic_color_hz", modelObject.ott_cid_pic_color_hz);
        cv.put("c_publish_date", modelObject.c_publish_date);
        cv.put("operate", modelObject.operate);
        cv.put("c_type", modelObject.c_type);
        cv.put("v_imgtag", modelObject.v_imgtag);
        // Encodes ottTags with an OttTagImage element converter, matching the decoder used in
        // toObject.
        cv.put("ottTags", (new JceArrayConvertor(new JceCommonConvertor<>(OttTagImage.class))).toBytes(modelObject.ottTags));
        cv.put("c_ep_num", modelObject.c_ep_num);
        cv.put("v_time", modelObject.v_time);
        cv.put("otype", modelObject.otype);
        cv.put("matchid", modelObject.matchid);
        cv.put("c_site", modelObject.c_site);
        cv.put("platform", modelObject.platform);
        // The field contentType is written under the column content_type, keeping the mapping used
        // when reading.
        cv.put("content_type", modelObject.contentType);
        cv.put("c_anime_update_status_id", modelObject.c_anime_update_status_id);
        cv.put("c_last_positive_vid", modelObject.c_last_positive_vid);
        // Uses getRecordKey() instead of the record_key field, so the stored key comes from that
        // method even when the field is empty or stale.
        cv.put("record_key", modelObject.getRecordKey());
        // sceneType comes after record_key here but before it in toObject. Because ContentValues
        // is a map, the differing order changes nothing.
        cv.put("sceneType", modelObject.sceneType);
        cv.put("media_status", modelObject.media_status);
        cv.put("ott_cid_pic_color_vt", modelObject.ott_cid_pic_color_vt);
        cv.put("filter_tag", modelObject.filter_tag);
        return cv;
    }

    /**
     * Supplies the blank starting object that toObject fills in. Any default values seen for
     * absent columns come from this constructor.
     */
    @Override
    public VideoInfo createEmpty() {
        return new VideoInfo();
    }
}
