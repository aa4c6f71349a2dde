/*
 * Declares an empty Serializable type whose only member is a serialVersionUID of 0.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class CoverHeaderType implements Serializable {
   private static final long serialVersionUID = 0L;
}
