/*
 * Empty serializable class holding only a version id and a no-argument constructor.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class HeadPosterPlayerViewType implements Serializable {

	private static final long serialVersionUID = 0L;

	public HeadPosterPlayerViewType() {
	}
}
