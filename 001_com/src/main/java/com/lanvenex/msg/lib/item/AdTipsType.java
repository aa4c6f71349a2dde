/*
 * Empty serializable marker type with a fixed serial version identifier.
 */
package com.lanvenex.msg.lib.item;

import java.io.Serializable;

public class AdTipsType implements Serializable {
	private static final long serialVersionUID = 0;
}
