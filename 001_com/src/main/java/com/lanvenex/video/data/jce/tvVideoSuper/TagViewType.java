/*
 * Declares an empty serializable type with no fields or methods.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class TagViewType implements Serializable {
}
