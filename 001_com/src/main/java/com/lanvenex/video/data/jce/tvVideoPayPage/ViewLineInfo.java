/*
 * Carries one laid-out line of a pay page: a list of ElementInfo elements, horizontal and vertical
 * alignment codes, and an EdgeDistance of spacing, encoded as JCE tags 0 to 3. writeTo and
 * readFrom must use the same tag for each field. readFrom marks all four tags as required, so a
 * message that lacks any of them cannot be decoded into this type.
 */
package com.lanvenex.video.data.jce.tvVideoPayPage;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 行信息
 */
public final class ViewLineInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * Prototype list holding one ElementInfo, filled in the static block, which jce.read uses to
     * learn the element type of tag 0.
     */
    static ArrayList<ElementInfo> cache_elementList;

    public ViewLineInfo() {

    }

    // 元素数组
    public ArrayList<ElementInfo> elementList = null;

    // 水平对齐方式
    public int horizontalMode = 0;

    // 垂直对齐方式
    public int verticalMode = 0;

    // 上下左右间距
    public EdgeDistance distanceInfo = null;

    /**
     * Every field is written with no null check, so elementList and distanceInfo are expected to
     * be set before encoding.
     */
    public void writeTo(JceOutputStream jce) {
        jce.write(elementList, 0);
        jce.write(horizontalMode, 1);
        jce.write(verticalMode, 2);
        jce.write(distanceInfo, 3);
    }

    public void readFrom(JceInputStream jce) {
        elementList = (ArrayList<ElementInfo>) jce.read(cache_elementList, 0, true);
        horizontalMode = jce.read(horizontalMode, 1, true);
        verticalMode = jce.read(verticalMode, 2, true);
        distanceInfo = (EdgeDistance) jce.read(cache_distanceInfo, 3, true);
    }

    static int cache_horizontalMode = 0;

    static int cache_verticalMode = 0;

    static EdgeDistance cache_distanceInfo;

    public ViewLineInfo(ArrayList<ElementInfo> elementList, int horizontalMode, int verticalMode, EdgeDistance distanceInfo) {
        this.elementList = elementList;

        this.horizontalMode = horizontalMode;

        this.verticalMode = verticalMode;

        this.distanceInfo = distanceInfo;

    }

    static {
        cache_elementList = new ArrayList<ElementInfo>();

        ElementInfo elementInfo = new ElementInfo();

        cache_elementList.add(elementInfo);

        cache_horizontalMode = 0;

        cache_verticalMode = 0;

        cache_distanceInfo = new EdgeDistance();
    }
}
