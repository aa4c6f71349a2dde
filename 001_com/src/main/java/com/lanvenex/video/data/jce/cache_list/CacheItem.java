/*
 * Describes one cacheable resource in JCE tagged form: a url, integer level and type codes, a
 * sence code and an optional list of module names. readFrom and writeTo walk the same tags in the
 * same order. A static list holding one empty string acts as the element template when tag 4 is
 * decoded.
 */
package com.lanvenex.video.data.jce.cache_list;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Tags: 0 url, 1 level, 2 type are required; 3 sence and 4 evvivoModules are optional.
 */
public final class CacheItem extends JceStruct implements Cloneable{
	static int cache_level;

	static int cache_sence;

	static int cache_type;

	public String url = "";

	//资源分级，参照数据结构
	public int level = 0;

	//资源类型，参照结构
	public int type = 0;

	// 使用场景
	public int sence = 0;

	// evvivoModules 的name数组
	public ArrayList<String> evvivoModules = null;

	public CacheItem() {}

	/**
	 * Fields are assigned in tag order, and the current numeric fields serve as fallbacks, so a
	 * missing tag 3 keeps sence at its present value, which is 0 on a fresh instance.
	 */
	public void readFrom(JceInputStream jceinputstream) {
		url = jceinputstream.readString(0, true);
		level = jceinputstream.read(level, 1, true);
		type = jceinputstream.read(type, 2, true);
		sence = jceinputstream.read(sence, 3, false);
		// cache_evvivoModules is declared further down but is filled by class initialization before
		// any read can run; evvivoModules stays null when tag 4 is missing.
		evvivoModules = (ArrayList)jceinputstream.read(cache_evvivoModules, 4, false);
	}
	
	/**
	 * sence is always written even though it is read as optional, so a round trip always carries
	 * tag 3. Tag 4 is written only when the list is non-null, and an empty list is still written.
	 */
	public void writeTo(JceOutputStream jceoutputstream) {
		jceoutputstream.write(url, 0);
		jceoutputstream.write(level, 1);
		jceoutputstream.write(type, 2);
		jceoutputstream.write(sence, 3);
		if (null != evvivoModules)
			jceoutputstream.write(evvivoModules, 4);
	}
	
	/**
	 * Equality covers all five fields, including the module list compared element by element.
	 */
	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		else {
			CacheItem other = (CacheItem)obj;
			return  (JceUtil.equals(this.url, other.url) &&
			 	JceUtil.equals(this.level, other.level) && 
			 	JceUtil.equals(this.type, other.type) &&
			 	JceUtil.equals(this.sence, other.sence) &&
			 	JceUtil.equals(this.evvivoModules, other.evvivoModules));
		}
	}
	
	public ArrayList<String> getEvvivoModules()
	{
		return this.evvivoModules;
	}

	public int getLevel() {
		return this.level;
	}

	public int getSence()
	{
		return this.sence;
	}

	public int getType() {
		return this.type;
	}

	public String getUrl() {
		return this.url;
	}

	public void setEvvivoModules(ArrayList<String> evvivoModules)
	{
		this.evvivoModules = evvivoModules;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setSence(int sence)
	{
		this.sence = sence;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Keeps the caller's list reference as given rather than copying it.
	 */
	public CacheItem(String url, int level, int type, int sence,
			ArrayList<String> evvivoModules)
	{
		this.url = url;
		this.level = level;
		this.type = type;
		this.sence = sence;
		this.evvivoModules = evvivoModules;
	}

	/**
	 * Template for tag 4: its single empty string only shows the decoder that the list holds
	 * strings.
	 */
	static ArrayList<String> cache_evvivoModules = new ArrayList<String>();

	static {
		String s = "";
		cache_evvivoModules.add(s);
	}

	/**
	 * Both name methods return the same module-qualified string.
	 */
	public String className() {
		return "cache_list.CacheItem";
	}

	public String fullClassName() {
		return "cache_list.CacheItem";
	}
}
