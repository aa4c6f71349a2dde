/*
 * Empty serializable class with no fields or behaviour beyond its fixed serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class PosterPlayerWithLeftTopTextViewType implements Serializable
{
	private static final long serialVersionUID = 0L;
}
