/*
 * Empty serializable type with no fields beyond its serialization version number.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class LogoTextType
        implements Serializable
{
    private static final long serialVersionUID = 0L;
}
