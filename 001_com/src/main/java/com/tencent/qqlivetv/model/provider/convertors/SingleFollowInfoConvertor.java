/*
 * Maps a VideoInfo record to a database row and back. convertData2ContentValues writes each field
 * into ContentValues under a fixed column name, and convertCursor2Data reads the same names from a
 * Cursor row into a fresh object supplied by newInstance. Plain string and int fields map straight
 * to columns. The squareTags and ottTags arrays are each turned into one byte blob by a
 * JceArrayConvertor wrapping a JceCommonConvertor for the element class, and decoded the same way
 * on read. Column names in both methods must match each other and the table schema; a column
 * missing from the cursor is logged and its field is left unset.
 */
package com.tencent.qqlivetv.model.provider.convertors;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.DBLog;
import com.tencent.qqlivetv.model.provider.convertor.JceArrayConvertor;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;
import com.tencent.qqlivetv.model.provider.convertor.JceConvertor;

/**
*@filename:SingleFollowInfoConvertor
*@description:a convertor between VideoInfo and database row, including convert function, we implement it by codes
*/

public class SingleFollowInfoConvertor extends JceConvertor<VideoInfo> {
	/**
	 * Log tag passed to DBLog for every missing-column error raised in convertCursor2Data.
	 */
	private static final String TAG = "SingleFollowInfoConvertor";
	
	/**
	 * Builds one ContentValues with a key for every VideoInfo field this convertor stores. Each
	 * key must be spelled exactly as in convertCursor2Data, or the stored value is never read
	 * back. data must not be null, since every field is read from it directly.
	 */
	@Override
	public ContentValues convertData2ContentValues(VideoInfo data) {
		ContentValues values = new ContentValues();
		values.put("v_title", data.v_title);
		values.put("redpoint", data.redpoint);
		values.put("competitionid", data.competitionid);
		values.put("c_title", data.c_title);
		values.put("iSubType", data.iSubType);
		values.put("c_second_title", data.c_second_title);
		values.put("pid", data.pid);
		values.put("tv_imgtag", data.tv_imgtag);
		// The whole tag array goes into a single blob column. JceArrayConvertor encodes the array
		// and hands each element to a JceCommonConvertor bound to SquareTag.class. A new convertor
		// pair is built on each call.
		values.put("squareTags",
				new JceArrayConvertor<>(new JceCommonConvertor<>(SquareTag.class))
						.convertDataToByte(data.squareTags));
		values.put("score", data.score);
		values.put("datetime", data.datetime);
		values.put("c_pic_url", data.c_pic_url);
		values.put("view_vid_long", data.view_vid_long);
		values.put("viewTime", data.viewTime);
		values.put("v_tl", data.v_tl);
		values.put("cateid", data.cateid);
		values.put("isChildMode", data.isChildMode);
		values.put("topic_id", data.topic_id);
		values.put("c_pic3_url", data.c_pic3_url);
		values.put("c_outsite_episode", data.c_outsite_episode);
		values.put("c_timelong", data.c_timelong);
		values.put("v_vid", data.v_vid);
		values.put("episode_updated", data.episode_updated);
		values.put("iHD", data.iHD);
		values.put("columnid", data.columnid);
		values.put("c_episode", data.c_episode);
		values.put("c_cover_id", data.c_cover_id);
		values.put("sort", data.sort);
		values.put("c_publish_date", data.c_publish_date);
		values.put("operate", data.operate);
		values.put("c_type", data.c_type);
		values.put("v_imgtag", data.v_imgtag);
		// Same blob encoding as squareTags, but with OttTagImage as the element class. The read
		// path must use the same element class to decode these bytes.
		values.put("ottTags",
				new JceArrayConvertor<>(new JceCommonConvertor<>(OttTagImage.class))
						.convertDataToByte(data.ottTags));
		values.put("c_ep_num", data.c_ep_num);
		values.put("v_time", data.v_time);
		values.put("otype", data.otype);
		values.put("matchid", data.matchid);
		return values;
	}

