/*
 * An empty serializable class with only a serialVersionUID; it holds no data.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class DimensionOptionType
        implements Serializable
{
    private static final long serialVersionUID = 0L;
}
