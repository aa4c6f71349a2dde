/*
 * Describes one dimension: a name, its list of DimensionOption choices, a default focus position,
 * a report type, a hide flag, a sub type, a dot position and separator indexes, encoded as JCE
 * tags 0 to 7. Every tag is optional on read. writeTo skips null strings and lists but always
 * writes the four ints. Static one-element lists serve as decoding templates for the option list
 * and the integer index list.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class Dimension extends JceStruct {
    private static final long serialVersionUID = 0L;
    static ArrayList<DimensionOption> cache_options = new ArrayList();
    static int cache_subType = 0;
    static ArrayList<Integer> cache_separator_indexs = new ArrayList();
    public String name = "";
    public ArrayList<DimensionOption> options = null;
    public int defaultFocus = 0;
    public String reportType = "";
    public int shouldHide = 0;
    public int subType = 0;

    public int dotPos = 0;
    public ArrayList<Integer> separator_indexs = null;

    public Dimension() {
    }

    public Dimension(String name, ArrayList<DimensionOption> options, int defaultFocus, String reportType, int shouldHide, int subType, int dotPos, ArrayList<Integer> separator_indexs) {
        this.name = name;
        this.options = options;
        this.defaultFocus = defaultFocus;
        this.reportType = reportType;
        this.shouldHide = shouldHide;
        this.subType = subType;
        this.dotPos = dotPos;
        this.separator_indexs = separator_indexs;
    }


    /**
     * The int fields pass their current value as the fallback, so missing tags keep their defaults
     * of 0.
     */
    public void readFrom(JceInputStream _is) {
        this.name = _is.readString(0, false);
        // The raw ArrayList cast converts the decoded Object without checking its element types at
        // runtime.
        this.options = ((ArrayList) _is.read(cache_options, 1, false));
        this.defaultFocus = _is.read(this.defaultFocus, 2, false);
        this.reportType = _is.readString(3, false);
        this.shouldHide = _is.read(this.shouldHide, 4, false);
        this.subType = _is.read(this.subType, 5, false);
        this.dotPos = _is.read(this.dotPos, 6, false);
        this.separator_indexs = ((ArrayList) _is.read(cache_separator_indexs, 7, false));
    }


    public void writeTo(JceOutputStream _os) {
        if (null != this.name) {
            _os.write(this.name, 0);
        }
        if (null != this.options) {
            _os.write(this.options, 1);
        }
        _os.write(this.defaultFocus, 2);
        if (null != this.reportType) {
            _os.write(this.reportType, 3);
        }
        _os.write(this.shouldHide, 4);
        _os.write(this.subType, 5);
        _os.write(this.dotPos, 6);
        if (null != this.separator_indexs) {
            _os.write(this.separator_indexs, 7);
        }
    }

    static {
        // One empty DimensionOption and one Integer form the list templates for tags 1 and 7.
        cache_options.add(new DimensionOption());


        cache_separator_indexs.add(Integer.valueOf(0));
    }
}
