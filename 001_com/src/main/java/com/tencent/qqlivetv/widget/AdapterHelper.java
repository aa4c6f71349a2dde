/*
 * Reorders a list of pending adapter updates so that each move ends up after the non-move
 * operations that followed it. Each swap rewrites positions and counts so that the list has the
 * same effect as before. merge repeatedly picks the last move that still has a non-move after it,
 * then hands that move and its successor to a step chosen by the successor's command. The steps
 * edit both UpdateOps in place and may split one op into two or drop one. The Callback supplies
 * any new ops and takes back the dropped ones.
 */
package com.tencent.qqlivetv.widget;

import java.util.List;

class AdapterHelper {
    /**
     * Pool for UpdateOps: obtain supplies the extra ops made when a step splits an update, and
     * recycle takes back ops that leave the list.
     */
    final Callback callback;

    AdapterHelper(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each pass rewrites one move and its successor, for example [move, add, remove] becomes [add,
     * move, remove] after the first pass. The loop ends when findMoveIndex reports -1.
     */
    void merge(List<UpdateOp> list) {
        int i;
        while ((i = findMoveIndex(list)) != -1) {
            dispatchMerge(list, i, i + 1);
        }
    }

    /**
     * Returns the last move that has a non-move somewhere after it. The op at index + 1 is then
     * always a non-move, because a later move with a non-move behind it would have been found
     * first. An empty list, or one whose moves all sit at the tail, gives -1.
     */
    private int findMoveIndex(List<UpdateOp> list) {
        // scan backwards for a move (8) that is followed by some other op
        final int last = list.size() - 1;
        boolean foundNonMove = false;
        for (int i = last; i >= 0; i--) {
            UpdateOp op = list.get(i);
            if (op.cmd == 8) {
                if (foundNonMove) {
                    return i;
                }
            } else {
                foundNonMove = true;
            }
        }
        return -1;
    }

    private void dispatchMerge(List<UpdateOp> list, int start, int end) {
        UpdateOp first = list.get(start);
        UpdateOp second = list.get(end);
        // The op at start is always the move. The successor's command picks the rewrite.
        switch (second.cmd) {
            case 2:
                mergeMoveRemove(list, start, first, end, second);
                break;
            case 1:
                mergeMoveInsert(list, start, first, end, second);
                break;
            case 4:
                mergeMoveUpdate(list, start, first, end, second);
                break;
        }
    }

    /**
     * Swaps a move (source in positionStart, destination in itemCount) with the insert after it.
     * Trace: move 2→5, then insert 1 at 3. The destination 5 is not below 3 and the source 2 is,
     * so revertRemovedStart is +1. The destination 5 is at or after 3, so it becomes 6, and the
     * insert shifts to 4. The result is insert 1 at 4, then move 2→6, with the same final order.
     */
    private void mergeMoveInsert(List<UpdateOp> list, int start, UpdateOp first, int end, UpdateOp second) {
        int revertRemovedStart = 0;
        // An insert past the destination moves back by one, and an insert past the source moves
        // forward by one. When both hold, the two cancel out.
        if (first.itemCount < second.positionStart) {
            revertRemovedStart = -1;
        }
        if (first.positionStart < second.positionStart) {
            revertRemovedStart++;
        }

        if (second.positionStart <= first.positionStart) {
            first.positionStart += second.itemCount;
        }
        if (second.positionStart <= first.itemCount) {
            first.itemCount += second.itemCount;
        }
        second.positionStart += revertRemovedStart;
        // The insert now runs first, and the move's positions are already expressed after it.
        list.set(start, second);
        list.set(end, first);
    }


    /**
     * Swaps a move with the removal after it, mapping the removal back to positions before the
     * move. If the removal covers the moved item at its destination, the move becomes a one-item
     * removal at its source. If the removal exactly undoes the move, the move is dropped.
     * Otherwise the move is shifted past the removal, and a removal that straddles the source is
     * split in two.
     */
    void mergeMoveRemove(List<UpdateOp> list, int start, UpdateOp first, int end, UpdateOp second) {
        boolean revertedMove = false;
        final boolean moveIsBackwards;
        if (first.positionStart < first.itemCount) {
            moveIsBackwards = false;
            // A forward move counts as reverted when the removal spans exactly from the source to
            // just before the destination, for example move 2→5 followed by removing 3 at 2.
            if (second.positionStart == first.positionStart && second.itemCount == (first.itemCount - first.positionStart)) {
                revertedMove = true;
            }
        } else {
            moveIsBackwards = true;
            if (second.positionStart == first.itemCount + 1 && second.itemCount == (first.positionStart - first.itemCount)) {
                revertedMove = true;
            }
        }
        // First the removal is mapped as if the moved item were taken out at its destination, so
        // starts past the destination drop by one.
        if (first.itemCount < second.positionStart) {
            second.positionStart--;
        } else if (first.itemCount < second.positionStart + second.itemCount) {
            // the moved item is removed: the move becomes a single removal
            second.itemCount--;
            // positionStart still holds the source, so this op now removes one item there. No swap
            // is needed because both ops are removals.
            first.cmd = 2;
            first.itemCount = 1;
            // The original removal, if it covered only the moved item, is fully used up and goes
            // back to the pool.
            if (second.itemCount == 0) {
                list.remove(end);
                callback.recycle(second);
            }
            return;
        }
        final UpdateOp extraUsedForSecond;
        // Next the item is put back at its source, so removals starting at or after the source
        // move up by one.
        if (first.positionStart <= second.positionStart) {
            second.positionStart++;
            extraUsedForSecond = null;
        } else if (first.positionStart < second.positionStart + second.itemCount) {
            // split the removal at the move's source position
            extraUsedForSecond = callback.obtain(2, first.positionStart + 1,
                    second.positionStart + second.itemCount - first.positionStart, null);
            // Example: a removal of 5 at 3 with source 5 yields an extra removal of 3 at 6, and
            // the original keeps 2 at 3.
            second.itemCount = first.positionStart - second.positionStart;
        } else {
            extraUsedForSecond = null;
        }
        if (revertedMove) {
            list.set(start, second);
            list.remove(end);
            callback.recycle(first);
            return;
        }
        // The move's source and destination drop by the size of every removed range before them.
        // The backwards branch compares strictly and the forward branch inclusively.
        if (moveIsBackwards) {
            if (extraUsedForSecond != null) {
                if (first.positionStart > extraUsedForSecond.positionStart) {
                    first.positionStart -= extraUsedForSecond.itemCount;
                }
                if (first.itemCount > extraUsedForSecond.positionStart) {
                    first.itemCount -= extraUsedForSecond.itemCount;
                }
            }
            if (first.positionStart > second.positionStart) {
                first.positionStart -= second.itemCount;
            }
            if (first.itemCount > second.positionStart) {
                first.itemCount -= second.itemCount;
            }
        } else {
            if (extraUsedForSecond != null) {
                if (first.positionStart >= extraUsedForSecond.positionStart) {
                    first.positionStart -= extraUsedForSecond.itemCount;
                }
                if (first.itemCount >= extraUsedForSecond.positionStart) {
                    first.itemCount -= extraUsedForSecond.itemCount;
                }
            }
            if (first.positionStart >= second.positionStart) {
                first.positionStart -= second.itemCount;
            }
            if (first.itemCount >= second.positionStart) {
                first.itemCount -= second.itemCount;
            }
        }
        list.set(start, second);
        // A move whose source now equals its destination does nothing and leaves the list.
        if (first.positionStart != first.itemCount) {
            list.set(end, first);
        } else {
            list.remove(end);
        }
        if (extraUsedForSecond != null) {
            // Placing the higher split range first means it is removed before the lower one, so
            // the lower range's positions stay valid.
            list.add(start, extraUsedForSecond);
        }
    }

    /**
     * Swaps a move with the update after it. The part of the update that hit the moved item at its
     * destination becomes a one-item update at the source (extraFirst). The part at or past the
     * source is split off one position further on (extraSecond). Both extras keep the update's
     * payload.
     */
    void mergeMoveUpdate(List<UpdateOp> list, int start, UpdateOp first, int end, UpdateOp second) {
        UpdateOp extraFirst = null;

        int itemStart = first.itemCount;
        if (itemStart < second.positionStart) {
            second.positionStart--;
        } else if (itemStart < second.positionStart + second.itemCount) {
            second.itemCount--;
            extraFirst = callback.obtain(4, first.positionStart, 1, second.payload);
        }
        UpdateOp extraSecond = null;
        if (first.positionStart <= second.positionStart) {
            second.positionStart++;
        } else if (first.positionStart < second.positionStart + second.itemCount) {
            final int count = second.positionStart + second.itemCount - first.positionStart;
            extraSecond = callback.obtain(4, first.positionStart + 1, count, second.payload);
            second.itemCount -= count;
        }
        list.set(end, first);
        if (second.itemCount > 0) {
            list.set(start, second);
        } else {
            // nothing left to update
            list.remove(start);
            callback.recycle(second);
        }
        // Each add at start pushes the earlier entries back. The final order is extraSecond,
        // extraFirst, the remaining update if any, then the move.
        if (extraFirst != null) {
            list.add(start, extraFirst);
        }
        if (extraSecond != null) {
            list.add(start, extraSecond);
        }
    }

    /**
     * One adapter update: cmd 1 add, 2 remove, 4 update, 8 move. For a move, itemCount holds the
     * destination position; payload is carried by updates.
     */
    static final class UpdateOp {
        int cmd;
        int positionStart;
        int itemCount;
        Object payload;
    }

    /**
     * Source of all UpdateOps the steps create, and sink for those they drop.
     */
    interface Callback {
        UpdateOp obtain(int cmd, int startPosition, int itemCount, Object payload);

        void recycle(UpdateOp op);
    }
}
