/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.lanvenex.video.data.jce.baseCommObj;

import java.io.Serializable;

/**
 * 按钮消息出现的场景
 */
public final class ButtonTipsMsgScene implements Serializable {
	private static final long serialVersionUID = 0L;
}
