/*
 * Describes a dynamic-state view: a required list of AreaInfo at tag 0, plus focused and unfocused
 * background pictures, colour, QR code, an auto-renewal area list, a double-check struct and a
 * string map at optional tags 1 to 7. writeTo writes the area list unconditionally and each
 * optional field only when it is non-null. readFrom decodes the tags in order with the static
 * templates built below, and nested structs are decoded through their own readFrom methods.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DynamicStateViewInfo extends JceStruct {
	public java.util.ArrayList<AreaInfo> areaList = null;

	public String focusBackgroundPic = "";

	public String noFocusBackgroundPic = "";

	public ColorInfo colorInfo = null;

	public QrcodeInfo qrcode = null;

	public java.util.ArrayList<AreaInfo> autoRenewalArea = null;

	public DoubleCheckInfo doubleCheckInfo = null;

	public Map<String, String> extraInfo = null;

	public void readFrom(JceInputStream jceInputStream) {
		// This is required, so a stream without tag 0 fails to decode, unlike every other field
		// here.
		this.areaList = (java.util.ArrayList<AreaInfo>) jceInputStream.read(cache_areaList, 0, true);

		this.focusBackgroundPic = jceInputStream.readString(1, false);

		this.noFocusBackgroundPic = jceInputStream.readString(2, false);

		this.colorInfo = (ColorInfo) jceInputStream.read(cache_colorInfo, 3, false);

		this.qrcode = (QrcodeInfo) jceInputStream.read(cache_qrcode, 4, false);

		// This uses its own template list, cache_autoRenewalArea, even though both area lists hold
		// AreaInfo elements.
		this.autoRenewalArea = (java.util.ArrayList<AreaInfo>) jceInputStream.read(cache_autoRenewalArea, 5, false);

		this.doubleCheckInfo = (DoubleCheckInfo) jceInputStream.read(cache_doubleCheckInfo, 6, false);

		// The extra map decodes with cache_extraInfo as its String-to-String type template.
		this.extraInfo = (Map<String, String>) jceInputStream.read(cache_extraInfo, 7, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		// This is written with no null check because tag 0 is required on read.
		jceOutputStream.write(this.areaList, 0);

		String str = this.focusBackgroundPic;

		if (null != str) {
			jceOutputStream.write(this.focusBackgroundPic, 1);
		}

		str = this.noFocusBackgroundPic;

		if (null != str) {
			jceOutputStream.write(str, 2);
		}

		ColorInfo color = this.colorInfo;

		if (null != color) {
			jceOutputStream.write(color, 3);
		}

		QrcodeInfo qrcodeInfo = this.qrcode;

		if (null != qrcodeInfo) {
			jceOutputStream.write(qrcodeInfo, 4);
		}

		java.util.ArrayList<AreaInfo> arrayList = this.autoRenewalArea;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 5);
		}

		DoubleCheckInfo checkInfo = this.doubleCheckInfo;

		if (null != checkInfo) {
			jceOutputStream.write(checkInfo, 6);
		}

		Map<String, String> map = this.extraInfo;

		if (null != map) {
			jceOutputStream.write(map, 7);
		}
	}

	static java.util.ArrayList<AreaInfo> cache_areaList;

	static ColorInfo cache_colorInfo;

	static QrcodeInfo cache_qrcode;

	static java.util.ArrayList<AreaInfo> cache_autoRenewalArea;

	static DoubleCheckInfo cache_doubleCheckInfo;

	static Map<String, String> cache_extraInfo;

	static {
		// Each list template holds one default AreaInfo so the reader knows the element type.
		cache_areaList = new ArrayList<AreaInfo>();
		AreaInfo areainfo1 = new AreaInfo();
		cache_areaList.add(areainfo1);

		cache_colorInfo = new ColorInfo();

		cache_qrcode = new QrcodeInfo();

		cache_autoRenewalArea = new ArrayList<AreaInfo>();
		AreaInfo areainfo2 = new AreaInfo();
		cache_autoRenewalArea.add(areainfo2);

		cache_doubleCheckInfo = new DoubleCheckInfo();

		// One String key and one String value make this map the template for tag 7.
		cache_extraInfo = new HashMap<String, String>();
		String s1 = "";
		String s2 = "";
		cache_extraInfo.put(s1, s2);
	}

	public DynamicStateViewInfo() {
	}

	public DynamicStateViewInfo(java.util.ArrayList<AreaInfo> areaList, String focusBackgroundPic,
			String noFocusBackgroundPic, ColorInfo colorInfo, QrcodeInfo qrcode,
			java.util.ArrayList<AreaInfo> autoRenewalArea, DoubleCheckInfo doubleCheckInfo,
			Map<String, String> extraInfo) {
		this.areaList = areaList;
		this.focusBackgroundPic = focusBackgroundPic;
		this.noFocusBackgroundPic = noFocusBackgroundPic;
		this.colorInfo = colorInfo;
		this.qrcode = qrcode;
		this.autoRenewalArea = autoRenewalArea;
		this.doubleCheckInfo = doubleCheckInfo;
		this.extraInfo = extraInfo;
	}

	private static final long serialVersionUID = 0L;
}
