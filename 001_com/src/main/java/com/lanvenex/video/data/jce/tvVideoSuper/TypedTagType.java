/*
 * Declares only a zero serialVersionUID; it has no values, fields or methods.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class TypedTagType implements Serializable {

    private static final long serialVersionUID = 0;
}
