/*
 * Plain holder for the result of a cloud call: a status code and message, paging and version
 * values, and typed lists of database records. It has no parsing logic, so whatever fills it
 * decides which fields are set. toString writes a compact log line that covers only the scalar
 * status fields.
 */
package com.tencent.qqlivetv.model.cloud;

import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

public class CloudResponse {
	/**
	 * Starts at -1 and an empty message until a code is assigned, so an unfilled instance does not
	 * look like code 0.
	 */
	public int errcode = -1;
	public String errmsg = "";
	public int uin;
	public String tag;
	public String extra;
	public int count;
	public String timestamp;
	public int total;
	public int viewLong;
	public int updateFlag;
	/**
	 * Defaults to 5 rather than 0 when nothing assigns it.
	 */
	public int viewFrac = 5;
	public ArrayList<VideoInfo> videoList;
	public ArrayList<TopicInfo> topicList;
	public ArrayList<StarInfo> starList;
	public ArrayList<PgcInfo> pgcList;
	public ArrayList<BxbkInfo> bxbkList;
	public ArrayList<TeamInfo> teamList;
	public ArrayList<LikeInfo> likeList;
	public ArrayList<VideoInfo> recommendVideos;
	public CloudIdList idData;
	public int ret;
	public boolean needUpdateAll;
	public String dataVersion;
	public int interval;
	public String title;
	public int cursor;
	public boolean hasMore;
	public int status;

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		out.append("{");
		out.append("errcode: ").append(errcode).append(", ");
		out.append("errmsg: ").append(errmsg).append(", ");
		out.append("uin: ").append(uin).append(", ");
		out.append("timestamp: ").append(timestamp).append(", ");
		out.append("total: ").append(total).append(", ");
		out.append("viewlong: ").append(viewLong).append(", ");
		out.append("update_flag: ").append(updateFlag).append(", ");
		out.append("viewfraq: ").append(viewFrac).append(", ");
		out.append("ret: ").append(ret).append(", ");
		out.append("need_update_all: ").append(needUpdateAll).append(", ");
		out.append("data_version: ").append(dataVersion).append(", ");
		out.append("interval: ").append(interval);
		out.append("}");
		return out.toString();
	}
}
