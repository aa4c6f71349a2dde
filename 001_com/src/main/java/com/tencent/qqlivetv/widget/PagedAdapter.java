/*
 * Exposes one page of a list through BaseAdapter: page and pageSize select a window over
 * totalCount items, getCount returns the size of that window, and every setter or page move calls
 * notifyDataSetChanged so attached views refresh.
 */
package com.tencent.qqlivetv.widget;

import android.widget.BaseAdapter;

/**
 * 带分页的Adapter，每页最大显示的数量为pageSize，最后一页不足pageSize的用剩余项填充
 */
public abstract class PagedAdapter extends BaseAdapter {
    private int totalCount; // 总的数量
    private int page = 0; // 当前的页数位置
    private int pageSize; // 每页显示的最大数量

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Stores the page as given, without checking it against totalCount.
     */
    public void setPage(int page) {
        this.page = page;
        notifyDataSetChanged();
    }

    // 判断是否有下一页
    public boolean hasNextPage() {
        // Example with totalCount 23 and pageSize 10: page 1 gives 20 < 23 (true), page 2 gives 30
        // < 23 (false).
        return (page + 1) * pageSize < totalCount;
    }

    // 判断是否有上一页
    public boolean hasPrevPage() {
        return page > 0;
    }

    // 切换到下一页，如果有
    public boolean nextPage() {
        if (!hasNextPage()) {
            return false;
        }
        ++page;
        notifyDataSetChanged();
        return true;
    }

    @Override
    public int getCount() {
        // With fewer items than one page the whole count is returned whatever the page; otherwise
        // the last page holds the remainder, e.g. 23 items, size 10, page 2 gives 23 - 20 = 3.
        if (totalCount < pageSize) {
            return totalCount;
        } else {
            // 如果页数不是最后一页
            if (totalCount >= (page + 1) * pageSize) {
                return pageSize;
            }
            // 如果页数是最后一页
            else {
                return totalCount - page * pageSize;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position within the current page, not an index into all items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 切换到上一页，如果有
    public boolean prevPage() {
        if (!hasPrevPage()) {
            return false;
        }
        --page;
        notifyDataSetChanged();
        return true;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        notifyDataSetChanged();
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
        notifyDataSetChanged();
    }
}
