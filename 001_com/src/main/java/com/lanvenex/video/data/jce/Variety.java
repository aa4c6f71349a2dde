/*
 * An Album subtype with itemType 4, issue and period text, and id as its vid.
 */
package com.lanvenex.video.data.jce;

public class Variety extends Album {

	public String issue;

	public String period;

	public String updateTime;

	public Variety() {
		itemType = 4;
	}

	@Override
	public String getVid() {
		return this.id;
	}
}
