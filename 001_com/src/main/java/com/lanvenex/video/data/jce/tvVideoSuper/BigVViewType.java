package com.lanvenex.video.data.jce.tvVideoSuper;

/**
 * 大V投稿的type枚举
 */
public final class BigVViewType implements java.io.Serializable {

    private static final long serialVersionUID = 0L;

}
