/*
 * Orders a list of focusable views from best to worst target for a D-pad move away from the
 * focused view. sortFocusables maps the focused view's rect into root coordinates and drops
 * unusable views. collectCandidates then records each remaining view's focus target and bounds in
 * a reused FocusCandidate array. assignScores scores every candidate by its distance along the
 * move, or along another direction scaled up by 26, and the array is sorted by ascending score to
 * rebuild the list. The finder is a process-wide singleton whose candidate array and temp rect are
 * reused across calls.
 */
package com.tencent.qqlivetv.utils;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.lanvenex.video.R;
import jq.ColorParser;

/**
 * 播放界面的焦点查找：按与当前焦点的加权距离对候选焦点排序。
 * 上下左右各方向的权重可通过当前焦点View上的设置修改，默认0.5。
 */
public class PlayFocusFinder extends FocusFinder2 {
    private static final int[] DIRECTIONS = new int[]{View.FOCUS_LEFT, View.FOCUS_RIGHT, View.FOCUS_UP,
            View.FOCUS_DOWN};

    /**
     * Reused pool that only grows; entries are reset after each sort so no views stay referenced.
     */
    private FocusCandidate[] candidates;

    private static volatile PlayFocusFinder INSTANCE =  null;

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static PlayFocusFinder getInstance() {
    	if (INSTANCE == null) {
    		synchronized(PlayFocusFinder.class) {
    			if (INSTANCE == null) {
    				INSTANCE = new PlayFocusFinder();
    			}
    		}
    	}
    	return INSTANCE;
    }
    
    // Temp variables.
    private final Rect tmpRect = new Rect();

    private final DistanceComparator comparator = new DistanceComparator();

    /**
     * Returns an array at least min long. Existing entries are kept and only new slots are filled;
     * a smaller min leaves the array unchanged.
     */
    private FocusCandidate[] ensureCandidates(int min) {
        if (candidates == null) {
            candidates = new FocusCandidate[min];
            fillCandidates(candidates, 0, candidates.length);
        }

        if (candidates.length < min) {
            FocusCandidate[] newCandidates = new FocusCandidate[min];
            System.arraycopy(candidates, 0, newCandidates, 0, candidates.length);
            fillCandidates(newCandidates, candidates.length, newCandidates.length);
            candidates = newCandidates;
        }
        return candidates;
    }

    private void fillCandidates(FocusCandidate[] array, int start, int end) {
        if (end <= start) {
            return;
        }
        for (int i = start; i < end; i++) {
            array[i] = new FocusCandidate();
        }
    }

    static class FocusCandidate {
        Rect bounds;
        int score;
        View view;
        View focusTarget;
        /**
         * Shared by all candidates and cleared after each use, so the next collection starts
         * empty.
         */
        private static final ArrayList<View> TEMP_FOCUSABLES = new ArrayList<View>();

        public FocusCandidate() {
            bounds = new Rect();
            score = 32767;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void reset() {
            bounds.setEmpty();
            view = null;
            focusTarget = null;
            score = 32767;
        }

        /**
         * Uses the first focusable that addFocusables reports for this direction, or the candidate
         * itself when there is none. Its focused rect is stored in root coordinates so every bound
         * is comparable with the focus rect.
         */
        public void collectFocusables(ViewGroup root, View candidate, int direction) {
            view = candidate;
            ArrayList<View> focusables = TEMP_FOCUSABLES;
            candidate.addFocusables(focusables, direction);
            focusTarget = !focusables.isEmpty() ? focusables.get(0) : candidate;
            focusables.clear();
            focusTarget.getFocusedRect(bounds);
            root.offsetDescendantRectToMyCoords(focusTarget, bounds);
        }
    }

    /**
     * Ascending score, so the lowest-scored candidate sorts first.
     */
    private class DistanceComparator implements Comparator<FocusCandidate> {
        @Override
        public int compare(FocusCandidate one, FocusCandidate another) {
            final int oneScore = one.score;
            final int anotherScore = another.score;
            if (oneScore == anotherScore) {
                return 0;
            }
            return Integer.compare(oneScore, anotherScore);
        }

    }

