/*
 * Declares an empty final serializable type whose serialization version is fixed at zero.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class VirtualControlInfoRespType implements Serializable {
    private static final long serialVersionUID = 0;
}