	/**
	 * Fills a new VideoInfo from the cursor's current row, so the cursor must already be
	 * positioned on a row. Each column is looked up by name and its field is assigned only if the
	 * column is present. With a partial projection, the other fields keep whatever newInstance
	 * gave them, and one error is logged per absent column.
	 */
	@Override
	public VideoInfo convertCursor2Data(Cursor cursor) {
		VideoInfo data = newInstance();
		// Cursor.getColumnIndex returns -1 when a name is not in the result set, and every block
		// below tests for exactly that value.
		int index = -1;
		
		// Lookups are by name, so the order of these blocks does not matter. Adding a column means
		// adding a block here and a matching put in convertData2ContentValues.
		index = cursor.getColumnIndex("v_title");
		if(index != -1) {
			data.v_title = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column v_title doesn't exist!");
		}
		
		index = cursor.getColumnIndex("redpoint");
		if(index != -1) {
			data.redpoint = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column redpoint doesn't exist!");
		}
		
		index = cursor.getColumnIndex("competitionid");
		if(index != -1) {
			data.competitionid = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column competitionid doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_title");
		if(index != -1) {
			data.c_title = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_title doesn't exist!");
		}
		
		index = cursor.getColumnIndex("iSubType");
		if(index != -1) {
			data.iSubType = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column iSubType doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_second_title");
		if(index != -1) {
			data.c_second_title = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_second_title doesn't exist!");
		}
		
		index = cursor.getColumnIndex("pid");
		if(index != -1) {
			data.pid = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column pid doesn't exist!");
		}
		
		index = cursor.getColumnIndex("tv_imgtag");
		if(index != -1) {
			data.tv_imgtag = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column tv_imgtag doesn't exist!");
		}
		
		index = cursor.getColumnIndex("squareTags");
		if(index != -1) {
			// Reverses the write-side encoding: getBlob returns the stored bytes, and the array
			// convertor rebuilds SquareTag elements through the element convertor.
			data.squareTags = 
						new JceArrayConvertor<SquareTag>(new JceCommonConvertor<SquareTag>(SquareTag.class))
						.convertByte2Data(cursor.getBlob(index));
		} else {
			DBLog.e(TAG, "Column squareTags doesn't exist!");
		}
		
		index = cursor.getColumnIndex("score");
		if(index != -1) {
			data.score = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column score doesn't exist!");
		}
		
		index = cursor.getColumnIndex("datetime");
		if(index != -1) {
			data.datetime = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column datetime doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_pic_url");
		if(index != -1) {
			data.c_pic_url = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_pic_url doesn't exist!");
		}
		
		index = cursor.getColumnIndex("view_vid_long");
		if(index != -1) {
			data.view_vid_long = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column view_vid_long doesn't exist!");
		}
		
		index = cursor.getColumnIndex("viewTime");
		if(index != -1) {
			data.viewTime = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column viewTime doesn't exist!");
		}
		
		index = cursor.getColumnIndex("v_tl");
		if(index != -1) {
			data.v_tl = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column v_tl doesn't exist!");
		}
		
		index = cursor.getColumnIndex("cateid");
		if(index != -1) {
			data.cateid = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column cateid doesn't exist!");
		}
		
		index = cursor.getColumnIndex("isChildMode");
		if(index != -1) {
			data.isChildMode = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column isChildMode doesn't exist!");
		}
		
		index = cursor.getColumnIndex("topic_id");
		if(index != -1) {
			data.topic_id = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column topic_id doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_pic3_url");
		if(index != -1) {
			data.c_pic3_url = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_pic3_url doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_outsite_episode");
		if(index != -1) {
			data.c_outsite_episode = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_outsite_episode doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_timelong");
		if(index != -1) {
			data.c_timelong = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_timelong doesn't exist!");
		}
		
		index = cursor.getColumnIndex("v_vid");
		if(index != -1) {
			data.v_vid = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column v_vid doesn't exist!");
		}
		
		index = cursor.getColumnIndex("episode_updated");
		if(index != -1) {
			data.episode_updated = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column episode_updated doesn't exist!");
		}
		
		index = cursor.getColumnIndex("iHD");
		if(index != -1) {
			data.iHD = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column iHD doesn't exist!");
		}
		
		index = cursor.getColumnIndex("columnid");
		if(index != -1) {
			data.columnid = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column columnid doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_episode");
		if(index != -1) {
			data.c_episode = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_episode doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_cover_id");
		if(index != -1) {
			data.c_cover_id = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_cover_id doesn't exist!");
		}
		
		index = cursor.getColumnIndex("sort");
		if(index != -1) {
			data.sort = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column sort doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_publish_date");
		if(index != -1) {
			data.c_publish_date = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_publish_date doesn't exist!");
		}
		
		index = cursor.getColumnIndex("operate");
		if(index != -1) {
			data.operate = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column operate doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_type");
		if(index != -1) {
			data.c_type = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_type doesn't exist!");
		}
		
		index = cursor.getColumnIndex("v_imgtag");
		if(index != -1) {
			data.v_imgtag = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column v_imgtag doesn't exist!");
		}
		
		index = cursor.getColumnIndex("ottTags");
		if(index != -1) {
			// Decodes the ottTags blob with OttTagImage as the element class, mirroring how
			// convertData2ContentValues wrote it.
			data.ottTags = 
						new JceArrayConvertor<OttTagImage>(new JceCommonConvertor<OttTagImage>(OttTagImage.class))
						.convertByte2Data(cursor.getBlob(index));
		} else {
			DBLog.e(TAG, "Column ottTags doesn't exist!");
		}
		
		index = cursor.getColumnIndex("c_ep_num");
		if(index != -1) {
			data.c_ep_num = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column c_ep_num doesn't exist!");
		}
		
		index = cursor.getColumnIndex("v_time");
		if(index != -1) {
			data.v_time = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column v_time doesn't exist!");
		}
		
		index = cursor.getColumnIndex("otype");
		if(index != -1) {
			data.otype = cursor.getInt(index);
		} else {
			DBLog.e(TAG, "Column otype doesn't exist!");
		}
		
		index = cursor.getColumnIndex("matchid");
		if(index != -1) {
			data.matchid = cursor.getString(index);
		} else {
			DBLog.e(TAG, "Column matchid doesn't exist!");
		}
		
		// The object is returned even when columns were missing. Callers cannot tell a partial
		// result from a complete one except through the logged errors.
		return data;
	}

	/**
	 * Supplies the empty object that convertCursor2Data fills. Any field whose column is absent
	 * keeps the value the VideoInfo constructor set.
	 */
	@Override
	public VideoInfo newInstance() {
		return new VideoInfo();
	}

}
