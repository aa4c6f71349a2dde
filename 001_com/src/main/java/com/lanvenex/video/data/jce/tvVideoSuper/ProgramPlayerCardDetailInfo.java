/*
 * Jce struct for a card's main and second text, a picture string, a list of square tags and a
 * picture for the main text, all optional, at tags 0 to 4. Equality compares the five fields with
 * JceUtil.equals, clone copies through Object.clone, and display and displaySimple render the
 * fields through JceDisplayer, with and without field names.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoStyle.Pic;
import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class ProgramPlayerCardDetailInfo extends JceStruct implements Cloneable {
	/**
	 * Type templates for decoding: the single SquareTag gives the list its element type, and
	 * defaultPic is the template for tag 4.
	 */
	static ArrayList<SquareTag> defaultSquareTags = new ArrayList<SquareTag>();
	static {
		SquareTag tmp = new SquareTag();
		defaultSquareTags.add(tmp);
	}
	static Pic defaultPic = new Pic();

	public String mainText = "";
	public String secondText = "";
	public String pic = "";
	public ArrayList<SquareTag> squareTags = null;
	public Pic mainTextPic = null;

	public ProgramPlayerCardDetailInfo() {
	}

	public boolean equals(Object obj) {
		if (null == obj) {
			return false;
		}
		// A non-matching argument returns false before the cast.
		if (!(obj instanceof ProgramPlayerCardDetailInfo)) {
			return false;
		}
		ProgramPlayerCardDetailInfo other = (ProgramPlayerCardDetailInfo) obj;
		return (JceUtil.equals(mainText, other.mainText))
				&& (JceUtil.equals(secondText, other.secondText))
				&& (JceUtil.equals(pic, other.pic))
				&& (JceUtil.equals(squareTags, other.squareTags))
				&& (JceUtil.equals(mainTextPic, other.mainTextPic));
	}

	public int hashCode() {
		int result = 0;
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Object.clone is shallow, so the copy shares the squareTags list and the mainTextPic object
	 * with the original.
	 */
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false;
		}
		return o;
	}


	/**
	 * Null fields are skipped, so the tag is absent on the wire; tag numbers must stay in step
	 * with readFrom.
	 */
	public void writeTo(JceOutputStream os) {
		if (null != mainText) {
			os.write(mainText, 0);
		}
		if (null != secondText) {
			os.write(secondText, 1);
		}
		if (null != pic) {
			os.write(pic, 2);
		}
		if (null != squareTags) {
			os.write(squareTags, 3);
		}
		if (null != mainTextPic) {
			os.write(mainTextPic, 4);
		}
	}

	/**
	 * Reads the same tags writeTo uses, each as not required, with the static templates supplying
	 * the types of the list and the picture.
	 */
	public void readFrom(JceInputStream is) {
		mainText = is.readString(0, false);
		secondText = is.readString(1, false);
		pic = is.readString(2, false);
		squareTags = (ArrayList<SquareTag>) is.read(defaultSquareTags, 3, false);
		mainTextPic = (Pic) is.read(defaultPic, 4, false);
	}

	public void display(StringBuilder sb, int level) {
		JceDisplayer _os = new JceDisplayer(sb, level);
		_os.display(mainText, "mainText");
		_os.display(secondText, "secondText");
		_os.display(pic, "pic");
		_os.display(squareTags, "squareTags");
		_os.display(mainTextPic, "mainTextPic");
	}

	/**
	 * The separator flag is true for every field except the last, so no separator follows
	 * mainTextPic.
	 */
	public void displaySimple(StringBuilder sb, int level) {
		JceDisplayer _os = new JceDisplayer(sb, level);
		_os.displaySimple(mainText, true);
		_os.displaySimple(secondText, true);
		_os.displaySimple(pic, true);
		_os.displaySimple(squareTags, true);
		_os.displaySimple(mainTextPic, false);
	}
}
