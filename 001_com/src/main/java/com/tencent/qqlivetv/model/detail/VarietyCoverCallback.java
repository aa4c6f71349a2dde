package com.tencent.qqlivetv.model.detail;

/**
 * 综艺合集封面的连播回调：判断封面能否播放、记录播放状态、给出下一个封面
 */
public interface VarietyCoverCallback<T> {
    boolean accept(T data);

    void setPlaying(boolean playing);

    boolean hasNext();

    T next();

    /**
     * The next cover, without moving to it; null at the end of what has loaded.
     */
    T getNextCover();

    /**
     * The column whose covers these are.
     */
    String getColumnId();
}
