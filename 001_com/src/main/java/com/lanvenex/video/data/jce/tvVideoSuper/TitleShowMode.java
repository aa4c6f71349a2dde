/*
 * Declares an empty serializable type that holds only a version id.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 表示当前头部使用的逻辑
 */
public final class TitleShowMode implements Serializable {

    private static final long serialVersionUID = 0;
}
