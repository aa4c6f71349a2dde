/*
 * Two-colour pair, startColor and endColor, carried as JCE tags 0 and 1 with plain getters and
 * setters. Both tags are optional on read and skipped on write when null, so either colour may be
 * absent on the wire.
 */
package com.lanvenex.video.data.jce.hp_waterfall;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 背景色
 */
public final class BackgroundColor extends JceStruct implements Cloneable {
    public String startColor = "";
    public String endColor = "";
  
    public BackgroundColor() {
    }

    public BackgroundColor(String startColor, String endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // Equal only when both the start and the end colour strings match.
        BackgroundColor other = (BackgroundColor) o;
        return JceUtil.equals(startColor, other.startColor)
                && JceUtil.equals(endColor, other.endColor);
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        // The tag numbers must match writeTo, with 0 for start and 1 for end; swapping them on one
        // side would exchange the two colours after a round trip.
        startColor = jceInputStream.readString(0, false);
        endColor = jceInputStream.readString(1, false);
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != startColor) {
            jceOutputStream.write(startColor, 0);
        }
        if (null != endColor) {
            jceOutputStream.write(endColor, 1);
        }
    }

    /**
     * className and fullClassName both return the same qualified name,
     * "hp_waterfall.BackgroundColor".
     */
    public String className() {
        return "hp_waterfall.BackgroundColor";
    }

  

	public String getEndColor() {
		return endColor;
	}

	public String getStartColor() {
		return startColor;
	}

	public void setEndColor(String endColor) {
		this.endColor = endColor;
	}

	public void setStartColor(String startColor) {
		this.startColor = startColor;
	}

    public String fullClassName() {
        return "hp_waterfall.BackgroundColor";
    }

}
