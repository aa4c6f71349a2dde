/*
 * Declares an empty serializable type that holds only a serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class ListIndexViewInfoType implements Serializable {
    private static final long serialVersionUID = 0;
}
