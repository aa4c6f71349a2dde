package com.tencent.qqlivetv.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The app's focus finder: the platform's search for the next focusable view in a direction (the
 * nearest view in the beam of the focused one wins), with the candidate test open to subclasses,
 * which can leave out views too far away, and the axis distances open to other finders.
 */
public class FocusFinder2 {
    private static final ThreadLocal<FocusFinder2> INSTANCES = new ThreadLocal<FocusFinder2>() {
        @Override
        protected FocusFinder2 initialValue() {
            return new FocusFinder2();
        }
    };

    private final Rect focusedRect = new Rect();
    private final Rect otherRect = new Rect();
    private final Rect bestCandidateRect = new Rect();
    private final Rect tmpRect = new Rect();
    private final ArrayList<View> tempList = new ArrayList<>();

    protected FocusFinder2() {
    }

    /**
     * The finder of the calling thread.
     */
    public static FocusFinder2 getInstance() {
        return INSTANCES.get();
    }

    /**
     * The view under root that takes the focus when it moves from focused (null: from the edge)
     * in a View.FOCUS_* direction, or null.
     */
    public final View findNextFocus(ViewGroup root, View focused, int direction) {
        if (focused != null) {
            View next = findNextUserSpecifiedFocus(root, focused, direction);
            if (next != null) {
                return next;
            }
        }
        ArrayList<View> focusables = tempList;
        try {
            focusables.clear();
            root.addFocusables(focusables, direction);
            if (!focusables.isEmpty()) {
                return findNextFocus(root, focused, direction, focusables);
            }
            return null;
        } finally {
            focusables.clear();
        }
    }

    private View findNextUserSpecifiedFocus(ViewGroup root, View focused, int direction) {
        int id;
        switch (direction) {
            case View.FOCUS_LEFT:
                id = focused.getNextFocusLeftId();
                break;
            case View.FOCUS_RIGHT:
                id = focused.getNextFocusRightId();
                break;
            case View.FOCUS_UP:
                id = focused.getNextFocusUpId();
                break;
            case View.FOCUS_DOWN:
                id = focused.getNextFocusDownId();
                break;
            case View.FOCUS_FORWARD:
                id = focused.getNextFocusForwardId();
                break;
            default:
                id = View.NO_ID;
                break;
        }
        if (id == View.NO_ID) {
            return null;
        }
        View next = root.findViewById(id);
        return next != null && next.isFocusable() && next.isShown() ? next : null;
    }

    private View findNextFocus(ViewGroup root, View focused, int direction, ArrayList<View> focusables) {
        Rect rect = focusedRect;
        if (focused != null) {
            focused.getFocusedRect(rect);
            root.offsetDescendantRectToMyCoords(focused, rect);
        } else if (direction == View.FOCUS_RIGHT || direction == View.FOCUS_DOWN || direction == View.FOCUS_FORWARD) {
            // Coming from the top left corner of the visible area.
            int left = root.getScrollX();
            int top = root.getScrollY();
            rect.set(left, top, left, top);
        } else {
            int right = root.getScrollX() + root.getWidth();
            int bottom = root.getScrollY() + root.getHeight();
            rect.set(right, bottom, right, bottom);
        }
        switch (direction) {
            case View.FOCUS_FORWARD:
            case View.FOCUS_BACKWARD:
                return findNextFocusInRelativeDirection(focusables, focused, direction);
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return findNextFocusInAbsoluteDirection(focusables, root, focused, rect, direction);
            default:
                throw new IllegalArgumentException("Unknown direction: " + direction);
        }
    }

    private View findNextFocusInRelativeDirection(ArrayList<View> focusables, View focused, int direction) {
        int count = focusables.size();
        int index = focused == null ? -1 : focusables.lastIndexOf(focused);
        if (direction == View.FOCUS_FORWARD) {
            return index + 1 < count ? focusables.get(index + 1) : focusables.get(0);
        }
        if (index > 0) {
            return focusables.get(index - 1);
        }
        return focusables.get(count - 1);
    }

    private View findNextFocusInAbsoluteDirection(ArrayList<View> focusables, ViewGroup root, View focused,
            Rect focusedRect, int direction) {
        // The first candidate must be better than a rect just outside the focused one.
        bestCandidateRect.set(focusedRect);
        switch (direction) {
            case View.FOCUS_LEFT:
                bestCandidateRect.offset(focusedRect.width() + 1, 0);
                break;
            case View.FOCUS_RIGHT:
                bestCandidateRect.offset(-(focusedRect.width() + 1), 0);
                break;
            case View.FOCUS_UP:
                bestCandidateRect.offset(0, focusedRect.height() + 1);
                break;
            case View.FOCUS_DOWN:
                bestCandidateRect.offset(0, -(focusedRect.height() + 1));
                break;
            default:
                break;
        }
        View closest = null;
        for (int i = 0, count = focusables.size(); i < count; i++) {
            View focusable = focusables.get(i);
            if (focusable == focused || focusable == root) {
                continue;
            }
            focusable.getFocusedRect(otherRect);
            root.offsetDescendantRectToMyCoords(focusable, otherRect);
            if (isBetterCandidate(direction, focusedRect, otherRect, bestCandidateRect)) {
                bestCandidateRect.set(otherRect);
                closest = focusable;
            }
        }
        return closest;
    }

