/*
 * Narrows FocusFinder2's candidate test: a destination rectangle is first checked against a band
 * around the focused rectangle, and only those that pass reach the parent's own isCandidate.
 * getInstance returns a finder from a ThreadLocal, so repeated calls on one thread reuse the same
 * object.
 */
package com.tencent.qqlivetv.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * 对目标区域进行界限处理
 */
public class BoundedFocusFinder extends FocusFinder2 {

    /**
     * Each thread gets its own finder on its first get(), so one finder is never shared between
     * threads.
     */
    private static final ThreadLocal<FocusFinder2> INSTANCES = new ThreadLocal<FocusFinder2>(){
        @Override
        protected FocusFinder2 initialValue() {
            return new BoundedFocusFinder();
        }
    };

    public static FocusFinder2 getInstance() {
        return INSTANCES.get();
    }

    /**
     * For left and right moves, out of range means the focused rect lies wholly above or below the
     * target after the target is stretched vertically by maxDistInMajorDirection. In either
     * branch, passing Integer.MAX_VALUE turns the check off. Any other direction throws.
     */
    boolean isOutOfRange(Rect focusedRect, Rect rect, int direction,
                         int maxDistInMajorDirection, int maxDistInMinorDirection) {
        if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_LEFT) {
            return maxDistInMajorDirection != Integer.MAX_VALUE &&
                    (focusedRect.top > (rect.bottom + maxDistInMajorDirection) ||
                    focusedRect.bottom < (rect.top - maxDistInMajorDirection));
        } else if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP) {
            return maxDistInMinorDirection != Integer.MAX_VALUE &&
                    focusedRect.top <= (rect.bottom + maxDistInMinorDirection) &&
                    focusedRect.bottom >= (rect.top - maxDistInMinorDirection);
        }
        throw new IllegalArgumentException("direction must be one of "
                + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    @Override
    boolean isCandidate(float weight, int direction, Rect srcRect,
                        Rect destRect, Rect tmpRect, int maxX, int maxY) {
        // maxX is passed as the major-direction limit and maxY as the minor one, in that order.
        if (isOutOfRange(srcRect, destRect, direction, maxX, maxY)) {
            return false;
        } else {
            return super.isCandidate(weight, direction, srcRect, destRect, tmpRect, maxX, maxY);
        }
    }
}
