/*
 * Empty serializable type carrying only its serialVersionUID, with no fields or methods.
 */
package com.lanvenex.video.data.jce.tvVideoGuide;

import java.io.Serializable;

public final class StepDisplayType implements Serializable {
	private static final long serialVersionUID = 0L;
}
