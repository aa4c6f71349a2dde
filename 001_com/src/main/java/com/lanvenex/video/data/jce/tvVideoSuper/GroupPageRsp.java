/*
 * Wraps one page response as a Jce struct: an OttHead result at required tag 0 and an optional
 * VerticalTurnPage at tag 1, each decoded with its static template instance.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

// 一个页面的信息
public final class GroupPageRsp extends JceStruct {

	private static final long serialVersionUID = 0L;
	static OttHead cache_result = new OttHead();
	static VerticalTurnPage cache_page = new VerticalTurnPage();

	public OttHead result = null;
	public VerticalTurnPage page = null;

	public GroupPageRsp() {
	}

	public void readFrom(JceInputStream _is) {
		this.result = (OttHead) _is.read(cache_result, 0, true);
		this.page = (VerticalTurnPage) _is.read(cache_page, 1, false);
	}

	public void writeTo(JceOutputStream _os) {
		// Written without a null check because readFrom requires tag 0, while page is skipped when
		// null.
		_os.write(this.result, 0);
		if (this.page != null) {
			_os.write(this.page, 1);
		}
	}

	public GroupPageRsp(OttHead result, VerticalTurnPage page) {
		this.result = result;
		this.page = page;
	}
}
