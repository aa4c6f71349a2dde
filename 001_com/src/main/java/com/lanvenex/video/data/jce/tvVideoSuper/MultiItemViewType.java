/*
 * Empty serializable type with no fields, methods or behavior of its own.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class MultiItemViewType implements Serializable {
}
