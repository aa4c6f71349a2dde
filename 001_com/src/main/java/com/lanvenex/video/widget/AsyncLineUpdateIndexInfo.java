/*
 * Carries the result of an asynchronous line update: the index ranges to update, to add directly
 * and to remove, the diff between old and new data, and a flag for possibly recomposed lines. The
 * fields are public and are filled in by callers, and toString prints all five.
 */
package com.lanvenex.video.widget;

import app.diff.AdapterHelper;

import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

/**
 * 异步行操作的索引信息
 *
 */
public class AsyncLineUpdateIndexInfo {

    //需要执行更新的范围
    public HomeDataUtils.IndexRange changedRange;
    // 需要执行直接添加的范围
    public HomeDataUtils.IndexRange addedRange;
    // 需要执行移除操作的范围
    public HomeDataUtils.IndexRange removedRange;
    // 新老数据经过 diff 后的结果
    public AdapterHelper.DiffResult diffResult;
    // 表示可能存在行做了重组
    public boolean hasRecomposeLine = false;


    @Override
    public String toString() {
        return "AsyncLineUpdateIndexInfo{" +
                "changedRange=" + changedRange +
                ", addedRange=" + addedRange +
                ", removedRange=" + removedRange +
                ", diffResult=" + diffResult +
                ", hasRecomposeLine=" + hasRecomposeLine +
                '}';
    }
}
