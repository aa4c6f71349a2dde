/*
 * Declares an empty serializable type that holds only a version id.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 错误tips类型
 */
public final class TipsType implements Serializable {

    private static final long serialVersionUID = 0;
}
