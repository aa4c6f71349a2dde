/*
 * Tracks the adapter position of one group header view model while adapter changes arrive, so that
 * a kept header can later be matched to a position. A negative position marks the holder invalid.
 * Every callback and shiftPosition return early once it is set, and no code raises it again, so an
 * invalid holder stays invalid and never matches. Inserts, moves and removals shift the position.
 * A full change, a change range covering the position, or a removal covering it invalidates the
 * holder.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.config2.PlayerUtils;

/**
 * 生成的标题的包装类
 */
class HeaderHolder extends RecyclerView.AdapterDataObserver {
    final TvViewModel header;

    private int position;

    HeaderHolder(TvViewModel header, int position) {
        this.header = header;
        this.position = position;
    }

    private void shiftPosition(final int delta) {
        if (position < 0) {
            return;
        }
        // A shift that would move the header before index 0 invalidates it instead. For example,
        // position 2 with delta -3 becomes -1 through invalidate.
        if (position + delta < 0) {
            invalidate();
        } else {
            position += delta;
        }
    }

    @Override
    public void onChanged() {
        invalidate(); // reset all
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        onItemRangeChanged(positionStart, itemCount, null);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        if (isInvalid()) {
            return;
        }
        if (position < positionStart || position >= (positionStart + itemCount)) {
            return;
        }
        invalidate();
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (isInvalid()) {
            return;
        }
        // An insert at or before the header pushes it down. With the header at 5 and three items
        // inserted at 5, the position becomes 8.
        if (positionStart <= position) {
            shiftPosition(itemCount);
        }
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (isInvalid()) {
            return;
        }
        if (position < fromPosition) {
            if (toPosition <= position) {
                shiftPosition(itemCount);
            }
        } else if (position < fromPosition + itemCount) {
            // A header inside the moved block travels with it by toPosition - fromPosition. With
            // the header at 4 and a block moved from 3 to 7, the position becomes 8.
            shiftPosition(toPosition - fromPosition);
        } else if (toPosition <= position) {
            shiftPosition(0);
        } else {
            shiftPosition(-itemCount);
        }
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (isInvalid()) {
            return;
        }
        if (position < positionStart) {
            return;
        }
        // A removal lying wholly before the header shifts it up. With the header at 6 and two
        // items removed at 2, the position becomes 4. A removal that covers the header invalidates
        // it.
        if (positionStart + itemCount <= position) {
            shiftPosition(-itemCount);
        } else {
            invalidate();
        }
    }

    boolean matchesPosition(int pos) {
        return position >= 0 && position == pos;
    }

    int getPosition() {
        return position;
    }

    void invalidate() {
        if (position < 0) {
            return;
        }
        position = -1;
        TVCommonLog.i("HeaderHolder", "invalidate: " + this);
    }

    boolean isInvalid() {
        return position < 0;
    }

    @Override
    public String toString() {
        return "Holder@" + PlayerUtils.identityHex(this) + "{" +
                "header=" + PlayerUtils.identityHex(header) +
                ", pos=" + position +
                '}';
    }
}
