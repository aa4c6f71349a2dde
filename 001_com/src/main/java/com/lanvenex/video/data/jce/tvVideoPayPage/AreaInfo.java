/*
 * Describes an area's width and height as strings plus three lists of ViewLineInfo, labelled
 * up-to-down, down-to-up and middle, in the JCE tagged format. Width and height are required tags
 * 0 and 1 and are written unconditionally, while the three lists are optional tags 2 to 4 that
 * writeTo skips when null. readFrom decodes them in tag order, using the static one-element lists
 * as element templates.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AreaInfo extends JceStruct {
	public String width = "";

	public String height = "";

	public java.util.ArrayList<ViewLineInfo> upToDownViewLineList = null;

	public java.util.ArrayList<ViewLineInfo> downToUpViewLineList = null;

	public java.util.ArrayList<ViewLineInfo> middleViewLineList = null;

	public void readFrom(JceInputStream jceInputStream) {
		// This is a required read, so decoding fails if tag 0 is missing rather than keeping the
		// empty default.
		this.width = jceInputStream.readString(0, true);

		this.height = jceInputStream.readString(1, true);

		// Each list read uses its own cache list, whose single ViewLineInfo gives the element
		// type.
		this.upToDownViewLineList = (java.util.ArrayList<ViewLineInfo>) jceInputStream.read(cache_upToDownViewLineList,
				2, false);

		this.downToUpViewLineList = (java.util.ArrayList<ViewLineInfo>) jceInputStream.read(cache_downToUpViewLineList,
				3, false);

		this.middleViewLineList = (java.util.ArrayList<ViewLineInfo>) jceInputStream.read(cache_middleViewLineList, 4,
				false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		// There is no null check here, matching the required flag used when reading tags 0 and 1.
		jceOutputStream.write(this.width, 0);

		jceOutputStream.write(this.height, 1);

		java.util.ArrayList<ViewLineInfo> arrayList = this.upToDownViewLineList;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 2);
		}

		arrayList = this.downToUpViewLineList;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 3);
		}

		arrayList = this.middleViewLineList;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 4);
		}
	}

	public AreaInfo() {
	}

	public AreaInfo(String width, String height, java.util.ArrayList<ViewLineInfo> upToDownViewLineList,
			java.util.ArrayList<ViewLineInfo> downToUpViewLineList,
			java.util.ArrayList<ViewLineInfo> middleViewLineList) {
		this.width = width;
		this.height = height;
		this.upToDownViewLineList = upToDownViewLineList;
		this.downToUpViewLineList = downToUpViewLineList;
		this.middleViewLineList = middleViewLineList;
	}

	static java.util.ArrayList<ViewLineInfo> cache_upToDownViewLineList;

	static java.util.ArrayList<ViewLineInfo> cache_downToUpViewLineList;

	static java.util.ArrayList<ViewLineInfo> cache_middleViewLineList;
	static {
		// Three separate template lists are built, one per tag, each holding one default
		// ViewLineInfo.
		cache_upToDownViewLineList = new ArrayList<ViewLineInfo>();
		ViewLineInfo viewlineinfo1 = new ViewLineInfo();
		cache_upToDownViewLineList.add(viewlineinfo1);

		cache_downToUpViewLineList = new ArrayList<ViewLineInfo>();
		ViewLineInfo viewlineinfo2 = new ViewLineInfo();
		cache_downToUpViewLineList.add(viewlineinfo2);

		cache_middleViewLineList = new ArrayList<ViewLineInfo>();
		ViewLineInfo viewlineinfo3 = new ViewLineInfo();
		cache_middleViewLineList.add(viewlineinfo3);
	}

	private static final long serialVersionUID = 0L;
}
