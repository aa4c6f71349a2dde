/*
 * Empty serializable class with only a public no-argument constructor.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import java.io.Serializable;

public final class HalfScreenPanelType implements Serializable {

	public HalfScreenPanelType() {
	}
}
