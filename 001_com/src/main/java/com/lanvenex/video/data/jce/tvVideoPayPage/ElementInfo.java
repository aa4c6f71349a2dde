/*
 * Pairs an element type code with two string-to-string maps, focusDataStr and nonFocusDataStr, and
 * an interval string. These go on JCE tags 0, 1, 2 and 8. Only elementType is required on read,
 * and the maps and interval are skipped on write when null.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class ElementInfo extends JceStruct {
    static int cache_elementType = 0;
    static Map<String, String> cache_focusDataStr;
    static Map<String, String> cache_nonFocusDataStr;
    private static final long serialVersionUID = 0;
    public int elementType = 0;
    /**
     * Both maps default to null, so a freshly constructed object writes neither tag 1 nor tag 2
     * until they are assigned.
     */
    public Map<String, String> focusDataStr = null;
    public String interval = "";
    public Map<String, String> nonFocusDataStr = null;

    // Template maps that tell the stream which key and value types to read
    static {
        cache_focusDataStr = new HashMap<>();
        cache_focusDataStr.put("", "");
        cache_nonFocusDataStr = new HashMap<>();
        cache_nonFocusDataStr.put("", "");
    }

    public ElementInfo(int elementType, Map<String, String> focusDataStr, Map<String, String> nonFocusDataStr, String interval) {
        this.elementType = elementType;
        this.focusDataStr = focusDataStr;
        this.nonFocusDataStr = nonFocusDataStr;
        this.interval = interval;
    }

    public ElementInfo() {
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream _is) {
        // elementType is required, so the passed-in current value only fills the read API's
        // fallback slot.
        this.elementType = _is.read(this.elementType, 0, true);
        // The stream builds its result from the template's String-to-String entry and returns a
        // raw Map, which the unchecked cast gives back its generic type.
        this.focusDataStr = (Map) _is.read(cache_focusDataStr, 1, false);
        this.nonFocusDataStr = (Map) _is.read(cache_nonFocusDataStr, 2, false);
        // interval is on tag 8, which leaves tags 3 to 7 unused in this struct. writeTo must keep
        // the same number.
        this.interval = _is.readString(8, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream _os) {
        _os.write(this.elementType, 0);
        if (this.focusDataStr != null) {
            _os.write(this.focusDataStr, 1);
        }
        if (this.nonFocusDataStr != null) {
            _os.write(this.nonFocusDataStr, 2);
        }
        if (this.interval != null) {
            _os.write(this.interval, 8);
        }
    }
}
