/*
 * Serializable class with no members beyond its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvSearch;

import java.io.Serializable;

public final class AreaType implements Serializable {

	private static final long serialVersionUID = 0L; 

}
