/*
 * Wraps a list of ButtonTipsMsg entries as a JCE struct carried under tag 1. The list is optional
 * in both directions: readFrom does not require tag 1, and writeTo leaves it out while the list is
 * null.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 按钮消息列表
 */
public final class ButtonTipsMsgList extends JceStruct {
	private static final long serialVersionUID = 0L;
	static ArrayList<ButtonTipsMsg> cache_buttonTipsMsges = new ArrayList<ButtonTipsMsg>();
	static {
		// The single placeholder element gives the stream the element type to decode list entries
		// as.
		cache_buttonTipsMsges.add(new ButtonTipsMsg());
	}

	/**
	 *消息列表
	 */
	public ArrayList<ButtonTipsMsg> buttonTipsMsges = null;

	public ButtonTipsMsgList() {

	}

	public ButtonTipsMsgList(ArrayList<ButtonTipsMsg> buttonTipsMsges) {
		this.buttonTipsMsges = buttonTipsMsges;
	}

	@Override
    public void readFrom(JceInputStream _is) {
        buttonTipsMsges = (ArrayList<ButtonTipsMsg>) _is.read(cache_buttonTipsMsges, 1, false);
    }

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != buttonTipsMsges) {
			_os.write(buttonTipsMsges, 1);
		}
	}
}