    private boolean isCandidate(int direction, Rect srcRect, Rect destRect) {
        return isCandidate(0.5f, direction, srcRect, destRect, tmpRect, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Whether destRect lies in the direction of srcRect at all. weight is the point of the edges
     * the minor axis is measured at (0.5: their middles); maxX and maxY are the largest distances
     * a subclass accepts (Integer.MAX_VALUE: any).
     */
    boolean isCandidate(float weight, int direction, Rect srcRect, Rect destRect, Rect tmpRect, int maxX, int maxY) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return (srcRect.right > destRect.right || srcRect.left >= destRect.right) && srcRect.left > destRect.left;
            case View.FOCUS_RIGHT:
                return (srcRect.left < destRect.left || srcRect.right <= destRect.left) && srcRect.right < destRect.right;
            case View.FOCUS_UP:
                return (srcRect.bottom > destRect.bottom || srcRect.top >= destRect.bottom) && srcRect.top > destRect.top;
            case View.FOCUS_DOWN:
                return (srcRect.top < destRect.top || srcRect.bottom <= destRect.top) && srcRect.bottom < destRect.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Whether rect1 is a better next focus than rect2 when moving from source.
     */
    boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2) {
        if (!isCandidate(direction, source, rect1)) {
            return false;
        }
        if (!isCandidate(direction, source, rect2)) {
            return true;
        }
        if (beamBeats(direction, source, rect1, rect2)) {
            return true;
        }
        if (beamBeats(direction, source, rect2, rect1)) {
            return false;
        }
        return getWeightedDistanceFor(Math.max(0, majorAxisDistance(direction, source, rect1)),
                minorAxisDistance(direction, source, rect1))
                < getWeightedDistanceFor(Math.max(0, majorAxisDistance(direction, source, rect2)),
                minorAxisDistance(direction, source, rect2));
    }

    /**
     * A rect in the beam of the source beats one outside it, unless the other is nearer and the
     * move is vertical.
     */
    boolean beamBeats(int direction, Rect source, Rect rect1, Rect rect2) {
        final boolean rect1InSrcBeam = beamsOverlap(direction, source, rect1);
        final boolean rect2InSrcBeam = beamsOverlap(direction, source, rect2);
        if (rect2InSrcBeam || !rect1InSrcBeam) {
            return false;
        }
        if (!isToDirectionOf(direction, source, rect2)) {
            return true;
        }
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }
        return Math.max(0, majorAxisDistance(direction, source, rect1)) < majorAxisDistanceToFarEdge(direction, source, rect2);
    }

    static long getWeightedDistanceFor(long majorAxisDistance, long minorAxisDistance) {
        return 13 * majorAxisDistance * majorAxisDistance + minorAxisDistance * minorAxisDistance;
    }

    static boolean beamsOverlap(int direction, Rect rect1, Rect rect2) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return rect2.bottom > rect1.top && rect2.top < rect1.bottom;
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return rect2.right > rect1.left && rect2.left < rect1.right;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    static boolean isToDirectionOf(int direction, Rect src, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return src.left >= dest.right;
            case View.FOCUS_RIGHT:
                return src.right <= dest.left;
            case View.FOCUS_UP:
                return src.top >= dest.bottom;
            case View.FOCUS_DOWN:
                return src.bottom <= dest.top;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * The gap between the near edge of dest and the source along the direction; negative when
     * they overlap.
     */
    public static int majorAxisDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return source.left - dest.right;
            case View.FOCUS_RIGHT:
                return dest.left - source.right;
            case View.FOCUS_UP:
                return source.top - dest.bottom;
            case View.FOCUS_DOWN:
                return dest.top - source.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    static int majorAxisDistanceToFarEdge(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return Math.max(1, source.left - dest.left);
            case View.FOCUS_RIGHT:
                return Math.max(1, dest.right - source.right);
            case View.FOCUS_UP:
                return Math.max(1, source.top - dest.top);
            case View.FOCUS_DOWN:
                return Math.max(1, dest.bottom - source.bottom);
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    static int minorAxisDistance(int direction, Rect source, Rect dest) {
        return weightedMinorAxisDistance(0.5f, direction, source, dest);
    }

    /**
     * The distance across the direction between the points at weight along the two rects' edges
     * (0: top or left, 1: bottom or right).
     */
    public static int weightedMinorAxisDistance(float weight, int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return Math.abs((int) (source.top + source.height() * weight) - (int) (dest.top + dest.height() * weight));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs((int) (source.left + source.width() * weight) - (int) (dest.left + dest.width() * weight));
            default:
                throw new IllegalArgumentException("direction must be one of "
                        + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }
}
