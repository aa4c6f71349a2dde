/*
 * Finds a child view by comparing its decorated start and end with the parent's start and end, all
 * supplied through ChildLayout. findChild walks the indexes in one direction, loads each child's
 * edges into one reused BoundsChecker and tests them against bit flags that name the comparison
 * outcomes to accept. Every call on one ChildFinder reuses the same checker fields.
 */
package com.lanvenex.video.widget.component;

import android.view.View;

public class ChildFinder {
    final ChildLayout layout;
    BoundsChecker checker;

    interface ChildLayout{
        int getParentStart();
        int getParentEnd();
        int getDecoratedStart(View child);
        int getDecoratedEnd(View child);
        View getChildAt(int index);
    }

    ChildFinder(ChildLayout layout) {
        this.layout = layout;
        checker = new BoundsChecker();
    }

    /**
     * Scans from fromIndex toward toIndex, stepping by 1 or -1. It returns the first child that
     * passes startFlags; if none does, it returns the last scanned child that passed endFlags, or
     * null. A flags value of 0 skips that test. Example: fromIndex 4 and toIndex -1 visit indexes
     * 4 down to 0.
     */
    View findChild(int fromIndex, int toIndex, int startFlags, int endFlags) {
        int parentStart = layout.getParentStart();
        int parentEnd = layout.getParentEnd();
        int next = toIndex > fromIndex ? 1 : -1;
        View firstMatch = null;
        // toIndex itself is never visited, so equal indexes skip the loop and yield null.
        for(int i = fromIndex; i != toIndex; i += next) {
            View child = layout.getChildAt(i);
            if(child == null)
                continue;
            int childStart = layout.getDecoratedStart(child);
            int childEnd = layout.getDecoratedEnd(child);
            checker.setBounds(parentStart, parentEnd, childStart, childEnd);
            if(startFlags != 0) {
                // Clearing first keeps bits from an earlier test from widening this one.
                checker.clearFlags();
                checker.addFlag(startFlags);
                if(checker.isValid()) {
                    return child;
                }
            }
            if(endFlags != 0) {
                checker.clearFlags();
                checker.addFlag(endFlags);
                // Later matches overwrite this, so the last passing child in scan order wins.
                if(checker.isValid())
                    firstMatch = child;
            }
        }
        return firstMatch;
    }

    static class BoundsChecker{

        int flags = 0;
        int parentStart;
        int parentEnd;
        int viewStart;
        int viewEnd;

        void addFlag(int flag) {
            flags |= flag;
        }

        // Each 4-bit group of flags holds the accepted comparison results (1 = greater, 2 = equal, 4 = less)
        // for: view start vs parent start, view start vs parent end, view end vs parent start, view end vs parent end.
        boolean isValid() {
            // Example: flags 0x3 accepts a view start greater than or equal to the parent start.
            // viewStart 10 and parentStart 0 give compareBound 1, and 0x3 & 1 is nonzero, so the
            // test passes. A group whose three bits are all zero is not checked.
            if((flags & 0x7) != 0) {
                if((flags & (compareBound(viewStart, parentStart) << 0)) == 0)
                    return false;
            }
            if((flags & 0x70) != 0) {
                if((flags & (compareBound(viewStart, parentEnd) << 4)) == 0)
                    return false;
            }
            if((flags & 0x700) != 0) {
                if((flags & (compareBound(viewEnd, parentStart) << 8)) == 0)
                    return false;
            }
            if((flags & 0x7000) != 0) {
                if((flags & (compareBound(viewEnd, parentEnd) << 12)) == 0)
                    return false;
            }
            return true;
        }

        void clearFlags() {
            flags = 0;
        }

        void setBounds(int parentStart, int parentEnd, int viewStart, int viewEnd) {
            this.parentStart = parentStart;
            this.parentEnd = parentEnd;
            this.viewStart = viewStart;
            this.viewEnd = viewEnd;
        }

        int compareBound(int valueA, int valueB) {
            if(valueA > valueB)
                return 1;
            if(valueA < valueB)
                return 4;
            return 2;
        }
    }
}
