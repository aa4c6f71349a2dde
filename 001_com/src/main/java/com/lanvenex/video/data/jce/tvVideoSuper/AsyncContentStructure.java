/*
 * Empty serializable type with only a serialVersionUID and no other members.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class AsyncContentStructure implements Serializable {

    private static final long serialVersionUID = 0L;
}
