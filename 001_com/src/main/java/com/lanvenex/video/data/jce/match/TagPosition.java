/*
 * A serializable class with no fields or methods beyond its version id.
 */
package com.lanvenex.video.data.jce.match;

import java.io.Serializable;

public final class TagPosition implements Serializable {
    private static final long serialVersionUID = 0L;
}
