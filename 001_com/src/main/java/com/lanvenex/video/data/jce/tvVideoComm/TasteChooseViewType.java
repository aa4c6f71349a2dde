/*
 * Serializable marker with no fields apart from its serialVersionUID.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import java.io.Serializable;

public final class TasteChooseViewType implements Serializable {
	private static final long serialVersionUID = 0;
}
