/*
 * Holds a red-dot scene and id pair and encodes them as tags 0 and 1 in a tagged binary stream.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 系统红点角标信息
 */
public final class SystemRedDotInfo extends JceStruct {

    private static final long serialVersionUID = 0;

    /*
        "1个人中心红点"
     */
    public int redDotScene = 0;
    /*
        "1头像"
     */
    public int redDotId = 0;

    public SystemRedDotInfo() {

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(redDotScene, 0);
        _os.write(redDotId, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Both tags are read as required, so input missing either one fails to decode. writeTo
        // always emits both.
        this.redDotScene =  _is.read(redDotScene, 0, true);
        this.redDotId =  _is.read(redDotId, 1, true);
    }

    public SystemRedDotInfo(int redDotScene, int redDotId) {
        this.redDotScene = redDotScene;
        this.redDotId = redDotId;
    }
}
