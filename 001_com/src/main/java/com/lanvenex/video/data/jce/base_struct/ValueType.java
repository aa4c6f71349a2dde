/*
 * Serializable marker type with no members besides its serialVersionUID.
 */
package com.lanvenex.video.data.jce.base_struct;

import java.io.Serializable;

/*
 * value类型定义
 */
public final class ValueType  implements Serializable{
	private static final long serialVersionUID = 0L;
}
