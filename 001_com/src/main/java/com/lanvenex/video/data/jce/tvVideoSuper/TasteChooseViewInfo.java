/*
 * Jce struct for a selection view: an int view type, title, subtitle and hint texts, a list of
 * items, button and footer texts with their actions, and a selected flag, at tags 0 through 9. The
 * strings and the item list are written only when non-null, while viewType and selected are always
 * written.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class TasteChooseViewInfo extends JceStruct {
	static int defaultViewType;
	private static final long serialVersionUID = 0;
	/**
	 * Type template for decoding tag 4; the single TasteChooseItem gives the list its element
	 * type.
	 */
	static ArrayList<TasteChooseItem> defaultItems = new ArrayList<TasteChooseItem>();
	static {
		TasteChooseItem tmp = new TasteChooseItem();
		defaultItems.add(tmp);
	}

	public int viewType = 0;
	public String title = "";
	public String subtitle = "";
	public String hint = "";
	public ArrayList<TasteChooseItem> items = null;
	public String buttonText = "";
	public String buttonAction = "";
	public String footerText = "";
	public String footerAction = "";
	public boolean selected = false;

	public TasteChooseViewInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(viewType, 0);
		if (null != title) {
			os.write(title, 1);
		}
		if (null != subtitle) {
			os.write(subtitle, 2);
		}
		if (null != hint) {
			os.write(hint, 3);
		}
		if (null != items) {
			os.write(items, 4);
		}
		if (null != buttonText) {
			os.write(buttonText, 5);
		}
		if (null != buttonAction) {
			os.write(buttonAction, 6);
		}
		if (null != footerText) {
			os.write(footerText, 7);
		}
		if (null != footerAction) {
			os.write(footerAction, 8);
		}
		os.write(selected, 9);
	}

	/**
	 * viewType and selected pass their current values as fallbacks, so on a new object a message
	 * missing tags 0 and 9 leaves them 0 and false; every tag is read as not required.
	 */
	public void readFrom(JceInputStream is) {
		viewType = is.read(viewType, 0, false);
		title = is.readString(1, false);
		subtitle = is.readString(2, false);
		hint = is.readString(3, false);
		items = (ArrayList<TasteChooseItem>) is.read(defaultItems, 4, false);
		buttonText = is.readString(5, false);
		buttonAction = is.readString(6, false);
		footerText = is.readString(7, false);
		footerAction = is.readString(8, false);
		selected = is.read(selected, 9, false);
	}
}
