/*
 * Carries a start and an end color string for a background, encoded as optional JCE strings under
 * tags 0 and 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 背景色
 */
public final class BackgroundColor extends JceStruct {

    private static final long serialVersionUID = 0L;
    
    public String startColor = "";

    public String endColor = "";

    public BackgroundColor() {
    
    }

    public BackgroundColor(String startColor, String endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
    
    public void readFrom(JceInputStream _is) {
        this.startColor = _is.readString(0, false);
        this.endColor = _is.readString(1, false);
    }
    
    public void writeTo(JceOutputStream _os) {
        // Each color is written only when non-null; readFrom treats both tags as optional, so
        // either may be absent.
        if (this.startColor != null) {
            _os.write(this.startColor, 0);
        }
        if (this.endColor != null) {
            _os.write(this.endColor, 1);
        }
    }

}