    /**
     * Gap between matching edges along the move. For FOCUS_LEFT, a source left of 100 and a
     * destination left of 40 give 60.
     */
    static int getEdgeDistance(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return source.left - dest.left;
            case View.FOCUS_RIGHT:
                return dest.right - source.right;
            case View.FOCUS_UP:
                return source.top - dest.top;
            case View.FOCUS_DOWN:
                return dest.bottom - source.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of "
                    + "{FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Looks up a Float tag for the direction on the given view. A null view, an unknown direction
     * or a missing tag all fall back to 0.5.
     */
    static float getDirectionWeight(View view, int direction) {
        if (view != null) {
            switch (direction) {
                case View.FOCUS_LEFT:    {
                    Float weight = (Float) ColorParser.getViewTag(view, R.id.tag_focus_left);
                    if (weight != null) return weight;
                    break;
                }
                case View.FOCUS_RIGHT: {
                    Float weight = (Float) ColorParser.getViewTag(view, R.id.tag_focus_right);
                    if (weight != null) return weight;
                    break;
                }
                case View.FOCUS_UP: {
                    Float weight = (Float) ColorParser.getViewTag(view, R.id.tag_focus_top);
                    if (weight != null) return weight;
                    break;
                }
                case View.FOCUS_DOWN: {
                    Float weight = (Float) ColorParser.getViewTag(view, R.id.tag_focus_down);
                    if (weight != null) return weight;
                    break;
                }
            }
        }
        return 0.5f;
    }

    /**
     * Only the first count entries are scored. Example: a score of 1000 along the move and 30
     * along another direction gives 30 * 26 = 780, which replaces 1000. Negative scaled scores are
     * never taken.
     */
    void assignScores(float directionWeight, Rect focus, int direction,
                      final FocusCandidate[] candidates, int count) {
        for (int i = 0; i < count; i++) {
            final FocusCandidate candidate = candidates[i];
            int score = calcScore(directionWeight, focus, candidate.bounds, direction);
            // 其他方向的得分放大26倍后，若更小则取之
            for (int j : DIRECTIONS) {
                if (j != direction) {
                    int oScore = calcScore(directionWeight, focus, candidate.bounds, j);
                    int dScore = 26 * oScore;
                    if (dScore >= 0 && dScore < score) {
                        score = dScore;
                    }
                }
            }
            candidate.setScore(score);
        }
    }

    /**
     * The focused view and root are skipped here and their slots keep their reset state;
     * sortFocusables removes both from the list beforehand.
     */
    FocusCandidate[] collectCandidates(ViewGroup root, View focused,
                                       List<View> focusables, int direction) {
        final int count = focusables.size();
        FocusCandidate[] candidates = ensureCandidates(count);
        for (int i = 0; i < count; i++) {
            View candidate = focusables.get(i);
            final FocusCandidate focusCandidate = candidates[i];
            if (candidate != focused && candidate != root) {
                focusCandidate.collectFocusables(root, candidate, direction);
            }
        }
        return candidates;
    }

    /**
     * A negative major-axis distance is replaced by three times the smaller of its magnitude and
     * the edge distance; -10 and 4 give 12. That value is then combined with the weighted
     * minor-axis distance.
     */
    int calcScore(float directionWeight, Rect focus, Rect candidate, int direction) {
        // 直接距离
        int score = FocusFinder2.majorAxisDistance(direction, focus, candidate);
        // 如果不能连接，从边缘连接
        if (score < 0) {
            int edgeScore = getEdgeDistance(direction, focus, candidate);
            score = Math.min(Math.abs(score), Math.abs(edgeScore)) * 3;
        }
        int bScore = FocusFinder2.weightedMinorAxisDistance(directionWeight, direction, focus, candidate);
        return (int) getWeightedDistanceFor(score, bScore);
    }

    /**
     * Sort the focusables for focusing move, from the higher priority to lower priority.
     * Views that are null, detached or not visible are dropped from the list.
     *
     * @param root The parent container of sortedFocusables. If it is in the list, it is kept as the last one.
     * @param focused The view which holds focus. It is removed from the sorted focusables.
     * @param direction focus direction.
     * @param sortedFocusables The sorted focusables list.
     */
    public void sortFocusables(ViewGroup root, View focused, int direction,
                               List<View> sortedFocusables) {
        if (root == null) {
            return;
        }

        if (sortedFocusables == null || sortedFocusables.isEmpty()) {
            return;
        }
        // The rect lives in the shared tmpRect, so it must be used before the next call into this
        // finder.
        Rect focus = getFocusRect(root, focused);
        if (sortedFocusables.contains(focused)) {
            sortedFocusables.remove(focused);
        }
        sortCandidates(root, focused, focus, direction, sortedFocusables);
    }

    /**
     * If focused is not a descendant of root the offset throws. The error is logged and the rect
     * stays in focused's own coordinates.
     */
    private Rect getFocusRect(ViewGroup root, View focused) {
        Rect focus = tmpRect;
        focused.getFocusedRect(focus);
        try {
            root.offsetDescendantRectToMyCoords(focused, focus);
        } catch (IllegalArgumentException e) {
            TVCommonLog.e("PlayFocusFinder", "getFocusRect focused: " + focused
                    + ", p: " + focused.getParent());
        }
        return focus;
    }


    /**
     * Scores the candidates against the focused rect and refills the list in score order.
     */
    private void sortCandidates(ViewGroup root, View focused,
                                Rect focus, int direction, List<View> sortedFocusables) {
        // Taking root out before scoring and appending it afterwards keeps it from competing with
        // its own children.
        boolean containsRoot = sortedFocusables.contains(root);
        if (containsRoot) {
            sortedFocusables.remove(root);
        }

        /* 只选用正常能work的Focus
         */
        Iterator<View> iterator = sortedFocusables.iterator();
        while (iterator.hasNext()) {
            View view = iterator.next();
            if (view == null || !ViewCompat.isAttachedToWindow(view) || view.getVisibility() != View.VISIBLE) {
                iterator.remove();
            }
        }

        // Count is taken after filtering so that only the remaining views are scored and sorted.
        final int count = sortedFocusables.size();
        final FocusCandidate[] candidates = collectCandidates(root, focused,
                sortedFocusables, direction);
        float directionWeight = getDirectionWeight(focused, direction);
        assignScores(directionWeight, focus, direction, candidates, count);
        // Only the first count slots are sorted; the pool may be longer from earlier calls.
        Arrays.sort(candidates, 0, count, comparator);
        sortedFocusables.clear();
        for (int i = 0; i < count; i++) {
            final FocusCandidate candidate = candidates[i];
            sortedFocusables.add(candidate.view);
            // Resetting after copying out the view leaves the pooled candidate empty for the next
            // call.
            candidate.reset();
        }
        if (containsRoot) {
            sortedFocusables.add(root); // root itself should be the last one
        }
    }

    /**
     * Translates a VK_DPAD keyCode to a View.FOCUS_xxx direction.
     * @param keyCode direction keyCode.
     * @return focus direction, or -1 if keyCode is not a D-pad direction key.
     */
    public static int keyCodeToDirection(int keyCode) {
        // Any other key code yields -1, which callers must check before treating it as a
        // direction.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
        }
        return -1;
    }
}
