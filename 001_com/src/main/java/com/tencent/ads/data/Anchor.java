/*
 * Holds one anchor's placement and timing: position and size as doubles, a ratio, begin, end and
 * interval as longs, and a close location. It is built either from explicit values or from an XML
 * node. On the XML path each text field under "anchor/" is parsed, and any missing or unparsable
 * value leaves its field at 0. Only the value constructor sets the close location; the XML path
 * leaves it null.
 */
package com.tencent.ads.data;

import com.tencent.adcore.utility.XmlPathUtils;
import com.tencent.ads.utility.Utils;

import java.io.Serializable;

import org.w3c.dom.Node;

public class Anchor implements Serializable {
    private String anchorId;
    private double posX;
    private double posY;
    private double posW;
    private double posH;
    private double ratio;
    private long begin;
    private long end;
    private long interval;
    private AnchorCloseLocation closeLocation;

    public Anchor(String anchorId, double posX, double posY, double posW, double posH, double ratio, long begin,
            long end, long interval, AnchorCloseLocation closeLocation) {
        this.anchorId = anchorId;
        this.posX = posX;
        this.posY = posY;
        this.posW = posW;
        this.posH = posH;
        this.ratio = ratio;
        this.begin = begin;
        this.end = end;
        this.interval = interval;
        this.closeLocation = closeLocation;
    }

    /**
     * Reads every value relative to the given node, so the node passed must be the parent of the
     * "anchor/..." paths. The id is kept as raw text and the five doubles go through parseDouble.
     * Begin, end and interval are converted only when Utils.isNumeric accepts the text: begin
     * "1500" gives 1500, while "abc" leaves 0.
     */
    public Anchor(Node anchorNode) {
        anchorId = XmlPathUtils.selectText(anchorNode, "anchor/id");

        String _posX = XmlPathUtils.selectText(anchorNode, "anchor/pos_x");
        String _posY = XmlPathUtils.selectText(anchorNode, "anchor/pos_y");
        String _posW = XmlPathUtils.selectText(anchorNode, "anchor/pos_w");
        String _posH = XmlPathUtils.selectText(anchorNode, "anchor/pos_h");
        String _ratio = XmlPathUtils.selectText(anchorNode, "anchor/ratio");
        posX = parseDouble(_posX);
        posY = parseDouble(_posY);
        posW = parseDouble(_posW);
        posH = parseDouble(_posH);
        ratio = parseDouble(_ratio);

        String _begin = XmlPathUtils.selectText(anchorNode, "anchor/begin");
        if (Utils.isNumeric(_begin)) {
            begin = Long.valueOf(_begin);
        }

        String _end = XmlPathUtils.selectText(anchorNode, "anchor/end");
        if (Utils.isNumeric(_end)) {
            end = Long.valueOf(_end);
        }

        String _interval = XmlPathUtils.selectText(anchorNode, "anchor/interval");
        if (Utils.isNumeric(_interval)) {
            interval = Long.valueOf(_interval);
        }
    }

    /**
     * Returns 0 unless Utils.isDouble accepts the text. A Double.valueOf failure is printed and
     * also yields 0, so the caller never sees an exception. The boxed result is unboxed into the
     * double fields.
     */
    private Double parseDouble(String doubleStr) {
        double _double = 0;
        if (Utils.isDouble(doubleStr)) {
            try {
                _double = Double.valueOf(doubleStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _double;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public double getPosW() {
        return posW;
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public double getRatio() {
        return ratio;
    }

    public long getBegin() {
        return begin;
    }

    public long getEnd() {
        return end;
    }

    public long getInterval() {
        return interval;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public double getPosH() {
        return posH;
    }

    /**
     * The anchor data of this version carries no design size; 0 tells the layout code to scale by
     * the view's own size.
     */
    public double getDesignWidth() {
        return 0;
    }

    /**
     * Like getDesignWidth, this returns 0 whatever was parsed.
     */
    public double getDesignHeight() {
        return 0;
    }

    public AnchorCloseLocation getCloseLocation() {
        return closeLocation;
    }
}
