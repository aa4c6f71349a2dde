/*
 * Holds two integer style codes for a client-filled section and encodes them as optional Jce tags
 * 0 and 1.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 表示客户端填充类型的样式信息
 */
public final class SectionClientFillDisplayInfo extends JceStruct {

    static int cache_viewType;

    private static final long serialVersionUID = 0L;

    /**
     * 样式类型，为模板类型CONSTRUCTED时：0：6宫格 1：3格（宽）+6格 为自定义投屏样式时：0：简单卡片 1：COMM2v3
     */
    public int viewType = 0;

    /**
     * 文案样式，当前只用于滚动文案：0，默认（是否有icon等由填充内容决定）。 1，屏蔽icon；2，使用文本文案填充字段，少字数模式（简化文案）
     */
    public int subViewType = 0;

    public SectionClientFillDisplayInfo() {

    }

    /**
     * Both reads pass the current value as the default, so an absent tag leaves 0 on a fresh
     * object.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        viewType = _is.read(viewType, 0, false);
        subViewType = _is.read(subViewType, 1, false);

    }

    /**
     * Both ints are written every time, even when they are 0, so a reader always finds tags 0 and
     * 1.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(viewType, 0);
        _os.write(subViewType, 1);

    }

    public SectionClientFillDisplayInfo(int viewType, int subViewType) {
        this.viewType = viewType;
        this.subViewType = subViewType;

    }
}
