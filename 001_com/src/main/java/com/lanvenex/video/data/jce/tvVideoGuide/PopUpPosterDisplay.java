/*
 * Holds a pop-up's poster and its buttons and moves them through the JCE tagged binary format:
 * writeTo emits each non-null field under its tag, and readFrom decodes the same tags back using
 * static template instances.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class PopUpPosterDisplay extends JceStruct {

	public GuidePoster poster = null;
	public java.util.ArrayList<GuideButton> buttons = null;

	public PopUpPosterDisplay() {
	}

	public PopUpPosterDisplay(GuidePoster poster, java.util.ArrayList<GuideButton> buttons) {
		this.poster = poster;
		this.buttons = buttons;
	}

	public void readFrom(JceInputStream jceInputStream) {
		// Tag 0 is optional, and cache_poster only serves as the prototype the reader uses to
		// build a GuidePoster.
		this.poster = (GuidePoster) jceInputStream.read(cache_poster, 0, false);

		this.buttons = (java.util.ArrayList<GuideButton>) jceInputStream.read(cache_buttons, 1, false);
	}

	public void writeTo(JceOutputStream jceOutputStream) {
		GuidePoster guidePoster = this.poster;

		if (null != guidePoster) {
			jceOutputStream.write(guidePoster, 0);
		}

		java.util.ArrayList<GuideButton> arrayList = this.buttons;

		if (null != arrayList) {
			jceOutputStream.write(arrayList, 1);
		}
	}

	static GuidePoster cache_poster;

	static java.util.ArrayList<GuideButton> cache_buttons;

	static {
		cache_poster = new GuidePoster();

		// The single empty GuideButton tells the list reader which element type to decode for tag
		// 1.
		cache_buttons = new ArrayList<GuideButton>();
		GuideButton guidebutton = new GuideButton();
		cache_buttons.add(guidebutton);
	}

	private static final long serialVersionUID = 0L;
}
