/*
 * Serializable holder with no members beyond its serialVersionUID.
 */
package com.lanvenex.video.data.jce.match;

import java.io.Serializable;

public final class LogoType implements Serializable
{
    private static final long serialVersionUID = 0L;

}
