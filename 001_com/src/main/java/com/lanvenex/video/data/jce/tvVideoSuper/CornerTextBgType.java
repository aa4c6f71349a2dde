/*
 * Declares only a fixed serialization version and has no constants or other members.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

//文本标签背景样式的枚举ID
public final class CornerTextBgType implements Serializable {
    private static final long serialVersionUID = 0L;
}
