/*
 * Jce struct holding one list of videos at tag 0.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Video;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class LoopPlayerViewInfo extends JceStruct {
	private static final long serialVersionUID = 0;
	static ArrayList<Video> defaultVideos = new ArrayList<Video>();
	static {
		Video tmp = new Video();
		defaultVideos.add(tmp);
	}

	public ArrayList<Video> videos = null;

	public LoopPlayerViewInfo() {
	}

	public void writeTo(JceOutputStream os) {
		os.write(videos, 0);
	}

	public void readFrom(JceInputStream is) {
		// The required flag is true, so the stream treats a message without tag 0 as a decode
		// error instead of leaving videos null.
		videos = (ArrayList<Video>) is.read(defaultVideos, 0, true);
	}
}
