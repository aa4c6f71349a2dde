/*
 * Holds a rotating player's view type, logo image and background image, and encodes them as Jce
 * tags 0 to 2. Only the view type is required.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 轮播播放器信息
 */
public final class RotatePlayerViewInfo extends JceStruct {

    static int cache_viewType;

    private static final long serialVersionUID = 0L;

    /**
     * 视图类型
     */
    public int viewType = 0;

    /**
     * 左上角 logo 图片
     */
    public String leftLogoPic = "";

    /**
     * 全屏背景图片
     */
    public String backgroundPic = "";

    public RotatePlayerViewInfo() {

    }

    /**
     * Tag 0 is required, so input lacking the view type fails to decode. Either picture tag may be
     * absent.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        viewType = _is.read(viewType, 0, true);
        leftLogoPic = _is.readString(1, false);
        backgroundPic = _is.readString(2, false);

    }

    /**
     * viewType is always written, which satisfies the required read. Each picture is left out when
     * it is null.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(viewType, 0);
        if (null != leftLogoPic) {
            _os.write(leftLogoPic, 1);
        }
        if (null != backgroundPic) {
            _os.write(backgroundPic, 2);
        }

    }

    public RotatePlayerViewInfo(int viewType, String leftLogoPic, String backgroundPic) {
        this.viewType = viewType;
        this.leftLogoPic = leftLogoPic;
        this.backgroundPic = backgroundPic;

    }
}
