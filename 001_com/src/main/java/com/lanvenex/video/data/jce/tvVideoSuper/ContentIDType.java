package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 内容的ID类型的枚举ID
 */
public final class ContentIDType implements Serializable {


}
