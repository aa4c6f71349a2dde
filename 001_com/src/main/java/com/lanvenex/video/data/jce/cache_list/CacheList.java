/*
 * Wraps a required list of CacheItem entries and an optional integer limit for JCE transfer.
 * Decoding the list depends on the static template holding one default CacheItem, and each element
 * is then filled by CacheItem's own readFrom.
 */
package com.lanvenex.video.data.jce.cache_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class CacheList extends JceStruct implements Cloneable{
	public ArrayList<CacheItem> cache_list = null;

	public int limit = 0;

	public CacheList() {
	}
	
	/**
	 * Tag 0 is required and tag 1 optional; a missing limit returns the value passed in, which is
	 * 0 on a fresh instance.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		this.cache_list = (ArrayList<CacheItem>)jceinputstream.read(cache_cache_list, 0, true);
		this.limit = jceinputstream.read(this.limit, 1, false);
	}
	
	/**
	 * Both tags are written unconditionally, with no null check on cache_list as there is for the
	 * optional fields in CacheItem.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(this.cache_list, 0);
		jceoutputstream.write(this.limit, 1);
	}
	
	public CacheList(ArrayList<CacheItem> cache_list, int limit)
	{
		this.cache_list = cache_list;
		this.limit = limit;
	}
	
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		else {
			CacheList other = (CacheList)obj;
			return (JceUtil.equals(this.cache_list, other.cache_list) && 
							JceUtil.equals(this.limit, other.limit));
		}
	}
	
	public ArrayList<CacheItem> getCache_list()
	{
		return this.cache_list;
	}

	public int getLimit() {
		return this.limit;
	}

	public void setCache_list(ArrayList<CacheItem> cache_list)
	{
		this.cache_list = cache_list;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	/**
	 * Template for tag 0: its one default CacheItem only tells the decoder the element type.
	 */
	static ArrayList<CacheItem> cache_cache_list = new ArrayList<CacheItem>();

	static {
		CacheItem elem0 = new CacheItem();
		cache_cache_list.add(elem0);
	}
	
	public String className() {
		return "cache_list.CacheList";
	}

	public String fullClassName() {
		return "cache_list.CacheList";
	}
}
