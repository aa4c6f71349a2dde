/*
 * Player parameter keys for custom extensions; each constant carries the lowercase string that
 * getValue returns.
 */
package com.tencent.qqlivetv.tvplayer.playerparam;

/**
 * <pre>
 * 播放器自定义的扩展参数
 *
 * </pre>
 */
public enum ExtPlayerParam {
    /**
     * DRM源资源
     */
    DRM("drm"),
    SPVIDEO("spvideo"),

    SPAUDIO("spaudio");

    private String value;

    private ExtPlayerParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
