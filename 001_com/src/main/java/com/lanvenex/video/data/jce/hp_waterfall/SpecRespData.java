/*
 * Payload of a spec page response: a channel entry item, the ChannelPageContent, an int
 * pay_source2 and license info, under JCE tags 0 to 3, all optional on read. writeTo mirrors
 * readFrom tag for tag, skipping null objects but always writing the int. display and
 * displaySimple render the four fields into a StringBuilder through JceDisplayer at a given indent
 * level. clone delegates to super.clone.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.SpecificLicenseInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SpecRespData extends JceStruct implements Cloneable {
	public ItemInfo channelEntry = null;
	public ChannelPageContent pageContent = null;
	public int pay_source2 = 0;
	public SpecificLicenseInfo specificLicenseInfo = null;

	public SpecRespData() {
	}

	public Object clone() {
		Object o = null;
		try {
			// If cloning is refused, the exception is swallowed and the method returns null.
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}

		return o;
	}

	/**
	 * Prints each field labelled with its name, in tag order 0 to 3, so the output lines up with
	 * the wire layout.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(this.channelEntry, "channelEntry");
		_ds.display(this.pageContent, "pageContent");
		_ds.display(this.pay_source2, "pay_source2");
		_ds.display(this.specificLicenseInfo, "specificLicenseInfo");
	}

	/**
	 * Prints the same four fields without names, in the same order. The boolean after each value
	 * is a per-field flag for JceDisplayer, so keep it paired with its field if fields are
	 * reordered.
	 */
	public void displaySimple(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.displaySimple(this.channelEntry, true);
		_ds.displaySimple(this.pageContent, true);
		_ds.displaySimple(this.pay_source2, false);
		_ds.displaySimple(this.specificLicenseInfo, true);
	}

	public boolean equals(Object o) {
		if (o == null)
			return false;

		SpecRespData other = (SpecRespData) o;
		return JceUtil.equals(this.channelEntry, other.channelEntry)
				&& JceUtil.equals(this.pageContent, other.pageContent)
				&& JceUtil.equals(this.pay_source2, other.pay_source2)
				&& JceUtil.equals(this.specificLicenseInfo,
						other.specificLicenseInfo);
	}

	public ItemInfo getChannelEntry() {
		return channelEntry;
	}

	public ChannelPageContent getPageContent() {
		return pageContent;
	}

	public int getPay_source2() {
		return pay_source2;
	}

	public SpecificLicenseInfo getSpecificLicenseInfo() {
		return specificLicenseInfo;
	}

	/**
	 * Every call prints a stack trace and returns 0, so all instances share one hash value.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	public void readFrom(JceInputStream _is) {
		// All four tags are optional, and pay_source2 keeps its current value when tag 2 is
		// absent.
		channelEntry = (ItemInfo) _is.read(cache_channelEntry, 0, false);
		pageContent = (ChannelPageContent) _is.read(cache_pageContent, 1, false);
		pay_source2 = _is.read(pay_source2, 2, false);
		specificLicenseInfo = (SpecificLicenseInfo) _is.read(
				cache_specificLicenseInfo, 3, false);
	}

	public void setChannelEntry(ItemInfo channelEntry) {
		this.channelEntry = channelEntry;
	}

	public void setPageContent(ChannelPageContent pageContent) {
		this.pageContent = pageContent;
	}

	public void setPay_source2(int pay_source2) {
		this.pay_source2 = pay_source2;
	}

	public void setSpecificLicenseInfo(
			SpecificLicenseInfo specificLicenseInfo) {
		this.specificLicenseInfo = specificLicenseInfo;
	}

	public void writeTo(JceOutputStream _os) {
		if (this.channelEntry != null) {
			_os.write(this.channelEntry, 0);
		}
		if (this.pageContent != null) {
			_os.write(this.pageContent, 1);
		}
		// pay_source2 is written on every call, so a zero value still appears as tag 2.
		_os.write(this.pay_source2, 2);
		if (this.specificLicenseInfo != null) {
			_os.write(this.specificLicenseInfo, 3);
		}
	}

	/**
	 * These static prototypes steer decoding of tags 0, 1 and 3. They are built once when the
	 * class loads and shared by every instance.
	 */
	static ItemInfo cache_channelEntry = new ItemInfo();

	static ChannelPageContent cache_pageContent = new ChannelPageContent();

	static SpecificLicenseInfo cache_specificLicenseInfo = new SpecificLicenseInfo();

	public SpecRespData(ItemInfo channelEntry, ChannelPageContent pageContent,
			int pay_source2, SpecificLicenseInfo specificLicenseInfo) {
		this.channelEntry = channelEntry;
		this.pageContent = pageContent;
		this.pay_source2 = pay_source2;
		this.specificLicenseInfo = specificLicenseInfo;
	}

	public String className() {
		return "SpecRespData";
	}

	public String fullClassName() {
		return "SpecRespData";
	}

}
