/*
 * Base paging adapter for episode lists. It tracks one selected position and whether that position
 * is drawn as selected, and subclasses own the video list.
 */
package com.tencent.qqlivetv.model.episode;

import android.support.annotation.CallSuper;
import android.view.View;

import com.tencent.qqlive.core.model.BaseVideoItem;
import com.tencent.qqlivetv.widget.PageAdapter;

import java.util.ArrayList;

/**
 * <p>
 * 分集适配器的基类,对外提供了
 * setSelection(int)，getSelection()供更新焦点用. setShowSelection(boolean)供设置是否显示选中状态使用
 * 对外提供了设置、获取集列表功能.
 * </p>
 */
public abstract class EpisodeBaseAdapter extends PageAdapter {

    /**
     * -1 means no item is selected.
     */
    protected int mSelectedPosition = -1;
    protected boolean mIsCharge = false;
    protected boolean mShowSelection = true;

    /**
     * 设置focus position
     *
     * @param position
     */
    public void setSelection(int position) {
        mSelectedPosition = position;
        // Jumps to the page that holds the position; for example, page size 10 and position 23 go
        // to page 2. A page size of 0 skips the jump instead of dividing by zero.
        if (getPageSize() > 0) {
            gotoPageIndex(position / getPageSize());
        }
    }
    /**
     * 设置focus position,不滚动页面
     *
     * @param position
     */
    public void setSelectionHighlight(int position) {
        mSelectedPosition = position;
    }
    /**
     * 获取当前focus position
     *
     * @return int
     */
    public int getSelection() {
        return mSelectedPosition;
    }

    @CallSuper
    public void setShowSelection(boolean showSelection) {
        // notifyDataSetChanged lets the visible items redraw with the new state; overrides must
        // call super because of @CallSuper.
        mShowSelection = showSelection;
        notifyDataSetChanged();
    }

    final boolean showSelection() {
        return mShowSelection;
    }

    public abstract void setVideoList(ArrayList<? extends BaseVideoItem> data);

    public abstract ArrayList<? extends BaseVideoItem> getVideoList();

    public interface OnItemHoverListener {
        /**
         * 可供子类重写的item hover事件回调
         *
         * @param position
         * @param view
         */
        void onItemHoverImpl(int position, View view);
    }
}
