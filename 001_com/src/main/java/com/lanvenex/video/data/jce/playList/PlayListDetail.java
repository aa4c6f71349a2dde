/*
 * Carries one page of a play list: titles and description, a background picture map, paging
 * counts, the page's Item entries and a pay status, converted to and from Jce tagged fields 0 to
 * 12. id and idType are required on read and the rest are optional. writeTo skips null strings,
 * the map and the list, but always writes the six integers. The counts are stored as received and
 * are never checked against each other or against the size of items.
 */
package com.lanvenex.video.data.jce.playList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PlayListDetail extends JceStruct implements Cloneable {
	static Map<String, String> cache_bgPic;
	static ArrayList<Item> cache_items;
	public String id = "";
	public String idType = "";
	public String mainTitle = "";
	public String subTitle = "";
	public String descr = "";
	public Map<String, String> bgPic = null;
	public int totalNum = 0;
	public int totalPage = 0;
	public int pageNum = 0;
	public int pageSize = 0;
	public int itemCount = 0;
	public ArrayList<Item> items = null;
	public int payStatus = 0;

	static {
		// Each template gets one placeholder entry so the stream has a key and value type, or an
		// element type, to decode into; the Item built here serves only as a type sample.
		cache_bgPic = new HashMap();
		cache_bgPic.put("", "");
		cache_items = new ArrayList();
		Item l_item = new Item();
		cache_items.add(l_item);
	}

	public PlayListDetail() {
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;
		PlayListDetail detail = (PlayListDetail) o;
		// Equality spans all thirteen fields, including the full items list, so two pages with the
		// same id but a different pageNum or different item content compare unequal.
		return (JceUtil.equals(this.id, detail.id))
				&& (JceUtil.equals(this.idType, detail.idType))
				&& (JceUtil.equals(this.mainTitle, detail.mainTitle))
				&& (JceUtil.equals(this.subTitle, detail.subTitle))
				&& (JceUtil.equals(this.descr, detail.descr))
				&& (JceUtil.equals(this.bgPic, detail.bgPic))
				&& (JceUtil.equals(this.totalNum, detail.totalNum))
				&& (JceUtil.equals(this.totalPage, detail.totalPage))
				&& (JceUtil.equals(this.pageNum, detail.pageNum))
				&& (JceUtil.equals(this.pageSize, detail.pageSize))
				&& (JceUtil.equals(this.itemCount, detail.itemCount))
				&& (JceUtil.equals(this.items, detail.items))
				&& (JceUtil.equals(this.payStatus, detail.payStatus));
	}

	public Map<String, String> getBgPic() {
		return this.bgPic;
	}

	public String getDescr() {
		return this.descr;
	}

	public String getId() {
		return this.id;
	}

	public String getIdType() {
		return this.idType;
	}

	public int getItemCount() {
		return this.itemCount;
	}

	public ArrayList<Item> getItems() {
		return this.items;
	}

	public String getMainTitle() {
		return this.mainTitle;
	}

	public int getPageNum() {
		return this.pageNum;
	}

	public int getPageSize() {
		return this.pageSize;
	}

	public int getPayStatus() {
		return this.payStatus;
	}

	public String getSubTitle() {
		return this.subTitle;
	}

	public int getTotalNum() {
		return this.totalNum;
	}

	public int getTotalPage() {
		return this.totalPage;
	}

	public void readFrom(JceInputStream stream) {
		this.id = stream.readString(0, true);
		this.idType = stream.readString(1, true);
		this.mainTitle = stream.readString(2, false);
		this.subTitle = stream.readString(3, false);
		this.descr = stream.readString(4, false);
		this.bgPic = ((Map<String, String>) stream.read(cache_bgPic, 5, false));
		// The counts and payStatus take their current value as the default, so when a tag is
		// absent they keep what they held before the call (0 on a fresh object). Reading two pages
		// into one object can therefore carry a count over, for example totalPage 5 from the first
		// page if the second omits tag 7.
		this.totalNum = stream.read(this.totalNum, 6, false);
		this.totalPage = stream.read(this.totalPage, 7, false);
		this.pageNum = stream.read(this.pageNum, 8, false);
		this.pageSize = stream.read(this.pageSize, 9, false);
		this.itemCount = stream.read(this.itemCount, 10, false);
		// Each element under tag 11 is decoded as an Item, so a missing id or idType inside any
		// entry fails the whole read.
		this.items = ((ArrayList<Item>) stream.read(cache_items, 11, false));
		this.payStatus = stream.read(this.payStatus, 12, false);
	}

	public void setBgPic(Map<String, String> bgPic) {
		this.bgPic = bgPic;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public void setItems(ArrayList<Item> items) {
		this.items = items;
	}

	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
	}

	public void writeTo(JceOutputStream stream) {
		// id and idType have no null check here, which matches their required flag in readFrom, so
		// both must be set before writing.
		stream.write(this.id, 0);
		stream.write(this.idType, 1);
		if (this.mainTitle != null)
			stream.write(this.mainTitle, 2);
		if (this.subTitle != null)
			stream.write(this.subTitle, 3);
		if (this.descr != null)
			stream.write(this.descr, 4);
		if (this.bgPic != null)
			stream.write(this.bgPic, 5);
		stream.write(this.totalNum, 6);
		stream.write(this.totalPage, 7);
		stream.write(this.pageNum, 8);
		stream.write(this.pageSize, 9);
		stream.write(this.itemCount, 10);
		if (this.items != null)
			stream.write(this.items, 11);
		// payStatus is written unconditionally, like the counts, so a reader always finds tag 12
		// even when its value is 0.
		stream.write(this.payStatus, 12);
	}

	public String className() {
		return "PlayList.PlayListDetail";
	}

	public String fullClassName() {
		return "com.lanvenex.video.data.jce.PlayList.PlayListDetail";
	}

	public PlayListDetail(String id, String idType, String mainTitle, String subTitle, String descr,
			Map<String, String> bgPic, int totalNum, int totalPage, int pageNum, int pageSize, int itemCount,
			ArrayList<Item> items, int payStatus) {
		super();
		// Arguments are stored as given, so the bgPic map and the items list stay shared with the
		// caller.
		this.id = id;
		this.idType = idType;
		this.mainTitle = mainTitle;
		this.subTitle = subTitle;
		this.descr = descr;
		this.bgPic = bgPic;
		this.totalNum = totalNum;
		this.totalPage = totalPage;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.itemCount = itemCount;
		this.items = items;
		this.payStatus = payStatus;
	}
}
