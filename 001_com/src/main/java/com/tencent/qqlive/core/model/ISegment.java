/*
 * Exposes paging data: total count, current page index and page size.
 */
package com.tencent.qqlive.core.model;

/**
 * 与分页模型相关的接口
 *
 */
public interface ISegment {
	public int getTotal();
	public int getPageIndex();
	public int getPageSize();
}
