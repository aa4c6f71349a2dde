/*
 * Describes a button tip made of an insert position, a button item, tip text, a focus flag, a map
 * of insert positions and a type code, encoded as JCE tags 1 to 6. readFrom and writeTo use
 * matching tags. The item and the map are read through static templates built when the class
 * loads.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ButtonTipsMsg extends JceStruct {
    private static final long serialVersionUID = 0L;
    static ItemInfo cache_button;
    static Map<Integer, Integer> cache_insertPositions;
    static int cache_buttonTipsType;
    public int insertPosition = 0;
    public ItemInfo button = null;
    public String tips = "";
    public boolean needFocus = false;
    public Map<Integer, Integer> insertPositions = null;
    public int buttonTipsType = 0;

    public ButtonTipsMsg() {
    }

    public ButtonTipsMsg(int insertPosition, ItemInfo button, String tips, boolean needFocus, Map<Integer,
            Integer> insertPositions, int buttonTipsType) {
        this.insertPosition = insertPosition;
        this.button = button;
        this.tips = tips;
        this.needFocus = needFocus;
        this.insertPositions = insertPositions;
        this.buttonTipsType = buttonTipsType;
    }

    public void readFrom(JceInputStream _is) {
        this.insertPosition = _is.read(this.insertPosition, 1, false);
        this.button = (ItemInfo) _is.read(cache_button, 2, false);
        this.tips = _is.readString(3, false);
        this.needFocus = _is.read(this.needFocus, 4, false);
        // The map template holds one Integer-to-Integer entry, which gives the reader the key and
        // value types behind this unchecked Map cast.
        this.insertPositions = (Map) _is.read(cache_insertPositions, 5, false);
        this.buttonTipsType = _is.read(this.buttonTipsType, 6, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Primitives are always written, while button, tips and insertPositions are omitted when
        // null. A default message therefore emits tags 1, 3, 4 and 6, since tips starts as "".
        _os.write(this.insertPosition, 1);
        if (null != this.button) {
            _os.write(this.button, 2);
        }
        if (null != this.tips) {
            _os.write(this.tips, 3);
        }
        _os.write(this.needFocus, 4);
        if (null != this.insertPositions) {
            _os.write(this.insertPositions, 5);
        }
        _os.write(this.buttonTipsType, 6);
    }

    static {
        cache_button = new ItemInfo();
        cache_insertPositions = new HashMap();
        Integer integer = Integer.valueOf(0);
        cache_insertPositions.put(integer, integer);

        cache_buttonTipsType = 0;
    }
}
