/*
 * Wraps a red-dot marker: a required integer type at tag 0 plus two optional nested structures, a
 * system one at tag 1 and a user-defined one at tag 2. The code does not tie the type value to
 * which structure is filled, so both, either or neither may be present. Each nested structure is
 * written only when it is non-null.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 红点数据结构
 */
public final class RedDotInfo extends JceStruct {

    private static final long serialVersionUID = 0L;

    /**
     * 1 系统红点， 具体见SystemRedDotInfo 2 业务自定义红点 ，具体见UserDefineRedDotInfo
     */
    public int redDotType = 0;

    /**
     * 系统红点的结构
     */
    public SystemRedDotInfo systemRedDotInfo = null;

    /**
     * 运营自定义红点的结构
     */
    public UserDefineRedDotInfo userDefineRedDotInfo = null;

    public RedDotInfo() {

    }

    /**
     * The static prototype instances tell the reader which class to decode for tags 1 and 2. Tag 0
     * is required, so a stream without it fails to decode.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        redDotType = _is.read(redDotType, 0, true);
        systemRedDotInfo = (SystemRedDotInfo) _is.read(cache_systemRedDotInfo, 1, false);
        userDefineRedDotInfo = (UserDefineRedDotInfo) _is.read(cache_userDefineRedDotInfo, 2, false);

    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(redDotType, 0);
        if (null != systemRedDotInfo) {
            _os.write(systemRedDotInfo, 1);
        }
        if (null != userDefineRedDotInfo) {
            _os.write(userDefineRedDotInfo, 2);
        }

    }

    public RedDotInfo(int redDotType, SystemRedDotInfo systemRedDotInfo, UserDefineRedDotInfo userDefineRedDotInfo) {
        this.redDotType = redDotType;
        this.systemRedDotInfo = systemRedDotInfo;
        this.userDefineRedDotInfo = userDefineRedDotInfo;

    }

    static int cache_redDotType;

    static SystemRedDotInfo cache_systemRedDotInfo;
    static UserDefineRedDotInfo cache_userDefineRedDotInfo;

    static {
        cache_systemRedDotInfo = new SystemRedDotInfo();
        cache_userDefineRedDotInfo = new UserDefineRedDotInfo();
    }
}
