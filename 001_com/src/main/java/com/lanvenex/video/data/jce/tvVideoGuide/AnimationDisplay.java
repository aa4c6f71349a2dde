/*
 * AnimationDisplay is a Jce struct that pairs a section id, required at tag 0, with an animation
 * type, optional at tag 1. writeTo always writes both.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AnimationDisplay extends JceStruct {

    /**
     * 指导位ID
     */
    public String sectionId = "";
    /**
     * 动画效果类型
     */
    public int animType = 0;

    public AnimationDisplay() {
    }

    /**
     * If tag 1 is absent, animType keeps its current value, 0 on a fresh instance.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.sectionId = _is.readString(0, true);
        this.animType = _is.read(this.animType, 1, false);
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(this.sectionId, 0);
        os.write(this.animType, 1);
    }

    static int cache_animType;
    private static final long serialVersionUID = 0;

    public AnimationDisplay(String sectionId, int animType) {
        this.sectionId = sectionId;
        this.animType = animType;
    }
}
