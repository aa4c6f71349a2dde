/*
 * Empty serializable type with no fields or methods beyond its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class PagingDirection implements Serializable {
    private static final long serialVersionUID = 0L;
}
