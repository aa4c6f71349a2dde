/*
 * Serializable type whose only member is its version id.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class FeedsCardShowType implements Serializable {
    private static final long serialVersionUID = 0;
}
