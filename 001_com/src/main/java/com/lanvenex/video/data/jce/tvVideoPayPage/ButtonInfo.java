/*
 * Describes a button as JCE fields: type and text are required tags 0 and 1, while the icons, a
 * string extension map, report info and an Action are optional tags 2 to 6. writeTo always writes
 * the first two and skips null optional fields, and readFrom decodes the same tags with static
 * templates for the map and structs.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ButtonInfo extends JceStruct {
	public int buttonType = 0;

	public String buttonText = "";

	public String buttonIcon = "";

	public String buttonFocusIcon = "";

	public Map<String, String> extInfo = null;

	public DTReportInfo dtReportInfo = null;

	public Action action = null;

	public void readFrom(JceInputStream jceInputStream) {
		// These are required tags, so a missing type or text makes decoding fail instead of
		// keeping the defaults.
		this.buttonType = jceInputStream.read(this.buttonType, 0, true);

		this.buttonText = jceInputStream.readString(1, true);

		this.buttonIcon = jceInputStream.readString(2, false);

		this.buttonFocusIcon = jceInputStream.readString(3, false);

		// The map is decoded using cache_extInfo, whose one entry shows that keys and values are
		// strings.
		this.extInfo = (Map<String, String>) jceInputStream.read(cache_extInfo, 4, false);

		this.dtReportInfo = (DTReportInfo) jceInputStream.read(cache_dtReportInfo, 5, false);

		this.action = (Action) jceInputStream.read(cache_action, 6, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.buttonType, 0);

		// This is written without a null check because tag 1 is required on read.
		jceOutputStream.write(this.buttonText, 1);

		String str = this.buttonIcon;

		if (null != str) {
			jceOutputStream.write(str, 2);
		}

		str = this.buttonFocusIcon;

		if (null != str) {
			jceOutputStream.write(str, 3);
		}

		Map<String, String> map = this.extInfo;

		if (null != map) {
			jceOutputStream.write(map, 4);
		}

		DTReportInfo reportInfo = this.dtReportInfo;

		if (null != reportInfo) {
			jceOutputStream.write(this.dtReportInfo, 5);
		}

		Action buttonAction = this.action;

		if (null != buttonAction) {
			jceOutputStream.write(this.action, 6);
		}
	}

	public ButtonInfo() {
	}

	public ButtonInfo(int buttonType, String buttonText, String buttonIcon, String buttonFocusIcon,
			Map<String, String> extInfo, DTReportInfo dtReportInfo, Action action) {
		this.buttonType = buttonType;
		this.buttonText = buttonText;
		this.buttonIcon = buttonIcon;
		this.buttonFocusIcon = buttonFocusIcon;
		this.extInfo = extInfo;
		this.dtReportInfo = dtReportInfo;
		this.action = action;
	}

	static int cache_buttonType;

	static Map<String, String> cache_extInfo;

	static DTReportInfo cache_dtReportInfo;

	static Action cache_action;

	static {
		// A single String-to-String entry lets this map act as the type template for tag 4.
		cache_extInfo = new HashMap<String, String>();
		String s1 = "";
		String s2 = "";
		cache_extInfo.put(s1, s2);

		// Default DTReportInfo and Action instances are the prototypes for tags 5 and 6.
		cache_dtReportInfo = new DTReportInfo();

		cache_action = new Action();
	}

	private static final long serialVersionUID = 0L;
}
