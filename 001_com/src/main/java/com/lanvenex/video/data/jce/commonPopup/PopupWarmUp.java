/*
 * Wraps a list of warm-up items stored under tag 0, optional on read and written only when the
 * list is non-null.
 */
package com.lanvenex.video.data.jce.commonPopup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
                                    * 消息预热弹窗
                                    */
public final class PopupWarmUp extends JceStruct {
    private static final long serialVersionUID = 0L;

    public PopupWarmUp() {
    }


    public ArrayList<WarmUpItem> items = null;


    public void readFrom(JceInputStream _is) {
        items = (ArrayList<WarmUpItem>) _is.read(cache_items, 0, false);

    }

    public void writeTo(JceOutputStream _os) {
        if (null != items) {
            _os.write(items, 0);
        }

    }

    public PopupWarmUp(ArrayList<WarmUpItem> items) {
        this.items = items;
    }
    /**
     * One-element list whose WarmUpItem tells the stream the element type of tag 0; the static
     * block fills it when the class loads.
     */
    static ArrayList<WarmUpItem> cache_items = new ArrayList<WarmUpItem>();
    static {
        WarmUpItem tmp = new WarmUpItem();
        cache_items.add(tmp);
    }
}
