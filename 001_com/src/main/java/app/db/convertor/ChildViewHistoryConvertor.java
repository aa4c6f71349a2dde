/*
 * Converts VideoInfo records to and from rows of an SQLite table through the JceConvertor
 * contract. toObject reads one cursor row into a fresh object from createEmpty, looking up each
 * column by name. toContentValues writes the same set of named columns back for an insert or
 * update. Both methods use identical keys, so a field written by one is read back by the other.
 * The two list fields are stored as blobs, encoded and decoded by an array convertor built around
 * the list's element type.
 */
package app.db.convertor;

import android.content.ContentValues;
import android.database.Cursor;

import app.data3.Log2;
import db.convertor.JceArrayConvertor;
import db.convertor.JceCommonConvertor;
import db.convertor.JceConvertor;

import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

/**
 * The 43 column names match the VideoInfo field names one for one. Two of them, squareTags and
 * ottTags, are binary blobs; the rest are read with getString or getInt according to the field.
 */
public class ChildViewHistoryConvertor extends JceConvertor<VideoInfo> {
    /**
     * Reads the row the cursor currently points at, so the caller must position the cursor first;
     * no move call is made here. Columns are found by name, so the query may return them in any
     * order or include extra ones. A missing column, where getColumnIndex gives -1, is logged and
     * skipped rather than thrown, and that field keeps the value the new VideoInfo was built with.
     * For example, a query that selects only v_title and pid fills those two fields and logs 41
     * errors.
     */
    @Override
    public VideoInfo toObject(Cursor cursor) {
        VideoInfo object = createEmpty();
        // _index is reused for every lookup. It holds the current column's position, or -1 when
        // the cursor has no column of that name.
        int _index;

        // Each block repeats the same lookup, assign-or-log pattern. Adding a VideoInfo field
        // means adding a block here and a matching put in toContentValues under the identical key;
        // otherwise the value is written but never read back, or read and always logged as
        // missing.
        _index = cursor.getColumnIndex("v_title");
        if (_index != -1)
            object.v_title = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column v_title doesn't exist!");

        _index = cursor.getColumnIndex("redpoint");
        if (_index != -1)
            object.redpoint = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column redpoint doesn't exist!");

        _index = cursor.getColumnIndex("competitionid");
        if (_index != -1)
            object.competitionid = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column competitionid doesn't exist!");

        _index = cursor.getColumnIndex("c_title");
        if (_index != -1)
            object.c_title = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_title doesn't exist!");

        // Integer fields such as this one go through getInt, while text fields use getString. The
        // getter has to match the VideoInfo field type, so changing a field's type means changing
        // its getter here and its put in toContentValues together.
        _index = cursor.getColumnIndex("iSubType");
        if (_index != -1)
            object.iSubType = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column iSubType doesn't exist!");

        _index = cursor.getColumnIndex("c_second_title");
        if (_index != -1)
            object.c_second_title = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_second_title doesn't exist!");

        _index = cursor.getColumnIndex("pid");
        if (_index != -1)
            object.pid = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column pid doesn't exist!");

        _index = cursor.getColumnIndex("tv_imgtag");
        if (_index != -1)
            object.tv_imgtag = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column tv_imgtag doesn't exist!");

        // squareTags comes from a single blob. A fresh JceArrayConvertor wrapping a
        // JceCommonConvertor for SquareTag decodes it back into the list, the same pair
        // toContentValues uses to encode it. Changing the element class on only one side would
        // decode stored bytes as a different type than the one they were written as.
        _index = cursor.getColumnIndex("squareTags");
        if (_index != -1)
            object.squareTags = new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class)).fromBytes(cursor.getBlob(_index));
        else
            Log2.error("ChildViewHistoryConvertor", "Column squareTags doesn't exist!");

        _index = cursor.getColumnIndex("score");
        if (_index != -1)
            object.score = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column score doesn't exist!");

        _index = cursor.getColumnIndex("datetime");
        if (_index != -1)
            object.datetime = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column datetime doesn't exist!");

        _index = cursor.getColumnIndex("unlocked_progress");
        if (_index != -1)
            object.unlocked_progress = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column unlocked_progress doesn't exist!");

        _index = cursor.getColumnIndex("c_pic_url");
        if (_index != -1)
            object.c_pic_url = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_pic_url doesn't exist!");

        _index = cursor.getColumnIndex("view_vid_long");
        if (_index != -1)
            object.view_vid_long = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column view_vid_long doesn't exist!");

        _index = cursor.getColumnIndex("viewTime");
        if (_index != -1)
            object.viewTime = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column viewTime doesn't exist!");

        _index = cursor.getColumnIndex("pvid");
        if (_index != -1)
            object.pvid = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column pvid doesn't exist!");

        _index = cursor.getColumnIndex("v_tl");
        if (_index != -1)
            object.v_tl = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column v_tl doesn't exist!");

        _index = cursor.getColumnIndex("cateid");
        if (_index != -1)
            object.cateid = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column cateid doesn't exist!");

        _index = cursor.getColumnIndex("isChildMode");
        if (_index != -1)
            object.isChildMode = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column isChildMode doesn't exist!");

        _index = cursor.getColumnIndex("datescope");
        if (_index != -1)
            object.datescope = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column datescope doesn't exist!");

        _index = cursor.getColumnIndex("topic_id");
        if (_index != -1)
            object.topic_id = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column topic_id doesn't exist!");

        _index = cursor.getColumnIndex("c_pic3_url");
        if (_index != -1)
            object.c_pic3_url = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_pic3_url doesn't exist!");

        _index = cursor.getColumnIndex("c_outsite_episode");
        if (_index != -1)
            object.c_outsite_episode = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_outsite_episode doesn't exist!");

        _index = cursor.getColumnIndex("c_timelong");
        if (_index != -1)
            object.c_timelong = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_timelong doesn't exist!");

        _index = cursor.getColumnIndex("v_vid");
        if (_index != -1)
            object.v_vid = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column v_vid doesn't exist!");

        _index = cursor.getColumnIndex("episode_updated");
        if (_index != -1)
            object.episode_updated = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column episode_updated doesn't exist!");

        _index = cursor.getColumnIndex("iHD");
        if (_index != -1)
            object.iHD = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column iHD doesn't exist!");

        _index = cursor.getColumnIndex("columnid");
        if (_index != -1)
            object.columnid = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column columnid doesn't exist!");

        _index = cursor.getColumnIndex("c_episode");
        if (_index != -1)
            object.c_episode = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_episode doesn't exist!");

        _index = cursor.getColumnIndex("c_cover_id");
        if (_index != -1)
            object.c_cover_id = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_cover_id doesn't exist!");

        _index = cursor.getColumnIndex("sort");
        if (_index != -1)
            object.sort = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column sort doesn't exist!");

        _index = cursor.getColumnIndex("ott_cid_pic_color_hz");
        if (_index != -1)
            object.ott_cid_pic_color_hz = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column ott_cid_pic_color_hz doesn't exist!");

        _index = cursor.getColumnIndex("c_publish_date");
        if (_index != -1)
            object.c_publish_date = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_publish_date doesn't exist!");

        _index = cursor.getColumnIndex("operate");
        if (_index != -1)
            object.operate = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column operate doesn't exist!");

        _index = cursor.getColumnIndex("c_type");
        if (_index != -1)
            object.c_type = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_type doesn't exist!");

        _index = cursor.getColumnIndex("v_imgtag");
        if (_index != -1)
            object.v_imgtag = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column v_imgtag doesn't exist!");

        // ottTags follows the same blob round trip as squareTags, with OttTagImage as the element
        // class on both the read and the write side.
        _index = cursor.getColumnIndex("ottTags");
        if (_index != -1)
            object.ottTags = new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).fromBytes(cursor.getBlob(_index));
        else
            Log2.error("ChildViewHistoryConvertor", "Column ottTags doesn't exist!");

        _index = cursor.getColumnIndex("c_ep_num");
        if (_index != -1)
            object.c_ep_num = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column c_ep_num doesn't exist!");

        _index = cursor.getColumnIndex("v_time");
        if (_index != -1)
            object.v_time = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column v_time doesn't exist!");

        _index = cursor.getColumnIndex("otype");
        if (_index != -1)
            object.otype = cursor.getInt(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column otype doesn't exist!");

        _index = cursor.getColumnIndex("matchid");
        if (_index != -1)
            object.matchid = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column matchid doesn't exist!");

        _index = cursor.getColumnIndex("ott_cid_pic_color_vt");
        if (_index != -1)
            object.ott_cid_pic_color_vt = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column ott_cid_pic_color_vt doesn't exist!");

        _index = cursor.getColumnIndex("filter_tag");
        if (_index != -1)
            object.filter_tag = cursor.getString(_index);
        else
            Log2.error("ChildViewHistoryConvertor", "Column filter_tag doesn't exist!");

        // The object is returned even when columns were missing, so callers get a partly filled
        // VideoInfo rather than null and must not rely on every field having come from the row.
        return object;
    }

    /**
     * Builds the values for an insert or update with one put per field, using the same 43 keys
     * that toObject reads. A row written here therefore reads back with every column found. Each
     * key is put exactly once; a second put under the same key would replace the first. A null
     * String field goes in as a null value, which the database stores as SQL NULL.
     */
    @Override
    public ContentValues toContentValues(VideoInfo object) {
        // A new ContentValues is made on each call, so the returned map belongs to the caller and
        // is not shared between objects.
        final ContentValues values = new ContentValues();

        values.put("v_title", object.v_title);

        values.put("redpoint", object.redpoint);

        values.put("competitionid", object.competitionid);

        values.put("c_title", object.c_title);

        values.put("iSubType", object.iSubType);

        values.put("c_second_title", object.c_second_title);

        values.put("pid", object.pid);

        values.put("tv_imgtag", object.tv_imgtag);

        // The SquareTag list is encoded to bytes and stored as a blob, the inverse of the decode
        // in toObject. Both sides build the convertor pair the same way, which keeps the byte
        // format symmetric.
        values.put("squareTags", new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class)).toBytes(object.squareTags));

        values.put("score", object.score);

        values.put("datetime", object.datetime);

        values.put("unlocked_progress", object.unlocked_progress);

        values.put("c_pic_url", object.c_pic_url);

        values.put("view_vid_long", object.view_vid_long);

        values.put("viewTime", object.viewTime);

        values.put("pvid", object.pvid);

        values.put("v_tl", object.v_tl);

        values.put("cateid", object.cateid);

        values.put("isChildMode", object.isChildMode);

        values.put("datescope", object.datescope);

        values.put("topic_id", object.topic_id);

        values.put("c_pic3_url", object.c_pic3_url);

        values.put("c_outsite_episode", object.c_outsite_episode);

        values.put("c_timelong", object.c_timelong);

        values.put("v_vid", object.v_vid);

        values.put("episode_updated", object.episode_updated);

        values.put("iHD", object.iHD);

        values.put("columnid", object.columnid);

        values.put("c_episode", object.c_episode);

        values.put("c_cover_id", object.c_cover_id);

        values.put("sort", object.sort);

        values.put("ott_cid_pic_color_hz", object.ott_cid_pic_color_hz);

        values.put("c_publish_date", object.c_publish_date);

        values.put("operate", object.operate);

        values.put("c_type", object.c_type);

        values.put("v_imgtag", object.v_imgtag);

        // The OttTagImage list is encoded to a blob with the same convertor pair that toObject
        // uses to decode ottTags.
        values.put("ottTags", new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).toBytes(object.ottTags));

        values.put("c_ep_num", object.c_ep_num);

        values.put("v_time", object.v_time);

        values.put("otype", object.otype);

        values.put("matchid", object.matchid);

        values.put("ott_cid_pic_color_vt", object.ott_cid_pic_color_vt);

        values.put("filter_tag", object.filter_tag);

        return values;
    }

    /**
     * Supplies the starting object for toObject, so any field whose column is absent from the
     * cursor keeps the value this constructor gives it.
     */
    @Override
    public VideoInfo createEmpty() {
        return new VideoInfo();
    }
}
