/*
 * Fixed set of three resource levels. Each is created once as a static constant that records an
 * int level and a display name, and registers itself in a private array at its index.
 */
package com.lanvenex.video.data.jce.cache_list;

import java.io.Serializable;

/*
 * 资源级别定义	
 */
public final class CacheLevel  implements Serializable{
	// 必须先于下面的实例初始化，构造函数会写入该数组
	private static CacheLevel[] values = new CacheLevel[3];

	//资源级别最高
	public static final CacheLevel HIGH = new CacheLevel(0, 0, "HIGH");
	//资源级别中
	public static final CacheLevel MIDDLE = new CacheLevel(1, 1, "MIDDLE" );
	//资源级别最低
	public static final CacheLevel LOW = new CacheLevel(2, 2, "LOW" );

	private String name = new String();
	private int level;

	/**
	 * Called only by the three constants; for each of them the index equals the level, e.g. MIDDLE
	 * fills slot 1 with level 1.
	 */
	private CacheLevel(int index, int level1, String name1)
	{
		name = name1;
		level = level1;
		values[index] = this;
	}

	public int getLevel()
	{
	   return (this.level);
	}

   	public String toString()
   	{
    	return this.name;
  	}
}
