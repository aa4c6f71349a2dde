/*
 * Maps one row of a video-history table to a VideoInfo and back. toObject starts from createEmpty,
 * then looks up each column by name and copies the cursor's current-row value into the matching
 * field, logging and skipping any column the cursor lacks. toContentValues writes the same fields
 * under the same column names. The two tag lists have no columns of their own; each is stored as a
 * blob produced and read by a JceArrayConvertor wrapping a per-element JceCommonConvertor. Column
 * names are string literals repeated in both methods, so a rename must be made in both to keep a
 * round trip lossless.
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
 * Converter for VideoInfo rows; it declares no fields, so a single instance carries nothing from
 * one call to the next.
 */
public class SingleViewHistoryConvertor extends JceConvertor<VideoInfo> {

	@Override
	public VideoInfo toObject(Cursor cursor) {
		// Starting from a fresh object means a field whose column is absent keeps the default
		// VideoInfo's constructor gives it, never a value left over from an earlier row.
		VideoInfo object = createEmpty();

		// Reused for every lookup; getColumnIndex returns -1 when the cursor's projection has no
		// column of that name.
		int index;

		index = cursor.getColumnIndex("v_title");
		// A missing column does not stop the conversion: it is logged and the remaining columns
		// are still read. A query that selects only some columns therefore still yields a partly
		// filled object, with one error line per absent column.
		if (index != -1)
			object.v_title = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column v_title doesn't exist!");

		index = cursor.getColumnIndex("redpoint");
		if (index != -1)
			object.redpoint = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column redpoint doesn't exist!");

		index = cursor.getColumnIndex("competitionid");
		if (index != -1)
			object.competitionid = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column competitionid doesn't exist!");

		index = cursor.getColumnIndex("c_title");
		if (index != -1)
			object.c_title = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_title doesn't exist!");

		index = cursor.getColumnIndex("iSubType");
		if (index != -1)
			object.iSubType = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column iSubType doesn't exist!");

		index = cursor.getColumnIndex("c_second_title");
		if (index != -1)
			object.c_second_title = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_second_title doesn't exist!");

		index = cursor.getColumnIndex("pid");
		if (index != -1)
			object.pid = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column pid doesn't exist!");

		index = cursor.getColumnIndex("tv_imgtag");
		if (index != -1)
			object.tv_imgtag = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column tv_imgtag doesn't exist!");

		// This blob column holds a whole serialized list. It is decoded by a new JceArrayConvertor
		// whose elements go through a JceCommonConvertor for SquareTag, the same pair
		// toContentValues uses to encode it, so the two sides must stay matched.
		index = cursor.getColumnIndex("squareTags");
		if (index != -1)
			object.squareTags = new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class)).fromBytes(cursor.getBlob(index));
		else
			Log2.error("SingleViewHistoryConvertor", "Column squareTags doesn't exist!");

		index = cursor.getColumnIndex("score");
		if (index != -1)
			object.score = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column score doesn't exist!");

		index = cursor.getColumnIndex("datetime");
		if (index != -1)
			object.datetime = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column datetime doesn't exist!");

		index = cursor.getColumnIndex("unlocked_progress");
		if (index != -1)
			object.unlocked_progress = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column unlocked_progress doesn't exist!");

		index = cursor.getColumnIndex("c_pic_url");
		if (index != -1)
			object.c_pic_url = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_pic_url doesn't exist!");

		index = cursor.getColumnIndex("view_vid_long");
		if (index != -1)
			object.view_vid_long = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column view_vid_long doesn't exist!");

		index = cursor.getColumnIndex("viewTime");
		if (index != -1)
			object.viewTime = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column viewTime doesn't exist!");

		index = cursor.getColumnIndex("pvid");
		if (index != -1)
			object.pvid = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column pvid doesn't exist!");

		index = cursor.getColumnIndex("v_tl");
		if (index != -1)
			object.v_tl = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column v_tl doesn't exist!");

		index = cursor.getColumnIndex("cateid");
		if (index != -1)
			object.cateid = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column cateid doesn't exist!");

		index = cursor.getColumnIndex("isChildMode");
		if (index != -1)
			object.isChildMode = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column isChildMode doesn't exist!");

		index = cursor.getColumnIndex("datescope");
		if (index != -1)
			object.datescope = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column datescope doesn't exist!");

		// The boolean written by toContentValues reaches SQLite as 1 or 0. Any stored value above
		// 0 reads back as true, and 0 or a negative value as false; for example, 1 gives true and
		// 0 gives false.
		index = cursor.getColumnIndex("isUploaded");
		if (index != -1)
			object.isUploaded = cursor.getInt(index) > 0;
		else
			Log2.error("SingleViewHistoryConvertor", "Column isUploaded doesn't exist!");

		index = cursor.getColumnIndex("topic_id");
		if (index != -1)
			object.topic_id = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column topic_id doesn't exist!");

		index = cursor.getColumnIndex("c_pic3_url");
		if (index != -1)
			object.c_pic3_url = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_pic3_url doesn't exist!");

		index = cursor.getColumnIndex("c_outsite_episode");
		if (index != -1)
			object.c_outsite_episode = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_outsite_episode doesn't exist!");

		index = cursor.getColumnIndex("c_timelong");
		if (index != -1)
			object.c_timelong = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_timelong doesn't exist!");

		index = cursor.getColumnIndex("v_vid");
		if (index != -1)
			object.v_vid = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column v_vid doesn't exist!");

		index = cursor.getColumnIndex("episode_updated");
		if (index != -1)
			object.episode_updated = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column episode_updated doesn't exist!");

		index = cursor.getColumnIndex("iHD");
		if (index != -1)
			object.iHD = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column iHD doesn't exist!");

		index = cursor.getColumnIndex("columnid");
		if (index != -1)
			object.columnid = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column columnid doesn't exist!");

		index = cursor.getColumnIndex("c_episode");
		if (index != -1)
			object.c_episode = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_episode doesn't exist!");

		index = cursor.getColumnIndex("c_cover_id");
		if (index != -1)
			object.c_cover_id = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_cover_id doesn't exist!");

		index = cursor.getColumnIndex("sort");
		if (index != -1)
			object.sort = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column sort doesn't exist!");

		index = cursor.getColumnIndex("ott_cid_pic_color_hz");
		if (index != -1)
			object.ott_cid_pic_color_hz = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column ott_cid_pic_color_hz doesn't exist!");

		index = cursor.getColumnIndex("c_publish_date");
		if (index != -1)
			object.c_publish_date = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_publish_date doesn't exist!");

		index = cursor.getColumnIndex("operate");
		if (index != -1)
			object.operate = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column operate doesn't exist!");

		index = cursor.getColumnIndex("c_type");
		if (index != -1)
			object.c_type = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_type doesn't exist!");

		index = cursor.getColumnIndex("v_imgtag");
		if (index != -1)
			object.v_imgtag = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column v_imgtag doesn't exist!");

		// Same list-in-a-blob scheme as squareTags, here with OttTagImage elements, and again it
		// must match the encoding in toContentValues.
		index = cursor.getColumnIndex("ottTags");
		if (index != -1)
			object.ottTags = new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).fromBytes(cursor.getBlob(index));
		else
			Log2.error("SingleViewHistoryConvertor", "Column ottTags doesn't exist!");

		index = cursor.getColumnIndex("c_ep_num");
		if (index != -1)
			object.c_ep_num = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_ep_num doesn't exist!");

		index = cursor.getColumnIndex("v_time");
		if (index != -1)
			object.v_time = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column v_time doesn't exist!");

		index = cursor.getColumnIndex("otype");
		if (index != -1)
			object.otype = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column otype doesn't exist!");

		index = cursor.getColumnIndex("matchid");
		if (index != -1)
			object.matchid = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column matchid doesn't exist!");

		index = cursor.getColumnIndex("pic_w1920_h1080");
		if (index != -1)
			object.pic_w1920_h1080 = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column pic_w1920_h1080 doesn't exist!");

		index = cursor.getColumnIndex("c_site");
		if (index != -1)
			object.c_site = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column c_site doesn't exist!");

		index = cursor.getColumnIndex("platform");
		if (index != -1)
			object.platform = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column platform doesn't exist!");

		index = cursor.getColumnIndex("media_status");
		if (index != -1)
			object.media_status = cursor.getInt(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column media_status doesn't exist!");

		index = cursor.getColumnIndex("ott_cid_pic_color_vt");
		if (index != -1)
			object.ott_cid_pic_color_vt = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column ott_cid_pic_color_vt doesn't exist!");

		index = cursor.getColumnIndex("filter_tag");
		if (index != -1)
			object.filter_tag = cursor.getString(index);
		else
			Log2.error("SingleViewHistoryConvertor", "Column filter_tag doesn't exist!");

		// The result is never null, even when none of the expected columns is present; in that
		// case every field simply holds its createEmpty default.
		return object;
	}

	@Override
	public ContentValues toContentValues(VideoInfo object) {
		ContentValues values = new ContentValues();

		values.put("v_title", object.v_title);

		values.put("redpoint", object.redpoint);

		values.put("competitionid", object.competitionid);

		values.put("c_title", object.c_title);

		values.put("iSubType", object.iSubType);

		values.put("c_second_title", object.c_second_title);

		values.put("pid", object.pid);

		values.put("tv_imgtag", object.tv_imgtag);

		// Encodes the list with the same converter pair toObject decodes it with, so toObject can
		// turn the stored blob back into a SquareTag list.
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

		// The boolean is stored as 1 or 0, which toObject turns back into true or false through
		// its greater-than-zero test.
		values.put("isUploaded", object.isUploaded);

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

		// Encodes the OttTagImage list the same way as squareTags; the element class here has to
		// match the one toObject decodes with.
		values.put("ottTags", new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class)).toBytes(object.ottTags));

		values.put("c_ep_num", object.c_ep_num);

		values.put("v_time", object.v_time);

		values.put("otype", object.otype);

		values.put("matchid", object.matchid);

		values.put("pic_w1920_h1080", object.pic_w1920_h1080);

		values.put("c_site", object.c_site);

		values.put("platform", object.platform);

		values.put("media_status", object.media_status);

		values.put("ott_cid_pic_color_vt", object.ott_cid_pic_color_vt);

		values.put("filter_tag", object.filter_tag);

		// The map has 48 entries, one for each column toObject reads, so writing it and reading
		// the row back covers every field the reader fills.
		return values;
	}

	@Override
	public VideoInfo createEmpty() {
		return new VideoInfo();
	}

}
