/*
 * Serializable marker with no fields apart from its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class LoginType implements Serializable {
	private static final long serialVersionUID = 0;
}
