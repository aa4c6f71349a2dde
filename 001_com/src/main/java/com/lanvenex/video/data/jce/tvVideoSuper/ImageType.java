/*
 * Holds only a fixed serialVersionUID, with no other fields or methods.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class ImageType implements Serializable {
    private static final long serialVersionUID = 0;
}
