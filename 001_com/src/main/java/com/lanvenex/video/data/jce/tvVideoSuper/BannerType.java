/*
 * Serializable type that declares only its serialization version id.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

/**
 * 横幅内容类型
 */
public final class BannerType implements java.io.Serializable {

    private static final long serialVersionUID = 0L;

}
