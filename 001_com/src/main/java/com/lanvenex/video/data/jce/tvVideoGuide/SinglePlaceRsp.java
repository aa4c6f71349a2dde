/*
 * Wraps a list of Guide entries as JCE tag 0; writeTo skips the tag when the list is null, and
 * readFrom decodes it with a one-element template list.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SinglePlaceRsp extends JceStruct {

	public SinglePlaceRsp() {
	}

	public SinglePlaceRsp(java.util.ArrayList<Guide> guides) {
		this.guides = guides;
	}

	public java.util.ArrayList<Guide> guides = null;

	public void readFrom(JceInputStream jceInputStream) {
		this.guides = (java.util.ArrayList<Guide>) jceInputStream.read(cache_guides, 0, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		java.util.ArrayList<Guide> arrayList = this.guides;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 0);
		}
	}

	static java.util.ArrayList<Guide> cache_guides;
	static {
		// The lone default Guide is only a type template that tells the reader how to decode each
		// element.
		cache_guides = new ArrayList<Guide>();
		Guide guide = new Guide();
		cache_guides.add(guide);
	}

	private static final long serialVersionUID = 0L;
}
