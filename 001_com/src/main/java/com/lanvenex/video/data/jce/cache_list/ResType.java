/*
 * Fixed set of two resource kinds, IMAGE and JSBUNDLE. Each is a constant with an id and a display
 * name that toString returns.
 */
package com.lanvenex.video.data.jce.cache_list;

import java.io.Serializable;

/*
 * 资源类型定义
 */
public final class ResType  implements Serializable{
	// 必须先于下面的实例初始化，构造函数会写入该数组
	private static ResType[] values = new ResType[2];

	//普通图片
	public static final ResType IMAGE = new ResType(0, 0, "IMAGE");
	//hippy加载的js-bundle文件
	public static final ResType JSBUNDLE = new ResType(1, 1, "JSBUNDLE" );

	private String name = new String();
	private int id;

	/**
	 * Index and id are equal for both constants, e.g. JSBUNDLE fills slot 1 with id 1.
	 */
	private ResType(int index, int id1, String name1)
	{
		name = name1;
		id = id1;
		values[index] = this;
	}

	public String toString()
	{
		return this.name;
	}
}
