/*
 * Keeps a playlist in an ArrayList with a cursor index, and walks it forward while skipping null
 * entries. moveToNext, getNext and getCurrent all read mList through validateIndex, so an index of
 * -1 or one past the end reads as no current item. setList swaps in a copy of a new list, tries to
 * keep the same current item by equality, and only then notifies the observers held by IPlaylist.
 */
package com.tencent.qqlivetv.model.detail;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;

@MainThread
public abstract class ArrayPlaylist<T> extends IPlaylist<T> {
    public static final int INVALID_INDEX = -1;
    private static final String TAG = "ArrayPlaylist";

    @NonNull
    protected ArrayList<T> mList = new ArrayList<>();
    /**
     * Starts at INVALID_INDEX, so the first moveToNext lands on index 0.
     */
    protected int mCurrentIndex = INVALID_INDEX;

    /**
     * @return null if there are no next items any more
     */
    @Nullable
    @Override
    public T moveToNext() {
        // Advances before checking, then skips nulls: for [a, null, b] with the cursor at 0 it
        // stops at 2 and returns b; one more call leaves the cursor at 3, calls visit(3) and
        // returns null.
        ++mCurrentIndex;
        while (validateIndex(mCurrentIndex) && getCurrent() == null) {
            ++mCurrentIndex;
        }
        TVCommonLog.d(TAG, "moveToNext: mCurrentIndex = [" + mCurrentIndex + "]");
        visit(mCurrentIndex);
        return getCurrent();
    }

    /**
     * 获取下一个非空项，但不会将其设为当前项
     */
    @Nullable
    @Override
    public T getNext() {
        for (int index = mCurrentIndex + 1; validateIndex(index); ++index) {
            T object = mList.get(index);
            if (object != null) {
                return object;
            }
        }
        return null;
    }

    /**
     * @return null if the current index is invalid
     */
    @Nullable
    @Override
    public T getCurrent() {
        return validateIndex(mCurrentIndex) ? mList.get(mCurrentIndex) : null;
    }

    @Override
    public boolean setCurrent(@NonNull T t) {
        int size = mList.size();
        if (size == 0) {
            return false;
        }
        for (int i = 0; i < size; ++i) {
            if (t.equals(mList.get(i))) {
                setCurrent(i);
                return true;
            }
        }
        return false;
    }

    /**
     * 强制更改当前播放项
     */
    public void setCurrent(int currIndex) {
        // Accepts any int without a range check, unlike setCurrentIndex, which ignores
        // out-of-range values.
        mCurrentIndex = currIndex;
        TVCommonLog.d(TAG, "setCurrent: mCurrentIndex = [" + mCurrentIndex + "]");
    }

    @NonNull
    @Override
    public ArrayList<T> getAll() {
        // Returns the backing list itself, not a copy.
        return mList;
    }

    /**
     * 设置新的播放列表。如果当前项不在新列表中，则重置当前索引，防止播放数据与列表不一致
     *
     * @param list 新的播放列表
     */
    public void setList(@NonNull ArrayList<T> list) {
        if (mList.equals(list)) {
            return;
        }
        T object = getCurrent();
        mList = new ArrayList<>();
        mList.addAll(list);
        // The first element equal to the old current item becomes current; a new list without such
        // an element resets the cursor to INVALID_INDEX.
        if (object != null && setCurrent(object)) {
            // no-op
        } else {
            mCurrentIndex = INVALID_INDEX;
        }
        TVCommonLog.d(TAG, "setList: mCurrentIndex = [" + mCurrentIndex + "]");
        notifyObservers();
    }

    private boolean validateIndex(int index) {
        return index >= 0 && index < mList.size();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int index) {
        if (validateIndex(index)) {
            mCurrentIndex = index;
        }
    }
}
