/*
 * Shows one page of a counted item range through a list adapter: getCount reports only the current
 * page's items, and each paging call moves the page index, then calls notifyDataSetChanged so
 * attached views refresh. Items are just their positions.
 */
package com.tencent.qqlivetv.widget;

import android.widget.BaseAdapter;

public abstract class PageAdapter extends BaseAdapter
{
  private int m_pageIndex = 0;
  private int m_pageSize;
  private int m_totalCount;

  @Override
  public int getCount()
  {
    // With under one full page in total, the count is the total, e.g. total 7, size 10 gives 7.
    if (this.m_totalCount < this.m_pageSize)
      return this.m_totalCount;
    // A partial last page holds the remainder: total 25, size 10, index 2 gives 25 - 20 = 5.
    if (this.m_totalCount < (1 + this.m_pageIndex) * this.m_pageSize)
      return this.m_totalCount - this.m_pageIndex * this.m_pageSize;
    return this.m_pageSize;
  }

  @Override
  public Object getItem(int position)
  {
    return Integer.valueOf(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  public void setTotalCount(int totalCount)
  {
    this.m_totalCount = totalCount;
    notifyDataSetChanged();
  }

  public int getTotalCount()
  {
    return this.m_totalCount;
  }

  public int getPageSize()
  {
    return this.m_pageSize;
  }

  public void setPageSize(int pageSize)
  {
    this.m_pageSize = pageSize;
    notifyDataSetChanged();
  }

  public int getPageIndex()
  {
    return this.m_pageIndex;
  }

  public boolean hasNextPage()
  {
    // Total 20, size 10, index 1 gives 20 < 20, false, so an exact multiple has no empty trailing
    // page.
    return (1 + this.m_pageIndex) * this.m_pageSize < this.m_totalCount;
  }

  public boolean hasPrevPage()
  {
    return this.m_pageIndex > 0;
  }

  public boolean pageDown()
  {
    if (!hasNextPage())
      return false;
    this.m_pageIndex = (1 + this.m_pageIndex);
    notifyDataSetChanged();
    return true;
  }

  public boolean pageUp()
  {
    if (!hasPrevPage())
      return false;
    this.m_pageIndex = (-1 + this.m_pageIndex);
    notifyDataSetChanged();
    return true;
  }

  public void gotoPageIndex(int pageIndex)
  {
    this.m_pageIndex = pageIndex;
    notifyDataSetChanged();
  }

  public void gotoFirstPage()
  {
    if (this.m_pageIndex == 0)
      return;
    this.m_pageIndex = 0;
    notifyDataSetChanged();
  }

  public void gotoLastPage()
  {
    // Ceiling division gives the page count: total 25, size 10 gives 34 / 10 = 3, so index 2 is
    // already last.
    if (1 + this.m_pageIndex == (-1 + (this.m_totalCount + this.m_pageSize)) / this.m_pageSize)
      return;
    // last page index is page count minus one, never below the first page
    this.m_pageIndex = Math.max(0, (-1 + (this.m_totalCount + this.m_pageSize)) / this.m_pageSize - 1);
    notifyDataSetChanged();
  }
}
