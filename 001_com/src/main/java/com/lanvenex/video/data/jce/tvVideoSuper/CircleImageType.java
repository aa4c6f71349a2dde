/*
 * Declares a final serializable type that holds only a serialization version id and nothing else.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class CircleImageType implements Serializable {
    private static final long serialVersionUID = 0;
}
