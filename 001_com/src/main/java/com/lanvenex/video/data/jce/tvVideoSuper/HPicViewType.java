/*
 * Declares no fields or methods beyond its serialization version id.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class HPicViewType implements Serializable {

	private static final long serialVersionUID = 0L;

}
