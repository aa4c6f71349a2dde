/*
 * Jce struct for group paging settings: an int direction, an optional string map, an enabled flag
 * and a page count, at tags 0, 1, 3 and 4. Tag 2 is not used by either writeTo or readFrom.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class GroupPagingInfo extends JceStruct {
	static int defaultDirection;
	private static final long serialVersionUID = 0;
	static Map<String, String> defaultExtInfo = new HashMap<>();
	static {
		// The single placeholder entry gives the map template its key and value types for
		// decoding.
		defaultExtInfo.put("", "");
	}

	public int direction = 0;
	public Map<String, String> extInfo = null;
	public boolean enabled = true;
	public int pageCount = 0;

	public GroupPagingInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(direction, 0);
		if (null != extInfo) {
			os.write(extInfo, 1);
		}
		os.write(enabled, 3);
		os.write(pageCount, 4);
	}

	public void readFrom(JceInputStream is) {
		direction = is.read(direction, 0, false);
		extInfo = (Map<String, String>) is.read(defaultExtInfo, 1, false);
		// Each primitive read passes the field's current value as the fallback, so on a new object
		// a missing tag 3 leaves enabled true.
		enabled = is.read(enabled, 3, false);
		pageCount = is.read(pageCount, 4, false);
	}
}
