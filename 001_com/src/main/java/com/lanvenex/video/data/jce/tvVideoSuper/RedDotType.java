/*
 * Empty serializable class with no members besides its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

/**
 * 红点类型
 */
public final class RedDotType implements Serializable {

    private static final long serialVersionUID = 0L;

}
